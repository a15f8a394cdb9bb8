// Stand-in for the app-store update check, which no registry serves and whose store can't be
// reached from here: only the members that OrdersPage calls. start() finds no newer version, so it
// shows nothing, and the settings have nothing to act on.
package com.rampo.updatechecker;

import android.app.Activity;

import com.rampo.updatechecker.notice.Notice;
import com.rampo.updatechecker.store.Store;

public class UpdateChecker {

    public UpdateChecker(Activity activity) {
    }

    public static void setSuccessfulChecksRequired(int checks) {
    }

    public static void setNotice(Notice notice) {
    }

    public static void setStore(Store store) {
    }

    public static void start() {
    }
}
