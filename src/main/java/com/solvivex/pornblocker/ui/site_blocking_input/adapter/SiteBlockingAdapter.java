/*
 * Shows a list of strings as rows, each with its text and a remove control, and passes taps on
 * remove back to the owner as the row's current position through OnItemClickRemoveListener. The
 * adapter reads the same List instance the owner mutates, so the owner calls notifyDataSetChanged
 * after each change.
 */
package com.solvivex.pornblocker.ui.site_blocking_input.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.solvivex.pornblocker.databinding.ItemSiteBlockingBinding;

import java.util.List;

public class SiteBlockingAdapter
        extends RecyclerView.Adapter<SiteBlockingAdapter.ViewHolder> {

    /**
     * Stored by reference, so additions and removals made by the owning fragment appear here once
     * the adapter is notified.
     */
    private List<String> list;
    private OnItemClickRemoveListener onItemClickRemoveListener;

    public SiteBlockingAdapter(List<String> list, OnItemClickRemoveListener onItemClickRemoveListener) {
        this.list = list;
        this.onItemClickRemoveListener = onItemClickRemoveListener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ItemSiteBlockingBinding blockingBinding =
                ItemSiteBlockingBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
        return new ViewHolder(blockingBinding);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.setData(list.get(position), onItemClickRemoveListener);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        ItemSiteBlockingBinding blockingBinding;

        ViewHolder(@NonNull ItemSiteBlockingBinding blockingBinding) {
            super(blockingBinding.getRoot());
            this.blockingBinding = blockingBinding;
        }

        void setData(String blockSite, OnItemClickRemoveListener onItemClickRemoveListener) {
            blockingBinding.tvName.setText(blockSite);
            blockingBinding.tvRemove.setOnClickListener(v -> {
                // The position is read when the tap happens, not at bind time, so it reflects
                // later inserts at index 0 that shifted the row.
                if (onItemClickRemoveListener != null)
                    onItemClickRemoveListener.onClickRemove(getAdapterPosition());
            });
        }
    }

    /**
     * Implemented by both blacklist fragments, which remove the entry at the given index.
     */
    public interface OnItemClickRemoveListener {
        void onClickRemove(int position);
    }

}
