package candle.fw.model;

import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;

/**
 * Static helpers that run report requests and read column names, titles and cells out of the
 * resulting PBasedTable.
 */
public class GRetriever 
{
   final static String IBMCopyright =
            "Licensed Materials-Property of Example Vendor\n5724-C04\nCopyright Example Vendor 1998,2021 All Rights Reserved\nUS Govt Users Restricted Rights-Use,duplication or\ndisclosure restricted by GSA ADP Schedule Contract w/Example Vendor";      
   static Unit unit = null;
   static 
   {
      unit = new Unit("GRetriever", "candle.fw.model","1.1");
   }   
   
   public GRetriever()
   {
   }
   
   /**
    * If the caller knows only the name of the query, then given
    * the query name, this method retrieves a PBasedTable.
    * 
    * @param seededQueryName the query name.
    * @param variableNames an array of variables and corresponding values
    *                      used to construct a property set which is used
    *                      for expression evaluation.  The values can be null.
    * @return null if failed
    * @return non-null PBasedTable of values otherwise
    */    
   public static PBasedTable runQuery(String seededQueryName, 
            String variableNames[], Object variableValues[])
   {
      Object respObj = null;
      Function f = unit.entry(entryOf.Public, 
            "GRetriever.runQuery(String, String, Object)");
      if(f.isTracing(classOf.Detail))
         f.print("(A) GRetriever.runQuery(String, String, Object)"
            + " seededQueryName:"+seededQueryName
            + " variableNames: "+variableNames
            + " variableValues: "+variableValues+")");
      try
      {
         // Only pairs with a non-null value are put into the property set; a name whose value is
         // null is left out.
         PropertySet ps = new PropertySet();
         if (variableNames != null)
         {
            System.out.println("GRetriever.runQuery variableNames.length: "+variableNames.length);
            // variableValues is indexed by the same position as variableNames, so it must be at
            // least as long or an exception ends in a null return.
            for (int i=0; i < variableNames.length; i++)
            {
               if (variableValues[i]!=null)
                  ps.putProperty(variableNames[i],variableValues[i]);
            }
         }
         PBasedRequest request = RequestFactory.makeRequest(
                  "REPORT", 0, "REPORT",
                  seededQueryName);
         // Constraints are attached only when at least one name was given, even if every value
         // turned out to be null.
         if (variableNames != null && variableNames.length > 0)
            request.addConstraints(ps);
         request.execute();
         respObj = request.getResult();
         // Any result that is not a PBasedTable, including null, is reported as null.
         if (!(respObj instanceof PBasedTable))
            return null;
         return (PBasedTable)respObj;
      }
      catch(Exception e)
      {
         f.print("Exception GRetriever.runQuery: "+e);
      }
      return null;
   }
   
   
   /**
    * Given a loaded PBasedTable, extract the collection of column names
    * into a string array and return this string array.
    * 
    * @param responseTable the previously loaded PBasedTable.
    * @return null if an error occurred
    * @return non-null String array of column names otherwise
    */
   public static String[] getColumnNames(PBasedTable responseTable)
   {
      System.out.print(" entry GRetriever.getColumnNames()");
      Object respObj = null;
      Function f = unit.entry(entryOf.Public, 
            "GRetriever.getColumnNames()");
      if(f.isTracing(classOf.Detail))
         f.print("(A) GRetriever.getColumnNames()"
            + " Table:"+responseTable);
      if (responseTable == null)
         return null;
      int colcount = responseTable.getColumnCount();
      // A table with no columns yields null rather than an empty array.
      if (colcount > 0)
      {
	 String[] returnedColumnNames = new String[colcount];
         for (int i=0;i<colcount;i++)
	 {
	    Attribute ca = (Attribute)responseTable.getColumn(i);
            // Every column is expected to be an Attribute whose "-16003" property is set; a
            // missing property throws here.
            returnedColumnNames[i] = ca.getProperty("-16003").toString();
	 }
	 return returnedColumnNames;
      }// if some colums
      else
         return null;
   } 
   
