/*
 * Each check matches the whole string against a precompiled pattern and returns false for null
 * instead of throwing. The isEmail, isPhone and isPasswordValid methods only delegate to the
 * isValid forms, so both names always give the same answer.
 */
package cn.fenvovan.light.utils;

import java.util.regex.Pattern;

/**
 * Checks of what the user types on the account screens.
 */
public abstract class ValidationUtils {
    private static final Pattern EMAIL = Pattern.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$");
    // the local number; the country code is picked separately
    private static final Pattern PHONE = Pattern.compile("^[0-9]{5,15}$");
    // 8-16 characters with letters and digits
    private static final Pattern PASSWORD = Pattern.compile("^(?=.*[A-Za-z])(?=.*[0-9])[A-Za-z0-9]{8,16}$");
    /**
     * Needs at least one digit, so the empty string is not numeric; a sign or a decimal point also
     * fails.
     */
    private static final Pattern NUMERIC = Pattern.compile("^[0-9]+$");

    public static boolean isValidEmail(String text) {
        return text != null && EMAIL.matcher(text).matches();
    }

    public static boolean isValidPhone(String text) {
        return text != null && PHONE.matcher(text).matches();
    }

    public static boolean isValidPassword(String text) {
        return text != null && PASSWORD.matcher(text).matches();
    }

    public static boolean isNumeric(String text) {
        return text != null && NUMERIC.matcher(text).matches();
    }

    public static boolean isEmail(String text) {
        return isValidEmail(text);
    }

    public static boolean isPhone(String text) {
        return isValidPhone(text);
    }

    public static boolean isPasswordValid(String text) {
        return isValidPassword(text);
    }
}
