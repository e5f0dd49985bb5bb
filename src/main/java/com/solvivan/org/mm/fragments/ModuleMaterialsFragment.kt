/*
 * Shows a module's files in a list and opens a tapped entry in another screen. A folder goes to
 * ModuleFileListActivity and a file goes to OpenFileActivity. The first list comes only from the
 * FileInfo list that newInstance puts in the arguments. If that list gives no items, a no-data
 * layout replaces the RecyclerView. Tapping the sort icon switches between ascending and
 * descending order. Each tap asks ModuleViewModel to reload the module by its moduleID, and the
 * result then fills the same RecyclerView through a ModuleListViewAdapter.
 */
package com.solvivan.org.mm.fragments

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.solvivan.org.mm.R
import com.solvivan.org.mm.activities.ModuleFileListActivity
import com.solvivan.org.mm.activities.OpenFileActivity
import com.solvivan.org.mm.adapters.FileListAdapter
import com.solvivan.org.mm.adapters.ModuleListViewAdapter
import com.solvivan.org.mm.utils.getFileName
import com.solvivan.org.mm.viewmodels.ModuleViewModel
import com.solvivan.org.mm.vos.FileInfo
import java.util.ArrayList

/**
 * Bundle key for the FileInfo list. newInstance writes it and onViewCreated reads it, so both must
 * use this same constant.
 */
private const val MODULE_MATERIALS_KEY = "Module Materials Fragment"

/**
 * newInstance is the way this code builds the fragment. It puts both the materials list and
 * moduleID in the arguments, which the framework keeps when it re-creates the fragment.
 */
class ModuleMaterialsFragment : Fragment() {

        /**
         * Set in onViewCreated and used only by the sort click listener, so that listener depends
         * on onViewCreated having run first.
         */
        private lateinit var moduleViewModel: ModuleViewModel
        override fun onCreateView(
                inflater: LayoutInflater,
                container: ViewGroup?,
                savedInstanceState: Bundle?
        ): View? {
                // attachToRoot is false because the fragment framework adds the returned view to
                // the container itself.
                return inflater.inflate(R.layout.fragment_module_materials, container, false)
        }

