package candle.fw.pres.dialogs;

import candle.fw.model.Attribute;
import candle.fw.model.MutablePBased;
import candle.fw.model.ObjectCloneHelper;
import candle.fw.model.PBased;
import candle.fw.model.PBasedArray;
import candle.fw.model.PBasedTable;
import candle.fw.model.PropertyContextPool;
import candle.fw.pres.Workspace;
import candle.fw.pres.adapters.TableAdapter;
import candle.fw.pres.adapters.TableModelAdapter;
import candle.fw.resources.KfwBundle;
import candle.fw.util.ExpressionPredicate;
import candle.fw.util.NamedAttributeHelper;
import candle.kjr.panel.CPanel;
import candle.kjr.panel.CPanelBaseHandler;
import candle.kjr.resource.Bundle;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;

import com.objectspace.jgl.Array;

import java.awt.Dimension;
import java.util.Enumeration;
import java.util.ResourceBundle;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.TableModel;

/**
 * This class maintains the context for the find panel.
 */
public class FindTablePanelHandler extends CPanelBaseHandler  {
	
	private static Unit unit = null; 

	/** The resource bundle from which this component obtains strings. */
	private Bundle bundle =  KfwBundle.getBundle();

	/** The resource bundle from which to obtain strings. */
	private ResourceBundle msgBundle = 
            ResourceBundle.getBundle( "candle.fw.resources.KfwMessageBundle");

    /** CPanel that drives this handler */
    private CPanel cPanel = null;

    /** CPanel for this dialog */
    private JPanel rootPanel;
    
    /** reference to the dialog which wraps the find panel */
    private FindDialog dialog = null;

    /** refernece to the table adapter calling the find panel */
    private TableAdapter adapter = null;

    /** The label field which displays the name of the view we're searching. */
    private JLabel viewNameField = null;

    /** The panel which holds the find criteria table. */
    private JPanel criteriaPanel = null;

    /** The find criteria table which allows the user to setup search criteria. */
    private FindCriteriaTable criteriaTable = null;

    /** The sensitive search attribute. */
    private JCheckBox chkboxCaseSensitive = null;

    /** The Find backwards attribute. */
    private JCheckBox chkboxBackwards = null;

    /** The Wrap when a match can't be found. */
    private JCheckBox chkboxWrapSearch = null;

	static
	{
	    unit = new Unit("FindTablePanelHandler","candle.fw.pres.dialogs",
	                    "1.13");
	}

/* -- CONSTRUCTOR -- */

	/**
	 * Default constructor.
	 */
	public FindTablePanelHandler()
	{
	    Function function = unit.entry(entryOf.Public, "FindTablePanelHandler()" );
		function.exit();
	}

/* -- PUBLIC METHODS -- */

	public void afterPanelBuilt() {
		
	    Function function = unit.entry(entryOf.Public, "afterPanelBuilt");
		
		super.afterPanelBuilt();

		// This test has an empty body and changes nothing.
		if(xDi != null){}
		
	    cPanel = tPanel();
		rootPanel = (JPanel)cPanel.getComponent("Root");
		
		/* The label field which displays the name of the view we're searching. */
		viewNameField = (JLabel)cPanel.getComponent("VIEW_NAME");
		
		/* Table panel which holds the find criteria table. */
		criteriaPanel = (JPanel)cPanel.getComponent("CRITERIA_PANEL");
		
		/* Check-Box components */
		chkboxBackwards = (JCheckBox)cPanel.getComponent("CHKBOX_BACKWARDS");
		chkboxCaseSensitive = (JCheckBox)cPanel.getComponent("CHKBOX_CASE_SENSITIVE");
		// Case sensitive and wrap search start selected; backwards starts at the panel's own
		// setting.
		chkboxCaseSensitive.setSelected(true);
		chkboxWrapSearch = (JCheckBox)cPanel.getComponent("CHKBOX_WRAP_SEARCH");
		chkboxWrapSearch.setSelected(true);
		criteriaTable = new FindCriteriaTable(bundle.getString( "KF_SA_008"),
			bundle.getString( "KFWf039"));
		JScrollPane cScrollPne = new JScrollPane(criteriaTable);
		Dimension dim = cScrollPne.getPreferredSize();

		// Set the size of the scrollpane to something reasonable:
		// half of its preferred height.
		dim.height /= 2;
		// Halving the preferred height keeps the criteria table from enlarging the packed dialog;
		// a 400 pixel preference becomes 200.
		cScrollPne.setPreferredSize(dim);
		
		criteriaPanel.add(cScrollPne);
		
	    function.exit();
	}

