package candle.fw.pres.adapters;

import candle.fw.FW_Utility;
import candle.fw.model.Attribute;
import candle.fw.model.PBasedTable;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;

import com.klg.jclass.chart.JCAxis;

import java.util.Collections;
import java.util.Date;

/**
 * Column chart data over time: each column but the category and history columns is a series,
 * and each distinct time of the history column (or of a time category) is a point of the time
 * axis, placed at its time.
 */
public class JCChartMdlHistCol extends JCChartMdlAbstractCol
{
    static Unit unit;
    static
    {
        unit = new Unit("JCChartMdlHistCol", "candle.fw.pres.adapters", "1.0");
    }

    /** For copies. */
    protected JCChartMdlHistCol()
    {
        super();
    }

    /**
     * Time based data of a table: its rows placed at the times of the history column on the
     * axis, which is set to time labels.
     */
    public JCChartMdlHistCol(PBasedTable filteredModel, PBasedTable unfilteredModel, String categoryId,
        int categoryUnfilteredIndex, int categoryFilteredIndex, String historyId, int historyUnfilteredIndex,
        int historyFilteredIndex, JCAxis axis)
    {
        // No refresh and no extra room for points to come.
        this(filteredModel, unfilteredModel, categoryId, categoryUnfilteredIndex, categoryFilteredIndex,
            historyId, historyUnfilteredIndex, historyFilteredIndex, 0, 0, axis);
    }

    /**
     * Time based data updated as time goes on: refreshRate is the seconds between updates and
     * extraPoints the room kept for the points to come.
     */
    protected JCChartMdlHistCol(PBasedTable filteredModel, PBasedTable unfilteredModel, String categoryId,
        int categoryUnfilteredIndex, int categoryFilteredIndex, String historyId, int historyUnfilteredIndex,
        int historyFilteredIndex, int refreshRate, int extraPoints, JCAxis axis)
    {
        super(filteredModel, unfilteredModel, categoryId, categoryUnfilteredIndex, categoryFilteredIndex,
            historyId, historyUnfilteredIndex, historyFilteredIndex, 0, 0, axis);
        Function f = unit.entry(entryOf.Public, "JCChartMdlHistCol(PBasedTable,PBasedTable,String,int,int,String,int,int,int,int,JCAxis)");
        // Set after super, which is given 0 here.
        this.refreshRate = refreshRate;
        // The history column is the time if there is one, else the category column serves as a
        // time category.
        int timeIndex = (historyFilteredIndex >= 0) ? historyFilteredIndex : categoryFilteredIndex;
        // The time column must hold an Attribute, or the cast fails.
        Attribute timeAttr = (timeIndex >= 0 && this.filteredModel != null)
            ? (Attribute)this.filteredModel.getColumn(timeIndex) : null;
        // Times are kept per row so the second pass does not parse them again.
        Date[] times = new Date[modelRowNum];
        for (int r = 0; r < modelRowNum; r++)
        {
            times[r] = timeOf(timeAttr, timeIndex, r);
            // Rows with equal times share one point.
            if (times[r] != null && !histVector.contains(times[r]))
                histVector.add(times[r]);
        }
        // Points run in time order whatever the row order.
        Collections.sort(histVector);
        // With no times at all each row is its own point: 5 rows with 3 distinct times give 3
        // points, and with none give 5.
        int points = histVector.isEmpty() ? modelRowNum : histVector.size();
        // Negative extraPoints count as 0. The room past the points is left for points to come.
        initDataTable(attributeList.size(), points + Math.max(0, extraPoints));
        if (axis != null)
        {
            axis.setAnnotationMethod(histVector.isEmpty() ? 0 : 2);
            if (!histVector.isEmpty())
                axis.setTimeBase(histVector.firstElement());
            axis.setMinIsDefault(true);
            axis.setMaxIsDefault(true);
        }
        for (int p = 0; p < points; p++)
            xData[p] = histVector.isEmpty() ? p : (axis != null ? axis.dateToValue(histVector.elementAt(p)) : p);
        for (int r = 0; r < modelRowNum; r++)
        {
            // A row without a time is skipped when other rows have times, and placed by its row
            // number when none do.
            int point = (times[r] == null) ? (histVector.isEmpty() ? r : -1) : histVector.indexOf(times[r]);
            for (int s = 0; s < attributeList.size() && point >= 0; s++)
            {
                Attribute a = attributeList.elementAt(s);
                formatAndSetRowData(a, r, columnOf(this.filteredModel, a), s, point);
            }
        }
        // -1 when the table has no rows.
        lastDataPoint = points - 1;
        if (f.isTracing(classOf.Detail))
            f.print("points=" + points + " series=" + attributeList.size());
        f.exit();
    }

    /**
     * Data of the rows of a table as they come in: a series a column, the time axis kept with
     * room for a number of points.
     *
     * @param filteredModel the table
     * @param categoryId the id of the category column, or null
     * @param categoryIndex the index of the category column, -1 for none
     * @param historyIndex the index of the history column, -1 for none
     * @param timeCapacity the points to keep room for
     * @param rowLimit the most rows used (0 for all)
     * @param preview true for a preview
     */
    public JCChartMdlHistCol(PBasedTable filteredModel, String categoryId, int categoryIndex, int historyIndex,
        int timeCapacity, int rowLimit, boolean preview)
    {
        super(filteredModel, categoryId, categoryIndex, historyIndex, timeCapacity, rowLimit, preview);
    }

    /** The time of a row: a date cell or the date its attribute's text gives; null if none. */
    Date timeOf(Attribute attr, int col, int row)
    {
        if (col < 0 || filteredModel == null)
            return null;
        Object cell = filteredModel.getCell(row, col);
        // Date cells are used as they are; anything else goes through the attribute's text.
        if (cell instanceof Date)
            return (Date)cell;
        if (cell == null || attr == null)
            return null;
        try
        {
            return FW_Utility.toDate(attr.format(cell, false));
        }
        catch (Exception e)
        {
            // Text that does not parse leaves the row without a time.
            return null;
        }
    }

    public Object copy(boolean preview)
    {
        JCChartMdlHistCol c = new JCChartMdlHistCol();
        // The preview flag comes from the argument, not from this model.
        c.setIsPreview(preview);
        super.cloneDeep(c);
        return c;
    }
}
