package com.valnotix.sleep.interfaces;

/**
 * The two setup steps every base screen offers: find the views, then fill them.
 */
public interface BaseFragmentInterface {
    void initView();

    void initData();
}
