package candle.fw.pres.dialogs;

import candle.fw.model.PBased;
import candle.fw.pres.ActionHandlerAdapter;

import java.util.Hashtable;

// Provides states and actions on
// the Query Management Tree
public class QueryActionHandler  extends ActionHandlerAdapter   {

    private static final String IBMCopyright = "Licensed Materials-Property of Example Corp\n" +
                                                "5724-C04\n" +
                                                "Copyright Example Corp 1998,2021" +
                                                " All Rights Reserved\n" +
                                                "US Govt Users Restricted Rights-Use,duplication or\n" +
                                                "disclosure restricted by GSA ADP Schedule Contract w/Example Corp";

	public QueryActionHandler()  {
        super();
	}

    // enables creating New Query, Replicate Query, Delete Query
    // based on selected item in tree
    public boolean isEnabled(Hashtable context, Object source, Object[] parameters) {

        boolean enabled = false;

        // get the dialog
        QuerySelectionDialog querySelectionDialog =
          (QuerySelectionDialog) context.get(QuerySelectionDialog.CONTEXT_DIALOG);

        // get the action
        String action = (String)parameters[0];

        // Tree nodes typed AGENT, -16002 or Queries are containers, not queries, so they never
        // count as selected.
        boolean selectedNodeByCursor = false;  // cursored node is a query
        boolean selectedNode = false;  // cursored query is also the selected one - can enable replicate and delete query

        PBased cursoredObject = null;
        //
        // determine if a node has been selected, and if that selection is a query
        //
        if (source instanceof QuerySelectionDialog.QueryTreeAdapter.QueryMngmt)  {
            cursoredObject = ((QuerySelectionDialog.QueryTreeAdapter.QueryMngmt)source).getCursoredObject();

            // The cursored object is assumed non-null and to carry property -1021; a missing value
            // would throw here.
            Object type = cursoredObject.getProperty("-1021");
            selectedNodeByCursor = ( !((type.equals("AGENT")) ||
            (type.equals("-16002")) ||
            (type.equals("Queries"))) );

            PBased selected = ((QuerySelectionDialog.QueryTreeAdapter.QueryMngmt)source).getSelectedObject();

            // Copy and delete need the cursored query to be the selected one too, compared by
            // identity.
            selectedNode = ( selectedNodeByCursor && (selected == cursoredObject) );
        }

        //
        // check the action
        //
        if (action.equals("CREATE_NEWQUERY")) {
            // Creating a new query is always enabled, whatever is selected.
            enabled = true;
        }
        else if (action.equals("CREATE_ANOTHERQUERY")) {
            if (selectedNode) {
               enabled = querySelectionDialog.isAllowedForCopying(cursoredObject);
            }
        }
        else if (action.equals("DELETE_QUERY")) {
             if (selectedNode) {
                // check if allowed
                enabled = querySelectionDialog.isAllowedForDeletion(cursoredObject);
            }
        }

        // Unknown actions stay disabled.
        return enabled;
    }

    /**
     * Unknown actions do nothing; the dialog is taken from the context under CONTEXT_DIALOG.
     */
    public void execute(Hashtable context, Object source, Object[] parameters) {

        // get the dialog
        QuerySelectionDialog dlg = (QuerySelectionDialog) context.get(QuerySelectionDialog.CONTEXT_DIALOG);

        // get the action
        String action = (String)parameters[0];

        if (action.equals("CREATE_NEWQUERY"))  {
            dlg.createQuery();
        }
        else if (action.equals("CREATE_ANOTHERQUERY")) {
            dlg.createAnotherQuery();
        }
        else if (action.equals("DELETE_QUERY")) {
            dlg.deleteQuery();
        }

    }
}
