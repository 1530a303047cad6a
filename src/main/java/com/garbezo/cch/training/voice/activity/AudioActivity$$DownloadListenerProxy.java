/*
 * Forwards Aria download scheduler callbacks for a DownloadTask to the matching handler methods of
 * one AudioActivity. Each on-method looks up a key set stored under the handler's name, and passes
 * the task on unless that set exists and does not contain the task's key. setListener has to be
 * called before the first callback arrives, because every on-method calls target directly.
 */
package com.garbezo.cch.training.voice.activity;

import com.arialyy.aria.core.download.DownloadTask;
import com.arialyy.aria.core.inf.AbsNormalEntity;
import com.arialyy.aria.core.scheduler.AbsSchedulerListener;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * 任务监听器代理，将下载回调转发给 AudioActivity
 */
public final class AudioActivity$$DownloadListenerProxy
        extends AbsSchedulerListener<DownloadTask, AbsNormalEntity> {
  /**
   * Receives every forwarded callback. It stays null until setListener runs, so a callback
   * arriving earlier throws NullPointerException.
   */
  private AudioActivity target;

  /**
   * Maps a handler name to the task keys it accepts, and a missing entry means no filtering. This
   * class never adds entries, so as written every event reaches target. The lookup strings, such
   * as "taskComlete" and "taskRuning", match the target's method names.
   */
  private Map<String, Set<String>> keyMapping = new HashMap<>();

  public void onTaskResume(DownloadTask task) {
    // Every on-method follows the same pattern: the task's key is checked only when a key set is
    // registered for that event.
    Set<String> keys = keyMapping.get("taskResume");
    if (keys != null) {
      if (keys.contains(task.getKey())) {
        target.taskResume(task);
      }
    } else {
      target.taskResume(task);
    }
  }

  public void onTaskStop(DownloadTask task) {
    Set<String> keys = keyMapping.get("taskStop");
    if (keys != null) {
      if (keys.contains(task.getKey())) {
        target.taskStop(task);
      }
    } else {
      target.taskStop(task);
    }
  }

  public void onTaskComplete(DownloadTask task) {
    Set<String> keys = keyMapping.get("taskComlete");
    if (keys != null) {
      if (keys.contains(task.getKey())) {
        target.taskComlete(task);
      }
    } else {
      target.taskComlete(task);
    }
  }

  public void onPre(DownloadTask task) {
    Set<String> keys = keyMapping.get("onPre");
    if (keys != null) {
      if (keys.contains(task.getKey())) {
        target.onPre(task);
      }
    } else {
      target.onPre(task);
    }
  }

  public void onTaskStart(DownloadTask task) {
    Set<String> keys = keyMapping.get("taskStart");
    if (keys != null) {
      if (keys.contains(task.getKey())) {
        target.taskStart(task);
      }
    } else {
      target.taskStart(task);
    }
  }

  public void onTaskFail(DownloadTask task) {
    Set<String> keys = keyMapping.get("taskFail");
    if (keys != null) {
      if (keys.contains(task.getKey())) {
        target.taskFail(task);
      }
    } else {
      target.taskFail(task);
    }
  }

  public void onTaskRunning(DownloadTask task) {
    Set<String> keys = keyMapping.get("taskRuning");
    if (keys != null) {
      if (keys.contains(task.getKey())) {
        target.taskRuning(task);
      }
    } else {
      target.taskRuning(task);
    }
  }

  public void onTaskCancel(DownloadTask task) {
    Set<String> keys = keyMapping.get("taskCancel");
    if (keys != null) {
      if (keys.contains(task.getKey())) {
        target.taskCancel(task);
      }
    } else {
      target.taskCancel(task);
    }
  }

  /**
   * 设置监听器
   *
   * @param obj 该监听器注册的对象，必须是 AudioActivity，否则会抛出 ClassCastException
   */
  public void setListener(Object obj) {
    target = (AudioActivity) obj;
  }
}
