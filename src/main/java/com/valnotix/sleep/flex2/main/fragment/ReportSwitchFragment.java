package com.valnotix.sleep.flex2.main.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.valnotix.sleep.activity.BaseFragment;
import com.valnotix.sleep.adapter.ReportPagerAdapter;
import com.xdk.sleep.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Report tab of the main screen: an inner tab bar and pager over the pages handed in by
 * setFragments (the sleep report and the trend). Calls made before the view exists are kept and
 * applied when it is built.
 */
public class ReportSwitchFragment extends BaseFragment {

    public View rootView;
    public TabLayout tabLayout;
    public ViewPager2 viewPager;
    public ReportPagerAdapter adapter;
    public final List<Fragment> fragments = new ArrayList<>();
    public int selectedTab = 0;
    public String firstTabTitle;

    public void setFragments(List<Fragment> pages) {
        fragments.clear();
        fragments.addAll(pages);
    }

    public void selectTab(int index) {
        selectedTab = index;
        if (tabLayout != null) {
            TabLayout.Tab tab = tabLayout.getTabAt(index);
            if (tab != null) {
                tab.select();
            }
        }
    }

    public void setFirstTabTitle(String title) {
        firstTabTitle = title;
        if (adapter != null) {
            adapter.setTitle(tabLayout.getTabAt(0), 0, title);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The built view is kept and reattached, so the inner pages are added only once.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_report_switch, null);
            setupPages();
        } else {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
        return rootView;
    }

    public final void setupPages() {
        viewPager = rootView.findViewById(R.id.f_viewPager);
        tabLayout = rootView.findViewById(R.id.f_tabLayout);
        adapter = new ReportPagerAdapter(this, fragments);
        viewPager.setAdapter(adapter);
        viewPager.setOffscreenPageLimit(1);
        new TabLayoutMediator(tabLayout, viewPager, (tab, position) -> tab.setCustomView(adapter.getTabView(position, getActivity()))).attach();
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                selectedTab = tab.getPosition();
                adapter.selectTab(tab);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                adapter.unselectTab(tab);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        if (firstTabTitle != null) {
            adapter.setTitle(tabLayout.getTabAt(0), 0, firstTabTitle);
        }
        // The tab already selected by the mediator fires no selection event, so it is marked here.
        TabLayout.Tab tab = tabLayout.getTabAt(selectedTab);
        if (tab != null) {
            tab.select();
            adapter.selectTab(tab);
        }
    }

    @Override
    public boolean isSwipeBackEnabled() {
        return false;
    }
}
