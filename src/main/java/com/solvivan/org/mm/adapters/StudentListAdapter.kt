/*
 * Lists student profiles and lets the user pick one. Each row shows the name, the ID and a photo.
 * Tapping a row saves that student's ID, name and batch in the "PREFS" shared preferences, opens
 * MainActivity and finishes the current screen. onBindViewHolder sets the divider so that only the
 * final row has none, then calls bind.
 */
package com.solvivan.org.mm.adapters

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.solvivan.org.mm.MainActivity
import com.solvivan.org.mm.R
import com.solvivan.org.mm.utils.getImage
import com.solvivan.org.mm.vos.StudentProfile

import de.hdodenhof.circleimageview.CircleImageView

class StudentListAdapter(var list: List<StudentProfile>) :
    RecyclerView.Adapter<StudentListAdapter.MyHolder>() {

    class MyHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Taken from the row view. The click handler casts it to Activity, so this list has to be
         * shown with an Activity context.
         */
        var context: Context = itemView.context
        fun bind(model: StudentProfile) {
            itemView.findViewById<TextView>(R.id.txt_student_name).text =
                model.fullName
            itemView.findViewById<TextView>(R.id.txt_student_batch).text =
                "ID - (" + model.ID + ")"

            // A non-empty picture URL is loaded with a one-tenth-size thumbnail first and cropped
            // to a circle. With no picture, Gender 1 gets "default_profile" and any other value
            // gets "default_profile_female", each loaded through getImage.
            if (!model.ProfilePicture.isNullOrEmpty()) {
                Glide.with(context)
                    .load(model.ProfilePicture)
                    .thumbnail(0.1f)
                    .apply(RequestOptions.circleCropTransform())
                    .into(itemView.findViewById<CircleImageView>(R.id.img_student))
            } else
                if (model.Gender == 1) {
                    Glide.with(context)
                        .load(getImage("default_profile", context))
                        .into(itemView.findViewById<CircleImageView>(R.id.img_student))
                } else {
                    Glide.with(context)
                        .load(getImage("default_profile_female", context))
                        .into(itemView.findViewById<CircleImageView>(R.id.img_student))
                }

            itemView.setOnClickListener {
                val intent = Intent(context, MainActivity::class.java)
                // The four puts run inside a Kotlin scope block. The editor's own apply() after
                // the block then writes all four keys without waiting. A later tap on another row
                // overwrites the same keys.
                context.getSharedPreferences("PREFS", Context.MODE_PRIVATE)
                    .edit()
                    .apply {
                        putInt("studentID", model.ID)
                        putString("studentName", model.fullName)
                        putInt("batchID", model.Batch.ID)
                        putString("batchCode", model.Batch.BatchCode)
                    }.apply()
                context.startActivity(intent)
                (context as Activity).finish()
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.row_parent_stlist_itemview, parent, false)
        return MyHolder(view)

    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: MyHolder, position: Int) {
        val any = list[position]

        // Only the last row hides its divider; recycled rows get it back
        if (position == list.size - 1)
            holder.itemView.findViewById<View>(R.id.divider_view).visibility = View.GONE
        else
            holder.itemView.findViewById<View>(R.id.divider_view).visibility = View.VISIBLE

        holder.bind(any)
    }

}
