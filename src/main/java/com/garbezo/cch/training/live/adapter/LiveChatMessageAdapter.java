/*
 * Binds a list of LiveChatBean entries to rows of a live-room chat list, where each entry's
 * MSGTYPE picks one of three row kinds: a text message, a join notice or a leave notice. getView
 * inflates a row only when no recycled view is given, caches its child views in a holder set as
 * the view tag, and then fills it. Text rows get a time label spaced by the previous entry's time.
 * They also get a sent or received layout, chosen by comparing the entry's UID with the stored
 * userID, and an avatar that is either a loaded image or a color fill with short initials from
 * setTextName.
 */
package com.garbezo.cch.training.live.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.garbezo.cch.training.R;
import com.garbezo.cch.training.application.App;
import com.garbezo.cch.training.live.bean.LiveChatBean;
import com.garbezo.cch.training.utils.DateUtil;
import com.garbezo.cch.training.utils.TextUtil;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 直播页面 聊天信息列表 adapter
 *
 */


public class LiveChatMessageAdapter extends BaseAdapter {
    /**
     * 进入直播间的sysmessage
     */
    public static final int VALUE_MSGTYPE_SYS_IN = 0;

    /**
     * 平时的textmessage
     */
    public static final int VALUE_MSGTYPE_PLAIN = 1;

    /**
     * 退出直播间的sysmessage
     */
    public static final int VALUE_MSGTYPE_SYS_OUT = 2;
    private Context context;
    /**
     * Replaced by the constructor and by notifyData; the adapter keeps the caller's list reference
     * itself rather than a copy, so any later change to that list shows on the next
     * notifyDataSetChanged.
     */
    List<LiveChatBean> liveChatBeanList = new ArrayList<>();
    public LiveChatMessageAdapter(Context context, List<LiveChatBean> liveChatBeanList) {
        this.context = context;
        this.liveChatBeanList = liveChatBeanList;
    }

    //更新数据
    public void notifyData(List<LiveChatBean> liveChatBeanList) {
        // Swaps in the new list and redraws every visible row, so one call covers both appends and
        // full replacements.
        this.liveChatBeanList = liveChatBeanList;
        notifyDataSetChanged();
    }
    @Override
    public int getCount() {
        return liveChatBeanList.size();
    }

