/*
 * Stand-in for the maker's runtime library (candle.kjr.util): localized pages and messages.
 * Written from the callers in this project.
 */
package candle.kjr.util;

import candle.kjr.resources.KjrBundle;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Locale;

import javax.swing.JOptionPane;

/**
 * Localized copies of a page live in a folder named by the locale under the page's folder:
 * {@code base/fr_FR/page.htm}, then {@code base/fr/page.htm}, then {@code base/page.htm}.
 */
public final class Utility
{
    private Utility()
    {
    }

    /**
     * The folder (ending with '/') under base that holds the copy of the file for the locale,
     * trying the locale, its language and base itself; null when none is there.
     */
    public static String getLocalizedBaseURL(String base, String file, Locale locale) throws MalformedURLException
    {
        return getLocalizedBaseURL(base, file, locale, true);
    }

    /**
     * As {@link #getLocalizedBaseURL(String, String, Locale)}; with {@code orBase} false only
     * the localized folders are tried.
     */
    public static String getLocalizedBaseURL(String base, String file, Locale locale, boolean orBase) throws MalformedURLException
    {
        String dir = base.endsWith("/") ? base : base + "/";
        String[] candidates = {
            locale.getCountry().length() > 0 ? dir + locale.getLanguage() + "_" + locale.getCountry() + "/" : null,
            locale.getLanguage().length() > 0 ? dir + locale.getLanguage() + "/" : null,
            orBase ? dir : null };
        for (int i = 0; i < candidates.length; i++) {
            if (candidates[i] != null && exists(new URL(candidates[i] + file))) {
                return candidates[i];
            }
        }
        return null;
    }

    private static boolean exists(URL url)
    {
        try {
            URLConnection c = url.openConnection();
            if (c instanceof HttpURLConnection) {
                HttpURLConnection h = (HttpURLConnection) c;
                h.setRequestMethod("HEAD");
                h.setConnectTimeout(5000);
                h.setReadTimeout(5000);
                int code = h.getResponseCode();
                h.disconnect();
                return code >= 200 && code < 300;
            }
            InputStream in = c.getInputStream();
            in.close();
            return true;
        }
        catch (IOException e) {
            return false;
        }
    }

    /**
     * The language pack (locale folder name) in which the page of the URL exists for the
     * current locale, or null when only the page itself does.
     */
    public static String URL_To_LanguagePackLocale(String url)
    {
        int slash = url == null ? -1 : url.lastIndexOf('/');
        if (slash < 0) {
            return null;
        }
        try {
            String dir = url.substring(0, slash + 1);
            String found = getLocalizedBaseURL(dir, url.substring(slash + 1), Locale.getDefault(), false);
            return found == null ? null : found.substring(dir.length(), found.length() - 1);
        }
        catch (MalformedURLException e) {
            return null;
        }
    }

    /** Shows a warning message box. */
    public static void showWarning(String message)
    {
        JOptionPane.showMessageDialog(null, message, KjrBundle.getBundle().getString("KJRw001"), JOptionPane.WARNING_MESSAGE);
    }
}
