/*
 * Fixed event keys passed as the rpId of recorded events, each preceded by a note on the user
 * action it marks.
 */
package bf.medical.vclient.fun.event;

/**
 * Each value is stored verbatim in the rpId column and uploaded, so changing a value changes what
 * the server receives while rows already queued keep the old text; EventManager's location event
 * uses EVENT_LOCATION with coordinates in extra1 and region in extra2.
 */
public final class Eventkey {


    //启动
    public static final String EVENT_LUANCHER = "reStartApp";
    //推送文章浏览
    public static final String EVENT_PUSHMSG_BROWSE_TIME = "pushArticleBrowsClick";
    //科普浏览
    public static final String EVENT_SCIENCE_BROWSE_TIME = "scienceArticleBrowsClick";
    //消息推送内容浏览
    public static final String EVENT_UPUSH_BROWSE_TIME = "openArciclePushClick";
    //消息状态栏被点击
    public static final String EVENT_USER_ACTIVITY_ALERT_CLICK = "userActivityAlertClick";
    //消息浮窗被点击
    public static final String EVENT_USER_ACTIVITY_FLOAT_CLICK = "userActivityFloatClick";
    //支付成功
    public static final String EVENT_PAY_SUCCESS = "paySuccess";
    //图片咨询点击
    public static final String CLICK_SERVE_IMAGE = "textServeClick";
    //1v1讲座点击
    public static final String EVENT_BANNER_CLICK = "banner1V1OpenClick";
    //个人中心用户引导点击
    public static final String EVENT_PAGE_BANNER_CLICK = "myPage1V1OpenClick";
    //某一位医生的点击
    public static final String CLICK_DOCTOR = "oneDoctorClick";
    //点击开始提交订单的页面
    public static final String CLICK_SUBMIT_ORDER = "consultQuestionClick";
    //点击提交支付
    public static final String CLICK_PAY = "payClick";
    //点击语音服务点击
    public static final String CLICK_SERVE_VOICE = "voiceServeClick";
    //点击推送小铃铛
    public static final String CLICK_PUSH = "pushOpenClick";
    //定位
    public static final String EVENT_LOCATION = "reStartLocation";


}
