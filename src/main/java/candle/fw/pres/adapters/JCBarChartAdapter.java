/*
 * Connects a state-driven property model to a bar chart from the chart library, choosing between a
 * category bar implementation and a historical realtime bar implementation. The constructor sets
 * up the mouse triggers, the 3D defaults, the legend manager and the implementation list. setUp()
 * then applies either the delta-bar layout or standard grid lines, depending on chartType. Each
 * inner implementation picks a data-model adapter in createChart() and builds an overlay adapter
 * of the same kind. A listener attached to the state re-applies the chart type or the 3D effect
 * when their keys change, and registerAdapterType() publishes the default BAR type description to
 * AdapterTypeTable.
 */
package candle.fw.pres.adapters;

import candle.fw.model.Attribute;
import candle.fw.model.MutablePBased;
import candle.fw.model.ObjectFactory;
import candle.fw.model.PBasedEvent;
import candle.fw.model.PBasedModel;
import candle.fw.model.PBasedTable;
import candle.fw.model.PropertySet;
import candle.fw.pres.AdapterType;
import candle.fw.pres.AdapterTypeTable;
import candle.fw.util.NamedAttributeHelper;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;

import com.klg.jclass.chart.ChartDataModel;
import com.klg.jclass.chart.ChartDataView;
import com.klg.jclass.chart.EventTrigger;
import com.klg.jclass.chart.JCAxis;
import com.klg.jclass.chart.JCBarChartFormat;
import com.klg.jclass.chart.JCChartStyle;

public class JCBarChartAdapter extends JCChartAdapter
{
    /**
     * Trace unit shared by every method and inner class here; each entry returns a Function that
     * the method closes with exit() or exitFunction().
     */
    static Unit unit = null;
    static
    {
        unit = new Unit("JCBarChartAdapter",
                        "candle.fw.pres.adapters", "1.23");
        // The instance counter starts at 1 when the class loads, and each constructor that reaches
        // its increment adds one.
        objCount = 1;
    }

    public JCBarChartAdapter()
        throws Exception
    {
        Function fe;
        fe = unit.entry(entryOf.Public,"JCBarChartAdapter()");
        try
        {
            chart.setTrigger(0, new EventTrigger(8, 0));
            chart.setTrigger(1, new EventTrigger(1, 5));
            // Starts in chart type 0, the same value registerAdapterType() stores for the "-4201"
            // state key; setChartTypeFromState() later applies the stored value.
            setChartType(0);

            // set 3d
            set3D(false ,15, 10, 15);
            objCount += 1;
            listener = null;
            // One BarChartImpl instance fills both slot 0 and slot 1, so any state it holds is
            // shared between them; slot 2 gets the historical realtime implementation.
            JCChartAdapter.IChartImpl chartImpl = new BarChartImpl();
            chartImplList = new JCChartAdapter.IChartImpl[ChartConstants.chartImplTypes.length];
            chartImplList[0] = chartImpl;
            chartImplList[1] = chartImpl;
            chartImplList[2] = new HistRealtimeBarChart();
            // The same manager object is both the legend's renderer and its populator, so legend
            // entries and their drawing come from one source.
            ShadedFillLegendManager shadedMgr = new ShadedFillLegendManager(this.chart);
            chart.getLegend().setLegendRenderer(shadedMgr);
            chart.getLegend().setLegendPopulator(shadedMgr);
        }
        catch(Exception e)
        {
            if( fe.isTracing(classOf.Error) )
                fe.print("EXCEPTION: JCBarChartAdapter construction failed: " +
                    e.toString());
            // Any setup failure is traced and rethrown as InstantiationException carrying the
            // original exception's toString() text, so callers see a single checked type.
            throw new InstantiationException(e.toString());
        }
        fe.exit();
    }

