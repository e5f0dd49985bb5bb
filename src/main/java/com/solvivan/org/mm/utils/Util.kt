package com.solvivan.org.mm.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.ConnectivityManager
import android.os.Environment
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.webkit.URLUtil
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatSpinner
import androidx.appcompat.widget.ListPopupWindow
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import com.solvivan.org.mm.R
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.lang.reflect.Field
import java.net.URL
import java.net.URLConnection
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import javax.crypto.SecretKeyFactory
import javax.crypto.spec.PBEKeySpec

fun getFileName(url: String): String {
    return URLUtil.guessFileName(url, null, null)
}

fun getFileExtension(url: String): String {
    val extensionArray = url.substringAfterLast("/").split(".")
    return extensionArray.last()
}

fun getFileIcon(url: String): Int {
    return when {
        url.contains("docx") || url.contains("doc") -> R.drawable.ic_world
        url.contains("ppt") -> R.drawable.ic_ppt
        url.contains("xlsx") || url.contains("xls") -> R.drawable.ic_excel
        url.contains("pdf") -> R.drawable.ic_pdf
        else -> R.drawable.ic_submission_black
    }
}

/**
 * A salted one-way hash of the password (PBKDF2), which is what the device keeps in place of the
 * password: a typed password is checked by hashing it with the same salt.
 */
fun passwordHash(salt: String, password: String): String =
    SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1")
        .generateSecret(PBEKeySpec(password.toCharArray(), salt.toByteArray(), 10000, 256))
        .encoded.joinToString("") { "%02x".format(it) }

fun showToast(context: Context, message: String) {
    val layout: View = LayoutInflater.from(context).inflate(R.layout.custom_toast_layout, null)

    val toastMessage = layout.findViewById(R.id.tvMessage) as TextView
    toastMessage.text = message

    with(Toast(context)) {
        duration = Toast.LENGTH_SHORT
        view = layout
        show()
    }
}

/**
 * Observes the answer to the request just sent, in place of the observer an earlier click added.
 * The earlier answer, which LiveData hands a new observer at once, is skipped.
 */
fun <T> LiveData<T>.observeAnswer(owner: LifecycleOwner, observer: Observer<T>) {
    removeObservers(owner)
    val earlier = value
    observe(owner, Observer { if (it !== earlier) observer.onChanged(it) })
}

fun showAlertDialog(context: Context, message: String) {
    val dialogBuilder = AlertDialog.Builder(context)
    val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
    val dialogView: View = inflater.inflate(R.layout.error_dialog, null)
    val errorMessage = dialogView.findViewById<TextView>(R.id.tv_error_status)
    errorMessage.text = message
    dialogBuilder.setView(dialogView)
    val alertDialog: AlertDialog = dialogBuilder.create()
    val dialogButton = dialogView.findViewById<LinearLayout>(R.id.ok_layout)

    dialogButton.setOnClickListener {
        alertDialog.dismiss()
    }

    alertDialog.window?.attributes?.windowAnimations = R.style.MyDialogAnimation //style id

    alertDialog.show()
    val lp = WindowManager.LayoutParams()
    lp.copyFrom(alertDialog.window?.attributes)
    lp.width = 600
    lp.height = 350
    alertDialog.window?.setBackgroundDrawableResource(R.color.transparent)
    alertDialog.window?.attributes = lp
}

fun spinnerHeight(spinner: AppCompatSpinner) {
    try {
        val popup: Field = AppCompatSpinner::class.java.getDeclaredField("mPopup")
        popup.isAccessible = true

        // Get private mPopup member variable and try cast to ListPopupWindow
        val popupWindow = popup.get(spinner) as ListPopupWindow

        // Set popupWindow height to 700px
        popupWindow.height = 700
    } catch (e: NoClassDefFoundError) {
        // silently fail...
    } catch (e: ClassCastException) {
    } catch (e: NoSuchFieldException) {
    } catch (e: IllegalAccessException) {
    }
}

fun spinnerHeightForCallLog(spinner: AppCompatSpinner) {
    try {
        val popup: Field = AppCompatSpinner::class.java.getDeclaredField("mPopup")
        popup.isAccessible = true

        // Get private mPopup member variable and try cast to ListPopupWindow
        val popupWindow = popup.get(spinner) as ListPopupWindow

        // Set popupWindow height to 550px
        popupWindow.height = 550
    } catch (e: NoClassDefFoundError) {
        // silently fail...
    } catch (e: ClassCastException) {
    } catch (e: NoSuchFieldException) {
    } catch (e: IllegalAccessException) {
    }
}

@JvmName("spinnerHeightOf")
fun AppCompatSpinner.spinnerHeight() = spinnerHeight(this)

@JvmName("spinnerHeightForCallLogOf")
fun AppCompatSpinner.spinnerHeightForCallLog() = spinnerHeightForCallLog(this)

fun isNetworkConnected(context: Context): Boolean {
    val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

    return cm.activeNetworkInfo != null && cm.activeNetworkInfo.isConnected
}

fun convertUrlToBitmap(url: String) {
    try {

        val imgURL: URL = URL(url)

        // Open a connection to the URL with bitmap data
        val connection: URLConnection = imgURL.openConnection()

        // Get the input stream from submitted image
        val input: InputStream = connection.inputStream

        // Decode the stream to a bitmap; the result is not kept
        input.use { BitmapFactory.decodeStream(it) }

    } catch (e: IOException) {
        println(e)
    }

}

fun createDirectoryAndSaveImage(b: Bitmap, fileName: String) {

    val exStoragePath = Environment.getExternalStorageDirectory().absolutePath

    val storageDir = "$exStoragePath/${Environment.DIRECTORY_DCIM}/MIU"

    val success = File(storageDir).exists()

    if (!success) {
        File(storageDir).mkdirs()
    }

    val file = File(storageDir, fileName)

    if (file.exists())
        file.delete()
    try {
        val out = FileOutputStream(file)
        //Bitmap compress means store bitmap to output stream and saved the file to specific directory.
        b.compress(Bitmap.CompressFormat.JPEG, 100, out)
        out.flush()
        out.close()

    } catch (e: Exception) {
        e.printStackTrace()
    }

}

fun saveToShare(context: Context, bitmap: Bitmap) {

    try {
        val cachePath = File(context.cacheDir, "images")
        cachePath.mkdirs() // don't forget to make the directory
        val stream =
            FileOutputStream("$cachePath/image.png") // overwrites this image every time
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream)
        stream.close()
    } catch (e: FileNotFoundException) {
        e.printStackTrace()
    } catch (e: IOException) {
        e.printStackTrace()
    }
}

fun getImage(imageName: String, context: Context): Int {

    return context.resources.getIdentifier(imageName, "drawable", context.packageName)

}

fun millsecondToDate(milliSeconds: Long, dateFormat: String): String {
    // Create a DateFormatter object for displaying date in specified format.
    val formatter = SimpleDateFormat(dateFormat)
    // Create a calendar object that will convert the date and time value in milliseconds to date.
    val calendar: Calendar = Calendar.getInstance()
    calendar.timeInMillis = milliSeconds
    return formatter.format(calendar.time)
}

fun stringToCalendar(date: String): Calendar {

    val calendar = Calendar.getInstance()

    val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH)

    calendar.time = simpleDateFormat.parse(date)

    return calendar
}

fun milliToDate(millisecond: Long): String {

    val date = Date(millisecond)

    val format = SimpleDateFormat("yyyy-MM-dd")

    return format.format(date)

}

fun getToday(): String {

    val date = Date()

    val format = SimpleDateFormat("yyyy-MM-dd")

    return format.format(date)

}
