/*
 * Builds the course catalog as an expandable list: it fetches chapters for courseID, numbers the
 * group names, picks a default playable position, and hands the adapter both the catalog rows and
 * the current user's Aria downloads. Taps are routed by resource type to a web view, a file viewer
 * or the host's player through CallBackValue, and each tap with a URL is reported to the host's
 * statistics on a background thread. listBeanXes and courseCatalogBean are filled only by the
 * network callback and are then read by the click handlers, setDefaultGroupItemColor and
 * markLearned, so all of these depend on a loaded catalog. The host must call setCourseID,
 * setMediaCount and setDocumentCount before the view is first created, because onCreateView reads
 * them once.
 */
package com.garbezo.cch.training.course.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.arialyy.annotations.Download;
import com.arialyy.aria.core.Aria;
import com.arialyy.aria.core.download.DownloadEntity;
import com.arialyy.aria.core.download.DownloadGroupEntity;
import com.arialyy.aria.core.download.DownloadTask;
import com.arialyy.aria.core.inf.AbsEntity;
import com.google.gson.Gson;
import com.garbezo.cch.training.R;
import com.garbezo.cch.training.activity.LoginActivity;
import com.garbezo.cch.training.application.App;
import com.garbezo.cch.training.course.activity.CourseDetailHost;
import com.garbezo.cch.training.course.activity.OpenFileResourcesActivity;
import com.garbezo.cch.training.course.activity.WebViewActivity;
import com.garbezo.cch.training.course.adapter.CatalogAdapter;
import com.garbezo.cch.training.course.bean.CourseCatalogBean;
import com.garbezo.cch.training.db.DownloadHistory;
import com.garbezo.cch.training.net.RequestParamsUtils;
import com.garbezo.cch.training.utils.LogManage;
import com.garbezo.cch.training.utils.listview.NestedExpandaleListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Catalog tab of the course detail screen. It lists chapters and resources, forwards playback
 * choices to the host, and shows Aria download state per row. The host must be a
 * CourseDetailHost that implements CallBackValue.
 */
public class CatalogFragment extends Fragment {
    private static final String TAG = "CatalogFragment";

    /**
     * Time of the last isCanTouch call. Because it starts at 0, the first call passes for any
     * ordinary interval.
     */
    private long currentMillisecond;

    //控件展位 ---------------------------------------------------- start
    @ViewInject(R.id.catalog_expendablelistview)
    NestedExpandaleListView expendablelistview;
    @ViewInject(R.id.catalog_message_loding_ll)
    LinearLayout catalog_message_loding_ll;
    @ViewInject(R.id.catalog_message_loding_iv)
    ImageView catalog_message_loding_iv;
    @ViewInject(R.id.catalog_message_hint_tv)
    TextView catalog_message_hint_tv;
    @ViewInject(R.id.catalog_message_hint_ll)
    LinearLayout catalog_message_hint_ll;
    private View catalog_view;
    //控件展位 ---------------------------------------------------- end


    /**
     * 属性 -----------------------------------------------------------start
     */
    private int defaultGroupPosition;
    /**
     * Stays 666 until defultVideoUrl finds a playable child; setGroupState passes the same 666 as
     * its child position.
     */
    private int defaultChildPosition = 666;


