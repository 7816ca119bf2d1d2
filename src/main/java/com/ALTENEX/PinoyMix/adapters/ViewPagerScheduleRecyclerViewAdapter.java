/*
 * Binds one day's schedule rows, each with a title, a time range and a reminder switch. The switch
 * state is kept in shared preferences under the show id. Flipping the switch writes that
 * preference and then, if a listener was given through setAlarmManagerListener, asks it to set or
 * cancel an alarm for that show with the stored day string. The preference is read again each time
 * a row is bound, so the switch keeps earlier choices after scrolling or reopening.
 */
package com.ALTENEX.PinoyMix.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ALTENEX.PinoyMix.R;
import com.ALTENEX.PinoyMix.interfaces.AlarmManagerListener;
import com.ALTENEX.PinoyMix.model.RadioScheduleEvent;
import com.ALTENEX.PinoyMix.utils.SharedPrefsUtils;
import com.suke.widget.SwitchButton;

import java.util.List;

public class ViewPagerScheduleRecyclerViewAdapter extends RecyclerView.Adapter<ViewPagerScheduleRecyclerViewAdapter.ViewHolder> {

    private List<RadioScheduleEvent> mRadioScheduleEvents;
    private Context mContext;
    private AlarmManagerListener mAlarmManagerListener;
    /**
     * Day label passed unchanged to setAlarm for every reminder this adapter turns on.
     */
    private String mDay;


    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView showTitleTextView;
        TextView showEndTimeTextView;
        SwitchButton mSwitchReminder;
        ImageView mImageReminder;
        TextView mTextReminder;

        ViewHolder(View v) {
            super(v);
            showTitleTextView = v.findViewById(R.id.showTitleTextView);
            showEndTimeTextView = v.findViewById(R.id.showEndTimeTextView);
            mSwitchReminder = v.findViewById(R.id.scheduler_reminder_switch);
            mImageReminder = v.findViewById(R.id.scheduler_reminder_icon);
            mTextReminder = v.findViewById(R.id.scheduler_reminder_text);
        }

    }

    public ViewPagerScheduleRecyclerViewAdapter(Context context, List<RadioScheduleEvent> radioScheduleEvents, String day) {
        mContext = context;
        mRadioScheduleEvents = radioScheduleEvents;
        mDay = day;

    }

    /**
     * Optional. While it is null, toggling only saves the preference, and no alarm is set or
     * cancelled.
     */
    public void setAlarmManagerListener(AlarmManagerListener alarmManagerListener) {
        mAlarmManagerListener = alarmManagerListener;
    }

    @Override
    public ViewPagerScheduleRecyclerViewAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View v = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.adapter_recycler_view, viewGroup, false);
        return new ViewHolder(v);
    }



    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, int position) {
        viewHolder.showTitleTextView.setText(mRadioScheduleEvents.get(position).getShowTitle());
        viewHolder.showEndTimeTextView.setText(mRadioScheduleEvents.get(position).getShowTime() + " - " + mRadioScheduleEvents.get(position).getShowTimeEnd());

        /**
         * Set initially the switch button according to its previous default
         * Once user tries to toggle, Set the Shared Preference of the event. And set the alarm regarding to that.
         */

        if (SharedPrefsUtils.getBooleanPreference(mContext, mRadioScheduleEvents.get(position).getShowId(), false)) {
            viewHolder.mSwitchReminder.setChecked(true);
            viewHolder.mTextReminder.setText(R.string.schedule_page_reminder_on_text);

        } else {
            viewHolder.mSwitchReminder.setChecked(false);
            viewHolder.mTextReminder.setText(R.string.schedule_page_reminder_off_text);
        }
        // A new listener is attached on every bind, replacing the one a recycled holder carried
        // for its previous row.
        viewHolder.mSwitchReminder.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                // The position is read when the switch changes, not captured at bind, so the event
                // is the one for the row the holder shows now. The show id must parse as an int
                // because it becomes the alarm id. A non-numeric id throws NumberFormatException
                // before the preference is written.
                int showIdInt = Integer.parseInt(mRadioScheduleEvents.get(viewHolder.getAdapterPosition()).getShowId());

                if (isChecked) {   //if it is on
                    viewHolder.mTextReminder.setText(R.string.schedule_page_reminder_on_text);
                    // The preference key is the show id string, the same key read when the row is
                    // bound.
                    SharedPrefsUtils.setBooleanPreference(mContext, mRadioScheduleEvents.get(viewHolder.getAdapterPosition()).getShowId(), true);
                    if (mAlarmManagerListener != null) {
                        mAlarmManagerListener.setAlarm(showIdInt, mRadioScheduleEvents.get(viewHolder.getAdapterPosition()).getShowTime(),
                                mDay, mRadioScheduleEvents.get(viewHolder.getAdapterPosition()).getShowTitle());
                    }
                } else {    //if it is off
                    viewHolder.mTextReminder.setText(R.string.schedule_page_reminder_off_text);
                    SharedPrefsUtils.setBooleanPreference(mContext, mRadioScheduleEvents.get(viewHolder.getAdapterPosition()).getShowId(), false);
                    // Cancels by the same int id that setAlarm received when the reminder was
                    // turned on.
                    if (mAlarmManagerListener != null)
                        mAlarmManagerListener.cancelAlarm(showIdInt);
                }

            }
        });


    }


    @Override
    public int getItemCount() {
        // The list is used without a null check, so it must be non-null from construction on.
        return mRadioScheduleEvents.size();
    }
}
