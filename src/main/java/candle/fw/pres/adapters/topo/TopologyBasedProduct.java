package candle.fw.pres.adapters.topo;

import candle.fw.FW_Utility;
import candle.fw.model.MutablePBased;
import candle.fw.model.PBasedModel;
import candle.fw.pres.ActionDispatcher;
import candle.fw.pres.Adapter;
import candle.fw.pres.MenuDefinition;
import candle.fw.pres.adapters.TopologyAdapter;
import candle.fw.pres.adapters.topo.action.ActionFactory;
import candle.fw.pres.adapters.topo.reuse.RuStatusLine;
import candle.fw.pres.adapters.topo.toolbar.CommonUI;
import candle.fw.pres.adapters.topo.tv.TvActionAdapter;
import candle.fw.pres.adapters.topo.tv.TvViewerUtil;
import candle.fw.pres.dialogs.TopologyPropertiesPanel;
import candle.kjr.resource.Bundle;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.entryOf;

import com.ibm.ps.reuse.coll.RuTagged;
import com.ibm.ps.reuse.gen.IRuSortable;
import com.ibm.ps.tv.api.ITvApp;
import com.ibm.ps.tv.api.ITvDisplayableElementInfo;
import com.ibm.ps.tv.api.TvDisplayableElementInfoList;
import com.ibm.ps.tv.api.TvViewerContentList;
import com.ibm.ps.tv.api.TvViewerProperties;
import com.ibm.ps.tv.api.cmd.ATvCmd;
import com.ibm.ps.tv.api.cmd.TvGraphicCenterInWindow;
import com.ibm.ps.tv.api.cmd.TvGraphicFitToWindow;

import java.awt.event.MouseEvent;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.JPanel;

public abstract class TopologyBasedProduct extends RuTagged implements IRuSortable {

  private static final String C = "Licensed Materials-Property of Example Works\n5724-C04\nCopyright Example Works 1998,2021 All Rights Reserved\nUS Govt Users Restricted Rights-Use,duplication or\ndisclosure restricted by GSA ADP Schedule Contract w/Example Works";

  public static final String EVENT_DIALOG_OPENED = "dialogOpened";
  public static final String EVENT_DIALOG_CLOSED = "dialogClosed";
  public static final String EVENT_STATE_UPDATED = "stateUpdated";

  /**
   * Construct with tag and name; {@link #getAffinity()} defaults to
   * <code>null</code>.
   */
  public TopologyBasedProduct(String _tag, String _name) {

     this(_tag, _name, null);

  } // ctor
  // --------------------------------------------------------------------------------


  /**
   * Allows a derived product class to affiliate itself with the affinity
   * display name.
   */
  public TopologyBasedProduct(String _tag, String _name, String _affinity) {

     super(_tag);

     final Function f = unit.entry(entryOf.Public, "TopologyBasedProduct(id,name,affinity)");

     affinity_ = _affinity;
     name_ = _name;
     // Takes the tag's last two characters uppercased, e.g. tag "kfwxy" gives "XY"; a tag shorter
     // than two characters throws here.
     productCode_ = _tag.substring(_tag.length() - 2).toUpperCase();  // last 2 as uppercase

     f.exitFunction(this.toString());

  } // ctor
  // --------------------------------------------------------------------------------


  /**
   * Last two characters of the tag, uppercased.
   */
  private final String productCode_;

  private final String affinity_;

  public final String getProductCode() { return productCode_; }

  /**
   * @return possibly null affinity if none set.
   */
  public final String getAffinity() { return affinity_; }

  public final boolean hasAffinity() { return affinity_ != null; }

  /**
   * Return the bundle that hold all (G/F/N) NLS keys
   */
  abstract public Bundle getBundle();
  // --------------------------------------------------------------------------------


  public void activate(TopologyAdapter ad, boolean preinitState) { }

  public void deactivate(TopologyAdapter ad) { }
  // --------------------------------------------------------------------------------


  private final String name_;

  public final String getName() { return name_; }

  private String desc_;

  public final String getDescription() { return desc_; }
  public final void setDescription(String description) { this.desc_ = description; }
  // --------------------------------------------------------------------------------


  public final String getSortString() { return getName(); }
  // --------------------------------------------------------------------------------


  public boolean acceptViewCreation(Adapter ad, PBasedModel pb) { return true; }

