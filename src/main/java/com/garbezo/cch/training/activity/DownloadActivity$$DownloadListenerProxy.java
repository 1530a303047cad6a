/*
 * Forwards download-task events from the scheduler to a DownloadActivity, with an optional filter
 * by task key. Each event handler looks up a set of task keys in keyMapping under the name of the
 * activity method it calls. If a set is found, only tasks whose key is in it are passed on; if
 * none is found, every task is passed on. setListener must be called before the first event,
 * because the handlers call straight into target.
 */
package com.garbezo.cch.training.activity;

import com.arialyy.aria.core.download.DownloadTask;
import com.arialyy.aria.core.inf.AbsNormalEntity;
import com.arialyy.aria.core.scheduler.AbsSchedulerListener;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public final class DownloadActivity$$DownloadListenerProxy extends AbsSchedulerListener<DownloadTask, AbsNormalEntity> {
  /**
   * Maps the name of a target method to the task keys it should receive; a missing entry means no
   * filtering. The field is private and no method here adds entries, so as shown every lookup
   * returns null and all events pass through.
   */
  private Map<String, Set<String>> keyMapping = new HashMap<>();

  /**
   * Assigned only by setListener; it is null until then, and a handler running earlier would throw
   * a NullPointerException.
   */
  private DownloadActivity target;

  /**
   * Same pattern as every handler below: a present key set admits only listed tasks, an absent set
   * admits all. Example: set {"a"} and a task with key "b" means taskResume is not called.
   */
  public void onTaskResume(DownloadTask task) {
    Set<String> keys = keyMapping.get("taskResume");
    if (keys != null) {
      if (keys.contains(task.getKey())) {
        this.target.taskResume(task);
      }
    } else {
      this.target.taskResume(task);
    }
  }

  public void onTaskStop(DownloadTask task) {
    Set<String> keys = keyMapping.get("taskStop");
    if (keys != null) {
      if (keys.contains(task.getKey())) {
        this.target.taskStop(task);
      }
    } else {
      this.target.taskStop(task);
    }
  }

  public void onTaskComplete(DownloadTask task) {
    // The lookup name is the target method's name as spelled, taskComlete, as it is for every
    // handler in this class (onPre uses "onPre").
    Set<String> keys = keyMapping.get("taskComlete");
    if (keys != null) {
      if (keys.contains(task.getKey())) {
        this.target.taskComlete(task);
      }
    } else {
      this.target.taskComlete(task);
    }
  }

  public void onPre(DownloadTask task) {
    Set<String> keys = keyMapping.get("onPre");
    if (keys != null) {
      if (keys.contains(task.getKey())) {
        this.target.onPre(task);
      }
    } else {
      this.target.onPre(task);
    }
  }

  public void onTaskStart(DownloadTask task) {
    Set<String> keys = keyMapping.get("taskStart");
    if (keys != null) {
      if (keys.contains(task.getKey())) {
        this.target.taskStart(task);
      }
    } else {
      this.target.taskStart(task);
    }
  }

  public void onTaskFail(DownloadTask task) {
    Set<String> keys = keyMapping.get("taskFail");
    if (keys != null) {
      if (keys.contains(task.getKey())) {
        this.target.taskFail(task);
      }
    } else {
      this.target.taskFail(task);
    }
  }

  public void onTaskRunning(DownloadTask task) {
    Set<String> keys = keyMapping.get("taskRuning");
    if (keys != null) {
      if (keys.contains(task.getKey())) {
        this.target.taskRuning(task);
      }
    } else {
      this.target.taskRuning(task);
    }
  }

  public void onTaskCancel(DownloadTask task) {
    Set<String> keys = keyMapping.get("taskCancel");
    if (keys != null) {
      if (keys.contains(task.getKey())) {
        this.target.taskCancel(task);
      }
    } else {
      this.target.taskCancel(task);
    }
  }

  public void setListener(Object obj) {
    // The cast throws ClassCastException for anything other than a DownloadActivity.
    this.target = (DownloadActivity) obj;
  }
}
