/*
 * Gender-selection step that comes before AgeFragment. The user record arrives in the arguments
 * under "userinfo". Tapping an icon writes "M" or "F" onto that record and highlights the chosen
 * icon. Continue replaces the R.id.content container with an AgeFragment that carries the record,
 * and the step is added to the back stack. The views exist only after onCreateView, so
 * onActivityCreated wires them up and preselects male.
 */
package com.valnotix.sleep.flex2.login.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.cyteria.net.bean.NewUserBean;
import com.valnotix.sleep.activity.BaseFragment;
import com.xdk.sleep.R;

public class SexFragment extends BaseFragment implements View.OnClickListener {

    public ImageView maleView;
    public ImageView femaleView;
    public View rootView;

    public SexFragment() {
    }

    /**
     * Returns null when there are no arguments or when the "userinfo" key is absent.
     */
    public final NewUserBean getUserInfo() {
        if (getArguments() != null) {
            NewUserBean user = getArguments().getParcelable("userinfo");
            return user;
        }
        return null;
    }

    private void onMaleClick(View v) {
        selectGender(true);
    }

    private void onFemaleClick(View v) {
        selectGender(false);
    }

    /**
     * The record passed on already carries whatever gender selectGender last wrote, so AgeFragment
     * can upload it.
     */
    private void onContinueClick(View v) {
        NewUserBean user = getUserInfo();
        goToAgePage(user);

    }

    /**
     * addToBackStack lets AgeFragment's back arrow, which calls onBackPressed, return to this page
     * instead of leaving the activity.
     */
    public final void goToAgePage(NewUserBean user) {
        fragmentManager.beginTransaction().replace(R.id.content, AgeFragment.newInstance(user)).addToBackStack(null).commit();
    }

    /**
     * When there is no record, neither the gender nor the highlight changes. Otherwise the chosen
     * icon gets the bg_circle background and the other is made transparent, so exactly one icon
     * looks selected.
     */
    public final void selectGender(boolean isMale) {
        NewUserBean user = getUserInfo();
        if (user != null) {
            if (isMale) {
                user.setMemberGender("M");
                maleView.setBackgroundResource(R.drawable.bg_circle);
                femaleView.setBackgroundColor(Color.TRANSPARENT);
            } else {
                user.setMemberGender("F");
                maleView.setBackgroundColor(Color.TRANSPARENT);
                femaleView.setBackgroundResource(R.drawable.bg_circle);
            }
        }
    }

    public static SexFragment newInstance(NewUserBean user) {
        SexFragment fragment = new SexFragment();
        Bundle args = new Bundle();
        args.putParcelable("userinfo", user);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        maleView = rootView.findViewById(R.id.iv_male);
        femaleView = rootView.findViewById(R.id.iv_female);
        Button button = rootView.findViewById(R.id.bt_continue);
        maleView.setOnClickListener(this::onMaleClick);
        femaleView.setOnClickListener(this::onFemaleClick);
        button.setOnClickListener(this::onContinueClick);
        // Preselecting male means the record carries a gender even when the user presses continue
        // without tapping either icon.
        selectGender(true);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_sex, container, false);
        return rootView;

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Clicks are handled by the method references set in onActivityCreated, so this callback does
     * nothing.
     */
    @Override
    public void onClick(View v) {

    }

    @Override
    public boolean isFullscreen() {
        return false;
    }
}
