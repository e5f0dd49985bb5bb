/*
 * Shows a result's details from three integer IDs taken from the launching intent: courseID,
 * batchID and moduleID. The IDs, plus the string "Distinct", go to the view model, and a six-page
 * pager with matching tabs is built from the same IDs. Each value the view model's resultDetail
 * emits fills the header texts, the formatted result date and the assessor and IV names and
 * photos. setTabIcon fills the shared img_ and text_ fields from a custom tab layout, so it must
 * run before the first tab is highlighted and before any tab method. After that, the tab listener
 * calls one tab method per selection, and that method recolors all six icons, labels and the
 * indicator so only the chosen tab stands out.
 */
package com.solvivan.org.mm.activities

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.viewpager.widget.ViewPager

import com.bumptech.glide.Glide
import com.google.android.material.tabs.TabLayout
import com.solvivan.org.mm.R
import com.solvivan.org.mm.adapters.ResultDetailViewPagerAdapterAdmin
import com.solvivan.org.mm.swapAdapter
import com.solvivan.org.mm.viewmodels.ResultDetailAdminViewModel
import com.solvivan.org.mm.vos.ResultDetailAdmin

import de.hdodenhof.circleimageview.CircleImageView

/**
 * All state lives in this activity instance, and every view lookup goes through findViewById on
 * the content view set in onCreate.
 */
class ResultDetailActivitySuperAdmin : AppCompatActivity() {

    private val TAG = "ResultDetailASA"
    /**
     * Assigned in onCreate before resultDetail is observed, so the observer never sees it
     * uninitialized.
     */
    private lateinit var resultDetailAdminViewModel: ResultDetailAdminViewModel

    /**
     * Set only inside the resultDetail observer, so reading it before the first emission throws
     * UninitializedPropertyAccessException.
     */
    lateinit var resultDetailAdmin: ResultDetailAdmin

    /**
     * Null until setTabIcon runs. The tab methods dereference these with !!, so calling any of
     * them earlier throws a NullPointerException. img_one belongs to tab position 0, and so on up
     * to img_six at position 5.
     */
    private var img_one: ImageView? = null
    private var img_two: ImageView? = null
    private var img_three: ImageView? = null
    private var img_four: ImageView? = null
    private var img_five: ImageView? = null
    private var img_six: ImageView? = null

    /**
     * Label views paired by index with the img_ fields and filled by the same setTabIcon call.
     */
    private var text_one: TextView? = null
    private var text_two: TextView? = null
    private var text_three: TextView? = null
    private var text_four: TextView? = null
    private var text_five: TextView? = null
    private var text_six: TextView? = null

