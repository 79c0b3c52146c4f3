/*
 * Lists the reports of one kind, chosen by sleepType, and opens the detail screen for a tapped
 * report. After the activity is created it binds the views, shows the matching title, builds a
 * ReportListAdapter over the shared reports list and sends a request. Meditation reports come from
 * MeditationApi; every other kind comes from SchemeRepository, with a query that carries
 * sleepType. Each reply is parsed with Gson, copied into reports in place, tagged so the first
 * report of each month run is marked, and handed to the adapter; a footer is added once loading
 * ends. Taps on meditation reports open MeditationReportFragment, and taps on any other kind open
 * MySleepActivity.
 */
package com.valnotix.sleep.flex2.main.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cyteria.common.base.BaseApplication;
import com.cyteria.common.util.TimeUtil;
import com.cyteria.common.util.ToastUtil;
import com.cyteria.net.bean.QueryReportBean;
import com.cyteria.net.bean.QueryReportListResultBean;
import com.cyteria.net.bean.ReportResponseBean;
import com.cyteria.net.bean.ReturnData;
import com.cyteria.net.util.HTTPUtil;
import com.valnotix.sleep.activity.BaseFragment;
import com.valnotix.sleep.flex2.main.activity.MySleepActivity;
import com.valnotix.sleep.flex2.meditation.fragment.MeditationReportFragment;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.xdk.sleep.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import unnamed.AccountManager;
import unnamed.MeditationApi;
import unnamed.ReportListAdapter;
import unnamed.SchemeRepository;

/*
* 报告列表界面
* */

