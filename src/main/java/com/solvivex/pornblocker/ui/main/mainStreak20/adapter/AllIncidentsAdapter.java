/*
 * Binds incident records to rows showing a date, a name and a coloured type label, each with a
 * repeat button. The list is the caller's own object, held by reference and never copied, so its
 * owner changes it in place and calls a notify method. Repeat taps go to a single optional
 * listener that the owner sets.
 */
package com.solvivex.pornblocker.ui.main.mainStreak20.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.solvivex.pornblocker.R;
import com.solvivex.pornblocker.base.AppConstants;
import com.solvivex.pornblocker.database.IncidentTbl;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

public class AllIncidentsAdapter extends RecyclerView.Adapter<AllIncidentsAdapter.VH> {
    private ArrayList<IncidentTbl> dataSource;
    private Context context;

    /**
     * Formats the incident time as abbreviated month and two-digit day in the device locale, such
     * as "Mar 05" in English. One instance serves every row, all on the main thread.
     */
    private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MMM dd", Locale.getDefault());

    /**
     * Stores the given list itself, not a copy.
     */
    public AllIncidentsAdapter(ArrayList<IncidentTbl> dataSource, Context context) {
        this.dataSource = dataSource;
        this.context = context;
    }

    /**
     * May stay null, in which case repeat taps do nothing.
     */
    private OnClickRepeatListener onClickRepeatListener;

    public void setOnClickRepeatListener(OnClickRepeatListener onClickRepeatListener) {
        this.onClickRepeatListener = onClickRepeatListener;
    }

    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_incident, parent, false);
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
         * Every view is overwritten on each bind, because a recycled row would otherwise keep the
         * previous incident's text and colour.
         */
        private void populateData(IncidentTbl item) {
            ((TextView) view.findViewById(R.id.tvDuplicateSum)).setText(simpleDateFormat.format(item.getTime()));
            ((TextView) view.findViewById(R.id.tvName)).setText(item.getName());
            ((TextView) view.findViewById(R.id.tvTypeInfo)).setTextColor(ContextCompat.getColor(view.getContext(), getColor(item.getType())));
            // Only types 1 and 2 get label text; a recycled row loses its old one. The colour above
            // is set for every type.
            if (item.getType() == AppConstants.STREAK_TYPE_URGE) {
                ((TextView) view.findViewById(R.id.tvTypeInfo)).setText(R.string.urge);
            } else if (item.getType() == AppConstants.STREAK_TYPE_RELAPSE) {
                ((TextView) view.findViewById(R.id.tvTypeInfo)).setText(R.string.relapse);
            } else {
                ((TextView) view.findViewById(R.id.tvTypeInfo)).setText("");
            }

            // The listener is replaced on each bind. The row's current adapter position is read at
            // click time, so the incident handed out is the one now at that row.
            view.findViewById(R.id.ivRepeat).setOnClickListener(v -> {
                if (onClickRepeatListener != null) {
                    onClickRepeatListener.onClick(dataSource.get(getAdapterPosition()));
                }
            });
        }
    }

    /**
     * Returns a colour resource ID, not a colour value; callers resolve it with
     * ContextCompat.getColor. Any type outside the three known ones falls back to
     * colorTypeBeforeStreak.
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

    /**
     * Implemented by the owning activity to receive the tapped incident.
     */
    public interface OnClickRepeatListener {
        void onClick(IncidentTbl incident);
    }
}
