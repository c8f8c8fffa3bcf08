/*
 * Shows a list of Thrive items in a RecyclerView, inflating one data-bound row per item and
 * binding the item and its index into the row layout. The only interaction is the repeat icon on
 * each row, whose taps are passed with the row's index and item to an optional listener set
 * through setOnClickRepeatListener.
 */
package com.solvivex.pornblocker.ui.main.mainThrive.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.solvivex.pornblocker.databinding.ItemThriveBinding;
import com.solvivex.pornblocker.model.Thrive;

import java.util.ArrayList;

public class ThriveAdapter extends RecyclerView.Adapter<ThriveAdapter.ThriveViewHolder> {
    private Context context;
    private ArrayList<Thrive> thrives;

    private OnClickRepeatListener onClickRepeatListener;

    /**
     * Set this before rows are bound: onBindViewHolder hands the current value to each row, and a
     * row that is already bound keeps the listener it got until it is bound again.
     */
    public void setOnClickRepeatListener(OnClickRepeatListener onClickRepeatListener) {
        this.onClickRepeatListener = onClickRepeatListener;
    }

    public ThriveAdapter(Context context, ArrayList<Thrive> thrives) {
        this.context = context;
        this.thrives = thrives;
    }

    @NonNull
    @Override
    public ThriveAdapter.ThriveViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ItemThriveBinding binding = ItemThriveBinding.inflate(LayoutInflater.from(context),parent,false);
        return new ThriveViewHolder(binding);
    }

    @Override
    public void onBindViewHolder(@NonNull ThriveAdapter.ThriveViewHolder holder, int position) {
        Thrive thrive=thrives.get(position);
        holder.setThrive(position,thrive,onClickRepeatListener);
    }

    @Override
    public int getItemCount() {
        return thrives.size();
    }

    public class ThriveViewHolder extends RecyclerView.ViewHolder{
        private ItemThriveBinding itemThriveBinding;

        public ThriveViewHolder(@NonNull ItemThriveBinding itemThriveBinding) {
            super(itemThriveBinding.getRoot());
            this.itemThriveBinding = itemThriveBinding;
        }

        public void setThrive(final int position, final Thrive thrive, final OnClickRepeatListener onClickRepeatListener) {
            itemThriveBinding.setThrive(thrive);
            itemThriveBinding.setPosition(position);
            // Applies the bound values now instead of on the next frame, so a recycled row does
            // not briefly show the previous item's data.
            itemThriveBinding.executePendingBindings();
            // The position and item are captured at bind time, and a null listener makes the tap
            // do nothing.
            itemThriveBinding.ivRepeat.setOnClickListener(v -> {
                if (onClickRepeatListener!=null){
                    onClickRepeatListener.onClick(position,thrive);
                }
            });
        }
    }

    public interface OnClickRepeatListener {
        public void onClick(int position, Thrive thrive);
    }
}
