/*
 * Entry page for the user's smart devices, where three rows open the pillow, bed and aroma pages
 * through startFragment. onCreateView inflates and keeps the root view. onActivityCreated then
 * finds the rows in it, attaches their click handlers, and sets the title and back button.
 */
package com.valnotix.sleep.flex2.mycenter.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valnotix.sleep.activity.BaseFragment;
import com.xdk.sleep.R;

public class MyIoTFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Argument keys that onCreate reads.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    /**
     * These stay null when the fragment is built through newInstance, which sets no arguments.
     */
    public String paramOne;
    public String paramTwo;
    public View rootView;

    public MyIoTFragment() {
    }

    private void openPillowPage(View view) {
        startFragment(AIPillowFragment.newInstance());
    }

    private void openBedPage(View view) {
        startFragment(AIBedFragment.newInstance());
    }

    private void openAromaPage(View view) {
        startFragment(AIAromaFragment.newInstance());
    }


    public static MyIoTFragment newInstance() {
        MyIoTFragment fragment = new MyIoTFragment();
        return fragment;
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // rootView was set by onCreateView, which runs before this callback, so the rows can be
        // found here.
        View loPillow = rootView.findViewById(R.id.AI_pillow_lo);
        View loBed = rootView.findViewById(R.id.AI_mattress_lo);
        View loAroma = rootView.findViewById(R.id.AI_aromatherapy_lo);
        // Each click opens a new instance of that row's device page.
        loPillow.setOnClickListener((view) -> openPillowPage(view));
        loBed.setOnClickListener((view) -> openBedPage(view));
        loAroma.setOnClickListener((view) -> openAromaPage(view));
        initTitle(rootView, getString(R.string.str_manage_my_iot));
        initBackButton(rootView);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            paramOne = getArguments().getString(ARG_PARAM1);
            paramTwo = getArguments().getString(ARG_PARAM2);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_my_iot, container, false);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    @Override
    public boolean isTitleBarVisible() {
        return false;
    }

    @Override
    public void onClick(View v) {

    }
}
