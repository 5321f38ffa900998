/*
 * Modal print dialog built around a browser canvas created by the given BrowserAdapter. The
 * constructor lays out Print and Close buttons above the canvas and registers a network listener,
 * but it does not show the dialog. Only when the canvas reports a completed document does the
 * listener open print preview and make the dialog visible. From then on, Print sends the canvas to
 * the printer and Close hides and disposes the dialog.
 */
package candle.fw.pres.adapters;

import candle.fw.resources.KfwBundle;
import candle.kjr.resource.Bundle;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.entryOf;

import com.webrenderer.swing.IMozillaBrowserCanvas;
import com.webrenderer.swing.event.NetworkAdapter;
import com.webrenderer.swing.event.NetworkEvent;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.WindowConstants;

class BrowserPrint extends JDialog implements ActionListener {
	static Unit unit = null;
	/**
	 * Resource bundle shared by all instances; it supplies the title and button labels by key.
	 */
	static Bundle bundle = null;
	
	static {
		unit = new Unit("BrowserPrint", "candle.fw.util", "1.2");
		bundle =  KfwBundle.getBundle();
	}
	
	private IMozillaBrowserCanvas browser;
	private Button close;
	private Button printButton;
	
	public BrowserPrint(Frame parent, BrowserAdapter adapter) {
		super(parent);
		final Function func = unit.entry(entryOf.Public, "BrowserPrint(BrowserAdapter)");
		// Because the dialog is modal, the setVisible(true) in the load listener blocks its caller
		// until the dialog is closed.
		this.setModal(true);
		this.setTitle(bundle.getString("KFWq0003"));
		this.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		
		// Each dialog gets its own canvas from the adapter rather than reusing one.
		browser = adapter.createBrowserInstance();
		close = new Button(bundle.getString("KFWq0001"));
		close.addActionListener(this);
		printButton = new Button(bundle.getString("KFWq0002"));
		printButton.addActionListener(this);

		JPanel topPanel = new JPanel(new BorderLayout());
		JPanel buttonPanel = new JPanel();
		buttonPanel.add(printButton); buttonPanel.add(close);
		topPanel.add(buttonPanel, BorderLayout.NORTH);
		topPanel.add(browser.getComponent(), BorderLayout.CENTER);

		this.setContentPane(topPanel);
		// The 620x650 size is kept, but the 10,10 position is replaced on the next line by
		// centring over the parent frame.
		this.setBounds(10,10,620,650);
		this.setLocationRelativeTo(this.getParent());
		
		// Showing is deferred until the document has loaded, so that the preview has content; a
		// document that never completes leaves the dialog hidden.
		browser.addNetworkListener(new NetworkAdapter() {
			public void onDocumentComplete(NetworkEvent networkEvent) {
				browser.printPreview();
				setVisible(true);
			}
		});
		func.exit();
	}

	public void actionPerformed(ActionEvent evt) {
		// Only the two buttons are registered with this listener, so any other source here is the
		// Print button.
		if(evt.getSource() == close) {
			this.setVisible(false);
			this.dispose();
		} else {
			browser.print(0);
		}
	}
}
