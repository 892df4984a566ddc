// Stand-in for the platform: localized messages from resource bundles; the key itself when the bundle or key is missing.
package com.matrixone.apps.domain.util;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import matrix.db.Context;

public class MessageUtil {
    public static String getMessage(Context context, String objectId, String key, Object[] args, String language, Locale locale, String bundleName) {
        try {
            return new MessageFormat(ResourceBundle.getBundle(bundleName, locale).getString(key), locale).format(args);
        } catch (MissingResourceException e) {
            return key;
        }
    }
}