  public String getViewBackgroundTypeID(TopologyAdapter ad) { return ITopology.TYPE_ID_BACKGROUND; }

  /**
   * Notify the product that the TV splitter has changed to the new
    * provided <code>size</code> value (in pixels)
   */
  public void splitterChangeNotification(TopologyAdapter ad, final int size) { }

  abstract public ITvApp getAppSingleton(TopologyAdapter ad);

  public TvViewerProperties getInitialViewerProperties(TopologyAdapter ad) { return null; }

  public RuStatusLine makeStatusLine() { return new RuStatusLine(); }

  abstract public void updateStatusLine(TopologyAdapter ad, Map deltas);
  // --------------------------------------------------------------------------------


  public void updateTopologyObject(TopologyAdapter ad, TopologyObject topoObject) {

     // Each default is filled only when absent, so values already set on the object are never
     // overwritten.
     if (!topoObject.containsProperty("-1032")) {
        if (hasAffinity()) {
           topoObject.putProperty("-1032", getAffinity());
           // The affinity is written, and marked with attribute 1, only when the product has one.
           topoObject.setPropertyAttribute("-1032", 1);
        }
     }
     if (!topoObject.containsProperty("-1077")) {
        topoObject.putProperty("-1077", getProductCode());
     }
     if (!topoObject.containsProperty("-5604")) {
        topoObject.putProperty("-5604", getTag());
     }

  } // update PBased
  // --------------------------------------------------------------------------------


  /**
   * Applies the viewer's keyboard accelerators when in graphic mode.
   */
  public void applyKeyboardAccelerators(TopologyAdapter ad) {
    if (ad.inGraphicMode()) {
      TvViewerUtil.applyKeyboardAccelerators(ad.getViewer());
    }
  } // app KeyBad
  // --------------------------------------------------------------------------------


  /**
   * @return the topo panel for reuse purposes
   */
  public JPanel configureUI(TopologyAdapter ad) { return ad.getTopologyPanel(); }

  /**
   * The adapter-supplied snapshot can be used to inform the product
    * about the ad-hoc tool bar buttons, etc.
   */
  public void populateToolBar(TopologyAdapter ad, CommonUI.Snapshot snap ) { }
  // --------------------------------------------------------------------------------


  abstract public void populateViewContent(TopologyPopulater pop);


  // Substitution items ==========================================================

  public Vector getSubstitutableItems (TopologyAdapter ad) {

     Function uf = unit.entry(entryOf.Public, "getSubstitutableItems(TopologyAdapter)");

     // Assumes a selected topology object exists; with no selection this fails on null.
     return (Vector) uf.exitFunction(ad.getSelectedTopologyObject().getSubstitutableItems());

  } // get Sub
  // --------------------------------------------------------------------------------


  public Object getSubstitutableValue (TopologyAdapter ad, String key) {

     Function uf = unit.entry(entryOf.Public, "getSubstitutableValue(TopologyAdapter,String)");

     // Takes the first typed element of the popup context and casts it, so the context must hold a
     // topology object first.
     ATopologyObject topo = (ATopologyObject) ad.getPopupContext().getTyped()[0];

     return uf.exitFunction(topo.getProperty(key));

  } // get Sub Val
  // --------------------------------------------------------------------------------


  // UI Handling ================================================================
  /**
   * Only acts in graphic mode.
   */
  public void uiInitialDisplay(TopologyAdapter ad, final int adKnownMode, final int capabilities) {

     // Mode 2 means restored; otherwise capability bit 2 picks centring over fitting. Nothing
     // happens outside graphic mode.
     if (ad.inGraphicMode()) {

        if (adKnownMode == 2) {

           initialDisplayAfterRestore(ad);

        } else if ((capabilities & 2) != 0) {
           initialDisplayWhenZoomed(ad);
        } else {
           initialDisplayWhenNotZoomed(ad);
        }
     }

  } // ui Init Disp
  // --------------------------------------------------------------------------------


  public void initialDisplayWhenZoomed(TopologyAdapter ad) { centerInWindow(ad); }

  public void initialDisplayWhenNotZoomed(TopologyAdapter ad) { fitToWindow(ad); }

  public void initialDisplayAfterRestore(TopologyAdapter ad) { fitToWindow(ad); }
  // --------------------------------------------------------------------------------


