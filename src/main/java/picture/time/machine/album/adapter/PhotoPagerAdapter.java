/*
 * Serves a fixed list of fragments to a ViewPager by position, and the page count is the size of
 * that list. Page titles come from a title list only when that list holds exactly as many entries
 * as there are fragments; otherwise the superclass default is used.
 */
package picture.time.machine.album.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;

import picture.time.machine.album.base.BaseFragment;

public class PhotoPagerAdapter extends FragmentPagerAdapter {

    /**
     * Read by getPageTitle only when its size matches fragments; a list of any other length is
     * ignored rather than indexed.
     */
    private ArrayList<String> titles;

    private ArrayList<BaseFragment> fragments;

    public PhotoPagerAdapter(FragmentManager fm, ArrayList<BaseFragment> fragments) {
        super(fm);
        this.fragments = fragments;
        // With the empty list, getCount returns 0 and the pager shows no pages.
        if (this.fragments == null) { // 防止空指针异常
            this.fragments = new ArrayList<>();
        }
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Positions run from 0 to getCount() - 1, so matching sizes keep titles.get(position) in
        // range.
        if (titles != null && titles.size() == fragments.size()) {
            return titles.get(position);
        }
        return super.getPageTitle(position);
    }

}
