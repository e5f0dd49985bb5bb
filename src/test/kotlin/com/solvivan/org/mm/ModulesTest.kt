/*
 * Robolectric tests of the module screen, reached the way a user reaches it. openModules logs a
 * user in, and if that lands on the lecturer course list it taps the first course. It then clicks
 * the Modules pod on MainActivity. The helpers read the tab fragments, their RecyclerViews and the
 * spinners, binding rows straight through each adapter so that any position can be read. Students
 * get only the module spinner, while lecturer and admin roles narrow the list by course, batch and
 * module. Reads follow waitFor, because each list arrives from the local server later.
 */
package com.solvivan.org.mm

import android.net.Uri
import android.view.View
import android.webkit.WebView
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.solvivan.org.mm.activities.LecturerCourseListActivity
import com.solvivan.org.mm.activities.ModuleActivity
import com.solvivan.org.mm.activities.ModuleFileListActivity
import com.solvivan.org.mm.activities.OpenFileActivity
import com.solvivan.org.mm.adapters.ModuleListViewAdapter
import com.solvivan.org.mm.fragments.LearningOutcomesModuleFragment
import com.solvivan.org.mm.fragments.ModuleMaterialsFragment
import com.solvivan.org.mm.fragments.RecommendEbookModuleFragment
import com.solvivan.org.mm.fragments.ReferenceModuleFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class ModulesTest : PortalTest() {

    /** Binds row i of a list as the list itself would, and returns the row's view. */
    @Suppress("UNCHECKED_CAST")
    private fun row(rv: RecyclerView, i: Int): View {
        // The unchecked cast lets any adapter be driven through the generic ViewHolder methods.
        val adapter = rv.adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>
        // Asking for the position's view type picks the right row layout when a list mixes
        // layouts. A new holder is made on each call, so clicks act on a freshly bound view.
        val holder = adapter.createViewHolder(rv, adapter.getItemViewType(i))
        adapter.bindViewHolder(holder, i)
        return holder.itemView
    }

    /**
     * These are the file names in adapter order, the order that the sort tests compare.
     */
    private fun names(rv: RecyclerView) =
        (0 until rv.adapter!!.itemCount).map { row(rv, it).findViewById<TextView>(R.id.tvFileName).text.toString() }

    private fun items(spinner: Spinner) = (0 until spinner.adapter.count).map { spinner.adapter.getItem(it).toString() }

    /**
     * single() fails the test unless exactly one fragment of type T is attached. requireView
     * throws if that fragment has no view yet.
     */
    private inline fun <reified T : Fragment> ModuleActivity.page(): View =
        supportFragmentManager.fragments.filterIsInstance<T>().single().requireView()

    /** Logs in as the user and opens Modules from the drawer, as the user does. */
    private fun openModules(user: String): ModuleActivity {
        // next holds the intent of the screen to open. For a lecturer, it is replaced by the
        // intent that the course list starts.
        var next = logIn(user)
        if (next.component!!.className == LecturerCourseListActivity::class.java.name) {
            val courses = open<LecturerCourseListActivity>(next)
            val rv = courses.findViewById<RecyclerView>(R.id.rvCourseListForAssessor)
            // Course rows come from the server, so the click waits until at least one row exists.
            waitFor { (rv.adapter?.itemCount ?: 0) > 0 }
            row(rv, 0).performClick()
            next = nextScreen(courses)
        }
        val main = open<MainActivity>(next)
        val pod = main.findViewById<View>(R.id.viewPodModuleHeaderMenu)
        // If the pod is hidden for this role, the test fails here rather than on the click.
        assertEquals(View.VISIBLE, pod.visibility)
        pod.performClick()
        return open(nextScreen(main))
    }

    private fun ModuleActivity.spinner(id: Int) = findViewById<Spinner>(id)
    private fun ModuleActivity.title() = findViewById<TextView>(R.id.tvTitleModule).text.toString()

    /** Waits for the four tabs of the module titled so, and the pages showing its materials. */
    private fun ModuleActivity.waitForModule(name: String) {
        // Each condition has a purpose. The title shows which module is loaded. Four tabs show the
        // pager is built. A materials fragment with a view lets materials() find its list.
        waitFor("module $name") {
            title() == name && findViewById<TabLayout>(R.id.tabLayout_Module).tabCount == 4 &&
                supportFragmentManager.fragments.any { it is ModuleMaterialsFragment && it.view != null }
        }
    }

    private fun ModuleActivity.materials() = page<ModuleMaterialsFragment>().findViewById<RecyclerView>(R.id.rvModuleMaterial)
    private fun ModuleActivity.ebooks(): RecyclerView {
        // Page 2 is the ebooks tab. By default ViewPager creates fragments only next to the
        // current page, so the test selects page 2 and then waits for the fragment's view.
        findViewById<ViewPager>(R.id.viewPager_Module).currentItem = 2
        waitFor { supportFragmentManager.fragments.any { it is RecommendEbookModuleFragment && it.view != null } }
        return page<RecommendEbookModuleFragment>().findViewById(R.id.rvRecommendedEbooks)
    }

    @Test
    fun studentSeesOwnModulesAndEachTab() {
        val modules = openModules("student1")
        // For a student, spinner_Layout is gone and moduleSpinner alone lists the four modules.
        assertEquals(View.GONE, modules.findViewById<View>(R.id.spinner_Layout).visibility)
        modules.waitForModule("Programming Fundamentals")
        assertEquals(listOf("Programming Fundamentals", "Database Systems", "Computer Networks", "Web Development"),
            items(modules.spinner(R.id.moduleSpinner)))

        val outcomes = modules.page<LearningOutcomesModuleFragment>().findViewById<RecyclerView>(R.id.rvLearningOutcomes)
        assertEquals(2, outcomes.adapter!!.itemCount)
        assertEquals("LO1 Programming Fundamentals: Understand the core principles",
            row(outcomes, 0).findViewById<TextView>(R.id.descriptionTextView).text.toString())
        // The materials list mixes the folder "Programming Notes" with plain files, in the order
        // the server sent them.
        assertEquals(listOf("Programming Notes", "week1_variables.pdf", "com101_exam_2022.pdf"), names(modules.materials()))
        assertEquals(listOf("clean_code_ebook.pdf", "student_handbook.pdf"), names(modules.ebooks()))

        // Page 3, the references tab, must also be selected before its fragment and view exist.
        modules.findViewById<ViewPager>(R.id.viewPager_Module).currentItem = 3
        waitFor { modules.supportFragmentManager.fragments.any { it is ReferenceModuleFragment && it.view != null } }
        val references = modules.page<ReferenceModuleFragment>().findViewById<RecyclerView>(R.id.rvReference)
        // References load separately, so the test waits for both rows before reading row 1.
        waitFor { references.adapter?.itemCount == 2 }
        assertTrue(row(references, 1).findViewById<TextView>(R.id.textView).text.contains("notes.example/com101"))
        // The reference's own link stays, beside the ones Linkify adds.
        assertTrue(row(references, 1).findViewById<TextView>(R.id.textView).urls.any { it.url == "https://notes.example/com101" })

        // Picking index 1 switches the title and pages to Database Systems, and its materials
        // arrive later, hence the extra wait.
        modules.spinner(R.id.moduleSpinner).setSelection(1)
        modules.waitForModule("Database Systems")
        waitFor { names(modules.materials()).contains("lab1_sql_basics.pdf") }
    }

    // A turned screen is built again with the module's pages that it held.
    @Test
    fun turnedScreenShowsTheModuleAgain() {
        // The screen is built again from the intent that openModules produced, so this controller
        // can call recreate.
        val screen = Robolectric.buildActivity(ModuleActivity::class.java, openModules("student1").intent).setup()
        screen.get().waitForModule("Programming Fundamentals")
        // Visiting the ebooks tab first means the pager holds more than the first page's fragments
        // when recreate runs.
        screen.get().ebooks()
        // recreate destroys the activity and builds it again from saved state. The same module's
        // materials must then show again.
        screen.recreate()
        screen.get().waitForModule("Programming Fundamentals")
        assertEquals(listOf("Programming Notes", "week1_variables.pdf", "com101_exam_2022.pdf"), names(screen.get().materials()))
    }

    @Test
    fun lecturerBrowsesModulesByCourseBatchAndModule() {
        val modules = openModules("lecturer1")
        modules.waitForModule("Programming Fundamentals")
        assertEquals(listOf("BSc (Hons) Computing", "Diploma in Business"), items(modules.spinner(R.id.spinnerCourseModuleAdmin)))
        assertEquals(listOf("Computing A", "Computing B"), items(modules.spinner(R.id.spinnerBatchModuleAdmin)))
        // The first course's first batch has four modules.
        assertEquals(4, modules.spinner(R.id.moduleSpinner).adapter.count)

        modules.spinner(R.id.spinnerBatchModuleAdmin).setSelection(1)
        // The module spinner reloads after the batch changes, so the test waits on the count of
        // five rather than reading it at once.
        waitFor { modules.spinner(R.id.moduleSpinner).adapter.count == 5 }
        assertEquals("Professional Skills Seminar", items(modules.spinner(R.id.moduleSpinner))[4])

        // Changing the course reloads both batches and modules, and the course's first module
        // becomes the shown one.
        modules.spinner(R.id.spinnerCourseModuleAdmin).setSelection(1)
        modules.waitForModule("Principles of Management")
        assertEquals(listOf("Business A", "Business Alumni"), items(modules.spinner(R.id.spinnerBatchModuleAdmin)))
        assertEquals(listOf("Principles of Management", "Marketing", "Accounting"), items(modules.spinner(R.id.moduleSpinner)))
        // The materials of the course's first module replace any late answer for the previous one.
        waitFor("the module's materials") { names(modules.materials()).getOrNull(1) == "management_cases.pdf" }
    }

    @Test
    fun superAdminAndAdminSideRolesBrowseModulesByCourseBatchAndModule() {
        // superadmin1 gets the same course-to-module filtering that the lecturer test checks.
        val modules = openModules("superadmin1")
        modules.waitForModule("Programming Fundamentals")
        assertEquals(listOf("BSc (Hons) Computing", "Diploma in Business"), items(modules.spinner(R.id.spinnerCourseModuleAdmin)))
        modules.spinner(R.id.spinnerCourseModuleAdmin).setSelection(1)
        modules.waitForModule("Principles of Management")
        assertEquals(listOf("Business A", "Business Alumni"), items(modules.spinner(R.id.spinnerBatchModuleAdmin)))
        assertEquals(listOf("Principles of Management", "Marketing", "Accounting"), items(modules.spinner(R.id.moduleSpinner)))
    }

    @Test
    fun materialsAndEbooksSortBothWays() {
        val modules = openModules("student1")
        modules.waitForModule("Programming Fundamentals")
        val sort = modules.page<ModuleMaterialsFragment>().findViewById<View>(R.id.sortingModuleMaterial)
        // The first click installs a ModuleListViewAdapter, and the wait on its class marks the
        // sort. The order comes out ascending regardless of case: com101, then Programming, then
        // week1.
        sort.performClick()
        waitFor { modules.materials().adapter is ModuleListViewAdapter }
        assertEquals(listOf("com101_exam_2022.pdf", "Programming Notes", "week1_variables.pdf"), names(modules.materials()))
        // The second click reverses the order, so week1 comes first and com101 last.
        sort.performClick()
        waitFor { names(modules.materials())[0] == "week1_variables.pdf" }
        assertEquals("com101_exam_2022.pdf", names(modules.materials())[2])

        modules.ebooks()
        // Each tab's fragment has its own view with the id sortingModuleMaterial, so the lookup
        // goes through the ebooks page and not the activity.
        val ebookSort = modules.page<RecommendEbookModuleFragment>().findViewById<View>(R.id.sortingModuleMaterial)
        ebookSort.performClick()
        // ebooks() runs inside the wait, so each poll selects page 2 again and re-reads that
        // fragment's list.
        waitFor { modules.ebooks().adapter is ModuleListViewAdapter }
        assertEquals(listOf("clean_code_ebook.pdf", "student_handbook.pdf"), names(modules.ebooks()))
        ebookSort.performClick()
        waitFor { names(modules.ebooks()) == listOf("student_handbook.pdf", "clean_code_ebook.pdf") }
    }

    @Test
    fun folderOpensItsOwnFilesToSearchSortAndOpen() {
        val modules = openModules("student1")
        modules.waitForModule("Programming Fundamentals")
        // Row 0 is the folder, and clicking it starts a screen whose "id" extra is the folder's
        // 501.
        row(modules.materials(), 0).performClick()
        val intent = shadowOf(modules).nextStartedActivity
        assertEquals(501, intent.getIntExtra("id", 0))
        val folder = open<ModuleFileListActivity>(intent)
        assertEquals("Programming Notes", folder.findViewById<TextView>(R.id.fileName).text.toString())
        val rv = folder.findViewById<RecyclerView>(R.id.rvFilelist)
        // The label reads "(3)" once the folder's three files have loaded, which is the signal to
        // read the list.
        waitFor { folder.findViewById<TextView>(R.id.tvfileCount).text == "(3)" }
        assertEquals(listOf("Week 1 Variables.pdf", "Week 2 Control Flow.pptx", "Week 3 Functions.docx"), names(rv))

        // The filter applies as the text changes and ignores case, so "control" matches "Control
        // Flow".
        folder.findViewById<EditText>(R.id.EtSearchMIUResources).setText("control")
        assertEquals(listOf("Week 2 Control Flow.pptx"), names(rv))

        val sort = folder.findViewById<View>(R.id.sortingArrowFileList)
        // Sorting installs a new adapter, so a change of adapter identity marks the first click's
        // effect.
        val unsorted = rv.adapter
        sort.performClick()
        waitFor { rv.adapter !== unsorted }
        // The second click gives descending order, with Week 3 first and Week 1 third.
        sort.performClick()
        waitFor { names(rv).firstOrNull() == "Week 3 Functions.docx" }
        assertEquals("Week 1 Variables.pdf", names(rv)[2])

        // Tapping a file starts OpenFileActivity. Its "path" ends in the stored file name,
        // week3_functions.docx, not the shown title.
        row(rv, 0).performClick()
        val file = shadowOf(folder).nextStartedActivity
        assertEquals(OpenFileActivity::class.java.name, file.component!!.className)
        assertTrue(file.getStringExtra("path")!!.endsWith("/week3_functions.docx"))
    }

    @Test
    fun documentOpensItsFileInTheViewer() {
        val modules = openModules("student1")
        modules.waitForModule("Programming Fundamentals")
        // Row 1 is the first plain file after the folder, week1_variables.pdf.
        row(modules.materials(), 1).performClick()
        val intent = shadowOf(modules).nextStartedActivity
        val path = intent.getStringExtra("path")!!
        // The path, passed as the failure message, must start at the local server's address and
        // port and end in the file name.
        assertTrue(path, path.startsWith("http://127.0.0.1:${server.port()}/") && path.endsWith("/week1_variables.pdf"))
        val viewer = open<OpenFileActivity>(intent)
        assertEquals("week1_variables.pdf", viewer.findViewById<TextView>(R.id.toolbar_text).text.toString())
        // Robolectric's WebView shadow records the last loadData call. Its data must hold the
        // "gview?embedded=true&url=" query with the path encoded by Uri.encode.
        val data = shadowOf(viewer.findViewById<WebView>(R.id.webViewOpenFile)).lastLoadData.data
        assertTrue(data, data.contains("gview?embedded=true&url=" + Uri.encode(path)))
    }
}
