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
import java.util.Date;
import java.util.Vector;

public  class JCChartMdlHistCategory extends JCChartMdlAbstractCol {
   static Unit unit = null;
	
    static {
        unit = new Unit("JCChartMdlHistCategory",
                        "candle.fw.pres.adapters","1.3");
    }

protected JCChartMdlHistCategory() {
	super();
}
/**
 * Creates the model with fromRow and toRow both set to 0.
 */
public JCChartMdlHistCategory(PBasedTable originalDataModel, PBasedTable filteredModel, String dataModelDesc,  
							int xOffset, int yOffset, String preFilterHashKey, 
							int filteredRowNum, int filteredColumnNum, JCAxis xAxis) {

	// Delegates with fromRow and toRow both 0.
	this(originalDataModel, filteredModel, dataModelDesc, 
		xOffset, yOffset, preFilterHashKey, 
		filteredRowNum, filteredColumnNum,0,0,xAxis);
}
/**
 * Builds the chart data from the filtered model, collecting category point labels
 * and history timestamps from the unfiltered model.
 *
 * @param originalDataModel the original, unfiltered data model
 * @param filteredDataModel the filtered data model
 * @param axis the JCAxis that this chart model will be represented on
 */
protected JCChartMdlHistCategory(PBasedTable originalDataModel, 
			PBasedTable filteredDataModel, 
			String dataModelDesc,  
			int xOffset, int yOffset, 
			String preFilterFileName, 
			int xDataDisplayNum, int yDataDisplayNum, 
			int fromDataRow, int toDataRow, JCAxis axis) {
	
	super(originalDataModel, filteredDataModel, dataModelDesc,  xOffset,  yOffset,  
		preFilterFileName,  xDataDisplayNum, yDataDisplayNum,  fromDataRow,  toDataRow,  axis);

	Function tsu = unit.entry(entryOf.Public,
		"JCChartMdlHistCategory(PBasedTable, PBasedTable, String, int, int, String, int, int, boolean)");

	//initialize stuff for X axis
	if (filteredModel != null) {
		// xData gets one x value per model row, 0..modelRowNum-1, so each row is a category
		// position.
		if (xData != null)
			xData = null;
		
		xDataNum = modelRowNum;
		xData = new double[xDataNum];
		for (int cols = 0 ; cols < xDataNum ; cols++ ) {
			xData[cols] = (double)cols;
		}
		// The data table is rebuilt from scratch; this must run before createDataTable resizes it.
		clearDataTable();
		// History and category columns are not plotted, so each one present drops one series. The
		// history column counts only when a pre-filter key is given. Example: 5 columns, both
		// present and distinct, gives 3 series.
		if (preFilterFileName.length() > 0 && historyFilteredIndex >= 0) {
			// When category and history share one column, it is subtracted only once.
			if (categoryFilteredIndex >= 0 && categoryFilteredIndex != historyFilteredIndex)
				yDataRowNum = modelColNum-2;
			else
				yDataRowNum = modelColNum-1;
		}
		else {
			if (categoryFilteredIndex >= 0 && categoryFilteredIndex != historyFilteredIndex)
				yDataRowNum = modelColNum-1;
			else
				yDataRowNum = modelColNum;
		}
         
		// Each series holds one value per model row.
		yDataColNum = modelRowNum;

		createDataTable(yDataRowNum, yDataColNum);
		// Capacity is only a size estimate; at most one label per row is added below.
		if( pointLabelVector == null)
			pointLabelVector = new Vector<String>(yDataColNum * 
																attributeList.size());
		else
		{
			pointLabelVector.clear( );
			pointLabelVector.ensureCapacity(yDataColNum * attributeList.size());			
		}


		Attribute histStampUnfilteredAtt = null; //the attribute representing the time in the unfiltered model
		if (historyUnfilteredIndex >= 0)
			histStampUnfilteredAtt = (Attribute) unfilteredModel.getColumn(historyUnfilteredIndex);

		Attribute categoryUnfilteredAtt = null; //the attribute representing the category in the unfiltered model
		if (categoryUnfilteredIndex >= 0)
			categoryUnfilteredAtt = (Attribute) unfilteredModel.getColumn(categoryUnfilteredIndex);

		//this is separate from PrAgent because we have to populate the histVector as well as do the formatting
		int yTempRow = -1;
		boolean firstTime = true;
		// yTempRow advances only for plotted columns, so series rows stay contiguous even when
		// skipped columns sit between them.
		for (int modcol = 0 ; modcol < modelColNum ; modcol++ ) {
			if (modcol == historyFilteredIndex 
				|| modcol == categoryFilteredIndex ) 
			{ ;//do nothing 			
			}
			else {
				int modRow = 0;
				yTempRow++; //row index in the dataTable that is being modified
				Attribute modCurAtt = null;//the attribute for this column
				modCurAtt = (Attribute) filteredModel.getColumn(modcol);

				for (modRow = 0 ; modRow < modelRowNum ; modRow++ ) {
					// category labels and timestamps are collected only while processing the first data column
					if (firstTime)
					{
						// Labels and timestamps come from the unfiltered model, matched through
						// the row's PBased identity. Rows that are not PBased get neither.
						Sequence rowSeq = filteredModel.getRow(modRow);
						int unfilteredIdx = -1;
						if (rowSeq instanceof PBased)
							unfilteredIdx = getUnfilteredModelIndex((PBased)rowSeq);	
						
						Object oCategory = null;
						String vCategory = null;
						if (unfilteredIdx >= 0 && categoryUnfilteredIndex >= 0)
							oCategory = unfilteredModel.getCell(unfilteredIdx, categoryUnfilteredIndex);					
						if (oCategory != null && categoryUnfilteredAtt!=null)
							vCategory = categoryUnfilteredAtt.format(oCategory,false);
						
						// A row with no category adds no label, so labels can fall out of step
						// with x positions when only some rows have one.
						if( vCategory != null)
							pointLabelVector.addElement(vCategory);

						Object currentObj = null;
						Date timestamp = null;
						String vTimestamp = null;
						if (unfilteredIdx >= 0 && historyUnfilteredIndex >= 0)
							currentObj = unfilteredModel.getCell(unfilteredIdx, historyUnfilteredIndex);					
						if (currentObj != null && histStampUnfilteredAtt != null) {
							vTimestamp = histStampUnfilteredAtt.format(currentObj,false);
							try
							{
								// Rows whose timestamp fails to parse are logged and left out of
								// histVector, so histVector can be shorter than the row count.
								timestamp = FW_Utility.toDate(vTimestamp);
							}
							catch(ParseException e)
							{
								if( tsu.isTracing(classOf.Error))
								{
									tsu.print("EXCEPTION: "
										+"Cound not determine timestamp " +vTimestamp	+" in filtered model");
									tsu.print("EXCEPTION: "+e.toString());
								}
								timestamp = null;
							}
						}
						if (timestamp!=null) {
							//it was a date, so record it in histVector
							histVector.addElement(timestamp);
						}
						else {
							if (tsu.isTracing(classOf.Error)) {
								tsu.print("WARNING: histVector: " + histVector );
								tsu.print("WARNING: object to be added to histVector["+modRow+"]: " + vTimestamp);
							}
						}
					}
					formatAndSetRowData(modCurAtt, modRow, modcol, yTempRow, modRow);
				}
				
				// firstTime is cleared only after a plotted column, so labels and timestamps are
				// collected exactly once per row.
				firstTime = false;
			}				
		}
		// An empty label list is stored as null, which getPointLabels and cloneDeep treat as no
		// labels.
		if (pointLabelVector.size() < 1) {
			// No category info was set
			pointLabelVector =	null;
			if (tsu.isTracing(classOf.Detail)) {
				tsu.print("no category info specified, setting pointLabelVector==null");
			}
		}
		// The axis is set for annotation and placement with default min and max; the numeric codes
		// are JClass constants.
		axis.setAnnotationMethod(3);
		
		axis.setPlacement(5);
		axis.setOrigin(0);
		axis.setMinIsDefault(true);
		axis.setMaxIsDefault(true);
		//update lastDataPoint for 0 based array
		lastDataPoint = modelRowNum-1;

		}
	tsu.exit();
	}
/**
 * Clone a copy of this object.
 */
public Object copy(boolean isPreview)
{
	Function tsu = unit.entry(entryOf.Public,"copy(boolean)");
	// Built with the no-arg constructor, so the table-building logic is skipped; all state comes
	// from cloneDeep, including pointLabelVector.
	JCChartMdlHistCategory cloned = new JCChartMdlHistCategory();
	cloned.setIsPreview(isPreview);
	super.cloneDeep(cloned);
	
	return (JCChartMdlHistCategory)tsu.exitFunction(cloned);
}
}
