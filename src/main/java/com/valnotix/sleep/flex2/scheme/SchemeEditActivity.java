/*
 * Shows the parameter editor for one existing scheme. onCreate sets the empty layout, then
 * initData reads the "scheme" parcelable from the launching intent, and initView places an
 * EditSchemeParamsFragment for that scheme in R.id.content.
 */
package com.valnotix.sleep.flex2.scheme;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.cyteria.common.util.ToastUtil;
import com.cyteria.net.bean.NewSchemeBean;
import com.valnotix.sleep.activity.BaseFragment;
import com.valnotix.sleep.flex2.base.BaseFragmentActivity;
import com.valnotix.sleep.flex2.scheme.add.EditSchemeParamsFragment;
import com.xdk.sleep.R;

public class SchemeEditActivity extends BaseFragmentActivity {
    private NewSchemeBean scheme;


    @Override
    public void initData() {
        super.initData();
        // Null when the intent carries no "scheme" extra, in which case showEditParamsFragment
        // shows a toast instead of the editor.
        scheme = getIntent().getParcelableExtra("scheme");
    }

    @Override
    public void initView() {
        super.initView();
        showEditParamsFragment();
    }

    private void showFragment(BaseFragment fragment) {
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.add(R.id.content, fragment);
        transaction.commit();
    }

    private void showEditParamsFragment() {
        // A fragment already in the container, such as one the FragmentManager restored after
        // recreation, is kept, and no second editor is added on top of it.
        if (getSupportFragmentManager().findFragmentById(R.id.content) != null) {
            return;
        }
        if (scheme == null) {
            ToastUtil.showLongToast("方案信息获取失败！");
            return;
        }
        EditSchemeParamsFragment fragment = EditSchemeParamsFragment.newInstance(scheme);
        showFragment(fragment);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_empty);
        // Must run before initView, which reads the scheme loaded here.
        initData();
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
