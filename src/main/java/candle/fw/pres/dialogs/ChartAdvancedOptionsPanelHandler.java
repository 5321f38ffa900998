package candle.fw.pres.dialogs;

import candle.fw.model.MutablePBased;
import candle.fw.model.PBased;
import candle.fw.pres.adapters.ChartConstants;
import candle.kjr.panel.CPanel;
import candle.kjr.panel.CPanelBaseHandler;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.entryOf;

import com.klg.jclass.chart.JCAxis;
import com.objectspace.jgl.Sequence;

import java.awt.Component;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JCheckBox;

/**
 * Base panel handler for the chart threshold and marker option panels; subclasses define how
 * components are filled from the state and written back to it. The owning dialog injects the
 * state, the selected item label and the axis through setters, and afterPanelBuilt looks up the
 * two shared checkboxes by name. A change to either checkbox is routed by itemStateChanged to a
 * method that finds the selected item's position in the state's item list by its label and writes
 * the checkbox value onto that item. chartItemType picks which list and which property keys are
 * used.
 */
public abstract class ChartAdvancedOptionsPanelHandler extends CPanelBaseHandler
    implements ChartConstants, 
               ItemListener 
{

  private static Unit unit;

  static
  {
    unit = new Unit ("ChartAdvancedOptionsPanelHandler",
                     "candle.fw.pres.dialogs", 
                     "1.1");
  };

  /**
   * Same values as the dialog's type constants.
   */
  static final int      THRESHOLD                 = 1 ;
  static final int      MARKER                    = 2 ;

  static final Boolean  DEFAULT_VISIBLE_IN_LEGEND = Boolean.FALSE ;
  static final Boolean  DEFAULT_INCLUDED_IN_DATA_BOUNDS = Boolean.FALSE ;

  /**
   * The dialog calls updateComponentFromState once while it is built and updateStateFromComponent
   * on Apply and OK.
   */
  public abstract void updateComponentFromState    () ;
  public abstract void updateStateFromComponent    () ;

  /**
   * Stored by reference, so the checkbox handlers below write straight into the caller's object.
   */
  public void setState (MutablePBased state)
  {
    this.state = state ;
  }

  public void setSelectedItem (String selectedItem)
  {
    this.selectedItem = selectedItem ;
  }

  public void setSelectedAxis (JCAxis selectedAxis)
  {
    this.selectedAxis = selectedAxis ;
  }

  public void cleanup()
  {
    // Releases the panel and clears every reference so the handler keeps nothing alive after the
    // dialog closes.
    super.cleanup() ;
    
    if (cPanel != null)
      cPanel.cleanup() ;
    cPanel = null ;

    state = null ;
    visibleInLegend = null ;
    includedInDataBounds = null ;
    selectedItem = null ;
    selectedAxis = null ;
    
  }

  public void afterPanelBuilt()
  {
    Function function = unit.entry (entryOf.Public, "afterPanelBuilt()") ;

    super.afterPanelBuilt () ;
    cPanel = tPanel() ; 

    // The panel must contain components under exactly these names and they must be JCheckBox, or
    // the casts fail.
    visibleInLegend            = (JCheckBox) cPanel.getComponent ("Visible_In_Legend") ;
    includedInDataBounds       = (JCheckBox) cPanel.getComponent ("Included_In_Data_Bounds") ;

    function.exit() ;
  }

  public void itemStateChanged (ItemEvent ev)
  {
    Function function = unit.entry (entryOf.Public,
                                    "itemStateChanged(ItemEvent)") ;

    Component source = (Component) ev.getSource () ;
    // Sources are matched by identity; item events from any other component are ignored.
    if (source == visibleInLegend)
    {
      doVisibleInLegend () ;
    }
    else if (source == includedInDataBounds)
    {
      doIncludedInDataBounds () ;
    }

    function.exit() ;
  }

  /**
   * Returns the index of the first item whose label property equals itemKey, or -1 when state or
   * key is null, the list is absent, not a Sequence or empty, or no label matches. For example,
   * with labels "Warn" then "Crit" and itemKey "Crit", the result is 1.
   */
  protected int getChartIndexFromState (String itemKey)
  {
    Function function = unit.entry (entryOf.Private,
                                    "getChartIndexFromState(int,String)") ;

    int currentIndex = -1 ;
    if (state != null && itemKey != null)
    {
      // The list read depends on chartItemType, so markers and thresholds are searched in separate
      // lists.
      Object value = (chartItemType == MARKER ? state.getProperty ("-4626") :
                                                state.getProperty ("-4625")) ;
      if (value != null && value instanceof Sequence && ! ((Sequence) value).isEmpty())
      {
        Sequence aList = (Sequence) value ;
        int n = aList != null ? aList.size() : 0 ;
        PBased   item = null ;
        for (int itemIndex = 0 ; itemIndex < n ; itemIndex++)
        {
          item = (PBased) aList.at (itemIndex) ;
          String displayLabel = (String) item.getProperty ("-4627") ;
          // The first match wins; later items with the same label are never found.
          if (displayLabel != null && displayLabel.equals (itemKey))
          {
            currentIndex = itemIndex ;
            break ;
          }
        }
      }
    }

    return function.exitFunction (currentIndex) ;
  }

  protected void doIncludedInDataBounds ()
  {
    Function function = unit.entry (entryOf.Private,
                                    "doIncludedInDataBounds()") ;

    if (state != null && selectedItem != null)
    {
      int currentIndex = getChartIndexFromState (selectedItem) ;
      if (currentIndex >= 0)
      {
        Sequence aList = (Sequence) (chartItemType == MARKER ?
            state.getProperty ("-4626") :
            state.getProperty ("-4625")) ;
        // The list is read again here, and the index is checked against its size before use.
        if (aList != null && currentIndex < aList.size()) 
        {
          MutablePBased item         = (MutablePBased) aList.at (currentIndex) ;
          String key = (chartItemType == MARKER ? "-4648" : "-4630") ;
          // The checkbox value is stored on the matching item under the type's key.
          item.putProperty (key, includedInDataBounds.isSelected ()) ;
          // The state also receives the index of the changed item under the same key.
          state.putProperty (key, currentIndex) ;
        }
      }
    }

    function.exit() ;
  }

  protected void doVisibleInLegend ()
  {
    Function function = unit.entry (entryOf.Private,
                                    "doVisibleInLegend()") ;

    if (state != null && selectedItem != null)
    {
      int currentIndex = getChartIndexFromState (selectedItem) ;
      if (currentIndex >= 0)
      {
        Sequence aList = (Sequence) (chartItemType == MARKER ?
            state.getProperty ("-4626") :
            state.getProperty ("-4625")) ;
        if (aList != null && currentIndex < aList.size()) 
        {
          MutablePBased item         = (MutablePBased) aList.at (currentIndex) ;
          // Legend visibility uses its own pair of keys, distinct from the data-bounds keys above.
          String key = (chartItemType == MARKER ? "-4647" : "-4629") ;
          item.putProperty (key, visibleInLegend.isSelected ()) ;
          state.putProperty (key, currentIndex) ;
        }
      }
    }

    function.exit() ;
  }

  protected MutablePBased         state            = null ;

  protected CPanel                cPanel           = null ; 

  protected JCheckBox             visibleInLegend            = null ;
  protected JCheckBox             includedInDataBounds       = null ;

  protected String                selectedItem               = null ;
  protected JCAxis                selectedAxis               = null ;

  /**
   * Starts as MARKER, so unless a subclass changes it, the marker list and keys are used.
   */
  protected int                   chartItemType              = MARKER ;
} // ChartAdvancedOptionsPanelHandler
