/*
 * Collects the server endpoint paths for the patient app as string constants, grouped by feature:
 * startup config, articles and banners, login and WeChat binding, user info and regions, patient
 * archives and files, uploads, orders with payment and refunds, verification codes, app versions,
 * system messages, instant messaging and customer service, membership, doctors and follow-up care,
 * teams and coupons. The class holds no state and no logic, so callers pass these values as
 * relative request paths. Most constants carry a short comment naming their operation, and banner
 * comments mark the start and end of some groups.
 */
package bf.medical.vclient.data.net;

/**
 * Values come in two forms that resolve differently under standard relative URL resolution.
 * Against a base URL ending in "/api/", a value without a leading slash such as "banner/list"
 * lands at "/api/banner/list", while one with a slash such as "/article/list" lands at
 * "/article/list" on the same host and drops the base path. The two forms reach the same place
 * only when the base URL is a bare host, so adding or removing a leading slash can change which
 * endpoint is hit. GET_ASSESS differs from the rest by ending in a fixed segment after getTheme,
 * so it always asks for that one theme.
 */
public class ApiUrl {

    // 启动配置
    public static final String ACTIVITY_CONFIG = "activity/activityConfig";

    // 首页资讯列表
    public static final String url_news_list = "/article/list";

    // 首页轮播图
    public static final String BANNER = "banner/list";

    // 热门资讯
    public static final String POPULAR_LIST = "article/parent-column";

    // 资讯详情
    public static final String url_news_detail = "/article/get";


    // 获取用户信息
    public static final String USER_INFO = "userPatientInfo/get";

    // 区域
    public static final String REGION_LIST = "area/list";

    // 登录
    public static final String LOGIN = "user/login/patient";

    // 用户注册
    public static final String REGISTER = "user/register";

    // 用户信息更新
    public static final String USER_UPDATE = "userPatientInfo/update";

    // 检测用户档案是否存在
    public static final String ARCHIVES_EXIST = "users/checkarchives";

    // 检测患者档案个数
    public static final String ARCHIVE_COUNT = "userPatientArchives/count";

    // 档案列表
    public static final String ARCHIVE_List = "/v2/userPatientArchives/list";

    // 添加档案
    public static final String ARCHIVE_ADD = "/v2/userPatientArchives/save";

    // 更新档案
    public static final String ARCHIVE_UPDATE = "/v2/userPatientArchives/update";

    // 删除档案
    public static final String ARCHIVE_REMOVE = "/userPatientArchives/remove";

    // 档案详情
    public static final String ARCHIVE_DETAIL = "/v2/userPatientArchives/getInfo";

    // 档案标签
    public static final String ARCHIVE_LABEL_DISEASE = "/v2/userPatientArchives/diseaseLable";

    // 重要资料列表
    public static final String ARCHIVE_FILE = "/patientFile/getArchivesList";

    // 重要资料删除
    public static final String FILE_DELETE = "/patientFile/delFile";

    // 重要资料多文件上传
    public static final String FILE_MULTI_UPLOAD = "/patientFile/save";

    // 上传简单（单个）
    public static final String url_uploadsimple = "/upload/simple";

    // 上传（多个）
    public static final String url_uploadmult = "/upload/multiple";

    //生成订单
    public static final String ORDER_CREATE = "/order/save";

    // 订单数量
    public static final String ORDER_COUNT = "order/count/patient";

    // 关闭订单
    public static final String url_OrderClose = "/order/close";

    // 删除订单
    public static final String ORDER_DELETE = "/order/patient/delete";

    // 订单列表
    public static final String url_OrderList = "/order/list/patient";


    //微信登录
    public static final String LOGIN_WECHAT = "weChat/login/patient";

    //微信绑定手机号登录
    public static final String LOGIN_WECHAT_BIND = "weChat/binding/phone/patient";

    // 订单详情
    public static final String ORDER_DETAIL = "/order/get";

    // 取消订单
    public static final String url_OrderCancle = "/order/cancel";

