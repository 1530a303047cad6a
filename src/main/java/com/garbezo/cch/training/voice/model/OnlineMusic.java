/*
 * Plain data holder for one online audio track and the course it belongs to; PlayOnlineMusic reads
 * it to build a Music object. The fields are package-private, so other classes in the model
 * package can set them directly without the setters.
 */
package com.garbezo.cch.training.voice.model;

/**
 * 在线音乐实体类
 */

public class OnlineMusic {
    /**
     * The four course fields are copied unchanged into Music by PlayOnlineMusic.
     */
    String couserID;
    String parentID;
    String couserName;
    String couserCover;
    /**
     * The only identifier kept as an int; the other ids are strings, and PlayOnlineMusic does not
     * copy it.
     */
    int audioID;
    String audioTitle;
    /**
     * Used both as the Music path and as the MediaPlayer data source, so it must be a location
     * MediaPlayer can open.
     */
    String audioPath;
    String audioLecturerName;
    /**
     * Remote cover URL; an empty or null value makes PlayOnlineMusic skip the cover download.
     */
    String audioCoverPath;
    /**
     * Not copied by PlayOnlineMusic, which measures the duration from a prepared player instead.
     */
    long duration;

    public String getCouserID() {
        return couserID;
    }

    public void setCouserID(String couserID) {
        this.couserID = couserID;
    }

    public String getParentID() {
        return parentID;
    }

    public void setParentID(String parentID) {
        this.parentID = parentID;
    }

    public String getCouserName() {
        return couserName;
    }

    public void setCouserName(String couserName) {
        this.couserName = couserName;
    }

    public String getCouserCover() {
        return couserCover;
    }

    public void setCouserCover(String couserCover) {
        this.couserCover = couserCover;
    }

    public int getAudioID() {
        return audioID;
    }

    public void setAudioID(int audioID) {
        this.audioID = audioID;
    }

    public String getAudioTitle() {
        return audioTitle;
    }

    public void setAudioTitle(String audioTitle) {
        this.audioTitle = audioTitle;
    }

    public String getAudioPath() {
        return audioPath;
    }

    public void setAudioPath(String audioPath) {
        this.audioPath = audioPath;
    }

    public String getAudioLecturerName() {
        return audioLecturerName;
    }

    public void setAudioLecturerName(String audioLecturerName) {
        this.audioLecturerName = audioLecturerName;
    }

    public String getAudioCoverPath() {
        return audioCoverPath;
    }

    public void setAudioCoverPath(String audioCoverPath) {
        this.audioCoverPath = audioCoverPath;
    }

    /**
     * Defaults to 0 when never set; PlayOnlineMusic passes it to Music.setSpeed as it is.
     */
    float playerSpeed;

    public float getPlayerSpeed() {
        return playerSpeed;
    }

    public void setPlayerSpeed(float playerSpeed) {
        this.playerSpeed = playerSpeed;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

}
