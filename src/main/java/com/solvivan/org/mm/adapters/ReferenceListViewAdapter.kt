/*
 * Shows a list of references as HTML in a RecyclerView, with tappable links. bind parses each
 * Reference value with Html.fromHtml and sets the result on the row's TextView with
 * LinkMovementMethod. Linkify then links bare web addresses, and keepLinks copies the HTML's own
 * URLSpans back onto the view's text. Inside bind, keepLinks has to run after Linkify, because it
 * restores what Linkify replaced.
 */
package com.solvivan.org.mm.adapters

import android.os.Build
import android.text.Html
import android.text.method.LinkMovementMethod
import android.text.Spannable
import android.text.Spanned
import android.text.style.URLSpan
import android.text.util.Linkify
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.solvivan.org.mm.R
import com.solvivan.org.mm.vos.Reference

class ReferenceListViewAdapter(private val refList: List<Reference>) :
    RecyclerView.Adapter<ReferenceListViewAdapter.ViewHolder>() {

    /**
     * Returns the same list the adapter was built with, which also drives getItemCount and
     * onBindViewHolder.
     */
    fun getRefList(): List<Reference> {
        return refList
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(R.layout.row_reference_item_view, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return refList.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(refList[position])
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(ref: Reference) {
            // From API 24 (N), flags ask for line breaks around divs and list items in compact
            // mode; older versions fall back to the one-argument fromHtml.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                val html = Html.fromHtml(ref.Reference.toString(), Html.FROM_HTML_SEPARATOR_LINE_BREAK_DIV or Html.FROM_HTML_SEPARATOR_LINE_BREAK_LIST or Html.FROM_HTML_MODE_COMPACT)
                itemView.findViewById<TextView>(R.id.textView).text = html
                itemView.findViewById<TextView>(R.id.textView).movementMethod = LinkMovementMethod.getInstance()
                // Also turns plain-text web addresses into links. Linkify drops the links the HTML
                // brought, so they are put back after it.
                Linkify.addLinks(itemView.findViewById<TextView>(R.id.textView), Linkify.WEB_URLS)
                keepLinks(html)
            } else{
                val html = Html.fromHtml(ref.Reference.toString())
                itemView.findViewById<TextView>(R.id.textView).text = html
                itemView.findViewById<TextView>(R.id.textView).movementMethod = LinkMovementMethod.getInstance()
                Linkify.addLinks(itemView.findViewById<TextView>(R.id.textView), Linkify.WEB_URLS)
                keepLinks(html)
            }
        }

        // Put first, so a tap on text that Linkify also linked opens the HTML's own address.
        private fun keepLinks(html: Spanned) {
            // Each URLSpan found in the parsed html is reattached to the view's text at the same
            // start and end. This works because the view shows the same characters, so the offsets
            // match. The cast needs the view's text to be Spannable at this point.
            html.getSpans(0, html.length, URLSpan::class.java).forEach {
                (itemView.findViewById<TextView>(R.id.textView).text as Spannable)
                    .setSpan(it, html.getSpanStart(it), html.getSpanEnd(it), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE or Spanned.SPAN_PRIORITY)
            }
        }
    }
}
