/*
 * Shows a module's recommended ebooks in a list and lets the user open or re-sort them.
 * newInstance packs the ebook list and module ID into the arguments, and onViewCreated reads them
 * back, fills a FileListAdapter and shows the no-data layout when nothing was supplied. Tapping a
 * row starts ModuleFileListActivity for a folder and OpenFileActivity for a file. Tapping the sort
 * icon asks ModuleViewModel to reload the module in the other order, and each _allModuleResult
 * emission swaps the list's adapter for a ModuleListViewAdapter over recommendedEbookInfo.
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
import com.solvivan.org.mm.vos.ModuleResult

/**
 * newInstance stores the ebook list under this Bundle key and onViewCreated reads it back, so both
 * sides must use this same constant.
 */
private const val RECOMMEND_EBOOK_KEY = "Recommend Ebook Fragment"

/**
 * Create this fragment through newInstance, so its arguments always hold both the ebook list
 * and "moduleID".
 */
class RecommendEbookModuleFragment : Fragment() {
    /**
     * Assigned in onViewCreated before the sort listener is attached; as a lateinit property,
     * reading it before that point throws.
     */
    private lateinit var moduleViewModel: ModuleViewModel
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_recommend_ebook_module, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A row with isFolder equal to 1 is a folder, and any other value, such as 0, is opened as
        // a file. Both branches send the full name as "path", but only folders also send "time"
        // and "id", while files get a display name from getFileName.
        val adapter = FileListAdapter { it ->
            if (it.isFolder == 1) {
                val intent = Intent(context, ModuleFileListActivity::class.java)
                intent.putExtra("name", it.name)
                intent.putExtra("path", it.name)
                intent.putExtra("time", it.modifiedDate)
                intent.putExtra("id", it.ID)
                context?.startActivity(intent)
            } else {
                val intent = Intent(context, OpenFileActivity::class.java)
                intent.putExtra("name", getFileName(it.name))
                intent.putExtra("path", it.name)
                context?.startActivity(intent)
            }
        }
        requireView().findViewById<RecyclerView>(R.id.rvRecommendedEbooks).layoutManager =
            LinearLayoutManager(requireView().findViewById<RecyclerView>(R.id.rvRecommendedEbooks).context)
        requireView().findViewById<RecyclerView>(R.id.rvRecommendedEbooks).adapter = adapter

        // The list is read only when the arguments exist, are not empty and hold the key.
        // newInstance always writes the key, but the list stored under it may be null, which the
        // check below handles.
        if (arguments != null && !arguments?.isEmpty!! && arguments!!.containsKey(
                RECOMMEND_EBOOK_KEY)
        ) {
            val recommendedModuleFiles =
                arguments!!.getParcelableArrayList<FileInfo>(RECOMMEND_EBOOK_KEY)
            if (recommendedModuleFiles != null) {
                adapter.submitList(recommendedModuleFiles)
            }
        }

        // When nothing was submitted, the list is hidden and the no-data layout is shown instead;
        // for example, newInstance(null, 5) ends up here.
        if (adapter.itemCount == 0) {
            requireView().findViewById<RecyclerView>(R.id.rvRecommendedEbooks).visibility =
                View.GONE
            requireView().findViewById<RelativeLayout>(R.id.layout_no_data).visibility =
                View.VISIBLE
        }

        moduleViewModel = ViewModelProviders.of(this).get(ModuleViewModel::class.java)
        // This throws if the fragment has no arguments, and Bundle.getInt yields 0 when "moduleID"
        // is absent.
        val moduleID = arguments!!.getInt("moduleID")

        // Records the order requested last. While it is false, the next tap sorts ascending; while
        // it is true, the next tap sorts descending. It is a local of this call, so a recreated
        // view starts again at ascending.
        var clickedSort = false
        requireView().findViewById<ImageView>(R.id.sortingModuleMaterial).setOnClickListener {
            if (!clickedSort) {
                clickedSort = true
                requireView().findViewById<ImageView>(R.id.sortingModuleMaterial)
                    .setImageResource(R.drawable.ic_ascending)
                moduleViewModel.getAllModulesByModuleID(moduleID, "ascending")
                // With the fragment as lifecycle owner, this callback stays registered until the
                // fragment is destroyed. Every emission rebuilds the layout manager and adapter
                // from recommendedEbookInfo.
                moduleViewModel._allModuleResult.observe(this, Observer<ModuleResult> {
                    val adapter = ModuleListViewAdapter(it.recommendedEbookInfo)
                    requireView().findViewById<RecyclerView>(R.id.rvRecommendedEbooks).layoutManager =
                        LinearLayoutManager(context)
                    requireView().findViewById<RecyclerView>(R.id.rvRecommendedEbooks).adapter =
                        adapter
                })
            } else {
                clickedSort = false
                requireView().findViewById<ImageView>(R.id.sortingModuleMaterial)
                    .setImageResource(R.drawable.ic_descending)
                moduleViewModel.getAllModulesByModuleID(moduleID, "descending")
                moduleViewModel._allModuleResult.observe(this, Observer<ModuleResult> {
                    val adapter = ModuleListViewAdapter(it.recommendedEbookInfo)
                    requireView().findViewById<RecyclerView>(R.id.rvRecommendedEbooks).layoutManager =
                        LinearLayoutManager(context)
                    requireView().findViewById<RecyclerView>(R.id.rvRecommendedEbooks).adapter =
                        adapter
                })
            }
        }
    }

    companion object {
        /**
         * recommendedEbooks may be null. The key is still written, so the key check in
         * onViewCreated passes and the null is caught when the list is read.
         */
        fun newInstance(recommendedEbooks: ArrayList<FileInfo>?, moduleID: Int): RecommendEbookModuleFragment {
            val args = Bundle()
            args.putParcelableArrayList(RECOMMEND_EBOOK_KEY, recommendedEbooks)
            args.putInt("moduleID", moduleID)
            val fragment = RecommendEbookModuleFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
