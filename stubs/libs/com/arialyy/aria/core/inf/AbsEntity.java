// Stand-in for Aria's old core API (not served by any registry here): the state of one download task.
package com.arialyy.aria.core.inf;

/**
 * State values: -1 other, 0 failed, 1 complete, 2 stopped, 3 waiting, 4 running, 5 pre, 6 post-pre,
 * 7 cancelled. Task types: 17 http, 18 group, 19 ftp.
 */
public abstract class AbsEntity {
    private volatile int state = -1;
    private volatile long fileSize;
    private volatile long currentProgress;
    private volatile long speed;

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public abstract int getTaskType();

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public long getCurrentProgress() {
        return currentProgress;
    }

    public void setCurrentProgress(long currentProgress) {
        this.currentProgress = currentProgress;
    }

    /** Bytes per second over the last report period. */
    public long getSpeed() {
        return speed;
    }

    public void setSpeed(long speed) {
        this.speed = speed;
    }
}
