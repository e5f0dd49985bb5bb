/*
 * Lists the students linked to a parent. onCreate asks ParentViewModel to load the list, then
 * observes its studentList LiveData and fills a RecyclerView with each result. Other screens build
 * the launch intent through the companion getIntent.
 */
package com.solvivan.org.mm.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.animation.AnimationUtils
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import com.solvivan.org.mm.R
import com.solvivan.org.mm.adapters.StudentListAdapter
import com.solvivan.org.mm.viewmodels.ParentViewModel
import kotlinx.android.synthetic.main.activity_parent_student_list.*

class ParentStudentListActivity : AppCompatActivity() {
    lateinit var parentViewModel: ParentViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_parent_student_list)

        // ViewModelProviders.of(this) keeps the same ParentViewModel across configuration changes,
        // but onCreate still calls the load below again after a rotation.
        parentViewModel = ViewModelProviders.of(this).get(ParentViewModel::class.java)
        parentViewModel.getStudentListForParent()

        // The layout animation is set once, before any adapter exists, and stays on the
        // RecyclerView for every list that arrives later.
        val animationController = AnimationUtils.loadLayoutAnimation(this, R.anim.recycler_layout_animation)
        rvStudentList.layoutAnimation = animationController
        // Each emission builds a new adapter and layout manager instead of updating the existing
        // adapter.
        parentViewModel.studentList.observe(this, Observer {
            val adapter = StudentListAdapter(it)
            rvStudentList.run {
                layoutManager = LinearLayoutManager(this@ParentStudentListActivity)
                rvStudentList.adapter = adapter
            }
        })
    }

    companion object {
        fun getIntent(context: Context): Intent {
            val intent = Intent(context, ParentStudentListActivity::class.java)
            return intent
        }
    }
}
