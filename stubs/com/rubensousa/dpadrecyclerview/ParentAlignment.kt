// Stand-in for DpadRecyclerView's ParentAlignment (the library is not served here).
package com.rubensousa.dpadrecyclerview

/**
 * Where the selected child stands in its parent: at offset pixels plus fraction of the parent's
 * size (the fraction only when isFractionEnabled). With Edge.MIN the first children stay at the
 * start edge instead of moving up to that keyline.
 */
class ParentAlignment(
    val edge: Edge,
    val offset: Int,
    val fraction: Float,
    val isFractionEnabled: Boolean,
    val preferKeylineOverEdge: Boolean,
) {
    /**
     * The stub has only MIN, whereas the library also defines NONE, MAX and MIN_MAX.
     */
    enum class Edge { MIN }
}
