/*
 * Shows one enquiry lead across tabbed pages: it reads a LeadInfo from the launching intent into a
 * shared companion field, then sets up a view pager and links its tabs to a tab layout.
 */
package com.solvivan.org.mm.activities

import android.os.Bundle
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.solvivan.org.mm.R
import com.solvivan.org.mm.adapters.EnquiryLeadDetailViewPagerAdapter
import com.solvivan.org.mm.vos.LeadInfo
import kotlinx.android.synthetic.main.activity_enquiry_lead_detail.*

class EnquiryLeadDetailActivity : AppCompatActivity() {

    companion object {
        /**
         * Static, so it keeps the lead from the most recently created instance; it is null if the
         * extra was missing or was not a LeadInfo.
         */
        var items: LeadInfo? = null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_enquiry_lead_detail)
        setSupportActionBar(toolbar_EnquiryLeadDetail)
        supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
        }
        title = ""


        // get lead data from the intent
        val androidData = intent.getSerializableExtra("android.people")
        // The safe cast gives null instead of throwing when the "android.people" extra has another
        // type.
        items = androidData as? LeadInfo


        // Implement viewpager for leads detail
        val adapter = EnquiryLeadDetailViewPagerAdapter(supportFragmentManager)
        val viewPager = findViewById<ViewPager>(R.id.viewPagerEnquiryLeadDetail)
        viewPager.adapter = adapter

        // Link tablayout to viewpager
        val tabLayout = findViewById<TabLayout>(R.id.tabLayoutEnquiryLeadDetail)
        // Tabs are created from the pager's adapter, so their number and titles follow the
        // adapter's pages.
        tabLayout.setupWithViewPager(viewPagerEnquiryLeadDetail)

    }

    // The up arrow behaves like back.
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

}
