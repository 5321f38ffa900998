package candle.fw.pres.adapters;

import candle.fw.model.Attribute;
import candle.fw.model.PBased;
import candle.fw.model.PBasedTable;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;
import candle.kjr.util.StringUtility;

import com.klg.jclass.chart.ChartDataManager;
import com.klg.jclass.chart.JCAxis;
import com.klg.jclass.util.legend.JCLegendItem;
import com.objectspace.jgl.Sequence;

import java.awt.FontMetrics;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Vector;

/**
 * The chart data of a result table: the base of the chart models and itself the model of a
 * category chart. Every number column of the (filtered) table but the category and history
 * columns is a series; in a category chart every row is a point, labelled by its category value.
 * <p>
 * Values are kept as doubles (yData[series][point]) and, for 64 bit values, as BigDecimals;
 * a missing value is Double.MAX_VALUE (HOLE_VALUE_64). The x values are xData[point]; points
 * 0..lastDataPoint are in use, xDataNum is the room kept.
 */
public class JCLabelledChartModel implements JCIChartDataModel
{
    static Unit unit;
    static
    {
        unit = new Unit("JCLabelledChartModel", "candle.fw.pres.adapters", "1.0");
    }

    /** Room added to the time axis when a model runs out of it. */
    static final int TIME_CAPACITY_INCREMENT = 20;

    protected PBasedTable filteredModel;
    protected PBasedTable unfilteredModel;
    protected String categoryColumnId;
    protected String historyColumnId;
    protected int categoryFilteredIndex = -1;
    protected int categoryUnfilteredIndex = -1;
    protected int historyFilteredIndex = -1;
    protected int historyUnfilteredIndex = -1;
    protected int modelRowNum;
    protected int modelColNum;

    protected double[] xData = new double[0];
    protected int xDataNum;
    protected double[][] yData = new double[0][0];
    protected BigDecimal[][] yDataBigDecimal;
    protected int yDataRowNum;
    protected int yDataColNum;
    protected int lastDataPoint = -1;

    protected String[] seriesNames = new String[0];
    protected String[] seriesLabels = new String[0];
    protected Vector<Attribute> attributeList = new Vector<Attribute>();
    protected Vector<Date> histVector = new Vector<Date>();
    protected Vector<Date> historicalTimeLabels = new Vector<Date>();

    protected ChartDataManager chartDataManager = new ChartDataManager(this);
    protected int refreshRate;
    protected int duration;
    protected boolean truncate;
    protected boolean truncatePointLabels;
    protected boolean isPreview;
    protected String dataSourceName;
    protected JCAxis axis;

    /** For copies: the state is filled by cloneDeep. */
    protected JCLabelledChartModel()
    {
    }

    /**
     * A model of the rows of a table with the room for a time axis given: the columns but the
     * category and history columns are series.
     *
     * @param filteredModel the table shown
     * @param categoryId the id of the category column, or null
     * @param categoryIndex the index of the category column in the table, -1 for none
     * @param historyIndex the index of the history (time) column in the table, -1 for none
     * @param timeCapacity the number of points to keep room for
     * @param rowLimit the most rows used (0 for all)
     * @param preview true when the data is for a preview
     */
    protected JCLabelledChartModel(PBasedTable filteredModel, String categoryId, int categoryIndex,
        int historyIndex, int timeCapacity, int rowLimit, boolean preview)
    {
        this.filteredModel = filteredModel;
        // With a single table, the filtered and unfiltered tables are the same and so are their
        // indexes.
        this.unfilteredModel = filteredModel;
        this.categoryColumnId = categoryId;
        this.categoryFilteredIndex = categoryIndex;
        this.categoryUnfilteredIndex = categoryIndex;
        this.historyFilteredIndex = historyIndex;
        this.historyUnfilteredIndex = historyIndex;
        this.isPreview = preview;
        readModel();
        // The row limit cuts only the rows; the series still come from every column.
        if (rowLimit > 0 && modelRowNum > rowLimit)
            modelRowNum = rowLimit;
        // At least one slot, all of them missing values.
        xDataNum = Math.max(1, timeCapacity);
        xData = holes(xDataNum);
    }

