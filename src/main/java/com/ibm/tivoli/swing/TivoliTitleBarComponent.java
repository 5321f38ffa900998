/*
 * A title bar that fills itself with the active or the inactive gradient from UIManager, always
 * with an outline and with the glaze only while inactive.
 */
package com.ibm.tivoli.swing;

import com.ibm.tivoli.plaf.TivoliUtils;

import java.awt.Color;
import java.awt.Graphics;

import javax.swing.JComponent;
import javax.swing.UIManager;

public class TivoliTitleBarComponent extends JComponent {

    private static Color[] inactive_gradient = (Color[])UIManager.get("InternalFrame.inactiveGradient");
    private static Color[] active_gradient = (Color[])UIManager.get("InternalFrame.activeGradient");
    private boolean isActive = false;

    public void paintComponent(Graphics g) {
        TivoliUtils.paintGradient(g, this, (isActive ? active_gradient: inactive_gradient), !isActive, true);
        super.paintComponent(g);
    }

    /**
     * The repaint makes the other gradient show as soon as the state changes.
     */
    public void setActive(boolean active)  { 
        isActive = active;
        repaint();
    }

    public boolean isActive() {
        return isActive;
    }



}
