/*
 * Declares the Retrofit HTTP endpoints the client calls: patient login and phone binding,
 * verification codes, home page banners and configuration, coupons and articles, order and archive
 * counts, doctor and team lists, and customer service contact. Each method returns LiveData of a
 * BaseRes wrapper, so the Retrofit instance that builds this interface needs a call adapter that
 * produces LiveData. POST methods take a RequestBody that the caller has already serialized, and
 * GET methods send their arguments as query parameters. Paths are relative and resolve against the
 * base URL set on that Retrofit instance.
 */
package bf.medical.vclient.data.net.service;

import androidx.lifecycle.LiveData;

import bf.medical.vclient.bean.ActivityConfig;
import bf.medical.vclient.bean.AssessModel;
import bf.medical.vclient.bean.BannerModel;
import bf.medical.vclient.bean.CouponModel;
import bf.medical.vclient.bean.CustomerService;
import bf.medical.vclient.bean.DoctorModel;
import bf.medical.vclient.bean.OrderCountModel;
import bf.medical.vclient.bean.PopularGroupModel;
import bf.medical.vclient.bean.UserInfoModel;
import bf.medical.vclient.data.BasePagin;
import bf.medical.vclient.data.BaseRes;

import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * doctorTeam is overloaded: the four-argument form reads a team list by GET, while the RequestBody
 * form saves a binding by POST to a different path. getSystemDict has its one query parameter
 * fixed in the path, so it takes no arguments. Paged calls pass currentPage and pageSize as plain
 * ints, so both are always sent, while Retrofit leaves String query arguments that are null out of
 * the URL.
 */
public interface ApiService {

    //登录
    @POST("user/login/patient")
    LiveData<BaseRes<UserInfoModel>> login(@Body RequestBody body);

    //微信登录
    @POST("weChat/login/patient")
    LiveData<BaseRes<UserInfoModel>> loginWechat(@Body RequestBody body);

    //云端-微信绑定手机号
    @POST("weChat/binding/phone/patient")
    LiveData<BaseRes<UserInfoModel>> loginBindWechat(@Body RequestBody body);

    //发送验证码
    @POST("userVerificationCode/send")
    LiveData<BaseRes<Boolean>> sendCode(@Body RequestBody body);

    //获取banner列表
    @GET("banner/list")
    LiveData<BaseRes<BasePagin<List<BannerModel>>>> banner(@Query("bannerPosition") int bannerPosition, @Query("currentPage") int currentPage, @Query("pageSize") int pageSize);

    //获取首页配置
    @GET("activity/activityConfig")
    LiveData<BaseRes<ActivityConfig>> activityConfig();

    //获取订单数量
    @GET("order/count/patient")
    LiveData<BaseRes<OrderCountModel>> orderCount(@Query("userId") String userId);

    //获取评估
    @GET("v2/assess/getTheme/SzU8Uql4C0V3")
    LiveData<BaseRes<AssessModel>> assess(@Query("id") String id, @Query("isRead") boolean isRead);

    //获取患者信息
    @GET("userPatientInfo/get")
    LiveData<BaseRes<UserInfoModel>> userInfo(@Query("userId") String userId);

    //首页优惠券
    @GET("coupon/getUserCouponAll")
    LiveData<BaseRes<List<CouponModel>>> couponList(@Query("userId") String userId, @Query("couponStatus") int couponStatus);

    //首页科普信息
    @GET("article/parent-column")
    LiveData<BaseRes<List<PopularGroupModel>>> popularList(@Query("userId") String userId);

    //获取档案数量
    @GET("userPatientArchives/count")
    LiveData<BaseRes<String>> archiveCount(@Query("id") String id);

    //获取医生列表
    @GET("v2/userPatientDoctor/list")
    LiveData<BaseRes<List<DoctorModel>>> doctorList(@Query("currentPage") int currentPage, @Query("pageSize") int pageSize);

    //获取患者绑定医生信息
    @GET("userDoctorInfo/get")
    LiveData<BaseRes<DoctorModel>> doctor(@Query("userId") String userId);

    //获取患者三甲团信息
    @GET("v2/userDoctorTeam/list")
    LiveData<BaseRes<DoctorModel>> doctorTeam(@Query("auditStatus") int auditStatus, @Query("userId") String userId, @Query("currentPage") int currentPage, @Query("pageSize") int pageSize);

    //绑定患者三甲团信息
    @POST("userPatientDoctor/save")
    LiveData<BaseRes<DoctorModel>> doctorTeam(@Body RequestBody body);

    //检查档案
    @GET("users/checkarchives")
    LiveData<BaseRes<Boolean>> checkArchive(@Query("patientId") String patientId);

    //获取版本配置
    @GET("systemDict/getSystemDict?dictParentCode=appPackageVersion")
    LiveData<BaseRes<Map<String, String>>> getSystemDict();

    //获取客服联系方式
    @GET("v2/kefu/getKefuInfo")
    LiveData<BaseRes<CustomerService>> customServiceRoom(@Query("channel") String channel);

    //获取游客页面专家列表
    @GET("v2/userPatientDoctor/list/visitor")
    LiveData<BaseRes<List<DoctorModel>>> doctorVisitorList(@Query("currentPage") int currentPage, @Query("pageSize") int pageSize, @Query("doctorName") String doctorName);
}
