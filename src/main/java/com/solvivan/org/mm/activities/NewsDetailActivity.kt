/*
 * Shows one news article whose id arrives in the "newsID" extra. onCreate asks one view model to
 * record a view of that id and another to load the article, then observes the loaded detail. The
 * header fills the cover image, both title views and a relative date. Each content item becomes a
 * text, image or link view appended to llNewsDetail in list order, and the toolbar's up arrow
 * returns through onBackPressed.
 */
package com.solvivan.org.mm.activities

import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.text.Html
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.view.MenuItem
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.bumptech.glide.Glide
import com.solvivan.org.mm.R
import com.solvivan.org.mm.utils.TimeAgo
import com.solvivan.org.mm.utils.getImage
import com.solvivan.org.mm.viewmodels.IncreaseViewerCountViewModel
import com.solvivan.org.mm.viewmodels.NewDetailViewModel
import com.solvivan.org.mm.vos.IncreaseViewerCount
import com.solvivan.org.mm.vos.NewsContentInfo
import kotlinx.android.synthetic.main.activity_news_detail.*
import java.text.SimpleDateFormat

@Suppress("PrivatePropertyName")
class NewsDetailActivity : AppCompatActivity() {
    /**
     * Holds the content items of the latest emitted detail; the loop below indexes into it.
     */
    var newDetailList: List<NewsContentInfo> = listOf()
    private lateinit var viewModel: NewDetailViewModel
    private lateinit var viewCountViewModel: IncreaseViewerCountViewModel
    /**
     * Set only when the view-count LiveData emits; being lateinit, reading it before then throws.
     */
    lateinit var isUpdatedIncreaseViewerCountObj: IncreaseViewerCount

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_news_detail)
        // A missing extra gives 0, which is then passed to both view models as the id.
        val newsId = intent.getIntExtra("newsID", 0)
        setSupportActionBar(toolbar_NewsDetail)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        // An empty title keeps the activity label off the toolbar; the article title goes into the
        // layout's own views instead.
        title = ""

        //Increase View Count
        viewCountViewModel = ViewModelProviders.of(this).get(IncreaseViewerCountViewModel::class.java)
        // The request starts before the observer is attached; LiveData still hands its latest
        // value to an observer once it becomes active.
        viewCountViewModel.getUpdateIncreaseViewerCount(newsId)
        viewCountViewModel.isUpdatedViewerCountObj.observe(this, Observer {
            isUpdatedIncreaseViewerCountObj = it
        })

        // News Detail
        viewModel = ViewModelProviders.of(this).get(NewDetailViewModel::class.java)
        viewModel.getNewsDetail(newsId)
        viewModel.newDetail.observe(this, Observer { news ->
            if (news.newsInfo != null) {
                // A null or empty path falls back to a bundled image looked up by name through
                // getImage.
                if (!news.newsInfo!!.coverPhotoPath.isNullOrEmpty()) {
                    Glide.with(this)
                            .load(news.newsInfo!!.coverPhotoPath)
                            .into(img_news_one)
                } else {

                    Glide.with(this)
                            .load(getImage("img_news_1", this))
                            .into(img_news_one)
                }
                // With no title, both title views get a placeholder character instead of being
                // left blank.
                if (news.newsInfo!!.title.isNullOrEmpty()) {
                    tvNewsTitleNewsDetail.text = "-"
                    tv_news_title_NewsDetail.text = "_"
                } else {
                    tvNewsTitleNewsDetail.text = news.newsInfo!!.title
                    tv_news_title_NewsDetail.text = news.newsInfo!!.title
                }
                if (!news.newsInfo!!.updatedDatetime.isNullOrEmpty()) {
                    // The pattern has no zone, so the text is read in the device's default zone; a
                    // value lacking the seconds field makes parse throw ParseException.
                    val sdf = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss")
                    val date = sdf.parse(news.newsInfo!!.updatedDatetime)
                    val time = date!!.time
                    // TimeAgo receives both the raw string and the parsed milliseconds, and its
                    // result is shown as is.
                    val timeAgo = TimeAgo(news.newsInfo!!.updatedDatetime!!, this).timeAgo(time)
                    tv_newsDate_NewsDetail.text = timeAgo

                }else{
                    tv_newsDate_NewsDetail.text = "-"

                }
            }

            // This runs even when newsInfo is null, so content still renders without the header.
            newDetailList = news.newsContentInfos
            var i = 0
            // Each emission appends to llNewsDetail without removing earlier children. Items whose
            // contentType is not exactly "Text", "Photo" or "File" (case-sensitive) add nothing.
            while (i < news.newsContentInfos.size) {

                if (newDetailList[i].contentType == "Text") {
                    val layoutParams = ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                    val textView = TextView(this)
                    textView.layoutParams = layoutParams
                    textView.text = newDetailList[i].TextContent
                    textView.setPadding(10, 15, 10, 10)

                    // Arguments are (add, mult): 1.2 px of extra spacing plus a 1.2 multiplier.
                    textView.setLineSpacing(1.2F,1.2F)
                    textView.typeface = Typeface.createFromAsset(assets, "font/googlesans_regular.ttf")
                    textView.setTextColor(resources.getColor(R.color.simpleBlack))
                    // The one-argument setTextSize uses scaled pixels.
                    textView.setTextSize(14.5f)
                    llNewsDetail.addView(textView)


                }


                if (newDetailList[i].contentType == "Photo") {
                    val img = ImageView(this)
                    img.setPadding(10, 10, 10, 10)
                    Glide.with(this)
                            .load(newDetailList[i].ContentPath)
                            .override(-1, 50)
                            .into(img)
                    llNewsDetail.addView(img)
                }

                if (newDetailList[i].contentType == "File") {
                    val layoutParams = ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                    val textView = TextView(this)
                    textView.layoutParams = layoutParams
                    textView.typeface = Typeface.createFromAsset(assets, "font/googlesans_regular.ttf")
                    // htmlEncode escapes the path and name, so a quote or angle bracket cannot end
                    // the href attribute or tag early. Html.fromHtml then turns the anchor into a
                    // link span labeled with DocName.
                    textView.text = Html.fromHtml("<a href='" + TextUtils.htmlEncode(newDetailList[i].ContentPath) + "'>" + TextUtils.htmlEncode(newDetailList[i].DocName) + "</a>")
                    // Without LinkMovementMethod the span is drawn, but taps do not open the link.
                    textView.movementMethod = LinkMovementMethod.getInstance()
                    textView.isClickable = true
                    textView.setPadding(10, 10, 10, 10)
                    textView.setLinkTextColor(resources.getColor(R.color.new_link_color))
                    textView.typeface = Typeface.createFromAsset(assets, "font/googlesans_regular.ttf")
                    llNewsDetail.addView(textView)
                }
                i++
            }

        })
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // This id is the up arrow enabled in onCreate.
            android.R.id.home -> {
                onBackPressed()
                return true
            }
            else -> return super.onOptionsItemSelected(item)
        }
    }

    companion object {

        /**
         * Carries no extras; the caller must add "newsID", or the activity loads id 0.
         */
        fun getIntent(context: Context) = Intent(context, NewsDetailActivity::class.java)
    }
}