	/**
	 * Search the table for the user's selected search values.
	 * 
	 * @param boolean 	Search ahead to the next object or start from the top.
	 */
	public void doFind(boolean findNext)
	{
		
		// If there are criteria which don't specify column
		// name, then there are errors to correct. 
		if( criteriaTable.validateValueColumn() )
		{

			// Does the adapter support locked columns?
			TableModel model			= null;
			TableModelAdapter lckdModel	= null;
			JTable table				= adapter.getLockedTable();
			
			if( table != null)
			{	
				model = table.getModel();
				if( model instanceof TableModelAdapter )
				{
					lckdModel = (TableModelAdapter)model;
					// A locked table without columns is treated as absent, so all criteria go into
					// the main expression.
					if (lckdModel != null && lckdModel.getColumnCount() <= 0)
						lckdModel = null;
				}
			}

			// Construct the expressions to search for.
			PBasedArray findExpression = buildTargetExpressions(lckdModel);

			if( findExpression != null )
			{
				// Start search at the cursor.
				Object cursorElement = null;
				if( findNext )
					cursorElement = adapter.getCursor();
				
				if( adapter.findObject(	findExpression,
										findNext,
										cursorElement,
										chkboxBackwards.isSelected(),
										!chkboxCaseSensitive.isSelected(),
										chkboxWrapSearch.isSelected()) )
				{
					// After a hit, Find Next becomes enabled and default and Find is disabled,
					// with focus moved to Find Next.
					dialog.toggleFindButtons(dialog.getFindNextButton(), dialog.getFindButton(), true);
				}
				else
				{
					String nfMsg = msgBundle.getString("SEARCH_ROW_NOT_FOUND");
					JOptionPane.showMessageDialog( (dialog.getRootPane()),
											   nfMsg,
											   bundle.getString("KFWz003077a"),
											   JOptionPane.INFORMATION_MESSAGE);
				}
			}
		}
	}

/*
 * @method           setData
 *
 * @return           void
 *
 * -- PUBLIC METHODS --
 *
 * This method sets the data associated with the find panel handler.
 *
 * @param            o - The dialog which houses the FindTable panels
 */
	public void setData(Object o)
	{
	    Function function = unit.entry(entryOf.Public, "setData(Object)" );
		
		// This handler only works inside a FindDialog whose adapter is a TableAdapter; other types
		// fail these casts.
		dialog = (FindDialog)o;
		adapter = (TableAdapter)dialog.getAdapter();		
		
		criteriaTable.setDialog(dialog);		
		
		// Get the name of the view for the caption of the panel.
		Object property = adapter.getProperty("-1022");
		if( property instanceof String )
		{
			String viewName = NamedAttributeHelper.resolveText((String)property);
			
	    	// Substitutable view names are evaluated against the workspace model context; a failed
	    	// or empty evaluation keeps the unresolved name.
	    	if(PropertyContextPool.isSubstitutableProperty(viewName))
			{
	    		/* Get the substitution name component. */
				Workspace aWkspace = adapter.getWorkspace();
				if (aWkspace != null)
				{
					PropertyContextPool pool = aWkspace.getModelContext();
					if (pool != null)
					{
						String resValue = "";
						try{
							resValue = (String)pool.evaluate(viewName);
						}
						catch (Exception e){}
						
						if (resValue != null && resValue.length() > 0)
							viewName = resValue;
					}
				}
			}
			viewNameField.setText(viewName);
		}

		// Get an Array of Attribute's from the adapter.
		Array adapterColumns = getAdapterColumns();

		// Is there more than a single attribute?
		if (adapterColumns.size() > 1)
			criteriaTable.setupColumns(adapterColumns,true);

	    function.exit();
	}

