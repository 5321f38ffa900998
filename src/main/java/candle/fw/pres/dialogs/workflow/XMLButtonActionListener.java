package candle.fw.pres.dialogs.workflow;

import candle.fw.model.PBasedPanelDataPool;
import candle.fw.pres.DialogAdapter;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.entryOf;

import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

/**
 * Action listener to handle the dual actions necessary for handling the Change XML button:
 * 1. Pop the XML dialog to accept diagram data for prompting
 * 2. Insert the chosen attribute tag through the data insertion handler
 */
public 
class XMLButtonActionListener
  implements ActionListener
{
  private static Unit unit = null;
  static
  {
    final String codeLevel = "kcj/candle/fw/pres/dialogs/workflow/XMLButtonActionListener.java, teps, tms630fp7 1.2 3/21/13 21:06:05";

    unit = new Unit("XMLButtonActionListener", "candle.fw.pres.dialogs.workflow", codeLevel);
  }
  
  

  private DialogAdapter _theDialog;  // shared adapter for client dialog
  private Vector _xmlProviders;      // collection of PropertySets
  private DataInsertionHandler _handler;
  private boolean _isEditable;

  /**
   * Constructor
   * 'theDialog' is the diagram host frame, 'panel' is the data insertion
   * handler and 'xmlProviders' is the collection of PropertySets that encapsulate the diagram
   */
  public 
  XMLButtonActionListener(  DialogAdapter theDialog, 
                            Vector xmlProviders, 
                            boolean isEditable,
                            DataInsertionHandler panel )
  {
    _theDialog = theDialog;
    _xmlProviders = xmlProviders;
    _isEditable = isEditable;
    _handler = panel;
  }
    
  /**
   * ActionListener override
   * Pop the dialog that accepts attribute tag and (optionally)
   * inserts it through the handler
   * Build temporary PropertyPool for the tag
   */
  public 
  void 
  actionPerformed(ActionEvent evt)
  {
    PBasedPanelDataPool initialPropPool = null;
    Function function = unit.entry(entryOf.Public, "actionPerformed");

  
        // Focus-change listening is suspended while the modal dialog is open and restored
        // afterwards, including after a failure.
        _handler.removeFocusChangeListener();
        
        initialPropPool = new PBasedPanelDataPool();
        initialPropPool.setInitialValue("ActivityList", _xmlProviders);
        // The dialog writes the chosen tag back into this pool; it is read only when OK was
        // pressed.
        initialPropPool.setInitialValue("Tag", null);
  
        try
        {
          WorkflowEditorXMLTagDialog dlg = new WorkflowEditorXMLTagDialog(
              (Container) _theDialog.getComponent(),
              null,
              initialPropPool,
              _isEditable);
      
          dlg.setVisible(true);
          
          if (dlg.okPressed())
          {
            _handler.insertAttributeData((String) initialPropPool.getCurrentValue("Tag"));
          }
        }
        catch (Exception e)
        {
          _theDialog.setStatus("Unable to display tag dialgue : " + e.toString());
          e.printStackTrace();
        }
        _handler.addFocusChangeListener();
        function.exit();
  } // actionPerformed(...)


} // XMLButtonActionListener
