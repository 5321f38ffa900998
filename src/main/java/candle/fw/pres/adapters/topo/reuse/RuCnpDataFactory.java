package candle.fw.pres.adapters.topo.reuse;

import candle.fw.pres.ThresholdMap;
import candle.kjr.util.Threshold;

import com.ibm.ps.reuse.data.RuColor;
import com.ibm.ps.reuse.data.RuMetaData;
import com.ibm.ps.reuse.text.RuEncode;
import com.ibm.ps.tv.api.TvListOfMetaData;
import com.ibm.ps.tv.api.TvStatus;
import com.ibm.ps.tv.api.TvStatusList;

import java.awt.Color;
import java.awt.Image;
import java.util.BitSet;
import java.util.Enumeration;

import javax.swing.ImageIcon;

/**
 * The data the topology views start from: their meta data, and the statuses of an object when the
 * view's model gives none.
 */
public class RuCnpDataFactory
{
    private RuCnpDataFactory()
    {
    }

    public static TvListOfMetaData listOfMetaData()
    {
        return new TvListOfMetaData();
    }

    /**
     * The statuses of the portal's thresholds: no state (0) and each standard and user defined
     * threshold, the status value the threshold's severity (what a node made from a table row
     * gets from the thresholds its row meets), shown in the threshold's colours, text and image.
     */
    public static TvStatusList getStatusList(RuMetaData statusMetaData)
    {
        TvStatusList list = new TvStatusList();
        BitSet elements = new BitSet();
        elements.set(1);
        elements.or(Threshold.THRESHOLDS_SET);
        elements.or(Threshold.USER_DEFINED_SET);
        for (Enumeration e = ThresholdMap.thresholdElements(elements); e.hasMoreElements();)
        {
            Threshold t = (Threshold)e.nextElement();
            long value = t.severityLevel().longValue();
            // The list is searched by severity, so the first threshold of a severity gives the
            // status and later ones with the same severity are skipped.
            if (list.findStatus(value) != null)
                continue;
            // Missing colours fall back to a gray border and black text.
            Color border = (t.backgroundColor() != null) ? t.backgroundColor() : Color.gray;
            Color fg = (t.foregroundColor() != null) ? t.foregroundColor() : Color.black;
            TvStatus status = new TvStatus(statusMetaData, value, new RuColor(border), new RuColor(fg), t.toString(), t.name());
            // The encoded severity is the sort key, so the statuses sort by severity.
            status.setSort(RuEncode.asString(value));
            // The status of value 0 has no image, even when its threshold has one.
            Image image = (value == 0) ? null : t.image();
            if (image != null)
                status.setCachedImage1(new ImageIcon(image));
            list.add(status);
        }
        return list;
    }
}
