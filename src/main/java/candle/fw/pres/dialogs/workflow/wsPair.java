/*
 * Splits a "key=value" string into public key and value fields, where value keeps everything after
 * the first "=".
 */
package candle.fw.pres.dialogs.workflow;

import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;

import java.util.StringTokenizer;

class wsPair
{
  private static Unit unit = null;
  static
  {
    final String codeLevel = "kcj/candle/fw/pres/dialogs/workflow/WorkflowEditorWebServicesPanelHandler.java, teps, tms630fp7 1.3.1.28 7/11/11 17:28:53";

    unit = new Unit("wsPair", "candle.fw.pres.dialogs.workflow", codeLevel);
  }
  
  
  
  public static final String DELIM = "=";
  
  public String key;
  public String value;
  
  wsPair(String s) 
  {
    String thisMethod = "wsPair";
    
		Function function = unit.entry(entryOf.Public, thisMethod);
    if (function.isTracing(classOf.Detail))
      function.print ("Input string <" + s + ">");

	      
	  // Delimiters are returned as tokens, so the "=" itself can be checked.
	  StringTokenizer tok = new StringTokenizer(s, DELIM, true);
	      
	  // An empty input throws NoSuchElementException. For "=x" the key is "=" and value stays
	  // null.
	  key = tok.nextToken();
	  if (tok.hasMoreTokens() && tok.nextToken().equals(DELIM) && tok.hasMoreTokens()) 
	  {
	    // The empty delimiter set returns the rest of the line, so "a=b=c" gives key "a" and value
	    // "b=c", while "a=" leaves value null.
	    value = tok.nextToken(""); // return to eol
	  } // if there are any values after the key 
	      
	  if (function.isTracing(classOf.Detail))
	    function.print ("Found key <" + key + "> value <" + value + ">");
	  function.exit();
   }
}
