package com.fennerix.proxy.framework.util;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import com.fennerix.proxy.framework.utils.x;
import com.fennerix.util.base.ResourcesUtil;

import java.util.Locale;

/**
 * The SDK's language: its screens and texts use this locale.
 */
public class LanguageUtil {
    private static Locale sdkLocale;

    /** A language code such as en, ja, zh_cn or pt-BR. */
    public static void setSdkLanguage(String language) {
        sdkLocale = Locale.forLanguageTag(language.replace('_', '-'));
        apply(x.app());
        apply(ResourcesUtil.getMainActivity());
    }

    private static void apply(Context context) {
        if (context == null) {
            return;
        }
        Resources res = context.getResources();
        Configuration config = res.getConfiguration();
        config.setLocale(sdkLocale);
        res.updateConfiguration(config, res.getDisplayMetrics());
    }
}
