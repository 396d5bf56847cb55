/*
 * Lists every filter type in Constants.FILTER_TYPES except the first as a single-select list. Each
 * cell shows the filter's thumbnail and name. A marker image is visible only on the cell whose
 * position equals the inherited selectedPosition.
 */
package picture.time.machine.album.adapter;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.zero.magicshow.common.utils.Constants;
import com.zero.magicshow.common.utils.FilterTypeHelper;
import com.zero.magicshow.core.filter.utils.MagicFilterType;

import java.util.Arrays;

import time.machine.album.R;

public class CameraFilterAdapter extends SingleSelectAdapter<MagicFilterType, BaseViewHolder> {

    public CameraFilterAdapter(int selectedPosition) {
        // subList(1, length) drops index 0, so adapter position 0 holds FILTER_TYPES[1] and
        // selectedPosition counts adapter positions, not FILTER_TYPES indexes.
        super(R.layout.item_camera_filter, Arrays.asList(Constants.FILTER_TYPES).subList(1, Constants.FILTER_TYPES.length));
        this.selectedPosition = selectedPosition;
    }

    @Override
    protected void convert(BaseViewHolder holder, MagicFilterType item) {
        holder.setImageResource(R.id.iv_item1, FilterTypeHelper.FilterType2Thumb(item));
        holder.setText(R.id.tv_item, FilterTypeHelper.FilterType2Name(item));
        // The marker is recomputed on every bind, which is why selectPosition only needs to rebind
        // the old and new rows to move it.
        holder.setVisible(R.id.iv_item2, selectedPosition == getItemPosition(item));
    }

}
