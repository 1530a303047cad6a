/*
 * Playlist entry that stores nothing of its own except type. Every other accessor reads or writes
 * an inherited OnlineMusic field, so a title set here is what getAudioTitle returns.
 * PlayService.updateMusicList builds these entries from OnlineMusic items.
 */
package com.garbezo.cch.training.voice.model;

/**
 * 播放列表中的一个音频。课程、音频 ID 等与 OnlineMusic 共用同一组字段，
 * title、artist、path、coverPath、speed 分别是 OnlineMusic 的 audioTitle、audioLecturerName、
 * audioPath、audioCoverPath、playerSpeed。
 */
public class Music extends OnlineMusic {

    public enum Type {
        ONLINE
    }

    /**
     * ONLINE is the only value, and PlayService sets it on every entry it builds.
     */
    private Type type;

    public Type getType() {
        return type;
    }

    public void setType(Type type) {
        this.type = type;
    }

    public String getTitle() {
        return audioTitle;
    }

    public void setTitle(String title) {
        this.audioTitle = title;
    }

    public String getArtist() {
        return audioLecturerName;
    }

    public void setArtist(String artist) {
        this.audioLecturerName = artist;
    }

    /**
     * 网络地址或本地文件路径，MediaPlayer 都可直接播放
     */
    public String getPath() {
        return audioPath;
    }

    public void setPath(String path) {
        this.audioPath = path;
    }

    public String getCoverPath() {
        return audioCoverPath;
    }

    public void setCoverPath(String coverPath) {
        this.audioCoverPath = coverPath;
    }

    public float getSpeed() {
        return playerSpeed;
    }

    /**
     * PlayService stores 1.0 here when the source speed is 0.
     */
    public void setSpeed(float speed) {
        this.playerSpeed = speed;
    }
}
