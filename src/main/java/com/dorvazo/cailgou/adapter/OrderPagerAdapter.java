/*
 * Supplies a fixed list of Fragment pages to a ViewPager by index; the page count equals the list
 * size, and a null list yields no pages.
 */
package com.dorvazo.cailgou.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表页（订单、退单、提报、账单、服务单等）的 Fragment 分页适配器
 */
public class OrderPagerAdapter extends FragmentPagerAdapter {

    private List<Fragment> fragList;

    /**
     * @param behavior 传 FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT（1）时只有当前页会 onResume
     */
    public OrderPagerAdapter(@NonNull FragmentManager fm, int behavior, List<Fragment> fragList) {
        super(fm, behavior);
        this.fragList = fragList == null ? new ArrayList<Fragment>() : fragList;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        // The FragmentManager calls this only for pages it has not created yet, so each index
        // should keep returning the same fragment.
        return fragList.get(position);
    }

    @Override
    public int getCount() {
        return fragList.size();
    }
}
