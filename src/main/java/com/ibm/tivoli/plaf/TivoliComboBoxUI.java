/*
 * Supplies a combo box UI that differs from the Basic one only in its drop-down button, a
 * TivoliArrowButton pointing south.
 */
package com.ibm.tivoli.plaf;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.SwingConstants;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicComboBoxUI;

public class TivoliComboBoxUI extends BasicComboBoxUI
{


    /**
     * @param c
     * @return
     */
    public static ComponentUI createUI(JComponent c) {
        return new TivoliComboBoxUI();
    }

    /**
     * @see javax.swing.plaf.basic.BasicComboBoxUI#createArrowButton()
     */
    protected JButton createArrowButton() {
        // The arrow side is (side - 4) / 3 of the smaller button side, at least 3 pixels; a 16x20
        // button gives min(5, 4) = 4.
        return new TivoliArrowButton(SwingConstants.SOUTH);
    }

}
