/*
 * Drives a course search screen. A keyword is typed into the input, picked from the hot-word tags
 * or taken from stored history. It is saved to a local search-history table and then posted to a
 * paged course-search endpoint. search() records the keyword, resets paging to page 1 and sets
 * state to true, while the pull-up load-more handler raises pageName and sets state to false. The
 * shared network callback reads state to decide whether to replace or append results, and
 * queryDbAllMessage() reloads history from the database after each history change so the on-screen
 * list follows the table.
 */
package com.garbezo.cch.training.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.garbezo.cch.training.R;
import com.garbezo.cch.training.adapter.SearchCourseAdapter;
import com.garbezo.cch.training.adapter.SearchHistoryAdapter;
import com.garbezo.cch.training.application.App;
import com.garbezo.cch.training.bean.SearchCourseBean;
import com.garbezo.cch.training.course.activity.CourseDetailNewActivity;
import com.garbezo.cch.training.db.SearchDataManager;
import com.garbezo.cch.training.db.SearchHistory;
import com.garbezo.cch.training.net.CommonCallback;
import com.garbezo.cch.training.net.OffLineUtils;
import com.garbezo.cch.training.net.RequestParamsUtils;
import com.garbezo.cch.training.utils.LogManage;
import com.garbezo.cch.training.view.ClearEditText;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class SearchActivity extends BaseActivity {

    private static final String TAG = "SearchActivity";
    /**
     * Hot-search words shown as tags; the tag click handler indexes this array with the clicked
     * position, so the tag adapter and the click handler must both be built from this same array.
     */
    private String[] mVals = {"上海书城"};

    /**
     * Reassigned to the list returned by the database query in queryDbAllMessage rather than
     * filled in place, so the history adapter is handed the new reference through refreshData each
     * time.
     */
    private List<SearchHistory> searchHistoryList = new ArrayList<>();//搜索历史
    private SearchHistoryAdapter searchHistoryAdapter;//搜索历史适配器

    @ViewInject(R.id.flowLayout)
    TagFlowLayout tagFlowLayout;//热门搜索标签布局

    @ViewInject(R.id.cancel_search_rl)
    RelativeLayout cancel_search_rl;//取消搜索

    @ViewInject(R.id.search_content_et)
    ClearEditText clearEditText;//搜索内容输入框

    @ViewInject(R.id.search_history_lv)
    ListView searchHistoryLv;//搜索历史

    @ViewInject(R.id.search_course_lv)
    ListView searchListView;//列表

    @ViewInject(R.id.search_hint_ll)
    LinearLayout linearLayout;//布局

    @ViewInject(R.id.search_loding_ll)
    LinearLayout search_loding_ll;//正在加载数据

    @ViewInject(R.id.search_loding_iv)
    ImageView search_loding_iv;//正在加载数据ImageView

    @ViewInject(R.id.clearAll_search_history_tv)
    TextView clearAllTv;//清空所有

    @ViewInject(R.id.search_course_smartRefreshLayout)
    SmartRefreshLayout search_course_smartRefreshLayout;//上拉加载

    @ViewInject(R.id.search_data_hint_ll)
    LinearLayout search_data_hint_ll;//提示

    @ViewInject(R.id.search_data_hint_tv)
    TextView search_data_hint_tv;//提示数据

    private Animation myAlphaAnimation;//搜索过程中加载图片

    /**
     * Replaced by the first page of a new search and appended to on load-more; item clicks read it
     * by position, so it has to match what the course adapter shows.
     */
    private List<SearchCourseBean.ResListBean> searchReslist = new ArrayList<>();//搜索列表数据

    /**
     * Sent as pgPageNum; search() resets it to 1 and the load-more handler adds 1 before each
     * request.
     */
    private int pageName = 1;//页数

    private SearchCourseAdapter searchCourseAdapter;//搜索课程适配器

    /**
     * Read by the shared callback: true replaces the result list, false appends to it and lets
     * LoadError roll pageName back.
     */
    private boolean state;//状态判断，开始搜索为true，上拉加载为false

    @Override
    protected void initView() {
        setContentView(R.layout.activity_search);
    }

    @Override
    protected void initData() {

        // Each tag is inflated from the hot search item layout and only its text view is returned,
        // labelled with the hot word at that position.
        tagFlowLayout.setAdapter(new TagAdapter<String>(mVals) {
            @Override
            public View getView(FlowLayout parent, int position, String hotWord) {
                View view = LayoutInflater.from(SearchActivity.this).inflate(R.layout.hot_search_item_layout, tagFlowLayout, false);
                TextView textView = (TextView) view.findViewById(R.id.hot_search_item_tv);
                textView.setText(hotWord);
                return textView;
            }
        });

        searchHistoryAdapter = new SearchHistoryAdapter(getApplicationContext(), searchHistoryList);
        searchHistoryLv.setAdapter(searchHistoryAdapter);

        searchCourseAdapter = new SearchCourseAdapter(getApplicationContext(), searchReslist);
        searchListView.setAdapter(searchCourseAdapter);

        // Fills the history list when the screen opens; a database error is only printed, leaving
        // the history list empty.
        try {
            queryDbAllMessage();
        } catch (DbException e) {
            e.printStackTrace();
        }

        //自动获取焦点
        clearEditText.requestFocus();
        //自动弹出键盘
        final Timer timer = new Timer();
        // The keyboard request runs once, 500 ms after scheduling, and the timer cancels itself
        // after that single run so its thread does not stay alive.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                InputMethodManager inputMethodManager =
                        (InputMethodManager) clearEditText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.showSoftInput(clearEditText, 0);
                timer.cancel();
            }

        }, 500);

        // Loaded once and reused; it is started only by the keyboard search action and cleared in
        // LoadFinished.
        myAlphaAnimation = AnimationUtils.loadAnimation(this, R.anim.qrcode_loading);
        // 使用TimeInterpolator的实现类LinearInterpolator，它可以使动画匀速进行
        LinearInterpolator lin = new LinearInterpolator();
        myAlphaAnimation.setInterpolator(lin);

    }

    @Override
    protected void initListener() {

        search_course_smartRefreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(final RefreshLayout refreshlayout) {
                // The next page is requested 2000 ms after the pull, and finishLoadmore closes the
                // footer before the request is sent, so the footer never waits for the network
                // result.
                refreshlayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The page number goes up before the request is sent; LoadError lowers it
                        // again, so the next pull asks for the failed page once more.
                        pageName += 1;
                        state = false;
                        refreshlayout.finishLoadmore();
                        // Uses the current input text, so if the text was edited without
                        // submitting, the next page is fetched for the new text, not for the word
                        // that produced the shown results.
                        getSearchDatas(clearEditText.getText().toString().trim(), String.valueOf(pageName));
                    }
                }, 2000);
            }
        });

        cancel_search_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                App.app.removeActivity(SearchActivity.this);
            }
        });

        //热门标签点击
        tagFlowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {

                // Puts the tag word into the input with the cursor at its end, runs the search
                // (which stores the word in history), then reloads history so the list reflects
                // the new entry.
                clearEditText.setText(mVals[position]);
                clearEditText.setSelection(mVals[position].length());
                search(mVals[position]);
                try {
                    queryDbAllMessage();
                } catch (DbException e) {
                    e.printStackTrace();
                }

                return true;
            }
        });

        //回调
        clearEditText.setListener(new ClearEditText.Listener() {
            @Override
            public void clearContentClickListener() {
                // Clearing the input returns to the idle view: the result data is dropped, the
                // hint and history area is shown, the result list, refresh layout and error hint
                // are hidden, and history is reloaded.
                searchReslist.clear();
                linearLayout.setVisibility(View.VISIBLE);
                searchListView.setVisibility(View.GONE);
                search_course_smartRefreshLayout.setVisibility(View.GONE);
                search_data_hint_ll.setVisibility(View.GONE);
                try {
                    queryDbAllMessage();
                } catch (DbException e) {
                    e.printStackTrace();
                }
            }
        });

        //搜索
        clearEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Accepts the send or done IME actions, or a hardware Enter key only on its down
                // event, so a single key press triggers one search rather than two.
                if (actionId == EditorInfo.IME_ACTION_SEND
                        || actionId == EditorInfo.IME_ACTION_DONE
                        || (null != event && KeyEvent.KEYCODE_ENTER == event.getKeyCode()
                        && KeyEvent.ACTION_DOWN == event.getAction())) {

                    // Blank or whitespace-only input shows a hint toast instead of searching; in
                    // both cases the event is consumed by returning true.
                    if (!TextUtils.isEmpty(clearEditText.getText().toString().trim())) {
                        search(clearEditText.getText().toString().trim());
                        // The loading indicator is shown only on this path, although LoadFinished
                        // hides it for searches started from tags or history too.
                        search_loding_iv.startAnimation(myAlphaAnimation);
                        search_loding_ll.setVisibility(View.VISIBLE);

                        if (clearEditText != null && clearEditText.hasFocus()) {
                            clearEditText.clearFocus();
                        }
                        //隐藏软键盘
                        hideSoftInput();
                    } else {
                        Toast.makeText(getApplicationContext(), R.string.search_hint, Toast.LENGTH_SHORT).show();
                    }
                    return true;
                }
                return false;
            }
        });

        searchHistoryAdapter.setListener(new SearchHistoryAdapter.Listener() {
            @Override
            public void contentListener(int position) {
                // position indexes searchHistoryList, which queryDbAllMessage keeps identical to
                // the data the history adapter shows.
                clearEditText.setText(searchHistoryList.get(position).getSearchContent());
                clearEditText.setSelection(searchHistoryList.get(position).getSearchContent().length());
                search(searchHistoryList.get(position).getSearchContent());
                try {
                    queryDbAllMessage();
                } catch (DbException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void deleteHistoryListener(int position) {
                // Deletes every stored row whose content equals the tapped entry, so all
                // duplicates of that word go at once, then reloads the list.
                WhereBuilder builder = WhereBuilder.b();
                builder.and("searchContent", "=", searchHistoryList.get(position).getSearchContent());
                try {
                    SearchDataManager.deleteDb(App.getDbManager(), builder);
                    queryDbAllMessage();
                } catch (DbException e) {
                    e.printStackTrace();
                }

            }
        });

        searchListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // liveFlag picks the detail type. With 0, detailsType is 1 and only id, cover and
                // flag are passed. With 1, detailsType is 2 and the live fields are added, with
                // liveID set to the same id as courseID. Any other flag sends no detailsType at
                // all.
                Bundle bundle = new Bundle();
                bundle.putInt("courseID", searchReslist.get(position).getId());
                bundle.putString("courseCover", searchReslist.get(position).getCover());
                bundle.putInt("liveFlag", searchReslist.get(position).getLiveFlag());
                if (searchReslist.get(position).getLiveFlag() == 0) {
                    bundle.putInt("detailsType", 1);
                } else if (searchReslist.get(position).getLiveFlag() == 1) {
                    bundle.putInt("detailsType", 2);
                    bundle.putInt("liveID", searchReslist.get(position).getId());
                    bundle.putString("liveTheme", searchReslist.get(position).getName());
                    bundle.putString("liveLecturer", searchReslist.get(position).getLecturerName());
                    bundle.putLong("liveBeginTime", searchReslist.get(position).getBeginTime());
                    bundle.putLong("liveEndTime", searchReslist.get(position).getEndTime());
                    bundle.putString("liveUrl", searchReslist.get(position).getLive());
                }
                startActivity(CourseDetailNewActivity.class, bundle);

            }
        });

        //删除所有搜索历史
        clearAllTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Drops the whole history table and reloads; the reload then shows an empty
                    // list when the query returns nothing.
                    SearchDataManager.deleteTable(App.getDbManager());
                    queryDbAllMessage();
                } catch (DbException e) {
                    e.printStackTrace();
                }

            }
        });


    }

    //搜索
    private void search(String searchContent) {

        //先前是否有重复搜索内容，有就删除，然后再添加，也就是把最新搜索的内容排到第一个位置
        WhereBuilder builder = WhereBuilder.b();
        // Looks up rows already holding this exact keyword. For each match, rows with that content
        // are deleted and a new row is created. With no match, or a null result, one row is
        // created directly. The history query sorts by id descending, which is how the comment
        // above expects the keyword to come first.
        builder.and("searchContent", "=", searchContent);
        List<SearchHistory> searchHistories = null;
        try {
            searchHistories = App.getDbManager().selector(SearchHistory.class).where(builder).findAll();
            if (searchHistories != null) {
                if (searchHistories.size() != 0) {
                    for (int i = 0; i < searchHistories.size(); i++) {
                        WhereBuilder deleteBuilder = WhereBuilder.b();
                        deleteBuilder.and("searchContent", "=", searchHistories.get(i).getSearchContent());
                        App.getDbManager().delete(SearchHistory.class, deleteBuilder);
                        //将搜索记录添加到数据库
                        SearchDataManager.createDb(App.getDbManager(), searchContent);
                    }
                } else {//没有重复内容，就直接添加
                    SearchDataManager.createDb(App.getDbManager(), searchContent);
                }

            } else {
                //将搜索记录添加到数据库
                SearchDataManager.createDb(App.getDbManager(), searchContent);
            }
        } catch (DbException e) {
            // A database failure is only printed; the search request below is still sent.
            e.printStackTrace();
        }

        // A new search starts over: page 1, replace mode, and load-more re-enabled, since an
        // earlier empty page may have switched it off.
        pageName = 1;
        state = true;
        search_course_smartRefreshLayout.setLoadmoreFinished(false);

        getSearchDatas(searchContent, String.valueOf(pageName));

    }

    //查询数据
    private void queryDbAllMessage() throws DbException {
        // Clearing first means a null query result leaves an empty history list instead of stale
        // entries.
        searchHistoryList.clear();
        // In this selector, passing true to orderBy sorts the id column in descending order.
        List<SearchHistory> searchHistories = App.getDbManager().selector(SearchHistory.class).orderBy("id", true).findAll();
        if (searchHistories != null) {
            LogManage.e("SearchActivity", " 数据库数据 : " + searchHistories.size());
            for (int i = 0; i < searchHistories.size(); i++) {
                LogManage.e("SearchActivity", " 数据库数据 : " + searchHistories.get(i).getSearchContent());
            }
            searchHistoryList = searchHistories;
        }
        searchHistoryAdapter.refreshData(searchHistoryList);
    }


    private void getSearchDatas(final String searchContent, String pageName) {
        RequestParams params = RequestParamsUtils.getInstance();
        params.setUri("https://api.training.example:9001/avctraining/course/search");

        // oid falls back to an empty string when not stored. userId is added only when the isLogin
        // flag is set, and defaults to 0 if no id was saved. osType is always 1.
        params.addBodyParameter("oid", App.getSharedPreferences().getString("defaultOID", ""));
        params.addBodyParameter("keyword", searchContent);
        params.addBodyParameter("pgPageNum", pageName);
        if (App.getSharedPreferences().getBoolean("isLogin", false)) {
            params.addBodyParameter("userId", String.valueOf(App.getSharedPreferences().getInt("userID", 0)));
        }
        params.addBodyParameter("osType", "1");

        x.http().post(params, new CommonCallback<SearchCourseBean>(this, this, true) {
            @Override
            protected void LoadSucess(SearchCourseBean result) {
                LogManage.e(TAG, " " + result.isSuccess());
                if (result.isSuccess()) {
                    if (result.getResList() != null) {
                        LogManage.e(TAG, " " + result.getResList());
                        searchListView.setVisibility(View.VISIBLE);
                        search_course_smartRefreshLayout.setVisibility(View.VISIBLE);

                        linearLayout.setVisibility(View.GONE);
                        search_data_hint_ll.setVisibility(View.GONE);

                        // Example: a search returns 10 items for page 1 and they replace the list.
                        // A pull for page 2 with 10 items appends them, giving 20. A later page
                        // with an empty list leaves the data unchanged and marks load-more
                        // finished, so no further pages are requested. A successful response whose
                        // list is null changes nothing on screen.
                        if (state) {
                            searchReslist = result.getResList();
                            searchCourseAdapter.RefreshData(searchReslist);
                        } else {
                            if (result.getResList().size() != 0) {
                                searchReslist.addAll(result.getResList());
                                searchCourseAdapter.LoadmoreData(searchReslist);
                            } else {
                                search_course_smartRefreshLayout.setLoadmoreFinished(true);
                            }
                        }

                    }
                } else {
                    // A server-side failure shows its message in the error hint and hides the
                    // results, the refresh layout and the idle area.
                    search_data_hint_ll.setVisibility(View.VISIBLE);
                    search_data_hint_tv.setText(result.getResMsg());
                    searchListView.setVisibility(View.GONE);
                    search_course_smartRefreshLayout.setVisibility(View.GONE);
                    linearLayout.setVisibility(View.GONE);

                    if (result != null) {
                        String resMsg = result.getResMsg();
                        if (!TextUtils.isEmpty(resMsg)) {
                            // Only this exact server message opens the forced-offline dialog
                            // through OffLineUtils; other failure messages are just displayed.
                            if (resMsg.equals("账号已登录，您已被迫下线")) {
                                new OffLineUtils(SearchActivity.this, SearchActivity.this).showDialog();
                            }
                        }
                    }
                }
            }

            @Override
            protected void LoadCancelled(String cex) {

            }

            @Override
            protected void LoadError(String ex) {
                LogManage.e(TAG, "  onError : " + ex);
                // A failed first page needs no rollback because search() already set pageName to
                // 1. The error hint is shown, but the result list's visibility is left as it was.
                if (!state) {
                    SearchActivity.this.pageName -= 1;
                }
                search_data_hint_ll.setVisibility(View.VISIBLE);
                search_data_hint_tv.setText(R.string.loading_error);
            }

            @Override
            protected void LoadFinished() {
                // Stops and hides the loading indicator that the keyboard search action started.
                search_loding_iv.clearAnimation();
                search_loding_ll.setVisibility(View.GONE);
            }
        });

    }

}
