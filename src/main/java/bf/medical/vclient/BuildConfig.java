package bf.medical.vclient;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "bf.medical.vclient";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "huawei";
  public static final int VERSION_CODE = 22101;
  public static final String VERSION_NAME = "2.2.1";
  public static final String BASIC_URL = "https://api.clinic.example/app/";
  public static final String CHANNEL = "huawei";
  public static final String RONG_IM_KEY = "YOUR_RONG_IM_APP_KEY";
  public static final String WEB_BASE_URL = "http://view.clinic.example/gzh";
}
