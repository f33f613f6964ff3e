// Stand-in for RongCloud CallLib 5.x (no registry serves it, its cloud can't be had): told of incoming calls.
package io.rong.calllib;

public interface IRongReceivedCallListener {
    void onReceivedCall(RongCallSession callSession);

    void onCheckPermission(RongCallSession callSession);
}
