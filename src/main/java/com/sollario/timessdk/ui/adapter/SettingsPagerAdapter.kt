/*
 * Pages through groups of settings with one SettingsMenuFragment per ItemGroup. Each fragment gets
 * the group's title, its items and the shared recycler listener when it is created.
 */
package com.sollario.timessdk.ui.adapter

import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.sollario.configlib.model.ItemGroup
import com.sollario.timessdk.ui.fragment.reader.menu.SettingsMenuFragment

open class SettingsPagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {
    var mItemGroups: List<ItemGroup>? = null
    var mMenuRecyclerListener: MenuRecyclerListener? = null

    //region Overrides
    override fun getItem(position: Int): Fragment {
        val fragment = SettingsMenuFragment()
        fragment.mMenuRecyclerListener = mMenuRecyclerListener
        fragment.mTitle = getPageTitle(position)?.toString()
        // These values are assigned to the new fragment once, so later changes to the adapter's
        // fields do not reach it. A null group gives the page null items.
        fragment.mItems = if (mItemGroups != null && mItemGroups!![position] != null) mItemGroups!![position].items else null
        return fragment
    }

    override fun getCount(): Int {
        // With no groups set, the pager has zero pages.
        return if (mItemGroups != null) mItemGroups!!.size else 0
    }

    override fun getPageTitle(position: Int): CharSequence? {
        val itemGroup = if (mItemGroups != null) mItemGroups!![position] else null
        // A missing list gives an empty title. Otherwise the group's name is returned as is, even
        // when it is null.
        return if (itemGroup != null) itemGroup.name else ""
    }

    interface MenuRecyclerListener {
        fun recyclerCreated(name: String?, view: View?)
    }
}
