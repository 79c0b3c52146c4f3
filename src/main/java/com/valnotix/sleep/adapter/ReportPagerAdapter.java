package com.valnotix.sleep.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.google.android.material.tabs.TabLayout;
import com.xdk.sleep.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages the given child fragments of a fragment (report and trend). createFragment hands back the
 * given instances themselves, so the owner keeps working with the fragments it passed in. Each tab
 * shows a title text that is bold and dark while selected.
 */
public class ReportPagerAdapter extends FragmentStateAdapter {

    public static final String[] TITLES = {"睡眠报告", "睡眠趋势"};

    public final List<Fragment> fragments;
    public final List<String> titles = new ArrayList<>();

    public ReportPagerAdapter(@NonNull Fragment fragment, List<Fragment> fragments) {
        super(fragment);
        this.fragments = fragments;
        for (int i = 0; i < fragments.size(); i++) {
            titles.add(i < TITLES.length ? TITLES[i] : "");
        }
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        return fragments.get(position);
    }

    @Override
    public int getItemCount() {
        return fragments.size();
    }

    public View getTabView(int position, Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_report_tab, null);
        TextView titleView = view.findViewById(R.id.tv_tab_title);
        titleView.setText(titles.get(position));
        showState(titleView, false);
        return view;
    }

    /**
     * Changes the title of one tab, also on a tab view that is already shown.
     */
    public void setTitle(TabLayout.Tab tab, int position, String title) {
        titles.set(position, title);
        if (tab != null && tab.getCustomView() != null) {
            TextView titleView = tab.getCustomView().findViewById(R.id.tv_tab_title);
            titleView.setText(title);
        }
    }

    public void selectTab(TabLayout.Tab tab) {
        if (tab != null && tab.getCustomView() != null) {
            showState(tab.getCustomView().findViewById(R.id.tv_tab_title), true);
        }
    }

    public void unselectTab(TabLayout.Tab tab) {
        if (tab != null && tab.getCustomView() != null) {
            showState(tab.getCustomView().findViewById(R.id.tv_tab_title), false);
        }
    }

    private void showState(TextView titleView, boolean selected) {
        titleView.setTextColor(selected ? Color.parseColor("#FF0198AB") : Color.parseColor("#FF8A9499"));
        titleView.setTypeface(null, selected ? Typeface.BOLD : Typeface.NORMAL);
    }
}
