/*
 * Lets the user pick a night or day scheme type and go on to set its parameters. The choice is
 * carried by focus. Each type button's focus listener swaps its top icon between the plain and the
 * chosen drawable. On confirm, the click reads which button is focused and puts "mode" into a
 * bundle for SetSchemeParamsFragment, 1 for day and 0 for night. onActivityCreated runs initData
 * before initView, so the icons exist before the listeners that show them are attached, and both
 * run after onCreateView has inflated rootView.
 */
package com.valnotix.sleep.flex2.scheme.add;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.Nullable;

import com.cyteria.common.base.BaseApplication;
import com.cyteria.common.util.ToastUtil;
import com.valnotix.sleep.activity.BaseFragment;
import com.xdk.sleep.R;

public class ChooseModeFragment extends BaseFragment implements View.OnClickListener {
    private final String tag = "SetGetupTimeFragment";
    private View rootView;
    private Button nightSchemeButton, daySchemeButton, confirmButton;
    private Drawable daySchemeIcon, dayChooseIcon, nightChooseIcon, nightSchemeIcon;

    private void onNightFocusChanged(View view, boolean b) {
        // b is the new focus state: the top slot gets the chosen icon while the button is focused
        // and the plain icon once it loses focus.
        nightSchemeButton.setCompoundDrawables(null, b ? nightChooseIcon : nightSchemeIcon, null, null);
    }

    private void onDayFocusChanged(View view, boolean b) {
        daySchemeButton.setCompoundDrawables(null, b ? dayChooseIcon : daySchemeIcon, null, null);
    }

    public static ChooseModeFragment newInstance() {
        return new ChooseModeFragment();
    }

    @Override
    public void initData() {
        dayChooseIcon = BaseApplication.getInstance().getResources().getDrawable(R.mipmap.ic_add_day_choose);
        // setCompoundDrawables draws with the bounds already on the drawable, so each icon is
        // sized here to its minimum width and height; without bounds it would not be drawn at a
        // visible size.
        dayChooseIcon.setBounds(0, 0, dayChooseIcon.getMinimumWidth(), dayChooseIcon.getMinimumHeight());

        daySchemeIcon = BaseApplication.getInstance().getResources().getDrawable(R.mipmap.ic_add_day_scheme);
        daySchemeIcon.setBounds(0, 0, daySchemeIcon.getMinimumWidth(), daySchemeIcon.getMinimumHeight());

        nightChooseIcon = BaseApplication.getInstance().getResources().getDrawable(R.mipmap.ic_add_night_choose);
        nightChooseIcon.setBounds(0, 0, nightChooseIcon.getMinimumWidth(), nightChooseIcon.getMinimumHeight());

        nightSchemeIcon = BaseApplication.getInstance().getResources().getDrawable(R.mipmap.ic_add_night_scheme);
        nightSchemeIcon.setBounds(0, 0, nightSchemeIcon.getMinimumWidth(), nightSchemeIcon.getMinimumHeight());
    }

    @Override
    public void initView() {
        nightSchemeButton = rootView.findViewById(R.id.bt_add_night_scheme);
        daySchemeButton = rootView.findViewById(R.id.bt_add_day_scheme);
        confirmButton = rootView.findViewById(R.id.bt_confirm);
        confirmButton.setOnClickListener(this);
        nightSchemeButton.setOnFocusChangeListener((view, b) -> onNightFocusChanged(view, b));
        daySchemeButton.setOnFocusChangeListener((view, b) -> onDayFocusChanged(view, b));
        rootView.findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // getActivity is null once the fragment is detached, and the tap then does
                // nothing.
                if (getActivity() != null) {
                    getActivity().onBackPressed();
                }
            }
        });
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initData();
        initView();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.bt_confirm) {
            Bundle bundle = new Bundle();
            // If neither button is focused, no type was picked: a toast asks for one and nothing
            // is opened.
            if (daySchemeButton.isFocused()) {
                bundle.putInt("mode", 1);
            } else if (nightSchemeButton.isFocused()) {
                bundle.putInt("mode", 0);
            } else {
                ToastUtil.showShortToast("请先选择方案类型");
                return;
            }
            showFragment(SetSchemeParamsFragment.newInstance(bundle));
        }

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is cached across view recreation. When it is reused, it is first
        // removed from its old parent, because a view that still has a parent cannot be added to
        // another container.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_scheme_mode_choose, null);
        } else {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public boolean interceptBackPressed() {
        // Returns true for every back press, so when SchemeManagerActivity checks this fragment in
        // onBackPressed, it stops before popping the back stack or finishing.
        return true;
    }
}
