/*
 * Shows a custom camera preview with controls for aspect ratio, countdown, flash, front/back
 * camera and filters, and saves each choice in the preference store named by spName. initView
 * calls initCamera first because it creates spUtils, which every later read and write needs. It
 * then either calls onPrepare at once, when permissions are already granted, or shows an empty
 * view whose button asks for them. onPrepare builds the MagicCameraView2 only after the container
 * has been laid out, so cameraView stays null until then and every control reaches the engine
 * through safe calls. A photo callback saves the bitmap, restores the shutter and closes the
 * activity.
 */
package picture.time.machine.album.activity

import android.Manifest
import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator

import com.chad.library.adapter.base.listener.OnItemClickListener
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton
import com.qmuiteam.qmui.widget.QMUIEmptyView
import com.qmuiteam.qmui.widget.QMUIRadiusImageView2
import com.qmuiteam.qmui.widget.popup.QMUIPopups
import com.qmuiteam.qmui.widget.popup.QMUIQuickAction
import com.zero.magicshow.common.iface.InitFilterListener
import com.zero.magicshow.common.iface.TakePhotoListener
import com.zero.magicshow.core.camera.FocusListener
import com.zero.magicshow.core.filter.utils.MagicFilterType
import com.zero.magicshow.core.widget.CameraFocusView
import com.zero.magicshow.core.widget.MagicCameraView2
import com.zero.magicshow.widget.CountdownView

import com.hjq.permissions.XXPermissions
import com.qmuiteam.qmui.skin.QMUISkinManager
import com.qmuiteam.qmui.util.QMUIDisplayHelper

import picture.time.machine.album.ViewIds
import picture.time.machine.album.adapter.CameraFilterAdapter
import picture.time.machine.album.ad.AdActivity
import picture.time.machine.album.util.BitmapUtils
import picture.time.machine.album.util.PermissionUtils
import picture.time.machine.album.util.PreferenceHelper

import time.machine.album.R

@SuppressLint("all")
/**
 * 自定义相机界面，负责预览、拍照、滤镜、画幅与前后摄切换
 */
class CameraActivity : AdActivity() {

    //画幅尺寸：0 为 9:16，2 为 3:4，3 为 1:1
    private var sizeIndex = 0

    //延时拍摄的时长，0表示关闭
    private var countdownSeconds = 0

    //配置存储
    private lateinit var spUtils: PreferenceHelper
    /**
     * Null until the runnable posted in onPrepare creates it. Clicks or touches before then skip
     * every engine call.
     */
    private var cameraView: MagicCameraView2? = null
    /**
     * Assigned in initFilterList. The onFilterInit callback indexes it with the stored position,
     * so it must exist before onPrepare runs, which the order of calls in initView ensures.
     */
    private lateinit var filterAdapter: CameraFilterAdapter

    //sp参数
    private val spName = "sp_camear"
    /**
     * sizeKey stores sizeIndex, backCameraKey stores whether the back camera is active, filterKey
     * stores the adapter position (-1 for the original image), and countdownKey stores the
     * countdown seconds.
     */
    private val sizeKey = "camera_size"
    private val backCameraKey = "camera_is_back"
    private val filterKey = "camera_filter"
    private val countdownKey = "camera_count_down"

    override fun getLayoutId(): Int {
        return R.layout.activity_camera
    }

