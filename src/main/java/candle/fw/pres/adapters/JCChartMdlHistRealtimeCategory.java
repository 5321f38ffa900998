package candle.fw.pres.adapters;

import candle.fw.model.Attribute;
import candle.fw.model.PBased;
import candle.fw.model.PBasedTable;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.entryOf;

import com.klg.jclass.chart.JCAxis;
import com.objectspace.jgl.Sequence;

import java.util.Date;
import java.util.Vector;

/**
 * Category chart data of a history that goes on: each row is a point labelled by its category,
 * and each refresh appends the points of its rows. Points older than the time span are dropped
 * from the left.
 */
public class JCChartMdlHistRealtimeCategory extends JCChartMdlHistCategory implements JCIHistRealtimeChartMdl
{
    static Unit unit;
    static
    {
        unit = new Unit("JCChartMdlHistRealtimeCategory", "candle.fw.pres.adapters", "1.0");
    }

    private int timespan;

    /** For copies. */
    protected JCChartMdlHistRealtimeCategory()
    {
        super();
    }

    /**
     * @param refreshRate seconds between refreshes
     * @param extraPoints room kept for the points to come
     * @param timespan seconds of history shown, 0 for all
     */
    public JCChartMdlHistRealtimeCategory(PBasedTable filteredModel, PBasedTable unfilteredModel, String categoryId,
        int categoryUnfilteredIndex, int categoryFilteredIndex, String historyId, int historyUnfilteredIndex,
        int historyFilteredIndex, int refreshRate, int extraPoints, int timespan, JCAxis axis)
    {
        // The row range is passed as 0, 0 so the base constructor caps no rows; every row of the
        // table is read.
        super(filteredModel, unfilteredModel, categoryId, categoryUnfilteredIndex, categoryFilteredIndex,
            historyId, historyUnfilteredIndex, historyFilteredIndex, 0, 0, axis);
        this.refreshRate = refreshRate;
        this.timespan = timespan;
        // Room is only ever added here, never taken away, so a refresh that fits in it does not
        // have to grow the arrays.
        if (extraPoints > 0)
            ensureTimeCapacity(xDataNum + extraPoints);
    }

    /**
     * Appends the rows of a refresh as points at the right, labelled by their category; drops
     * the points older than the time span. True when the points were moved or the room grew.
     */
    public boolean appendDataItems(PBasedTable filteredModel, PBasedTable unfilteredModel, int categoryUnfilteredIndex,
        int categoryFilteredIndex, int historyUnfilteredIndex, int historyFilteredIndex, long timestamp, JCAxis a)
    {
        Function f = unit.entry(entryOf.Public, "appendDataItems(PBasedTable,PBasedTable,int,int,int,int,long,JCAxis)");
        boolean changed = false;
        // An empty refresh leaves the stored tables and indexes as they were and fires no event.
        if (filteredModel == null || filteredModel.getRowCount() == 0)
            return f.exitFunction(false);
        this.filteredModel = filteredModel;
        this.unfilteredModel = unfilteredModel;
        this.categoryUnfilteredIndex = categoryUnfilteredIndex;
        this.categoryFilteredIndex = categoryFilteredIndex;
        this.historyUnfilteredIndex = historyUnfilteredIndex;
        this.historyFilteredIndex = historyFilteredIndex;
        modelRowNum = filteredModel.getRowCount();
        modelColNum = filteredModel.getColumnCount();
        if (pointLabelVector == null)
            pointLabelVector = new Vector<String>();
        Attribute catAttr = (categoryUnfilteredIndex >= 0 && unfilteredModel != null)
            ? (Attribute)unfilteredModel.getColumn(categoryUnfilteredIndex) : null;
        Date now = new Date(timestamp);
        for (int r = 0; r < modelRowNum; r++)
        {
            // A point is written at lastDataPoint + 1, so that slot must exist first; growing the
            // room counts as a change.
            if (lastDataPoint + 1 >= xDataNum)
            {
                increaseTimeCapacity();
                changed = true;
            }
            int point = ++lastDataPoint;
            // The x value is the point's index, not its time; the times are kept in histVector.
            xData[point] = point;
            int series = 0;
            for (int c = 0; c < modelColNum; c++)
            {
                // Series numbers count the other columns in order, skipping only the history and
                // category columns.
                if (c == historyFilteredIndex || c == categoryFilteredIndex)
                    continue;
                formatAndSetRowData((Attribute)filteredModel.getColumn(c), r, c, series++, point);
            }
            Sequence row = filteredModel.getRow(r);
            int u = (row instanceof PBased) ? getUnfilteredModelIndex((PBased)row) : -1;
            Object cell = (u >= 0 && catAttr != null) ? unfilteredModel.getCell(u, categoryUnfilteredIndex) : null;
            // Exactly one label and one date are added per point, so pointLabelVector and
            // histVector stay in step with the points; a category not found gives "".
            pointLabelVector.add(cell == null ? "" : catAttr.format(cell, false));
            histVector.add(now);
        }
        // timespan is in seconds. For example, timespan 60 and timestamp 1000000 drop the points
        // stamped before 940000; timespan 0 keeps them all.
        while (timespan > 0 && !histVector.isEmpty()
            && histVector.firstElement().getTime() < timestamp - timespan * 1000L)
        {
            dropFirstPoint();
            changed = true;
        }
        chartDataManager.fireChartDataEvent(changed ? 12 : 11, -1, lastDataPoint);
        return f.exitFunction(changed);
    }

    /** Moves all points one to the left, dropping the first. */
    private void dropFirstPoint()
    {
        for (int s = 0; s < yData.length; s++)
        {
            System.arraycopy(yData[s], 1, yData[s], 0, yData[s].length - 1);
            // xData is not shifted; it holds indexes, so slot i keeps the value i.
            yData[s][yData[s].length - 1] = Double.MAX_VALUE;
            if (yDataBigDecimal != null)
            {
                System.arraycopy(yDataBigDecimal[s], 1, yDataBigDecimal[s], 0, yDataBigDecimal[s].length - 1);
                yDataBigDecimal[s][yDataBigDecimal[s].length - 1] = HOLE_VALUE_64;
            }
        }
        if (pointLabelVector != null && !pointLabelVector.isEmpty())
            pointLabelVector.remove(0);
        // Not empty here, since the loop that calls this checks for that.
        histVector.remove(0);
        lastDataPoint--;
    }

    public Object copy(boolean preview)
    {
        JCChartMdlHistRealtimeCategory c = new JCChartMdlHistRealtimeCategory();
        c.setIsPreview(preview);
        // cloneDeep does not touch timespan, so it is set here.
        c.timespan = timespan;
        super.cloneDeep(c);
        return c;
    }
}
