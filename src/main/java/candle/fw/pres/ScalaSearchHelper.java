package candle.fw.pres;

import candle.fw.model.PBased;
import candle.fw.model.PBasedModel;
import candle.fw.model.PBasedRequest;
import candle.fw.model.RequestFactory;
import candle.fw.resources.KfwBundle;
import candle.fw.util.CNPGlobalAppContext;
import candle.fw.util.NamedAttributeHelper;
import candle.fw.util.Tree;
import candle.kjr.help.HelpManager;
import candle.kjr.resource.Bundle;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;
import candle.kjr.util.FixMessageFormat;

import com.objectspace.jgl.Sequence;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * The ScalaSearchHelper class provides the logic to perform a Scala search if a search engine is configured.
 * The search engine is configured through two environment properties holding its host name and port.
 */
public class ScalaSearchHelper
{
    public static final String IBMCopyright = "Licensed Materials-Property of Sample Vendor\n" +
                                              "5724-C04\n" +
                                              "Copyright Sample Vendor 1998,2021 All Rights Reserved\n" +
                                              "US Govt Users Restricted Rights-Use,duplication or\n" +
                                              "disclosure restricted by GSA ADP Schedule Contract w/Sample Vendor";

    // If the User has configured to use the external default browser, instead of the Scala window
    private static boolean useExternalDefaultBrowser = false;

    // Scala class tracing
    static Unit unit = new Unit("ScalaSearchHelper", "candle.fw.pres", "1.8");
    static
    {
        // Read once at class load; only a case-insensitive "TRUE" switches to the external
        // browser.
        String tExternalBrower = CNPGlobalAppContext.getProperty("cnp.scala.external.browser");
        if (tExternalBrower != null && tExternalBrower.equalsIgnoreCase("TRUE"))
            useExternalDefaultBrowser = true;
    }

    protected static final String DEFAULT_TIMERANGE = "DEFAULT_TIMERANGE";
    private static final String WILDCARD = "*";

    // Set once the search engine has been found to be configured
    private static String BASE_UNITY_URL = null;

    private static Bundle bundle = KfwBundle.getBundle();

    /**
     * Determines whether the search engine has been configured.
     * @return true if the search engine has been configured, false otherwise.
     */
    public static boolean hasSearchEngine()
    {
    	Function f = unit.entry(entryOf.Public, "hasSearchEngine()");

        boolean isConfigured = false;

        PBased epProperties = CNPGlobalAppContext.getEnvironmentProperties();

        if (epProperties.containsProperty("-1092")
          && epProperties.containsProperty("-1093"))
        {
            // Finish constructing base URL
            StringBuffer sb = new StringBuffer();
            sb.append("https://");
            sb.append(epProperties.getProperty("-1092"));
            sb.append(":");
            sb.append(epProperties.getProperty("-1093"));
            sb.append("/Unity");
            BASE_UNITY_URL = sb.toString();
            isConfigured = true;
            if (f.isTracing(classOf.Detail))
                f.print("The Search Engine has been configured.  The base URL is: " + BASE_UNITY_URL);
        }
        else
        {
            if (f.isTracing(classOf.Error))
                f.print("The Search Engine has not been configured.");
        }

        return Boolean.valueOf(f.exitFunction(isConfigured)).booleanValue();
    }