    /**
     * initCamera must run before initFilterList, because initFilterList reads spUtils, which
     * initCamera assigns.
     */
    override fun initView() {
        initCamera()
        initFilterList()
        bindClickListeners()
        //检测相机权限及存储权限
        if ((XXPermissions.isGranted(this, Manifest.permission.CAMERA))
                && ((XXPermissions.isGranted(this, Manifest.permission.MANAGE_EXTERNAL_STORAGE))
                        || (XXPermissions.isGranted(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)))) {
            // Reached when the camera permission and either of the two storage permissions are
            // granted.
            onPrepare()
        } else {
            //请求权限
            val qmuiEmptyView =
                findViewById<QMUIEmptyView>(ViewIds.empty_view)
            // Shows the empty view without a loading indicator and with a button. Clicking the
            // button requests the camera and manage-storage permissions, and onPrepare runs once
            // they are granted.
            qmuiEmptyView.show(
                false,
                "",
                "\u672a\u672a\u6388\u4e88\u76f8\u673a\u6743\u9650\u53ca\u50a8\u5b58\u6743\u9650\uff0c\u65e0\u6cd5\u4f7f\u7528",
                "\u53bb\u6388\u6743",
                View.OnClickListener { view ->
                    PermissionUtils.requestPermissions(
                        this@CameraActivity, object : PermissionUtils.PermissionCallback {
                            override fun onGranted() {
                                onPrepare()
                            }
                        }, Manifest.permission.CAMERA, Manifest.permission.MANAGE_EXTERNAL_STORAGE
                    )
                })
        }
    }

    /**
     * Hides the permission view, then defers building the camera until the container has its
     * measured size.
     */
    override fun onPrepare() {
        super.onPrepare()
        val qmuiEmptyView =
            findViewById<QMUIEmptyView>(ViewIds.empty_view)
        qmuiEmptyView.hide()
        val cameraContainer =
            findViewById<FrameLayout>(ViewIds.fl_camera_container)
        // Posting delays the block until after layout, so the preview's height and width are real
        // values. For example, a 1080×1920 container gives a ratio of 1920/1080 ≈ 1.78.
        cameraContainer.post(Runnable {
            val previewContainer =
                findViewById<FrameLayout>(ViewIds.fl_camera)
            //自定义相机开启出来前，先移除所有子view
            previewContainer.removeAllViews()
            //创建相机预览
            cameraView = MagicCameraView2(this)
            //不置于窗口最上层
            cameraView?.setZOrderOnTop(false)
            // The ratio passed is height divided by width of the preview container.
            cameraView?.setRatio(
                previewContainer.height.toFloat() / previewContainer.width
            )
            //按保存的配置选择前后摄像头
            cameraView?.setIsBackCamera(
                spUtils.getBoolean2(
                    backCameraKey,
                    true
                )
            )
            // Once the engine's filters are ready, re-applies the stored filter position. A stored
            // -1 means the original image, so no filter is set.
            cameraView?.setInitFilterListener(object : InitFilterListener {
                override fun onFilterInit() {
                    val filterIndex = spUtils.getInt2(
                        filterKey,
                        -1
                    )
                    if (filterIndex != -1) {
                        cameraView?.setFilter(filterAdapter.getItem(filterIndex))
                    }
                }
            })
            //图片拍摄回调
            cameraView?.setTakePhotoListener(object : TakePhotoListener {
                // The two UI updates go through runOnUiThread. The save call between them runs on
                // whatever thread delivers this callback. The first post turns the flash button
                // off, because the flash is no longer active after the shot.
                override fun onPhotoTaken(bitmap: Bitmap) {
                    runOnUiThread {
                        //重置闪光灯状态
                        val flashButton =
                            findViewById<QMUIAlphaImageButton>(ViewIds.qib_flash)
                        flashButton.setSelected(false)
                        findViewById<QMUIAlphaImageButton>(ViewIds.qib_flash).setImageResource(
                            R.mipmap.ic_camera_flash_off
                        )
                    }
                    //将图片保存
                    BitmapUtils.saveBitmap2(this@CameraActivity, bitmap)
                    // Re-enables the shutter that takePhoto disabled, and puts the configured
                    // seconds back on the countdown label. Then it closes the activity.
                    runOnUiThread {
                        val takePhotoButton =
                            findViewById<QMUIAlphaImageButton>(ViewIds.qib_take_photo)
                        takePhotoButton.setClickable(true)
                        if (countdownSeconds > 0) {
                            findViewById<CountdownView>(ViewIds.countdown_view).setSecond(
                                countdownSeconds.toString()
                            )
                        }
                        finish()
                    }
                }
            })
            //把自定义相机扔到预览container中
            previewContainer.addView(cameraView)
        })
    }

