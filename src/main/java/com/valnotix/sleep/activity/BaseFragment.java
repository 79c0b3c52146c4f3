package com.valnotix.sleep.activity;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.cyteria.common.util.ToastUtil;
import com.valnotix.sleep.interfaces.BaseFragmentInterface;
import com.xdk.sleep.R;

import unnamed.AccountManager;
import unnamed.LoadingDialog;

/**
 * Base of the app's fragments: title bar helpers (layout_back + tv_title in the fragment's
 * layout), opening another fragment on top of this one, and a loading dialog. The helpers exist
 * under the several names the fragments call them by.
 */
public class BaseFragment extends Fragment implements BaseFragmentInterface {

    /** The fragment manager of the hosting activity, set when the fragment is attached. */
    public FragmentManager fragmentManager;
    private LoadingDialog loadingDialog;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        fragmentManager = getParentFragmentManager();
    }

    @Override
    public void initView() {
    }

    @Override
    public void initData() {
    }

    public Context getHostContext() {
        return getActivity() != null ? getActivity() : getContext();
    }

    public Context getSafeContext() {
        return getHostContext();
    }

    // ---- title bar ----

    public void setTitleText(View rootView, String title) {
        TextView titleView = rootView.findViewById(R.id.tv_title);
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    public void initTitle(View rootView, String title) {
        setTitleText(rootView, title);
    }

    public void titleText(View rootView, String title) {
        setTitleText(rootView, title);
    }

    /**
     * Shows the back button of the title bar; it goes back one page.
     */
    public void initBackButton(View rootView) {
        View back = rootView.findViewById(R.id.layout_back);
        if (back != null) {
            back.setVisibility(View.VISIBLE);
            back.setOnClickListener(v -> goBack());
        }
    }

    public void initTitleBar(View rootView) {
        initBackButton(rootView);
    }

    public void backButton(View rootView) {
        initBackButton(rootView);
    }

    /**
     * Closes the page on top of the host's back stack, or the host activity when this is its first
     * page.
     */
    public void goBack() {
        FragmentActivity host = getActivity();
        if (host == null) {
            return;
        }
        FragmentManager manager = host.getSupportFragmentManager();
        if (manager.getBackStackEntryCount() > 0) {
            manager.popBackStack();
        } else {
            AccountManager.getInstance().finishActivity(host);
        }
    }

    // ---- navigation ----

    /**
     * Opens the fragment as a new page over this one (back returns here). It goes into the host's
     * R.id.content container, or over the whole window when the host has none.
     */
    public void startFragment(BaseFragment fragment) {
        FragmentActivity host = getActivity();
        if (host == null) {
            return;
        }
        int container = host.findViewById(R.id.content) != null ? R.id.content : android.R.id.content;
        host.getSupportFragmentManager().beginTransaction()
                .hide(this)
                .add(container, fragment)
                .addToBackStack(null)
                .commitAllowingStateLoss();
    }

    public void showFragment(BaseFragment fragment) {
        startFragment(fragment);
    }

    // ---- loading dialog ----

    /**
     * show = true shows the dialog with the message; false hides it.
     */
    public void showLoading(String message, boolean show) {
        if (show) {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
            if (getHostContext() == null) {
                return;
            }
            loadingDialog = new LoadingDialog(getHostContext(), message);
            loadingDialog.show();
        } else if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    public void showLoading() {
        showLoading("", true);
    }

    public void hideLoading() {
        showLoading("", false);
    }

    public void showLoadingDialog(String message, boolean show) {
        showLoading(message, show);
    }

    public void dismissLoadingDialog() {
        hideLoading();
    }

    public void dismissLoading() {
        hideLoading();
    }

    /**
     * Tells the user that a request did not reach the server.
     */
    public void showNetworkError() {
        ToastUtil.showShortToast("网络错误请重试！");
    }

    public void showErrorDialog() {
        showNetworkError();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    // ---- switches the pages override ----

    /**
     * True when the page has handled the back press itself. The hosts ask consumesBackPress or
     * interceptBackPressed; a page may override any name of the chain.
     */
    public boolean onBackPressed() {
        return false;
    }

    public boolean handleBackPressed() {
        return onBackPressed();
    }

    public boolean interceptBack() {
        return handleBackPressed();
    }

    public boolean interceptBackPressed() {
        return interceptBack();
    }

    public boolean consumesBackPress() {
        return interceptBackPressed();
    }

    public boolean canGoBack() {
        return true;
    }

    public boolean isBackEnabled() {
        return true;
    }

    public boolean isFullScreen() {
        return false;
    }

    public boolean isFullscreen() {
        return isFullScreen();
    }

    public boolean isTitleBarVisible() {
        return true;
    }

    public boolean isTitleBarEnabled() {
        return isTitleBarVisible();
    }

    public boolean isTitleBarHidden() {
        return !isTitleBarEnabled();
    }

    public boolean isToolbarHidden() {
        return isTitleBarHidden();
    }

    public boolean usesDefaultTitle() {
        return isTitleBarEnabled();
    }

    public boolean isSwipeBackEnabled() {
        return false;
    }

    public boolean isSwipeEnabled() {
        return isSwipeBackEnabled();
    }

    public boolean isLazyLoadEnabled() {
        return false;
    }
}
