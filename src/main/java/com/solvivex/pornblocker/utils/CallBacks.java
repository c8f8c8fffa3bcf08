/*
 * Callback interfaces shared by list items and data loaders. OnDataListener adds onCompleteRequest
 * alongside success and failure, while OnDataCompleteListener hands back an untyped result object.
 */
package com.solvivex.pornblocker.utils;

import com.solvivex.pornblocker.model.Thrive;

public class CallBacks {
    public interface OnClickThriveListener {
        void onClick(Thrive thrive);
    }

    public interface OnClickSystemAppListener {
        void onToggleItem(int id, boolean isCheck);
    }

    public interface OnDataListener {
        void onSuccess();

        void onFailed(Exception e);

        void onCompleteRequest();
    }

    public interface OnDataCompleteListener {
        void onSuccess(Object data);

        void onFailed(Exception e);
    }
}
