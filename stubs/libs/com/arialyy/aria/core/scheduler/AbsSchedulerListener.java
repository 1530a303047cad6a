// Stand-in for Aria's old core API (not served by any registry here): the base of the generated
// <class>$$DownloadListenerProxy classes, which forward these events to the @Download methods.
package com.arialyy.aria.core.scheduler;

public abstract class AbsSchedulerListener<TASK, ENTITY> {
    public void onPre(TASK task) {
    }

    public void onTaskStart(TASK task) {
    }

    public void onTaskResume(TASK task) {
    }

    public void onTaskStop(TASK task) {
    }

    public void onTaskCancel(TASK task) {
    }

    public void onTaskFail(TASK task) {
    }

    public void onTaskComplete(TASK task) {
    }

    public void onTaskRunning(TASK task) {
    }

    public void setListener(Object obj) {
    }
}
