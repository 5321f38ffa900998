/*
 * Embeds the scheduling widget in a panel through a browser component and moves the calendar JSON
 * string between the panel's data pool and that page. afterPanelBuilt creates the browser adapter
 * and reads the locale, so it has to run before setData or getData. setData builds the host page
 * from fixed fragments plus the locale, calendar type and JSON string from the data pool, then
 * loads it. getData asks the page for the widget's current JSON and stores it back under the same
 * data pool key. cleanup deregisters the adapter and drops the panel references.
 */
package candle.fw.pres.dialogs;

import candle.fw.model.PBasedModel;
import candle.fw.pres.adapters.BrowserAdapter;
import candle.fw.resources.KfwBundle;
import candle.fw.resources.KfwIds;
import candle.fw.util.CNPGlobalAppContext;
import candle.kjr.panel.CPanel;
import candle.kjr.panel.CPanelBaseHandler;
import candle.kjr.resource.Bundle;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JPanel;

public class CalendarEditorPanelHandler 
	extends CPanelBaseHandler 
	implements KfwIds
{
	private final static Bundle bundle = KfwBundle.getBundle();

	/**
	 * These fragments are joined in this order: HTML1, then HTML1a with the cookie (optional),
	 * HTML1b, locale, HTML2, type, HTML3, JSON, HTML4, the tracing query (optional), HTML5; each
	 * fragment stops mid-string so the inserted values land inside script string literals or the
	 * iframe src.
	 */
	private final static StringBuffer HTML1 = new StringBuffer();
	private final static StringBuffer HTML1a = new StringBuffer();
	private final static StringBuffer HTML1b = new StringBuffer();
	private final static StringBuffer HTML2 = new StringBuffer();
	private final static StringBuffer HTML3 = new StringBuffer();
	private final static StringBuffer HTML4 = new StringBuffer();
	private final static StringBuffer HTML5= new StringBuffer();

	// Client locale, read once from the browser's general.useragent.locale preference
	// and saved in this static variable for reuse
	private static String localeStr = null;

	/**
	 * Appended directly after "scheduler.html" in the iframe src, so the widget page receives
	 * tracing=true as a query string when detail tracing is on.
	 */
	private static final String enableTracing = "?tracing=true";

	static Unit unit = null;

	static
	{
		unit = new Unit("CalendarEditorPanelHandler", "candle.fw.pres", "1.5");

		HTML1.append("<html><head>");
		HTML1.append("<meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\">");
		HTML1a.append("<meta http-equiv=\"Set-Cookie\" content=\"");
		HTML1b.append("<link rel=\"stylesheet\" href=\"./scheduler.css\" type=\"text/css\" />");
		HTML1b.append("</head>");
		HTML1b.append("<script type=\"text/javascript\">var locale='");
		HTML2.append("';var type='");
		HTML3.append("';var initJsonStr='");
		HTML4.append("';");
		HTML4.append("function getJsonString() { return window.frames['schedwidget'].widget.getJsonString(); }");
		HTML4.append("</script>");
		HTML4.append("<body marginheight=\"0\" marginwidth=\"0\">");
		HTML4.append("<div id=\"msgDiv\"><img src=\"./st48_processing_anim.gif\" />");
		HTML4.append(bundle.getString("KFWz003030ab"));
		HTML4.append("</div>");
		HTML4.append("<iframe name=\"schedwidget\" src=\"scheduler.html");
		HTML5.append("\" frameborder=\"0\" ></iframe>");
		HTML5.append("</body></html>");
	}

	private CPanel panel = null;
	private PBasedModel dataPool = null;
	private JPanel browserPanel = null;
	private BrowserAdapter browserAdapter = null;

	/**
	 * Keeps the browser listeners from being registered more than once when setData is called
	 * again on the same handler.
	 */
	private boolean registeredListeners = false;

	public void afterPanelBuilt() 
	{
		Function function = unit.entry(entryOf.Public,"afterPanelBuilt()");

		super.afterPanelBuilt();

		// Initialize the panel, add the browser component to it, and disable the
		// browser's context menu
		panel = tPanel();
		// The panel must define a component named BROWSER_PANEL whose layout is a GridBagLayout,
		// or the casts here and below fail.
		browserPanel = (JPanel)panel.getComponent("BROWSER_PANEL");
		browserAdapter = new BrowserAdapter();

		Component bComp = (Component)browserAdapter.getComponent();
		bComp.setName("RULE_WIDGET");

		// Lets the browser fill all the remaining space, with 6-pixel margins on every side but
		// the bottom.
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.anchor = GridBagConstraints.EAST;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = new Insets(6,6,0,6); 
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.gridheight = GridBagConstraints.REMAINDER;
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		gbc.ipadx = 0;
		gbc.ipady = 0;
		GridBagLayout gbl1 = (GridBagLayout)browserPanel.getLayout();
		gbl1.setConstraints(bComp, gbc);
		browserPanel.add(bComp);

		// Only the first handler to be built queries its browser; every later handler reuses that
		// static value.
		if (localeStr == null)
		{
			localeStr = browserAdapter.getCurrentBrowserInstance().getStringPrefProperty("general.useragent.locale");
		}

		browserAdapter.disableContextMenu();

		function.exit();
	}

	public void setData(Object dataPoolIn) 
	{
		Function function = unit.entry(entryOf.Public,"setData(Object)");

		dataPool = (PBasedModel)dataPoolIn;

		// Missing properties default to empty strings. The JSON string is inserted unchanged into
		// a single-quoted script literal, so it must already be escaped the way CalendarToJson
		// escapes its fields.
		String type = (String)dataPool.getProperty(CalendarActionHelper.CALENDAR_TYPE_KEY, "");
		String jsonStr = (String)dataPool.getProperty(CalendarActionHelper.CALENDAR_JSONSTR_KEY, "");

		StringBuffer html = new StringBuffer();
		html.append(HTML1);

		// If there's a WebSEAL session id, then set the cookie for use in the iframe
		// that loads the scheduler
		String sessionId = CNPGlobalAppContext.getProperty("webseal.sessionid");
		// The Set-Cookie meta tag is added only for a non-empty session id, so that the iframe
		// request carries it.
		if ((sessionId != null) && (sessionId.length() > 0))
		{
			String cookieName = CNPGlobalAppContext.getProperty("webseal.sessionid.cookie");
			String cookie = cookieName + "=" + sessionId;

			html.append(HTML1a);
			html.append(cookie);
			html.append("\">");
		}

		html.append(HTML1b);
		html.append(localeStr);
		html.append(HTML2);
		html.append(type);
		html.append(HTML3);
		html.append(jsonStr);
		html.append(HTML4);
		if (function.isTracing(classOf.Detail))
		{
			html.append(enableTracing);
		}
		html.append(HTML5);

		if (function.isTracing(classOf.Detail))
		{
			// Mask the session id so it doesn't appear in the trace
			String traceHtml = html.toString();
			// Only the traced copy is masked; the page that is loaded still holds the real session
			// id.
			if ((sessionId != null) && (sessionId.length() > 0))
			{
				traceHtml = traceHtml.replace(sessionId, "****");
			}
			function.print("HTML for scheduling widget: \n" + traceHtml);
		}

		// The relative base lets ./scheduler.css, the animation image and scheduler.html resolve.
		browserAdapter.getCurrentBrowserInstance().loadHTML(html.toString(), BrowserAdapter.RELATIVE_URL_BASE);

		// Register the various listeners for the component if they aren't currently registered 
		if (!registeredListeners)
		{
			browserAdapter.registerComponentListeners();
			registeredListeners = true;
		}

		function.exit();
	}

	// Stores the selections made in the scheduling widget in the data pool of the panel model
	public void getData()
	{
		Function function = unit.entry(entryOf.Public,"getData()");

		// The page's getJsonString() forwards the call to the widget inside the iframe named
		// schedwidget.
		String jsonStr = browserAdapter.getCurrentBrowserInstance().
			executeScriptWithReturn("getJsonString()");

		if (function.isTracing(classOf.Detail))
		{
			function.print("JSON String from RuleWidget: " + jsonStr);
		}

		dataPool.putProperty(CalendarActionHelper.CALENDAR_JSONSTR_KEY, jsonStr);

		function.exit();
	}

	public void cleanup()
	{
		// Deregister and clean up the browser adapter, and release the panel references
		if (browserAdapter != null)
		{
			// The null check lets cleanup run more than once without failing.
			browserAdapter.deregisterComponentListeners();
			browserAdapter.cleanup();
			browserAdapter = null;
		}

		browserPanel = null;	
		panel = null;
	}
}