    /**
     * Both storage permissions are checked and requested together before a type 2 or type 6
     * resource opens.
     */
    private String[] perms = {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * Read only once, in the first onCreateView, to decide whether the header row is added and
     * what it shows.
     */
    private int MediaCount, DocumentCount;//视频 资料个数
    private CallBackValue callBackValue;
    private Animation myAlphaAnimation;
    private CatalogAdapter catalogAdapter;
    /**
     * The adapter and click handlers take the fold flag from the host activity, while markLearned
     * reads this field. markLearned follows the host's layout only if setFold received the same
     * value.
     */
    private int courseID, fold;//courseID 课程id  fold 1 目录折叠  0 目录展开
    private String courseCoverUrl;
    private View headerView;


    /**
     * 属性 ------------------------------------------------------------ end
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Casts the host to CallBackValue, so attaching to an activity that does not implement it
        // throws ClassCastException here rather than at the first tap.
        callBackValue = (CallBackValue) getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A cached view is returned as is, keeping its list, Aria registration and loaded catalog.
        // It is first detached from its old parent because Android refuses to add a view that
        // already has one.
        if (catalog_view != null) {
            ViewGroup parent = (ViewGroup) catalog_view.getParent();
            if (parent != null) {
                parent.removeView(catalog_view);
            }
        } else {
            catalog_view = inflater.inflate(R.layout.fragment_catalog, container, false);
            x.view().inject(this, catalog_view);
            // Registering lets Aria deliver download events to the @Download handlers below
            // through the listener proxy in this package.
            Aria.download(this).register();//注册下载监听
            // Collects into mData the Aria tasks that belong to the logged-in user, so the adapter
            // can show their download state beside the matching rows.
            List<AbsEntity> totleTaskList = Aria.download(this).getTotleTaskList();
            //在未完成和已完成中添加
            if (totleTaskList != null && !totleTaskList.isEmpty()) {
                //筛选加列表
                try {
                    List downloadHistory = App.getDbManager().findAll(DownloadHistory.class);
                    if (downloadHistory != null) {
                        for (int i = 0; i < downloadHistory.size(); i++) {
                            // The stored user id defaults to 0, so without a saved id only history
                            // rows whose user id is the text "0" match.
                            if (String.valueOf(App.getSharedPreferences().getInt("userID", 0)).equals(
                                    ((DownloadHistory) downloadHistory.get(i)).getDownloadUserID())) {
                                for (int j = 0; j < totleTaskList.size(); j++) {
                                    AbsEntity absEntity = totleTaskList.get(j);
                                    // Each task's extend field is expected to hold JSON with
                                    // downloadFileID. A task that is not a DownloadEntity, or a
                                    // missing or malformed field, throws and ends the whole scan.
                                    String downloadExtendField = Aria.download(this).
                                            load(((DownloadEntity) absEntity).getDownloadUrl()).getExtendField();
                                    JSONObject downloadExtendFieldjson = new JSONObject(downloadExtendField);
                                    //本地下载列表做判断
                                    if (((DownloadHistory) downloadHistory.get(i)).getDownloadFileID().equals(downloadExtendFieldjson.getString("downloadFileID")) &&
                                            ((DownloadHistory) downloadHistory.get(i)).getDownloadFileUrl()
                                                    .equals(((DownloadEntity) absEntity).getDownloadUrl())) {
                                        // A task is kept only when both the file id and the
                                        // download URL match the history row. Each further
                                        // matching history row adds the task again.
                                        mData.add(totleTaskList.get(j));

                                    }
                                }
                            }

                        }
                    }
                } catch (Exception e) {
                    // Tasks added before the failure stay in mData, and the view is still built.
                    e.printStackTrace();
                }
            }
            catalog_message_loding_ll.setVisibility(View.VISIBLE);
            // The loading spinner runs until the catalog request's onFinished clears it.
            myAlphaAnimation = AnimationUtils.loadAnimation(getActivity().getApplicationContext(), R.anim.qrcode_loading);
            myAlphaAnimation.setInterpolator(new LinearInterpolator());
            catalog_message_loding_iv.startAnimation(myAlphaAnimation);//加载动画
            LogManage.e(TAG, " MediaCount " + MediaCount);
            LogManage.e(TAG, " DocumentCount " + DocumentCount);
            // The header appears only when at least one count is non-zero. For example, MediaCount
            // 0 and DocumentCount 3 shows only the text 资料 （ 3 ）.
            if (MediaCount != 0 || DocumentCount != 0) {
                headerView = View.inflate(getActivity(), R.layout.catalog_header_item, null);
                expendablelistview.addHeaderView(headerView);
                if (MediaCount != 0) {
                    // A non-zero media count hides linear_layout and reveals the media count text
                    // view, whose text is left as the layout defines it.
                    LinearLayout linearLayout = (LinearLayout) headerView.findViewById(R.id.linear_layout);
                    linearLayout.setVisibility(View.GONE);

                    TextView catalog_heder_mediaCount_tv = (TextView)
                            headerView.findViewById(R.id.catalog_heder_mediaCount_tv);
                    catalog_heder_mediaCount_tv.setVisibility(View.VISIBLE);
                }
                if (DocumentCount != 0) {
                    TextView catalog_heder_documentCount_tv = (TextView) headerView.findViewById(R.id.catalog_heder_documentCount_tv);
                    catalog_heder_documentCount_tv.setVisibility(View.VISIBLE);
                    catalog_heder_documentCount_tv.setText("资料 （ " + DocumentCount + " ）");
                }
            }

            // At this point listBeanXes is still the empty initial list; the chapters reach the
            // adapter later through refreshData.
            catalogAdapter = new CatalogAdapter(mData, listBeanXes, getActivity().getApplicationContext(), ((CourseDetailHost) getActivity()).getFold());
            expendablelistview.setAdapter(catalogAdapter);

            // The request comes after the adapter is set because its success callback calls
            // refreshData on catalogAdapter.
            getCourseCatalogMessage();//获取课程目录数据
            initListener();//监听事件
        }
        return catalog_view;
    }

    private void initListener() {

        expendablelistview.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, final int groupPosition, long id) {
                // With fold 0, returning false lets ExpandableListView expand or collapse the
                // group as usual; otherwise a group is itself a playable item.
                if ((((CourseDetailHost) getActivity()).getFold()) == 0) {
                    return false;
                } else {
                    if (!TextUtils.isEmpty(listBeanXes.get(groupPosition).getUrl())) {
                        // A group has no separate resource, so its id is sent as both the module
                        // id and the resource id.
                        callBackValue.SendVideoUrl(listBeanXes.get(groupPosition).getUrl()
                                , listBeanXes.get(groupPosition).getId()
                                , listBeanXes.get(groupPosition).getId());

                        setGroupState(groupPosition);
                        catalogAdapter.notifyDataSetChanged();
                        // Statistics run off the main thread and read getActivity() and
                        // listBeanXes when the thread runs, not when the tap happened.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                ((CourseDetailHost) getActivity()).addStatistics(((CourseDetailHost) getActivity())
                                        .getUuID(), true, String.valueOf(listBeanXes.get(groupPosition).getId()));
                            }
                        }).start();
                    } else {
                        Toast.makeText(getActivity().getApplicationContext(), "视频目录暂未开放", Toast.LENGTH_SHORT).show();
                    }
                    // Returning true consumes the tap, so a group never expands while folded,
                    // whether or not it had a URL.
                    return true;
                }
            }
        });

        expendablelistview.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView expandableListView, View view,
                                        final int groupPosition,
                                        final int childPosition, long l) {
                LogManage.e(TAG, " URL " + listBeanXes.size());
                LogManage.e(TAG, " URL " + listBeanXes.get(groupPosition).getResList().size());
                LogManage.e(TAG, " URL " + listBeanXes.get(groupPosition).getResList().get(childPosition).getId());
                LogManage.e(TAG, " URL " + listBeanXes.get(groupPosition).getResList().get(childPosition).getUrl());
                if (!TextUtils.isEmpty(listBeanXes.get(groupPosition).getResList().get(childPosition).getUrl())) {

                    // Types 1, 2, 3 and 6 are handled. A child of another type with a URL opens
                    // nothing but is still counted by the statistics thread below.
                    if (listBeanXes.get(groupPosition).getResList().get(childPosition).getType() == 1) {
                        Intent intent = new Intent(getActivity(), WebViewActivity.class);
                        intent.putExtra("fileName", listBeanXes.get(groupPosition).getResList().get(childPosition).getName());
                        intent.putExtra("fileUrl", listBeanXes.get(groupPosition).getResList().get(childPosition).getUrl());
                        startActivity(intent);
                    } else if (listBeanXes.get(groupPosition).getResList().get(childPosition).getType() == 2) {
                        //资料使用自带预览
                        if (!EasyPermissions.hasPermissions(getActivity(), perms)) {
                            // Request code 10086 goes to the activity's permission result. The
                            // resource is not opened on this tap, so the user must tap again after
                            // granting.
                            EasyPermissions.requestPermissions(getActivity(), "需要访问手机存储权限！", 10086, perms);
                        } else {
                            // Only the text after the last dot decides. "notes.v2.html" gives
                            // "html" and opens the web view, while "guide.pdf" gives "pdf" and
                            // goes to OpenFileResourcesActivity.
                            String[] urls = listBeanXes.get(groupPosition).getResList().get(childPosition).getUrl().split("\\.");
                            if (urls[urls.length - 1].equals("html")) {
                                Intent intent = new Intent(getActivity(), WebViewActivity.class);
                                intent.putExtra("fileName", listBeanXes.get(groupPosition).getResList().get(childPosition).getName());
                                intent.putExtra("fileUrl", listBeanXes.get(groupPosition).getResList().get(childPosition).getUrl());
                                startActivity(intent);
                            } else {
                                OpenFileResourcesActivity.show(getActivity(), listBeanXes.get(groupPosition).getResList().get(childPosition).getName()
                                        , listBeanXes.get(groupPosition).getResList().get(childPosition).getUrl());
                            }
                        }

                    } else if (listBeanXes.get(groupPosition).getResList().get(childPosition).getType() == 3) {
                        // Debounces playback: a type-3 tap within 1500 ms of the previous check is
                        // ignored, so a double tap does not send the video twice.
                        if (isCanTouch(1500)) {
                            callBackValue.SendVideoUrl(listBeanXes.get(groupPosition).getResList().get(childPosition).getUrl()
                                    , listBeanXes.get(groupPosition).getId()
                                    , listBeanXes.get(groupPosition).getResList().get(childPosition).getId());
                            // The row is highlighted only when playback was actually sent.
                            catalogAdapter.setSelectedChildItem(groupPosition, childPosition);
                            catalogAdapter.notifyDataSetChanged();
                        }
                    } else if (listBeanXes.get(groupPosition).getResList().get(childPosition).getType() == 6) {
                        //资料使用自带预览
                        if (!EasyPermissions.hasPermissions(getActivity(), perms)) {
                            EasyPermissions.requestPermissions(getActivity(), "需要访问手机存储权限！", 10086, perms);
                        } else {
                            String[] urls = listBeanXes.get(groupPosition).getResList().get(childPosition).getUrl().split("\\.");
                            if (urls[urls.length - 1].equals("html")) {
                                Intent intent = new Intent(getActivity(), WebViewActivity.class);
                                intent.putExtra("fileName", listBeanXes.get(groupPosition).getResList().get(childPosition).getName());
                                intent.putExtra("fileUrl", listBeanXes.get(groupPosition).getResList().get(childPosition).getUrl());
                                startActivity(intent);
                            } else {
                                OpenFileResourcesActivity.show(getActivity(), listBeanXes.get(groupPosition).getResList().get(childPosition).getName()
                                        , listBeanXes.get(groupPosition).getResList().get(childPosition).getUrl());
                            }
                        }

                    }

                    //上传目录点击数
                    new Thread(new Runnable() {
                        // Runs for every child with a non-empty URL, including taps where
                        // permissions were only requested or isCanTouch refused playback.
                        @Override
                        public void run() {
                            ((CourseDetailHost) getActivity()).addStatistics(((CourseDetailHost) getActivity())
                                    .getUuID(), true, String.valueOf(listBeanXes.get(groupPosition).getResList().get(childPosition).getId()));
                        }
                    }).start();
                } else {
                    Toast.makeText(getActivity().getApplicationContext(), "课程目录暂无资源", Toast.LENGTH_SHORT).show();
                }
                return true;
            }
        });
    }
    /**
     * 提示登录
     */
    private void startLogin() {
        Intent intent = new Intent(getActivity(), LoginActivity.class);
        intent.putExtra("loginFlag", true);
        intent.putExtra("tabLayoutPosition", "Catalog");
        startActivity(intent);
    }


    /**
     * Null until the first successful response; setDefaultGroupItemColor and markLearned read
     * their list from it.
     */
    CourseCatalogBean courseCatalogBean;
    /**
     * Starts empty and is replaced by the server list in onSuccess; click positions index into it.
     */
    private List<CourseCatalogBean.ResListBeanX> listBeanXes = new ArrayList<>();
    /**
     * Download tasks shown beside catalog rows. It is filled in onCreateView and rebuilt in place
     * by getVideoDownloadDate, being cleared rather than replaced.
     */
    private List<AbsEntity> mData = new ArrayList<>();
    /**
     * 获取课程目录信息
     */
    private void getCourseCatalogMessage() {
        RequestParams requestParams = RequestParamsUtils.getInstance();
        requestParams.setUri("https://api.example:9001/avctraining/course/CourseChapter");
        requestParams.addBodyParameter("course", String.valueOf(courseID));
        requestParams.addBodyParameter("status", 0 + "");
        // userId is sent only when logged in, so anonymous requests carry only course and status.
        if (App.getSharedPreferences().getBoolean("isLogin", false)) {
            requestParams.addBodyParameter("userId", String.valueOf(App.getSharedPreferences().getInt("userID", 0)));
        }
        LogManage.e(TAG, " RequestParams " + requestParams.toString());
        x.http().get(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogManage.e(TAG, " result " + result);
                // Parses the whole body into CourseCatalogBean; isSuccess and getResList decide
                // which of the three outcomes follows.
                courseCatalogBean = new Gson().fromJson(result, CourseCatalogBean.class);
                if (courseCatalogBean.isSuccess()) {
                    if (courseCatalogBean.getResList() != null) {
                        expendablelistview.setVisibility(View.VISIBLE);
                        // The server list replaces the field, so the click handlers and
                        // markLearned() index the same list the adapter receives.
                        listBeanXes = courseCatalogBean.getResList();
                        // Numbers groups from 1, with a leading zero below 10: the first group
                        // becomes "01 name", the ninth "09 name" and the tenth "10 name". Names
                        // are rewritten inside the bean, so this runs once per response.
                        int i = 0;
                        for (int j = 0; j < listBeanXes.size(); j++) {
                            ++i;
                            if (i < 10) {
                                listBeanXes.get(j).setName("0" + i + " " + listBeanXes.get(j).getName());
                            } else {
                                listBeanXes.get(j).setName(i + " " + listBeanXes.get(j).getName());
                            }

                        }
                        //刷新数据
                        catalogAdapter.refreshData(courseCatalogBean.getResList(), ((CourseDetailHost) getActivity()).getFold());
                        // Fills defaultGroupPosition and defaultChildPosition from the new list,
                        // for the getters to return afterwards.
                        defultVideoUrl();

                        // Opens the first group so its children are visible straight away.
                        expendablelistview.expandGroup(0);//默认开始加载第一组的数据
                    } else {
                        catalog_message_hint_ll.setVisibility(View.VISIBLE);
                        catalog_message_hint_tv.setText("暂无目录数据");
                        // Tells the host there is nothing to play when the list is missing or the
                        // response is unsuccessful; onError shows 加载失败 without making this call.
                        callBackValue.SetAudioIconState(false);
                    }
                } else {
                    catalog_message_hint_ll.setVisibility(View.VISIBLE);
                    catalog_message_hint_tv.setText("暂无数据");
                    callBackValue.SetAudioIconState(false);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogManage.e(TAG, ex.getMessage());
                catalog_message_hint_ll.setVisibility(View.VISIBLE);
                catalog_message_hint_tv.setText("加载失败");
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                // onFinished follows success, error or cancel, so the spinner stops in every
                // outcome.
                catalog_message_loding_iv.clearAnimation();
                catalog_message_loding_ll.setVisibility(View.GONE);
            }
        });
    }

