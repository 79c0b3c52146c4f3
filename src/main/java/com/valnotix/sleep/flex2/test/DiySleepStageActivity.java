/*
 * Lets a user re-label sleep stages page by page while viewing band-pass-filtered samples from an
 * EDF recording, then uploads the edited stages. onCreate reads the report id, stage list and EDF
 * URL from the intent, then either loads a cached file or downloads it on a background task that
 * loads it when done. Each page is 30 seconds of samples, and goToPage saves the radio selection
 * of the page being left into editedStages before it reads and shows the new page. Reset restores
 * the intent's list, cancel finishes with RESULT_CANCELED, and end uploads the list and finishes
 * with RESULT_OK after a successful upload.
 */
package com.valnotix.sleep.flex2.test;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.cyteria.common.util.AntiShakeUtils;
import com.cyteria.common.util.FileUtil;
import com.cyteria.common.util.ToastUtil;
import com.cyteria.net.bean.UpdateStageBean;
import com.cyteria.net.util.HTTPUtil;
import com.valnotix.sleep.flex2.base.BaseFragmentActivity;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.xdk.sleep.R;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import uk.me.berndporr.iirj.Butterworth;

import unnamed.AccountManager;
import unnamed.AppPaths;
import unnamed.DialogUtils;
import unnamed.EdfReader;
import unnamed.EegChartHelper;
import unnamed.SchemeRepository;
import unnamed.TaskExecutor2;

public class DiySleepStageActivity extends BaseFragmentActivity implements View.OnClickListener {
    /**
     * Original stage codes from the intent, kept unchanged so resetStages can restore them.
     */
    public ArrayList<Integer> stageDataList;
    public String edfUrl;
    /**
     * One-based page index; 0 means no page has been shown yet, which tells goToPage and
     * finishStaging there is no selection to save.
     */
    public int currentPage;
    public String edfFileName;
    public String localEdfPath;
    /**
     * Volatile because onDestroy writes it on the UI thread while the download loop reads it on a
     * worker thread.
     */
    public volatile boolean destroyed = false;
    public  Butterworth butterworthFilter;
    /**
     * One stage code per 30-second page, so its size is also the page count shown in tvTotalNumber
     * and used by goToPage as the upper limit.
     */
    public final ArrayList<Integer> editedStages = new ArrayList<>();
    public EdfReader edfReader;
    public String reportId;
    public RadioGroup stageRadioGroup;
    public Button btCancel,btReset,btNextPage,btPrePage,btEnd;
    public TextView  etPageNumber,tvTotalNumber;
    public LineChart eegChart;
    /**
     * Created once on the first page, then cleared and refilled for every later page.
     */
    public  List<Entry> chartEntries;
    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.bt_cancel:
                // Cancel, reset and end ignore a repeat click within 2000 ms; the page buttons are
                // not throttled.
                if(AntiShakeUtils.isInvalidClick(view,2000)){
                    return;
                }
                confirmCancel();
                break;
            case R.id.bt_reset:
                if(AntiShakeUtils.isInvalidClick(view,2000)){
                    return;
                }
                resetStages();
                break;
            case R.id.bt_end:
                if(AntiShakeUtils.isInvalidClick(view,2000)){
                    return;
                }
                finishStaging();
                break;

            case R.id.bt_pre_page:
                prevPage();
                break;