    /**
     * Checks the camera and manage-storage permissions together. Only when both are granted does
     * it build the camera.
     */
    override fun onSystemPermissionReturned() {
        super.onSystemPermissionReturned()
        if (XXPermissions.isGranted(
                this,
                Manifest.permission.CAMERA,
                Manifest.permission.MANAGE_EXTERNAL_STORAGE
            )
        ) {
            onPrepare()
        }
    }

    /**
     * 恢复上次保存的画幅、延时配置，并监听整个相机区域用于点击对焦
     */
    private fun initCamera() {
        // Created first, because every preference read in this class goes through it.
        spUtils = PreferenceHelper(this, spName)
        sizeIndex = spUtils.getInt2(sizeKey, sizeIndex)
        // Index 0 keeps the layout's own default. At this point cameraView is still null, so
        // applyRatio changes only the layout params and the icon. The preview view takes its ratio
        // from the container size later, in onPrepare.
        when (sizeIndex) {
            2 -> applyRatio(3, 4, R.mipmap.ic_camera_size2)
            3 -> applyRatio(1, 1, R.mipmap.ic_camera_size3)
        }
        countdownSeconds =
            spUtils.getInt2(countdownKey, countdownSeconds)
        // Only a stored value of 3 is shown on the label. toggleCountdown only ever stores 0 or 3.
        if (countdownSeconds == 3) {
            findViewById<CountdownView>(ViewIds.countdown_view).setSecond(
                countdownSeconds.toString()
            )
        }
        // A touch on the preview area closes the filter panel and starts tap-to-focus at the touch
        // point.
        findViewById<FrameLayout>(ViewIds.fl_camera).setOnTouchListener(object :
            View.OnTouchListener {
            override fun onTouch(view: View, event: MotionEvent): Boolean {
                if (event.action == MotionEvent.ACTION_DOWN) {
                    //收起下方的滤镜layout
                    setFilterPanelVisible(false)

                    // Focusing is skipped until the camera view exists. The focus frame starts at
                    // the touch point and ends when the engine calls onFocused.
                    if (cameraView != null) {
                        findViewById<CameraFocusView>(ViewIds.camera_focus_view).beginFocus(
                            event.x, event.y
                        )
                        //通知相机引擎在点击位置对焦
                        cameraView?.getCameraEngine2()?.focusOnPoint(
                            findViewById<CameraFocusView>(ViewIds.camera_focus_view).width,
                            findViewById<CameraFocusView>(ViewIds.camera_focus_view).height, event.x, event.y,
                            object : FocusListener {
                                override fun onFocused() {
                                    //对焦完成后更新焦点框
                                    findViewById<CameraFocusView>(ViewIds.camera_focus_view).endFocus()
                                }
                            })
                    }
                }
                // Returns false so the touch is not consumed here.
                return false
            }
        })
    }

    /**
     * 绑定顶部与底部控制按钮的点击行为，包括快门、滤镜、延时等
     */
    private fun bindClickListeners() {
        //切换尺寸
        findViewById<QMUIAlphaImageButton>(ViewIds.qib_size).setOnClickListener {
            showRatioPopup()
        }
        //切换延时拍摄
        findViewById<QMUIAlphaImageButton>(ViewIds.qib_count_down).setOnClickListener({ toggleCountdown() })
        //倒计时结束后拍照
        findViewById<CountdownView>(ViewIds.countdown_view).setListener(object :
            CountdownView.OnCountdownListener {
            // When the countdown ends, the photo is taken. The shutter stays disabled until
            // onPhotoTaken re-enables it.
            override fun onFinish() {
                cameraView?.getCameraEngine2()?.takePhoto()
            }
        })
        //闪光灯
        findViewById<QMUIAlphaImageButton>(ViewIds.qib_flash).setOnClickListener(
            { toggleFlash() })
        //切换前后摄像头
        findViewById<QMUIAlphaImageButton>(ViewIds.qib_switch_camera).setOnClickListener({ switchCamera() })
        //关闭
        findViewById<QMUIAlphaImageButton>(ViewIds.qib_close).setOnClickListener { doOnBackPressed() }
        //拍照
        findViewById<QMUIAlphaImageButton>(ViewIds.qib_take_photo).setOnClickListener({ takePhoto() })
        //切换滤镜布局的显示与隐藏
        findViewById<QMUIAlphaImageButton>(ViewIds.qib_filter).setOnClickListener {
            // Inverts the panel's current state: it opens the panel unless it is already visible.
            setFilterPanelVisible(
                (findViewById<ConstraintLayout>(ViewIds.cl_filter).visibility != View.VISIBLE)
            )
        }
    }

