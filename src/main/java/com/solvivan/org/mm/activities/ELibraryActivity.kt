package com.solvivan.org.mm.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import com.solvivan.org.mm.R
import com.solvivan.org.mm.adapters.ELibraryExpandAdapter
import com.solvivan.org.mm.adapters.ElibraryBookListAdapter
import com.solvivan.org.mm.adapters.ElibraryViewAllAdapter
import com.solvivan.org.mm.vos.ElibrarySubjects
import kotlinx.android.synthetic.main.activity_elibrary.*
import org.json.JSONArray

/**
 * The e-library: a row of books, the subjects with their book counts, and each subject opening on
 * its book titles. No endpoint serves the library, so it is read from res/raw/elibrary.json, a
 * list of subjects each with an id, a name and its book titles.
 */
class ELibraryActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_elibrary)
        setSupportActionBar(toolbar_ELibrary)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        title = ""

        val subjectList = ArrayList<ElibrarySubjects>()
        // Subject name to its book titles, in file order; the expandable list finds each subject's
        // books by name.
        val bookListBySubject = LinkedHashMap<String, List<String>>()
        val json = resources.openRawResource(R.raw.elibrary).bufferedReader().use { it.readText() }
        val subjects = JSONArray(json)
        for (i in 0 until subjects.length()) {
            val subject = subjects.getJSONObject(i)
            val books = subject.getJSONArray("books")
            val bookList = (0 until books.length()).map { books.getString(it) }
            subjectList.add(ElibrarySubjects(subject.getString("name"), bookList.size, subject.getInt("id")))
            bookListBySubject[subject.getString("name")] = bookList
        }

        rvBooksELibrary.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        rvBooksELibrary.adapter = ElibraryBookListAdapter(this, bookListBySubject.values.flatten())

        rvSubjectsELibrary.layoutManager = LinearLayoutManager(this)
        rvSubjectsELibrary.adapter = ElibraryViewAllAdapter(subjectList)

        expandableListELibrary.setAdapter(
            ELibraryExpandAdapter(this, subjectList.map { it.name }, bookListBySubject)
        )
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    companion object {
        fun getIntent(context: Context): Intent {
            return Intent(context, ELibraryActivity::class.java)
        }
    }
}
