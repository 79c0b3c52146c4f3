/*
 * Keeps one shared instance that holds the sleep-music list fetched through SchemeRepository and
 * the tracks the user picked. attachActivity and showPicker fetch the list when it is empty.
 * showPicker builds a new bottom sheet with a single-choice ListView, and refreshPicker pushes a
 * list that arrives later into that sheet. A pick becomes the only selection, and it replaces the
 * playing music when MusicPlayerManager has a playing slot and is not paused.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.cyteria.net.bean.NewMusicBean;
import com.cyteria.net.bean.ReturnData;
import com.cyteria.net.util.HTTPUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.xdk.sleep.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * The in-night music picker of a running scheme: it loads the sleep-music list when an activity
 * attaches, offers its first track as the default, and shows the list in a sheet at the bottom of
 * the screen where one track can be chosen (replacing the music that plays, if any).
 */
public class MusicSelector {
    /**
     * Created lazily, under the class lock, by getInstance.
     */
    private static MusicSelector instance;

    /**
     * Filled only from a successful response, which replaces the whole list rather than adding to
     * it.
     */
    private final List<NewMusicBean> musicList = new ArrayList<>();
    /**
     * A pick leaves exactly one track here, though setSelectedMusic can load any number.
     */
    private final List<NewMusicBean> selectedMusic = new ArrayList<>();
    private WeakReference<Activity> activityRef;
    /**
     * These three refer to the sheet currently set up, or are null; refreshPicker updates through
     * them and dismissPicker clears them together.
     */
    private Dialog pickerDialog;
    private ListView pickerList;
    private ArrayAdapter<String> pickerAdapter;

    public static synchronized MusicSelector getInstance() {
        if (instance == null) {
            instance = new MusicSelector();
        }
        return instance;
    }

    private MusicSelector() {
    }

    public void attachActivity(Activity activity) {
        activityRef = new WeakReference<>(activity);
        if (musicList.isEmpty()) {
            loadMusicList();
        }
    }

    private void loadMusicList() {
        SchemeRepository.getMusicList("2", new HTTPUtil.IResponseCallBack() {
            @Override
            public void onSuccess(String json) {
                ReturnData<List<NewMusicBean>> data = new Gson().fromJson(json,
                        new TypeToken<ReturnData<List<NewMusicBean>>>() {
                        }.getType());
                // A null response or null data keeps the old list. Errors are ignored, so an empty
                // list is fetched again on the next attach or showPicker.
                if (data != null && data.getData() != null) {
                    musicList.clear();
                    musicList.addAll(data.getData());
                    refreshPicker();
                }
            }

            @Override
            public void onError(int code, String msg) {
            }

            @Override
            public void onError(Throwable e) {
            }
        });
    }

    /**
     * The first sleep-music track, or null while the list has not arrived.
     */
    public NewMusicBean getDefaultMusic() {
        return musicList.isEmpty() ? null : musicList.get(0);
    }

    public List<NewMusicBean> getMusicList() {
        return musicList;
    }

    public void setSelectedMusic(List<NewMusicBean> music) {
        selectedMusic.clear();
        if (music != null) {
            selectedMusic.addAll(music);
        }
    }

    public List<NewMusicBean> getSelectedMusic() {
        // Returns a copy, so callers cannot change the selection through it.
        return new ArrayList<>(selectedMusic);
    }

    /**
     * Shows the list in a sheet heightPx tall at the bottom; onDismiss runs when it closes.
     */
    public void showPicker(Activity activity, int heightPx, DialogInterface.OnDismissListener onDismiss) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // The sheet opens at once with whatever is loaded. If the list was empty, the sheet starts
        // empty and refreshPicker fills it when the response arrives while the sheet shows.
        if (musicList.isEmpty()) {
            loadMusicList();
        }
        // Only one sheet exists at a time; an earlier one is closed and its references dropped.
        dismissPicker();
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_music_picker, null);
        ListView listView = view.findViewById(R.id.lv_picker_music);
        List<String> names = new ArrayList<>();
        for (NewMusicBean bean : musicList) {
            names.add(bean.getMusicName());
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<>(activity, android.R.layout.simple_list_item_single_choice, names);
        listView.setAdapter(adapter);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        // Rows whose track matches a picked one by id start checked.
        for (int i = 0; i < musicList.size(); i++) {
            if (isSelected(musicList.get(i))) {
                listView.setItemChecked(i, true);
            }
        }
        listView.setOnItemClickListener((parent, itemView, position, id) -> {
            NewMusicBean chosen = musicList.get(position);
            // The music id is set from getId as text before the track is stored and possibly
            // played.
            chosen.setMusicId(chosen.getId() + "");
            selectedMusic.clear();
            selectedMusic.add(chosen);
            // Music already on is replaced by the pick at once; music off starts with it when the dismissal turns the switch on.
            MusicPlayerManager player = MusicPlayerManager.getInstance();
            boolean playing = false;
            // The manager counts as playing if any slot plays. A paused manager is left alone, so
            // the pick only replaces music that is actually sounding.
            for (PlayerSlot slot : player.players) {
                playing |= slot.isPlaying();
            }
            if (playing && !player.isPaused()) {
                player.stopAll();
                player.addMusicPlay(chosen);
            }
        });

        Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                    heightPx > 0 ? heightPx : ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        dialog.setOnDismissListener(onDismiss);
        // Saved so that a list arriving later can be shown in this sheet by refreshPicker.
        pickerDialog = dialog;
        pickerList = listView;
        pickerAdapter = adapter;
        dialog.show();
    }

    private void refreshPicker() {
        ListView listView = pickerList;
        ArrayAdapter<String> adapter = pickerAdapter;
        if (pickerDialog == null || listView == null || adapter == null) {
            return;
        }
        // Posted to the list view's thread, since the response callback may run elsewhere. The
        // adapter captured before posting is compared with the current one, so an update for a
        // sheet already replaced or closed is dropped.
        listView.post(() -> {
            if (pickerAdapter != adapter || pickerDialog == null || !pickerDialog.isShowing()) {
                return;
            }
            adapter.clear();
            for (NewMusicBean bean : musicList) {
                adapter.add(bean.getMusicName());
            }
            for (int i = 0; i < musicList.size(); i++) {
                // Sets every row's check explicitly, which also clears rows that are no longer
                // selected.
                listView.setItemChecked(i, isSelected(musicList.get(i)));
            }
        });
    }

    private boolean isSelected(NewMusicBean bean) {
        for (NewMusicBean selected : selectedMusic) {
            // Matches by id rather than by object, because a reload fills the list with new
            // objects.
            if (selected.getId() == bean.getId()) {
                return true;
            }
        }
        return false;
    }

    private void dismissPicker() {
        if (pickerDialog != null && pickerDialog.isShowing()) {
            pickerDialog.dismiss();
        }
        // Cleared even when the dialog had already closed, so refreshPicker no longer touches it.
        pickerDialog = null;
        pickerList = null;
        pickerAdapter = null;
    }

    /**
     * Keeps musicList, so a later attach or showPicker does not fetch it again.
     */
    public void release() {
        dismissPicker();
        selectedMusic.clear();
        activityRef = null;
    }
}
