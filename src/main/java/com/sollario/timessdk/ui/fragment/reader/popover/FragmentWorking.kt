/*
 * Shows a working popover whose title text comes from the "arg_content" argument. setupArguments
 * stores the string, setupViews finds the title view, and setupComponents writes the one into the
 * other, so the text only appears if setupComponents runs after both.
 */
package com.sollario.timessdk.ui.fragment.reader.popover

import android.os.Bundle
import android.view.View

import androidx.appcompat.widget.AppCompatTextView

import com.sollario.reader_sdk.ReaderManager
import com.sollario.reader_sdk.component.`object`.content.ContentException
import com.sollario.reader_sdk.fragment.BaseFragment
import com.sollario.timessdk.R

open class FragmentWorking : BaseFragment() {

    protected open var mTitle: AppCompatTextView? = null

    protected open var mUpdatedTitle: String? = null

    override fun getLayout(): Int = R.layout.fragment_working

    override fun setupArguments(arguments: Bundle?) {
        super.setupArguments(arguments)
        arguments?.let {
            try {
                if (it.containsKey("arg_content")) {
                    // A non-String value becomes null, which keeps the layout's own title text.
                    mUpdatedTitle = it.get("arg_content") as? String
                }
            } catch (t: Throwable) {
                t.printStackTrace()
                ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, t))
            }

        }
    }

    override fun setupViews(root: View?) {
        super.setupViews(root)
        root?.let {
            try {
                mTitle = it.findViewById(R.id.working_title)
            } catch (t: Throwable) {
                t.printStackTrace()
                ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, t))
            }

        }
    }
    override fun setupComponents() {
        super.setupComponents()
        try {
            // If either the text or the view is null, the title keeps whatever the layout set.
            mUpdatedTitle?.let{
                mTitle?.setText(it)
            }
        } catch (t: Throwable) {
            t.printStackTrace()
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, t))
        }
    }
}