    @Override
    public Object getItem(int position) {
        return liveChatBeanList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the index, so it does not follow an entry when items are inserted before
        // it.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Must equal the number of distinct MSGTYPE values; ListView only hands back a convertView
        // that was built for the same type, which is what makes the holder casts in getView match.
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        // The MSGTYPE constants double as view-type ids, so every entry's MSGTYPE must be 0, 1 or
        // 2, inside the range that getViewTypeCount allows.
        return liveChatBeanList.get(position).getMSGTYPE();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = null;
        int nViewType = getItemViewType(position);
        TextMessageViewHolder textMessageViewHolder = null;
        SystemMessageViewHolder systemMessageViewHolder = null;

        if (null == convertView) {
            switch (nViewType) {
                case VALUE_MSGTYPE_PLAIN:
                    // With a null parent, the root layout params of the item layout are not
                    // applied; the row takes the list's default params.
                    v = LayoutInflater.from(context).inflate(R.layout.live_chat_item_text_msg, null);
                    textMessageViewHolder = new TextMessageViewHolder(v);
                    v.setTag(textMessageViewHolder);
                    break;

                // Join and leave notices share one layout and holder; only the text set at the end
                // of getView differs.
                case VALUE_MSGTYPE_SYS_IN:
                    v = LayoutInflater.from(context).inflate(R.layout.live_chat_item_system_msg, null);
                    systemMessageViewHolder = new SystemMessageViewHolder(v);
                    v.setTag(systemMessageViewHolder);
                    break;

                case VALUE_MSGTYPE_SYS_OUT:
                    v = LayoutInflater.from(context).inflate(R.layout.live_chat_item_system_msg, null);
                    systemMessageViewHolder = new SystemMessageViewHolder(v);
                    v.setTag(systemMessageViewHolder);
                    break;
            }
        } else {
            // A recycled view already holds the holder created for its type, so the holder is only
            // read back from the tag.
            v = convertView;
            switch (nViewType) {
                case VALUE_MSGTYPE_PLAIN:
                    textMessageViewHolder = (TextMessageViewHolder) v.getTag();
                    break;
                case VALUE_MSGTYPE_SYS_IN:
                    systemMessageViewHolder = (SystemMessageViewHolder) v.getTag();
                    break;
                case VALUE_MSGTYPE_SYS_OUT:
                    systemMessageViewHolder = (SystemMessageViewHolder) v.getTag();
                    break;
            }
        }

        switch (nViewType) {
            case VALUE_MSGTYPE_PLAIN:
                try {
                    // The first row has no predecessor to compare against.
                    if (position != 0){
                        // 与上一条消息相隔超过5分钟才显示时间
                        if (DateUtil.IsToday(DateUtil.stampToDateHms(liveChatBeanList.get(position).getMSGTIME()))){
                                // Times are in milliseconds, and each is cut to whole seconds
                                // before subtracting. For example, 1,000,000 and 1,400,000 ms give
                                // 1000 and 1400 s; the gap of 400 is over 300, so the label shows.
                                // For 1,000,999 and 1,300,000 ms the gap is 1300 − 1000 = 300,
                                // which is not over 300, so the label is hidden.
                                if ((liveChatBeanList.get(position).getMSGTIME()/1000)-(liveChatBeanList.get(position-1).getMSGTIME()/1000)>300){
                                    textMessageViewHolder.live_chat_txt_msgitem_time_tv.setVisibility(View.VISIBLE);
                                    textMessageViewHolder.live_chat_txt_msgitem_time_tv.setText(DateUtil.stampToDateHour(liveChatBeanList.get(position).getMSGTIME()));
                                }else {
                                    textMessageViewHolder.live_chat_txt_msgitem_time_tv.setVisibility(View.GONE);
                                }
                        } else {
                                // Same gap rule as the today branch; only the formatter differs,
                                // stampToDateYd here instead of stampToDateHour.
                                if ((liveChatBeanList.get(position).getMSGTIME()/1000)-(liveChatBeanList.get(position-1).getMSGTIME()/1000)>300){
                                    textMessageViewHolder.live_chat_txt_msgitem_time_tv.setVisibility(View.VISIBLE);
                                    textMessageViewHolder.live_chat_txt_msgitem_time_tv.setText(DateUtil.stampToDateYd(liveChatBeanList.get(position).getMSGTIME()));
                                }else {
                                    textMessageViewHolder.live_chat_txt_msgitem_time_tv.setVisibility(View.GONE);
                                }
                        }
                    }else {
                        // The first row always shows a time label; only the formatter depends on
                        // whether the entry is from today.
                        if (DateUtil.IsToday(DateUtil.stampToDateHms(liveChatBeanList.get(position).getMSGTIME()))){
                            textMessageViewHolder.live_chat_txt_msgitem_time_tv.setVisibility(View.VISIBLE);
                            textMessageViewHolder.live_chat_txt_msgitem_time_tv.setText(DateUtil.stampToDateHour(liveChatBeanList.get(position).getMSGTIME()));
                        }else {
                            textMessageViewHolder.live_chat_txt_msgitem_time_tv.setVisibility(View.VISIBLE);
                            textMessageViewHolder.live_chat_txt_msgitem_time_tv.setText(DateUtil.stampToDateYd(liveChatBeanList.get(position).getMSGTIME()));
                        }
                    }
                } catch (ParseException e) {
                    // A ParseException from the today check only prints its stack trace; the
                    // sender and body binding below still runs.
                    e.printStackTrace();
                }
                // The stored int userID, which is 0 when absent, is turned into a string so it can
                // be compared with the entry's string UID.
                String send_user_id=String.valueOf(App.getSharedPreferences().getInt("userID",0));
                if (send_user_id.equals(liveChatBeanList.get(position).getUID())){
                    textMessageViewHolder.live_chat_send_ms_ll.setVisibility(View.VISIBLE);
                    textMessageViewHolder.live_chat_receive_ms_rl.setVisibility(View.GONE);
                    // The user's own avatar comes from preferences, not from the entry; when a URL
                    // is stored, the initials label is hidden and Glide loads the image, falling
                    // back to R.mipmap.avatar on error.
                    if (!TextUtils.isEmpty(App.getSharedPreferences().getString("userAvatar",null))){

                        textMessageViewHolder.send_iv_msgitem_userName_tv.setVisibility(View.GONE);
                        Glide.with(context).load(App.getSharedPreferences().getString("userAvatar",null))
                                .error(R.mipmap.avatar)
                                .into(textMessageViewHolder.send_iv_msgitem_avatar);
                    }else {
                        // Without an avatar URL, the avatar becomes a flat fill of the stored
                        // color. The stored value must be a string Color.parseColor accepts, since
                        // otherwise it throws.
                        String userAvatorColor=App.getSharedPreferences().getString("userAvatarColor","#FF0000");
                        if (!TextUtils.isEmpty(userAvatorColor)){
                            ColorDrawable cd= new ColorDrawable(Color.parseColor(userAvatorColor));
                            textMessageViewHolder.send_iv_msgitem_avatar.setImageDrawable(cd);
                        }
                        // Initials are taken from userName first, and from userNickName only when
                        // userName is empty.
                        if (!TextUtils.isEmpty(App.getSharedPreferences().getString("userName","")) &&
                                App.getSharedPreferences().getString("userName","").length()!=0) {
                            textMessageViewHolder.send_iv_msgitem_userName_tv.setVisibility(View.VISIBLE);
                            setTextName(App.getSharedPreferences().getString("userName",""), textMessageViewHolder.send_iv_msgitem_userName_tv);
                        } else {
                            if (!TextUtils.isEmpty(App.getSharedPreferences().getString("userNickName","")) &&
                                    App.getSharedPreferences().getString("userNickName","").length()!=0) {
                                textMessageViewHolder.send_iv_msgitem_userName_tv.setVisibility(View.VISIBLE);
                                setTextName(App.getSharedPreferences().getString("userNickName",""), textMessageViewHolder.send_iv_msgitem_userName_tv);
                            }
                        }

                    }
                    // The body is prefixed with the entry's own UNAME, giving "name : body".
                    textMessageViewHolder.send_tv_msgitem_message.setText(liveChatBeanList.get(position).getUNAME()+" : "+liveChatBeanList.get(position).getMSGBODY());

                }else {
                    textMessageViewHolder.live_chat_send_ms_ll.setVisibility(View.GONE);
                    textMessageViewHolder.live_chat_receive_ms_rl.setVisibility(View.VISIBLE);

                    // For received messages the avatar URL and name come from the entry itself,
                    // while the fallback fill color is still the local user's userAvatarColor
                    // preference.
                    if (!TextUtils.isEmpty(liveChatBeanList.get(position).getUAVATAR())){
                        textMessageViewHolder.receive_iv_msgitem_userName_tv.setVisibility(View.GONE);
                        Glide.with(context).load(liveChatBeanList.get(position).getUAVATAR())
                                .error(R.mipmap.avatar)
                                .into(textMessageViewHolder.receive_iv_msgitem_avatar);
                    }else {
                        String userAvatorColor=App.getSharedPreferences().getString("userAvatarColor","#FF0000");
                        if (!TextUtils.isEmpty(userAvatorColor)){
                            ColorDrawable cd= new ColorDrawable(Color.parseColor(userAvatorColor));
                            textMessageViewHolder.receive_iv_msgitem_avatar.setImageDrawable(cd);
                        }
                        String userAvatarName=liveChatBeanList.get(position).getUNAME();
                        if (!TextUtils.isEmpty(userAvatarName) &&
                                userAvatarName.length()!=0) {
                            textMessageViewHolder.receive_iv_msgitem_userName_tv.setVisibility(View.VISIBLE);
                            setTextName(userAvatarName, textMessageViewHolder.receive_iv_msgitem_userName_tv);
                        } else {
                            textMessageViewHolder.receive_iv_msgitem_userName_tv.setVisibility(View.GONE);
                        }
                    }
                    textMessageViewHolder.receive_tv_msgitem_message.setText(liveChatBeanList.get(position).getUNAME()+" : "+liveChatBeanList.get(position).getMSGBODY());

                }
                break;
            case VALUE_MSGTYPE_SYS_IN:
                // Both notices read the entry's UNAME followed by a fixed suffix naming the join
                // or leave action.
                systemMessageViewHolder.live_chat_system_msg_tv.setText(liveChatBeanList.get(position).getUNAME()+"  进入了直播间");
                break;
            case VALUE_MSGTYPE_SYS_OUT:
                systemMessageViewHolder.live_chat_system_msg_tv.setText(liveChatBeanList.get(position).getUNAME()+"  退出了直播间");
                break;
        }
        return v;
    }

