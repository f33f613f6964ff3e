package com.zenlevio.toolslib.tools;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.zenlevio.toolslib.utils.ToastUtil;

import java.util.Locale;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 字符串操作工具类<br/>
 */
public class StringHelper {

    /** 由空格, 制表符, 回车, 换行符组成的正则表达式 */
    private static final Pattern PATTERN_BLANK = Pattern.compile("\\s*|\t|\r|\n");
    /** 密码的最小长度 */
    private static final int MIN_PASSWORD = 6;
    /** 密码的最大长度 */
    private static final int MAX_PASSWORD = 16;
    /** 验证码的最小长度 */
    private static final int MIN_CAPTCHA = 4;

    /** 验证码的最大长度 */
    private static final int MAX_CAPTCHA = 6;

    /**
     * 默认构造函数
     */
    private StringHelper() {
        // do nothing
    }

    /**
     * 中文转成unicode编码
     *
     * @param chinese
     *            中文字符串
     * @return String 对应的unicode字符串
     */
    public static String toUnicode(String chinese) {
        char[] utfBytes = chinese.toCharArray();
        String unicodeBytes = "";
        if (utfBytes.length > 0) {
            for (char utfByte : utfBytes) {
                unicodeBytes += String.format(Locale.ROOT, "\\u%04x", (int) utfByte);
            }
        } else {
            // An empty input comes back unchanged.
            unicodeBytes = chinese;
        }
        return unicodeBytes;
    }