        override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
                super.onViewCreated(view, savedInstanceState)
                // The lambda gets the tapped FileInfo. Only isFolder == 1 counts as a folder; any
                // other value, such as 0 or 2, takes the open-file branch.
                val adapter = FileListAdapter {
                        if (it.isFolder == 1) { //open folder listing
                                context?.startActivity(
                                        Intent(
                                                context,
                                                ModuleFileListActivity::class.java
                                        ).apply {
                                                // "time" gets getFileName of the path, while
                                                // "name" and "path" get the full name.
                                                this.putExtra("name", it.name)
                                                this.putExtra("path", it.name)
                                                this.putExtra("time", getFileName(it.name))
                                                // Only the folder branch passes the entry's ID to
                                                // the next screen; the file branch sends just a name
                                                // and a path.
                                                this.putExtra("id", it.ID)
                                        }
                                )
                        } else { //open file
                                context?.startActivity(
                                        Intent(
                                                context,
                                                OpenFileActivity::class.java
                                        ).apply {
                                                // Here the full name goes only into "path", while
                                                // "name" gets the shorter form from getFileName.
                                                this.putExtra("name", getFileName(it.name))
                                                this.putExtra("path", it.name)
                                        }
                                )
                        }
                }
                // The layout manager and the adapter are both set on the same RecyclerView, found
                // by id each time.
                requireView().findViewById<RecyclerView>(R.id.rvModuleMaterial).apply {
                        this.layoutManager = LinearLayoutManager(this.context)
                }
                requireView().findViewById<RecyclerView>(R.id.rvModuleMaterial).apply {
                        this.adapter = adapter
                }
                // Each check guards the next. If the arguments are missing or empty, lack the key,
                // or hold a null list, nothing is submitted and the adapter stays empty.
                if (arguments != null) {
                        if (!arguments!!.isEmpty) {
                                if (arguments!!.containsKey(MODULE_MATERIALS_KEY)) {
                                        arguments!!.getParcelableArrayList<FileInfo>(MODULE_MATERIALS_KEY)
                                                ?.apply {
                                                        adapter.submitList(this)
                                                }
                                }

                        }
                }
                // Only the zero-item case changes visibility here. A non-empty list keeps the
                // visibility set in the layout, and nothing below turns the RecyclerView back on.
                val adapterItemCount = adapter.itemCount
                if (adapterItemCount == 0) {
                        requireView().findViewById<RecyclerView>(R.id.rvModuleMaterial)
                                .apply {
                                        this.visibility = View.GONE
                                }
                        requireView().findViewById<RelativeLayout>(R.id.layout_no_data)
                                .apply {
                                        this.visibility = View.VISIBLE
                                }
                }
                // Because the provider is scoped to this fragment, the same ModuleViewModel
                // instance is returned for this fragment each time it is requested.
                moduleViewModel = ViewModelProviders.of(this).get(
                        ModuleViewModel::class.java)
                // The !! needs arguments to exist, which newInstance ensures. A missing "moduleID"
                // key reads as 0.
                val moduleID = arguments!!.getInt("moduleID")
                // sort order toggled by the sorting icon
                var isAscending = false
                requireView().findViewById<ImageView>(R.id.sortingModuleMaterial)
                        .apply {

                                this.setOnClickListener {

                                        // Branch on the current state: false means switch to
                                        // ascending now.
                                        if (!isAscending) {
                                                isAscending = true
                                                requireView().findViewById<ImageView>(
                                                        R.id.sortingModuleMaterial)
                                                        .apply {
                                                                this.setImageResource(
                                                                        R.drawable.ic_ascending)
                                                        }
                                                // Starts the load for this module in the requested
                                                // order. The data arrives later through
                                                // allModuleResult and is not returned by this call.
                                                moduleViewModel.getAllModulesByModuleID(
                                                        moduleID, "ascending"
                                                )
                                                // Observers from earlier taps are removed first, so
                                                // only one observer handles each result. Without
                                                // this, every tap would add another observer and
                                                // each update would rebuild the adapter once per tap
                                                // so far.
                                                moduleViewModel.allModuleResult.removeObservers(this@ModuleMaterialsFragment)
                                                // Each result replaces the FileListAdapter, and its
                                                // folder and file click handling, with a
                                                // ModuleListViewAdapter built from
                                                // moduleResult.moduleMaterials.
                                                moduleViewModel.allModuleResult
                                                        .observe(this@ModuleMaterialsFragment,
                                                                Observer { moduleResult ->
                                                                        val adapter =
                                                                                ModuleListViewAdapter(
                                                                                        moduleResult.moduleMaterials)
                                                                        // A new LinearLayoutManager is attached on every
                                                                        // result before the new adapter is set.
                                                                        requireView().findViewById<RecyclerView>(
                                                                                R.id.rvModuleMaterial)
                                                                                .apply {
                                                                                        this.layoutManager =
                                                                                                LinearLayoutManager(
                                                                                                        this@ModuleMaterialsFragment.context)
                                                                                }
                                                                        requireView().findViewById<RecyclerView>(
                                                                                R.id.rvModuleMaterial)
                                                                                .apply {
                                                                                        this.adapter =
                                                                                                adapter
                                                                                }

                                                                })


                                        } else {
                                                // Descending branch: the same steps as above with
                                                // the descending icon and the "descending" order
                                                // string.
                                                isAscending = false
                                                requireView().findViewById<ImageView>(
                                                        R.id.sortingModuleMaterial)
                                                        .apply {
                                                                this.setImageResource(
                                                                        R.drawable.ic_descending)
                                                        }
                                                // Same module ID as the ascending request; only the
                                                // order string differs.
                                                moduleViewModel.getAllModulesByModuleID(
                                                        moduleID, "descending"
                                                )
                                                // Again clears the previous observer, so switching
                                                // order back and forth never stacks observers.
                                                moduleViewModel.allModuleResult.removeObservers(this@ModuleMaterialsFragment)
                                                moduleViewModel.allModuleResult
                                                        .observe(this@ModuleMaterialsFragment,
                                                                Observer { moduleResult ->
                                                                        val adapter =
                                                                                ModuleListViewAdapter(
                                                                                        moduleResult.moduleMaterials)
                                                                        requireView().findViewById<RecyclerView>(
                                                                                R.id.rvModuleMaterial)
                                                                                .apply {
                                                                                        this.layoutManager =
                                                                                                LinearLayoutManager(
                                                                                                        this@ModuleMaterialsFragment.context)
                                                                                }
                                                                        requireView().findViewById<RecyclerView>(
                                                                                R.id.rvModuleMaterial)
                                                                                .apply {
                                                                                        this.adapter =
                                                                                                adapter
                                                                                }

                                                                }
                                                        )
                                        }
                                }
                        }
        }

        companion object {
                /**
                 * moduleMatetrials may be null. It is stored as null, and onViewCreated then skips
                 * submitList and shows the no-data layout.
                 */
                fun newInstance(moduleMatetrials: ArrayList<FileInfo>?, moduleID: Int): ModuleMaterialsFragment{
                        val args = Bundle()
                        args.putParcelableArrayList(MODULE_MATERIALS_KEY, moduleMatetrials)
                        // Stored under the literal "moduleID", which onViewCreated reads back with
                        // getInt for the sort requests.
                        args.putInt("moduleID", moduleID )
                        return ModuleMaterialsFragment().apply {
                                // The arguments are set before the fragment is attached, so
                                // onViewCreated always finds them.
                                this.arguments = args
                        }
                }
        }

}
