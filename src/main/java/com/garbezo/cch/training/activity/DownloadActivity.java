/*
 * Shows the current user's downloads as an expandable list grouped by course and then by chapter,
 * and lets the user open, delete and watch the progress of each item. initData registers with Aria
 * and reads every task Aria knows. It keeps in mData only the tasks that match a DownloadHistory
 * row of the logged-in user, matched on the downloadFileID in the task's extend-field JSON and on
 * the URL. structureData then folds mData into downloadGroupBeanList (course → chapters →
 * entities), which backs DownloadAdapter. refreshData clears and rebuilds both lists; it runs
 * after every deletion and on each resume that follows a pause. initListener uses downloadAdapter,
 * so it depends on initData having run first.
 */
package com.garbezo.cch.training.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.arialyy.annotations.Download;
import com.arialyy.aria.core.Aria;
import com.arialyy.aria.core.download.DownloadEntity;
import com.arialyy.aria.core.download.DownloadGroupEntity;
import com.arialyy.aria.core.download.DownloadTask;
import com.arialyy.aria.core.inf.AbsEntity;
import com.garbezo.cch.training.R;
import com.garbezo.cch.training.adapter.download.DownloadAdapter;
import com.garbezo.cch.training.application.App;
import com.garbezo.cch.training.bean.DownloadChildBean;
import com.garbezo.cch.training.bean.DownloadGroupBean;
import com.garbezo.cch.training.course.activity.CourseDetailsActivity;
import com.garbezo.cch.training.db.DownloadHistory;
import com.garbezo.cch.training.utils.LogManage;
import com.garbezo.cch.training.voice.activity.AudioActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ViewInject;

/***
 * 下载管理 Activity
 */

public class DownloadActivity extends BaseActivity implements View.OnClickListener {
  private final static String TAG = "DownloadActivity";
  @ViewInject(R.id.exit_Download_Activity_rl)
  private RelativeLayout exitActivity; // 退出
  @ViewInject(R.id.download_ExpandableListView)
  private ExpandableListView downLoadExpandableListView; // 下载 列表
  @ViewInject(R.id.download_black_ll)
  private LinearLayout download_black_ll;

  /**
   * Course groups shown by the adapter; each holds chapters, and each chapter holds the download
   * entities that share a downloadFileID. The same list instance is rebuilt in place and handed to
   * the adapter again.
   */
  private List<DownloadGroupBean> downloadGroupBeanList = new ArrayList<>();
  /**
   * Created at the end of initData; it stays null before that, which is why onResume checks it.
   */
  private DownloadAdapter downloadAdapter;

  @Override
  protected void initView() {
    setContentView(R.layout.activity_download);
  }

