/*
 * Validates phone numbers and passwords with regular expressions.
 */
package com.valnotro.ebook.utils;

public class StringUtils {

    /**
     * 手机号：1[3-9] 开头共 11 位数字
     */
    public static boolean isMobile(String mobile) {
        return mobile.matches("1[3-9]\\d{9}");
    }

    /**
     * 密码：6-16 位，只含数字和字母，且两者都有
     */
    public static boolean isPassword(String password) {
        // The lookaheads demand at least one digit and one letter, e.g. abc123 passes and abcdef
        // fails.
        return password.matches("(?=.*\\d)(?=.*[A-Za-z])[\\dA-Za-z]{6,16}");
    }
}
