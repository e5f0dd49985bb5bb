/*
 * Lets a signed-in user view and edit their profile. The profile comes from ProfileViewModel, and
 * its fields fill the screen. The email, phone and picture views are then copied back into that
 * same EditProfile object before updateEditProfile is called. The Save listener is attached only
 * inside the profile observer, so Save does nothing until the first profile arrives. A new picture
 * comes from the camera or the gallery through startActivityForResult, with a runtime camera
 * permission request first, and lands in imgViewEditProfileStudent, which is what Save encodes.
 */
package com.solvivan.org.mm.activities

import android.Manifest
import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.provider.MediaStore
import android.util.Base64
import android.util.Patterns
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import cc.cloudist.acplibrary.ACProgressConstant
import cc.cloudist.acplibrary.ACProgressFlower

import com.bumptech.glide.Glide
import com.solvivan.org.mm.MainActivity
import com.solvivan.org.mm.R
import com.solvivan.org.mm.utils.observeAnswer
import com.solvivan.org.mm.utils.showToast
import com.solvivan.org.mm.viewmodels.ProfileViewModel
import com.solvivan.org.mm.vos.EditProfile
import com.solvivan.org.mm.vos.UpdateProfile

import kotlinx.android.synthetic.main.activity_edit_profile.*
import kotlinx.android.synthetic.main.choose_option_img_picker.view.*

import java.io.ByteArrayOutputStream
import java.text.SimpleDateFormat
import java.util.regex.Pattern

class EditProfileActivity : AppCompatActivity() {

    /**
     * Request code for the camera capture intent; onActivityResult compares against it to tell a
     * camera result from a gallery result.
     */
    private val CAMERA_REQUEST_CODE: Int = 1888
    private val RESULT_LOAD_IMAGE: Int = 100
    /**
     * Used only as the permission request code. Sharing the value 100 with RESULT_LOAD_IMAGE does
     * not clash, because onRequestPermissionsResult and onActivityResult receive their codes
     * separately.
     */
    private val CAMERA_RESULT_CODE: Int = 100
    lateinit var imageUri: Uri
    lateinit var editProfile: EditProfile
    lateinit var updateProfile: UpdateProfile
    lateinit var bitmap: Bitmap
    /**
     * Kept as a field so the delayed runnable in saveEditProfile can reach the dialog and dismiss
     * it.
     */
    var mdialog: ACProgressFlower? = null

