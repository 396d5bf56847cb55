/*
 * Lays a second, picked image over the current one, lets the user set its transparency with a seek
 * bar and tint it from a horizontal row of colour-matrix filters, then saves the combined image.
 * initView loads the base bitmap, sizes its frame and registers the picker. The first pick builds
 * the editor controls and creates filterAdapter. Later picks reuse the adapter with the new
 * bitmap. The shared overlay drawable mSuperpose is replaced on every pick, and all controls write
 * alpha and filter into it. saveSuperpose renders the overlay view, merges it with the base on a
 * worker thread and returns the saved path.
 */
package picture.time.machine.album.activity.ps

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.doris.media.picker.result.MediaPickerResult
import com.doris.media.picker.result.contract.MediaPickerContract
import com.zero.magicshow.widget.ImageFadeHelper
import picture.time.machine.album.App
import picture.time.machine.album.ViewIds
import picture.time.machine.album.adapter.SingleSelectAdapter
import picture.time.machine.album.util.BitmapUtils
import picture.time.machine.album.util.FilterProvider
import time.machine.album.R
import kotlin.concurrent.thread

class SuperposeActivity : BaseImageActivity() {
    /**
     * Null until the first pick, so its nullness tells whether initEditor has run; saveSuperpose
     * treats null as nothing to save.
     */
    private var filterAdapter: FilterAdapter? = null
    /**
     * Assigned in the picker callback before initEditor wires the seek bar and filter listeners
     * that use it, so those listeners never see it uninitialised.
     */
    private lateinit var mSuperpose: BitmapDrawable

    override fun getLayoutId(): Int {
        return R.layout.activity_ps_superpose
    }

    override fun initView() {
        // When checkImagePath returns true, no listeners, ads or image are set up.
        if (checkImagePath()) return
        initListeners()
        refreshAds(findViewById(ViewIds.fl_ad), findViewById(R.id.bannerView2))
        val wPhoto: FrameLayout = findViewById(ViewIds.fl_superpose)
        loadCurrentBitmap(wPhoto) {
            // Posting defers the work until after layout, so wPhoto.width and height hold measured
            // sizes rather than zero.
            wPhoto.post(Runnable {
                // Fit the frame to the bitmap's aspect ratio
                val layoutParams = wPhoto.layoutParams
                val photoW = it.width.toFloat()
                val photoH = it.height.toFloat()
                val bitmapWHRatio = photoW / photoH
                val wPhotoWHRatio = wPhoto.width.toFloat() / wPhoto.height
                // Example: a 2000x1000 bitmap (ratio 2.0) in a 1000x1000 frame (ratio 1.0) is
                // wider, so the frame becomes 1000x500; a taller bitmap keeps the full height
                // instead.
                if (bitmapWHRatio > wPhotoWHRatio) {
                    layoutParams.width = wPhoto.width
                    layoutParams.height = (wPhoto.width / bitmapWHRatio).toInt()
                } else {
                    layoutParams.width = (wPhoto.height * bitmapWHRatio).toInt()
                    layoutParams.height = wPhoto.height
                }
                wPhoto.layoutParams = layoutParams
                findViewById<ImageView>(ViewIds.iv_image).setImageBitmap(it)
            })
        }
    }

