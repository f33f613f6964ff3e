// Stand-in for Umeng share (not served; it can't run here: WeChat share and sign-in): the share targets.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN,
    WEIXIN_CIRCLE
}