    /**
     * Order matters: the layout is set first, then the view model load and observer, then the
     * pager and tabs, then the custom tab views, and only then the initial highlight and listener.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_result_detail_super_admin)

        val toolbar = findViewById<Toolbar>(R.id.toolbar_ResultDetailAdmin)
        setSupportActionBar(toolbar)
        // The up arrow shown here is handled by onOptionsItemSelected as a back press.
        if (supportActionBar != null) {
            supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        }
        // Clears the activity label so the toolbar shows no title.
        title = ""

        // A missing extra gives 0, and that 0 is passed unchanged to both the view model and the
        // pager adapter.
        val courseID = intent.getIntExtra("courseID", 0)
        val batchID = intent.getIntExtra("batchID", 0)
        val moduleID = intent.getIntExtra("moduleID", 0)

        // The ViewModel is scoped to this activity and kept across configuration changes, but
        // getResultForSuperAdmin is still called again on every onCreate.
        resultDetailAdminViewModel =
            ViewModelProviders.of(this).get(ResultDetailAdminViewModel::class.java)
        resultDetailAdminViewModel.getResultForSuperAdmin(
            courseID, batchID, moduleID, "Distinct"
        )

        // Runs on each emission while the activity is at least started, overwriting every header
        // view each time.
        resultDetailAdminViewModel.resultDetail.observe(this, Observer {
            resultDetailAdmin = it
            findViewById<TextView>(R.id.tvCourseNameResultDetailAdmin).text =
                resultDetailAdmin.CourseName
            findViewById<TextView>(R.id.tvModuleNameResultDetailAdmin).text =
                resultDetailAdmin.ModuleName
            findViewById<TextView>(R.id.tvBatchNameResultDetailAdmin).text =
                resultDetailAdmin.BatchCode

            // Formats the ISO result date as "dd Mon yyyy"
            val months = resources.getStringArray(R.array.months)
            // Splitting on "-", "T" and ":" turns a value shaped like YYYY-MM-DDThh:mm:ss into
            // [YYYY, MM, DD, hh, mm, ss]. The result needs at least three parts, a numeric month
            // from 1 to 12, and month names of three or more characters. Otherwise parseInt, the
            // array index or substring throws inside the observer.
            val resultDate = resultDetailAdmin.ResultDate.split("-", "T", ":")
            // Builds "DD Mon YYYY". A month part of "03" parses to 3, so months[2] is read and cut
            // to its first three characters.
            val sug = resultDate[2] + " " + months[Integer.parseInt(resultDate[1]) - 1].substring(
                0,
                3
            ) + " " + resultDate[0]
            findViewById<TextView>(R.id.tvResultDetailOutDateAdmin).text =
                "Result is already out on $sug"

            val assessorName = resultDetailAdmin.AssessorName
            val IVName = resultDetailAdmin.IVName


            // A null or empty name shows "-" instead of leaving the previous text or showing a
            // blank.
            if (assessorName.isNullOrEmpty()) {
                findViewById<TextView>(R.id.tvAssessorNameResultDetailAdmin).text = "-"
            } else {
                findViewById<TextView>(R.id.tvAssessorNameResultDetailAdmin).text = assessorName
            }

            // Same fallback for the IV name.
            if (IVName.isNullOrEmpty()) {
                findViewById<TextView>(R.id.tvIvNameResultDetailAdmin).text = "-"
            } else {
                findViewById<TextView>(R.id.tvIvNameResultDetailAdmin).text = IVName
            }


            // Without a photo value, the bundled default_profile image is set. Otherwise Glide
            // loads the value into the circular view, tied to this activity's lifecycle.
            val assessorPhoto = resultDetailAdmin.assessorPhoto
            if (assessorPhoto.isNullOrEmpty()) {
                findViewById<CircleImageView>(R.id.imgAssessorResultDetailAdmin)
                    .setImageResource(R.drawable.default_profile)
            } else {
                Glide.with(this)
                    .load(resultDetailAdmin.assessorPhoto)
                    .into(findViewById<CircleImageView>(R.id.imgAssessorResultDetailAdmin))

            }

            // Same handling for the IV photo and its own image view.
            val IVPhoto = resultDetailAdmin.IVPhoto
            if (IVPhoto.isNullOrEmpty()) {
                findViewById<CircleImageView>(R.id.imgIVResultDetailAdmin)
                    .setImageResource(R.drawable.default_profile)
            } else {
                Glide.with(this)
                    .load(resultDetailAdmin.IVPhoto)
                    .into(findViewById<CircleImageView>(R.id.imgIVResultDetailAdmin))

            }

        })

        // The adapter gets the same three IDs that were passed to the view model.
        val adapter = ResultDetailViewPagerAdapterAdmin(
            supportFragmentManager,
            courseID, batchID, moduleID
        )
        // Attached through the project's swapAdapter extension together with the fragment manager.
        findViewById<ViewPager>(R.id.viewPagerResultDetailAdmin).swapAdapter(adapter, supportFragmentManager)
        // setupWithViewPager rebuilds the tabs from the adapter's pages, so it has to come before
        // setTabIcon. getTabAt returns null for a tab that does not exist yet, and the ?. in
        // setTabIcon then skips it silently.
        findViewById<TabLayout>(R.id.tabLayoutResultDetailAdmin)
            .setupWithViewPager(findViewById<ViewPager>(R.id.viewPagerResultDetailAdmin))
        // The listener is added after this point, so the first tab's initial selection never
        // reaches onTabSelected. The next three statements reproduce tabDistinct's highlight by
        // hand, and any change to tabDistinct's colors must be mirrored here.
        setTabIcon()
        img_one!!.setImageResource(R.drawable.ic_distinct_count_color)
        text_one!!.setTextColor(Color.parseColor("#8b4bef"))
        findViewById<TabLayout>(R.id.tabLayoutResultDetailAdmin)
            .setSelectedTabIndicatorColor(Color.parseColor("#8b4bef"))
        findViewById<TabLayout>(R.id.tabLayoutResultDetailAdmin).addOnTabSelectedListener(object :
            TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab?) {
                //nothing
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
                //nothing
            }

            override fun onTabSelected(tab: TabLayout.Tab?) {
                // Keeps the pager on the tapped tab. A position outside 0..5 only moves the pager
                // and changes no colors.
                findViewById<ViewPager>(R.id.viewPagerResultDetailAdmin).currentItem = tab!!.position
                when (tab.position) {
                    0 ->
                        tabDistinct()
                    1 ->
                        tabMerit()
                    2 ->
                        tabPass()
                    3 ->
                        tabFail()
                    4 ->
                        tabRedo()
                    5 ->
                        tabNS()
                }
            }

        })

    }

    /**
     * Only the toolbar's home item is consumed here; every other item goes to the default
     * handling.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                // Returning true stops the framework from handling the home item again.
                onBackPressed()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Inflates custom_tablayout once with no parent and uses it only as a source of views. Each of
     * its six LinearLayouts becomes the custom view of the tab at the same index. It also stores
     * the icon and label views that all tab methods recolor.
     */
    private fun setTabIcon() {
        val inflater = getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val view = inflater.inflate(R.layout.custom_tablayout, null, false)

        val tabOne = view.findViewById<LinearLayout>(R.id.tab_one)
        val tabTwo = view.findViewById<LinearLayout>(R.id.tab_two)
        val tabThree = view.findViewById<LinearLayout>(R.id.tab_three)
        val tabFour = view.findViewById<LinearLayout>(R.id.tab_four)
        val tabFive = view.findViewById<LinearLayout>(R.id.tab_five)
        val tabSix = view.findViewById<LinearLayout>(R.id.tab_six)

        // These finds run even when a tab is missing, so the fields are filled no matter how many
        // pages the adapter has.
        img_one = view.findViewById(R.id.imgtab1)
        img_two = view.findViewById(R.id.imgtab2)
        img_three = view.findViewById(R.id.imgtab3)
        img_four = view.findViewById(R.id.imgtab4)
        img_five = view.findViewById(R.id.imgtab5)
        img_six = view.findViewById(R.id.imgtab6)

        text_one = view.findViewById(R.id.tvtab1)
        text_two = view.findViewById(R.id.tvtab2)
        text_three = view.findViewById(R.id.tvtab3)
        text_four = view.findViewById(R.id.tvtab4)
        text_five = view.findViewById(R.id.tvtab5)
        text_six = view.findViewById(R.id.tvtab6)

        // A tab index past the adapter's page count yields null, and that assignment is skipped.
        findViewById<TabLayout>(R.id.tabLayoutResultDetailAdmin).getTabAt(0)?.customView = tabOne
        findViewById<TabLayout>(R.id.tabLayoutResultDetailAdmin).getTabAt(1)?.customView = tabTwo
        findViewById<TabLayout>(R.id.tabLayoutResultDetailAdmin).getTabAt(2)?.customView = tabThree
        findViewById<TabLayout>(R.id.tabLayoutResultDetailAdmin).getTabAt(3)?.customView = tabFour
        findViewById<TabLayout>(R.id.tabLayoutResultDetailAdmin).getTabAt(4)?.customView = tabFive
        findViewById<TabLayout>(R.id.tabLayoutResultDetailAdmin).getTabAt(5)?.customView = tabSix

    }

