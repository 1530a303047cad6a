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

  private DownloadActivity obj;

  public void onTaskResume(DownloadTask downloadTask) {
    // When a set exists, only tasks whose key is in it are forwarded.
    Set<String> keys = keyMapping.get("taskResume");
    if (keys != null) {
      if (keys.contains(downloadTask.getKey())) {
        this.obj.taskResume(downloadTask);
      }
    } else {
      this.obj.taskResume(downloadTask);
    }
  }

  public void onTaskStop(DownloadTask downloadTask) {
    Set<String> keys = keyMapping.get("taskStop");
    if (keys != null) {
      if (keys.contains(downloadTask.getKey())) {
        this.obj.taskStop(downloadTask);
      }
    } else {
      this.obj.taskStop(downloadTask);
    }
  }

  public void onTaskComplete(DownloadTask downloadTask) {
    Set<String> keys = keyMapping.get("taskComlete");
    if (keys != null) {
      if (keys.contains(downloadTask.getKey())) {
        this.obj.taskComlete(downloadTask);
      }
    } else {
      this.obj.taskComlete(downloadTask);
    }
  }

  public void onPre(DownloadTask downloadTask) {
    Set<String> keys = keyMapping.get("onPre");
    if (keys != null) {
      if (keys.contains(downloadTask.getKey())) {
        this.obj.onPre(downloadTask);
      }
    } else {
      this.obj.onPre(downloadTask);
    }
  }

  public void onTaskStart(DownloadTask downloadTask) {
    Set<String> keys = keyMapping.get("taskStart");
    if (keys != null) {
      if (keys.contains(downloadTask.getKey())) {
        this.obj.taskStart(downloadTask);
      }
    } else {
      this.obj.taskStart(downloadTask);
    }
  }

  public void onTaskFail(DownloadTask downloadTask) {
    Set<String> keys = keyMapping.get("taskFail");
    if (keys != null) {
      if (keys.contains(downloadTask.getKey())) {
        this.obj.taskFail(downloadTask);
      }
    } else {
      this.obj.taskFail(downloadTask);
    }
  }

  public void onTaskRunning(DownloadTask downloadTask) {
    Set<String> keys = keyMapping.get("taskRuning");
    if (keys != null) {
      if (keys.contains(downloadTask.getKey())) {
        this.obj.taskRuning(downloadTask);
      }
    } else {
      this.obj.taskRuning(downloadTask);
    }
  }

  public void onTaskCancel(DownloadTask downloadTask) {
    Set<String> keys = keyMapping.get("taskCancel");
    if (keys != null) {
      if (keys.contains(downloadTask.getKey())) {
        this.obj.taskCancel(downloadTask);
      }
    } else {
      this.obj.taskCancel(downloadTask);
    }
  }

  public void setListener(Object target) {
    // Any target that is not a DownloadActivity throws ClassCastException.
    this.obj = (DownloadActivity) target;
  }
}
