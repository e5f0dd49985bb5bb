/*
 * Shows a paged, expandable list of payment details for an admin, filtered by the course, batch,
 * user, year and month passed in the launching intent and by a category chosen from the title.
 * buildPaymentData registers the observer before the first doRefresh, so the first page is caught.
 * Each doRefresh asks PaymentViewModel for 100 rows starting at paymentViewCount, and the observer
 * appends them to paymentDetailInfoList, which the adapter shows. A touch scroll that reaches the
 * last loaded row shows a progress bar, and one second later doRefresh("") fetches the next page.
 */
package com.solvivan.org.mm.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.widget.AbsListView
import android.widget.ProgressBar
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.solvivan.org.mm.R
import com.solvivan.org.mm.adapters.PaymentAdminExpandableListAdapter
import com.solvivan.org.mm.utils.isNetworkConnected
import com.solvivan.org.mm.utils.loadingProgress
import com.solvivan.org.mm.viewmodels.PaymentViewModel
import com.solvivan.org.mm.vos.MIUPaymentDetailInfo
import com.solvivan.org.mm.vos.PaymentAdminData
import kotlinx.android.synthetic.main.activity_payment_view_all.*

class PaymentViewAll : AppCompatActivity() {

    companion object {
        fun getIntent(context: Context): Intent {
            val intent = Intent(context, PaymentViewAll::class.java)
            return intent
        }
    }

    private lateinit var paymentViewModel: PaymentViewModel

