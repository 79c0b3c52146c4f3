/*
 * Shows the meditation picker screen. The back icon hands the press to the host activity, the
 * first button opens the class info fragment, and the second only shows a toast. The root view is
 * inflated once and reused, and its child views are looked up in onActivityCreated.
 */
package com.valnotix.sleep.flex2.meditation.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.cyteria.common.util.ToastUtil;
import com.valnotix.sleep.activity.BaseFragment;
import com.xdk.sleep.R;

public class ChooseMeditationFragment extends BaseFragment implements View.OnClickListener {

    public View rootView;

    public Button meditationOneButton;
    public Button meditationTwoButton;

    public final String tag;

    public ChooseMeditationFragment() {
        tag = "ChooseMeditationFragment";
    }

    /**
     * getActivity returns null once the fragment is detached, so a late click does nothing.
     */
    private void onBackClicked(View view) {
        if (getActivity() != null) {
            getActivity().onBackPressed();
        }
    }

    public static ChooseMeditationFragment newInstance() {
        ChooseMeditationFragment fragment = new ChooseMeditationFragment();
        return fragment;
    }

    @Override
    public void initData() {
        meditationOneButton.setOnClickListener(this);
        meditationTwoButton.setOnClickListener(this);
    }

    @Override
    public void initView() {
        rootView.findViewById(R.id.iv_back).setOnClickListener(view -> {
            onBackClicked(view);
        });
        meditationOneButton = (Button) rootView.findViewById(R.id.bt_meditation_1);
        meditationTwoButton = (Button) rootView.findViewById(R.id.bt_meditation_2);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initView must run first, because it finds the buttons that initData attaches this
        // listener to; otherwise initData would throw a NullPointerException.
        initView();
        initData();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.bt_meditation_1) {
            startFragment(MeditationClassInfoFragment.newInstance());
        } else if (v.getId() == R.id.bt_meditation_2) {
            // The second option only shows a toast saying the feature is not yet available.
            ToastUtil.showShortToast("功能未开放,敬请期待!");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            // The view is inflated once with no parent and cached, so later onCreateView calls
            // return the same view.
            rootView = inflater.inflate(R.layout.fragment_meditation_choose, null);
        } else {
            // A cached view may still sit in its old parent, and adding a view that already has a
            // parent throws IllegalStateException, so it is detached first.
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
        return rootView;
    }

    @Override
    public boolean consumesBackPress() {
        // Returning false leaves back to the activity, which pops its back stack or, when the
        // stack is empty, opens the sleep screen.
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
