package com.valnotix.sleep.flex2.mycenter.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valnotix.sleep.activity.BaseFragment;
import com.xdk.sleep.R;

/**
 * List of the guide videos. Each row opens GuideVideoFragment with its type: 0 device use, 1
 * meditation, 2 sleep.
 */
public class GuideVideoMenuFragment extends BaseFragment {

    public View rootView;

    public GuideVideoMenuFragment() {
    }

    public static GuideVideoMenuFragment newInstance() {
        return new GuideVideoMenuFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_guide_video_menu, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initTitle(rootView, getString(R.string.str_guide_video));
        initBackButton(rootView);
        rootView.findViewById(R.id.ll_guide_operation).setOnClickListener(v -> openVideo(0));
        rootView.findViewById(R.id.ll_guide_meditation).setOnClickListener(v -> openVideo(1));
        rootView.findViewById(R.id.ll_guide_sleep).setOnClickListener(v -> openVideo(2));
    }

    private void openVideo(int type) {
        startFragment(GuideVideoFragment.createWithType(type));
    }

    @Override
    public boolean isTitleBarVisible() {
        return false;
    }
}
