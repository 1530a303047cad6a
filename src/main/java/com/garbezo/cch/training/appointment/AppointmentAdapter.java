/*
 * Shows a list of appointment beans in a RecyclerView, one inflated row per bean. onBindViewHolder
 * fills each row with the cover image, name, address and a formatted time range. It also derives a
 * status label and selected state for the button from the bean's relation, maximum and stats
 * values. A tap on a row is passed to the listener set through setItemClickListener, with the row
 * position and the type string "appointment". The adapter keeps the list it was given, so changes
 * to that list appear only after the caller notifies the adapter.
 */
package com.garbezo.cch.training.appointment;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.makeramen.roundedimageview.RoundedImageView;
import com.garbezo.cch.training.R;
import com.garbezo.cch.training.bean.AppointmentListBean;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class AppointmentAdapter extends RecyclerView.Adapter<AppointmentAdapter.AppointViewHoler> {

    private Context context;
    private List<AppointmentListBean.ResListBean> datas;
    /**
     * Null until setItemClickListener is called; clicks are ignored while it is null.
     */
    private ItemClickListener itemClickListener;

    public AppointmentAdapter(Context context, List<AppointmentListBean.ResListBean> datas) {
        this.context = context;
        this.datas = datas;
    }

    @Override
    public AppointViewHoler onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AppointViewHoler(LayoutInflater.from(context).inflate(R.layout.adapter_appoint_item,
                parent, false));
    }

    @Override
    public void onBindViewHolder(AppointViewHoler holer, final int position) {
        AppointmentListBean.ResListBean bean = datas.get(position);
        // If the cover fails to load, Glide shows the default picture instead.
        Glide.with(context).load(bean.getCover()).error(R.mipmap.pic_default).into(holer.titleImg);
        holer.titleName.setText(bean.getName());
        holer.txtTitleName.setText(bean.getAddr());
        // One Date serves both ends: it is set to the begin millis and formatted, then set to the
        // end millis and formatted again. The text shown takes the form "yyyy-MM-dd
        // HH:mm-yyyy-MM-dd HH:mm".
        Date date = new Date();
        date.setTime(bean.getBeginTime());
        // The pattern names no time zone, so SimpleDateFormat uses the device's default zone to
        // turn the millisecond timestamps into text.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        String begineTime = sdf.format(date);
        date.setTime(bean.getEndTime());
        String endTime = sdf.format(date);
        holer.txtTitleTime.setText(begineTime + "-" + endTime);
        // A relation of -1 overrides every other field: the button is unselected and shows the
        // ended label, whatever the capacity.
        if (bean.getRelation() == -1) {
            holer.btnAppointStatue.setSelected(false);
            holer.btnAppointStatue.setText("预约结束");
        }else {
            if (bean.getRelation() == 0) {
                // A maximum of -1 counts as no limit, so the row stays bookable however large
                // stats is.
                if (bean.getMaximum() == -1) {
                    holer.btnAppointStatue.setSelected(true);
                    holer.btnAppointStatue.setText("预约现场观看");
                } else {
                    // A row is bookable only while stats is strictly below maximum. With maximum
                    // 50, stats 49 shows the booking label and stats 50 shows the full label.
                    if (bean.getStats() < bean.getMaximum()) {
                        holer.btnAppointStatue.setSelected(true);
                        holer.btnAppointStatue.setText("预约现场观看");
                    } else {
                        holer.btnAppointStatue.setSelected(false);
                        holer.btnAppointStatue.setText("预约已满");
                    }
                }
            } else {
                // Any relation other than -1 or 0 is shown as already booked, with the button
                // unselected.
                holer.btnAppointStatue.setSelected(false);
                holer.btnAppointStatue.setText("您已预约");
            }
        }
        holer.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (itemClickListener != null) {
                    // position is the value captured when this row was bound. If items are
                    // inserted or removed without a rebind, it can differ from the row's current
                    // place.
                    itemClickListener.itemClick(position, "appointment");
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    static class AppointViewHoler extends RecyclerView.ViewHolder {
        @ViewInject(R.id.relative_layout)
        private RelativeLayout relativeLayout;
        @ViewInject(R.id.title_img)
        private RoundedImageView titleImg;
        @ViewInject(R.id.title_name)
        private TextView titleName;
        @ViewInject(R.id.txt_title_name)
        private TextView txtTitleName;
        @ViewInject(R.id.txt_title_time)
        private TextView txtTitleTime;
        @ViewInject(R.id.btn_appoint_statue)
        private TextView btnAppointStatue;

        public AppointViewHoler(View itemView) {
            super(itemView);
            // Fills the annotated fields from itemView by their view ids. Without this call the
            // fields stay null and onBindViewHolder cannot set them.
            x.view().inject(this, itemView);
        }
    }

    public void setItemClickListener(ItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public interface ItemClickListener {
        public void itemClick(int position, String type);
    }
}
