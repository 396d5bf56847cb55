/*
 * Shows the picture from the activity's image path in a MagicImageView, lets the user pick a
 * filter from a horizontal list, and saves the filtered picture. initView returns early when
 * checkImagePath() returns true. Otherwise it wires up the list, loads the bitmap through
 * FitImageCallback, which resizes the view to the bitmap's aspect ratio, and refreshes the banner
 * ads. The list items arrive later through a posted FilterLoader. Saving runs on a background
 * thread behind a non-cancelable dialog and hands the stored path to returnResult on the UI
 * thread. Every view lookup goes through findCachedView, which memoizes findViewById results by
 * id.
 */
package picture.time.machine.album.activity.ps

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton
import com.zero.magicshow.core.widget.MagicImageView
import com.zero.magicshow.core.filter.utils.MagicFilterType
import picture.time.machine.album.App
import picture.time.machine.album.ViewIds
import picture.time.machine.album.util.BitmapUtils
import time.machine.album.R
import kotlin.concurrent.thread

class FilterActivity : BaseImageActivity() {

    override fun getLayoutId(): Int {
        return R.layout.activity_ps_filter
    }

    override fun initView() {
        // When checkImagePath() returns true, none of the list, image or ad setup below runs.
        if (checkImagePath()) return

        initFilterList()

        // loadCurrentBitmap passes the decoded bitmap to FitImageCallback, which both sizes the
        // view and displays the bitmap.
        loadCurrentBitmap(findCachedView(ViewIds.magicImage) as MagicImageView, FitImageCallback())

        refreshAds(findCachedView(ViewIds.bannerContainer) as FrameLayout, findViewById<ViewGroup>(R.id.bannerView2))
    }

    private fun initFilterList() {
        val adapter = FilterAdapter(R.layout.item_filter)

        // A click on a valid position moves the highlight with selectPosition, then applies that
        // position's MagicFilterType to the image.
        adapter.setOnItemClickListener { _, _, position ->
            if (adapter.isPositionValid(position)) {
                adapter.selectPosition(position)
                (findCachedView(ViewIds.magicImage) as MagicImageView).setFilter(adapter.getItem(position))
            }
        }

        with(findCachedView(ViewIds.recyclerFilter) as RecyclerView) {
            layoutManager = LinearLayoutManager(this@FilterActivity.context, LinearLayoutManager.HORIZONTAL, false)
            (itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
            setAdapter(adapter)

            // The list stays empty until FilterLoader runs from the view's message queue and
            // supplies the filter types.
            post(FilterLoader(adapter))
        }

        (findCachedView(ViewIds.btnBack) as QMUIAlphaImageButton).setOnClickListener {
            finish()
        }

        (findCachedView(ViewIds.btnSave) as QMUIAlphaImageButton).setOnClickListener {
            saveFilteredImage()
        }
    }

    /**
     * Fits the image view inside its current box while keeping the bitmap's aspect ratio. post
     * defers the work to the UI thread.
     */
    inner class FitImageCallback : (Bitmap) -> Unit {
        override fun invoke(bitmap: Bitmap) {
            (findCachedView(ViewIds.magicImage) as MagicImageView).post {
                with((findCachedView(ViewIds.magicImage) as MagicImageView).layoutParams) {
                    // Example: a 2000x1000 bitmap gives ratio 2.0. A 1000x1000 view has ratio 1.0,
                    // so the wider branch sets 1000x500.
                    val ratio = bitmap.width / bitmap.height.toFloat()
                    if (ratio > (findCachedView(ViewIds.magicImage) as MagicImageView).width / (findCachedView(ViewIds.magicImage) as MagicImageView).height.toFloat()) {
                        width = (findCachedView(ViewIds.magicImage) as MagicImageView).width
                        height = ((findCachedView(ViewIds.magicImage) as MagicImageView).width / ratio).toInt()
                    } else {
                        width = ((findCachedView(ViewIds.magicImage) as MagicImageView).height * ratio).toInt()
                        height = (findCachedView(ViewIds.magicImage) as MagicImageView).height
                    }
                    (findCachedView(ViewIds.magicImage) as MagicImageView).layoutParams = this
                }
                (findCachedView(ViewIds.magicImage) as MagicImageView).setImageBitmap(bitmap)
            }
        }
    }

    /**
     * With no filter selected, the activity just finishes and nothing is saved. Otherwise the
     * filter is committed, the rendered bitmap is written to cacheTempPath2, and its path is
     * returned.
     */
    private fun saveFilteredImage() {
        val magicImageView = findCachedView(ViewIds.magicImage) as MagicImageView
        if (magicImageView.filterType === MagicFilterType.NONE) {
            finish()
        } else {
            // The dialog cannot be dismissed, so the user cannot act while the background thread
            // is still writing.
            showNonCancelableLoadingDialog("")

            thread {
                (findCachedView(ViewIds.magicImage) as MagicImageView).commit()
                // wait before reading the rendered bitmap
                Thread.sleep(1000L)
                val bitmap = (findCachedView(ViewIds.magicImage) as MagicImageView).bitmap
                val savePath = BitmapUtils.saveBitmapToDir(context, bitmap, App.getInstance().cacheTempPath2)
                // Dialog and result handling must happen on the UI thread, so the thread hands
                // them back through runOnUiThread.
                runOnUiThread {
                    dismissLoadingDialog()
                    returnResult(savePath)
                }
            }
        }
    }

    private var viewCache: HashMap<Int, View?>? = null
    /**
     * The map is created on first use. A null lookup is stored, but because null also counts as a
     * miss, the next call runs findViewById again.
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
         * The image path travels under the "Path" extra.
         */
        fun createIntent(context: Context?, image: String): Intent {
            val intent = Intent(context, FilterActivity::class.java)
            intent.putExtra("Path", image)
            return intent
        }
    }
}
