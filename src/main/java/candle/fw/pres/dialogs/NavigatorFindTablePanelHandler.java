package candle.fw.pres.dialogs;

import candle.fw.model.Attribute;
import candle.fw.model.InvalidObjException;
import candle.fw.model.ModelChangeListener;
import candle.fw.model.ModelEvent;
import candle.fw.model.MutablePBased;
import candle.fw.model.PBased;
import candle.fw.model.PBasedArray;
import candle.fw.model.PBasedEvent;
import candle.fw.model.PBasedModel;
import candle.fw.model.PBasedPanelDataPool;
import candle.fw.model.PBasedRequest;
import candle.fw.model.PBasedTable;
import candle.fw.model.PBasedTree;
import candle.fw.model.PropertySet;
import candle.fw.model.RequestFactory;
import candle.fw.model.SystemStateMgr;
import candle.fw.model.UserManager;
import candle.fw.pres.Adapter;
import candle.fw.pres.CollapseExpandEventNotifier;
import candle.fw.pres.Context;
import candle.fw.pres.Navigator;
import candle.fw.pres.PresentationAdapter;
import candle.fw.pres.SGraphContext;
import candle.fw.pres.UIFeedbackMgr;
import candle.fw.pres.WindowAdapter;
import candle.fw.pres.adapters.RequestHelper;
import candle.fw.pres.adapters.TableAdapter;
import candle.fw.pres.adapters.TableModelAdapter;
import candle.fw.pres.adapters.ToolBarAdapter;
import candle.fw.pres.adapters.TreeAdapter;
import candle.fw.resources.KfwBundle;
import candle.fw.resources.KfwImageBundle;
import candle.fw.util.AffinityHelper;
import candle.fw.util.CNPGlobalAppContext;
import candle.fw.util.ExpressionPredicate;
import candle.fw.util.NamedAttributeHelper;
import candle.fw.util.NoCaseString;
import candle.kjr.panel.CPanel;
import candle.kjr.panel.CPanelBaseHandler;
import candle.kjr.resource.Bundle;
import candle.kjr.swing.CheckBoxList;
import candle.kjr.swing.ui.TivoliSplitPane;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;
import candle.kjr.util.Affinity;

import com.objectspace.jgl.Array;
import com.objectspace.jgl.OrderedMap;
import com.objectspace.jgl.Pair;
import com.objectspace.jgl.UnaryPredicate;
import com.objectspace.jgl.predicates.LessString;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.InputEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.ListModel;
import javax.swing.SwingUtilities;
import javax.swing.table.TableModel;

/**
 * Panel handler for the Find dialog.
 */
public class NavigatorFindTablePanelHandler extends CPanelBaseHandler
{
    private static Unit unit = null;

    static
    {
        unit = new Unit("NavigatorFindTablePanelHandler",
                "candle.fw.pres.dialogs", "1.22");
    }

    private static final Bundle bundle = KfwBundle.getBundle();
    private static final ResourceBundle msgBundle =
        ResourceBundle.getBundle("candle.fw.resources.KfwMessageBundle");
    private static final Bundle imageBundle = KfwImageBundle.getBundle();

    // Placeholder shown in the Item path column until the background
    // thread has retrieved the path of the row.
    private static final String retrievingText =
        bundle.getString("KFWz003077z");
    
    private static PBasedModel.Listener workspaceSwitchListener = null;
    private static boolean workspaceSwitchInProgress = false;
    private static boolean switchToActionInProgress = false;
    private static boolean openInNewWinChkBoxState = false;
    private static boolean closeAfterSwitchChkBoxState = false;

    // This array associates the names of the criteria properties
    // with their display labels.
    // Make sure to update PRODUCT_CODE_INDEX too if you change the order
    // of these!!!
    private final static String[][] CRITERIA_PROPERTIES =
    {
        {
            "IP_ADDRESS",
            bundle.getString("KFWz003077o")
        },
        {
            "HOSTNAME", bundle.getString("KFWz003077p")
        },
        {
            "SMFIDNAME",
            bundle.getString("KFWz003077q")
        },
        {
            "SYSPLEXNAME", bundle.getString("KFWz003077r")
        },
        {
            "PRODUCTCODE",
            bundle.getString("KFWz003077s")
        },
        {
            "MANAGEDSYSNAME",
            bundle.getString("KFWz003077t")
        },
        {
            "ASSOCSITNAME",
            bundle.getString("KFWz003077u")
        }
    };

    // this is the index of the Product Code row - it needs to be handled
    // differently because is uses a list rather than free text and the list
    // needs to be populated differently.
    // WARNING!!! If you change the location or sequence of any rows in
    // CRITERIA_PROPERTIES you MUST update PRODUCT_CODE_INDEX to compensate.
    private static final int PRODUCT_CODE_INDEX = 4;

    // This array holds the search filter property key for each
    // CRITERIA_PROPERTIES row.
    private final static String[] CRITERIA_KEYS =
    {
        "-1070",
        "-1071",
        "-1076",
        "-1074",
        "-1077",
        "NODE",
        "SITUATION"
    };

    // Indexes of the columns in the search results...
    private static final int NODE_ID_INDEX = 0;
    private static final int NODE_NAME_INDEX = 1;
    private static final int VIEW_TOPO_INDEX = 2;

    // ...and the new columns that are added to the results data set:
    private static final int NODE_PATH_INDEX = 3;
    private static final int VIEW_NAME_INDEX = 4;

    // The number of visible rows in the view list dialog
    private final static int VISIBLE_ROWS = 14;

    // wait for a specified number of milliseconds for switch-to requests.
    private static final int MAXWAIT = 10000; // 10 seconds

    private CPanel cPanel = null;
    private JPanel rootPanel = null;  // the root panel of the dialog
    private FindDialog dialog = null;  // the dialog
    private PresentationAdapter dialogAdapter = null;  // adapter of dialog

    private JTextField viewNameField = null; // shows selected view(s)
    private JPanel viewListButtonPanel = null;
    private JButton viewListButton = null; // button that pops up view list
    private Array assignedViews = null;
    private Hashtable assignedViewsHash = null; // maps topology index to view name
    private int initialListIndex = 0;
    private Array viewIndexesToSearch = new Array(); // topoIndexes to search
    private Integer allViewsTopoIndex = new Integer(-1);
    private JDialog viewListDialog = null; // the pulldown list
    private CheckBoxList chkboxList = null; // the pulldown list contents

    private JPanel criteriaPanel = null;
    private FindCriteriaTable criteriaTable = null;
    private JButton findButton = null;
    private JButton advancedButton = null;
    private TivoliSplitPane splitPane = null;
    private JPanel resultsPanel = null;
    private JPanel resultsTablePanel = null;
    private TableAdapter resultsTableAdapter = null;
    private JButton switchToButton = null;
    private PBasedRequest request = null;
    private int appCtxPageSize = -1; // application context value

    // data pool holding the settings of the advanced options (pull size) dialog
    private PBasedPanelDataPool pullSizePool = null;

    private JCheckBox onlyMSItemsChkBox = null;
    private JCheckBox openInNewWinChkBox = null;
    private JCheckBox closeAfterSwitchChkBox = null;

    private PopulateItemPathThread populateItemPathThread = null;
  
    private PropertySet initialState = null;

    /**
     * The constructor.
     */
    public NavigatorFindTablePanelHandler()
    {
      Function f_ = null;
      f_ = unit.entry(entryOf.Public, "FindPanelHandler()");

        // END - function FindPanelHandler
      f_.exit();
    }  // end - NavigatorFindTablePanelHandler


