/*
 * Collects a birth date as a sign-up step, writes it into the user record passed in through the
 * fragment arguments, and uploads that record. newInstance stores the record under "userinfo",
 * onCreateView inflates the layout into rootView, and onActivityCreated then looks up the views
 * and wires the clicks. The enter button reads the picker, fills in the age and birthday, and
 * calls submitUserInfo. On success the age and gender are stored locally and SearchDeviceActivity
 * opens with mode 0; on failure only a toast is shown.
 */
package com.valnotix.sleep.flex2.login.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.Nullable;

import com.cyteria.common.util.MMKVUtil;
import com.cyteria.common.util.TimeUtil;
import com.cyteria.common.util.ToastUtil;
import com.cyteria.net.bean.NewUserBean;
import com.cyteria.net.util.HTTPUtil;
import com.valnotix.sleep.activity.BaseFragment;
import com.valnotix.sleep.flex2.login.activity.SearchDeviceActivity;
import com.valnotix.sleep.view.WelcomeTimePickerView;
import com.xdk.sleep.R;

import unnamed.AccountApi;

public class AgeFragment extends BaseFragment implements View.OnClickListener {

    public Button enterButton;
    public WelcomeTimePickerView timePicker;

    public View rootView;

    /**
     * Does nothing when there are no arguments or no "userinfo" parcel. A blank member name
     * becomes "-" before upload. Age and birthday both come from the same picker day string, so
     * the two stay consistent.
     */
    private void onEnterClick(View v) {
        timePicker.getTime();
        Bundle arguments = getArguments();
        if (arguments != null) {
            NewUserBean user = arguments.getParcelable("userinfo");
            if (user != null) {
                user.setMemberName(TextUtils.isEmpty(user.getMemberName()) ? "-" : user.getMemberName());
                user.setMemberAge(TimeUtil.getAgeByDate(timePicker.getDayString()));
                user.setMemberBirthday(timePicker.getDayString());
                submitUserInfo(user);
            }
        }
    }

    /**
     * The "userinfo" key must match the key that onEnterClick reads. Arguments are kept when the
     * system recreates the fragment, so the record survives that.
     */
    public static AgeFragment newInstance(NewUserBean user) {
        AgeFragment fragment = new AgeFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("userinfo", user);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * The record sent here is the record whose age and gender are then saved locally, so the local
     * values match the upload. Server errors show the returned message, while thrown errors show a
     * generic error toast.
     */
    public final void submitUserInfo(NewUserBean user) {
        AccountApi.updateUserInfo(user, new HTTPUtil.IResponseCallBack() {
            @Override
            public void onError(int i, String s) {
                ToastUtil.showShortToast(s);
            }

            @Override
            public void onSuccess(String s) {
                MMKVUtil.saveAge(user.getMemberAge());
                MMKVUtil.saveGender(user.getMemberGender());
                Intent i = new Intent(getActivity(), SearchDeviceActivity.class);
                i.putExtra("mode", 0);
                startActivity(i);
            }

            @Override
            public void onError(Throwable throwable) {
                ToastUtil.showErrorToast();
            }
        });
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // rootView is assigned in onCreateView, which runs before onActivityCreated, so these
        // lookups find the inflated views.
        timePicker = rootView.findViewById(R.id.time_picker_view);
        enterButton = rootView.findViewById(R.id.bt_enter_app);
        rootView.findViewById(R.id.iv_back).setOnClickListener(this);
        // The back arrow is routed through onClick, while the enter button uses its own method
        // reference.
        enterButton.setOnClickListener(this::onEnterClick);
    }

    @Override
    public void onClick(View v) {
        // Only the back arrow is handled here, and any other view id is ignored.
        if (v.getId() == R.id.iv_back) {
            // go back
            if (getActivity() != null) {
                getActivity().onBackPressed();
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.fragment_age, container, false);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public boolean isFullscreen() {
        return false;
    }
}
