/*
 * Shows the live room's online users in a ListView and keeps that list in step with room events.
 * onCreateView inflates and injects the view once and binds a CurrentOnlineAdapter to the shared
 * list. joinRoomSetData, userLoginRoomSetData and userLogoutRoomSetData then change that list and
 * refresh the adapter, so they need onCreateView to have run first. Tapping another user's row
 * asks LiveActivity to switch fragments using that user's name.
 */
package com.garbezo.cch.training.live.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.garbezo.cch.training.R;
import com.garbezo.cch.training.live.activity.LiveActivity;
import com.garbezo.cch.training.live.adapter.CurrentOnlineAdapter;
import com.garbezo.cch.training.live.bean.OnlineUserBean;
import com.garbezo.cch.training.utils.LogManage;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 当前在线用户
 */
public class CurrentOnlineFragment extends Fragment{

    private static final String TAG = "CurrentOnlineFragment";

    /**
     * Cached so that later onCreateView calls return the same view, keeping the injected ListView
     * and its adapter instead of inflating again.
     */
    private View currentOnLineView;
    private CurrentOnlineAdapter currentOnlineAdapter;
    private String userID;
    /**
     * The same list instance is handed to the adapter and changed in place by the three data
     * methods.
     */
    private List<OnlineUserBean> onlineUserBeenList = new ArrayList<>();


    public void setUserID(String userID){
        this.userID = userID;
    }

    @ViewInject(R.id.live_currentOnline_lv)
    ListView currentOnline_listView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if(null!=currentOnLineView){
            /** 防止重复绑定 */
            ViewGroup parent = (ViewGroup) currentOnLineView.getParent();
            if(null!=parent){
                parent.removeView(currentOnLineView);
            }
        }else{
            currentOnLineView = inflater.inflate(R.layout.fragment_current_online,container,false);
            // Injection must run before the next lines, because it is what assigns
            // currentOnline_listView from the inflated layout.
            x.view().inject(this,currentOnLineView);

            currentOnlineAdapter = new CurrentOnlineAdapter(getActivity().getApplicationContext(),onlineUserBeenList);
            currentOnline_listView.setAdapter(currentOnlineAdapter);


            currentOnline_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    LogManage.e(TAG," 点击的用户ID ： "+onlineUserBeenList.get(position).getUID());
                    // Compares against the ID from setUserID so tapping one's own row does
                    // nothing; if setUserID was never called, equals on null is false and every
                    // row navigates.
                    if(!onlineUserBeenList.get(position).getUID().equals(userID)){
                        LogManage.e(TAG," 点击的用户用户名 ： "+onlineUserBeenList.get(position).getUNAME());
                        ((LiveActivity)CurrentOnlineFragment.this.getActivity()).changeFragment(onlineUserBeenList.get(position).getUNAME());
                    }
                }
            });
        }
        return currentOnLineView;
    }

    public void joinRoomSetData(String onlineUserStr){
        try {
            // Appends without clearing, so repeated calls duplicate users. A missing key stops the
            // loop with earlier entries added; the adapter is refreshed for them too.
            JSONArray jsonArray = new JSONArray(onlineUserStr);

            for (int i=0; i<jsonArray.length(); i++){
                JSONObject item = jsonArray.getJSONObject(i);
                OnlineUserBean onlineUserBean = new OnlineUserBean();
                onlineUserBean.setLID(item.getString("LID"));
                onlineUserBean.setUID(item.getString("UID"));
                onlineUserBean.setUNAME(item.getString("UNAME"));
                onlineUserBean.setUAVATAR(item.getString("UAVATAR"));
                onlineUserBean.setLOGINTIME(item.getLong("LOGINTIME"));
                onlineUserBeenList.add(onlineUserBean);
            }
            currentOnlineAdapter.refreshAdapter(onlineUserBeenList);

        }catch (JSONException e){
            e.printStackTrace();
            currentOnlineAdapter.refreshAdapter(onlineUserBeenList);
        }
    }

    /**
     * Appends at the end with no UID check, so a user who is already listed gets a second row.
     */
    public void userLoginRoomSetData(String LID, String UID, String UNAME, String UAVATAR, long LOGINTIME){
        OnlineUserBean onlineUserBean = new OnlineUserBean();
        onlineUserBean.setLID(LID);
        onlineUserBean.setUID(UID);
        onlineUserBean.setUNAME(UNAME);
        onlineUserBean.setUAVATAR(UAVATAR);
        onlineUserBean.setLOGINTIME(LOGINTIME);
        onlineUserBeenList.add(onlineUserBean);
        currentOnlineAdapter.refreshAdapter(onlineUserBeenList);
    }

    public void userLogoutRoomSetData(String UID){
        // Stops at the first matching UID; removing and then breaking avoids the index shift that
        // continuing the loop after a remove would cause.
        for(int i =0;i<onlineUserBeenList.size();i++){
            if(onlineUserBeenList.get(i).getUID().equals(UID)){
                onlineUserBeenList.remove(i);
                break;
            }
        }

        // Refreshes even when no row matched, leaving the list as it was.
        currentOnlineAdapter.refreshAdapter(onlineUserBeenList);

    }

}
