/*
 * Carries one music-change instruction: which player slot it targets, the track id and address,
 * and start and end volume pairs for three players. Volume setters take a whole-number long and
 * store it divided by 100 as a float. The getters return that stored float, so volumes go in on
 * one scale and come out on another.
 */
package com.cyteria.net.bean;

public class MeditationMusicChangeBean {
    private int mediaPlayerNum; //1 初始音乐
    // 2 渐变开始音乐  3 渐变末尾音乐
    private String musicId;//音乐id
    private String musicUrl;//音乐地址
    /**
     * All six volume fields hold the already-scaled value, and only their setters write them.
     */
    private float volume1Start;//音量调整的第一个音乐初始音量
    private float volume1End;//音量调整的第一个音乐结束音量
    private float volume2Start;//音量调整的第二个音乐初始音量
    private float volume2End;//音量调整的第二个音乐结束音量
    private float volume3Start;//音量调整的第三个音乐初始音量
    private float volume3End;//音量调整的第三个音乐结束音量

    public int getMediaPlayerNum() {
        return mediaPlayerNum;
    }

    public void setMediaPlayerNum(int mediaPlayerNum) {
        this.mediaPlayerNum = mediaPlayerNum;
    }

    public String getMusicId() {
        return musicId;
    }

    public void setMusicId(String musicId) {
        this.musicId = musicId;
    }

    public String getMusicUrl() {
        return musicUrl;
    }

    public void setMusicUrl(String musicUrl) {
        this.musicUrl = musicUrl;
    }

    public float getVolume1Start() {
        return volume1Start;
    }

    /**
     * The cast binds before the division, so 50 becomes 50.0f / 100 = 0.5f instead of integer 50 /
     * 100 = 0. Likewise 100 becomes 1.0f and 0 stays 0.0f.
     */
    public void setVolume1Start(long volume1Start) {
        this.volume1Start = (float) volume1Start / 100;
    }

    public float getVolume1End() {
        return volume1End;
    }

    public void setVolume1End(long volume1End) {
        this.volume1End = (float) volume1End / 100;
    }

    public float getVolume2Start() {
        return volume2Start;
    }

    /**
     * The second and third pairs scale the same way, so a set followed by a get divides by 100
     * exactly once: setVolume2End(75) makes getVolume2End() return 0.75f.
     */
    public void setVolume2Start(long volume2Start) {
        this.volume2Start = (float) volume2Start / 100;
    }

    public float getVolume2End() {
        return volume2End;
    }

    public void setVolume2End(long volume2End) {
        this.volume2End = (float) volume2End / 100;
    }

    public float getVolume3Start() {
        return volume3Start;
    }

    public void setVolume3Start(long volume3Start) {
        this.volume3Start = (float) volume3Start / 100;
    }

    public float getVolume3End() {
        return volume3End;
    }

    public void setVolume3End(long volume3End) {
        this.volume3End = (float) volume3End / 100;
    }

    @Override
    public String toString() {
        // Prints the stored, scaled volumes, so a volume set as 30 shows as 0.3.
        return "MeditationMusicChangeBean{" +
                "mediaPlayerNum=" + mediaPlayerNum +
                ", musicId='" + musicId + '\'' +
                ", musicUrl='" + musicUrl + '\'' +
                ", volume1Start=" + volume1Start +
                ", volume1End=" + volume1End +
                ", volume2Start=" + volume2Start +
                ", volume2End=" + volume2End +
                ", volume3Start=" + volume3Start +
                ", volume3End=" + volume3End +
                '}';
    }
}
