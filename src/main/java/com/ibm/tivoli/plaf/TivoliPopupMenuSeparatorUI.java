package com.ibm.tivoli.plaf;

import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.JComponent;
import javax.swing.JSeparator;
import javax.swing.UIManager;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicPopupMenuSeparatorUI;

/**
 * Draws the popup menu separator as a simple one pixel line in the
 * MenuSeparator.foreground colour.
 */
public class TivoliPopupMenuSeparatorUI extends BasicPopupMenuSeparatorUI
{
  public static ComponentUI createUI(JComponent c)
  {
    return  new TivoliPopupMenuSeparatorUI();
  }

  protected void installDefaults( JSeparator s )
  {
    // super runs first so the foreground set here replaces its value.
    super.installDefaults(s);
    // replace the foreground installed by super
    s.setForeground(UIManager.getColor("MenuSeparator.foreground"));
  }

  public void paint(Graphics g, JComponent c)
  {
    g.setColor(c.getForeground());                       // Set color to foreground, not background.
    // Drawn at y 0, so only the single pixel height reported below is used.
    g.drawLine(0, 0, c.getWidth(), 0);                   // Draw line across full width of component.
  }

  public Dimension getPreferredSize(JComponent c)
  {
    // Width 0 leaves the width to the popup layout; the height of 1 matches the line drawn in
    // paint.
    return  new Dimension(0, 1); // Make height 1 pixel tall.
  }
}
