/*
 * Wraps a JClass JCGauge held in baseGauge behind the GaugeComponent interface, forwarding scale
 * limits, ranges, ticks, needle values, tooltip and header and footer to it. Most calls test
 * baseGauge and its scale for null and fall back to -1.0, null or an empty JLabel. A private
 * isValid flag, cleared by dispose, gates the header and footer calls, getComponent and the min,
 * max and value getters, while the setters for min, max, value and increment still reach the gauge
 * afterwards. Subclasses must assign baseGauge, since nothing here creates it.
 */
package candle.fw.pres.adapters;

import candle.kjr.trace.Unit;

import com.klg.jclass.gauge.JCAbstractNeedle;
import com.klg.jclass.gauge.JCCircularScale;
import com.klg.jclass.gauge.JCGauge;
import com.klg.jclass.gauge.JCLinearScale;
import com.klg.jclass.gauge.JCNeedle;
import com.klg.jclass.gauge.JCRange;
import com.klg.jclass.gauge.JCScale;
import com.klg.jclass.gauge.JCTick;

import java.awt.Component;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JLabel;

public abstract class JCGaugeComponent implements GaugeComponent
{
	
	public void setHeader( JComponent headerComponent)
	{
		// Header and footer calls test only the isValid flag, not baseGauge, so a subclass must
		// set the gauge before they are used.
		if (isValid())
			baseGauge.setHeader(headerComponent);
	}
	
	public JComponent getHeader()
	{
		// After dispose an empty JLabel is returned, so callers get a component rather than null.
		if (isValid())
				return baseGauge.getHeader();
		else
			return new JLabel();
	}
	
	public void setFooter( JComponent footerComponent)
	{
		if (isValid())
			baseGauge.setFooter(footerComponent);
	}
	
	public JComponent getFooter()
	{
		if (isValid())
				return  baseGauge.getFooter();
		else
			return new JLabel();
	}
	
	public void setMinimum(double min)
	{
		if (baseGauge != null)
		{
			JCScale scale = baseGauge.getScale();
			if (scale != null)
				scale.setMin(min);
		}
	}
	
	public void setMaximum(double max)
	{
		if (baseGauge != null)
		{
			JCScale scale = baseGauge.getScale();
			if (scale != null)
				scale.setMax(max);
		}
	}
	
	public JCCircularScale getCircularScale()
	{
		JCScale jscale = null;
		if (baseGauge != null)
			jscale = baseGauge.getScale();
		// A missing gauge or scale returns null, since casting null succeeds; a scale of another
		// type throws ClassCastException.
		return ((JCCircularScale)jscale);
	}
	
	public JCLinearScale getLinearScale()
	{
		JCScale jscale = null;
		if (baseGauge != null)
			jscale = baseGauge.getScale();
		return ((JCLinearScale)jscale);
	}
	
	public void addSubRange( JCRange range, int rangeIdx)
	{
		if (baseGauge != null)
		{
			JCScale scale = baseGauge.getScale();
				if (scale != null)
					scale.addRange(range,rangeIdx);
		}
	}
	
	public void removeSubRange( JCRange range)
	{
			if (baseGauge != null)
			{
				JCScale scale = baseGauge.getScale();
				if (scale != null)
					scale.removeRange(range);
			}
	}
	
	public java.util.Vector getSubRanges()
	{
		java.util.Vector subRanges = null;
		if (baseGauge != null)
		{
			JCScale scale = baseGauge.getScale();
			if (scale != null)
				subRanges = scale.getRanges();
		}
		return subRanges;
	}
	
	public void setValue(double value)
	{
		
		if (baseGauge != null )
		{
			java.util.Vector needles = baseGauge.getNeedles();
			if (needles != null)
			{
				int size = needles.size();
				// Only the first JCNeedle found gets the value; the early return leaves later
				// needles and other needle types untouched.
				for (int i = 0; i < size; i++)
				{
					Object o = needles.elementAt(i);
					if (o instanceof JCNeedle)
					{
						JCNeedle needle = (JCNeedle)o;
						needle.setValue(value);
						return;
					}
				}
			}
		}
	}
	
