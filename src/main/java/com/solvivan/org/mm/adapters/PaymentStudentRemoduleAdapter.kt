/*
 * Shows remodule payments in a RecyclerView, with one row for each RemodulePayment in the list
 * passed to the constructor. onCreateViewHolder inflates payment_sap_remodule_item_list, and
 * onBindViewHolder passes the item at that position to MyViewHolder.bind, which fills four text
 * views. The adapter reads the list by index on every bind and uses its size as the item count, so
 * the list must not change unless RecyclerView is notified.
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
import com.solvivan.org.mm.vos.RemodulePayment
import java.text.SimpleDateFormat
import java.util.Date

@Suppress("IMPLICIT_CAST_TO_ANY")
class PaymentStudentRemoduleAdapter(private val remoduleList: List<RemodulePayment>) :
    RecyclerView.Adapter<PaymentStudentRemoduleAdapter.MyViewHolder>() {

    /**
     * The row is inflated with attachToRoot set to false because RecyclerView attaches the view
     * itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        return MyViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.payment_sap_remodule_item_list,
                parent,
                false
            )
        )
    }

    override fun getItemCount(): Int {
        return remoduleList.size
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        holder.bind(remoduleList[position])
    }

    class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        @SuppressLint("SetTextI18n")
        fun bind(remodule: RemodulePayment) {
            // Every field falls back to "-" when it is null or empty, so a recycled row never
            // keeps text from an earlier item.
            if (!remodule.courseName.isNullOrEmpty())
                itemView.findViewById<TextView>(R.id.tvRemoduleCourseName).text =
                    remodule.courseName
            else itemView.findViewById<TextView>(R.id.tvRemoduleCourseName).text = "-"
            if (!remodule.moduleName.isNullOrEmpty())
                itemView.findViewById<TextView>(R.id.tvModuleName).text = remodule.moduleName
            else itemView.findViewById<TextView>(R.id.tvModuleName).text = "-"

            // Amount is a string, so the currency suffix is appended as text: "1500" becomes "1500
            // Ks".
            if (!remodule.Amount.isNullOrEmpty())
                itemView.findViewById<TextView>(R.id.tvPaymentPrice).text =
                    remodule.Amount + " Ks"
            else itemView.findViewById<TextView>(R.id.tvPaymentPrice).text = "-"
            if (!remodule.paymentReceivedDate.isNullOrEmpty())
                itemView.findViewById<TextView>(R.id.tvPaymentDateTime).text =
                    "Received on " + getTime(remodule.paymentReceivedDate!!) + "."
            else itemView.findViewById<TextView>(R.id.tvPaymentDateTime).text = "Received on -"

        }

        @SuppressLint("SimpleDateFormat")
        private fun getTime(date: String): String {
            // The pattern has no zone, so the text is read in the device's default time zone, and
            // text that does not start in this form makes parse throw ParseException. TimeAgo gets
            // the raw string, the context and the epoch milliseconds of the parsed instant.
            val past : Date = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").parse(date)!!
            return TimeAgo(date,itemView.context).timeAgo(past.time)
        }
    }
}