    /**
     * A model of a filtered table and the table it was filtered from, with the category and
     * history columns given by id and by index in each table. The data is built by subclasses.
     */
    protected JCLabelledChartModel(PBasedTable filteredModel, PBasedTable unfilteredModel, String categoryId,
        int categoryUnfilteredIndex, int categoryFilteredIndex, String historyId, int historyUnfilteredIndex,
        int historyFilteredIndex, int fromRow, int toRow, JCAxis axis)
    {
        this.filteredModel = filteredModel;
        // With no unfiltered table, the lookups of getUnfilteredModelIndex run against the
        // filtered one.
        this.unfilteredModel = (unfilteredModel != null) ? unfilteredModel : filteredModel;
        this.categoryColumnId = categoryId;
        this.historyColumnId = (historyId != null) ? historyId : "";
        this.categoryUnfilteredIndex = categoryUnfilteredIndex;
        this.categoryFilteredIndex = categoryFilteredIndex;
        this.historyUnfilteredIndex = historyUnfilteredIndex;
        this.historyFilteredIndex = historyFilteredIndex;
        this.axis = axis;
        readModel();
        // toRow caps the rows only when fromRow < toRow < row count; fromRow is used for nothing
        // else.
        if (toRow > fromRow && toRow < modelRowNum)
            modelRowNum = toRow;
    }

    /**
     * The model of a category chart: a point a row, labelled by the row's category value, and
     * a series a column.
     */
    public JCLabelledChartModel(PBasedTable filteredModel, PBasedTable unfilteredModel, String categoryId,
        int categoryUnfilteredIndex, int categoryFilteredIndex, String historyId, int historyUnfilteredIndex,
        int historyFilteredIndex, boolean preview)
    {
        this(filteredModel, unfilteredModel, categoryId, categoryUnfilteredIndex, categoryFilteredIndex,
            historyId, historyUnfilteredIndex, historyFilteredIndex, 0, 0, null);
        Function f = unit.entry(entryOf.Public, "JCLabelledChartModel(PBasedTable,PBasedTable,String,int,int,String,int,int,boolean)");
        isPreview = preview;
        // One point per row, x = row index: 3 rows give xData {0, 1, 2}.
        xDataNum = modelRowNum;
        xData = new double[xDataNum];
        for (int i = 0; i < xDataNum; i++)
            xData[i] = i;
        createDataTable(attributeList.size(), modelRowNum);
        for (int s = 0; s < attributeList.size(); s++)
        {
            // Matched by identity; a column not in the filtered table gives -1, and
            // formatAndSetRowData then leaves that series as missing values.
            int col = columnOf(filteredModel, attributeList.elementAt(s));
            for (int row = 0; row < modelRowNum; row++)
                formatAndSetRowData(attributeList.elementAt(s), row, col, s, row);
        }
        lastDataPoint = modelRowNum - 1;
        f.exit();
    }

    /** Reads the size and the series attributes of the filtered table. */
    private void readModel()
    {
        // Rebuilt on each read so that no series of a previous table is kept.
        attributeList = new Vector<Attribute>();
        if (filteredModel == null)
        {
            modelRowNum = 0;
            modelColNum = 0;
            return;
        }
        modelRowNum = filteredModel.getRowCount();
        modelColNum = filteredModel.getColumnCount();
        for (int c = 0; c < modelColNum; c++)
        {
            Object col = filteredModel.getColumn(c);
            // The category and history columns are never series, even when they hold numbers.
            if (c != categoryFilteredIndex && c != historyFilteredIndex && isSeries(col))
                attributeList.add((Attribute)col);
        }
    }

    /** True for a column drawn as a series: an attribute of a number type, as the views ask ("-17500"). */
    static boolean isSeries(Object column)
    {
        // Both tests must pass: a Number under "-16005" and support of java.lang.Number.
        return column instanceof Attribute && ((Attribute)column).getProperty("-16005") instanceof Number
            && ((Attribute)column).isSupportedType(new String[] {"java.lang.Number"});
    }

    static int columnOf(PBasedTable table, Object column)
    {
        for (int c = 0; table != null && c < table.getColumnCount(); c++)
        {
            // Identity, not equals: a column is found only as the very object the table holds.
            if (table.getColumn(c) == column)
                return c;
        }
        return -1;
    }

