// Stand-in for RongCloud CallKit 5.x (no registry serves it, its cloud can't be had): what the call screen is
// opened for.
package io.rong.callkit;

public enum RongCallAction {
    ACTION_OUTGOING_CALL,
    ACTION_INCOMING_CALL;

    /** The value of the call screen's "callAction" extra. */
    public String getName() {
        return name();
    }
}