    /**
     * Each tab method resets all six icons and labels, not just the previously selected one. The
     * result does not depend on the earlier state, and statement order within a method does not
     * matter. Position 0 gets its colored icon and a label and indicator sharing one color string;
     * the other five get their no_color icons and originalTabColor.
     */
    private fun tabDistinct() {
        img_one!!.setImageResource(R.drawable.ic_distinct_count_color)
        img_two!!.setImageResource(R.drawable.ic_merit_count_no_color)
        img_three!!.setImageResource(R.drawable.ic_pass_count_no_color)
        img_four!!.setImageResource(R.drawable.ic_fail_count_no_color)
        img_five!!.setImageResource(R.drawable.ic_redo_count_no_color)
        img_six!!.setImageResource(R.drawable.ic_ns_count_no_color)

        text_one!!.setTextColor(Color.parseColor("#8b4bef"))
        text_two!!.setTextColor(ContextCompat.getColor(applicationContext, R.color.originalTabColor))
        text_three!!.setTextColor(
            ContextCompat.getColor(
                applicationContext,
                R.color.originalTabColor
            )
        )
        text_four!!.setTextColor(ContextCompat.getColor(applicationContext, R.color.originalTabColor))
        text_five!!.setTextColor(ContextCompat.getColor(applicationContext, R.color.originalTabColor))
        text_six!!.setTextColor(ContextCompat.getColor(applicationContext, R.color.originalTabColor))
        findViewById<TabLayout>(R.id.tabLayoutResultDetailAdmin)
            .setSelectedTabIndicatorColor(Color.parseColor("#8b4bef"))
    }

