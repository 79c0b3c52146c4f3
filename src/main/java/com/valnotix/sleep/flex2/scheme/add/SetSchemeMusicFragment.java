/*
 * Builds the music part of a sleep scheme: the user either picks one sleep-music track from a list
 * or mixes nature sounds, each with its own volume slider. The radio group switches between the
 * two modes. Each switch stops the other mode's playback and, if that mode's list is still empty,
 * loads it through SchemeRepository with type "2" for sleep music or "1" for nature sounds. The
 * selection lives in soundPosition for sleep music and in the nature adapter's chosen list for
 * nature sounds, and collectSchemeBean turns it into the scheme's music list. In edit mode "next
 * step" passes the scheme on to IOTDeviceFragment; otherwise "save" adds or updates the scheme on
 * the server. onCreateView must supply rootView before onActivityCreated runs initView and then
 * initData.
 */
package com.valnotix.sleep.flex2.scheme.add;

import android.annotation.SuppressLint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.recyclerview.widget.GridLayoutManager;

import com.bumptech.glide.Glide;
import com.cyteria.common.base.BaseApplication;
import com.cyteria.common.util.ToastUtil;
import com.cyteria.common.view.IosColumnAudioView;
import com.cyteria.net.bean.NewMusicBean;
import com.cyteria.net.bean.NewSchemeBean;
import com.cyteria.net.bean.ReturnData;
import com.cyteria.net.util.HTTPUtil;
import com.valnotix.sleep.activity.BaseFragment;
import com.valnotix.sleep.adapter.NatureMusicAdapter;
import com.valnotix.sleep.customView.recyclerview.HeaderRecyclerView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.xdk.sleep.R;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import unnamed.AccountManager;
import unnamed.MusicPlayerManager;
import unnamed.SchemeRepository;
import unnamed.SleepMusicAdapter;
import unnamed.SleepMusicPlayer;

/**
 * Acts as the click listener for both buttons, the sleep-music adapter's choose and play
 * callbacks, and the volume callback of all five nature-sound sliders.
 */
public class SetSchemeMusicFragment extends BaseFragment implements View.OnClickListener, SleepMusicAdapter.OnChooseMusicListener, SleepMusicAdapter.OnPlayMusicListener, IosColumnAudioView.VolumeUpdateCallback {
    private final String tag = "SetSchemeMusicFragment";

    /**
     * The scheme being edited. collectSchemeBean writes the chosen music into this same object and
     * returns it, and it survives recreation as JSON through onSaveInstanceState and onCreate.
     */
    private NewSchemeBean schemeBean;
    /**
     * When true only "next step" is shown, and when false only "save" is shown (see initView).
     */
    private boolean isEditMode = false;
    /**
     * Index into sleepMusicList of the chosen track, with -1 meaning none. It is set by
     * onChooseMusic and reset by stopSleepMusic.
     */
    private int soundPosition = -1;

    private View rootView;
    private View bgHeader;
    private Button bt_save_scheme;
    private Button bt_next_step;
    private RadioGroup rgMusicType;
    private RadioButton rbSleepMusic;
    private RadioButton rbNatureVoice;
    private LinearLayout llVoice;
    /**
     * Slot i shows the volume of the i-th entry in the nature adapter's chosen list.
     * refreshNatureVolumes and onVolumeUpdate both rely on this index match.
     */
    private IosColumnAudioView[] audioControls = new IosColumnAudioView[5];
    private List<IosColumnAudioView> audioControlList = new ArrayList<>();
    /**
     * Icons parallel to audioControls, with slot i showing the icon of chosen nature sound i.
     */
    private ImageView[] musicIcons = new ImageView[5];
    private ListView lvMusic;
    private HeaderRecyclerView rv_nature_list;

    private SleepMusicAdapter mMusicAdapter;
    private NatureMusicAdapter natureMusicAdapter;
    /**
     * The same list instance is handed to mMusicAdapter and is cleared and refilled in place by
     * loadMusicList. Its emptiness decides whether showSleepMusic fetches from the server.
     */
    private List<NewMusicBean> sleepMusicList = new ArrayList<>();
    /**
     * Refilled in place by a nature load and passed to each new NatureMusicAdapter. When it is
     * empty, showNatureVoice fetches it again.
     */
    private List<NewMusicBean> natureVoiceList = new ArrayList<>();