    /**
     * Runs once, on the first pick; it hides the add button, shows the editing controls and uses
     * that bitmap for the filter thumbnails.
     */
    private fun initEditor(bitmap: Bitmap) {
        findViewById<View>(ViewIds.qib_add).visibility = View.GONE
        findViewById<View>(ViewIds.tv_alpha).visibility = View.VISIBLE
        findViewById<View>(ViewIds.sb_alpha).visibility = View.VISIBLE
        findViewById<View>(ViewIds.qtv_change_img).visibility = View.VISIBLE
        findViewById<View>(ViewIds.recycler_superpose).visibility = View.VISIBLE
        findViewById<SeekBar>(ViewIds.sb_alpha).setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {}

            override fun onStartTrackingTouch(seekBar: SeekBar) {}

            // Alpha is applied only when the thumb is released, not while dragging; progress is
            // inverted, so progress 55 gives alpha 200 and progress 0 is fully opaque.
            override fun onStopTrackingTouch(seekBar: SeekBar) {
                mSuperpose.alpha = 255 - findViewById<SeekBar>(ViewIds.sb_alpha).progress
                findViewById<ImageView>(ViewIds.iv_superpose).setImageDrawable(mSuperpose)
            }
        })
        filterAdapter = FilterAdapter(bitmap)
        filterAdapter?.setOnItemClickListener(OnItemClickListener { _, _, position ->
            if (filterAdapter!!.selectPosition(position)) {
                val colorMatrix = ColorMatrix()
                colorMatrix.set(filterAdapter!!.getItem(position))
                mSuperpose.colorFilter = ColorMatrixColorFilter(colorMatrix)
                // Setting the drawable again makes the ImageView show the changed colour filter.
                findViewById<ImageView>(ViewIds.iv_superpose).setImageDrawable(mSuperpose)
            }
        })
        findViewById<RecyclerView>(ViewIds.recycler_superpose).layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        (findViewById<RecyclerView>(ViewIds.recycler_superpose).itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        findViewById<RecyclerView>(ViewIds.recycler_superpose).adapter = filterAdapter
    }

    private fun initListeners() {
        val imageFadeHelper = ImageFadeHelper(findViewById(ViewIds.iv_superpose))
        // AndroidX requires registerForActivityResult to be called before the activity is started,
        // which is why it happens here during initView.
        val launcher = registerForActivityResult(MediaPickerContract()) { result: MediaPickerResult ->
            if (result.isPicker) {
                val path = result.firstPath
                loadBitmap(path, findViewById(ViewIds.iv_superpose)) {
                    // Each pick makes a new drawable, so the current filter and alpha are copied
                    // onto it to keep the user's settings.
                    mSuperpose = BitmapDrawable(resources, it)
                    // Null on the first pick because the adapter does not exist yet, so the first
                    // overlay has no filter.
                    val filterInfo = filterAdapter?.selectedItem
                    if (filterInfo != null) {
                        val colorMatrix = ColorMatrix()
                        colorMatrix.set(filterInfo)
                        mSuperpose.colorFilter = ColorMatrixColorFilter(colorMatrix)
                    }
                    mSuperpose.alpha = 255 - findViewById<SeekBar>(ViewIds.sb_alpha).progress
                    findViewById<ImageView>(ViewIds.iv_superpose).setImageDrawable(mSuperpose)
                    imageFadeHelper.setScale(0.8.toFloat())
                    // The first pick builds the editor; later picks swap the thumbnail bitmap and
                    // rebind every item.
                    if (filterAdapter == null) {
                        initEditor(it)
                    } else {
                        filterAdapter?.bitmap = it
                        filterAdapter?.notifyDataSetChanged()
                    }
                }
            }
        }
        // The add button and the change-image button share one listener and so one launcher.
        val pickerClickListener = PickerClickListener(launcher)
        findViewById<View>(ViewIds.qib_add).setOnClickListener(pickerClickListener)
        findViewById<View>(ViewIds.qtv_change_img).setOnClickListener(pickerClickListener)
        findViewById<View>(ViewIds.qib_back).setOnClickListener { finish() }
        findViewById<View>(ViewIds.qib_save).setOnClickListener { saveSuperpose() }
    }

    private fun saveSuperpose() {
        val drawable = findViewById<ImageView>(ViewIds.iv_image).drawable
        var bitmap: Bitmap? = null
        if (drawable is BitmapDrawable) {
            bitmap = drawable.bitmap
        }
        // Without an overlay (adapter still null) or a usable base bitmap, saving just closes the
        // screen without returning a result.
        if (filterAdapter != null && bitmap != null && !bitmap.isRecycled) {
            showNonCancelableLoadingDialog("")
            // Merging and writing to disk run on a worker thread; dismissing the dialog and
            // returning the path are posted back to the UI thread.
            thread {
                val superposeBitmap = BitmapUtils.createBitmapFromView(findViewById(ViewIds.iv_superpose))
                val finalBitmap = BitmapUtils.overlayBitmap(bitmap, superposeBitmap)
                val savePath = BitmapUtils.saveBitmapToDir(context, finalBitmap, App.getInstance().getCacheTempPath2())
                runOnUiThread(Runnable {
                    dismissLoadingDialog()
                    returnResult(savePath)
                })
            }
        } else {
            finish()
        }
    }

    /**
     * Each item draws the same bitmap through a different filter matrix; bitmap is replaced when a
     * new overlay is picked.
     */
    private class FilterAdapter(var bitmap: Bitmap) : SingleSelectAdapter<FloatArray, BaseViewHolder>(
        R.layout.item_filter, FilterProvider.getFilters()
    ) {
        init {
            // The first filter starts selected, so selectedItem is non-null once the editor
            // exists.
            selectedPosition = 0
        }

        override fun convert(holder: BaseViewHolder, filterInfo: FloatArray) {
            val index: Int = getItemPosition(filterInfo)
            holder.getView<ImageView>(R.id.iv_item).setImageBitmap(bitmap)
            val colorMatrix = ColorMatrix()
            colorMatrix.set(filterInfo)
            holder.getView<ImageView>(R.id.iv_item).colorFilter = ColorMatrixColorFilter(colorMatrix)
            // Index 0 gets a fixed label; the others end with their position, such as 效果3 for
            // index 3.
            holder.getView<TextView>(R.id.tv_item).text = if (index == 0) "原图" else "效果$index"
            holder.getView<TextView>(R.id.tv_item).setTextColor(ContextCompat.getColor(context,
                if (selectedPosition == index) R.color.colorAccent else R.color.white
            ))
            // The marker view and the accent text colour appear only on the selected item.
            holder.setVisible(R.id.v_item, selectedPosition == index)
        }
    }

    companion object {
        fun createIntent(context: Context?, image: String): Intent {
            val intent = Intent(context, SuperposeActivity::class.java)
            // The image path travels under the "Path" extra key.
            intent.putExtra("Path", image)
            return intent
        }
    }
}
