/*
 * Binds each MagicFilterType to a list row: the FilterTypeHelper name in tv_item, the
 * FilterTypeHelper thumbnail in iv_item, and for the selected row an accent label colour and a
 * visible v_item. Selection lives in SingleSelectAdapter's selectedPosition, and FilterActivity
 * changes it through selectPosition on click.
 */
package picture.time.machine.album.activity.ps

import android.widget.TextView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zero.magicshow.common.utils.FilterTypeHelper
import com.zero.magicshow.core.filter.utils.MagicFilterType
import picture.time.machine.album.adapter.SingleSelectAdapter
import time.machine.album.R

class FilterAdapter internal constructor(layoutResId: Int) : SingleSelectAdapter<MagicFilterType, BaseViewHolder>(layoutResId) {

    init {
        // Starting at 0 means the first filter type is highlighted as soon as FilterLoader fills
        // the list.
        selectedPosition = 0
    }

    override fun convert(baseViewHolder: BaseViewHolder, itemModel: MagicFilterType) {
        val textView = baseViewHolder.getView(R.id.tv_item) as TextView
        textView.text = FilterTypeHelper.FilterType2Name(itemModel)

        // Only the selected item is drawn in the accent colour; getItemPosition gives the item's position, which
        // is compared with selectedPosition.
        val colorResId = if (selectedPosition == getItemPosition(itemModel)) R.color.colorAccent else R.color.white
        textView.setTextColor(ContextCompat.getColor(context, colorResId))

        baseViewHolder.setImageResource(R.id.iv_item, FilterTypeHelper.FilterType2Thumb(itemModel))
        // v_item is shown only on the selected row, using the same position test as the label
        // colour.
        baseViewHolder.setVisible(R.id.v_item, selectedPosition == getItemPosition(itemModel))
    }
}
