package com.solvivan.org.mm.utils

import android.app.Activity
import android.content.pm.PackageManager

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

/**
 * Asks for runtime permissions and tells the listener whether all of them were granted. The
 * screens that use it never forward onRequestPermissionsResult, so the handler receives the answer
 * itself, through a fragment with no view that it adds to the activity for the request.
 */
class RequestPermissionHandler {

    /**
     * Permissions already granted give onSuccess at once; otherwise the user is asked for the
     * missing ones. activity must be a FragmentActivity.
     */
    fun requestPermission(
        activity: Activity,
        permissions: Array<String>,
        requestCode: Int,
        listener: RequestPermissionListener
    ) {
        val notGranted = permissions.filter {
            ContextCompat.checkSelfPermission(activity, it) != PackageManager.PERMISSION_GRANTED
        }
        if (notGranted.isEmpty()) {
            listener.onSuccess()
            return
        }
        val fragment = PermissionResultFragment()
        fragment.listener = listener
        (activity as FragmentActivity).supportFragmentManager.beginTransaction()
            .add(fragment, PermissionResultFragment::class.java.name)
            .commitNow()
        fragment.requestPermissions(notGranted.toTypedArray(), requestCode)
    }

    interface RequestPermissionListener {
        fun onSuccess()

        fun onFailed()
    }

    /**
     * Receives the answer to the one request it was added for, then removes itself.
     */
    class PermissionResultFragment : Fragment() {
        var listener: RequestPermissionListener? = null

        override fun onRequestPermissionsResult(
            requestCode: Int,
            permissions: Array<out String>,
            grantResults: IntArray
        ) {
            fragmentManager?.beginTransaction()?.remove(this)?.commitAllowingStateLoss()
            // An interrupted request comes back with no results and counts as refused.
            if (grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED }) {
                listener?.onSuccess()
            } else {
                listener?.onFailed()
            }
        }
    }
}
