/*
 * Serves a fixed array of fragments to a ViewPager by index; only the current page's fragment is
 * allowed to reach the resumed state.
 */
package app.ui.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

public class TabsPagerAdapter extends FragmentPagerAdapter
{
    private int count;

    private Fragment[] fragments;

    public TabsPagerAdapter(FragmentManager fm, Fragment[] fragments)
    {
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        // The count is fixed here, so getItem relies on the array keeping this length.
        this.count = fragments.length;
        this.fragments = fragments;
    }

    @Override
    public int getCount()
    {
        return count;
    }

    @Override
    public Fragment getItem(int i)
    {
        return fragments[i];
    }
}
