package com.uservoice.uservoicesdk.ga;

public enum GAManager$FORUM$Action {
    /**
     * The constructor argument is ignored; only name() reaches the event.
     */
    View(0);

    GAManager$FORUM$Action(int value) {}
}
