/*
 * Creates timestamped picture files and writes base64-decoded image data into them.
 * savePictureFile calls createImageFile with external set to false, so saved pictures go to the
 * app's own Pictures directory. It returns the file's absolute path, or an empty string when the
 * input is null or any step throws.
 */
package com.melladex.resourcemodule.utils

import android.annotation.SuppressLint
import android.content.Context
import android.os.Environment
import android.util.Base64
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date

class FileUtils {
    companion object {
        @SuppressLint("SimpleDateFormat")
        @Throws(IOException::class)
        fun createImageFile(context: Context, prefix:String = "JPEG", suffix:String = ".jpg", external:Boolean = true): File {
            val timeStamp = SimpleDateFormat("yyyyMMdd_HHmmss").format(Date())
            // True picks the shared public Pictures directory; false picks the app-specific one,
            // where the !! throws if that directory is unavailable.
            val storageDir = if(external)
                Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_PICTURES
                )
            else
                context.getExternalFilesDir(Environment.DIRECTORY_PICTURES)!!
            if(!storageDir.exists())
                storageDir.mkdirs()
            // The name is the prefix, a space, an underscore, the second-resolution timestamp and
            // another underscore; createTempFile adds unique digits before the suffix, so two
            // calls in the same second still get distinct files.
            return File.createTempFile(
                "$prefix _${timeStamp}_",
                suffix,
                storageDir
            )
        }

        fun savePictureFile(context: Context, base64ImageData: String?):String{
            if(base64ImageData == null)
                return ""
            return try {
                val file = createImageFile(context, external = false)
                val fos = FileOutputStream(file)
                fos.write(
                    Base64.decode(
                        base64ImageData,
                        Base64.DEFAULT
                    )
                )
                fos.flush()
                fos.close()
                file.absolutePath
            } catch (e: Exception) {
                println("Error saving picture ${e.message}")
                ""
            }
        }
    }

}
