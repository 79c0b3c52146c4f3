/*
 * Shows one meditation course loaded from the server, lets the user pick a child class, preview
 * three volume stages of its music, and start a session. initData fills the course bean, the
 * selected index and musicChangeList, and the child list, the preview icons and startMeditation
 * all read them afterwards. Pressing start requires a selected child, downloaded audio and a
 * connected device. It then either opens MeditationFragment directly or first runs a check: a
 * breathing dialog runs while MeditationMonitor reports a result, a pass starts meditation after
 * one second, and a fail swaps in a retry view. AudioPlayer, MeditationMonitor and
 * AppState.isChecking are shared beyond this screen, and stopMeditation resets them when a check
 * ends or is closed.
 */
package com.valnotix.sleep.flex2.meditation.fragment;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.PowerManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cyteria.common.util.ToastUtil;
import com.cyteria.net.bean.MeditationChildClassBean;
import com.cyteria.net.bean.MeditationClassBean;
import com.cyteria.net.bean.MeditationMusicBean;
import com.cyteria.net.bean.MeditationMusicChangeBean;
import com.cyteria.net.bean.ReturnData;
import com.cyteria.net.util.HTTPUtil;
import com.valnotix.sleep.activity.BaseFragment;
import com.valnotix.sleep.adapter.MeditationClassAdapter;
import com.valnotix.sleep.flex2.login.activity.SearchDeviceActivity;
import com.valnotix.sleep.flex2.mycenter.fragment.GuideVideoMenuFragment;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.xdk.sleep.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import unnamed.AppState;
import unnamed.AudioPlayer;
import unnamed.BrainStateManager;
import unnamed.CustomViewDialog;
import unnamed.DeviceController;
import unnamed.EventLogger;
import unnamed.MeditationApi;
import unnamed.MeditationDialog;
import unnamed.MeditationMonitor;

public class MeditationClassInfoFragment extends BaseFragment implements  View.OnClickListener {

    private final String TAG = "MeditationClassInfoFragment";

    /**
     * Takes no arguments; all course state arrives later through the network request in initData.
     */
    public static MeditationClassInfoFragment newInstance() {
        MeditationClassInfoFragment fragment = new MeditationClassInfoFragment();
        return fragment;
    }

    private View rootView;

    private CustomViewDialog deviceDialog;

    private TextView titleView;
    private TextView durationView;
    private TextView totalView;
    private TextView classInfoView;
    private RecyclerView classRecyclerView;

    private TextView interveneView;//干预说明

    private ImageView musicIcon1, musicIcon2, musicIcon3;

    private Switch interveneSwitch;
    private Switch guideAudioSwitch;

    private Button startButton;

    private MeditationClassBean classBean;
    /**
     * Index into classBean's item list; -1 means no child has been chosen yet, and
     * getSelectedChild treats it as nothing selected.
     */
    private int selectedIndex = -1;
    /**
     * Set only after a successful load; it gates the preview icons so they never read
     * musicChangeList before loadUrlSource has filled it.
     */
    private boolean dataLoaded = false;
    /**
     * One entry per type-1 track, in the order the course's music list gives them. Each entry
     * holds that track's id, URL and the start/end volumes for three stages, and index 0, 1 and 2
     * are read directly throughout, so at least three type-1 tracks are expected.
     */
    private List<MeditationMusicChangeBean> musicChangeList = new ArrayList<>(3);//音乐音量变化
    private String backgroundMusicUrl;
    private String startMusicUrl;
    private String endMusicUrl;

    private RotateAnimation rotateAnimation;

    @Override
    public boolean interceptBack() {
        return false;
    }

