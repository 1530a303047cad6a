/*
 * Inflates the class schedule layout into its container and binds any annotated views with xUtils;
 * no further logic.
 */
package com.garbezo.cch.training.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garbezo.cch.training.R;

import org.xutils.x;

public class ClassScheduleFragment extends Fragment {

    private static final String TAG = "ClassScheduleFragment";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View scheduleClassView = inflater.inflate(R.layout.fragment_schedule_class, container, false);
        x.view().inject(this, scheduleClassView);
        return scheduleClassView;
    }
}