    /**
     * 随机生成英文加数字指定长度的字段
     *
     * @param length
     *            长度
     * @return 生产的随机字符串
     */
    public static String genRandom(int length) {
        Random random = new Random();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < length; i++) {
            // Picks one of 36 symbols, a to z then 0 to 9. A length of 0 or less gives "".
            int number = random.nextInt(36);
            String subString = "abcdefghijklmnopqrstuvwxyz0123456789";
            builder.append(subString.charAt(number));
        }
        return builder.toString();
    }

    /**
     * 替换字符串中的空格, 制表符, 回车, 换行符为""
     *
     * @param src 源字符串
     * @return 除去正则表达式中的空格, 制表符, 回车, 换行符的字符串
     */
    public static String replaceBlank(String src) {
        String result = src;
        if (!TextUtils.isEmpty(src)) {
            // The "\s*" branch also matches empty strings, so every whitespace run is removed. For
            // example, "a b\tc" becomes "abc".
            Matcher m = PATTERN_BLANK.matcher(src);
            // 使用空字符串替换
            result = m.replaceAll("");
        }
        return result;
    }

    /**
     * 判断字符串是不是null或者空
     * 包括字符串里面忽略符号都判断
     *
     * @param string 源字符串
     * @return 是null或者空返回结果为true  字符串补位空格也行
     */
    public static boolean isEmpty(String string) {
        String result = string;
        // After removing blanks, the text "null", "[]" and "{}" is deleted anywhere in the string.
        // So "null", " [ ] " and "nullnull" count as empty.
        if (!TextUtils.isEmpty(string)) {
            //去除空格
            result = replaceBlank(result);
            //排除特殊情况
            result = result.replace("null", "").replace("[]", "").replace("{}", "");
            //判断去除特殊情况是不是空值
        }
        return TextUtils.isEmpty(result);
    }

    /**
     * eg:StringHelper.isEmpty(state0) 返回值很别扭，使用该方法可以增加代码可读性
     */
    public static boolean notEmpty(String string) {
        return !isEmpty(string);
    }

    /**
     * 整数文本转 int，空或非数字时为 0
     */
    public static int parseInt(String string) {
        try {
            return Integer.parseInt(string.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /**
     * 判断字符串是否匹配手机号码的正则表达式
     *
     * @param phoneNo 字符串
     * @return true匹配, false不匹配
     */
    public static boolean isPhoneNo(String phoneNo) {
        if (TextUtils.isEmpty(phoneNo)) {
            return false;
        } else {
            // Exactly 11 digits with a leading 1. Spaces and a "+86" prefix fail.
            String regex = "^1[0-9]{10}$";// 验证规则
            Pattern p = Pattern.compile(regex);
            Matcher m = p.matcher(phoneNo);
            return m.matches();
        }
    }

    /**
     * 判断当前字符串有没有输入手机号码 及 输入是否有效<br/>
     * 非有效手机号码时提示内容
     *
     * @param context
     *          上下文
     * @param phoneNo
     *          字符串
     * @return true, 有效, false, 无效
     */
    public static boolean inputPhoneNo(Context context, String phoneNo) {
        boolean result = isPhoneNo( phoneNo);
        if (!result) {
            String toast = TextUtils.isEmpty(phoneNo) ? "请输入手机号码" : "请输入11位有效的手机号码";
            ToastUtil.showLong(context, toast);
        }
        return result;
    }

    /**
     * 判断当前字符串有没有输入手机号码 及 输入是否有效<br/>
     * 非有效手机号码时提示内容
     *
     * @param context
     *          上下文
     * @param phoneNo
     *          字符串
     * @return true, 有效, false, 无效
     */
    public static boolean inputNewPhoneNo(Context context, String phoneNo) {
        boolean result = isPhoneNo( phoneNo);
        if (!result) {
            String toast = TextUtils.isEmpty(phoneNo) ? "请输入新手机号码" : "请输入11位有效的新手机号码";
            ToastUtil.showLong(context, toast);
        }
        return result;
    }

    /**
     * 判断字符串是否匹配固定电话号码的正则表达式
     *
     * @param telNo 字符串
     * @return true匹配, false不匹配
     */
    public static boolean isTelNo(String telNo) {
        if (TextUtils.isEmpty(telNo)) {
            return false;
        } else {
            // An area code of 0 plus 2 to 3 digits, an optional "-", 7 to 8 digits, then an
            // optional extension. For example, "010-12345678" matches.
            String regex = "0[0-9]{2,3}\\-?\\d{7,8}(\\-?\\d{0,4})?";// 验证规则
            Pattern p = Pattern.compile(regex);
            Matcher m = p.matcher(telNo);
            return m.matches();
        }
    }

    /**
     * 判断当前字符串有没有电话号码 及 输入是否有效<br/>
     * 非有效电话号码时提示内容
     *
     * @param context
     *          上下文
     * @param telNo
     *          字符串
     * @return true, 有效, false, 无效
     */
    public static boolean inputTelNo(Context context, String telNo) {
        boolean result = isTelNo(telNo);
        if (!result) {
            String toast = TextUtils.isEmpty(telNo) ? "请输入电话号码" : "请输入有效的电话号码";
            ToastUtil.showLong(context, toast);
        }
        return result;
    }

    /**
     * 判断字符串是否匹配验证码的正则表达式
     *
     * @param captcha 字符串
     * @return true匹配, false不匹配
     */
    public static boolean isCaptcha(String captcha) {
        if (TextUtils.isEmpty(captcha)) {
            return false;
        } else {
            // Must match MIN_CAPTCHA and MAX_CAPTCHA, which the toast in inputCaptcha uses.
            String regex = "^[0-9]{4,6}$";// 验证规则
            Pattern p = Pattern.compile(regex);
            Matcher m = p.matcher(captcha);
            return m.matches();
        }
    }

    /**
     * 判断当前字符串有没有输入验证码 及 输入是否有效<br/>
     * 非有效验证码时提示内容
     *
     * @param context
     *          上下文
     * @param captcha
     *          字符串
     * @return true, 有效, false, 无效
     */
    public static boolean inputCaptcha(Context context, String captcha) {
        boolean result = isCaptcha(captcha);
        if (!result) {
            String toast = TextUtils.isEmpty(captcha) ? "请输入验证码" : String.format(Locale.getDefault(), "请输入%1$d至%2$d位数字验证码", MIN_CAPTCHA, MAX_CAPTCHA);
            ToastUtil.showLong(context, toast);
        }
        return result;
    }

    /**
     * 判断字符串是否匹配邮箱地址的正则表达式
     *
     * @param email 字符串
     * @return true匹配, false不匹配
     */
    public static boolean isEmail(String email) {
        if (TextUtils.isEmpty(email)) {
            return false;
        } else {
            String regex = "^[a-zA-Z0-9]+([\\_|\\-|\\.]?[a-zA-Z0-9])*" + "\\@[a-zA-Z0-9]+([\\_|\\-|\\.]?[a-zA-Z0-9])*" + "\\.[a-zA-Z]{2,3}$";// 验证规则
            Pattern p = Pattern.compile(regex);
            Matcher m = p.matcher(email);
            return m.matches();
        }
    }

    /**
     * 判断当前字符串有没有输入邮箱地址 及 输入是否有效<br/>
     * 非邮箱地址时提示内容
     *
     * @param context
     *          上下文
     * @param email
     *          字符串
     * @return true, 有效, false, 无效
     */
    public static boolean inputEmail(Context context, String email) {
        boolean result = isEmail(email);
        if (!result) {
            String toast = TextUtils.isEmpty(email) ? "请输入邮箱地址" : "请输入有效的邮箱地址";
            ToastUtil.showLong(context, toast);
        }
        return result;
    }

    /**
     * 判断字符串是否匹配密码的正则表达式<br/>
     * 密码由数字字母及常用字符组成, 长度为6至16位
     *
     * @param password 字符串
     * @return true匹配, false不匹配
     */
    public static boolean isPassword(String password) {
        if (TextUtils.isEmpty(password)) {
            return false;
        } else {
            // The length of 6 to 16 must match MIN_PASSWORD and MAX_PASSWORD, which the toast
            // uses. Both ASCII and full-width symbols are allowed.
            String regex = "^([A-Z]|[a-z]|[0-9]|[`~!@#$%^&*()+=|{}':;'," + "\\\\[\\\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“'。，、？])" + "{6,16}$";// 验证规则
            Pattern p = Pattern.compile(regex);
            Matcher m = p.matcher(password);
            return m.matches();
        }
    }

    /**
     * 判断当前字符串有没有输入密码 及 输入是否有效<br/>
     * 非密码时提示内容
     *
     * @param context
     *          上下文
     * @param password
     *          字符串
     * @param title
     *          标题,提示字眼(密码|登录密码...)
     * @return true, 有效, false, 无效
     */
    public static boolean inputPassword(Context context, String password, String title) {
        boolean result = isPassword( password);
        if (!result) {
            // A null or empty title falls back to "密码".
            if(TextUtils.isEmpty(title)){
                title="密码";
            }
            String toast = TextUtils.isEmpty(password) ? String.format(Locale.getDefault(), "请输入%1$s", title) : String.format(Locale.getDefault(), "请输入%1$d至%2$d位%3$s", MIN_PASSWORD, MAX_PASSWORD,title);
            ToastUtil.showLong(context, toast);
        }
        return result;
    }

    /**
     * 判断当前字符串有没有输入密码 及 输入是否有效<br/>
     * 非密码时提示内容
     *
     * @param context
     *          上下文
     * @param password
     *          字符串
     * @return true, 有效, false, 无效
     */
    public static boolean inputPassword(Context context, String password) {
        return inputPassword(context, password, "密码");
    }

    /**
     * 判断当前字符串有没有输入密码 及 输入是否有效<br/>
     * 非密码时提示内容
     *
     * @param context
     *          上下文
     * @param oldPassword
     *          字符串
     * @return true, 有效, false, 无效
     */
    public static boolean inputOldPassword(Context context, String oldPassword) {
        return inputPassword(context, oldPassword, "旧密码");
    }

    /**
     * 判断当前字符串有没有输入密码 及 输入是否有效<br/>
     * 非密码时提示内容
     *
     * @param context
     *          上下文
     * @param newPassword
     *          字符串
     * @return true, 有效, false, 无效
     */
    public static boolean inputNewPassword(Context context, String newPassword){
        return inputPassword(context, newPassword, "新密码");
    }

    /**
     * 判断当前字符串有没有输入密码 及 输入是否有效<br/>
     * 非密码时提示内容
     *
     * @param context
     *          上下文
     * @param loginPassword
     *          字符串
     * @return true, 有效, false, 无效
     */
    public static boolean inputLoginPassword(Context context, String loginPassword){
        return inputPassword(context, loginPassword, "登录密码");
    }

    /**
     * 判断当前字符串有没有输入密码 及 输入是否有效<br/>
     * 非密码时提示内容
     *
     * @param context
     *          上下文
     * @param againPassword
     *          字符串
     * @return true, 有效, false, 无效
     */
    public static boolean inputAgainPassword(Context context, String againPassword){
        return inputPassword(context, againPassword, "确认密码");
    }

    /**
     * 判断两次输入的密码是否相同<br/>
     *
     * @param context
     *          上下文
     * @param password
     *          字符串
     * @param againPassword
     *          字符串
     * @return true, 一致, false, 不一致
     */
    public static boolean twoPassword(Context context, String password, String againPassword) {
        // TextUtils.equals treats two nulls as equal. It does not check the format.
        boolean result = TextUtils.equals(password,againPassword);
        if (!result) {
            String toast = "两次密码不一致，请重新输入";
            ToastUtil.showLong(context, toast);
        }
        return result;
    }

    /**
     * 判断字符串是否匹配身份证号码的正则表达式
     *
     * @param idCardNo 字符串
     * @return true匹配, false不匹配
     */
    public static boolean isIDCardNo(String idCardNo) {
        if (TextUtils.isEmpty(idCardNo)) {
            return false;
        } else {
            // 18 characters: a 6-digit region, a year from 1000 to 9999, a month from 00 to 12, a
            // day from 00 to 31, 3 digits, then a digit or capital X. The check digit is not
            // verified.
            String regex = "^[1-9]\\d{5}[1-9]\\d{3}((0\\d)|(1[0-2]))(([0|1|2]\\d)|3[0-1])\\d{3}([0-9]|X)$"; // 验证规则
            Pattern p = Pattern.compile(regex);
            Matcher m = p.matcher(idCardNo);
            return m.matches();
        }
    }

    /**
     * 判断当前字符串有没有输入身份证号码 及 输入是否有效<br/>
     * 非有效身份证号码时提示内容
     *
     * @param context
     *          上下文
     * @param idCardNo
     *          字符串
     * @return true, 有效, false, 无效
     */
    public static boolean inputIDCardNo(Context context, String idCardNo) {
        boolean result = isIDCardNo(idCardNo);
        if (!result) {
            String toast = TextUtils.isEmpty(idCardNo) ? "请输入身份证号" : "请输入有效的二代身份证号码";
            ToastUtil.showLong(context, toast);
        }
        return result;
    }

    /**
     * 判断字符串是否匹配银行卡号码的正则表达式
     *
     * @param bankCardNo 字符串
     * @return true匹配, false不匹配
     */
    public static boolean isBankCardNo(String bankCardNo) {
        if (TextUtils.isEmpty(bankCardNo)) {
            return false;
        } else {
            // Every character but the last goes into the Luhn check code, and the result is
            // compared with the last character. A one-character input leaves an empty body, which
            // gives 'N' and returns false.
            char cardValidateCode = getBankCardCheckCode(bankCardNo.substring(0, bankCardNo.length() - 1));
            if (cardValidateCode == 'N') {
                return false;
            } else {
                return bankCardNo.charAt(bankCardNo.length() - 1) == cardValidateCode;
            }
        }
    }

    /**
     * 判断当前字符串有没有输入银行卡号 及 输入是否有效<br/>
     * 非有效银行卡号时提示内容
     *
     * @param context
     *          上下文
     * @param bankCardNo
     *          字符串
     * @return true, 有效, false, 无效
     */
    public static boolean inputBankCardNo(Context context, String bankCardNo) {
        boolean result = isBankCardNo(bankCardNo);
        if (!result) {
            String toast = TextUtils.isEmpty(bankCardNo) ? "请输入银行卡号" : "请输入有效的银行卡号";
            ToastUtil.showLong(context, toast);
        }
        return result;
    }

    /**
     * 从不含校验位的银行卡号卡号中获取校验位
     *
     * @param idcardBody 不含校验位的银行卡号卡号
     * @return 校验码
     */
    private static char getBankCardCheckCode(String idcardBody) {
        char validateNumber = 'N';
        // Any non-digit in the body gives 'N', and the card is rejected.
        if (!TextUtils.isEmpty(idcardBody) && idcardBody.matches("\\d+")) {
            char[] cs = idcardBody.trim().toCharArray();
            int index = 0;
            int validateSum = 0;
            for (int i = cs.length - 1; i >= 0; i--) {
                int sum = cs[i] - '0';
                // Doubles every second digit from the right, starting with the rightmost digit of
                // the body. A result of 10 or more is reduced to its digit sum, so 7 becomes 14
                // and then 5.
                if (index % 2 == 0) {
                    sum *= 2;
                    sum = sum / 10 + sum % 10;
                }
                validateSum += sum;
                index++;
            }
            int temp = validateSum % 10;
            // The check digit brings the total to a multiple of 10. For example, a sum of 67 gives
            // 3.
            validateNumber = (temp == 0) ? '0' : (char) ('0' + (10 - temp));
        }
        return validateNumber;
    }

    /**
     * 判断字符串是否匹配车牌号的正则表达式
     *
     * @param carPlateNo 字符串
     * @return true匹配, false不匹配
     */
    public static boolean isCarPlateNo(String carPlateNo) {
        if (TextUtils.isEmpty(carPlateNo)) {
            return false;
        } else {
            // One province character, then a letter, an optional extra character, 4 letters or
            // digits, then one suffix character. Only capital letters are accepted.
            String regex = "^" + "[京津沪渝冀豫云辽黑湘皖鲁新苏浙赣鄂桂甘晋蒙陕吉闽贵粤青藏川宁琼使领A-Z]" + "{1}" + "[A-Z]{1}" + "[警京津沪渝冀豫云辽黑湘皖鲁新苏浙赣鄂桂甘晋蒙陕吉闽贵粤青藏川宁琼]" + "{0,1}" + "[A-Z0-9]{4}" + "[A-Z0-9挂学警港澳]{1}$";// 验证规则
            Pattern p = Pattern.compile(regex);
            Matcher m = p.matcher(carPlateNo);
            return m.matches();
        }
    }

    /**
     * 根据手机号码格式化手机号码（隐藏手机号码中间的四位数为****）
     *
     * @param phoneNo 字符串
     * @return 格式化后的手机号码
     */
    public static String formatPhoneNo(String phoneNo) {
        if (isPhoneNo(phoneNo)) {
            StringBuilder phoneBuilder = new StringBuilder();
            // Only valid 11-digit numbers are masked, so "13812345678" becomes "138****5678". Any
            // other input is returned unchanged.
            phoneBuilder.append(phoneNo.substring(0, 3));
            phoneBuilder.append("****");
            phoneBuilder.append(phoneNo.substring(7));
            return phoneBuilder.toString();
        } else {
            return phoneNo;
        }
    }


    /**
     * 根据手机号或固定电话号码打开拨号界面<br/>
     *
     * @param context
     *          Context
     * @param phoneNo
     *          字符串
     */
    public static void callPhone(Context context, String phoneNo) {
        // Hyphens become spaces, and replaceBlank then strips them, so "010-1234" dials "0101234".
        // A null phoneNo throws.
        String tel = phoneNo.replace('-', ' ');
        if (!TextUtils.isEmpty(tel)) {
            Intent intent = new Intent(Intent.ACTION_DIAL);
            intent.setData(Uri.parse("tel:" + replaceBlank(tel)));
            context.startActivity(intent);
        }
    }

}
