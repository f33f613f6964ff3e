/*
 * Holds the backend's HTTP endpoint addresses as static strings, each made by appending a fixed
 * path to BaseUrl, plus two page addresses that stand alone. All are computed once during class
 * initialization in declaration order, so BaseUrl must stay declared above every field that reads
 * it. Callers read the fields directly; there are no methods here. Fields declared final keep
 * their startup value, while the non-final ones can be reassigned at runtime, which changes only
 * that single field.
 */
package com.zenlevio.toolslib.network;

/**
 * 接口地址
 *
 */
public class HttpIp {

    /**
     * None of the base values ends in a slash, because every endpoint path below begins with one.
     * Adding a trailing slash would produce double slashes in all the URLs.
     */
    public static final String BASE_URL_DEBUG = "https://dev.sample-service.example/butterfly";
    public static final String BASE_URL_RELEASE = "https://api.sample-service.example/butterfly";
    public static final String BASE_URL_RELEASE_ENGER = "https://api.sample-service.example/butterfly_enger";
    /**
     * Every endpoint below is built from this value once, when the class initializes. Pointing it
     * at BASE_URL_DEBUG or BASE_URL_RELEASE_ENGER switches all requests together. Assigning
     * BaseUrl later would not change the already-built strings. The system property
     * vclient.backend, read only here, points the whole app (both HTTP stacks) at another backend.
     */
    public final static String BaseUrl = System.getProperty("vclient.backend", BASE_URL_RELEASE);


    //医生关怀
    public static final String PATIENT_THANKS = BaseUrl + "/v2/userPatientChatCare/addMessage";
    /**
     * Shares the /v2/userPatientChatCare prefix with PATIENT_THANKS; the list and the
     * single-message detail are separate paths.
     */
    public static final String DOCTOR_CARE_LIST = BaseUrl + "/v2/userPatientChatCare/list";
    public static final String DOCTOR_CARE_DETAIL = BaseUrl + "/v2/userPatientChatCare/message";

    ///获取优惠券 优惠券列表（可用 不可用）
    public static final String COUPON_BY_ORDER = BaseUrl + "/coupon/getUserCouponListByOrderNumber";//订单优惠券使用
    /**
     * The coupon paths carry no /v2 segment, unlike the chat-care and archive paths. The version
     * lives in each literal path, not in BaseUrl, so each field has to be edited on its own.
     */
    public static final String COUPON_USE = BaseUrl + "/coupon/getUserCoupon";
    public static final String COUPON_LIST = BaseUrl + "/coupon/getUserCouponAll";
    public static final String COUPON_SHARE = BaseUrl + "/coupon/sendCouponByWxShare";

    //档案更新
    public static final String ARCHIVE_UPDATE = BaseUrl + "/v2/userPatientArchives/update";

    public static final String LABEL_DISEASE = BaseUrl + "/v2/userPatientArchives/diseaseLable"; // 疾病标签接口
    /**
     * ORDER_PAY is not final, unlike its neighbours, so other code may reassign it at runtime. The
     * final fields around it can only ever hold their startup value.
     */
    public static String ORDER_PAY = BaseUrl + "/app/pay"; //订单支付
    public static final String DRUG_ORDER_DETAIL = BaseUrl + "/drugOrder/getOrderDetail";//订单详情
    /**
     * Drug orders use their own payment path, separate from ORDER_PAY and the /order/pay family
     * further down.
     */
    public static final String DRUG_ORDER_PAY = BaseUrl + "/drugOrder/pay";//药品订单支付

    public static String url_drugsSuggestion = BaseUrl + "/orderMedicationAdvice/list";//用药建议
    public static final String GREETINGCARD_LIST = BaseUrl + "/greetingCard/list";//问候贺卡列表
    //聊天
    public static final String IM_USER_INFO = BaseUrl + "/v2/kefu/getUserInfo";
    public static final String IM_CUSTOMER_SERVICE_ROOM = BaseUrl + "/v2/kefu/getKefuInfo";

    //VIP信息
    public static final String VIP_INFO = BaseUrl + "/member/isMember";
    /**
     * PAY_ALIPAY_V2 is the root of the /huifu/pay paths; HF_ORDER_STATUS appends /qryOrderStatus
     * to the same path.
     */
    public static final String PAY_ALIPAY_V2 = BaseUrl + "/huifu/pay";

    // 支付成功页面支付状态接口
    public static final String HF_ORDER_STATUS = BaseUrl + "/huifu/pay/qryOrderStatus"; // 支付状态
    public static final String ACTION_ORDER = BaseUrl + "/v2/fukaActivity/getActivityByOrderNumber";// 订单送优惠券