    // 微信支付
    public static final String ORDER_PAY_WECHAT = "/order/pay012";

    // 支付宝支付
    public static final String ORDER_PAY_ALIPAY = "/order/pay012/alipay";

    //获取用户支付过程分组
    public static final String url_getGroup = "/order/getGroup";

    //订单完成
    public static final String url_Orderfinish = "/order/finish";

    // 患者发送验证码
    public static final String SEND_CODE = "userVerificationCode/send";

    // 绑定医生
    public static final String DOCTOR_BIND = "userPatientDoctor/save";

    // 版本列表
    public static final String url_getVersion = "/appVersion/list";

    // 最新版本号
    public static final String VERSION_NUMBER = "/appVersion/newest-number";
    
    // 系统消息
    public static final String url_getUserMessage = "/userMessage/list";

    // 系统消息未读条数
    public static final String MSG_COUNT = "/userMessage/unread";

    // 系统通知修改是否读取
    public static final String url_updateUserMessageRead = "/userMessage/update-is-read";

    // 系统通知删除一条消息
    public static final String MSG_REMOVE = "/userMessage/delete/one";

    // 系统通知删除全部消息
    public static final String MSG_CLEAR = "/userMessage/delete/all";

    // 退款
    public static final String ORDER_REFUND = "/v2/refund/patient";

    // 退款原因列表
    public static final String getRefundReasonList = "/v2/refund/refundResonList";

    // 订单卡片（初诊没）
    public static final String ORDER_CARD_LIST = "greetingCard/list";

    // 获取评估主题
    public static final String GET_ASSESS = "v2/assess/getTheme/SzU8Uql4C0V3";

    // 上报埋点
    public static final String POST_EVENT = "/v2/buriedpoint/report";


    // im=========start=========
    // im用户信息接口
    public static final String IM_USER_INFO = "/v2/kefu/getUserInfo";

    // im获取客服群id
    public static final String IM_CUSTOMER_SERVICE_ROOM = "v2/kefu/getKefuInfo";
    
    // 获取用户信息
    public static final String USER_INFO_CHAT = "user/get";
    // im=========end=========

    // 获取vip信息
    public static final String GET_VIP_INFO = "member/isMember";

    // 消息中心列表
    public static final String GET_PUSH_LIST = "/v2/mesage/list";
    
    // =======搜索医生随访======
    // 医生随访历史
    public static final String DOCTOR_CARE_LIST = "/v2/userPatientChatCare/list";
    // 医生随访报告详情
    public static final String DOCTOR_CARE_DETAIL = "/v2/userPatientChatCare/message";
    // 通过扫码获取到医生信息
    public static final String DOCTOR_BY_CODE = "/qrCode/doctor";

    // 已有医生
    public static final String DOCTOR_LIST = "v2/userPatientDoctor/list";

    // 游客访问不受限制的医生列表（用于游客访问已有医生列表）
    public static final String DOCTOR_VISITOR_LIST = "v2/userPatientDoctor/list/visitor";


    // ======团队=======
    // 团队
    public static final String DOCTOR_TEAM = "v2/userDoctorTeam/list";

    // 用户取随访回复
    public static final String PATIENT_THANKS = "v2/userPatientChatCare/addMessage";

    // 加入福卡活动
    public static final String COUPON_SHARE = "coupon/sendCouponByWxShare";

    // 优惠卷列表
    public static final String COUPON_LIST = "coupon/getUserCouponAll";

    // 使用
    public static final String COUPON_USE = "coupon/getUserCoupon";

    // 订单不可用优惠卷
    public static final String COUPON_BY_ORDER = "coupon/getUserCouponListByOrderNumber";

    // 查询订单福卡
    public static final String ORDER_ACTION = "v2/fukaActivity/getActivityByOrderNumber";

    /**
     * The only constant without an operation comment; it has no leading slash, so like
     * "banner/list" it resolves beneath the base URL's path rather than from the host root.
     */
    public static final String DOCTOR_INFO = "userDoctorInfo/get";
}