	// Get an Array of Attribute's from the adapter.
	private Array getAdapterColumns()
	{
		Array adapterColumns = new Array();
		
	    JTable table 			= adapter.getLockedTable();
		TableModelAdapter model = null;
		
		// If split presentation, iterate over locked attributes. 
		if( table != null)
		{
			TableModel temp = table.getModel();
			if( temp instanceof TableModelAdapter )
				model = (TableModelAdapter)temp;
			
			if( model != null )
			{
				Enumeration lockedAttributes = model.getColumnElements();
				int columnCount = model.getColumnCount();

				// Load up an Array of the attributes displayed in the table.
				if( columnCount >= 1 )
				{
					// Only the first locked column is checked as a row header and skipped; later
					// locked and all unlocked columns are added as they are.
					PBased p = (PBased)lockedAttributes.nextElement();
					if( p instanceof Attribute )
						if( !TableAdapter.isRowHeaderColumn(p) )
							adapterColumns.add(fixupAttribute((Attribute)p));

					while (lockedAttributes.hasMoreElements())
					{	
						p = (PBased)lockedAttributes.nextElement();
						if( p instanceof Attribute )
							adapterColumns.add(fixupAttribute((Attribute)p));
					}
				}
			}
		}

		// Wheter split presentation or not, iterate over remaining attributes. 
		table 	= adapter.getTableComponent();
		model	= null;
		if( table != null)
		{
			TableModel temp = table.getModel();
			if( temp instanceof TableModelAdapter )
				model = (TableModelAdapter)temp;
			
			if( model != null )
			{
				Enumeration lockedAttributes = model.getColumnElements();

				// Add the non locked attributes.
				while (lockedAttributes.hasMoreElements())
				{	
					PBased p = (PBased)lockedAttributes.nextElement();
					if( p instanceof Attribute )
						adapterColumns.add(fixupAttribute((Attribute)p));
				}
			}
		}
		
		return adapterColumns;
	}

	private Attribute fixupAttribute(Attribute att)
	{
		Attribute columnAttribute = att;
		
		// If the column has the "-16042" property set, use a deep copy without that property.
		Boolean temp = (Boolean)att.getProperty("-16042");
		// Columns flagged with this property are deep copied with it removed, so the adapter's own
		// attribute is not changed; if cloning fails the original is used.
		if ((temp != null) && (temp.booleanValue() == true))
		{
			Attribute clonedAttribute = (Attribute)ObjectCloneHelper.cloneDeep(att);

			if (clonedAttribute != null)
			{
					MutablePBased properties = (MutablePBased)clonedAttribute.getProperties();
					properties.removeProperty("-16042");
					columnAttribute = clonedAttribute;
			}
		}
		return (columnAttribute);
	}

