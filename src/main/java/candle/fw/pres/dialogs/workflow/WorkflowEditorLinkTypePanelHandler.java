package candle.fw.pres.dialogs.workflow;

import candle.fw.model.PBasedPanelDataPool;
import candle.fw.model.PropertySet;
import candle.fw.resources.KfwBundle;
import candle.fw.resources.KfwIds;
import candle.kjr.panel.CPanelBaseHandler;
import candle.kjr.panel.CPanelDialog;
import candle.kjr.resource.Bundle;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.entryOf;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.security.InvalidParameterException;
import java.util.Enumeration;

import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Fills the link type list from the pool and writes the single chosen type back to the pool under
 * LINKTYPEKEY.
 */
public class WorkflowEditorLinkTypePanelHandler extends CPanelBaseHandler
                                             implements KfwIds
{
   private Bundle _bundle = KfwBundle.getBundle();
   private WorkflowEditorLinkTypeDialog _theDialog;
   private JButton _OKButton;
   private PBasedPanelDataPool _thePool;
   private static Unit unit = null;
   static
   {
      unit = new Unit("WorkflowEditorLinkTypePanelHandler",
                      "candle.fw.pres.dialogs.workflow","1.2");
   }

   private JList _linkTypeList;

   public void beforePanelBuilt(CPanelDialog cpDialog)
   {
      super.beforePanelBuilt(cpDialog);
   }

   /**
    * Panel implementations may wish to override this to do things after a panel
    * is built, especially updating components with selection and GUI look and
    * feel.
    */
   public void afterPanelBuilt()
   {
      Function f = null;
      f = unit.entry(entryOf.Public,"afterPanelBuilt()");
      super.afterPanelBuilt();

      // The list is looked up by the LINKTYPELISTKEY component name, so that name must match the
      // serialized panel.
      _linkTypeList  = (JList)tPanel.getComponent(WorkflowEditorLinkTypeDialog.LINKTYPELISTKEY);
      _linkTypeList.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
      f.exit();
   }


   public void setData(Object data)
   {
      Function f = null;
      f = unit.entry(entryOf.Public,"setData");
      if(data instanceof PBasedPanelDataPool)
      {
         _thePool = (PBasedPanelDataPool)data;
         // First, set up the link type list.
         PropertySet linkTypes
                = (PropertySet)_thePool.getInitialValue(
                        WorkflowEditorLinkTypeDialog.LINKTYPELISTKEY);
         // A null or empty link type set is rejected, so the list always has at least one entry
         // and index 0 exists below.
         if(linkTypes == null || linkTypes.size() < 1)
         {
            throw new InvalidParameterException("Link types list missing or empty");
         }
         String[] values = new String[linkTypes.size()];
         int cnt = 0;
         // The order follows the PropertySet's enumeration of names, not any sorted order.
         for(Enumeration e = linkTypes.propertyNames(); e.hasMoreElements();)
         {
            values[cnt++] = (String)e.nextElement();
         }
         _linkTypeList.setListData(values);
         // Next, preselect the initial link type, if one was given.
         String defaultLinkType
                = (String)_thePool.getInitialValue(WorkflowEditorLinkTypeDialog.LINKTYPEKEY);
         if(defaultLinkType == null || defaultLinkType.length() == 0)
         {
            // Make the first item in the list be selected.
            _linkTypeList.ensureIndexIsVisible(0);
            _linkTypeList.setSelectedIndex(0);
         }
         else
         {
            // If the default is not among the names, nothing is selected, and OK stays disabled
            // when canModify is set.
            _linkTypeList.setSelectedValue(defaultLinkType,true);
         }
      }
      f.exit();
   }

   public void getData()
   {
      // This exception is the signal that editOK turns into a beep, leaving the dialog open.
      if(_linkTypeList.isSelectionEmpty())
      {
         throw new IllegalStateException("No link type selected");
      }
      _thePool.setCurrentValue(WorkflowEditorLinkTypeDialog.LINKTYPEKEY,
                               _linkTypeList.getSelectedValue());
   }
   public void cleanup()
   {
      Function f = null;
      f = unit.entry(entryOf.Public,"cleanup()");
      // tPanel is the shared static panel of the dialog; after cleanup it is nulled only in this
      // handler.
      super.cleanup();
      if(tPanel != null)
      {
         tPanel.cleanup();
         tPanel = null;
      }
      _bundle = null;
      _thePool = null;
      f.exit();
   }

   public void completePanelInitialization(WorkflowEditorLinkTypeDialog theDialog,
                                           boolean canModify)
   {
      _theDialog = theDialog;
      if(canModify)
      {
         // The panel is shared by every opening of the dialog, so the listeners below are added
         // at the first opening that may modify only; they act on the OK button of the latest one.
         boolean listening = (_OKButton != null);
         _OKButton = _theDialog.getOKButton();
         // setData runs after this, and its preselection fires the listener that enables OK.
         _OKButton.setEnabled(false); // disable OK button until a link type is chosen
         if(listening)
            return;
         _linkTypeList.getSelectionModel().addListSelectionListener(
                           new ListSelectionListener()
                           {
                              public void valueChanged(ListSelectionEvent event)
                              {
                                 // Adjusting events are skipped, so the button is updated only
                                 // once the selection settles.
                                 if (!event.getValueIsAdjusting())
                                 {
                                    ListSelectionModel lsm = (ListSelectionModel)event.getSource();
                                    _OKButton.setEnabled(!lsm.isSelectionEmpty());
                                 }
                              }
                           }
                        );
         // A double-click on a link type is the same as choosing OK.
         _linkTypeList.addMouseListener(
                           new MouseAdapter()
                           {
                              public void mouseClicked(MouseEvent event)
                              {
                                 if(event.getClickCount() == 2)
                                 {
                                    // doClick goes through the OK button, so the same validation
                                    // runs, and nothing happens while the button is disabled.
                                    _OKButton.doClick();
                                 }
                              }
                           }
                        );
      }
   }
}
