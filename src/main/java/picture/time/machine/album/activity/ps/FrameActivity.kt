/*
 * Shows the picture in an ImageView inside a container sized to the picture's aspect ratio and
 * lets the user choose a frame from a horizontal list. Position 0 of that list means no frame. The
 * chosen position is used in two ways: it indexes borderIcons to set the background of the overlay
 * view vFrame, and it is kept in selectedFrame for saving. Saving renders vFrame to a bitmap and
 * overlays it on the ImageView's bitmap on a background thread. The stored path is then returned
 * through returnResult. View lookups go through findCachedView.
 */
package picture.time.machine.album.activity.ps

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton
import picture.time.machine.album.App
import picture.time.machine.album.ViewIds
import picture.time.machine.album.adapter.SingleSelectAdapter
import picture.time.machine.album.util.BitmapUtils
import time.machine.album.R
import kotlin.concurrent.thread

class FrameActivity : BaseImageActivity() {

    override fun getLayoutId(): Int {
        return R.layout.activity_ps_frame
    }

    override fun initView() {
        // When checkImagePath() returns true, the list, ads and image are not set up.
        if (checkImagePath()) return

        initFrameList()

        refreshAds(findCachedView(ViewIds.bannerContainer) as FrameLayout, findViewById<ViewGroup>(R.id.bannerView2))

        // The callback sizes the flFrame container rather than the ImageView, then puts the bitmap
        // into ivImage.
        loadCurrentBitmap(findCachedView(ViewIds.flFrame) as FrameLayout, FitFrameCallback())
    }

    /**
     * Keeps the picture's aspect ratio inside the container's current size. post defers the work
     * to the UI thread.
     */
    inner class FitFrameCallback : (Bitmap) -> Unit {
        override fun invoke(bitmap: Bitmap) {
            (findCachedView(ViewIds.flFrame) as FrameLayout).post {
                with((findCachedView(ViewIds.flFrame) as FrameLayout).layoutParams) {
                    val ratio = bitmap.width / bitmap.height.toFloat()
                    // Example: a 4000x3000 bitmap gives ratio 1.33. A 1080x1440 container has
                    // ratio 0.75, so the container becomes 1080x810.
                    if (ratio > (findCachedView(ViewIds.flFrame) as FrameLayout).width / (findCachedView(ViewIds.flFrame) as FrameLayout).height.toFloat()) {
                        width = (findCachedView(ViewIds.flFrame) as FrameLayout).width
                        height = ((findCachedView(ViewIds.flFrame) as FrameLayout).width / ratio).toInt()
                    } else {
                        width = ((findCachedView(ViewIds.flFrame) as FrameLayout).height * ratio).toInt()
                        height = (findCachedView(ViewIds.flFrame) as FrameLayout).height
                    }
                    (findCachedView(ViewIds.flFrame) as FrameLayout).layoutParams = this
                }
                (findCachedView(ViewIds.ivImage) as ImageView).setImageBitmap(bitmap)
            }
        }
    }

    /**
     * List thumbnails. Positions from this list are used directly to read borderIcons, so the two
     * lists line up index by index; both have eleven entries.
     */
    private val frameIcons = arrayListOf(
            R.mipmap.ic_frame_none,
            R.mipmap.ic_frame_s01,
            R.mipmap.ic_frame_s02,
            R.mipmap.ic_frame_s03,
            R.mipmap.ic_frame_s04,
            R.mipmap.ic_frame_s05,
            R.mipmap.ic_frame_s06,
            R.mipmap.ic_frame_s07,
            R.mipmap.ic_frame_s08,
            R.mipmap.ic_frame_s09,
            R.mipmap.ic_frame_s10
    )

    /**
     * Overlay backgrounds for vFrame. Entry 0 is never applied, because position 0 clears the
     * background instead.
     */
    private val borderIcons = arrayListOf(
            R.mipmap.ic_frame_none,
            R.mipmap.ic_frame_b01,
            R.mipmap.ic_frame_b02,
            R.mipmap.ic_frame_b03,
            R.mipmap.ic_frame_b04,
            R.mipmap.ic_frame_b05,
            R.mipmap.ic_frame_b06,
            R.mipmap.ic_frame_b07,
            R.mipmap.ic_frame_b08,
            R.mipmap.ic_frame_b09,
            R.mipmap.ic_frame_b10
    )

