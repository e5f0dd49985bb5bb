/*
 * Shows the reference list for one module. newInstance stores the module ID in the arguments.
 * onViewCreated reads that ID, asks ModuleViewModel to load the module's references and observes
 * referenceList. It shows the RecyclerView with a fresh ReferenceListViewAdapter when entries
 * arrive and the no-data layout otherwise.
 */
package com.solvivan.org.mm.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.solvivan.org.mm.R
import com.solvivan.org.mm.adapters.ReferenceListViewAdapter
import com.solvivan.org.mm.viewmodels.ModuleViewModel
import com.solvivan.org.mm.vos.Reference

private const val REFERENCE_MODULE_KEY = "Reference Module Fragment"
/**
 * Create this fragment through newInstance, which guarantees
 * "moduleID" is in its arguments.
 */
class ReferenceModuleFragment : Fragment() {
    private lateinit var moduleViewModel: ModuleViewModel

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_reference_module, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // This throws if the fragment has no arguments, and getInt yields 0 when the key is
        // missing.
        val moduleID = arguments!!.getInt("moduleID")
        moduleViewModel = ViewModelProviders.of(this).get(ModuleViewModel::class.java)

        moduleViewModel.getReference(moduleID)
        // Bound to viewLifecycleOwner, so updates stop when this view is destroyed and a recreated
        // view registers again. Each non-empty emission replaces the adapter. A null or empty
        // list, such as for a module with no references, hides the RecyclerView and shows the
        // no-data layout.
        moduleViewModel.referenceList.observe(viewLifecycleOwner, Observer<List<Reference>> {
            if (it != null && !it.isEmpty()) {
                requireView().findViewById<RecyclerView>(R.id.rvReference).visibility =
                    View.VISIBLE
                requireView().findViewById<RelativeLayout>(R.id.layout_no_data).visibility =
                    View.GONE
                val adapter = ReferenceListViewAdapter(it)
                requireView().findViewById<RecyclerView>(R.id.rvReference).layoutManager =
                    LinearLayoutManager(context)
                // Tells the RecyclerView that its own size does not change when the adapter's
                // contents change.
                requireView().findViewById<RecyclerView>(R.id.rvReference).setHasFixedSize(true)
                requireView().findViewById<RecyclerView>(R.id.rvReference).adapter = adapter
            } else {
                requireView().findViewById<RecyclerView>(R.id.rvReference).visibility =
                    View.GONE
                requireView().findViewById<RelativeLayout>(R.id.layout_no_data).visibility =
                    View.VISIBLE
            }
        })
    }

    companion object {
        fun newInstance(moduleID: Int): ReferenceModuleFragment {
            val args = Bundle()
            args.putInt("moduleID", moduleID)
            val fragment = ReferenceModuleFragment()
            fragment.arguments = args
            return fragment
        }
    }


}
