/*
 * Holds final references to the keyword screen's three views with ids. The constructor calls
 * ViewDataBinding's constructor, then only stores the views a subclass passes in.
 */
package com.solvivex.pornblocker.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Binding for fragment_keyword_blacklist: the keyword field, its add button and the list.
 */
public abstract class FragmentKeywordBlacklistBinding extends ViewDataBinding {
    @NonNull
    public final Button btnSubmit;

    @NonNull
    public final EditText etBlockName;

    @NonNull
    public final RecyclerView rvBlockList;

    /**
     * Parameters are alphabetical, and a subclass must pass its views in this order.
     */
    protected FragmentKeywordBlacklistBinding(Object _bindingComponent, View _root, int _localFieldCount,
        Button btnSubmit, EditText etBlockName, RecyclerView rvBlockList) {
        super(_bindingComponent, _root, _localFieldCount);
        this.btnSubmit = btnSubmit;
        this.etBlockName = etBlockName;
        this.rvBlockList = rvBlockList;
    }
}