    /**
     * Extends the /v2/userPatientDoctor/list path used by urlDoctorList_V2 with a /visitor
     * segment.
     */
    public static String DOCTOR_VISITOR_LIST = BaseUrl + "/v2/userPatientDoctor/list/visitor";

    //医生团队
    public static String TEAM_LIST_GET = BaseUrl + "/v2/userDoctorTeam/list";
    /**
     * Like TEAM_LIST_GET, this uses the /v2 userDoctorTeam paths, whereas url_DoctorTeamList
     * further down points at the unversioned list.
     */
    public static String TEAM_MEMBER_LIST_POST = BaseUrl + "/v2/userDoctorTeam/teamMemberList";

    /**
     * checkCode and getCode hold identical paths. Because both are non-final, reassigning one
     * leaves the other pointing at the original path.
     */
    public static String checkCode = BaseUrl + "/userVerificationCode/send";


    /********** 消息的版本后台交互*******START**********/
    public static String getPushMsgList = BaseUrl + "/v2/mesage/list";

    /********** 消息的版本后台交互*******END**********/

    /********** 推送 服务*******START**********/
    // 友盟token刷新
    public static String umengTokenRefresh = BaseUrl + "/v2/refresh/umeng";

    /**
     * Event reports go to their own /v2/buriedpoint path; they share only the base with the
     * push-token refresh above.
     */
    public static String postEvent = BaseUrl + "/v2/buriedpoint/report";
    /********** 推送 服务*******END**********/

    /********** 用药提醒*******START**********/

    // 获取闹钟类型
    public static String getAlarmType = BaseUrl + "/v2/alarm/remindList";
    // 闹钟保存编辑
    public static String postAlarmSave = BaseUrl + "/v2/alarm/saveUpdate";
    /**
     * The alarm list, delete and open-status calls share the /v2/alarm prefix with the type and
     * save calls above.
     */
    public static String getAlarmList = BaseUrl + "/v2/alarm/list";
    public static String getAlarmDelete = BaseUrl + "/v2/alarm/delAlarmClock";
    public static String postAlarmOpen = BaseUrl + "/v2/alarm/openStatus";

    /********** 用药提醒*******END**********/

    public static String getCode = BaseUrl + "/userVerificationCode/send";

    /**
     * The SMS and WeChat logins and the WeChat phone binding are separate patient paths, while
     * logout sits under /login.
     */
    public static String url_login_sms = BaseUrl + "/user/login/patient";
    public static String url_login_wx = BaseUrl + "/weChat/login/patient";
    public static String url_login_wxbind = BaseUrl + "/weChat/binding/phone/patient";
    public static String LOGOUT_ACCOUNT = BaseUrl + "/login/logout";

    /**
     * url_getVersion lists versions, while url_getVersionNew asks only for the newest number.
     */
    public static String url_getVersion = BaseUrl + "/appVersion/list";
    public static String url_getVersionNew = BaseUrl + "/appVersion/newest-number";
    /**
     * The agreement and privacy pages are full addresses that do not start from BaseUrl, so
     * vclient.backend leaves them unchanged.
     */
    public static String url_getAgreeUrl = "http://www.sample-service.example/agreement.html";
    public static String url_getPrivacyUrl = "http://www.sample-service.example/privacy.html";

    /**
     * 就医详情的接口
     */
    public static String url_updateUser = BaseUrl + "/user/update";
    /**
     * The patient archive list, detail and save calls use /v2 paths, while the remove and update
     * calls further down use unversioned ones.
     */
    public static String url_PatientsList = BaseUrl + "/v2/userPatientArchives/list";
    public static String url_PatientDetail = BaseUrl + "/v2/userPatientArchives/getInfo";
    public static String url_PatientSave = BaseUrl + "/v2/userPatientArchives/save";

    public static String url_PatientDoctorSave = BaseUrl + "/userPatientDoctor/save";


    /**
     * url_DoctorList is the unversioned form of the path that urlDoctorList_V2 reaches under /v2.
     */
    public static String url_DoctorList = BaseUrl + "/userPatientDoctor/list";
    public static String url_DoctorTeamList = BaseUrl + "/userDoctorTeam/list";
    public static String url_SaveOrder = BaseUrl + "/order/save";
    public static String url_OnService = BaseUrl + "/order/onService";

    public static String url_OrderList = BaseUrl + "/order/list/patient";
    public static String url_OrderDetail = BaseUrl + "/order/get";
    /**
     * Shares its path with the prefix of DOCTOR_VISITOR_LIST.
     */
    public static String urlDoctorList_V2 = BaseUrl + "/v2/userPatientDoctor/list";
    // 患者订单数量
    public static String url_PatientCount = BaseUrl + "/order/count/patient";

