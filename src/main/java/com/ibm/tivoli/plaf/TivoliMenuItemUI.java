/*
 * Lays out and paints popup menu items so that the item icon sits centred in the popup's image
 * stripe, a check icon follows the stripe, the text starts at a fixed left offset, and the
 * accelerator and arrow are placed against the right edge. paintMenuItem calls layoutMenuItem
 * first. That call fills a set of static rectangles, which paint then reads back, so layout has to
 * finish before anything is drawn. getPreferredMenuItemSize adds the stripe to the basic size.
 * getTextOffset gives the submenu UI the same text position. All instances share the static
 * rectangles, so their values only describe the item laid out most recently.
 */
package com.ibm.tivoli.plaf;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;

import javax.swing.ButtonModel;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicMenuItemUI;

/**
 * Menu item UI that centres the item icon in the popup menu stripe and
 * left aligns the text after the check icon.
 */
public class TivoliMenuItemUI extends BasicMenuItemUI
{
  /**
   * Empty rectangle used to reset every layout rectangle at the start of each paint and layout
   * pass.
   */
  private static Rectangle zeroRect = new Rectangle(0,0,0,0);
  /**
   * Layout results shared by all instances; layoutMenuItem writes them and paintMenuItem reads
   * them straight after, so each call overwrites the previous item's values.
   */
  private static Rectangle iconRect = new Rectangle();
  private static Rectangle textRect = new Rectangle();
  private static Rectangle acceleratorRect = new Rectangle();
  private static Rectangle checkIconRect = new Rectangle();
  private static Rectangle arrowIconRect = new Rectangle();
  private static Rectangle viewRect = new Rectangle();

  private static final String MAX_TEXT_WIDTH = "maxTextWidth";
  /**
   * Client property key looked up on the parent component to get the widest accelerator in the
   * menu, which paintMenuItem uses to line up the accelerator column.
   */
  private static final String MAX_ACC_WIDTH = "maxAccWidth";

  /**
   * The stripe width is read once, at class load, from the popup menu UI, where it is the width of
   * the stripe image.
   */
  private static int menuItemGap = 2, stripeWidth = TivoliPopupMenuUI.getStripeWidth();
  /**
   * Fixed pixel widths reserved for the check and arrow columns; they are not taken from the
   * actual icons passed in.
   */
  private static int checkWidth = 9, arrowIconWidth = 4;

  public static ComponentUI createUI(JComponent c)
  {
    return new TivoliMenuItemUI();
  }

  /**
   * Left offset of the menu item text: stripe, gap, check icon, gap.
   */
  static int getTextOffset()
  {
    // For example, with a stripe 20 pixels wide the text starts at 20 + 2 + 9 + 2 = 33.
    return stripeWidth + menuItemGap + checkWidth + menuItemGap;
  }

  /**
   * Builds the accelerator label as the modifier text, a hyphen, then the key name, for example
   * Ctrl-S for Ctrl plus S in an English locale; returns an empty string when the item has no
   * accelerator.
   */
  private String getAcceleratorText(JMenuItem item)
  {
    KeyStroke accelerator = item.getAccelerator();
    String acceleratorText = "";

    if(accelerator != null)
    {
      int modifiers = accelerator.getModifiers();

      // Skips the hyphen when there are no modifiers, so a bare F5 stays "F5" rather than "-F5".
      if(modifiers > 0)
      {
        acceleratorText = KeyEvent.getKeyModifiersText(modifiers);
        acceleratorText += "-";
      }

      int keyCode = accelerator.getKeyCode();

      // Key strokes made from a typed character have no key code, so the character itself is
      // appended instead.
      if(keyCode != KeyEvent.VK_UNDEFINED)
        acceleratorText += KeyEvent.getKeyText(keyCode);
      else
        acceleratorText += accelerator.getKeyChar();
    }

    return acceleratorText;
  }

  protected Dimension getPreferredMenuItemSize(JComponent c, Icon checkIcon, Icon arrowIcon, int defaultTextIconGap)
  {
    Dimension preferredSize = super.getPreferredMenuItemSize(c, checkIcon, arrowIcon, defaultTextIconGap);

    // The icon is drawn in the stripe rather than beside the text, so its width (as left in
    // iconRect by the latest layout) is swapped for the stripe width; a 20 pixel stripe and a 16
    // pixel icon add 4.
    preferredSize.width += stripeWidth - iconRect.width;

    return preferredSize;
  }