    private lateinit var profileViewModel: ProfileViewModel
    private var userRole: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_edit_profile)
        setSupportActionBar(toolbar_EditProfileStudent)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        title = ""

        val prefs: SharedPreferences = this.getSharedPreferences("PREFS", Context.MODE_PRIVATE)
        // A missing key yields an empty string, which is not "Parents", so the birth date stays
        // visible.
        userRole = prefs.getString("userRole","")

        if(userRole.equals("Parents")){
            BirthDateEditProfileStudent.visibility = View.GONE
        }

        profileViewModel = ViewModelProviders.of(this).get(ProfileViewModel::class.java)
        // Starts the load; the result arrives through the editProfile LiveData observed below.
        profileViewModel.getEditProfile()
        profileViewModel.editProfile.observe(this, object : Observer<EditProfile> {
            @SuppressLint("SimpleDateFormat")
            override fun onChanged(profile: EditProfile) {
                // Each emission replaces the stored profile, refills every field and rebinds Save
                // to this new object.
                editProfile = profile

                if (editProfile.fileName.isNullOrEmpty()) {
                    imgViewEditProfileAdmin.setImageResource(R.drawable.default_profile)
                } else {
                    Glide.with(this@EditProfileActivity)
                        .load(editProfile.fileName)
                        .centerCrop()
                        .into(imgViewEditProfileAdmin)
                }

                // take the loaded picture, or the default one, as the editable profile picture
                if (imgViewEditProfileAdmin.drawable != null) {
                    bitmap = (imgViewEditProfileAdmin.drawable as BitmapDrawable).bitmap
                } else {
                    bitmap = BitmapFactory.decodeResource(resources, R.drawable.default_profile)
                }
                // This bitmap goes into the editable image view, so it is uploaded unless the user
                // picks a new one. The picture loads after this, so it replaces the bitmap once it
                // arrives.
                imgViewEditProfileStudent.setImageBitmap(bitmap)
                if (!editProfile.fileName.isNullOrEmpty()) {
                    Glide.with(this@EditProfileActivity)
                        .load(editProfile.fileName)
                        .placeholder(imgViewEditProfileStudent.drawable)
                        .into(imgViewEditProfileStudent)
                }

                //get name
                if (!editProfile.fullName.isNullOrEmpty()) {
                    NameEditProfileStudent.text = editProfile.fullName
                } else {
                    NameEditProfileStudent.text = "-"
                }

                //get address
                if (!editProfile.address.isNullOrEmpty()) {
                    AddressEditProfileStudent.text = editProfile.address
                } else {
                    AddressEditProfileStudent.text = "-"
                }

                //get DOB
                if (!editProfile.dob.isNullOrEmpty()) {
                    // For "1999-05-07T00:00:00", splitting on "-", "T" and ":" gives 1999, 05, 07,
                    // 00, 00, 00; only the first three parts are joined, giving "1999/05/07".
                    var birthDate = editProfile.dob.split("-","T",":")
                    val mydate1: String = birthDate[0]+"/"+birthDate[1]+"/"+birthDate[2]

                    val date1 = SimpleDateFormat("yyyy/MM/dd").parse(mydate1)
                    // Continuing the example, "1999/05/07" is shown as "7 May 1999".
                    val myDateString1: String = SimpleDateFormat("d MMM yyyy").format(date1)
                    BirthDateEditProfileStudent.text = myDateString1
                }else{
                    BirthDateEditProfileStudent.text = "-"
                }

                //get email
                if (editProfile.emailAccount.isNullOrEmpty()) {
                    // An empty email is shown as "-". That text fails isValidMail on Save, so the
                    // user has to type a real address.
                    MailEditProfileStudent.setText("-", TextView.BufferType.EDITABLE)
                } else {
                    MailEditProfileStudent.setText(editProfile.emailAccount, TextView.BufferType.EDITABLE)
                }

                //get phone no.
                if (editProfile.contactNumber.isNullOrEmpty()) {
                    // Likewise "-" has length 1, so isValidPhone rejects it until a number is
                    // entered.
                    PhoneNoEditProfileStudent.setText("-", TextView.BufferType.EDITABLE)
                } else {
                    PhoneNoEditProfileStudent.setText("${editProfile.contactNumber}", TextView.BufferType.EDITABLE)
                }

                // for save new profile
                saveEditProfile(editProfile)
            }
        })

        imgViewEditProfileStudent.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
               showDialog()
            }
        })
    }

    /**
     * Binds the Save button. On each click it encodes the shown picture, validates email and
     * phone, and sends the update. On success it opens MainActivity and closes this screen.
     */
    private fun saveEditProfile(editProfile: EditProfile) {
        btnSaveEditProfileStudent.setOnClickListener{
            mdialog = ACProgressFlower.Builder(this)
                .direction(ACProgressConstant.DIRECT_CLOCKWISE)
                .themeColor(Color.WHITE)
                .text("Loading Please Wait...")
                .textSize(20)
                .textColor(Color.WHITE)
                .fadeColor(Color.DKGRAY).build()
            mdialog!!.show()

            // The spinner closes after a fixed 2000 ms, whenever the update answers; the
            // isFinishing check skips the dismissal on a closing activity.
            Handler().postDelayed(Runnable {
                if (!this.isFinishing) {
                    if (mdialog != null) {
                        mdialog!!.dismiss()
                    }
                }
            }, 2000L)

            // Whatever picture is shown, old or newly picked, is re-encoded as a quality-100 JPEG
            // and then as Base64 text, so the image is sent on every save.
            var bitmap: Bitmap = (imgViewEditProfileStudent.drawable as BitmapDrawable).bitmap
            var baos: ByteArrayOutputStream = ByteArrayOutputStream()
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos)
            var imageBytes: ByteArray = baos.toByteArray()
            editProfile.Base64Image = Base64.encodeToString(imageBytes, Base64.DEFAULT)

            //email and phone validation
            if (!MailEditProfileStudent.text.toString().equals("") && !PhoneNoEditProfileStudent.text.toString().equals("")) {
                if (isValidMail(MailEditProfileStudent.text.toString()) && isValidPhone(PhoneNoEditProfileStudent.text.toString())) {
                    editProfile.emailAccount = MailEditProfileStudent.text.toString()
                    editProfile.contactNumber = PhoneNoEditProfileStudent.text.toString()
                    // fileName is overwritten with a fixed value; the picture itself travels in
                    // Base64Image.
                    editProfile.fileName = "http://portal.example:8447/ProfilePicture/StudentProfile/adminprofile_dual.jpg"

                    profileViewModel.updateEditProfile(editProfile)
                    profileViewModel.updateProfile.observeAnswer(this, object : Observer<UpdateProfile> {
                        override fun onChanged(profile: UpdateProfile) {
                            updateProfile = profile
                            // Only this exact message counts as success; any other text is shown
                            // to the user unchanged.
                            if (updateProfile.message.equals("Successfully Updated")) {
                                var intent = Intent(this@EditProfileActivity, MainActivity::class.java)
                                intent.putExtra("startFrag", "3");
                                startActivity(intent)
                                showToast(this@EditProfileActivity, "Your profile is successfully updated!")

                                //save current email account
                                val shareEmail = getSharedPreferences("Email", Context.MODE_PRIVATE).edit()
                                // Stores the address just saved under "mymail" in the "Email"
                                // preferences file.
                                shareEmail.putString("mymail", MailEditProfileStudent.text.toString())
                                shareEmail.apply()

                                // Closes this screen after MainActivity has been started.
                                onBackPressed()
                            } else {
                                showToast(this@EditProfileActivity, updateProfile.message)
                            }
                        }
                    })
                    // Leaves the listener so the toast below is reached only when a format check
                    // failed.
                    return@setOnClickListener
                }
                showToast(this, "Incorrect email address or phone number!")
            } else {
                if (MailEditProfileStudent.text.toString().equals("")) {
                    MailEditProfileStudent.setError("email address")
                }
                if (PhoneNoEditProfileStudent.text.toString().equals("")) {
                    PhoneNoEditProfileStudent.setError("contract number")
                }
            }
        }
    }

    /**
     * The toolbar's up arrow behaves like the back button.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    fun openCamera() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // When the permission is missing, capture waits for onRequestPermissionsResult, which
            // starts the same intent once the permission is granted.
            if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(arrayOf(Manifest.permission.CAMERA), CAMERA_RESULT_CODE)
            } else {
                startActivityForResult(Intent(MediaStore.ACTION_IMAGE_CAPTURE), CAMERA_REQUEST_CODE)
            }
        }
    }

    fun openGallery() {
        val galleryIntent = Intent(Intent.ACTION_PICK)
        galleryIntent.type = "image/*"
        startActivityForResult(galleryIntent, RESULT_LOAD_IMAGE)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == CAMERA_RESULT_CODE) {
            // An empty grant array means the request was cancelled, so it is handled as a denial.
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                showToast(this, "camera permission granted")
                startActivityForResult(Intent(MediaStore.ACTION_IMAGE_CAPTURE),CAMERA_REQUEST_CODE)
            } else {
                showToast(this, "camera permission denied")
            }
        }
    }

    private fun showDialog() {
        val builder = AlertDialog.Builder(this)
        // Inflated with no parent because the AlertDialog hosts the view.
        val view = LayoutInflater.from(this).inflate(R.layout.choose_option_img_picker, null)

        builder.setView(view)
        val dialog = builder.create()

        view.btnGallery.setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View?) {
                openGallery()
                // The picker is started before the dialog is dismissed; its result still comes
                // back to onActivityResult.
                dialog.dismiss()
            }
        })

        view.btnCamera.setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View?) {
                openCamera()
                dialog.dismiss()
            }
        })
        dialog.show()
    }

    /**
     * Puts the picked or captured picture into the editable image view, where Save reads it.
     * Cancelled pickers return a result other than RESULT_OK and change nothing.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK) {
            if (requestCode == CAMERA_REQUEST_CODE) {
                // ACTION_IMAGE_CAPTURE with no output URI returns a small thumbnail Bitmap in the
                // "data" extra.
                val imageBit = data!!.extras?.get("data")
                imgViewEditProfileStudent.setImageBitmap(imageBit as Bitmap)
            } else if (resultCode == RESULT_OK) {
                imageUri = data?.data!!
                var bitmap: Bitmap? =
                    contentResolver.openInputStream(imageUri)?.use { BitmapFactory.decodeStream(it) }
                imgViewEditProfileStudent.setImageBitmap(bitmap)
            }
        }
    }

    fun isValidMail(email: String?): Boolean {
        return Patterns.EMAIL_ADDRESS.matcher(email).matches()
    }

    fun isValidPhone(phone: String): Boolean {
        // The check rejects only strings made entirely of letters, then requires 7 to 13
        // characters. For example, "abc" gives false, "12345" gives false because its length is 5,
        // and "0912345678" gives true because its length is 10.
        return if (!Pattern.matches("[a-zA-Z]+", phone)) {
            phone.length > 6 && phone.length <= 13
        } else false
    }
}
