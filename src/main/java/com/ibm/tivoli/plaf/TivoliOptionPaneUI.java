/*
 * Paints a two-colour gradient behind option pane dialogs and picks the colours from the message
 * type. installComponents builds the message and button areas, makes them non-opaque so the
 * gradient shows through, and records the gradient. paint then draws that gradient before letting
 * the basic UI paint on top. Warning, information and error messages get their own colours; other
 * types keep the gradient already held, which starts as the default.
 */
package com.ibm.tivoli.plaf;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicOptionPaneUI;
import javax.swing.text.JTextComponent;

public class TivoliOptionPaneUI extends BasicOptionPaneUI
{
  private static Color[] default_gradient = { new Color(0xFDFDFD), new Color(0xE1E1E1) };
  private static Color[] warning_gradient = { new Color(0xFFFFF8), new Color(0xFBFFC2) };
  private static Color[] info_gradient = { new Color(0xF5FCFF), new Color(0xD4F1FF) };
  private static Color[] error_gradient = { new Color(0xFFF6F6), new Color(0xFFB5B5) };
  private Color[] gradient = default_gradient;

  public static ComponentUI createUI(JComponent c)
  {
    return  new TivoliOptionPaneUI();
  }

  // make the message and button areas non-opaque so the gradient shows through
  protected void installComponents()
  {
    // The casts assume the basic UI builds both areas as JPanels.
    JPanel messagePane = (JPanel)createMessageArea();
    JPanel buttonPane = (JPanel)createButtonArea();

    // The message area is cleared of opacity recursively, because its nested components would
    // otherwise hide the gradient; the button pane is cleared only at its top level.
    setCompOpaque(messagePane);
    buttonPane.setOpaque(false);

    optionPane.add(messagePane);
    optionPane.add(buttonPane);

    // Re-applies the pane's orientation so the newly added children follow it.
    optionPane.applyComponentOrientation(optionPane.getComponentOrientation());

    gradient = getGradientForType(optionPane.getMessageType());
  }

  protected void setCompOpaque(Component comp)
  {
    if(comp instanceof JComponent)
    {
      JComponent jcomp = (JComponent)comp;
      // Editable text components stay opaque so input fields keep their own background; every
      // other JComponent is made transparent.
      if(!((jcomp instanceof JTextComponent) && ((JTextComponent)jcomp).isEditable()))
       jcomp.setOpaque(false);
      for(int i =0 ; i < jcomp.getComponentCount(); ++i)
        setCompOpaque(jcomp.getComponent(i));
    }
  }

  /**
   * This is overridden to paint a gradient background.
   */
  public void paint(Graphics g, JComponent c)
  {
    // paint gradient background
    TivoliUtils.paintGradient(g, c, gradient, false, false);
    // paint the other properties from super
    super.paint(g, c);
  }

  protected Color[] getGradientForType(int type)
  {
    // Starting from the current gradient means that any type not listed, such as plain or question
    // messages, returns it unchanged.
    Color[] grad = gradient;
    switch(type)
    {
      case JOptionPane.WARNING_MESSAGE:
        grad = warning_gradient;
        break;
      case JOptionPane.INFORMATION_MESSAGE:
        grad = info_gradient;
        break;
      case JOptionPane.ERROR_MESSAGE:
        grad = error_gradient;
        break;
    }
    return grad;
  }
}