  /* Paints the icon in the stripe, the check icon, the left aligned text,
   * the right aligned accelerator and the arrow icon.
   */
  protected void paintMenuItem(Graphics g, JComponent c, Icon checkIcon, Icon arrowIcon, Color bgColor, Color fgColor, int defaultTextIconGap)
  {
    JMenuItem menuItem = (JMenuItem)c;
    ButtonModel model = menuItem.getModel();
    int menuWidth = menuItem.getWidth(), menuHeight = menuItem.getHeight();
    Insets insets = c.getInsets();
    // Computed once and used twice: layoutMenuItem uses it to size the accelerator rectangle, and
    // the drawing code below draws it.
    String acceleratorText = getAcceleratorText(menuItem);

    // Initialize rectangles
    iconRect.setBounds(zeroRect);
    textRect.setBounds(zeroRect);
    acceleratorRect.setBounds(zeroRect);
    checkIconRect.setBounds(zeroRect);
    arrowIconRect.setBounds(zeroRect);

    viewRect.setBounds(0, 0, menuWidth, menuHeight);

    // Use menuItem's margin to make viewRect so that we have inset
    // around the top/bottom/left/right.
    viewRect.x += insets.left;
    viewRect.y += insets.top;
    // x already includes insets.left, so subtracting x plus insets.right removes both side insets;
    // a width of 100 with left 2 and right 3 gives 95.
    viewRect.width -= (insets.right + viewRect.x);
    viewRect.height -= (insets.bottom + viewRect.y);

    // Use default font for menuItem to figure out sizes
    Font holdFont = g.getFont();
    Font font = c.getFont();
    g.setFont(font);
    FontMetrics metrics = c.getFontMetrics(font);
    FontMetrics metricsAccelerator = c.getFontMetrics(acceleratorFont);

    // Must run before any drawing, because every paint step below reads the rectangles this call
    // fills.
    String text = layoutMenuItem(metrics, menuItem, metricsAccelerator, acceleratorText, checkIcon, arrowIcon);

    Color holdForeground = g.getColor();

    // The background is painted first so that icon, text and accelerator are drawn over it.
    paintBackground(g, menuItem, bgColor);

    // paint the icon
    if(menuItem.getIcon() != null)
    {
      Icon icon;
      // A disabled item uses its disabled icon, which can be null, hence the second check before
      // painting.
      if(model.isEnabled())
        icon = menuItem.getIcon();
      else
        icon = menuItem.getDisabledIcon();

      if(icon != null)
        icon.paintIcon(c, g, iconRect.x, iconRect.y);
    }

    // Draw the checkIcon
    if(checkIcon != null)
    {
      // The armed or selected colour is only applied while the check icon is drawn; resetting it
      // afterwards keeps the text and accelerator colours unaffected.
      if(model.isArmed() || (c instanceof JMenu && model.isSelected()))
        g.setColor(fgColor);
      else
        g.setColor(holdForeground);

      checkIcon.paintIcon(c, g, checkIconRect.x, checkIconRect.y);
      g.setColor(holdForeground);
    }

    // Draw the Text
    if(text != null)
      paintText(g, menuItem, textRect, text);

    // draw the accelerator text
    if((acceleratorText != null) && !acceleratorText.equals(""))
    {
      // get the right aligned text here
      int rightAlignedDelta = 0;
      // Reads the parent of the item this UI is installed on, taken from the inherited field
      // rather than the parameter.
      Container _parent = this.menuItem.getParent();

      if((_parent != null) && (_parent instanceof JComponent))
      {
        JComponent _parentJComponent = (JComponent)_parent;
        Integer _maxAccWidth = (Integer)_parentJComponent.getClientProperty(MAX_ACC_WIDTH);
        int _actualWidth = (_maxAccWidth != null) ? _maxAccWidth.intValue() : acceleratorRect.width;

        // Moves this accelerator left by the gap to the widest one, so all accelerators start at
        // the same x; with a maximum of 60 and this one at 40, it is drawn 20 pixels further left.
        rightAlignedDelta = _actualWidth - acceleratorRect.width;
      }

      g.setFont(acceleratorFont);

      if(!model.isEnabled())
      {
        if(disabledForeground != null)
        {
          g.setColor(disabledForeground);
          // Text is drawn at its baseline, so the ascent is added to the rectangle's top.
          g.drawString(acceleratorText, acceleratorRect.x - rightAlignedDelta, acceleratorRect.y + metricsAccelerator.getAscent());
        }
        else
        {
          // With no disabled colour set, an etched look is drawn: a brighter copy, then a darker
          // copy one pixel up and left.
          g.setColor(menuItem.getBackground().brighter());
          g.drawString(acceleratorText, acceleratorRect.x - rightAlignedDelta, acceleratorRect.y + metricsAccelerator.getAscent());
          g.setColor(menuItem.getBackground().darker());
          g.drawString(acceleratorText, acceleratorRect.x - rightAlignedDelta - 1, acceleratorRect.y + metricsAccelerator.getAscent() - 1);
        }
      }
      else
      {
        if(model.isArmed() || (c instanceof JMenu && model.isSelected()))
          g.setColor(acceleratorSelectionForeground);
        else
          g.setColor(acceleratorForeground);

        g.drawString(acceleratorText, acceleratorRect.x - rightAlignedDelta, acceleratorRect.y + metricsAccelerator.getAscent());
      }
    }

    // Draw the arrowIcon
    if(arrowIcon != null)
    {
      // Only armed items and selected menus change the arrow colour; the colour is restored after
      // the arrow is drawn.
      if(model.isArmed() || (c instanceof JMenu && model.isSelected()))
        g.setColor(fgColor);

      arrowIcon.paintIcon(c, g, arrowIconRect.x, arrowIconRect.y);
    }

    g.setColor(holdForeground);

    g.setFont(holdFont);
  }