    /**
     * url_PayOrder, url_PayOrder2 and url_PayOrder2Alipay are distinct paths under /order/pay, and
     * each can be repointed independently.
     */
    public static String url_PayOrder = BaseUrl + "/order/pay";
    /**
     * 入组判断
     */
    public static String url_getGroup = BaseUrl + "/order/getGroup";

    /**
     * 新支付方式
     */
    public static String url_PayOrder2 = BaseUrl + "/order/pay012";
    /**
     * Appends /alipay to the same /order/pay012 path held by url_PayOrder2.
     */
    public static String url_PayOrder2Alipay = BaseUrl + "/order/pay012/alipay";


    /**
     * 关闭订单
     */
    public static String url_OrderClose = BaseUrl + "/order/close";
    /**
     * 订单接口
     */
    // 取消订单
    public static String url_OrderCancle = BaseUrl + "/order/cancel";
    /**
     * Deletion uses a patient-specific path, while cancel, close and finish sit directly under
     * /order.
     */
    public static String url_OrderDelete = BaseUrl + "/order/patient/delete";

    //退款详情 原因列表
    public static String getRefundReasonList = BaseUrl + "/v2/refund/refundResonList";
    public static String postOrderRefund = BaseUrl + "/v2/refund/patient";
    // 完成订单
    public static String url_Orderfinish = BaseUrl + "/order/finish";

    /**
     * 我的医生
     */
    public static String url_DTeamMemList = BaseUrl + "/userDoctorTeamMember/list"; // 医护团队成员列表
    public static String url_DoctorInfo = BaseUrl + "/userDoctorInfo/get"; // 医护信息



    /**
     * 我的患者
     */
    public static String url_PatientRemove = BaseUrl + "/userPatientArchives/remove"; // 删除患者
    /**
     * url_PatientUpdate is the unversioned counterpart of ARCHIVE_UPDATE, which points at
     * /v2/userPatientArchives/update.
     */
    public static String url_PatientUpdate = BaseUrl + "/userPatientArchives/update"; // 更新
    // 患者档案数量
    public static String url_PatientsCount = BaseUrl + "/userPatientArchives/count";
    public static String url_deleteSysMsgAll = BaseUrl + "/userMessage/delete/all";// 清空消息
    public static String url_deleteSysMsgOne = BaseUrl + "/userMessage/delete/one";//单个删除

    public static String url_getUserMessage = BaseUrl + "/userMessage/list";// 获取系统消息通知接口
    public static String url_getUserMessageCount = BaseUrl + "/userMessage/unread";// 系统消息是否有新的
    /**
     * Marking system messages as read, counting unread ones and listing them all share the
     * /userMessage prefix with the two delete paths above.
     */
    public static String url_updateUserMessageRead = BaseUrl + "/userMessage/update-is-read";// 系统消息标为已读

    // 检测身份是否被别人检入
    public static String url_checkArchives = BaseUrl + "/users/checkarchives";


    public static String url_saveFiles = BaseUrl + "/patientFile/save";//保存文件
    public static String url_getArchivesList = BaseUrl + "/patientFile/getArchivesList";//获取文件列表
    /**
     * url_uploadFile and url_uploadsimple hold the same /upload/simple path, while url_uploadmult
     * targets the multi-file upload.
     */
    public static String url_uploadFile = BaseUrl + "/upload/simple";//上传小文件
    public static String url_uploadsimple = BaseUrl + "/upload/simple";//上传单个小文件
    public static String url_uploadmult = BaseUrl + "/upload/multiple";//上传多个文件
    public static String url_deleteFile = BaseUrl + "/patientFile/delFile";//删除文件


    /**
     * Area list and detailed archive read and update go to paths outside the patient archive
     * family.
     */
    public static String url_gerAreaList = BaseUrl + "/area/list";//地区列表
    public static String url_updateInfo = BaseUrl + "/userPatientInfo/update";//修改详细档案
    public static String url_gerUserInfo = BaseUrl + "/userPatientInfo/get";//获取详细档案

    //文章
    public static String url_news_cate = BaseUrl + "/article/parent-column";// 获取新闻列表类目
    /**
     * Article list and detail share the /article prefix with the category call above.
     */
    public static String url_news_list = BaseUrl + "/article/list";// 文章列表
    public static String url_news_detail = BaseUrl + "/article/get";            //文章详情


    //二维码扫描
    public static String url_getDoctorInfoByCode = BaseUrl + "/qrCode/doctor";
    //问答诊断
    public static String url_getChatUserInfo = BaseUrl + "/user/get";
    //轮播图
    public static String url_getBannerList = BaseUrl + "/banner/list";
    //修改绑定手机号码
    public static String url_changephone = BaseUrl + "/user/changeBindingPhone/patient";
    //评估问题
    public static String getAssess = BaseUrl + "/v2/assess/getTheme/SzU8Uql4C0V3";

}
