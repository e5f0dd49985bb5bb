/*
 * Shows a full-screen, swipeable gallery of the images passed in the arguments under "images",
 * opening at the index stored under "position". The inner adapter builds each page. A page loads
 * its image with Glide and carries its own bottom sheet, which starts hidden, opens on a long
 * press or the menu icon, and closes on a tap of the image. From the sheet, save writes the shown
 * bitmap as a timestamped JPEG once storage permission is granted, and forward writes it to the
 * cache and shares a content URI through a chooser. The images list and permission handler are
 * fields shared by every page, so onCreateView sets them before attaching the adapter.
 */
package com.solvivan.org.mm.fragments

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.Toast
import androidx.core.content.FileProvider
import androidx.fragment.app.DialogFragment
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.bumptech.glide.Glide
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.solvivan.org.mm.R
import com.solvivan.org.mm.activities.EventFacebookImageViewActivity
import com.solvivan.org.mm.utils.RequestPermissionHandler
import com.solvivan.org.mm.utils.createDirectoryAndSaveImage
import com.solvivan.org.mm.utils.saveToShare
import com.solvivan.org.mm.utils.showToast
import java.io.File

class ImageSlideshowDialogFragment : DialogFragment() {

    private val TAG = ImageSlideshowDialogFragment::class.java.simpleName
    private var requestPermissionHandler: RequestPermissionHandler? = null
    /**
     * Every page indexes into this list, and getCount returns its size, so it must be filled
     * before the adapter is attached.
     */
    private var images: ArrayList<String>? = null
    private var viewPager: ViewPager? = null
    private var selectedPosition = 0
    private var myViewPagerAdapter: MyViewPagerAdapter? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_image_slider, container, false)
        viewPager = view.findViewById(R.id.viewpager)
        requestPermissionHandler = RequestPermissionHandler()
        // Both reads use !!, so the fragment needs an arguments bundle holding an "images" list
        // and a "position".
        images = arguments!!.getStringArrayList("images")
        selectedPosition = arguments!!.getInt("position")
        myViewPagerAdapter = MyViewPagerAdapter()
        // The adapter is attached before the listener and the jump to the start page, so the pager
        // already has its pages when setCurrentItem runs.
        viewPager!!.adapter = myViewPagerAdapter
        viewPager!!.addOnPageChangeListener(viewPagerPageChangeListener)
        setCurrentItem(selectedPosition)
        return view
    }

    private fun setCurrentItem(position: Int) {
        // With smoothScroll false the pager jumps straight to the page, so position 3 shows the
        // fourth image at once instead of animating past the first three.
        viewPager!!.setCurrentItem(position, false)
        displayMetaInfo(selectedPosition)
    }

    // page change listener
    var viewPagerPageChangeListener: ViewPager.OnPageChangeListener = object : ViewPager.OnPageChangeListener {
        override fun onPageSelected(position: Int) {
            displayMetaInfo(position)
        }

        override fun onPageScrolled(arg0: Int, arg1: Float, arg2: Int) {}
        override fun onPageScrollStateChanged(arg0: Int) {}
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setStyle must run before the dialog is created, so it belongs here and not in
        // onCreateView; it gives a black full-screen window without a title bar.
        setStyle(STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar_Fullscreen)
    }

    // One page per image, each with its own bottom sheet for save and share
    inner class MyViewPagerAdapter : PagerAdapter() {
        /**
         * Builds one page and returns the page view itself as its key, which is why
         * isViewFromObject is an identity check and destroyItem can cast the key back to a View.
         */
        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val inflater = LayoutInflater.from(context)
            // attachToRoot is false because the adapter adds the view to the container itself just
            // before returning it.
            val view: View = inflater!!.inflate(R.layout.one_img_view, container, false)

            /**get data position base*/
            Glide.with(view).load(images!![position]).into(view.findViewById<ImageView>(R.id.image_preview))
            val bottomsheet_layout: LinearLayout = view.findViewById(R.id.bottom_sheet)
            // The bottom sheet starts hidden so the image shows unobstructed until the user asks
            // for the menu.
            val sheetBehavior =  BottomSheetBehavior.from<LinearLayout>(bottomsheet_layout)
            if (sheetBehavior != null) {
                sheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN)
            }

            /**OnLongClick BottomSheet Show*/
            view.findViewById<ImageView>(R.id.image_preview).setOnLongClickListener(

                object : View.OnLongClickListener {
                    override fun onLongClick(v: View): Boolean {
                        if (sheetBehavior != null) {
                            sheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED)
                        }
                        // Returning true consumes the long press, so no click follows it, and the
                        // tap handler does not hide the sheet that was just expanded.
                        return true
                    }
                })

           /**back arrow */
            view.findViewById<ImageView>(R.id.img_back_arrow).setOnClickListener(

                object : View.OnClickListener{
                    override fun onClick(v: View?) {
                        // The current page index and the whole list go along so the opened
                        // activity can show the same image. Its extra keys ("position",
                        // "image_list") differ from the ones this fragment reads.
                        val intent = Intent(view.context.applicationContext,EventFacebookImageViewActivity::class.java)
                        intent.putExtra("position", position)
                        intent.putStringArrayListExtra("image_list",images)
                        startActivity(intent)
                        // Finishing the host activity makes the back arrow replace the screen
                        // rather than return to it.
                        activity!!.finish()
            }
}
)
            view.findViewById<ImageView>(R.id.image_preview).setOnClickListener(

                object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        if (sheetBehavior != null) {
                            sheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN)
                        }
                    }
                }
            )

            /**ImageView Bottom Menu icon click*/
            view.findViewById<ImageView>(R.id.img_menu_icon).setOnClickListener(

                object : View.OnClickListener {
                    override fun onClick(v: View?) {

                        if (sheetBehavior != null) {
                            sheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED)
                        }
                    }
                }
            )
            /**save Bottom BottomSheet*/
            view.findViewById<RelativeLayout>(R.id.save_BottomSheet).setOnClickListener(

                object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        // Saving happens only in onSuccess, after both storage permissions are
                        // granted, under request code 123.
                        requestPermissionHandler?.requestPermission(context as Activity, arrayOf<String>(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE), 123, object : RequestPermissionHandler.RequestPermissionListener {
                            override fun onSuccess() {
                                val imageView = view.findViewById<ImageView>(R.id.image_preview)
                                // Nothing is saved if the preview holds no drawable or a drawable
                                // that is not a BitmapDrawable.
                                val drawable = imageView.drawable as? BitmapDrawable ?: return
                                val bitmap = drawable.bitmap

                                // Save this bitmap to a file
                                val fileName: String = String.format("%d.jpg", System.currentTimeMillis())
                                createDirectoryAndSaveImage(bitmap, fileName)
                                if (sheetBehavior != null) {
                                    sheetBehavior.state = BottomSheetBehavior.STATE_HIDDEN
                                }
                                showToast(context!!, "Saved successfully.")

                            }

                            override fun onFailed() {
                                showToast(context!!, "Request permission failed.")
                            }
                        })
                    }
                })

            /**forward Bottom BottomSheet*/
            view.findViewById<RelativeLayout>(R.id.forward_BottomSheet).setOnClickListener(

                object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        val imageView = view.findViewById<ImageView>(R.id.image_preview)
                        // Forward asks for no permission, since it writes only into the app's own
                        // cache directory.
                        val drawable = imageView.drawable as? BitmapDrawable ?: return
                        val bitmap = drawable.bitmap
                        saveToShare(context!!, bitmap!!)
                        // The shared URI points at cacheDir/images/image.png, so the share carries
                        // this bitmap only if saveToShare writes to that same path. Each forward
                        // reuses the name and replaces the previous file.
                        var imagePath: File = File(context!!.cacheDir, "images")
                        var newFile: File = File(imagePath,"image.png")
                        // getUriForFile needs an authority that matches a declared FileProvider
                        // and a file inside its configured paths; otherwise it throws
                        // IllegalArgumentException.
                        var contentUri: Uri? = FileProvider.getUriForFile(context!!, "com.mydomain.fileprovider", newFile)
                        if (contentUri != null) {
                            val shareIntent = Intent()
                            shareIntent.action = Intent.ACTION_SEND
                            // The read grant lets the receiving app open the content URI without
                            // any storage permission of its own.
                            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION) // temp permission for receiving app to read this file
                            shareIntent.setDataAndType(contentUri, context!!.contentResolver.getType(contentUri))
                            shareIntent.putExtra(Intent.EXTRA_STREAM, contentUri)
                            startActivity(Intent.createChooser(shareIntent, "Choose an app"))
                        }
                    }
                })

            container.addView(view)
            return view
        }

        override fun getCount() = images!!.size


        override fun isViewFromObject(view: View, obj: Any): Boolean {
            return view === obj
        }

        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            // The key returned by instantiateItem is the page view, so removing it from the
            // container discards the page.
            container.removeView(`object` as View)
        }
    }

    private fun displayMetaInfo(position: Int) {}

    private fun handleButtonClicked() {
        requestPermissionHandler?.requestPermission(context as Activity, arrayOf<String>(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE), 123, object : RequestPermissionHandler.RequestPermissionListener {
            override fun onSuccess() {
                Toast.makeText(context, "request permission success", Toast.LENGTH_SHORT).show()
            }

            override fun onFailed() {
                Toast.makeText(context, "request permission failed", Toast.LENGTH_SHORT).show()
            }
        })
    }

    companion object {
        internal fun newInstance(): ImageSlideshowDialogFragment {
            return ImageSlideshowDialogFragment()
        }
    }
}
