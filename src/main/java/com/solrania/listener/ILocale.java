/*
 * String constants that pair seven locale codes with language display names, matched by field
 * suffix. For example, LOCALE_CODE_FRENCH "fr" goes with LOCALE_LANG_FRENCH "Français".
 * Implementers share them as interface constants.
 */
package com.solrania.listener;

public interface ILocale {

    String LOCALE_CODE_ENGLISH = "en";
    String LOCALE_CODE_SPANISH = "es";
    String LOCALE_CODE_CHICHEWA = "ny";
    String LOCALE_CODE_HINDI = "hi";
    String LOCALE_CODE_FRENCH = "fr";
    String LOCALE_CODE_PORTUGUESE = "pt";
    String LOCALE_CODE_INDONESIAN = "in";

    String LOCALE_LANG_ENGLISH = "English";
    String LOCALE_LANG_SPANISH = "Español";
    String LOCALE_LANG_CHICHEWA = "Chichewa";
    String LOCALE_LANG_HINDI = "हिंदी";
    String LOCALE_LANG_FRENCH = "Français";
    String LOCALE_LANG_PORTUGUESE = "Português";
    String LOCALE_LANG_INDONESIAN = "Bahasa";
}
