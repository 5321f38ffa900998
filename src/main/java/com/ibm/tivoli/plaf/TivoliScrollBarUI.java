/*
 * Swaps in custom arrow buttons and paints the scroll bar thumb as a gradient with a one pixel
 * border. The three gradient arrays are read from UIManager once, when the class loads. paintThumb
 * uses the dragging array while the thumb is being dragged, the rollover array while it is
 * hovered, and the standard array otherwise.
 */
package com.ibm.tivoli.plaf;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.UIManager;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicScrollBarUI;

public class TivoliScrollBarUI extends BasicScrollBarUI
{
  private static Color[] standard_gradient, dragging_gradient, rollover_gradient;

  static
  {
    standard_gradient = (Color[])UIManager.get("ScrollBar.gradient");
    dragging_gradient = (Color[])UIManager.get("ScrollBar.draggingGradient");
    rollover_gradient = (Color[])UIManager.get("ScrollBar.rolloverGradient");
  }

  public static ComponentUI createUI(JComponent x)
  {
    return new TivoliScrollBarUI();
  }

  protected JButton createDecreaseButton(int orientation)
  {
    return new TivoliArrowButton(orientation);
  }

  protected JButton createIncreaseButton(int orientation)
  {
    return new TivoliArrowButton(orientation);
  }

  protected void paintThumb(Graphics g, JComponent c, Rectangle thumbBounds)
  {
    // An empty thumb or a disabled scroll bar paints no thumb at all.
    if(thumbBounds.isEmpty() || !scrollbar.isEnabled())
      return;

    Color[] gradient = standard_gradient;

    if(isDragging)
      gradient = dragging_gradient;
    else if(isThumbRollover())
      gradient = rollover_gradient;

    // Clipping to the thumb keeps the gradient, which is painted for the whole component, inside
    // the thumb bounds.
    g.setClip(thumbBounds);

    // paint gradient background
    TivoliUtils.paintGradient(g, c, gradient, scrollbar.getOrientation(), !isDragging, false);

    // draw border now
    g.setColor(gradient[2]);
    // The border uses the gradient's third colour, so each of the three arrays needs at least
    // three entries; subtracting 1 keeps the rectangle inside the bounds.
    g.drawRect(thumbBounds.x, thumbBounds.y, thumbBounds.width - 1, thumbBounds.height - 1);
  }
}
