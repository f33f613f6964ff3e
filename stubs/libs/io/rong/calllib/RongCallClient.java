// Stand-in for RongCloud CallLib 5.x (no registry serves it, its cloud can't be had): the call client. There is
// no call service, so there is never a call session; the incoming-call listener is kept, never called.
package io.rong.calllib;

public class RongCallClient {

    private static final RongCallClient INSTANCE = new RongCallClient();
    private static IRongReceivedCallListener receivedCallListener;

    public static RongCallClient getInstance() {
        return INSTANCE;
    }

    public static void setReceivedCallListener(IRongReceivedCallListener listener) {
        receivedCallListener = listener;
    }

    /** The call in progress: always none. */
    public RongCallSession getCallSession() {
        return null;
    }
}