    static double[] holes(int n)
    {
        // A negative count gives an empty array.
        double[] d = new double[Math.max(0, n)];
        java.util.Arrays.fill(d, Double.MAX_VALUE);
        return d;
    }

    /*====================================================================
     * the data table
     *==================================================================*/

    /** Makes room for a number of series of a number of points, all missing. */
    protected void createDataTable(int series, int points)
    {
        yDataRowNum = Math.max(0, series);
        yDataColNum = Math.max(0, points);
        yData = new double[yDataRowNum][];
        for (int s = 0; s < yDataRowNum; s++)
            yData[s] = holes(yDataColNum);
        // The 64 bit copy is dropped here and made again by setValue on the first wide value.
        yDataBigDecimal = null;
        seriesNames = new String[yDataRowNum];
        seriesLabels = new String[yDataRowNum];
    }

    /** Makes room for series over xNum points of the time axis. */
    protected void initDataTable(int series, int xNum)
    {
        // Unlike initXData, which allows 0, at least one slot is kept here.
        xDataNum = Math.max(1, xNum);
        xData = holes(xDataNum);
        createDataTable(series, xDataNum);
    }

    /** Makes room for xNum points of the x axis. */
    protected void initXData(int xNum)
    {
        xDataNum = Math.max(0, xNum);
        xData = holes(xDataNum);
    }

    /** Drops all the data. */
    protected void clearDataTable()
    {
        yData = new double[0][0];
        yDataBigDecimal = null;
        yDataRowNum = 0;
        yDataColNum = 0;
        seriesNames = new String[0];
        seriesLabels = new String[0];
    }

    /** Adds room for more points to the time axis. */
    protected void increaseTimeCapacity()
    {
        ensureTimeCapacity(xDataNum + TIME_CAPACITY_INCREMENT);
    }

    /** Makes room for at least a number of points, keeping those held. */
    protected void ensureTimeCapacity(int points)
    {
        // Never shrinks: a smaller count is ignored.
        if (points <= xDataNum)
            return;
        double[] x = holes(points);
        // Held points keep their slots and the new ones are missing values. For example, growing 5
        // slots by TIME_CAPACITY_INCREMENT gives 25, with slots 5..24 at Double.MAX_VALUE.
        System.arraycopy(xData, 0, x, 0, Math.min(xData.length, points));
        xData = x;
        for (int s = 0; s < yData.length; s++)
        {
            double[] y = holes(points);
            System.arraycopy(yData[s], 0, y, 0, Math.min(yData[s].length, points));
            yData[s] = y;
            if (yDataBigDecimal != null)
            {
                BigDecimal[] b = new BigDecimal[points];
                java.util.Arrays.fill(b, HOLE_VALUE_64);
                System.arraycopy(yDataBigDecimal[s], 0, b, 0, Math.min(yDataBigDecimal[s].length, points));
                yDataBigDecimal[s] = b;
            }
        }
        xDataNum = points;
        // yDataColNum follows the room of the time axis.
        yDataColNum = points;
    }

    /** Takes a series out of the model. */
    protected void removeSeries(int series)
    {
        if (series < 0 || series >= yData.length)
            return;
        int n = yData.length - 1;
        double[][] y = new double[n][];
        String[] names = new String[n];
        String[] labels = new String[n];
        BigDecimal[][] b = (yDataBigDecimal == null) ? null : new BigDecimal[n][];
        // s runs over the old series (0..n), and t over the new ones. seriesNames and seriesLabels
        // must be as long as yData.
        for (int s = 0, t = 0; s <= n; s++)
        {
            if (s == series)
                continue;
            y[t] = yData[s];
            names[t] = seriesNames[s];
            labels[t] = seriesLabels[s];
            if (b != null)
                b[t] = yDataBigDecimal[s];
            t++;
        }
        yData = y;
        seriesNames = names;
        seriesLabels = labels;
        yDataBigDecimal = b;
        yDataRowNum = n;
    }

