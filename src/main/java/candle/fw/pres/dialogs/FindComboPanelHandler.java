package candle.fw.pres.dialogs;

import candle.fw.model.PBasedArray;
import candle.fw.model.PropertyContextPool;
import candle.fw.pres.PresentationAdapter;
import candle.fw.pres.Workspace;
import candle.fw.resources.KfwBundle;
import candle.fw.util.NamedAttributeHelper;
import candle.kjr.panel.CPanel;
import candle.kjr.panel.CPanelBaseHandler;
import candle.kjr.resource.Bundle;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.entryOf;
import candle.kjr.util.FixMessageFormat;

import com.objectspace.jgl.Array;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.Enumeration;
import java.util.ResourceBundle;

import javax.swing.ComboBoxEditor;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * FindComboPanelHandler is the panel handler for the find combo panel.
 */
public class FindComboPanelHandler extends CPanelBaseHandler
{
   static private Unit unit = null;
   static
   {
      unit = new Unit("FindComboPanelHandler", "candle.fw.pres.dialogs", "1.8");
   }   

   private Bundle bundle = KfwBundle.getBundle();
   
   private ResourceBundle msgBundle = ResourceBundle.getBundle("candle.fw.resources.KfwMessageBundle");

   private CPanel cPanel = null;

   private JPanel rootPanel;

   private FindDialog dialog = null;

   private PresentationAdapter adapter = null;

   private JLabel viewNameField = null;

   private JCheckBox chkboxCaseSensitive = null;

   private JCheckBox chkboxBackwards = null;

   private JCheckBox chkboxWrapSearch = null;

   private JComboBox comboFindCriteria = null;

   private ComboBoxEditor criteriaComboEditor = null;
 
   private JTextField criteriaComboTextField = null;

   private ItemListener criteriaItemListener = null;

   private KeyListener criteriaKeyListener = null;

   private boolean userSelected = true;

   private boolean doFindForEnterKey = false;

   /**
    * Default constructor.
    */
   public FindComboPanelHandler()
   {
      Unit.Context pu = null;
      Function func = unit.entry(entryOf.Public, "FindPanelHandler()");
      func.exit();
   }

   public void afterPanelBuilt()
   {
      Unit.Context pu = null;
      Function func = unit.entry(entryOf.Public, "afterPanelBuilt");
      // The superclass must finish building the panel first, since tPanel() and every getComponent
      // lookup below depend on it.
      super.afterPanelBuilt();
      cPanel = tPanel();
      rootPanel = (JPanel)cPanel.getComponent("Root");
      viewNameField = (JLabel)cPanel.getComponent("VIEW_NAME");
      chkboxBackwards = (JCheckBox)cPanel.getComponent("CHKBOX_BACKWARDS");
      chkboxCaseSensitive = (JCheckBox)cPanel.getComponent("CHKBOX_CASE_SENSITIVE");
      // Find defaults to case-sensitive and wrapping; doFind passes the inverse of the case box as
      // the ignore-case flag.
      chkboxCaseSensitive.setSelected(true);
      chkboxWrapSearch = (JCheckBox)cPanel.getComponent("CHKBOX_WRAP_SEARCH");
      chkboxWrapSearch.setSelected(true);
      comboFindCriteria = (JComboBox)cPanel.getComponent("COMBO_FIND_CRITERIA");
      // Editable so the user can type new criteria; the typed text is read from the editor's text
      // field, not the selection.
      comboFindCriteria.setEditable(true);

      // Listeners are created once and reused, so calling this again does not build duplicates,
      // though each call still adds them to the combo.
      if(criteriaItemListener == null)
      {
         criteriaItemListener = new ItemListener()
         {
            public void itemStateChanged(ItemEvent e)
            {
               // userSelected is cleared while saveFindText reorders the list, so that
               // programmatic reselection does not disable the find buttons.
               if(userSelected && e.getStateChange() == ItemEvent.SELECTED)
               {
                  // Index 0 is the most recent criterion, already matching the text; only a pick
                  // of an older item made with the popup closed (e.g. arrow keys) arms the Enter
                  // key to search.
                  if (comboFindCriteria.isPopupVisible() == false && comboFindCriteria.getSelectedIndex() > 0)
                  {
                      // User selected an item from the combo box, so next enter should do find
                      doFindForEnterKey = true;
                  }

                  // Any change of criteria disables both find buttons until a search is run again.
                  dialog.toggleFindButtons(dialog.getFindButton(), dialog.getFindNextButton(), false);
               }
            }
         };
      }

      comboFindCriteria.addItemListener(criteriaItemListener);
      criteriaComboEditor = comboFindCriteria.getEditor();
      // The cast assumes the editor component is a JTextField; the null check below only guards a
      // missing component.
      criteriaComboTextField = (JTextField)criteriaComboEditor.getEditorComponent();

      if (criteriaComboTextField != null)
      {
         if (criteriaKeyListener == null)
         {
            criteriaKeyListener = new KeyListener()
            {
               public void keyTyped(KeyEvent e)
               {
                  // enter key pressed
                  if (e.getKeyChar() == '\n')
                  {
                      // need to check for selected item and pop up combo's 
                      // entry being same as text field entry, because even if
                      // user double clicked to select an item, two enter key 
                      // events could have gotten generated from the textfield
                      if (comboFindCriteria.getSelectedIndex() == -1 ||
                          doFindForEnterKey)
                      {
                          // doFind(false) calls saveFindText again; the second call usually sees
                          // index 0 or matching text and adds nothing.
                          saveFindText();
                          doFind(false);   // this will add text to combobox from textfield
                          // Reset so a following Enter on the same selected item does not repeat
                          // the search.
                          doFindForEnterKey = false;
                      }
                  }
                  else
                  {
                      // Any other typed key edits the criteria, so results of the last search no
                      // longer apply.
                      dialog.toggleFindButtons(dialog.getFindButton(), dialog.getFindNextButton(), false);
                  }
               }
               public void keyPressed(KeyEvent e) {}
               public void keyReleased(KeyEvent e) {}
            };
         }

         criteriaComboTextField.addKeyListener(criteriaKeyListener);
      }

      positionCursor();
      func.exit();
   }

