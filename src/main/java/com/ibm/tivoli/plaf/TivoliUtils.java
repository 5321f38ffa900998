/*
 * Static drawing helpers: a gradient fill with an optional inner frame, glaze and outline, and
 * tiling an image across a component. In a gradient array, entries 0 and 1 are the end colours and
 * entry 2 is the outline colour used when border is true. Entries 3 and 4 form an inner frame,
 * drawn only when the array has exactly five entries.
 */
package com.ibm.tivoli.plaf;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Paint;
import java.awt.Point;

import javax.swing.JComponent;
import javax.swing.SwingConstants;

/**
 * Drawing utilities.
 */
public class TivoliUtils {
    /**
     * Semi-transparent white ends of the glaze gradient; the top byte of each value is its alpha.
     */
    private static Color GLAZE1 = new Color(0x19ffffff, true);
    private static Color GLAZE2 = new Color(0xe6ffffff, true);

    /**
     * Fill the specified component with a gradient.
     */
    public static void paintGradient(Graphics g, JComponent c, Color[] gradient, boolean glaze, boolean border) {
				// The HORIZONTAL direction runs the colours from top to bottom.
				paintGradient(g, c, gradient, SwingConstants.HORIZONTAL, glaze, border);
    }

    /**
     * Fill the specified component with a gradient.
     */
    public static void paintGradient(Graphics g, JComponent c, Color[] gradient, int direction, boolean glaze, boolean border) {
        int w = c.getWidth();
        int h = c.getHeight();
        
				Point d = null;
				if (direction == SwingConstants.VERTICAL) {
						// Colours change from left to right
						d = new Point(w, 0);
				} else {
						// Colours change from top to bottom
						d = new Point(0, h);
				}
				
				Graphics2D g2d = (Graphics2D)g;

        // The gradient is cyclic and runs from the origin to d, so with HORIZONTAL and h 40 it
        // goes from gradient[0] at row 0 to gradient[1] at row 40.
        GradientPaint gp = new GradientPaint(0, 0, gradient[0], d.x, d.y, gradient[1], true);
				Paint oldPaint = g2d.getPaint();
				g2d.setPaint(gp);
				// Only the current clip is filled, yet the colours stay anchored to the
				// component's origin, so a partial repaint matches the rest.
				g2d.fill(g.getClip());
				// The old paint is put back so the painting that follows does not inherit the
				// gradient.
				g2d.setPaint(oldPaint);

				// For w 100 and h 30 the frames span columns 2 to 97 and 1 to 98, just inside an
				// outline at 0 to 99.
				if (gradient.length == 5) {
						Color second = gradient[3];
						Color third = gradient[4];

						g2d.setColor(second);
						g2d.drawRect(2,2,w-5,h-5);
						g2d.setColor(third);
						g2d.drawRect(1,1,w-3,h-3);
				}

				if (glaze) {
						// The glaze is not cyclic and starts halfway along d, so for h 40 the
						// first half gets GLAZE1 and the wash brightens to GLAZE2 at row 40.
						g2d.setPaint(new GradientPaint(d.x/2, d.y/2, GLAZE1, d.x, d.y, GLAZE2,false));
						g2d.fill(g.getClip());
						g2d.setPaint(oldPaint);
				}

        if (border) {
            g.setColor(gradient[2]);
            // w-1 and h-1 place the outline on the component's outermost pixels.
            g.drawRect(0, 0, w-1, h-1);
        }
    }

    /**
     * Paint a tiled image.
     */
    public static void paintTiledImage(Graphics g, JComponent c, Image image, int direction) {

        // Draws copies of the image side by side from the origin, cropping the last one to the
        // space left: with w 250 and an image 100 wide, copies go at 0, 100 and 200, the last 50
        // wide. Each copy spans the full height, or the full width when tiling vertically.
        int w = c.getWidth();
        int h = c.getHeight();
        int x=0;
        int y=0;
        int simg_x, simg_y, eimg_x, eimg_y, img_w, img_h, dw, dh;
        if (direction == SwingConstants.HORIZONTAL) {
            img_w = image.getWidth(null);
            while (x < w) {
                dw = Math.min(img_w, w-x);
                eimg_x = x + dw;
                simg_x = 0;    
                simg_y = 0;
                eimg_y = h;
                dh = h;
                g.drawImage(image, x, y, eimg_x, y + eimg_y, simg_x, simg_y, eimg_x - x, dh, null);
                x += img_w;
            }
        } else {
            img_h = image.getHeight(null);
            while (y < h) {
                dh = Math.min(img_h, h-y);
                eimg_y = y + dh;
                simg_x = 0;    
                simg_y = 0;
                eimg_x = w;
                dw = w;
                g.drawImage(image, x, y, x + eimg_x, eimg_y, simg_x, simg_y, dw, eimg_y - y, null);
                y += img_h;
            }
        }
    }


}