    /**
     * Position 2 (img_three, text_three) is highlighted, and its label and the indicator share one
     * color string.
     */
    private fun tabPass() {
        img_three!!.setImageResource(R.drawable.ic_pass_count_color)
        img_one!!.setImageResource(R.drawable.ic_distinct_count_no_color)
        img_two!!.setImageResource(R.drawable.ic_merit_count_no_color)
        img_four!!.setImageResource(R.drawable.ic_fail_count_no_color)
        img_five!!.setImageResource(R.drawable.ic_redo_count_no_color)
        img_six!!.setImageResource(R.drawable.ic_ns_count_no_color)

        text_three!!.setTextColor(Color.parseColor("#3986e2"))
        text_one!!.setTextColor(ContextCompat.getColor(applicationContext, R.color.originalTabColor))
        text_two!!.setTextColor(ContextCompat.getColor(applicationContext, R.color.originalTabColor))
        text_four!!.setTextColor(ContextCompat.getColor(applicationContext, R.color.originalTabColor))
        text_five!!.setTextColor(ContextCompat.getColor(applicationContext, R.color.originalTabColor))
        text_six!!.setTextColor(ContextCompat.getColor(applicationContext, R.color.originalTabColor))
        findViewById<TabLayout>(R.id.tabLayoutResultDetailAdmin)
            .setSelectedTabIndicatorColor(Color.parseColor("#3986e2"))
    }

    /**
     * Position 1 (img_two, text_two) is highlighted. The listener maps position 1 here and
     * position 2 to tabPass.
     */
    private fun tabMerit() {
        img_two!!.setImageResource(R.drawable.ic_merit_count_color)
        img_three!!.setImageResource(R.drawable.ic_pass_count_no_color)
        img_one!!.setImageResource(R.drawable.ic_distinct_count_no_color)
        img_four!!.setImageResource(R.drawable.ic_fail_count_no_color)
        img_five!!.setImageResource(R.drawable.ic_redo_count_no_color)
        img_six!!.setImageResource(R.drawable.ic_ns_count_no_color)

        text_two!!.setTextColor(Color.parseColor("#23ba13"))
        text_three!!.setTextColor(
            ContextCompat.getColor(
                applicationContext,
                R.color.originalTabColor
            )
        )
        text_one!!.setTextColor(ContextCompat.getColor(applicationContext, R.color.originalTabColor))
        text_four!!.setTextColor(ContextCompat.getColor(applicationContext, R.color.originalTabColor))
        text_five!!.setTextColor(ContextCompat.getColor(applicationContext, R.color.originalTabColor))
        text_six!!.setTextColor(ContextCompat.getColor(applicationContext, R.color.originalTabColor))
        findViewById<TabLayout>(R.id.tabLayoutResultDetailAdmin)
            .setSelectedTabIndicatorColor(Color.parseColor("#23ba13"))
    }