	/**
	 * buildTargetExpressions - This is a helper method for finding
	 * records matching the users search criteria.
	 * 
	 * @return PBasedArray - An array of expressions which contain the
	 * search criteria.
	 *
	 */
	private PBasedArray buildTargetExpressions(TableModelAdapter locked)
	{
	    Function function = unit.entry(entryOf.Private, "buildTargetExpressions(TableModelAdapter)" );
		
		PBasedArray targetExpression = null;
		
		// Get the rows from the criteria table.
		PBasedTable pTable = ((TableModelAdapter)criteriaTable.getModel()).getTable();
		
		// Two buffers for two expressions.
		StringBuffer targetSearchExpStrB = new StringBuffer("(");
		StringBuffer targetSearchExpStrBLckd= new StringBuffer("(");
		
		for(int i = 0; i < pTable.size(); i++)
		{
			PBasedArray curRow = (PBasedArray)pTable.getRow(i);
			
			// Get the column column name and criteria.
			String colName		= (String)curRow.at(0);
			Object attValue		= curRow.at(1);
			
			// If a column name and criteria has been selected, add it to the expression string.
			if( colName != "" && attValue != "" )
			{
				// If there is an expression buffer for a locked table, which 
				// attribute belongs to the locked table?
				StringBuffer bufferToUse = targetSearchExpStrB;
				if( locked != null )
				{
					// A column found in the locked model goes to the locked expression; all others
					// go to the main expression.
					int colIx = locked.getColumnIndexUsingName(colName);
					if( colIx >= 0 )
						bufferToUse = targetSearchExpStrBLckd;
				}

				// Process the expression.
				String criteria = ((ExpressionPredicate)attValue).formSQL();

				if( criteria.length() > 0 )
				{
		    		// Build the expression; string equality matches as a prefix.
		    		if (((ExpressionPredicate)attValue).getAttributeType().longValue() == 4L &&
				    	((ExpressionPredicate)attValue).function().equals("VALUE") &&
					    ((ExpressionPredicate)attValue).oper().equals("=="))
    				{
	    				//remove the last quote, append asterix, then a quote.
		    			bufferToUse.append(criteria.substring(0,criteria.length()-1));
			    		bufferToUse.append("*'");
				    }
    				else
	    				bufferToUse.append(criteria);

					// Close the expression.
					bufferToUse.append(") ");

					// Every accepted criterion ends with ") AND (", six characters that are
					// trimmed from the last one below.
					bufferToUse.append("AND");

					// Take this opportunity to open the expression for the next round.
					bufferToUse.append(" (");
				}
			}
		}

		// If the user has entered search criteria, users one or two searches? 
		if( targetSearchExpStrB.length() > 1 || targetSearchExpStrBLckd.length() > 1 )
		{
			targetExpression = new PBasedArray();

			// If there's an expression for the main table, remove the trailing connector and add this expression.
			if( targetSearchExpStrB.length() > 1 )
				targetExpression.add(targetSearchExpStrB.substring(0, targetSearchExpStrB.length() - 6));
			else
				targetExpression.add("");

			// If tracing, dump the expression.
			if (function.isTracing(classOf.Detail))
				function.print("Search target expression for main table: " + targetExpression.at(0));

			// If there's an expression for the locked table, remove the trailing connector and add this expression.
			if( targetSearchExpStrBLckd.length() > 1 )
				targetExpression.add(targetSearchExpStrBLckd.substring(0, targetSearchExpStrBLckd.length() - 6));
			else
				targetExpression.add("");

			// If tracing, dump the expression for a locked table.
			if (function.isTracing(classOf.Detail) && locked != null)
				function.print("Search target expression for locked table: " + targetExpression.at(1));
		}
		
		// Returns null when no criteria were added, so doFind then does nothing.
		return (targetExpression);
	}
/**
 * Clean up.
 */
	public void cleanup()
	{
	    Function function = unit.entry(entryOf.Public,"cleanup()");
	    
		if (criteriaTable!= null)
		{
			criteriaTable.cleanup();
			criteriaTable = null;
		}
		
		if (cPanel != null)
		{
			cPanel.cleanup();
			cPanel = null;
		}

		bundle = null;
		msgBundle = null;
		rootPanel  = null;
		dialog = null;
		adapter = null;
		viewNameField = null;
		criteriaPanel = null;
		chkboxCaseSensitive = null;
		chkboxBackwards = null;
		chkboxWrapSearch = null;

		super.cleanup();

		function.exit();
	}
}
