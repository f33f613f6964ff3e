// Stand-in for RongCloud CallLib 5.x (no registry serves it, its cloud can't be had): a call. With no cloud no call
// ever comes in, so none is ever made.
package io.rong.calllib;

public class RongCallSession {
}