    /**
     * Builds the time filter based on the time range selected.
     *
     * @param timeRangeSelected time range selected
     * @return the time filter, empty if no time range applies
     */
    private static String buildTimeFilter(String timeRangeSelected)
    {
        Function f = unit.entry(entryOf.Private, "buildTimeFilter(String)");

        // Get the time filter based on the time range selected
        StringBuffer timeFilter = new StringBuffer();

        // The following for debugging purpose
        if (f.isTracing(classOf.Detail))
            f.print("The time range selected: " + timeRangeSelected);

        // With no recognized range, timeUnit stays null and no filter is emitted, so the result is
        // an empty string.
        long lastNum = 1; // lastNum and timeUnit will only be valid if timeRangeSelected is something
        String timeUnit = null;

        if (timeRangeSelected != null)
        {
            int unit = -1;
            Calendar cal = new GregorianCalendar();

            if (timeRangeSelected.equals("TIME_SEARCH_LAST_15_MIN"))
            {
                cal.add(Calendar.MINUTE, -15);
                unit = Calendar.MINUTE;
            }
            else if (timeRangeSelected.equals("TIME_SEARCH_LAST_HOUR")
                     || timeRangeSelected.equals(DEFAULT_TIMERANGE))
            {
                cal.add(Calendar.HOUR, -1);
                unit = Calendar.HOUR;
            }
            else if (timeRangeSelected.equals("TIME_SEARCH_LAST_DAY"))
            {
                cal.add(Calendar.HOUR, -24);
                unit = Calendar.HOUR;
            }
            else if (timeRangeSelected.equals("TIME_SEARCH_LAST_WEEK"))
            {
                cal.add(Calendar.DAY_OF_YEAR, -7);
                // DAY_OF_MONTH is used only as a switch marker; week, month and year ranges all
                // become a day count.
                unit = Calendar.DAY_OF_MONTH;
            }
            else if (timeRangeSelected.equals("TIME_SEARCH_LAST_MONTH"))
            {
                cal.add(Calendar.MONTH, -1);
                unit = Calendar.MONTH;
            }
            else if (timeRangeSelected.equals("TIME_SEARCH_LAST_YEAR"))
            {
                cal.add(Calendar.YEAR, -1);
                unit = Calendar.YEAR;
            }

            // Length of the selected range in milliseconds
            long milis = 0;
            // The range is measured against the current clock, so month and year lengths follow
            // the calendar, for example a 31-day month yields lastnum 31.
            if (unit > 0)
                milis = System.currentTimeMillis() - cal.getTimeInMillis() ;

            switch (unit)
            {
                case Calendar.SECOND:
                    lastNum = milis / 1000;
                    timeUnit = "second";
                    break;

                case Calendar.MINUTE:
                    lastNum = milis / 60000;
                    timeUnit = "minute";
                    break;

                case Calendar.HOUR:
                    // An hour range measured from the clock may be a few milliseconds over
                    // 3600000, and integer division still gives 1.
                    lastNum = milis / 3600000;
                    timeUnit = "hour";
                    break;

                case Calendar.DAY_OF_MONTH:
                case Calendar.MONTH:
                case Calendar.YEAR:
                    // Day-based ranges are rounded, so a week whose span crosses a daylight-saving
                    // shift still gives 7.
                    lastNum = (int)Math.round(milis/86400000.0);
                    timeUnit = "day";
                    break;
            }

            // Common JSON string for search URL
            if (timeUnit != null)
            {
                // The filter produced reads
                // timefilters={"type":"relative","lastnum":"1","granularity":"hour"}; the caller
                // encodes its quotes as %22.
                timeFilter.append("timefilters={\"type\":\"relative\",\"lastnum\":");
                timeFilter.append("\"" +lastNum+ "\"");
                timeFilter.append(",\"granularity\":");
                timeFilter.append("\"" +timeUnit+ "\"}");
            }
        }

        // The following for debugging purpose
        if (f.isTracing(classOf.Detail))
            f.print("The time filter: " + timeFilter.toString());

        return (String) f.exitFunction(timeFilter.toString());
    }

