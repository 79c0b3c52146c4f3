/*
 * Reads, sets, saves and restores the music stream volume through the system AudioManager.
 * saveMusicVoice stores the current level in a static field that restoreMusicVoice later writes
 * back, so save has to run before restore. The maximum volume is fetched once and cached in
 * another static field. Both methods that change the level pass FLAG_PLAY_SOUND, so each change
 * plays the system feedback sound.
 */
package com.cyteria.common.util;

import android.content.Context;
import android.media.AudioManager;

/**
 * 手机音量管理类
 */
public class AudioManagerUtil {
    /**
     * A value of -1 means nothing has been saved yet; while it holds -1, restoreMusicVoice leaves
     * the stream untouched.
     */
    private static int volume = -1;//存储改变前的音量
    /**
     * A value of -1 marks the cache as empty. The first getMaxMusicVoice call fills it, and later
     * calls skip the AudioManager query.
     */
    private static int maxValue = -1;//音量的最大值
    private static final String TAG = "closeloop";

    /**
     * 获取手机当前音量
     * @param context
     * @return
     */
    public static int getMusicVoice(Context context){
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);// 获取音频设置的实例
        int value;
        value = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        new StringBuilder().append("get phone volume = ").append(value);
        return value;
    }

    /**
     * 设置手机音量
     * @param context
     * @param value
     * @return
     */
    public static int setMusicVoice(Context context,int value){
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);// 获取音频设置的实例
        int value1;
        int value2 = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        new StringBuilder().append("phone set before volume = ").append(value2);
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, value, AudioManager.FLAG_PLAY_SOUND);// 设置当前音量，并播放提示音
        // Returns the level read back after setting, not the requested value, so callers see the
        // level actually in effect, which may differ from value.
        value1 = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        new StringBuilder().append("phone set after volume = ").append(value1);
        return  value1;
    }

    /**
     * 获取手机最大音量
     * @param context
     * @return
     */
    public static int getMaxMusicVoice(Context context){


        if(maxValue==-1){
            AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);// 获取音频设置的实例
            maxValue = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            new StringBuilder().append("get phone volume max value = ").append(maxValue);
        }

        return  maxValue;
    }


    /**
     * 记录改变前的音量
     * @param context
     * @return
     */
    public static int saveMusicVoice(Context context){

        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);// 获取音频设置的实例
        volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        new StringBuilder().append("save phone volume = ").append(volume);
        return volume;
    }

    /**
     * 还原音量
     * @param context
     */
    public static void restoreMusicVoice(Context context){

        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);//获取音频设置的实例
        if(volume!=-1){
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, AudioManager.FLAG_PLAY_SOUND);// 还原当前音量，并播放提示音
        }
        new StringBuilder().append("restore phone volume = ").append(volume);

    }

}