    /**
     * Puts the value of a cell of the filtered table into a series at a point: the cell of
     * a row and column, shown through the attribute (its scale applied), or a missing value
     * when it is not a number.
     */
    public void formatAndSetRowData(Attribute attr, int modelRow, int modelCol, int series, int point)
    {
        // Any index out of range, or a missing table, leaves the data unchanged without an error.
        if (series < 0 || series >= yData.length || point < 0 || point >= yData[series].length
            || filteredModel == null || modelRow < 0 || modelRow >= filteredModel.getRowCount()
            || modelCol < 0 || modelCol >= filteredModel.getColumnCount())
            return;
        Object cell = filteredModel.getCell(modelRow, modelCol);
        setValue(series, point, cell, attr);
        // Only the first attribute stored into a series gives it its name and label.
        if (seriesNames[series] == null && attr != null)
        {
            seriesNames[series] = String.valueOf(attr.getProperty("-1020"));
            seriesLabels[series] = attributeLabel(attr);
        }
    }

    /** Stores a value at a series and point, scaled by its attribute. */
    protected void setValue(int series, int point, Object cell, Attribute attr)
    {
        Number n = toNumber(cell, attr);
        double v = (n == null) ? Double.MAX_VALUE : n.doubleValue();
        // NaN and infinite values become missing values. With truncate set, a value whose
        // magnitude is Double.MAX_VALUE does too. A real Double.MAX_VALUE cannot be told apart
        // from a missing one.
        if (Double.isNaN(v) || Double.isInfinite(v) || (truncate && Math.abs(v) >= Double.MAX_VALUE))
            v = Double.MAX_VALUE;
        yData[series][point] = v;
        // The first Long, BigInteger or BigDecimal turns on the 64 bit copy for every series.
        // Values held so far are converted into it, and missing ones become HOLE_VALUE_64.
        boolean wide = cell instanceof Long || cell instanceof BigInteger || cell instanceof BigDecimal;
        if (wide && yDataBigDecimal == null)
        {
            yDataBigDecimal = new BigDecimal[yData.length][];
            for (int s = 0; s < yData.length; s++)
            {
                yDataBigDecimal[s] = new BigDecimal[yData[s].length];
                for (int p = 0; p < yData[s].length; p++)
                    yDataBigDecimal[s][p] = (yData[s][p] == Double.MAX_VALUE) ? HOLE_VALUE_64 : BigDecimal.valueOf(yData[s][p]);
            }
        }
        if (yDataBigDecimal != null && series < yDataBigDecimal.length && point < yDataBigDecimal[series].length)
            yDataBigDecimal[series][point] = (n == null || ((n instanceof Double || n instanceof Float)
                && (Double.isNaN(n.doubleValue()) || Double.isInfinite(n.doubleValue())))) ? HOLE_VALUE_64 : new BigDecimal(n.toString());
    }

    /** A cell as a number, with its attribute's scale; null when it is not one. */
    static Number toNumber(Object cell, Attribute attr)
    {
        Number n = null;
        if (cell instanceof Number)
            n = (Number)cell;
        else if (cell instanceof String && ((String)cell).trim().length() > 0)
        {
            try
            {
                // Blank text is a missing value; other text is read as a double, and text that is
                // not a number is a missing value.
                n = Double.valueOf(((String)cell).trim());
            }
            catch (NumberFormatException e)
            {
                n = null;
            }
        }
        if (n != null && attr != null)
        {
            try
            {
                // When scaling fails or gives null, the unscaled value is kept.
                Number scaled = attr.applyScale(n, false);
                if (scaled != null)
                    n = scaled;
            }
            catch (Exception e)
            {
                // unscaled value kept
            }
        }
        return n;
    }

    /** The name a series of an attribute shows. */
    static String attributeLabel(Attribute attr)
    {
        // The label is looked up under "-16009", then "-1022", then "-1020". When all three are
        // null it is the text "null".
        Object name = attr.getProperty("-16009");
        if (name == null)
            name = attr.getProperty("-1022");
        if (name == null)
            name = attr.getProperty("-1020");
        return candle.fw.util.NamedAttributeHelper.resolveText(String.valueOf(name));
    }