   /**
    * Given a loaded PBasedTable, extract the collection of column titles
    * into a string array and return this string array.
    * 
    * @param responseTable the previously loaded PBasedTable.
    * @return null if an error occurred
    * @return non-null String array of column titles otherwise
    */
   public static String[] getColumnTitles(PBasedTable responseTable)
   {
      System.out.print(" entry GRetriever.getColumnTitles()");
      Object respObj = null;
      Function f = unit.entry(entryOf.Public, 
            "GRetriever.getColumnTitles()");
      if(f.isTracing(classOf.Detail))
         f.print("(A) GRetriever.getColumnTitles()"
            + " Table:"+responseTable);
      if (responseTable == null)
         return null;
      int colcount = responseTable.getColumnCount();
      if (colcount > 0)
      {
	 String[] returnedColumnTitles = new String[colcount];
         for (int i=0;i<colcount;i++)
	 {
	    Attribute ca = (Attribute)responseTable.getColumn(i);
            // Same pattern as getColumnNames, reading the "-1022" property for each column's
            // title.
            returnedColumnTitles[i] = ca.getProperty("-1022").toString();
         }
	 return returnedColumnTitles;
      }// if some columns
      else
         return null;
   }  
   
   /**
    * Given a loaded PBasedTable, extract the element at the given row
    * and column.  
    * 
    * @param responseTable the previously loaded PBasedTable.
    * @param whichRow the row number from which to extract the data.
    * @param whichColumn the column number from which to extract the data.
    * @return null if an error occurred
    * @return non-null Object value extracted from the specific row and column 
    *         otherwise
    */
   public static Object getItem(PBasedTable responseTable, 
            int whichRow, int whichColumn)
   {
      Object respObj = null;
      Function f = unit.entry(entryOf.Public, 
            "GRetriever.getItem()");
      if(f.isTracing(classOf.Detail))
         f.print("(A) GRetriever.getItem()"
            + " table: " +responseTable
            + " whichRow: " +whichRow
            + " whichColumn: " +whichColumn+")");
      if(responseTable == null)
         return null;
      int rowcount = responseTable.getRowCount();
      int colcount = responseTable.getColumnCount();

      // Out-of-range indices give null instead of an exception, so null can mean either a bad
      // position or an empty cell.
      if(whichRow < 0 || whichRow >= rowcount
         || whichColumn < 0 || whichColumn >= colcount)
      {
         return null;
      }
      return responseTable.getCell(whichRow,whichColumn);
   }

   /**
    * Dump the table to stdout.  Used for debugging purposes.
    * 
    * @param responseTable the previously loaded PBasedTable.
    */
    public static void dump(PBasedTable responseTable)
    {
        if (responseTable == null)
        {
           System.out.println("null table pointer.");
           return;
        }
        int rowcount = responseTable.getRowCount();
        int colcount = responseTable.getColumnCount();

        // Diagnostic only.  Dump the table.

        String returnedColumnNames[] = getColumnNames(responseTable);

        // Column names come from getColumnNames, which returns null for a table with no columns;
        // colcount is then zero and the loop does not touch the array.
        for (int i=0; i<colcount; i++)
           System.out.println("Column["+i+"] = '" + returnedColumnNames[i]+"'");
        System.out.println("");
        for (int row=0; row < rowcount; row++)
        {
           for (int column=0; column < colcount; column++)
           {
              Object obj = null;
              obj = responseTable.getCell(row,column);
              // Each cell is expected to be non-null, since toString is called on it directly.
              System.out.println("table["+row+"]["+column+"] = '"
               + obj.toString()+"'");
           }
           System.out.println("");
        }
    }
    
   /**
    * This method executes a request built by the RequestFactory and returns
    * the response Object.
    * 
    * @param requestType  request type, i.e. REPORT, STATUS, LIST, etc
    * @param requestId    request tool ID
    * @param objectName   name of the requested object
    * @param constraints  operation arguments for specific request
    * @return the response Object or null if error occurred
    */
   public static Object runQuery(String requestType, int requestId,
               String objectName, String constraints)
   {
      Object respObj = null;
      
      try
      {
         PBasedRequest request = RequestFactory.makeRequest(requestType, requestId,
                                                            objectName, constraints);
         request.execute();
         respObj = request.getResult();
      }
      catch(Exception e)
      {
         e.printStackTrace();
         respObj = null;
      }
      
      return respObj;
   }
}
