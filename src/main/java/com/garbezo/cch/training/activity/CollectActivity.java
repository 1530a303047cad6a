/*
 * Shows the user's favourited courses in a paged list with pull-to-refresh and pull-up loading,
 * opens a course or live detail screen when a row is tapped, and lets a long-press remove a
 * favourite through a popup. initData starts the first page fetch and builds the adapter around
 * resList, and initListener wires the refresh, load-more, click and long-press handlers. getData
 * sends a GET with the user id and page number, and its callback either replaces resList or
 * appends to it depending on the shared state flag. pageName and state are set by refresh,
 * load-more and a successful removal before each fetch, and cancelCollecRequest sends a DELETE
 * that, on success, reloads from page 1.
 */
package com.garbezo.cch.training.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.garbezo.cch.training.R;
import com.garbezo.cch.training.adapter.CollectAdapter;
import com.garbezo.cch.training.application.App;
import com.garbezo.cch.training.bean.CollectBean;
import com.garbezo.cch.training.course.activity.CourseDetailsActivity;
import com.garbezo.cch.training.course.bean.CollectCourseBean;
import com.garbezo.cch.training.net.RequestParamsUtils;
import com.garbezo.cch.training.utils.LogManage;
import com.garbezo.cch.training.utils.StateBarTranslucentUtils;
import com.garbezo.cch.training.utils.StatusBarUtil;
import com.garbezo.cch.training.view.ListsClassicsHeader;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.ex.HttpException;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class CollectActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "CollectActivity";
    @ViewInject(R.id.exit_collect_Activity_rl)
    RelativeLayout exitActivity;

    @ViewInject(R.id.collect_lv)
    ListView collect_lv;

    @ViewInject(R.id.loading_collect_iv)
    ImageView loading_collect_iv;

    @ViewInject(R.id.loading_collect_ll)
    LinearLayout loading_collect_ll;

    @ViewInject(R.id.collect_data_hint_ll)
    LinearLayout collect_data_hint_ll;

    @ViewInject(R.id.collect_hint_tv)
    TextView collect_hint_tv;

    private CollectAdapter collectAdapter;
    /**
     * Backing list shared with the adapter and used for position lookups on click and long-press;
     * in replace mode the field is reassigned to the list from the response rather than refilled.
     */
    private List<CollectBean.ResListBean> resList = new ArrayList<>();

    /**
     * Page number sent as pgPageNum, starting at 1; refresh and a successful removal reset it, and
     * each load-more adds one before fetching.
     */
    private int pageName = 1;

    private Animation myAlphaAnimation;

    @ViewInject(R.id.collect_refreshLayout)
    SmartRefreshLayout smartRefreshLayout;

    /**
     * Decides how a successful response is applied: true replaces resList with the response list,
     * false appends a non-empty response and stops load-more on an empty one. It starts false, so
     * the first load appends to the empty list.
     */
    private boolean state;
    private PopupWindow popupWindow;
    private TextView tvDelte;
    /**
     * Row index saved on long-press so the popup's delete listener knows which favourite to
     * remove.
     */
    private int longClickPosition;
    /**
     * Screen height read once in initListener and used to place the popup above the long-pressed
     * row.
     */
    private int mScreenHeight;

    @Override
    protected void initView() {
        StateBarTranslucentUtils.setStateBarTranslucent(this);//透明或者黑色字体

        setContentView(R.layout.activity_collect);

    }

    @Override
    protected void initData() {
        // The request starts before collectAdapter is created, but with refresh false getData does
        // not touch the adapter until the callback runs, after initData has finished.
        getData(String.valueOf(pageName), false);

        myAlphaAnimation = AnimationUtils.loadAnimation(this, R.anim.qrcode_loading);
        LinearInterpolator lin = new LinearInterpolator();
        myAlphaAnimation.setInterpolator(lin);
        smartRefreshLayout.setRefreshHeader(new ListsClassicsHeader(this));
        smartRefreshLayout.setHeaderHeight(60);
        collectAdapter = new CollectAdapter(this, resList);
        collect_lv.setAdapter(collectAdapter);
    }


    @Override
    protected void initListener() {
        //退出
        exitActivity.setOnClickListener(this);

        mScreenHeight = StatusBarUtil.getScreenHeight(this);
        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {

                // Pull-to-refresh: back to page 1 in replace mode, load-more re-enabled in case an
                // empty page had disabled it, and getData with refresh true so the old rows are
                // cleared at once. The header closes after 1000 ms whether or not the response has
                // arrived.
                pageName = 1;
                state = true;
                refreshLayout.finishRefresh(1000);
                smartRefreshLayout.setLoadmoreFinished(false);
                getData(String.valueOf(pageName), true);
            }
        });

        smartRefreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(final RefreshLayout refreshlayout) {
                // Load-more waits 2000 ms, then moves to the next page in append mode and closes
                // the footer before the request is sent; an empty page in the response is what
                // disables further loading.
                refreshlayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        pageName++;
                        state = false;
                        refreshlayout.finishLoadmore();
                        getData(String.valueOf(pageName), false);
                    }
                }, 2000);
            }
        });

        collect_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(CollectActivity.this, CourseDetailsActivity.class);
                // The position indexes resList directly. A liveFlag of 0 opens the course detail
                // (detailsType 1); a liveFlag of 1 opens the live detail (detailsType 2) with the
                // live fields added; any other value starts the detail screen without a
                // detailsType extra.
                intent.putExtra("courseID", resList.get(position).getCourse().getId());
                intent.putExtra("courseCover", resList.get(position).getCourse().getCover());
                if (resList.get(position).getCourse().getLiveFlag() == 0) {
                    intent.putExtra("detailsType", 1);//详情类型 == 1 为课程例表的详情页面
                } else if (resList.get(position).getCourse().getLiveFlag() == 1) {
                    //yes 直播（跳转至直播详情页面）
                    intent.putExtra("detailsType", 2);//详情类型 == 2 为直播例表的详情页面
                    intent.putExtra("liveID", resList.get(position).getCourse().getId());//课程id
                    intent.putExtra("liveTheme", resList.get(position).getCourse().getName());//直播主题
                    intent.putExtra("liveLecturer", resList.get(position).getCourse().getLecturerName());//讲师信息
                    intent.putExtra("liveBeginTime", resList.get(position).getCourse().getBeginTime());
                    intent.putExtra("liveEndTime", resList.get(position).getCourse().getEndTime());
                    intent.putExtra("liveUrl", resList.get(position).getCourse().getLive());//直播地址
                }
                startActivity(intent);
            }
        });
        collect_lv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Saved before the popup is built or shown, so the delete listener always uses the
                // row from the latest long-press.
                longClickPosition = position;
                // The popup and its delete button are inflated once and reused for later
                // long-presses; a background drawable together with outside-touchable lets a touch
                // outside the popup close it.
                if (popupWindow == null) {
                    View contentView = LayoutInflater.from(CollectActivity.this).inflate(R.layout.layout_long_click_dialog, null);
                    tvDelte = contentView.findViewById(R.id.cancel_collect_tv);
                    tvDelte.setVisibility(View.VISIBLE);
                    tvDelte.setOnClickListener(clickListener);
                    popupWindow = new PopupWindow(contentView, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    popupWindow.setOutsideTouchable(true);

                    popupWindow.setBackgroundDrawable(new BitmapDrawable());
                }
                // A popup left open from an earlier long-press is closed first, so it can be shown
                // again at the new row's position.
                if (popupWindow.isShowing())
                {
                    popupWindow.dismiss();
                }

                int[] location = new int[2];
                view.getLocationOnScreen(location);//获取在整个屏幕内的绝对坐标
                // With BOTTOM gravity, the y value is measured up from the screen bottom. For
                // example, a 1920-pixel screen and a row whose top is at 600 give an offset of
                // 1320, which puts the popup's bottom edge at the row's top.
                popupWindow.showAtLocation(collect_lv, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, mScreenHeight - location[1]);
                // Returning true consumes the long-press, so the item click does not also open the
                // detail screen.
                return true;
            }
        });
    }

    /**
     * Removes the favourite at longClickPosition using the record's own id (not the course id),
     * then closes the popup; the list is updated only once the server confirms the removal.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            cancelCollecRequest(String.valueOf(resList.get(longClickPosition).getId()));


            popupWindow.dismiss();
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.exit_collect_Activity_rl:
                App.app.removeActivity(CollectActivity.this);
                break;
        }
    }

    /**
     * With refresh true, the list is cleared and the adapter notified before the request is sent,
     * so old rows disappear while the first page loads. The user id comes from shared preferences
     * and defaults to 0 when absent.
     */
    public void getData(String pageNum, final boolean refresh) {

        if (refresh) {
            if (resList != null) {
                resList.clear();
                collectAdapter.notifyDataSetChanged();
            }
        }
        RequestParams params = RequestParamsUtils.getInstance();
        params.setUri("https://training-api.example:9001/avctraining/user/collect");
        params.addBodyParameter("uid", String.valueOf(App.getSharedPreferences().getInt("userID", 0)));
        params.addBodyParameter("pgPageNum", pageNum);

        LogManage.e(TAG, " RequestParams : " + params.toString());
        // Every view update in the callbacks is skipped if its injected field is null. onFinished
        // hides the loading indicator whatever the outcome, including a response whose isSuccess
        // is false, which leaves the list unchanged.
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogManage.e(TAG, " onSuccess : " + result);
                Gson gson = new Gson();
                CollectBean collectBean = gson.fromJson(result, CollectBean.class);
                if (collectBean.isSuccess()) {
                    // This local list hides the field of the same name, so the field is reached
                    // through CollectActivity.this below.
                    List<CollectBean.ResListBean> resList = collectBean.getResList();
                    if (resList != null) {
                        if (collect_lv != null && collect_data_hint_ll != null) {
                            collect_lv.setVisibility(View.VISIBLE);
                            collect_data_hint_ll.setVisibility(View.GONE);
                            if (state) {
                                // Replace mode: the field now points at the response list, so
                                // later appends and click lookups use it, and the adapter is
                                // handed the same list.
                                CollectActivity.this.resList = resList;
                                collectAdapter.RefreshData(CollectActivity.this.resList);
                            } else {
                                if (resList.size() != 0) {
                                    CollectActivity.this.resList.addAll(resList);
                                    collectAdapter.LoadmoreData(CollectActivity.this.resList);
                                } else {
                                    // An empty page in append mode stops further pull-up loading
                                    // until a refresh or a removal re-enables it.
                                    smartRefreshLayout.setLoadmoreFinished(true);
                                }

                            }
                        }
                    } else {
                        // A null list in a successful response shows the no-data hint in place of
                        // the list.
                        if (collect_data_hint_ll != null && collect_hint_tv != null && collect_lv != null) {
                            collect_data_hint_ll.setVisibility(View.VISIBLE);
                            collect_hint_tv.setText("暂无数据");
                            collect_lv.setVisibility(View.GONE);
                        }
                    }
                    if (loading_collect_iv != null && loading_collect_ll != null) {
                        loading_collect_iv.clearAnimation();
                        loading_collect_ll.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogManage.e(TAG, ex.getMessage());
                // 判断网络
                if (ex instanceof HttpException) {
                    LogManage.e(TAG, " 网络错误 ");
                } else {
                    LogManage.e(TAG, " 其它错误 ");
                }
                if (loading_collect_iv != null && loading_collect_ll != null) {
                    if (collect_data_hint_ll != null && collect_hint_tv != null && collect_lv != null) {
                        loading_collect_iv.clearAnimation();
                        loading_collect_ll.setVisibility(View.GONE);
                        // Any error, whether HTTP or otherwise, hides the list and shows the
                        // load-failed hint.
                        collect_data_hint_ll.setVisibility(View.VISIBLE);
                        collect_hint_tv.setText("加载失败");
                        collect_lv.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                if (loading_collect_iv != null && loading_collect_ll != null) {
                    loading_collect_iv.clearAnimation();
                    loading_collect_ll.setVisibility(View.GONE);
                }

            }
        });
    }

    /**
     * Sends a DELETE for the given favourite record id. A response with isSuccess true reloads the
     * list from page 1; a false one shows a toast with the server's message, and a request error
     * shows a toast without one.
     */
    private void cancelCollecRequest(String collectId) {
        RequestParams params = RequestParamsUtils.getInstance();
        params.setUri("https://training-api.example:9001/avctraining/user/collect/id");
        params.addBodyParameter("id", collectId);

        LogManage.e(TAG, "  CancelCollect RequestParams : " + params.toString());
        x.http().request(HttpMethod.DELETE, params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogManage.e(TAG, " CancelCollect onSuccess : " + result);
                Gson gson = new Gson();
                CollectCourseBean collectCourseBean = gson.fromJson(result, CollectCourseBean.class);
                if (collectCourseBean.isSuccess()) {//取消收藏成功
                    // After a successful cancel the list is re-fetched from page 1 in replace
                    // mode, as a refresh does; later pages load again on pull-up.
                    pageName = 1;
                    state = true;
                    smartRefreshLayout.setLoadmoreFinished(false);
                    getData(String.valueOf(pageName), false);
                } else {
                    Toast.makeText(CollectActivity.this, "取消收藏失败" + collectCourseBean.getResMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogManage.e(TAG, "  CancelCollect onSuccess : " + ex.toString());
                Toast.makeText(CollectActivity.this, "取消收藏失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }
}
