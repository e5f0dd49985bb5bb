/*
 * Shows the signed-in student's payments in two lists: ordinary student payments and remodule
 * payments. The student and batch IDs come from the "PREFS" shared preferences and go to
 * PaymentViewModel, which is asked to load the data. Each value posted to its paymentStudentData
 * LiveData is split into the two lists, and each list either fills its RecyclerView or hides its
 * section. The three lateinit data fields are assigned only inside the observer, so nothing may
 * read them before the first update arrives.
 */
package com.solvivan.org.mm.fragments

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.solvivan.org.mm.R
import com.solvivan.org.mm.adapters.PaymentStudentAdapter
import com.solvivan.org.mm.adapters.PaymentStudentRemoduleAdapter
import com.solvivan.org.mm.viewmodels.PaymentViewModel
import com.solvivan.org.mm.vos.PaymentStudentData
import com.solvivan.org.mm.vos.RemodulePayment
import com.solvivan.org.mm.vos.StudentPayment

class PaymentFragmentParent : Fragment() {

    /**
     * Created in onViewCreated and scoped to this fragment, so it is kept across configuration
     * changes of the fragment.
     */
    private lateinit var paymentViewModel: PaymentViewModel
    /**
     * This and the two lists below are set only in onChanged; reading them before the first update
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var studentPaymentData: PaymentStudentData
    private lateinit var paymentRemoduleList: List<RemodulePayment>
    private lateinit var paymentStudentList: List<StudentPayment>

    companion object {
        const val TAG = "ParentFragmentPayment"

        // Takes no arguments because the fragment reads its IDs from shared preferences, not from
        // a Bundle.
        fun newInstance(): PaymentFragmentParent {
            return PaymentFragmentParent()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        val view = inflater.inflate(R.layout.fragment_payment_fragment_parent, container, false)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val sp = this@PaymentFragmentParent.requireContext().getSharedPreferences("PREFS", Context.MODE_PRIVATE)
        // A missing key yields 0, and that 0 is passed to the request unchanged.
        val studentId = sp.getInt("studentID", 0)
        val batchId = sp.getInt("batchID", 0)

        paymentViewModel = ViewModelProviders.of(this).get(PaymentViewModel::class.java)
        // The request starts before the observer is registered, but LiveData hands the latest
        // value to an observer once it becomes active, so an early result is not lost.
        paymentViewModel.getPaymentForStudent(batchId, studentId)

        // Tied to this fragment's view lifecycle, so updates arrive only while its view exists;
        // every update looks views up again through requireView().
        paymentViewModel.paymentStudentData.observe(viewLifecycleOwner,object : Observer<PaymentStudentData>{
            override fun onChanged(t: PaymentStudentData?) {
                // The !! throws a NullPointerException if the view model posts null.
                this@PaymentFragmentParent.studentPaymentData = t!!
                paymentRemoduleList = studentPaymentData.remodulePayment
                paymentStudentList = studentPaymentData.studentPayment

                if (paymentStudentList.isNotEmpty()) {
                    requireView().findViewById<RecyclerView>(R.id.rvStudentPaymentList).layoutManager =
                        LinearLayoutManager(context)
                    requireView().findViewById<RecyclerView>(R.id.rvStudentPaymentList)
                        .setHasFixedSize(true)
                    requireView().findViewById<RecyclerView>(R.id.rvStudentPaymentList).adapter =
                        PaymentStudentAdapter(paymentStudentList)
                } else {
                    // When the list is empty, no adapter or layout manager is set and the list is
                    // hidden.
                    requireView().findViewById<RecyclerView>(R.id.rvStudentPaymentList).visibility =
                        View.GONE
                }
                // The remodule section is the heading tvRemodulePayment, the list
                // rvRemodulePayment and the divider view_two. All three are shown or hidden
                // together.
                if (paymentRemoduleList.isNotEmpty()) {

                    requireView().findViewById<TextView>(R.id.tvRemodulePayment).visibility = View.VISIBLE
                    requireView().findViewById<RecyclerView>(R.id.rvRemodulePayment).visibility = View.VISIBLE
                    requireView().findViewById<View>(R.id.view_two).visibility = View.VISIBLE

                    requireView().findViewById<RecyclerView>(R.id.rvRemodulePayment).setHasFixedSize(true)
                    requireView().findViewById<RecyclerView>(R.id.rvRemodulePayment).layoutManager = LinearLayoutManager(context)
                    requireView().findViewById<RecyclerView>(R.id.rvRemodulePayment).adapter = PaymentStudentRemoduleAdapter(paymentRemoduleList)

                } else {
                    requireView().findViewById<TextView>(R.id.tvRemodulePayment).visibility = View.GONE
                    requireView().findViewById<RecyclerView>(R.id.rvRemodulePayment).visibility = View.GONE
                    requireView().findViewById<View>(R.id.view_two).visibility = View.GONE
                }
            }

        })

    }
}
