/*
 * Shows a searchable, sortable list of resources fetched through ResourceViewModel, along with a
 * horizontal row of keywords that query the list again. onCreate checks connectivity, starts the
 * keyword and file requests, and sets up the sort toggle and search button. Each file result
 * rebuilds SearchFileResultAdapter. The first non-empty result also attaches the search-box
 * watcher, which filters whichever adapter is current on every keystroke. Sort taps and keyword
 * taps both go back through getFileList, which asks the view model again and observes its
 * MIUResource answer.
 */
package com.solvivan.org.mm.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.MenuItem
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.solvivan.org.mm.R
import com.solvivan.org.mm.adapters.KeyWordsListAdapter
import com.solvivan.org.mm.adapters.SearchFileResultAdapter
import com.solvivan.org.mm.utils.isNetworkConnected
import com.solvivan.org.mm.utils.observeAnswer
import com.solvivan.org.mm.viewmodels.ResourceViewModel
import com.solvivan.org.mm.vos.ResourceSuperAdmin

class MIUResourcesActivity : AppCompatActivity() {

    /**
     * Replaced on every non-empty result and read by the text watcher at each keystroke, so
     * filtering applies to the newest list. Whether it is initialized decides if the watcher still
     * needs attaching.
     */
    lateinit var adapter: SearchFileResultAdapter

    private lateinit var resourceViewModel: ResourceViewModel
    /**
     * Latest keyword list from the view model; it stays empty until the first keyword update
     * arrives.
     */
    var keywordList: List<String> = emptyList()

    companion object {
        fun getIntent(context: Context): Intent {
            return Intent(context, MIUResourcesActivity::class.java)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_miuresources)
        setSupportActionBar(findViewById(R.id.toolbar_MIUResources))
        val actionBar = supportActionBar
        actionBar?.setDisplayHomeAsUpEnabled(true)
        // Clears the title so no activity label shows in the toolbar.
        title = ""

        // When offline, only the connection message is made visible here, but the requests below
        // still run.
        if (!isNetworkConnected(this)) {
            findViewById<FrameLayout>(R.id.search_layoutMIUResource).visibility = View.GONE
            findViewById<RelativeLayout>(R.id.sortingLayout_MIUResource).visibility = View.GONE
            findViewById<RecyclerView>(R.id.rvMIUResourceList).visibility = View.GONE
            findViewById<LinearLayout>(R.id.layout_connection).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.layout_Loading).visibility = View.GONE

        }
        resourceViewModel = ViewModelProviders.of(this).get(ResourceViewModel::class.java)
        resourceViewModel.getMIUResourceKeyword()
        resourceViewModel.keyword.observe(this, object : Observer<List<String>> {
            override fun onChanged(list: List<String>?) {
                keywordList = list!!
                setKeyWordToRecycler(keywordList)
            }
        })
        // Initial load with empty sorting and name.
        getFileList("", "")


        // Local flag captured by the click listener. It starts false, so the first tap sorts
        // ascending, the second descending, and later taps keep alternating.
        var mSorting = false
        findViewById<ImageView>(R.id.SortingMIUResource).setOnClickListener {
            if (!mSorting) {
                mSorting = true

                findViewById<ImageView>(R.id.SortingMIUResource).setImageResource(R.drawable.ic_ascending)

                getFileList("ascending", "")
            } else {
                mSorting = false
                findViewById<ImageView>(R.id.SortingMIUResource).setImageResource(R.drawable.ic_descending)
                getFileList("descending", "")
            }
        }


