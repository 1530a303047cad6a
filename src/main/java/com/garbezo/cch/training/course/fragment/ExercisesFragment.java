/*
 * Shows an exercise web page in a WebView with a progress bar, and keeps the inflated view between
 * onCreateView calls so the page loads only once. On first creation it inflates the layout and
 * xUtils injects the annotated fields. Then initData chooses the URL from the host activity's
 * exercise flag, the warehouse and the stored defaultOID, and initListener attaches the WebView
 * clients. Later calls detach the cached view from its old parent and return it.
 */
package com.garbezo.cch.training.course.fragment;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.garbezo.cch.training.R;
import com.garbezo.cch.training.application.App;
import com.garbezo.cch.training.course.activity.CourseDetailHost;
import com.garbezo.cch.training.utils.LogManage;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class ExercisesFragment extends Fragment{

    private static final String TAG = "ExercisesFragment";
    private View exercisesView;
    @ViewInject(R.id.exercises_webVeiw)
    private WebView exercises_webVeiw;
    @ViewInject(R.id.exercises_progressBar)
    private ProgressBar exercises_progressBar;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reusing the view keeps the page already loaded in the WebView. The view is removed from
        // its previous parent first because a View can have only one parent, and adding it again
        // would throw IllegalStateException.
        if (exercisesView != null) {
            ViewGroup parent = (ViewGroup) exercisesView.getParent();
            if (null != parent) {
                parent.removeView(exercisesView);
            }
        } else {
            exercisesView = inflater.inflate(R.layout.fragment_exercises,container,false);
            // Injection must run before initData and initListener, because both use the WebView
            // and ProgressBar fields, which stay null until inject fills them.
            x.view().inject(this, exercisesView);
            initData();
            initListener();
        }
        return exercisesView;
    }

    private void initData() {
        SharedPreferences sp = App.getSharedPreferences();
        // When no OID is stored this is an empty string, so the URL ends up with an empty oid
        // parameter.
        String OID = sp.getString("defaultOID", "");
        // Assumes the host is a CourseDetailHost; any other host throws ClassCastException.
        String exerciseFlag = ((CourseDetailHost)getActivity()).getExerciseFlag();
        String warehouse = ((CourseDetailHost) getActivity()).getWarehouse();
        LogManage.e(TAG, " Exercises URL : " +"http://training-portal.example/exam/index.html?oid="+OID+"&warehouse="+warehouse);
        exercises_webVeiw.getSettings().setJavaScriptEnabled(true);

        // Flag "0" builds the exam URL, e.g. OID "A1" and warehouse "W2" give
        // "...index.html?oid=A1&warehouse=W2". Flag "1" uses warehouse itself as the full URL. Any
        // other value, or null, loads nothing and leaves the WebView blank.
        if ("0".equals(exerciseFlag)){
            exercises_webVeiw.loadUrl("http://training-portal.example/exam/index.html?oid="+OID+"&warehouse="+warehouse);
        }else if ("1".equals(exerciseFlag)){
            exercises_webVeiw.loadUrl(warehouse);
        }
    }

    private void initListener() {
        exercises_webVeiw.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Any value below 100 shows the bar again, so it reappears whenever a new page
                // starts loading.
                if (newProgress == 100){
                    exercises_progressBar.setVisibility(View.GONE);
                }
                else {
                    exercises_progressBar.setVisibility(View.VISIBLE);
                    exercises_progressBar.setProgress(newProgress);
                }
            }
        });
        exercises_webVeiw.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {

                // Opens every link in this same WebView and returns true, so the system's default
                // handling of the link is skipped.
                view.loadUrl(request.getUrl().toString());
                return true;
            }
        });
    }

}
