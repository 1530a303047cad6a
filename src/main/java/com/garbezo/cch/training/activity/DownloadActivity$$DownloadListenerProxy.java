package com.garbezo.cch.training.activity;

import com.arialyy.aria.core.download.DownloadTask;
import com.arialyy.aria.core.inf.AbsNormalEntity;
import com.arialyy.aria.core.scheduler.AbsSchedulerListener;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public final class DownloadActivity$$DownloadListenerProxy extends AbsSchedulerListener<DownloadTask, AbsNormalEntity> {
  /**
   * The key is the activity method name, spelled as there (e.g. "taskComlete"), and the value is a
   * set of task keys. Nothing in this class fills the map, so each lookup returns null and every
   * event is forwarded.
   */
  private Map<String, Set<String>> keyMapping = new HashMap<>();

  private DownloadActivity activity;

  public void onTaskResume(DownloadTask downloadTask) {
    // When a set exists, only tasks whose key is in it are forwarded.
    Set<String> keys = keyMapping.get("taskResume");
    if (keys != null) {
      if (keys.contains(downloadTask.getKey())) {
        this.activity.taskResume(downloadTask);
      }
    } else {
      this.activity.taskResume(downloadTask);
    }
  }

  public void onTaskStop(DownloadTask downloadTask) {
    Set<String> keys = keyMapping.get("taskStop");
    if (keys != null) {
      if (keys.contains(downloadTask.getKey())) {
        this.activity.taskStop(downloadTask);
      }
    } else {
      this.activity.taskStop(downloadTask);
    }
  }

  public void onTaskComplete(DownloadTask downloadTask) {
    Set<String> keys = keyMapping.get("taskComlete");
    if (keys != null) {
      if (keys.contains(downloadTask.getKey())) {
        this.activity.taskComlete(downloadTask);
      }
    } else {
      this.activity.taskComlete(downloadTask);
    }
  }

  public void onPre(DownloadTask downloadTask) {
    Set<String> keys = keyMapping.get("onPre");
    if (keys != null) {
      if (keys.contains(downloadTask.getKey())) {
        this.activity.onPre(downloadTask);
      }
    } else {
      this.activity.onPre(downloadTask);
    }
  }

  public void onTaskStart(DownloadTask downloadTask) {
    Set<String> keys = keyMapping.get("taskStart");
    if (keys != null) {
      if (keys.contains(downloadTask.getKey())) {
        this.activity.taskStart(downloadTask);
      }
    } else {
      this.activity.taskStart(downloadTask);
    }
  }

  public void onTaskFail(DownloadTask downloadTask) {
    Set<String> keys = keyMapping.get("taskFail");
    if (keys != null) {
      if (keys.contains(downloadTask.getKey())) {
        this.activity.taskFail(downloadTask);
      }
    } else {
      this.activity.taskFail(downloadTask);
    }
  }

  public void onTaskRunning(DownloadTask downloadTask) {
    Set<String> keys = keyMapping.get("taskRuning");
    if (keys != null) {
      if (keys.contains(downloadTask.getKey())) {
        this.activity.taskRuning(downloadTask);
      }
    } else {
      this.activity.taskRuning(downloadTask);
    }
  }

  public void onTaskCancel(DownloadTask downloadTask) {
    Set<String> keys = keyMapping.get("taskCancel");
    if (keys != null) {
      if (keys.contains(downloadTask.getKey())) {
        this.activity.taskCancel(downloadTask);
      }
    } else {
      this.activity.taskCancel(downloadTask);
    }
  }

  public void setListener(Object target) {
    // Any target that is not a DownloadActivity throws ClassCastException.
    this.activity = (DownloadActivity) target;
  }
}
