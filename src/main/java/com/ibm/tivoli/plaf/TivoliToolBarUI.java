/*
 * Paints the tool bar with a gradient read once from UIManager, with an outline and no glaze,
 * before the basic UI paints.
 */
package com.ibm.tivoli.plaf;

import java.awt.Color;
import java.awt.Graphics;

import javax.swing.JComponent;
import javax.swing.UIManager;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicToolBarUI;

public class TivoliToolBarUI extends BasicToolBarUI {

    private static Color[] gradient = (Color[])UIManager.get("ToolBar.gradient");

    public static ComponentUI createUI(JComponent x) {
        return new TivoliToolBarUI();
    }

    public void paint(Graphics g, JComponent c) {
        // Only opaque tool bars get the gradient; a transparent one shows its parent through it.
        if (c.isOpaque()) {
            TivoliUtils.paintGradient(g, c, gradient, false, true);
        }
    super.paint(g,c);
    }

}
