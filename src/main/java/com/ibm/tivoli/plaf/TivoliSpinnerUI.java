/*
 * Uses the custom arrow button for the spinner's buttons, pointing north for next and south for
 * previous.
 */
package com.ibm.tivoli.plaf;

import java.awt.Component;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.SwingConstants;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicSpinnerUI;

public class TivoliSpinnerUI extends BasicSpinnerUI
{
  public static ComponentUI createUI(JComponent x)
  {
    return  new TivoliSpinnerUI();
  }

  protected Component createNextButton()
  {
    JButton b = new TivoliArrowButton(SwingConstants.NORTH);
    // The basic UI's listeners make the button change the spinner value; without them it would do
    // nothing.
    installNextButtonListeners(b);
    return b;
  }

  protected Component createPreviousButton()
  {
    JButton b = new TivoliArrowButton(SwingConstants.SOUTH);
    installPreviousButtonListeners(b);
    return b;
  }
}
