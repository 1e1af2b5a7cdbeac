/*
 * Reduces a string or a Locale to one of three language codes, falling back to EN.
 */
package cn.fenvovan.light.bean.type;

import java.util.Locale;

public class Language {

    public final static String ZH = "zh";
    public final static String ZH_TRAD = "zh-trad";
    public final static String EN = "en";


    /**
     * Exact, case-sensitive match: "ZH", "zh-TW" and null all give EN.
     */
    public static String valueOf(String valueInput) {
        if (valueInput != null) {
            if (valueInput.equals(ZH)) {
                return ZH;
            } else if (valueInput.equals(ZH_TRAD)) {
                return ZH_TRAD;
            } else if (valueInput.equals(EN)) {
                return EN;
            }
        }

        return EN;
    }

    /**
     * Only zh or yue locales can give Chinese; zh_TW, zh_HK and zh-Hant-CN give ZH_TRAD, zh_CN
     * gives ZH.
     */
    public static String valueOf(Locale locale) {
        String language = locale.getLanguage();
        String country = locale.getCountry();
        if (language.equals("zh") || language.equals("yue")) {

            if (locale.toLanguageTag().contains("zh-Hant") || locale.getDisplayScript().contains("繁體")
                    || country.equals("TW") || country.equals("HK")) {
                return ZH_TRAD;
            }

            return ZH;
        }
        return EN;
    }
}
