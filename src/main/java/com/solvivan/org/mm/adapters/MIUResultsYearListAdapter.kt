/*
 * Shows a list of year strings as chips in a RecyclerView where one row at a time is selected. The
 * row at selectedPosition is marked selected and drawn in white, and every other row is drawn in
 * black. A tap calls notifyItemChanged for the old and the new position, so onBindViewHolder runs
 * again for each and the colours follow selectedPosition. The tap also puts a layout animation on
 * the RecyclerView passed in.
 */
package com.solvivan.org.mm.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.view.animation.LayoutAnimationController
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView
import com.solvivan.org.mm.R
import com.solvivan.org.mm.viewmodels.ResultViewModel
import com.solvivan.org.mm.vos.ResultAdmin

@Suppress("DEPRECATION")
class MIUResultsYearListAdapter(
    private val yearList: List<String>,
    private val recyclerView: RecyclerView,
    private val contxt: Context
) : RecyclerView.Adapter<MIUResultsYearListAdapter.ViewHolder>() {
    private var resultAdminList: List<ResultAdmin>? = null
    /**
     * Starts at 0, so the first year shows as selected before any tap.
     */
    private var selectedPosition = 0
    lateinit var resultViewModel: ResultViewModel

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.row_key_words_item_view, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int = yearList.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        holder.bind(yearList[position])

        // Casts contxt to FragmentActivity, so the adapter must be built with an activity context
        // or this line throws ClassCastException. The ViewModel is scoped to the activity, so
        // every bind gets the same instance.
        resultViewModel = ViewModelProviders.of(contxt as FragmentActivity).get(
            ResultViewModel::class.java)


        val context = holder.itemView.context


        val isSelected = selectedPosition == position
        holder.itemView.findViewById<TextView>(R.id.tvKeyWord).isSelected = isSelected

        if (isSelected) {
            holder.itemView.findViewById<TextView>(R.id.tvKeyWord).setTextColor(context.resources.getColor(R.color.pureWhite))
        } else {
            holder.itemView.findViewById<TextView>(R.id.tvKeyWord).setTextColor(context.resources.getColor(android.R.color.black))
        }


        holder.itemView.setOnClickListener {


            // The old position must be notified before selectedPosition is overwritten, or the old
            // row keeps its highlight. For example, with row 0 selected, tapping row 2 rebinds row
            // 0 in black and then row 2 in white.
            if (selectedPosition >= 0) notifyItemChanged(selectedPosition)

            selectedPosition = holder.adapterPosition
            notifyItemChanged(selectedPosition)

            val sharedPreferences = context.getSharedPreferences("PREFS", Context.MODE_PRIVATE)
            // retrieve values saved in shared preference
            sharedPreferences.getInt("courseID", 0)
            sharedPreferences.getInt("batchID", 0)


                    val controller: LayoutAnimationController = AnimationUtils.loadLayoutAnimation(
                        context,
                        R.anim.recycler_layout_animation
                    )
            recyclerView.layoutAnimation = controller


        }
    }


    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        fun bind(year: String) {
            itemView.findViewById<TextView>(R.id.tvKeyWord).text = year

        }


    }


}