	public void setThreshold(int threshold)
	{
		
	}
	
	public double getMinimum()
	{
		// -1.0 is returned when the gauge is missing, disposed or has no scale, so it can't be
		// told apart from a real minimum of -1.0.
		double dValue = -1.0;
		
		if (baseGauge != null && isValid)
		{
			JCScale scale = baseGauge.getScale();
			if (scale != null)
				dValue =  scale.getMin();
		}
		
		return dValue;
	}
	
	public double getMaximum()
	{
		double dValue = -1.0;
		if (baseGauge != null && isValid)
		{
			JCScale scale = baseGauge.getScale();
			if (scale != null)
				dValue = scale.getMax();
		}
		
		return dValue;
	}
	
	public void setIncrement(double value)
	{
		if (baseGauge != null)
		{
			JCScale scale = baseGauge.getScale();
			if (scale != null)
			{
				int size;
				java.util.Vector majorTicks = null;
				
				majorTicks = scale.getTicks();
				size = majorTicks.size();
				// Each tick on the scale receives the same increment value.
				for (int i = 0; i < size; i++)
				{
					JCTick tick = (JCTick) majorTicks.elementAt(i);
					tick.setIncrementValue(value);
				}
			}
		}
	}
	
	public double getIncrement()
	{
		double  retValue = -1.0;
		
		if (baseGauge != null)
		{
			JCScale scale = baseGauge.getScale();
			if (scale != null)
			{
				int size;
				java.util.Vector majorTicks = null;
				
				majorTicks = scale.getTicks();
				size = majorTicks.size();
				// Only the first tick's increment is read; with no ticks the result stays -1.0.
				for (int i = 0; i < size; i++)
				{
					JCTick tick = (JCTick) majorTicks.elementAt(i);
					retValue = tick.getIncrementValue();
					break;
				}
			}
		}
		
		 return retValue;
	}
	
	public double getValue()
	{
		double value = -1.0;
		if (baseGauge != null && isValid)
		{
			java.util.Vector needles = baseGauge.getNeedles();
			if (needles != null)
			{
				int size = needles.size();
				for (int i = 0; i < size; i++)
				{
					Object o = needles.elementAt(i);
					if (o instanceof JCNeedle)
					{
						JCNeedle needle = (JCNeedle)o;
						value = needle.getValue();
						return value;
					}
				}
			}
		}
		return value;
	}
	
	public int getThreshold()
	{
		int threshold = 0;
		return threshold;
	}
	
	public void dispose()
	{
		// Only the flag changes; the gauge object is kept.
		isValid = false;
	}
	
	public Component getComponent()
	{
		if (isValid)
			return baseGauge;
		else
			return null;
	}
	
	public boolean isValid()
	{
		return isValid;
	}

   /**
    * Set a tooltip for the first needle item in this gauge instance
    * 
    * @param toolTipText text of the tooltip
    */
   public void setNeedleToolTip( String toolTipText )
   {
      // The first needle of any JCAbstractNeedle subtype gets the tooltip, whereas setValue seeks
      // the first JCNeedle.
      Vector allNeedles = baseGauge.getNeedles(); 
      if ( allNeedles != null && allNeedles.size() > 0 )
      {
         JCAbstractNeedle jcNeedle = (JCAbstractNeedle)allNeedles.elementAt( 0 );
         jcNeedle.setToolTipText( toolTipText );
      }
   }
   
   public Vector getNeedles()
   {
      Vector needles = null;
      if ( baseGauge != null )
         needles = baseGauge.getNeedles();
      return needles;
   }

   protected JCGauge baseGauge;
   /**
    * Starts true, so a new component is usable until dispose.
    */
   private boolean isValid = true;
   static Unit unit = null;
   static
   {
	   unit = new Unit( "JCGaugeComponent", "candle.fw.pres.adapters", "1.4" );
   }
}
