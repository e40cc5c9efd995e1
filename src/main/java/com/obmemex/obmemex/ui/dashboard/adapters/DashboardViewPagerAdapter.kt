/*
 * Serves a fixed set of dashboard tab fragments from the list passed in, with each tab title taken
 * by position from the activity's string resources. getItemPosition tells the pager to drop and
 * re-request a StartVisitFragment when the list holds three fragments, or a
 * ClientDashboardActivitiesFragment when it holds two.
 */
package com.obmemex.obmemex.ui.dashboard.adapters

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentStatePagerAdapter
import com.obmemex.obmemex.R
import com.obmemex.obmemex.common.base.mvvm.BaseActivity
import com.obmemex.obmemex.ui.dashboard.client.ClientDashboardActivitiesFragment
import com.obmemex.obmemex.ui.dashboard.startvisit.StartVisitFragment

class   DashboardViewPagerAdapter(
    var activity: BaseActivity,
    private var fragments: ArrayList<Fragment>
) :
    FragmentStatePagerAdapter(activity.supportFragmentManager) {
    override fun getItem(position: Int): Fragment {
        return fragments[position]
    }

    override fun getCount(): Int {
        return fragments.size
    }

    override fun getPageTitle(position: Int): CharSequence? {
        // Titles follow page order, so a fourth page would throw ArrayIndexOutOfBoundsException;
        // the list must hold at most three fragments.
        return arrayOf<CharSequence>(
            activity.getString(R.string.activities_tab),
            activity.getString(R.string.history_tab),
            activity.getString(R.string.tab_jobs)
        )[position]

    }

    /**
     * POSITION_NONE makes the pager discard that page and call getItem again for its slot; every
     * other fragment keeps its page.
     */
    override fun getItemPosition(`object`: Any): Int {

        if (`object` is StartVisitFragment && fragments.size == 3)
            return POSITION_NONE

        return if (`object` is ClientDashboardActivitiesFragment && fragments.size == 2)
            POSITION_NONE else POSITION_UNCHANGED
    }

}
