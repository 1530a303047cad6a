/*
 * Feeds a two-level course catalog into an ExpandableListView: each CourseCatalogBean.ResListBeanX
 * is a group, and the entries of its getResList() are its children. Group and child rows get
 * colours and icons from three inputs: the selection set through setSelectedGroupItem or
 * setSelectedChildItem, the fold flag passed in with the data, and whether a url or child list is
 * present. refreshData() and refresh() swap the backing lists and redraw, and updateState() merges
 * download entities into absEntityList. Rows are recycled through two small view-holder classes
 * kept in each row's tag.
 */
package com.garbezo.cch.training.course.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.arialyy.aria.core.download.DownloadEntity;
import com.arialyy.aria.core.inf.AbsEntity;
import com.garbezo.cch.training.R;
import com.garbezo.cch.training.course.bean.CourseCatalogBean;
import com.garbezo.cch.training.utils.LogManage;

import java.util.ArrayList;
import java.util.List;

public class CatalogAdapter extends BaseExpandableListAdapter {
    private Context context;
    /**
     * Outer list, with one entry per group; refreshData() replaces it by reference.
     */
    private List<CourseCatalogBean.ResListBeanX> listBeanXes = new ArrayList<>();
    /**
     * Download entities, replaced by refresh() and edited in updateState(), where each one is cast
     * to DownloadEntity and matched by URL.
     */
    private List<AbsEntity> absEntityList = new ArrayList<>();
    private AbsEntity abs;
    /**
     * Both selection fields start at 666. The group row turns red only while selectedChildPosition
     * still equals 666, and a child row turns red only when both fields match its positions.
     */
    private int selectedGroupPosition = 666;
    private int selectedChildPosition = 666;
    private int downloadState = 8;

    /**
     * fold switches the group layout. A value of 0 lets a group with a child list show an expand
     * arrow, and any other value styles every group by its url alone.
     */
    private int fold;

    /**
     * The lists are stored by reference, so changes the caller makes to them show up at the next
     * notifyDataSetChanged().
     */
    public CatalogAdapter(List<AbsEntity> absEntityList, List<CourseCatalogBean.ResListBeanX> listBeanXes, Context context, int fold) {
        this.absEntityList = absEntityList;
        this.listBeanXes = listBeanXes;
        this.context = context;
        this.fold = fold;
    }

    public void refreshData(List<CourseCatalogBean.ResListBeanX> listBeanXes, int fold) {
        this.listBeanXes = listBeanXes;
        this.fold = fold;
        notifyDataSetChanged();
    }

    public void refresh(List<AbsEntity> absEntityList) {
        this.absEntityList = absEntityList;
        notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        return listBeanXes.size();
    }

    /**
     * A null child list counts as zero children, so the list asks getChildView for no child of
     * such a group, and getChildView can read getResList() without a null check.
     */
    @Override
    public int getChildrenCount(int groupPosition) {
        if (listBeanXes.get(groupPosition).getResList() != null) {
            return listBeanXes.get(groupPosition).getResList().size();
        } else {
            return 0;
        }
    }

