/*
 * Renders tree nodes whose values are PBasedModel objects. It lets the superclass build the cell
 * component first. When that component is a JLabel, it then overwrites the label's text with the
 * node's "DISPLAY_NAME" property and its icon with an image that the construction-time bundle
 * resolves from a name held in a node property. A Boolean client property on the tree decides
 * whether the cell is drawn enabled. Values of any other kind keep the superclass rendering
 * unchanged.
 */
package candle.fw.pres.adapters;

import candle.fw.model.PBasedModel;
import candle.kjr.resource.Bundle;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.entryOf;

import java.awt.Component;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JTree;

public class AssignmentTreeAdapterRenderer extends TreeCellRendererAdapter {

   public static final String copyright = "Licensed Materials-Property of Example Corp\n0000-000\nCopyright Example Corp 1998,2021 All Rights Reserved\nUS Govt Users Restricted Rights-Use,duplication or\ndisclosure restricted by GSA ADP Schedule Contract w/Example Corp";

   /**
    * Bundle supplied by the caller; every render passes an image name read from the node to it, so
    * it must know every name that nodes carry.
    */
   private Bundle imageBundle;

   /**
    * Trace identity shared by all instances; each render records an entry and exit through it.
    */
   static Unit unit = null;

   static {
      unit = new Unit("AssignmentTreeAdapterRenderer", "candle.fw.pres.adapters", "1.0");
   }

   public AssignmentTreeAdapterRenderer(Bundle bundleForImages)
   {
      this.imageBundle = bundleForImages;
   }

   /**
      Return the icon and text representation of the PBased object found
      in the tree data model.
    */

   public Component getTreeCellRendererComponent(JTree tree, Object value,
                                                 boolean selected,
                                                 boolean expanded,
                                                 boolean leaf, int row,
                                                 boolean hasFocus)
   {
      Component renderer = null;

      final Function func = unit.entry(entryOf.NoTrace, "getTreeCellRendererComponent(JTree,Object,boolean,boolean,boolean,int,boolean)");

      // The superclass builds the component first; the code below only adjusts it, so anything not
      // overwritten here stays as the superclass set it.
      renderer = super.getTreeCellRendererComponent(tree, value, selected,
                                                    expanded, leaf, row,
                                                    hasFocus);

      // Both checks are needed: a non-label component, or a value that is not a PBasedModel, is
      // returned exactly as the superclass made it.
      if (renderer instanceof JLabel && value instanceof PBasedModel)
      {
         PBasedModel pbObject = (PBasedModel) value;
         ((JLabel) renderer).setText((String) pbObject
                  .getProperty("DISPLAY_NAME"));

         Object prop = null;

         // Use the tree icon if one is present, otherwise fall back to
         // the default icon.

         prop = pbObject.getProperty("-3000");
         // The "-3000" value is used only when it is a String; otherwise the "-1021" value is read
         // and cast to String without a check, so that fallback key must hold a String.
         if (prop == null || !(prop instanceof String))
         {
            prop = pbObject.getProperty("-1021");
            ((JLabel) renderer).setIcon(new ImageIcon(imageBundle
                     .getImage((String) prop)));
         }
         else
         {
            ((JLabel) renderer).setIcon(new ImageIcon(imageBundle
                     .getImage((String) prop)));
         }

         // This is a property of the whole tree, not of the node, so it enables or disables every
         // row alike; when present it must be a Boolean or the cast fails.
         Object data = tree.getClientProperty("-1034");
         if (data != null)
         {
            if (((Boolean) data).booleanValue())
               renderer.setEnabled(true);
            else
               renderer.setEnabled(false);
         }
         else
         {
            // An absent client property means enabled.
            renderer.setEnabled(true);
         }
      }
      // The traced exit hands back the same renderer, which is cast back to Component for the
      // caller.
      return (Component) func.exitFunction(renderer);
   }
}
