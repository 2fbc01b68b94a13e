package util

import android.graphics.Bitmap

object BitmapUtils {
    /** The bytes a bitmap holds in memory; 0 once it is recycled. */
    @JvmStatic
    fun sizeOf(bitmap: Bitmap): Int = if (bitmap.isRecycled) 0 else bitmap.allocationByteCount
}
