/*
 * Binds day entries to grid cells, each showing a label, a today marker and a circle tinted by the
 * day's type. The adapter holds the caller's list by reference and reads it on every bind, so the
 * owner updates that list and notifies the adapter. Nothing in this adapter handles clicks.
 */
package com.solvivex.pornblocker.ui.main.mainStreak20.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.solvivex.pornblocker.R;
import com.solvivex.pornblocker.base.AppConstants;
import com.solvivex.pornblocker.ui.main.mainStreak20.model.StreakDay;

import java.util.ArrayList;

public class GridDaysAdapter extends RecyclerView.Adapter<GridDaysAdapter.VH> {
    private ArrayList<StreakDay> dataSource;
    private Context context;

    public GridDaysAdapter(ArrayList<StreakDay> dataSource, Context context) {
        this.dataSource = dataSource;
        this.context = context;
    }


    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_streak_day, parent, false);
        return new VH(view);
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {
        holder.populateData(dataSource.get(position));
    }

    @Override
    public int getItemCount() {
        return this.dataSource.size();
    }

    public class VH extends RecyclerView.ViewHolder {
        View view;

        public VH(@NonNull View itemView) {
            super(itemView);
            this.view = itemView;
        }

        /**
         * Each bind sets all three views, so a recycled cell carries nothing over from its
         * previous day.
         */
        private void populateData(StreakDay item) {
            ((TextView) view.findViewById(R.id.tvWeekDay)).setText(item.getTimeStr());
            // INVISIBLE rather than GONE keeps the marker's space, so cells stay the same size
            // whether or not they show today.
            view.findViewById(R.id.tvToday).setVisibility(item.isToday() ? View.VISIBLE : View.INVISIBLE);
            ((ImageView) view.findViewById(R.id.ivCircle)).setColorFilter(ContextCompat.getColor(view.getContext(), getColor(item.getType())));
        }
    }


    /**
     * Gives a resource ID for each known type and colorTypeBeforeStreak for anything else.
     * populateData resolves it to a colour before tinting the circle.
     */
    private int getColor(int type) {
        switch (type) {
            case AppConstants.STREAK_TYPE_NORMAL:
                return R.color.colorTypeNormalStreak;
            case AppConstants.STREAK_TYPE_URGE:
                return R.color.colorTypeUrgeStreak;
            case AppConstants.STREAK_TYPE_RELAPSE:
                return R.color.colorTypeRelapseStreak;
            default:
                return R.color.colorTypeBeforeStreak;
        }
    }
}
