/*
 * Reads the default Locale on every call, so a change of the device language shows up on the next
 * call; getLocalCountry maps it to the codes the SDK texts are keyed by, and getAgreementLanguage
 * reuses that mapping.
 */
package com.ralrotix.core.code.utils;

import java.util.Locale;

/**
 * Language codes of the device locale in the forms the server and the screens use.
 */
public final class LanguageUtils {

    private LanguageUtils() {
    }

    /**
     * Language and country of the device, e.g. "zh-CN" or "en-US" (just "en" without a country).
     */
    public static String getLanguageWithCountry() {
        Locale locale = Locale.getDefault();
        String country = locale.getCountry();
        return country.isEmpty() ? locale.getLanguage() : locale.getLanguage() + "-" + country;
    }

    /**
     * The SDK language: "zh", "tc" (traditional Chinese), "jp", "ko", "ind", "th", or "en" for any
     * other language.
     */
    public static String getLocalCountry() {
        Locale locale = Locale.getDefault();
        switch (locale.getLanguage()) {
            case "zh":
                String country = locale.getCountry();
                // Traditional Chinese is recognised by the Hant script or by a TW, HK or MO
                // country: zh-TW gives "tc", zh-CN gives "zh".
                boolean traditional = "Hant".equals(locale.getScript())
                        || "TW".equals(country) || "HK".equals(country) || "MO".equals(country);
                return traditional ? "tc" : "zh";
            case "ja":
                return "jp";
            case "ko":
                return "ko";
            // Both the older "in" and the newer "id" code for Indonesian give "ind".
            case "in":
            case "id":
                return "ind";
            case "th":
                return "th";
            default:
                return "en";
        }
    }

    /**
     * The device country code, e.g. "US"; "" when the locale has none.
     */
    public static String getArea() {
        return Locale.getDefault().getCountry();
    }

    /**
     * The language path segment of the agreement pages: the SDK language.
     */
    public static String getAgreementLanguage() {
        return getLocalCountry();
    }
}