    /**
     * 初始化滤镜列表，并恢复上次选中的特效
     */
    private fun initFilterList() {
        //滤镜列表
        val lastFilterIndex = spUtils.getInt2(filterKey, -1)
        // The adapter receives the stored position so it can mark the last selected filter.
        filterAdapter = CameraFilterAdapter(lastFilterIndex)
        filterAdapter.setOnItemClickListener(OnItemClickListener { baseQuickAdapter, view, position ->
            // 选择新滤镜
            if (filterAdapter.selectPosition(position)) {
                cameraView?.setFilter(filterAdapter.getItem(position))
                // The check mark on the original-image button is hidden while any filter is
                // selected.
                findViewById<QMUIRadiusImageView2>(ViewIds.qiv2_filter_original_check).setVisibility(View.GONE)
                // 持久化选中项
                spUtils.putInt2(filterKey, position)
            }
        })
        findViewById<RecyclerView>(ViewIds.recycler_camera_filter).setLayoutManager(
            LinearLayoutManager(
                this,
                LinearLayoutManager.HORIZONTAL,
                false
            )
        )
        (findViewById<RecyclerView>(ViewIds.recycler_camera_filter).getItemAnimator() as SimpleItemAnimator)
            .setSupportsChangeAnimations(false)
        // The adapter is attached after the horizontal layout manager is set and change animations
        // are turned off on the item animator.
        findViewById<RecyclerView>(ViewIds.recycler_camera_filter).setAdapter(filterAdapter)
        // When a filter was restored, the original-image check mark starts hidden.
        if (lastFilterIndex != -1) {
            findViewById<QMUIRadiusImageView2>(ViewIds.qiv2_filter_original_check).setVisibility(View.GONE)
        }
        // Selecting the original image clears the adapter selection with -1, sets the NONE filter
        // and stores -1. That is the same sentinel onFilterInit skips.
        findViewById<QMUIRadiusImageView2>(ViewIds.qiv2_filter_original).setOnClickListener {
            findViewById<QMUIRadiusImageView2>(ViewIds.qiv2_filter_original_check).setVisibility(View.VISIBLE)
            filterAdapter.selectPosition(-1)
            cameraView?.setFilter(MagicFilterType.NONE)
            spUtils.putInt2(filterKey, -1)
        }
    }

    /**
     * 根据指定比例调整预览尺寸并更新按钮图标
     */
    private fun applyRatio(widthPart: Int, heightPart: Int, iconRes: Int) {
        //预览矫正为对应的尺寸
        cameraView?.setRatio(heightPart.toFloat() / widthPart)
        // The camera gets the ratio height/width; for 3:4 that is 4/3 ≈ 1.33. The container's top
        // and bottom are tied to the parent (id 0), and its height is computed from the "w:h"
        // dimension ratio.
        val layoutParams: ConstraintLayout.LayoutParams =
            findViewById<FrameLayout>(ViewIds.fl_camera_container).layoutParams as ConstraintLayout.LayoutParams
        //重新设置约束与比例
        layoutParams.topToTop = 0
        layoutParams.bottomToBottom = 0
        layoutParams.dimensionRatio = "$widthPart:$heightPart"
        layoutParams.height = 0 // 高度保持为 0，让比例生效
        findViewById<FrameLayout>(ViewIds.fl_camera_container).layoutParams = layoutParams
        findViewById<QMUIAlphaImageButton>(ViewIds.qib_size).setImageResource(iconRes)
    }

