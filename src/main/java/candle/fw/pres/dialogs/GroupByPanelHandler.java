/*
 * Fills three group-by combo boxes with attribute names from a data pool, and maps a chosen name
 * back to a dotted column name. afterPanelBuilt must run first: it looks up the three combo boxes
 * and seeds each with the None entry. setData then appends each non-null attribute whose -1022
 * property does not start with "*", and may preselect an entry in the first box. The attribute
 * list is held in a static field, so the static getGroupingColumn answers from whichever instance
 * last ran setData, until cleanup clears it.
 */
package candle.fw.pres.dialogs;

import candle.fw.model.Attribute;
import candle.fw.model.PBasedPanelDataPool;
import candle.fw.resources.KfwBundle;
import candle.fw.resources.KfwIds;
import candle.kjr.panel.CPanel;
import candle.kjr.panel.CPanelBaseHandler;
import candle.kjr.panel.CPanelDialog;
import candle.kjr.resource.Bundle;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.entryOf;

import com.objectspace.jgl.Array;

import java.util.Enumeration;

import javax.swing.JComboBox;
import javax.swing.JPanel;

public class GroupByPanelHandler extends CPanelBaseHandler implements KfwIds {
  private CPanel cPanel = null;

  /**
   * Most public methods here open a trace entry on this shared unit and close it before returning.
   */
  private static Unit unit = new Unit("GroupByPanelHandler","candle.fw.pres.dialogs","1.2");

  private Bundle bundle = KfwBundle.getBundle();

  private JPanel rootPanel;

  private PBasedPanelDataPool thePool;

  /**
   * Static, so every instance shares it: each setData replaces it, and cleanup on any instance
   * sets it to null.
   */
  private static Array attrib;

  private JComboBox firstGroup = null;

  private JComboBox secondGroup = null;

  private JComboBox thirdGroup = null;

  /**
   * Field initialisers run in declaration order, so bundle is already set when this reads it; NONE
   * is added first to each box, so it sits at index 0.
   */
  private final String NONE = bundle.getString("NONE_W");

  public void beforePanelBuilt(CPanelDialog parent) {
    super.beforePanelBuilt(parent);
  }

  public void afterPanelBuilt() {
    Function e = unit.entry(entryOf.Public,"afterPanelBuilt()");
    super.afterPanelBuilt();
    cPanel = tPanel();
    rootPanel = (JPanel) cPanel.getComponent("Root");
    firstGroup = (JComboBox) cPanel.getComponent("Group_By_Attribute");
    secondGroup = (JComboBox) cPanel.getComponent("Group_By_Attribute2");
    thirdGroup = (JComboBox) cPanel.getComponent("Group_By_Attribute3");
    //Set the default combobox values to be "None"
    firstGroup.addItem(NONE);
    // Each drop-down shows at most three rows before it scrolls.
    firstGroup.setMaximumRowCount(3);
    secondGroup.addItem(NONE);
    secondGroup.setMaximumRowCount(3);
    thirdGroup.addItem(NONE);
    thirdGroup.setMaximumRowCount(3);
    // Revalidate and repaint so the panel lays out the newly seeded boxes.
    cPanel.invalidate();
    cPanel.validate();
    cPanel.repaint();
    e.exit();
  }


  public void setData(Object o) {
    Function ehSetData = unit.entry(entryOf.Public,"setData(Object)");

    if (o instanceof PBasedPanelDataPool) {
      thePool = (PBasedPanelDataPool) o;
      super.setData(o);
    }
    // Only the last element is kept, because the loop overwrites choice each time: for [a, b],
    // choice ends as b. It stays null when the array is null or empty.
    Array choices = (Array) thePool.getCurrentValue("-2552");
    String choice = null;
    if (choices != null) {
      Enumeration elements = choices.elements();
      if (elements != null) {
        while (elements.hasMoreElements())
          choice = (String) elements.nextElement();
      }
    }
    //Update the attributes for the applName and tableName
    String tempTable = (String) thePool.getCurrentValue("-16002");
    // Keeps the text after the first dot, so "schema.tbl" gives "tbl"; with no dot, indexOf
    // returns -1 and the whole string is kept.
    String tableName = tempTable.substring(tempTable.indexOf(".")+1);
    attrib = Attribute.getAttributesInGroup(
                                  (String) thePool.getCurrentValue(
	                              "-1028"), tableName, true);
    //update the Group By Attribute combobox
    if (attrib != null) {
      Enumeration elements = attrib.elements();
      if (elements != null) {
        while (elements.hasMoreElements()) {
          Attribute thisAttr = (Attribute) elements.nextElement();
          if (thisAttr != null) {
            // Attributes whose name starts with "*" are left out of all three boxes.
            if (!((String) thisAttr.getProperty("-1022")).startsWith("*")) {
              firstGroup.addItem((String) thisAttr.getProperty("-1022"));
              secondGroup.addItem((String) thisAttr.getProperty("-1022"));
              thirdGroup.addItem((String) thisAttr.getProperty("-1022"));
              // An entry is preselected only in the first box, when the attribute's -1020 property
              // equals the last choice.
              if (thisAttr.getProperty("-1020").equals(choice)) {
                firstGroup.setSelectedItem(thisAttr.getProperty("-1022"));
              }
            }
          }
        }
      }
    }
    // Only the first box is usable after loading; the other two start disabled.
    secondGroup.setEnabled(false);
    thirdGroup.setEnabled(false);
    ehSetData.exit();
  }

  //returns the grouping column associated with the attribute passed
  // in with the descriptor_name of attribute
  public static String getGroupingColumn(String attribute) {
    Function e = unit.entry(entryOf.Public,"getGroupingColumn (String)");
    // Builds the -16002 property, a dot and the -16003 property of the attribute whose -1022
    // property equals the argument; the result stays empty when nothing matches or attrib is null.
    StringBuffer answer = new StringBuffer();
    if (attrib != null) {
      Enumeration elements = attrib.elements();
      if (elements != null) {
        while (elements.hasMoreElements()) {
          Attribute thisAttr = (Attribute) elements.nextElement();
          if (thisAttr != null) {
            if (((String) thisAttr.getProperty("-1022")).equals(attribute) ) {
              answer.append((String) thisAttr.getProperty("-16002")).
                     append(".").
                     append((String) thisAttr.getProperty("-16003"));
            }
          }
        }
      }
    }
    return (String) e.exitFunction(answer.toString());
  }

  public void getData() {
    Function e = unit.entry(entryOf.Public,"getData()");
    super.getData();
    e.exit();
  }

  public void cleanup() {
    Function e = unit.entry(entryOf.Public,"cleanup()");
    cPanel.cleanup();
    cPanel = null;
    thePool=null;
    firstGroup = null;
    secondGroup = null;
    thirdGroup = null;
    bundle = null;
    // Clearing the shared list affects every instance: later getGroupingColumn calls return an
    // empty string until setData runs again.
    attrib = null;
    super.cleanup();
    e.exit();
  }
}