   /**
    * Places the initial focus on the combo box.
    * Uses SwingUtilities.invokeLater to request the focus later
    * on the event dispatch thread.
    */
   public void positionCursor()
   {
      Unit.Context pu = null;
      Function func = unit.entry(entryOf.Public, "positionCursor");
      // Deferred to the event dispatch thread so focus is requested after the dialog is shown; an
      // immediate request can be ignored before the component is visible.
      SwingUtilities.invokeLater(new Runnable()
      {
         public void run()
         {
            comboFindCriteria.requestFocus();
         }
      });
      func.exit();
   }

   /**
    * Handles adding of the entered text in combo box component
    * into its item list.
    */
   private void saveFindText()
   {
      // Rules: a selected older item moves to the top; new non-empty text not equal to the top
      // item is inserted at the top; otherwise the list is left as is.
      String newFindCriteria = criteriaComboTextField.getText();
      int findSelectedIndex = comboFindCriteria.getSelectedIndex();

      // if the user selected an existing (non-first) item, find that item and
      // push it to the top of the list ...
      if (findSelectedIndex > 0)
      {
         userSelected = false;
         Object o = comboFindCriteria.getItemAt(findSelectedIndex);
         // Remove then insert keeps the item once; e.g. items [a,b,c] with b selected become
         // [b,a,c].
         comboFindCriteria.removeItemAt(findSelectedIndex);
         comboFindCriteria.insertItemAt(o, 0);
         comboFindCriteria.setSelectedIndex(0);
         userSelected = true;

         // ... also, do the same in the adapters record of previous criteria
         Array previous = adapter.getPreviousCriteria();
         if (previous != null)
         {
            // The adapter's list keeps the most recent at the end (setData reverses it for
            // display), so the item is moved to the back.
            previous.remove(o);
            previous.pushBack(o);
         }
      }
      // otherwise, if user typed in something new, place it at top of list as
      // well. (Skip it if it equals the first item already in the list.)
      else if (findSelectedIndex == -1 &&
                newFindCriteria.length() > 0 &&
                !newFindCriteria.equals(comboFindCriteria.getItemAt(0)))
      {
         // Duplicates of lower entries are not checked here; only the top item is compared.
         comboFindCriteria.insertItemAt(newFindCriteria, 0);
         Array previous = adapter.getPreviousCriteria();

         if (previous != null)
         {
            // Appended to the end, matching most-recent-last order in the adapter's list.
            previous.add(newFindCriteria);
         }
      }
   }