    public void setUp()
    {
        Function fe;
        fe = unit.entry(entryOf.Public,"setUp()");
        // Bar-specific styling runs after the superclass setup; chartType 2 selects the delta
        // layout, and every other value gets grid lines in the system control-shadow colour on
        // both axes.
        super.setUp();
        if (chartType == 2){
            setUpDeltaBar();
        }
        else {
           ChartDataView cdv = chart.getDataView(0);
           JCAxis xAxis = cdv.getXAxis();
           JCAxis yAxis = cdv.getYAxis();
           JCChartStyle gridStyleX = xAxis.getGridStyle();
           JCChartStyle gridStyleY = yAxis.getGridStyle();
           gridStyleX.setLineColor(java.awt.SystemColor.controlShadow);
           gridStyleY.setLineColor(java.awt.SystemColor.controlShadow);
        }    // not bar delta type
        fe.exit();
    }

   public void setUpDeltaBar ()   {
      Function fe;
      fe = unit.entry(entryOf.Public,"setUpDeltaBar()");
      ChartDataView cdv = chart.getDataView(0);
        // Format 9 is cast to the bar format; when it is absent, the cluster overlap is left
        // alone, but the series labels and axis settings below still run.
        JCBarChartFormat jcf = (JCBarChartFormat)cdv.getChartFormat(9);
        if( jcf != null ) {
            jcf.setClusterOverlap(33);
        }
        // Labels the first two series as prior and current, so this assumes the data view already
        // holds at least two series.
        cdv.getSeries(0).setLabel("Prior Value");
        cdv.getSeries(1).setLabel("Current Value");
        JCAxis xAxis = cdv.getXAxis();
        JCAxis yAxis = cdv.getYAxis();
            xAxis.setAnnotationMethod(3);
        xAxis.setPlacement(1);
        yAxis.getGridStyle().setLineColor(java.awt.SystemColor.controlShadow);

      fe.exit();
   }

    /**
     * Method to read the property info from the MutablePBased and apply the
     * state to this component.
     */
    public void setInfoFromState()
    {
        // Applies the chart type before the 3D effect, using the same values 15, 15, 10 that the
        // no-argument set3DEffectFromState() passes.
        Function fe = unit.entry(entryOf.Public,"setInfoFromState()");
        this.setChartTypeFromState();
        this.set3DEffectFromState(15, 15, 10);
        fe.exit();
    }

   /**
    * No-argument form called by BarChartPropertyListener when the "-4202" key changes; it forwards
    * the fixed values 15, 15, 10.
    */
   public void set3DEffectFromState() {
        Function fe = unit.entry(entryOf.Public,"set3DEffectFromState()");
        this.set3DEffectFromState(15, 15, 10);
        fe.exit();
   }
    public void registerComponentListeners()
    {
        super.registerComponentListeners();
        // Each call with non-null state creates a new BarChartPropertyListener and overwrites the
        // listener field; with null state nothing is attached and the field keeps its prior value.
        PBasedModel mp = (PBasedModel)getState();
        if (mp != null) {
            listener = new BarChartPropertyListener();
            mp.addPBasedListener(listener);
        }
    }
    /**
     * Method to deregister any listeners that have already attached.
     */
    public void deregisterComponentListeners()
    {
        // Removes only the listener the field currently references, then removes the superclass
        // listeners, which reverses the order used at registration.
        PBasedModel mp = (PBasedModel)getState();
        if (mp != null && listener != null) {
            mp.removePBasedListener(listener);
        }
        super.deregisterComponentListeners();
    }


    public void cleanup()
    {
        Function fe 
            = unit.entry(entryOf.Public,"cleanup()");
        super.cleanup();
        // Clearing the reference after superclass cleanup means a later
        // deregisterComponentListeners() call skips the removal step.
        listener = null;
        fe.exit();
    }

