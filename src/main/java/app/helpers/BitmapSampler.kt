package app.helpers

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import kotlin.math.max

class BitmapSampler {
    companion object {
        /**
         * decode bitmap from path
         *
         * @param path      path of image
         * @param reqWidth  width to sample
         * @param reqHeight height to sample
         * @return decoded bitmap, or null when the file is missing or cannot be decoded
         */
        fun decodeSampled(path: String, reqWidth: Int, reqHeight: Int): Bitmap? {
            val options = BitmapFactory.Options()
            // First pass fills only outWidth and outHeight, allocating no pixels.
            options.inJustDecodeBounds = true
            BitmapFactory.decodeFile(path, options)
            // The larger integer ratio wins: 4000x3000 against 1024x768 gives max(3, 3) = 3.
            val sample = max(options.outWidth / reqWidth, options.outHeight / reqHeight)
            options.inJustDecodeBounds = false
            options.inSampleSize = sample
            return BitmapFactory.decodeFile(path, options)
        }
    }
}
