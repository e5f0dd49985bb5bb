/*
 * Signs a user in and sends them to the screen for their role. On start it reads the saved
 * username and password from the rememberLogin preferences. If either is non-empty it opens
 * MainActivity at once. Otherwise it sets up the password eye toggle, the keyboard action and the
 * login and forgot-password buttons. A login press checks both fields, shows a progress dialog and
 * asks UserInfoViewModel for the user's info. The observer then writes the returned details into
 * several SharedPreferences files, greets the user by role and opens that role's screen.
 */
package com.solvivan.org.mm.activities

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import cc.cloudist.acplibrary.ACProgressFlower

import com.solvivan.org.mm.MainActivity
import com.solvivan.org.mm.R
import com.solvivan.org.mm.utils.observeAnswer
import com.solvivan.org.mm.utils.passwordHash
import com.solvivan.org.mm.utils.showToast
import com.solvivan.org.mm.viewmodels.UserInfoViewModel

import kotlinx.android.synthetic.main.activity_login.*

import me.leolin.shortcutbadger.ShortcutBadger

class LoginActivity : AppCompatActivity() {

    /**
     * True while the password field shows plain text; the eye icon's click listener flips it.
     */
    internal var isVisible = false
    /**
     * Loaded from the PREFS key user each time loggingIn runs.
     */
    internal var userRole: String? = null
    private var viewModel: UserInfoViewModel? = null
    /**
     * These fields are copied from the returned user info and then written to PREFS under token,
     * userRole, userID, batchCode, batchID, email and fullname.
     */
    private var accessToken = ""
    private var userID = ""
    private var role = ""
    private var batchCode = ""
    private var batchID = ""
    private var email = ""
    private var fullname = ""
    /**
     * The raw texts of the two fields, captured at each login press and read again later inside
     * the observer callback.
     */
    private var userNameInput: String? = null
    private var passwordInput: String? = null
    /**
     * Assigned only inside the login observer, so reading it before a successful login throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var rememberLoginPreferences: SharedPreferences

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)
        //get the saved user ID and password from the device's SharePreferences
        val rememberPref = getSharedPreferences("rememberLogin", Context.MODE_PRIVATE)
        // Both keys default to an empty string, so a fresh install takes the login-form branch;
        // the saved branch opens MainActivity without looking at the role.
        val usernameRemember = rememberPref.getString("user_id", "")
        val passwordRemember = rememberPref.getString("user_password", "")

        //show the login screen only when no username and password are saved
        if (usernameRemember == "" && passwordRemember == "") {
            // Sets the launcher icon badge count to 3, only on the login-form path, so a returning
            // user with saved credentials skips this call.
            ShortcutBadger.applyCount(this, 3)

            // Each tap swaps between plain text and masked dots; setting the selection afterwards
            // keeps the cursor after the last character.
            imgVisibilityLogin.setOnClickListener {
                if (!isVisible) {
                    isVisible = true
                    imgVisibilityLogin.isSelected = true
                    EtPasswordLogin.transformationMethod =
                        HideReturnsTransformationMethod.getInstance()
                    EtPasswordLogin.setSelection(EtPasswordLogin.text.length)
                } else {
                    isVisible = false
                    imgVisibilityLogin.isSelected = false
                    EtPasswordLogin.transformationMethod =
                        PasswordTransformationMethod.getInstance()
                    EtPasswordLogin.setSelection(EtPasswordLogin.text.length)
                }
            }
            // On the two matching action codes it hides the soft keyboard and returns true to
            // consume the event; any other action returns false so default handling runs.
            EtPasswordLogin.setOnEditorActionListener { v, actionId, _ ->
                if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_FLAG_NO_ENTER_ACTION) {
                    val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    imm.hideSoftInputFromWindow(v.windowToken, 0)
                    return@setOnEditorActionListener true
                } else false
            }
            btnLogin.setOnClickListener {
                loggingIn()
            }
            btnForgotPassword.setOnClickListener {
                startActivity(Intent(this, ForgetPasswordActivity::class.java))
            }
        } else {
            //saved login found, go straight to the main screen
            startActivity(Intent(this, MainActivity::class.java))
            // Finishing removes this activity, so Back from MainActivity does not return to the
            // login form.
            finish()
        }
    }

    /**
     * The when block marks only the first empty field: with both fields empty, only the username
     * gets an error. The request goes out only when both texts are non-empty.
     */
    private fun loggingIn() {
        val sharePref = this.getSharedPreferences("PREFS", Context.MODE_PRIVATE)
        userRole = sharePref.getString("user", "")
        userNameInput = EtUserNameLogin.text.toString()
        passwordInput = EtPasswordLogin.text.toString()
        when {
            EtUserNameLogin.text.isEmpty() -> EtUserNameLogin.error = "Please enter user name"
            EtPasswordLogin.text.isEmpty() -> EtPasswordLogin.error =
                "Please enter password"
        }
        if (!userNameInput.isNullOrEmpty()) {
            if (!passwordInput.isNullOrEmpty()) {
                //show progressBar
                val dialog = ACProgressFlower.Builder(this)
                    .direction(100)
                    .themeColor(Color.WHITE)
                    .text("Loading Please Wait...")
                    .textSize(20)
                    .textColor(Color.WHITE)
                    .fadeColor(Color.DKGRAY).build()
                dialog.show()
                //dismiss the progressBar
                Handler().postDelayed(
                    {
                        // The dismiss runs 2000 ms after show whether or not the answer has
                        // arrived; the isFinishing check skips it once the activity has been
                        // finished, for example by the role switch below.
                        if (!this.isFinishing) {
                            dialog.dismiss()
                        }
                    },
                    2000
                )
                // get user info first time in here
                viewModel =
                    ViewModelProviders.of(this).get(UserInfoViewModel::class.java)
                // ViewModelProviders gives back the same UserInfoViewModel for this activity on
                // repeated presses; the observer below reads the answer from its userInfo.
                viewModel!!.getUserInfo(userNameInput!!, passwordInput!!, this)
                // A null info leaves the form as it is, with nothing saved and no navigation.
                viewModel!!.userInfo.observeAnswer(this, Observer { info ->
                    if (info != null) {
                        accessToken = info.access_token
                        userID = info.userID
                        role = info.role
                        email = info.email
                        batchID = info.batchID
                        batchCode = info.batchCode
                        fullname = info.fullName
                        //save the login details inside device
                        val email = info.email
                        // The email goes under mymail in Email, and pw gets the value passwordHash
                        // builds from the user ID and the typed password.
                        val sharedPreferences = this.getSharedPreferences("Email", MODE_PRIVATE)
                        val myEdit = sharedPreferences.edit()
                        myEdit.putString("mymail", email)
                        myEdit.apply()
                        val m = this.getSharedPreferences("pw", MODE_PRIVATE)
                        val ed = m.edit()
                        ed.putString("password", passwordHash(info.userID, passwordInput!!))
                        ed.apply()

                        rememberLoginPreferences =
                            this.getSharedPreferences(
                                "rememberLogin",
                                Context.MODE_PRIVATE
                            )
                        val rememberLoginEditor = rememberLoginPreferences.edit()
                        // These two keys are what onCreate checks on the next launch; once both
                        // are set, the form is skipped.
                        rememberLoginEditor.putString("user_id", userNameInput)
                        rememberLoginEditor.putString("user_password", passwordHash(info.userID, passwordInput!!))
                        rememberLoginEditor.apply()
                        // sharePref is the PREFS handle fetched at the start of loggingIn.
                        val editText = sharePref.edit()
                        editText.putString("token", accessToken)
                        editText.putString("userRole", role)
                        editText.putString("userID", userID)
                        editText.putString("batchCode", batchCode)
                        editText.putString("batchID", batchID)
                        editText.putString("email", email)
                        editText.putString("fullname", fullname)
                        editText.apply()
                        //greet the user according to the role
                        when (role) {
                            "Assessors" -> showToast(this, "Hello Assessor")
                            "ProgramManager" -> showToast(this, "Hello Program Manager")
                            "Admin" -> showToast(this, "Hello Admin")
                            "SuperAdmin" -> showToast(this, "Hello Super Admin")
                            "StudentOfficer" -> showToast(this, "Hello Student Officer")
                            "Parents" -> showToast(this, "Hello Parent")
                            "Lectures" -> showToast(this, "Hello Lecturer")
                            "InternalVerifier" -> showToast(this, "Hello Internal Verifier")
                            "Students" -> showToast(this, "Hello Student")
                            "Alumni" -> showToast(this, "Hello Alumni")
                        }
                        // Every listed role except Parents and Lectures opens MainActivity. A role
                        // not in the list gets neither a toast nor navigation, and the login
                        // screen stays open.
                        when (role) {
                            "Assessors" -> {
                                startActivity(Intent(this, MainActivity::class.java))
                                finish()
                            }
                            "ProgramManager" -> {
                                startActivity(Intent(this, MainActivity::class.java))
                                finish()
                            }
                            "Admin" -> {
                                startActivity(Intent(this, MainActivity::class.java))
                                finish()
                            }
                            "SuperAdmin" -> {
                                startActivity(Intent(this, MainActivity::class.java))
                                finish()
                            }
                            "StudentOfficer" -> {
                                startActivity(Intent(this, MainActivity::class.java))
                                finish()
                            }
                            "Parents" -> {
                                // Parents open ParentStudentListActivity through its getIntent
                                // helper.
                                startActivity(ParentStudentListActivity.getIntent(this))
                                finish()
                            }
                            "Lectures" -> {
                                val preferences =
                                    getSharedPreferences("PREFS", Context.MODE_PRIVATE)
                                val editor = preferences.edit()
                                // Before the lecturer course list opens, PREFS gets AssCourseID
                                // reset to 0 and courseNameForAssessor reset to empty.
                                editor.putInt("AssCourseID", 0)
                                editor.putString("courseNameForAssessor", "")
                                editor.apply()
                                startActivity(Intent(this, LecturerCourseListActivity::class.java))
                                finish()
                            }
                            "InternalVerifier" -> {
                                startActivity(Intent(this, MainActivity::class.java))
                                finish()
                            }
                            "Students" -> {
                                startActivity(Intent(this, MainActivity::class.java))
                                finish()
                            }
                            "Alumni" -> {
                                startActivity(Intent(this, MainActivity::class.java))
                                finish()
                            }
                        }
                    }
                })
            }
        }
    }

    override fun onBackPressed() {
        // Back moves the whole task to the background rather than finishing this activity.
        moveTaskToBack(true)
    }
}
