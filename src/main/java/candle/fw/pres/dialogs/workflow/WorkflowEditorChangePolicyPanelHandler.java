package candle.fw.pres.dialogs.workflow;

import candle.fw.model.PBasedPanelDataPool;
import candle.fw.resources.KfwBundle;
import candle.fw.resources.KfwIds;
import candle.kjr.panel.CPanelBaseHandler;
import candle.kjr.panel.CPanelDialog;
import candle.kjr.resource.Bundle;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.entryOf;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.security.InvalidParameterException;

import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JRadioButton;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * CPanelBaseHandler subclass for WorkflowEditorChangePolicyDialog. 
 * 
 * @see WorkflowEditorChangePolicyDialog
 */
public class WorkflowEditorChangePolicyPanelHandler
    extends
    CPanelBaseHandler
    implements
    KfwIds
{
      /**
       * String resources.
       */
    private static Bundle _bundle = KfwBundle.getBundle();

    /**
     * Containing dialog.
     */
    private WorkflowEditorChangePolicyDialog _theDialog;
        
    /**
     * OK button on _theDialog.
     */
    private JButton _OKButton;
        
    /**
     * Data pool being manipulated here.
     */
    private PBasedPanelDataPool _thePool;
        
      /**
       * Trace unit
       */
      private static Unit unit = null;

      static
      {
        unit = new Unit("WorkflowEditorChangePolicyPanelHandler", "candle.fw.pres.dialogs.workflow","1.2");
      }

    /**
     * Panel's list of policies.  Comes from panel model key WorkflowEditorChangePolicyDialog.POLICYLISTKEY.
     */
      
      private JList _policyList;

    /**
     * Activate the policy.
     */
    private JRadioButton _startPolicyRadio;

    /**
     * Deactivate the policy.
     */
    private JRadioButton _stopPolicyRadio;
        
    /**
     * Handle special actions before the panel is built.
     * 
     * @param panel Panel to which handler is attached.
     */
    public void beforePanelBuilt(CPanelDialog panel)
    {
        super.beforePanelBuilt(panel);      
    }
    
    /**
     * Once panel has been instantiated, completes other, custom operations on it.
     */ 
    public void afterPanelBuilt()
    {
        Function function = unit.entry(entryOf.Public,"afterPanelBuilt()");

        super.afterPanelBuilt();

        //
        // Pick out components that need to be initialized.

        _policyList = (JList)tPanel.getComponent(WorkflowEditorChangePolicyDialog.POLICYLISTKEY);
                
        // These component names must match the names in the serialized panel, or the casts and
        // later calls fail.
        _startPolicyRadio = (JRadioButton)tPanel.getComponent("StartPolicyRadio");
                
        _stopPolicyRadio = (JRadioButton)tPanel.getComponent("StopPolicyRadio");
                
                // Set attributes on components as needed.  Don't bother setting on those set via etch edit.

                // Only one policy may be chosen.
                _policyList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
                
        function.exit();
    }

    /**
     * Special handling for data just loaded.
     */
    public void afterDataLoaded()
    {
        Function function = unit.entry(entryOf.Public,"afterDataLoaded()");
        function.exit();
    }
    
    /**
     * Associate data with panel and enable panel to use it.  <b>The implementation of this method should not do anything to modify
     * the <code>CPanelBase</code>'s data.</b>   Preferably, neither should any overriding method.
     * 
     * @exception InvalidParameterException If the policy list is missing or empty.
     * @param newData Ptr to data object with which to populate panel.
     */
    public void setData(Object newData)
    {
        Function function = unit.entry(entryOf.Public,"setData");
        if (newData instanceof PBasedPanelDataPool)
        {
            _thePool = (PBasedPanelDataPool)newData;
                        
                        // Policy list.
                        
                        String[] policies = (String[])_thePool.getInitialValue(WorkflowEditorChangePolicyDialog.POLICYLISTKEY);
                        // An empty list is rejected because getData requires a selection and OK
                        // could never succeed.
                        if (policies == null || policies.length < 1)
                                throw new InvalidParameterException("Policy list missing or empty");
                        _policyList.setListData(policies);
                        
                        // Policy name.
                        
                        String currentPolicy = (String)_thePool.getInitialValue(WorkflowEditorChangePolicyDialog.POLICYNAMEKEY);
                        if (currentPolicy == null || currentPolicy.length() == 0)
                        {
                                // With no current policy, the first entry is preselected so OK
                                // starts enabled.
                                _policyList.ensureIndexIsVisible(0);
                                _policyList.setSelectedIndex(0);
                        }
                        else
                        {
                                // If the name is not in the list, nothing is selected, and OK
                                // stays disabled until the user picks an entry.
                                _policyList.setSelectedValue(currentPolicy, true);
                        }
                        
                        // Action type.  Default to Start
                        String action = (String)_thePool.getInitialValue(WorkflowEditorChangePolicyDialog.ACTIONTYPEKEY);
                        // Any value other than null, empty or "*ACTIVE" selects the stop radio;
                        // doClick also fires the button's listeners.
                        if (action == null || action.length() == 0 || action.equals("*ACTIVE"))
                                _startPolicyRadio.doClick();
                        else
                                _stopPolicyRadio.doClick();
                        
                }
                
        function.exit();
    }
    
   
      
    /**
     * Return data to outside world.  <b>This method should always leave the data in the panel untouched.</b>
     */
    public void getData()
    {
      // Ensure there's a policy selected.
      if (_policyList.isSelectionEmpty())
                throw new IllegalStateException("No policy selected");
      
      // The selection is written to the current value and the initial value is left as it was, so
      // callers can compare the two.
      _thePool.setCurrentValue(WorkflowEditorChangePolicyDialog.POLICYNAMEKEY, _policyList.getSelectedValue());
      // Only "*ACTIVE" or "*INACTIVE" is ever written back.
      _thePool.setCurrentValue(WorkflowEditorChangePolicyDialog.ACTIONTYPEKEY,  _startPolicyRadio.isSelected()?"*ACTIVE":"*INACTIVE");
    }
    
    /**
     * Clean up resources held by this object. 
     */
    public void cleanup()
    {
      Function function = unit.entry(entryOf.Public,"cleanup()");
      super.cleanup();
      if (tPanel != null)
      {
          tPanel.cleanup();
          tPanel = null;
      }
      function.exit();
    }

    /**
     * Must run after afterPanelBuilt, because it uses _policyList; hasOK has to match the dialog's
     * addOK flag.
     */
    public void completePanelInitialization(WorkflowEditorChangePolicyDialog theDialog, boolean hasOK)
    {
      _theDialog = theDialog;           
      if (hasOK)
      {
          // The panel is shared by every opening of the dialog, so the listeners below are added
          // at the first opening with OK only; they act on the OK button of the latest one.
          boolean listening = (_OKButton != null);
          _OKButton = _theDialog.getOKButton();
          if (listening)
              return;

          // Listen for selection changes on the policy list to enable or disable the OK button.  The button is disabled if no item is selected.  It is
          // enabled otherwise.

          ListSelectionModel policyListModel  = _policyList.getSelectionModel();
          policyListModel.addListSelectionListener
          (
                      new ListSelectionListener()
                      {
                                public void valueChanged(ListSelectionEvent ev)
                                {
                                        // Intermediate drag events are ignored, so the button
                                        // state changes only once the selection settles.
                                        if (!ev.getValueIsAdjusting())
                                        {
                                                ListSelectionModel model = (ListSelectionModel)ev.getSource();
                                                _OKButton.setEnabled(!model.isSelectionEmpty());
                                        }
                                }
                      }
          );

          // Allow OK to be selected by double-click on a policy.

          _policyList.addMouseListener
          (
                      new MouseAdapter()
                      {
                                public void mouseClicked(MouseEvent ev)
                                {
                                        // Double-click acts as OK; clicking an empty area when no
                                        // item is selected does nothing, because OK is disabled.
                                        if (ev.getClickCount() == 2)
                                                _OKButton.doClick();
                                }
                      }
          );
       }
    }
    
    /**
     * @see WorkflowEditorChangePolicyDialog#getInitialFocusComponent
     */
    public Component getInitialFocusComponent()
    {
      return _policyList;
    }
}  // WorkflowEditorChangePolicyPanelHandler class  end
