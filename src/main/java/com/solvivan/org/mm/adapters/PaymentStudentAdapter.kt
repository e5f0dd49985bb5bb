/*
 * Shows one RecyclerView row per StudentPayment with its course and batch name. Each row also
 * holds a nested RecyclerView that lists that payment's StudentPaymentDetailInfo through
 * PaymentStudentTermAdapter. The outer list is fixed when the adapter is constructed, and the
 * nested list is rebuilt each time a row is bound.
 */
package com.solvivan.org.mm.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.solvivan.org.mm.R
import com.solvivan.org.mm.vos.StudentPayment

class PaymentStudentAdapter(private val studentPaymentList: List<StudentPayment>) :
    RecyclerView.Adapter<PaymentStudentAdapter.MyViewHolder>() {
    class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(studentPayment: StudentPayment) {
            itemView.findViewById<TextView>(R.id.tvPaymentCourseName).text =
                studentPayment.CourseName
            itemView.findViewById<TextView>(R.id.tvPaymentBatchName).text =
                studentPayment.BatchName
            // A new layout manager is made on every bind because a LayoutManager can be attached
            // to only one RecyclerView, and holders are reused across rows.
            val layoutManager = LinearLayoutManager(itemView.context)
            // The inner adapter gets this payment's own detail list, so recycling a row swaps in
            // the new record's terms.
            val paymentAdapter = PaymentStudentTermAdapter(studentPayment.StudentPaymentDetailInfo)
            itemView.findViewById<RecyclerView>(R.id.rvPaymentTerm).setHasFixedSize(true)
            itemView.findViewById<RecyclerView>(R.id.rvPaymentTerm)
                .setLayoutManager(layoutManager)
            itemView.findViewById<RecyclerView>(R.id.rvPaymentTerm)
                .setAdapter(paymentAdapter)
        }
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        // Inflating with the parent and attachToRoot false applies the parent's layout params but
        // leaves attaching the view to RecyclerView.
        return MyViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.payment_info_sap_item_list, parent, false)
        )
    }

    override fun getItemCount(): Int {
        return studentPaymentList.size
    }

    override fun onBindViewHolder(holder: PaymentStudentAdapter.MyViewHolder, position: Int) {
        val studentPaymentDetail = studentPaymentList[position]
        holder.bind(studentPaymentDetail)
    }
}
