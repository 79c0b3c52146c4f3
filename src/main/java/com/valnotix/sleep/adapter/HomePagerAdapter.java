package com.valnotix.sleep.adapter;

import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.google.android.material.tabs.TabLayout;
import com.valnotix.sleep.flex2.main.fragment.MeditationHomePageFragment;
import com.valnotix.sleep.flex2.main.fragment.MyAccountFragment;
import com.valnotix.sleep.flex2.main.fragment.ReportSwitchFragment;
import com.valnotix.sleep.flex2.main.fragment.SleepHomePageFragment;
import com.xdk.sleep.R;

import unnamed.AppState;

/**
 * Pages of the main screen: 0 the report switcher (report and trend), 1 the home page, 2 my
 * account. The home page is the sleep home page while the sleep mode of the system settings is on
 * (AppState.sleepMode 2), else the meditation home page. Each page is created once and the same
 * instance is returned on every later call, so the activity and the pager work with one fragment
 * per position.
 */
public class HomePagerAdapter extends FragmentStateAdapter {

    public static final String[] TITLES = {"报告", "首页", "我的"};
    public static final int[] ICONS = {R.drawable.ic_tab_report, R.drawable.ic_tab_home, R.drawable.ic_tab_mine};

    public final FragmentActivity activity;
    public final Fragment[] fragments = new Fragment[TITLES.length];

    public HomePagerAdapter(@NonNull FragmentActivity activity) {
        super(activity);
        this.activity = activity;
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        if (fragments[position] == null) {
            if (position == 0) {
                fragments[position] = new ReportSwitchFragment();
            } else if (position == 1) {
                fragments[position] = AppState.sleepMode == 2 ? new SleepHomePageFragment() : MeditationHomePageFragment.newInstance();
            } else {
                fragments[position] = MyAccountFragment.newInstance();
            }
        }
        return fragments[position];
    }

    @Override
    public int getItemCount() {
        return TITLES.length;
    }

    public View getTabView(int position) {
        View view = LayoutInflater.from(activity).inflate(R.layout.item_home_tab, null);
        ImageView iconView = view.findViewById(R.id.iv_tab_icon);
        TextView titleView = view.findViewById(R.id.tv_tab_title);
        iconView.setImageResource(ICONS[position]);
        titleView.setText(TITLES[position]);
        showState(view, false);
        return view;
    }

    public void setTabSelected(TabLayout.Tab tab) {
        if (tab != null && tab.getCustomView() != null) {
            showState(tab.getCustomView(), true);
        }
    }

    public void setTabUnselected(TabLayout.Tab tab) {
        if (tab != null && tab.getCustomView() != null) {
            showState(tab.getCustomView(), false);
        }
    }

    private void showState(View tabView, boolean selected) {
        ImageView iconView = tabView.findViewById(R.id.iv_tab_icon);
        TextView titleView = tabView.findViewById(R.id.tv_tab_title);
        iconView.setSelected(selected);
        titleView.setTextColor(selected ? Color.parseColor("#FF0198AB") : Color.parseColor("#FF8A9499"));
        titleView.setTypeface(null, selected ? Typeface.BOLD : Typeface.NORMAL);
    }
}
