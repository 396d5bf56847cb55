/*
 * Runs a doodle editor over an image. initView first calls checkImagePath and returns at once if
 * it reports true; otherwise it wires the undo, redo, pen, eraser, size, color, close and save
 * controls, then loads the current bitmap and builds a DoodleView over it in the graffiti
 * container. Tool state lives in mColor, brushSize, eraserSize and the selected flags of the pen
 * and eraser buttons. It is pushed into the view when the view reports ready and again on each
 * control change. Saving runs through the doodle view's save, whose onSaved callback writes the
 * bitmap on a worker thread and returns the saved path.
 */
package picture.time.machine.album.activity.ps

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.SeekBar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import cn.hzw.doodle.DoodleColor
import cn.hzw.doodle.DoodleOnTouchGestureListener
import cn.hzw.doodle.DoodlePen
import cn.hzw.doodle.DoodleShape
import cn.hzw.doodle.DoodleTouchDetector
import cn.hzw.doodle.DoodleView
import cn.hzw.doodle.IDoodleListener
import cn.hzw.doodle.core.IDoodle
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton
import kotlin.concurrent.thread
import picture.time.machine.album.App
import picture.time.machine.album.ViewIds
import picture.time.machine.album.adapter.SingleSelectAdapter
import picture.time.machine.album.util.BitmapUtils
import picture.time.machine.album.util.ColorPalette
import time.machine.album.R

class GraffitiActivity : BaseImageActivity() {
    /**
     * Starts at index 1 of the basic colors, matching the adapter's initial selectedPosition of 1,
     * so the list and the pen agree before any tap.
     */
    private var mColor = ColorPalette.getBasicColors().get(1)
    private var doodleView: DoodleView? = null
    private var doodleHelper: DoodleOnTouchGestureListener? = null
    /**
     * Brush and eraser keep separate sizes so each tool gets its own size back when selected; 10
     * is the smallest value and maps to seek bar progress 0.
     */
    private var brushSize = 10f
    private var eraserSize = 10f

    override fun getLayoutId(): Int {
        return R.layout.activity_ps_graffiti
    }

    override fun initView() {
        if (checkImagePath()) return

        setupListeners()
        refreshAds(findViewById(ViewIds.fl_ad), findViewById(R.id.bannerView2))

        val container = findViewById<FrameLayout>(ViewIds.fl_graffiti)
        // The doodle view only exists once this callback runs, so until then every doodleView?.
        // call in the listeners does nothing.
        loadCurrentBitmap(container) { bitmap -> initDoodleView(bitmap) }
    }

    private fun initDoodleView(bitmap: Bitmap) {
        doodleView = object : DoodleView(context, bitmap, object : IDoodleListener {
            override fun onSaved(item: IDoodle?, bitmap: Bitmap?, listener: Runnable?) {
                saveBitmap(bitmap)
            }

            override fun onReady(item: IDoodle?) {
                // Tool, shape, color and size are applied once the view reports ready, using
                // whatever the buttons and fields hold at that moment, so choices made before the
                // image loaded still take effect.
                val eraser = this@GraffitiActivity.findViewById<QMUIAlphaImageButton>(ViewIds.qib_eraser).isSelected
                doodleView?.setEditMode(false)
                doodleView?.setPen(if (eraser) DoodlePen.ERASER else DoodlePen.BRUSH)
                doodleView?.setShape(DoodleShape.HAND_WRITE)
                doodleView?.setColor(DoodleColor(mColor))
                doodleView?.setSize(if (eraser) eraserSize else brushSize)
            }
        }) {
            // Every stroke added through the view enables undo and disables the redo button.
            override fun addItem(item: cn.hzw.doodle.core.IDoodleItem?) {
                super.addItem(item)
                this@GraffitiActivity.findViewById<QMUIAlphaImageButton>(ViewIds.qib_undo).isEnabled = true
                this@GraffitiActivity.findViewById<QMUIAlphaImageButton>(ViewIds.qib_redo).isEnabled = false
            }
        }
        // The gesture listener is wrapped in a touch detector and set as the view's default, so
        // touches on the view reach the doodle gesture handling.
        doodleHelper = DoodleOnTouchGestureListener(doodleView, null)
        doodleView?.setDefaultTouchDetector(DoodleTouchDetector(context, doodleHelper))
        val container: FrameLayout = findViewById(ViewIds.fl_graffiti)
        container.addView(doodleView)
    }

