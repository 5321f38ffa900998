/*
 * Panel handler for a pair of text fields, Name and Value, each limited to 32 characters. A
 * Latin1DocumentFilter is also placed on the name field's document. Copying values between the
 * fields and the data pool is left to the base handler through super.setData and super.getData.
 * setFocus lets the owning dialog move focus to either field using the NAME_FIELD and VALUE_FIELD
 * selectors.
 */
package candle.fw.pres.dialogs;

import candle.fw.model.PBasedPanelDataPool;
import candle.fw.resources.KfwBundle;
import candle.fw.resources.KfwIds;
import candle.kjr.panel.CPanel;
import candle.kjr.panel.CPanelBaseHandler;
import candle.kjr.resource.Bundle;
import candle.kjr.swing.FixedLengthTextField;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.entryOf;
import candle.kjr.util.Latin1DocumentFilter;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.text.AbstractDocument;

public class QueryConstraintsPanelHandler
			 extends CPanelBaseHandler
			 implements KfwIds {

	  private static final String IBMCopyright = "Licensed Materials-Property of Example Corp\n" +
	    "5724-C04\n" +
	    "Copyright Example Corp 1998,2021" +
	    " All Rights Reserved\n" +
	    "US Govt Users Restricted Rights-Use,duplication or\n" +
	    "disclosure restricted by GSA ADP Schedule Contract w/Example Corp";

   // init static unit object
   static {
	  unit = new Unit(
        "QueryConstraintsPanelHandler",
        "candle.fw.pres.dialogs",
		"1.4");
   }
   /**
    * Declared after the static block that assigns it; because this declaration has no initializer,
    * it does not reset the value set there.
    */
   private static Unit     unit;


   /**
    * Selectors accepted by setFocus; any other value leaves focus unchanged.
    */
   public static final int NAME_FIELD = 0;
   public static final int VALUE_FIELD = 1;

   private CPanel cPanel             = null;
   private Bundle bundle = null;
   // base Pane basePane
   private JPanel basePane        = null;


   private FixedLengthTextField name = null;
   private FixedLengthTextField value = null;

   private PBasedPanelDataPool thePool = null;

   public QueryConstraintsPanelHandler() {
      super();

	  Function function     = unit.entry(entryOf.Public,
             "QueryConstraintsPanelHandler");

      bundle = KfwBundle.getBundle();

      function.exit();
   }

   public void afterPanelBuilt() {
      Function function = unit.entry(entryOf.Public,
          "afterPanelBuilt");

      super.afterPanelBuilt();

      cPanel = tPanel();
      name = (FixedLengthTextField) cPanel.getComponent("Name");
      // Both fields allow 32 characters, and the filter applied next to the name field's document
      // restricts what that document accepts.
      name.setMaxLength(32);

      ((AbstractDocument) name.getDocument()).setDocumentFilter(new
		 Latin1DocumentFilter());

      value = (FixedLengthTextField) cPanel.getComponent("Value");
      value.setMaxLength(32);

      // finish method
      function.exit();
   }

   public void setData(Object thePool) {

      Function function = unit.entry(entryOf.Public,
          "setData(Object)");

      // A non-pool argument is ignored and is not passed on to the base handler.
      if (thePool instanceof PBasedPanelDataPool) {
         this.thePool = (PBasedPanelDataPool) thePool;
         super.setData(thePool);
      }

      function.exit();
   }

   public void setFocus(int which) {
      JComponent cc = null;

      // Only the two selector values map to a field; with any other value cc stays null and no
      // focus is requested.
      switch (which) {
         case NAME_FIELD:
            cc = name;
            break;
         case VALUE_FIELD:
            cc = value;
            break;
      }

      if (cc != null)
         cc.requestFocus();
   }


   public void getData() {
      Function function = unit.entry(entryOf.Public,"getData");

      // The base handler does all the copying; this override only adds tracing.
      super.getData();

      function.exit();
   }

   public void cleanup() {
      Function function = unit.entry(entryOf.Public,
          "cleanup()");

      // The base cleanup runs before the panel and the field references are released.
      super.cleanup();


      if (basePane != null) {
         basePane.removeAll();
         basePane = null;
      }

      if (cPanel != null) {

         cPanel.cleanup();
         cPanel = null;
      }


      bundle = null;
      thePool  = null;
      name = null;
      value = null;

      function.exit();
   }
}
