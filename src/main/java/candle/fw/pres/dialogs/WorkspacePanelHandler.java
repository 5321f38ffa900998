/*
 * Prepares a workspace properties panel once it has been built, after which the panel's components
 * are looked up by id and kept in fields. It limits the name field's length and enables the name,
 * description and most option check boxes only when author mode is on. The product-provided option
 * is kept only for a user holding the workspace admin-mode permission while isCandleModeEnabled is
 * true; otherwise removeCandleOption takes it out of the options panel. afterPanelBuilt must run
 * before the listener methods, because they use the fields it fills.
 */
package candle.fw.pres.dialogs;

import candle.fw.model.UserManager;
import candle.fw.resources.KfwBundle;
import candle.fw.resources.KfwIds;
import candle.fw.util.CNPGlobalAppContext;
import candle.kjr.panel.CPanel;
import candle.kjr.panel.CPanelBaseHandler;
import candle.kjr.resource.Bundle;
import candle.kjr.swing.FixedLengthTextField;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.entryOf;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JTextArea;

public class WorkspacePanelHandler extends CPanelBaseHandler implements KfwIds
{

   /**
    * Passed to setMaxLength on the name field in afterPanelBuilt.
    */
   private static final int MAX_NAME_LENGTH = 72;
   /**
    * Trace unit shared by all instances; each method opens a Function on it with entry and closes
    * it with exit.
    */
   private static Unit unit = null;

   static
   {
      unit = new Unit("WorkspacePanelHandler", "candle.fw.pres.dialogs", "1.8");
   }

   /**
    * Fetched once in the constructor.
    */
   private Bundle bundle = null;
   private CPanel cPanel;
   private FixedLengthTextField tfName;
   private JTextArea taDescription;
   private JCheckBox cbDefaultOption;
   private JCheckBox cbHomeOption;
   private JCheckBox cbEditableOption;
   private JCheckBox cbLinkTargetOption;
   private JCheckBox cbProductProvidedOption;
   
   private ActionListener optionsListener;
   
   public WorkspacePanelHandler()
   {
      Function f = unit.entry(entryOf.Public, "WorkspacePanelHandler()");
      bundle = KfwBundle.getBundle();
      f.exit();
   }


   @Override
   public void afterPanelBuilt()
   {
      Function f = unit.entry(entryOf.Public, "afterPanelBuilt()");
      // Read once so that the name, description and option controls below all get the same enabled
      // state.
      boolean enableForAuthorMode = CNPGlobalAppContext.isAuthorModeEnabled();
      super.afterPanelBuilt();
      // Panel whose components are fetched by id here and in removeCandleOption; it must be set
      // before either runs.
      cPanel = tPanel();
      
      // Each cast assumes the id maps to that Swing type; any other type throws
      // ClassCastException.
      tfName = (FixedLengthTextField) cPanel.getComponent("WS_NAME");
      tfName.setMaxLength(MAX_NAME_LENGTH);
      tfName.setEnabled( enableForAuthorMode );

      taDescription = (JTextArea) cPanel.getComponent("WS_DESCRIPTION");
      taDescription.setEnabled( enableForAuthorMode );
      
      cbDefaultOption = (JCheckBox) cPanel.getComponent("WS_ASSIGN_AS_DEFAULT_OPTION");
      cbDefaultOption.setEnabled( enableForAuthorMode );

      // The home option gets no setEnabled call here, so it keeps the state the built panel gave
      // it.
      cbHomeOption = (JCheckBox) cPanel.getComponent("WS_HOME_OPTION");
      
      cbEditableOption = (JCheckBox) cPanel.getComponent("WS_EDITABLE_OPTION");
      cbEditableOption.setEnabled( enableForAuthorMode );

      cbLinkTargetOption = (JCheckBox) cPanel.getComponent("WS_LINK_OPTION");
      cbLinkTargetOption.setEnabled( enableForAuthorMode );

      // Either the product-provided field is set, or it stays null and the option is removed; the
      // listener methods rely on that null to skip it.
      if( UserManager.getCurrentUser().isPermitted("KFW/WORKSPACE/*/ADMINMODE") )
      {
         if( UserManager.getCurrentUser().isPermitted("KFW/WORKSPACE/*/ADMINMODE") && CNPGlobalAppContext.isCandleModeEnabled() )
         {
            // Candle Only
            cbProductProvidedOption = (JCheckBox) cPanel.getComponent("WS_PRODUCT_PROVIDED_OPTION");
            cbProductProvidedOption.setEnabled( enableForAuthorMode );
         }
         else
            // Candle Only
            removeCandleOption();
      }
      else
         // Candle Only
         removeCandleOption();

      // Sizes the description area to 40 columns by 3 rows, wrapping long text at word boundaries.
      taDescription.setColumns(40);
      taDescription.setRows(3);
      taDescription.setLineWrap(true);
      taDescription.setWrapStyleWord(true);

      // Runs after the permission branch, so the null check on the product-provided field reflects
      // whether that option was kept.
      registerComponentListeners();
      f.exit();
   }
   
