/*
 * Saves, loads and deletes bitmaps by file name inside the app's private image_dir directory,
 * which Context.getDir creates when it is missing. Each method resolves the directory itself, so
 * the methods share only the files on disk. Expected failures are logged and reported as a null or
 * false result rather than thrown.
 */
package com.solletix.core.library.util

import android.content.Context
import android.content.ContextWrapper
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class FileManager @Inject constructor(val context: Context) {
    companion object {
        const val IMAGE_DIR = "image_dir"
    }

    /**
     * Writes PNG data whatever extension the name carries, and PNG ignores the quality value 100.
     * Write failures are only logged. The returned value is the directory path, not the file path,
     * even when nothing was written.
     */
    fun saveImageToInternalStorage(bitmapImage: Bitmap, imageNameWithExtension: String): String {
        val cw = ContextWrapper(context)
        val directory = cw.getDir(IMAGE_DIR, Context.MODE_PRIVATE)

        val imageFile = File(directory, imageNameWithExtension)

        var fos: FileOutputStream? = null
        try {
            fos = FileOutputStream(imageFile)

            bitmapImage.compress(Bitmap.CompressFormat.PNG, 100, fos)
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            try {
                // Runs after a failed compress too; a failure to close is also only logged.
                fos?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }

        }

        return directory.absolutePath
    }

    /**
     * Returns null when the file is missing or BitmapFactory cannot decode it; use closes the
     * stream in both cases.
     */
    fun loadImageFromStorage(imageNameWithExtension: String): Bitmap? {
        var bitmap: Bitmap? = null
        try {
            val cw = ContextWrapper(context)
            val directory = cw.getDir(IMAGE_DIR, Context.MODE_PRIVATE)
            val imageFile = File(directory, imageNameWithExtension)

            bitmap = FileInputStream(imageFile).use { BitmapFactory.decodeStream(it) }
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
        }

        return bitmap
    }

    fun deleteImageFromStorage(imageNameWithExtension: String): Boolean {
        var result = false
        try {
            val cw = ContextWrapper(context)
            val directory = cw.getDir(IMAGE_DIR, Context.MODE_PRIVATE)

            val imageFile = File(directory, imageNameWithExtension)

            // Returns false when no such file exists, so deleting a missing image yields false
            // without throwing.
            result = imageFile.delete()
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
        }

        return result
    }
}
