/*
 * Checks, as student1, the resource library with its keyword chips, search, sort, filter and
 * folder and file rows, and the e-library reached from the drawer. row binds a fresh view holder
 * through the adapter itself rather than through layout, so any position can be read whatever the
 * screen size, and texts uses it to collect one text field from every row. Each test opens its
 * screen with fromDrawer and waits for the server's list to reach its seeded size before
 * asserting.
 */
package com.solvivan.org.mm

import android.view.View
import android.widget.EditText
import android.widget.ExpandableListView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.solvivan.org.mm.activities.ELibraryActivity
import com.solvivan.org.mm.activities.MIUResourcesActivity
import com.solvivan.org.mm.activities.ModuleFileListActivity
import com.solvivan.org.mm.activities.OpenFileActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class ResourcesTest : PortalTest() {

    /** Binds row i of a list as the list itself would, and returns the row's view. */
    @Suppress("UNCHECKED_CAST")
    private fun row(rv: RecyclerView, i: Int): View {
        // The cast to a ViewHolder-typed adapter lets createViewHolder and bindViewHolder accept
        // any holder.
        val adapter = rv.adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>
        // Each call builds a new holder that is not attached to the list. Clicks on its view still
        // run whatever listener the adapter set while binding.
        val holder = adapter.createViewHolder(rv, adapter.getItemViewType(i))
        adapter.bindViewHolder(holder, i)
        return holder.itemView
    }

    private fun texts(rv: RecyclerView, id: Int) =
        (0 until rv.adapter!!.itemCount).map { row(rv, it).findViewById<TextView>(id).text.toString() }

    /** Logs in as a student and opens a drawer item, as the user does. */
    private fun fromDrawer(pod: Int): android.app.Activity {
        // nextScreen waits for the intent, which the drawer click may start after a delay.
        val main = open<MainActivity>(logIn("student1"))
        main.findViewById<View>(pod).performClick()
        return open(nextScreen(main))
    }

    private fun library(): Pair<MIUResourcesActivity, RecyclerView> {
        val library = fromDrawer(R.id.viewPodMiuResourcesHeaderMenu) as MIUResourcesActivity
        val list = library.findViewById<RecyclerView>(R.id.rvMIUResourceList)
        // Waits for exactly the 10 seeded entries, so the later filtering and sorting start from
        // the full list.
        waitFor { list.adapter?.itemCount == 10 }
        return library to list
    }

    @Test
    fun libraryShowsKeywordsListSearchSortAndKeywordFilter() {
        val (library, list) = library()
        val chips = library.findViewById<RecyclerView>(R.id.rvKeyWordsMIUResources)
        waitFor { chips.adapter?.itemCount == 6 }
        assertEquals(listOf("Business", "E-book", "Exam", "Handbook", "Networking", "Programming"), texts(chips, R.id.tvKeyWord))
        // A folder entry shows its file count in brackets after its name.
        assertTrue(texts(list, R.id.tvFileName).contains("Programming Notes (3)"))

        library.findViewById<EditText>(R.id.EtSearchMIUResources).setText("exam")
        // Asserted right after setText, so the filtering runs synchronously; the lower-case query
        // still matches "Exam".
        assertEquals(listOf("Past Exam Papers (2)"), texts(list, R.id.tvFileName))
        // Clearing the query brings the full list back before the sort is tested.
        library.findViewById<EditText>(R.id.EtSearchMIUResources).setText("")

        val sort = library.findViewById<View>(R.id.SortingMIUResource)
        sort.performClick()
        // Each click on the sort control changes the order; the first and second clicks are told
        // apart by which entry leads.
        waitFor { texts(list, R.id.tvFileName).firstOrNull() == "Academic Calendar.xlsx" }
        sort.performClick()
        waitFor { texts(list, R.id.tvFileName).firstOrNull() == "Student Handbook.pdf" }

        // A chip lists the entries tagged with its keyword, whatever their names.
        row(chips, 3).performClick()
        waitFor { list.adapter!!.itemCount == 2 }
        // Sorted before comparing, since only the membership of the filtered list is checked, not
        // its order.
        assertEquals(listOf("Academic Calendar.xlsx", "Student Handbook.pdf"), texts(list, R.id.tvFileName).sorted())
    }

    @Test
    fun libraryRowsOpenTheFolderByIdAndTheFileByPath() {
        val (library, list) = library()
        val names = texts(list, R.id.tvFileName)
        // Indexes come from the names read before any click, while the list still holds every
        // entry.
        row(list, names.indexOf("Business Readings (2)")).performClick()
        val folder = open<ModuleFileListActivity>(shadowOf(library).nextStartedActivity)
        // The folder screen's count text fills when its own request answers.
        waitFor { folder.findViewById<TextView>(R.id.tvfileCount).text == "(2)" }
        assertEquals(listOf("Management Case Studies.pdf", "Marketing Basics.pptx"),
            texts(folder.findViewById(R.id.rvFilelist), R.id.tvFileName))

        row(list, names.indexOf("Student Handbook.pdf")).performClick()
        // A file row is not opened here; only the intent it starts is checked.
        val file = shadowOf(library).nextStartedActivity
        assertEquals(OpenFileActivity::class.java.name, file.component!!.className)
        // The file is passed by its path in the "path" extra.
        assertTrue(file.getStringExtra("path")!!.endsWith("/student_handbook.pdf"))
    }

    @Test
    fun eLibraryFromDrawerShowsSubjectsWithTheirBooks() {
        val library = fromDrawer(R.id.viewPodELibraryHeaderMenu) as ELibraryActivity
        val subjects = library.findViewById<RecyclerView>(R.id.rvSubjectsELibrary)
        // Subjects appear in the server's order, not sorted.
        assertEquals(listOf("Business", "Computing", "Accounting", "English"), texts(subjects, R.id.tvBookType))
        assertEquals(listOf("(3)", "(4)", "(2)", "(2)"), texts(subjects, R.id.tvBookCount))
        val books = library.findViewById<ExpandableListView>(R.id.expandableListELibrary).expandableListAdapter
        assertEquals(4, books.groupCount)
        // Child 1 of group 1 is the second title of the second subject.
        assertEquals("Database Systems", books.getChild(1, 1))
        // The book strip: one row for each title of every subject, showing it.
        val strip = library.findViewById<RecyclerView>(R.id.rvBooksELibrary)
        // The strip must list every title, flattened group by group in order, with each row's view
        // being the text itself.
        assertEquals((0 until books.groupCount).flatMap { g -> (0 until books.getChildrenCount(g)).map { books.getChild(g, it) } },
            (0 until strip.adapter!!.itemCount).map { (row(strip, it) as TextView).text.toString() })
    }
}
