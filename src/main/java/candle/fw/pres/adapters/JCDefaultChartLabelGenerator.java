/*
 * Turns chart numbers into display strings with grouping separators, and traces input and output
 * at detail level. The double form builds a fresh formatter fixed to the requested fraction
 * digits, while the Number form reuses one shared formatter with default digit limits.
 */
package candle.fw.pres.adapters;

import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;

import com.klg.jclass.chart.JCLabelGenerator;

import java.text.DecimalFormat;

public class JCDefaultChartLabelGenerator implements JCLabelGenerator
{
	private static DecimalFormat FORMAT = new DecimalFormat();
   static
   {
             FORMAT.setGroupingUsed( true );
   }
	
	public Object makeLabel(double value, int precision)
	{
		Function function = unit.entry(entryOf.Public, "makeLabel(double, int)");
		
		// A new formatter per call keeps the precision settings off the shared FORMAT; with
		// precision 2, 1234.5 becomes 1,234.50 where the default locale groups with commas.
		java.text.DecimalFormat formatter
      = new java.text.DecimalFormat();
		formatter.setMaximumFractionDigits(precision);
		formatter.setMinimumFractionDigits(precision);
		formatter.setGroupingUsed(true);
		String text = formatter.format(value);
		
		if (function.isTracing(classOf.Detail))			
		{
			function.print("input double number: "+value+", precision: "+precision);
			function.print("formatted text: "+text);
		}
	
		return function.exitFunction(text);	
	}
	
	public String makeLabel(Number number)
	{
		Function function = unit.entry(entryOf.Public, "makeLabel( Number )");
		
		String text = null;
		// A null number yields a null label.
		if ( number != null )
			text = FORMAT.format( number );
		
		if (function.isTracing(classOf.Detail))			
		{
			function.print("input number: "+number);
			function.print("formatted text: "+text);
		}
	
		return (String)function.exitFunction(text);	
	}
	
	static Unit unit = null;
	static
	{
		unit = new Unit("JCDefaultChartLabelGenerator", "candle.fw.pres.adapters", "1.4");
	}
	

}