    /**
     * The afterPanelBuilt method.
     */
    @Override
    public void afterPanelBuilt()
    {
      Function f_ = null;
      f_ = unit.entry(entryOf.Public, "afterPanelBuilt");

      super.afterPanelBuilt();

      cPanel = tPanel();

      // get references to the controls - some will need to be modified from
      // the initial build state
      rootPanel = (JPanel)cPanel.getComponent("Root");

      criteriaPanel = (JPanel)cPanel.getComponent("CRITERIA_TABLE_PANEL");
      viewNameField = (JTextField)cPanel.getComponent("VIEW_NAME_FIELD");
      viewListButtonPanel = (JPanel)cPanel.getComponent("VIEW_LIST_BUTTON");
      findButton = (JButton)cPanel.getComponent("FIND_BUTTON");
      advancedButton = (JButton)cPanel.getComponent("ADVANCED_BUTTON");
      resultsPanel = (JPanel)cPanel.getComponent("FIND_RESULTS_PANEL");
      resultsTablePanel = (JPanel)cPanel.getComponent("RESULTS_TABLE_PANEL");
      splitPane = (TivoliSplitPane)cPanel.getComponent("SPLIT_PANE");
      onlyMSItemsChkBox =
          (JCheckBox)cPanel.getComponent("CHKBOX_ONLY_MS_ITEMS");
      openInNewWinChkBox =
          (JCheckBox)cPanel.getComponent("CHKBOX_OPEN_WS_IN_NEW_WINDOW");
      closeAfterSwitchChkBox =
          (JCheckBox)cPanel.getComponent("CHKBOX_CLOSE_AFTER_SWITCH");

      // disable typing in the text field and add a pull-down button
      viewNameField.addKeyListener(new KeyListener()
            {
              public void keyTyped(KeyEvent evt)
              {
                char c = evt.getKeyChar();
                if (c != '$' && c != '\u0023' && c != '\''  && c != '%')
                {
                  evt.consume();
                }
              }
              public void keyPressed(KeyEvent evt)
              {
                if (evt.getKeyChar() == '\u0008')
                {
                  evt.consume();
                }
              }
              public void keyReleased(KeyEvent evt) { }
            });

      viewListButton = new JButton(
            new ImageIcon(imageBundle.getImage("FIND_EXPAND_VIEW_LIST")));
      viewListButton.setToolTipText(bundle.getString("KFWz003077aa"));
      viewListButtonPanel.add(viewListButton);

      // force a size for the viewListButtonPanel
      Dimension d = new Dimension(20, 20);
      viewListButtonPanel.setPreferredSize(d);
      viewListButtonPanel.setMinimumSize(d);

      viewListButton.addActionListener(new ActionListener()
            {
              public void actionPerformed(final ActionEvent e)
               {
                 if (viewListDialog == null)
                 {
                   createViewListDialog();
                 }

                 Component c = (Component)e.getSource();
                 Point p = c.getLocationOnScreen();
                 p.y += c.getHeight();
                 viewListDialog.setLocation(p);
                 viewListDialog.toFront();
                 viewListDialog.setVisible(true);
                }
            });

      // set up the name-value criteria table
      // (fixed-row, 2-columns, editable Value column)
      criteriaTable = new FindCriteriaTable(
                              bundle.getString("KFWf010"),
                              bundle.getString("KFWf039"),
                              true);

      // set preferred size to allow room for number of rows supplied
      final int rows = 2;
      int ht = criteriaTable.getRowHeight();
      Dimension size = criteriaTable.getTableHeader().getPreferredSize();
      size.height += criteriaTable.getRowCount() * ht;
      size.width = 450; // room for the edit-list column
      criteriaTable.setPreferredScrollableViewportSize(size);

      JScrollPane pane = new JScrollPane(criteriaTable);
      Dimension psize = pane.getPreferredSize();
      // minimum height of two rows, plus 2 pixels each
      psize.height = (ht + 2) * rows;
      pane.setMinimumSize(psize);

      // add pane to the outer panel
      criteriaPanel.add(pane, "Center");

      onlyMSItemsChkBox.addActionListener(new ActionListener()
            {
              public void actionPerformed(ActionEvent e)
              {
                if (resultsPanel.isVisible())
                {
                  // setup find buttons and
                  // bring keyboard focus to Find button
                  dialog.toggleFindButtons(findButton, null, true);
                }

              }
          });


      advancedButton.addActionListener(new ActionListener()
            {
              public void actionPerformed(ActionEvent e)
              {
                if (pullSizePool == null)
                {
                  pullSizePool = new PBasedPanelDataPool();
                }
                else
                {
                  pullSizePool.setInitialValuesFromCurrent();
                }
                PullsizeDialog dlg =
                    new PullsizeDialog(dialog.getDialogPanel(),
                                   bundle.getString("KFWz003077ee"),
                                   pullSizePool, "kfw.dialog.findnavadv");
                dlg.run();
                // AFTER the dialog closes, we want focus to go to the
                // find button.

                SwingUtilities.invokeLater(new Runnable()
                {
                  public void run()
                  {
                      findButton.requestFocusInWindow();
                  };
                });
              }
            });
      
      // hide the results panel components until they are populated
      resultsPanel.setVisible(false);
      resultsTablePanel.setVisible(false);
      // disable splitPane usage
      splitPane.setEnabled(false);
      splitPane.setOneTouchExpandable(false);
      openInNewWinChkBox.setVisible(false);
      closeAfterSwitchChkBox.setVisible(false);

      // END - function afterPanelBuilt
      f_.exit();;
    }  // end - afterPanelBuilt


    // setData - store a reference to the dialog, panel/dialog adapter controls
    @Override
    public void setData(Object data)
    {
      final Function f_ = unit.entry(entryOf.Public, "setData(Object)");

      // setData - store a reference to the dialog
      dialog = (FindDialog)data;
      dialogAdapter = dialog.getAdapter();

      initialState = dialog.getInitialState();

      switchToButton = dialog.getSwitchToButton();
      dialog.setupFindButton(findButton);

      criteriaTable.setDialog(dialog);

      // get the current view name
      String currentViewName = getCurrentViewName();

      // add the current view to the name field
      viewNameField.setText(currentViewName);

      // get the current assigned views from the user
      assignedViews = UserManager.getCurrentUser().getAssignedViews();

      // size the hashtable to the number of views
      final int size = assignedViews.size();
      assignedViewsHash = new Hashtable(size);

      // for each view, if the name matches the current one, preselect it
      // and search it; map each topo index to its view name
      for (int i = 0; i < size; i++)
      {
        PBased view = (PBased)assignedViews.at(i);

        String vname = NamedAttributeHelper.getNAME(view);
        final Integer topoIndex = (Integer)
                                    view.getProperty("-5008");

        if (vname.equals(currentViewName))
        {
          initialListIndex = (i + 1);  // do not forget the "All" row
          viewIndexesToSearch.add(topoIndex);
        }

        // Map the topoIndex to the vname. We will need this for display.
        assignedViewsHash.put(topoIndex, vname);
      }  // end for each view

      // Build the criteria attributes (values only) needed here
      Array attributes = new Array();
      
      for (int i = 0; i < CRITERIA_PROPERTIES.length; i++)
      {
        attributes.add(makeAttribute(CRITERIA_PROPERTIES[i][0],
                                      CRITERIA_PROPERTIES[i][1]));
      }
      
      // Build the Product Code list for the criteria
      OrderedMap productCodes = new OrderedMap(new LessString());
      
      // start with the full-blown list of installed applications
      Array installedApps = AffinityHelper.getInstalledApplicationMap();
      Array allowedApps = UserManager.getCurrentUser().getAllowedApplications();
      
      try
      {
        // Get the user's allowed applications for filtering
        Affinity userAffinity = new Affinity(allowedApps);
                        
        Enumeration appElems = installedApps.elements();
        
        // only include the user's apps
        while (appElems.hasMoreElements())
        {
          Pair entry = (Pair)appElems.nextElement();
          String appName = (String)entry.second;
          Affinity appAff = new Affinity(appName);
      
          // include if the user's affinity covers the app and it is not
          // a dynamic class
          if (userAffinity.superSetOf(appAff) && !Affinity.isDynamicClass(appName))
          {
      
            // drop the leading character of the application id
            final String code  = appAff.getApplicationId()
                                    .substring(1).toUpperCase();
      
            Pair pair = new Pair();
            pair.first = new NoCaseString(code + " - " + entry.first);
            pair.second = new NoCaseString(code);
            productCodes.add(pair);
          }
        } // end while (entries)
        
        Vector codeVector = new Vector();
        Vector displayVector = new Vector();
        
        codeVector.add(new NoCaseString(""));  // empty element says all
        displayVector.add(new NoCaseString("")); 

        Enumeration e = productCodes.start();

        while (e.hasMoreElements())
        {
          Pair pair = (Pair)e.nextElement();
          codeVector.add(pair.second);
          displayVector.add(pair.first);
        } // end while (codes)
      
        // now set the product code list items and values on the Attribute obj
        Attribute pcAtt = (Attribute)attributes.at(PRODUCT_CODE_INDEX);
        pcAtt.putProperty("-16016E",
                            new Pair(codeVector, displayVector));
        pcAtt.putProperty("nonEditableField",
                          Boolean.TRUE);
      } // end try (build Product Code list items)
      catch (Exception ex)
      {
        if (f_.isTracing(classOf.Error))
        {
          f_.print("Exception caught creating " +
                                      "Product Code list:" + ex.toString());
        }
      } // end catch (create Product Code list items)

      // set up the criteria table columns
      criteriaTable.setupColumns(attributes, false);
      
      if (!workspaceSwitchInProgress)
      {
        addWorkspaceSwitchListener();
      }

      // and restore old state if a workspace switch occurred
      if (initialState != null)
      {
        restoreDialogState();
      }
       
      // END - function setData
      f_.exit();
    }  // end - setData