            case R.id.bt_next_page:
                nextPage();
                break;
        }
    }
    /**
     * Runs on TaskExecutor2 and streams edfUrl into localEdfPath in 1024-byte chunks, then calls
     * loadEdfFile on the same worker thread whether or not the download succeeded.
     */
    public class EdfDownloadTask implements Runnable{


        @Override
        public void run() {
            HttpURLConnection conn = null;
            InputStream inputStream = null;
            FileOutputStream fileOutputStream = null;
            try {
                String destinationDir = AppPaths.edfDir;
                URL url = new URL(edfUrl);
                conn = (HttpURLConnection) url.openConnection();
                conn.connect();
                int fileLen = conn.getContentLength();
                inputStream = conn.getInputStream();
                File parentFile = new File(destinationDir);
                if (!parentFile.exists()) {
                    new StringBuilder().append("DownloadEdfThread: ").append(parentFile.mkdir());
                }
                File file = new File(localEdfPath);
                fileOutputStream = new FileOutputStream(file);
                int len = 0;
                int preP = 0;
                byte[] bt = new byte[1024];
                do {
                    int readNum = inputStream.read(bt);
                    len += readNum;

                    // Percent of the content length read so far, e.g. 512000 of 1024000 bytes
                    // gives 50; it is only logged when it changes.
                    int progress = (int) (((float) len / fileLen) * 100);
                    if (preP != progress) {
                        preP = progress;
                        new StringBuilder().append("DownloadEdfThread: ").append(progress);
                    }
                    // A read of zero or less ends the stream; otherwise only the first readNum
                    // bytes of the buffer are written.
                    if (readNum > 0) {
                        fileOutputStream.write(bt, 0, readNum);
                    } else {
                        break;
                    }
                } while (!destroyed);
                fileOutputStream.close();
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
                // The partial file is deleted so loadEdfFile reports it missing, and the next
                // launch downloads again instead of treating it as cached.
                new File(localEdfPath).delete();
            } finally {
                // Releases the streams when an exception skipped the closes inside the try block.
                closeQuietly(fileOutputStream);
                closeQuietly(inputStream);
                if (conn != null) {
                    conn.disconnect();
                }
            }
            loadEdfFile();
        }
    }
    private static void closeQuietly(Closeable c) {
        if (c == null) {
            return;
        }
        try {
            c.close();
        } catch (IOException ignored) {
        }
    }
    /**
     * Needs both a URL and the file on disk; if either is missing it hides the loader and stops,
     * otherwise it opens the reader and shows page 1.
     */
    public final void loadEdfFile(){
        if(TextUtils.isEmpty(edfUrl)||!FileUtil.isExists(localEdfPath)){
            ToastUtil.showShortToast("EDF不存在");
            showLoading("", false);
            return;
        }
        edfReader = new EdfReader();
        edfReader.open(localEdfPath);
        goToPage(1);
    }
    /**
     * Clamps the target into 1..editedStages.size(), e.g. with 40 stages 0 becomes 1 and 41
     * becomes 40, and returns early if that page is already shown.
     */
    public final void goToPage(int newPage){
        if(newPage<=0){
            newPage = 1;
        }
        if(newPage>=editedStages.size()){
            newPage = editedStages.size();
        }
        if(currentPage==newPage){
            return;
        }
        if(currentPage!=0){
            // Saves the radio choice of the page being left, so edits stay when the user moves
            // between pages.
            editedStages.set(currentPage-1,getSelectedStage());
        }
        currentPage = newPage;

        // 每页30秒，250Hz采样共7500个点
        double[] eegData = edfReader.readData(0, 250, (newPage - 1) * 30, 7500);
        new StringBuilder().append("loadEdfData: ").append(Arrays.toString(eegData));
        // goToPage can run on the download worker thread, so the view update is posted to the UI
        // thread.
        runOnUiThread(() -> showEegData(eegData));
    }
    private void showEegData(double[] eegData){
        showLoading("", false);
        etPageNumber.setText(String.valueOf(currentPage));
        checkStageRadio(editedStages.get(currentPage-1));
        if(chartEntries == null) {
            chartEntries = new ArrayList<>();
            // The first page sets up the chart with the new entry list; later pages reuse it.
            EegChartHelper.initChart(chartEntries,eegChart);
        }else {
            chartEntries.clear();
        }
        float[] eegWave = filterSignal(eegData);
        for (float v : eegWave) {
            // The x value is the sample index, so a full page spans 0 to 7499.
            chartEntries.add(new Entry(chartEntries.size(), v));
        }
        EegChartHelper.setChartData(chartEntries,eegChart);
    }

    public final void nextPage(){
        goToPage(currentPage+1);
    }
    public final void prevPage(){
        goToPage(currentPage-1);
    }
    public final void resetStages(){
        // Restores the original codes; zeroing currentPage stops goToPage(1) from writing the
        // current radio choice over them and from returning early when page 1 is already shown.
        editedStages.clear();
        editedStages.addAll(stageDataList);
        currentPage = 0;
        goToPage(1);
    }

    /**
     * Every page passes through the one Butterworth instance in order, so its internal state
     * carries on from the last sample of the previous call.
     */
    public final  float[] filterSignal(double[] signal) {
        if (signal == null) { return null;}
            float[] eegFilter = new float[signal.length];
            for (int i = 0; i < signal.length; i++) {
                eegFilter[i] = (float) butterworthFilter.filter(signal[i]);
            }
            return eegFilter;
    }
    /**
     * Codes 1 to 4 select their matching buttons; any other code selects the unknown button.
     */
    public final void checkStageRadio(int stageCode){
        switch (stageCode){
            case 1:stageRadioGroup.check(R.id.rb_dp);break;
            case 2:stageRadioGroup.check(R.id.rb_lt);break;
            case 3:stageRadioGroup.check(R.id.rb_rem);break;
            case 4: stageRadioGroup.check(R.id.rb_wk);break;
            default: stageRadioGroup.check(R.id.rb_unknown); break;
        }
    }
    public final void confirmCancel(){
        DialogUtils.showDualActionTip(this, "",
                "是否取消人工分期，返回原报告",
                "否", "是",
                DiySleepStageActivity::ignore,(type)->{
                    finishWithCancel(type);
                });
    }
    public static void ignore( String type) {
    }


    /**
     * Built only once; with iirj's bandPass(order, sampleRate, centre, width) this is a
     * second-order filter for 250 Hz data centred at 31 Hz with a 58 Hz width, roughly 2 to 60 Hz.
     */
    public final void initFilter(){
        if(butterworthFilter == null){
            butterworthFilter = new Butterworth();
            butterworthFilter.bandPass(2, 250, 31,58);
        }
    }
    private void finishWithCancel(String type) {
        setResult(RESULT_CANCELED,null);
        AccountManager.getInstance().finishCurrentActivity();
    }

    public final void finishStaging(){
        // The page on screen is saved first, because goToPage only saves a page when leaving it.
        if(currentPage>0){
            editedStages.set(currentPage-1, getSelectedStage());
        }
        UpdateStageBean updateStageBean = new UpdateStageBean();
        updateStageBean.setSleepStageList(editedStages);
        updateStageBean.setSleepReportId(reportId);
        if (editedStages!=null&&editedStages.size()>0){
            new StringBuilder().append("finishDiyStage: ").append(editedStages.get(0));
        }

        // The callbacks switch to the UI thread before they show toasts or dialogs; on success a
        // notice dialog appears, and confirming it finishes with RESULT_OK.
        SchemeRepository.updateSleepStage(updateStageBean, new HTTPUtil.IResponseCallBack() {
            @Override
            public void onSuccess(String responseContent) {
                new StringBuilder().append("trend data: ").append(responseContent);
                runOnUiThread(this::onFinishDiyStage);
            }


            @Override
            public void onError(int responseCode, String responseContent) {
                runOnUiThread(()->{
                    // The server's response text is shown to the user unchanged.
                    ToastUtil.showLongToast(responseContent);
                });
            }

            @Override
            public void onError(Throwable throwable) {
                runOnUiThread(()->{
                    ToastUtil.showLongToast("网络出错，请重试");
                });
            }
            private void onFinishDiyStage(){
                    DialogUtils.showNormalTipWithAction(DiySleepStageActivity.this, "",
                            "人工分期数据上传中，请等待报告完成",
                            "我已知晓", this::onFinish);
            }
            private void onFinish(String tag){
                setResult(RESULT_OK,null);
                AccountManager.getInstance().finishCurrentActivity();
            }
        });
    }
    @SuppressLint("NonConstantResourceId")
    public final int getSelectedStage(){
        switch (stageRadioGroup.getCheckedRadioButtonId()){
            case R.id.rb_dp:
                return 1;
            case R.id.rb_lt:
                return 2;
            case R.id.rb_rem:
                return 3;
            case R.id.rb_wk:
                return 4;
            default:
                return 5;
        }
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        if(edfReader!=null){
            edfReader.close();
        }
        EegChartHelper.release();
        // Setting the flag stops a running download after its current chunk; the window changes
        // below undo setFullScreenFlags.
        this.destroyed = true;
        WindowManager.LayoutParams attrs = getWindow().getAttributes();
        attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setAttributes(attrs);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
    }

    public final void setFullScreenFlags(){
        // Adds full-screen and no-limits flags; onDestroy clears both.
        WindowManager.LayoutParams attrs = getWindow().getAttributes();
        attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        getWindow().setAttributes(attrs);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_diy_stage);
        // initView must run before loadIntentData, which writes tvTotalNumber and may show a page
        // at once; initFilter must run before any page is filtered.
        setFullScreenFlags();
        initView();
        initFilter();
        loadIntentData();
    }

    @Override
    public void initView() {
        stageRadioGroup = findViewById(R.id.rg_stage);
        btCancel = findViewById(R.id.bt_cancel);
        btReset = findViewById(R.id.bt_reset);
        btPrePage = findViewById(R.id.bt_pre_page);
        btNextPage = findViewById(R.id.bt_next_page);
        eegChart = findViewById(R.id.chart_eeg);
        btEnd = findViewById(R.id.bt_end);
        etPageNumber = findViewById(R.id.et_page_number);
        tvTotalNumber = findViewById(R.id.tv_total_number);
        btEnd.setOnClickListener(this);
        btReset.setOnClickListener(this);
        btPrePage.setOnClickListener(this);
        btNextPage.setOnClickListener(this);
        btCancel.setOnClickListener(this);
        // Matches the 7500 samples that goToPage reads per page.
        EegChartHelper.setDataLength(7500);
    }
    /**
     * Expects the "stageData" extra to be present, since its list is copied into editedStages
     * before anything else.
     */
    public final void loadIntentData(){
        Intent intent = getIntent();
        reportId = intent.getStringExtra("reportID");
        stageDataList = intent.getIntegerArrayListExtra("stageData");
        editedStages.clear();
        editedStages.addAll(stageDataList);
        edfUrl = intent.getStringExtra("edfUrl");
        // An empty URL stops here, before the loader is shown or any page is loaded.
        if(TextUtils.isEmpty(edfUrl)){
            ToastUtil.showShortToast("EDF地址为空");
            return;
        }
        // The local name is the text after the last '/', e.g. a path ending /records/night1.edf
        // gives night1.edf.
        edfFileName = edfUrl.substring(edfUrl.lastIndexOf('/')+1);
        localEdfPath =  AppPaths.edfDir+File.separator+edfFileName;
        new StringBuilder().append("loadData: ").append(reportId).append("  size: ").append(editedStages.size())
                .append("   edf: ").append(edfUrl);
        currentPage = 0;
        tvTotalNumber.setText(String.valueOf(editedStages.size()));
        showLoading("数据加载中",true);
        // A file already at localEdfPath is reused; only a missing file starts a download.
        if (!FileUtil.isExists(localEdfPath)) {
            destroyed = false;
            TaskExecutor2.getInstance().execute(new EdfDownloadTask());
        }else {
            loadEdfFile();
        }
    }
}
