/*
 * Shows a student's term payments in a RecyclerView, with one row for each
 * StudentPaymentDetailInfo in the constructor list. Rows are inflated from payment_sap_item_list,
 * and onBindViewHolder passes the item at that position to MyViewHolder.bind. bind fills the term
 * name, the amount and a received-date line, and it converts the date with getTime. The list is
 * read by index on every bind, and its size is the item count.
 */
package com.solvivan.org.mm.adapters

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.solvivan.org.mm.R
import com.solvivan.org.mm.utils.TimeAgo
import com.solvivan.org.mm.vos.StudentPaymentDetailInfo
import java.text.SimpleDateFormat
import java.util.Date

@Suppress("IMPLICIT_CAST_TO_ANY")
class PaymentStudentTermAdapter(private val studentPaymentDetailInfoList: List<StudentPaymentDetailInfo>) :
    RecyclerView.Adapter<PaymentStudentTermAdapter.MyViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        return MyViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.payment_sap_item_list,
                parent,
                false
            )
        )
    }

    override fun getItemCount(): Int {
        return studentPaymentDetailInfoList.size
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        holder.bind(studentPaymentDetailInfoList[position])
    }

    class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        @SuppressLint("SetTextI18n")
        fun bind(studentPaymentDetailInfo: StudentPaymentDetailInfo) {
            // Hyphens in the term name become spaces and a colon is added, so "Term-1" is shown as
            // "Term 1:".
            if (!studentPaymentDetailInfo.termName.isNullOrEmpty())
                itemView.findViewById<TextView>(R.id.tvTermName).text =
                    studentPaymentDetailInfo.termName.replace("-", " ") + ":"
            else itemView.findViewById<TextView>(R.id.tvTermName).text = "-"
            // The amount is appended as text with " Ks", and a null or empty amount shows "-".
            if (!studentPaymentDetailInfo.Amount.isNullOrEmpty())
                itemView.findViewById<TextView>(R.id.tvPaymentPrice).text =
                    studentPaymentDetailInfo.Amount + " Ks"
            else itemView.findViewById<TextView>(R.id.tvPaymentPrice).text = "-"
            // When there is no received date, the fallback "Received on - at - " is used, which
            // differs from the "Received on -" text in the remodule adapter.
            if (!studentPaymentDetailInfo.paymentReceivedDate.isNullOrEmpty()) {
                itemView.findViewById<TextView>(R.id.tvPaymentDateTime).text =
                    "Received on " + getTime(studentPaymentDetailInfo.paymentReceivedDate!!) + "."
            } else itemView.findViewById<TextView>(R.id.tvPaymentDateTime).text =
                "Received on - at - "

        }

        @SuppressLint("SimpleDateFormat")
        private fun getTime(date: String): String {
            // The text is parsed in the device's default time zone. A string that does not start
            // with yyyy-MM-ddTHH:mm:ss throws ParseException, and the parsed milliseconds and the
            // raw string both go to TimeAgo.
            val past : Date = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").parse(date)!!
            return TimeAgo(date,itemView.context).timeAgo(past.time)
        }
    }
}
