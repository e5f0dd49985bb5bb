/*
 * Binds an expandable list of enquiry detail sections for one lead. Each group row is a section
 * header and each group has exactly one child row. Both getGroupView and getChildView turn the
 * group position into a section index the same way, then choose colours, icons and the child
 * layout from that index. Header text and icons come from parentList, but getChildView fills its
 * fields from the static EnquiryLeadDetailActivity.items rather than childList, so that value must
 * be set before the list is expanded. Group rows reuse convertView, while child rows are inflated
 * fresh on every call.
 */
package com.solvivan.org.mm.adapters

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseExpandableListAdapter
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.solvivan.org.mm.R
import com.solvivan.org.mm.activities.EnquiryLeadDetailActivity
import com.solvivan.org.mm.vos.ChildDetailEnquiry
import com.solvivan.org.mm.vos.DetailEnquiry

/**
 * The order of parentList fixes the position of each section. childList is keyed by the
 * DetailEnquiry objects themselves, and only getChild reads it.
 */
class DetailEnquiryExpandableListAdapter(private val context: Context,
                                         private val parentList: List<DetailEnquiry>,
                                         private val childList: HashMap<DetailEnquiry, List<ChildDetailEnquiry>>) : BaseExpandableListAdapter() {

    /**
     * Returns the DetailEnquiry at that position; a position outside parentList throws
     * IndexOutOfBoundsException.
     */
    override fun getGroup(groupPosition: Int): Any {
        return this.parentList[groupPosition]
    }

    override fun isChildSelectable(groupPosition: Int, childPosition: Int): Boolean {
        return true
    }

    /**
     * Ids are plain positions (see getGroupId and getChildId), so they are not reported as stable
     * across data changes.
     */
    override fun hasStableIds(): Boolean {
        return false
    }

    /**
     * Lint suppression covers inflating with a null root, which ignores the parent's layout params
     * for the row's root view.
     */
    @SuppressLint("InflateParams")
    override fun getGroupView(groupPosition: Int, isExpanded: Boolean, convertView: View?, parent: ViewGroup): View {
        // A recycled row still carries the colours and icon of whatever group it last showed, so
        // both branches below set background, title colour and icon again.
        var itemView: View? = convertView
        var title: TextView?
        var imageView: ImageView?
        var relativeLayout: RelativeLayout?

        if (itemView == null) {
            val layoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            itemView = layoutInflater.inflate(R.layout.row_detail_enquiry_parent_item_view, null)
        }

        // Title text is bound from the data on every call, whichever branch follows.
        val enquiry = this.parentList[groupPosition]
        imageView = itemView?.findViewById<View>(R.id.imgViewIconDetailEnquiry) as ImageView?
        if (imageView != null) {
            imageView.setImageResource(enquiry.imgIcon)

        }
        title = itemView?.findViewById<View>(R.id.tvTitleDetailEnquiry) as TextView?
        if (title != null) {
            title.text = enquiry.title
        }

        val imgViewNavigation = itemView?.findViewById<View>(R.id.img_expandable_up_downDetailEnquiry) as ImageView?
        if (imgViewNavigation != null) {
            // Selected state of the arrow follows isExpanded on each bind, so a recycled row never
            // keeps a previous group's arrow state.
            imgViewNavigation.isSelected = isExpanded
        }
        // With only three groups the second section is skipped, so later groups shift by one
        var newPosition = groupPosition
        // Example with three groups: position 0 stays 0 (lead info), 1 becomes 2 (address) and 2
        // becomes 3 (the else branch). With any other group count, positions map straight to
        // section indexes.
        if (this.parentList.size == 3 && groupPosition > 0){
            newPosition += 1
        }
        // Expanded headers get a solid section colour, a white title and the white icon variant;
        // any index from 3 up falls to the gray branch.
        if (isExpanded) {
            when (newPosition) {
                0 -> {
                    relativeLayout = itemView?.findViewById<View>(R.id.rl_detailEnquiry_parent) as RelativeLayout?
                    if (relativeLayout != null) {
                        relativeLayout.setBackgroundColor(context.resources.getColor(R.color.orange))
                    }
                    title = itemView?.findViewById<View>(R.id.tvTitleDetailEnquiry) as TextView?
                    if (title != null) {
                        title.setTextColor(context.resources.getColor(R.color.white))
                    }

                    imageView = itemView?.findViewById<View>(R.id.imgViewIconDetailEnquiry) as ImageView?
                    if (imageView != null) {
                        imageView.setImageResource(R.drawable.ic_lead_info_white)
                    }
                }
                1 -> {
                    relativeLayout = itemView?.findViewById<View>(R.id.rl_detailEnquiry_parent) as RelativeLayout?
                    if (relativeLayout != null) {
                        relativeLayout.setBackgroundColor(context.resources.getColor(R.color.green))
                    }
                    title = itemView?.findViewById<View>(R.id.tvTitleDetailEnquiry) as TextView?
                    if (title != null) {
                        title.setTextColor(context.resources.getColor(R.color.white))
                    }

                    imageView = itemView?.findViewById<View>(R.id.imgViewIconDetailEnquiry) as ImageView?
                    if (imageView != null) {
                        imageView.setImageResource(R.drawable.ic_contact_person_info_white)
                    }
                }
                2 -> {
                    relativeLayout = itemView?.findViewById<View>(R.id.rl_detailEnquiry_parent) as RelativeLayout?
                    if (relativeLayout != null) {
                        relativeLayout.setBackgroundColor(context.resources.getColor(R.color.blue))
                    }
                    title = itemView?.findViewById<View>(R.id.tvTitleDetailEnquiry) as TextView?
                    if (title != null) {
                        title.setTextColor(context.resources.getColor(R.color.white))
                    }
                    imageView = itemView?.findViewById<View>(R.id.imgViewIconDetailEnquiry) as ImageView?
                    if (imageView != null) {
                        imageView.setImageResource(R.drawable.ic_address_info_white)
                    }
                }
                else -> {
                    relativeLayout = itemView?.findViewById<View>(R.id.rl_detailEnquiry_parent) as RelativeLayout?
                    if (relativeLayout != null) {
                        relativeLayout.setBackgroundColor(context.resources.getColor(R.color.gray))
                    }
                    title = itemView?.findViewById<View>(R.id.tvTitleDetailEnquiry) as TextView?
                    if (title != null) {
                        title.setTextColor(context.resources.getColor(R.color.white))
                    }
                    imageView = itemView?.findViewById<View>(R.id.imgViewIconDetailEnquiry) as ImageView?
                    if (imageView != null) {
                        imageView.setImageResource(R.drawable.ic_lead_info_white)
                    }
                }
            }
        }
        else {
            // Collapsed headers first pick the coloured icon variant for the section, then every
            // section is reset to a pure white background and black title below.
            when (newPosition) {
                0 -> {
                    imageView = itemView?.findViewById<View>(R.id.imgViewIconDetailEnquiry) as ImageView?
                    if (imageView != null) {
                        imageView.setImageResource(R.drawable.ic_lead_info)
                    }
                }
                1 -> {
                    imageView = itemView?.findViewById<View>(R.id.imgViewIconDetailEnquiry) as ImageView?
                    if (imageView != null) {
                        imageView.setImageResource(R.drawable.ic_contact_person_info)
                    }
                }
                2 -> {
                    imageView = itemView?.findViewById<View>(R.id.imgViewIconDetailEnquiry) as ImageView?
                    if (imageView != null) {
                        imageView.setImageResource(R.drawable.ic_address_info)
                    }
                }
                else -> {
                    imageView = itemView?.findViewById<View>(R.id.imgViewIconDetailEnquiry) as ImageView?
                    if (imageView != null) {
                        imageView.setImageResource(R.drawable.ic_other_info)
                    }
                }
            }
            relativeLayout = itemView?.findViewById<View>(R.id.rl_detailEnquiry_parent) as RelativeLayout?
            if (relativeLayout != null) {
                relativeLayout.setBackgroundColor(context.resources.getColor(R.color.pureWhite))
            }
            title = itemView?.findViewById<View>(R.id.tvTitleDetailEnquiry) as TextView?
            if (title != null) {
                title.setTextColor(context.resources.getColor(android.R.color.black))
            }
            imageView = itemView?.findViewById<View>(R.id.imgViewIconDetailEnquiry) as ImageView?
            if (imageView != null) {
                imageView.isSelected = true
            }
        }
        // Never null here, because it is either the recycled convertView or the view inflated
        // above.
        return itemView!!
    }

    /**
     * Looks up the children by using the group's DetailEnquiry as the map key, so keys must match
     * the objects in parentList. A missing key throws NullPointerException at the !!, and a bad
     * child index throws IndexOutOfBoundsException.
     */
    override fun getChild(groupPosition: Int, childPosititon: Int): Any {
        val items: ChildDetailEnquiry = this.childList[this.parentList[groupPosition]]!![childPosititon]
        return items
    }

    override fun getChildId(groupPosition: Int, childPosition: Int): Long {
        // With one child per group this is always 0.
        return childPosition.toLong()
    }

    /**
     * SetTextI18n covers the text built by concatenation below, such as the percentage and the
     * dotted birth date.
     */
    @SuppressLint("InflateParams", "SetTextI18n")
    override fun getChildView(groupPosition: Int, childPosition: Int, isLastChild: Boolean, convertView: View?, parent: ViewGroup): View {
        // convertView is never reused: a new view is inflated on each call, so a child never binds
        // into another section's layout.
        val inflater = this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // Shared lead record read from the activity. Most reads use safe calls, but section 0
        // dereferences it with !! when parsing DOB, so it must not be null there.
        val items = EnquiryLeadDetailActivity.items
        val childView: View?
        var newPosition = groupPosition
        // Same mapping as in getGroupView; the two must stay in step or a header would sit over
        // another section's child layout.
        if (this.parentList.size == 3 && groupPosition > 0) {
            newPosition += 1
        }
        when (newPosition) {
            0 -> {
                childView = inflater.inflate(R.layout.row_detail_enquiry_child_item_view, null)
                val tvFirstName = childView?.findViewById<View>(R.id.tvFirstNameEnquiryDetail) as TextView
                tvFirstName.text = items?.firstName
                val tvLastName = childView.findViewById<View>(R.id.tvLastNameEnquiryDetail) as TextView
                // Last name falls back to an empty string, while the other text fields take the
                // value as it is.
                tvLastName.text = items?.lastName ?: ""
                val tvProba = childView.findViewById<View>(R.id.tvProbaEnquiryDetail) as TextView
                // Shows the probability followed by " %", e.g. 75 becomes "75 %".
                tvProba.text = "${items?.Probability} %"
                val tvProspectusYear = childView.findViewById<View>(R.id.tvProspectusYearEnquiryDetail) as TextView
                // When the value is null, toString on it yields the text "null".
                tvProspectusYear.text = items?.ProspectusYear.toString()
                val tvMobile = childView.findViewById<View>(R.id.tvMobileEnquiryDetail) as TextView
                tvMobile.text = items?.mobile
                val tvHomePh = childView.findViewById<View>(R.id.tvHomePhEnquiryDetail) as TextView
                tvHomePh.text = items?.homePhone
                val tvIndustry = childView.findViewById<View>(R.id.tvIndustryEnquiryDetail) as TextView
                tvIndustry.text = items?.Industry
                val tvEmail = childView.findViewById<View>(R.id.tvEmailEnquiryDetail) as TextView
                tvEmail.text = items?.email
                // Splits an ISO-style "YYYY-MM-DDThh:mm:ss" string on '-', 'T' and ':', so parts
                // 0, 1 and 2 are year, month and day. A string with fewer than three parts throws
                // IndexOutOfBoundsException.
                val dob = items!!.DOB.split("-", "T", ":")
                val dobDay = dob[2]
                val dobMonth = dob[1]
                val dobYear = dob[0]
                val tvBirthDate = childView.findViewById<View>(R.id.tvBirthDateEnquiryDetail) as TextView
                // Reorders the parts into day.month.year, e.g. parts "YYYY", "MM", "DD" become
                // "DD.MM.YYYY".
                tvBirthDate.text = "$dobDay.$dobMonth.$dobYear"
                // Any gender other than the three listed leaves the layout's default image in
                // place.
                when (items.gender) {
                    "Male" -> (childView.findViewById<View>(R.id.img_Gender) as ImageView).setImageResource(R.drawable.ic_male)
                    "Female" -> (childView.findViewById<View>(R.id.img_Gender) as ImageView).setImageResource(R.drawable.ic_female)
                    "Other" -> (childView.findViewById<View>(R.id.img_Gender) as ImageView).setImageResource(R.drawable.ic_other)
                }
                val tvGender= childView.findViewById<View>(R.id.tvGenderEnquiryDetail) as TextView
                tvGender.text = items.gender
                val tvLeadType= childView.findViewById<View>(R.id.tvLeadTypeEnquiryDetail) as TextView
                tvLeadType.text = items.leadType
                val tvLeadSource= childView.findViewById<View>(R.id.tvLeadSourceEnquiryDetail) as TextView
                tvLeadSource.text = items.LeadSource
                val tvCourse= childView.findViewById<View>(R.id.tvCourseEnquiryDetail) as TextView
                tvCourse.text = items.courseName
                // A null or empty list hides the relatives row entirely instead of showing an
                // empty line.
                if (items.familyMembers.isNullOrEmpty()) {
                    val tvRelative = childView.findViewById<View>(R.id.tvRelativeEnquiryDetail) as TextView
                    tvRelative.visibility = View.GONE
                } else {
                    var relativesDetail = ""
                    for ((index, person) in items.familyMembers.withIndex())
                    {
                        // Joins full names with " ," and ends the last one with a period, e.g.
                        // members X and Y give "X ,Y.".
                        relativesDetail += if (index == items.familyMembers.size - 1)
                            "${person.fullName}."
                        else
                            "${person.fullName} ,"
                    }
                    val tvRelative = childView.findViewById<View>(R.id.tvRelativeEnquiryDetail) as TextView
                    tvRelative.text = relativesDetail
                }

            }
            1 -> {
                childView = inflater.inflate(R.layout.row_detail_enquiry_child_item_view_person_information, null)
                // Each let block runs because inflate returned the view; every block binds one
                // text field of the contact section.
                childView?.let {
                    val tv = childView.findViewById<View>(R.id.tvContactPersonName) as TextView
                    tv.text = items?.ContactName
                }
                childView?.let {
                    val tv = childView.findViewById<View>(R.id.tvContactNumber) as TextView
                    tv.text = items?.ContactNumber
                }
                childView?.let {
                    val tv = childView.findViewById<View>(R.id.tvRelationship) as TextView
                    tv.text = items?.Relationship
                }
                childView?.let {
                    val tv = childView.findViewById<View>(R.id.tvHomePhone) as TextView
                    tv.text = items?.homePhone
                }
            }
            2 -> {
                childView = inflater.inflate(R.layout.row_detail_enquiry_child_item_view_address_information, null)
                childView?.let {
                    val tv = childView.findViewById<View>(R.id.tvCountry) as TextView
                    // Country, state and city go through toString, so a missing value shows as
                    // "null", while township and address are assigned as they are.
                    tv.text = items?.CountryName.toString()
                }

                childView?.let {
                    val tv = childView.findViewById<View>(R.id.tvState) as TextView
                    tv.text = items?.StateName.toString()
                }
                childView?.let {
                    val tv = childView.findViewById<View>(R.id.tvTownship) as TextView
                    tv.text = items?.Township
                }
                childView?.let {
                    val tv = childView.findViewById<View>(R.id.tvCity) as TextView
                    tv.text = items?.CityName.toString()
                }
                childView?.let {
                    val tv = childView.findViewById<View>(R.id.tvAddress) as TextView
                    tv.text = items?.Address
                }
            }
            else -> {
                // Any section index from 3 up uses the other-information layout, which only shows
                // the remark.
                childView = inflater.inflate(R.layout.row_detail_enquiry_child_item_view_other_information, null)
                if (childView != null) {
                    // A null or empty remark shows "-" so the row never appears blank.
                    if (items?.remark.isNullOrEmpty()){
                        val tv = childView.findViewById<View>(R.id.tvRemark) as TextView
                        tv.text = "-"

                    }else{
                        val tv = childView.findViewById<View>(R.id.tvRemark) as TextView
                        tv.text = items?.remark
                    }
                }
            }
        }
        // Every branch of the when assigns childView, so the cast always has a view to return.
        return childView as View
    }

    override fun getChildrenCount(groupPosition: Int): Int {
        // Each group has exactly one child, and that single row holds all of the section's fields.
        return 1
    }

    override fun getGroupCount(): Int {
        // The number of sections is the size of parentList; a size of three also switches on the
        // position shift used in both view methods.
        return parentList.size
    }

    override fun getGroupId(groupPosition: Int): Long {
        // Group ids are positions, in line with hasStableIds returning false.
        return groupPosition.toLong()
    }
}
