/*
 * Stand-in for the maker's runtime library (candle.kjr.util): message formatting.
 * Written from the callers in this project.
 */
package candle.kjr.util;

import candle.kjr.resource.BundleManager;

import java.text.MessageFormat;

/**
 * Formats a message pattern like {@link MessageFormat}, with one fix: a lone apostrophe is
 * kept as text (translators write "don't"), so only a doubled one ('') is taken as quoting.
 * Missing arguments leave their placeholder as it is; null arguments show as empty text.
 */
public final class FixMessageFormat
{
    private FixMessageFormat()
    {
    }

    public static String format(String pattern, Object[] args)
    {
        if (pattern == null) {
            return null;
        }
        StringBuffer fixed = new StringBuffer(pattern.length() + 8);
        for (int i = 0; i < pattern.length(); i++) {
            char c = pattern.charAt(i);
            if (c == '\'') {
                if (i + 1 < pattern.length() && pattern.charAt(i + 1) == '\'') {
                    i++;
                }
                fixed.append("''");
            }
            else {
                fixed.append(c);
            }
        }
        Object[] values = args == null ? new Object[0] : args.clone();
        for (int i = 0; i < values.length; i++) {
            if (values[i] == null) {
                values[i] = "";
            }
        }
        try {
            return new MessageFormat(fixed.toString(), BundleManager.getCurrentLocale()).format(values);
        }
        catch (IllegalArgumentException e) {
            return pattern;
        }
    }
}
