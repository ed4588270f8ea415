package com.solrania.custom_view

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.AutoCompleteTextView
import android.widget.ProgressBar
import androidx.core.content.ContextCompat
import com.solrania.plus.R

class SearchableAutoCompleteView : AutoCompleteTextView {
    /**
     * Search Icon Object
     */
    var searchIcon: Drawable = ContextCompat.getDrawable(
        context,
        R.drawable.ic_search_gray_24px
    )!!


    /**
     * Default listener class for Search
     */
    private val defaultSearchListener: OnSearchClickListener = object : OnSearchClickListener {
        // The default action clears the field until setOnSearchListener replaces it.
        override fun onSearch(queryString: String) {
            this@SearchableAutoCompleteView.setText("")
        }
    }

    private var onSearchListener: OnSearchClickListener = defaultSearchListener

    /**
     * Progress Bar to indicate Loading state while fetching data
     */
    private var progressBar: ProgressBar? = null

    /**
     * Interface to trigger the listener action on click of search icon
     */
    interface OnSearchClickListener {
        fun onSearch(queryString: String)
    }

    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(
        context,
        attrs, defStyle
    ) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init()
    }

    /**
     * Initialization method
     * Add Listener to search icon
     */
    internal fun init() {
        setCompoundDrawablesWithIntrinsicBounds(null, null, searchIcon, null)
        setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View, event: MotionEvent): Boolean {
                val searchIconStart: Int
                val isSearchIconClicked: Boolean
                // Index 2 is the right-hand drawable; after hideSearchIcon it is null and
                // icon-area taps are ignored.
                if (this@SearchableAutoCompleteView.compoundDrawables[2] == null) {
                    return false
                }
                // Only finger lift counts, so one tap triggers one search.
                if (event.action != MotionEvent.ACTION_UP) {
                    return false
                }
                // Left edge of the icon: width 400, paddingRight 16 and icon 24 give 360, so x
                // above 360 is a hit.
                searchIconStart = (this@SearchableAutoCompleteView.width
                        - this@SearchableAutoCompleteView.paddingRight
                        - searchIcon.intrinsicWidth)
                isSearchIconClicked = event.x > searchIconStart
                if (isSearchIconClicked) {
                    onSearchListener.onSearch(this@SearchableAutoCompleteView.text.toString().trim())
                }
                // Always false, so the text view still handles the touch even when the icon was
                // hit.
                return false
            }
        })
    }


    /**
     * Show Loading Icon
     */
    fun showLoadingIcon() {
        // No effect until setLoadingIndicator supplies a bar.
        progressBar?.visibility = VISIBLE
    }

    /**
     * Hide Loading Icon
     */
    fun hideLoadingIcon() {
        progressBar?.visibility = GONE
    }


    /**
     * @param progressBar Progress bar shown while loading
     */
    fun setLoadingIndicator(progressBar: ProgressBar) {
        this.progressBar = progressBar
    }

    /**
     * Set clickListener for search icon
     *
     * @param searchClickListener Listener to be set for searchBtn
     */
    fun setOnSearchListener(searchClickListener: OnSearchClickListener) {
        onSearchListener = searchClickListener
    }

    /**
     * Hide Search Icon
     */
    fun hideSearchIcon() {
        setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
    }

    /**
     * Show Search Icon
     */
    fun showSearchIcon() {
        setCompoundDrawablesWithIntrinsicBounds(null, null, searchIcon, null)
    }
}
