/*
 * Lists apps in a RecyclerView, one row per SystemApp with its icon, name and an on/off switch,
 * and writes switch changes straight back into the SystemApp objects of the list it was given.
 * Each change is also reported by adapter position and new state to an optional listener, and rows
 * whose app has disableSwitch set cannot be toggled by tapping.
 */
package com.solvivex.pornblocker.ui.setting_lock_app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.solvivex.pornblocker.databinding.ItemLockedAppBinding;
import com.solvivex.pornblocker.ui.setting_lock_app.model.SystemApp;
import com.solvivex.pornblocker.utils.CallBacks;

import java.util.List;

public class SelectLockedAppAdapter extends RecyclerView.Adapter<SelectLockedAppAdapter.ViewHolder> {
    private List<SystemApp> list;
    private Context context;
    private CallBacks.OnClickSystemAppListener onClickSystemAppListener;

    public SelectLockedAppAdapter(Context context, List<SystemApp> list, CallBacks.OnClickSystemAppListener onClickSystemAppListener) {
        this.list = list;
        this.context = context;
        this.onClickSystemAppListener = onClickSystemAppListener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ItemLockedAppBinding binding = ItemLockedAppBinding.inflate(LayoutInflater.from(context), parent, false);
        return new ViewHolder(binding);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.setData(list, position);
        // Setting this after setData is fine, because the switch listener reads the field only
        // when a toggle happens.
        holder.setOnClick(onClickSystemAppListener);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ItemLockedAppBinding itemLockedAppBinding;
        CallBacks.OnClickSystemAppListener onClickSystemAppListener;

        public ViewHolder(@NonNull ItemLockedAppBinding itemLockedAppBinding) {
            super(itemLockedAppBinding.getRoot());
            this.itemLockedAppBinding = itemLockedAppBinding;
        }

        public void setData(List<SystemApp> list, int position) {
            // Detached first so that setChecked below, on a recycled row, does not fire the
            // previous item's listener and change that item's selection.
            itemLockedAppBinding.switchOnOff.setOnCheckedChangeListener(null);

            SystemApp app=list.get(position);
            itemLockedAppBinding.ivIcon.setImageDrawable(app.getIcon());
            itemLockedAppBinding.tvName.setText(app.getName());
            itemLockedAppBinding.switchOnOff.setChecked(app.isSelected());
            // This only blocks taps; the checked state still follows isSelected.
            itemLockedAppBinding.switchOnOff.setClickable(!app.isDisableSwitch());

            itemLockedAppBinding.switchOnOff.setOnCheckedChangeListener((buttonView, isChecked) -> {
                // Uses the holder's current adapter position rather than the bind-time one, so the
                // right entry is updated after items shift.
                list.get(getAdapterPosition()).setSelected(isChecked);
                if (onClickSystemAppListener!=null){
                    onClickSystemAppListener.onToggleItem(getAdapterPosition(),isChecked);
                }
            });
        }

        public void setOnClick(CallBacks.OnClickSystemAppListener onClickSystemAppListener) {
            this.onClickSystemAppListener=onClickSystemAppListener;
        }
    }
}