    private lateinit var paymentAdminAdapter: PaymentAdminExpandableListAdapter
    // Number of rows appended so far, used as the offset of the next request: after one full page
    // it is 100, so the next call asks for rows 100 to 199.
    private var paymentViewCount = 0
    private var paymentDetailInfoList = ArrayList<MIUPaymentDetailInfo>()
    private var userID = 0
    private var courseID = 0
    private var batchID = 0
    private lateinit var titleText: String
    private var year = "";
    private var month = ""
    // Either "pull" or "". The observer reads it to scroll to the top for "pull" or to the bottom
    // of the list for a page loaded by scrolling.
    private var action = "pull"


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_view_all)
        // Missing string extras become "", and missing int extras become 0 through the elvis
        // fallbacks.
        year = intent.getStringExtra("year") ?: ""
        month = intent.getStringExtra("month") ?: ""
        userID = intent.extras?.getInt("userID") ?: 0
        courseID = intent.extras?.getInt("courseID") ?: 0
        batchID = intent.extras?.getInt("batchID") ?: 0
        titleText = intent.getStringExtra("title") ?: ""


        setSupportActionBar(toolbarPaymentViewAllAdmin)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)
        // Clears the default action bar title, so only the custom toolbar TextView shows
        // titleText.
        title = ""

        txt_toolbarTitle.text = titleText
        tvTitle.text = titleText
        paymentViewModel = ViewModelProviders.of(this).get(PaymentViewModel::class.java)

        SRL_payment_viewAll.setColorSchemeResources(R.color.colorPrimary)
        SRL_payment_viewAll.setOnRefreshListener {
            doRefresh("pull")
        }

        paymentAdminAdapter = PaymentAdminExpandableListAdapter(
            this,
            paymentDetailInfoList,
            paymentDetailInfoList,
            view_payment_line
        )
        expViewAllList.setAdapter(paymentAdminAdapter)
        buildPaymentData()
        doRefresh("pull")
        expViewAllList.setOnScrollListener(object : AbsListView.OnScrollListener {
            override fun onScroll(
                view: AbsListView,
                firstVisibleItem: Int,
                visibleItemCount: Int,
                totalItemCount: Int
            ) {

            }

            override fun onScrollStateChanged(view: AbsListView, scrollState: Int) {
                when (scrollState) {
                    AbsListView.OnScrollListener.SCROLL_STATE_IDLE -> {
                        //no scroll
                        Log.d("PaymentAll", "IDEL")
                    }
                    AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL -> {
                        //list is being scrolled by touch; load more once the last item is reached
                        Log.d("PaymentAll", "TOUCH SCROLL")

                        // With 100 rows loaded, this fires only when position 99 is the last one
                        // visible.
                        if (view.lastVisiblePosition == (paymentViewCount - 1)) {

                            // Skips a new load while one is already pending or after the
                            // end-of-results marker is shown, so the same page is not requested
                            // twice.
                            if (out_of_result_Payment.visibility != View.VISIBLE &&
                                loadingProgressPaymentAll.visibility != View.VISIBLE
                            ) loadingProgress(
                                loadingProgressPaymentAll
                            )

                        }

                    }
                    AbsListView.OnScrollListener.SCROLL_STATE_FLING -> {
                        Log.d("PaymentAll", "FLING")
                    }
                }
            }
        })
    }

    private fun doRefresh(action: String) {
        if (!isNetworkConnected(this)) {
            loadingProgress(layout_connection, layout_paymentInfo_all, layout_Loading)
        } else {
            loadingProgress(layout_paymentInfo_all, layout_Loading)
        }
        paymentViewModel.getPaymentForAdmin(
            courseID,
            batchID,
            userID,
            year,
            month,
            when (titleText) {
                getString(R.string.title_payment) -> "Total"
                getString(R.string.title_payment_earned) -> "Total"
                getString(R.string.title_payment_estimate) -> "Received"
                getString(R.string.title_payment_overduce) -> "Overdued"
                else -> "Total"
            },
            paymentViewCount,
            100
        )
        Log.d("PaymentAll", "paymentIndex " + paymentViewCount)
        // Stored for the observer, which uses it to pick the scroll target when the data arrives.
        this.action = action
        SRL_payment_viewAll.loadingProgress()
    }

    private fun buildPaymentData() {
        paymentViewModel.paymentAdminData
            .observe(this, object : Observer<PaymentAdminData> {
                override fun onChanged(paymentAdminData: PaymentAdminData) {

                    paymentAdminData.let {
                        if (it.MIUPaymentDetailInfo.isNullOrEmpty().not()) {
                            // The count grows by the size of the page, before the rows are added,
                            // so the next request starts right after them.
                            paymentViewCount += it.MIUPaymentDetailInfo.size
                            for (detailInfo in paymentAdminData.MIUPaymentDetailInfo) {
                                paymentDetailInfoList.add(detailInfo)
                            }
                            paymentAdminAdapter.notifyDataSetChanged()
                        } else if (paymentViewCount == 0) {
                            layout_no_data.visibility = View.VISIBLE
                        } else {
                            out_of_result_Payment.visibility = View.VISIBLE
                        }

                        // A page loaded by scrolling (action "") scrolls to the list's bottom,
                        // while a pull refresh scrolls to its top.
                        if (action.isNullOrEmpty()) scrollViewPayment.smoothScrollTo(
                            0,
                            expViewAllList.bottom
                        )
                        else scrollViewPayment.smoothScrollTo(0, expViewAllList.top)
                    }

                }
            })
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // The toolbar's up arrow acts as the back button.
            android.R.id.home -> {
                onBackPressed()
                return true
            }
            else -> {
                return super.onOptionsItemSelected(item)
            }
        }

    }

    // Loads the next page when scrolling reaches the end. The bar stays visible for 1000 ms, then
    // hides, and doRefresh("") sets action to "" so the new page scrolls to the bottom. The
    // Handler is bound to the looper of the calling thread, which here is the main thread, from
    // the scroll listener.
    fun loadingProgress(progressBar: ProgressBar) {
        progressBar.visibility = View.VISIBLE
        val handler = Handler()
        handler.postDelayed(object : Runnable {
            override fun run() {
                progressBar.visibility = View.GONE
                doRefresh("")
                Log.d("PaymentAll", "paymentViewCount :" + (paymentViewCount - 1))
            }
        }, 1000)

    }

}
