/*
 * Fills a ListView of online users, where each row shows an avatar, the full name and, when there
 * is no avatar image, a short initials label over a solid colour. A row whose UID matches the
 * stored userID takes its avatar and label from shared preferences; every other row takes them
 * from its OnlineUserBean. Where an avatar URL exists, Glide loads it and the label is hidden.
 * refreshAdapter swaps in a new list and asks the ListView to redraw.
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
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.garbezo.cch.training.R;
import com.garbezo.cch.training.application.App;
import com.garbezo.cch.training.live.bean.OnlineUserBean;
import com.garbezo.cch.training.utils.TextUtil;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class CurrentOnlineAdapter extends BaseAdapter {

    /**
     * The empty ArrayList is replaced by the constructor's argument, so it only matters until
     * construction ends.
     */
    private List<OnlineUserBean> onlineUserBeenList = new ArrayList<>();
    private Context context;

    public CurrentOnlineAdapter(Context context, List<OnlineUserBean> onlineUserBeenList) {
        this.context = context;
        this.onlineUserBeenList = onlineUserBeenList;
    }

    /**
     * Replaces the list reference rather than merging. notifyDataSetChanged makes the ListView
     * call getCount and getView again against the new list.
     */
    public void refreshAdapter(List<OnlineUserBean> onlineUserBeenList){
        this.onlineUserBeenList = onlineUserBeenList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return onlineUserBeenList.size();
    }

    @Override
    public Object getItem(int i) {
        return onlineUserBeenList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The id is just the position, so ids are not stable across refreshes.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        CurrentOnlineViewHolder holder = null;
        if (view == null) {
            // With a null parent, the layout params declared on the XML root are not applied to
            // the row.
            view = LayoutInflater.from(context).inflate(R.layout.live_online_user_item, null);
            holder = new CurrentOnlineViewHolder(view);
            // The holder is stored on the tag so a recycled row reuses its injected views instead
            // of injecting again.
            view.setTag(holder);
        } else {
            holder = (CurrentOnlineViewHolder) view.getTag();
        }

        // The stored userID is an int, so it is turned into text before the compare. A stored 42
        // matches UID "42", and when no id is stored the text compared is "0".
        if (onlineUserBeenList.get(i).getUID().equals(String.valueOf(App.getSharedPreferences().getInt("userID", 0)))) {
            if (TextUtils.isEmpty(App.getSharedPreferences().getString("userAvatar", null))) {
                // "#FF0000" is used when no colour is stored. A stored value must be a form
                // Color.parseColor accepts, such as "#RRGGBB".
                String color = App.getSharedPreferences().getString("userAvatarColor", "#FF0000");
                if (!TextUtils.isEmpty(color)) {
                    ColorDrawable drawable = new ColorDrawable(Color.parseColor(color));
                    holder.userAvatarIv.setImageDrawable(drawable);
                }
                // userName is preferred for the label. userNickName is used only when userName is
                // empty.
                if (TextUtils.isEmpty(App.getSharedPreferences().getString("userName", "")) || App.getSharedPreferences().getString("userName", "").length() == 0) {
                    if (!TextUtils.isEmpty(App.getSharedPreferences().getString("userNickName", "")) && App.getSharedPreferences().getString("userNickName", "").length() != 0) {
                        holder.live_online_userName_tv.setVisibility(View.VISIBLE);
                        setTextName(App.getSharedPreferences().getString("userNickName", ""), holder);
                    }
                } else {
                    holder.live_online_userName_tv.setVisibility(View.VISIBLE);
                    setTextName(App.getSharedPreferences().getString("userName", ""), holder);
                }
            } else {
                // The initials label is hidden while an image fills the avatar. The image is the
                // stored userAvatar too.
                holder.live_online_userName_tv.setVisibility(View.GONE);
                Glide.with(context).load(App.getSharedPreferences().getString("userAvatar", null)).error(R.mipmap.avatar).into(holder.userAvatarIv);
            }
        } else {
            // Even for other users, the fill colour comes from the local user's stored
            // userAvatarColor, not from the bean.
            if (TextUtils.isEmpty(onlineUserBeenList.get(i).getUAVATAR())) {
                String color = App.getSharedPreferences().getString("userAvatarColor", "#FF0000");
                if (!TextUtils.isEmpty(color)) {
                    ColorDrawable drawable = new ColorDrawable(Color.parseColor(color));
                    holder.userAvatarIv.setImageDrawable(drawable);
                }
                String userName = onlineUserBeenList.get(i).getUNAME();
                // A missing or empty name hides the label, so a recycled row does not keep another
                // user's initials.
                if (!TextUtils.isEmpty(userName) && userName.length() != 0) {
                    holder.live_online_userName_tv.setVisibility(View.VISIBLE);
                    setTextName(userName, holder);
                } else {
                    holder.live_online_userName_tv.setVisibility(View.GONE);
                }
            } else {
                holder.live_online_userName_tv.setVisibility(View.GONE);
                Glide.with(context).load(onlineUserBeenList.get(i).getUAVATAR()).error(R.mipmap.avatar).into(holder.userAvatarIv);
            }
        }
        // The full name under the avatar always comes from the bean, including on the local user's
        // own row.
        holder.userNameTv.setText(onlineUserBeenList.get(i).getUNAME());
        return view;
    }

    /**
     * Builds a label of at most two characters. Chinese, digit-only and other names keep their
     * last two characters, e.g. "12345" gives "45". English names with spaces take each word's
     * first letter uppercased, e.g. "john smith" gives "JS". English names without spaces take the
     * first two letters, e.g. "alice" gives "AL", or the one there is, e.g. "a" gives "A".
     */
    private void setTextName(String name, CurrentOnlineViewHolder holder) {
        // The checks run in this order and the first that matches wins, so a name both Chinese and
        // digit-only would take the Chinese branch.
        if (TextUtil.isChinese(name)) {
            if (name.length() <= 2) {
                holder.live_online_userName_tv.setText(name);
            } else {
                holder.live_online_userName_tv.setText(name.substring(name.length() - 2, name.length()));
            }
        } else if (TextUtil.isEnglish(name)) {
            if (TextUtil.containSpace(name.trim())) {
                // Splitting on runs of spaces after trim means double spaces yield no empty words,
                // which substring(0, 1) could not handle. For example, "john  smith" splits into
                // "john" and "smith".
                String[] words = name.trim().split(" +");
                // null marks that no word has been added yet, so the first initial starts the
                // string.
                String nName = null;
                for (int i = 0; i < words.length; i++) {
                    if (nName == null) {
                        nName = words[i].substring(0, 1).toUpperCase();
                    } else {
                        nName += words[i].substring(0, 1).toUpperCase();
                    }
                }
                holder.live_online_userName_tv.setText(nName);
            } else {
                // Math.min keeps a one-letter name from going out of range: "a" takes substring(0,
                // 1).
                String nName = name.substring(0, Math.min(name.length(), 2)).toUpperCase();
                holder.live_online_userName_tv.setText(nName);
            }
        } else if (TextUtil.isDiaital(name)) {
            if (name.length() <= 2) {
                holder.live_online_userName_tv.setText(name);
            } else {
                holder.live_online_userName_tv.setText(name.substring(name.length() - 2, name.length()));
            }
        } else {
            if (name.length() <= 2) {
                holder.live_online_userName_tv.setText(name);
            } else {
                holder.live_online_userName_tv.setText(name.substring(name.length() - 2, name.length()));
            }
        }
    }

    /**
     * Not static, so each holder keeps a reference to its adapter. Its fields are filled by xUtils
     * injection in the constructor.
     */
    class CurrentOnlineViewHolder {
        @ViewInject(R.id.live_online_user_name_tv)
        TextView userNameTv;

        @ViewInject(R.id.live_online_user_avatar_iv)
        ImageView userAvatarIv;

        @ViewInject(R.id.live_online_userName_tv)
        TextView live_online_userName_tv;

        public CurrentOnlineViewHolder(View view) {
            x.view().inject(this, view);
        }
    }
}