    @Override
    public void initData() {

        MeditationApi.getClassInfo("1", new HTTPUtil.IResponseCallBack() {
            @Override
            public void onSuccess(String json) {
                Log.d(TAG, "onSuccess: " + json);
                // The anonymous TypeToken subclass keeps the generic
                // ReturnData<MeditationClassBean> type at runtime so Gson can build the nested
                // bean.
                Type type = new TypeToken<ReturnData<MeditationClassBean>>() {
                }.getType();
                ReturnData<MeditationClassBean> returnData = new Gson().fromJson(json, type);
                classBean = returnData.getData();
                Log.d(TAG, "MeditationClassBean: " + classBean.toString());
                Log.d(TAG, "MeditationClassBean: " + classBean.getConfig());

                // Order matters here: the index is chosen first, then loadUrlSource fills
                // musicChangeList, and only then can bindClassInfo call loadMusicChangeRuler,
                // which reads entries 0 to 2 of that list.
                findSelectedChild();

                loadUrlSource(classBean);
                bindClassInfo(classBean);
                dataLoaded = true;
            }

            @Override
            public void onError(int code, String message) {
                ToastUtil.showShortToast("课程获取失败，请重试！");
            }

            @Override
            public void onError(Throwable throwable) {
                ToastUtil.showShortToast("课程获取失败，请重试！");
            }
        });

    }

    @Override
    public void initView() {
        rootView.findViewById(R.id.iv_back).setOnClickListener(this::onBackClick);
        titleView = rootView.findViewById(R.id.tv_title);
        durationView = rootView.findViewById(R.id.tv_duration);
        totalView = rootView.findViewById(R.id.tv_total);
        classInfoView = rootView.findViewById(R.id.tv_class_info);
        classRecyclerView = rootView.findViewById(R.id.rv_class);
        interveneView = rootView.findViewById(R.id.tv_intervene);
        interveneView.setOnTouchListener(this::onInterveneTouch);

        musicIcon1 = rootView.findViewById(R.id.iv_music_1);
        musicIcon2 = rootView.findViewById(R.id.iv_music_2);
        musicIcon3 = rootView.findViewById(R.id.iv_music_3);

        interveneSwitch = rootView.findViewById(R.id.sw_intervene);
        guideAudioSwitch = rootView.findViewById(R.id.sw_guide_audio);

        startButton = rootView.findViewById(R.id.bt_start);
        startButton.setOnClickListener(this);

        musicIcon1.setOnClickListener(this::onMusicClick);
        musicIcon2.setOnClickListener(this::onMusicClick);
        musicIcon3.setOnClickListener(this::onMusicClick);

        initRotateAnimation();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initView must run before initData because the success callback writes into the views it
        // looks up.
        initView();
        initData();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is kept across view recreation. When it is reused it is first detached
        // from its old parent, because Android refuses to add a view that already has a parent.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_meditation_class_info, null);
        }else {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        // AudioPlayer is a process-wide singleton, so a preview or start track would otherwise
        // keep playing after this screen is gone.
        AudioPlayer.getInstance().stop();
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        Log.d(TAG, "onStop: " + isScreenOn());
        // Cleanup only runs when the screen is on, so turning the screen off during a check leaves
        // it running. isScreenOn returns true once the fragment is detached, so cleanup still
        // runs then.
        if (isScreenOn() && AppState.isChecking) {
            if (startCheckDialog != null) {
                startCheckDialog.dismiss();
            }
            stopMeditation();
        }
        super.onStop();
    }

    @Override
    public void onClick(View view) {
        // The checks run in this order, and the first one that fails shows its message and
        // returns. Only when all pass does the intervene switch choose between the check flow and
        // starting straight away.
        if (view.getId() == R.id.bt_start) {
            if (getSelectedChild() == null) {
                ToastUtil.showShortToast("课程获取失败，请重试！");
                return;
            }
            if (!AudioPlayer.getInstance().isDownloaded()) {
                ToastUtil.showShortToast("音频正在下载，请稍等！");
                return;
            }
            if (!DeviceController.getInstance().isConnected()) {
                showDeviceUnconnectDialog();
                return;
            }
            if (interveneSwitch.isChecked()) {
                startCheck();
            }else {
                startMeditation();
            }
        }
    }

