// Stand-in for DpadRecyclerView's ExtraLayoutSpaceStrategy (the library is not served here).
package com.rubensousa.dpadrecyclerview

import androidx.recyclerview.widget.RecyclerView

/** How many extra pixels the layout manager lays out before the start and after the end. */
interface ExtraLayoutSpaceStrategy {
    fun calculateStartExtraLayoutSpace(state: RecyclerView.State): Int

    fun calculateEndExtraLayoutSpace(state: RecyclerView.State): Int
}
