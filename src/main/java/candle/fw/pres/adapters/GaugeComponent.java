/*
 * Declares what a gauge view must offer: header and footer components, a minimum and maximum with
 * a current value and an integer threshold, circular and linear scales, sub-ranges, needles with a
 * tooltip, a validity check, and disposal.
 */
package candle.fw.pres.adapters;

import com.klg.jclass.gauge.JCCircularScale;
import com.klg.jclass.gauge.JCLinearScale;
import com.klg.jclass.gauge.JCRange;

import java.awt.Component;
import java.util.Vector;

import javax.swing.JComponent;

public interface GaugeComponent
{
    void setHeader (JComponent header);

    void setFooter (JComponent footer);

    void setMinimum (double min);

    void setMaximum (double max);

    JCCircularScale getCircularScale();

    JCLinearScale getLinearScale();

    /**
     * Adding takes an index along with the range, but removal identifies the range by the object
     * alone.
     */
    void addSubRange (JCRange range, int index);

    void removeSubRange (JCRange range);

    Vector getSubRanges();

    void setValue (double d);

    void setThreshold (int threshold);

    JComponent getHeader();

    JComponent getFooter();

    double getMinimum();

    double getMaximum();

    double getValue();

    int getThreshold();

    void dispose();

    Component getComponent();
    
    boolean isValid();
    
    void setInvalidGaugeBackground(boolean bad);
    public void setNeedleToolTip(String tip);
    public Vector getNeedles();

}
