/*
 * Defines seven comparison operators as shared constants, each holding an id, a symbol and a text
 * form. Lookups by index or by string return those shared instances. Display names come from a
 * resource bundle keyed on the id. Equality compares ids between operators, or matches a string
 * against either symbol form, which lets getOperator(String) find an operator by "==" or "EQ"
 * alike.
 */
package candle.fw.functions;

import candle.fw.resources.KfwBundle;

/**
 * This class represents the Operators used in a comparison
 * in a Functor.
 */
public class Operator
{
   public static final String IBMCopyright =
      "Licensed Materials-Property of IBM\n" +
      "5724-C04\n" +
      "Copyright IBM Corp 1998,2021 All Rights Reserved\n" +
      "US Govt Users Restricted Rights-Use,duplication or\n" +
      "disclosure restricted by GSA ADP Schedule Contract w/IBM Corp";

   // Operator indexes
   public static final int EQ = 0;
   public static final int NE = 1;
   public static final int GT = 2;
   public static final int GE = 3;
   public static final int LT = 4;
   public static final int LE = 5;
   public static final int IN = 6;

     static final Operator     OP_EQ  =  new Operator( "OPER_EQ", "==", "EQ" );     
     static final Operator     OP_NE  =  new Operator( "OPER_NE", "!=", "NE" );     
     static final Operator     OP_GT  =  new Operator( "OPER_GT", ">", "GT" );      
     static final Operator     OP_GE  =  new Operator( "OPER_GE", ">=", "GE" );     
     static final Operator     OP_LT  =  new Operator( "OPER_LT", "<", "LT" );      
     static final Operator     OP_LE  =  new Operator( "OPER_LE", "<=", "LE" );     
     static final Operator     OP_IN  =  new Operator( "OPER_IN", "*IN", "IN" );     

     /**
      * getOperator(String) scans this array in order and returns the first match.
      */
     static final Operator[] validOps = 
     {
     OP_EQ,
     OP_NE,
     OP_GT,
     OP_GE,
     OP_LT,
     OP_LE,
     OP_IN
     };

  
     private  String     operID;
     private  String     symbol;
     private  String     symbolText;

public Operator( String a_operID, String a_symbol, String a_symbolText )
{
     operID       = new String( a_operID );
     symbol 	    = new String( a_symbol );
     symbolText   = new String( a_symbolText );
}

public Operator( Operator a_op )
{
    this(a_op.operID, a_op.symbol, a_op.symbolText);
}


/**
 * Symbol and text are left empty, so a lookup by "==" or "EQ" can never return this operator; only
 * comparison by id with another Operator is meaningful.
 */
public Operator( String a_operId)
{
    this( a_operId, "", "" );
}

public String toString()
{
    return getName();
}

/**
 * Each candidate's equals is given the string, so either a symbol such as ">=" or a text form such
 * as "GE" matches; an unknown name returns null.
 */
static public Operator getOperator( String a_name )
{
  Operator name = null;
  int cnt = validOps.length;
  for ( int i=0; i < cnt; i++ )
    {
        if ( validOps[i].equals( a_name ) )
        {
            name = validOps[i];
            break;
        }
    }
    return name;
}


/**
 * An index outside 0 to 6 matches no case and returns null.
 */
static public Operator getOperator( int index )
{
  Operator name = null;
   switch(index)
   {	
      case EQ: 
          name = OP_EQ;
          break;
      case NE: 
          name = OP_NE;
          break;
      case GT: 
          name = OP_GT;
          break;
      case GE: 
          name = OP_GE;
          break;
      case LT: 
          name = OP_LT;
          break;
      case LE: 
          name = OP_LE;
          break;
      case IN: 
          name = OP_IN;
          break;
   } // end of switch

   return name;
}


public String getName()
{
   // The bundle key is the id plus "_TEXT"; for example, OP_GT uses "OPER_GT_TEXT".
   return KfwBundle.getBundle().getString( operID + "_TEXT" );
}

public String symbol()
{
   return symbol;
}

public String symbolText()
{
   return symbolText;
}

public String operID()
{
  return operID;	
}

// An operator equals another operator with the same id,
// or a string matching its symbol or symbol text.
public boolean equals(Object o)
{
   if (o == this)
      return true;
    
   // Operators compare by id only, so a copy made with the copy constructor equals its source.
   if (o instanceof Operator)
      return ((Operator)o).operID().equals(this.operID());
	    
   if (o instanceof String)
      return ((String)o).equals(this.symbol())
		|| ((String)o).equals(this.symbolText());

   return false;
}

} // end of class Operator
