/*
 * Shows the files inside one resource folder, with the folder's name and time in a header above
 * the list. newInstance puts the name, time and id into the arguments. onViewCreated reads them
 * back, asks the fragment-scoped view model to load that folder by id, and builds a new adapter
 * each time the view model's resourceFile data changes.
 */
package com.solvivan.org.mm.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.solvivan.org.mm.R
import com.solvivan.org.mm.adapters.ResourceFileListViewAdapter
import com.solvivan.org.mm.viewmodels.ResourceViewModel
import com.solvivan.org.mm.vos.ResourceFile

class ResourceFileListFragment : Fragment() {
    private lateinit var resourceViewModel : ResourceViewModel

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_resource_file_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Arguments must be set, so the page has to be built through newInstance, or the !!
        // throws; a missing "name" key only leaves the label blank.
        requireView().findViewById<TextView>(R.id.fileName).text = arguments!!.getString("name")
        requireView().findViewById<TextView>(R.id.modifyTime).text = arguments!!.getString("time")

        resourceViewModel = ViewModelProviders.of(this).get(ResourceViewModel::class.java)
        // Loading starts before the observer is attached; LiveData hands its latest value to an
        // observer once it becomes active, so a result that arrives early is not lost.
        resourceViewModel.getMIUResourceFolderDetail(arguments!!.getInt("id"), "")
        resourceViewModel.resourceFile.observe(this, object : Observer<ArrayList<ResourceFile>> {
            override fun onChanged(resourceFile: ArrayList<ResourceFile>) {
                // Each update wraps the whole new list in a fresh adapter, so the screen always
                // shows the latest value and never merges it with older data.
                val adapter = ResourceFileListViewAdapter(resourceFile)
                requireView().findViewById<RecyclerView>(R.id.rvFilelist).layoutManager = LinearLayoutManager(context)
                requireView().findViewById<RecyclerView>(R.id.rvFilelist).adapter = adapter
            }
        })

        // The divider is added once, outside the observer, so rebuilding the adapter on each
        // update does not stack extra dividers.
        val dividerItemDecoration = DividerItemDecoration(context, DividerItemDecoration.VERTICAL)
        requireView().findViewById<RecyclerView>(R.id.rvFilelist).addItemDecoration(dividerItemDecoration)

        requireView().findViewById<ImageView>(R.id.returnButton).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View) {
                val fragmentManager = fragmentManager!!
                fragmentManager.addOnBackStackChangedListener {
                }
            }

        })
    }

    companion object {
        const val TAG = "ResourceFileListFragment"

        fun newInstance(name: String, time: String, resourceID : Int) : ResourceFileListFragment {
            val resourceFileListFragment = ResourceFileListFragment()
            val bundle = Bundle()
            bundle.putString("name", name)
            bundle.putString("time", time)
            // These keys must match the ones read in onViewCreated; an id left out would be read
            // as 0.
            bundle.putInt("id", resourceID)
            resourceFileListFragment.arguments = bundle
            return resourceFileListFragment
        }
    }
}