    /**
     * Passes the scheme and mode straight to the constructor. They are not put in arguments, so
     * after recreation they come back only through the saved-instance state.
     */
    public static SetSchemeMusicFragment newInstance(NewSchemeBean schemeBean, boolean isEditMode) {
        return new SetSchemeMusicFragment(schemeBean, isEditMode);
    }

    /**
     * Used when the platform recreates the fragment. schemeBean stays null until onCreate restores
     * it from the saved state.
     */
    public SetSchemeMusicFragment() {
    }

    public SetSchemeMusicFragment(NewSchemeBean schemeBean, boolean isEditMode) {
        this.isEditMode = isEditMode;
        this.schemeBean = schemeBean;
    }

    /**
     * Needs rootView from onCreateView. Every slider reports to onVolumeUpdate through this
     * fragment, and the chosen mode decides which of the two action buttons is visible.
     */
    @Override
    public void initView() {
        bgHeader = rootView.findViewById(R.id.bg_header);
        bt_save_scheme = rootView.findViewById(R.id.bt_save_scheme);
        bt_next_step = rootView.findViewById(R.id.bt_next_step);
        llVoice = rootView.findViewById(R.id.ll_voice);

        rgMusicType = rootView.findViewById(R.id.rg_music_type);
        rbSleepMusic = rootView.findViewById(R.id.rb_sleep_music);
        rbNatureVoice = rootView.findViewById(R.id.rb_nature_voice);
        audioControls[0] = rootView.findViewById(R.id.v_audio_control_1);
        audioControls[1] = rootView.findViewById(R.id.v_audio_control_2);
        audioControls[2] = rootView.findViewById(R.id.v_audio_control_3);
        audioControls[3] = rootView.findViewById(R.id.v_audio_control_4);
        audioControls[4] = rootView.findViewById(R.id.v_audio_control_5);
        audioControls[0].setVolumeUpdateCallback(this);
        audioControls[1].setVolumeUpdateCallback(this);
        audioControls[2].setVolumeUpdateCallback(this);
        audioControls[3].setVolumeUpdateCallback(this);
        audioControls[4].setVolumeUpdateCallback(this);
        audioControlList.add(audioControls[0]);
        audioControlList.add(audioControls[1]);
        audioControlList.add(audioControls[2]);
        audioControlList.add(audioControls[3]);
        audioControlList.add(audioControls[4]);
        musicIcons[0] = rootView.findViewById(R.id.iv_music_icon_1);
        musicIcons[1] = rootView.findViewById(R.id.iv_music_icon_2);
        musicIcons[2] = rootView.findViewById(R.id.iv_music_icon_3);
        musicIcons[3] = rootView.findViewById(R.id.iv_music_icon_4);
        musicIcons[4] = rootView.findViewById(R.id.iv_music_icon_5);
        lvMusic = rootView.findViewById(R.id.lv_music);

        // Fires when the user changes the tab and routes to the sleep-music or nature-sound
        // display.
        rgMusicType.setOnCheckedChangeListener((group, checkedId) -> onMusicTypeChanged(group, checkedId));
        bt_save_scheme.setOnClickListener(this);
        bt_next_step.setOnClickListener(this);
        // The back arrow behaves like the system back key and does nothing if the fragment is
        // detached.
        rootView.findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (getActivity() != null) {
                    getActivity().onBackPressed();
                }
            }
        });

        if (isEditMode) {
            bt_next_step.setVisibility(View.VISIBLE);
            bt_save_scheme.setVisibility(View.GONE);
        } else {
            bt_next_step.setVisibility(View.GONE);
            bt_save_scheme.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Keeps one inflated view across view recreation. A reused view is first detached from its old
     * parent, because a view with a parent cannot be added to a new container. With a null root,
     * the layout_* attributes of the layout's root element are not applied.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_add_scheme_music, null);
        } else {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (null != parent) {
                parent.removeView(rootView);
            }
        }
        return rootView;
    }

    /**
     * initView has to run first, because initData reads rgMusicType and lvMusic to set up the list
     * and pick the starting tab.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
        initData();
    }

    @Override
    public boolean isFullScreen() {
        return true;
    }

    /**
     * Any checked id other than the sleep-music button is treated as the nature-sound tab.
     */
    private void onMusicTypeChanged(RadioGroup group, int checkedId) {
        if (checkedId == R.id.rb_sleep_music) { // 睡眠音乐
            showSleepMusic();
        } else { // 自然音
            showNatureVoice();
        }
    }

    /**
     * 显示 睡眠音乐
     */
    private void showSleepMusic() {
        // Stopping nature sounds also clears their choices, so only one mode's selection is ever
        // active at a time.
        stopNatureVoices();// 关闭其他播放的音乐
        rbNatureVoice.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));// 设置 自然音字体 为 正常
        rbSleepMusic.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));// 设置 睡眠音乐字体 为 加粗
        rbSleepMusic.setTextColor(0xFFD7E4EA);// 设置 睡眠音乐颜色 为白色
        rbNatureVoice.setTextColor(0xFF8A9499);// 设置 自然音颜色 为 灰色
        bgHeader.setBackgroundResource(R.mipmap.img_music_bg_1);// 设置 背景
        lvMusic.setVisibility(View.VISIBLE);// 设置 playList 可见
        llVoice.setVisibility(View.GONE);// 设置 各个音频滑动条 不可见
        // A load that returned nothing leaves the list empty, so the fetch is repeated each time
        // this tab is shown.
        if (sleepMusicList.size() == 0) {
            // 拉取音乐列表
            loadMusicList("2");// 2-睡眠音乐
        }
    }

    /**
     * 显示 自然音
     */
    private void showNatureVoice() {
        // Drops the chosen sleep track and stops its player before the nature-sound sliders are
        // shown.
        stopSleepMusic();// 关闭其他播放的音乐
        rbNatureVoice.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        rbSleepMusic.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        rbSleepMusic.setTextColor(0xFF8A9499);
        rbNatureVoice.setTextColor(0xFFD7E4EA);
        bgHeader.setBackgroundResource(R.mipmap.img_music_bg_2);
        lvMusic.setVisibility(View.GONE);
        llVoice.setVisibility(View.VISIBLE);
        if (natureVoiceList.size() == 0) {
            // 拉取音乐列表
            loadMusicList("1");// 1-自然音
        }
    }

    /**
     * collectSchemeBean returns null after it has shown its own toast when nothing is chosen, and
     * then neither branch goes further.
     */
    @Override
    public void onClick(View view) {
        if (R.id.bt_next_step == view.getId()) {
            NewSchemeBean schemeBean = collectSchemeBean();
            if (schemeBean != null) {
                new StringBuilder().append("schemeBean Data: ").append(schemeBean.toString());
                IOTDeviceFragment fragment = IOTDeviceFragment.newInstance(schemeBean);
                startFragment(fragment);
                // Playback is stopped after the next fragment has started, so no sound carries
                // into the next step.
                stopPlayback();
            }
        } else if (R.id.bt_save_scheme == view.getId()) {
            // 保存方案
            saveScheme();
        }
    }

    /**
     * 保存方案
     */
    private void saveScheme() {
        NewSchemeBean schemeBean = collectSchemeBean();
        if (schemeBean == null) {
            return;
        }
        showLoadingDialog("", true);
        new StringBuilder().append("saveScheme: ").append(schemeBean.getId());
        if (TextUtils.isEmpty(schemeBean.getId())) {
            SchemeRepository.addScheme(schemeBean, new HTTPUtil.IResponseCallBack() {
                @Override
                public void onError(int code, String msg) {
                    dismissLoading();
                    ToastUtil.showLongToast(msg);
                }

                @Override
                public void onSuccess(String data) {
                    dismissLoading();
                    AccountManager.getInstance().refresh();
                    ToastUtil.showLongToast("保存成功");
                }

                @Override
                public void onError(Throwable e) {
                    dismissLoading();
                    ToastUtil.showLongToast("出错啦，请重试！");
                }
            });
        } else {
            // Calls collectSchemeBean again, which returns the same schemeBean object after
            // rewriting its music list from the current selection.
            SchemeRepository.updateScheme(collectSchemeBean(), new HTTPUtil.IResponseCallBack() {
                @Override
                public void onError(int code, String msg) {
                    dismissLoading();
                    ToastUtil.showLongToast(msg);
                }

                @Override
                public void onSuccess(String data) {
                    dismissLoading();
                    ToastUtil.showLongToast("保存成功");
                    // After a successful update, the toast is hidden 200 ms later and the account
                    // is refreshed 200 ms after that, so the refresh waits about 400 ms in total.
                    rootView.postDelayed(() -> {
                        ToastUtil.hideToast();
                        rootView.postDelayed(() -> AccountManager.getInstance().refresh(), 200);
                    }, 200);
                }

                @Override
                public void onError(Throwable e) {
                    dismissLoading();
                    ToastUtil.showLongToast("出错啦，请重试！");
                }
            });
        }
    }

    /**
     * Returns null, after showing a toast, when there is no usable selection. Otherwise it
     * overwrites the music list of schemeBean itself and returns that shared object.
     */
    private NewSchemeBean collectSchemeBean() {
        NewSchemeBean tempSchemeBean = schemeBean;
        if (rbNatureVoice.isChecked()) {// 自然音频设置
            // The nature adapter is only created after a successful nature load (initNatureList),
            // so null here means the list never arrived.
            if (natureMusicAdapter == null) {
                ToastUtil.showLongToast("当前网络不可用");
                return null;
            }
            if (natureMusicAdapter.getChosenList() == null || natureMusicAdapter.getChosenList().isEmpty()) {
                ToastUtil.showLongToast("请选择音乐");
                return null;
            }
            new StringBuilder().append("rb_nature_voice saveScheme: ").append(natureMusicAdapter.getChosenList().size());
            // Copies the chosen items into a new list, so later choices in the adapter do not
            // change the list stored in the scheme. The slider fraction is saved as a percent,
            // the scale the scheme is played back with.
            ArrayList<NewMusicBean> list = new ArrayList<>();
            for (NewMusicBean chosen : natureMusicAdapter.getChosenList()) {
                NewMusicBean copy = new Gson().fromJson(new Gson().toJson(chosen), NewMusicBean.class);
                // musicNum holds the slider fraction as text; for example, "0.5" becomes 0.5 × 100
                // = 50 and is stored as "50". The original item in the adapter keeps "0.5" for
                // playback.
                copy.setMusicNum(Math.round(Float.parseFloat(chosen.getMusicNum()) * 100) + "");
                list.add(copy);
            }
            tempSchemeBean.setSleepMusicList(list);
        } else {
            // Sleep-music mode saves exactly one track, the one at soundPosition.
            if (soundPosition == -1) {
                ToastUtil.showLongToast("请选择音乐");
                return null;
            }
            // 音乐列表
            List<NewMusicBean> sleepMusicList = new ArrayList<>();
            // This item is not copied, so the musicId written here stays on the entry in
            // sleepMusicList and the scheme holds that same entry.
            NewMusicBean newMusicBean = this.sleepMusicList.get(soundPosition);
            newMusicBean.setMusicId(newMusicBean.getId() + "");// 设置 音乐Id
            sleepMusicList.add(this.sleepMusicList.get(soundPosition));
            tempSchemeBean.setSleepMusicList(sleepMusicList);
        }
        return tempSchemeBean;
    }

    /**
     * initData
     */
    @Override
    public void initData() {
        new StringBuilder().append("initData: ").append(isEditMode);
        if (mMusicAdapter == null) {
            mMusicAdapter = new SleepMusicAdapter(getActivity(), sleepMusicList);
            mMusicAdapter.setOnChooseMusicListener(this);
            mMusicAdapter.setOnPlayMusicListener(this);
        }
        if (lvMusic != null) {
            lvMusic.setAdapter(mMusicAdapter);
        }
        MusicPlayerManager.getInstance().initPlayers();
        if (rgMusicType.getCheckedRadioButtonId() == R.id.rb_sleep_music) {
            showSleepMusic();
        } else {
            showNatureVoice();
        }
    }

    /**
     * 初始化自然音列表
     */
    private void initNatureList() {
        rv_nature_list = (HeaderRecyclerView) rootView.findViewById(R.id.rv_nature_list);
        natureMusicAdapter = new NatureMusicAdapter(getActivity(), natureVoiceList);
        natureMusicAdapter.setOnItemClickListener(this::onNatureItemClick);
        rv_nature_list.setLayoutManager(new GridLayoutManager(getActivity(), 4));
        rv_nature_list.setAdapter(natureMusicAdapter);
    }

    /**
     * 点击音乐列表的回调
     *
     * @param position
     */
    private void onNatureItemClick(int position) {
        NewMusicBean newMusicBean = natureMusicAdapter.getDataList().get(position);
        if (newMusicBean.isChoose()) {
            if (TextUtils.isEmpty(newMusicBean.getMusicNum())) {
                newMusicBean.setMusicNum("0.5");
            }
            MusicPlayerManager.getInstance().addMusicPlay(newMusicBean);
        } else {
            MusicPlayerManager.getInstance().stopPlay(newMusicBean);
        }
        refreshNatureVolumes();// 刷新自然音的音量控制
    }

    /**
     * 加载音乐列表
     *
     * @param musicType
     */
    private void loadMusicList(String musicType) {
        showLoading();
        SchemeRepository.getMusicList(musicType, new HTTPUtil.IResponseCallBack() {
            @Override
            public void onError(int code, String msg) {
                dismissLoading();
                ToastUtil.showShortToast(msg);
            }

            @Override
            public void onSuccess(String data) {
                dismissLoading();
                Type type = new TypeToken<ReturnData<List<NewMusicBean>>>() {
                }.getType();
                ReturnData<List<NewMusicBean>> dataReturnData = new Gson().fromJson(data, type);
                List<NewMusicBean> list = dataReturnData.getData();
                if (TextUtils.equals(musicType, "2")) {// 音乐类型：1-自然音，2-睡眠音乐
                    sleepMusicList.clear();
                    // Clears the previous selection marks before the refilled list is shown.
                    mMusicAdapter.resetSelection();
                    if (list != null && list.size() > 0) {
                        new StringBuilder().append("onSuccess: ").append(list.size());
                        sleepMusicList.addAll(list);
                    }
                    // 设置列表数据
                    mMusicAdapter.setData(sleepMusicList);
                } else {
                    natureVoiceList.clear();
                    if (list != null && list.size() > 0) {
                        new StringBuilder().append("onSuccess: ").append(list.size());
                        natureVoiceList.addAll(list);
                    }
                    // Nature sounds get a new adapter instead of a data refresh, so the grid
                    // starts with nothing chosen.
                    initNatureList();
                }
            }

            @Override
            public void onError(Throwable e) {
                dismissLoading();
                ToastUtil.showErrorToast();
            }
        });
    }

    /**
     * playMusic 播放列表中的某首音频
     *
     * @param position 位置
     */
    @Override
    public void onPlayMusic(View convertView, int position, int opType) {
        if (opType == 1) {
            SleepMusicPlayer.stop();
            try {
                SleepMusicPlayer.play(sleepMusicList.get(position).getMusicPath());
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else if (opType == 2) { // 停止播放
            SleepMusicPlayer.stop();
        }
    }

    /**
     * stopPlayback
     */
    private void stopPlayback() {
        stopSleepMusic();
        stopNatureVoices();
    }

    /**
     * Clearing the choices empties the chosen list, so the following refresh hides every slider
     * and icon.
     */
    private void stopNatureVoices() {
        if (natureMusicAdapter != null) {
            natureMusicAdapter.clearChoices();
        }
        MusicPlayerManager.getInstance().stopAll();// 停止自然音
        refreshNatureVolumes();
    }

    /**
     * Does nothing when no track is chosen. Otherwise it clears the track's play and choose flags,
     * redraws the list, forgets the position and stops the player.
     */
    private void stopSleepMusic() {
        if (soundPosition != -1) {
            sleepMusicList.get(soundPosition).setPlayerStatus(false);
            sleepMusicList.get(soundPosition).setChoose(false);
            mMusicAdapter.setData(sleepMusicList);
            soundPosition = -1;
            // 停止播放
            SleepMusicPlayer.stop();
        }
    }

    /**
     * chooseMusic 选择哪首音频播放
     *
     * @param position 选中的音频的位置
     */
    @Override
    public void onChooseMusic(View convertView, int position) {
        soundPosition = position;
    }

    /**
     * refreshNatureVolumes 刷新自然音的音量
     */
    private void refreshNatureVolumes() {
        if (natureMusicAdapter == null || natureMusicAdapter.getChosenList() == null) {
            return;
        }
        if (natureMusicAdapter.getChosenList().isEmpty() || natureMusicAdapter.getChosenList().get(0) == null) {
            audioControls[0].setVisibility(View.INVISIBLE);
            musicIcons[0].setVisibility(View.GONE);
        } else {
            audioControls[0].setVisibility(View.VISIBLE);
            musicIcons[0].setVisibility(View.VISIBLE);
            audioControls[0].setAudioRate(Double.parseDouble(natureMusicAdapter.getChosenList().get(0).getMusicNum()));
            Glide.with(BaseApplication.getContext()).load(natureMusicAdapter.getChosenList().get(0).getMusicIco()).into(musicIcons[0]);
        }

        if (natureMusicAdapter.getChosenList().size() < 2 || natureMusicAdapter.getChosenList().get(1) == null) {
            audioControls[1].setVisibility(View.INVISIBLE);
            musicIcons[1].setVisibility(View.GONE);
        } else {
            audioControls[1].setVisibility(View.VISIBLE);
            musicIcons[1].setVisibility(View.VISIBLE);
            Glide.with(BaseApplication.getContext()).load(natureMusicAdapter.getChosenList().get(1).getMusicIco()).into(musicIcons[1]);
            audioControls[1].setAudioRate(Double.parseDouble(natureMusicAdapter.getChosenList().get(1).getMusicNum()));
        }

        if (natureMusicAdapter.getChosenList().size() < 3 || natureMusicAdapter.getChosenList().get(2) == null) {
            audioControls[2].setVisibility(View.INVISIBLE);
            musicIcons[2].setVisibility(View.GONE);
        } else {
            audioControls[2].setVisibility(View.VISIBLE);
            musicIcons[2].setVisibility(View.VISIBLE);
            Glide.with(BaseApplication.getContext()).load(natureMusicAdapter.getChosenList().get(2).getMusicIco()).into(musicIcons[2]);
            audioControls[2].setAudioRate(Double.parseDouble(natureMusicAdapter.getChosenList().get(2).getMusicNum()));
        }

        if (natureMusicAdapter.getChosenList().size() < 4 || natureMusicAdapter.getChosenList().get(3) == null) {
            audioControls[3].setVisibility(View.INVISIBLE);
            musicIcons[3].setVisibility(View.GONE);
        } else {
            audioControls[3].setVisibility(View.VISIBLE);
            musicIcons[3].setVisibility(View.VISIBLE);
            Glide.with(BaseApplication.getContext()).load(natureMusicAdapter.getChosenList().get(3).getMusicIco()).into(musicIcons[3]);
            audioControls[3].setAudioRate(Double.parseDouble(natureMusicAdapter.getChosenList().get(3).getMusicNum()));
        }

        if (natureMusicAdapter.getChosenList().size() < 5 || natureMusicAdapter.getChosenList().get(4) == null) {
            audioControls[4].setVisibility(View.INVISIBLE);
            musicIcons[4].setVisibility(View.GONE);
        } else {
            audioControls[4].setVisibility(View.VISIBLE);
            musicIcons[4].setVisibility(View.VISIBLE);
            Glide.with(BaseApplication.getContext()).load(natureMusicAdapter.getChosenList().get(4).getMusicIco()).into(musicIcons[4]);
            audioControls[4].setAudioRate(Double.parseDouble(natureMusicAdapter.getChosenList().get(4).getMusicNum()));
        }
    }

    /**
     * Maps the slider's view id to its slot, and an unknown id is ignored. The new value is
     * written as text into the chosen entry with the same index and then pushed to that sound's
     * player. This relies on slot i matching chosen-list index i, as refreshNatureVolumes lays
     * them out.
     */
    @Override
    @SuppressLint("NonConstantResourceId")
    public void onVolumeUpdate(View view, double value) {
        int index = -1;
        switch (view.getId()) {
            case R.id.v_audio_control_1:
                index = 0;
                break;
            case R.id.v_audio_control_2:
                index = 1;
                break;
            case R.id.v_audio_control_3:
                index = 2;
                break;
            case R.id.v_audio_control_4:
                index = 3;
                break;
            case R.id.v_audio_control_5:
                index = 4;
                break;
        }
        if (index < 0) {
            return;
        }
        natureMusicAdapter.getChosenList().get(index).setMusicNum(value + "");
        MusicPlayerManager.getInstance().updateMusicVolume(natureMusicAdapter.getChosenList().get(index));
    }

    /**
     * Restores state only when schemeBean is still null, which is the case after the platform
     * recreated the fragment through the no-arg constructor. A fragment built with arguments keeps
     * what it was given. Mode falls back to the current value if it was not saved.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null && schemeBean == null) {
            String json = savedInstanceState.getString("schemeBean");
            if (json != null) {
                schemeBean = new Gson().fromJson(json, NewSchemeBean.class);
            }
            isEditMode = savedInstanceState.getBoolean("isEditMode", isEditMode);
        }
    }

    /**
     * The scheme is stored as Gson JSON so onCreate can rebuild it with the same library.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (schemeBean != null) {
            outState.putString("schemeBean", new Gson().toJson(schemeBean));
        }
        outState.putBoolean("isEditMode", isEditMode);
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    /**
     * Stops both sleep music and nature sounds so no audio keeps playing once the fragment is
     * gone.
     */
    @Override
    public void onDestroy() {
        stopPlayback();
        super.onDestroy();
    }
}