        findViewById<ImageView>(R.id.btnImgSearch).setOnClickListener {
            findViewById<EditText>(R.id.EtSearchMIUResources).requestFocus()
        }
    }

    private fun setKeyWordToRecycler(keyWordList: List<String>) {
        var keywordAdapter = KeyWordsListAdapter(this, keyWordList, itemClicked = {
            keywordClicked(it)
        })
        findViewById<RecyclerView>(R.id.rvKeyWordsMIUResources).layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        findViewById<RecyclerView>(R.id.rvKeyWordsMIUResources).adapter = keywordAdapter
    }

    private fun getFileList(sorting: String, name: String) {

        resourceViewModel.getMIUResource(sorting, name)
        resourceViewModel.MIUResource.observeAnswer(this, object : Observer<ArrayList<ResourceSuperAdmin>> {
            override fun onChanged(fileList: ArrayList<ResourceSuperAdmin>?) {
                // A null answer changes no views, leaving the loading view as it was.
                if (fileList != null) {

                    findViewById<LinearLayout>(R.id.layout_Loading).visibility = View.GONE
                    findViewById<RecyclerView>(R.id.rvMIUResourceList).visibility = View.VISIBLE

                    if (fileList.isNotEmpty()) {
                        findViewById<RelativeLayout>(R.id.layout_no_data).visibility = View.GONE
                        // Must be read before the assignment below. It is true only for the first
                        // non-empty result, so the watcher is added once even though the adapter
                        // is rebuilt for every result.
                        val firstAdapter = !this@MIUResourcesActivity::adapter.isInitialized
                        adapter = SearchFileResultAdapter(fileList)
                        findViewById<RecyclerView>(R.id.rvMIUResourceList).layoutManager = LinearLayoutManager(this@MIUResourcesActivity)
                        findViewById<RecyclerView>(R.id.rvMIUResourceList).adapter = adapter
                        if (firstAdapter) setTextChangedListener()
                    } else {
                        // An empty list hides the list and shows the no-data view but keeps the
                        // previous adapter, if any; the watcher is not attached until a non-empty
                        // result arrives.
                        findViewById<RecyclerView>(R.id.rvMIUResourceList).visibility = View.GONE
                        findViewById<RelativeLayout>(R.id.layout_no_data).visibility = View.VISIBLE
                    }


                }
            }
        })
    }


    private fun setTextChangedListener() {
        findViewById<EditText>(R.id.EtSearchMIUResources).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {

            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                if (s.toString() != "") {
                    findViewById<ImageView>(R.id.btnImgSearch).visibility = View.GONE
                    findViewById<ImageView>(R.id.btnImgCross).visibility = View.VISIBLE
                    // The cross listener is set again on every non-empty keystroke, replacing the
                    // previous one.
                    findViewById<ImageView>(R.id.btnImgCross).setOnClickListener {
                        // setText("") fires onTextChanged again with empty text, which hides the
                        // cross and filters with an empty string.
                        findViewById<EditText>(R.id.EtSearchMIUResources).setText("")
                        findViewById<ImageView>(R.id.btnImgCross).visibility = View.GONE
                        findViewById<ImageView>(R.id.btnImgSearch).visibility = View.VISIBLE
                    }
                } else {
                    findViewById<ImageView>(R.id.btnImgCross).visibility = View.GONE
                    findViewById<ImageView>(R.id.btnImgSearch).visibility = View.VISIBLE
                }
                // Filters by the whole current text, not just the change; typing "ab" calls
                // filter("a") and then filter("ab").
                adapter.filter(s.toString())
                findViewById<RecyclerView>(R.id.rvMIUResourceList).adapter = adapter
            }
        })
    }

    private fun keywordClicked(keyword: String) {
        // The keyword goes in the first argument, the same slot the sort toggle uses for
        // "ascending" and "descending".
        getFileList(keyword, "")
    }


    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // The toolbar up arrow behaves like the back button.
            android.R.id.home -> {
                onBackPressed()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }


    private fun doFragmentTransition(fragment: Fragment, tag: String) {
        val transaction = supportFragmentManager.beginTransaction()
        // replace removes whatever fragment is already in frameLayoutResource; the tag lets the
        // fragment be found later.
        transaction.replace(R.id.frameLayoutResource, fragment, tag)
        transaction.commit()
    }
}
