/*
 * Builds ViewPager2 pages on demand from fragment factories, one page per list entry, in list
 * order.
 */
package pager

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter

/**
 * One page per fragment constructor, in the given order.
 */
class TradePagerAdapter(
    private val fragmentConstructors: List<() -> Fragment>,
    activity: AppCompatActivity
) : FragmentStateAdapter(activity) {
    override fun getItemCount(): Int = fragmentConstructors.size

    /**
     * Runs the factory anew on each call, giving a fresh fragment.
     */
    override fun createFragment(position: Int): Fragment = fragmentConstructors[position]()
}
