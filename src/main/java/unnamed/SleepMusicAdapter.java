/*
 * Binds NewMusicBean rows to item_sleep_music and keeps the chosen and playing flags on the beans
 * themselves, so they survive rebinding and are seen by anyone holding the same list. A row tap
 * runs onChoose and a tap on the play icon runs onPlay. Each updates the flags, redraws and then
 * calls its listener, so the listener already sees the new flags. The adapter plays no audio
 * itself; it only reports OP_PLAY or OP_STOP.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyteria.net.bean.NewMusicBean;
import com.xdk.sleep.R;

import java.util.List;

/**
 * Rows of the sleep-music list. Tapping a row chooses that track (one at a time); the play icon
 * starts its preview (opType 1) or stops it (opType 2). isChoose and playerStatus (true = playing)
 * of the beans carry the row state.
 */
public class SleepMusicAdapter extends BaseAdapter {
    /**
     * opType values passed to OnPlayMusicListener.onPlayMusic.
     */
    public static final int OP_PLAY = 1;
    public static final int OP_STOP = 2;

    private final Context context;
    private List<NewMusicBean> musicList;
    private OnChooseMusicListener chooseMusicListener;
    private OnPlayMusicListener playMusicListener;

    public SleepMusicAdapter(Context context, List<NewMusicBean> musicList) {
        this.context = context;
        this.musicList = musicList;
    }

    public void setOnChooseMusicListener(OnChooseMusicListener listener) {
        this.chooseMusicListener = listener;
    }

    public void setOnPlayMusicListener(OnPlayMusicListener listener) {
        this.playMusicListener = listener;
    }

    /**
     * Replaces the list by reference without copying it. A null list shows no rows.
     */
    public void setData(List<NewMusicBean> musicList) {
        this.musicList = musicList;
        notifyDataSetChanged();
    }

    /**
     * Clears the chosen and playing flags of every row.
     */
    public void resetSelection() {
        // A null list is skipped, but the view is still refreshed.
        if (musicList != null) {
            for (NewMusicBean bean : musicList) {
                bean.setChoose(false);
                bean.setPlayerStatus(false);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return musicList == null ? 0 : musicList.size();
    }

    @Override
    public NewMusicBean getItem(int position) {
        return musicList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_sleep_music, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        NewMusicBean bean = musicList.get(position);
        holder.tvName.setText(bean.getMusicName());
        holder.tvIntroduction.setText(bean.getMusicIntroduction() == null ? "" : bean.getMusicIntroduction());
        // INVISIBLE keeps the row's layout fixed whether or not the track is chosen.
        holder.ivChosen.setVisibility(bean.isChoose() ? View.VISIBLE : View.INVISIBLE);
        // playerStatus true shows the stop icon and false the play icon, so the icon always offers
        // the opposite action.
        holder.ivPlay.setImageResource(bean.isPlayerStatus() ? R.drawable.ic_music_stop : R.drawable.ic_music_play);
        // Rebound on each bind so that a recycled row reports its current position.
        convertView.setOnClickListener(v -> onChoose(v, position));
        holder.ivPlay.setOnClickListener(v -> onPlay(v, position));
        return convertView;
    }

    private void onChoose(View view, int position) {
        // Sets isChoose on the tapped row only and clears all the others. For example, tapping row
        // 2 of four leaves the flags false, false, true, false.
        for (int i = 0; i < musicList.size(); i++) {
            musicList.get(i).setChoose(i == position);
        }
        notifyDataSetChanged();
        if (chooseMusicListener != null) {
            chooseMusicListener.onChooseMusic(view, position);
        }
    }

    private void onPlay(View view, int position) {
        NewMusicBean bean = musicList.get(position);
        int opType;
        // A row that is playing toggles to stopped. Otherwise every row's flag is cleared first,
        // so at most one row is marked playing. For example, tapping row 1 while row 3 plays gives
        // row 3 false, row 1 true and OP_PLAY.
        if (bean.isPlayerStatus()) {
            bean.setPlayerStatus(false);
            opType = OP_STOP;
        } else {
            for (NewMusicBean other : musicList) {
                other.setPlayerStatus(false);
            }
            bean.setPlayerStatus(true);
            opType = OP_PLAY;
        }
        notifyDataSetChanged();
        if (playMusicListener != null) {
            playMusicListener.onPlayMusic(view, position, opType);
        }
    }

    static class ViewHolder {
        final TextView tvName;
        final TextView tvIntroduction;
        final ImageView ivChosen;
        final ImageView ivPlay;

        ViewHolder(View view) {
            tvName = view.findViewById(R.id.tv_music_name);
            tvIntroduction = view.findViewById(R.id.tv_music_introduction);
            ivChosen = view.findViewById(R.id.iv_music_chosen);
            ivPlay = view.findViewById(R.id.iv_music_play);
        }
    }

    public interface OnChooseMusicListener {
        void onChooseMusic(View convertView, int position);
    }

    /**
     * Here the view is the tapped play icon, whereas onChooseMusic receives the whole row.
     */
    public interface OnPlayMusicListener {
        void onPlayMusic(View convertView, int position, int opType);
    }
}