    /**
     * Method responsible for executing the Find (search) functionality.
     * 
     * @param forSearch boolean, not used by this handler
     */
    public void doFind(boolean forSearch)
    {
      final Function f_ = unit.entry(entryOf.Public, "doFind(boolean)");

      if (criteriaTable.validateValueColumn())
      {
        // retrieve the filter criteria from the criteria table and convert
        // to the filter criteria map representation
        final PropertySet searchFilterProps = new PropertySet();

        PBasedTable table =
            ((TableModelAdapter)criteriaTable.getModel()).getTable();
        for (int i = 0; i < table.size(); i++)
        {
          PBasedArray row = (PBasedArray)table.getRow(i);
          String key = (String)row.at(0);

          Object value = row.at(1);
          
          if (value != "")
          {
            ExpressionPredicate expr = (ExpressionPredicate)value;

            String criteria = expr.value();

            if (criteria.length() > 0)
            {
              String function = expr.function();
              StringBuffer sb = new StringBuffer();
              
              if (function.equals("SCAN"))
              {
                sb.append("*");
                sb.append(stripQuotes(criteria));
                sb.append("*");
              }
              else if (function.equals("STR"))
              {
                int pos = criteria.indexOf(',');
                
                if (pos > 0)
                {
                  // positional number scan
                  int posCount = Integer.parseInt(criteria.substring(0, pos));
                  
                  for (int j = 0; j < posCount; j++)
                  {
                    sb.append("?");
                  }
                }
                
                sb.append(stripQuotes(criteria.substring(pos + 1)));
              }
              else
              {
                // exact match
                sb.append(stripQuotes(criteria));
              }
              
              if (f_.isTracing(classOf.Detail))
              {
                f_.print("Adding search filter property: " +
                                   CRITERIA_PROPERTIES[i][1] +
                                   ", value: " + sb.toString());
              }

              searchFilterProps.putProperty(CRITERIA_KEYS[i], sb.toString());
            } // end if (criteria has content)
          } // end if(value has content)
        } // end for each criteria

        if (viewIndexesToSearch.size() == 0)
        {
          final String message =
              msgBundle.getString("NAVIGATOR_VIEW_NOT_SPECIFIED");
          final String msgTitle  = bundle.getString("KFWz003077a");
          JOptionPane.showMessageDialog(dialog.getRootPane(),
                                        message,
                                        msgTitle,
                                        JOptionPane.INFORMATION_MESSAGE);
          f_.exit();
          return;
        }

        // kill the Item path thread in case it is running
        if (populateItemPathThread != null && populateItemPathThread.isAlive())
        {
          populateItemPathThread.end();
          populateItemPathThread = null;
        }

        UIFeedbackMgr.setForegroundBusy((Component)dialog.getComponent(), true, true, true);
        
        // run the search in a worker thread
        new Thread()
        {
          @Override
          public void run()
          {
            PBasedTable results = null;
            
            try
            {
              request = RequestFactory.makeRequest(
                  "SEARCH",
                  0,
                  "TOPOLOGY",
                  "");

              request.putConstraint("-5009", viewIndexesToSearch);
              request.putConstraint("FILTER_PROPERTIES", searchFilterProps);
              request.putConstraint("MANAGEDSYSTEMS",
                                    onlyMSItemsChkBox.isSelected() ? Boolean.TRUE : Boolean.FALSE);
              
              int maxResults = PullsizePanelHandler.PULLSIZE;
              
              if (pullSizePool == null)
              {
                if (appCtxPageSize == -1)
                {
                  // initialize from cnp.databus.pageSize
                  final String cProp =
                      CNPGlobalAppContext.getProperty("cnp.databus.pageSize");
                  if (cProp != null)
                  {
                    appCtxPageSize = Integer.parseInt(cProp);
                  }
                  if (appCtxPageSize <= 0)
                  {
                    appCtxPageSize = PullsizePanelHandler.PULLSIZE;
                  }
                }

                maxResults = appCtxPageSize;
              }
              else
              {
                maxResults = ((Integer)pullSizePool
                                .getCurrentValue("PULLSIZE")).intValue();
              }
              
              // Set pull size to max rows to fetch in one subquery.
              request.setPullSize(maxResults);
              request.execute();
              
              results = (PBasedTable)request.getResult();

              if (f_.isTracing(classOf.Detail))
              {
                f_.print("Request Definition: " + request.toString());
                if (results == null)
                {
                  f_.print("Search Request Results are null");
                }
              }
            }
            catch (Exception e)
            {
              if (f_.isTracing(classOf.Error))
              {
                f_.print("EXCEPTION: Search Failed: " + e.toString());
                f_.print("EXCEPTION: Request Definition: " + request.toString());
              }
            }

            final PBasedTable results1 = results;
            
            SwingUtilities.invokeLater(new Runnable()
            {
              public void run()
              {
                UIFeedbackMgr.setForegroundBusy((Component)dialog.getComponent(), false, true, true);
          
                if (results1 == null || results1.size() <= 0)
                {
                  if (resultsTableAdapter != null)
                  { 
                    resultsTableAdapter.getContext().setModelRequest(request);
                    ((PBasedTable)resultsTableAdapter.getModel()).clear();
                    resultsTableAdapter.updateComponentFromModel();
                  }
                  
                  final String msg=
                      msgBundle.getString("NAVIGATOR_ITEM_NOT_FOUND");
                  final String msgTitle  = bundle.getString("KFWz003077a");

                  JOptionPane.showMessageDialog(dialog.getRootPane(), msg,
                                                msgTitle, JOptionPane.INFORMATION_MESSAGE);

                  return;
                }
      
                populateResultsPanel(request, false, -1);
              }
            });
          }
        }.start();
      }  // end - if validateValueColumn passes

      // END - present the results of the search in the result table
      f_.exit();
    }  // end - doFind


    /**
     * Populates and initializes the resultsTableAdapter, displays the
     * resultsPanel and searchResults as a table.
     *
     * @param request PBasedRequest
     * @param fromSavedState boolean (restoring from saved state?)
     * @param resumePopulateRow int
     */
    private void populateResultsPanel
        (PBasedRequest request, boolean fromSavedState, int resumePopulateRow)
    {
      final Function f_ =  unit.entry(entryOf.Private,
          "populateResultsPanel(PBasedRequest,boolean,int)");

      PBasedTable results = (PBasedTable)request.getResult();

      // show the results panel on first pass
      if (!resultsPanel.isVisible())
      {
        resultsPanel.setVisible(true);
        resultsTablePanel.setVisible(true);
        // enable splitPane usage
        splitPane.setEnabled(true);
        splitPane.setOneTouchExpandable(true);
        openInNewWinChkBox.setVisible(true);
        openInNewWinChkBox.setSelected(openInNewWinChkBoxState);
        closeAfterSwitchChkBox.setVisible(true);
        closeAfterSwitchChkBox.setSelected(closeAfterSwitchChkBoxState);

        // create the Table component
        resultsTableAdapter = new TableAdapter();

        JTable table = resultsTableAdapter.getTableComponent();
        table.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
        resultsTableAdapter.setScrollPane();

        // add the table to the results panel
        resultsTablePanel.add(resultsTableAdapter.getScrollPane(),
                              "Center");

        resultsTableAdapter.putProperty(
            "-2103", Boolean.TRUE);

        // Ensure the returned result set is find-able
        resultsTableAdapter.overrideFindableInContext();

        ToolBarAdapter findToolbar = resultsTableAdapter.buildToolBar();
        
        resultsTablePanel.add((Component)findToolbar.getComponent(),
                              "North");

        // Setup Enter key listener for jTable to trigger
        // Switch action
        AbstractAction switchAction = new AbstractAction()
        {
          public void actionPerformed(ActionEvent e)
          {
            switchToButton.doClick();
          }
        };
        InputMap inputMap = table.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        KeyStroke enterKeyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0);
        table.getActionMap().put(inputMap.get(enterKeyStroke), switchAction);
        
        // Setup Double-Mouse click listener for jTable to trigger
        // Switch action
        final JTable jTable = table;
        table.addMouseListener(new MouseAdapter()
        {
          @Override
          public void mouseClicked(MouseEvent e)
          {
            // Check for left mouse button double click
            if ((e.getModifiers() == InputEvent.BUTTON1_MASK) &&
                (e.getClickCount() == 2))
            {
              doSwitchTo();
            }
          }
        });
        
        // Set the Switch button state when the table gains focus
        table.addFocusListener(new FocusListener()
        {
          public void focusGained(FocusEvent evt)
          {
            dialog.toggleFindButtons(switchToButton, null, false);
          }
          public void focusLost(FocusEvent evt)
          {
          }
        });
        
        // have the window expand to accommodate the results panel
        JDialog d = (JDialog)dialog.getComponent();
        Dimension fullSize = d.getSize();
        // enlarge dlg to accommodate the results panel as splitPane is disabled
        fullSize.height = 
            Double.valueOf(fullSize.height * 1.88).intValue();

        d.setSize(fullSize);
        d.invalidate();
        d.validate();
        d.repaint();
      } // end - first-time display
      
      final Context cntxt = new Context();

      cntxt.setModelRequest(request);

      // add this as a listener to track when the request
      // has finished execution
      cntxt.addModelChangeListener(new ModelChangeListener()
            {
              public void modelRefreshed(ModelEvent e) { }
              public void modelLoaded(ModelEvent e)
              {
                // Make sure previous Item path population has ended
                if (populateItemPathThread != null)
                {
                  populateItemPathThread.end();
                  while (populateItemPathThread.isAlive())
                  {
                    try
                    {
                      Thread.sleep(100L);
                    }
                    catch (Exception ex)
                    {
                      // Ignore
                    }
                  }
                  populateItemPathThread = null;
                }
                
                PBasedTable newModel = (PBasedTable)e.getModel();
                addItemPathAndViewColumns(newModel, true);

                // notify the resultTableAdapter of the new model
                resultsTableAdapter.setModel(newModel);

                SwingUtilities.invokeLater(new Runnable()
                {
                  public void run()
                  {
                    resultsTableAdapter.updateComponentFromModel();

                    resultsTableAdapter.setRowSelection(0, true);

                    // force focus to the table
                    resultsTableAdapter.getTableComponent().requestFocusInWindow();
                    
                    populateItemPathThread = new
                    PopulateItemPathThread(resultsTableAdapter, assignedViews, 0);
                    populateItemPathThread.start();
                  };
                });
              }

            });

      resultsTableAdapter.setContext(cntxt);

      RequestHelper helper = resultsTableAdapter.getRequestHelper();
      if (helper != null)
      {
        helper.resetCursorAndCurrentPage(); // in case table was previously used
      }
            
