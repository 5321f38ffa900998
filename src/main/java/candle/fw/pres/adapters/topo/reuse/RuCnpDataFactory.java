package candle.fw.pres.adapters.topo.reuse;

import com.ibm.ps.reuse.data.RuColor;
import com.ibm.ps.reuse.data.RuMetaData;
import com.ibm.ps.tv.api.TvListOfMetaData;
import com.ibm.ps.tv.api.TvStatus;
import com.ibm.ps.tv.api.TvStatusList;

import java.awt.Color;

/**
 * The data the topology views start from: their meta data, and the statuses of an object
 * when the view's model gives none (unknown, normal, warning, critical).
 */
public class RuCnpDataFactory
{
    /** Status codes of the default statuses. */
    public static final long STATUS_UNKNOWN = 0;
    public static final long STATUS_NORMAL = 1;
    public static final long STATUS_WARNING = 2;
    public static final long STATUS_CRITICAL = 3;

    private RuCnpDataFactory()
    {
    }

    public static TvListOfMetaData listOfMetaData()
    {
        return new TvListOfMetaData();
    }

    /** The default statuses, on the status meta data given. */
    public static TvStatusList getStatusList(RuMetaData statusMetaData)
    {
        TvStatusList list = new TvStatusList();
        list.add(status(statusMetaData, STATUS_UNKNOWN, Color.gray, "Unknown"));
        list.add(status(statusMetaData, STATUS_NORMAL, new Color(0x00, 0x99, 0x33), "Normal"));
        list.add(status(statusMetaData, STATUS_WARNING, Color.yellow, "Warning"));
        list.add(status(statusMetaData, STATUS_CRITICAL, Color.red, "Critical"));
        return list;
    }

    private static TvStatus status(RuMetaData meta, long value, Color border, String label)
    {
        TvStatus s = new TvStatus(meta, value, new RuColor(border.getRGB()), new RuColor(Color.black.getRGB()), label, label);
        s.setSort(String.valueOf(value));
        return s;
    }
}