    /**
     * The index in the unfiltered table of a row of the filtered table: the same row, else the
     * row with the same id ("-1020"), else the first row with the same cells; -1 if none.
     */
    protected int getUnfilteredModelIndex(PBased row)
    {
        if (unfilteredModel == null || row == null)
            return -1;
        int rows = unfilteredModel.getRowCount();
        for (int i = 0; i < rows; i++)
        {
            // The row is matched by identity first, then by id, then by cells, and each step scans
            // the whole table. The cell match compares every column of every row.
            if (unfilteredModel.getRow(i) == row)
                return i;
        }
        Object id = row.getProperty("-1020");
        if (id != null)
        {
            for (int i = 0; i < rows; i++)
            {
                Object r = unfilteredModel.getRow(i);
                if (r instanceof PBased && id.equals(((PBased)r).getProperty("-1020")))
                    return i;
            }
        }
        if (row instanceof Sequence)
        {
            for (int i = 0; i < rows; i++)
            {
                if (sameCells(unfilteredModel, unfilteredModel.getRow(i), filteredModel, (Sequence)row))
                    return i;
            }
        }
        return -1;
    }

    /** True when the cells of two rows agree on every column both tables have. */
    static boolean sameCells(PBasedTable t1, Sequence r1, PBasedTable t2, Sequence r2)
    {
        if (t2 == null)
            return false;
        boolean compared = false;
        // Columns are paired by identity. Rows that share no column never match, because compared
        // stays false.
        for (int c = 0; c < t2.getColumnCount() && c < r2.size(); c++)
        {
            int k = columnOf(t1, t2.getColumn(c));
            if (k < 0 || k >= r1.size())
                continue;
            Object a = r1.at(k);
            Object b = r2.at(c);
            // Two null cells count as equal.
            if (a == null ? b != null : !a.equals(b))
                return false;
            compared = true;
        }
        return compared;
    }

    /** The index of the column with a given id ("-1020"), or -1. */
    protected static int findColumnIndex(PBasedTable table, String id)
    {
        for (int c = 0; table != null && id != null && c < table.getColumnCount(); c++)
        {
            Object col = table.getColumn(c);
            if (col instanceof PBased && id.equals(((PBased)col).getProperty("-1020")))
                return c;
            // Besides an exact id, a column whose id ends in "." + id matches: "Name" matches
            // "T.Name". An earlier column that matches this way wins over a later exact match.
            if (col instanceof PBased && ((PBased)col).getProperty("-1020") instanceof String
                && ((String)((PBased)col).getProperty("-1020")).endsWith("." + id))
                return c;
        }
        return -1;
    }

    /*====================================================================
     * ChartDataModel, LabelledChartDataModel, ChartDataManageable
     *==================================================================*/

    public int getNumSeries()
    {
        return yDataRowNum;
    }

    public double[] getXSeries(int index)
    {
        // Every series shares the one x array, so the index is not used.
        return xData;
    }

    public double[] getYSeries(int index)
    {
        return (index >= 0 && index < yData.length) ? yData[index] : null;
    }

    public String[] getPointLabels()
    {
        // Labels are given only when there is one x value per row, as in a category layout;
        // otherwise null.
        if (filteredModel == null || categoryFilteredIndex < 0 || xData.length != modelRowNum)
            return null;
        Object col = filteredModel.getColumn(categoryFilteredIndex);
        String[] labels = new String[modelRowNum];
        for (int r = 0; r < modelRowNum; r++)
        {
            Object cell = filteredModel.getCell(r, categoryFilteredIndex);
            labels[r] = (cell == null) ? "" : (col instanceof Attribute ? ((Attribute)col).format(cell, false) : cell.toString());
        }
        if (truncatePointLabels && labels.length > 0)
            labels = StringUtility.truncate(labels);
        return labels;
    }

    public String[] getSeriesLabels()
    {
        String[] labels = new String[yDataRowNum];
        for (int i = 0; i < yDataRowNum; i++)
            labels[i] = (i < seriesLabels.length && seriesLabels[i] != null) ? seriesLabels[i] : getSeriesName(i);
        return labels;
    }

    public String getDataSourceName()
    {
        return dataSourceName;
    }

    public void setDataSourceName(String name)
    {
        dataSourceName = name;
    }

    public ChartDataManager getChartDataManager()
    {
        return chartDataManager;
    }

    /*====================================================================
     * JCIChartDataModel
     *==================================================================*/

    public Vector<Attribute> getAttributeList()
    {
        return attributeList;
    }

    public boolean getIsPreview()
    {
        return isPreview;
    }

    public void setIsPreview(boolean b)
    {
        isPreview = b;
    }

    public String getSeriesLabel(int index)
    {
        return (index >= 0 && index < seriesLabels.length) ? seriesLabels[index] : null;
    }