    /**
     * Retrieves the host names in context for the navigation representation selected.
     * The navigation representation selected can be one of the follow: Navigator node, Event or Report.
     * This method will issue a TOPOLOGY request to get the host names.
     *
     * @param topologyID the topology ID selected
     * @param navigatorObj the navigator selected object, this can be Event, Report or Navigator node.
     * @return a Sequence of Host names, or null if none could be obtained.
     */
    private static Sequence getHostnamesInContext(String topologyID, String navigatorObj)
    {
        Function f = unit.entry(entryOf.Private, "getHostnamesInContext(String, String)");

        // Define the behavior
        int behavior = 4;

        Sequence hostnames = null;

        // Submit a TOPOLOGY request to gather the hostnames in context of the navigator object
        try
        {
            PBasedRequest request = RequestFactory.makeRequest("TOPOLOGY", 0, "STATEFUL", topologyID);
            request.putConstraint("NODE", navigatorObj);

            // "-2017" carries the behavior value 4 into the TOPOLOGY request, and the host names
            // are returned under "-1071".
            request.putConstraint("-1071", true);
            request.putConstraint("-2017", behavior);

            if (f.isTracing(classOf.Detail))
                f.print("Getting hostnames for topology: " + topologyID + " and navigator object " + navigatorObj);

            request.execute();
            PBased result = (PBased) request.getResult();

            if (result != null)
                hostnames = (Sequence) result.getProperty("-1071");

            if (f.isTracing(classOf.Detail))
            {
                // This read is not null-guarded, unlike the host name read above.
                Integer wildcardDetected =  (Integer) result.getProperty("-1052");
                if (wildcardDetected == null)
                    f.print("Hostnames in context: "+ hostnames);
                else
                    f.print("Using wildcard as hostnames in context have exceed the specified limit: " + wildcardDetected);
            }
        }
        catch (Exception e)
        {
            if (f.isTracing(classOf.Error))
            {
                f.print("An error occurred requesting hostnames for topology: " + topologyID + " object " + navigatorObj);
                f.print(e, true);
            }
        }
        return (Sequence) f.exitFunction(hostnames);
    }

    /**
     * Constructs the URL based on the host names in context, topology ID, navigator object, query string, time range and page title.
     *
     * @param topologyID the topology ID selected
     * @param navigatorObj the navigator object selected
     * @param queryString the query string to be used
     * @param timeRangeSelected the time range selected
     * @param pageTitle the page title
     * @return the URL for scala
     */
    private static String constructURL(String topologyID,
                                       String navigatorObj,
                                       String queryString,
                                       String timeRangeSelected,
                                       String pageTitle)
    {
    	Function f = unit.entry(entryOf.Private, "constructURL(String, String, String, String, String)");

        // Ask the topology to get the host names
        Sequence hostnames = getHostnamesInContext(topologyID, navigatorObj);

        StringBuilder searchURL = new StringBuilder();
        searchURL.append(BASE_UNITY_URL+"/SearchUI");
        searchURL.append("?");

        // Add page title to Scala window
        if (pageTitle != null)
        {
            String titleFormat = bundle.getString("SEARCH_PAGE_TITLE");
            String[] titleParam = new String[] {pageTitle};
            String scalaTitle = FixMessageFormat.format(titleFormat, titleParam);
            searchURL.append("pageTitle=").append(encodeString(scalaTitle)).append("&");
        }

        // Get the time filter based on the time range selected
        String timeFilter = buildTimeFilter(timeRangeSelected);

        // The time filter is appended with its quotes escaped but otherwise unencoded.
        if (timeFilter != null && timeFilter.length() > 0)
            searchURL.append(timeFilter.replaceAll("\"", "%22")).append("&");

        searchURL.append("queryString=");
        // A blank query searches everything through the "*" wildcard.
        if (queryString != null && queryString.trim().length() > 0)
            searchURL.append(encodeString(queryString));
        else
            searchURL.append(encodeString(WILDCARD));

        if (hostnames != null && hostnames.size() > 0)
        {
            // Append each individual host name
            searchURL.append(" AND (");

            for (int i = 0; i < hostnames.size(); i++)
            {
                String host = (String) hostnames.at(i);
                if (f.isTracing(classOf.Detail))
                    f.print("Host name before changing to lower case: " + host);

                // Host names are lower-cased before matching, and each one except "*" gets a
                // trailing "*" so that qualified names also match.
                host = host.toLowerCase();

                if (f.isTracing(classOf.Detail))
                    f.print("Host name after changing to lower case:" + host);

                searchURL.append("datasourceHostname:");
                searchURL.append(host);

                // Don't add an extra '*' if the host name is already a '*'
                if (host.equals(WILDCARD))
                    searchURL.append(" OR ");
                else
                    searchURL.append("* OR ");
            }

            // Remove the trailing " OR "
            searchURL.delete(searchURL.lastIndexOf(" OR "), searchURL.lastIndexOf(" OR ")+4);
            searchURL.append(")");
        }

        // Form the data source group JSON format, only want "group"
        searchURL.append("&dataSources=[{\"type\":\"group\",\"name\":\"*\"}]".replaceAll("\"", "%22"));

        // Replace any spaces that were left unencoded
        String temp = searchURL.toString().replaceAll(" ", "%20");
        searchURL.replace(0, searchURL.length(), temp);
        // A timestamp parameter is appended after encoding so each request URL is unique.
        searchURL.append("&dojo.preventCache=" + System.currentTimeMillis());

        if (f.isTracing(classOf.Detail))
            f.print("Scala Search URL : " + searchURL.toString());

        return (String) f.exitFunction(searchURL.toString());
    }

