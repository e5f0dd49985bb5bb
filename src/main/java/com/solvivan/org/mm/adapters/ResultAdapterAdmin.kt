/*
 * Shows one card per ResultAdmin with its module name, a reformatted result date and six grade
 * counts. Items arrive through ListAdapter.submitList and are diffed by ResultAdminDiffCallback.
 * The constructor's courseID is passed into every bind and sent, with the item's batch and module
 * IDs, to ResultDetailActivitySuperAdmin on tap.
 */
package com.solvivan.org.mm.adapters

import android.annotation.SuppressLint
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.solvivan.org.mm.R
import com.solvivan.org.mm.activities.ResultDetailActivitySuperAdmin
import com.solvivan.org.mm.vos.ResultAdmin
import kotlinx.android.synthetic.main.row_selected_year_super_admin_result_item_view.view.*

class ResultAdapterAdmin(private val courseID: Int) :
    ListAdapter<ResultAdmin, ResultAdapterAdmin.ViewHolder>(ResultAdminDiffCallback()) {

    class ResultAdminDiffCallback : DiffUtil.ItemCallback<ResultAdmin>() {

        override fun areItemsTheSame(oldItem: ResultAdmin, newItem: ResultAdmin): Boolean {
            // Two items are the same row only when both batchID and moduleID match, so that pair
            // must be unique within one list.
            return oldItem.batchID == newItem.batchID && oldItem.moduleID == newItem.moduleID
        }
        @SuppressLint("DiffUtilEquals")
        override fun areContentsTheSame(oldItem: ResultAdmin, newItem: ResultAdmin): Boolean {
            // Content equality relies on ResultAdmin's equals, so any changed count or date under
            // the same IDs rebinds the card.
            return oldItem == newItem
        }
    }
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        fun bind(model: ResultAdmin,courseID: Int) {

            val context = itemView.context
            itemView.tvFinancialTypeHomeAdmin.text = model.moduleName
            val months =context.resources.getStringArray(R.array.months)
            // resultDate is split into year, month, day, ... and shown as "day Mon year"
            val date= model.resultDate.split("-","T",":")
            // Splitting on dash, T and colon puts year, month and day in slots 0, 1 and 2; a month
            // field of 03 selects months[2] cut to three letters, so the month must be 1 to 12 and
            // each entry at least three characters long.
            val newDate="${date[2]} ${months[date[1].toInt()-1].substring(0,3)} ${date[0]}"
            itemView.tvResultOutDateHomeAdmin.setText("Result is already out on "+newDate)

            itemView.tvDistinctCount.setText(model.distinct.toString())
            itemView.tvMeritCount.setText(model.merit.toString())
            itemView.tvPassCount.setText(model.pass.toString())
            itemView.tvFailCount.setText(model.fail.toString())
            itemView.tvRedoCount.setText(model.redo.toString())
            itemView.tvNSCount.setText(model.NS.toString())

            // The listener is replaced on every bind, so a recycled card always opens the item it
            // currently shows.
            itemView.setOnClickListener(object :View.OnClickListener
            {
                override fun onClick(v: View?) {
                    val intent=Intent(context, ResultDetailActivitySuperAdmin::class.java)
                    intent.putExtra("courseID",courseID)
                    intent.putExtra("batchID",model.batchID)
                    intent.putExtra("moduleID",model.moduleID)
                    context.startActivity(intent)

                }
            })
        }
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = getItem(position)
        holder.bind(item,courseID)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.row_selected_year_super_admin_result_item_view, parent, false)

        return ViewHolder(view)

    }
}
