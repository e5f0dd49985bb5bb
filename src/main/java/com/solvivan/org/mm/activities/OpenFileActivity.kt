/*
 * Displays a remote file by loading an HTML iframe that points the Google Docs viewer at the URL
 * from the "path" extra. The "name" extra becomes the toolbar title.
 */
package com.solvivan.org.mm.activities

import android.net.Uri
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.solvivan.org.mm.R
import kotlinx.android.synthetic.main.activity_open_file.*

class OpenFileActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_open_file)

        val name = intent?.getStringExtra("name")
        val url = intent.getStringExtra("path")
        toolbar_text.text = name
        // The URL is percent-encoded so that its own "&" and "?" characters stay inside the
        // viewer's url parameter and do not split the outer query.
        val encodedUrl = Uri.encode(url)
        val filePath = "<iframe src='https://docs.google.com/gview?embedded=true&url=$encodedUrl' width='100%' height='100%' style='border: none;'></iframe>"
        webViewOpenFile.settings.javaScriptEnabled = true
        webViewOpenFile.settings.allowFileAccess = true
        webViewOpenFile.loadData(filePath, "text/html", "UTF-8")
        toolbar_text.text = intent.extras?.getString("name")



        toolbarFileView.setNavigationIcon(R.drawable.ic_arrow_back)
        toolbarFileView.setNavigationOnClickListener {
            finish()
            onBackPressed()
        }

    }

}
