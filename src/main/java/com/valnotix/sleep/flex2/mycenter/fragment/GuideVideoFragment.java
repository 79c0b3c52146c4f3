/*
 * Plays one of three guide videos chosen by an integer type, with a standard media controller and
 * a loading indicator while buffering. The type constructor picks the URL, and onSaveInstanceState
 * and onActivityCreated carry it across a system re-creation. initData then passes it to
 * playVideo. Playback goes through a caching proxy URL from VideoCacheManager rather than the
 * remote URL directly, and it is stopped when the fragment is destroyed.
 */
package com.valnotix.sleep.flex2.mycenter.fragment;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valnotix.sleep.activity.BaseFragment;
import com.xdk.sleep.R;

import unnamed.VideoCacheManager;

public class GuideVideoFragment extends BaseFragment
        implements View.OnClickListener {

    /**
     * Chosen by the type constructor, restored from saved state, or given a default in initData
     * when still empty.
     */
    public String mVideoUrl;

    public View mRootView;
    public VideoView mVideoView;

    public GuideVideoFragment() {

    }

    /**
     * Types 1 and 2 each select their own video, and any other value, including 0 or a negative,
     * selects the third.
     */
    public GuideVideoFragment(int type) {
        super();
        if (type == 1) {
            mVideoUrl = "https://media.example/video/guide_mx1.mp4";
        } else if (type == 2) {
            mVideoUrl = "https://media.example/video/guide_sm1.mp4";
        } else {
            mVideoUrl = "https://media.example/video/guide_cz1.mp4";
        }
    }

    public static GuideVideoFragment createWithType(int type) {
        GuideVideoFragment guideVideoFragment = new GuideVideoFragment(type);
        return guideVideoFragment;
    }

    @Override
    public void initView() {
        super.initView();
        initTitle(mRootView, "指导视频");
        // The back row is made visible here and routes to the activity's back handling.
        RelativeLayout backBtn = (RelativeLayout) mRootView.findViewById(R.id.layout_back);
        backBtn.setVisibility(View.VISIBLE);
        backBtn.setOnClickListener(this::onBackClicked);
        mVideoView = (VideoView) mRootView.findViewById(R.id.video);
    }

    private void onBackClicked(View v) {
        if (getActivity() != null){
            getActivity().onBackPressed();
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A page restored by the system was made with the no-argument constructor.
        if (savedInstanceState != null) {
            mVideoUrl = savedInstanceState.getString("videoUrl", mVideoUrl);
        }
        initView();
        initData();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved so that a re-created instance, which lacks the constructor's type, still plays the
        // same video.
        outState.putString("videoUrl", mVideoUrl);
    }

    @Override
    public void initData() {
        super.initData();
        // Covers a fresh no-argument instance that never went through the type constructor, which
        // then plays the same video as the fallback type.
        if (TextUtils.isEmpty(mVideoUrl)) {
            mVideoUrl = "https://media.example/video/guide_cz1.mp4";
        }
        playVideo(mVideoUrl);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            default: {
                break;
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The root view is created once and reused. On reuse it is first detached from its old
        // parent, because a view that has a parent cannot be added to another.
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.fragment_guide_video, null);
        } else {
            ViewGroup parent = (ViewGroup) mRootView.getParent();
            if (parent != null) {
                parent.removeView(mRootView);
            }
        }
        return mRootView;
    }

    @Override
    public void onDestroy() {
        // Stops the player before the base class tears down, which releases its playback
        // resources.
        mVideoView.stopPlayback();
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

    public final void playVideo(String videoUrl) {

        // The view plays the proxy URL, while preload gets the original URL so the cache can start
        // fetching it.
        String urlPath = VideoCacheManager.getInstance().getProxyUrl(videoUrl);
        VideoCacheManager.getInstance().preload(videoUrl);
        mVideoView.setVideoPath(urlPath);
        mVideoView.requestFocus();
        mVideoView.setMediaController(new MediaController(getActivity()));
        mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
            }
        });

        mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
            }
        });
        // Returning false marks the error as unhandled, so MediaPlayer goes on to call the
        // completion listener.
        mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                return false;
            }
        });
        // Buffering info events drive the loading indicator, and other events are passed over
        // without action.
        mVideoView.setOnInfoListener((mp, what, extra) -> onPlaybackInfo(mp, what, extra));
        mVideoView.start();
        mVideoView.findFocus();
    }

    /**
     * Returns true for every info event, so all of them are reported as handled.
     */
    private boolean onPlaybackInfo(MediaPlayer mp, int what, int extra) {
        switch (what) {
            case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                showLoading();
                break;
            case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                hideLoading();
                break;
        }
        return true;
    }

    @Override
    public boolean isTitleBarVisible() {
        return false;
    }
}
