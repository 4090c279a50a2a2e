/*
 * RTL follows the first configured locale; px to dp divides by density and truncates, so 5 px at
 * density 2 gives 2.
 */
package com.quadavik.airotvtvboxapp.utils

import android.content.Context
import android.text.TextUtils
import android.view.View

object Common {
    fun isSelectedLocaleRTL(context: Context): Boolean =
        TextUtils.getLayoutDirectionFromLocale(context.resources.configuration.locales[0]) == View.LAYOUT_DIRECTION_RTL

    fun convertPixeltoDp(px: Int, context: Context): Int = (px / context.resources.displayMetrics.density).toInt()
}
