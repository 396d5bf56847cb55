/*
 * Shows one image scaled to fit its frame and lets the user type text, pick a typeface and a
 * color, and drop that text as a sticker onto a StickerView over the image. initView checks the
 * image path, wires every listener and adapter through setupListeners, and then loads the bitmap.
 * The confirm button reads the shared color field and the typeface adapter's selection. The
 * keyboard, typeface and pen buttons act as three exclusive tabs, kept in step with keyboard
 * visibility through a local marker. Saving merges the stickers into the bitmap on a worker thread
 * and returns the saved file's path.
 */
package picture.time.machine.album.activity.ps

import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton
import com.zero.magicshow.stickers.StickerView
import com.zero.magicshow.stickers.StickerUtils
import com.qmuiteam.qmui.util.QMUIDirection
import com.qmuiteam.qmui.util.QMUIDisplayHelper
import com.qmuiteam.qmui.util.QMUIKeyboardHelper
import com.qmuiteam.qmui.util.QMUIViewHelper
import picture.time.machine.album.App
import picture.time.machine.album.ViewIds
import picture.time.machine.album.adapter.SingleSelectAdapter
import picture.time.machine.album.entity.TypefaceModel
import picture.time.machine.album.util.BitmapUtils
import picture.time.machine.album.util.ColorPalette
import time.machine.album.R
import kotlin.concurrent.thread

/**
 * Text editing screen built on BaseImageActivity, which supplies the image loading, dialogs, ads
 * and result hand-off used below.
 */
class TextActivity : BaseImageActivity() {

    /**
     * 当前选中的颜色
     */
    private var color: Int = ColorPalette.getExtendedColors()[1]

    /**
     * Each view getter calls findViewById on every access rather than caching the view.
     */
    private val mOutImage: FrameLayout
        get() = findViewById(ViewIds.fl_text)

    private val mImageView: ImageView
        get() = findViewById(ViewIds.iv_image)

    private val mRvText: RecyclerView
        get() = findViewById(ViewIds.recycler_typeface)

    private val mRvColor: RecyclerView
        get() = findViewById(ViewIds.recycler_color)

    private val mEtText: EditText
        get() = findViewById(ViewIds.et_content)

    private val mStickerView: StickerView
        get() = findViewById(ViewIds.sticker_view)

    override fun getLayoutId(): Int {
        return R.layout.activity_ps_text
    }

    /**
     * Assigned in setupListeners before loadTypefaces starts, so the worker thread's result always
     * has an adapter to fill.
     */
    private lateinit var typefaceAdapter: TypefaceAdapter

    override fun initView() {
        //检查图片路径
        if (checkImagePath()) return

        // Listeners and adapters are set up before the image loads; when checkImagePath returns
        // true, neither runs.
        setupListeners()

        //展示图片
        loadCurrentBitmap(mOutImage) { bitmap ->
            mOutImage.post {
                // Posting defers the sizing until the frame has been laid out, so its width and
                // height are measured values.
                val layoutParams = mOutImage.layoutParams
                val imageRatio = bitmap.width.toFloat() / bitmap.height

                // Example: a 1080x1440 frame (ratio 0.75) with a 4000x3000 image (ratio 1.33)
                // takes this branch and becomes 1080x810; a 3000x4000 image (ratio 0.75, not
                // greater) goes to the else branch and becomes 1080x1440.
                if (imageRatio > mOutImage.width.toFloat() / mOutImage.height) {
                    // 图片更宽，适配宽度，高度按比例缩小
                    layoutParams.width = mOutImage.width
                    layoutParams.height = (mOutImage.width / imageRatio).toInt()
                } else {
                    // 图片更高，适配高度，宽度按比例缩小
                    layoutParams.width = (mOutImage.height * imageRatio).toInt()
                    layoutParams.height = mOutImage.height
                }
                mOutImage.layoutParams = layoutParams

                // saveImage later reads this drawable back as a BitmapDrawable to get the base
                // bitmap.
                mImageView.setImageBitmap(bitmap)
            }
        }

        refreshAds(findViewById<FrameLayout>(ViewIds.fl_ad), findViewById<ViewGroup>(R.id.bannerView2))
    }