  /**
   * Called when the adapter's display mode changes.
   *
   * @param fitToWindow if set, then fit objects to window
   * @param inGraphicMode whether the new mode is graphic
   */
  public void uiModeChanged(TopologyAdapter ad, final boolean fitToWindow, final boolean inGraphicMode) {
     if (fitToWindow) {
        fitToWindow(ad);
     }
  } // ui Mode
  // --------------------------------------------------------------------------------


  public void backgroundContextMenuRequested(TopologyAdapter ad, TopologyAdapter.PopupContext popCon, MenuDefinition menuDef, ActionDispatcher disp) { }

  /**
   * Base class adds a "view as graphic" action on the context menu when
   * not in graphic mode.  Derived classes add otherwise; careful to invoke base.
   */
  public void objectContextMenuRequested(TopologyAdapter ad, TopologyAdapter.PopupContext popCon, MenuDefinition menuDef, ActionDispatcher disp) {

     // Offers a switch to graphic view only when not already in it; subclasses that override
     // should call this first.
     if (!ad.inGraphicMode()) {

        addAction(ActionFactory.makeViewAsGraphic(ad), menuDef, disp);

        menuDef.addSeparator();
     }

  } // obj Cont
  // --------------------------------------------------------------------------------


  /**
   * Called for the default action on the selected content.
   */
  public void defaultActionRequested(TopologyAdapter ad, TvViewerContentList selContent, MouseEvent mouseEvent) { }
  // --------------------------------------------------------------------------------


  /**
   * Selection changed from within the graphic viewer.
   */
  public void uiSelectionChanged(TopologyAdapter ad) { };
  // --------------------------------------------------------------------------------


  public void uiResizedByOperator(TopologyAdapter ad) { centerInWindow(ad); }
  // --------------------------------------------------------------------------------


  public void uiResourceChanged(TopologyAdapter ad, TvDisplayableElementInfoList changed) { }
  // --------------------------------------------------------------------------------


  /**
   * Requests a tooltip for a bus in the topology.
   *
   * @return the tooltip for the bus
   */
  public String uiTooltipRequestedForBus(TopologyAdapter ad, ITvDisplayableElementInfo res) { return res.getName(); }

  /**
   * Requests a tooltip for a connection in the topology.
   *
   * @return the tooltip for the connection
   */

  public String uiTooltipRequestedForConnection(TopologyAdapter ad, ITvDisplayableElementInfo res) { return res.getName(); }
  // --------------------------------------------------------------------------------


  /**
   * Requests a tooltip for a link in the topology.
   *
   * @return the tooltip text for the link
   */
  public String uiTooltipRequestedForLink(TopologyAdapter ad, ITvDisplayableElementInfo res) { return res.getName(); }
  // --------------------------------------------------------------------------------


  /**
   * Requests a tooltip for a node in the topology.
   *
   * @return the tooltip text for the node
   */
   public String uiTooltipRequestedForNode(TopologyAdapter ad, ITvDisplayableElementInfo res) { return res.getName(); }
  // --------------------------------------------------------------------------------

  // ===========================================================



  /**
   * Add "selectable" ta to menu and register it with the dispatcher.
   */
  public static final void addAction(TvActionAdapter ta, MenuDefinition menuDef, ActionDispatcher disp) {
     // The action must be registered with the dispatcher as well as the menu, or selecting it
     // would not be dispatched.
     menuDef.addSelectableAction(ta.getAction());
     disp.addAction(ta);
  } // add Act
  // --------------------------------------------------------------------------------


  public final void centerInWindow(TopologyAdapter ad) {
     // The command instance is shared per product and reused on every call.
     ad.getViewer().executeCmd(cmdCenter_);
  } // center in Win
  // --------------------------------------------------------------------------------


  public final void fitToWindow(TopologyAdapter ad) {
     ad.getViewer().executeCmd(cmdFit_);
  } // fit To Win
  // --------------------------------------------------------------------------------


  /**
   * View Settings to support building custom properties dialogs, not
   * generic state-saving as in save-session to file.
   */
  public void saveState(TopologyAdapter ad, MutablePBased viewSettings) { }

  public SimpleDateFormat getTimestampFormatter() { return FW_Utility.getDateFormatter(FW_Utility.DATE_NO_DAY_OF_WEEK); }