      final int finalResumeRow;
      if (!fromSavedState)
      {
        Attribute column2 = (Attribute)results.getColumn(0);
        column2.putProperty("-16026", Boolean.TRUE);
        ((PropertySet)column2.getProperties()).removeProperty("-16004");
        
        // rename the label
        column2 = (Attribute)results.getColumn(1);
        column2.putProperty("-16009", bundle.getString("KFWz003077w"));
        ((PropertySet)column2.getProperties()).removeProperty("-16004");
        
        column2 = (Attribute)results.getColumn(2);
        column2.putProperty("-16026", Boolean.TRUE);
        ((PropertySet)column2.getProperties()).removeProperty("-16004");
        
        // add nodePath/viewName columns to results
        addItemPathAndViewColumns(results, false);
        
        finalResumeRow = 0;
      }
      else
      {
        finalResumeRow = resumePopulateRow;
      }
        
      // notify the resultTableAdapter of the new model
      resultsTableAdapter.setModel(results);

      SwingUtilities.invokeLater(new Runnable()
      {
        public void run()
        {
          resultsTableAdapter.updateComponentFromModel();
  
          resultsTableAdapter.setRowSelection(0, true);
  
          // force focus to the table
          resultsTableAdapter.getTableComponent().requestFocusInWindow();
  
          // start filling in the Item path column in the background
          if (finalResumeRow != -1)
          {
            // don't start populate thread if it is set to -1
            populateItemPathThread =
            new PopulateItemPathThread(resultsTableAdapter, assignedViews, finalResumeRow);
            populateItemPathThread.start();
          }
        };
      });

      switchToButton.setVisible(true);
      
      // set the keyboard focus to the Switch button
      dialog.toggleFindButtons(switchToButton, null, false);

