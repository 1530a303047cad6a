package com.garbezo.cch.training.course.fragment;

import com.arialyy.aria.core.download.DownloadTask;
import com.arialyy.aria.core.inf.AbsNormalEntity;
import com.arialyy.aria.core.scheduler.AbsSchedulerListener;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Forwards Aria download events to the matching CatalogFragment handler. setListener must be
 * called before any event arrives, or the forwarding fails on a null fragment.
 */
public final class CatalogFragment$$DownloadListenerProxy
    extends AbsSchedulerListener<DownloadTask, AbsNormalEntity>
{
  /**
   * Maps a handler name to the task keys it accepts. The map starts empty, so every event is
   * forwarded unfiltered.
   */
  private Map<String, Set<String>> keyMapping;

  private CatalogFragment obj;

  public CatalogFragment$$DownloadListenerProxy() {
    this.keyMapping = new HashMap();
  }

  public void onTaskResume(DownloadTask maybeTypeFilter) {
    String typeName = "taskResume";
    Set set = (Set) this.keyMapping.get(typeName);
    if (set != null) {
      // A set for this handler limits forwarding to tasks whose key it contains.
      if (set.contains(maybeTypeFilter.getKey()))
        this.obj.taskResume(maybeTypeFilter);
    }
    else
      this.obj.taskResume(maybeTypeFilter);
  }

  public void onTaskStop(DownloadTask maybeTypeFilter) {
    String typeName = "taskStop";
    Set set = (Set) this.keyMapping.get(typeName);
    if (set != null) {
      if (set.contains(maybeTypeFilter.getKey()))
        this.obj.taskStop(maybeTypeFilter);
    }
    else
      this.obj.taskStop(maybeTypeFilter);
  }

  public void onTaskComplete(DownloadTask maybeTypeFilter) {
    // The key spelling matches the handler name taskComlete.
    String typeName = "taskComlete";
    Set set = (Set) this.keyMapping.get(typeName);
    if (set != null) {
      if (set.contains(maybeTypeFilter.getKey()))
        this.obj.taskComlete(maybeTypeFilter);
    }
    else
      this.obj.taskComlete(maybeTypeFilter);
  }

  public void onPre(DownloadTask maybeTypeFilter) {
    String typeName = "onPre";
    Set set = (Set) this.keyMapping.get(typeName);
    if (set != null) {
      if (set.contains(maybeTypeFilter.getKey()))
        this.obj.onPre(maybeTypeFilter);
    }
    else
      this.obj.onPre(maybeTypeFilter);
  }

  public void onTaskStart(DownloadTask maybeTypeFilter) {
    String typeName = "taskStart";
    Set set = (Set) this.keyMapping.get(typeName);
    if (set != null) {
      if (set.contains(maybeTypeFilter.getKey()))
        this.obj.taskStart(maybeTypeFilter);
    }
    else
      this.obj.taskStart(maybeTypeFilter);
  }

  public void onTaskFail(DownloadTask maybeTypeFilter) {
    String typeName = "taskFail";
    Set set = (Set) this.keyMapping.get(typeName);
    if (set != null) {
      if (set.contains(maybeTypeFilter.getKey()))
        this.obj.taskFail(maybeTypeFilter);
    }
    else
      this.obj.taskFail(maybeTypeFilter);
  }

  public void onTaskRunning(DownloadTask maybeTypeFilter) {
    String typeName = "taskRuning";
    Set set = (Set) this.keyMapping.get(typeName);
    if (set != null) {
      if (set.contains(maybeTypeFilter.getKey()))
        this.obj.taskRuning(maybeTypeFilter);
    }
    else
      this.obj.taskRuning(maybeTypeFilter);
  }

  public void onTaskCancel(DownloadTask maybeTypeFilter) {
    String typeName = "taskCancel";
    Set set = (Set) this.keyMapping.get(typeName);
    if (set != null) {
      if (set.contains(maybeTypeFilter.getKey()))
        this.obj.taskCancel(maybeTypeFilter);
    }
    else
      this.obj.taskCancel(maybeTypeFilter);
  }

  public void setListener(Object proxyParams) {
    this.obj = ((CatalogFragment)proxyParams);
  }
}
