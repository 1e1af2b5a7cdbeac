/*
 * Normalises a login method string to MAIL or PHONE; null or any other text, including a different
 * case, yields an empty string.
 */
package cn.fenvovan.light.bean.type;

public class LoginType {

    public final static String MAIL = "mail";
    public final static String PHONE = "phone";

    public static String valueOf(String valueInput) {
        if (valueInput != null) {
            if (valueInput.equals(MAIL)) {
                return MAIL;
            } else if (valueInput.equals(PHONE)) {
                return PHONE;
            }
        }
        return "";
    }
}
