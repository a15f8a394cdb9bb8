// Stand-in (see UpdateChecker): the store an update would be looked for in.
package com.rampo.updatechecker.store;

public enum Store {
    GOOGLE_PLAY
}
