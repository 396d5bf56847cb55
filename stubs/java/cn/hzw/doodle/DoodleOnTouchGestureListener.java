// Stand-in for the Doodle drawing library (not served): turns a finger's drag into a stroke.
package cn.hzw.doodle;

import android.view.MotionEvent;

public class DoodleOnTouchGestureListener {
    private final DoodleView doodle;

    /**
     * selectionListener is ignored and only one-finger freehand strokes are handled; the library's
     * listener also selects items and handles zoom gestures.
     */
    public DoodleOnTouchGestureListener(DoodleView doodle, Object selectionListener) {
        this.doodle = doodle;
    }

    boolean onTouchEvent(MotionEvent event) {
        if (doodle.isEditMode()) return false;
        float x = doodle.toBitmapX(event.getX()), y = doodle.toBitmapY(event.getY());
        DoodlePath stroke = doodle.drawing;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                doodle.drawing = stroke = new DoodlePath(doodle);
                stroke.path.moveTo(x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                if (stroke != null) stroke.path.lineTo(x, y);
                break;
            case MotionEvent.ACTION_UP:
                // 抬起手指：笔画完成，交给 addItem() 加入
                if (stroke != null) {
                    stroke.path.lineTo(x, y);
                    doodle.drawing = null;
                    doodle.addItem(stroke);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                doodle.drawing = null;
                break;
        }
        doodle.invalidate();
        return true;
    }
}
