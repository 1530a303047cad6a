/*
 * Binds audio entries to list rows and shows each row's download status taken from a list of Aria
 * download entities. For each row, getView finds entities whose extend-field downloadFileID equals
 * the item id and shows one of four indicators: the download icon, the progress view, the waiting
 * icon or the completed icon. The download icon, the progress view's start and stop callbacks and
 * the waiting icon all look up the row's entity by download URL and pass it with its state, or
 * null and 8, to AudioAdapterListener. updateState and refreshDownload keep the entity list
 * current and rebind the rows; seletePosition marks the row drawn in the highlight colour.
 */
package com.garbezo.cch.training.voice.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.arialyy.aria.core.Aria;
import com.arialyy.aria.core.download.DownloadEntity;
import com.arialyy.aria.core.inf.AbsEntity;
import com.garbezo.cch.training.R;
import com.garbezo.cch.training.utils.LogManage;
import com.garbezo.cch.training.voice.bean.AudioListBean;
import com.garbezo.cch.training.voice.widget.AudioDownProgressView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/*
 * 音频列表
 */
public class AudioListAdapter extends BaseAdapter {

    /**
     * Log tag for the LogManage calls in updateState.
     */
    private static final String TAG = "AudioListAdapter";
    private Context context;
    /**
     * The constructor replaces this with the caller's own list, so changes the caller makes to it
     * show after the next rebind.
     */
    private List<AudioListBean.ResListBeanX.ResListBean> audioList = new ArrayList<>();

    /**
     * Row index drawn in the highlight colour; starting at 666 means no row is highlighted in
     * lists shorter than 667 items.
     */
    private int seletePosition = 666;    //选中的音频
    /**
     * Entity found by the most recent click lookup; shared by all rows' handlers and overwritten
     * on each click.
     */
    private AbsEntity abs;    //下载对象条目
    /**
     * Holds the caller's list object, so entities appended by updateState also appear in the
     * caller's list.
     */
    private List<AbsEntity> absEntityList = new ArrayList<>();     //下载对象集合
    /**
     * 8 is what onDownloadClick receives when no download entity matches the row. updateState also
     * treats state 8 as an append.
     */
    private int downloadState = 8;
    /**
     * Must be set before any row control is clicked, as the handlers call it without a null check.
     */
    private AudioAdapterListener audioAdapterListener;

    public AudioListAdapter(Context context, List<AudioListBean.ResListBeanX.ResListBean> resListBeans,
                            List<AbsEntity> absEntityList) {
        this.context = context;
        this.audioList = resListBeans;
        this.absEntityList = absEntityList;
    }

    /**
     * Rebinds the rows and moves the highlight to position.
     */
    public void refreshData(List<AudioListBean.ResListBeanX.ResListBean> list, int position) {
        notifyDataSetChanged();

        this.seletePosition = position;
    }

    //重新刷新数据
    public void refreshDownload(List<AbsEntity> absEntityList) {
        // Swaps in a new entity list and rebinds every row against it.
        this.absEntityList = absEntityList;
        notifyDataSetChanged();
    }

    public void setAudioAdapterListener(AudioAdapterListener audioAdapterListener) {
        this.audioAdapterListener = audioAdapterListener;
    }

    @Override
    public int getCount() {
        // Row count follows the audio list only; the entity list can be longer or shorter.
        return audioList.size();
    }

