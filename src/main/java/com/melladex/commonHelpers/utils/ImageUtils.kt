/*
 * Converts images between Base64 text, Drawables, files and Bitmaps. Base64 is decoded to bytes
 * and then to a Bitmap, and the reverse path compresses to JPEG before encoding.
 */
package com.melladex.commonHelpers.utils

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import android.util.Base64
import java.io.ByteArrayOutputStream

class ImageUtils {
    companion object {

        const val IMAGE_TYPE: String = "image/jpeg"

        fun base64ToBitmap(base64String: String): Bitmap {
            val bytes = Base64.decode(base64String, Base64.DEFAULT)
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
        }

        fun convertToBitmap(drawable: Drawable, widthPixels: Int, heightPixels: Int): Bitmap {
            val mutableBitmap = Bitmap.createBitmap(widthPixels, heightPixels, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(mutableBitmap)
            // Setting the bounds to the full target size makes the drawable scale to fill the
            // whole new bitmap.
            drawable.setBounds(0, 0, widthPixels, heightPixels)
            drawable.draw(canvas)

            return mutableBitmap
        }

        fun bitmapToBase64(bitmap: Bitmap, quality: Int = 65): String {
            val byteArrayOutputStream = ByteArrayOutputStream()
            // Quality runs from 0 to 100, with 65 as the default. JPEG has no alpha channel, so
            // transparency is lost.
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, byteArrayOutputStream)

            // Base64.DEFAULT inserts line breaks into long output, so the string is split into
            // several lines.
            return Base64.encodeToString(byteArrayOutputStream.toByteArray(), Base64.DEFAULT)
        }

        fun fileToBitmap(filePath: String): Bitmap {
            return BitmapFactory.decodeFile(filePath)
        }

    }
}