    /**
     * 设置目录默认播放列表背景颜色
     */
    public void setDefaultGroupItemColor(int defaultGroupItemPosition, int defaultChildItemPosition) {
        // Does nothing until a catalog has loaded, or when the group or its child list is null.
        if (courseCatalogBean == null
                || courseCatalogBean.getResList() == null
                || courseCatalogBean.getResList().get(defaultGroupItemPosition) == null
                || courseCatalogBean.getResList().get(defaultGroupItemPosition).getResList() == null) {
            return;
        }
        // Marks the child in the adapter, opens its group and redraws, then asks the list to
        // select that child, expanding its group if needed.
        catalogAdapter.setSelectedChildItem(defaultGroupItemPosition, defaultChildItemPosition);
        expendablelistview.expandGroup(defaultGroupItemPosition);
        catalogAdapter.notifyDataSetChanged();
        expendablelistview.setSelectedChild(defaultGroupItemPosition, defaultChildItemPosition, true);
    }

    public void setGroupState(int defaultGroupItemPosition) {
        // Highlights a whole group by passing 666 as the child position; the group click handler
        // uses this for groups that are themselves playable.
        setDefaultGroupItemColor(defaultGroupItemPosition, 666);
    }


    /**
     * 设置视频默认url
     */
    private void defultVideoUrl() {
        // Scans groups in order. A group without children counts when its URL is non-null, and the
        // first such group sets defaultGroupPosition only. The first group that has a child list
        // ends the search: its first type-3 child with a non-null URL sets both positions, and if
        // none qualifies both stay as they were. For example, groups [no children, url null] and
        // [no children, url set] give group 1 and leave the child position unchanged.
        for (int i = 0; i < listBeanXes.size(); i++) {
            if (listBeanXes.get(i).getResList() != null) {
                for (int j = 0; j < listBeanXes.get(i).getResList().size(); j++) {
                    if (listBeanXes.get(i).getResList().get(j).getType() == 3) {
                        if (listBeanXes.get(i).getResList().get(j).getUrl() != null) {
                            defaultGroupPosition = i;
                            defaultChildPosition = j;
                            return;
                        }
                    }
                }
                // 只查找第一个带子资源的分组
                return;
            } else {
                if (listBeanXes.get(i).getUrl() != null) {
                    defaultGroupPosition = i;
                    break;
                }
            }
        }
    }