    private fun initFrameList() {
        // Single-select adapter over frameIcons, starting with the no-frame entry selected.
        val adapter = object : SingleSelectAdapter<Int, com.chad.library.adapter.base.viewholder.BaseViewHolder>(R.layout.item_frame, frameIcons) {

            init {
                selectedPosition = 0
            }

            override fun convert(baseViewHolder: com.chad.library.adapter.base.viewholder.BaseViewHolder, itemModel: Int) {
                bindFrameItem(baseViewHolder, itemModel)
            }

            protected fun bindFrameItem(baseViewHolder: com.chad.library.adapter.base.viewholder.BaseViewHolder, item: Int) {
                // convert only receives the resource id, so the position is found with
                // getItemPosition for the label and for the selection checks.
                val position = getItemPosition(item)
                val imageView = baseViewHolder.getView(R.id.iv_item) as ImageView
                imageView.setImageResource(item)

                val textView = baseViewHolder.getView(R.id.tv_item) as TextView
                // Position 0 gets a fixed label. Any other position gets the label text with its
                // index appended, so position 2 shows "相框2".
                textView.text = if (position == 0) "原图" else "相框$position"

                val textColor = ContextCompat.getColor(context,
                        if (selectedPosition == position) R.color.colorAccent else R.color.white)
                textView.setTextColor(textColor)

                // The thumbnail is tinted with the label colour, so only the selected frame's icon
                // appears in the accent colour.
                imageView.setColorFilter(textColor)

                baseViewHolder.setVisible(R.id.v_item, selectedPosition == position)
            }
        }

        adapter.setOnItemClickListener { _, _, position ->
            if (adapter.isPositionValid(position)) {
                adapter.selectPosition(position)
                // selectedFrame mirrors the adapter selection so saveFrameImage can tell whether a
                // frame is applied.
                selectedFrame = position

                (findCachedView(ViewIds.vFrame) as View).run {
                    // Example: position 0 makes vFrame transparent, while position 3 sets its
                    // background to borderIcons[3].
                    if (position == 0) {
                        setBackgroundColor(Color.TRANSPARENT)
                    } else {
                        setBackgroundResource(borderIcons[position])
                    }
                }
            }
        }

        with(findCachedView(ViewIds.recyclerFrame) as RecyclerView) {
            layoutManager = LinearLayoutManager(this@FrameActivity.context, LinearLayoutManager.HORIZONTAL, false)
            (itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
            setAdapter(adapter)
        }

        (findCachedView(ViewIds.btnBack) as QMUIAlphaImageButton).setOnClickListener {
            finish()
        }

        (findCachedView(ViewIds.btnSave) as QMUIAlphaImageButton).setOnClickListener {
            saveFrameImage()
        }
    }

    /**
     * 0 means no frame, which makes saving finish without a result.
     */
    private var selectedFrame = 0

    private fun saveFrameImage() {
        var bitmap: Bitmap? = null
        // A bitmap is taken only from a BitmapDrawable; any other drawable leaves it null.
        val drawable = (findCachedView(ViewIds.ivImage) as ImageView).drawable
        if (drawable is BitmapDrawable) {
            bitmap = drawable.bitmap
        }
        // No frame, no bitmap, or a recycled bitmap all close the activity without saving.
        if (selectedFrame == 0 || bitmap == null || bitmap.isRecycled) {
            finish()
        } else {
            showNonCancelableLoadingDialog("")

            thread {
                // The frame is captured from vFrame as it is currently drawn, then overlaid on the
                // image bitmap, and the combined result is saved to cacheTempPath2.
                val frame = BitmapUtils.createBitmapFromView(findCachedView(ViewIds.vFrame))
                val result = BitmapUtils.overlayBitmap(bitmap, frame)
                val savePath = BitmapUtils.saveBitmapToDir(context, result, App.getInstance().cacheTempPath2)
                // Dismissing the dialog and returning the path must happen back on the UI thread.
                runOnUiThread {
                    dismissLoadingDialog()
                    returnResult(savePath)
                }
            }
        }
    }

    private var viewCache: HashMap<Int, View?>? = null
    /**
     * The map is created on first use. A null lookup is stored, but it still counts as a miss, so
     * the next call searches again.
     */
    fun findCachedView(id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var view = viewCache!![id]
        if (view == null) {
            view = findViewById(id)
            viewCache!![id] = view
        }
        return view
    }

    companion object {

        /**
         * The image path travels under the "Path" extra, which both editing activities use.
         */
        fun createIntent(context: Context?, image: String): Intent {
            val intent = Intent(context, FrameActivity::class.java)
            intent.putExtra("Path", image)
            return intent
        }
    }
}
