package com.melladex.resourcemodule.utils

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import android.util.Base64
import java.io.ByteArrayOutputStream

class ImageUtils {

    companion object {

        /**
         * Formato para las imágenes.
         */
        const val IMAGE_TYPE = "image/jpeg"

        /**
         * Método que convierte un base64 a un objeto bitmap.
         *
         * @param base64String base64 obtenido desde la api.
         *
         * @return objeto bitmap.
         */
        fun base64ToBitmap(base64String: String): Bitmap {
            // Base64.DEFAULT accepts line breaks like those written by bitmapToBase64.
            val imageBytes = Base64.decode(base64String, Base64.DEFAULT)
            // BitmapFactory returns null when the bytes do not form a decodable image.
            return BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.size)
        }

        /**
         * Método que convierte un drawable en un bitmap.
         *
         * @param drawable recurso drawble.
         *
         * @return objeto bitmap.
         */
        fun convertToBitmap(drawable: Drawable, widthPixels: Int, heightPixels: Int): Bitmap {
            // The size comes from the arguments, not the drawable's intrinsic size. Both must be
            // positive or createBitmap throws.
            val bitmap = Bitmap.createBitmap(widthPixels, heightPixels, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(bitmap)
            // The bounds match the bitmap so the drawable is scaled to fill it.
            drawable.setBounds(0, 0, widthPixels, heightPixels)
            drawable.draw(canvas)
            return bitmap
        }

        /**
         * Método que convierte un bitmap a un string en formato base64.
         *
         * @param bitmap objeto bitmap.
         * @param quality calidad de imagen para la conversión.
         *
         * @return string en formato base64.
         */
        fun bitmapToBase64(bitmap: Bitmap, quality: Int = 65): String{
            val byteArrayOutputStream = ByteArrayOutputStream()
            // JPEG has no alpha channel. Quality runs from 0 to 100.
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, byteArrayOutputStream)
            // DEFAULT adds line breaks to the output.
            return Base64.encodeToString(byteArrayOutputStream.toByteArray(), Base64.DEFAULT)
        }

        /**
         * Método que transforma una ruta de archivo a objeto bitmap.
         *
         * @param filePath ruta del archivo.
         *
         * @return objeto bitmap.
         */
        fun fileToBitmap(filePath: String): Bitmap {
            // Returns null if the file is missing or cannot be decoded.
            return BitmapFactory.decodeFile(filePath)
        }
    }
}
