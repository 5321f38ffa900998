/*
 * Submenu headers keep the basic menu painting, but when they are nested in a popup rather than
 * placed on the menu bar, their text moves to the same left offset as ordinary items and their
 * preferred width grows by the stripe width. This lines them up with items laid out by the menu
 * item UI.
 */
package com.ibm.tivoli.plaf;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicMenuUI;

/**
 * Same as BasicMenuUI except that submenus get the text offset and
 * stripe width used by TivoliMenuItemUI.
 */
public class TivoliMenuUI extends BasicMenuUI
{
  private static int stripeWidth = TivoliPopupMenuUI.getStripeWidth();

  public static ComponentUI createUI(JComponent c)
  {
    return new TivoliMenuUI();
  }

  protected void paintText(Graphics g, JMenuItem menuItem, Rectangle textRect, String text)
  {
    // Top-level menus sit directly on a menu bar and keep the basic text position; only nested
    // menus are shifted past the stripe and check column.
    if(!((JMenu)menuItem).isTopLevelMenu())
      textRect.x = TivoliMenuItemUI.getTextOffset();

    super.paintText(g, menuItem, textRect, text);
  }

  protected Dimension getPreferredMenuItemSize(JComponent c, Icon checkIcon, Icon arrowIcon, int defaultTextIconGap)
  {
    Dimension preferredSize = super.getPreferredMenuItemSize(c, checkIcon, arrowIcon, defaultTextIconGap);

    // The same top-level test as in paintText, so that size and text position always agree.
    if(!((JMenu)c).isTopLevelMenu())
      preferredSize.width += stripeWidth;

    return preferredSize;
  }
}
