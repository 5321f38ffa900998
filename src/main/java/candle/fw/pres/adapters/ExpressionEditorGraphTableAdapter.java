package candle.fw.pres.adapters;

import candle.fw.pres.ResImage;
import candle.fw.pres.dialogs.ExpressionDisplayDialog;
import candle.fw.resources.KfwBundle;
import candle.kjr.resource.Bundle;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.entryOf;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Hashtable;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JToolBar;

/**
 * ExpressionEditorGraphTableAdapter class.
 * 
 */
public class ExpressionEditorGraphTableAdapter extends TableAdapter
implements ActionListener
{
	/**
	 * Constructor with a Hashtable object
	 *
	 * @param args Hashtable for arguments 
	 */
	public ExpressionEditorGraphTableAdapter( Hashtable args )
	{
		Function func = unit.entry(entryOf.Public, "ExpressionEditorGraphTableAdapter(Hashtable)");
		// The predicate adapter must be present in args under this key; both tabs read from it.
		PredicateTableAdapter predicateAdapter = (PredicateTableAdapter)args.get("-17023");
		setSortable( false );
		pages = new JTabbedPane(JTabbedPane.TOP);
		pages.addTab(bundle.getString("KFWEXP0004"), TABLE_ICON, getTable(predicateAdapter));
		pages.addTab(bundle.getString("KFWEXP0005"), GRAPH_ICON, getGraph(predicateAdapter));
		func.exit();
	}

	/**
	 * getLayoutComponent method is overridden to get JTabbedPane object.
	 *
	 * @return Object layout component as JTabbedPane.
	 */
	public Object getLayoutComponent()
	{
		return pages;
	}

	/*
	 * isCellEditable
	 */
	public boolean isCellEditable( int row, int col )
	{
		return false;
	}

	/*
	 * actionPerformed method of ActionListener
	 */
	public void actionPerformed(ActionEvent  evt)
	{
		Function func = unit.entry(entryOf.Public, "actionPerformed(ActionEvent)");
		((CardLayout)pages.getLayout()).next(pages);
		func.exit();
	}

	/**
	 * getTable method returns the table component with specified PredicateTableAdapter.
	 * @param adapter PredicateTableAdapter object.
	 * @return Component scroll pane containing the table.
	 */
	private Component getTable(PredicateTableAdapter adapter)
	{
		Function func = unit.entry(entryOf.Public, "getTable(PredicateTableAdapter)");
		JTable table = getTableComponent();
		JScrollPane pane = new JScrollPane(table);

		//use table model defined in input table adapter
		table.setModel(adapter.getTableComponent().getModel());
		//update this adapter from the input adapter's model
		 updateComponentFromModel(adapter.getModel());
		 resizeColumns(table, 0, 0, -1, -1);

		return (Component)func.exitFunction(pane);
	}    

	/**
	 * getGraph method returns the layout component of the expression graph adapter
	 * @param adapter PredicateTableAdapter object.
	 * @return Component graph component
	 */
	private Component getGraph(PredicateTableAdapter adapter)
	{
		Function func = unit.entry(entryOf.Public, "getGraph(PredicateTableAdapter)");
		// A dialog is built only to obtain its graph adapter; its panel is what gets embedded in
		// the tab.
		ExpressionDisplayDialog dialog = new ExpressionDisplayDialog(new JDialog(), adapter, null);
		GraphAdapter graphAdapter = dialog.getGraphAdapter();
		Component panel = (Component)graphAdapter.getLayoutComponent();
		// The graph is rendered after its layout component has been fetched.
		graphAdapter.renderComponent();
		
		return (Component)func.exitFunction(panel);
	}

	/*
	 * getToolBar method return JToolBar
	 */
	private JToolBar getToolBar( String bn )
	{
		Function func = unit.entry(entryOf.Public, "getToolBar(String)");
		ToolBarAdapter toolbarA = new ToolBarAdapter( getAppContext() );

		JButton button = new JButton(new ImageIcon(ResImage.getImage(bn)));
		JToolBar bar = toolbarA.getToolBar();
		button.setOpaque(false);
		button.addActionListener(this);
		bar.setLayout(new BorderLayout());
		bar.add(button, BorderLayout.EAST);

		return (JToolBar)func.exitFunction(bar);
	}

	/**
	 * JTabbedPane for pages.
	 */
	private transient JTabbedPane pages = null;

	/** 
	 * ImageIcon for Table icon. 
	 */
	final static ImageIcon TABLE_ICON = new ImageIcon(ResImage.getImage("KFWd008"));

	/*
	 * ImageIcon for GRAPH_ICON.
	 */
	final static ImageIcon GRAPH_ICON = new ImageIcon(ResImage.getImage("EXPFORMULADISPLAY"));

	/*
	 * Trace unit for execution trace.
	 */
	static Unit unit = null;
	static final Bundle bundle;

	static
	{
		unit = new Unit("ExpressionEditorGraphTableAdapter", "candle.fw.pres.adapters", "%I%");
		// bundle is assigned here, in the static block, and the constructor's tab titles read from
		// it.
		bundle = KfwBundle.getBundle();
	}
} //end of the class
