/*
 * Lists subjects in a RecyclerView, with each row showing the subject's name and its count in
 * parentheses. Rows are inflated per holder and filled in bind, which also attaches a click
 * handler that shows a short toast.
 */
package com.solvivan.org.mm.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.RecyclerView

import com.solvivan.org.mm.R
import com.solvivan.org.mm.vos.ElibrarySubjects

class ElibraryViewAllAdapter(
    var subjectList: List<ElibrarySubjects>
): RecyclerView.Adapter<ElibraryViewAllAdapter.ViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.elibrary_subject_item_list,null)
        return ViewHolder(view)

    }

    override fun getItemCount(): Int {
        return subjectList.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val subjectItem = subjectList[position]

        holder.bind(subjectItem)
    }

    class ViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {


        fun bind(subject: ElibrarySubjects) {
            var bookType: TextView = itemView!!.findViewById(R.id.tvBookType)
            bookType.text = subject.name


            var bookCount: TextView = itemView!!.findViewById(R.id.tvBookCount)
           // Wraps the count in parentheses, so a count of 12 shows as "(12)".
           bookCount.text = ("(" + subject.count + ")")

            // Setting the listener on every bind replaces the one left on a recycled row, so each
            // row keeps exactly one handler.
            itemView.setOnClickListener {
                Toast.makeText(itemView.getContext(), "You clicked item!",
                    Toast.LENGTH_SHORT).show();
            }


        }



    }
}
