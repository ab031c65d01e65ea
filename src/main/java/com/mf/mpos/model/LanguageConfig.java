package com.mf.mpos.model;

import java.util.Locale;

/**
 * Language of the reader SDK's messages (PosTypes.ErrorCode): English when the locale is English.
 */
public class LanguageConfig {
    public static Locale locale = Locale.getDefault();
}
