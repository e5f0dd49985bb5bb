/*
 * Feeds an ExpandableListView with payment records. Each group header shows a student's name,
 * login and payment status from parentList, and expanding it shows exactly one child row built
 * from childList at the same index. The two lists are paired by position, so childList needs an
 * entry for every group index that gets expanded. Views are inflated only when no recycled
 * convertView is passed in, and every field is written on both the null and non-null branch so a
 * reused row never keeps text from an earlier record.
 */
package com.solvivan.org.mm.adapters

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseExpandableListAdapter
import android.widget.ImageView
import android.widget.TextView

import androidx.core.view.isVisible

import com.solvivan.org.mm.R
import com.solvivan.org.mm.utils.formatPayment
import com.solvivan.org.mm.utils.formatPrettyDate
import com.solvivan.org.mm.vos.MIUPaymentDetailInfo

class PaymentAdminExpandableListAdapter : BaseExpandableListAdapter {

    /**
     * Needed for the inflater service and for loading drawables and colours; the four-argument
     * constructor applies !! to it, so passing a null context throws there and not later.
     */
    private lateinit var context: Context
    /**
     * Drives the group count and the header rows; its size alone decides how many groups exist.
     */
    private lateinit var parentList: ArrayList<MIUPaymentDetailInfo>
    /**
     * Read only by group index, one record per group, and never by child position.
     */
    private lateinit var childList: ArrayList<MIUPaymentDetailInfo>
    /**
     * A view outside the list rows that this adapter only ever sets to VISIBLE, when the last
     * group header is bound.
     */
    private lateinit var lineView: View

    /**
     * Leaves every lateinit field unassigned, so calling any adapter method on an instance built
     * this way throws UninitializedPropertyAccessException.
     */
    constructor()

    constructor(
        context: Context?,
        parentList: ArrayList<MIUPaymentDetailInfo>,
        childList: ArrayList<MIUPaymentDetailInfo>,
        lineView: View
    ) : this() {
        this.context = context!!
        this.parentList = parentList
        this.childList = childList
        this.lineView = lineView
    }

    // Each group has a single child, stored in childList at the group's index
    override fun getChild(groupPosition: Int, childPosititon: Int): Any {
        return childList!![groupPosition]
    }

    /**
     * Each group has only child 0, so this id is 0 for every group; ids are declared unstable in
     * hasStableIds.
     */
    override fun getChildId(groupPosition: Int, childPosition: Int): Long {
        return childPosition.toLong()
    }

    @SuppressLint("InflateParams")
    override fun getChildView(
        groupPosition: Int,
        childPosition: Int,
        isLastChild: Boolean,
        convertView: View?,
        parent: ViewGroup
    ): View {
        // Shadows the parameter so the same variable holds either the recycled row or a freshly
        // inflated one.
        var convertView = convertView
        if (convertView == null) {
            val paymentStatusViews =
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            // Inflated with a null root, so the layout params declared on the layout's root
            // element are not applied.
            convertView =
                paymentStatusViews.inflate(R.layout.row_expandable_payment_child_item_view, null)
        }
        // The raw value is turned into a string and handed to formatPrettyDate; a missing date
        // shows "-".
        if (childList!![groupPosition].ReceivedOn != null) {
            convertView?.findViewById<TextView>(R.id.tvDatePayment)?.formatPrettyDate(childList!![groupPosition].ReceivedOn.toString())
        } else {
            convertView?.findViewById<TextView>(R.id.tvDatePayment)?.text = "-"
        }
        // Benefit is hidden entirely rather than shown as "-", and visibility is set on both
        // branches because a recycled row may have been hidden earlier.
        if (childList!![groupPosition].Benefit != null) {
            convertView?.findViewById<TextView>(R.id.tvBenefitPayment)?.isVisible = true
            convertView?.findViewById<TextView>(R.id.tvBenefitPayment)?.text =
                childList!![groupPosition].Benefit.toString()
        } else {
            convertView?.findViewById<TextView>(R.id.tvBenefitPayment)?.isVisible = false
        }
        if (childList!![groupPosition].courseName != null) {
            convertView?.findViewById<TextView>(R.id.tvCourseNamePayment)?.text =
                childList!![groupPosition].courseName
        } else {
            convertView?.findViewById<TextView>(R.id.tvCourseNamePayment)?.text = "-"
        }
        if (childList!![groupPosition].batchName != null) {
            convertView?.findViewById<TextView>(R.id.tvBatchPayment)?.text =
                childList!![groupPosition].batchName
        } else {
            convertView?.findViewById<TextView>(R.id.tvBatchPayment)?.text = "-"
        }
        if (childList!![groupPosition].termName != null) {
            convertView?.findViewById<TextView>(R.id.tvTermPayment)?.text =
                childList!![groupPosition].termName
        } else {
            convertView?.findViewById<TextView>(R.id.tvTermPayment)?.text = "-"
        }
        val paymentAmount = childList!![groupPosition].amount
        // The amount goes to formatPayment as is, with no null check in this method.
        convertView?.findViewById<TextView>(R.id.tvAmountPayment)
            ?.formatPayment(childList!![groupPosition].amount)

        // Non-null here because it was either passed in or inflated above.
        return convertView!!
    }

