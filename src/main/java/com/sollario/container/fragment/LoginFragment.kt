/*
 * A reader SDK fragment whose only customization is showing the fragment_login layout.
 */
package com.sollario.container.fragment

import com.sollario.container.R
import com.sollario.reader_sdk.fragment.BaseFragment

class LoginFragment : BaseFragment() {
    override fun getLayout(): Int =
        R.layout.fragment_login
}