    public String getSeriesName(int index)
    {
        return (index >= 0 && index < seriesNames.length) ? seriesNames[index] : null;
    }

    public String[] getSeriesNames()
    {
        return seriesNames;
    }

    public Vector<Date> getHistoricalTimeLabels()
    {
        return historicalTimeLabels;
    }

    /**
     * The time labels of a history refresh: from the start to the end time (the first cell of
     * each table, a date or its text) in steps of the interval in seconds.
     */
    public void buildHistoricalTimeLabels(PBasedTable startCurrentTab, PBasedTable endCurrentTab, int interval)
    {
        historicalTimeLabels = new Vector<Date>();
        Date start = dateOf(startCurrentTab);
        Date end = dateOf(endCurrentTab);
        if (start == null || end == null || interval <= 0)
            return;
        // interval is in seconds, and both ends are included. Start 0, end 120000 ms and interval
        // 60 give 0, 60000 and 120000. An end before the start gives no labels.
        for (long t = start.getTime(); t <= end.getTime(); t += interval * 1000L)
            historicalTimeLabels.add(new Date(t));
    }

    private static Date dateOf(PBasedTable t)
    {
        // Only the first cell of each table is read.
        Object cell = (t == null || t.getRowCount() == 0 || t.getColumnCount() == 0) ? null : t.getCell(0, 0);
        if (cell instanceof Date)
            return (Date)cell;
        try
        {
            return (cell == null) ? null : candle.fw.FW_Utility.toDate(cell.toString());
        }
        catch (Exception e)
        {
            return null;
        }
    }

    public PBasedTable getModel()
    {
        return filteredModel;
    }

    public void setRefreshRate(int rate)
    {
        refreshRate = rate;
    }

    public int getRefreshRate()
    {
        return refreshRate;
    }

    public void setDuration(int duration)
    {
        this.duration = duration;
    }

    public int getDuration()
    {
        return duration;
    }

    public int getLastDataPoint()
    {
        return lastDataPoint;
    }

    public int getNumDataPoints()
    {
        return lastDataPoint + 1;
    }

    public double getStartTime()
    {
        return (xData.length > 0 && lastDataPoint >= 0) ? xData[0] : 0;
    }

    public double getEndTime()
    {
        return (lastDataPoint >= 0 && lastDataPoint < xData.length) ? xData[lastDataPoint] : getStartTime();
    }

    public double getCurrentTime()
    {
        // This is on the axis scale only when an axis is set; otherwise it is the x value of the
        // last point.
        return (axis != null) ? axis.dateToValue(new Date()) : getEndTime();
    }

    public double getX(int index)
    {
        return (index >= 0 && index < xData.length) ? xData[index] : Double.MAX_VALUE;
    }

    public double getY(int seriesIndex, int index)
    {
        double[] y = getYSeries(seriesIndex);
        return (y != null && index >= 0 && index < y.length) ? y[index] : Double.MAX_VALUE;
    }

    public boolean is64bit()
    {
        return yDataBigDecimal != null;
    }

    public BigDecimal getBigDecimalY(int seriesIndex, int index)
    {
        if (yDataBigDecimal != null && seriesIndex >= 0 && seriesIndex < yDataBigDecimal.length
            && index >= 0 && index < yDataBigDecimal[seriesIndex].length)
            return yDataBigDecimal[seriesIndex][index];
        double v = getY(seriesIndex, index);
        // new BigDecimal(double) keeps the exact binary value of the double, unlike
        // BigDecimal.valueOf.
        return (v == Double.MAX_VALUE) ? HOLE_VALUE_64 : new BigDecimal(v);
    }

    public double getMinYValue()
    {
        // With no values this returns Double.MAX_VALUE, and getMaxYValue returns
        // -Double.MAX_VALUE, so the minimum is then above the maximum.
        double min = Double.MAX_VALUE;
        for (int s = 0; s < yDataRowNum && s < yData.length; s++)
            for (int i = 0; i < yData[s].length; i++)
                if (yData[s][i] != Double.MAX_VALUE)
                    min = Math.min(min, yData[s][i]);
        return min;
    }

    public double getMaxYValue()
    {
        double max = -Double.MAX_VALUE;
        for (int s = 0; s < yDataRowNum && s < yData.length; s++)
            for (int i = 0; i < yData[s].length; i++)
                if (yData[s][i] != Double.MAX_VALUE)
                    max = Math.max(max, yData[s][i]);
        return max;
    }