   public boolean isHistoricalAndRealtimeSupported()
   {
      // Returns true unconditionally; slot 2 of chartImplList holds HistRealtimeBarChart.
      return true;
   } 

/** 
* Returns the CSS selector for the header element of the component.
*
* @return  selector to be used for theming
* @see #cssSupported()
*/
public String getCSSHeaderSelector()
{
   return "barchart.header";
}

/**
 * The footer and legend selectors share the barchart prefix used by the header selector.
 */
public String getCSSFooterSelector()
{
   return "barchart.footer";
}

public String getCSSLegendSelector()
{
   return "barchart.legend";
}
public boolean cssSupported()
{
   return true;
}
    /**
     * Implementation shared by slots 0 and 1 of chartImplList; it rebuilds the data source on each
     * update and lets the category attribute decide between a time-based, a historical category or
     * a labelled adapter.
     */
    class BarChartImpl
        extends JCChartAdapter.AbstractChartImpl
    {
        /*
         * Bar Chart allows for category axis, need to create a JCModelAdapter.
         */
        public void updateChartFromModel()
        {
            Function fe
                = unit.entry(entryOf.Public,"BarChartImpl.updateChartFromModel()");

            // Series names and legend labels are set after createChart() because that call
            // replaces modelAdapter and, in the time-based case, filteredModel.
            clearChart();
            createChart();
            setSeriesNames(modelAdapter, chart.getDataView(0));
            handleLegendLabels(filteredModel);
            fe.exit();
        }
        public void createChart()
        {
            Function fe
                = unit.entry(entryOf.Public,"BarChartImpl.createChart()");
            boolean timeBased = false;

            // The category attribute is examined only when its unfiltered index is within the
            // model's column range; otherwise timeBased stays false.
            if (unfilteredModel != null
                && categoryUnfilteredIndex >= 0
                && categoryUnfilteredIndex < unfilteredModel.getColumnCount()){
                Object obj = unfilteredModel.getColumn(categoryUnfilteredIndex);
                if (obj != null && obj instanceof Attribute) {
                    Attribute attr = (Attribute) obj;
                    // In historical mode, either a time column or a historical timestamp makes the
                    // chart time-based. In live mode only a historical timestamp does, and then
                    // the category indices are copied into the history fields (including the
                    // overlay index), so the time-based adapter gets one column for both roles.
                    // For example, a live plain time column falls through to the labelled adapter.
                    if (isHistorical) {
                        if (attr.isTimeColumn() || attr.isHistoricalTimestamp())
                            timeBased = true;
                    } else {
                        if (attr.isHistoricalTimestamp()) {
                            timeBased = true;
                            historyColumnId = categoryColumnId;
                            historyUnfilteredIndex = categoryUnfilteredIndex;
                            historyFilteredIndex = categoryFilteredIndex;
                            if (hasOverlay && overlayModel != null) overlayHistoryFilteredIdx = overlayCategoryFilteredIdx;
                        }
                        //use timeBased JCChartModel for a normal bar chart if category attribute is historical TS
                    } 	
                }
            }

            if (fe.isTracing(classOf.Detail)) fe.print("isTimeBased: " + timeBased);
            ChartDataView cdv = chart.getDataView(0);
            JCAxis xAxis = cdv.getXAxis();
            if (timeBased)
            {
                modelAdapter = new JCChartMdlHistCol(
                    filteredModel,
                    unfilteredModel,
                    categoryColumnId,
                    categoryUnfilteredIndex,
                    categoryFilteredIndex,
                    historyColumnId,
                    historyUnfilteredIndex,
                    historyFilteredIndex,
                    xAxis);
                // When the adapter supplies its own model, filteredModel is replaced, so the later
                // setSeriesNames() and handleLegendLabels() calls work on that model.
                if (modelAdapter.getModel() != null) filteredModel = modelAdapter.getModel();
            }
            else if (isHistorical)
            {
                modelAdapter = new JCChartMdlHistCategory(
                    filteredModel,
                    unfilteredModel,
                    categoryColumnId,
                    categoryUnfilteredIndex,
                    categoryFilteredIndex,
                    historyColumnId,
                    historyUnfilteredIndex,
                    historyFilteredIndex,
                    xAxis);
            }
            else
            {
                // Only the labelled branch forces annotation method 3 on the x-axis; the two
                // time-aware adapters receive the axis itself instead.
                setAxisAnnotationMethod(xAxis, 3);
                modelAdapter = new JCLabelledChartModel(
                    filteredModel,
                    unfilteredModel,
                    categoryColumnId,
                    categoryUnfilteredIndex,
                    categoryFilteredIndex,
                    historyColumnId,
                    historyUnfilteredIndex,
                    historyFilteredIndex,
                    false
                );
            }
            modelAdapter.setTruncate(true);
            cdv.setDataSource(modelAdapter);
           // The overlay adapter mirrors the primary adapter's kind but uses overlayModel and the
           // overlay filtered indices; with no overlay, any earlier overlay adapter is cleaned up
           // and dropped.
           if (hasOverlay && overlayModel != null) {
                if (timeBased) {
                    overlayAdapter = new JCChartMdlHistCol(
                        overlayModel,
                        unfilteredModel,
                        categoryColumnId,
                        categoryUnfilteredIndex,
                        overlayCategoryFilteredIdx,
                        historyColumnId,
                        historyUnfilteredIndex,
                        overlayHistoryFilteredIdx,
                        xAxis);
                } else if (isHistorical) {
                    overlayAdapter = new JCChartMdlHistCategory(
                        overlayModel,
                        unfilteredModel,
                        categoryColumnId,
                        categoryUnfilteredIndex,
                        overlayCategoryFilteredIdx,
                        historyColumnId,
                        historyUnfilteredIndex,
                        overlayHistoryFilteredIdx,
                        xAxis);
                } else {
                    overlayAdapter = new JCLabelledChartModel(
                        overlayModel,
                        unfilteredModel,
                        categoryColumnId,
                        categoryUnfilteredIndex,
                        overlayCategoryFilteredIdx,
                        historyColumnId,
                        historyUnfilteredIndex,
                        overlayHistoryFilteredIdx,
                        false
                    );
                }
                overlayAdapter.setTruncate(true);
                updateOverlay();
            } else if (overlayAdapter != null) {
                overlayAdapter.cleanup();
                overlayAdapter = null;
            }

            fe.exit();
        }
    }
    /**
     * Realtime implementation in slot 2; it needs a history column and builds historical realtime
     * adapters that take a refresh interval and the inherited timespan.
     */
    protected class HistRealtimeBarChart
        extends JCChartAdapter.AbstractRealtimeChart
    {
        /*
         * Bar Chart allows for category axis, need to create a JCModelAdapter.
         */
        protected HistRealtimeBarChart()
        {
        }

        public void createChart()
        {
            Function fe = unit.entry(entryOf.Public,
                "HistRealtimeBarChart.createChart()");
            long startTime = System.currentTimeMillis();
            ChartDataView cdv = chart.getDataView(0);
            JCAxis xAxis = cdv.getXAxis();

            // With no history column (index below 0), no adapter is built: a warning is traced and
            // the chart is cleared.
            if( historyUnfilteredIndex >= 0 )
            {
               // refresh defaults to 30 and is replaced by the workspace's "-2021" value when that
               // value is a Number. For example, an Integer 60 gives 60, a String leaves 30, and
               // intValue() truncates fractions.
               refresh = 30;
               if( workspace != null )
               {
                  Object o = workspace.getProperty("-2021");
                  if( o != null && o instanceof Number )
                  {
                     Number number = (Number) o;
                     refresh = number.intValue();
                     if (fe.isTracing(classOf.Detail))
                        fe.print("refresh rate from the workspace="+refresh);
                  }
               }
               // time based unless a non-time label attribute is available
               boolean isTimeBased = true;

               // isTimeBased becomes false only when a category attribute exists and is neither a
               // time column nor a historical timestamp; a missing category or a null attribute
               // keeps the time-based adapter.
               if (categoryUnfilteredIndex >= 0 && unfilteredModel != null) {
                   Attribute attr = (Attribute) unfilteredModel.getColumn(categoryUnfilteredIndex);
                   if (attr != null && !attr.isTimeColumn() && !attr.isHistoricalTimestamp())
                       isTimeBased = false;
               }

               if (isTimeBased) {
                   // Both adapter kinds receive refresh, 0 and timespan in the same positions;
                   // only the class differs, and the overlay below follows the same choice.
                   modelAdapter = new JCChartMdlHistRealtimeCol(
                        filteredModel,
                        unfilteredModel,
                        categoryColumnId,
                        categoryUnfilteredIndex,
                        categoryFilteredIndex,
                        historyColumnId,
                        historyUnfilteredIndex,
                        historyFilteredIndex,
                        refresh,
                        0,
                        timespan,
                        xAxis);
               }
               else {
                   modelAdapter = new JCChartMdlHistRealtimeCategory(
                        filteredModel,
                        unfilteredModel,
                        categoryColumnId,
                        categoryUnfilteredIndex,
                        categoryFilteredIndex,
                        historyColumnId,
                        historyUnfilteredIndex,
                        historyFilteredIndex,
                        refresh,
                        0,
                        timespan,
                        xAxis);
               }
               modelAdapter.setTruncate(true);
               cdv.setDataSource(modelAdapter);
               if( hasOverlay && overlayModel != null )
               {
                  if( isTimeBased )
                  {
                     overlayAdapter = new JCChartMdlHistRealtimeCol(
                         overlayModel,
                         unfilteredModel,
                         categoryColumnId,
                         categoryUnfilteredIndex,
                         overlayCategoryFilteredIdx,
                         historyColumnId,
                         historyUnfilteredIndex,
                         overlayHistoryFilteredIdx,
                         refresh,
                         0,
                         timespan,
                         xAxis);
                  } else {
                     overlayAdapter = new JCChartMdlHistRealtimeCategory(
                         overlayModel,
                         unfilteredModel,
                         categoryColumnId,
                         categoryUnfilteredIndex,
                         overlayCategoryFilteredIdx,
                         historyColumnId,
                         historyUnfilteredIndex,
                         overlayHistoryFilteredIdx,
                         refresh,
                         0,
                         timespan,
                         xAxis);
                  }
                  overlayAdapter.setTruncate( true );
                  updateOverlay();
               }
               else
               {
                  overlayAdapter = null;
               }
            }
            else
            {
               if( fe.isTracing(classOf.Error) )
               {
                  fe.print("WARNING: Historical timestamp attribute is not available, historyUnfilteredIndex="+historyUnfilteredIndex);
               }
               clearChart();
            }   

            // The traced elapsed time covers the whole method, including the warning branch.
            if( fe.isTracing(classOf.Detail) )
            {
                fe.print("method execution time="+(System.currentTimeMillis()-startTime));
            }
            fe.exit();
        }


        /**
         * Decides whether the current data source must be dropped: a fade rate found by
         * setTimeSpanFromModel() forces it, and so does a current source that is not a
         * JCIHistRealtimeChartMdl. The superclass check always runs too, and clearChart() is
         * called here only when this class wants a disconnect the superclass did not report. For
         * example, a labelled source with no fade rate and a false superclass result clears the
         * chart and returns true.
         */
        protected boolean disconnectDataSourceIfNeeded(
            ChartDataView cdv,
            PBasedTable modelTable)
        {
            Function fe = unit.entry(entryOf.Public,
                "HistRealtimeBarChart.disconnectDataSourceIfNeeded(ChartDataView,PBasedTable)");
            boolean disconnect = false;
            boolean foundFadeRate = setTimeSpanFromModel();
            if( !disconnect && foundFadeRate )
            {
                disconnect = true;
            }
            if( !disconnect )
            {
                ChartDataModel currentModel = cdv.getDataSource();
                if( currentModel != null
                    && !(currentModel instanceof JCIHistRealtimeChartMdl))
                {
                    disconnect = true;
                    if( fe.isTracing(classOf.Detail))
                    {
                        fe.print("obj class:"+currentModel.getClass().getName());
                    }
                }
            }
            boolean prevDisconnect = super.disconnectDataSourceIfNeeded(cdv,
                modelTable);
            if( disconnect && !prevDisconnect )
            {
                clearChart();
            }
            return fe.exitFunction(disconnect || prevDisconnect);
        }
    }
    /**
     * Instance counter, started at 1 by the static block and raised by each constructor.
     */
    static int objCount;
    /**
     * Listener attached to the state by registerComponentListeners(); it is null before that and
     * again after cleanup().
     */
    private ChartPropertyListener listener;

