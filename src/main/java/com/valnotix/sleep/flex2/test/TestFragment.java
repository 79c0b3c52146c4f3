/*
 * Shows two test pages in a ViewPager2 with a linked TabLayout whose tabs use custom views from
 * ReportPagerAdapter. The inflated view is cached in rootView and reused when the view is created
 * again. initView, run from onActivityCreated, detaches the previous mediator, page callback and
 * tab listener before wiring new ones, so repeated calls do not stack them. Tab selection changes
 * are forwarded to the adapter, and a page callback records drag offsets to track which page the
 * pager has settled on.
 */
package com.valnotix.sleep.flex2.test;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import com.valnotix.sleep.activity.BaseFragment;
import com.valnotix.sleep.adapter.ReportPagerAdapter;
import com.google.android.material.tabs.TabLayout;
import com.xdk.sleep.R;

import java.util.ArrayList;
import java.util.List;

import com.google.android.material.tabs.TabLayoutMediator;

public class TestFragment extends BaseFragment {

    public View rootView;

    private TabLayoutMediator tabMediator;
    private ViewPager2.OnPageChangeCallback pageCallback;
    private TabLayout.OnTabSelectedListener tabListener;

    @Override
    public boolean isLazyLoadEnabled() {
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initData() {
        super.initData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A cached view may still be attached to its old container. It is removed first because a
        // view can have only one parent, and adding it again would throw.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_report_switch, null);
        } else {
            ViewGroup viewGroup = (ViewGroup) rootView.getParent();
            if (viewGroup != null) {
                viewGroup.removeView(rootView);
            }
        }
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
        initData();
    }

    @Override
    public void initView() {
        super.initView();

        ViewPager2 mV = rootView.findViewById(R.id.f_viewPager);
        TabLayout mT = rootView.findViewById(R.id.f_tabLayout);
        if (tabMediator != null) {
            tabMediator.detach();
        }
        if (pageCallback != null) {
            mV.unregisterOnPageChangeCallback(pageCallback);
        }
        if (tabListener != null) {
            mT.removeOnTabSelectedListener(tabListener);
        }
        // Fresh child fragments and a new adapter are created on every call.
        List<Fragment> mList = new ArrayList<>();
        mList.add(new TestFragment1());
        mList.add(new TestFragment2());

        ReportPagerAdapter adapter = new ReportPagerAdapter(this, mList);
        mV.setAdapter(adapter);
        // The mediator calls configureTab for each position, giving every tab its custom view from
        // the adapter.
        tabMediator = new TabLayoutMediator(mT, mV, (tab, position) -> configureTab(adapter, tab, position));
        tabMediator.attach();

        // In ViewPager2, state 1 is dragging and 0 is idle; offsets are recorded only while
        // dragging and are judged when scrolling stops.
        mV.registerOnPageChangeCallback(pageCallback = new ViewPager2.OnPageChangeCallback() {
            public int currentPosition = 0;
            public int settledPosition = 0;
            public int scrollState = 0;
            public List<Integer> scrollOffsets = new ArrayList<>();

            @Override
            public void onPageScrollStateChanged(int state) {
                scrollState = state;

                if (state == 0) {
                    //静止状态
                    if (currentPosition == settledPosition && currentPosition == 0) {
                        if (scrollOffsets.size() > 1) {
                            if (scrollOffsets.get(scrollOffsets.size() - 1) == 0) {
                                return;
                            }
                        }
                        if (!scrollOffsets.isEmpty() && scrollOffsets.get(scrollOffsets.size() - 1) - scrollOffsets.get(0) > 0) {
                            return;
                        }
                    }
                    settledPosition = currentPosition;
                    scrollOffsets.clear();
                }

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                currentPosition = position;
                if (scrollState == 1) {
                    scrollOffsets.add(positionOffsetPixels);
                }
            }
        });

        mT.addOnTabSelectedListener(tabListener = new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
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

        // When tab 0 is already selected, select() reaches onTabReselected, which does nothing, so
        // the adapter is also told directly.
        mT.getTabAt(0).select();
        adapter.selectTab(mT.getTabAt(0));
    }


    /**
     * The adapter builds the view for the given position, which becomes the tab's custom view.
     */
    private void configureTab(ReportPagerAdapter adapter, TabLayout.Tab tab, int position) {
        View view = adapter.getTabView(position, getActivity());
        tab.setCustomView(view);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


}