   /**
    * Handles find action. Calls findObject navigation common
    * helper method to accomplish the find.
    *
    * @param isNextButton  flag to indicate whether the Find Next button
    *                      was pressed ( true ) or not.
    */
   public void doFind(boolean isNextButton)
   {
      // Find Next reuses the current text and list order; only a fresh Find records the text into
      // history.
      if (!isNextButton)
      {
         saveFindText();
      }

      // Read after saveFindText, which does not alter the text field, so this is the text the user
      // sees.
      String findCriteria = criteriaComboTextField.getText();

      if (findCriteria.length() > 0)
      {
         Object currentNode = null;

         // Find Next starts from the adapter's cursor; a fresh Find passes null as the start node.
         if (isNextButton)
         {
            currentNode = adapter.getCursor();
         }
         PBasedArray readOnlyFindCriteria = new PBasedArray();
         readOnlyFindCriteria.insert(0, findCriteria);

         if (adapter.findObject(readOnlyFindCriteria,
                               isNextButton,
                               currentNode,
                               chkboxBackwards.isSelected(),
                               !chkboxCaseSensitive.isSelected(),
                               chkboxWrapSearch.isSelected()))
         {
            // After a hit, Find Next becomes the enabled button; the argument order appears to
            // pick which button is turned on.
            dialog.toggleFindButtons(dialog.getFindNextButton(), dialog.getFindButton(), false);
         }
         else
         {
            // The criteria text is substituted into the not-found message as its only argument.
            String errorMessage = FixMessageFormat.format(msgBundle.getString("SEARCH_ITEM_NOT_FOUND"), new String[] { findCriteria } );
            JOptionPane.showMessageDialog(dialog.getRootPane(), errorMessage, bundle.getString("KFWz003077a"), JOptionPane.INFORMATION_MESSAGE);
         }
      }
   }

   /**
    * Sets the view name and the previous find criteria from the
    * dialog's adapter.
    *
    * @param Object dialogObject    the dialog that owns this cPanel
    */
   public void setData(Object dialogObject)
   {
      Unit.Context pu = null;
      Function func = unit.entry(entryOf.Public, "setData(Object)");
      // The owner must be a FindDialog; any other object fails the cast. Must run before any find
      // or key handling, which use dialog and adapter.
      dialog = (FindDialog)dialogObject;
      adapter = dialog.getAdapter();

      Object oViewName = adapter.getProperty("-1022");
      if (oViewName instanceof String)
      {
         String sViewName = NamedAttributeHelper.resolveText((String)oViewName);

         // Substitutable names are evaluated in the workspace model context; a failed, null or
         // empty evaluation keeps the resolved name.
         if (PropertyContextPool.isSubstitutableProperty(sViewName))
         {
            Workspace wks = adapter.getWorkspace();
            if (wks != null)
            {
               PropertyContextPool pcp = wks.getModelContext();
               if (pcp != null)
               {
                  String sEvaluate = "";

                  try
                  {
                     sEvaluate = (String)pcp.evaluate(sViewName);
                  }
                  catch (Exception e) {}

                  if (sEvaluate != null && sEvaluate.length() > 0)
                  {
                     sViewName = sEvaluate;
                  }
               }
            }
         }
         viewNameField.setText(sViewName);
      }

      Array previous = adapter.getPreviousCriteria();

      // fill the combo box with the previous criteria, most recent first
      if (previous != null && previous.size() > 0)
      {
         // Items from the panel definition are replaced only when there is history; an empty
         // history leaves the combo untouched.
         comboFindCriteria.removeAllItems();
         Enumeration e = previous.elements();

         while (e.hasMoreElements())
         {
            // Inserting each at 0 reverses the adapter's oldest-first order, e.g. [a,b,c] shows as
            // [c,b,a].
            comboFindCriteria.insertItemAt(e.nextElement(), 0);
         }
         comboFindCriteria.setSelectedIndex(0);
      }

      func.exit();
   }

   public void cleanup()
   {
      Unit.Context pu = null;
      Function func = unit.entry(entryOf.Public, "cleanup()");
      // Listeners are detached before the component references are cleared below, otherwise they
      // could not be removed.
      if(criteriaItemListener != null && comboFindCriteria != null)
      {
         comboFindCriteria.removeItemListener(criteriaItemListener);
         criteriaItemListener = null;
      }

      if(criteriaKeyListener != null && criteriaComboTextField != null)
      {
         criteriaComboTextField.removeKeyListener(criteriaKeyListener);
         criteriaKeyListener = null;
      }

      if(cPanel != null)
      {
        // Panel cleanup runs before super.cleanup(), which is last so the base handler releases
        // after this class is done.
        cPanel.cleanup();
        cPanel = null;
      }
      
      // release references
      bundle = null;
      msgBundle = null;
      rootPanel = null;
      dialog = null;
      adapter = null;
      chkboxCaseSensitive = null;
      chkboxBackwards = null;
      chkboxWrapSearch = null;
      comboFindCriteria = null;
      criteriaComboEditor = null;
      criteriaComboTextField = null;

      super.cleanup();
      func.exit();
   }
}