    /**
     * textmessage
     */
    class TextMessageViewHolder{
        /**是否显示时间*/
        @ViewInject(R.id.live_chat_txt_msgitem_time_tv)
        TextView live_chat_txt_msgitem_time_tv;

        /**发送消息item*/
        @ViewInject(R.id.live_chat_send_ms_ll)
        LinearLayout live_chat_send_ms_ll;

        /**自己发送的信息头像*/
        @ViewInject(R.id.send_iv_msgitem_avatar)
        ImageView send_iv_msgitem_avatar;

        /**自己发送的信息昵称*/
        @ViewInject(R.id.send_iv_msgitem_userName_tv)
        TextView send_iv_msgitem_userName_tv;

        /**自己发送的信息消息正文*/
        @ViewInject(R.id.send_tv_msgitem_message)
        TextView send_tv_msgitem_message;

        /**收到的信息item*/
        @ViewInject(R.id.live_chat_receive_ms_rl)
        RelativeLayout live_chat_receive_ms_rl;

        /**收到的信息头像*/
        @ViewInject(R.id.receive_iv_msgitem_avatar)
        ImageView receive_iv_msgitem_avatar;

        /**收到的信息昵称*/
        @ViewInject(R.id.receive_iv_msgitem_userName_tv)
        TextView receive_iv_msgitem_userName_tv;

