/*
 * Turns numeric chart values into label text with a fixed number of decimal places. When detail
 * tracing is on, it also writes the input and the result to the trace unit.
 */
package candle.fw.pres.adapters;

import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;

public class JCChartLabelGenerator implements com.klg.jclass.chart.JCLabelGenerator {
   /**
    * One trace unit is shared by all instances and supplies the function entries used in
    * makeLabel.
    */
   static Unit unit = null;
	

    static {
        unit = new Unit("JCChartLabelGenerator",
                        "candle.fw.pres.adapters","1.1");
    }

	public JCChartLabelGenerator() {
		super();
	}
	/**
	 * Formats the value with exactly the given number of fraction digits and no grouping.
	 */
	public java.lang.Object makeLabel(double value, int precision) {
      Function tsu = unit.entry(entryOf.Public, "makeLabel");
		java.text.DecimalFormat formatter = new java.text.DecimalFormat();
		// Setting both the minimum and the maximum to precision pads as well as rounds. For
		// example, 5 with precision 2 gives "5.00" and 3.14159 gives "3.14" in a locale with a dot
		// separator.
		formatter.setMaximumFractionDigits(precision);
		formatter.setMinimumFractionDigits(precision);
		// With grouping off, 12345 at precision 0 stays "12345" instead of "12,345".
		formatter.setGroupingUsed(false);
		
		java.lang.String formatted = formatter.format(value);
        if (tsu.isTracing(classOf.Detail)) 
		{
            tsu.print("input double number: " + value +
                      ", precision: " + precision);
            tsu.print("formatted text: " + formatted);
        }

		return (Object)tsu.exitFunction(formatted);
	}
}
