/*
 * Turns a Thrive and a row position into the row's texts, colour and background, using three dirty
 * bits: 0x1 for the thrive, 0x2 for the position and 0x4 for a full rebind. Each setter ORs in its
 * bit and asks for a rebind. executeBindings takes and clears the bits under the lock, then
 * updates only the views whose mask matches, so setting just the position repaints only the
 * background.
 */
package com.solvivex.pornblocker.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.google.firebase.Timestamp;
import com.solvivex.pornblocker.BR;
import com.solvivex.pornblocker.R;
import com.solvivex.pornblocker.model.Thrive;
import com.solvivex.pornblocker.utils.BindingAdapterUtils;

import java.util.Locale;

/**
 * Binding for a thrive row. Neither variable is observable: the adapter sets both and calls
 * executePendingBindings for each row. The date goes through the thrive_date adapter,
 * BindingAdapterUtils.setThriveDate.
 */
public class ItemThriveBindingImpl extends ItemThriveBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        // Slots 1 to 4 are the bound texts (binding_N tags); the repeat button takes slot 5.
        sViewsWithIds = new SparseIntArray();
        // Only ivRepeat is found by id; the four texts are found through their binding tags, which
        // gives the array six slots.
        sViewsWithIds.put(R.id.ivRepeat, 5);
    }

    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public ItemThriveBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private ItemThriveBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The casts follow the superclass parameters, which are alphabetical, so slot 5 comes
        // first and the texts go in reverse slot order.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[5]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[1]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Clears the binding tags on the bound texts once they are mapped.
        this.tvCompleted.setTag(null);
        this.tvDate.setTag(null);
        this.tvDuration.setTag(null);
        this.tvHabitName.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs: 0x4 alone is enough because it falls in both masks that
                // executeBindings tests (0x5 and 0x6).
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (BR.thrive == variableId) {
            setThrive((Thrive) variable);
        }
        else if (BR.position == variableId) {
            // safeUnbox turns a null Integer into 0, which gives the white background.
            setPosition(safeUnbox((Integer) variable));
        }
        else {
            // Unknown ids return false, so the caller can tell the variable was not taken.
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setThrive(@Nullable Thrive thrive) {
        this.mThrive = thrive;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.thrive);
        super.requestRebind();
    }
    @Override
    public void setPosition(int position) {
        this.mPosition = position;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.position);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Nothing is observed (local field count 0).
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copying and clearing inside the lock means a setter that runs after this point sets
            // its bit again for the next pass instead of losing it.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        Thrive thrive = mThrive;
        int position = mPosition;

        // 0x5 is the thrive bit or the full-rebind bit. A null thrive leaves the defaults: no
        // name, "0 min", "Not completed" in red and a null time.
        if ((dirtyFlags & 0x5L) != 0) {
            String habitName = null;
            int duration = 0;
            boolean completed = false;
            Timestamp time = null;
            if (thrive != null) {
                habitName = thrive.getHabitName();
                duration = thrive.getDuration();
                completed = thrive.isCompleted();
                time = thrive.getTime();
            }
            tvHabitName.setText(habitName);
            tvDuration.setText(String.format(Locale.US, "%d min", duration));
            // Completed habits add to the balance and unfinished ones take from it, so the two
            // states get different colours.
            tvCompleted.setText(completed ? "Completed" : "Not completed");
            tvCompleted.setTextColor(completed ? 0xFF2E7D32 : 0xFFC62828);
            BindingAdapterUtils.setThriveDate(tvDate, time);
        }
        if ((dirtyFlags & 0x6L) != 0) {
            // Even positions are white and odd ones light grey; a negative odd position gives -1
            // here, so it is grey too.
            mboundView0.setBackgroundColor(position % 2 == 0 ? 0xFFFFFFFF : 0xFFF5F5F5);
        }
    }
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): thrive
        flag 1 (0x2L): position
        flag 2 (0x4L): null
    flag mapping end*/
}