        /**收到的信息消息正文*/
        @ViewInject(R.id.receive_tv_msgitem_message)
        TextView receive_tv_msgitem_message;
        public TextMessageViewHolder(View v){
            // xUtils fills every @ViewInject field by looking up its id under v, so the row must
            // have been inflated from the matching layout first.
            x.view().inject(this,v);
        }
    }

    class SystemMessageViewHolder {
        @ViewInject(R.id.live_chat_system_msg_tv)
        TextView live_chat_system_msg_tv;

        public SystemMessageViewHolder(View v){
            x.view().inject(this,v);
        }
    }

    /**
     * Builds a short avatar label from a name: the last two characters for the Chinese, digit and
     * other branches, and uppercase initials for English names.
     */
    private void setTextName(String userName, TextView textName) {
        if (TextUtil.isChinese(userName)) {
            // Names of two or fewer characters are used whole; longer ones keep their last two
            // characters, so a three-character name drops its first one.
            if (userName.length() <= 2) {
                textName.setText(userName);
            } else {
                textName.setText(userName.substring(userName.length() - 2, userName.length()));
            }

        } else if (TextUtil.isEnglish(userName)) {
            if (TextUtil.containSpace(userName.trim())) {
                // Splitting the trimmed name on runs of spaces yields no empty words, so
                // substring(0, 1) always has a character. For example, "john ronald smith" becomes
                // "JRS".
                String[] words = userName.trim().split(" +");
                String name = null;
                for (int i = 0; i < words.length; i++) {
                    if (name == null) {
                        name = words[i].substring(0, 1).toUpperCase();
                    } else {
                        name = name + words[i].substring(0, 1).toUpperCase();
                    }
                }
                textName.setText(name);
            } else {
                // English names without spaces use their first two letters (or their one), uppercased.
                textName.setText(userName.substring(0, Math.min(userName.length(), 2)).toUpperCase());
            }

        } else if (TextUtil.isDiaital(userName)) {
            if (userName.length() <= 2) {
                textName.setText(userName);
            } else {
                // For a digit-only name such as "12345", the label is "45".
                textName.setText(userName.substring(userName.length() - 2, userName.length()));
            }

        } else {
            if (userName.length() <= 2) {
                textName.setText(userName);
            } else {
                textName.setText(userName.substring(userName.length() - 2, userName.length()));
            }
        }
    }
}
