/*
 * Paints the tabs of a JTabbedPane from pairs of images taken from UIManager, in place of the
 * shapes the basic UI draws. The images and the border colour are read once, in static fields,
 * when the class loads, so UIManager must hold these keys by then. The unselected bottom-right
 * image's size sets both the tab height and the width of the right-hand cap. createUI forces
 * scroll tab layout. paintTab draws the image border first, then lays out and paints the label
 * inside it. setRolloverTab repaints the pane so the hover image changes, and each content border
 * edge is a single line in the border colour.
 */
package com.ibm.tivoli.plaf;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.Shape;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JTabbedPane;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicTabbedPaneUI;

/**
 * A Tivoli style tab painter.
 */
public class TivoliTabbedPaneUI extends BasicTabbedPaneUI {
    /**
     * Each key is read once, at class load; a value that is not an ImageIcon makes this cast fail
     * then.
     */
    private static ImageIcon blImage = (ImageIcon)UIManager.getIcon("TabbedPane.bottomLeftTabImage");
    private static ImageIcon brImage = (ImageIcon)UIManager.getIcon("TabbedPane.bottomRightTabImage");

    private static ImageIcon blsImage = (ImageIcon)UIManager.getIcon("TabbedPane.bottomLeftSelectedTabImage");
    private static ImageIcon brsImage = (ImageIcon)UIManager.getIcon("TabbedPane.bottomRightSelectedTabImage");

    private static ImageIcon bloImage = (ImageIcon)UIManager.getIcon("TabbedPane.bottomLeftOverTabImage");
    private static ImageIcon broImage = (ImageIcon)UIManager.getIcon("TabbedPane.bottomRightOverTabImage");

    private static ImageIcon tlImage = (ImageIcon)UIManager.getIcon("TabbedPane.topLeftTabImage");
    private static ImageIcon trImage = (ImageIcon)UIManager.getIcon("TabbedPane.topRightTabImage");

    private static ImageIcon tlsImage = (ImageIcon)UIManager.getIcon("TabbedPane.topLeftSelectedTabImage");
    private static ImageIcon trsImage = (ImageIcon)UIManager.getIcon("TabbedPane.topRightSelectedTabImage");

    private static ImageIcon tloImage = (ImageIcon)UIManager.getIcon("TabbedPane.topLeftOverTabImage");
    private static ImageIcon troImage = (ImageIcon)UIManager.getIcon("TabbedPane.topRightOverTabImage");

    /**
     * These two sizes serve every placement and state, including selected and hover; the other
     * images' sizes are never checked.
     */
    private static int imageWidth = brImage.getIconWidth();
    private static int imageHeight = brImage.getIconHeight();

    private static Color borderColor = UIManager.getColor("TabbedPane.borderColor");

    public TivoliTabbedPaneUI() { }

    public static ComponentUI createUI(JComponent x) {
        ((JTabbedPane)x).setTabLayoutPolicy(JTabbedPane.SCROLL_TAB_LAYOUT);
        return new TivoliTabbedPaneUI();
    }

    protected int calculateMaxTabHeight(int tabPlacement) {
        // Tab height is the image height whatever the placement or font size.
        return imageHeight;
    }
  
    protected int getTabRunOverlay(int tabPlacement) {
        // A fixed overlap in pixels between tab runs, the same for every placement.
        return 7;
    }


    protected void paintContentBorderTopEdge(Graphics g, int tabPlacement,
                                             int selectedIndex, int x, int y, int w, int h) {
        // With tabs on top, the line is raised one pixel, so a y of 30 draws at row 29.
        if (tabPlacement == TOP) y--;
        g.setColor(borderColor);
        g.drawLine(x, y, x+w, y);           
    }

    protected void paintContentBorderLeftEdge(Graphics g, int tabPlacement,
                                              int selectedIndex,int x, int y, int w, int h) {
        g.setColor(borderColor);
        g.drawLine(x, y, x, y+h);           
    }

    protected void paintContentBorderRightEdge(Graphics g, int tabPlacement,
                                               int selectedIndex, int x, int y, int w, int h) {
        g.setColor(borderColor);
        // Subtracting one keeps the line inside the area: with x 0 and w 100 it falls on column
        // 99.
        g.drawLine(x+w-1, y, x+w-1, y+h);           
    }