   /**
    * Routes state property events by the name in the event's "-15030" element: "-4201" re-applies
    * the chart type, "-4202" re-applies the 3D effect, and any other name goes to
    * ChartPropertyListener. Null events are ignored.
    */
   public class BarChartPropertyListener extends ChartPropertyListener
   {
        public void propertyChanged(PBasedEvent event) {
           String pname = null;
           if (event != null) {
                pname = (String)event.getPropertyElement("-15030").getValue();
                if (pname.equals("-4201")) {
                   setChartTypeFromState();
                }
                else if (pname.equals("-4202")) {
                   set3DEffectFromState();
                }
                else {
                    super.propertyChanged(event);
                }
            }
		}
      /**
       * Additions and removals are routed exactly like changes, so adding a "-4202" property also
       * re-applies the 3D effect.
       */
      public void propertyAdded(PBasedEvent pEvent) { propertyChanged(pEvent); }
      public void propertyRemoved(PBasedEvent pEvent) { propertyChanged(pEvent); }
   }
   /**
    * Builds the property description of the BAR adapter type, turns it into an AdapterType through
    * ObjectFactory and adds it to AdapterTypeTable. Any failure is traced and swallowed, so the
    * caller is not told whether registration succeeded.
    */
   public static void registerAdapterType()
   {
      Function fe
          = unit.entry(entryOf.Public,"registerAdapterType()");
      PBasedModel mp = new PBasedModel("BAR",
                                       "candle.fw.pres.AdapterType",
                                       "BAR");
      mp.putProperty("-4000",
                 "candle.fw.pres.adapters.JCBarChartAdapter");
      mp.putProperty("-1021A",
                     "kfw.JCBarChartAdapter");
      mp.putProperty("-1010",
                     "PBasedTable");
      mp.putProperty("-4011",
                     true);
      // Label properties are grouped in their own PropertySet, stored under "-1031".
      PropertySet labels = new PropertySet();
      labels.putProperty("-1020", "BAR");
      labels.putProperty("-1028", "FW");
      mp.putProperty("-1031", labels);
      // need setup panels
      String[] queryPanels = { 
                    "candle.fw.pres.dialogs.QueryPanel",
                    "candle.fw.pres.dialogs.FilterPanel",
                    "candle.fw.pres.dialogs.StylePanel"};
      // The three dialog panel class names are stored as an array in the order listed.
      mp.putProperty("-4010", queryPanels);
      // Chart panels are keyed by chart section; Header and Footer share one panel class, and so
      // do the two axes.
      PropertySet chartPanels = new PropertySet();
      chartPanels.putProperty("Plot",
                              "ChartInfoPanel");
      chartPanels.putProperty("Header",
                              "ChartTitlePanel");
      chartPanels.putProperty("Footer",
                              "ChartTitlePanel");
      chartPanels.putProperty("Legend",
                              "ChartLegendPanel");
      chartPanels.putProperty("CategoryAxis",
                              "ChartAxisPanel");
      chartPanels.putProperty("ValueAxis",
                              "ChartAxisPanel");

      mp.putProperty("-4245", chartPanels);
      mp.putProperty("-4244",
                     "BarChartImageMapPanel");
      mp.putProperty("-4246",
                     "Header");
      // The default adapter model carries a resolved display text and a nested default state under
      // "-1029"; the type model then holds it under "-4060".
      PBasedModel defAdp = new PBasedModel(
                           "candle.fw.pres.adapters.JCBarChartAdapter");
      defAdp.putProperty("-1022",
                        NamedAttributeHelper.resolveText("kfw:BAR_TEXT"));
      defAdp.putProperty("-1021A",
                           "kfw.JCBarChartAdapter");
      defAdp.putProperty("-4003",
                         0);
      // Default state for a new bar chart: "-4201" 0 matches the constructor's setChartType(0),
      // and "-4202" true is the value updateStyle() may later switch to false.
      PBasedModel state = new PBasedModel();
      state.putProperty("-4201", 0);
      state.putProperty("-4202", true);
      state.putProperty("-2503", true);
      state.putProperty("-3005", -1);
      state.putProperty("-4203a", false);
      state.putProperty("-4204", false);
      state.putProperty("-4206", "Serif");
      state.putProperty("-4208", 1);
      state.putProperty("-4207", 16);
      state.putProperty("-4209", false);
      state.putProperty("-4211", "Serif");
      state.putProperty("-4213", 1);
      state.putProperty("-4212", 14);
      state.putProperty("-4214", true);

      state.putProperty("-4215", true);
      state.putProperty("-4217", "Dialog");
      state.putProperty("-4219", 0);
      state.putProperty("-4218", 10);
      state.putProperty("-4216", 0);

      state.putProperty("-4221", true);
      state.putProperty("-4223", false);
      state.putProperty("-4225", "Dialog");
      state.putProperty("-4227", 0);
      state.putProperty("-4226", 10);
      state.putProperty("-4228", 1);

      state.putProperty("-4222", true);
      state.putProperty("-4233", false);
      state.putProperty("-4235", "Dialog");
      state.putProperty("-4237", 0);
      state.putProperty("-4236", 10);
      state.putProperty("-4238", 2);

      state.putProperty("-4229", "Dialog");
      state.putProperty("-4231", 0);
      state.putProperty("-4230", 10);
      state.putProperty("-4232", 2);

      state.putProperty("-4239", "Dialog");
      state.putProperty("-4241", 0);
      state.putProperty("-4240", 10);
      state.putProperty("-4242", 1);

      state.putProperty("-4243", false);
      state.putProperty("-4063", true);

      // A nested PropertySet holding two one-element string arrays, one of them naming
      // java.lang.Number, is stored under "-4050".
      PropertySet defs = new PropertySet();
      defs.putProperty("-4057",
                       new String[] {""});
      defs.putProperty("-17500",
                       new String[] {"java.lang.Number"});
      state.putProperty("-4050", defs);

      state.putProperty("-4683", false);
      defAdp.putProperty("-1029", state);

      mp.putProperty("-4060", defAdp);
      try {
          // The object made from mp is cast to AdapterType; any other type fails the cast and ends
          // in the catch block like a construction error.
          Object obj = ObjectFactory.make(mp);
          AdapterTypeTable.addAdapterType((AdapterType)obj);
      }
      catch(Exception e) {
          if( fe.isTracing(classOf.Error) )
          {
              fe.print("EXCEPTION: JCBarChartAdapter could not be registered");
              fe.print(e, false);
          }
      }
        fe.exit();
   }   

