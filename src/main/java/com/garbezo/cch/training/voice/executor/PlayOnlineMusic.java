/*
 * Turns an online track record into a playable Music object inside the abstract PlayMusic flow.
 * getPlayInfo copies the track's course and audio fields into a new Music. It then prepares a
 * throwaway MediaPlayer on the audio path to read the duration, and looks for a cover file already
 * saved in the album directory. When none exists and a cover URL is given, it starts a download
 * into that directory; otherwise it increments the inherited mCounter. On both branches the Music
 * gets the local cover file path, and checkCounter is called last.
 */
package com.garbezo.cch.training.voice.executor;

import android.app.Activity;
import android.media.MediaPlayer;
import android.text.TextUtils;

import com.garbezo.cch.training.voice.http.HttpCallback;
import com.garbezo.cch.training.voice.http.HttpClient;
import com.garbezo.cch.training.voice.model.Music;
import com.garbezo.cch.training.voice.model.OnlineMusic;
import com.garbezo.cch.training.voice.utils.FileUtils;

import java.io.File;
import java.io.IOException;

/**
 * Description：播放在线音乐
 */

public abstract class PlayOnlineMusic extends PlayMusic {
    private OnlineMusic mOnlineMusic;

    /**
     * Stores the track record; getPlayInfo reads it later, so it must be non-null by then.
     */
    public PlayOnlineMusic(Activity activity, OnlineMusic onlineMusic) {
        super(activity, 3);
        this.mOnlineMusic = onlineMusic;
    }

    @Override
    protected void getPlayInfo() {
        String audioLecturerName = mOnlineMusic.getAudioLecturerName();
        String audioTitle = mOnlineMusic.getAudioTitle();
        music = new Music();
        music.setCouserID(mOnlineMusic.getCouserID());
        music.setParentID(mOnlineMusic.getParentID());
        music.setCouserName(mOnlineMusic.getCouserName());
        music.setCouserCover(mOnlineMusic.getCouserCover());
        music.setType(Music.Type.ONLINE);
        music.setTitle(audioTitle);
        music.setArtist(audioLecturerName);
        music.setCoverPath(mOnlineMusic.getAudioCoverPath());
        music.setPath(mOnlineMusic.getAudioPath());
        music.setSpeed(mOnlineMusic.getPlayerSpeed());
        // 同步准备播放器以读取时长
        MediaPlayer mPlayer = new MediaPlayer();
        try {
            mPlayer.setDataSource(mOnlineMusic.getAudioPath());
            // prepare blocks the calling thread until the source at the audio path is ready; on
            // IOException the duration is simply left unset.
            mPlayer.prepare();
            // Duration in milliseconds from the prepared temporary player, which is released right
            // after.
            music.setDuration(mPlayer.getDuration());
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Sits outside the try so the temporary player is released after both a successful and a
        // failed prepare.
        mPlayer.release();

        String albumFileName = FileUtils.getAlbumFileName(mOnlineMusic.getAudioLecturerName(),
                mOnlineMusic.getAudioTitle());
        File albumFile = new File(FileUtils.getAlbumDir(), albumFileName);
        // The download runs only when no saved cover file exists and a cover URL is present; an
        // existing file or an empty or null URL takes the else branch.
        if (!albumFile.exists() && !TextUtils.isEmpty(mOnlineMusic.getAudioCoverPath())) {
            // 下载专辑封面
            downloadAlbum(mOnlineMusic.getAudioCoverPath(), albumFileName);
        } else {
            mCounter++;
        }
        // Replaces the remote cover URL set above with the local file path, even while an
        // asynchronous download of that file may still be running.
        music.setCoverPath(albumFile.getPath());

        checkCounter();
    }

    /**
     * Starts fetching url into the album directory under fileName and returns without waiting for
     * the download.
     */
    private void downloadAlbum(String url, String fileName) {
        HttpClient.downloadFile(url, FileUtils.getAlbumDir(), fileName, new HttpCallback<File>() {
            @Override
            public void onSuccess(File file) {
            }

            @Override
            public void onFail(Exception e) {
            }

            @Override
            public void onFinish() {
            }
        });
    }
}
