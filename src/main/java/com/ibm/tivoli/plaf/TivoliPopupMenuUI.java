package com.ibm.tivoli.plaf;

import java.awt.Color;
import java.awt.Graphics;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicPopupMenuUI;

/**
 * Popup menu UI that paints a gradient background with a tiled image
 * stripe from PopupMenu.backgroundImage.
 */
public class TivoliPopupMenuUI extends BasicPopupMenuUI
{
  /**
   * Loaded when the class loads; the stripe width below reads this icon, so the key must hold an
   * ImageIcon by then.
   */
  private static ImageIcon bkgImage = (ImageIcon)UIManager.getIcon("PopupMenu.backgroundImage");
  private static Color gradient[] = { new Color(0xFBFBFB), new Color(0xFBFBFB), new Color(0x999999),
                                      new Color(0xEDEDED), new Color(0xCCCCCC) };
  /**
   * Menu item and menu UIs take this width for their stripe offsets.
   */
  private static int stripeWidth = bkgImage.getIconWidth();

  public static ComponentUI createUI(JComponent c)
  {
    return new TivoliPopupMenuUI();
  }

  /**
   * Paints the gradient, then the tiled image, then lets the superclass paint.
   */
  public void paint(Graphics g, JComponent c)
  {
    // paint gradient background
    TivoliUtils.paintGradient(g, c, gradient, false, true);

    // Do the tiled graphic thing.
    TivoliUtils.paintTiledImage(g,c,bkgImage.getImage(), SwingConstants.VERTICAL);

    super.paint(g, c);
  }

  /**
   * The sub-components must be able to know how big, in order to paint within the stripe.
   */
  public static int getStripeWidth()
  {
    return stripeWidth;
  }
}