    /**
     * URL encode the given string
     *
     * @param original the given string to be encoded
     * @return the URL encoded string, or the original string if encoding failed
     */
    private static String encodeString(String original)
    {
        Function f = unit.entry(entryOf.Private, "encodeString(String)");

        String encoded = original;
        try
        {
            // The UTF-8 encoding is always available, so the fallback to the unencoded string is
            // not expected to occur.
            encoded = URLEncoder.encode(original, "UTF-8");
        }
        catch (UnsupportedEncodingException ue)
        {
            if (f.isTracing(classOf.Error))
            {
                f.print("An error occurred encoding string : " + original);
                f.print(ue, true);
            }
        }

        return (String) f.exitFunction(encoded);
    }

    /**
     * Constructs the URL based on the query string and time range specified, then display the result to the Web Browser
     *
     * @param navigator the navigator providing the selected context
     * @param queryString the query string to be searched
     * @param timeRangeSelected the time range to be used
     */
    public static void doSearch(Navigator navigator, String queryString, String timeRangeSelected)
    {
    	Function f = unit.entry(entryOf.Public, "doSearch(Navigator, String, String)");



        if (navigator == null)
            throw new IllegalArgumentException("specified navigator context argument is null");

        PBasedModel selectedModel = navigator.getSelectedModel();
        // The parent is resolved up front, but it is only used for event and report nodes, which
        // take their context from the parent.
        PBasedModel parentOfSelectedModel = (PBasedModel) ((Tree) navigator.getCurrentContext().getModel()).getParentNode(selectedModel);
        String topologyID = (String) navigator.getCurrentContext().getProperty("-1020");
        String navigatorObj = null;
        String pageTitle = null;

        if (SGraphContext.isEventNode(selectedModel) || SGraphContext.isReportNode(selectedModel))
            navigatorObj = (String) parentOfSelectedModel.getProperty("-1020");  // Get the parent Navigator node
        else
            navigatorObj = (String) selectedModel.getProperty("-1020");

        // Get the page title from the selected or the parent of selected navigator object, since this is required for Scala
        if (SGraphContext.isEventNode(selectedModel) || SGraphContext.isReportNode(selectedModel))
            pageTitle = NamedAttributeHelper.resolveText((String) parentOfSelectedModel.getProperty("-1022"));
        else
            pageTitle = NamedAttributeHelper.resolveText((String) selectedModel.getProperty("-1022"));

        String searchURL = constructURL(topologyID, navigatorObj, queryString, timeRangeSelected, pageTitle);

        if (f.isTracing(classOf.Detail))
            f.print("Final Search URL : " + searchURL.toString());

        String keyToLookUpTitle = "SEARCH_PAGE_TITLE";
        String[] substitutionString = {pageTitle};
        // The window title is the same formatted title that was placed in the URL.
        String scalaTitle = FixMessageFormat.format(bundle.getString(keyToLookUpTitle), substitutionString);

        HelpManager.loadBrowserURL(searchURL, scalaTitle, useExternalDefaultBrowser);

        f.exit();
    }
}
