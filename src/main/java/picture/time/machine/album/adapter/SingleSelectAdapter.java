/*
 * Adds one selected position to BaseQuickAdapter. Subclasses read selectedPosition when binding a
 * row, and getSelectedItem turns it into an item. selectPosition moves it and asks the list to
 * rebind the old and new rows so both redraw their selected state.
 */
package picture.time.machine.album.adapter;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

/**
 * 单选Adapter基类
 */

public abstract class SingleSelectAdapter<T, VH extends BaseViewHolder> extends com.chad.library.adapter.base.BaseQuickAdapter<T, VH> {

    /**
     * Holds an adapter position and defaults to 0 unless a subclass assigns it; a value outside
     * the data range makes getSelectedItem return null.
     */
    protected int selectedPosition;

    /**
     * 构造方法
     * @param layout 布局ID
     */
    public SingleSelectAdapter(int layout) {
        super(layout);
    }

    /**
     * 构造方法
     * @param layout 布局ID
     */
    public SingleSelectAdapter(int layout, List<T> data) {
        super(layout, data);
    }

    /**
     * @return 选中项，单选
     */
    public T getSelectedItem() {
        // A -1 or out-of-range position returns null instead of throwing from getItem.
        if (selectedPosition >= 0 && selectedPosition < getDefItemCount()) {
            return getItem(selectedPosition);
        }
        return null;
    }

    /**
     * 选择某一项
     * @param position 选择项序号
     * @return 是否变更选择项, 否：选择项未变或者不存在
     */
    public boolean selectPosition(int position) {
        if (selectedPosition == position) {
            return false;
        }
        // With 5 items, any position above 4 is refused and the selection stays as it was.
        if (position > getItemCount() - 1) {  // 查看是否超出数据边界
            return false;
        }
        int oldPosition = selectedPosition;
        selectedPosition = position;
        // The old row is rebound first so it can clear its selected state, then the new row so it
        // can show it.
        notifyItemChanged(oldPosition);
        notifyItemChanged(selectedPosition);
        return true;
    }

    public boolean isPositionValid(int position) {
        return position >= 0 && position < getData().size();
    }
}
