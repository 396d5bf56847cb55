package picture.time.machine.album.adapter;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.Arrays;

import time.machine.album.R;

public class CameraFilterAdapter extends SingleSelectAdapter<g.f.a.h.b.c.b, BaseViewHolder> {

    public CameraFilterAdapter(int selectedPosition) {
        // The list starts at element 1 of the source array, so adapter position 0 maps to array
        // index 1.
        super(R.layout.item_camera_filter, Arrays.asList(g.f.a.g.b.a.a).subList(1, g.f.a.g.b.a.a.length));
        // Set directly without notifying, so it must be set before the first bind.
        this.selectedPosition = selectedPosition;
    }

    @Override
    protected void convert(BaseViewHolder holder, g.f.a.h.b.c.b item) {
        holder.setImageResource(R.id.iv_item1, g.f.a.g.b.b.b(item));
        holder.setText(R.id.tv_item, g.f.a.g.b.b.a(item));
        // The check mark is shown only on the row whose position equals selectedPosition.
        holder.setVisible(R.id.iv_item2, selectedPosition == getItemPosition(item));
    }

}
