// Stand-in for the DpadRecyclerView library (not served here): a RecyclerView with a
// LinearLayoutManager in the layout's android:orientation, and only the members the app calls.
package com.rubensousa.dpadrecyclerview

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View
import android.view.animation.Interpolator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

class DpadRecyclerView(context: Context, attrs: AttributeSet?) : RecyclerView(context, attrs) {
    /** Duration and interpolator of every smooth scroll. */
    interface SmoothScrollByBehavior {
        fun configSmoothScrollByDuration(dx: Int, dy: Int): Int

        fun configSmoothScrollByInterpolator(dx: Int, dy: Int): Interpolator?
    }

    private var extraLayoutSpaceStrategy: ExtraLayoutSpaceStrategy? = null
    private var parentAlignment: ParentAlignment? = null
    private var smoothAlignment = false
    private var smoothScrollBehavior: SmoothScrollByBehavior? = null
    private var focusOutFront = true
    private var focusOutBack = true

    init {
        val orientation = attrs?.getAttributeIntValue("http://schemas.android.com/apk/res/android", "orientation", VERTICAL) ?: VERTICAL
        // The stub lays out with a LinearLayoutManager subclass, whereas the library uses its own
        // PivotLayoutManager.
        layoutManager = DpadLayoutManager(orientation)
    }

    fun setExtraLayoutSpaceStrategy(strategy: ExtraLayoutSpaceStrategy?) {
        extraLayoutSpaceStrategy = strategy
        requestLayout()
    }

    fun setParentAlignment(alignment: ParentAlignment, smooth: Boolean) {
        parentAlignment = alignment
        smoothAlignment = smooth
    }

    fun setSmoothScrollBehavior(behavior: SmoothScrollByBehavior?) {
        smoothScrollBehavior = behavior
    }

    /** Whether focus may leave the list through its first (front) and last (back) child. */
    fun setFocusOutAllowed(throughFront: Boolean, throughBack: Boolean) {
        focusOutFront = throughFront
        focusOutBack = throughBack
    }

    override fun smoothScrollBy(dx: Int, dy: Int) {
        val behavior = smoothScrollBehavior ?: return super.smoothScrollBy(dx, dy)
        smoothScrollBy(dx, dy, behavior.configSmoothScrollByInterpolator(dx, dy), behavior.configSmoothScrollByDuration(dx, dy))
    }

    private inner class DpadLayoutManager(orientation: Int) : LinearLayoutManager(context, orientation, false) {
        override fun calculateExtraLayoutSpace(state: State, extraLayoutSpace: IntArray) {
            val strategy = extraLayoutSpaceStrategy ?: return super.calculateExtraLayoutSpace(state, extraLayoutSpace)
            extraLayoutSpace[0] = strategy.calculateStartExtraLayoutSpace(state)
            extraLayoutSpace[1] = strategy.calculateEndExtraLayoutSpace(state)
        }

        // Scrolls the focused child onto the alignment's keyline; LinearLayoutManager stops the
        // scroll at the ends, which keeps the first children at the start edge (Edge.MIN).
        override fun requestChildRectangleOnScreen(parent: RecyclerView, child: View, rect: Rect, immediate: Boolean, focusedChildVisible: Boolean): Boolean {
            // The stub reads only the alignment's offset, fraction and isFractionEnabled. It
            // ignores edge and preferKeylineOverEdge, which the library honours.
            val alignment = parentAlignment ?: return super.requestChildRectangleOnScreen(parent, child, rect, immediate, focusedChildVisible)
            val size = if (orientation == HORIZONTAL) width else height
            val keyline = alignment.offset + if (alignment.isFractionEnabled) (size * alignment.fraction).toInt() else 0
            val childStart = if (orientation == HORIZONTAL) getDecoratedLeft(child) else getDecoratedTop(child)
            val delta = childStart - keyline
            if (delta == 0) return false
            val dx = if (orientation == HORIZONTAL) delta else 0
            val dy = if (orientation == HORIZONTAL) 0 else delta
            if (smoothAlignment && !immediate) parent.smoothScrollBy(dx, dy) else parent.scrollBy(dx, dy)
            return true
        }

        override fun onInterceptFocusSearch(focused: View, direction: Int): View? {
            val position = getPosition(focused)
            val forward = if (orientation == HORIZONTAL) {
                (direction == View.FOCUS_RIGHT) != (layoutDirection == View.LAYOUT_DIRECTION_RTL)
            } else {
                direction == View.FOCUS_DOWN
            }
            val backward = if (orientation == HORIZONTAL) {
                (direction == View.FOCUS_LEFT) != (layoutDirection == View.LAYOUT_DIRECTION_RTL)
            } else {
                direction == View.FOCUS_UP
            }
            if (backward && position == 0 && !focusOutFront) return focused
            if (forward && position == itemCount - 1 && !focusOutBack) return focused
            return super.onInterceptFocusSearch(focused, direction)
        }
    }
}
