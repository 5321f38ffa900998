package candle.fw.pres.dialogs;

import candle.fw.model.InvalidObjException;
import candle.fw.pres.EditAdapter;
import candle.fw.pres.ResourceGroup;
import candle.fw.pres.adapters.TopologyAdapter;
import candle.kjr.resource.BundleManager;
import candle.kjr.swing.SwingUtil;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.entryOf;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.LayoutManager;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * The base implementation for topology edit panels.
 * The UI is created lazily on the first activation and shown inside a scroll pane.
 */
public abstract class ATopologyPanel extends EditAdapter {

//#begin constants
//
   /**
    * When <code>true</code>, <code>verboseOut()</code> writes a message
    * indicating the event that occurred; otherwise the method does nothing.
    */
   private static final boolean DEV_MODE = false;

   /**
    * Vertical margin that separates the border of the dialog and the UI component.
    */
   public static final int VGAP_OUTER = 4;

   /**
    * Vertical margin that separates UI components w/in a group.
    */
   public static final int VGAP_INNER = 2;

   /**
    * Horizontal margin that separates the border of the dialog and the UI component.
    */
   public static final int HGAP_OUTER = 4;
   /**
    * Horizontal margin that separates UI components within a group.
    */
   public static final int HGAP_INNER = 2;
//
//#end constants
//
////////////////////////////////////////////////

////////////////////////////////////////////////
//
//  Static methods
//
//BEGIN
     static Unit unit = new Unit(ATopologyPanel.class, "1.13");
//END
//
////////////////////////////////////////////////

   /**private data*/
   private JPanel basePanel;

    /**
     * Holds the input elements of this panel.
     * If <code>null</code>, then the UI has not yet been created.
     */
    private JPanel uiPanel;

   /**private data*/
   private JScrollPane scrollPane;

    /**
     * Creates an instance.
     */
    public ATopologyPanel() {
       // Only the scroll pane and its empty base panel are built here; the real UI waits for
       // activate.
       Function handle = unit.entry(entryOf.Public,"ATopologyPanel()");
       basePanel= new JPanel(new BorderLayout());
       scrollPane = new JScrollPane(basePanel);
       scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
       scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
       handle.exit();
    }
    
    /**
     * Indicates if the UI has been created.
     */
    protected final boolean uiCreated() {
        return uiPanel != null;
    }
    
   /**
    * @return the edit definition, cast to a TopologyAdapter instance
    */
   protected final TopologyAdapter getEditAdapter() {
      return (TopologyAdapter)getEditDef();
   }

    /**
     * Performs the guts of constructing the panel.
     */
    protected abstract JPanel createUI();

    /**
     * Complements the extractDataFromUI method by loading the data into the UI.
     * <code>uiPanel</code> is guaranteed to be non-null when this method is invoked.
     */
    protected abstract void placeDataIntoUI();

    /**
     * Extracts the data from the UI into the state structure.  
     * If the UI has not yet been created, the call is subsequently dropped.
     */
    public final void updateStateFromComponent() {
        verboseOut(">>> updateStateFromComponent()");
        // Before the first activation there is nothing to read, so the state is left untouched.
        if ( uiCreated() ) {
            extractDataFromUI();
        }
    }

    /**
     * Symmetric implementation of the placeDataIntoUI() method.
     * <code>uiPanel</code> is guaranteed to be non-null when this method is invoked.
     */
    protected abstract void extractDataFromUI();

    public final void validate() throws InvalidObjException {
        verboseOut("\n>>> validate()\n");
        // A panel that was never shown is not validated and always passes.
        if ( uiCreated() ) {
            validateDataInUI(); 
        }
    }

    /**
     * Performs the actual validation processing.
     * For panel that want to validate the data in the UI, override this method.
     * This base implementation performs no validation.
     *
     * @throws InvalidObjException containing the error representation
     *
     */
    protected void validateDataInUI() throws InvalidObjException {
        verboseOut( "validateDataInUI()" );
    }

    /**
     * If the panel has been created, removes
     * all assoc data, and sets <code>scrollPane</code> and
     * <code>basePanel</code> to null.
     */
    public void cleanup() {
       Function handle = unit.entry(entryOf.Public,"cleanup()");
       verboseOut("cleanup()");
       // After this, basePanel is null, so calling activate again on a panel whose UI was never
       // created would throw NullPointerException.
       super.cleanup();
       if(basePanel != null) {
          basePanel.removeAll();
       }
       if(scrollPane != null) {
          scrollPane.removeAll();
       }
       // uiCreated is checked before the fields are cleared to null below; after that it would
       // always be false.
       if(uiCreated()) {
          uiPanel.removeAll();
       }
       basePanel=null;
       scrollPane=null;
       uiPanel=null;
       setClientAdapter(null);
       handle.exit();
    }

    public final ResourceGroup createResourceGroup() {
       Function handle = unit.entry(entryOf.Public,"createResourceGroup()");
       ResourceGroup resourceGroup = new ResourceGroup( getPanelID() );
       // The group is stored under the property key "-1031" as well as being returned.
       putProperty("-1031", resourceGroup);
       return (ResourceGroup)handle.exitFunction(resourceGroup);
    }
    
