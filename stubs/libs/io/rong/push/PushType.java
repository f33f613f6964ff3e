// Stand-in for RongCloud Push 5.x (no registry serves it, its cloud can't be had): the channel a push came by.
package io.rong.push;

public enum PushType {
    RONG,
    HUAWEI,
    XIAOMI,
    UNKNOWN
}
