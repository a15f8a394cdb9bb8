// Stand-in for the app-store update check, which no registry serves and whose store can't be
// reached from here: only the members that OrdersPage calls. start() finds no newer version, so it
// shows nothing.
package com.rampo.updatechecker;

import android.app.Activity;

import com.rampo.updatechecker.notice.Notice;
import com.rampo.updatechecker.store.Store;

public class UpdateChecker {

    static Activity activity;
    static int successfulChecksRequired;
    static Notice notice;
    static Store store;

    public UpdateChecker(Activity activity) {
        UpdateChecker.activity = activity;
    }

    public static void setSuccessfulChecksRequired(int checks) {
        successfulChecksRequired = checks;
    }

    public static void setNotice(Notice notice) {
        UpdateChecker.notice = notice;
    }

    public static void setStore(Store store) {
        UpdateChecker.store = store;
    }

    public static void start() {
    }
}
