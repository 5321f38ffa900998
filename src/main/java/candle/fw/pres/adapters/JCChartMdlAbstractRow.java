package candle.fw.pres.adapters;

import candle.fw.model.Attribute;
import candle.fw.model.PBasedTable;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.entryOf;

import com.klg.jclass.chart.JCAxis;
import com.klg.jclass.util.legend.JCLegendItem;

import java.awt.FontMetrics;
import java.util.List;
import java.util.Vector;

/**
 * Row chart data over time: each row of the table (an instance, told apart by its origin node
 * and category value, its key) times each attribute is a series, and each time is a point.
 * The series of a key are the attributes in order: series = key index * attributes + attribute.
 */
public abstract class JCChartMdlAbstractRow extends JCLabelledChartModel
{
    static Unit unit;
    static
    {
        unit = new Unit("JCChartMdlAbstractRow", "candle.fw.pres.adapters", "1.0");
    }

    /** The column of the origin node in the unfiltered table, -1 for none. */
    protected int originNodeUnfilteredIdx = -1;

    /** The origin nodes seen, for the legend. */
    protected Vector<String> originNodeList = new Vector<String>();

    /** The keys of the rows when the table has a category (instance) column, else null. */
    protected Vector<String> primaryKeys;

    /** The keys given by the callers for rows without a category, in order of use. */
    protected Vector<String> generatedKeys = new Vector<String>();

    /** The legend items made for the origin nodes, kept until cleared. */
    private List<JCLegendItem> legendItems;

    /** For copies. */
    protected JCChartMdlAbstractRow()
    {
    }

    /**
     * Row data of a table as it comes in, before any point is set.
     */
    protected JCChartMdlAbstractRow(PBasedTable filteredModel, String categoryId, int categoryFilteredIndex,
        int categoryUnfilteredIndex, int historyFilteredIndex, int historyUnfilteredIndex, boolean preview)
    {
        // The superclass form without an unfiltered table takes only filtered indexes, so the
        // unfiltered ones are kept here for keyOf and buildPrimaryKeyList.
        super(filteredModel, categoryId, categoryFilteredIndex, historyFilteredIndex, 1, 0, preview);
        this.categoryUnfilteredIndex = categoryUnfilteredIndex;
        this.historyUnfilteredIndex = historyUnfilteredIndex;
    }

    /**
     * Row data of a filtered table and the table it came from; the data is built by subclasses.
     */
    protected JCChartMdlAbstractRow(PBasedTable filteredModel, PBasedTable unfilteredModel, String categoryId,
        int categoryFilteredIndex, int categoryUnfilteredIndex, String historyId, int historyFilteredIndex,
        int historyUnfilteredIndex, int refreshRate, int timespan, JCAxis axis)
    {
        super(filteredModel, unfilteredModel, categoryId, categoryUnfilteredIndex, categoryFilteredIndex,
            historyId, historyUnfilteredIndex, historyFilteredIndex, 0, 0, axis);
        this.refreshRate = refreshRate;
        this.duration = timespan;
        // Must follow super, which sets unfilteredModel. In the other constructor this stays -1,
        // so keys there have no origin node part.
        originNodeUnfilteredIdx = findColumnIndex(this.unfilteredModel, ORIGINNODE);
    }

    /**
     * Builds the keys of the rows of the unfiltered table when it has a category column: the
     * origin node and category value of each row, each key once.
     */
    protected void buildPrimaryKeyList()
    {
        Function f = unit.entry(entryOf.Public, "buildPrimaryKeyList()");
        // With no category the keys stay null, and formatAndSetRowData falls back to keys by place
        // among the filtered rows.
        if (unfilteredModel == null || categoryUnfilteredIndex < 0)
        {
            primaryKeys = null;
            f.exit();
            return;
        }
        primaryKeys = new Vector<String>();
        for (int r = 0; r < unfilteredModel.getRowCount(); r++)
        {
            String key = keyOf(r);
            // Each key is kept once, in first-seen order. Its index is the group, so rows sharing
            // a key write into the same series.
            if (!primaryKeys.contains(key))
                primaryKeys.add(key);
        }
        f.exit();
    }

    /** The key of a row of the unfiltered table. */
    protected String keyOf(int unfilteredRow)
    {
        // For node A and category value 3 the key is ORIGINNODE_EQ + "A" + PRIMARYKEY_SEPARATOR +
        // "3"; with no origin node column it is just "3".
        StringBuffer key = new StringBuffer();
        if (originNodeUnfilteredIdx >= 0)
            key.append(ORIGINNODE_EQ).append(cellText(unfilteredRow, originNodeUnfilteredIdx)).append(PRIMARYKEY_SEPARATOR);
        if (categoryUnfilteredIndex >= 0)
            key.append(cellText(unfilteredRow, categoryUnfilteredIndex));
        return key.toString();
    }

    private String cellText(int row, int col)
    {
        Object cell = unfilteredModel.getCell(row, col);
        Object attr = unfilteredModel.getColumn(col);
        // Empty cells give "", so rows with empty key cells share one key.
        if (cell == null)
            return "";
        return (attr instanceof Attribute) ? ((Attribute)attr).format(cell, false) : cell.toString();
    }

