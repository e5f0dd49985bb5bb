/*
 * Lists the resources handed in at creation and fetches them again, sorted, when the user taps the
 * sort arrow. newInstance stores the list in the arguments as a Serializable. onViewCreated casts
 * it back and shows it at once, with no fetch. Each tap flips the sort order and calls
 * getFileList, which asks the view model for the sorted list and swaps in a new adapter whenever
 * its MIUResource data changes.
 */
package com.solvivan.org.mm.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.solvivan.org.mm.R
import com.solvivan.org.mm.adapters.SearchFileResultAdapter
import com.solvivan.org.mm.viewmodels.ResourceViewModel
import com.solvivan.org.mm.vos.ResourceSuperAdmin

class ResourceFragment : Fragment() {
    lateinit var resourceList : ArrayList<ResourceSuperAdmin>
    lateinit var adapter : SearchFileResultAdapter
    private lateinit var resourceViewModel: ResourceViewModel

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_resource, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The cast is unchecked: whatever list sits under "resourceList" is taken as
        // ArrayList<ResourceSuperAdmin>, and arguments must exist, so the page has to come from
        // newInstance.
        resourceList = arguments!!.getSerializable("resourceList") as ArrayList<ResourceSuperAdmin>
        adapter = SearchFileResultAdapter(resourceList)
        requireView().findViewById<RecyclerView>(R.id.rvMIUResourceList).layoutManager = LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.rvMIUResourceList).adapter = adapter

        // The flag lives inside the click listener's closure: starting false, the first tap asks
        // for "ascending", the second for "descending", and the taps keep alternating.
        var isAscending = false
        requireView().findViewById<ImageView>(R.id.sortingArrow).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View?) {
                if (!isAscending) {
                    isAscending = true
                    getFileList("ascending", "")
                } else {
                    isAscending = false
                    getFileList("descending", "")
                }
            }
        })
    }

    private fun getFileList(sorting : String, name : String) {
        // ViewModelProviders gives back the same instance for this fragment each time, so setting
        // the field again on every tap still leaves a single view model.
        resourceViewModel = ViewModelProviders.of(this).get(ResourceViewModel::class.java)
        resourceViewModel.getMIUResource(sorting, name)

        // Old observers are removed first so only one stays attached; otherwise each tap would add
        // another, and one change would rebuild the adapter once for every earlier tap.
        resourceViewModel.MIUResource.removeObservers(this)
        resourceViewModel.MIUResource.observe(this, object : Observer<ArrayList<ResourceSuperAdmin>> {
            override fun onChanged(resourceFile: ArrayList<ResourceSuperAdmin>) {
                // The adapter field now holds the fetched list and replaces the one built from the
                // arguments.
                adapter = SearchFileResultAdapter(resourceFile)
                requireView().findViewById<RecyclerView>(R.id.rvMIUResourceList).layoutManager = LinearLayoutManager(context)
                requireView().findViewById<RecyclerView>(R.id.rvMIUResourceList).adapter = adapter
            }
        })
    }

    companion object {
        const val TAG = "ResourceFragment"

        fun newInstance(resourceFileList: ArrayList<ResourceSuperAdmin>) : ResourceFragment {
            val bundle = Bundle()
            bundle.putSerializable("resourceList", resourceFileList)
            val fragment = ResourceFragment()
            fragment.arguments = bundle
            return fragment
        }
    }
}
