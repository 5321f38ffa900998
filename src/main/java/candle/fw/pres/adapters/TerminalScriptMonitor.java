/*
 * Services that a running terminal script can call: the terminal adapter used to drive the
 * session, an abort check to poll, showing and hiding, reading and storing symbol values, prompt
 * and message calls that take Properties and return an int, and an AWT Container for content.
 */
package candle.fw.pres.adapters;

import java.awt.Container;
import java.util.Properties;

/** ===========================================
 *  TerminalScriptMonitor
 *  Services available to a running terminal script.
 *
 */
public interface TerminalScriptMonitor {
   public TerminalInterface getTerminalAdapter();

// ---------------------------------------------------------------
   public boolean checkAbort();

// ---------------------------------------------------------------
   public void  hide();
   public void  show();

// ---------------------------------------------------------------
   public Object getSymbolValue(String symbol);
// ---------------------------------------------------------------
   public boolean putSymbolValue(String symbol, String value);


// ---------------------------------------------------------------
   public int prompt(Properties parms);

// ---------------------------------------------------------------
   public int msg(Properties parms);

// ---------------------------------------------------------------
   public Container contentPane();

   }
