/*
 * Builds a tabbed palette from the workflow rules: _groupRules groups the editor dialog's rules by
 * tab name into sorted TabRuleSet objects, and init gives each one its own SDM engine, view and
 * scroll pane as a tab. Tabs are filled lazily, because the change listener populates the selected
 * tab, moves the one shared grid layout onto it and lays it out. Palette views drag into the
 * controller's active document view, and activeDocumentViewChanged retargets every tab, clearing
 * the target for read-only documents. The constructor needs _groupRules to run before init, since
 * init reads _tabRuleSets.
 */
package candle.fw.pres.dialogs.workflow;

import candle.fw.model.PropertyElement;
import candle.fw.model.PropertySet;
import candle.fw.resources.KfwBundle;
import candle.fw.resources.KfwIds;
import candle.kjr.resource.Bundle;
import candle.kjr.resource.BundleManager;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;
import candle.kjr.util.Affinity;

import com.objectspace.jgl.Array;

import ilog.views.graphlayout.grid.IlvGridLayout;
import ilog.views.sdm.IlvSDMEngine;
import ilog.views.sdm.IlvSDMView;
import ilog.views.sdm.gui.IlvSDMDocumentController;
import ilog.views.sdm.gui.action.IlvSDMAction;
import ilog.views.sdm.gui.event.IlvSDMActiveDocumentViewListener;
import ilog.views.sdm.gui.util.IlvSDMUtils;
import ilog.views.sdm.model.IlvDefaultSDMModel;
import ilog.views.swing.IlvJScrollManagerView;
import ilog.views.swing.IlvToolTipManager;

