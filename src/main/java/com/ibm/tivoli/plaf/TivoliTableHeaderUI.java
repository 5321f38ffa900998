/*
 * Fills the table header with a gradient read once from UIManager, with the glaze on and no
 * outline, and then lets the basic UI paint the column headers over it.
 */
package com.ibm.tivoli.plaf;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.JComponent;
import javax.swing.UIManager;
import javax.swing.border.LineBorder;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicTableHeaderUI;

/**
 * A Tivoli style table header painter.
 */
public class TivoliTableHeaderUI extends BasicTableHeaderUI {

    private static Color[] gradient = (Color[])UIManager.get("TableHeader.gradient");


    public TivoliTableHeaderUI() {}
  
    public static ComponentUI createUI(JComponent x) { return new TivoliTableHeaderUI(); }


    public void paint(Graphics g, JComponent c) {
        TivoliUtils.paintGradient(g, c, gradient, true, false);
        super.paint(g,c);
    }

    /**
     * A border that draws one-pixel lines along the top, right and bottom edges in the grid colour
     * and no left edge; its insets still follow the thickness of 2 passed to LineBorder.
     */
    static class TableHeaderBorder extends LineBorder
    {
        public TableHeaderBorder()
            {
                super(UIManager.getColor("Table.gridColor"), 2);
            }

        public void paintBorder(Component c, Graphics g, int x, int y, int width, int height)
            {
                g.setColor( lineColor );
                g.drawLine( 0, 0, width-1, 0);
                g.drawLine( width-1, 0, width-1, height-1);
                g.drawLine( 0, height-1, width-1, height-1);
            }
    }

}
