/*
 * Gives internal frames a title bar whose gradient background follows the frame's selection state;
 * the two gradients are read from UIManager into static fields when the class is first
 * initialized. createNorthPane installs the custom title pane, which pads its content by 3 pixels
 * and makes the iconify, maximize and close buttons non-opaque so the gradient shows behind them.
 */
package com.ibm.tivoli.plaf;

import java.awt.Color;
import java.awt.Graphics;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JInternalFrame;
import javax.swing.UIManager;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicInternalFrameTitlePane;
import javax.swing.plaf.basic.BasicInternalFrameUI;

public class TivoliInternalFrameUI extends BasicInternalFrameUI
{

    private static Color inactive_gradient[] = (Color []) UIManager.get("InternalFrame.inactiveGradient");
    private static Color active_gradient[] = (Color []) UIManager.get("InternalFrame.activeGradient");

    /**
     * @param c
     * @return
     */
    public static ComponentUI createUI(JComponent c) {
        // Any component other than a JInternalFrame makes this cast throw ClassCastException.
        return new TivoliInternalFrameUI((JInternalFrame) c);
    }

    /**
     * @param w
     */
    public TivoliInternalFrameUI(JInternalFrame w) {
        super(w);
    }

    /**
     * @param w
     * @return
     * @see javax.swing.plaf.basic.BasicInternalFrameUI#createNorthPane(javax.swing.JInternalFrame)
     */
    protected JComponent createNorthPane(JInternalFrame w) {
        // Assigning the inherited titlePane field as well as returning the pane keeps the base
        // class's own references pointing at this title pane.
        titlePane = new TivoliInternalFrameTitlePane(w);
        return titlePane;
    }

    /**
     * InternalFrame title pane
     */
    public class TivoliInternalFrameTitlePane extends BasicInternalFrameTitlePane
    {
        TivoliInternalFrameTitlePane(JInternalFrame f) {
            super(f);
            setBorder(BorderFactory.createEmptyBorder(3, 3, 3, 3));
        }

        /**
         * @see javax.swing.plaf.basic.BasicInternalFrameTitlePane#createButtons()
         */
        protected void createButtons() {
            super.createButtons();
            // super creates the buttons first, so these fields are set by the time they are made
            // non-opaque here.
            iconButton.setOpaque(false);
            maxButton.setOpaque(false);
            closeButton.setOpaque(false);
        }

        /**
         * @param g
         * @see javax.swing.plaf.basic.BasicInternalFrameTitlePane#paintTitleBackground(java.awt.Graphics)
         */
        protected void paintTitleBackground(Graphics g) {
            boolean active = frame.isSelected();
            // The fourth argument is true only for an inactive frame, just as the button UI passes
            // true only when the button is not armed.
            TivoliUtils.paintGradient(g, this, active ? active_gradient : inactive_gradient, !active, true);
        }

    }

}