import java.awt.AWTEvent;
import java.awt.Dimension;
import java.net.URL;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public 
class WorkflowPalette 
  extends JTabbedPane
  implements IlvSDMActiveDocumentViewListener, KfwIds
{
  /**
   * Supplies the default stylesheet and the active document view that palette items drop into.
   */
  private IlvSDMDocumentController _controller;
  private WorkflowEditorDialog _theDialog;
  /**
   * Grouped once per palette, so each palette keeps its own rule sets, views and order.
   */
  private Vector _tabRuleSets;
  private URL _baseURL;
  /**
   * Static, so each constructor reassigns it for every palette; init passes it to openCSS for each
   * tab engine.
   */
  private static String _workflowCSSFile ;
    // The grid layout for all tabs
  private IlvGridLayout _gridLayout = new IlvGridLayout();
  /**
   * True only while _gridLayout is attached to a tab's grapher; it guards detach and
   * performLayout.
   */
  private boolean _gridLayoutAttached = false;
  
	private static final Bundle _bundle = KfwBundle.getBundle();

  /**
   * Trace unit behind the entry and exit calls in _groupRules.
   */
  static Unit unit = null;
  static
  {
    final String codeLevel = "kcj/candle/fw/pres/dialogs/workflow/WorkflowPalette.java, teps, tms630fp7 1.4 5/12/10 01:51:13";

    unit = new Unit("WorkflowPalette", "candle.fw.pres.dialogs.workflow", codeLevel);

    Function function = unit.entry(entryOf.NoTrace, "static initializer");
    function.print(codeLevel);
    function.exit();
  }

  public 
  WorkflowPalette(IlvSDMDocumentController controller, URL baseURL, WorkflowEditorDialog theDialog)
    throws Exception
  {
    super();
    _controller = controller;
    _baseURL = baseURL;
    _theDialog = theDialog;
    _workflowCSSFile = _controller.getApplication().getDefaultStylesheet();

    // Registered before init so that the first addTab, which selects tab 0, already populates that
    // tab.
    addChangeListener(new ChangeListener()
    {
      public void stateChanged(ChangeEvent e)
      {
          // detach layout from last
        if ( _gridLayoutAttached)
        {
          // One layout instance is shared by all tabs, so it must leave the old grapher before it
          // attaches to the new one.
          _gridLayout.detach();
          _gridLayoutAttached = false;
        }

        // The index is -1 when the pane has no tabs.
        if (getSelectedIndex() > -1)
        {
          // Tab indexes match _tabRuleSets indexes because init adds the tabs in vector order.
          TabRuleSet ruleSet = (TabRuleSet) _tabRuleSets.elementAt(getSelectedIndex());
          ruleSet.populateTab();

         // we'll attach it to the current tab
          IlvJScrollManagerView jscrollmgrview = (IlvJScrollManagerView) getSelectedComponent();
          if (jscrollmgrview != null)
          {  
            _gridLayout.attach( ((IlvSDMView) jscrollmgrview.getView()).getSDMEngine().getGrapher() );
            _gridLayout.setLayoutRegion(((IlvSDMView) jscrollmgrview.getView())); 
            _gridLayoutAttached = true;
            // Runs after the flag is set, because layoutTab does nothing while it is false.
            layoutTab(); 
          }
              
        } // if there is a tab
      } // stateChanged(...)
    }); 

    Dimension size = getPreferredSize();
    // Only the width is forced; the preferred height is kept.
    size.width = 250;
    setPreferredSize(size);

    _groupRules() ;
    init();
  } 

  private void 
  _groupRules()
  {
    TabRuleSet ruleSet = null;
    Function function = unit.entry(entryOf.Public, "_groupRules()");

    // Grouping happens only once; a later call leaves _tabRuleSets as it is.
    if (_tabRuleSets == null)
    {
      // Keyed by the raw tab name, so rules sharing a raw name land in one tab whatever name is
      // shown.
      Hashtable hashTable = new Hashtable();
      Enumeration ruleList = WorkflowEditorDialog.getRulesEnumeration();
      while(ruleList.hasMoreElements())
      {
        PropertyElement object = (PropertyElement) ruleList.nextElement();
        // Entries whose value isn't a PropertySet are skipped and never appear in any tab.
        if (!(object.getValue() instanceof PropertySet))
          continue;

        PropertySet rule = (PropertySet) object.getValue();  
        String tabName = (String) rule.getProperty("169701", "Name missing");
        // Rules without an order get Integer.MAX_VALUE, the largest int.
        Integer tabOrder = (Integer) rule.getProperty("169702", new Integer(Integer.MAX_VALUE));
        String tabColour = (String) rule.getProperty("169703", "white");

        ruleSet = (TabRuleSet) hashTable.get(tabName);
        if (ruleSet != null)
        {
          // The first rule seen fixes a tab's order and colour; later mismatches are only traced,
          // never applied.
          if ((!ruleSet.getTabOrder().equals(tabOrder)) ||
              (!ruleSet.getTabColourString().equals(tabColour)) )
          {
            if (function.isTracing(classOf.Error))
            {
              function.print("Warning: tab order/colour conflict for <" + tabName + ">");
            }
          } // if the tab ordering or colour information isn't the same
        } // if the rule set has been seen already
        else // this is a new tab 
        {
          // Non-emitter rules resolve their tab name from this default bundle.
          String bundle = "kib";
          String resolvedTabName = tabName;
          try
          {
            String ruleType = (String) rule.getProperty("16970");
            if (ruleType != null && ruleType.equals("Emitter"))
            {
              PropertySet emitData = null;
              Array responseList = (Array) rule.getProperty("16971");
              // A missing or empty response list throws here, ending in the catch below, so the
              // raw tab name is kept.
              emitData = (PropertySet)responseList.at(0);
              String application = (String) emitData.getProperty("16977");
              Affinity affinity = new Affinity(application);
              bundle = affinity.getApplicationId().toLowerCase();
              if (bundle == null)
              {
                if (function.isTracing(classOf.Error))
                  function.print("Unable to resolve bundle for appId: " + bundle);
              }
            } 

            if (bundle != null)
            {
              BundleManager.loadApplicationBundle(bundle);

              // With bundle "kib" and tabName "Actions" the key is
              // "dockib:ACTIVITY.CNP_CLIENT_PALETTE_TAB.Actions".
              String newTabName = BundleManager.getString("doc"+bundle + ":ACTIVITY.CNP_CLIENT_PALETTE_TAB." +tabName);
              // A null or empty lookup keeps the raw name as the tab title.
              if (newTabName != null && newTabName.length() > 0)
              {
                resolvedTabName = newTabName;
              }
              else
              {
                if (function.isTracing(classOf.Error))
                {
                  function.print("Unable to resolve palette tab name from bundle. "
                    + " appId: " + bundle
                    + " tabName: " + tabName);
                }
              }
              
            }
          }
          catch (Exception e)
          {
            // Any failure while resolving is only traced; the tab is still created.
            if (function.isTracing(classOf.Error))
            {
              function.print("Unexpected exception occurred retrieving internationalized tab name");
              function.print(e,true);
            }

          }

          // Shown under the resolved name but stored under the raw one, so later rules can find
          // it.
          ruleSet = new TabRuleSet(resolvedTabName, tabOrder, tabColour);
          hashTable.put(tabName, ruleSet);
        } // we have a new tab
              
        // Runs for both new and existing tabs, so every accepted rule joins exactly one set.
        ruleSet.addRule(object);
      }

      _tabRuleSets = new Vector(hashTable.values());
      // Order comes from TabRuleSet's own natural ordering.
      Collections.sort(_tabRuleSets);
    } // if we haven't grouped the rules already
    function.exit();
  } // _groupRules()

  /**
   * Returns the current view of this diagram in the client area.
   * Take care if this returns null, this means the model is not active
   */
	private
	IlvSDMView 
		getView()
	{
		// Null when no document view is active, and callers pass that on as the drop target.
		if (_controller.getActiveDocumentView() != null)
			return _controller.getActiveDocumentView().getView();
		else
			return null;
	} // getView()

  private
  void 
	init() throws Exception
  {
		for (int i = 0 ; i < _tabRuleSets.size() ; i++)
		{
			TabRuleSet ruleSet = (TabRuleSet) _tabRuleSets.elementAt(i);
			
			// Each tab gets its own engine and model, so items in one tab never show up in
			// another.
			IlvSDMEngine engine = new IlvSDMEngine();
			engine.setModel(new IlvDefaultSDMModel()
			{
				public String allocID(String id)
				{
					if (id != null)
					{
						// Strip package name prefix off string
						int period = id.indexOf('.');
						// Only the part up to the first period is removed: "a.b.Node" becomes
						// "b.Node".
						if (period > -1)
						{
							id = id.substring(period+1);
						} // then there is a package name to remove
					} // then it wasn't null
					return super.allocID (id);
				} // allocID
			});

			IlvSDMUtils.openCSS(_workflowCSSFile, engine, getClass(), _baseURL);
			  
      IlvSDMView view = new IlvSDMView(engine);
      // Items can only be dragged out when the dialog lets the user modify the workflow.
      view.setDragEnabled(WorkflowEditorDialog.USER_CAN_MODIFY);
 			// May be null here; activeDocumentViewChanged sets it again later.
 			view.setTargetView(this.getView());
			view.setWheelZoomingEnabled(true);
      IlvToolTipManager.registerView(view);

      IlvJScrollManagerView jscrollmgrview = new IlvJScrollManagerView(view);
      jscrollmgrview.setHorizontalScrollBarVisible(false);
      jscrollmgrview.setWheelScrollingEnabled(true);
      // Set before addTab, because adding the first tab can run the change listener, which uses
      // this rule set.
      ruleSet.setView(view);
            
      addTab(ruleSet.getTabName(), jscrollmgrview);
    }
  } // init()

  public
  IlvSDMAction 
    getAction(String key)
  {
    // Returning null means the palette has no actions of its own for the controller.
    return null; // no default actions on palette
  }

  /**
   * Informs that a new document view is now active.
   */
  public
  void 
    activeDocumentViewChanged(java.awt.AWTEvent e)
  {
		IlvSDMView view = this.getView();
		// With no active view the targets are left unchanged.
		if (view != null)
		{
				//Here, if the document should be read only, set the view to null.
			if (! (_controller.getActiveDocument().isEditable() ) )
			{
				// A null target stops drops into a document that can't be edited.
				view = null; 
			}
			for (int i = 0 ; i < _tabRuleSets.size() ; i++)
			{  
				TabRuleSet ruleSet = (TabRuleSet) _tabRuleSets.elementAt(i);
				ruleSet.getView().setTargetView(view);
			} // for each tab rule set
		}
  } // activeDocumentViewChanged(...)

  public 
  void layoutTab() 
  {
    if (_gridLayoutAttached)
    {
      try
      {
        _gridLayout.performLayout();
      }
      catch(Exception e)
      {
          // A layout failure is printed and the tab stays as it was.
          System.out.println("WorkflowPalette: can't perform layout <" + e.toString() + ">");
      }
    }
  }
  

}
