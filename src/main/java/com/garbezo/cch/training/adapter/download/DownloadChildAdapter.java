/*
 * Lists the files of one chapter, one row per download task, showing file type, downloaded and
 * total size, and a control that reflects the task state. Each bind reads the task's extend field
 * from Aria to pick a video or audio icon, computes a percentage for the progress view, and uses
 * the state code to choose which of the progress view, the waiting icon and the done icon is
 * visible. Tapping the progress view or the waiting icon calls stop or start, which send the task
 * to Aria according to its task type. DownloadAdapter also calls these for row taps.
 */
package com.garbezo.cch.training.adapter.download;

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
import com.arialyy.aria.core.download.DownloadGroupEntity;
import com.arialyy.aria.core.inf.AbsEntity;
import com.arialyy.aria.util.CommonUtil;
import com.garbezo.cch.training.R;
import com.garbezo.cch.training.utils.LogManage;
import com.garbezo.cch.training.view.DownProgressView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class DownloadChildAdapter extends BaseAdapter {

    private Context context;
    /**
     * The entities of one chapter, held by reference from the constructor.
     */
    private List<AbsEntity> list = new ArrayList<>();

    public DownloadChildAdapter(Context context, List<AbsEntity> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.download_child_lv_item, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final AbsEntity absEntity = list.get(position);
        // Every entry is cast to DownloadEntity, so this list must not hold group tasks. The
        // extend field is expected to be JSON with an int "downloadFileType".
        String extendField = Aria.download(context).load(((DownloadEntity) absEntity).getDownloadUrl()).getExtendField();
        try {
            JSONObject jsonObject = new JSONObject(extendField);
            int downloadFileType = jsonObject.getInt("downloadFileType");
            // 0 selects the video icon and label; any other value selects audio.
            if (downloadFileType == 0) {
                viewHolder.download_child_lv_type_iv.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), R.mipmap.icon_download_video));
                viewHolder.download_child_lv_type_tv.setText("视频 : ");
            } else {
                viewHolder.download_child_lv_type_iv.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), R.mipmap.icon_download_audio));
                viewHolder.download_child_lv_type_tv.setText("音频 : ");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        long len = absEntity.getFileSize();
        long current = absEntity.getCurrentProgress();
        int p = 0;
        if (len != 0) {
            p = (int) (current * 100 / len);
        }
        // Shows downloaded size over total size. A negative current progress is displayed as "0".
        viewHolder.download_child_lv_fileSize_tv.setText(covertCurrentSize(current) + "/" + CommonUtil.formatFileSize(len));
        // States -1, 0 and 2 show the progress view set to 1. State 1 shows only the done icon.
        // State 3 shows only the waiting icon. States 4 to 6 show the progress view set to 0.
        // Other codes leave the views as the recycled row had them.
        switch (absEntity.getState()) {
            case -1:
            case 0:
            case 2:
                viewHolder.download_child_lv_await_iv.setVisibility(View.GONE);
                viewHolder.download_child_lv_complete_iv.setVisibility(View.GONE);
                viewHolder.download_child_lv_file_dv.setVisibility(View.VISIBLE);
                viewHolder.download_child_lv_file_dv.setState(1);
                updateDownloadSpeed(viewHolder, absEntity);
                break;
            case 1:
                //下载完成
                viewHolder.download_child_lv_await_iv.setVisibility(View.GONE);
                viewHolder.download_child_lv_file_dv.setVisibility(View.GONE);
                viewHolder.download_child_lv_file_dv.setState(1);
                viewHolder.download_child_lv_complete_iv.setVisibility(View.VISIBLE);
                // Finished rows replace the "current/total" text with the total size alone.
                viewHolder.download_child_lv_fileSize_tv.setText(CommonUtil.formatFileSize(len));
                break;
            case 3:
                viewHolder.download_child_lv_file_dv.setVisibility(View.GONE);
                viewHolder.download_child_lv_complete_iv.setVisibility(View.GONE);
                viewHolder.download_child_lv_await_iv.setVisibility(View.VISIBLE);
                break;
            case 4:
            case 5:
            case 6:
                viewHolder.download_child_lv_await_iv.setVisibility(View.GONE);
                viewHolder.download_child_lv_complete_iv.setVisibility(View.GONE);
                viewHolder.download_child_lv_file_dv.setVisibility(View.VISIBLE);
                viewHolder.download_child_lv_file_dv.setState(0);
                updateDownloadSpeed(viewHolder, absEntity);
                break;
            default:
                break;
        }
        // Rebound on every bind so the callbacks act on this row's entity, not on the entity the
        // recycled view was first built for.
        viewHolder.download_child_lv_file_dv.setListner(new DownProgressView.StateProgressListner() {
            @Override
            public void onstart() {
                LogManage.e(" DownloadChildAdapter ", " onstart ");
                stop(absEntity);
            }

            @Override
            public void onstop() {
                LogManage.e(" DownloadChildAdapter ", " onstop ");
                start(absEntity);
            }

            @Override
            public void onfinish() {
                LogManage.e(" DownloadAdapter ", " onfinish ");
            }
        });
        // Tapping the waiting icon stops that task.
        viewHolder.download_child_lv_await_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stop(absEntity);
            }
        });
        return convertView;
    }

    class ViewHolder {
        @ViewInject(R.id.download_child_lv_type_iv)
        ImageView download_child_lv_type_iv;
        @ViewInject(R.id.download_child_lv_type_tv)
        TextView download_child_lv_type_tv;// 文件类型
        @ViewInject(R.id.download_child_lv_fileSize_tv)
        TextView download_child_lv_fileSize_tv; // 文件大小
        @ViewInject(R.id.download_child_lv_file_dv)
        DownProgressView download_child_lv_file_dv; // 文件下载进度（开始 停止）
        @ViewInject(R.id.download_child_lv_await_iv)
        ImageView download_child_lv_await_iv; // 文件等待
        @ViewInject(R.id.download_child_lv_complete_iv)
        ImageView download_child_lv_complete_iv; // 文件下载完成

        public ViewHolder(View contentView) {
            x.view().inject(this, contentView);
        }
    }

    /**
     * Negative sizes are shown as "0"; other values go through CommonUtil.formatFileSize.
     */
    private String covertCurrentSize(long size) {
        if (size < 0) {
            return "0";
        }
        return CommonUtil.formatFileSize(size);
    }

    /**
     * 更新下载进度
     *
     * @param viewHolder item holder
     * @param absEntity  实体
     */
    private void updateDownloadSpeed(ViewHolder viewHolder, AbsEntity absEntity) {
        long len = absEntity.getFileSize();
        long currentProgress = absEntity.getCurrentProgress();
        int p = 0;
        // The zero check avoids dividing by an unknown (0) total size. Multiplying before dividing
        // keeps precision: 250 of 1000 bytes gives 250*100/1000 = 25, whereas 250/1000*100 would
        // give 0.
        if (len != 0) {
            p = (int) (currentProgress * 100 / len);
        }
        viewHolder.download_child_lv_file_dv.setmProgress(p);
    }

    /**
     * 开始任务
     *
     * @param entity 任务实体
     */
    public void start(AbsEntity entity) {
        // 17 普通下载，18 任务组，19 FTP
        switch (entity.getTaskType()) {
            case 17:
                Aria.download(context).load((DownloadEntity) entity).start();
                break;
            case 18:
                Aria.download(context).load((DownloadGroupEntity) entity).start();
                break;
            case 19:
                // FTP tasks set charSet "GBK" when starting and stopping; cancel loads them
                // without it.
                Aria.download(context).loadFtp((DownloadEntity) entity).charSet("GBK").start();
                break;
            // Unknown task types do nothing.
            default:
                break;
        }
    }

    /**
     * 暂停任务
     *
     * @param entity 任务实体
     */
    public void stop(AbsEntity entity) {
        switch (entity.getTaskType()) {
            case 17:
                Aria.download(context).load((DownloadEntity) entity).stop();
                break;
            case 18:
                Aria.download(context).load((DownloadGroupEntity) entity).stop();
                break;
            case 19:
                Aria.download(context).loadFtp((DownloadEntity) entity).charSet("GBK").stop();
                break;
            default:
                break;
        }
    }

    /**
     * 取消任务
     *
     * @param entity 实体
     */
    public void cancel(AbsEntity entity) {
        // Dispatches by task type in the same way as DownloadAdapter.cancel.
        switch (entity.getTaskType()) {
            case 17:
                Aria.download(context).load((DownloadEntity) entity).cancel(true);
                break;
            case 18:
                Aria.download(context).load((DownloadGroupEntity) entity).cancel(true);
                break;
            case 19:
                Aria.download(context).loadFtp((DownloadEntity) entity).cancel(true);
                break;
            default:
                break;
        }
    }
}
