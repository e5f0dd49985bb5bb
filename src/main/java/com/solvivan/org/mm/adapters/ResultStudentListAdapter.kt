/*
 * Lists students with full name, login name and photo, one row per entry of studentList; since the
 * property is a var, a new list can be assigned, after which a notify call is needed for rows to
 * follow.
 */
package com.solvivan.org.mm.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.solvivan.org.mm.R
import com.solvivan.org.mm.vos.StudentX
import kotlinx.android.synthetic.main.row_result_student_item_view.view.*

class ResultStudentListAdapter(var studentList: List<StudentX>) : RecyclerView.Adapter<ResultStudentListAdapter.ViewHolder>() {

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view)
    {
        fun bind(student: StudentX){
            itemView.tvSutdentIDRowResultDetailAdmin.setText(student.FullName)
            itemView.tvStudentId.setText(student.LoginName)
            // Glide loads the photo asynchronously, and loading into a view clears any earlier
            // request on it, so a recycled row does not show the previous student's photo.
            Glide.with(itemView.context)
                .load(student.StudentPhoto)
                .into(itemView.imgStudentRowResultDetailAdmin)

        }


    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view= LayoutInflater.from(parent.context).inflate(R.layout.row_result_student_item_view,parent,false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
       return studentList.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(studentList.get(position))
    }
}
