/*
 * Extension helpers that fill spinners with year and month choices set to the current date, format
 * amounts and date strings into text views, and change view visibility after a delay. The spinner
 * builders each attach an ArrayAdapter with the same row layout and return the list, so callers
 * can map a selected position back to its label.
 */
package com.solvivan.org.mm.utils

import android.content.Context
import android.os.Handler
import android.util.Patterns
import android.view.View
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.solvivan.org.mm.R

import java.text.NumberFormat
import java.util.Calendar
import java.util.Locale

fun Spinner.buildYearList(context: Context): ArrayList<String> {
  val yearList = ArrayList<String>()
  val currentYear = Calendar.getInstance().get(Calendar.YEAR)
  //make range 2014 to current
  val range = currentYear - 2014 + 1

  // Years run newest first, from the current year down to 2014. The list holds currentYear − 2013
  // entries, and the current year is always at index 0.
  for (i in 0 until range) {
    yearList.add((currentYear - i).toString())
  }

  val spinnerAdapter = ArrayAdapter(context, R.layout.row_spinner_item_view, yearList)
  adapter = spinnerAdapter
  setSelection(yearList.indexOf(currentYear.toString()))
  return yearList
}

fun Spinner.buildMonthList(context: Context): List<String> {
  val currentMonth = Calendar.getInstance().get(Calendar.MONTH)
  val monthList: List<String> = resources.getStringArray(R.array.months)
    .map {
      // This throws if any month name is shorter than three characters.
      it.substring(0, 3) // just get first three char
    }

  val spinnerAdapter = ArrayAdapter(context, R.layout.row_spinner_item_view, monthList)
  adapter = spinnerAdapter
  // Calendar.MONTH is zero-based, so it works as the list index only while R.array.months is in
  // calendar order.
  setSelection(currentMonth)
  return monthList
}

fun Spinner.buildFullMonthList(context: Context): List<String> {
  val currentMonth = Calendar.getInstance().get(Calendar.MONTH)
  val monthList = ArrayList<String>()
  monthList.add("All Months")

  //for viewing all months
  monthList.addAll((resources.getStringArray(R.array.months).asList()))

  val spinnerAdapter = ArrayAdapter(context, R.layout.row_spinner_item_view, monthList)
  adapter = spinnerAdapter
  // The offset of one skips the "All Months" entry at index 0. For example, month index 0 selects
  // position 1.
  setSelection(currentMonth + 1) //include default item
  return monthList
}

fun TextView.formatPayment(amount: Int) {
  val currency = NumberFormat.getNumberInstance(Locale.US)
  // Locale.US groups thousands with commas, so 1500000 becomes "1,500,000 Ks".
  text = "${currency.format(amount)} Ks"
}

fun TextView.formatPrettyDate(date: String) {
  val months: List<String> = resources.getStringArray(R.array.months).toList()
  val datePart = date.split("-", "T", ":")
  // The split expects year, month and day as the first three parts. The month number is made
  // zero-based to pick its name, so month 5 takes the fifth array entry, cut to three letters.
  text = "${datePart[2]} ${months[datePart[1].toInt() - 1].substring(0, 3)} ${datePart[0]}"
}

//set progressbar loading with timeout
fun loadingProgress(showView: View, hideView: View) {
  // Handler() binds to the calling thread's Looper, so call this from a thread that has one. The
  // views change 500 ms later, not at once.
  Handler().postDelayed({
    hideView.visibility = View.GONE
    showView.visibility = View.VISIBLE
  }, 500)
}

//set progressbar loading with one view visible and two off
fun loadingProgress(showView: View, hideView1: View, hideView2: View) {
  Handler().postDelayed({
    hideView1.visibility = View.GONE
    hideView2.visibility = View.GONE
    showView.visibility = View.VISIBLE
  }, 500)
}


fun SwipeRefreshLayout.loadingProgress() {
  val handler = Handler()
  handler.postDelayed({
    this.isRefreshing = false
  }, 500)
}

fun EditText.isEmailValid(email: String): Boolean {
  // This checks only the passed string. The EditText's own text is not read.
  return Patterns.EMAIL_ADDRESS.matcher(email).matches()
}
