// Stand-in (see UpdateChecker): how a found update would be shown.
package com.rampo.updatechecker.notice;

public enum Notice {
    DIALOG
}