    /**
     * Sets the values of a row at a point, in the series of the row's key (its category key,
     * else its place among the filtered rows).
     */
    protected void formatAndSetRowData(int unfilteredRow, int filteredRow, int point)
    {
        // Filtered row 2 with no category key gets PLOT_INSTANCE_LABEL + "2".
        String key = (primaryKeys != null && unfilteredRow >= 0) ? keyOf(unfilteredRow) : PLOT_INSTANCE_LABEL + filteredRow;
        // A key absent from primaryKeys gives -1, and setRow then drops the row; fallback keys are
        // numbered in generatedKeys.
        int group = (primaryKeys != null && unfilteredRow >= 0) ? primaryKeys.indexOf(key) : groupOf(key);
        setRow(group, key, filteredRow, point);
    }

    /** Sets the values of a row at a point, in the series of the key given. */
    protected void formatAndSetRowData(int unfilteredRow, int filteredRow, int point, String key)
    {
        setRow(groupOf(key), key, filteredRow, point);
    }

    private int groupOf(String key)
    {
        // Keys are only ever appended, so a key keeps its group for the life of the model.
        int group = generatedKeys.indexOf(key);
        if (group < 0)
        {
            generatedKeys.add(key);
            group = generatedKeys.size() - 1;
        }
        return group;
    }

    private void setRow(int group, String key, int filteredRow, int point)
    {
        // Rows whose key has no group set nothing.
        if (group < 0)
            return;
        int n = attributeList.size();
        for (int k = 0; k < n; k++)
        {
            // With 3 attributes, group 2 and attribute 1 give series 7.
            int series = group * n + k;
            // The data table is never grown here: series or points past its size are skipped
            // silently.
            if (series >= yData.length || point < 0 || point >= yData[series].length)
                continue;
            Attribute a = attributeList.elementAt(k);
            int col = columnOf(filteredModel, a);
            if (col < 0 || filteredRow < 0 || filteredRow >= filteredModel.getRowCount())
                continue;
            setValue(series, point, filteredModel.getCell(filteredRow, col), a);
            // Name and label are fixed by the first row that sets a value; later rows of the
            // series do not rename it.
            if (seriesNames[series] == null)
            {
                seriesNames[series] = key + PRIMARYKEY_SEPARATOR + a.getProperty("-1020");
                // Only the ORIGINNODE_EQ prefix is cut, so the separator and category stay in the
                // label; an empty key leaves just the attribute label.
                String instance = key.startsWith(ORIGINNODE_EQ) ? key.substring(ORIGINNODE_EQ.length()) : key;
                seriesLabels[series] = attributeLabel(a) + (instance.length() > 0 ? " " + instance : "");
            }
        }
    }

    /**
     * Keeps the series that have a name: series never set are left out of the count shown, so
     * the chart and legend show only the series of rows seen.
     */
    protected void updateStyle()
    {
        // This is the last named series plus one, not a count: names at 0 and 4 give 5, with the
        // gaps still counted.
        int used = 0;
        for (int s = 0; s < seriesNames.length; s++)
        {
            if (seriesNames[s] != null)
                used = s + 1;
        }
        yDataRowNum = used;
    }

    public List<String> getOriginNodeList()
    {
        // Null rather than an empty list; otherwise the live vector itself is returned.
        return originNodeList.isEmpty() ? null : originNodeList;
    }

    /**
     * Adds an item a origin node to the legend items, when the series come from more than one
     * node, so the legend says which node each instance is on.
     */
    public List<JCLegendItem> getLegendItems(FontMetrics fm, List<JCLegendItem> v)
    {
        // With fewer than two nodes v comes back as given, possibly null.
        if (originNodeList.size() < 2)
            return v;
        // Built once with the first FontMetrics given; clearLegendItems must be called when the
        // nodes or font change.
        if (legendItems == null)
        {
            legendItems = new Vector<JCLegendItem>();
            for (String node : originNodeList)
            {
                JCMultInstLegend.JCLegendInstanceItem item = new JCMultInstLegend.JCLegendInstanceItem();
                item.name = node;
                item.contents = node;
                item.isUnderlined = true;
                item.textDim = new java.awt.Dimension(fm.stringWidth(node), fm.getAscent());
                legendItems.add(item);
            }
        }
        // A list given by the caller is appended to in place.
        List<JCLegendItem> result = (v != null) ? v : new Vector<JCLegendItem>();
        result.addAll(legendItems);
        return result;
    }

    public void clearLegendItems()
    {
        legendItems = null;
    }

    protected JCLabelledChartModel cloneDeep(JCLabelledChartModel c)
    {
        super.cloneDeep(c);
        // The vectors are copied so the copy and this model do not share keys. Legend items are
        // not copied, so the copy builds its own.
        if (c instanceof JCChartMdlAbstractRow)
        {
            JCChartMdlAbstractRow r = (JCChartMdlAbstractRow)c;
            r.originNodeUnfilteredIdx = originNodeUnfilteredIdx;
            r.originNodeList = new Vector<String>(originNodeList);
            r.primaryKeys = (primaryKeys == null) ? null : new Vector<String>(primaryKeys);
            r.generatedKeys = new Vector<String>(generatedKeys);
        }
        return c;
    }
}
