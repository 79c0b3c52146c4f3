/*
 * A fragment with swipe-back disabled that exposes a public refresh listener field for callers to
 * set, and a method that takes home data.
 */
package com.valnotix.sleep.flex2.main.fragment;

import com.cyteria.net.bean.HomeDataBean;
import com.valnotix.sleep.activity.BaseFragment;

public class HomePageFragment extends BaseFragment {


    public RefreshListener refreshListener;

    public HomePageFragment() {
    }

    public interface RefreshListener {
        void onRefresh();
    }

    public void showHomeData(HomeDataBean homeDataBean){


    }


    @Override
    public boolean isSwipeBackEnabled() {
        return false;
    }
}
