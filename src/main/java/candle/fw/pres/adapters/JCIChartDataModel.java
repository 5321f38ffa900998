package candle.fw.pres.adapters;

import candle.fw.model.Attribute;
import candle.fw.model.PBasedTable;

import com.klg.jclass.chart.ChartDataManageable;
import com.klg.jclass.chart.EditableChartDataModel;
import com.klg.jclass.chart.LabelledChartDataModel;
import com.klg.jclass.util.legend.JCLegendItem;

import java.awt.FontMetrics;
import java.math.BigDecimal;
import java.util.Date;
import java.util.List;
import java.util.Vector;

/**
 * Interface for all data models to implement.
 * 
 * 
 * @jeeves.interface
 *    Tag="global"
 *    Description="Interface for all data models to implement."
 *    NameBase="JCIChartDataModel"
 */
public interface JCIChartDataModel
	extends
		LabelledChartDataModel,
		ChartDataManageable,
		EditableChartDataModel,
		ChartConstants
{
    /**
     * Used in support of makePreview
     * @return vector list of attributes used in the data model
     */
    public Vector<Attribute> getAttributeList();

	/**
	 * Special formatting the data when making Preview.  It handle formating
     * of @time.  
	 *
	 * @param attr The IAttribute
	 * @param modelRow the row in the data model
	 * @param modelCol the column in the data model
	 * @param series the series index on the chart
	 * @param point the point index in the series
	 */
	public void formatAndSetRowData(Attribute attr,
                                    int modelRow,  
		                            int modelCol, int series, int point);

    /**
     * Determines whether data is created for the purpose of a chart
     * preview (true), or full chart data model is created/retrieved (false)
     *
     * @return whether data is being created for the purpose of a chart
     * preview
     */
	public boolean getIsPreview();
    
    /**
     * Set boolean in data model indicating whether data is being created
     * for the purpose of a chart preview.
     *
     * @param b Whether data is being created for the purpose of a chart
     * preview.
     */
    public void setIsPreview(boolean b);
    
    
    /**
     * Returns the series label of the series specified by the given index.
     *
     * @param	index  The series index (1, 2, 3, etc).
     * @return	the series label in the correct format for this series
     */
    public String getSeriesLabel(int index);
    
    /**
     * Returns the series name of the series specified by the given index.
     *
     * @param index	The series index (1, 2, 3, etc).
     * @return	the series name in the correct format for this series
     */
    public String getSeriesName(int index);
    /**
     * Returns the names of all series.
     *
     * @return	the series names
     */
    public String[] getSeriesNames();
    
    /**
     * Cleans up the data model.
     */
    public void cleanup();

	/**
	 * Retrieve the list of time labels to be inserted for historical graph refresh.
	 * @return list of time labels
	 */
	public Vector<Date> getHistoricalTimeLabels();
	
	/**
	 * Build the list of time labels to be inserted for historical graph refresh.
	 * @param startCurrentTab current history retrieve start date
	 * @param endCurrentTab current history retieve end date
	 * @param interval current history retrieve interval
	 */
	public void buildHistoricalTimeLabels(PBasedTable 
                                          startCurrentTab, PBasedTable
                                          endCurrentTab, int interval);
    
    /**
     * Get model data.
     * 
     * @return data model
     */
    public PBasedTable getModel();
	/**
	 * Set the refresh rate of the chart.
	 * @param rate in seconds
	 */
	public void setRefreshRate(int rate);

	/**
	 * Get the refresh rate of the chart.
	 * @return rate in seconds
	 */
	public int getRefreshRate();
	
	/**
	 * Set the duration of the chart.
	 * @param duration to set
	 */	
	public void setDuration(int duration);
	
	/**
	 * Get the duration of the chart.
	 * @return duration current duration in seconds
	 */
	 public int getDuration(); 
	/**
	 * Get the index of last data point collected.
	 * 
	 * @return lastDataPoint the index of the last data point collect
	 */
	 public int getLastDataPoint();
	/**
	 * Get the total number of data points collected.
	 * 
	 * @return the value of the number of points collected
	 */
	 public int getNumDataPoints();
	
	/**
	 * Get the start time of the chart.
	 * 
	 * @return the start time 
	 */
	public double getStartTime();
	
	/**
	 * Get the end time of the chart.
	 * 
	 * @return the end time
	 */
	public double getEndTime();
	
	/**
	 * Get the current time of the graph.
	 * 
	 * @return the current time
	 */
	 public double getCurrentTime();
	
	/**
	 * Get the x value of a given index.
	 * 
	 * @param index the index 
	 * @return the value of x at given index
	 */
	public double getX(int index);

	/**
	 * Get the y value of a given index.
	 * <p>
	 * This method is generalized to allow for polling.
	 * So a SeriesONDataModel may call this method with
	 * a tab index instead of a Series index.
	 * 
	 * @param seriesIndex the index of the series 
	 * @param index the point position
	 * @return the value of y given a point in time 
	 */
	public double getY(int seriesIndex, int index);

	/**
	* Set the dataName to be used in error messages
	* 
	* @param datSrcName DataName
	 */	
  public void setDataSourceName(String datSrcName);
	
	/**
	 * Returns a boolean indicating if a BigDecimal can be created.
	 * 
	 * @return true if a BigDecimal can be created
	 */
	public boolean is64bit();

	/**
	 * Get the y value of a given index as a BigDecimal.
	 * <p>
	 * This method is generalized to allow for polling.
	 * So a SeriesONDataModel may call this method with
	 * a tab index instead of a Series index.
	 * 
	 * @param seriesIndex the index of the series 
	 * @param index the point position
	 * @return the value of y given a point in time 
	 */
	public BigDecimal getBigDecimalY(int seriesIndex, int index);

	/**
	 * Smallest y value the model holds for the chart.
	 */
	public double getMinYValue();
	
	/**
	 * Largest y value the model holds for the chart.
	 */
	public double getMaxYValue();

	/**
	 * Make a protected or hard copy of the data model.
	 * <p>
	 * This may be used to guarantee an atomic data model.
	 * 
	 * @param refreshData true if data should be loaded again, false otherwise
	 * @return a copy
	 */
	public Object copy(boolean refreshData);

	/**
	 * Redeclared so implementations provide their own text form; every object already inherits
	 * one.
	 */
	public String toString();

	/**
	 * Set the truncate flag. This flag is used to remove numbers that are
	 * out of range on the chart.
	 * 
	 * @param truncate true if values out of range should be truncated
	 */
	public void setTruncate(boolean truncate);

	/**
	 * Get whether the truncate flag is set.
	 * 
	 * @return true if the truncate flag is enabled
	 */
	public boolean getTruncate();

	/**
	 * This will tell whether the displayScale is set to 100 percent.
	 * Some methods use this information to behave differently.
	 * @return displayScale true if 100 percent
	 */
	public boolean is100Percent();

	/**
	 * Returns the originNodeList.
	 * Most of the legends and hotspots use this info.
	 * In situations where the node list is unknown, null can be returned.
	 * 
	 * @return nodeList or null
	 */
	public List<String> getOriginNodeList();

	/**
	 * Update and append (to the given list) MultInstLegend items if needed.
	 * It is expected that the chart is acquiring legend items for itself.
	 * 
	 * @param fm used to find string sizes
	 * @param v vector to append to and return
	 * @return v if updated, may be new vector or null if nothing to do
	 */
	public List<JCLegendItem> getLegendItems(
		FontMetrics fm,
		List<JCLegendItem> v
		);
	
	
	/**
	 * Clear any MultInstLegend items that are cached.
	 */
	public void clearLegendItems();


}