    /**
     * 使用 9:16 画幅
     */
    private fun applyPortraitFullRatio() {
        // 16/9 ≈ 1.78 is the height/width ratio for a 9:16 frame. Setting bottomToBottom to -1
        // removes the bottom constraint, so the container is anchored only at the top.
        cameraView?.setRatio(16f / 9f)
        val layoutParams: ConstraintLayout.LayoutParams =
            findViewById<FrameLayout>(ViewIds.fl_camera_container).layoutParams as ConstraintLayout.LayoutParams
        layoutParams.topToTop = 0
        layoutParams.bottomToBottom = -1
        layoutParams.dimensionRatio = "9:16"
        layoutParams.height = 0
        findViewById<FrameLayout>(ViewIds.fl_camera_container).layoutParams = layoutParams
        findViewById<QMUIAlphaImageButton>(ViewIds.qib_size).setImageResource(R.mipmap.ic_camera_size1)
    }

    /**
     * 切换前后摄像头，并在切换前关闭闪光灯
     */
    private fun switchCamera() {
        // 切换前若闪光灯已开启，先关闭闪光灯
        val flashButton = findViewById<QMUIAlphaImageButton>(ViewIds.qib_flash)
        // If the flash is on, the simulated click goes through toggleFlash, which turns the flash
        // off and also closes the panel. Otherwise the panel is closed directly, so both branches
        // close it.
        val isFlashOn = flashButton.isSelected
        if (isFlashOn) {
            findViewById<QMUIAlphaImageButton>(ViewIds.qib_flash).performClick()
        } else {
            setFilterPanelVisible(false)
        }
        // 保存切换后的摄像头状态
        val isCurrentBackCamera = cameraView?.switchCamera() ?: false
        spUtils.putBoolean2(backCameraKey, !isCurrentBackCamera)
    }

    /**
     * 控制底部滤镜层的显隐，并同步调整按钮图标
     */
    private fun setFilterPanelVisible(visible: Boolean) {
        if (visible) {
            findViewById<ImageView>(ViewIds.iv_camera_bottom).setImageResource(R.mipmap.ic_camera_bottom2)
            findViewById<ConstraintLayout>(ViewIds.cl_filter).visibility = View.VISIBLE
        } else {
            findViewById<ConstraintLayout>(ViewIds.cl_filter).visibility = View.GONE
            findViewById<ImageView>(ViewIds.iv_camera_bottom).setImageResource(R.mipmap.ic_camera_bottom1)
        }
    }

    /**
     * 切换闪光灯开关
     */
    private fun toggleFlash() {
        // 收起底部滤镜层
        setFilterPanelVisible(false)
        // The button's selected state is what records whether the flash is on. It is read to
        // request the opposite state from the engine.
        val flashButton = findViewById<QMUIAlphaImageButton>(ViewIds.qib_flash)
        val cameraEngine = cameraView?.getCameraEngine2()
        // The button counts as on only if setFlash returns true. With no engine it stays off.
        val isFlashOpened = cameraEngine?.setFlash(
            !findViewById<QMUIAlphaImageButton>(ViewIds.qib_flash).isSelected()
        ) ?: false
        // The selected state, and so the on or off icon below, follows what the engine reports
        // rather than the requested state.
        flashButton.isSelected = isFlashOpened
        if (findViewById<QMUIAlphaImageButton>(ViewIds.qib_flash).isSelected) {
            findViewById<QMUIAlphaImageButton>(ViewIds.qib_flash).setImageResource(R.mipmap.ic_camera_flash_on)
        } else {
            findViewById<QMUIAlphaImageButton>(ViewIds.qib_flash).setImageResource(R.mipmap.ic_camera_flash_off)
        }
    }

    /**
     * 触发拍照流程，拍照期间禁用快门防止重复点击
     */
    private fun takePhoto() {
        //收起下方的滤镜layout
        setFilterPanelVisible(false)
        val takePhotoButton = findViewById<QMUIAlphaImageButton>(ViewIds.qib_take_photo)
        // Disabling the shutter blocks repeated taps. Only onPhotoTaken makes it clickable again.
        takePhotoButton.isClickable = false
        // With a countdown set, the CountdownView starts counting, and its onFinish listener takes
        // the photo. Otherwise the engine takes the photo at once.
        if (countdownSeconds > 0) {
            findViewById<CountdownView>(ViewIds.countdown_view).start(countdownSeconds)
        } else {
            cameraView?.getCameraEngine2()?.takePhoto()
        }
    }