    protected void paintContentBorderBottomEdge(Graphics g, int tabPlacement,
                                                int selectedIndex, int x, int y, int w, int h) {
        // For any placement but bottom, h shrinks by one so the line lands on the area's last row,
        // y+h-1; with bottom tabs it stays at y+h.
        if (tabPlacement != BOTTOM) h--;
        g.setColor(borderColor);
        g.drawLine(x, y+h, x+w, y+h);
    }

    protected void paintTab(Graphics g, int tabPlacement, Rectangle[] rects,
                            int tabIndex, Rectangle iconRect, Rectangle textRect) {
        boolean selected = tabPane.getSelectedIndex() == tabIndex;
        String title = tabPane.getTitleAt(tabIndex);
        Font f = tabPane.getFont();
        FontMetrics metrics = tabPane.getFontMetrics(f);
        Icon icon = getIconForTab(tabIndex);

        // calcRect is the base class's scratch rectangle; the tab's bounds are copied into it so
        // the insets below do not alter rects[tabIndex].
        calcRect.setBounds(rects[tabIndex]);
  
        // The border goes first so the text and icon are painted over the images.
        paintTabBorder(g, tabPlacement, tabIndex, calcRect.x, calcRect.y, calcRect.width, calcRect.height, selected);


        // Only the horizontal insets are removed; the label keeps the full tab height and is
        // placed vertically by layoutLabel and getTabLabelShiftY.
        calcRect.x += tabInsets.left;
        calcRect.width -= (tabInsets.left + tabInsets.right);

        layoutLabel(tabPlacement, metrics, tabIndex, title, icon, calcRect, iconRect, textRect, selected );

        paintText(g, tabPlacement, f, metrics, tabIndex, title, textRect, selected);

        paintIcon(g, tabPlacement, tabIndex, icon, iconRect, selected);
    }

    protected int getTabLabelShiftY(int tabPlacement, int tabIndex, boolean isSelected) {
        // Gives 2 for top tabs, -2 for bottom tabs and 0 for left or right, the same whether or
        // not the tab is selected.
        int correction = 0;

        switch (tabPlacement) {
            case JTabbedPane.TOP: correction = 2; break;
            case JTabbedPane.BOTTOM: correction = -2; break;
        }
        return correction;
    }

    protected void setRolloverTab(int index) {
        // A repaint happens only when the hovered index changes, not on every mouse move within
        // one tab; the whole pane is repainted so both the old and the new hover tab redraw.
        if (index != getRolloverTab()) {
            super.setRolloverTab(index);
            tabPane.repaint();
        }
    }

    /**
     * Each tab is a left image clipped to w minus imageWidth plus a right cap drawn just after it.
     * With w 120 and imageWidth 20, the left image shows over x to x+99 and the cap starts at
     * x+100. Left and right placements paint nothing.
     */
    protected void paintTabBorder(Graphics g, int r, int tabIndex, int x, int y, int w, int h, boolean sel) {
        int i = x;
        boolean tabOver = (tabIndex == getRolloverTab());

        // clipRect narrows the existing clip, so the old clip is saved and restored before the
        // cap; otherwise the cap would be clipped away.
        Shape clip =  g.getClip();
        int lw = w - imageWidth;

        switch (r) {
            case SwingConstants.TOP:
                // The selected top tab is drawn 2 pixels lower; a selected bottom tab is drawn 4
                // pixels higher below.
                if (sel) y+=2;
                g.clipRect(i, y, lw, h);
                // Selection outranks hover, so a selected tab under the mouse keeps its selected
                // image.
                g.drawImage(sel ? tlsImage.getImage() : (tabOver ? tloImage.getImage() : tlImage.getImage()), i,  y, null);    
                g.setClip(clip);
                g.drawImage(sel ? trsImage.getImage() : (tabOver ? troImage.getImage() : trImage.getImage()), i+lw,  y, null);    
                break;

            case SwingConstants.LEFT:
                break;

            case SwingConstants.BOTTOM:
                if (sel) y-=4;
                g.clipRect(i, y, lw, h); 
                g.drawImage(sel ? blsImage.getImage() : (tabOver ? bloImage.getImage() : blImage.getImage()), i,  y, null);

                g.setClip(clip);
                g.drawImage(sel ? brsImage.getImage() : (tabOver ? broImage.getImage() : brImage.getImage()), i+lw, y, null);            
                break;

            case SwingConstants.RIGHT:
                break;
        }
    }
}
