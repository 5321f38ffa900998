package candle.fw.util;

/**
 * The expression evaluator object SPI for the symbol adapter. An implementation of 
 * this interface is passed in during parse/evaluation processing.
 */
public interface EvaluatorSymbolAdapter {

  /**
   * Interface fields are implicitly static and final.
   */
  public final static String copyright = 
    "Licensed Materials-Property of Example Vendor Inc\n" +
    "5724-C04\n"+
    "Copyright Example Vendor Inc 1998,2021 All Rights Reserved" + 
    "\nUS Govt Users Restricted Rights-Use,duplication or\n" +
    "disclosure restricted by GSA ADP Schedule Contract w/Example Vendor Inc";

  /**
   * Presents a value or pseudo-value for evaluation.
   *
   * @param symbolName the name of the sym to look up
   */
  public Object getValue(String symbolName);

  /**
   * Sets a value for the symbol in the context from which the adaptor is obtaining operative values.
   *
   * @param symbolName the name of the sym to set
   * @param value the new value
   */
  public void setValue(String symbolName, Object value);

  /**
   * Returns the type of the symbol's value.
   *
   * @param symbolName the name of the sym in question.
   * @return Class the class of the symbol.
   */
  public Class getType(String symbolName);
	
}
