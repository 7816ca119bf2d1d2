/*
 * Shows a read-only list of upcoming programs, one row per model with its title and a start-to-end
 * time line. The list reference is kept as given, and rows are bound only when RecyclerView asks,
 * so changes to the list show only after the owner notifies the adapter.
 */
package com.ALTENEX.PinoyMix.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ALTENEX.PinoyMix.R;
import com.ALTENEX.PinoyMix.model.RadioUpcomingModel;

import java.util.List;

public class RadioUpcomingProgramsAdapter extends RecyclerView.Adapter<RadioUpcomingProgramsAdapter.ViewHolder> implements View.OnClickListener {


    private List<RadioUpcomingModel> mRadioUpcomingModelList;

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView showTitleTextView;
        TextView showEndTimeTextView;

        ViewHolder(View v) {
            super(v);
            showTitleTextView = v.findViewById(R.id.showTitleTextView);
            showEndTimeTextView = v.findViewById(R.id.showEndTimeTextView);
        }

    }

    public RadioUpcomingProgramsAdapter(List<RadioUpcomingModel> radioUpcomingModelList) {
        mRadioUpcomingModelList = radioUpcomingModelList;
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public RadioUpcomingProgramsAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Inflates with attachToRoot false, because RecyclerView attaches the row itself.
        View v = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.adapter_upcoming_program_list, viewGroup, false);
        return new ViewHolder(v);
    }


    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, int position) {
        // A null or empty list leaves the row as inflated, without filling in any text.
        if (mRadioUpcomingModelList != null && mRadioUpcomingModelList.size() > 0) {
            viewHolder.showTitleTextView.setText(mRadioUpcomingModelList.get(position).getShowTitle());
            // Joins the start and end with a spaced dash, so "6:00" and "9:00" give "6:00 - 9:00".
            viewHolder.showEndTimeTextView.setText(mRadioUpcomingModelList.get(position).getShowTime() + " - " + mRadioUpcomingModelList.get(position).getShowTimeEnd());

        }
    }



    @Override
    public int getItemCount() {
        // A null list counts as empty, so no row is asked for when there is no data.
        return mRadioUpcomingModelList != null ? mRadioUpcomingModelList.size() : 0;
    }
}
