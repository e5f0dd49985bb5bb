package com.solvivan.org.mm.activities

import android.app.ActionBar
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity

abstract class BaseActivity : AppCompatActivity() {

    /**
     * Subclasses return the layout resource id that onCreate inflates.
     */
    protected abstract fun setContentView(): Int

    protected abstract fun setTitle(): CharSequence?

    protected abstract fun setBackPressEnabled(): Boolean

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(this.setContentView())
        // Uses the support action bar; when none exists, the title and up settings are skipped.
        supportActionBar?.let {
            it.title = this.setTitle()
            it.setDisplayHomeAsUpEnabled(this.setBackPressEnabled())
        }
    }
}
