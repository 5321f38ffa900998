package candle.fw.pres.adapters;

import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.entryOf;

import java.awt.Rectangle;

import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JViewport;
import javax.swing.Scrollable;
import javax.swing.SwingConstants;
import javax.swing.plaf.ComponentUI;

////////////////////////////////////////////////////////////////////
// Source File Name: candle.fw.pres.adapters.ThresholdScrollBar.java
// Component:        Framework.PresentationServices
// Description:
//             Scroll bar that takes its unit and block increments
//             from the Scrollable view of its scroll pane and can
//             use a ThresholdScrollBarUI.
////////////////////////////////////////////////////////////////////
public class ThresholdScrollBar extends JScrollBar {

static Unit unit = null;

static {
	unit = new Unit("ThresholdScrollBar",
    "candle.fw.pres.adapters", "1.2");
}
    
private static final long serialVersionUID = 0x40000;

private JScrollPane sp;
private boolean unitIncrementSet;
private boolean blockIncrementSet;

public ThresholdScrollBar(JScrollBar bar, JScrollPane sp) {

	// The value, visible amount, minimum and maximum are copied from the given bar.
	// The setModel call below then swaps in the given bar's own model, so both bars share
	// one range and one position.
	super(bar.getOrientation(), bar.getValue(), bar.getVisibleAmount(), 
       bar.getMinimum(), bar.getMaximum());  

	// Entry trace
	Function accessor = unit.entry(entryOf.Public,
	"ThresholdScrollBar(JScrollBar,JScrollPane)");

	// Share the model of the given scroll bar
	setModel(bar.getModel());

	this.sp = sp;
	// Exit trace
	accessor.exit();
}

/**
 * This overload takes only a ThresholdScrollBarUI. It repeats the usual UI swap: uninstall the old
 * UI, install the new one, fire the "UI" change, then lay out and repaint again.
 */
public void setUI(ThresholdScrollBarUI ui) {
	// Entry trace
	Function accessor = unit.entry(entryOf.Public,
				"setUI(ThresholdScrollBarUI)");
	if (this.ui != null) {
		this.ui.uninstallUI(this);
	}

	ComponentUI oldUI = this.ui;
	this.ui = ui;
	
	if (this.ui != null) {
		this.ui.installUI(this);
	}
		
	firePropertyChange("UI", oldUI, ui);

	revalidate();
	repaint();
	// Exit trace
	accessor.exit();
}	

public int getBlockIncrement() {
	return getBlockIncrement(getOrientation());
}

public int getBlockIncrement(int direction) {

	// The increment comes from the viewport's Scrollable view when there is one, sized against the
	// current view rectangle. The orientation passed on is this bar's own; the argument only gives
	// the scroll direction.
	JViewport vp = sp.getViewport();
	if (vp == null) {
		return super.getBlockIncrement(direction);
	}
	else if (vp.getView() instanceof Scrollable) {
		Scrollable view = (Scrollable)vp.getView();
		Rectangle vr = vp.getViewRect();
		return view.getScrollableBlockIncrement(vr, getOrientation(), direction);
	}
	else {
		return (getOrientation() == SwingConstants.VERTICAL) ?
			vp.getExtentSize().height : vp.getExtentSize().width;
	}
}

public void setBlockIncrement(int blockIncrement) {
	// The flag only records that an explicit value was given. getBlockIncrement still asks the
	// view first.
	blockIncrementSet = true;
	super.setBlockIncrement(blockIncrement);
}	

public int getUnitIncrement() {
	return getUnitIncrement(getOrientation());
}

public int getUnitIncrement(int direction) {

	JViewport vp = sp.getViewport();
	// A missing viewport, or a view that is not Scrollable, falls back to the bar's own unit
	// increment.
	if (vp != null && vp.getView() instanceof Scrollable) {
		Scrollable view = (Scrollable)vp.getView();
		Rectangle vr = vp.getViewRect();
		return view.getScrollableUnitIncrement(vr, getOrientation(), direction);
	}
	else {
		return super.getUnitIncrement(direction);
	}
}

public void setUnitIncrement(int unitIncrement) {
	unitIncrementSet = true;
	super.setUnitIncrement(unitIncrement);
}	

} // end ThresholdScrollBar.java
