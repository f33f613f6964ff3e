/*
 * Gathers shared key strings and static helpers that read map values as text and turn amounts held
 * in cents into display strings, either with two decimals or as whole units. None of the helpers
 * keeps state, and each returns a zero amount instead of failing when its text is not a whole
 * number.
 */
package com.zenlevio.toolslib.network;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Map;

public class App_Constants {

    public static final String LD_Key_Token = "E_TOKEN";
    public static final String LD_Key_Config = "E_Config ";
    public static final String LD_Key_GoPublish = "E_GoPublish ";
    public static final String LD_Key_Order = "E_Order";
    public static final String LD_Key_Chat = "EC_Chat";


    public static String Key_userId = "userId";

    /**
     * Returns an empty string when the map is null, lacks the key, or maps it to null. Otherwise
     * it returns the value's String.valueOf text, so an Integer 5 gives "5".
     */
    public static String getMapValueByKey(Map map, String key) {
        if (map != null && map.containsKey(key) && map.get(key) != null) {
            return String.valueOf(map.get(key));
        }
        return "";
    }

    /**
     * 保留两位小数， 分为单位， 返回字符串
     */
    public static String formatAmountFloat(String price) {
        DecimalFormat p = null;
        double money = 0.00;
        try {
            p = (DecimalFormat) NumberFormat.getInstance();
            p.setMaximumFractionDigits(2);
            p.applyPattern("0.00");
            // p is already set up before this parse, so null or unparsable text still formats
            // money's 0 as "0.00". As another example, "-250" gives "-2.50".
            money = Long.parseLong(price) / 100d;
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return p.format(money);
    }

    public static String formatAmountFloat(long price) {
        DecimalFormat p = null;
        double money = 0.00;
        try {
            p = (DecimalFormat) NumberFormat.getInstance();
            p.setMaximumFractionDigits(2);
            p.applyPattern("0.00");
            // Divides by a double, matching the String overload. Example:
            // 199 gives "1.99".
            money = price / 100d;
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return p.format(money);
    }

    /**
     * 分为单位， 取整数元， 返回字符串
     */
    public static String formatAmount(String price) {
        long money = 0;
        try {
            money = Long.parseLong(price);
            // Integer division drops the remainder toward zero, so "199" gives "1" and "-150"
            // gives "-1". Unparsable text leaves money at 0.
            money = money / 100;
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        return String.valueOf(money);
    }

    public static String formatAmount(int price) {
        long money = 0;
        try {
            // The division is done in int before widening to long, so 250 gives "2".
            money = price / 100;
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return String.valueOf(money);
    }

}