  @Override
  protected void initData() {
    // Registration makes Aria deliver task events to the @Download-annotated methods further down.
    Aria.download(this).register();
    // Contains every stored task, whoever downloaded it; the history filter below narrows it to
    // the current user.
    List<AbsEntity> data = Aria.download(this).getTotleTaskList();
    if (data != null && !data.isEmpty()) {
      /** 根据 DownloadHistory 过滤 用户的 下载列表 */
      try {
        // The outer loop walks the history rows of the current user. The user ID comes from
        // SharedPreferences and defaults to 0, and it is compared as a string, e.g. 7 becomes "7".
        // The inner loop keeps each task whose extend-field downloadFileID and URL both equal that
        // row's.
        List<DownloadHistory> downloadHistories = App.getDbManager().findAll(DownloadHistory.class);
        if (downloadHistories != null) {
          for (int i = 0; i < downloadHistories.size(); i++) {
            if (String.valueOf(App.getSharedPreferences().getInt("userID", 0)).equals(downloadHistories.get(i).getDownloadUserID())) {
              for (int j = 0; j < data.size(); j++) {
                AbsEntity absEntity = data.get(j);
                // Every entity is cast to DownloadEntity and its extend field is parsed as JSON. A
                // cast or parse error lands in the catch below and ends all filtering, so mData
                // keeps only what was added before the error.
                String extendField = Aria.download(this)
                        .load(((DownloadEntity) absEntity).getDownloadUrl())
                        .getExtendField();
                JSONObject jsonObject = new JSONObject(extendField);
                if (downloadHistories.get(i).getDownloadFileID().equals(jsonObject.getString("downloadFileID")) && downloadHistories.get(i).getDownloadFileUrl().equals(((DownloadEntity) absEntity).getDownloadUrl())) {
                  mData.add(data.get(j));
                }
              }
            }
          }
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    // Runs even when mData is empty, which leaves downloadGroupBeanList empty and shows the blank
    // layout.
    structureData(mData);

    // Shows either the placeholder or the list, depending on whether any course group was built.
    if (downloadGroupBeanList.size() != 0) {
      download_black_ll.setVisibility(View.GONE);
      downLoadExpandableListView.setVisibility(View.VISIBLE);
    } else {
      download_black_ll.setVisibility(View.VISIBLE);
      downLoadExpandableListView.setVisibility(View.GONE);
    }
    downloadAdapter = new DownloadAdapter(DownloadActivity.this, downloadGroupBeanList);
    downLoadExpandableListView.setAdapter(downloadAdapter);
    logAllData();
  }

  @Override
  protected void initListener() {
    exitActivity.setOnClickListener(this);
    downLoadExpandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
      @Override
      public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        LogManage.e(TAG, " ExpandableListView OnGroupClickListener ");
        // Returning false leaves the default expand/collapse behaviour of the group row in place.
        return false;
      }
    });
    downLoadExpandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
      @Override
      public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        LogManage.e(TAG, " ExpandableListView OnChildClickListener ");
        // Returning true consumes the child click; opening an item goes through the adapter's
        // childItemClickListener instead.
        return true;
      }
    });

    downloadAdapter.setOnItemClickListener(new DownloadAdapter.OnItemClickListener() {
      @Override
      public void childItemClickListener(AbsEntity absEntity) {
        LogManage.e(TAG, " Child ListView Item ClickListener ");
        // The clicked entity's extend-field JSON selects the screen: downloadFileType 0 opens
        // CourseDetailsActivity with video auto-play, and 1 opens AudioActivity. Any other value
        // opens nothing.
        String extendField = Aria.download(DownloadActivity.this)
                .load(((DownloadEntity) absEntity).getDownloadUrl())
                .getExtendField();
        JSONObject jsonObject = null;
        try {
          jsonObject = new JSONObject(extendField);
          if (jsonObject.getInt("downloadFileType") == 0) {
            Bundle bundle = new Bundle();
            bundle.putInt("courseID", jsonObject.getInt("courseID"));
            bundle.putString("courseCover", jsonObject.getString("courseBennerUrl"));
            bundle.putInt("detailsType", 1);
            bundle.putBoolean("isAutoPlayVideo", true);
            // The downloaded file's ID is sent as the video to auto-play.
            bundle.putInt("videoAutoPlayID", jsonObject.getInt("downloadFileID"));
            startActivity(CourseDetailsActivity.class, bundle);
          } else if (jsonObject.getInt("downloadFileType") == 1) {
            Bundle bundle = new Bundle();
            // If the player has a current track from another course, playback is stopped, speed is
            // reset to 1.0 and AudioAutoPlay is set to 1. If the track is from the same course and
            // has the same audio ID, autoPlayAudioID is set to false.
            if (getPlayService().getPlayingMusic() != null) {
              LogManage.e(TAG, " 不为空 ");
              // The course ID is compared as a string against getCouserID, so an int 12 must match
              // "12".
              if (!String.valueOf(jsonObject.getInt("courseID")).equals(getPlayService().getPlayingMusic().getCouserID())) {
                LogManage.e(TAG, " 不同一课程 ");
                getPlayService().setMusicPosition(666);
                getPlayService().stop();
                App.app.setAudioSpeed(1.0f);
                getPlayService().setAdd(false);
                bundle.putInt("AudioAutoPlay", 1);
              } else {
                LogManage.e(TAG, " 同一课程 ");
                if (jsonObject.getInt("downloadFileID") == getPlayService().getPlayingMusic().getAudioID()) {
                  /** 同一课程 并且 为同一音频 */
                  bundle.putBoolean("autoPlayAudioID", false);
                }
              }
            } else {
              LogManage.e(TAG, " 为空 ");
            }
            // These extras are added on every type-1 click, whichever player branch ran above.
            bundle.putBoolean("isCourseOrDown", false);
            bundle.putString("courseID", String.valueOf(jsonObject.getInt("courseID")));
            bundle.putString("AudioLecturerNames", jsonObject.getString("AudioLecturerNames"));
            bundle.putString("courseTitle", jsonObject.getString("courseTitle"));
            bundle.putString("courseCover", jsonObject.getString("courseBennerUrl"));
            bundle.putBoolean("isAutoPlayAudio", true);
            bundle.putInt("audioAutoPlayID", jsonObject.getInt("downloadFileID"));
            startActivity(AudioActivity.class, bundle);
          }
        } catch (JSONException e) {
          // A malformed or incomplete extend field only prints the stack trace; no screen opens.
          e.printStackTrace();
        }
      }

      @Override
      public void deleteGroupClickListener(final int groupPosition) {
        AlertDialog.Builder builder = new AlertDialog.Builder(DownloadActivity.this);
        builder.setMessage("是否删除该课程缓存资源？");
        // Not cancelable, so the dialog closes only through its two buttons.
        builder.setCancelable(false);
        builder.setPositiveButton("删除", new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            for (int j = 0; j < downloadGroupBeanList.get(groupPosition).getList().size(); j++) {
              for (int k = 0; k < downloadGroupBeanList.get(groupPosition).getList().get(j).getAbsEntityList().size(); k++) {
                try {
                  // History is reloaded for each entity, so rows deleted for an earlier entity are
                  // not seen again.
                  List<DownloadHistory> downloadHistories = App.getDbManager().findAll(DownloadHistory.class);
                  if (downloadHistories != null) {
                    for (int i = 0; i < downloadHistories.size(); i++) {
                      if (String.valueOf(App.getSharedPreferences().getInt("userID", 0)).equals(downloadHistories.get(i).getDownloadUserID())) {

                        String extendField = Aria.download(DownloadActivity.this)
                                .load(((DownloadEntity) downloadGroupBeanList.get(groupPosition).getList().get(j).getAbsEntityList().get(k)).getDownloadUrl())
                                .getExtendField();
                        JSONObject jsonObject = new JSONObject(extendField);
                        if (downloadHistories.get(i).getDownloadFileID().equals(jsonObject.getString("downloadFileID")) && ((DownloadEntity) downloadGroupBeanList.get(groupPosition).getList().get(j).getAbsEntityList().get(k)).getDownloadUrl().equals(downloadHistories.get(i).getDownloadFileUrl())) {
                          App.getDbManager().delete(downloadHistories.get(i));
                        }
                      }
                    }
                  }
                } catch (Exception e) {
                  e.printStackTrace();
                }

                // Cancel and removal run after the try block, so they still happen when history
                // cleanup throws.
                downloadAdapter.cancel(downloadGroupBeanList.get(groupPosition).getList().get(j).getAbsEntityList().get(k));
                mData.remove(downloadGroupBeanList.get(groupPosition).getList().get(j).getAbsEntityList().get(k));
              }
            }
            // Removes by index, which is valid only while the adapter's groupPosition still
            // matches this list.
            downloadGroupBeanList.remove(groupPosition);
            // Rebuilds both lists from Aria's current task list and the remaining history rows,
            // which replaces the in-memory removal made just above.
            refreshData();
            dialog.dismiss();
          }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
          }
        });
        builder.create().show();
      }

      @Override
      public void deleteChildClickListener(final int groupPosition, final int childPostion) {
        AlertDialog.Builder builder = new AlertDialog.Builder(DownloadActivity.this);
        builder.setMessage("是否删除该课程章节缓存资源？");
        builder.setCancelable(false);
        builder.setPositiveButton("删除", new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            for (int k = 0; k < downloadGroupBeanList.get(groupPosition).getList().get(childPostion).getAbsEntityList().size(); k++) {
              try {
                List<DownloadHistory> downloadHistories = App.getDbManager().findAll(DownloadHistory.class);
                if (downloadHistories != null) {
                  for (int i = 0; i < downloadHistories.size(); i++) {
                    if (String.valueOf(App.getSharedPreferences().getInt("userID", 0)).equals(downloadHistories.get(i).getDownloadUserID())) {

                      String extendField = Aria.download(DownloadActivity.this)
                              .load(((DownloadEntity) downloadGroupBeanList.get(groupPosition).getList().get(childPostion).getAbsEntityList().get(k)).getDownloadUrl())
                              .getExtendField();
                      JSONObject jsonObject = new JSONObject(extendField);
                      if (downloadHistories.get(i).getDownloadFileID().equals(jsonObject.getString("downloadFileID")) && ((DownloadEntity) downloadGroupBeanList.get(groupPosition).getList().get(childPostion).getAbsEntityList().get(k)).getDownloadUrl().equals(downloadHistories.get(i).getDownloadFileUrl())) {
                        App.getDbManager().delete(downloadHistories.get(i));
                      }
                    }
                  }
                }
              } catch (Exception e) {
                e.printStackTrace();
              }
              downloadAdapter.cancel(downloadGroupBeanList.get(groupPosition).getList().get(childPostion).getAbsEntityList().get(k));
              mData.remove(downloadGroupBeanList.get(groupPosition).getList().get(childPostion).getAbsEntityList().get(k));
            }
            // Removes the chapter by index; the group itself stays even if it is left with no
            // chapters until refreshData rebuilds.
            downloadGroupBeanList.get(groupPosition).getList().remove(childPostion);
            refreshData();
            dialog.dismiss();
          }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
          }
        });
        builder.create().show();
      }
    });
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.exit_Download_Activity_rl:
        // Leaving the screen is handed to App.app.removeActivity rather than calling finish here.
        App.app.removeActivity(DownloadActivity.this);
        break;
    }
  }

  /**
   * Despite the name, this becomes true on the first pause and is never reset. The first onResume
   * after creation therefore skips refreshData, since initData has just built the list, and every
   * later resume refreshes.
   */
  private boolean isResume = false;

  @Override
  protected void onPause() {
    super.onPause();
    isResume = true;
  }

  @Override
  protected void onResume() {
    super.onResume();
    LogManage.e(TAG, " onResume ");
    if (downloadAdapter != null && isResume == true) {
      refreshData();
    }
  }

  /***
   * 刷新数据
   */
  private void refreshData() {
    // The task list is read before the clears below, which empty the local lists so the rebuild
    // does not append to old entries.
    List<AbsEntity> data = Aria.download(this).getTotleTaskList();
    if (!mData.isEmpty()) {
      mData.clear();
    }
    if (!downloadGroupBeanList.isEmpty()) {
      downloadGroupBeanList.clear();
    }
    if (data != null && !data.isEmpty()) {
      /** 根据 DownloadHistory 过滤 用户的 下载列表 */
      try {
        List<DownloadHistory> downloadHistories = App.getDbManager().findAll(DownloadHistory.class);
        if (downloadHistories != null) {
          for (int i = 0; i < downloadHistories.size(); i++) {
            if (String.valueOf(App.getSharedPreferences().getInt("userID", 0)).equals(downloadHistories.get(i).getDownloadUserID())) {
              for (int j = 0; j < data.size(); j++) {
                AbsEntity absEntity = data.get(j);
                String extendField = Aria.download(this)
                        .load(((DownloadEntity) absEntity).getDownloadUrl())
                        .getExtendField();
                JSONObject jsonObject = new JSONObject(extendField);
                if (downloadHistories.get(i).getDownloadFileID().equals(jsonObject.getString("downloadFileID")) && downloadHistories.get(i).getDownloadFileUrl().equals(((DownloadEntity) absEntity).getDownloadUrl())) {
                  mData.add(data.get(j));
                }
              }
            }
          }
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    structureData(mData);

    if (downloadGroupBeanList.size() != 0) {
      download_black_ll.setVisibility(View.GONE);
      downLoadExpandableListView.setVisibility(View.VISIBLE);
    } else {
      download_black_ll.setVisibility(View.VISIBLE);
      downLoadExpandableListView.setVisibility(View.GONE);
    }
    // Hands the rebuilt list instance back to the adapter; the filtering and grouping above repeat
    // initData's steps.
    downloadAdapter.refresh(downloadGroupBeanList);
    logAllData();
  }


  /**
   * Holds the current user's tasks after history filtering; structureData reads it, and the delete
   * handlers remove the entries they cancel.
   */
  private List<AbsEntity> mData = new ArrayList<>();

  /**
   * Every Aria callback below passes the task's entity to the adapter for its progress display.
   * They use downloadAdapter, which is assigned in initData.
   */
  @Download.onPre
  void onPre(DownloadTask downloadTask) {
    downloadAdapter.updateDownloadProgress(downloadTask.getEntity());
  }

  @Download.onTaskStart
  void taskStart(DownloadTask downloadTask) {
    downloadAdapter.updateDownloadProgress(downloadTask.getEntity());
  }

  @Download.onTaskResume
  void taskResume(DownloadTask downloadTask) {
    downloadAdapter.updateDownloadProgress(downloadTask.getEntity());
  }

  @Download.onTaskStop
  void taskStop(DownloadTask downloadTask) {
    downloadAdapter.updateDownloadProgress(downloadTask.getEntity());
  }

  @Download.onTaskCancel
  void taskCancel(DownloadTask downloadTask) {
    downloadAdapter.updateDownloadProgress(downloadTask.getEntity());
  }

  @Download.onTaskFail
  void taskFail(DownloadTask downloadTask) {
    downloadAdapter.updateDownloadProgress(downloadTask.getEntity());
  }

  @Download.onTaskComplete
  void taskComlete(DownloadTask downloadTask) {
    downloadAdapter.updateDownloadProgress(downloadTask.getEntity());
  }

  @Download.onTaskRunning
  void taskRuning(DownloadTask downloadTask) {
    downloadAdapter.updateDownloadProgress(downloadTask.getEntity());
  }

  /***
   * 解析 数据
   */
  private void structureData(List<AbsEntity> data) {

    for (int i = 0; i < data.size(); i++) {
      AbsEntity absEntity = data.get(i);
      String extendField = Aria.download(this)
              .load(((DownloadEntity) absEntity).getDownloadUrl())
              .getExtendField();
      try {
        JSONObject jsonObject = new JSONObject(extendField);
        // The first entity builds the first group directly; every later one goes through
        // courseIDExists, which also handles an existing course.
        if (downloadGroupBeanList.size() == 0) {
          List<DownloadChildBean> list = new ArrayList<>();

          DownloadGroupBean downloadGroupBean = new DownloadGroupBean();
          downloadGroupBean.setCourseID(String.valueOf(jsonObject.getInt("courseID")));
          downloadGroupBean.setCourseName(jsonObject.getString("courseTitle"));
          downloadGroupBean.setCourseCoverUrl(jsonObject.getString("courseBennerUrl"));

          DownloadChildBean downloadChildBean = new DownloadChildBean();
          downloadChildBean.setChapterID(jsonObject.getString("downloadFileID"));
          String fileName = null;
          // The chapter is named after the file for a single task and after the alias for a group
          // task.
          if (isSimpleDownload(absEntity)) {
            fileName = ((DownloadEntity) absEntity).getFileName();
          } else {
            fileName = ((DownloadGroupEntity) absEntity).getAlias();
          }
          downloadChildBean.setChapterName(fileName);

          List<AbsEntity> absEntityList = new ArrayList<>();
          absEntityList.add(absEntity);
          downloadChildBean.setAbsEntityList(absEntityList);

          list.add(downloadChildBean);
          downloadGroupBean.setList(list);
          downloadGroupBeanList.add(downloadGroupBean);
        } else {
          /** ------------------------------------------- 正常解析 */
          courseIDExists(String.valueOf(jsonObject.getInt("courseID")),
                  jsonObject.getString("courseTitle"),
                  jsonObject.getString("courseBennerUrl"),
                  jsonObject.getString("downloadFileID"),
                  absEntity);
        }
      } catch (JSONException e) {
        // A parse failure skips only this entity; the loop continues with the next one.
        e.printStackTrace();
      }
    }
  }

  /**
   * Groups are only created when no group has the course ID, so at most one group matches. Its
   * chapter list is changed in place by chapterIDSort.
   */
  private void courseIDExists(String courseID, String courseTitle, String courseBennerUrl, String downloadfileID, AbsEntity absEntity) {
    boolean isNew = true;
    for (int j = 0; j < downloadGroupBeanList.size(); j++) {
      /** 课程相同 */
      if (courseID.equals(downloadGroupBeanList.get(j).getCourseID())) {
        DownloadGroupBean downloadGroupBean = downloadGroupBeanList.get(j);
        List<DownloadChildBean> list = downloadGroupBean.getList();
        chapterIDSort(list, downloadfileID, absEntity);
        downloadGroupBean.setList(downloadGroupBeanList.get(j).getList());

        isNew = false;
      }
    }
    // No group has this course yet, so a new group is added with one chapter holding this entity.
    if (isNew) {
      /** ------------------------------------------- 正常解析 */
      List<DownloadChildBean> list = new ArrayList<>();

      DownloadGroupBean downloadGroupBean = new DownloadGroupBean();
      downloadGroupBean.setCourseID(courseID);
      downloadGroupBean.setCourseName(courseTitle);
      downloadGroupBean.setCourseCoverUrl(courseBennerUrl);

      DownloadChildBean downloadChildBean = new DownloadChildBean();
      downloadChildBean.setChapterID(downloadfileID);
      String fileName = null;
      if (isSimpleDownload(absEntity)) {
        fileName = ((DownloadEntity) absEntity).getFileName();
      } else {
        fileName = ((DownloadGroupEntity) absEntity).getAlias();
      }
      downloadChildBean.setChapterName(fileName);

      List<AbsEntity> absEntityList = new ArrayList<>();
      absEntityList.add(absEntity);
      downloadChildBean.setAbsEntityList(absEntityList);

      list.add(downloadChildBean);
      downloadGroupBean.setList(list);
      downloadGroupBeanList.add(downloadGroupBean);
    }
  }

  /**
   * Finds the first chapter whose ID equals downloadfileID and adds the entity there: at the front
   * when its downloadFileType is 0, at the end otherwise. Example: a chapter holds [type 1]; a
   * type-0 entity arrives and the chapter becomes [type 0, type 1].
   */
  private void chapterIDSort(List<DownloadChildBean> list, String downloadfileID, AbsEntity absEntity) {
    boolean isNew = true;
    for (int k = 0; k < list.size(); k++) {
      if (downloadfileID.equals(list.get(k).getChapterID())) {
        /** 同一资源 */

        DownloadChildBean downloadChildBean = list.get(k);
        List<AbsEntity> absEntityList = downloadChildBean.getAbsEntityList();
        // Chapters built in this class always start with one entity, so this holds for them; an
        // empty list would be left unchanged.
        if (absEntityList.size() > 0) {
          String extendField = Aria.download(this)
                  .load(((DownloadEntity) absEntity).getDownloadUrl())
                  .getExtendField();
          try {
            JSONObject jsonObject = new JSONObject(extendField);
            if (jsonObject.getInt("downloadFileType") == 0) {
              absEntityList.add(0, absEntity);
            } else {
              absEntityList.add(absEntityList.size(), absEntity);
            }
          } catch (JSONException e) {
            e.printStackTrace();
          }
        }
        downloadChildBean.setAbsEntityList(absEntityList);
        list.set(k, downloadChildBean);
        isNew = false;
        break;
      }
    }
    // No chapter has this ID yet, so a new chapter is added with this single entity, named as in
    // structureData.
    if (isNew) {
      DownloadChildBean downloadChildBean = new DownloadChildBean();
      downloadChildBean.setChapterID(downloadfileID);
      String fileName = null;
      if (isSimpleDownload(absEntity)) {
        fileName = ((DownloadEntity) absEntity).getFileName();
      } else {
        fileName = ((DownloadGroupEntity) absEntity).getAlias();
      }
      downloadChildBean.setChapterName(fileName);

      List<AbsEntity> absEntityList = new ArrayList<>();
      absEntityList.add(absEntity);
      downloadChildBean.setAbsEntityList(absEntityList);

      list.add(downloadChildBean);
    }
  }

  /***
   * 判断 单任务 还是 组任务
   */
  private boolean isSimpleDownload(AbsEntity absEntity) {
    // A DownloadEntity is a single task; any other AbsEntity is treated as a group task and cast
    // to DownloadGroupEntity by the callers.
    return absEntity instanceof DownloadEntity;
  }

  /***
   * 日志输出所有数据
   */
  private void logAllData() {
    // Logs every course, its chapters and each entity's URL at error level. It casts every entity
    // to DownloadEntity.
    for (int i = 0; i < downloadGroupBeanList.size(); i++) {
      LogManage.e(TAG, " 课程 ID " + downloadGroupBeanList.get(i).getCourseID());
      LogManage.e(TAG, " 课程 Name " + downloadGroupBeanList.get(i).getCourseName());
      LogManage.e(TAG, " 课程 Cover " + downloadGroupBeanList.get(i).getCourseCoverUrl());
      LogManage.e(TAG, " 资源 信息 长度" + downloadGroupBeanList.get(i).getList().size());
      for (int j = 0; j < downloadGroupBeanList.get(i).getList().size(); j++) {
        LogManage.e(TAG, " 资源 ID " + downloadGroupBeanList.get(i).getList().get(j).getChapterID());
        LogManage.e(TAG, " 资源 Name " + downloadGroupBeanList.get(i).getList().get(j).getChapterName());
        LogManage.e(TAG, " 资源 下载信息 长度" + downloadGroupBeanList.get(i).getList().get(j).getAbsEntityList().size());
        for (int k = 0; k < downloadGroupBeanList.get(i).getList().get(j).getAbsEntityList().size(); k++) {
          LogManage.e(TAG, " 资源 下载信息 下载地址" + ((DownloadEntity) downloadGroupBeanList.get(i).getList().get(j).getAbsEntityList().get(k)).getDownloadUrl());
        }
      }
    }
  }
}