  public void postViewContentPopulated(TopologyAdapter ad) { }
  // --------------------------------------------------------------------------------


  /**
   * Hook for products to adjust the standard options in the stock properties dialog.
   */
  public PropertiesData getPropertiesData(TopologyAdapter ad) {
     // Returns a fresh, empty set each call, so products can change it without affecting other
     // views.
     return new PropertiesData();
  } // get Prop Data
  // --------------------------------------------------------------------------------


  /**
   * Supplies an example of what the view would look like.
    * @see candle.fw.pres.adapters.topo.TopologyPreviewContent
   */
  public TvViewerContentList getPropertiesPreviewContent(TopologyAdapter ad) {
     return TopologyPreviewContent.make(ad);
  } // get PProp Prev Con
  // --------------------------------------------------------------------------------


  /**
   * Prior to attaching the properties dialog, provide an opportunity to
   * mangle it.
   *
   * @param ctxt used for product's filter combo box
   * @param tocList insert custom topics via this.
   */
  public void editStyleProperties(TopologyPropertiesPanel.StyleContext ctxt, TopologyPropertiesPanel.TopicList tocList) { }
  // --------------------------------------------------------------------------------


  /**
   * @return default true
   */
  public boolean actAsTopologyObject() { return true; }

  /**
   * A means to determine when the dialog of interest has come and gone.
   */
  public void propertiesDialogLifecycle(TopologyAdapter ad, final String event) { }
  // --------------------------------------------------------------------------------


  @Override
  public String toString() {
     StringBuffer sb = new StringBuffer(super.toString());
     sb.append("[ tag=").append(getTag())
        .append(", code=").append(getProductCode())
        .append(", name=\"").append(getName()).append('"')
        .append(", affinity=").append(getAffinity());
     return sb.toString();
  } // toString
  // --------------------------------------------------------------------------------


  private final ATvCmd cmdCenter_ = new TvGraphicCenterInWindow();

  private final ATvCmd cmdFit_ = new TvGraphicFitToWindow();

  // --------------------------------------------------------------------------------

  private static final Unit unit = new Unit(TopologyBasedProduct.class, "1.27");

  // --------------------------------------------------------------------------------

  public static class PropertiesData extends BitSet {

     private static final String C = "Licensed Materials-Property of Example Works\n5724-C04\nCopyright Example Works 1998,2021 All Rights Reserved\nUS Govt Users Restricted Rights-Use,duplication or\ndisclosure restricted by GSA ADP Schedule Contract w/Example Works";

     /**
      * Excluding and including both just set the bit; the meaning comes from which range the index
      * lies in.
      */
     public final PropertiesData exclude(byte exclude) { set(exclude); return this; }
     public final PropertiesData include(byte include) { set(include); return this; }

     public final PropertiesData configureForTheWorks() {
        // Clears bits 0 to 99, the whole exclude and include ranges, so every standard page is
        // shown before scalability is added.
        clear(FIRST_EXCLUDE, FIRST_PRODUCT);
        include(INCLUDE_SCALABILITY);
        return this;
     } // cnf the Works
     // --------------------------------------------------------------------------------


     public final PropertiesData addSheet(Class sheet) {
        sheets_.add(sheet.getName());
        return this;
     }  // add Sheet
     // --------------------------------------------------------------------------------


     public final List getSheets() { return sheets_; }

     private final List sheets_ = new ArrayList();

     /**
      * Bits 0..49 exclude standard pages, 50..99 include optional ones, 100 and up are left for
      * products.
      */
     public static final byte FIRST_EXCLUDE = 0;
     public static final byte EXCLUDE_TOPOLOGY = 0;
     public static final byte EXCLUDE_VIEWER = 1;
     public static final byte EXCLUDE_NODE = 2;
     public static final byte EXCLUDE_LINK = 3;
     public static final byte EXCLUDE_CONN = 4;
     public static final byte EXCLUDE_TEXT = 5;
     public static final byte EXCLUDE_STATUS = 6;
     public static final byte EXCLUDE_GENERAL = 7;

     public static final byte FIRST_INCLUDE = 50;
     public static final byte INCLUDE_SCALABILITY = 50;

     public static final byte FIRST_PRODUCT = 100;

  } // Prop Data

} // end class
