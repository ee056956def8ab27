package com.sollario.timessdk.ui.fragment.reader

import android.os.Bundle
import android.view.View
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.sollario.reader_sdk.ReaderManager
import com.sollario.reader_sdk.component.`object`.content.ContentException
import com.sollario.reader_sdk.fragment.BaseFragment
import com.sollario.reader_sdk.widget.DotProgressBar
import com.sollario.timessdk.R

/**
 * Popover of pages on a pager (contentContainer) with a dot indicator (standalone_dotProgressBar)
 * and a close button (close_btn). Subclasses fill mAdapter in loadContent, which runs once the
 * views are set up; "currentpageindex" is the page to open at.
 */
open class StandaloneContentFragment : BaseFragment() {

    protected open var mAdapter: PagerAdapter? = null
    protected open var mContentContainer: ViewPager? = null
    protected open var mDotProgress: DotProgressBar? = null
    /**
     * Null until read from the arguments or set by a page change.
     */
    protected open var mCurrentPageIndex: Int? = null

    override fun getLayout(): Int {
        return R.layout.fragment_reader_standalone
    }

    override fun setupArguments(args: Bundle?) {
        super.setupArguments(args)
        // A value already held, such as the last page shown, wins over the argument, so a rebuilt
        // view reopens there.
        if (mCurrentPageIndex == null) {
            // as? gives null when the argument is missing or not an Int.
            mCurrentPageIndex = args?.get("currentpageindex") as? Int
        }
    }

    override fun setupViews(root: View?) {
        super.setupViews(root)
        // A failing lookup is reported, not thrown; the fragment then goes on without the views it
        // missed.
        try {
            mContentContainer = root?.findViewById(R.id.contentContainer)
            mDotProgress = root?.findViewById(R.id.standalone_dotProgressBar)
            root?.findViewById<View>(R.id.close_btn)?.setOnClickListener { handleCloseClick(it) }
            mContentContainer?.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
                override fun onPageSelected(position: Int) {
                    notifyPageChange(position)
                }
            })
        } catch (e: Throwable) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, e))
        }
    }

    override fun setupComponents() {
        super.setupComponents()
        loadContent()
    }

    /** Fills the pager; the base has nothing to show. */
    protected open fun loadContent() {
    }

    /** The page shown is remembered (a new view opens there) and the dots follow it. */
    protected open fun notifyPageChange(index: Int) {
        mCurrentPageIndex = index
        mDotProgress?.setCurrentPage(index)
    }

    /** Shows one dot per page; a tapped dot turns the pager to its page. */
    protected open fun setupDotProgress(totalScreenCount: Int, currentIndex: Int) {
        mDotProgress?.visibility = View.VISIBLE
        // A null page from the dot bar turns the pager to the first page.
        mDotProgress?.setup(currentIndex, totalScreenCount) { page -> mContentContainer?.currentItem = page ?: 0 }
    }

    protected open fun hideDotProgress() {
        mDotProgress?.visibility = View.GONE
    }

    /** Closing acts as Back, so the activity decides how the popover goes. */
    protected open fun handleCloseClick(closeBtn: View?) {
        activity?.onBackPressed()
    }

    /**
     * The views go with the view so the fragment holds none while detached; mAdapter and
     * mCurrentPageIndex outlive them.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        mContentContainer = null
        mDotProgress = null
    }
}
