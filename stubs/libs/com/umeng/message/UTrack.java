// Stand-in for the Umeng push SDK (it can't run here: push service): holds the alias callback type.
package com.umeng.message;

public final class UTrack {
    private UTrack() {
    }

    /** Result of setAlias / deleteAlias. */
    public interface ICallBack {
        void onMessage(boolean isSuccess, String message);
    }
}