    @Override
    public Object getItem(int position) {
        return audioList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are positions, so they are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AudioViewHolder audioViewHolder;
        // A recycled row is first reset to the not-downloaded views below; a matching download then
        // sets its own.
        if (convertView == null) {
            // Inflating without a parent means the row's root layout params are not taken from the
            // ListView.
            convertView = LayoutInflater.from(context).inflate(R.layout.audio_list_item, null);
            audioViewHolder = new AudioViewHolder(convertView);
            convertView.setTag(audioViewHolder);
        } else {
            audioViewHolder = (AudioViewHolder) convertView.getTag();
        }

        // Item name is always shown; the learning label only when getLearning is non-zero.
        AudioListBean.ResListBeanX.ResListBean resListBeans = audioList.get(position);
        audioViewHolder.audio_name_tv.setText(resListBeans.getName());
        if (resListBeans.getLearning() != 0) {
            audioViewHolder.audio_learning_tv.setVisibility(View.VISIBLE);
        } else {
            audioViewHolder.audio_learning_tv.setVisibility(View.GONE);
        }

        // The selected row is shown in the highlight colour, every other row in the normal colour,
        // so recycled rows never keep a stale highlight.
        if (seletePosition == position) {
            audioViewHolder.audio_name_tv
                    .setTextColor(context.getResources().getColor(R.color._ff5751));
        } else {
            audioViewHolder.audio_name_tv
                    .setTextColor(context.getResources().getColor(R.color._000000));
        }

        // Default, not-downloaded indicator set; the matching below overrides it only for an
        // entity whose id and download URL both fit.
        audioViewHolder.download_audio_iv.setVisibility(View.VISIBLE);
        audioViewHolder.download_audio_AudioDownProgressView.setVisibility(View.GONE);
        audioViewHolder.audio_download_await_iv.setVisibility(View.GONE);
        audioViewHolder.audio_download_complete_iv.setVisibility(View.GONE);
        for (int j = 0; j < audioList.size(); j++) {
            for (int i = 0; i < absEntityList.size(); i++) {   // 遍历下载列表，按 downloadFileID 匹配当前条目
                AbsEntity absEntity = absEntityList.get(i);
                // The entity's extend field, read through Aria by its download URL, is expected to
                // be JSON carrying a downloadFileID that ties it to an audio id.
                String stringJson = Aria.download(context).load(((DownloadEntity) absEntity).getDownloadUrl()).getExtendField();
                try {
                    JSONObject jsonObject = new JSONObject(stringJson);
                    String downloadFileID = jsonObject.getString("downloadFileID");
                    String id = String.valueOf(audioList.get(position).getId());
                    // Entities are matched to rows by id here, but each case below also compares
                    // download URLs before switching indicators.
                    if (id .equals(downloadFileID)) {
                        int state = absEntity.getState();
                        // State groups: -1, 0 and 2 show the progress view with state 1; 1 shows
                        // the completed icon; 3 shows the waiting icon; 4, 5 and 6 show the
                        // progress view with state 0. Any other state leaves the default
                        // indicators.
                        switch (state) {
                            case -1:
                            case 0:
                            case 2:
                                // An id match whose URL differs only resets the download icon's
                                // image and keeps it visible.
                                if (((DownloadEntity) absEntity).getDownloadUrl().equals(audioList.get(position).getAudioUrl())) {
                                    audioViewHolder.download_audio_iv.setVisibility(View.GONE);
                                    audioViewHolder.audio_download_complete_iv.setVisibility(View.GONE);
                                    audioViewHolder.audio_download_await_iv.setVisibility(View.GONE);
                                    audioViewHolder.download_audio_AudioDownProgressView.setVisibility(View.VISIBLE);
                                    audioViewHolder.download_audio_AudioDownProgressView.setState(1);
                                    updateSpeed(audioViewHolder, absEntity);
                                } else {
                                    audioViewHolder.download_audio_iv.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), R.mipmap.icon_playerpage_contents_normal));
                                }
                                break;
                            // Completion is shown without a URL check, so any entity with this
                            // row's id in state 1 marks the row as downloaded.
                            case 1:
                                //已经下载完成
                                audioViewHolder.download_audio_iv.setVisibility(View.GONE);
                                audioViewHolder.download_audio_AudioDownProgressView.setVisibility(View.GONE);
                                audioViewHolder.audio_download_await_iv.setVisibility(View.GONE);
                                audioViewHolder.audio_download_complete_iv.setVisibility(View.VISIBLE);
                                break;
                            case 3:
                                //显示等待界面
                                if (((DownloadEntity) absEntity).getDownloadUrl().equals(audioList.get(position).getAudioUrl())) {
                                    audioViewHolder.download_audio_AudioDownProgressView.setVisibility(View.GONE);
                                    audioViewHolder.audio_download_complete_iv.setVisibility(View.GONE);
                                    audioViewHolder.download_audio_iv.setVisibility(View.GONE);
                                    audioViewHolder.audio_download_await_iv.setVisibility(View.VISIBLE);
                                    updateSpeed(audioViewHolder, absEntity);
                                } else {
                                    audioViewHolder.download_audio_iv.setImageBitmap(BitmapFactory.decodeResource
                                            (context.getResources(), R.mipmap.icon_playerpage_contents_normal));
                                }
                                break;
                            case 4:
                            case 5:
                            case 6:
                                if (((DownloadEntity) absEntity).getDownloadUrl().equals(audioList.get(position).getAudioUrl())) {
                                    audioViewHolder.download_audio_iv.setVisibility(View.GONE);
                                    audioViewHolder.audio_download_complete_iv.setVisibility(View.GONE);
                                    audioViewHolder.audio_download_await_iv.setVisibility(View.GONE);
                                    audioViewHolder.download_audio_AudioDownProgressView.setVisibility(View.VISIBLE);
                                    audioViewHolder.download_audio_AudioDownProgressView.setState(0);
                                    updateSpeed(audioViewHolder, absEntity);
                                } else {
                                    audioViewHolder.download_audio_iv.setImageBitmap(BitmapFactory.decodeResource
                                            (context.getResources(), R.mipmap.icon_playerpage_contents_normal));
                                }
                                break;
                        }

                    } else {
                        //匹配失败 直接显示未下载状态
                        audioViewHolder.download_audio_iv.setImageBitmap(BitmapFactory.decodeResource
                                (context.getResources(), R.mipmap.icon_playerpage_contents_normal));
                    }
                } catch (JSONException e) {
                    // An extend field that is not valid JSON or lacks downloadFileID only skips
                    // that entity; the row keeps whatever earlier entities set.
                    e.printStackTrace();
                }
            }

        }


        //下载监听
        audioViewHolder.download_audio_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Looks up the entity whose download URL equals the item's audio URL; the loop
                // breaks on the first match, and if none matches it ends with null and 8, the
                // values the listener takes as not downloaded.
                if (absEntityList.size() != 0) {
                    if (audioList.size() > 0) {
                        //条目点击位置 音频列表
                        AudioListBean.ResListBeanX.ResListBean resListBeans = audioList.get(position);
                        //两个集合进行匹配
                        for (int i = 0; i < absEntityList.size(); i++) {
                            // 判断两个集合里面的地址是否相等
                            if (((DownloadEntity) absEntityList.get(i)).getDownloadUrl().
                                    equals(resListBeans.getAudioUrl())) {
                                //相等
                                abs = absEntityList.get(i);
                                downloadState = absEntityList.get(i).getState();
                                break;
                            } else {
                                //不等
                                abs = null;
                                downloadState = 8;
                            }
                        }
                    }
                    // The item id is passed as a string so the listener can tag a new download
                    // with it.
                    audioAdapterListener.onDownloadClick(position, abs, downloadState, String.valueOf(audioList.get(position).getId()));
                } else {
                    audioAdapterListener.onDownloadClick(position, null, 8,
                            String.valueOf(audioList.get(position).getId()));
                }
                // The icon is hidden at once for feedback; the next rebind shows the indicator
                // that fits the entity's new state.
                audioViewHolder.download_audio_iv.setVisibility(View.GONE);
            }
        });

        //开启 暂停进度条监听
        audioViewHolder.download_audio_AudioDownProgressView.setListner(new AudioDownProgressView.StateProgressListner() {
            @Override
            public void onstart() {
                if (absEntityList.size() != 0) {
                    if (audioList.size() > 0) {
                        //条目点击位置 音频列表
                        AudioListBean.ResListBeanX.ResListBean resListBeans = audioList.get(position);
                        //两个集合进行匹配
                        for (int i = 0; i < absEntityList.size(); i++) {
                            // 判断两个集合里面的地址是否相等
                            if (((DownloadEntity) absEntityList.get(i)).getDownloadUrl().
                                    equals(resListBeans.getAudioUrl())) {
                                //相等
                                abs = absEntityList.get(i);
                                downloadState = absEntityList.get(i).getState();
                                break;
                            } else {
                                //不等
                                abs = null;
                                downloadState = 8;
                            }
                        }
                    }
                    audioAdapterListener.onDownloadClick(position, abs, downloadState, String.valueOf
                            (audioList.get(position).getId()));
                } else {
                    audioAdapterListener.onDownloadClick(position, null, 8,
                            String.valueOf(audioList.get(position).getId()));
                }
                audioViewHolder.download_audio_iv.setVisibility(View.GONE);
            }

            @Override
            public void onstop() {
                // Same lookup and callback as onstart; both directions reach onDownloadClick with
                // the entity's current state.
                if (absEntityList.size() != 0) {
                    if (audioList.size() > 0) {
                        //条目点击位置 音频列表
                        AudioListBean.ResListBeanX.ResListBean resListBeans = audioList.get(position);
                        //两个集合进行匹配
                        for (int i = 0; i < absEntityList.size(); i++) {
                            // 判断两个集合里面的地址是否相等
                            if (((DownloadEntity) absEntityList.get(i)).getDownloadUrl().
                                    equals(resListBeans.getAudioUrl())) {
                                //相等
                                abs = absEntityList.get(i);
                                downloadState = absEntityList.get(i).getState();
                                break;
                            } else {
                                //不等
                                abs = null;
                                downloadState = 8;
                            }
                        }
                    }
                    audioAdapterListener.onDownloadClick(position, abs, downloadState,
                            String.valueOf(audioList.get(position).getId()));
                } else {
                    audioAdapterListener.onDownloadClick(position, null, 8,
                            String.valueOf(audioList.get(position).getId()));
                }
                audioViewHolder.download_audio_iv.setVisibility(View.GONE);
            }

            // Finishing needs no action here; completion is shown when updateState rebinds with
            // the finished entity.
            @Override
            public void onfinish() {
            }
        });

        //点击等待状态的条目
        audioViewHolder.audio_download_await_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (absEntityList.size() != 0) {
                    if (audioList.size() > 0) {
                        //条目点击位置 音频列表
                        AudioListBean.ResListBeanX.ResListBean resListBeans = audioList.get(position);
                        //两个集合进行匹配
                        for (int i = 0; i < absEntityList.size(); i++) {
                            // 判断两个集合里面的地址是否相等
                            if (((DownloadEntity) absEntityList.get(i)).getDownloadUrl().
                                    equals(resListBeans.getAudioUrl())) {
                                //相等
                                abs = absEntityList.get(i);
                                downloadState = absEntityList.get(i).getState();
                                break;
                            } else {
                                //不等
                                abs = null;
                                downloadState = 8;
                            }
                        }
                    }
                    audioAdapterListener.onDownloadClick(position, abs, downloadState,
                            String.valueOf(audioList.get(position).getId()));
                } else {
                    audioAdapterListener.onDownloadClick(position, null, 8,
                            String.valueOf(audioList.get(position).getId()));
                }
                audioViewHolder.download_audio_iv.setVisibility(View.GONE);
            }
        });

        // The same recycled view is returned with its holder still in its tag.
        return convertView;
    }

    /**
     * 更新下载条目的状态
     */
    public synchronized void updateState(AbsEntity entity, int state) {
        // Entities in state 7 are ignored. A state argument of 8 appends the entity without
        // checking for duplicates. Any other value replaces the first entity with the same getUrl()
        // and does nothing when none matches. Each change rebinds all rows.
        if (entity.getState() == 7) {
            // Entities in state 7 never change the list, whatever state value is passed.
            return;
        }
        // Append is done even if the same download is already listed, so repeated calls with 8
        // give duplicate entries.
        if (state == 8) {
            absEntityList.add(entity);
            notifyDataSetChanged();
        } else {
            LogManage.e(TAG, " 缓存列表长度 " + absEntityList.size());
            // Linear search by URL; only the first equal entry is replaced.
            for (int pos = 0; pos < absEntityList.size(); pos++) {
                AbsEntity ae = absEntityList.get(pos);
                if (((DownloadEntity) ae).getUrl().equals(((DownloadEntity) entity).getUrl())) {
                    LogManage.e(TAG, " 第几个 " + pos);
                    // The new entity object is stored, so later bindings read its fresh state and
                    // progress.
                    absEntityList.set(pos, entity);
                    notifyDataSetChanged();
                    break;
                }
            }
        }
    }


    /***
     * 更新进度
     */
    private void updateSpeed(AudioViewHolder holder, AbsEntity entity) {
        // Progress shown as a whole percentage of file size.
        long fileSize = entity.getFileSize();
        long currentProgress = entity.getCurrentProgress();
        // Multiplying before dividing keeps precision in long math: 500 of 2000 bytes gives 500 *
        // 100 / 2000 = 25. A zero file size gives 0 instead of dividing by zero.
        int parsent = fileSize == 0 ? 0 : (int)
                (currentProgress * 100 / fileSize);
        holder.download_audio_AudioDownProgressView.setmProgress(parsent);
    }

    //设置选中的item
    public void setPlayerAudioBackground(int position) {
        // Only stores the position; the highlight changes at the next rebind, such as refreshData
        // or refreshDownload.
        this.seletePosition = position;

    }

    //下载请求
    public interface AudioAdapterListener {
        /**
         * Receives the row position, the matched entity or null, its state or 8 when none matched,
         * and the item id as a string.
         */
        public void onDownloadClick(int position, AbsEntity absEntity, int downloadState, String lisenId);
    }

    class AudioViewHolder {
        @ViewInject(R.id.audio_list_item_name_tv)
        TextView audio_name_tv;   //音频条目
        @ViewInject(R.id.audio_learning_tv)
        TextView audio_learning_tv;//   是否正在学习音频
        @ViewInject(R.id.download_audio_iv)
        ImageView download_audio_iv;  //下载音频图标
        @ViewInject(R.id.audio_download_await_iv)
        ImageView audio_download_await_iv;//音频等待下载
        @ViewInject(R.id.download_audio_AudioDownProgressView)
        AudioDownProgressView download_audio_AudioDownProgressView;
        @ViewInject(R.id.audio_download_complete_iv)
        ImageView audio_download_complete_iv;//音频下载完成图标

        public AudioViewHolder(View view) {
            x.view().inject(this, view);
        }
    }
}
