package com.ibm.tivoli.plaf;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Shape;

import javax.swing.JComponent;
import javax.swing.JProgressBar;
import javax.swing.UIManager;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicProgressBarUI;

public class TivoliProgressBarUI extends BasicProgressBarUI
{
  private static Color[] gradient = (Color[])UIManager.get("ProgressBar.gradient");

  public static ComponentUI createUI(JComponent x)
  {
    return  new TivoliProgressBarUI();
  }

  /**
   * Override to just set the clipping, then let TivoliUtils.paintGradient do the work.
   */
  protected void paintDeterminate(Graphics g, JComponent c)
  {
    // The clip is saved here and restored after the gradient so the string below is not clipped.
    Shape clip = g.getClip();
    Insets b = progressBar.getInsets();
    int barRectWidth = progressBar.getWidth() - (b.right + b.left);
    int barRectHeight = progressBar.getHeight() - (b.top + b.bottom);

    int amountFull = getAmountFull(b, barRectWidth, barRectHeight);

    // Horizontal bars clip to the filled width from the left; vertical bars clip to the
    // filled height from the bottom.
    if(progressBar.getOrientation() == JProgressBar.HORIZONTAL)
      g.setClip(b.left, b.top, amountFull + b.left, barRectHeight);
    else
      g.setClip(b.left, b.top + barRectHeight - amountFull, barRectWidth, amountFull);

    TivoliUtils.paintGradient(g, c, gradient, true, true);
    g.setClip(clip);

    if(progressBar.isStringPainted())
      paintString(g, b.left, b.top, barRectWidth, barRectHeight, amountFull, b);
  }
}
