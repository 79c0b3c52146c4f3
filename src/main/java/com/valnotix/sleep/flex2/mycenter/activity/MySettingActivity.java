/*
 * Hosts a single settings-area fragment chosen by the integer extra "page_type". Values 1 to 10
 * pick patches, devices, system settings, guide videos, suggestions or a report list, and any
 * other value leaves the content area empty.
 */
package com.valnotix.sleep.flex2.mycenter.activity;

import android.os.Bundle;

import com.valnotix.sleep.activity.BaseFragment;
import com.valnotix.sleep.flex2.base.BaseFragmentActivity;
import com.valnotix.sleep.flex2.main.fragment.ReportListFragment;
import com.valnotix.sleep.flex2.mycenter.fragment.GuideVideoFragment;
import com.valnotix.sleep.flex2.mycenter.fragment.GuideVideoMenuFragment;
import com.valnotix.sleep.flex2.mycenter.fragment.MyIoTFragment;
import com.valnotix.sleep.flex2.mycenter.fragment.MyPatchFragment;
import com.valnotix.sleep.flex2.mycenter.fragment.SuggestionFragment;
import com.valnotix.sleep.flex2.mycenter.fragment.SystemSettingFragment;
import com.xdk.sleep.R;

/**
 * 我的设置 -- 我的贴片 我的设备 数据记录 等
 */
public class MySettingActivity extends BaseFragmentActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_setting);
        // On recreation, the fragment manager restores the fragment it already had. Adding another
        // here would stack a duplicate on top of it.
        if (savedInstanceState != null) return;
        // A missing extra gives 0, which matches no case and adds nothing.
        int index = getIntent().getIntExtra("page_type", 0);
        switch (index) {
            case 1: // 我的贴片
                addFragment(MyPatchFragment.create());
                break;
            case 2: // 我的设备
                addFragment(MyIoTFragment.newInstance());
                break;
            case 3: // 系统设置
                addFragment(SystemSettingFragment.newInstance());
                break;
            case 4: // 引导视频菜单
                addFragment(GuideVideoMenuFragment.newInstance());
                break;
            case 5: // 建议
                addFragment(SuggestionFragment.newInstance());
                break;
            case 6: // 小睡报告列表
                // Cases 6 to 8 share one list fragment and differ only in the report kind passed
                // in.
                addFragment(ReportListFragment.newInstance("NAP"));
                break;
            case 7: // 夜间报告列表
                addFragment(ReportListFragment.newInstance("NIGHT"));
                break;
            case 8: // 冥想报告列表
                addFragment(ReportListFragment.newInstance("MEDITATION"));
                break;
            case 9: // 引导视频
                // Cases 9 and 10 open the same video fragment with type 0 and type 2.
                addFragment(GuideVideoFragment.createWithType(0));
                break;
            case 10: // 引导视频
                addFragment(GuideVideoFragment.createWithType(2));
                break;
        }
    }

    /**
     * Uses add, not replace, into R.id.content, so it relies on onCreate adding at most one
     * fragment.
     */
    public final void addFragment(BaseFragment baseFragment) {
        getSupportFragmentManager().beginTransaction().add(R.id.content, baseFragment).commit();
    }
}
