/*
 * Turns a picked or captured photo into a profile image, saves it as a JPEG in app-private storage
 * and publishes it to observers. processData takes the Intent and follows one of two paths. An
 * inline bitmap is cropped to a square, while a content Uri is decoded at reduced size and then
 * turned upright from its EXIF orientation. The encoded bytes go to PROFILE_IMAGE_FILE_NAME and
 * the drawable goes to croppedProfileImage. getProfileImage replays the file on disk first, then
 * any later results from processData.
 */
package com.solletix.core.library.util

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.graphics.drawable.BitmapDrawable
import android.media.ExifInterface
import android.net.Uri
import android.os.Build
import com.solletix.core.util.Optional
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.PublishSubject
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.IOException
import java.io.InputStream
import javax.inject.Inject
import javax.inject.Singleton
import kotlin.math.roundToLong

@Singleton
class ProfileImageManager @Inject constructor(
        val context: Context
) {

    /**
     * Being a PublishSubject, it only reaches subscribers present at the time of onNext. Earlier
     * images are served from the file by storedImage.
     */
    private val croppedProfileImage: PublishSubject<Optional<BitmapDrawable>> = PublishSubject.create()

    fun processData(data: Intent?) {

        data?.let {
            val selectedImageBitmap: Bitmap?
            if (it.action == "inline-data") {
                selectedImageBitmap = cropToSquare(data.extras?.get("data") as Bitmap)
            } else {
                // With no Uri this returns from processData itself, so nothing is saved or
                // emitted.
                val selectedImage: Uri = data.data ?: return
                selectedImageBitmap = handleSamplingAndRotationBitmap(context, selectedImage)
            }

            val bytes = ByteArrayOutputStream()
            selectedImageBitmap?.compress(Bitmap.CompressFormat.JPEG, 100, bytes)

            // A failed decode leaves the stored file untouched, but a drawable is still emitted
            // below.
            if (selectedImageBitmap != null) saveImage(bytes)

            val drawable = BitmapDrawable(context.resources, selectedImageBitmap)
            croppedProfileImage.onNext(Optional.ofNullable(drawable))
        }
    }

    /**
     * Keeps the centred square of the shorter side. For example, 400x300 starts at x = 200 - 150 =
     * 50 and yields 300x300, while 300x400 starts at y = 50.
     */
    private fun cropToSquare(photoTaken: Bitmap): Bitmap {

        val squareBitmap: Bitmap = if (photoTaken.width >= photoTaken.height) {
            Bitmap.createBitmap(photoTaken, photoTaken.width / 2 - photoTaken.height / 2, 0, photoTaken.height, photoTaken.height)
        } else {
            Bitmap.createBitmap(photoTaken, 0, photoTaken.height / 2 - photoTaken.width / 2, photoTaken.width, photoTaken.width)
        }

        return Bitmap.createScaledBitmap(squareBitmap, squareBitmap.width, squareBitmap.height, false)
    }

    /**
     * Opens the Uri three times: once to read the bounds, once to decode at inSampleSize, and once
     * more inside rotateImageIfRequired to read EXIF. The Uri must therefore be readable more than
     * once.
     */
    @SuppressLint("Recycle")
    @Throws(IOException::class)
    fun handleSamplingAndRotationBitmap(context: Context, selectedImage: Uri): Bitmap? {
        // First decode with inJustDecodeBounds=true to check dimensions
        val options = BitmapFactory.Options()
        options.inJustDecodeBounds = true
        var imageStream: InputStream? = context.contentResolver.openInputStream(selectedImage)
        BitmapFactory.decodeStream(imageStream, null, options)
        imageStream!!.close()

        // Calculate inSampleSize
        options.inSampleSize = calculateInSampleSize(options, 500, 500)

        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false
        imageStream = context.contentResolver.openInputStream(selectedImage)
        val img = imageStream?.use { BitmapFactory.decodeStream(it, null, options) }
        return img?.let { rotateImageIfRequired(context, it, selectedImage) }
    }

    @SuppressLint("NewApi")
    @Throws(IOException::class)
    private fun rotateImageIfRequired(context: Context, img: Bitmap, selectedImage: Uri): Bitmap? {
        val stream: InputStream? = context.contentResolver.openInputStream(selectedImage)
        val path = selectedImage.path

        if (stream != null && path != null) {
            // ExifInterface(InputStream) is only used above API 23; older versions read EXIF
            // from a temporary copy of the stream.
            val ei: ExifInterface = stream.use {
                if (Build.VERSION.SDK_INT > 23) {
                    ExifInterface(it)
                } else {
                    // The temporary file lives in cacheDir and is deleted in finally, whether or
                    // not ExifInterface succeeds.
                    val copy = File.createTempFile("exif", null, context.cacheDir)
                    try {
                        copy.outputStream().use { out -> it.copyTo(out) }
                        ExifInterface(copy.absolutePath)
                    } finally {
                        copy.delete()
                    }
                }
            }

            // Orientations not listed here, including the flipped ones, return the bitmap as
            // decoded.
            return when (ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                ExifInterface.ORIENTATION_ROTATE_90 -> rotateImage(img, 90)
                ExifInterface.ORIENTATION_ROTATE_180 -> rotateImage(img, 180)
                ExifInterface.ORIENTATION_ROTATE_270 -> rotateImage(img, 270)
                else -> img
            }
        }

        stream?.close()
        return null
    }

    /**
     * Trace for 4000x3000 at 500x500: the ratios are 8 and 6, so the result is 6, and
     * 12,000,000/36 = 333,333 stays under the 500,000 cap. For an 8000x600 panorama the ratios are
     * 16 and 1. The loop then raises 1 to 4, the first value where 4,800,000/16 = 300,000 fits the
     * cap.
     */
    private fun calculateInSampleSize(options: BitmapFactory.Options, reqWidth: Int, reqHeight: Int): Int {
        // Raw height and width of image
        val height = options.outHeight
        val width = options.outWidth
        var inSampleSize = 1L

        if (height > reqHeight || width > reqWidth) {

            // Calculate ratios of height and width to requested height and width
            val heightRatio = Math.max(1L, (height / reqHeight).toDouble().roundToLong())
            val widthRatio = Math.max(1L, (width / reqWidth).toDouble().roundToLong())

            // Choose the smallest ratio as inSampleSize value, this will guarantee
            // a final image with both dimensions larger than or equal to the
            // requested height and width.
            inSampleSize = if (heightRatio < widthRatio) heightRatio else widthRatio

            // This offers some additional logic in case the image has a strange
            // aspect ratio. For example, a panorama may have a much larger
            // width than height. In these cases the total pixels might still
            // end up being too large to fit into the memory allocated for this app.
            val totalPixels = width * height
            val totalReqPixelsCap = reqWidth * reqHeight * 2

            while (totalPixels / (inSampleSize * inSampleSize) > totalReqPixelsCap) {
                inSampleSize++
            }
        }

        return inSampleSize.toInt()
    }

    /**
     * The input is recycled, so callers must use only the returned bitmap.
     */
    private fun rotateImage(img: Bitmap, degree: Int): Bitmap {
        val matrix = Matrix()
        matrix.postRotate(degree.toFloat())
        val rotatedImg = Bitmap.createBitmap(img, 0, 0, img.width, img.height, matrix, true)
        img.recycle()
        return rotatedImg
    }

    private fun saveImage(bytes: ByteArrayOutputStream) {
        // MODE_PRIVATE replaces any earlier profile image in filesDir, which is the directory
        // storedImage reads from.
        context.openFileOutput(PROFILE_IMAGE_FILE_NAME, Context.MODE_PRIVATE).use {
            it.write(bytes.toByteArray())
        }
    }

    fun deleteProfileImage() {
        context.deleteFile(PROFILE_IMAGE_FILE_NAME)
    }

    /**
     * The file is decoded when this is called, not on subscription. BitmapFactory returns null if
     * the file is missing or undecodable.
     */
    private fun storedImage(): Observable<Optional<BitmapDrawable>> {

        val file = File(context.filesDir, PROFILE_IMAGE_FILE_NAME)
        val options = BitmapFactory.Options()
        val bitmap = BitmapFactory.decodeFile(file.absolutePath, options)
        return Observable.just(Optional.ofNullable(BitmapDrawable(context.resources, bitmap)))
    }

    /**
     * Each call decodes the stored file again and emits it before any value pushed by processData.
     */
    fun getProfileImage(): Observable<Optional<BitmapDrawable>> {

        return croppedProfileImage.startWith(storedImage())
    }

    companion object {
        const val PROFILE_IMAGE_FILE_NAME = "profile_picture.jpg"
    }


}
