/*
 * Builds the home screen's vertical list, where each HomeBean is one section. A section's layout
 * is picked from its templet value, and its courses are shown by one of the nested adapters in
 * this package. getItemViewType turns the templet into one of nine view types. getView then
 * inflates and tags a holder for that type when no recycled row exists, binds the section name,
 * attaches a fresh child adapter, and routes child clicks to the ClickListener with the section
 * and child positions. refresh swaps in a new section list, and setClickListener must be called
 * before any child item can be tapped.
 */
package com.garbezo.cch.training.adapter.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.garbezo.cch.training.R;
import com.garbezo.cch.training.bean.HomeListBean;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class HomeListViewAdapter extends BaseAdapter {
    private Context context;
    /**
     * Replaced by the constructor and by refresh; the adapter keeps the caller's list reference
     * rather than a copy.
     */
    private List<HomeListBean.HomeBean> lists = new ArrayList<>();
    /**
     * Set through setClickListener and read only inside the child click handlers, so it has to be
     * set before the user taps an item.
     */
    private ClickListener clickListener;

    /**
     * Both callbacks carry the section's position in this list and the tapped item's position
     * within that section's child adapter. Grid, album and book sections report through
     * onGridViewItemCilclListener, and the banner sections through LiveItemClickListener.
     */
    public interface ClickListener {
        void onGridViewItemCilclListener(int listItemId, int gridViewItemId);

        void LiveItemClickListener(int listItemId, int gridViewItemId);
    }

    public HomeListViewAdapter(Context context, List<HomeListBean.HomeBean> lists) {
        this.context = context;
        this.lists = lists;
    }

    @Override
    public int getViewTypeCount() {
        // ListView keeps one recycle pool per view type, so this count has to cover every type
        // getView handles, which run from 0 to 8.
        return 9;
    }

    /**
     * Replaces the section list as a whole and notifies the ListView so every row is rebound from
     * the new data.
     */
    public void refresh(List<HomeListBean.HomeBean> lists) {
        this.lists = lists;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return lists.size();
    }

    @Override
    public Object getItem(int position) {
        return lists.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // The templet is shifted down by one, then two values are remapped. The order of the
        // checks matters: templet 9 gives 8, which becomes 0 and so shares the grid layout with
        // templet 1. Templet 2 gives 1, which becomes 8. With the checks swapped, templet 2 would
        // go from 1 to 8 and on to 0.
        int itemType = lists.get(position).getTemplet()-1;
        if(itemType == 8){
            itemType = 0;
        }
        if(itemType == 1){
            itemType = 8;
        }
        return itemType;
    }

    @Override
    public View getView(final int GroupItemPosition, View convertView, ViewGroup parent) {
        // Computed once and used by all three switches, so the holder created, the holder cast
        // back and the holder bound all belong to the same type.
        final int itemViewType = getItemViewType(GroupItemPosition);
        // Only the holder matching itemViewType is assigned; the rest stay null and are not read
        // for this row.
        GridViewHolder gridHolder = null;
        AlbumViewHolder albumHolder = null;
        BooksViewHolder booksHolder = null;
        WideBannerViewHolder wideBannerHolder = null;
        WideTextBannerViewHolder wideTextBannerHolder = null;
        NarrowBannerViewHolder narrowBannerHolder = null;
        NarrowTextBannerViewHolder narrowTextBannerHolder = null;
        // A null convertView means there is no recycled row of this type, so the layout is
        // inflated and its holder stored as the tag.
        if (convertView == null) {
            switch (itemViewType) {
                case 0:
                case 1:
                    convertView = LayoutInflater.from(context).inflate(R.layout.home_list_item, null);
                    gridHolder = new GridViewHolder(convertView);
                    convertView.setTag(gridHolder);
                    break;
                case 2:
                    convertView = LayoutInflater.from(context).inflate(R.layout.home_album_item, null);
                    albumHolder = new AlbumViewHolder(convertView);
                    convertView.setTag(albumHolder);
                    break;
                case 3:
                    convertView = LayoutInflater.from(context).inflate(R.layout.home_books_item, null);
                    booksHolder = new BooksViewHolder(convertView);
                    convertView.setTag(booksHolder);
                    break;
                case 4:
                    // Types 4 to 8 inflate the same home_banner_item layout but each sets the
                    // holder class its binding code expects.
                    convertView = LayoutInflater.from(context).inflate(R.layout.home_banner_item, null);
                    wideBannerHolder = new WideBannerViewHolder(convertView);
                    convertView.setTag(wideBannerHolder);
                    break;
                case 5:
                    convertView = LayoutInflater.from(context).inflate(R.layout.home_banner_item, null);
                    wideTextBannerHolder = new WideTextBannerViewHolder(convertView);
                    convertView.setTag(wideTextBannerHolder);
                    break;
                case 6:
                    convertView = LayoutInflater.from(context).inflate(R.layout.home_banner_item, null);
                    narrowBannerHolder = new NarrowBannerViewHolder(convertView);
                    convertView.setTag(narrowBannerHolder);
                    break;
                case 7:
                    convertView = LayoutInflater.from(context).inflate(R.layout.home_banner_item, null);
                    narrowTextBannerHolder = new NarrowTextBannerViewHolder(convertView);
                    convertView.setTag(narrowTextBannerHolder);
                    break;
                case 8:
                    convertView = LayoutInflater.from(context).inflate(R.layout.home_banner_item, null);
                    narrowTextBannerHolder = new NarrowTextBannerViewHolder(convertView);
                    convertView.setTag(narrowTextBannerHolder);
                    break;
            }
        } else {
            // ListView hands back only rows from the pool of the same view type, so this cast
            // matches the holder set when that row was inflated.
            switch (itemViewType) {
                case 0:
                case 1:
                    gridHolder = (GridViewHolder) convertView.getTag();
                    break;
                case 2:
                    albumHolder = (AlbumViewHolder) convertView.getTag();
                    break;
                case 3:
                    booksHolder = (BooksViewHolder) convertView.getTag();
                    break;
                case 4:
                    wideBannerHolder = (WideBannerViewHolder) convertView.getTag();
                    break;
                case 5:
                    wideTextBannerHolder = (WideTextBannerViewHolder) convertView.getTag();
                    break;
                case 6:
                    narrowBannerHolder = (NarrowBannerViewHolder) convertView.getTag();
                    break;
                case 7:
                    narrowTextBannerHolder = (NarrowTextBannerViewHolder) convertView.getTag();
                    break;
                case 8:
                    narrowTextBannerHolder = (NarrowTextBannerViewHolder) convertView.getTag();
                    break;
            }
        }

        final HomeListBean.HomeBean homeBean = lists.get(GroupItemPosition);
        switch (itemViewType){
            case 0:
            case 1:
                // A section with no courses hides its title bar, grid and home_item_view. The else
                // branch turns them back on because a recycled row may still be hidden from an
                // earlier empty section.
                if (homeBean.getCourse() == null || homeBean.getCourse().size() == 0) {
                    gridHolder.home_item_title.setVisibility(View.GONE);
                    gridHolder.gridView.setVisibility(View.GONE);
                    gridHolder.home_item_view.setVisibility(View.GONE);
                } else {
                    gridHolder.home_item_title.setVisibility(View.VISIBLE);
                    gridHolder.gridView.setVisibility(View.VISIBLE);
                    gridHolder.home_item_view.setVisibility(View.VISIBLE);
                    gridHolder.home_title_tv.setText(homeBean.getName());
                    // A new HomeGridViewAdapter is made on every bind, so a row recycled from
                    // another section always shows this section's courses.
                    gridHolder.gridView.setAdapter(new HomeGridViewAdapter(context, homeBean.getCourse()));
                    // The listener captures GroupItemPosition, which is why that parameter is
                    // final. Each bind sets a new listener, so a recycled row reports its current
                    // section, not the one it showed before.
                    gridHolder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            clickListener.onGridViewItemCilclListener(GroupItemPosition, position);
                        }
                    });
                }
                break;
            case 2:
                albumHolder.home_title_tv.setText(homeBean.getName());
                // Album sections put their courses in HomeAlbumGridViewAdapter, and their clicks
                // use the same callback as the grid sections.
                albumHolder.gridView.setAdapter(new HomeAlbumGridViewAdapter(context, homeBean.getCourse()));
                albumHolder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        clickListener.onGridViewItemCilclListener(GroupItemPosition, position);
                    }
                });
                break;
            case 3:
                booksHolder.home_title_tv.setText(homeBean.getName());
                // Book sections bind HomeBooksGridViewAdapter the same way, with clicks reported
                // through the grid callback.
                booksHolder.gridView.setAdapter(new HomeBooksGridViewAdapter(context, homeBean.getCourse()));
                booksHolder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        clickListener.onGridViewItemCilclListener(GroupItemPosition, position);
                    }
                });
                break;
            case 4:
                wideBannerHolder.home_title_tv.setText(homeBean.getName());
                // Banner sections use a ListView child and report taps through
                // LiveItemClickListener instead. For example, tapping the third banner of the
                // fifth section calls it with 4 and 2.
                wideBannerHolder.home_banner_item.setAdapter(new HomeWideBannerAdapter(context, homeBean.getCourse()));
                wideBannerHolder.home_banner_item.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        clickListener.LiveItemClickListener(GroupItemPosition, position);
                    }
                });
                break;
            case 5:
                wideTextBannerHolder.home_title_tv.setText(homeBean.getName());
                // Same binding as the wide banner case, but the child adapter is
                // HomeWideBannerTextAdapter.
                wideTextBannerHolder.home_banner_item.setAdapter(new HomeWideBannerTextAdapter(context, homeBean.getCourse()));
                wideTextBannerHolder.home_banner_item.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        clickListener.LiveItemClickListener(GroupItemPosition, position);
                    }
                });
                break;
            case 6:
                narrowBannerHolder.home_title_tv.setText(homeBean.getName());
                // Narrow banner sections bind HomeNarrowBannerAdapter, which shows covers only.
                narrowBannerHolder.home_banner_item.setAdapter(new HomeNarrowBannerAdapter(context, homeBean.getCourse()));
                narrowBannerHolder.home_banner_item.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        clickListener.LiveItemClickListener(GroupItemPosition, position);
                    }
                });
                break;
            case 7:
                narrowTextBannerHolder.home_title_tv.setText(homeBean.getName());
                // Type 7 binds HomeNarrowTextBannerAdapter into its narrow text holder.
                narrowTextBannerHolder.home_banner_item.setAdapter(new HomeNarrowTextBannerAdapter(context, homeBean.getCourse()));
                narrowTextBannerHolder.home_banner_item.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        clickListener.LiveItemClickListener(GroupItemPosition, position);
                    }
                });
                break;
            case 8:
                narrowTextBannerHolder.home_title_tv.setText(homeBean.getName());
                // Type 8, reached from templet 2, uses the same holder class as type 7 but binds
                // HomeNarrowRightTextBannerAdapter, so only the child adapter sets the two apart.
                narrowTextBannerHolder.home_banner_item.setAdapter(new HomeNarrowRightTextBannerAdapter(context, homeBean.getCourse()));
                narrowTextBannerHolder.home_banner_item.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        clickListener.LiveItemClickListener(GroupItemPosition, position);
                    }
                });
                break;
        }
        return convertView;
    }

    public void setClickListener(ClickListener clickListener) {
        // Replaces any earlier listener. The click handlers read this field at click time, so a
        // later call also redirects rows already on screen.
        this.clickListener = clickListener;
    }

    /**
     * Holder for types 0 and 1. Besides the title text and grid it keeps home_item_title and
     * home_item_view so that an empty section can hide them.
     */
    class GridViewHolder {
        @ViewInject(R.id.home_title_tv)
        TextView home_title_tv;
        @ViewInject(R.id.home_item_gridView)
        GridView gridView;
        @ViewInject(R.id.home_item_title)
        LinearLayout home_item_title;
        @ViewInject(R.id.home_item_view)
        View home_item_view;

        public GridViewHolder(View view) {
            x.view().inject(this, view);
        }
    }

    /**
     * Album rows keep only the section title and the album grid, both injected by xUtils from
     * home_album_item.
     */
    class AlbumViewHolder {
        @ViewInject(R.id.home_title_tv)
        TextView home_title_tv;
        @ViewInject(R.id.home_album_item_gridView)
        GridView gridView;

        public AlbumViewHolder(View view) {
            x.view().inject(this, view);
        }
    }

    /**
     * Book rows keep the section title and the books grid injected from home_books_item.
     */
    class BooksViewHolder {
        @ViewInject(R.id.home_title_tv)
        TextView home_title_tv;
        @ViewInject(R.id.home_books_item_gridView)
        GridView gridView;

        public BooksViewHolder(View view) {
            x.view().inject(this, view);
        }
    }

    /**
     * The four banner holders inject the same two ids from home_banner_item; having separate
     * classes keeps each type's tag its own class.
     */
    class WideBannerViewHolder {
        @ViewInject(R.id.home_title_tv)
        TextView home_title_tv;
        @ViewInject(R.id.home_banner_item)
        ListView home_banner_item;

        public WideBannerViewHolder(View view) {
            x.view().inject(this, view);
        }
    }

    class WideTextBannerViewHolder {
        @ViewInject(R.id.home_title_tv)
        TextView home_title_tv;
        @ViewInject(R.id.home_banner_item)
        ListView home_banner_item;

        public WideTextBannerViewHolder(View view) {
            x.view().inject(this, view);
        }
    }

    class NarrowBannerViewHolder {
        @ViewInject(R.id.home_title_tv)
        TextView home_title_tv;
        @ViewInject(R.id.home_banner_item)
        ListView home_banner_item;

        public NarrowBannerViewHolder(View view) {
            x.view().inject(this, view);
        }
    }

    class NarrowTextBannerViewHolder {
        @ViewInject(R.id.home_title_tv)
        TextView home_title_tv;
        @ViewInject(R.id.home_banner_item)
        ListView home_banner_item;

        public NarrowTextBannerViewHolder(View view) {
            x.view().inject(this, view);
        }
    }
}
