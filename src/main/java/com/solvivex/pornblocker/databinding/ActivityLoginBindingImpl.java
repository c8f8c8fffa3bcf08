/*
 * Binds the log-in layout, whose only dynamic part is the included consent footer. The footer
 * binding is local field 0. invalidateAll, hasPendingBindings, setLifecycleOwner and
 * executeBindings each pass the call on to it, so the footer refreshes in the same pass as this
 * binding. Views with ids are found through sViewsWithIds and kept as plain fields, and no values
 * are written to them here.
 */
package com.solvivex.pornblocker.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;

import com.solvivex.pornblocker.BR;
import com.solvivex.pornblocker.R;

/**
 * Binding for the log-in screen. Its only observed local field is the footer binding, field
 * 0; its own full-refresh bit is 0x2.
 */
public class ActivityLoginBindingImpl extends ActivityLoginBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        // Slot 0 is the root, which is also the include's parent; the footer's root takes
        // slot 1 and the views with ids take slots 2 to 6.
        sIncludes = new ViewDataBinding.IncludedLayouts(7);
        // The three arrays run in parallel: the layout name, its slot and its layout resource, so
        // a second include needs one more element in each.
        sIncludes.setIncludes(0, 
            new String[]{"include_consent_footer"},
            new int[]{1},
            new int[]{R.layout.include_consent_footer});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.etEmail, 2);
        sViewsWithIds.put(R.id.etPassword, 3);
        sViewsWithIds.put(R.id.btnSubmit, 4);
        sViewsWithIds.put(R.id.tvForgotPassword, 5);
        sViewsWithIds.put(R.id.tvSignUp, 6);
    }

    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public ActivityLoginBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 7 has to match the slots set up above: the root, the footer and five views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private ActivityLoginBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 1 is the local field count, for the footer binding alone.
        super(bindingComponent, root, 1
            , (android.widget.Button) bindings[4]
            , (android.widget.EditText) bindings[2]
            , (android.widget.EditText) bindings[3]
            , (com.solvivex.pornblocker.databinding.IncludeConsentFooterBinding) bindings[1]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[6]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Only this binding's full-refresh bit is set; the next line sets the footer's own
                // bits.
                mDirtyFlags = 0x2L;
        }
        layoutConsentFooter.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Work waiting in the footer counts as pending here too, since the footer is rebound
        // through this binding.
        if (layoutConsentFooter.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // The layout declares no variables: nothing is stored.
        return true;
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Passing the owner on gives the footer the same lifecycle as this binding.
        layoutConsentFooter.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                // Field 0 is the only local field, so any other id falls through to false.
                return onChangeLayoutConsentFooter((com.solvivex.pornblocker.databinding.IncludeConsentFooterBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeLayoutConsentFooter(com.solvivex.pornblocker.databinding.IncludeConsentFooterBinding LayoutConsentFooter, int fieldId) {
        // Only a BR._all change from the footer sets bit 0x1; other property ids return false.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // The layout has no expressions of its own, so the pass only runs the footer's pending
        // bindings through executeBindingsOn.
        executeBindingsOn(layoutConsentFooter);
    }
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): layoutConsentFooter
        flag 1 (0x2L): null
    flag mapping end*/
}