    @Override
    public Object getGroup(int groupPosition) {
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
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, final boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder groupViewHolder;
        // A new row is inflated only when there is nothing to recycle; otherwise the holder in the
        // tag is reused, so each branch below must set every colour, icon and visibility it
        // touches.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.catalog_list_outer_item, null);
            groupViewHolder = new GroupViewHolder();
            groupViewHolder.textView = (TextView) convertView.findViewById(R.id.catalog_outer_section_tv);
            groupViewHolder.catalog_outer_learning_tv = (TextView) convertView.findViewById(R.id.catalog_outer_learning_tv);
            groupViewHolder.courseStateIv = (ImageView) convertView.findViewById(R.id.catalog_outer_section_state_iv);
            groupViewHolder.imageView = (ImageView) convertView.findViewById(R.id.catalog_outer_section_iv);
            convertView.setTag(groupViewHolder);
        } else {
            groupViewHolder = (GroupViewHolder) convertView.getTag();
        }
        groupViewHolder.textView.setText(listBeanXes.get(groupPosition).getName());
        // For the selected group only the text colour varies. After setSelectedGroupItem(2) with
        // selectedChildPosition still 666, group 2 is red; once a child is selected it is dark.
        // The video icon is shown either way.
        if (selectedGroupPosition == groupPosition) {
            if (selectedChildPosition == 666) {
                groupViewHolder.textView.setTextColor(context.getResources().getColor(R.color._D3093B));
                groupViewHolder.courseStateIv.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), R.mipmap.icon_playerpage_contents_video));
            } else {
                groupViewHolder.textView.setTextColor(context.getResources().getColor(R.color._333333));
                groupViewHolder.courseStateIv.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), R.mipmap.icon_playerpage_contents_video));
            }
        } else {
            // Unselected groups with fold 0: a child list or a url gives dark text and the video
            // icon, and only a group with neither is greyed with the disabled icon. With any other
            // fold value the child list is ignored, so a group with children but no url is greyed.
            if (fold == 0) {
                if (listBeanXes.get(groupPosition).getResList() != null) {
                    groupViewHolder.textView.setTextColor(context.getResources().getColor(R.color._333333));
                    groupViewHolder.courseStateIv.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), R.mipmap.icon_playerpage_contents_video));
                } else {
                    if (listBeanXes.get(groupPosition).getUrl() != null) {
                        groupViewHolder.textView.setTextColor(context.getResources().getColor(R.color._333333));
                        groupViewHolder.courseStateIv.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), R.mipmap.icon_playerpage_contents_video));
                    } else {
                        groupViewHolder.textView.setTextColor(context.getResources().getColor(R.color._999999));
                        groupViewHolder.courseStateIv.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), R.mipmap.icon_playerpage_contents_video_disable));
                    }
                }

            }
            else{
                if (listBeanXes.get(groupPosition).getUrl() != null) {
                    groupViewHolder.textView.setTextColor(context.getResources().getColor(R.color._333333));
                    groupViewHolder.courseStateIv.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), R.mipmap.icon_playerpage_contents_video));
                } else {

                        groupViewHolder.textView.setTextColor(context.getResources().getColor(R.color._999999));
                        groupViewHolder.courseStateIv.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), R.mipmap.icon_playerpage_contents_video_disable));

                }
            }

        }
        // The arrow image follows the expanded state, pointing down when open and right when
        // closed; whether it is visible at all is decided below.
        if (isExpanded) {
            groupViewHolder.imageView.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), R.mipmap.icon_arrow_down_grey));
        } else {
            groupViewHolder.imageView.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), R.mipmap.icon_arrow_right_grey));
        }
        // When fold is 0, the arrow appears only for a group with a null url and a non-null
        // resList, and the state icon and learning label are hidden. In every other case the state
        // icon shows, and the learning label is visible when getLearning() != 0.
        if (fold == 0) {
            if (listBeanXes.get(groupPosition).getUrl() == null) {
                if (listBeanXes.get(groupPosition).getResList() == null) {
                    groupViewHolder.imageView.setVisibility(View.GONE);
                    groupViewHolder.courseStateIv.setVisibility(View.VISIBLE);
                    if (listBeanXes.get(groupPosition).getLearning() != 0) {
                        groupViewHolder.catalog_outer_learning_tv.setVisibility(View.VISIBLE);
                    } else {
                        groupViewHolder.catalog_outer_learning_tv.setVisibility(View.GONE);
                    }
                } else {
                    groupViewHolder.imageView.setVisibility(View.VISIBLE);
                    groupViewHolder.courseStateIv.setVisibility(View.GONE);
                    groupViewHolder.catalog_outer_learning_tv.setVisibility(View.GONE);
                }
            } else {
                groupViewHolder.imageView.setVisibility(View.GONE);
                groupViewHolder.courseStateIv.setVisibility(View.VISIBLE);
                if (listBeanXes.get(groupPosition).getLearning() != 0) {
                    groupViewHolder.catalog_outer_learning_tv.setVisibility(View.VISIBLE);
                } else {
                    groupViewHolder.catalog_outer_learning_tv.setVisibility(View.GONE);
                }
            }
        } else {
            groupViewHolder.imageView.setVisibility(View.GONE);
            groupViewHolder.courseStateIv.setVisibility(View.VISIBLE);
            if (listBeanXes.get(groupPosition).getLearning() != 0) {
                groupViewHolder.catalog_outer_learning_tv.setVisibility(View.VISIBLE);
            } else {
                groupViewHolder.catalog_outer_learning_tv.setVisibility(View.GONE);
            }
        }
        return convertView;
    }

    // 子项的view
    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildViewHolder childViewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.catalog_list_core_item, null);
            childViewHolder = new ChildViewHolder();
            childViewHolder.textView = (TextView) convertView.findViewById(R.id.catalog_core_knob_tv);
            childViewHolder.catalog_child_iv = (ImageView) convertView.findViewById(R.id.catalog_child_iv);
            convertView.setTag(childViewHolder);
        } else {
            childViewHolder = (ChildViewHolder) convertView.getTag();
        }
        // Children of type 1 get the picture icon, and types 2 and 6 get the text icon, both in the
        // normal dark text. All other types get video styling, with selection and url deciding the
        // colour.
        childViewHolder.textView.setText(listBeanXes.get(groupPosition).getResList().get(childPosition).getName());
        // The text colour is reset to dark first, so a recycled row never keeps the red or grey
        // from an earlier child.
        childViewHolder.textView.setTextColor(context.getResources().getColor(R.color._333333));
        if (listBeanXes.get(groupPosition).getResList().get(childPosition).getType() == 1) {
            childViewHolder.catalog_child_iv.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), R.mipmap.icon_playerpage_contents_picture));
        } else if (listBeanXes.get(groupPosition).getResList().get(childPosition).getType() == 2 || listBeanXes.get(groupPosition).getResList().get(childPosition).getType() == 6) {
            childViewHolder.catalog_child_iv.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), R.mipmap.icon_playerpage_contents_text));
        } else {
            // For example, after setSelectedChildItem(1, 0), a video child 0 of group 1 is red,
            // and video child 1 of group 1 falls through to the url check. Picture and text
            // children never take the selection colour.
            if (selectedGroupPosition == groupPosition && selectedChildPosition == childPosition) {
                childViewHolder.textView.setTextColor(context.getResources().getColor(R.color._D3093B));
                childViewHolder.catalog_child_iv.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), R.mipmap.icon_playerpage_contents_video));
            }
            else{

                LogManage.e("TAG"," Url "+listBeanXes.get(groupPosition).getResList().get(childPosition).getUrl());
                if(listBeanXes.get(groupPosition).getResList().get(childPosition).getUrl() == null )
                {
                    LogManage.e("TAG"," if ");
                    childViewHolder.textView.setTextColor(context.getResources().getColor(R.color._999999));
                    childViewHolder.catalog_child_iv.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), R.mipmap.icon_playerpage_contents_video_disable));
                }
                else{
                    LogManage.e("TAG"," else ");
                    childViewHolder.textView.setTextColor(context.getResources().getColor(R.color._333333));
                    childViewHolder.catalog_child_iv.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), R.mipmap.icon_playerpage_contents_video));
                }
            }
        }
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Only the group changes, and selectedChildPosition keeps its last value. Neither setter calls
     * notifyDataSetChanged(), so rows show the new selection only when the list next redraws.
     */
    public void setSelectedGroupItem(int groupPosition) {
        this.selectedGroupPosition = groupPosition;
    }

    public void setSelectedChildItem(int groupPosition, int childPosition) {
        this.selectedGroupPosition = groupPosition;
        this.selectedChildPosition = childPosition;
    }

    /**
     * Entities whose getState() is 7 are ignored. With state 8 the entity is appended, even when
     * one with the same URL is already listed. Any other state replaces the first entry whose
     * DownloadEntity URL equals the entity's: a match at index 2 overwrites index 2, redraws and
     * returns, and with no match nothing changes. The entity and every entry are cast to
     * DownloadEntity, and synchronized keeps two callers from editing the list at once.
     */
    public synchronized void updateState(AbsEntity entity, int state) {
        if (entity.getState() != 7) {
            if (state == 8) {
                absEntityList.add(entity);
                notifyDataSetChanged();
            } else {
                for (int i = 0; i < absEntityList.size(); i++) {
                    if (((DownloadEntity) absEntityList.get(i)).getUrl().equals(((DownloadEntity) entity).getUrl())) {
                        absEntityList.set(i, entity);
                        notifyDataSetChanged();
                        return;
                    }
                }
            }
        }
    }

    /**
     * Views of one group row, found once at inflation and kept in the row's tag.
     */
    static class GroupViewHolder {
        TextView textView;
        ImageView courseStateIv;
        TextView catalog_outer_learning_tv;
        ImageView imageView;
    }

    /**
     * Views of one child row: its type icon and its name.
     */
    static class ChildViewHolder {
        ImageView catalog_child_iv;
        TextView textView;
    }

}