public class ReportListFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Inflated once and reused by onCreateView; the callbacks post their UI work to it.
     */
    public View rootView;

    public TextView dayTitle;
    public TextView nightTitle;
    public TextView meditationTitle;

    public ListView reportListView;

    /**
     * Set by the constructor and kept in the arguments, so a recreated fragment has it too. The
     * code compares it with "NAP", "NIGHT" and "MEDITATION".
     */
    public String sleepType;

    /**
     * Owned by this fragment and shared with the adapter, which is built over it and receives it
     * again through setReports; replies clear and refill it in place instead of replacing it.
     */
    public List<ReportResponseBean> reports = new ArrayList<>();

    /**
     * Created anew on each initData call and set on reportListView, so initView must have bound
     * the list first.
     */
    public ReportListAdapter adapter;


    public ReportListFragment() {
    }

    /**
     * Used only when sleepType is MEDITATION; this reply's data is a plain list of reports, not
     * the wrapper object that the other query returns.
     */
    public final void loadMeditationReports() {
        MeditationApi.getMeditationReports(new HTTPUtil.IResponseCallBack() {
            @Override
            public void onError(int code, String msg) {
                new StringBuilder().append("onError: ").append(msg);
                rootView.post(() -> showError(msg));
            }

            @Override
            public void onSuccess(String json) {
                new StringBuilder().append("onSuccess: ").append(json);
                rootView.post(() -> finishLoading());
                Type type = new TypeToken<ReturnData<List<ReportResponseBean>>>() {
                }.getType();
                ReturnData<List<ReportResponseBean>> returnData = new Gson().fromJson(json, type);
                List<ReportResponseBean> reportList = returnData.getData();

                // Cleared before the null check, so a reply without data removes the reports shown
                // before.
                reports.clear();

                if (reportList != null) {
                    reports.addAll(reportList);
                    // The adapter is told the meditation type only when data arrived.
                    adapter.setType("MEDITATION");
                    markMonthTags(reportList);
                    adapter.setReports(reports);
                } else {
                    // With no data, the emptied list is handed over and the adapter is notified
                    // directly so it redraws empty.
                    adapter.setReports(reports);
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onError(Throwable throwable) {
                throwable.printStackTrace();

                rootView.post(() -> showNetworkError());
            }

            private void showError(String msg) {
                hideLoading();
                ToastUtil.showLongToast(msg);
            }

            private void showNetworkError() {
                hideLoading();
                ToastUtil.showLongToast("网络连接失败，请稍后再试");
            }

            private void finishLoading() {
                hideLoading();
                addListFooter();
            }
        });
    }

    /**
     * Walks the list in order and tags a report when its month string differs from the month that
     * began the current run. For months March, March, February, March the tags are true, false,
     * true, true, so a month gets a single tag only when its reports are next to each other.
     */
    public final void markMonthTags(List<ReportResponseBean> reportList) {
        String previousMonth = "";
        for (ReportResponseBean report : reportList) {
            if (TextUtils.equals(previousMonth, TimeUtil.getMonthString(report.getCreateTime()))) {
                report.setMonthTag(false);
            } else {
                previousMonth = TimeUtil.getMonthString(report.getCreateTime());
                report.setMonthTag(true);
            }
        }
    }

    /**
     * A footer is inflated on every call but added only while the list has none, so repeated loads
     * never stack footers.
     */
    public final void addListFooter() {
        View footer = LayoutInflater.from(BaseApplication.getContext()).inflate(R.layout.layout_listview_footer, null);
        if (reportListView.getFooterViewsCount() == 0) {
            reportListView.addFooterView(footer);
        }
    }

    /**
     * Pushes the meditation detail as a fragment, passing the report id and creation time.
     */
    public final void openMeditationReport(ReportResponseBean reportResponseBean) {
        startFragment(MeditationReportFragment.newInstance(reportResponseBean.getId(), reportResponseBean.getCreateTime()));

    }

    /**
     * Starts MySleepActivity with tag 0 and the report id and date as extras, then clears the
     * AccountManager singleton right after the start is requested.
     */
    public final void openSleepReport(ReportResponseBean reportResponseBean) {
        new StringBuilder().append("showReportInfoPage: ").append(reportResponseBean.toString());
        Intent intent = new Intent(BaseApplication.getContext(), MySleepActivity.class);
        intent.putExtra("tag", 0);
        intent.putExtra("reportID", reportResponseBean.getId());
        intent.putExtra("reportDate", reportResponseBean.getCreateTime());
        startActivity(intent);
        AccountManager.getInstance().clear();
    }

    /**
     * Click target given to the adapter: with sleepType MEDITATION the report opens in a fragment,
     * with any other value in an activity.
     */
    private void onReportClicked(ReportResponseBean reportResponseBean) {
        if (TextUtils.equals(sleepType, "MEDITATION")) {
            openMeditationReport(reportResponseBean);
        } else {
            openSleepReport(reportResponseBean);
        }
    }

    @Override
    public void initData() {
        super.initData();
        adapter = new ReportListAdapter(getActivity(), reports);
        reportListView.setAdapter(adapter);
        adapter.setClickListener(this::onReportClicked);

        // Shown before either request; every reply path hides it again on the UI thread.
        showLoading();

        if (TextUtils.equals(sleepType, "MEDITATION")) {
            loadMeditationReports();
        } else {
            // Any sleepType other than MEDITATION, NAP and NIGHT included, goes through this query
            // with the type copied in.
            QueryReportBean queryReportBean = new QueryReportBean();
            queryReportBean.setSleepType(sleepType);


            SchemeRepository.queryReports(queryReportBean, new HTTPUtil.IResponseCallBack() {

                @Override
                public void onError(int code, String msg) {
                    rootView.post(() ->
                            showError(msg));
                }

                @Override
                public void onSuccess(String json) {
                    // Queued first, so the indicator is hidden and the footer added even if
                    // parsing fails afterwards.
                    rootView.post(() ->
                            finishLoading());
                    Type type = new TypeToken<ReturnData<QueryReportListResultBean>>() {
                    }.getType();
                    ReturnData<QueryReportListResultBean> returnData = new Gson().fromJson(json, type);
                    // The reply wraps the reports in a QueryReportListResultBean whose own data
                    // field holds the list.
                    QueryReportListResultBean result = returnData.getData();
                    List<ReportResponseBean> reportList = result.getData();

                    reports.clear();

                    if (reportList != null) {
                        new StringBuilder().append("reportList: ").append(reportList.size());
                        new StringBuilder().append("onSuccess: ").append(reportList.toString());
                        reports.addAll(reportList);
                        markMonthTags(reportList);
                        adapter.setReports(reports);
                    } else {
                        adapter.setReports(reports);
                        adapter.notifyDataSetChanged();
                    }
                }

                @Override
                public void onError(Throwable throwable) {
                    rootView.post(() ->
                            showNetworkError());
                }

                private void showError(String msg) {
                    hideLoading();
                    ToastUtil.showLongToast(msg);
                }

                private void showNetworkError() {
                    hideLoading();
                    ToastUtil.showLongToast("网络连接失败，请稍后再试");
                }

                private void finishLoading() {
                    hideLoading();
                    addListFooter();
                }


            });
        }


    }

    @Override
    public void initView() {
        super.initView();

        reportListView = rootView.findViewById(R.id.lv_report);

        dayTitle = rootView.findViewById(R.id.tv_title_day);
        nightTitle = rootView.findViewById(R.id.tv_title_night);
        meditationTitle = rootView.findViewById(R.id.tv_title_meditation);

        // NAP shows the day title, NIGHT the night title, and any other value, MEDITATION or null,
        // the meditation title.
        if (TextUtils.equals("NAP", sleepType)) {
            dayTitle.setVisibility(View.VISIBLE);
            nightTitle.setVisibility(View.GONE);
            meditationTitle.setVisibility(View.GONE);
        } else if (TextUtils.equals("NIGHT", sleepType)) {
            dayTitle.setVisibility(View.GONE);
            nightTitle.setVisibility(View.VISIBLE);
            meditationTitle.setVisibility(View.GONE);
        } else {
            dayTitle.setVisibility(View.GONE);
            nightTitle.setVisibility(View.GONE);
            meditationTitle.setVisibility(View.VISIBLE);
        }

        // The back arrow checks for a detached fragment, where getActivity returns null.
        rootView.findViewById(R.id.iv_back).setOnClickListener(v -> {
            if (getActivity() != null) {
                getActivity().onBackPressed();
            }
        });
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // initView and initData both run here, once the view exists, and again each time the
        // activity is created anew.
        super.onActivityCreated(savedInstanceState);
        //初始化数据
        initView();
        initData();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Restores sleepType after the system recreates the fragment through the no-argument
            // constructor; the current field value is the default when the key is missing.
            sleepType = getArguments().getString("sleepType", sleepType);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The old view is reused no matter which context the inflater carries.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_report_list, null);
        } else {
            // A reused view is detached from its previous container, because a view that has a
            // parent cannot be added again.
            ViewGroup p = (ViewGroup) rootView.getParent();
            if (p != null) {
                p.removeView(rootView);
            }
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }


    /**
     * The bundle written here is what onCreate reads back under the key sleepType.
     */
    public static ReportListFragment newInstance(String sleepType) {
        ReportListFragment fragment = new ReportListFragment(sleepType);
        Bundle args = new Bundle();
        args.putString("sleepType", sleepType);
        fragment.setArguments(args);
        return fragment;
    }

    public ReportListFragment(String sleepType) {
        super();
        this.sleepType = sleepType;
    }

    @Override
    public void onClick(View v) {

    }


    @Override
    public boolean isSwipeBackEnabled() {
        return false;
    }
}
