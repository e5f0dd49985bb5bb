/*
 * Shows the files of one resource folder, whose name and id come in as intent extras, as a list
 * that can be sorted and searched. onCreate reads the extras and calls getFileList with an empty
 * sort key, and the arrow icon calls it again with "ascending" or "descending". getFileList asks
 * ResourceViewModel to load the folder and observes its resourceFile LiveData. Each result
 * replaces the loading view with either the list or an empty-state layout. Once a non-empty list
 * arrives, typing in the search box filters the adapter.
 */
package com.solvivan.org.mm.activities

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.MenuItem
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.solvivan.org.mm.R
import com.solvivan.org.mm.adapters.ResourceFileListViewAdapter
import com.solvivan.org.mm.viewmodels.ResourceViewModel
import com.solvivan.org.mm.vos.ResourceFile

class ModuleFileListActivity : AppCompatActivity() {

    private lateinit var resourceViewModel: ResourceViewModel
    lateinit var adapter: ResourceFileListViewAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_module_file_list)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar_ResourceFileList))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar
        title = ""

        val name = intent.extras?.getString("name")
        // The !! makes startup throw if the intent carries no extras bundle at all; if a bundle
        // exists but has no "id" key, getInt yields 0.
        val resourceID = intent.extras?.getInt("id")!!

        findViewById<TextView>(R.id.fileName).text = name

        getFileList(resourceID, "")

        //Sorting the resources:
        var isAscending = false
        // isAscending is captured by this lambda, so it keeps the toggle state between clicks;
        // since it starts false, the first click selects "ascending".
        findViewById<ImageView>(R.id.sortingArrowFileList).setOnClickListener {
            if (!isAscending) {
                isAscending = true
                findViewById<ImageView>(R.id.sortingArrowFileList).setImageResource(R.drawable.ic_ascending)
                getFileList(resourceID, "ascending")
            }
            else {
                findViewById<ImageView>(R.id.sortingArrowFileList).setImageResource(R.drawable.ic_descending)
                isAscending = false
                getFileList(resourceID, "descending")
            }
        }

        //Back Button:
        findViewById<ImageView>(R.id.returnButton).setOnClickListener {
            finish()
            onBackPressed()
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                // The toolbar's up arrow behaves like the system back button.
                onBackPressed()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    private fun getFileList(resourceID: Int, sorting: String) {
        // ViewModelProviders.of(this) returns the same ViewModel for this activity on every call,
        // so each sort change reloads into the same resourceFile LiveData.
        resourceViewModel = ViewModelProviders.of(this).get(ResourceViewModel::class.java)
        resourceViewModel.getMIUResourceFolderDetail(resourceID, sorting)
        resourceViewModel.resourceFile.observe(this, Observer<ArrayList<ResourceFile>> { resource ->
            if (resource != null){
                findViewById<LinearLayout>(R.id.layout_Loading).visibility = View.GONE
                findViewById<RecyclerView>(R.id.rvFilelist).visibility = View.VISIBLE
                // A null value changes nothing and leaves the loading view showing, while an empty
                // list hides the list and shows the no-data layout.
                if (resource.isNotEmpty()){
                    // The count is wrapped in parentheses, so three files display "(3)".
                    findViewById<TextView>(R.id.tvfileCount).text = "("+resource.size+")"
                    // A new adapter replaces the old one on each emission, and the search listener
                    // reads this field, so it always filters the current adapter.
                    adapter = ResourceFileListViewAdapter(resource)
                    findViewById<RecyclerView>(R.id.rvFilelist).layoutManager = LinearLayoutManager(this)
                    findViewById<RecyclerView>(R.id.rvFilelist).adapter = adapter
                    setTextChangedListener()
                }
                else {
                    findViewById<RecyclerView>(R.id.rvFilelist).visibility = View.GONE
                    findViewById<RelativeLayout>(R.id.layout_no_data).visibility = View.VISIBLE
                }
            }
        })
    }

    private fun setTextChangedListener() {
        findViewById<EditText>(R.id.EtSearchMIUResources).addTextChangedListener(object :
            TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) { }
            override fun afterTextChanged(s: Editable) { }
            override fun onTextChanged(cs: CharSequence, start: Int, before: Int, count: Int) {
                // Every change passes the whole query text, not just the typed character, to
                // adapter.filter, and then the adapter is reattached to the list.
                adapter.filter(cs.toString())
                findViewById<RecyclerView>(R.id.rvFilelist).adapter = adapter }
        })
}
}
