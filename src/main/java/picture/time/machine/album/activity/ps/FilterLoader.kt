/*
 * A Runnable that, when run, replaces the FilterAdapter's data with a mutable copy of
 * Constants.FILTER_TYPES.
 */
package picture.time.machine.album.activity.ps

import com.zero.magicshow.common.utils.Constants

internal class FilterLoader(private val adapter: FilterAdapter) : Runnable {

    override fun run() {
        adapter.setNewInstance(Constants.FILTER_TYPES.toMutableList())
    }
}