    /**
     * 接口callback 回调接口
     */
    public interface CallBackValue {
        /**
         * Implemented by the host activity. SendVideoUrl receives the URL to play with the group
         * id and the resource id, and SetAudioIconState(false) reports an empty or failed catalog.
         */
        public void SendVideoUrl(String videoUrl, int moduleId, int resourceId);

        public void SetAudioIconState(boolean aBoolean);
    }

    /**
     * Rebuilds mData for the first onPre event. Unlike the scan in onCreateView, it matches on
     * downloadFileID alone and takes at most one task per history row.
     */
    private void getVideoDownloadDate() {
        if (mData != null) {
            if (mData.size() != 0) {
                mData.clear();
            }
        }
        // The task list comes from the Aria handle for the activity, while each extend field is
        // read through the handle for the fragment.
        List<AbsEntity> totleTaskList = Aria.download(getActivity()).getTotleTaskList();
        //在未完成和已完成中添加
        if (totleTaskList != null && !totleTaskList.isEmpty()) {
            try {
                List downloadHistory = App.getDbManager().findAll(DownloadHistory.class);
                if (downloadHistory != null) {
                    for (int i = 0; i < downloadHistory.size(); i++) {
                        if (String.valueOf(App.getSharedPreferences().getInt("userID", 0)).equals(
                                ((DownloadHistory) downloadHistory.get(i)).getDownloadUserID())) {
                            for (int j = 0; j < totleTaskList.size(); j++) {
                                AbsEntity absEntity = totleTaskList.get(j);
                                String downloadExtendField = Aria.download(this).
                                        load(((DownloadEntity) absEntity).getDownloadUrl()).getExtendField();
                                JSONObject downloadExtendFieldjson = new JSONObject(downloadExtendField);
                                //本地下载列表做判断
                                if (((DownloadHistory) downloadHistory.get(i)).getDownloadFileID().equals(downloadExtendFieldjson.getString("downloadFileID"))) {
                                    mData.add(totleTaskList.get(j));
                                    // Stops at the first matching task for this history row and
                                    // moves on to the next row.
                                    break;
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // A failure leaves mData holding whatever matched before it.
                e.printStackTrace();
            }
        }
    }

    //更新默认的下载状态
    boolean firstPre = true;

    /**
     * The first onPre after view creation rebuilds the download list, since tasks may have been
     * added after onCreateView filtered them. Every call then updates the state for this task.
     */
    @Download.onPre
    void onPre(DownloadTask task) {
        if (firstPre) {
            getVideoDownloadDate();
            catalogAdapter.refresh(mData);
            firstPre = false;
        }
        catalogAdapter.updateState(task.getEntity(), task.getState());
    }

    @Download.onTaskStart
    void taskStart(DownloadTask task) {

        // Passes the fixed state 8 instead of task.getState(), so every start shows the same state
        // in the row.
        catalogAdapter.updateState(task.getEntity(), 8);

    }

    //更新暂停状态
    @Download.onTaskResume
    void taskResume(DownloadTask task) {
        // This handler and the ones after it forward the entity and the state Aria reports,
        // leaving the row update to the adapter.
        catalogAdapter.updateState(task.getEntity(), task.getState());
    }

    //更新停止状态
    @Download.onTaskStop
    void taskStop(DownloadTask task) {
        catalogAdapter.updateState(task.getEntity(), task.getState());
    }

    @Download.onTaskCancel
    void taskCancel(DownloadTask task) {
        catalogAdapter.updateState(task.getEntity(), task.getState());
    }

    @Download.onTaskFail
    void taskFail(DownloadTask task) {
        catalogAdapter.updateState(task.getEntity(), task.getState());
    }

    @Download.onTaskComplete
    void taskComlete(DownloadTask task) {
        catalogAdapter.updateState(task.getEntity(), task.getState());
    }

    @Download.onTaskRunning
    void taskRuning(DownloadTask task) {
        catalogAdapter.updateState(task.getEntity(), task.getState());
    }

    /**
     * Acts by task type: 17 reloads the entity as a DownloadEntity, 18 as a DownloadGroupEntity,
     * and 19 through loadFtp with the GBK charset. Any other type is ignored.
     */
    private void start(AbsEntity absEntity) {
        switch (absEntity.getTaskType()) {
            case 17:
                Aria.download(getContext())
                        .load((DownloadEntity) absEntity)
                        .start();
                break;
            case 18:
                Aria.download(getContext())
                        .load((DownloadGroupEntity) absEntity)
                        .start();
                break;
            case 19:
                Aria.download(getContext())
                        .loadFtp((DownloadEntity) absEntity)
                        .charSet("GBK")
                        .start();
                break;
        }
    }

    /**
     * Mirrors start case for case, calling stop instead.
     */
    private void stop(AbsEntity absEntity) {
        switch (absEntity.getTaskType()) {
            case 17:
                Aria.download(getContext())
                        .load((DownloadEntity) absEntity)
                        .stop();
                break;
            case 18:
                Aria.download(getContext())
                        .load((DownloadGroupEntity) absEntity)
                        .stop();
                break;
            case 19:
                Aria.download(getContext())
                        .loadFtp((DownloadEntity) absEntity)
                        .charSet("GBK")
                        .stop();
                break;
        }
    }

    /**
     * Read only when the catalog request is built in the first onCreateView; changing it later
     * does not refetch.
     */
    public void setCourseID(int courseID) {
        this.courseID = courseID;
    }

    public void setCourseCoverUrl(String courseCoverUrl) {
        this.courseCoverUrl = courseCoverUrl;
    }

    public void setMediaCount(int mediaCount) {
        MediaCount = mediaCount;
    }

    public void setDocumentCount(int documentCount) {
        DocumentCount = documentCount;
    }

    /**
     * Meaningful only after a successful load has run defultVideoUrl; before that it is 0 unless
     * set through the setter.
     */
    public int getDefaultGroupPosition() {
        return defaultGroupPosition;
    }

    public void setDefaultGroupPosition(int defaultGroupPosition) {
        this.defaultGroupPosition = defaultGroupPosition;
    }

    public int getDefaultChildPosition() {
        return defaultChildPosition;
    }

    public void setDefaultChildPosition(int defaultChildPosition) {
        this.defaultChildPosition = defaultChildPosition;
    }

    public int getFold() {
        return fold;
    }

    public void setFold(int fold) {
        this.fold = fold;
    }

    /**
     * 标记已学
     *
     * @param resourceId
     */
    public void markLearned(String resourceId) {
        // Reads the same list object the click handlers use, since listBeanXes was assigned from
        // it. A catalog must have loaded, and resourceId must parse as an integer, or
        // Integer.valueOf throws NumberFormatException.
        List<CourseCatalogBean.ResListBeanX> listBeanXes = courseCatalogBean.getResList();
        // When folded, resource ids are group ids, so only a group with a non-null URL is marked.
        // Otherwise only a type-3 child with a non-null URL is marked.
        if (getFold() != 0) {
            int group = 0;
            for (int i = 0; i < listBeanXes.size(); i++) {
                if (Integer.valueOf(resourceId) == listBeanXes.get(i).getId()) {
                    group = i;
                    break;
                }
            }

            for (int i = 0; i < listBeanXes.size(); i++) {
                if (i == group) {
                    if (listBeanXes.get(i).getUrl() != null) {
                        listBeanXes.get(i).setLearning(888);
                        catalogAdapter.notifyDataSetChanged();
                        return;
                    }
                }
            }

        } else {
            int group = 0, child = 0;
            for (int i = 0; i < listBeanXes.size(); i++) {
                List<CourseCatalogBean.ResListBeanX.ResListBean> listBeen = listBeanXes.get(i).getResList();
                for (int j = 0; listBeen != null && j < listBeen.size(); j++) {
                    if (Integer.valueOf(resourceId) == listBeen.get(j).getId()) {
                        group = i;
                        child = j;
                        // The break leaves only the inner loop, so a later group holding the same
                        // id replaces the earlier match.
                        break;
                    }
                }
            }
            for (int i = 0; i < listBeanXes.size(); i++) {
                if (i == group) {
                    List<CourseCatalogBean.ResListBeanX.ResListBean> listBeen = listBeanXes.get(i).getResList();
                    for (int j = 0; listBeen != null && j < listBeen.size(); j++) {
                        if (j == child) {
                            if (listBeanXes.get(i).getResList().get(j).getUrl() != null) {
                                if (listBeanXes.get(i).getResList().get(j).getType() == 3) {
                                    listBeanXes.get(i).getResList().get(j).setLearning(888);
                                    catalogAdapter.notifyDataSetChanged();
                                    return;
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    //过滤时间
    public boolean isCanTouch(long time) {
        // A call within time of the previous call returns false and still resets the timer, so
        // steady tapping keeps being refused. With time 1500 and calls 1000 ms apart, the first
        // returns true and the next two return false, because each gap is measured from the last
        // call.
        if ((System.currentTimeMillis() - currentMillisecond) < time) {
            currentMillisecond = System.currentTimeMillis();
            return false;
        }
        currentMillisecond = System.currentTimeMillis();
        return true;
    }

}
