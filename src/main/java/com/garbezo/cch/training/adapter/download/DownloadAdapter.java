/*
 * Shows downloads as an expandable list: each group is a course with cover, name, total resource
 * count and delete icon, and each child is a chapter whose files are listed in an inner ListView
 * driven by a DownloadChildAdapter. Group and child delete taps, and taps on finished files, go
 * out through OnItemClickListener; taps on files in other states pause or resume the task through
 * the child adapter. Progress updates enter through updateDownloadProgress, which puts the new
 * entity into the matching slot of the nested lists and redraws this adapter and the latest child
 * adapter. The listener must be set before rows are tapped.
 */
package com.garbezo.cch.training.adapter.download;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.arialyy.aria.core.Aria;
import com.arialyy.aria.core.download.DownloadEntity;
import com.arialyy.aria.core.download.DownloadGroupEntity;
import com.arialyy.aria.core.inf.AbsEntity;
import com.bumptech.glide.Glide;
import com.garbezo.cch.training.R;
import com.garbezo.cch.training.bean.DownloadChildBean;
import com.garbezo.cch.training.bean.DownloadGroupBean;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class DownloadAdapter extends BaseExpandableListAdapter {

    private Context context;
    /**
     * Nested data: each group bean (a course) holds chapter beans, and each chapter holds the
     * AbsEntity tasks for its files. refresh replaces it by reference.
     */
    private List<DownloadGroupBean> list = new ArrayList<>();
    /**
     * Holds the child adapter built by the most recent getChildView call; the child delete
     * handler, the row tap handler and updateDownloadProgress all act on this one instance.
     */
    private DownloadChildAdapter downloadChildAdapter;
    private OnItemClickListener onItemClickListener;

    public DownloadAdapter(Context context, List<DownloadGroupBean> list) {
        this.context = context;
        this.list = list;
    }

    public void refresh(List<DownloadGroupBean> list) {
        this.list = list;
        this.notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Only positions or the tapped entity are reported; this adapter never removes data itself, so
     * the receiver must change the list and call refresh.
     */
    public interface OnItemClickListener {

        void childItemClickListener(AbsEntity entity);

        void deleteGroupClickListener(int groupPosition);

        void deleteChildClickListener(int groupPosition, int childPosition);
    }


    @Override
    public int getGroupCount() {
        return list.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A group whose chapter list is null reports zero children instead of throwing.
        return (list.get(groupPosition).getList() != null) ? list.get(groupPosition).getList().size() : 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        // Returns the position itself as the group object, not the bean.
        return groupPosition;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are positions declared stable, so the list view treats a position as naming the same
        // group across data changes.
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        DownloadGroupViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.download_group_item, null);
            viewHolder = new DownloadGroupViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (DownloadGroupViewHolder) convertView.getTag();
        }
        // 封面图片
        if (!TextUtils.isEmpty(list.get(groupPosition).getCourseCoverUrl())) {
            Glide.with(context)
                    .load(list.get(groupPosition).getCourseCoverUrl())
                    .error(R.mipmap.pic_default)
                    .into(viewHolder.download_course_cover_iv);
        }
        if (!TextUtils.isEmpty(list.get(groupPosition).getCourseName())) {
            // 课程标题
            viewHolder.download_course_title_tv.setText(list.get(groupPosition).getCourseName());
        }
        // 共有 N 个资源
        int nums = 0;
        for (int i = 0; i < list.get(groupPosition).getList().size(); i++) {
            nums = nums + list.get(groupPosition).getList().get(i).getAbsEntityList().size();
        }
        viewHolder.download_course_chapter_tv.setText("共" + nums + "个资源");
        // 展开/折叠图标
        if (isExpanded) {
            viewHolder.download_group_section_iv.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), R.mipmap.icon_arrow_down_grey));
        } else {
            viewHolder.download_group_section_iv.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), R.mipmap.icon_arrow_right_grey));
        }
        // Reattached on each bind so a recycled row reports its current group position.
        viewHolder.download_course_delete_group_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClickListener.deleteGroupClickListener(groupPosition);
            }
        });
        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        DownloadChildViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.download_child_item, null);
            viewHolder = new DownloadChildViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (DownloadChildViewHolder) convertView.getTag();
        }

        final DownloadChildBean downloadChildBean = list.get(groupPosition).getList().get(childPosition);
        // 截取最后一个小数点之前的部分（去掉扩展名）
        String chapterName = downloadChildBean.getChapterName().substring(0, downloadChildBean.getChapterName().lastIndexOf("."));
        viewHolder.download_child_chapter_title_tv.setText(chapterName);
        // A new inner adapter is built for this chapter's entity list on every bind, and the
        // shared field is overwritten with it.
        downloadChildAdapter = new DownloadChildAdapter(context, downloadChildBean.getAbsEntityList());
        viewHolder.download_child_lv.setAdapter(downloadChildAdapter);
        viewHolder.download_child_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 已完成则回调，下载中则暂停，已停止则继续
                if (downloadChildBean.getAbsEntityList().get(position).getState() == 1) {
                    onItemClickListener.childItemClickListener(downloadChildBean.getAbsEntityList().get(position));
                } else if (downloadChildBean.getAbsEntityList().get(position).getState() == 4) {
                    downloadChildAdapter.stop(downloadChildBean.getAbsEntityList().get(position));
                } else if (downloadChildBean.getAbsEntityList().get(position).getState() == 2) {
                    downloadChildAdapter.start(downloadChildBean.getAbsEntityList().get(position));
                }
            }
        });
        viewHolder.download_course_delete_child_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports the positions first, then redraws the child adapter held in the field;
                // the removal itself is up to the listener.
                onItemClickListener.deleteChildClickListener(groupPosition, childPosition);
                downloadChildAdapter.notifyDataSetChanged();
            }
        });
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    class DownloadGroupViewHolder {
        @ViewInject(R.id.download_course_cover_iv)
        ImageView download_course_cover_iv; // 封面图片
        @ViewInject(R.id.download_course_title_tv)
        TextView download_course_title_tv; // 课程名称
        @ViewInject(R.id.download_course_chapter_tv)
        TextView download_course_chapter_tv; // 资源总数 共N个资源
        @ViewInject(R.id.download_group_section_iv)
        ImageView download_group_section_iv; // 展开-折叠标志
        @ViewInject(R.id.download_course_delete_group_iv)
        ImageView download_course_delete_group_iv; // 删除课程

        public DownloadGroupViewHolder(View contentView) {
            x.view().inject(this, contentView);
        }
    }

    class DownloadChildViewHolder {
        @ViewInject(R.id.download_child_chapter_title_tv)
        TextView download_child_chapter_title_tv; // 章节名称
        @ViewInject(R.id.download_child_lv)
        ListView download_child_lv; // 文件列表
        @ViewInject(R.id.download_course_delete_child_iv)
        ImageView download_course_delete_child_iv;// 删除文件

        public DownloadChildViewHolder(View contentView) {
            x.view().inject(this, contentView);
        }
    }

    // 获取任务的key，用于在列表中匹配任务
    private String getKey(AbsEntity entity) {
        // Tasks are matched by key: the URL for single downloads, the group name for group tasks.
        String key = "";
        if (entity instanceof DownloadEntity) {
            key = ((DownloadEntity) entity).getUrl();
        } else if (entity instanceof DownloadGroupEntity) {
            key = ((DownloadGroupEntity) entity).getGroupName();
        }
        return key;
    }

    /**
     * 更新下载进度
     *
     * @param absEntity 实体
     */
    public synchronized void updateDownloadProgress(AbsEntity absEntity) {
        // Updates whose state is 7 are skipped. The walk covers every course, chapter and file,
        // replaces each entry whose key matches with the incoming entity, and redraws both
        // adapters once per match. Being synchronized, concurrent calls run one at a time.
        if (absEntity.getState() != 7) {
            for (int i = 0; i < list.size(); i++) {
                for (int x = 0; x < list.get(i).getList().size(); x++) {
                    for (int j = 0; j < list.get(i).getList().get(x).getAbsEntityList().size(); j++) {
                        if (getKey(list.get(i).getList().get(x).getAbsEntityList().get(j)).equals(getKey(absEntity))) {
                            List<AbsEntity> absEntities = list.get(i).getList().get(x).getAbsEntityList();
                            absEntities.set(j, absEntity);
                            list.get(i).getList().get(x).setAbsEntityList(absEntities);
                            DownloadAdapter.this.notifyDataSetChanged();
                            // Null until the first chapter row has been bound.
                            if(downloadChildAdapter!=null){
                                downloadChildAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                }
            }
        }

    }

    /**
     * 取消任务
     *
     * @param entity 实体
     */
    public void cancel(AbsEntity entity) {
        // 17 普通下载，18 任务组，19 FTP
        switch (entity.getTaskType()) {
            // Each task type gets a different cast and loader.
            case 17:
                Aria.download(context).load((DownloadEntity) entity).cancel(true);
                break;
            case 18:
                Aria.download(context).load((DownloadGroupEntity) entity).cancel(true);
                break;
            case 19:
                Aria.download(context).loadFtp((DownloadEntity) entity).cancel(true);
                break;
            // Unknown task types are left untouched.
            default:
                break;
        }
    }
}