    /**
     * Re-applies style through the superclass. Then, when reset is true and chartDataViewTable
     * holds a view at key 16, it turns "-4202" off in the state if it is currently true; the trace
     * names this the 3D effect. Afterwards both x-axis bounds return to defaults and the bar
     * cluster width is sized from the number of data points.
     */
    public void updateStyle(boolean reset){
        Function fe = unit.entry(entryOf.Public, "updateStyle(boolean)");
        super.updateStyle();
        //only do when state is being changed: turn the 3D effect off in the state
        ChartDataView dv = chartDataViewTable.get(16);
        if(reset && dv != null) {
            MutablePBased mPB = getState();
            Object obj = mPB.getProperty("-4202", true);
            if(obj instanceof Boolean && ((Boolean)obj).booleanValue() == true) {
                mPB.putProperty("-4202", false);
                if(fe.isTracing( classOf.Detail )) fe.print("setting CHART_3D_EFFECT to false");
            }
        }
        ChartDataView cdv = this.chart.getDataView(0);
        if (cdv != null) {
            JCAxis axisX = cdv.getXAxis();
            if (axisX != null) {
                axisX.setMaxIsDefault(true);
                axisX.setMinIsDefault(true);
            }
            if (modelAdapter != null) {
                com.klg.jclass.chart.JCChartTypeFormat chartFmt = cdv.getChartFormat();
                // Cluster width grows with the column count: up to 50 columns gives 80, 51 to 59
                // gives 90, and 60 or more gives 100. When the x-axis uses annotation method 2,
                // fewer than 10 columns override this: for example, 3 columns give 20, 7 give 40,
                // and 12 keep 80.
                if (chartFmt instanceof JCBarChartFormat) {    // non-delta bar, clustered
                    int numColumns = modelAdapter.getNumDataPoints();
                    int clusterWidth = 80;
                    if (numColumns > 50 ) { 
                       if (numColumns >= 60) clusterWidth = 100;
                       else clusterWidth = 90;
                    }
                    ((JCBarChartFormat)chartFmt).setClusterWidth(clusterWidth);
                    if (axisX != null && axisX.getAnnotationMethod() == 2) {
                        if (numColumns < 10) ((JCBarChartFormat)chartFmt).setClusterWidth(numColumns < 5 ? 20 : 40);
                    }
                }
            }
        }
        fe.exit();
    }	
}