    private void bindClassInfo(MeditationClassBean meditationClassBean) {
        titleView.setText(meditationClassBean.getName());
        totalView.setText(meditationClassBean.getTotal() + "人听过");
        classInfoView.setText(meditationClassBean.getText());

        // findSelectedChild leaves -1 when no child has status "Y", so the first child becomes the
        // default here.
        if (selectedIndex == -1) {
            selectedIndex = 0;
        }

        // A missing list, or one too short for the index, shows an error and skips the volume
        // rules, leaving musicChangeList without stage volumes.
        if (meditationClassBean.getItemList() != null && meditationClassBean.getItemList().size() > selectedIndex) {
            setupChildList(meditationClassBean.getItemList());
        }else {
            ToastUtil.showShortToast("课程信息加载出错，请重试!");
            return;
        }

        loadMusicChangeRuler(meditationClassBean.getItemList().get(selectedIndex));
    }

    private void onBackClick(View v) {
        if (getActivity() != null) {
            getActivity().onBackPressed();
        }
    }

    private boolean onInterveneTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (v.getId() == R.id.tv_intervene) {
                // Compound drawables come back as left, top, right, bottom, so index 2 is the icon
                // drawn at the right edge.
                Drawable drawable = interveneView.getCompoundDrawables()[2];
                //如果右边没有图片，不再处理
                if (drawable == null)
                    return false;
                //如果不是按在图标范围内，不处理
                if (event.getX() > interveneView.getWidth()
                        - interveneView.getPaddingRight()
                        - drawable.getIntrinsicWidth())
                    if (event.getX() < interveneView.getWidth() - interveneView.getPaddingRight()) {
                        showInterveneTips();
                    }
            }
            // Runs on every down press, whether or not it hit the icon. Returning false keeps the
            // view's normal touch handling.
            v.performClick();
        }
        return false;
    }

    private void onMusicClick(View v) {
        onMusicItemClick(v.getId());
    }

    private void setupChildList(List<MeditationChildClassBean> childClassBeans) {
        // The list is built only when the current index points at a real child, so the adapter's
        // highlighted position is always valid.
        if (getSelectedChild() == null) {
            ToastUtil.showShortToast("课程获取失败，请重试！");
            return;
        }

        classRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        MeditationClassAdapter adapter = new MeditationClassAdapter(getContext(), childClassBeans);
        // Item taps report the adapter position straight into setSelectedIndex.
        adapter.setOnItemClickListener(this::setSelectedIndex);
        adapter.setSelectedPosition(selectedIndex);

        classRecyclerView.setAdapter(adapter);
    }

    private MeditationChildClassBean getSelectedChild() {
        // Returns null when the course has not loaded, has no items, the index is past the end, or
        // nothing is selected.
        if (classBean == null || classBean.getItemList() == null
                || classBean.getItemList().size() <= selectedIndex
                || selectedIndex == -1)
            return null;
        return classBean.getItemList().get(selectedIndex);
    }

    private void setSelectedIndex(View v, int position) {
        // Records the choice and loads that child's volume rules; getSelectedChild reads it when
        // meditation starts.
        selectedIndex = position;
        MeditationChildClassBean selectedChild = getSelectedChild();
        if (selectedChild != null) {
            loadMusicChangeRuler(selectedChild);
        }
    }

    private void onConnectDeviceClick(String msg) {
        startDeviceSearch();
    }

    private boolean isScreenOn() {
        // With no attached activity it reports the screen as on, which lets onStop's cleanup run
        // after detach.
        if (getActivity() != null) {
            PowerManager powerManager = (PowerManager) getActivity().getSystemService(Context.POWER_SERVICE);
            return powerManager.isScreenOn();
        }
        return true;
    }

    @SuppressLint("NonConstantResourceId")
    private void onMusicItemClick(int viewId) {
        if (!dataLoaded)
            return;

        // Each icon toggles a preview of one stage. A running rotation on the tapped icon means
        // its preview is playing, so a tap stops audio and clears the rotation. Otherwise it plays
        // the three tracks together and moves the single shared rotation onto that icon.
        switch (viewId) {
            case R.id.iv_music_1:
                if (musicIcon1.getAnimation() != null) {
                    AudioPlayer.getInstance().stop();
                    musicIcon1.clearAnimation();
                }else {
                    // Icon 1 plays each of the three tracks at its stage-1 start volume, taken
                    // from entries 0, 1 and 2 respectively.
                    AudioPlayer.getInstance().playWithVolumes(musicChangeList.get(0).getVolume1Start(),
                            musicChangeList.get(1).getVolume1Start(),
                            musicChangeList.get(2).getVolume1Start());
                    musicIcon1.startAnimation(rotateAnimation);
                    musicIcon2.clearAnimation();
                    musicIcon3.clearAnimation();
                }
                break;
            case R.id.iv_music_2:
                if (musicIcon2.getAnimation() != null) {
                    AudioPlayer.getInstance().stop();
                    musicIcon2.clearAnimation();
                }else {
                    // Icon 2 uses the stage-2 start volumes of the same three tracks.
                    AudioPlayer.getInstance().playWithVolumes(musicChangeList.get(0).getVolume2Start(),
                            musicChangeList.get(1).getVolume2Start(),
                            musicChangeList.get(2).getVolume2Start());
                    musicIcon1.clearAnimation();
                    musicIcon2.startAnimation(rotateAnimation);
                    musicIcon3.clearAnimation();
                }
                break;
            case R.id.iv_music_3:
                if (musicIcon3.getAnimation() != null) {
                    AudioPlayer.getInstance().stop();
                    musicIcon3.clearAnimation();
                }else {
                    // Icon 3 passes fixed values for the first two tracks and takes only the third
                    // track's stage-3 start volume from the list.
                    AudioPlayer.getInstance().playWithVolumes(0.6f,0.3f,
                            musicChangeList.get(2).getVolume3Start());
                    musicIcon1.clearAnimation();
                    musicIcon2.clearAnimation();
                    musicIcon3.startAnimation(rotateAnimation);
                }
                break;
        }
    }

    private void findSelectedChild() {
        // An index already chosen, for example by tapping the list, is kept.
        if (selectedIndex != -1)
            return;
        try {
            if (classBean.getItemList() == null || classBean.getItemList().size() < 1) {
                selectedIndex = 0;
                return;
            }
            // Picks the first child whose status is "Y". If none matches, the index stays -1 and
            // bindClassInfo later falls back to 0.
            for (int i = 0; i < classBean.getItemList().size(); i++) {
                if (TextUtils.equals(classBean.getItemList().get(i).getStatus(), "Y")) {
                    selectedIndex = i;
                    return;
                }
            }
        } catch (NullPointerException e) {
            // Any null field met while scanning falls back to the first child rather than failing
            // the load.
            e.printStackTrace();
            selectedIndex = 0;
        }

    }

    private void loadMusicChangeRuler(MeditationChildClassBean meditationChildClassBean) {
        MeditationMusicChangeBean changeBean1 = musicChangeList.get(0);
        MeditationMusicChangeBean changeBean2 = musicChangeList.get(1);
        MeditationMusicChangeBean changeBean3 = musicChangeList.get(2);
        // Copies the selected child's per-track volumes into the three shared entries. Only type-1
        // tracks are matched, by comparing the track's music id with each entry's id, which
        // loadUrlSource stored as a string. For example, a child track with id "7", startNum 21
        // and start volume 0.4 sets volume2Start to 0.4 on the entry whose id is "7".
        for (MeditationMusicBean musicBean : meditationChildClassBean.getItemMusicList()) {
            if (musicBean.getType() == 1) {
                if (TextUtils.equals(musicBean.getMusicId(), changeBean1.getMusicId())) {
                    setMusicVolume(musicBean, changeBean1);
                }
                if (TextUtils.equals(musicBean.getMusicId(), changeBean2.getMusicId())) {
                    setMusicVolume(musicBean, changeBean2);
                }
                if (TextUtils.equals(musicBean.getMusicId(), changeBean3.getMusicId())) {
                    setMusicVolume(musicBean, changeBean3);
                }
            }
        }
        Log.d(TAG, "loadMusicChangeRuler: " + new Gson().toJson(musicChangeList));
    }

    private void setMusicVolume(MeditationMusicBean meditationMusicBean, MeditationMusicChangeBean meditationMusicChangeBean) {
        // startNum selects which stage slot is written: 0 fills stage 1, 21 fills stage 2, and 61
        // fills stage 3. Any other value leaves the entry unchanged.
        if (meditationMusicBean.getStartNum() == 0) {
            meditationMusicChangeBean.setVolume1Start(meditationMusicBean.getStartVolume());
            meditationMusicChangeBean.setVolume1End(meditationMusicBean.getEndVolume());
        }
        else if (meditationMusicBean.getStartNum() == 21) {
            meditationMusicChangeBean.setVolume2Start(meditationMusicBean.getStartVolume());
            meditationMusicChangeBean.setVolume2End(meditationMusicBean.getEndVolume());
        }
        else if (meditationMusicBean.getStartNum() == 61) {
            meditationMusicChangeBean.setVolume3Start(meditationMusicBean.getStartVolume());
            meditationMusicChangeBean.setVolume3End(meditationMusicBean.getEndVolume());
        }
    }

    private void loadUrlSource(MeditationClassBean meditationClassBean) {
        // Sorts the course's music by type: 0 is the background URL, 1 appends a new volume entry,
        // 2 is the start track and 3 is the end track. Other types are ignored, and a later track
        // of type 0, 2 or 3 overwrites an earlier one.
        for (MeditationMusicBean meditationMusicBean : meditationClassBean.getMusicList()) {
            if (meditationMusicBean.getType() == 0) {
                backgroundMusicUrl = meditationMusicBean.getMusicUrl();
            }
            else if (meditationMusicBean.getType() == 1) {
                MeditationMusicChangeBean meditationMusicChangeBean = new MeditationMusicChangeBean();
                // The numeric id is turned into a string so that loadMusicChangeRuler can compare
                // it with TextUtils.equals against the child's music ids.
                meditationMusicChangeBean.setMusicId(meditationMusicBean.getid() + "");
                meditationMusicChangeBean.setMusicUrl(meditationMusicBean.getMusicUrl());
                musicChangeList.add(meditationMusicChangeBean);
            }
            else if (meditationMusicBean.getType() == 2) {
                startMusicUrl = meditationMusicBean.getMusicUrl();
            }
            else if (meditationMusicBean.getType() == 3) {
                endMusicUrl = meditationMusicBean.getMusicUrl();
            }
        }
        Log.d(TAG, "loadUrlSource: " + musicChangeList.toString());
        // Hands the first three type-1 URLs to the player, so fewer than three type-1 tracks would
        // make get(1) or get(2) throw.
        AudioPlayer.getInstance().loadSources(backgroundMusicUrl,
                musicChangeList.get(0).getMusicUrl(),
                musicChangeList.get(1).getMusicUrl(),
                musicChangeList.get(2).getMusicUrl(),
                endMusicUrl);
    }

    private void startDeviceSearch() {
        Intent intent = new Intent();
        // SearchDeviceActivity receives mode 2 as an extra; its meaning is decided by that
        // activity.
        intent.putExtra("mode", 2);
        intent.setClass(getActivity(), SearchDeviceActivity.class);
        startActivity(intent);
    }

    private void showDeviceUnconnectDialog() {
        View dialogView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_device_unconnect, null);
        // One dialog instance is reused, and a second tap while it is showing does nothing, so
        // dialogs never stack.
        if (deviceDialog == null) {
            deviceDialog = new CustomViewDialog(getActivity());
        }
        if (deviceDialog.isShowing())
            return;
        // Confirming goes through onConnectDeviceClick to open the device search screen.
        deviceDialog.showWithConfirm("前往连接", dialogView, true, this::onConnectDeviceClick);
    }

    private void showInterveneTips() {
        View dialogView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_interve_tips, null);
        // A new dialog is built on every tap, unlike the device dialog.
        CustomViewDialog interveneTipsDialog = new CustomViewDialog(getActivity());
        interveneTipsDialog.showView(dialogView, true);
    }

    private MeditationDialog.MeditationDialogBuilder startCheckDialogBuilder;
    private MeditationDialog startCheckDialog;

    private ValueAnimator breatheAnimator;
    private TextView breatheTipView;
    private Runnable breatheTipRunnable;

    private boolean checkPassed = false;

    private void showStartCheckDialog() {
        // The builder and the dialog are created once. On later checks, such as a retry, only the
        // content view is replaced, and the close listener set on first build stays in place.
        if (startCheckDialogBuilder == null) {
            startCheckDialogBuilder = new MeditationDialog.MeditationDialogBuilder(getActivity());
        }

        View dialogView = getLayoutInflater().inflate(R.layout.dialog_meditation_start_check, null);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;

        breatheTipView = dialogView.findViewById(R.id.tv_breathe_tips);
        // The dialog starts on the inhale prompt, so the first scheduled change, five seconds
        // later, switches it to exhale.
        breatheTipView.setText("请吸气");
        scheduleBreatheTip(false);
        startBreatheAnimation(dialogView);

        if (startCheckDialog == null) {
            startCheckDialogBuilder.setContentView(dialogView, layoutParams);
            startCheckDialogBuilder.setCancelable(false);
            startCheckDialogBuilder.setOnCloseListener(this::onStartCheckCancel);
            startCheckDialog = startCheckDialogBuilder.build();
        }else {
            startCheckDialogBuilder.updateContentView(dialogView, layoutParams);
        }
        startCheckDialog.show();
    }

    private void onStartCheckCancel(View view) {
        startCheckDialog.dismiss();
        stopMeditation();
    }

    private void showCheckFailDialog() {
        // Does nothing if the check dialog was dismissed in the meantime, for example after the
        // user closed it.
        if (startCheckDialog == null || !startCheckDialog.isShowing())
            return;

        View dialogView = getLayoutInflater().inflate(R.layout.dialog_meditation_check_fail, null);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        layoutParams.gravity = Gravity.CENTER;
        TextView guideTextView = dialogView.findViewById(R.id.tv_guide);
        String guideText = guideTextView.getText().toString();
        SpannableString guideStr = new SpannableString(guideText);
        // indexOf returns -1 if the layout text lacks this five-character phrase, so setSpan
        // depends on the phrase being present.
        int index = guideText.indexOf("校准不通过");
        guideStr.setSpan(new ForegroundColorSpan(Color.parseColor("#FFB23F5B")), index, index + 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//需要的forma是ARGB
        guideTextView.setText(guideStr);
        guideTextView.setMovementMethod(LinkMovementMethod.getInstance());

        Button retryButton = dialogView.findViewById(R.id.bt_retry);
        TextView guideVideoTextView = dialogView.findViewById(R.id.tv_guide_video);
        String videoText = guideVideoTextView.getText().toString();
        SpannableString videoStr = new SpannableString(videoText);
        // Same rule for this six-character phrase, which becomes the clickable link span.
        int vindex = videoText.indexOf("查看指导视频");
        videoStr.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // A transparent highlight hides the default press background on the link.
                guideVideoTextView.setHighlightColor(getResources().getColor(android.R.color.transparent));

                if(startCheckDialog != null){
                    startCheckDialog.dismiss();

                }
                // Following the link closes the check dialog and opens the guide video screen.
                startFragment(GuideVideoMenuFragment.newInstance());
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor("#FF0198AB"));//设置文件颜色
                ds.setUnderlineText(true);//设置下划线
                ds.bgColor = Color.TRANSPARENT;//设置背景颜色
            }
        }, vindex, vindex + 6, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        guideVideoTextView.setHighlightColor(getResources().getColor(android.R.color.transparent));
        guideVideoTextView.setText(videoStr);
        // LinkMovementMethod is what routes taps on the TextView to the ClickableSpan.
        guideVideoTextView.setMovementMethod(LinkMovementMethod.getInstance());
        retryButton.setOnClickListener(this::onRetryClick);

        if (startCheckDialogBuilder != null) {
            // The fail view shows the close control, whose listener was set in
            // showStartCheckDialog and ends the check through onStartCheckCancel.
            startCheckDialogBuilder.setCloseVisible(true);
            startCheckDialogBuilder.updateContentView(dialogView, layoutParams);
        }
    }

    private void onRetryClick(View view) {
        // A retry reruns the whole check. showStartCheckDialog then reuses the existing dialog and
        // swaps the breathing view back in.
        startCheck();
    }

    private void startBreatheAnimation(View rootView) {
        View lineView = rootView.findViewById(R.id.line);
        View line1View = rootView.findViewById(R.id.line_1);
        View line2View = rootView.findViewById(R.id.line_2);
        View line3View = rootView.findViewById(R.id.line_3);
        View line4View = rootView.findViewById(R.id.line_4);
        // 初始化圆环的比例为0.5f、0.75f、1.0f
        lineView.setScaleY(0.5f);
        line1View.setScaleY(0.75f);
        line2View.setScaleY(1.0f);
        line3View.setScaleY(0.75f);
        line4View.setScaleY(0.5f);

        // 创建一个ValueAnimator对象
        if (breatheAnimator == null)
            breatheAnimator = ValueAnimator.ofFloat(0f, 2.0f);
        breatheAnimator.setDuration(5000);
        breatheAnimator.setRepeatCount(ValueAnimator.INFINITE); // 无限循环
        breatheAnimator.setInterpolator(new AccelerateDecelerateInterpolator()); // 添加加速减速效果
        breatheAnimator.removeAllUpdateListeners();
        breatheAnimator.addUpdateListener((ValueAnimator value) -> {
            // The value runs 0 to 2 over 5000 ms, and "v <= 1 ? v : 2 - v" folds it into a 0 to 1
            // to 0 triangle. At v = 0.5 both formulas give 0.75. At v = 1 the outer lines reach
            // 1.0 while the middle line shrinks to 0.5, so they move in opposite directions.
            float elapsedTime = (float) value.getAnimatedValue();

            // 计算lineView和line4View的比例
            float ratioLine = 0.5f + 0.5f * (elapsedTime <= 1.0f ? elapsedTime : (2.0f - elapsedTime));

            // 计算line2View的比例
            float ratioLine2 = 1.0f - 0.5f * (elapsedTime <= 1.0f ? elapsedTime : (2.0f - elapsedTime));

            lineView.setScaleY(ratioLine);
            line4View.setScaleY(ratioLine);
            line2View.setScaleY(ratioLine2);
        });
        breatheAnimator.start(); // 启动动画
    }

    private void updateBreatheTip(boolean in) {
        // Sets the prompt for this half and queues the opposite one, so the text alternates every
        // 5000 ms until the callback is removed.
        breatheTipView.setText(in ? "请吸气" : "请呼气");
        scheduleBreatheTip(!in);
    }

    private void scheduleBreatheTip(boolean in) {
        // Only the latest runnable is kept. Because each runnable queues the next only when it
        // runs, just one is pending at a time, and stopMeditation can remove it.
        breatheTipRunnable = () -> updateBreatheTip(in);
        breatheTipView.postDelayed(breatheTipRunnable, 5000);
    }

    private void startCheck() {
        // The flag is set first so that onStop, seeing a check in progress, tears it down if the
        // screen is left.
        AppState.isChecking = true;

        AudioPlayer.getInstance().stop();
        showStartCheckDialog();

        AudioPlayer.getInstance().startCheckPlayback();
        // The session is initialised with the device type before monitoring starts. Results arrive
        // through onCheckCallback.
        startMeditationFsm();
        MeditationMonitor.getInstance().startMonitoring(this::onCheckCallback, BrainStateManager.getInstance().getDevice().getDeviceName());
    }

    private void startMeditation() {
        // Stops any preview or check audio, prepares the player, and starts the start track before
        // the meditation screen opens.
        AudioPlayer.getInstance().stop();
        AudioPlayer.getInstance().prepare();

        AudioPlayer.getInstance().play(startMusicUrl, false);

        MeditationChildClassBean childClassBean = getSelectedChild();
        if (childClassBean == null) {
            ToastUtil.showShortToast("课程获取失败，请重试！");
            return;
        }
        // The switch choices and the shared volume list travel to MeditationFragment on the child
        // bean itself.
        childClassBean.setIntervene(interveneSwitch.isChecked());
        childClassBean.setOpenGuideAudio(guideAudioSwitch.isChecked());
        childClassBean.setChoose(true);
        Log.d(TAG, "startMeditation: " + childClassBean.getItemMusicList().toString());
        childClassBean.setMusicChangeList(musicChangeList);
        startFragment(MeditationFragment.newInstance(childClassBean, classBean.getConfig()));
    }

    /**
     * Ends a check rather than a meditation: it stops the breathing animation and the prompt
     * timer, stops check playback, resets the monitor and clears the shared flag. It is safe to
     * call when no dialog was ever shown, because each view field is checked for null.
     */
    private void stopMeditation() {
        if (breatheAnimator != null) {
            breatheAnimator.cancel();
        }
        if (breatheTipView != null) {
            breatheTipView.removeCallbacks(breatheTipRunnable);
        }
        AudioPlayer.getInstance().stopCheckPlayback();
        MeditationMonitor.getInstance().reset();
        AppState.isChecking = false;
    }

    private void startMeditationFsm() {
        // An empty type is passed when no device info is available.
        String deviceType = DeviceController.getInstance().getDeviceInfo() != null ? DeviceController.getInstance().getDeviceInfo().getType() : "";
        Log.d(TAG, "startMeditationFSM: " + deviceType);
        MeditationMonitor.getInstance().initSession(deviceType);
    }

    private void onCheckCallback(boolean result, float[] indicators) {
        Log.d(TAG, "onResult: " + result);
        // Results are moved to the UI thread, since onCheckResult touches views. They are dropped
        // once the fragment has no activity.
        if (getActivity() != null) {
            getActivity().runOnUiThread(() -> onCheckResult(result, indicators));
        }
    }

    private void onCheckResult(boolean result, float[] indicators) {
        if (breatheAnimator != null) {
            breatheAnimator.cancel();
        }
        // Each result first ends the check session, so a retry always starts from a reset monitor
        // and cleared flag.
        stopMeditation();
        if (result) {
            //校准通过
            if (startCheckDialog != null) {
                startCheckDialog.dismiss();
            }
            // On a pass, meditation starts one second after the dialog closes.
            rootView.postDelayed(this::startMeditation, 1000);
        }else {
            //校准不通过
            if (indicators != null) {
                // Failing indicators are logged as a readable array before the fail view is shown.
                EventLogger.getInstance().log("checkFail", Arrays.toString(indicators));
            }
            showCheckFailDialog();
        }
    }

    private void initRotateAnimation() {
        if (rotateAnimation != null)
            return;
        // A single animation object is shared by all three icons, so starting it on one icon goes
        // with clearing the others. It spins about the icon's centre, one turn every 15 seconds,
        // repeating forever, and the guard above keeps it from being rebuilt if initView runs
        // again.
        rotateAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(15000); // 设置旋转周期
        rotateAnimation.setRepeatCount(Animation.INFINITE); // 无限循环
    }

}
