/*
 * Builds a history chart model from a table whose rows carry a timestamp column: each distinct
 * timestamp becomes an x column, and each row's values go into the series picked by its key. The
 * full constructor makes two passes over the filtered rows, each resolving a row to its unfiltered
 * row and parsing the history cell into a Date. The first pass gathers distinct timestamps and
 * origin nodes and measures how many rows share a timestamp, which sizes the data table and the
 * date axis. The second pass writes each row into its timestamp's column.
 */
package candle.fw.pres.adapters;

import candle.fw.FW_Utility;
import candle.fw.model.Attribute;
import candle.fw.model.PBased;
import candle.fw.model.PBasedTable;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;

import com.klg.jclass.chart.JCAxis;
import com.objectspace.jgl.Sequence;

import java.text.ParseException;
import java.util.Collections;
import java.util.Date;
import java.util.Vector;

public class JCChartMdlHistRow extends JCChartMdlAbstractRow
{

	/**
	 * Trace unit shared by all instances.
	 */
	static Unit unit = null;

	static
	{
		unit = new Unit("JCChartMdlHistRow", "candle.fw.pres.adapters", "1.7");
	}

	/**
	 * For cloning only
	 */
	protected JCChartMdlHistRow()
	{
	}

	/**
	 * Stores the models and locates the ORIGINNODE column but builds no data. unfilteredModel must
	 * be set before findColumnIndex reads it.
	 */
	protected JCChartMdlHistRow(PBasedTable filteredModel, PBasedTable unfilteredModel, String categoryAttrId,
			int categoryFilteredColumnNum, int categoryUnfilteredColumnNum, int historyFilteredColumnNum,
			int historyUnfilteredColumnNum, boolean isPreview)
	{

		super(filteredModel, categoryAttrId, categoryFilteredColumnNum, categoryUnfilteredColumnNum,
				historyFilteredColumnNum, historyUnfilteredColumnNum, isPreview);

		this.unfilteredModel = unfilteredModel;

		originNodeUnfilteredIdx = findColumnIndex(this.unfilteredModel, ORIGINNODE);
	}

	/**
	 * With refreshRate and timespan 0, the axis spans only the sampled dates and no spare columns
	 * are added.
	 */
	public JCChartMdlHistRow(PBasedTable filteredModel, PBasedTable unfilteredModel, String categoryName,
			int categoryFilteredIndex, int categoryUnfilteredIndex,
			String historyName, int historyFilteredIndex, int historyUnfilteredIndex,
			JCAxis axis)
	{
		this(filteredModel, unfilteredModel, categoryName, categoryFilteredIndex, categoryUnfilteredIndex,
				historyName, historyFilteredIndex, historyUnfilteredIndex,
				0, 0, axis);
	}