   /**
    * Does its work only while optionsListener is null, so a second call adds no duplicate
    * listeners.
    */
   private void registerComponentListeners()
   {
      Function f = unit.entry(entryOf.Private, "registerComponentListeners()");
      
      if( optionsListener == null )
      {
         // The listener takes no action of its own
         optionsListener = new ActionListener() 
         {
            public void actionPerformed(ActionEvent ae)
            {
            }
         };
      
         cbDefaultOption.addActionListener(optionsListener);
         // Accessible name and description are both taken from the check box's visible label text.
         cbDefaultOption.getAccessibleContext().setAccessibleName(cbDefaultOption.getText());
         cbDefaultOption.getAccessibleContext().setAccessibleDescription(cbDefaultOption.getText());
         cbHomeOption.addActionListener(optionsListener);
         cbHomeOption.getAccessibleContext().setAccessibleName(cbHomeOption.getText());
         cbHomeOption.getAccessibleContext().setAccessibleDescription(cbHomeOption.getText());
         cbEditableOption.addActionListener(optionsListener);
         cbEditableOption.getAccessibleContext().setAccessibleName(cbEditableOption.getText());
         cbEditableOption.getAccessibleContext().setAccessibleDescription(cbEditableOption.getText());
         cbLinkTargetOption.addActionListener(optionsListener);
         cbLinkTargetOption.getAccessibleContext().setAccessibleName(cbLinkTargetOption.getText());
         cbLinkTargetOption.getAccessibleContext().setAccessibleDescription(cbLinkTargetOption.getText());
         // Candle Only?
         if( cbProductProvidedOption != null )
            cbProductProvidedOption.addActionListener(optionsListener);
      }
      
      f.exit();
   }
   
   /**
    * Detaches the shared listener from each option check box but leaves the field set, so a later
    * registerComponentListeners call skips re-adding it.
    */
   private void deregisterComponentListeners()
   {
      Function f = unit.entry(entryOf.Private, "deregisterComponentListeners()");
      
      if( optionsListener != null )
      {
         cbDefaultOption.removeActionListener(optionsListener);
         cbHomeOption.removeActionListener(optionsListener);
         cbEditableOption.removeActionListener(optionsListener);
         cbLinkTargetOption.removeActionListener(optionsListener);
         // Candle Only?
         if( cbProductProvidedOption != null )
            cbProductProvidedOption.removeActionListener(optionsListener);
      }
      
      f.exit();
   }

   
   // This method removes the component when they aren't a CANDLE Only user and adds
   // a bottom inset to the last remaining component of the options panel.
   private void removeCandleOption()
   {
      try
      {
         // The options panel's layout is cast to GridBagLayout below, so it must use that layout.
         JComponent c = cPanel.getComponent("WS_OPTIONS_PANEL");
         
         // Remove the CANDLE Only option
         c.remove(cPanel.getComponent("WS_PRODUCT_PROVIDED_OPTION"));

         // Get the last component added to it
         Component o = c.getComponent(c.getComponentCount() - 1);

         // Get the current layout and constraint
         GridBagLayout layout = (GridBagLayout) c.getLayout();
         // GridBagLayout returns a copy of the constraints, so the edited copy has to be set back
         // below to take effect.
         GridBagConstraints cons = layout.getConstraints(o);

         // Add bottom inset and set the new constraints to the last object
         // in the WS Options Panel
         cons.insets.bottom = 4;
         layout.setConstraints(o, cons);

         // Validate so the changes are done
         c.validate();
         } catch(Exception e) { }

   }

}