        /**
         * 设置监听
         */
        private fun setupListeners() {

            // Set by the typeface and pen buttons just before they hide the keyboard; when the
            // keyboard closes while this is still null, the listener opens the typeface list
            // itself. It is cleared after every visibility callback.
            var ref: View? = null

            QMUIKeyboardHelper.setVisibilityEventListener(
                activity,
                object : QMUIKeyboardHelper.KeyboardVisibilityEventListener {
                    // Only the first keyboard opening resizes the typeface list; later openings
                    // keep that height.
                    private var isHeightSet = false
                    override fun onVisibilityChanged(isOpen: Boolean, height: Int): Boolean {
                        // The keyboard tab's selected state always mirrors whether the keyboard is
                        // open.
                        findViewById<QMUIAlphaImageButton>(ViewIds.qib_text_keyboard).isSelected = isOpen
                        if (isOpen) {
                            findViewById<QMUIAlphaImageButton>(ViewIds.qib_text_typeface).isSelected = false
                            findViewById<QMUIAlphaImageButton>(ViewIds.qib_text_pen).isSelected = false
                            if (!isHeightSet) {
                                isHeightSet = true

                                // Sizes the typeface list to roughly the space the keyboard took,
                                // e.g. a 900 px keyboard with a 126 px nav bar and a 72 px status
                                // bar gives 702 px.
                                val params = mRvText.layoutParams
                                // Keyboard height minus the nav bar and status bar. If the result is
                                // zero or negative, the list gets no usable height.
                                params.height = (height - QMUIDisplayHelper.getNavMenuHeight(context)
                                        - QMUIDisplayHelper.getStatusBarHeight(context))
                                mRvText.layoutParams = params
                            }
                        } else {
                            // Covers keyboard closes not started by the typeface or pen buttons,
                            // such as the one hideEditPanel triggers.
                            if (ref == null) {
                                findViewById<QMUIAlphaImageButton>(ViewIds.qib_text_typeface).performClick()
                            }
                        }
                        ref = null
                        return false
                    }
                },
            )

            // Opens the keyboard and slides the text panel up from the bottom over 200 ms.
            findViewById<QMUIAlphaImageButton>(ViewIds.qib_add_text).setOnClickListener {
                QMUIKeyboardHelper.showKeyboard(mEtText, false)
                QMUIViewHelper.slideIn(
                    findViewById<ConstraintLayout>(ViewIds.cl_text_panel),
                    200,
                    null,
                    true,
                    QMUIDirection.BOTTOM_TO_TOP,
                )
            }

            findViewById<QMUIAlphaImageButton>(ViewIds.qib_text_cancel).setOnClickListener {
                hideEditPanel()
            }

            // The panel is closed before the input is checked, so it also closes when the text is
            // empty.
            findViewById<QMUIAlphaImageButton>(ViewIds.qib_text_confirm).setOnClickListener {
                hideEditPanel()

                val text = mEtText.text.toString()
                // Only a zero-length string is rejected; text made only of spaces still becomes a
                // sticker.
                if (text.isEmpty()) {
                    showStatusTipWithDelay(it, "请输入文字")
                    return@setOnClickListener
                }
                // When the adapter reports no selected item, the sticker uses the overload without
                // a typeface.
                val model = typefaceAdapter.selectedItem
                if (model != null) {
                    StickerUtils.addTextSticker(
                        mStickerView,
                        text,
                        color,
                        model.typeface,
                    )
                } else {
                    StickerUtils.addTextSticker(mStickerView, text, color)
                }
            }

            // Clicking a tab that is already selected does nothing; each of the three buttons
            // follows this rule.
            findViewById<QMUIAlphaImageButton>(ViewIds.qib_text_keyboard).setOnClickListener {
                findViewById<QMUIAlphaImageButton>(ViewIds.qib_text_keyboard).apply {
                    if (!this.isSelected) {
                        QMUIKeyboardHelper.showKeyboard(mEtText, false)
                        this.isSelected = true
                        this@TextActivity.findViewById<QMUIAlphaImageButton>(ViewIds.qib_text_typeface).isSelected = false
                        this@TextActivity.findViewById<QMUIAlphaImageButton>(ViewIds.qib_text_pen).isSelected = false
                    }
                }
            }

            findViewById<QMUIAlphaImageButton>(ViewIds.qib_text_typeface).setOnClickListener {
                findViewById<QMUIAlphaImageButton>(ViewIds.qib_text_typeface).apply {
                    if (!this.isSelected) {
                        // Marked before hiding the keyboard so the close callback does not click
                        // the typeface button on top of this one.
                        ref = this
                        QMUIKeyboardHelper.hideKeyboard(mEtText)
                        this.isSelected = true
                        this@TextActivity.findViewById<QMUIAlphaImageButton>(ViewIds.qib_text_keyboard).isSelected = false
                        this@TextActivity.findViewById<QMUIAlphaImageButton>(ViewIds.qib_text_pen).isSelected = false
                        mRvText.visibility = View.VISIBLE
                        mRvColor.visibility = View.INVISIBLE
                    }
                }
            }
            findViewById<QMUIAlphaImageButton>(ViewIds.qib_text_pen).setOnClickListener {
                findViewById<QMUIAlphaImageButton>(ViewIds.qib_text_pen).apply {
                    if (!this.isSelected) {
                        ref = this
                        QMUIKeyboardHelper.hideKeyboard(mEtText)
                        this@TextActivity.findViewById<QMUIAlphaImageButton>(ViewIds.qib_text_keyboard).isSelected = false
                        this@TextActivity.findViewById<QMUIAlphaImageButton>(ViewIds.qib_text_typeface).isSelected = false
                        this.isSelected = true
                        // INVISIBLE rather than GONE keeps the hidden list's space in the layout
                        // while the two lists swap.
                        mRvText.visibility = View.INVISIBLE
                        mRvColor.visibility = View.VISIBLE
                    }
                }
            }

            //选择字体
            typefaceAdapter = TypefaceAdapter()
            // The chosen typeface is previewed in the input field only when selectPosition returns
            // true.
            typefaceAdapter.setOnItemClickListener { _, _, pos ->
                if (typefaceAdapter.selectPosition(pos)) {
                    val model = typefaceAdapter.selectedItem
                    if (model != null) {
                        mEtText.typeface = model.typeface
                    }
                }
            }
            // Change animations are off so rebinding items on a selection change does not
            // crossfade.
            mRvText.layoutManager = LinearLayoutManager(context)
            (mRvText.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
            mRvText.adapter = typefaceAdapter
            loadTypefaces()

            //选择颜色
            val colorAdapter = createColorAdapter()
            // Position 0 opens a ColorPicker seeded with the current color; any other position
            // takes that palette color directly.
            colorAdapter.setOnItemClickListener { _, _, pos ->
                if (pos == 0) {
                    val cp = com.github.gzuliyujiang.colorpicker.ColorPicker(activity)
                    cp.setInitColor(color)
                    cp.setOnColorPickListener(
                        object : com.github.gzuliyujiang.colorpicker.OnColorPickedListener {
                            override fun onColorPicked(pickedColor: Int) {
                                // Picking the same color again changes nothing; a new color marks
                                // position 0 as selected and recolors the input text.
                                if (color != pickedColor) {
                                    color = pickedColor
                                    colorAdapter.selectPosition(0)
                                    mEtText.setTextColor(color)
                                }
                            }
                        },
                    )
                    cp.show()
                } else {
                    if (colorAdapter.selectPosition(pos)) {
                        color = colorAdapter.getItem(pos)
                        mEtText.setTextColor(color)
                    }
                }
            }

            // Colors are laid out six per row.
            mRvColor.layoutManager = GridLayoutManager(context, 6)
            (mRvColor.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
            mRvColor.adapter = colorAdapter

            //返回
            findViewById<QMUIAlphaImageButton>(ViewIds.qib_back).setOnClickListener {
                finish()
            }

            //保存
            findViewById<QMUIAlphaImageButton>(ViewIds.qib_save).setOnClickListener {
                saveImage()
            }
        }

        /**
         * 加载字体
         */
        private fun loadTypefaces() {
            // The four system typefaces fill positions 0 to 3, so the adapter's initial selection
            // of 0 is the system default.
            val items = ArrayList<TypefaceModel>()
            items.add(TypefaceModel("系统字体", Typeface.DEFAULT))
            items.add(TypefaceModel("Serif", Typeface.SERIF))
            items.add(TypefaceModel("Sans-Serif", Typeface.SANS_SERIF))
            items.add(TypefaceModel("Monospace", Typeface.MONOSPACE))

            // Asset fonts are read off the UI thread and appended after the built-in entries.
            thread {
                // When the list call returns null, only the four built-in typefaces are shown.
                assets.list("typeface")?.let { list ->
                    for (name in list) {
                        // The display name is the file name with every ".ttf" removed, e.g.
                        // "Song.ttf" becomes "Song".
                        items.add(
                            TypefaceModel(
                                name.replace(
                                    ".ttf",
                                    "",
                                ),
                                Typeface.createFromAsset(assets, "typeface/$name"),
                            ),
                        )
                    }
                }
                // The adapter is updated back on the UI thread once all fonts have been created.
                runOnUiThread {
                    typefaceAdapter.setNewInstance(items)
                }
            }
        }

        /**
         * 创建颜色适配器
         */
        private fun createColorAdapter(): TextColorAdapter {
            val items = ColorPalette.getExtendedColors()
            // Uses the same palette as the color field, whose index 1 matches TextColorAdapter's
            // initial selection.
            return TextColorAdapter(R.layout.item_text_color, items)
        }

        /**
         * 保存图片
         */
        private fun saveImage() {
            val bitmap = (mImageView.drawable as? BitmapDrawable)?.bitmap
            // With no sticker (isEmpty()) or no usable bitmap, the screen closes without saving.
            if (mStickerView.isEmpty() || bitmap == null || bitmap.isRecycled) {
                finish()
                return
            }
            // Locking the stickers and showing a non-cancelable dialog keep them from being
            // changed while the export runs.
            mStickerView.setLocked(true)
            showNonCancelableLoadingDialog("")

            thread {

                // The sticker layer is drawn as a bitmap and overlaid on the original image
                // bitmap.
                val resultBitmap = BitmapUtils.overlayBitmap(bitmap, mStickerView.createBitmap())

                val path = BitmapUtils.saveBitmapToDir(
                    context,
                    resultBitmap,
                    App.getInstance().cacheTempPath2,
                )
                // Dismissing the dialog and returning the saved path run on the UI thread once the
                // file is written.
                runOnUiThread {
                    dismissLoadingDialog()
                    returnResult(path)
                }
            }
        }

        /**
         * Color grid adapter in which position 0 is the custom-color entry and the rest are fixed
         * palette colors.
         */
        class TextColorAdapter(
            res: Int,
            data: MutableList<Int>?,
        ) : SingleSelectAdapter<Int, BaseViewHolder>(res, data) {

            init {
                selectedPosition = 1
            }

            /**
             * Both swatch views are tinted with the item color. The selected custom entry shows
             * the first view, a selected palette entry shows the second, and either shows the
             * check mark; unselected entries show only the first view.
             */
            override fun convert(holder: BaseViewHolder, item: Int) {
                val pos = getItemPosition(item)

                val iv1 = holder.getView<ImageView>(R.id.iv_item1)
                val iv2 = holder.getView<ImageView>(R.id.iv_item2)
                val ivCheck = holder.getView<ImageView>(R.id.iv_item3)

                iv1.setColorFilter(item)
                iv2.setColorFilter(item)

                if (pos == selectedPosition) {
                    if (pos == 0) {
                        iv1.visibility = View.VISIBLE
                        iv2.visibility = View.GONE
                    } else {
                        iv1.visibility = View.GONE
                        iv2.visibility = View.VISIBLE
                    }
                    ivCheck.visibility = View.VISIBLE
                } else {
                    iv1.visibility = View.VISIBLE
                    iv2.visibility = View.GONE
                    ivCheck.visibility = View.GONE
                }
            }
        }

        /**
         * Lists the available typefaces and starts with the first entry selected.
         */
        private class TypefaceAdapter : SingleSelectAdapter<TypefaceModel, BaseViewHolder>(R.layout.item_typeface) {

            init {
                selectedPosition = 0
            }

            /**
             * Each name is drawn in its own typeface, in the accent color when selected and white
             * otherwise.
             */
            override fun convert(
                holder: BaseViewHolder,
                item: TypefaceModel,
            ) {
                holder.getView<TextView>(R.id.tv_item).apply {
                    text = item.name
                    setTypeface(item.typeface)

                    setTextColor(
                        ContextCompat.getColor(
                            context,
                            if (selectedPosition == getItemPosition(item)) {
                                R.color.colorAccent
                            } else {
                                R.color.white
                            },
                        ),
                    )
                }
            }
        }

    /**
     * Shared by cancel and confirm: slides the text panel down over 200 ms and hides the keyboard.
     */
    private fun hideEditPanel() {
        QMUIViewHelper.slideOut(findViewById<ConstraintLayout>(ViewIds.cl_text_panel), 200, null, true, QMUIDirection.TOP_TO_BOTTOM)
        QMUIKeyboardHelper.hideKeyboard(mEtText)
    }

    companion object Launcher {
        /**
         * Builds the launch intent, putting the image path under the "Path" extra.
         */
        fun createIntent(context: Context?, image: String): Intent {
            return Intent(
                context,
                TextActivity::class.java,
            ).apply {
                putExtra("Path", image)
            }
        }
    }
}
