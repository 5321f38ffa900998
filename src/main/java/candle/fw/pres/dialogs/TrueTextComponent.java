package candle.fw.pres.dialogs;

import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.entryOf;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;

// Class:  TrueTextComponent
//
// Original Use:
//    To implement the behavior of a text component which displays
//    and maintains a '*TRUE' string.

public class TrueTextComponent extends FunctorTextComponent implements
                                                           FocusListener,
                                                           CaretListener,
                                                           KeyListener {

  /**
   * The field always begins with this prefix, and the caret, key and focus handlers stop the user
   * from editing it.
   */
  private static final String TRUE_VALUE = "*TRUE";
  private static final int MIN_LENGTH = TRUE_VALUE.length();

  static Unit unit = null;

  static {
    unit = new Unit("TrueTextComponent", "candle.fw.pres.dialogs", "1.1");
  }

  public TrueTextComponent() {

    Function function = null;

    if (unit != null)
      function = unit.entry(entryOf.Public, "TrueTextComponent()");

    super.setText(TRUE_VALUE);
    super.addCaretListener(this);
    super.addKeyListener(this);
    super.addFocusListener(this);

    if (function != null)
      function.exit();
  }

  // CaretListener interface:

  /**
   * Called when the caret position is updated.
   */
  public void caretUpdate(CaretEvent e) {
    // If the caret moved into the locked-down '*TRUE' prefix,
    // move it back to just after the prefix.
    if (e.getDot() < MIN_LENGTH && getText().length() >= MIN_LENGTH) {
      setCaretPosition(TRUE_VALUE.length());
    }
  }

  // KeyListener interface:

  public void keyPressed(KeyEvent e) {

    // Keys at position 5 or less are consumed, so the user cannot backspace into "*TRUE". This
    // also blocks Left, Home and any typing placed right after the prefix.
    if (getCaretPosition() <= MIN_LENGTH) {
      e.consume();
    }
  }

  public void keyTyped(KeyEvent e) {
  } // Ignored.

  public void keyReleased(KeyEvent e) {
  } // Ignored.

  // FocusListener interface:

  public void focusGained(FocusEvent e) {

    setSelectionStart(MIN_LENGTH);
  }

  public void focusLost(FocusEvent e) {
  } // Ignored.

  // FunctorTextComponent interface:

  public void popDialog() {
    Function function = null;

    if (unit != null)
      function = unit.entry(entryOf.Public, "popDialog");

    // Paranoia: If the value was somehow destroyed then we should
    // recreate it.
    if (getText().length() == 0)
      setText(TRUE_VALUE);
    setSelectionStart(MIN_LENGTH);

    if (function != null)
      function.exit();
  }
}