      // END - populating the results panel
      f_.exit();
    }  // end - populateResultsPanel


    /**
     * This method adds the Item path and View name columns to the table and
     * initializes their cells: the view name from the topology index of the
     * row and the Item path with the "retrieving" placeholder.
     *
     * @param table PBasedTable
     * @param retainExistingColumns boolean
     */
    private void addItemPathAndViewColumns
        (PBasedTable table, boolean retainExistingColumns)
    {
      final Function f_ =  unit.entry(entryOf.Private,
          "addItemPathAndViewColumns(PBasedTable,boolean)");

      int topoCol = 2;
      Object npCol = null;
      Object vnCol = null;

      if (retainExistingColumns)
      {
        Array keepCols = new Array();
        keepCols.add(table.getColumn(0));
        keepCols.add(table.getColumn(1));
        keepCols.add(table.getColumn(topoCol));
        npCol = table.getColumn(NODE_PATH_INDEX);
        vnCol = table.getColumn(VIEW_NAME_INDEX);

        table.setColumns(keepCols);   // reset with 3 initial columns
      }

      String nodeName = (String)
          ((Attribute)table.getColumn(0)).getProperty("-16002");

      if (npCol == null)
      {
        // add the nodePath column
        addColumn(table, nodeName,
                  bundle.getString("KFWz003077x"), Boolean.FALSE);
      }
      else
      {
        // add the existing nodePath column
        table.addColumn(npCol);
      }

      if (vnCol == null)
      {
        // add the viewName column
        addColumn(table, nodeName, bundle.getString("KFWz003077y"), Boolean.FALSE);
      }
      else
      {
        // add the existing viewName column
        table.addColumn(vnCol);
      }

      // place the column with "Retrieving..." message
      int size = table.getRowCount();
      for (int i = 0; i < size; i++)
      {
        Integer topoIndex = (Integer)table.getCell(i, topoCol);
        String viewName = (String)assignedViewsHash.get(topoIndex);

        if (viewName != null)
        {
          table.setCell(i, VIEW_NAME_INDEX, viewName);
        }

        // Initialize the nodePath value to indicate retrieval is starting
        table.setCell(i, NODE_PATH_INDEX, retrievingText);
      }

      // END - adding the columns
      f_.exit();
    }  // end - addItemPathAndViewColumns


    /**
     * This method does the switch to for the current selected item in
     * the results panel: it switches the navigator to the item's view if
     * needed, expands the branch to the node and selects it.
     */
    public void doSwitchTo()
    {
      final Function f_ = unit.entry(entryOf.Public, "doSwitchTo()");

      // get the selected row index
      int rowIndex = resultsTableAdapter.getTableComponent().getSelectedRow();
      if (rowIndex > -1)
      {
        PBasedArray rowArray =
            (PBasedArray)(
              (PBasedTable.Row)resultsTableAdapter.getPBasedRow(rowIndex)).getObject();

        final Navigator navigator = dialogAdapter.getWorkspace().getNavigator();
        SGraphContext currentContext = (SGraphContext)navigator.getCurrentContext(); 

        UIFeedbackMgr.setForegroundBusy((Component)dialog.getComponent(), true, true, true);
        
        // end any population still in progress
        if (populateItemPathThread != null && populateItemPathThread.isAlive())
        {
          populateItemPathThread.end();
        }

        PropertySet currNavState = null;
        
        // Check if we need to switch to other Navigator
        final boolean saveTopo = openInNewWinChkBox.isSelected();        

        String currViewId = (String)currentContext.getProperty("-1020", "");         
        String viewId = getViewId((Integer)rowArray.at(VIEW_TOPO_INDEX), assignedViews);
        
        final SGraphContext context;
        if (!viewId.equals(currViewId))
        {
          if (saveTopo)
          {
            currNavState = navigator.saveStateBeforeNavigatorSwitch(); 
          }
            
          // Perform switchNavigator() in a synchronous way
          synchronized (navigator)
          {
            try
            {
              context = (SGraphContext)navigator.switchNavigator(viewId, false);
              navigator.wait(MAXWAIT);  // 10 secs
            }
            catch (Exception e)
            {
              if (f_.isTracing(classOf.Error))
              {
                f_.print("Warning: exception caught during switch to " +
                                "selected Navigator: " + rowArray.at(VIEW_NAME_INDEX));
                f_.print(e, true);

              }

              UIFeedbackMgr.setForegroundBusy((Component)dialog.getComponent(), false, true, true);

              // try starting Item path population again
              restartItemPathPopulation(this);

              f_.exit();
              return;
            }
          }
        }
        else
        {
          context = currentContext;
        }

        if (context != null)
        {
          TreeAdapter adapter = (TreeAdapter)
              ((PresentationAdapter)context.getAdapters().nextElement());
          
          String selectedNodeId = (String)rowArray.at(NODE_ID_INDEX);
          
          context.expandBranchToNode(selectedNodeId);
          MutablePBased node = context.getNode(selectedNodeId);
          
          if (node == null)
          {
            if (f_.isTracing(classOf.Error))
            {
              f_.print("Switch failed - could not retrieve node for " +
                              "selected navigator item: " + selectedNodeId);
            }
            
            UIFeedbackMgr.setForegroundBusy((Component)dialog.getComponent(), false, true, true);

            // try starting Item path population again
            restartItemPathPopulation(this);

            f_.exit();
            return;
          }
          
          // let the workspace switch listener know the switch was
          // started from this dialog
          switchToActionInProgress = true;
          
          
          JScrollPane scrollPane = adapter.getScrollPane();
          
          int scrollPosition = -1;        
          int scrollPositionX = -1;
          
          if (saveTopo)
          {
            // Mark the target node
            node.putProperty("-2069a", Boolean.TRUE);
            
            // Remember the original scroll position so we can set it
            // back afterwards.
            scrollPosition = scrollPane.getVerticalScrollBar().getValue();
            scrollPositionX = scrollPane.getHorizontalScrollBar().getValue();
          }
          
          if (adapter instanceof CollapseExpandEventNotifier)
          {
            ((CollapseExpandEventNotifier)adapter).
              removeCollapseExpandEventListener(context);              
          }
          adapter.setModel(adapter.getModel(), true);
          adapter.selectObject(node, true);
          
          if (adapter instanceof CollapseExpandEventNotifier)
          {
            ((CollapseExpandEventNotifier)adapter).
              addCollapseExpandEventListener(context);
          }
          
          if (saveTopo)
          {            
            final PropertySet finalNavState = currNavState;
            final int finalScrollPosition = scrollPosition;      
            final int finalScrollPositionX = scrollPositionX;
            
            // restore the original navigator and scroll position later
            SwingUtilities.invokeLater(new Runnable()
            {
              public void run()
              {
                if (finalNavState != null)
                {            
                  Context cntxt = null;
                  
                  // Perform switchNavigator() in a synchronous way
                  synchronized (navigator)
                  {
                      try
                      {
                        cntxt = navigator.switchNavigator(currViewId, false);
                        navigator.wait(MAXWAIT);  // 10 secs
                      }
                      catch (Exception e)
                      {
                        if (f_.isTracing(classOf.Error))
                        {
                          f_.print("Navigator restore in original window failed.");
                        }
                      }
                  }
                  
                  if (cntxt != null)
                  {
                    // restore the original Navigator state after switching back
                    navigator.restoreStateAfterNavigatorSwitch(finalNavState);
                  }
          
                  UIFeedbackMgr.setForegroundBusy((Component)navigator.getLayoutAdapter().getComponent(),
                                              false, true, true);
              
                }
                
                // Set the scrollbar back to its original location
                if (scrollPane != null)
                {
                  if (finalScrollPosition >= 0)
                  {
                    scrollPane.getVerticalScrollBar().setValue(finalScrollPosition);
                  }
                  if (finalScrollPositionX >= 0)
                  {
                    scrollPane.getHorizontalScrollBar().setValue(finalScrollPositionX);
                  }           
                }
              
                if (dialog != null)
                {    
                  UIFeedbackMgr.setForegroundBusy((Component)dialog.getComponent(), false, true, true);

                  // Restart the Item path thread after the switch to
                  restartItemPathPopulation(NavigatorFindTablePanelHandler.this);
                }
              }
            });                   
          } // end if (saveTopo)
               
        } // end if (context != null)
        else
        {
          // try starting Item path population again
          restartItemPathPopulation(this);
        }

      } // end if (rowIndex > -1)

      // if user selected 'close dialog after switch' option then close the
      // dialog
      if (closeAfterSwitchChkBox.isSelected())
      {            
        dialog.end();
      }

      f_.exit();
    }  // end - doSwitchTo


    /**
     * Cleanup
     */
    @Override
    public void cleanup()
    {
      final Function f_ = unit.entry(entryOf.Public, "cleanup()");

      openInNewWinChkBoxState = openInNewWinChkBox.isSelected();
      closeAfterSwitchChkBoxState = closeAfterSwitchChkBox.isSelected();

      // Make sure the populateItemPath thread has ended
      if (populateItemPathThread != null && populateItemPathThread.isAlive())
      {
        populateItemPathThread.end();
        populateItemPathThread = null;
      }

      if (!workspaceSwitchInProgress)
      {
          if (workspaceSwitchListener != null)
          {
            if (f_.isTracing(classOf.Detail))
            {
                f_.print("Deregistering workspaceSwitchListener...");
            }
            
            SystemStateMgr.getManager();
            SystemStateMgr.removeStateListener(workspaceSwitchListener);
          }
          request = null;
      }
      
      // remove anything cleanup doesn't handle automatically
      if (criteriaPanel != null)
      {
        criteriaPanel.removeAll();
        criteriaPanel = null;
      }
      if (criteriaTable != null)
      {
        criteriaTable.cleanup();
        criteriaTable = null;
      }
      if (assignedViewsHash != null)
      {
        assignedViewsHash.clear();
        assignedViewsHash = null;
      }
      if (viewListButtonPanel != null)
      {
        viewListButtonPanel.removeAll();
        viewListButtonPanel = null;
      }
      if (viewIndexesToSearch != null)
      {
        viewIndexesToSearch.clear();
        viewIndexesToSearch = null;
      }
      if (viewListDialog != null)
      {
        viewListDialog.removeAll();
        viewListDialog = null;
      }
      if (chkboxList != null)
      {
        chkboxList.removeAll();
        chkboxList = null;
      }
      if (resultsPanel != null)
      {
        resultsPanel.removeAll();
        resultsPanel = null;
      }
      if (resultsTablePanel != null)
      {
        resultsTablePanel.removeAll();
        resultsTablePanel = null;
      }
      if (resultsTableAdapter != null)
      {
        resultsTableAdapter.cleanup();
        resultsTableAdapter = null;
      }
      if (cPanel != null)
      {
        cPanel.cleanup();
        cPanel = null;
      }
      
      rootPanel = null;
      dialog = null;
      dialogAdapter = null;
      viewNameField = null;
      viewListButton = null;
      onlyMSItemsChkBox = null;
      openInNewWinChkBox = null;
      closeAfterSwitchChkBox = null;
      findButton = null;
      advancedButton = null;
      splitPane = null;
      assignedViews = null;
      allViewsTopoIndex = null;
      switchToButton = null;
      initialState = null;
      pullSizePool = null;
      super.cleanup();      

      // END - cleaning up ...
      f_.exit();
    }  // end - cleanup

    /**
     * getCurrentViewName
     * @return String
     */
    private String getCurrentViewName()
    {
      unit.entry(entryOf.Private,
          "getCurrentViewName()");

      SGraphContext modelContext =
          (SGraphContext)
          dialogAdapter.getWorkspace().getNavigator().getCurrentContext();

      // get the view name for the current context
      final String currentViewName =
          (String)modelContext.getProperty("-1022", "");

      String view = currentViewName;
      if (view.length() > 0)
      {
        view = NamedAttributeHelper.resolveText(view);
      }

      // END - getting the current view name
      return view;
    }  // end - getCurrentViewName


    /**
     * Constructs the pull-down dialog with the list of views.
     */
    private void createViewListDialog()
    {
      final Function f_ = unit.entry(entryOf.Private, "createViewListDialog()");

      // create the dialog
      JDialog dlg = dialog.getDialogPanel();
      viewListDialog = new JDialog(dlg, false);

      // add a CheckBoxList and contained list of elements (views)
      chkboxList = new CheckBoxList();

      int size = assignedViews.size();

      // include one extra element slot for the 'select all' option
      Object[] chkboxes = new Object[size + 1];
      
      chkboxList.addFocusListener(new FocusListener()
        {
          public void focusGained(FocusEvent e) { }
           
          public void focusLost(FocusEvent e)
          {
            viewListDialog.setVisible(false);
            updateViewNameField();
            // put focus back on the view list button
            SwingUtilities.invokeLater(new Runnable()
            {
              public void run()
              {
                  if (viewListButton != null)
                  {
                      viewListButton.requestFocusInWindow();
                  }
              }
            });
          }
        });
      
      // ChkBox listener to change the "All" select mode accordingly
      ItemListener itl = new ItemListener()
      {
        boolean allSelected = false;
        
        public void itemStateChanged(ItemEvent e)
        {
          ViewElementCheckBox vec = (ViewElementCheckBox)e.getSource();
          ListModel model = chkboxList.getModel();
          
          // Determine what was checked/unchecked
          
          if (vec.getIndex() == allViewsTopoIndex)
          {   
            // All chkBox change by the user
            allSelected = (e.getStateChange() == ItemEvent.SELECTED);
          
            // Remove any listeners while setting others on/off
            for (int i = 1; i < model.getSize(); i++)
            {
              ViewElementCheckBox vecb =
                                    (ViewElementCheckBox)model.getElementAt(i);
              
              vecb.removeItemListener(this);
              vecb.setSelected(allSelected);
              vecb.addItemListener(this);
            }
          }
          else if (allSelected)
          {
            // turn off All chkBox when any other checkbox changes
            allSelected = false;

            ViewElementCheckBox vec0 =
                                 (ViewElementCheckBox)model.getElementAt(0);

            vec0.removeItemListener(this);
            vec0.setSelected(false);
            vec0.addItemListener(this);
          }
        }
      };
      
      // "All" must go at front of list.
      ViewElementCheckBox vecb =
         new ViewElementCheckBox("<" + bundle.getString("KFWz003077l") + ">", allViewsTopoIndex);
      
      vecb.addItemListener(itl);
      chkboxes[0] = vecb;

      for (int i = 0; i < size; i++)
      {
        final PBased viewElement = (PBased)assignedViews.at(i);
        String vname = NamedAttributeHelper.getNAME(viewElement);
        final Integer topoIndex = (Integer)
                                    viewElement.getProperty("-5008");
        
        vecb = new ViewElementCheckBox(vname, topoIndex);
        vecb.addItemListener(itl);
        
        chkboxes[i + 1] = vecb;

        if (f_.isTracing(classOf.Detail))
        {
          f_.print("Adding view: " + vname +
              ", topoIndex: " + topoIndex +
              ", " + viewElement.getProperty("-1020"));
        }
      }

      chkboxList.setListData(chkboxes);

      int maxVisible;
      if (chkboxes.length < VISIBLE_ROWS)
      {
        maxVisible = chkboxes.length;
        chkboxList.setVisibleRowCount(maxVisible);
      }
      else
      {
        maxVisible = VISIBLE_ROWS;
        chkboxList.setVisibleRowCount(maxVisible);
      }

      JScrollPane scrollPane = new JScrollPane(chkboxList);
      scrollPane.setViewportBorder(
          BorderFactory.createEmptyBorder(2, 3, 2, 1));
      viewListDialog.add(scrollPane);
      viewListDialog.setSize(scrollPane.getPreferredSize());

      chkboxList.addKeyListener(new KeyListener()
      { 
        public void keyTyped(KeyEvent e)
        {
          char c = e.getKeyChar();
          
          if (c == KeyEvent.VK_ESCAPE || c == KeyEvent.VK_ENTER)
          {
            viewListDialog.setVisible(false);
            updateViewNameField();
          }
        }
        
        public void keyPressed(KeyEvent e) { }
        public void keyReleased(KeyEvent e) { }
      });
             
      // show the list like a popup, without decorations
      viewListDialog.setUndecorated(true);                           
      viewListDialog.getRootPane().setWindowDecorationStyle(JRootPane.NONE);
      
      // default selected view as determined in setData
      chkboxList.setSelectedIndexAndCheckBox(initialListIndex);
      chkboxList.ensureIndexIsVisible(initialListIndex);

      // END creating the view list dialog
      f_.exit();
    }  // end - createViewListDialog


    /**
     * updateViewNameField - based on the items selected in the list
     */
    private void updateViewNameField()
    {
      final Function f_ = unit.entry(entryOf.Private,
          "updateViewNameField()");

      viewIndexesToSearch.clear();
      
      // Use the text from the checkBoxList.
      ListModel model = chkboxList.getModel();
      int size = model.getSize();
      
      // Check for "All"
      ViewElementCheckBox vec0 = (ViewElementCheckBox)model.getElementAt(0);      
      if (vec0.isSelected())
      {
        viewNameField.setText(vec0.getName());  // All
        // Fill out the topoIndexes we want to query
        for (int i = 1; i < size; i++)
        {
          ViewElementCheckBox vecX =
                                (ViewElementCheckBox)model.getElementAt(i);
            
          viewIndexesToSearch.add(vecX.getIndex());
        }
      }
      else
      {
        StringBuffer sb = new StringBuffer();
        for (int i = 1; i < size; i++)
        {
          ViewElementCheckBox vecX =
                                (ViewElementCheckBox)model.getElementAt(i);
          
          if (vecX.isSelected())
          {
            if (sb.length() > 0)
            {
              sb.append(", ");
            }
            sb.append(vecX.getName());
            
            // Fill out the topoIndexes we want to query
            viewIndexesToSearch.add(vecX.getIndex());
          }
        }
        
        viewNameField.setText(sb.toString());
      }

      // END updating the view name field
      f_.exit();
    }  // end - updateViewNameField


    /**
     * This method constructs and returns an Attribute with the specified
     * name and display label.
     *
     * @param namePrefix String
     * @param dispName String
     *
     * @return Attribute
     */
    private Attribute makeAttribute(String namePrefix, String dispName)
    {
      final Function f_ = unit.entry(entryOf.Private,
          "makeAttribute(String,String)");

      Attribute att = null;
      // use a group for all these attribs
      String group = "FindCriteria";
      final String value = namePrefix;
      PBasedModel pbm = new PBasedModel(value, "candle.fw.model.Attribute", value);

      pbm.putProperty("-16002", group);
      pbm.putProperty("-16000", group);
      pbm.putProperty("-16003", value);
      pbm.putProperty("-16005", 4L);
      pbm.putProperty("-16009", dispName);
      pbm.putProperty("-16006",
                      new Integer(32));

      try
      {
        att = (Attribute)Attribute.make(pbm);
      }
      catch (InvalidObjException e)
      {
        if (f_.isTracing(classOf.Error))
        {
          f_.print("Exception caught creating attribute " +
                                      value + ": " + e.toString());
        }
      }

      // END - creating the specified attribute
      return att;
    }  // end - makeAttribute


    /**
     * This method constructs a new column in the table with the specified
     * property key and display name.
     *
     * @param table the PBasedTable for which the column is to be added
     * @param propKey the property key of the new column
     * @param dispName the display name for the new column
     * @param editable flag stored with the new column
     */
    
    public void addColumn
        (PBasedTable table, String propKey, String dispName, Boolean editable)
    {
      final Function f_ = unit.entry(entryOf.Public,
          "addColumn(PBasedTable,String,String)");

      PBasedModel pbm = new PBasedModel("VALUE", "", "");
      pbm.putProperty("-16005", 4L);
      pbm.putProperty("-16002", propKey);
      pbm.putProperty("-16003", dispName);
      pbm.putProperty("-16009", dispName);
      pbm.putProperty("-16026", editable);

      Attribute attr = null;
      
      try
      {
        attr = new Attribute(pbm);
        table.addColumn(attr);
      }
      catch (Exception e)
      {
        table.addColumn(pbm);
      }

      // END - adding the column
      f_.exit();
    }  // end - addColumn


    /**
     * Private method to strip quotes from the specified criteria.
     *
     * @param criteria String
     *
     * @return String
     */
    private String stripQuotes(String criteria)
    {
      unit.entry(entryOf.Private,
          "stripQuotes(String)");

      if (criteria.length() > 2 &&
            (criteria.charAt(0) == '\'' || criteria.charAt(0) == '\"'))
      {
        // only assume exterior quotes
        criteria = criteria.substring(1, criteria.length() - 1);
      }
      
      return criteria;
    }  // end stripQuotes
    

    /**
     * Retrieves the Item path of the specified node in the specified view.
     *
     * @param nodeId String
     * @param viewId String
     *
     * @return String
     */
    private String getNodePath(String nodeId, String viewId)
    {   
      final Function f_ = unit.entry(entryOf.Public,
              "getNodePath(String,String)");
      
      String nodePathFromParent = "";
      
      PBasedTree tree = null; 
      
      // Request tree result to get Node Path of selection
      try
      {
          PBasedRequest prequestTopoNode = RequestFactory.makeRequest(
              "TOPOLOGY", 0,
              "STATEFUL", viewId);

          prequestTopoNode.putConstraint("-1053",
              new String[] { nodeId });
          prequestTopoNode.putConstraint("-1050", new Integer(1));
          prequestTopoNode.putConstraint("-1054", Boolean.TRUE);
          prequestTopoNode.putConstraint("-2106", new Integer(0));
          prequestTopoNode.putConstraint("-2009", new Integer(1));
          prequestTopoNode.execute();
          tree = (PBasedTree)(prequestTopoNode.getResult());
      }
      catch (Exception e)
      {
          if (f_.isTracing(classOf.Error))
          {
              f_.print("Exception caught processing partial topology request: " + e);
          }
      }
      
      if (tree != null && !tree.isEmpty())
      {
          StringBuffer nodePathFromBase = new StringBuffer();

          // Follows the first child of each node, starting at the root.
          Object root = tree.getRootNode();
          int  sliceOffset = 0;
          
          while (root != null)
          {
              if (root instanceof PBasedModel)
              {
                  PBased pb = (PBased)root;
                  String displayName = (String)pb.getProperty("-1022", "");
                  
                  String tmpNodeId = (String)pb.getProperty("-1020", "");
                  
                  // Prepend the names of the other nodes and trim off the
                  // starting '/' at the searched node
                  if (!tmpNodeId.equals(nodeId))
                  {
                      nodePathFromBase.insert(0,
                              pb.getProperty("-1022", ""));
                  }
                  else
                  {
                      if (nodePathFromBase.length() > 0 && nodePathFromBase.charAt(0) == '/')
                      {
                          sliceOffset = 1;
                      }
                  }
              }
              
              if (tree.childNodeCount(root) > 0)
              {
                  nodePathFromBase.insert(0, "/");
                  root = tree.childNodeAt(root, 0);
              }               
              else
              {
                  root = null;
              }
          }
          
          if (nodePathFromBase.length() > 0)
          {
              nodePathFromParent = nodePathFromBase.substring(sliceOffset);
          }
      }
      
      // END - derive the nodePathFromParent value
      return (String)f_.exitFunction(nodePathFromParent);
    }  // end - getNodePath(String, String)


    /**
     * This method extracts the view ID from the assignedViews data for the
     * view with the specified associated view topology index.
     *
     * @param viewTopoIndex Integer - the view topology index in question
     * @param assignedViews Array - the view IDs, names and topology indexes
     *
     * @return String view ID
     */
    private String getViewId(Integer viewTopoIndex, Array assignedViews)
    {
      final Function f_ = unit.entry(entryOf.Private,
          "getViewId(Integer,Array)");

      String viewId = "";
      final int size = assignedViews.size();
      for (int i = 0; i < size; i++)
      {
        PBased view = (PBased)assignedViews.at(i);
        if (viewTopoIndex.equals(
            (Integer)view.getProperty("-5008")))
        {
          // Should only find single match
          viewId = (String)view.getProperty("-1020");
        }
      }

      return (String)f_.exitFunction(viewId);
    }  // end - getViewId


    // restoreDialogState
    private void restoreDialogState()
    {
      final Function f_ = unit.entry(entryOf.Private,
          "restoreDialogState()");

      boolean[] checkBoxStates =
          (boolean[])initialState.getProperty("CHKBOXLIST_STATE");
      
      if (checkBoxStates != null)
      {
        createViewListDialog();
        
        // Need to use saved check box states to initialize the pop-up list 
        // of the text box. Also update the text box itself to reflect
        // these states.
        int elementToSelect = -1;
        
        for (int i = 0; i < checkBoxStates.length; i++)
        {
          JCheckBox cb = (JCheckBox)chkboxList.getModel().getElementAt(i);
          if (checkBoxStates[i])
          {
            cb.setSelected(true);
            if (elementToSelect < 0) 
              elementToSelect = i;
          }
          else
          {
            cb.setSelected(false);        
          }
        }
 
        chkboxList.setSelectedIndex(elementToSelect);
        chkboxList.scrollRectToVisible(new Rectangle(0,0));
        chkboxList.ensureIndexIsVisible(elementToSelect);
        updateViewNameField();
      }
      
      Array criteriaValues = (Array)
                      initialState.getProperty("CRITERIA_VALUES");
      
      if (criteriaValues != null)
      {
        TableModel model = criteriaTable.getModel();
        for (int i = 0; i < criteriaValues.size(); i++)
        {
          model.setValueAt(criteriaValues.at(i), i, 1);
        }

        dialog.toggleFindButtons(findButton, null, true);
      }

      Boolean onlyMSItems = (Boolean)
                   initialState.getProperty("ONLY_MS_ITEMS");
      
      onlyMSItemsChkBox.setSelected(onlyMSItems); 
      
      pullSizePool = (PBasedPanelDataPool)
                      initialState.getProperty("PULLSIZE_POOL");
      
      PBasedRequest queryRequest = (PBasedRequest)
                          initialState.getProperty("REQUEST");
      
      if (queryRequest != null)
      {
        request = queryRequest;
        
        int resumePthRow = -1;
        
        PopulateItemPathThread restoredPthread = (PopulateItemPathThread)
                     initialState.getProperty("POPULATE_THREAD");
        
        if (restoredPthread != null)
        {
          resumePthRow = restoredPthread.getResumeRow();
          restoredPthread = null;
        }
        
        populateResultsPanel(queryRequest, true, resumePthRow);   
      
        Integer loc = (Integer)
            initialState.getProperty("SPLITPANE_DIVIDER_LOC");

        splitPane.setDividerLocation(loc);
      }
      
      // END - the initial state from the saved dialog is restored
      f_.exit();
    } // end - restoreDialogState


    // addWorkspaceSwitchListener
    private void addWorkspaceSwitchListener()
    {
      final Function f_ = unit.entry(entryOf.Private,
          "addWorkspaceSwitchListener()");

      if (f_.isTracing(classOf.Detail))
      {
        f_.print("Adding workspaceSwitchListener...");
      }

      if (workspaceSwitchListener == null)
      {
        workspaceSwitchListener = new WorkspaceSwitchListener();
      }

      // only listen for changes of the "-917" property
      SystemStateMgr.addStateListener(workspaceSwitchListener,
          dialogAdapter.getAppContext().getWindowName(),
          new UnaryPredicate()
          {
            public boolean execute(Object o)
            {
              String property = (String)((PBasedEvent)o).getProperty("-15030");
              if (property != null && property.equals("-917"))
              {
                return true;
              }
              return false;
            }
          });

      f_.exit();
    }  // end - addWorkspaceSwitchListener


    /**
     * The WorkspaceSwitchListener class.
     */
    private class WorkspaceSwitchListener implements PBasedModel.Listener
    {
        private PropertySet dialogState = null;

        // PropertyAdded
        public void propertyAdded(PBasedEvent evt)
        {
            handlePropertyChange(evt);
        }

        // PropertyRemoved (do nothing)
        public void propertyRemoved(PBasedEvent evt) { }

        // PropertyChanged
        public void propertyChanged(PBasedEvent evt)
        {
            handlePropertyChange(evt);
        }

        /**
         * handlePropertyChange
         * @param evt PBasedEvent
         */
        private void handlePropertyChange(PBasedEvent evt)
        {
          final Function f_ = unit.entry(entryOf.Private,
              "handlePropertyChange(PBasedEvent)");

          Object propChange =
              ((SystemStateMgr)evt.getSource()).getProperty("-917");
          
          if (propChange == null)
          {
            // filter the ones with no value
            f_.exit();
            return;
          }
          
          String windowName = (String)
              SystemStateMgr.getManager().getProperty(
                  "-20002", "");
          String eventWinName = (String) evt.getContext();
          
          if (windowName.equals(eventWinName))
          {
            if (f_.isTracing(classOf.Detail))
            {
              f_.print("Found matching window...");
            }
            
            if ((Boolean) propChange)
            {            
              // workspace switch starting
              workspaceSwitchInProgress = true;           
              if (f_.isTracing(classOf.Detail))
              {
                f_.print("Workspace switch is starting...");
              }
                            
              FindDialog findDialog = PresentationAdapter.getFindDialog();
              
              if (findDialog != null)
              {  
                if (switchToActionInProgress)
                {
                  UIFeedbackMgr.setForegroundBusy((Component)findDialog.getComponent(),
                                                  true, true, true);                  
                }
                
                if (CNPGlobalAppContext.isBrowserClient())
                {   
                  if (findDialog.getAdapter() == null)
                  {
                    if (f_.isTracing(classOf.Error))
                    {                
                      f_.print("Error occurred trying to save the " + 
                              "dialog state - getAdapter() returned NULL");                 
                    }
                  }
                  else
                  {
                    // Save the current dialog state so the dialog can be
                    // rebuilt when the workspace switch completes.
                    
                    if (f_.isTracing(classOf.Detail))
                    {
                      f_.print("Saving dialog state...");
                    }
                 
                    if (dialogState == null)
                    {
                      dialogState = new PropertySet();
                    }
  
                    dialogState.putProperty("ADAPTER",
                                            findDialog.getAdapter());
                    
                    // Record the current dialog location and size properties
                    JDialog thisDlg = (JDialog)findDialog.getComponent();                
                    
                    Dimension size = thisDlg.getSize();    
                    Point location = thisDlg.getLocationOnScreen();
                    
                    dialogState.putProperty("LOCATION", location);
                    dialogState.putProperty("SIZE", size);
                  
                    NavigatorFindTablePanelHandler panel = 
                      (NavigatorFindTablePanelHandler)findDialog.getPanelHandler();
                  
                    if (panel.chkboxList != null)
                    {
                      // Convert listModel to array of boolean state 
                      // (Use this same array to restore dialog selected views)
                      ListModel model = panel.chkboxList.getModel();
                      
                      boolean[] checkBoxStates = new boolean[model.getSize()]; 
                   
                      for (int i = 0; i < model.getSize(); i++)
                      {
                        if (((JCheckBox)model.getElementAt(i)).isSelected())
                        {
                          checkBoxStates[i] = true;
                        }
                        else
                        {
                          checkBoxStates[i] = false;
                        } 
                      }
                   
                      dialogState.putProperty(
                                      "CHKBOXLIST_STATE",
                                      checkBoxStates);
                    }
                    else
                    {
                      dialogState.removeProperty(
                      "CHKBOXLIST_STATE");
                    }
                    
                    // Save the values of the criteria table and, if a
                    // request was issued, the request itself so the
                    // results table can be populated again.
                    TableModel model = panel.criteriaTable.getModel();                 
                    Array criteriaValues = new Array();
                    
                    for (int i = 0; i < model.getRowCount(); i++)
                    {
                      criteriaValues.add(model.getValueAt(i, 1));
                    }
                    dialogState.putProperty(
                                "CRITERIA_VALUES",
                                criteriaValues);
                    
                    dialogState.putProperty("ONLY_MS_ITEMS",
                        panel.onlyMSItemsChkBox.isSelected()? 
                            Boolean.TRUE : Boolean.FALSE);
                    
                    // Save the PullDataPool for restore
                    if (panel.pullSizePool != null)
                    {
                      dialogState.putProperty("PULLSIZE_POOL",
                                              panel.pullSizePool);
                    }
                    
                    if (panel.resultsTableAdapter != null)
                    {
                      // The request is what is needed to repopulate the table 
                      // we will let populateResultsPanel() handle the rest.
                      dialogState.putProperty(
                                      "REQUEST", panel.request);

                      JTable table = panel.resultsTableAdapter.getTableComponent();
                     
                      int selectedRow = table.getSelectedRow();
                     
                      // Record the scroll bar value
                      JScrollBar vertSBar = panel.resultsTableAdapter.
                                    getScrollPane().getVerticalScrollBar();
                      
                      int savedScrollBarValue = vertSBar.getValue();
                      
                      dialogState.putProperty(
                          "SELECTED_ROW",
                          new Integer(selectedRow));
                 
                      dialogState.putProperty(
                          "VERTICAL_SCROLLBAR_VALUE",
                           new Integer(savedScrollBarValue));
                        
                      dialogState.putProperty(
                          "SPLITPANE_DIVIDER_LOC",
                          new Integer(panel.splitPane.getDividerLocation()));
                      
                      // get the populate Item path thread.
                      PopulateItemPathThread popiPthread = panel.populateItemPathThread;
                      
                      if (popiPthread != null)
                      {
                        // the thread holds the row to resume at later
                        dialogState.putProperty("POPULATE_THREAD", popiPthread);
                      }
                    }
                    else
                    {
                      // The table was not used.
                      dialogState.removeProperty("REQUEST");
                      dialogState.removeProperty("SELECTED_ROW");
                      dialogState.removeProperty("VERTICAL_SCROLLBAR_VALUE");
                      dialogState.removeProperty("SPLITPANE_DIVIDER_LOC");
                      dialogState.removeProperty("POPULATE_THREAD");
                    }              
            
                    PresentationAdapter.setFindDialog(null);
                  }                              
                }
              } // end if (findDialog != null)
            }
            else // workspace switch completed
            {
              if (f_.isTracing(classOf.Detail))
              {
                f_.print("Workspace switch completed...");
              }
              
              if (workspaceSwitchInProgress)
              {
 
                if (CNPGlobalAppContext.isBrowserClient())
                {
                  // Restore Find dialog if present and reselect the
                  // previously selected item.
                  if (dialogState != null)
                  {
                    if (f_.isTracing(classOf.Detail))
                    {                    
                      f_.print("Attempting to restore find dialog...");
                    }

                    PresentationAdapter findAdapter = (PresentationAdapter)
                    dialogState.getProperty("ADAPTER");
                
                    // Rebuild the dialog from the saved state.
                    FindDialog dialog = FindDialog.make(
                        WindowAdapter.getFrame((Container)findAdapter.getComponent()),
                        findAdapter, dialogState);
                    dialog.run();
                    
                    PresentationAdapter.setFindDialog(dialog);
                    
                    NavigatorFindTablePanelHandler panel = 
                        (NavigatorFindTablePanelHandler)dialog.getPanelHandler();

                    if (panel.resultsTableAdapter != null)
                    {              
                      Integer row = (Integer)
                      dialogState.getProperty("SELECTED_ROW");
                      
                      int rowIndex = 0;
                      
                      if (row != null)
                        rowIndex = row.intValue();
                      
                      final int finalRowIndex = rowIndex;
                      
                      Integer scrollBar = (Integer)
                            dialogState.getProperty("VERTICAL_SCROLLBAR_VALUE");
                      
                      int scrollBarValue = -1;
                      
                      if (scrollBar != null)
                        scrollBarValue = scrollBar.intValue();
                                    
                      final int finalScrollBarValue = scrollBarValue;
                      
                      selectRowInResultsTable(panel.resultsTableAdapter,
                                              finalRowIndex,
                                              finalScrollBarValue);
                    }
                  }
                }
                else
                {
                  if (switchToActionInProgress)
                  {                   
                    // Non-Browser: just restore the row selection.
                    FindDialog findDialog = PresentationAdapter.getFindDialog();
                    
                    NavigatorFindTablePanelHandler panel = 
                      (NavigatorFindTablePanelHandler)findDialog.getPanelHandler();
                    
                    TableAdapter rTA = panel.resultsTableAdapter;
                    
                    JTable table = rTA.getTableComponent();
                  
                    int rowToSelect = table.getSelectedRow();
                    
                    selectRowInResultsTable(rTA, rowToSelect, -1);
                    
                    // need to notify dialog because we started this action
                    UIFeedbackMgr.setForegroundBusy((Component)findDialog.getComponent(),
                                                            false, true, true);
                                                                
                    restartItemPathPopulation(panel); // Restart thread
                  }
                }
              }
              
              workspaceSwitchInProgress = false;   
              switchToActionInProgress = false;              
            } // end of workspace switch completed
          }
          // END - processing the notified property change
          f_.exit();
        } // end handlePropertyChange

        /**
         * selectRowInResultsTable
         * @param ta TableAdapter
         * @param selectedRow int
         * @param scrollVal int (vertical scroll bar value)
         */
        private void selectRowInResultsTable
            (final TableAdapter ta, final int selectedRow, final int scrollVal)
        {
          final Function f_ = unit.entry(entryOf.Private,
              "selectRowInResultsTable(TableAdapter,int,int)");

          final int selectedRow1 = (selectedRow < 0) ? 0 : selectedRow;
          
          // Do this using runnable to make sure that the rows have already 
          // been populated before doing a select.
          SwingUtilities.invokeLater(new Runnable()
          {
            public void run()
            {            
              ta.getTableComponent().setRowSelectionInterval(selectedRow1, selectedRow1);
              
              if (scrollVal >= 0)
              {
                // Recover back to previous scroll position.
                ta.getScrollPane().getVerticalScrollBar().setValue(scrollVal);
              }
                            
              ta.getTableComponent().requestFocusInWindow();               
           };
          });

          // END - selecting the specified row
          f_.exit();
        }  // end selectRowInResultsTable

    }  // END - class WorkspaceSwitchListener


    /**
     * Waits for the handler's Item path thread to stop and starts a new one
     * at the row where it stopped.
     *  
     * @param previousHandler NavigatorFindTablePanelHandler
     */
    private void restartItemPathPopulation(NavigatorFindTablePanelHandler previousHandler)
    {
      final Function f_ = unit.entry(entryOf.Private,
      "restartItemPathPopulation(NavigatorFindTablePanelHandler)");

      PopulateItemPathThread newThread = null;
      
      if (previousHandler != null)
      {
        PopulateItemPathThread oldPThread = previousHandler.populateItemPathThread;
        Array oldAssignedViews = previousHandler.assignedViews;
        TableAdapter oldResultsTableAdapter = previousHandler.resultsTableAdapter;
        
        if (oldPThread != null)
        {
          // wait for the old thread to end
          while(oldPThread.isAlive())
          {
            try
            {
              Thread.currentThread().sleep(100);
            }
            catch(Exception e)
            {
              // Ignore
            }
          }
        
          // Get the row where population stopped.
          int resumeRow = oldPThread.getResumeRow();
          
          if (resumeRow >= 0)
          {
            // Start the population of the ItemPath column in a
            // background thread.
            newThread = new
              PopulateItemPathThread(oldResultsTableAdapter, oldAssignedViews, resumeRow);
            newThread.start();
          }
          
          oldPThread = null;
        }
        
        // Set to new thread
        previousHandler.populateItemPathThread = newThread;
      }
      
      // END - restart the ItemPath population
      f_.exit();
    }  // end - restartItemPathPopulation

    public class PopulateItemPathThread extends Thread
    {
        /**
         * This field controls whether or not we stop populating the
         * path column in mid-stream. This is set in the end() method.
         */
        volatile boolean populate = true;

        /**
         * This field is the result set adapter.
         */
        Adapter resultsAdapter = null;

        /**
         * This field holds the list of assigned views for the current user.
         */
        Array views = null;

        /**
         * This field holds the row at which population of the Item path
         * column starts.
         */
        int startRow = 0;

        /**
         * This field is the row at which the population stopped, or -1 once
         * all rows are populated. It can be queried through getResumeRow().
         */
        int resumeRow = -1;

        /**
         * Constructor
         * 
         * @param resultsAdapter Adapter
         * @param views Array
         * @param startRow int
         */
        public PopulateItemPathThread(Adapter resultsAdapter, Array views,
                                      int startRow)
        {
          this.resultsAdapter = resultsAdapter;
          this.views = views;
          this.startRow = startRow;
        }

        /**
         * Runnable method.
         */
        @Override
        public void run()
        {
          final Function f_ = unit.entry(entryOf.Public, "run()"); 
         
          PBasedTable table = (PBasedTable)resultsAdapter.getModel();
          final JTable jTable = ((TableAdapter)resultsAdapter).getTableComponent();

          // get the table size
          final int size = table.getRowCount();
          int count = startRow;
          
          int processed = 0;     

          if (f_.isTracing(classOf.Detail))
          {
            f_.print("Population of Item path column starting with row: " + count);
          }  
          
          try
          {
            for (; populate &&
                 count < size; count++)
            {
              // get the topology index of the row's view from column 2
              final Integer rowID = (Integer)table.getCell(count, 2);
  
              // get the associated view ID
              final String viewId = getViewId(rowID, views);
  
              String nodeName = (String)table.getCell(count, 0);
              
              table.setCell(count, NODE_PATH_INDEX, getNodePath(nodeName, viewId));
              
              if (processed <= 4 && count != size - 1)
              {
                processed++;
              }
              else
              {
                // repaint the table periodically and after the last row
                Runnable paintAdapter = new Runnable()
                {
                  public void run()
                  {
                    if (jTable != null)
                    {
                      jTable.revalidate();
                      jTable.repaint();
                    }
                  };
                };             
                SwingUtilities.invokeLater(paintAdapter);
                
                processed = 0;
              }
                    
              resumeRow = count + 1;
            }
  
            if (!populate)
            {
              if (resumeRow == size)
              {
                // all rows are populated, set to -1.
                resumeRow = -1;
                if (f_.isTracing(classOf.Detail))
                {
                  f_.print("Population of Item path column completed, populate is false.");
                }
              }
              else
              {
                if (f_.isTracing(classOf.Detail))
                {
                  f_.print("Population of Item path column stopped at row " + count);
                }
              }             
            }
            else
            {
              // all rows are populated, set to -1.
              resumeRow = -1;
              
              if (f_.isTracing(classOf.Detail))
              {
                f_.print("Population of Item path column completed, populate is true.");
              }
            }
          }
          catch (IndexOutOfBoundsException e)
          {
            resumeRow = -1;
          }
          catch (Exception e)
          {
            resumeRow = -1;
            
            if (f_.isTracing(classOf.Detail))
            {            
              f_.print("Exception caught; aborting populate at row: " + count);
              f_.print(e, true);            
            }
          }
            
          // END - Item path column populated
          f_.exit();
        }  // end - run


        /**
         * This method allows external instances to set the populate flag to
         * false, so that the thread stops after the current row.
         */
        public void end()
        {
            final Function f_ = unit.entry(entryOf.Public, "end()");
          
            populate = false;
            
            if (f_.isTracing(classOf.Detail))
            {
              f_.print("Stopping populate thread...");
            }
          
            f_.exit();
        }  // end - end


        /**
         * This method returns the resumeRow if the thread was stopped,
         * otherwise -1.
         *
         * @return int
         */
        public int getResumeRow()
        {
            return (!populate) ? resumeRow : -1;
        }  // end - getResumeRow


    }  // END - class PopulateItemPathThread 


    /**
     * Check box for a view in the view list; keeps the view name and its
     * topology index.
     */
    private class ViewElementCheckBox extends JCheckBox
    {
      Integer index;
      String name;

      /**
       * The ViewElementCheckBox constructor.
       * 
       * @param n
       * @param i
       */
      public ViewElementCheckBox(String n, Integer i)
      {
        super(n);
        name = n;
        index = i;
      }

      /**
       * getName
       * 
       * @return name String
       */
      @Override
      public String getName()
      {
        return name;
      }
        
      /**
       * getIndex
       * 
       * @return index Integer
       */
      public Integer getIndex()
      {
        return index;
      }

    }  // END - class ViewElementCheckBox
}  // END - NavigatorFindTablePanelHandler
