package candle.fw.help;

import candle.fw.pres.dialogs.ICEBrowserDialog;
import candle.fw.resources.KfwBundle;
import candle.fw.resources.KfwIds;
import candle.kjr.help.HelpLoader;
import candle.kjr.resource.Bundle;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.entryOf;

/**
 * Implementation of HelpLoader based on ICEBrowserDialog.<br>
 * <br>
 * This loader simply displays the specified HTML file in an instance
 * of ICEBrowserDialog.<br>
 *
 */
public class ICEBrowserLoader implements HelpLoader, KfwIds {

	// The associated bundle.
	private Bundle bundle = KfwBundle.getBundle();

	// Entry/exit function management.
	static Unit unit = new Unit("ICEBrowserLoader","candle.fw.help","1.5");

	/**
	 * The most recently opened browser. Released via shutdown().
	 */
	public static ICEBrowserDialog browser = null;

	/**
	 * Loads the designated HTML file in an ICEBrowserDialog.<br>
	 * <br>
	 * The specified topic file is loaded unconditionally with no regard
	 * to previous loads.<br>
	 */
	@Override
	public void loadTopic(String HELP_ACTIONS_PATH, String topic) {
		// Entry and exit are traced under this signature's own name, so this call and the
		// delegated three-argument call show as two nested entries.
		Function f0 = unit.entry(entryOf.Public, "loadTopic(String,String)");
		// Passes null as the marker; the three-argument overload never reads it, so the result is
		// the same as any other marker.
		loadTopic(HELP_ACTIONS_PATH, topic, null);
		f0.exit();
	}

	/**
	 * Loads the designated HTML file in a new ICEBrowserDialog.<br>
	 * <br>
	 * The third argument is currently unused.<br>
	 */
	@Override
	public void loadTopic(String HELP_ACTIONS_PATH, String topic, String marker) {
		Function f0 = unit.entry(entryOf.Public, "loadTopic(String,String,String)");
		// Each call builds a new dialog and replaces the static reference. Only the most recent
		// dialog is reachable by shutdown(); earlier ones are no longer held here.
		browser = new ICEBrowserDialog(topic, HELP_ACTIONS_PATH,false, true);
		browser.show();
		f0.exit();
	}

	/**
	 * Shut the browser down.
	 */
	public static void shutdown() {
		Function f0 = unit.entry(entryOf.Public, "shutdown()");
		// shutdown() may run before any topic has been loaded, or twice in a row, so a null
		// browser is passed over.
		if (browser != null) {
			browser.cleanup();
			// Clearing the reference makes a second shutdown() do nothing instead of calling
			// cleanup() on the same dialog again.
			browser = null;
		}
		f0.exit();
	}
}
