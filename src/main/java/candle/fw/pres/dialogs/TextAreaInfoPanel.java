/*
 * Shows one bottom-placed tab holding a text-style editor and maps its font and colours to and
 * from a property model. init takes the model stored under -1029 in the edited definition, or a
 * new PBasedModel if there is none, builds the pane and registers itself as its style listener.
 * updateComponentFromState pushes the stored font and colours into the pane. The listener
 * callbacks write each edit to the model at once, which leaves updateStateFromComponent empty.
 * init must run first, since the other methods use the state and pane it sets.
 */
package candle.fw.pres.dialogs;

import candle.fw.model.MutablePBased;
import candle.fw.model.PBasedModel;
import candle.fw.pres.ResString;
import candle.fw.pres.adapters.ChartConstants;
import candle.fw.pres.adapters.TextAreaAdapter;
import candle.kjr.swing.TextStyleChangeEvent;
import candle.kjr.swing.TextStyleChangeListener;
import candle.kjr.swing.TextStylePane;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.entryOf;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * Displays TextArea-specific style info and defaults.
 */


public class TextAreaInfoPanel extends TabbedSettingsPanel implements
	ChartConstants, TextStyleChangeListener {

  static Unit unit = null;

  static {
    unit = new Unit("TextAreaInfoPanel", "candle.fw.pres.dialogs", "1.3");
  }

  public TextAreaInfoPanel() {

    Function fn = unit.entry(entryOf.Public, "TextAreaInfoPanel()");

    fn.exit();
  }

  public void init(MutablePBased types) {

    Function fn = unit.entry(entryOf.Public, "init(MutablePBased,String,boolean)");

    if (types != null) {
      editDef = types;
      state = (PBasedModel) editDef.getProperty("-1029");

      // With no stored entry, a new empty model is used, so later reads fall back to their
      // defaults.
      if (state == null) {
	state = new PBasedModel();
      }
    }

    setTabPlacement(SwingConstants.BOTTOM);

    basePane = new JPanel();
    basePane.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
    basePane.setLayout(new BorderLayout());

    JPanel colorPanel = new JPanel(new BorderLayout());
    basePane.add(colorPanel, "North");

    textStylePane = new TextStylePane(true, true);
    // Registering this panel means each font or colour change in the pane reaches the model
    // through the callbacks below.
    textStylePane.addTextStyleChangeListener(this);

    colorPanel.add(textStylePane, "Center");
    
    addTab(ResString.getString("TEXT_AREA_TAB"), basePane);

    setPreferredSize(new Dimension(380, 265));

    fn.exit();
  }

  @Override
  public void updateComponentFromState() {

    Function fn = unit.entry(entryOf.Public, "updateComponentFromState()");

    // Defaults apply per key: with nothing stored, this yields SansSerif, style 0 (plain), size
    // 12.
    String fontFamily = (String) state.getProperty("-5400", new String(
	"SansSerif"));
    int fontSize = ((Integer) state.getProperty("-5401", new Integer(12)))
	.intValue();
    int fontStyle = ((Integer) state.getProperty("-5402", new Integer(0)))
	.intValue();

    theFont = new Font(fontFamily, fontStyle, fontSize);

    Color fColor = TextAreaAdapter.defaultFColor;
    Color bColor = TextAreaAdapter.defaultBColor;

    // Colours are stored as packed RGB ints from getRGB; Color(int) builds an opaque colour, so
    // any alpha is dropped on the way back.
    Integer fColorVal = (Integer) state.getProperty("-3003");

    if (fColorVal != null) {
      fColor = new Color(fColorVal.intValue());
    }

    Integer bColorVal = (Integer) state.getProperty("-3002");

    if (bColorVal != null) {
      bColor = new Color(bColorVal.intValue());
    }

    textStylePane.setFont(theFont);
    textStylePane.setFGColor(fColor);
    textStylePane.setBGColor(bColor);

    fn.exit();
  }

  @Override
  public void updateStateFromComponent() {
    // Side effect (see fontChanged).
  }

  /**
   * Writes all three font keys on every change; size and style are autoboxed to Integer, matching
   * the casts in updateComponentFromState.
   */
  public void fontChanged(TextStyleChangeEvent evt) {
    Font font = evt.font();
    String fontFamily = font.getName();
    int fontSize = font.getSize();
    int fontStyle = font.getStyle();

    state.putProperty("-5400", fontFamily);
    state.putProperty("-5401", fontSize);
    state.putProperty("-5402", fontStyle);
  }

  public void fgColorChanged(TextStyleChangeEvent evt) {
    state.putProperty("-3003", evt.fgColor().getRGB());
  }

  public void bgColorChanged(TextStyleChangeEvent evt) {
    state.putProperty("-3002", evt.bgColor().getRGB());
  }

  private JPanel basePane;
  private TextStylePane textStylePane;

  private Font theFont;
}
