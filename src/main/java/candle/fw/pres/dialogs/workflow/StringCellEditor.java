package candle.fw.pres.dialogs.workflow;

import candle.fw.FW_Utility;
import candle.fw.pres.adapters.AbstractCellEditor;
import candle.fw.resources.KfwBundle;
import candle.kjr.resource.Bundle;

import java.awt.Component;
import java.util.ResourceBundle;

import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

/**
 * Cell editor for the policy details table that validates policy names and truncates descriptions
 * before an edit is allowed to end.
 */
class StringCellEditor extends AbstractCellEditor {

  private static final String ALPHA = "abcdefghijklmnopqrstuvwxyz";
  private static final String NUMERIC = "0123456789";
  private static final String SPECIAL = "_"; // support _ in policy name
  private static final String ALPHA_NUMERIC = ALPHA + NUMERIC;
  private static final String ALPHA_NUMERIC_SPECIAL = ALPHA_NUMERIC + SPECIAL;

  private JTable _detailsTable;

  private StringCellRenderer _renderer = new StringCellRenderer();

  public Component getTableCellEditorComponent( JTable table, Object value,
                      boolean isSelected, int row, int col)
  { // begin getTableCellEditorComponent()
    // the editor keeps the model column, the renderer gets the view column
    setRowCol( row, table.convertColumnIndexToModel( col));
    setCellEditorValue( value);

    _detailsTable = table;

    return _renderer.getTableCellRendererComponent( table, value, isSelected, true, row, col);
  } // end getTableCellEditorComponent()

  @Override
  public boolean stopCellEditing() {
    boolean valid = false;

    String text = _renderer.getText();

    PolicyDetailsTableModel model = (PolicyDetailsTableModel) _detailsTable.getModel();

    // Columns other than name and description leave valid false, so their edits never stop.
    if ( getCol() == model.getNameIndex())
    {
    // if name is not valid, back to editing state, otherwise stop edit
    if ( valid = _validatePolicyName( text) )
    {
      setCellEditorValue( new PolicyNameString( text));
    }
    }
    else if ( getCol() == model.getDescIndex())
    {
    // if description is too long, then cut it off to MAX
    final int MAX_LEN = 64;
    // The cut is made to 64 by the UTF-8 rule of FW_Utility rather than by plain character count.
    String maxString = FW_Utility.getUTF8MaxString( text, MAX_LEN);
    valid = true;
    setCellEditorValue( maxString);
    }

    // super.stopCellEditing runs only once the value passed, so a rejected name keeps the cell in
    // edit mode.
    return valid && super.stopCellEditing();
  }

  private boolean _validatePolicyName( String policyName)
  {
    boolean validName = false;
    String name = null;
    Bundle         kfwBundle=KfwBundle.getBundle();
    ResourceBundle bundle  =ResourceBundle.getBundle("candle.fw.resources.KfwMessageBundle");
    int len=0;

    final int MAX_LEN = 32;
    // A name must be 1 to 31 characters long; a length of 32 or more is rejected.
    if ( policyName == null
      || (len= policyName.length())            <= 0
      || (len >= MAX_LEN)
      )
    {
      // bad name
    }
    else
    {
      // must be lower case alpha at the first char
      name = policyName.toLowerCase();

      int i;
      // The first character must be a letter, later ones a letter, digit or underscore, so "a_1"
      // passes and "1a" fails.
      for ( i = 0;
        i < len; i++)
      {
        // do not start a policy name with a number
        if ( (i == 0
                ? ALPHA
                : ALPHA_NUMERIC_SPECIAL ).indexOf
                ( name.charAt( i)) < 0)
        {
          // invalid character in sequence
          break;
        }
      }

      // i equals len only if the loop never broke on a bad character.
      if ( i == len)
      {
        validName = true;

        // the last char must not be a special char
        if ( validName)
        {
          i = len -1;
          // A trailing underscore fails, so "ab_" is rejected while "a_b" is accepted.
          if ( ALPHA_NUMERIC.indexOf( name.charAt( i)) < 0)
          {
            validName = false;
          }
        }
      }

    }

    // Every rejection shows a dialog, so the user sees why the edit did not stop.
    if ( !validName)
    {
      JOptionPane.showMessageDialog( SwingUtilities.getRoot( _detailsTable),
                                     bundle.getString("WF_MSG_POLICY_NAME_ERROR_TEXT")
                                     ,kfwBundle.getString("KFWwfmsg028")
                                     ,JOptionPane.ERROR_MESSAGE);
    }
    else
    {
      // Uniqueness is checked on the lower-cased name against the model, excluding the row being
      // edited.
      if ( !(validName = WorkflowEditorPanelHandler.nameIsUnique
              ( (PolicyDetailsTableModel) _detailsTable.getModel(),
                name, getRow())))
      {
        JOptionPane.showMessageDialog( SwingUtilities.getRoot( _detailsTable),
                                       bundle.getString("WF_MSG_POLICY_NAME_DUPL_TEXT")
                                       ,kfwBundle.getString("KFWwfmsg02a")
                                       ,JOptionPane.ERROR_MESSAGE);
      }
    }

    return validName;
  }

}
