package com.ibm.tivoli.plaf;

import java.awt.Color;
import java.awt.Graphics;

import javax.swing.plaf.basic.BasicArrowButton;

/**
 * A {@link JButton} object that displays a button containing an arrow icon
 * to scroll up, down, left or right.
 * 
 * @see {@link javax.swing.plaf.basic.BasicArrowButton}
 */
public class TivoliArrowButton extends BasicArrowButton
{


    public TivoliArrowButton(int direction)
    {
        super(direction, Color.darkGray, Color.gray, Color.darkGray, Color.gray);
    }

    /**
     * @see javax.swing.JComponent#paint(java.awt.Graphics)
     */
    public void paint(Graphics g) 
    {
        int h = getWidth();
        int v = getHeight();

        // The triangle side is a third of the smaller dimension less 4 px of padding, and never
        // under 3. A 16x16 button gives (16-4)/3 = 4.
        int size = Math.max(Math.min((v - 4) / 3, (h - 4) / 3), 3);

        // The background is painted first so that the triangle is drawn over it.
        getUI().paint(g,this);
        paintTriangle(g, (h-size)/2, (v-size)/2, size, direction, isEnabled());
    }

}
