package com.solvivex.pornblocker.ui.setting_lock_app.intf;

import java.util.List;

/**
 * A tab of SelectLockedAppActivity that takes the list of SystemApp rows once they are loaded.
 */
public interface SetApplockDataImpl {
    @SuppressWarnings("rawtypes")
    void onSetData(List data);
}