  /**
   * Fills the shared rectangles for one item and returns its text. The text and icon are first
   * laid out by Swing, then the x positions are replaced with fixed columns, and the accelerator,
   * arrow and check are centred vertically on the icon and text.
   */
  private String layoutMenuItem(FontMetrics fm, JMenuItem mi, FontMetrics fmAccel, String acceleratorText, Icon checkIcon, Icon arrowIcon)
  {
    String text = mi.getText();
    Insets insets = mi.getInsets();

    // Initialize rectangles
    iconRect.setBounds(zeroRect);
    textRect.setBounds(zeroRect);
    acceleratorRect.setBounds(zeroRect);
    checkIconRect.setBounds(zeroRect);
    arrowIconRect.setBounds(zeroRect);

    // Use insets to make viewRect.
    viewRect.setBounds(insets.left, insets.top, mi.getWidth(), mi.getHeight());

    viewRect.width -= (insets.right + viewRect.x);
    viewRect.height -= (insets.bottom + viewRect.y);

    // layout the text and icon
    SwingUtilities.layoutCompoundLabel(
                                mi, fm, text, mi.getIcon(),
                                mi.getVerticalAlignment(), mi.getHorizontalAlignment(),
                                mi.getVerticalTextPosition(), mi.getHorizontalTextPosition(),
                                viewRect, iconRect, textRect, menuItemGap);

    // Compute the accelerator text size.
    if((acceleratorText != null) && !acceleratorText.equals(""))
    {
      acceleratorRect.width = fmAccel.stringWidth(acceleratorText);
      acceleratorRect.height = fmAccel.getHeight();
    }
    else
    {
      acceleratorText = "";
      acceleratorRect.width = acceleratorRect.height = 0;
    }

    if(checkIcon != null)
    {
      checkIconRect.width = checkIcon.getIconWidth();
      checkIconRect.height = checkIcon.getIconHeight();
    }
    else
      checkIconRect.width = checkIconRect.height = 0;

    if(arrowIcon != null)
    {
      arrowIconRect.width = arrowIcon.getIconWidth();
      arrowIconRect.height = arrowIcon.getIconHeight();
    }
    else
      arrowIconRect.width = arrowIconRect.height = 0;

    // position icon, text, and accelerator rectangles

    // icons here are center aligned
    iconRect.x = (stripeWidth - iconRect.width) / 2;

    // offset checkIconRect from the stripe
    checkIconRect.x = stripeWidth + menuItemGap;

    // text is always left aligned
    textRect.x = getTextOffset();

    // indent arrowIconRect
    arrowIconRect.x = viewRect.x + viewRect.width - menuItemGap - arrowIconWidth;
    // acceleratorRect is left of arrowIcon
    acceleratorRect.x = arrowIconRect.x - menuItemGap - acceleratorRect.width;

    /**
     * combine icon and text rects and center the rest around it vertically
     */

    Rectangle lr = iconRect.union(textRect);

    // Centres each rectangle on the combined icon and text block; for a block at y 2 with height
    // 16 and an accelerator 12 high, the accelerator goes to 2 + 8 - 6 = 4.
    acceleratorRect.y = lr.y + lr.height / 2 - acceleratorRect.height / 2;
    arrowIconRect.y = lr.y + lr.height / 2 - arrowIconRect.height / 2;
    checkIconRect.y = lr.y + lr.height / 2 - checkIconRect.height / 2;

    return text;
  }
}