    private fun setupListeners() {
        // Both start disabled because nothing has been drawn yet.
        findViewById<QMUIAlphaImageButton>(ViewIds.qib_undo).isEnabled = false
        findViewById<QMUIAlphaImageButton>(ViewIds.qib_redo).isEnabled = false

        findViewById<QMUIAlphaImageButton>(ViewIds.qib_undo).setOnClickListener {
            doodleView?.undo()
            // Undo stays enabled only while items remain; with one stroke, undo leaves 0 items,
            // which disables undo and enables redo.
            findViewById<QMUIAlphaImageButton>(ViewIds.qib_undo).isEnabled = doodleView?.getItemCount() ?: 0 > 0
            findViewById<QMUIAlphaImageButton>(ViewIds.qib_redo).isEnabled = true
        }
        findViewById<QMUIAlphaImageButton>(ViewIds.qib_redo).setOnClickListener {
            // Redoes one step; redo stays enabled only while getRedoItemCount is above zero.
            doodleView?.redo(1)
            findViewById<QMUIAlphaImageButton>(ViewIds.qib_redo).isEnabled = doodleView?.getRedoItemCount() ?: 0 > 0
            findViewById<QMUIAlphaImageButton>(ViewIds.qib_undo).isEnabled = true
        }

        // Whether the pen button is selected decides which of the two sizes the seek bar edits.
        findViewById<QMUIAlphaImageButton>(ViewIds.qib_pen).isSelected = true
        val sbSize = findViewById<SeekBar>(ViewIds.sb_size)
        sbSize.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {

            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {

            }

            // The stored sizes are the seek bar progress plus a minimum of 10
            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                // The size updates only when the thumb is released. Progress 15 gives 25, stored
                // as brushSize if the pen button is selected, otherwise as eraserSize.
                if (findViewById<QMUIAlphaImageButton>(ViewIds.qib_pen).isSelected) {
                    brushSize = findViewById<SeekBar>(ViewIds.sb_size).progress + 10f
                    doodleView?.setSize(brushSize)
                } else {

                    eraserSize = findViewById<SeekBar>(ViewIds.sb_size).progress + 10f
                    doodleView?.setSize(eraserSize)
                }
            }
        })
        //画笔和橡皮
        findViewById<QMUIAlphaImageButton>(ViewIds.qib_pen).setOnClickListener(View.OnClickListener {
            // Tapping the tool already in use does nothing. Otherwise the seek bar is moved back
            // to the stored size minus 10, so brushSize 25 shows as progress 15, before size and
            // pen go to the view.
            if (findViewById<QMUIAlphaImageButton>(ViewIds.qib_pen).isSelected) return@OnClickListener
            findViewById<QMUIAlphaImageButton>(ViewIds.qib_pen).isSelected = true
            findViewById<QMUIAlphaImageButton>(ViewIds.qib_eraser).isSelected = false
            findViewById<SeekBar>(ViewIds.sb_size).progress = (brushSize - 10f).toInt()
            doodleView?.setSize(brushSize)
            doodleView?.setPen(DoodlePen.BRUSH)
        })
        findViewById<QMUIAlphaImageButton>(ViewIds.qib_eraser).setOnClickListener(View.OnClickListener {
            // Mirrors the pen handler: eraserSize 30 puts the seek bar at progress 20.
            if (findViewById<QMUIAlphaImageButton>(ViewIds.qib_eraser).isSelected) return@OnClickListener
            findViewById<QMUIAlphaImageButton>(ViewIds.qib_pen).isSelected = false
            findViewById<QMUIAlphaImageButton>(ViewIds.qib_eraser).isSelected = true
            findViewById<SeekBar>(ViewIds.sb_size).progress = (eraserSize - 10f).toInt()
            doodleView?.setSize(eraserSize)
            doodleView?.setPen(DoodlePen.ERASER)

        })
        val colorAdapter: ColorAdapter = createColorAdapter()
        colorAdapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(
                adapter: BaseQuickAdapter<*, *>,
                view: View, position: Int
            ) {
                // The first item opens the custom color picker
                if (0 == position) {
                    val colorPicker = com.github.gzuliyujiang.colorpicker.ColorPicker(
                        activity
                    )
                    colorPicker.setInitColor(mColor)
                    colorPicker.setOnColorPickListener(object : com.github.gzuliyujiang.colorpicker.OnColorPickedListener {
                        override fun onColorPicked(color: Int) {
                            // The color is applied only when it differs from the current one. The
                            // list then marks slot 0 as selected, so the picker slot stands for
                            // the custom color.
                            if (mColor == null || mColor != color) {
                                mColor = color
                                colorAdapter.selectPosition(0)
                                doodleView?.setColor(DoodleColor(mColor))
                            }
                        }
                    })
                    colorPicker.show()
                    return
                }
                // Only when selectPosition returns true is the color read from the tapped item and
                // sent to the view.
                if (colorAdapter.selectPosition(position)) {
                    mColor = colorAdapter.getItem(position)
                    doodleView?.setColor(DoodleColor(mColor))
                }
            }
        })
        findViewById<RecyclerView>(ViewIds.recycler_color).layoutManager =
            LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        (findViewById<RecyclerView>(ViewIds.recycler_color).itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        findViewById<RecyclerView>(ViewIds.recycler_color).adapter = colorAdapter
        findViewById<QMUIAlphaImageButton>(ViewIds.qib_close).setOnClickListener { this@GraffitiActivity.finish() }
        findViewById<QMUIAlphaImageButton>(ViewIds.qib_clear).setOnClickListener {
            // Calling save leads to onSaved, which hands the rendered bitmap to saveBitmap.
            doodleView?.save()
        }
    }
    private fun createColorAdapter(): ColorAdapter {
        return ColorAdapter(R.layout.item_graffiti_color, ColorPalette.getBasicColors())
    }


    /**
     * Tints iv_item1 and iv_item2 with the item's color. When slot 0 is selected, iv_item1 and
     * iv_item3 show; when another slot is selected, iv_item2 and iv_item3 show; when a slot is not
     * selected, only iv_item1 shows.
     */
    private class ColorAdapter(layoutResId: Int, data: List<Int?>?) :
        SingleSelectAdapter<Int, BaseViewHolder>(layoutResId, data) {
        protected override fun convert(
            holder: BaseViewHolder,
            color: Int
        ) {
            // The position is looked up from the color value, not taken from the holder.
            val position: Int = getItemPosition(color)
            val iv1 = holder.getView<ImageView>(R.id.iv_item1)
            val iv2 = holder.getView<ImageView>(R.id.iv_item2)
            val iv3 = holder.getView<ImageView>(R.id.iv_item3)
            iv1.setColorFilter(color)
            iv2.setColorFilter(color)
            if (position == selectedPosition) {
                if (position == 0) {
                    iv1.visibility = View.VISIBLE
                    iv2.visibility = View.GONE
                } else {
                    iv1.visibility = View.GONE
                    iv2.visibility = View.VISIBLE
                }
                iv3.visibility = View.VISIBLE
            } else {
                iv1.visibility = View.VISIBLE
                iv2.visibility = View.GONE
                iv3.visibility = View.GONE
            }
        }

        init {
            // Selects slot 1 initially, matching the starting value of mColor.
            selectedPosition = 1
        }
    }

    private fun saveBitmap(bitmap: Bitmap?) {
        // A null or recycled bitmap closes the screen without returning a path.
        if (bitmap == null || bitmap.isRecycled) {
            finish()
            return
        }
        showNonCancelableLoadingDialog("")
        // The file write runs off the main thread behind a dialog the user cannot cancel.
        // Dismissing the dialog and returning the path happen back on the UI thread.
        thread {
            val savePath = BitmapUtils.saveBitmapToDir(context, bitmap, App.getInstance().cacheTempPath2)
            runOnUiThread {
                dismissLoadingDialog()
                returnResult(savePath)
            }
        }
    }

    companion object {
        /**
         * Puts the image path into the intent under the "Path" extra.
         */
        fun createIntent(context: Context?, image: String): Intent {
            val intent = Intent(context, GraffitiActivity::class.java)
            intent.putExtra("Path", image)
            return intent
        }
    }
}
