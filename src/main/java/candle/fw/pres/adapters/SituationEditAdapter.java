package candle.fw.pres.adapters;

import candle.fw.model.ObjectFactory;
import candle.fw.model.PBasedList;
import candle.fw.model.PBasedModel;
import candle.fw.pres.Adapter;
import candle.fw.pres.DialogAdapter;
import candle.fw.pres.EditAdapter;
import candle.fw.pres.EditDefinition;
import candle.fw.pres.EditEvent;
import candle.fw.pres.PresentationAdapter;
import candle.fw.pres.dialogs.SituationPropertiesDialog;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;

import java.awt.Component;
import java.util.Enumeration;

import javax.swing.JTabbedPane;

/**
   <code>EditAdapter</code> root of graph to edit
    Situations
*/
public class SituationEditAdapter extends EditAdapter {

    //Panels eligible for selection.
    private static final Integer SIT_ACTION_TAB = new Integer(3);
    /**
     * Tab indexes for the until and EIF panels; they match SIT_UNTIL and SIT_TEC in
     * SituationEditDefinition.
     */
    private static final Integer SIT_UNTIL_TAB = new Integer(5);
    private static final Integer SIT_EIF_TAB = new Integer(4);

     static Unit unit = new Unit("SituationEditAdapter", "candle.fw.pres", "1.9");

    private PresentationAdapter root;
    private class dummyDialogAdapter extends DialogAdapter { }

    //Saved ok state for dialog
    private boolean validatedOK;


    public SituationEditAdapter() {

        final Function function = unit.entry(entryOf.Public, "SituationEditAdapter()");

        // Keeps the editor from being split.
        setSplittable(false);
        function.exit();
    }

    /**
       Returns the EditDefinition used to edit situations.
       */

      public  EditDefinition getEditDefinition() {

        final Function function = unit.entry(entryOf.Public, "getEditDefinition()");
        Object retObj = null;

        // Returns the shared SituationEditDefinition, updated with this adapter's app context.
        return (EditDefinition)function.exitFunction(SituationEditDefinition.make(appContext));
    }

    /*
     Container method disabled for this implementation.
     */
    public void addComponent(Adapter component) {
        // Children come from the layout definition in createAdapterGraph, so adding them directly
        // is ignored.
        ;
    }

    /**
     * This function builds the adapter graph and activates the default editor.
     */
    public  void activate() {

        final Function function = unit.entry(entryOf.Public, "activate()");
        Object retObj = null;

        // The graph must exist before the default editor can be looked up and activated.
        createAdapterGraph();

        activateDefaultEditor();

        function.exit();
    }

    /**
       Creates the container of editor panels from this adapter's
       presentation description.
       */

    protected void createAdapterGraph()
    {
        final Function function = unit.entry(entryOf.Public, "createAdapterGraph()");
        Object retObj = null;

        //Retrieve presentation description for this adapter.
        PBasedList layoutDef = (PBasedList)getProperty("-4001");

        // Any failure is only traced; root may then be null or partly set up, and getComponent
        // returns null while root is null.
        try {
            //Give this document a name for persistence
            setCNPWindowName(layoutDef);

            // Remove all children first.
            super.removeAndEndAllAdapters();

            // The root adapter is built from the "-4001" layout, which SituationEditDefinition
            // describes as a tabbed adapter.
            root = (PresentationAdapter)ObjectFactory.make(layoutDef);
            root.updateComponentFromState();
            root.registerComponentListeners();
            root.setSplittable(false);

            // Add root to the AdapterGroup and Component graph.

            addAdapter(root);
            // Populate hierarchy
            createAdapterGraph(root, layoutDef);

            // Propagate SituationPropertiesDialog Property to sub adapters
            SituationPropertiesDialog sitprop =  (SituationPropertiesDialog)this.getProperty("SituationPropertiesDialog");
            // The dialog is passed only to root's direct children, not to deeper levels.
            if(sitprop != null){
                Enumeration e =  root.getAdapters();
                while(e.hasMoreElements()){
                    ((Adapter)e.nextElement()).putProperty("SituationPropertiesDialog",sitprop);
                }
            }

        } catch (Exception e) {
            if (function.isTracing(classOf.Error)) {
                function.print("EXCEPTION: UnknownException --> Error constructing root of Graph, Exception: " + e.toString());
                // Runs only while tracing; it assumes layoutDef is non-null.
                function.print("EXCEPTION: Def to evaluate: " + layoutDef.toString());
            }
        }
        function.exit();
    }

    private void activateDefaultEditor() {
        final Function function = unit.entry(entryOf.Public, "activateDefaultEditor()");
        Object retObj = null;

        EditAdapter de = getDefaultEditor();
        if (de != null)
            de.activate();

       function.exit();
    }


    /**
       Method called upon Edit apply to client adapter.
       Overridden to set the validated flag.

       */

     protected void updateClientAdapter() {
         // Set only when the apply reaches the client adapter; editApply clears it first, so
         // isValidated tells whether the last apply got that far.
         validatedOK = true;
     }

     public boolean isValidated() {
         return validatedOK;
     }

    public void editOk(EditEvent event) {
        // The same as an apply, which clears validatedOK first.
        editApply(event);
    }
      /**
       Method called upon Edit apply.

     */

    public void editApply(EditEvent event)
    {
        final Function function = unit.entry(entryOf.Public, "editApply(EditEvent)");
        Object retObj = null;

        validatedOK = false;
        super.editApply(event);
        function.exit();
    }

    /**
     * Returns AWT/Swing UI Component or container of panel UI components.
     * @return Component Framework component or container for this adapter
     */
    public Object getComponent(){

        if (root != null)
            return root.getComponent();

        return null;
    }

    /**
     * Returns AWT/Swing UI Component or container of panel UI components.
     * @return Component LayoutManager component or container for this adapter
     */
    public Object getLayoutComponent(){

        if(root != null)
            return root.getLayoutComponent();

        return null;
    }

    /**
     * Cleans up memory footprint including listeners in some cases.
     */
    public void cleanup()
    {
        final Function function = unit.entry(entryOf.Public, "cleanup()");
        Object retObj = null;

        // Listener notification is suspended first so the teardown below fires no model events.
        PBasedModel model = getEditModel();
        if (model != null) {
            model.suspendListenerNotification();
        }
        super.cleanup();
        Adapter da = null;
        Enumeration e = getAdapters();
        if (e != null) {
            while (e.hasMoreElements()) {
                da = (Adapter)e.nextElement();
                da.end();
            }
        }
        da = null;
        // Root is ended and dropped so getComponent and getLayoutComponent return null afterwards.
        if (root != null) {
            root.end();
            root = null;
        }

        function.exit();
    }

  public void selectAdapter(Adapter target)
      {
        final Function function = unit.entry(entryOf.Public, "selectAdapter");
        Object retObj = null;

        // Assumes the component is a JTabbedPane and the target is a PresentationAdapter whose
        // layout component is one of its tabs.
        if (target == null)
            throw new IllegalArgumentException();

        ((JTabbedPane)getComponent()).setSelectedComponent
            ((Component)((PresentationAdapter)target).getLayoutComponent());

        function.exit();
    }
}
