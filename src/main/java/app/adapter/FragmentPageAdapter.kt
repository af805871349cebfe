/*
 * Backs a view pager with fragments and tab titles added in order through addFragment. Page count,
 * each position's fragment and its title come from two parallel lists that each add keeps at equal
 * length.
 */
package app.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

class FragmentPageAdapter internal constructor(manager: FragmentManager) :
    FragmentPagerAdapter(manager) {
    private val mFragmentList = ArrayList<Fragment>()
    private val titles = ArrayList<String?>()

    override fun getCount(): Int {
        return mFragmentList.size
    }

    override fun getItem(position: Int): Fragment {
        return mFragmentList[position]
    }

    fun addFragment(fragment: Fragment, title: String?) {
        mFragmentList.add(fragment)
        titles.add(title)
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return titles[position]
    }

}
