/*
 * Relays Aria's download scheduler callbacks for a DownloadTask to the matching handler of a
 * CatalogFragment. setListener must run before any callback, since each callback calls the stored
 * target directly. Each callback first looks up a key set under a handler name. When a set exists,
 * only tasks whose key it contains are forwarded; when none exists, every task is forwarded.
 */
package com.garbezo.cch.training.course.fragment;

import com.arialyy.aria.core.download.DownloadTask;
import com.arialyy.aria.core.inf.AbsNormalEntity;
import com.arialyy.aria.core.scheduler.AbsSchedulerListener;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public final class CatalogFragment$$DownloadListenerProxy
    extends AbsSchedulerListener<DownloadTask, AbsNormalEntity>
{
  /**
   * Keys are the fragment's handler names, such as "taskStart", "onPre" or "taskComlete", not the
   * callback names. Values are the task keys that handler accepts.
   */
  private Map<String, Set<String>> keyMapping;

  private CatalogFragment target;

  public CatalogFragment$$DownloadListenerProxy() {
    this.keyMapping = new HashMap<>();
  }

  public void onTaskResume(DownloadTask task) {
    Set<String> keys = this.keyMapping.get("taskResume");
    if (keys != null) {
      if (keys.contains(task.getKey()))
        this.target.taskResume(task);
    }
    else
      this.target.taskResume(task);
  }

  public void onTaskStop(DownloadTask task) {
    Set<String> keys = this.keyMapping.get("taskStop");
    if (keys != null) {
      if (keys.contains(task.getKey()))
        this.target.taskStop(task);
    }
    else
      this.target.taskStop(task);
  }

  public void onTaskComplete(DownloadTask task) {
    // The lookup uses the handler's name, taskComlete, so a filter must be stored under that exact
    // spelling; onTaskRunning likewise looks up taskRuning.
    Set<String> keys = this.keyMapping.get("taskComlete");
    if (keys != null) {
      if (keys.contains(task.getKey()))
        this.target.taskComlete(task);
    }
    else
      this.target.taskComlete(task);
  }

  public void onPre(DownloadTask task) {
    Set<String> keys = this.keyMapping.get("onPre");
    if (keys != null) {
      if (keys.contains(task.getKey()))
        this.target.onPre(task);
    }
    else
      this.target.onPre(task);
  }

  public void onTaskStart(DownloadTask task) {
    Set<String> keys = this.keyMapping.get("taskStart");
    if (keys != null) {
      if (keys.contains(task.getKey()))
        this.target.taskStart(task);
    }
    else
      this.target.taskStart(task);
  }

  public void onTaskFail(DownloadTask task) {
    Set<String> keys = this.keyMapping.get("taskFail");
    if (keys != null) {
      if (keys.contains(task.getKey()))
        this.target.taskFail(task);
    }
    else
      this.target.taskFail(task);
  }

  public void onTaskRunning(DownloadTask task) {
    Set<String> keys = this.keyMapping.get("taskRuning");
    if (keys != null) {
      if (keys.contains(task.getKey()))
        this.target.taskRuning(task);
    }
    else
      this.target.taskRuning(task);
  }

  public void onTaskCancel(DownloadTask task) {
    Set<String> keys = this.keyMapping.get("taskCancel");
    if (keys != null) {
      if (keys.contains(task.getKey()))
        this.target.taskCancel(task);
    }
    else
      this.target.taskCancel(task);
  }

  public void setListener(Object obj) {
    // Throws ClassCastException for any object that is not a CatalogFragment. Until this is
    // called, target is null and any callback fails.
    this.target = (CatalogFragment) obj;
  }
}