    /**
     * Position 3 (img_four, text_four) is highlighted. Its colored icon is ic_fail_red rather than
     * a _count_color drawable.
     */
    private fun tabFail() {
        img_three!!.setImageResource(R.drawable.ic_pass_count_no_color)
        img_two!!.setImageResource(R.drawable.ic_merit_count_no_color)
        img_one!!.setImageResource(R.drawable.ic_distinct_count_no_color)
        img_four!!.setImageResource(R.drawable.ic_fail_red)
        img_five!!.setImageResource(R.drawable.ic_redo_count_no_color)
        img_six!!.setImageResource(R.drawable.ic_ns_count_no_color)

        text_four!!.setTextColor(Color.parseColor("#ef5e5e"))
        text_two!!.setTextColor(ContextCompat.getColor(applicationContext, R.color.originalTabColor))
        text_three!!.setTextColor(
            ContextCompat.getColor(
                applicationContext,
                R.color.originalTabColor
            )
        )
        text_one!!.setTextColor(ContextCompat.getColor(applicationContext, R.color.originalTabColor))
        text_five!!.setTextColor(ContextCompat.getColor(applicationContext, R.color.originalTabColor))
        text_six!!.setTextColor(ContextCompat.getColor(applicationContext, R.color.originalTabColor))
        findViewById<TabLayout>(R.id.tabLayoutResultDetailAdmin)
            .setSelectedTabIndicatorColor(Color.parseColor("#ef5e5e"))
    }

    /**
     * Position 4 (img_five, text_five) is highlighted with the redo colored icon and its own label
     * and indicator color.
     */
    private fun tabRedo() {
        img_three!!.setImageResource(R.drawable.ic_pass_count_no_color)
        img_two!!.setImageResource(R.drawable.ic_merit_count_no_color)
        img_one!!.setImageResource(R.drawable.ic_distinct_count_no_color)
        img_four!!.setImageResource(R.drawable.ic_fail_count_no_color)
        img_five!!.setImageResource(R.drawable.ic_redo_count_color)
        img_six!!.setImageResource(R.drawable.ic_ns_count_no_color)

        text_five!!.setTextColor(Color.parseColor("#eda43a"))
        text_two!!.setTextColor(ContextCompat.getColor(applicationContext, R.color.originalTabColor))
        text_three!!.setTextColor(
            ContextCompat.getColor(
                applicationContext,
                R.color.originalTabColor
            )
        )
        text_four!!.setTextColor(ContextCompat.getColor(applicationContext, R.color.originalTabColor))
        text_one!!.setTextColor(ContextCompat.getColor(applicationContext, R.color.originalTabColor))
        text_six!!.setTextColor(ContextCompat.getColor(applicationContext, R.color.originalTabColor))
        findViewById<TabLayout>(R.id.tabLayoutResultDetailAdmin)
            .setSelectedTabIndicatorColor(Color.parseColor("#eda43a"))
    }

    /**
     * Position 5 (img_six, text_six) is highlighted, and all other labels fall back to
     * originalTabColor.
     */
    private fun tabNS() {
        img_one!!.setImageResource(R.drawable.ic_distinct_count_no_color)
        img_two!!.setImageResource(R.drawable.ic_merit_count_no_color)
        img_three!!.setImageResource(R.drawable.ic_pass_count_no_color)
        img_four!!.setImageResource(R.drawable.ic_fail_count_no_color)
        img_five!!.setImageResource(R.drawable.ic_redo_count_no_color)
        img_six!!.setImageResource(R.drawable.ic_ns_count_color)

        text_one!!.setTextColor(ContextCompat.getColor(applicationContext, R.color.originalTabColor))
        text_two!!.setTextColor(ContextCompat.getColor(applicationContext, R.color.originalTabColor))
        text_three!!.setTextColor(
            ContextCompat.getColor(
                applicationContext,
                R.color.originalTabColor
            )
        )
        text_four!!.setTextColor(ContextCompat.getColor(applicationContext, R.color.originalTabColor))
        text_five!!.setTextColor(ContextCompat.getColor(applicationContext, R.color.originalTabColor))
        text_six!!.setTextColor(Color.parseColor("#ff4949"))
        findViewById<TabLayout>(R.id.tabLayoutResultDetailAdmin)
            .setSelectedTabIndicatorColor(Color.parseColor("#ff4949"))
    }
}