    public Object copy(boolean refreshData)
    {
        JCLabelledChartModel c = new JCLabelledChartModel();
        c.setIsPreview(isPreview);
        return cloneDeep(c);
    }

    /** Copies the state of this model into another one. */
    protected JCLabelledChartModel cloneDeep(JCLabelledChartModel c)
    {
        // The tables, the axis and the Date objects are shared, while the arrays and vectors are
        // copied. chartDataManager is not copied, so the copy keeps the manager it built for
        // itself.
        c.filteredModel = filteredModel;
        c.unfilteredModel = unfilteredModel;
        c.categoryColumnId = categoryColumnId;
        c.historyColumnId = historyColumnId;
        c.categoryFilteredIndex = categoryFilteredIndex;
        c.categoryUnfilteredIndex = categoryUnfilteredIndex;
        c.historyFilteredIndex = historyFilteredIndex;
        c.historyUnfilteredIndex = historyUnfilteredIndex;
        c.modelRowNum = modelRowNum;
        c.modelColNum = modelColNum;
        c.xData = xData.clone();
        c.xDataNum = xDataNum;
        c.yData = new double[yData.length][];
        for (int s = 0; s < yData.length; s++)
            c.yData[s] = yData[s].clone();
        if (yDataBigDecimal != null)
        {
            c.yDataBigDecimal = new BigDecimal[yDataBigDecimal.length][];
            for (int s = 0; s < yDataBigDecimal.length; s++)
                c.yDataBigDecimal[s] = yDataBigDecimal[s].clone();
        }
        c.yDataRowNum = yDataRowNum;
        c.yDataColNum = yDataColNum;
        c.lastDataPoint = lastDataPoint;
        c.seriesNames = seriesNames.clone();
        c.seriesLabels = seriesLabels.clone();
        c.attributeList = new Vector<Attribute>(attributeList);
        c.histVector = new Vector<Date>(histVector);
        c.historicalTimeLabels = new Vector<Date>(historicalTimeLabels);
        c.refreshRate = refreshRate;
        c.duration = duration;
        c.truncate = truncate;
        c.truncatePointLabels = truncatePointLabels;
        c.dataSourceName = dataSourceName;
        c.axis = axis;
        return c;
    }

    public void setTruncate(boolean truncate)
    {
        this.truncate = truncate;
        // A single switch sets both the values and the point labels.
        this.truncatePointLabels = truncate;
    }

    public boolean getTruncate()
    {
        return truncate;
    }

    /** True when the values are percentages of a whole (0..100). */
    public boolean is100Percent()
    {
        for (int i = 0; i < attributeList.size(); i++)
        {
            Object type = attributeList.elementAt(i).getProperty("-16028");
            // Any attribute that is not a percentage, in either casing, makes this false; so does
            // an empty list.
            if (!"PERCENT".equals(type) && !"percent".equals(type))
                return false;
        }
        return attributeList.size() > 0;
    }

    public List<String> getOriginNodeList()
    {
        return null;
    }

    /** A column model adds no legend items of its own. */
    public List<JCLegendItem> getLegendItems(FontMetrics fm, List<JCLegendItem> v)
    {
        return v;
    }

    public void clearLegendItems()
    {
    }

    /** Releases the tables and data held. */
    public void cleanup()
    {
        Function f = unit.entry(entryOf.Public, "cleanup()");
        // After this, getPointLabels returns null and the series counts are 0.
        filteredModel = null;
        unfilteredModel = null;
        clearDataTable();
        xData = new double[0];
        attributeList = new Vector<Attribute>();
        histVector = new Vector<Date>();
        if (f.isTracing(classOf.Detail))
            f.print("chart model released");
        f.exit();
    }

    public String toString()
    {
        StringBuffer s = new StringBuffer(getClass().getName());
        s.append(" series=").append(yDataRowNum).append(" points=").append(lastDataPoint + 1);
        for (int i = 0; i < yDataRowNum && i < seriesNames.length; i++)
            s.append(StringUtility.NEWLINE).append(seriesNames[i]).append('=').append(seriesLabels[i]);
        return s.toString();
    }
}
