/*
 * Shows the password-confirmed layout and nothing else; it holds no state and reads no intent
 * extras.
 */
package com.solvivan.org.mm.activities

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.solvivan.org.mm.R

class PasswordConfirmedActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_password_confirmed)


    }
}