    /**
     * @return the ID value for the resource group
     */
    protected abstract String getPanelID();

    /**
     * @return <code>scrollPane</code>
     */
    public final Object getComponent() {
        verboseOut("getComponent()");
        // This returns null after cleanup.
        return scrollPane;
    }

    /**
     * @return the result of invoking <code>getComponent()</code>
     */
    public final Object getLayoutComponent() {
        verboseOut("getLayoutComponent()");
        return getComponent();
    }

    public void activate() {
        verboseOut("activate()");
        if ( ! uiCreated() ) {
            // The order matters: the UI is built, then added to the base panel, then filled, so
            // placeDataIntoUI always sees a non-null uiPanel. This runs once, because uiPanel
            // stays set.
            uiPanel = createUI();
            basePanel.add(uiPanel, BorderLayout.CENTER);
            placeDataIntoUI();
        }
    }

    /*----- UI Components Utilities -----*/

    
    public static final JPanel makeGroupingPanel(String title) {
    	return makeGroupingPanel(title, new BorderLayout(HGAP_INNER,VGAP_INNER));
    }

    public static final JPanel makeGroupingPanel(String title, LayoutManager layout) {
        // Capping at the minimum size keeps the group from stretching in BoxLayout containers.
        JPanel panel = new JPanel(layout) {
            // Caps the maximum size at the minimum size.
            public Dimension getMaximumSize() { return getMinimumSize(); }
        };
        panel.setBorder(SwingUtil.standardTitledBorder(title));
        // The title doubles as the accessible name.
        panel.getAccessibleContext().setAccessibleName(title);
        return panel;
    }

    public static final Box makeRow(JComponent uiComponent) {
       Box row = createHorizontalBox();
       row.add(uiComponent);
       // The trailing glue keeps the component left-aligned in the row.
       row.add(Box.createHorizontalGlue());
       return row;
    }

    protected void verboseOut(String msg) {
        if (DEV_MODE) SwingUtil.say(msg);
    }
    
    /**
     * 1 comp, 1 row panel
     */
    public static final JComponent makeTightPanel(JComponent col) {
        // The statics are called through the class name; they are the LINE_AXIS and PAGE_AXIS box
        // helpers defined below.
        Box box = ATopologyPanel.createVerticalBox();
        box.add(ATopologyPanel.makeRow(col));
        return box;
    }

    /**
     * 2 components, one per row
     */
    public static final JComponent makeTightPanel(JComponent col1, JComponent col2) {
        Box box = ATopologyPanel.createVerticalBox();
        box.add(ATopologyPanel.makeRow(col1));
        box.add(Box.createVerticalStrut(VGAP_INNER));
        box.add(ATopologyPanel.makeRow(col2));
        return box;
    }

    public static final JComponent makeVerticalPanel(JComponent col1, JComponent col2) {
        JPanel panel = new JPanel(new BorderLayout());
        JComponent tight = makeTightPanel(col1, col2);
        // PAGE_START keeps the pair at the top at its preferred height, instead of stretching to
        // fill the panel.
        panel.add(tight, BorderLayout.PAGE_START);
        return panel;
    }

    public static final Box createHorizontalBox() {
        return new Box(BoxLayout.LINE_AXIS);
    }

    public static final Box createVerticalBox() {
        return new Box(BoxLayout.PAGE_AXIS);
    }

    public static final Component stdVGap() {
       return Box.createVerticalStrut(VGAP_INNER);
    }

    /**
     * A JComboBox that is <code>non-editable</code> and whose getMaximumSize()
     * method returns its preferred size.
     * The constructors parms are symmetric w/the JComboBox ctors.
     */
    public static class ComboBox extends JComboBox {

        public ComboBox(Object[] list) {
            super(list);
            commonInit();
        }

        public ComboBox(Vector list) {
            super(list);
            commonInit();
        }

        public ComboBox(TopologyAdapter adapter, Object[] list, String accName, String accessDesc) {
            super(list);
            setAccessibility(adapter,accName,accessDesc);
            commonInit();
        }

        public ComboBox(TopologyAdapter adapter, Vector list, String accName, String accessDesc) {
            super(list);
            setAccessibility(adapter,accName,accessDesc);
            commonInit();
        }

        private void setAccessibility(TopologyAdapter adapter, String accNameKey, String accDescKey) {
            // Assign a name for use by accessibility clients.
            String accName = BundleManager.getString(accNameKey);
            String accDesc = BundleManager.getString(accDescKey);
            adapter.setAccessibilityInfo(this, accName, accDesc);
            this.setToolTipText(BundleManager.getString(accDescKey));
        }

        private void commonInit() {
            // setEditable(false) is called after super and setAccessibility, so every constructor
            // ends in a non-editable state.
            setEditable(false);
        }

        /**
         * @return the preferred size, so the combo box does not stretch
         */
        public Dimension getMaximumSize() {
            // Returning the preferred size keeps box layouts from widening the combo box.
            return getPreferredSize();
        }
        
    }

    /**
     * Updates the component from the edit state.
     */
    public void updateFromEditState() {
        getEditAdapter().updateComponentFromState();
    }
    
}
