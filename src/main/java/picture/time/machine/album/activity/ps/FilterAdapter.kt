package picture.time.machine.album.activity.ps

import android.widget.TextView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import g.f.a.h.b.c.b
import picture.time.machine.album.adapter.SingleSelectAdapter
import time.machine.album.R

class FilterAdapter internal constructor(layoutResId: Int) : SingleSelectAdapter<b, BaseViewHolder>(layoutResId) {

    init {
        // Position 0 starts selected, matching the unfiltered image shown on open.
        selectedPosition = 0
    }

    override fun convert(baseViewHolder: BaseViewHolder, itemModel: b) {
        val textView = baseViewHolder.getView(R.id.tv_item) as TextView
        textView.text = g.f.a.g.b.b.a(itemModel)

        // Only the selected item is drawn in the accent colour; getItemPosition gives the item's position, which
        // is compared with selectedPosition.
        val colorResId = if (selectedPosition == getItemPosition(itemModel)) R.color.colorAccent else R.color.white
        textView.setTextColor(ContextCompat.getColor(context, colorResId))

        baseViewHolder.setImageResource(R.id.iv_item, g.f.a.g.b.b.b(itemModel))
        baseViewHolder.setVisible(R.id.v_item, selectedPosition == getItemPosition(itemModel))
    }
}