	protected JCChartMdlHistRow(PBasedTable filteredTable, PBasedTable unfilteredTable, String categoryName,
			int categoryFilteredIndex, int categoryUnfilteredIndex,
			String historyName, int historyFilteredIndex, int historyUnfilteredColumn,
			int refreshRate, int timespan, JCAxis axis)
	{

		super(filteredTable, unfilteredTable, categoryName, categoryFilteredIndex, categoryUnfilteredIndex,
				historyName, historyFilteredIndex, historyUnfilteredColumn, refreshRate, timespan, axis);

		String methodName = null;
		methodName = "JCChartMdlHistRow(PBasedTable,PBasedTable,String,int,int,String,int,int,int,int,JCAxis)";
		Function fn = unit.entry(entryOf.Public, methodName);

		// Without a filtered model nothing is built.
		if (this.filteredModel == null)
		{
			fn.exit();
			return;
		}

		super.buildPrimaryKeyList();

		int tsLabelsPerSeries = -1;
		int tsLabelCount = 0;
		int currSeries = -1;
		Object currTS = null;
		Date dateLabel = null;
		Object cell = null;

		Attribute histAtt = null;

		// histAtt stays null when there is no history column, so no row gets a date.
		if (historyUnfilteredIndex >= 0)
		{
			histAtt = (Attribute) unfilteredModel.getColumn(historyUnfilteredIndex);
		}

		for (int rowNum = 0; rowNum < modelRowNum; rowNum++)
		{
			cell = null;
			dateLabel = null;
			int unfilteredModelRow = -1;

			Sequence row = filteredModel.getRow(rowNum);

			// Only PBased rows that map to an unfiltered row can get a date; other rows are only
			// traced.
			if (row instanceof PBased)
			{
				unfilteredModelRow = getUnfilteredModelIndex((PBased) row);

				if (unfilteredModelRow >= 0)
				{
					if (historyUnfilteredIndex >= 0)
					{
						cell = unfilteredModel.getCell(unfilteredModelRow, historyUnfilteredIndex);

						if (cell != null)
						{
							if (histAtt != null)
							{
								// The cell is formatted to text and parsed back. A parse failure
								// leaves the row without a date, so it is skipped like a missing
								// cell.
								String strDate = histAtt.format(cell, false);
								try
								{
									dateLabel = FW_Utility.toDate(strDate);
								}
								catch (ParseException pe)
								{
									dateLabel = null;
									if (fn.isTracing(classOf.Error))
									{
										fn.print("EXCEPTION: Cound not determine timestamp " +
												strDate + " in filtered model");
										fn.print("EXCEPTION: " + pe.toString());
									}
								}
							}
						}
					}

					if (originNodeUnfilteredIdx >= 0)
					{
						Attribute att = (Attribute) unfilteredModel.getColumn(originNodeUnfilteredIdx);
						cell = unfilteredModel.getCell(unfilteredModelRow, originNodeUnfilteredIdx);
						String originNode = att.format(cell, false);
						// originNodeList keeps each distinct formatted node once, in first-seen
						// order; its size feeds the instance-label test in the second pass.
						if (!originNodeList.contains(originNode))
						{
							originNodeList.add(originNode);

							if (fn.isTracing(classOf.Detail))
							{
								fn.print("adding ORIGINNODE:" +
										originNode + "  to originNodeList:" + originNodeList);
							}
						}
					}
				}
			}

			// tsLabelCount counts the rows from one new timestamp up to the next, including rows
			// whose timestamp was seen earlier, and tsLabelsPerSeries keeps the largest count.
			// Example: dates A, A, A, B, B give runs of 3 and 2, so the result is 3.
			if (dateLabel != null)
			{
				if (currTS == null)
				{
					currTS = dateLabel;
					histVector.addElement(dateLabel);
					tsLabelCount++;
					if (fn.isTracing(classOf.Detail))
					{
						fn.print("first time thru, adding timestamp=" + dateLabel);
					}
				}
				else if (!histVector.contains(dateLabel))
				{
					currTS = dateLabel;
					histVector.addElement(dateLabel);
					// Run lengths are compared when a new timestamp starts; the final run is
					// compared after the loop.
					if (tsLabelCount > tsLabelsPerSeries)
					{
						tsLabelsPerSeries = tsLabelCount;
					}
					tsLabelCount = 1;
					if (fn.isTracing(classOf.Detail))
					{
						fn.print("adding timestamp=" + dateLabel);
					}
				}
				else
				{
					tsLabelCount++;
					if (fn.isTracing(classOf.Detail))
					{
						fn.print("ignoring timestamp=" + dateLabel);
					}
				}
			}
			else if (fn.isTracing(classOf.Error))
			{
				fn.print("WARNING: histVector: " + histVector);
				fn.print("WARNING: object to be added to histVector[" + rowNum + "]: " + cell);
			}

		}

		if (tsLabelCount > tsLabelsPerSeries)
		{
			tsLabelsPerSeries = tsLabelCount;
		}

		// The series count is rows per timestamp times attributes, for example 3 × 2 = 6, then
		// capped at PLOT_MAX_NUMSERIES; no dated rows gives 0.
		if (tsLabelsPerSeries > 0)
		{
			yDataRowNum = tsLabelsPerSeries * attributeList.size();
		}
		else
		{
			yDataRowNum = 0;
		}

		if (fn.isTracing(classOf.Detail))
		{
			fn.print("yDataRowNum=" + yDataRowNum +
					", numSeries=" + tsLabelsPerSeries +
					", attributeList.size()=" + attributeList.size());
		}

		if (yDataRowNum > PLOT_MAX_NUMSERIES)
		{
			yDataRowNum = PLOT_MAX_NUMSERIES;
			if (fn.isTracing(classOf.Detail))
			{
				fn.print("limiting yDataRowNum to " + PLOT_MAX_NUMSERIES);
			}
		}

		// With no dates a single x slot is kept.
		if (histVector.isEmpty())
		{
			yDataColNum = 1;
		}
		else
		{
			// Sorting makes histVector chronological. indexOf in the second pass then yields each
			// timestamp's x column, and the first element is the earliest date, used as the axis
			// time base.
			Collections.sort(histVector);

			yDataColNum = histVector.size();

			Date firstDate = histVector.firstElement();

			axis.setTimeBase(firstDate);

			Date lastDate = null;
			if (timespan > 0)
			{
				// The axis end is measured from the current time, not from the last sample;
				// timespan*1000 is long arithmetic.
				lastDate = new Date(System.currentTimeMillis() + timespan * 1000L);
				if (refreshRate > 0)
				{
					// Spare columns for later samples use integer division: 3600 / 60 adds 60
					// columns to the distinct-date count.
					yDataColNum += (timespan / refreshRate);
					if (fn.isTracing(classOf.Detail))
					{
						fn.print("setting yDataColNum=" + yDataColNum);
					}
				}
			}
			else
			{
				lastDate = histVector.lastElement();
			}

			axis.setMinIsDefault(true);
			if (timespan > 0)
			{
				// extend the axis max to cover the timespan
				double firstX = axis.dateToValue(firstDate);
				double lastX = axis.dateToValue(lastDate);
				// If the computed end is not after the first date, the axis max falls back to its
				// default.
				if (lastX > firstX)
				{
					axis.setMax(lastX);
				}
				else
				{
					axis.setMaxIsDefault(true);
				}
			}
			else
			{
				axis.setMaxIsDefault(true);
			}
		}

		// The x array and the column count share this size; with no series the table is cleared
		// but not recreated.
		xDataNum = yDataColNum;

		initXData(xDataNum);

		clearDataTable();

		if (yDataRowNum > 0)
		{
			createDataTable(yDataRowNum, yDataColNum);
		}

		lastDataPoint = histVector.isEmpty() ? 0 : histVector.size() - 1;

		// Only the first histVector.size() x slots get dates; spare slots keep what initXData gave
		// them.
		for (int i = 0, size = histVector.size(); i < size; i++)
		{
			xData[i] = axis.dateToValue(histVector.elementAt(i));
		}

		Date currTSLabel = null;
		int tsCount = 0;
		StringBuffer primaryKey = null;
		Date dateTS = null;

		Vector labelVector = new Vector(histVector.size());

		for (int rowNum = 0; rowNum < modelRowNum; rowNum++)
		{
			cell = null;
			dateTS = null;
			int unfilteredModelRow = -1;

			Sequence tempRow = filteredModel.getRow(rowNum);
			if (tempRow instanceof PBased)
			{
				unfilteredModelRow = getUnfilteredModelIndex((PBased) tempRow);

				if (unfilteredModelRow >= 0 && historyUnfilteredIndex >= 0)
				{
					cell = unfilteredModel.getCell(unfilteredModelRow, historyUnfilteredIndex);

					if (cell != null)
					{
						if (histAtt != null)
						{
							String strDate = histAtt.format(cell, false);
							try
							{
								dateTS = FW_Utility.toDate(strDate);
							}
							catch (ParseException pe)
							{
								dateTS = null;

								if (fn.isTracing(classOf.Error))
								{
									fn.print("EXCEPTION: Cound not determine timestamp " +
											strDate + " in filtered model");
									fn.print("EXCEPTION: " + pe.toString());
								}
							}
						}
					}
				}
			}

			// indexTS is the row's column in the sorted histVector. With a primary key list the
			// row is placed by that list; otherwise a key is built here.
			if (dateTS != null)
			{
				int indexTS = histVector.indexOf(dateTS);
				if (primaryKeys != null)
				{
					formatAndSetRowData(unfilteredModelRow, rowNum, indexTS);
				}
				else
				{
					primaryKey = new StringBuffer();
					// A key is built only when a timestamp holds more than one row; with one row
					// per timestamp it stays empty.
					if (tsLabelsPerSeries > 1)
					{
						if (originNodeUnfilteredIdx >= 0)
						{
							Object ob = unfilteredModel.getColumn(originNodeUnfilteredIdx);
							if (ob instanceof Attribute)
							{
								Attribute att = (Attribute) ob;
								cell = unfilteredModel.getCell(unfilteredModelRow, originNodeUnfilteredIdx);
								if (cell != null)
								{
									primaryKey.append(ChartConstants.ORIGINNODE_EQ)
											.append(att.format(cell, false))
											.append(ChartConstants.PRIMARYKEY_SEPARATOR);
								}
							}
						}

						// tsCount repeats the first pass's run counting, so the nth row after a
						// new timestamp gets position n.
						if (currTSLabel == null)
						{
							currTSLabel = dateTS;
							labelVector.addElement(dateTS);
							tsCount++;
						}
						else if (!labelVector.contains(dateTS))
						{
							currTSLabel = dateTS;
							labelVector.addElement(dateTS);
							tsCount = 1;
						}
						else
						{
							tsCount++;
						}

						// Instance numbers are appended only when more rows share a timestamp than
						// origin nodes times attributes. Example: 1 node, 1 attribute and 3 rows
						// per timestamp give 3 > 1, so keys end in instance 1, 2 and 3.
						if (tsLabelsPerSeries > (originNodeList.size() * attributeList.size()))
						{
							primaryKey.append(ChartConstants.PLOT_INSTANCE_LABEL).append(Integer.toString(tsCount));
							if (fn.isTracing(classOf.Detail))
							{
								fn.print("adding INSTANCE info, pkey=" + primaryKey.toString());
							}
						}
						else
						{
							if (fn.isTracing(classOf.Detail))
							{
								fn.print("not adding INSTANCE info, pkey=" + primaryKey.toString() +
										", numSeries=" + tsLabelsPerSeries +
										", originNodeList.size()=" + originNodeList.size() +
										", attributeList.size()=" + attributeList.size());
							}
						}
					}

					if (fn.isTracing(classOf.Detail))
					{
						fn.print("looking up row using primarykey=" + primaryKey.toString());
					}

					formatAndSetRowData(unfilteredModelRow, rowNum, indexTS, primaryKey.toString());
				}
			}
			else if (fn.isTracing(classOf.Error))
			{
				fn.print("WARNING: histVector: " + histVector);
				fn.print("WARNING: object to be added to histVector[" + rowNum + "]: " + cell);
			}
		}

		labelVector.clear();

		cell = null;
		// Index of the last sampled column, which is -1 when no dates were found.
		lastDataPoint = histVector.size() - 1;

		updateStyle();

		fn.exit();
		return;
	}

	@Override
	public Object copy(boolean preview)
	{
		String methodName = null;
		methodName = "copy(boolean)";
		Function fn = unit.entry(entryOf.Public, methodName);

		// The class has no fields of its own, so cloneDeep supplies the whole state.
		JCChartMdlHistRow newobj = new JCChartMdlHistRow();
		newobj.setIsPreview(preview);
		super.cloneDeep(newobj);
		return fn.exitFunction(newobj);
	}

}