    /**
     * Switches between off (0) and 3 seconds, updates the label ("" when off), and saves the value
     * so initCamera restores it.
     */
    private fun toggleCountdown() {
        setFilterPanelVisible(false)
        if (countdownSeconds == 0) {
            countdownSeconds = 3
            findViewById<CountdownView>(ViewIds.countdown_view).setSecond("3")
        } else {
            countdownSeconds = 0
            findViewById<CountdownView>(ViewIds.countdown_view).setSecond("")
        }
        spUtils.putInt2(
            countdownKey,
            countdownSeconds
        )
    }

    /**
     * 弹出尺寸选择面板
     */
    private fun showRatioPopup() {
        // 收起下方的滤镜layout
        setFilterPanelVisible(false)
        // 展示尺寸选项
        val popup = QMUIPopups.quickAction(
            context,
            QMUIDisplayHelper.dp2px(context, 60),
            QMUIDisplayHelper.dp2px(context, 70)
        )
        popup.borderColor(-1) // these four setters are inferred from their arguments (obfuscated E/D/N/P)
        popup.bgColor(-1)
        popup.edgeProtection(
            QMUIDisplayHelper.dp2px(context, 5)
        )
        popup.skinManager(QMUISkinManager.defaultInstance(context))
        popup.shadow(false)
        // Each of the three actions follows the same path: dismiss the popup, do nothing if that
        // size is already active, otherwise store the new sizeIndex and reshape the preview.
        var item: QMUIQuickAction.Action = QMUIQuickAction.Action()
        item.icon(R.mipmap.ic_camera_size1)
        item.text("9:16")
        item.onClick(QMUIQuickAction.OnClickListener { quickAction, actionItem, position ->
            quickAction.dismiss()
            // Returning early avoids resetting the layout when 9:16 is already selected.
            if (sizeIndex == 0) {
                return@OnClickListener
            }
            sizeIndex = 0
            spUtils.putInt2(sizeKey, sizeIndex)
            applyPortraitFullRatio()
        })
        popup.addAction(item)
        item = QMUIQuickAction.Action()
        item.icon(R.mipmap.ic_camera_size2)
        item.text("3:4")
        item.onClick(QMUIQuickAction.OnClickListener {quickAction, actionItem, position ->
            // 收起弹窗
            quickAction.dismiss()
            if (sizeIndex == 2) {
                return@OnClickListener
            }
            sizeIndex = 2
            spUtils.putInt2(sizeKey, sizeIndex)
            applyRatio(3, 4, R.mipmap.ic_camera_size2)
        })
        popup.addAction(item)
        item = QMUIQuickAction.Action()
        item.icon(R.mipmap.ic_camera_size3)
        item.text("1:1")
        item.onClick(QMUIQuickAction.OnClickListener {quickAction, actionItem, position ->
            // 收起弹窗
            quickAction.dismiss()
            if (sizeIndex == 3) {
                return@OnClickListener
            }
            sizeIndex = 3
            spUtils.putInt2(sizeKey, sizeIndex)
            applyRatio(1, 1, R.mipmap.ic_camera_size3)
        })
        popup.addAction(item)

        // The popup is anchored to the size button.
        popup.show(findViewById<QMUIAlphaImageButton>(ViewIds.qib_size))
    }

    /**
     * 重写返回逻辑：若滤镜面板展开则先收起
     */
    override fun doOnBackPressed() {
        // If the filter panel is open, Back only closes it, and a second Back goes to the default
        // handling.
        if ((findViewById<ConstraintLayout>(ViewIds.cl_filter).visibility == View.VISIBLE)) {
            setFilterPanelVisible(false)
        } else {
            super.doOnBackPressed()
        }
    }

}
