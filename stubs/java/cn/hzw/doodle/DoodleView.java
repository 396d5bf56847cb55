// Stand-in for the Doodle drawing library (not served): a view drawing strokes over a bitmap.
package cn.hzw.doodle;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import cn.hzw.doodle.core.IDoodle;
import cn.hzw.doodle.core.IDoodleItem;

public class DoodleView extends View implements IDoodle {
    private final Bitmap bitmap;
    private final IDoodleListener listener;
    private final List<IDoodleItem> items = new ArrayList<>();
    private final List<IDoodleItem> redoItems = new ArrayList<>();
    private DoodlePen pen = DoodlePen.BRUSH;
    private DoodleShape shape = DoodleShape.HAND_WRITE;
    private DoodleColor color = new DoodleColor(Color.RED);
    private float size = 10f, scale = 1f, transX, transY;
    private boolean editMode, ready;
    private DoodleTouchDetector touchDetector;
    /** 正在绘制的笔画 */
    DoodlePath drawing;

    public DoodleView(Context context, Bitmap bitmap, IDoodleListener listener) {
        super(context);
        this.bitmap = bitmap;
        this.listener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // 原图等比缩放后居中显示
        scale = Math.min((float) w / bitmap.getWidth(), (float) h / bitmap.getHeight());
        transX = (w - bitmap.getWidth() * scale) / 2;
        transY = (h - bitmap.getHeight() * scale) / 2;
        if (!ready) {
            ready = true;
            listener.onReady(this);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        canvas.translate(transX, transY);
        canvas.scale(scale, scale);
        canvas.clipRect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        canvas.drawBitmap(bitmap, 0, 0, null);
        for (IDoodleItem item : items) item.draw(canvas);
        if (drawing != null) drawing.draw(canvas);
        canvas.restore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return touchDetector != null ? touchDetector.onTouchEvent(event) : super.onTouchEvent(event);
    }

    float toBitmapX(float x) {
        return (x - transX) / scale;
    }

    float toBitmapY(float y) {
        return (y - transY) / scale;
    }

    /** 加入一笔，清空重做 */
    public void addItem(IDoodleItem item) {
        items.add(item);
        redoItems.clear();
        invalidate();
    }

    /** 撤销 */
    public boolean undo() {
        if (items.isEmpty()) return false;
        redoItems.add(items.remove(items.size() - 1));
        invalidate();
        return true;
    }

    /** 重做 step 步 */
    public boolean redo(int step) {
        int n = Math.min(step, redoItems.size());
        for (int i = 0; i < n; i++) items.add(redoItems.remove(redoItems.size() - 1));
        invalidate();
        return n > 0;
    }

    /** 以原图尺寸合成所有笔画，交给 onSaved */
    public void save() {
        // This stub composes on the calling thread and passes a null callback, while the library
        // saves in the background and passes onSaved a callback.
        Bitmap result = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(result);
        for (IDoodleItem item : items) item.draw(canvas);
        listener.onSaved(this, result, null);
    }

    public int getItemCount() {
        return items.size();
    }

    public int getRedoItemCount() {
        return redoItems.size();
    }

    @Override
    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setDefaultTouchDetector(DoodleTouchDetector detector) {
        touchDetector = detector;
    }

    public void setPen(DoodlePen pen) {
        this.pen = pen;
    }

    DoodlePen getPen() {
        return pen;
    }

    /**
     * The shape is stored but never read, so strokes are always freehand paths; the library draws
     * the chosen shape.
     */
    public void setShape(DoodleShape shape) {
        this.shape = shape;
    }

    public void setColor(DoodleColor color) {
        this.color = color;
    }

    DoodleColor getColor() {
        return color;
    }

    public void setSize(float size) {
        this.size = size;
    }

    float getSize() {
        return size;
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    boolean isEditMode() {
        return editMode;
    }
}
