/*
 * Paints buttons and toggle buttons with a gradient background chosen from the model's state, adds
 * an outline when the border is painted, then lets the Basic UI draw the text and icon on top. The
 * gradients and focus color are copied from UIManager into static fields once, when the class is
 * first initialized, so the look and feel defaults must be installed before then.
 */
package com.ibm.tivoli.plaf;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.AbstractButton;
import javax.swing.ButtonModel;
import javax.swing.JComponent;
import javax.swing.UIManager;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicButtonUI;

public class TivoliButtonUI extends BasicButtonUI
{

    private static Color standard_gradient[] = (Color []) UIManager.get("Button.gradient");
    private static Color selected_gradient[] = (Color []) UIManager.get("Button.selectedGradient");
    private static Color rollover_gradient[] = (Color []) UIManager.get("Button.rolloverGradient");
    private static Color focus_color = UIManager.getColor("Button.focusColor");

    /**
     * @param c
     * @return
     */
    public static ComponentUI createUI(JComponent c) {
        return new TivoliButtonUI();
    }

    /**
     * @param g
     * @param c
     * @see javax.swing.plaf.basic.BasicButtonUI#paint(java.awt.Graphics, javax.swing.JComponent)
     */
    public void paint(Graphics g, JComponent c) {
        // The background goes first so that the text and icon painted by super land on top of it.
        paintButton(g, c);
        super.paint(g, c);
    }

    /**
     * @param g
     * @param c
     */
    private void paintButton(Graphics g, JComponent c) {
        
        AbstractButton b = (AbstractButton) c;
        ButtonModel model = b.getModel();
        
        // A toggle button in the selected state counts as armed, so it keeps the selected gradient
        // while released; a disabled button is never armed.
        boolean armed = c.isEnabled() && ((model.isArmed() && model.isPressed()) || model.isSelected());
        boolean rolledover = model.isRollover();
        boolean opaque = b.isOpaque();
        
        Rectangle r = c.getBounds();

        // Armed wins over rollover, and rollover over opaque; a non-opaque button that is neither
        // armed nor rolled over gets no background at all.
        Color gradient[] = armed ? selected_gradient : rolledover ? rollover_gradient : opaque ? standard_gradient : null;

        if (gradient != null) {
            
            TivoliUtils.paintGradient(g, c, gradient, !armed, false);
            if (b.isBorderPainted()) {
                // Index 2 is read here, so each gradient array used by this UI needs at least
                // three colors.
                g.setColor(gradient[2].brighter());
                g.drawRect(0, 0, r.width - 1, r.height - 1);
                g.setColor(gradient[2]);
                g.drawRoundRect(0, 0, r.width - 1, r.height - 1, 2, 2);
            }
            
        }
        
    }

    /**
     * @param g
     * @param b
     * @param viewRect
     * @param textRect
     * @param iconRect
     * @see javax.swing.plaf.basic.BasicButtonUI#paintFocus(java.awt.Graphics, javax.swing.AbstractButton, java.awt.Rectangle, java.awt.Rectangle, java.awt.Rectangle)
     */
    protected void paintFocus(Graphics g, AbstractButton b, Rectangle viewRect, Rectangle textRect, Rectangle iconRect) {
        Dimension s = b.getSize();
        g.setColor(focus_color);
        g.drawRect(1, 1, s.width - 3, s.height - 3);
    }

}