    /**
     * Always one child, matching getChild, which reads childList at the group index.
     */
    override fun getChildrenCount(groupPosition: Int): Int {
        return 1
    }

    override fun getGroup(groupPosition: Int): Any {
        return parentList!![groupPosition]
    }

    override fun getGroupCount(): Int {
        return parentList!!.size
    }

    override fun getGroupId(groupPosition: Int): Long {
        return groupPosition.toLong()
    }

    @SuppressLint("SetTextI18n", "InflateParams")
    override fun getGroupView(
        groupPosition: Int,
        isExpanded: Boolean,
        convertView: View?,
        parent: ViewGroup
    ): View {
        var convertView = convertView
        if (convertView == null) {
            val paymentHeaderViews =
                context!!.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            convertView =
                paymentHeaderViews.inflate(R.layout.row_expandable_payment_parent_item_view, null)
        }
        // Fires only for the final group, for example position 4 when groupCount is 5.
        if (groupPosition == groupCount - 1) {
            lineView.visibility = View.VISIBLE
        }
        if (parentList!![groupPosition].studentName != null) {
            convertView?.findViewById<TextView>(R.id.txt_payment_student_name)?.text =
                parentList!![groupPosition].studentName
        } else {
            convertView?.findViewById<TextView>(R.id.txt_payment_student_name)?.text = "-"
        }
        if (parentList!![groupPosition].loginName != null) {
            convertView?.findViewById<TextView>(R.id.txt_payment_login_name)?.text =
                parentList!![groupPosition].loginName
        } else {
            convertView?.findViewById<TextView>(R.id.txt_payment_login_name)?.text = "-"
        }
        // Only the exact strings "Received" and "Overdued" get their own icon and colour. Any
        // other non-null status is shown as "Pending" with the pending style. A null status gets
        // the received icon and colour but the text "-".
        if (parentList!![groupPosition].paymentStatus != null) {
            when (parentList!![groupPosition].paymentStatus) {
                "Received" -> {
                    convertView?.findViewById<ImageView>(R.id.img_payment_status)?.setImageDrawable(
                        context!!.resources.getDrawable(
                            R.drawable.ic_payment_received,
                        )
                    )
                    convertView?.findViewById<TextView>(R.id.txt_payment_status)?.setTextColor(
                        context!!.resources.getColor(
                            R.color.payment_received
                        )
                    )
                    convertView?.findViewById<TextView>(R.id.txt_payment_status)?.text = "Received"
                }
                "Overdued" -> {
                    convertView?.findViewById<ImageView>(R.id.img_payment_status)?.setImageDrawable(
                        context!!.resources.getDrawable(
                            R.drawable.ic_payment_overduced,
                        )
                    )
                    convertView?.findViewById<TextView>(R.id.txt_payment_status)?.setTextColor(
                        context!!.resources.getColor(
                            R.color.payment_overduced
                        )
                    )
                    convertView?.findViewById<TextView>(R.id.txt_payment_status)?.text = "Overdued"

                }
                else -> {
                    convertView?.findViewById<ImageView>(R.id.img_payment_status)?.setImageDrawable(
                        context!!.resources.getDrawable(
                            R.drawable.ic_payment_pending,
                        )
                    )
                    convertView?.findViewById<TextView>(R.id.txt_payment_status)?.setTextColor(
                        context!!.resources.getColor(
                            R.color.payment_pending
                        )
                    )
                    convertView?.findViewById<TextView>(R.id.txt_payment_status)?.text = "Pending"

                }
            }
        } else {
            convertView?.findViewById<ImageView>(R.id.img_payment_status)?.setImageDrawable(
                context!!.resources.getDrawable(
                    R.drawable.ic_payment_received,
                )
            )
            convertView?.findViewById<TextView>(R.id.txt_payment_status)?.setTextColor(
                context!!.resources.getColor(
                    R.color.payment_received
                )
            )
            convertView?.findViewById<TextView>(R.id.txt_payment_status)?.text = "-"
        }
        // The arrow's selected state follows isExpanded, so a selector drawable on it can change
        // with the group's expanded state.
        convertView?.findViewById<ImageView>(R.id.img_expandable_up_downPayment)
            ?.setSelected(isExpanded)
        return convertView!!
    }

    /**
     * Reports ids as unstable because they are plain positions and child ids repeat across groups.
     */
    override fun hasStableIds(): Boolean {
        return false
    }

    /**
     * Makes child rows selectable so the list delivers clicks on them.
     */
    override fun isChildSelectable(groupPosition: Int, childPosition: Int): Boolean {
        return true
    }

}
