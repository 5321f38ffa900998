/*
 * Builds a table UI that, after the basic defaults, takes its row height from the
 * "Table.rowHeight" default.
 */
package com.ibm.tivoli.plaf;

import javax.swing.JComponent;
import javax.swing.LookAndFeel;
import javax.swing.UIManager;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicTableUI;

/**
 * A Tivoli style table painter.
 */
public class TivoliTableUI extends BasicTableUI {
    public static ComponentUI createUI(JComponent c) {
        return new TivoliTableUI();
    }

    public void installDefaults() {
        super.installDefaults();

        // installProperty leaves the row height alone if the client has already set it explicitly.
        LookAndFeel.installProperty(table, "rowHeight", UIManager.get("Table.rowHeight"));
    }
}
