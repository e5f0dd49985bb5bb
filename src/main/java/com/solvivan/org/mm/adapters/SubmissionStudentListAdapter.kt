/*
 * Lists the students for one submission and opens a student's detail on tap. The constructor holds
 * the student list plus a batch ID, term detail ID, module name and submission type, all shared by
 * every row. onBindViewHolder passes the row's StudentXX and those four values to bind. bind fills
 * in the name, login name, photo and submission date, then attaches the click. The click puts the
 * four shared values and the row's StudentID into the intent for SubmittedStudentDetailActivity.
 */
package com.solvivan.org.mm.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.solvivan.org.mm.R
import com.solvivan.org.mm.activities.SubmittedStudentDetailActivity
import com.solvivan.org.mm.vos.StudentXX

import de.hdodenhof.circleimageview.CircleImageView

class SubmissionStudentListAdapter(
    private val submittedStuList: List<StudentXX>,
    private val batchID: Int,
    private val termDetailID: Int,
    private val moduleName: String,
    private val submissionType: Int
) : RecyclerView.Adapter<SubmissionStudentListAdapter.ViewHolder>() {
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        fun bind(
            obj: StudentXX,
            batchID: Int,
            termDetailID: Int,
            submissionType: Int,
            moduleName: String
        ) {
            val context = itemView.context
            itemView.findViewById<TextView>(R.id.tvSutdentIDRowResultDetailAdmin).text =
                obj.StudentName
            itemView.findViewById<TextView>(R.id.tvStudentId).text =
                obj.LoginName

            // A null or empty photo falls back to the bundled default picture. Setting it here
            // also replaces any image that a recycled row still showed.
            if (obj.studentPhoto.isNullOrEmpty())
                itemView.findViewById<CircleImageView>(R.id.imgStudentRowResultDetailAdmin)
                    .setImageResource(R.drawable.default_profile)
            else
                Glide.with(context).load(
                    obj.studentPhoto
                ).into(itemView.findViewById<CircleImageView>(R.id.imgStudentRowResultDetailAdmin))

            // A null or empty date shows "-" instead of being parsed.
            if (obj.SubmissionDate.isNullOrEmpty())
                itemView.findViewById<TextView>(R.id.tvSubmittedDateSubmissionDetail).text = "-"
            else {
                // The date is split on "-", "T" and ":", so a value shaped year-month-dayThh:mm:ss
                // yields year, month, day, hour and so on. Month 3 picks months[2], cut to its
                // first three letters, and the text reads day, short month, year. It expects at
                // least three parts, a month from 1 to the size of the months array, and month
                // names of three letters or more.
                val months = context.resources.getStringArray(R.array.months)
                // Shown as "day Mon year"
                itemView.findViewById<TextView>(R.id.tvSubmittedDateSubmissionDetail).text =
                    obj.SubmissionDate.split("-", "T", ":")
                        .let { list -> list[2] + " " + months[list[1].toInt() - 1].substring(0, 3) + " " + list[0] }
            }


            itemView.setOnClickListener {
                context.startActivity(
                    SubmittedStudentDetailActivity.getIntent(context).apply {
                        putExtra("batchID", batchID)
                        putExtra("termDetailID", termDetailID)
                        putExtra("submissionType", submissionType)
                        putExtra("studentID", obj.StudentID)
                        putExtra("moduleName", moduleName)
                    }
                )
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(
            R.layout.row_result_student_item_view,
            parent,
            false
        )
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return submittedStuList.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(
            submittedStuList[position],
            batchID,
            termDetailID,
            submissionType,
            moduleName
        )
    }
}
