/*
 * Parses and runs a small terminal-automation script language in a single pass. The parser's
 * reduce hook builds TerminalScriptNode trees for each grammar production, and when a whole
 * top-level statement is reduced it executes that tree at once, unless only syntax is being
 * checked or a top-level return has already run. All names share one static, case-insensitive
 * symbol table holding keywords, built-in functions, variables and user function bodies;
 * nextLexeme retags keyword tokens, and shift turns each token into a symbol entry, a Float or a
 * String. Execution walks the tree through TerminalScriptNode.execute, and a FunctionStack frame
 * supplies both a value stack for arguments, parameters and locals and the return, break and
 * continue flags. Built-in calls are dispatched by name to helpers that wrap Swing dialogs, the
 * terminal adapter and the script monitor, and evaluate is the entry point that builds lexer and
 * parser, wires monitor and adapter, and parses under a class lock.
 */
package candle.fw.pres.adapters;

import candle.fw.pres.Workplace;
import candle.fw.util.FailedOperationException;
import candle.fw.util.ParserErrorException;
import candle.kjr.trace.Client;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;

import com.sandstone.vparse.SSLex;
import com.sandstone.vparse.SSLexLexeme;
import com.sandstone.vparse.SSLexStringConsumer;
import com.sandstone.vparse.SSYacc;
import com.sandstone.vparse.SSYaccStackElement;
import com.sandstone.vparse.SSYaccTable;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.EmptyStackException;
import java.util.Hashtable;
import java.util.Stack;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

/**
 * Instances are single-use. The constructor resets the static symbol table through init(), so
 * evaluate creates a fresh parser for every script and never reuses one.
 */
class TerminalScriptYaccClass extends SSYacc{
	
	//-----------------------------------trace parms--------------------------------------------
    static Unit unit = null;
    /**
     * One trace unit is shared by every instance and inner class. Each method opens a Function
     * entry on it and closes it with exit or exitFunction, and exitFunction also hands back the
     * value it is given, which is why most returns wrap their result in it.
     */
    static
    {
        unit = new Unit("TerminalScriptYaccClass", "candle.fw.pres.adapters", "1.3");
    }
	//-----------------------------------Production Constants------------------------------------
	static final int YaccProd_ProgramNull = 1;
	/**
	 * These numbers are compared with q_prod in reduce, so they must agree with the production
	 * numbering of the TerminalScriptYaccTable given to the constructor; otherwise reduce builds
	 * the wrong node. Productions without their own case, such as the Null, Type and single-child
	 * forms, reach the default branch, which passes element 0 through.
	 */
	static final int YaccProd_ProgramFunc = 2;
	static final int YaccProd_ProgramVars = 3;
	static final int YaccProd_ProgramStmt = 4;
	static final int YaccProd_FunctionDecl = 5;
	static final int YaccProd_OptParmsNull = 6;
	static final int YaccProd_OptParmsVar = 7;
	static final int YaccProd_OptParmsList = 8;
	static final int YaccProd_OptLocalNull = 9;
	static final int YaccProd_OptLocal = 10;
	static final int YaccProd_LocalVar = 11;
	static final int YaccProd_LocalList = 12;
	static final int YaccProd_VariableListOne = 13;
	static final int YaccProd_VariableList = 14;
	static final int YaccProd_SimpleStmt = 15;
	static final int YaccProd_WhileStmt = 16;
	static final int YaccProd_IfElseStmt = 17;
	static final int YaccProd_IfStmt = 18;
	static final int YaccProd_ForStmt = 19;
	static final int YaccProd_EmptyBlock = 20;
	static final int YaccProd_NestedStmt = 21;
	static final int YaccProd_EmptyStmt = 22;
	static final int YaccProd_ExprStmt = 23;
	static final int YaccProd_ReturnStmt = 24;
	static final int YaccProd_ReturnValStmt = 25;
	static final int YaccProd_BreakStmt = 26;
	static final int YaccProd_ContinueStmt = 27;
	static final int YaccProd_StmtListOne = 28;
	static final int YaccProd_StmtList = 29;
	static final int YaccProd_ForUpdateOpt = 30;
	static final int YaccProd_ForUpdateOptNull = 31;
	static final int YaccProd_StatementExprAs = 32;
	static final int YaccProd_StatementExprFunc = 33;
	static final int YaccProd_StatementExprPreIncr = 34;
	static final int YaccProd_StatementExprPreDecr = 35;
	static final int YaccProd_StatementExprPostIncr = 36;
	static final int YaccProd_StatementExprPostDecr = 37;
	static final int YaccProd_Assignment = 38;
	static final int YaccProd_AssignmentPlusEq = 39;
	static final int YaccProd_AssignmentMinusEq = 40;
	static final int YaccProd_AssignmentMultEq = 41;
	static final int YaccProd_AssignmentDivEq = 42;
	static final int YaccProd_PreIncrExpression = 43;
	static final int YaccProd_PreDecrExpression = 44;
	static final int YaccProd_PostIncrExpression = 45;
	static final int YaccProd_PostDecrExpression = 46;
	static final int YaccProd_Function = 47;
	static final int YaccProd_ExprPlus = 48;
	static final int YaccProd_ExprMinus = 49;
	static final int YaccProd_ExprMult = 50;
	static final int YaccProd_ExprDivide = 51;
	static final int YaccProd_ExprPower = 52;
	static final int YaccProd_ExprMod = 53;
	static final int YaccProd_ExprLT = 54;
	static final int YaccProd_ExprGT = 55;
	static final int YaccProd_ExprGE = 56;
	static final int YaccProd_ExprLE = 57;
	static final int YaccProd_ExprNE = 58;
	static final int YaccProd_ExprEQ = 59;
	static final int YaccProd_ExprAND = 60;
	static final int YaccProd_ExprOR = 61;
	static final int YaccProd_ExprNested = 62;
	static final int YaccProd_ExprFunc = 63;
	static final int YaccProd_ExprUnaryMinus = 64;
	static final int YaccProd_ExprUnaryPreIncr = 65;
	static final int YaccProd_ExprUnaryPreDecr = 66;
	static final int YaccProd_ExprUnaryPostIncr = 67;
	static final int YaccProd_ExprUnaryPostDecr = 68;
	static final int YaccProd_ExprNumber = 69;
	static final int YaccProd_ExprVariable = 70;
	static final int YaccProd_ExprString = 71;
	static final int YaccProd_ArgListNull = 72;
	static final int YaccProd_ArgListOne = 73;
	static final int YaccProd_ArgList = 74;
	static final int YaccProd_TypeInt = 75;
	static final int YaccProd_TypeReal = 76;
	static final int YaccProd_TypeString = 77;
	static final int YaccProd_TypeVoid = 78;
	static final int YaccProd_StringLiteral = 79;
	static final int YaccProd_StringNull = 80;
	
  //---------------------------------class data----------------------------------------------
  
	private TerminalScriptYaccTable m_yaccTable = null;
	private TerminalScriptLexClass m_lexClass = null;
	
	/**
	 * Number of the production most recently passed to reduce. error reports this value as the
	 * parser rule instead of its own q_prod argument.
	 */
	private int m_curr_prod = 0;

    //---------------------------------whether just check script---------------------------
    public boolean _syntaxOnly = false;
    //---------------------------------data access to emulator capabilities---------------------------
    private TerminalInterface _emulator = null;
    //---------------------------------Monitor for script---------------------------
    private TerminalScriptMonitor _monitor = null; 
    //------------------------------------------Timeout constants-----------------------------
    private static final int MAX_WAIT = 900000; //15 minutes in millisecs
    /**
     * Both dialog helpers pass this delay to DialogTimer, which closes a dialog nobody has
     * answered; prompt then yields an empty string and msgBox yields -2.
     */
    private static final int MAX_DLG_WAIT = 300000; //5 minutes in millisecs
    //-----------------------------------Function Stack Type constants---------------------------
    public static final int FunctionStack_MAIN = 1;
    /**
     * Frame types. init builds the main program frame with MAIN, and doFunction creates each call
     * frame with the literal 0, the FUNC value.
     */
    public static final int FunctionStack_FUNC = 0;
    
  //---------------------------------constructor---------------------------------------------
  public TerminalScriptYaccClass(SSYaccTable yaccTable, SSLex lexClass)
  { 
	  super(yaccTable, lexClass);
	  Function f = unit.entry(entryOf.Public, "TerminalScriptYaccClass()");
	  
	  //-----------------------------class data init--------------------------------------------
	  m_yaccTable = (TerminalScriptYaccTable)yaccTable;
	  // These casts assume the concrete table and lexer types built in evaluate; any other
	  // SSYaccTable or SSLex subclass fails here with ClassCastException.
	  m_lexClass =  (TerminalScriptLexClass)lexClass;
	  //-----------------------------static data init-------------------------------------------
	  init();
	  
	  f.exit();
  }
   
  //---------------------------internal stack node type--------------------------------------
  private class FunctionStack extends Stack
  {
      /**
       * Control flags for this frame. return_ makes every later execute in the frame return null
       * at once. break_ and continue_ are set by break and continue nodes and cleared by the
       * nearest enclosing while or for.
       */
      public boolean return_ = false;
      public boolean break_ = false;
      public boolean continue_ = false;
      /**
       * FunctionStack_MAIN for the top-level frame or 0 for a call frame; only stringValue reads
       * it.
       */
      public int type = 0;
      public FunctionStack(int type)
      {
          this.type = type;
      }
      /**
       * Trace text for the frame. The values held on the inherited Stack are not included.
       */
      String stringValue()
      {
          return "FunctionStack: type:" + this.type + 
              ", return_:" + this.return_ + ", break_:" + this.break_ +
              ", continue_:" + this.continue_;
      }
  }
  //--------------------------stack of FunctionStack-----------------------------------------
  private FunctionStack currStack = null;
  /**
   * currStack is the frame of the code now running. funcStack holds the callers' frames:
   * doFunction pushes the caller's frame before a call and pops it back into currStack afterwards.
   */
  private Stack funcStack = null;
  
  //----------------------------------reduce()------------------------------------------------
  public SSYaccStackElement reduce(int q_prod, int q_size)
  {
	  // Called for each reduction with the production number and the count of right-hand symbols.
	  // elementFromProduction(i) gives the i-th right-hand element, and the element returned
	  // stands for the left-hand symbol from then on. Each case that builds a tree stores the node
	  // with type tag 2 and copies a lexeme into the new element for position information.
	  Function f = unit.entry(entryOf.Public, "reduce()");
	  if (f.isTracing(classOf.Detail) )
	  {
		  f.print("q_prod = " + q_prod);
		  f.print("q_size = " + q_size);
	  }
	  //-----------------set to class data------------------------------------
	  m_curr_prod = q_prod;
	  
	  //-----------see if executing statement--------------------------------
      switch(q_prod)
        {
      // Top-level statement. Its tree runs here, during parsing, so its side effects happen before
      // the rest of the script is read, and a syntax error further on does not undo them.
      case YaccProd_ProgramStmt:
          if (f.isTracing(classOf.Detail))
              f.print("executing program statement...");
          //-------------execute it--------------------------------------
          TerminalScriptNode prog = (TerminalScriptNode)((TSStackElement)elementFromProduction(1)).value();
          // A top-level return sets return_ on the main frame and nothing ever clears it, so every
          // later top-level statement is still parsed but skipped. In syntax-only mode no
          // statement runs.
          if (!currStack.return_ && !_syntaxOnly) // in case return used for main loop
              prog.execute();
          //--------free memory-----------------------------------------------
          freeall(prog);
          if (f.isTracing(classOf.Detail))
              f.print("statement has been executed.");
          // Returns an empty element: the executed statement is not kept in any larger tree.
          return (SSYaccStackElement) f.exitFunction(stackElement());
      // Function declaration. The function becomes a node with op 92 whose left is element 4's
      // value, right is element 8's value and third is element 7's value. doInlineFunction later
      // reads left as the parameter list, right as the body and third as the local-variable list.
      case YaccProd_FunctionDecl:
          {
          //-------------get stack elements-----------------------------------
         TSStackElement z_elem2 = (TSStackElement)elementFromProduction(2);
         TSStackElement z_elem4 = (TSStackElement)elementFromProduction(4);
         TSStackElement z_elem7 = (TSStackElement)elementFromProduction(7);
         TSStackElement z_elem8 = (TSStackElement)elementFromProduction(8);

         TerminalScriptNode stmt = (TerminalScriptNode)z_elem4.value(); //statement
         TerminalScriptNode parms = (TerminalScriptNode) z_elem7.value();  //parms
         TerminalScriptNode local = (TerminalScriptNode) z_elem8.value(); //local vars
         TerminalScriptNode x = new TerminalScriptNode(92,stmt,local,parms); // function node
         //--------------update symbol table--------------------------------------------
         TerminalScriptSymbol z_name = (TerminalScriptSymbol) z_elem2.value();
         // Marks the name as a user function and stores the node in its symbol, so a later call
         // through doFunction finds the body by name. Declaring the same name again replaces the
         // earlier body. Declaring a built-in name sets its flag to Func, which drops its Builtin
         // bits.
         z_name.flag = TerminalScriptSymbolType.Func;
         z_name.value = x;
         //-------------create new element and return-----------------------------
         TSStackElement newElement = (TSStackElement)stackElement();
         newElement.setLexeme(z_elem2.lexeme()); // for line info
         newElement.setValue(x,2); //value
         dumpElement(newElement);
         return (SSYaccStackElement) f.exitFunction(newElement);
          }
      // Single parameter: wraps the parameter's symbol in a symbol node (op 51), the leaf shape
      // that push reads and pop assigns.
      case YaccProd_OptParmsVar:
          {
              //----------get elem for variable name-------------------------------------
             TSStackElement z_elem1 = (TSStackElement)elementFromProduction(1);
             
             TerminalScriptSymbol z_name = (TerminalScriptSymbol)z_elem1.value();   //name
             TerminalScriptNode x = new TerminalScriptNode(51, z_name); // symbol node
              //-------------create new element and return-----------------------------
             TSStackElement e_new = (TSStackElement)stackElement();
             e_new.setLexeme(z_elem1.lexeme()); // for line info
             e_new.setValue(x,2); //value
             dumpElement(e_new);
             return (SSYaccStackElement) f.exitFunction(e_new);  
          }
      // Parameter list: joins the list so far (element 0) with a symbol node for the next
      // parameter (element 3) under a list node with op 73. The list grows to the left, so a, b, c
      // ends as 73(73(a, b), c), which push and pop walk in matching order.
      case  YaccProd_OptParmsList:
          {
         //--------------get elements----------------------------------------------------
         TSStackElement z_elem0 = (TSStackElement)elementFromProduction(0);
         TSStackElement z_elem3 = (TSStackElement)elementFromProduction(3);
         
         TerminalScriptSymbol z_name = (TerminalScriptSymbol)z_elem3.value();   //name
         TerminalScriptNode z_list = (TerminalScriptNode)z_elem0.value();   //list so far
         TerminalScriptNode x = new TerminalScriptNode(51, z_name); // symbol node
         //------------create node for list------------------------------
         TerminalScriptNode z_result = new TerminalScriptNode(73,z_list,x); // list node
              //-------------create new element and return-----------------------------
             TSStackElement e_new = (TSStackElement)stackElement();
             e_new.setLexeme(z_elem3.lexeme()); // for line info
             e_new.setValue(z_result,2); //value
             dumpElement(e_new);
             return (SSYaccStackElement) f.exitFunction(e_new);  
          }
      // One variable of a declaration list becomes a symbol node, built the same way as a single
      // parameter.
      case  YaccProd_VariableListOne:
          {
         //--------------get elements----------------------------------------------------
         TSStackElement z_elem0 = (TSStackElement)elementFromProduction(0);
         TerminalScriptSymbol z_name = (TerminalScriptSymbol)z_elem0.value();   //name
         TerminalScriptNode x = new TerminalScriptNode(51, z_name); // symbol node
                        
             //-------------create new element and return-----------------------------
            TSStackElement e_new = (TSStackElement)stackElement();
            e_new.setLexeme(z_elem0.lexeme()); // for line info
            e_new.setValue(x,2); //value
            dumpElement(e_new);
            return (SSYaccStackElement) f.exitFunction(e_new);      
          }
      // Passes element 1 through as the result, keeping both its value and its lexeme.
      case  YaccProd_LocalVar:
              {
            //-------------convert to result--------------------------------
              TSStackElement e_elem1 = (TSStackElement)elementFromProduction(1);
              dumpElement(e_elem1);
              return (SSYaccStackElement)f.exitFunction(e_elem1);
              }
      // Variable lists reuse doBinary, so the new node's op is the token of the separator in
      // element 1. push and pop descend only into nodes whose op is 73.
      case  YaccProd_VariableList:
              {
                  dumpElements();
                  return (SSYaccStackElement) f.exitFunction(doBinary());
              }
      // While loop: builds node 88 with the condition tree (element 2) on the left and the body
      // tree (element 4) on the right.
      case  YaccProd_WhileStmt:
                {
                    //------------get stack elements--------------------------------
                    TSStackElement z_elem0 = (TSStackElement)elementFromProduction(0);
                    TSStackElement e_elem2 = (TSStackElement)elementFromProduction(2);
                    TSStackElement e_elem4 = (TSStackElement)elementFromProduction(4);
                    //------------convert to TerminalScriptNode-----------------------------
                    TerminalScriptNode cond = (TerminalScriptNode)e_elem2.value();
                    TerminalScriptNode bod = (TerminalScriptNode)e_elem4.value();
                    //------------create new node for statement-----------------------------
                    TerminalScriptNode b = new TerminalScriptNode(88,cond,bod); // while node
                   
                    //-------------create new element----------------------------------------
                   TSStackElement newElement = (TSStackElement) stackElement();
                   newElement.setLexeme(z_elem0.lexeme()); // for line info
                   newElement.setValue(b,2); //value
                   dumpElement(newElement);
                   return (SSYaccStackElement) f.exitFunction(newElement); 
                }
                
      // If with else: node 85 holding condition, then-branch and else-branch. The else-branch goes
      // in third, and execute runs it only when the condition's int value is not above 0.
      case  YaccProd_IfElseStmt:
                {
                    //------------get stack elements--------------------------------
                    TSStackElement z_elem0 = (TSStackElement)elementFromProduction(0);
                    TSStackElement z_elem2 = (TSStackElement)elementFromProduction(2);
                    TSStackElement z_elem4 = (TSStackElement)elementFromProduction(4);                   
                    TSStackElement z_elem6 = (TSStackElement)elementFromProduction(6);
                    //------------convert to TerminalScriptNode-----------------------------
                    TerminalScriptNode cond = (TerminalScriptNode)z_elem2.value();
                    TerminalScriptNode bod1 = (TerminalScriptNode)z_elem4.value();
                    TerminalScriptNode bod2 = (TerminalScriptNode)z_elem6.value();
                    //------------create new node for statement-----------------------------
                    TerminalScriptNode b = new TerminalScriptNode(85,cond,bod1,bod2); // if node
                                       
                    //-------------create new element and return-----------------------------
                   TSStackElement newElement = (TSStackElement) stackElement();
                   newElement.setLexeme(z_elem0.lexeme()); // for line info
                   newElement.setValue(b,2); //value
                   dumpElement(newElement);
                   return (SSYaccStackElement) f.exitFunction(newElement); 
                }
            // If without else: node 85 with third left null, so a false condition runs nothing and
            // execute returns null.
            case  YaccProd_IfStmt:
            {
                //------------get stack elements--------------------------------
                TSStackElement z_elem0 = (TSStackElement)elementFromProduction(0);
                TSStackElement z_elem2 = (TSStackElement)elementFromProduction(2);
                TSStackElement z_elem4 = (TSStackElement)elementFromProduction(4);                   

                //------------convert to TerminalScriptNode-----------------------------
                TerminalScriptNode cond = (TerminalScriptNode)z_elem2.value();
                TerminalScriptNode bod1 = (TerminalScriptNode)z_elem4.value();
                //------------create new node for statement-----------------------------
                TerminalScriptNode b = new TerminalScriptNode(85,cond,bod1); // if node
                                   
                //-------------create new element and return-----------------------------
               TSStackElement newElement = (TSStackElement) stackElement();
               newElement.setLexeme(z_elem0.lexeme()); // for line info
               newElement.setValue(b,2); //value
               dumpElement(newElement);
               return (SSYaccStackElement) f.exitFunction(newElement); 
            }
      // For loop: init, condition and update go into a header node, and the header plus the body
      // go into the outer node, both with op 87. execute handles only the outer node and reads the
      // header's left, right and third fields directly, so the header node is never executed
      // itself.
      case  YaccProd_ForStmt:
            {
                //------------get stack elements--------------------------------
                TSStackElement z_elem0 = (TSStackElement)elementFromProduction(0);
                TSStackElement z_elem2 = (TSStackElement)elementFromProduction(2);
                TSStackElement z_elem4 = (TSStackElement)elementFromProduction(4);
				TSStackElement z_elem6 = (TSStackElement)elementFromProduction(6);
				TSStackElement z_elem8 = (TSStackElement)elementFromProduction(8);

                //------------convert to TerminalScriptNode-----------------------------
                TerminalScriptNode init = (TerminalScriptNode)z_elem2.value();
                TerminalScriptNode cond = (TerminalScriptNode)z_elem4.value();
                TerminalScriptNode update = (TerminalScriptNode)z_elem6.value();
				TerminalScriptNode body = (TerminalScriptNode)z_elem8.value();
                //------------create new node for loop-----------------------------
                TerminalScriptNode b1 = new TerminalScriptNode(87,init,cond,update); // for header
                TerminalScriptNode b = new TerminalScriptNode(87,b1, body); // for node
                

                //-------------create new element----------------------------------------
               TSStackElement newElement = (TSStackElement) stackElement();
               newElement.setLexeme(z_elem0.lexeme()); // for line info
               newElement.setValue(b,2); //value
               dumpElement(newElement);
               return (SSYaccStackElement) f.exitFunction(newElement); 
            }
      // Nested statement: the element at position 1 is returned unchanged, so the inner
      // statement's tree is used as it is.
      case YaccProd_NestedStmt:
            {
               if (f.isTracing(classOf.Detail)) f.print("reducing YaccProd_NestedStmt");
               TSStackElement z_elem6 = (TSStackElement)elementFromProduction(1);
               dumpElement(z_elem6);
               return (SSYaccStackElement) f.exitFunction(z_elem6);        
            }
      // An empty statement reduces to a null element, so it carries no tree.
      case YaccProd_EmptyStmt:
                return (SSYaccStackElement) f.exitFunction(null);
      // return with a value: node 91 keeps the value expression in left, and execute evaluates it
      // before setting return_.
      case YaccProd_ReturnValStmt:
        {
            //----get return value------------------------------------
            TSStackElement z_elem1 = (TSStackElement)elementFromProduction(1);
            TerminalScriptNode v = (TerminalScriptNode)z_elem1.value();
            //------create new TS Element------------------------------
            TerminalScriptNode o_new = new TerminalScriptNode(91,v); // return node
            TSStackElement o_elem = (TSStackElement)stackElement();
            o_elem.setLexeme(z_elem1.lexeme());
            o_elem.setValue(o_new, 2);
            dumpElement(o_elem);
            return (SSYaccStackElement) f.exitFunction(o_elem);
        }
      // Plain return: node 91 with a null left, so execute returns null and sets return_. The
      // element has no lexeme, so traces show no position for it.
      case YaccProd_ReturnStmt:
             {
                 //------create blank new TS Element----------------------------
                 TerminalScriptNode o_new = new TerminalScriptNode(91,null); // return node
                 TSStackElement o_elem = (TSStackElement)stackElement();
                 o_elem.setLexeme(null);
                 o_elem.setValue(o_new,2);
				 dumpElement(o_elem);
                 return (SSYaccStackElement) f.exitFunction(o_elem);
      }
      // break becomes node 89. execute only sets break_ on the current frame, and the enclosing
      // while or for clears it when it leaves the loop.
      case YaccProd_BreakStmt:
             {
                 //------create blank new TS Element----------------------------
                 TerminalScriptNode o_new = new TerminalScriptNode(89,null); // break node
                 TSStackElement o_elem = (TSStackElement)stackElement();
                 o_elem.setLexeme(null);
                 o_elem.setValue(o_new,2);
				 dumpElement(o_elem);
                 return (SSYaccStackElement) f.exitFunction(o_elem);
      }
      // continue becomes node 90. execute only sets continue_, and the enclosing loop clears it
      // before its next pass.
      case YaccProd_ContinueStmt:
             {
                 //------create blank new TS Element----------------------------
                 TerminalScriptNode o_new = new TerminalScriptNode(90,null); // continue node
                 TSStackElement o_elem = (TSStackElement)stackElement();
                 o_elem.setLexeme(null);
                 o_elem.setValue(o_new,2);
				 dumpElement(o_elem);
                 return (SSYaccStackElement) f.exitFunction(o_elem);
      }
      // Statement sequence: node 82 with the earlier statements on the left and the next statement
      // on the right, so a long block becomes a left-leaning chain that runs left to right.
      case YaccProd_StmtList:
           {
              //--------------get elements-------------------------------------------
              TSStackElement e_elem0 = (TSStackElement)elementFromProduction(0);
              TSStackElement e_elem1 = (TSStackElement)elementFromProduction(1);
              //-------------get TerminalScriptNodes-----------------------------------------------------
              TerminalScriptNode n_left = (TerminalScriptNode) e_elem0.value();
              TerminalScriptNode n_right = (TerminalScriptNode)e_elem1.value();
              //--------------------make compound node------------------------------------------
              TerminalScriptNode newNode = new TerminalScriptNode(82,n_left,n_right); // statement list
              TSStackElement z_elem6 = (TSStackElement)stackElement();
              z_elem6.setLexeme(e_elem0.lexeme());
              z_elem6.setValue(newNode,2);
			  dumpElement(z_elem6);
              return (SSYaccStackElement) f.exitFunction(z_elem6);           
           }
      // All five assignment forms share doAssign. The operator token itself, 62 to 66, becomes the
      // node's op, and execute uses it to choose a plain store or a combined operation.
      case YaccProd_Assignment:
      case YaccProd_AssignmentPlusEq:
      case YaccProd_AssignmentMinusEq:
      case YaccProd_AssignmentMultEq:
      case YaccProd_AssignmentDivEq:
             {
              return (SSYaccStackElement) f.exitFunction(doAssign());
            }
	  // Binary operators keep the operator's token as op. execute's default case evaluates both
	  // sides and passes that token to mathOp, whose switch uses the same numbers; for example +
	  // is 54 and == is 67.
	  case YaccProd_ExprPlus:
      case YaccProd_ExprMinus:
      case YaccProd_ExprMult:
      case YaccProd_ExprDivide:
      case YaccProd_ExprPower:
      case YaccProd_ExprMod:
      case YaccProd_ExprLT:
      case YaccProd_ExprGT:
      case YaccProd_ExprGE:
      case YaccProd_ExprLE:
      case YaccProd_ExprNE:
      case YaccProd_ExprEQ:
      case YaccProd_ExprAND:
      case YaccProd_ExprOR:
           {
              return (SSYaccStackElement) f.exitFunction(doBinary());
            }

        // Function call: node 77 holds a symbol node for the name on the left and the argument
        // list on the right. The new element takes element 1's lexeme, the token that follows the
        // name.
        case YaccProd_Function:
           {
               //-------get TS Entry-----------------------------------------
               
               TSStackElement e_elem0 = (TSStackElement)elementFromProduction(0);
               TSStackElement e_elem1 = (TSStackElement)elementFromProduction(1);
               TSStackElement e_elem2 = (TSStackElement)elementFromProduction(2);
               //-------convert to TS Node-------------------------------------------
               TerminalScriptSymbol name = (TerminalScriptSymbol) e_elem0.value();
               TerminalScriptNode parms = (TerminalScriptNode) e_elem2.value();
               TerminalScriptNode varNode = new TerminalScriptNode(51,name); // symbol node
               TerminalScriptNode funcNode = new TerminalScriptNode(77,varNode,parms); // function call
               //------------create new TS Element------------------------------------------
               TSStackElement e_new = (TSStackElement) stackElement();
               e_new.setLexeme(e_elem1.lexeme());
               e_new.setValue(funcNode,2);
               dumpElement(e_new);
               return (SSYaccStackElement) f.exitFunction(e_new);
           }
       // Prefix ++ or --: the operator token (element 0) becomes the op, the variable's symbol
       // node goes left and right stays null. execute treats a non-null left as the prefix form
       // and returns the new value.
       case YaccProd_PreIncrExpression:
       case YaccProd_PreDecrExpression:
           {
             //-------get pre-increment/decrement symbol and lexeme---------------------------------------------------
             TSStackElement e_elem0 = (TSStackElement)elementFromProduction(0);
             TSStackElement e_elem1 = (TSStackElement)elementFromProduction(1);
             //-------------get TS Symbol---------------------------------------------------
             TerminalScriptSymbol symbol = (TerminalScriptSymbol) e_elem1.value();
             //--------------------already have symbol--make node-----------------------------
             TerminalScriptNode newNode = new TerminalScriptNode(51, symbol); // symbol node
             TerminalScriptNode newNode2 = new TerminalScriptNode(e_elem0.lexeme().token(), 
                                                   newNode, (TerminalScriptNode) null);
             TSStackElement e_new = (TSStackElement)stackElement();
             //--------------get lexeme from entry------------------------------------------------
             e_new.setLexeme(e_elem1.lexeme());
             e_new.setValue(newNode2,2);
             dumpElement(e_new);
             return (SSYaccStackElement) f.exitFunction(e_new);
            }
       // Postfix ++ or --: the same token op, but with the symbol node on the right and left null,
       // which execute takes as the postfix form that returns the old value.
       case YaccProd_PostIncrExpression:
       case YaccProd_PostDecrExpression:
               {
                 //-------get post-increment/decrement symbol and lexeme---------------------------------------------------
                 TSStackElement e_elem1 = (TSStackElement)elementFromProduction(1);
                 TSStackElement e_elem0 = (TSStackElement)elementFromProduction(0);
                 //-------------get TS Symbol---------------------------------------------------
                 TerminalScriptSymbol symbol = (TerminalScriptSymbol) e_elem0.value();
                 //--------------------already have symbol--make node-----------------------------
                 TerminalScriptNode newNode = new TerminalScriptNode(51, symbol); // symbol node
                 TerminalScriptNode newNode2 = new TerminalScriptNode(e_elem1.lexeme().token(), 
                                                       null,newNode);
                 TSStackElement e_new = (TSStackElement)stackElement();
                 //--------------get lexeme from entry------------------------------------------------
                 e_new.setLexeme(e_elem0.lexeme());
                 e_new.setValue(newNode2,2);
                 dumpElement(e_new);
                 return (SSYaccStackElement) f.exitFunction(e_new);
                }
        // Unary minus is built as 0 - value with op 55, the subtraction token, so -x with x = 5
        // gives 0 - 5 = -5.0. An operand that is not a number reaches mathOp's runtime error.
        case YaccProd_ExprUnaryMinus:
                {
                  //---------convert right to TS Node------------------------------------
                  TSStackElement e_elem1 = (TSStackElement)elementFromProduction(1);

                  TerminalScriptNode zleft = new TerminalScriptNode(52, new Float(0.0)); // number node
                  TerminalScriptNode zright = (TerminalScriptNode) e_elem1.value();
                  TerminalScriptNode newNode2 = new TerminalScriptNode(55, zleft, zright); // 0 - value
                  
                  TSStackElement e_new = (TSStackElement)stackElement();
                  e_new.setLexeme(e_elem1.lexeme());
                  e_new.setValue(newNode2,2);
                  dumpElement(e_new);
                  return (SSYaccStackElement) f.exitFunction(e_new);
                 }
      // Nested expression: element 1 is passed up unchanged.
      case YaccProd_ExprNested:
            {
               TSStackElement z_elem1 = (TSStackElement)elementFromProduction(1);
               dumpElement(z_elem1);
               return (SSYaccStackElement) f.exitFunction(z_elem1);
            }
      // Number literal: shift has already turned the text into a Float. This node, with type and
      // op both 52, returns that Float as it is when executed.
      case YaccProd_ExprNumber:
            {
               //----get NUMBER entry-------------------------------------------------------
               
               TSStackElement e_elem0 = (TSStackElement)elementFromProduction(0);
               //------make NUMBER node----------------------------------------------------
               TerminalScriptNode zNum = new TerminalScriptNode(52, 52, e_elem0.value());
               //-----------------create new TS Element-------------------------------
               TSStackElement e_new = (TSStackElement)stackElement();
               e_new.setLexeme(e_elem0.lexeme());
               e_new.setValue(zNum,2);
               dumpElement(e_new);
               return (SSYaccStackElement) f.exitFunction(e_new);
            }
      // Variable reference: symbol node 51. execute returns whatever the symbol holds when the
      // node runs, so a variable that was never assigned yields null.
      case YaccProd_ExprVariable:
            {
                //-------get variable entry-----------------------------------------------------
                TSStackElement e_elem0 = (TSStackElement)elementFromProduction(0);
                TerminalScriptSymbol z_name = (TerminalScriptSymbol)e_elem0.value();
                //----------make node-------------------------------------------------
                TerminalScriptNode zVar = new TerminalScriptNode(51, z_name); // symbol node
                //-----------------create new TS Element-------------------------------
                TSStackElement e_new = (TSStackElement)stackElement();
                e_new.setLexeme(e_elem0.lexeme());
                e_new.setValue(zVar,2);
                dumpElement(e_new);
                return (SSYaccStackElement) f.exitFunction(e_new);
            }
      // String literal production: element 1 is passed up unchanged.
      case YaccProd_StringLiteral:
                {
                if (f.isTracing(classOf.Detail)) f.print("reducing YaccProd_StringLiteral");
                TSStackElement z_elem1 = (TSStackElement)elementFromProduction(1);
                dumpElement(z_elem1);
                return (SSYaccStackElement) f.exitFunction(z_elem1);                 
            }
      // String expression: a node with type 95 and op 102, whose execute case 102 returns the
      // stored value. When the literal came through StringNull, that value is the empty string.
      case YaccProd_ExprString:
            {
                if (f.isTracing(classOf.Detail)) f.print("reducing YaccProd_ExprString");
                //-------get string entry-----------------------------------------------------
                TSStackElement e_elem0 = (TSStackElement)elementFromProduction(0);

                //----------make node-------------------------------------------------
                TerminalScriptNode zStr = new TerminalScriptNode(95,102,e_elem0.value()); // string literal node
                //-----------------create new TS Element-------------------------------
                TSStackElement e_new = (TSStackElement)stackElement();
                e_new.setLexeme(e_elem0.lexeme());
                e_new.setValue(zStr,2);
                dumpElement(e_new);
                return (SSYaccStackElement) f.exitFunction(e_new);
           }
      // Argument lists reuse doBinary in the same way as variable lists, so the separator's token
      // becomes the node's op. push evaluates and counts arguments only by descending through
      // nodes whose op is 73.
      case YaccProd_ArgList:
           {
              return doBinary();
            }
      // Empty string: the one-argument setValue stores an empty String and a lexeme with token
      // 102, and leaves the type tag at 0.
      case YaccProd_StringNull:
            {
                String o_val = "";
                TSStackElement o_elem = (TSStackElement)stackElement();
                o_elem.setValue(o_val);
				dumpElement(o_elem);
                return (SSYaccStackElement) f.exitFunction(o_elem);
            }
      // Every production without its own case lands here. Element 0 is passed through, or a fresh
      // empty element when the production has none, as for the Null forms. Single-child forms such
      // as ExprFunc or StmtListOne therefore carry their child up unchanged.
      default:
          {
             TSStackElement e_elem0 = (TSStackElement)elementFromProduction(0);
             if (e_elem0 == null) {
            	 e_elem0 = (TSStackElement)stackElement();
             }
             if (f.isTracing(classOf.Detail) )
                 f.print("don't know why we are here...");
             dumpElements();
             return (SSYaccStackElement) f.exitFunction(e_elem0);
          }
        }
       
  }
  
  /**
   * Builds a two-operand node from a three-symbol production: element 0's tree on the left,
   * element 2's tree on the right and element 1's token as op, so a + b gives node(54, a, b). The
   * new element takes the operator's lexeme. reduce uses it for operators, variable lists and
   * argument lists.
   */
  public  SSYaccStackElement doBinary()
  {
      Function f = unit.entry(entryOf.Public, "doBinary()");
      //-------get TS Entry-----------------------------------------
      
      TSStackElement e_elem0 = (TSStackElement)elementFromProduction(0);
      TSStackElement e_elem1 = (TSStackElement)elementFromProduction(1);
      TSStackElement e_elem2 = (TSStackElement)elementFromProduction(2);
      //----convert left and right to TS Nodes-----------------------------
      TerminalScriptNode zleft = (TerminalScriptNode) e_elem0.value();
      TerminalScriptNode zright = (TerminalScriptNode) e_elem2.value();
      TerminalScriptNode newNode = new TerminalScriptNode(e_elem1.lexeme().token(), zleft,zright);
      //------------create new TS Element----------------------------------------
      TSStackElement e_new = (TSStackElement)stackElement();
      e_new.setLexeme(e_elem1.lexeme());
      e_new.setValue(newNode,2);
      dumpElement(e_new);
      return (SSYaccStackElement) f.exitFunction(e_new);

  }
  
  /**
   * Builds an assignment node from name, operator and value. Element 0 must hold a symbol, as
   * shift stores for an identifier, and it is wrapped in a symbol node on the left. Element 2's
   * tree goes right, and element 1's token, 62 to 66, becomes the op. The element keeps the name's
   * lexeme for position.
   */
  public  SSYaccStackElement doAssign()
  {
      Function f = unit.entry(entryOf.Public, "doAssign()");
      //----get names and information-------------------------
	  TSStackElement e_elem0 = (TSStackElement)elementFromProduction(0);
      //----convert left to TS Node-----------------------------
      TerminalScriptSymbol symbol = (TerminalScriptSymbol) e_elem0.value();
      TerminalScriptNode leftNode  = new TerminalScriptNode(51,symbol); // symbol node
      //------get operator--------------------------------
      TSStackElement o_elem1 = (TSStackElement)elementFromProduction(1);
      //-------convert right to TerminalScriptNode----------------------------------------
      TSStackElement o_elem2 = (TSStackElement)elementFromProduction(2);
      TerminalScriptNode value = (TerminalScriptNode) o_elem2.value();
      TerminalScriptNode o_node = new TerminalScriptNode(o_elem1.lexeme().token(), leftNode,value);
      //----create new TS Element--------------------------------------------------------------------
      TSStackElement o_elem  = (TSStackElement)stackElement();
      o_elem.setLexeme(e_elem0.lexeme());
      o_elem.setValue(o_node,2);
      dumpElement(o_elem);
      return (SSYaccStackElement) f.exitFunction(o_elem);
  }
  	//---------------------free memory-----------------------------
  	private void freeall (TerminalScriptNode prog)
	{
  		
	}
  	//------------------------create new stack element------------------------
  	public SSYaccStackElement stackElement()
  	{
  	        // Every element the parser creates is a TSStackElement, which is what lets reduce and
  	        // shift cast elementFromProduction results to that type.
  	        return new TSStackElement();
  	 }
    	//----------------------shift---------------------------------------------------
    public SSYaccStackElement shift(SSLexLexeme q_lexeme)
    {
    		// Converts a shifted token into its stack value, tagged with the token number: a
    		// symbol becomes its symbol-table entry, a number a Float and a string a String. Any
    		// other token gets an element with no value.
    		Function f = unit.entry(entryOf.Public, "shift()");
    		TSStackElement stackElement = (TSStackElement)stackElement();
    		if (q_lexeme.token() == 51) // symbol
    		{
    		   //----------convert lexeme to string----------------- 
    		   String z_string = new String(q_lexeme.lexeme());
    		   // The lexeme buffer can be longer than the token, so the text is cut to length()
    		   // before it is used; the string and error paths below do the same.
    		   if (z_string.length() != q_lexeme.length())
    			   z_string = z_string.substring(0,q_lexeme.length());//limit string to length
			   //-----------look up in symbol table---------------------------------------
    		   TerminalScriptSymbol s = findSymbol(z_string);
    		   // nextLexeme has already entered every identifier through getSymbol, so findSymbol
    		   // returns an existing entry here rather than null.
    		   stackElement.setValue(s,51);
    		}
    		else if (q_lexeme.token() == 52) // number
            {
                Float val = null;
                String tmp_string = null;
                tmp_string = new String(q_lexeme.lexeme()).substring(0, q_lexeme.length());
                //---------see if have hex number-----------------------------------------
                if (tmp_string.startsWith("0x") || tmp_string.startsWith("0X"))
                { // try to convert to hex number
                    // Hex literals: 0x1F becomes Integer.valueOf("1F", 16) = 31, stored as 31.0.
                    // Any other text goes through new Float, which throws NumberFormatException on
                    // text it cannot parse, and so does a hex value outside the int range.
                    Integer hex_val = Integer.valueOf(tmp_string.substring(2), 16);
                    val = new Float(hex_val.floatValue());
                }
                else //must be regular float
                    val = new Float(tmp_string);
                stackElement.setValue(val, 52);
            }
    		else if (q_lexeme.token() == 102) // string
    		{
    		   //----------convert lexeme to string----------------- 
    		   String z_string = new String(q_lexeme.lexeme());
    		   if (z_string.length() != q_lexeme.length())
    			   z_string = z_string.substring(0,q_lexeme.length());//limit string to length
    		   stackElement.setValue(z_string,102);
    		}
    		return (SSYaccStackElement) f.exitFunction(stackElement);

    }
    	//------------------------nextLexeme()------------------------------------------
    public SSLexLexeme nextLexeme()
    {
       		// Fetches the next token and retags identifiers. getSymbol returns the name's table
       		// type: for a keyword that is its own token, so while becomes 88, and for any other
       		// name it is 51, because symInternal adds unknown names with type 51. A null lexeme
       		// passes through untouched.
       		Function f = unit.entry(entryOf.Public, "nextLexeme()");
    		SSLexLexeme q_lexeme = m_lexClass.next();
    		if (f.isTracing(classOf.Detail)) 
    		{
    			f.print("--------- nextLexeme ----------");
    			dumpLexeme(q_lexeme);
    			f.print("------ end of nextLexeme  -----");
    		}
    		//------------if token is symbol see if reservedWord--------------------------
    		if (q_lexeme != null && q_lexeme.token() == 51)
    		{
    		   q_lexeme.offset();
    		   //----------convert lexeme to string----------------- 
    		   String z_string = new String(q_lexeme.lexeme());
    		   if (z_string.length() != q_lexeme.length())
    			   z_string = z_string.substring(0,q_lexeme.length());//limit string to length
    		   // The lookup also inserts the name into the static table if it is new, so every
    		   // identifier that is read gets an entry, even in syntax-only mode.
    		   int symType =  getSymbol(z_string);
    		   // Built-in names keep token 51, because their table type is 51; only keywords end
    		   // up with a different token here.
    		   if (symType != TerminalScriptSymbolType.Variable) 
    		   {
    			   q_lexeme.setToken(symType);
    		   }
    		   if (f.isTracing(classOf.Detail))
    			   f.print("z_symbol: >" + z_string + "<, symType: " + symType);
    		}
    		return (SSLexLexeme) f.exitFunction(q_lexeme);
    }
    	
    	
	//--------------------------errors----------------------------------------------------
	public boolean error(int q_prod, SSLexLexeme q_lexeme)
	{
		// Reports a syntax error. With a lexeme it shows line, offset and token text; with none,
		// the script ended inside a statement. Both paths call setAbort and return true. The
		// ParserErrorException is only filled in for the trace and the message and is not thrown.
		Function aFunction = unit.entry(entryOf.NoTrace, "error(int,SSLexLexeme)");

		if (q_lexeme != null)
		{

			// Translate lexeme information to exception info
			ParserErrorException error = new ParserErrorException("ParseError detected: " + productionName(m_curr_prod));

			error.line = q_lexeme.line() + 1;   // Line counter starts from 1
			error.offset = q_lexeme.offset();
			error.lexType = q_lexeme.token();
			error.tokenType = m_lexClass.tokenToString(error.lexType);
			error.tokenLength = q_lexeme.length();
			error.tokenValue = new String(q_lexeme.lexeme());
			error.tokenValue = error.tokenValue.substring(0,q_lexeme.length());//limit string to length
			error.parserState = m_curr_prod;

			// Error reporting.
			if (aFunction.isTracing(classOf.Error)) 
				aFunction.print(
						"\nExceptionInfo:" + error.getMessage() +
						"\nline:" + error.line +
						"\noffset:" + error.offset +
						"\ntoken :(" + error.lexType + ") " + "'"+ error.tokenType.toString() +"'" +
						"\nvalue :" + error.tokenValue.toString() +
						"\nlength:" + error.tokenLength +
						"\nParserRule:" + error.parserState + " " + productionName(m_curr_prod));

			// display error message and quietly terminate script here
	        String to_print[] = new String[1];
	        to_print[0] = "Syntax Error detected: Line " + error.line + "," + "Offset " + error.offset + "," + "Token<" + error.tokenValue +">";
	        // With only a message, msgBox falls back to its defaults: an information message with
	        // the default option.
	        doMsgBox(to_print);
	        setAbort();
	        return aFunction.exitFunction(true);
						
		}
		
		// the script ended inside a statement: reported as well, and the script terminated
		doMsgBox(new String[] {"Syntax Error detected: unexpected end of script"});
		setAbort();
		return aFunction.exitFunction(true);

	}
	
	//----------------------------------runtimeError------------------------------------------------
    void runtimeError(String s)
    {
		// Shows a runtime error in a message box and calls setAbort. The array follows msgBox's
		// argument layout: 0 as message type gives JOptionPane.ERROR_MESSAGE and -1 as option type
		// gives DEFAULT_OPTION. The method returns normally to its caller.
		Function f = unit.entry(entryOf.Public, "runtimeError");
        Object to_print[] = new Object[3];
        
        to_print[0] = s;
        to_print[1] = new Integer(0);
        to_print[2] = new Integer(-1);
        
        if (f.isTracing(classOf.Error))
            f.print("Runtime Error: " + s);

        doMsgBox(to_print);

		setAbort();
		f.exit();
    }
	
	//--------------------------productionName()--------------------------------------
	String productionName(int q_prod)
	{
		// Only the production number is shown; no names are kept for productions.
		return Integer.toString(q_prod);
	}

	/**
	 * One-shot Swing timer that closes a dialog after a delay. When it fires it records the
	 * timeout and disposes the dialog, which ends the blocking show() of the modal dialog so the
	 * caller can check timeout().
	 */
	class DialogTimer implements ActionListener
	{
	    JDialog _dialog = null;
	    boolean _timeout = false;
	    Timer _timer = null;
	    
	    public DialogTimer(JDialog d, int delay)
	    {
	        _timer = new Timer(delay,this);
	        // setRepeats(false) makes it fire at most once. The caller stops it once show returns,
	        // so a later firing cannot dispose a dialog that has already finished.
	        _timer.setRepeats(false);
	        _dialog = d;
	    }
	    public void actionPerformed(ActionEvent e)
	    {
	        e.getSource();
	        _timeout = true;
	        if (_dialog != null)
	            _dialog.dispose();
	    }
	    
	    public boolean timeout()
	    {
	        return _timeout;
	    }
	    
	    public void start()
	    {
	       if (_timer != null)
	           _timer.start();
	    }

	    public void stop()
	    {
	       if (_timer != null)
	           _timer.stop();
	    }
	}
	/**
	 * Parser stack element carrying a script value and a tag. shift stores 51 for a symbol entry,
	 * 52 for a Float and 102 for a String, and reduce stores 2 for a TerminalScriptNode tree.
	 */
	class TSStackElement extends SSYaccStackElement
	{
		Object m_value = null;
		int m_type = 0;
	
		public TSStackElement()
	    {
	        super();
	    }
	
	    public int type()
	    {
	        return m_type;
	    }
	
	    public void setType(int q_type)
	    {
	        m_type = q_type;
	    }
	
	    public Object value()
	    {
	        return m_value;
	    }
	
	    public void setValue(Object o_value, int q_type)
	    {
		   m_value = o_value;
	       m_type = q_type;
	    }
	   
	    /**
	     * Unchecked cast: calling this on a value that is not a String throws ClassCastException.
	     */
	    public String stringValue()
	    {
	        return (String)m_value;
	    }
	
	    /**
	     * String form used for the empty string production. It also builds a lexeme with token 102
	     * for the text and leaves m_type as it was.
	     */
	    public void setValue(String q_value)
	    {
	        setLexeme(new SSLexLexeme(q_value, 102));
	        m_value = q_value;
	    }
	    
	    public Float floatValue()
	    {
	        return (Float)m_value;
	    }
	    
	    /**
	     * Float form: stores the number and a lexeme with token 52 built from its text; m_type is
	     * unchanged.
	     */
	    public void setValue(Float number)
	    {
	        m_value = number;
	        setLexeme(new SSLexLexeme(number.toString(), 52));
	    }
	}
	
	/**
	 * One symbol-table entry per upper-cased name, shared by every use of that name. type holds
	 * the token the name lexes as, flag its kind bits such as Variable, Func or Builtin, and value
	 * its current runtime value or, for a user function, its node 92. Parameters and locals reuse
	 * these same global entries, and their values are saved and restored around calls.
	 */
	class TerminalScriptSymbol implements TerminalScriptSymbolType
	{
		public String name;
		public int type;
		/**
		 * decl, len and addr start at 0. The node constructor that takes a symbol and an int
		 * copies decl into the node's type.
		 */
		public int decl;
		public int flag;
		public Object value;
		public int len;
		public int addr;

		TerminalScriptSymbol(String q_name, int q_type, int q_flag)
		{
			name = new String(q_name);
			type = q_type;
			decl = 0;
			flag = q_flag;
			addr = 0;
			len = 0;
		}

		public String toString()
		{
			return "TerminalScriptSymbol: name<" + name + ">" +
				   ",type:<" + type + ">" +
				   ",flag <" + flag + ">" +
				   ",decl <" + decl + ">" +
				   ",len <" + len + ">" +
				   ",addr <" + addr + ">" +
				   ",value <" + value + ">";
		}
	}
    
	/**
	 * Tree node whose op selects the behaviour in execute: statement ops 82, 85, 87, 88 and 91,
	 * literal ops 52 and 102, symbol op 51, call op 77, assignment ops 62 to 66, increment ops 60
	 * and 61, and otherwise an operator token handed to mathOp. left and right hold child nodes, a
	 * symbol or a literal value, depending on op.
	 */
	class TerminalScriptNode implements TerminalScriptNodeType
	{
		int op;
		int type;
		/**
		 * temp is 0 after every constructor, and type is set only by the constructors that take a
		 * type or a symbol.
		 */
		int temp;
		Object left;
		Object right;
		/**
		 * Third child: the else-branch of an if, the update of a for header, and element 7's value
		 * in a function node.
		 */
		TerminalScriptNode third;
		
		public TerminalScriptNode(int q_op, TerminalScriptNode q_left, TerminalScriptNode q_right, TerminalScriptNode q_third)
		{
			op = q_op;
			type = 0;
			temp = 0;
			left = q_left;
			right = q_right;
			third = q_third;
		}

		public TerminalScriptNode(int q_op, TerminalScriptNode q_left, TerminalScriptNode q_right)
		{
			this(q_op,q_left,q_right,null);
		}

		public TerminalScriptNode(int q_op, TerminalScriptNode q_left, TerminalScriptSymbol q_right)
		{
			op = q_op;
			type = 0;
			temp = 0;
			left = q_left;
			right = q_right;
			third = null;
		}
		
		public TerminalScriptNode(int q_op, Object q_left)
		{
			op = q_op;
			type = 0;
			temp = 0;
			left = q_left;
			third = null;
			right = null;
		}

		/**
		 * Copies the symbol's decl into type and boxes the int argument into right.
		 */
		public TerminalScriptNode(int q_op, TerminalScriptSymbol q_left, int q_right)
		{
			op = q_op;
			type = q_left.decl;
			temp = 0;
			left = q_left;
			right = new Integer(q_right);
			third = null;
		}
		
		/**
		 * Literal constructor: the first argument is the type and the second the op, so (52, 52,
		 * value) makes a number node and (95, 102, value) a string node.
		 */
		public TerminalScriptNode(int q_type, int q_op, Object q_left)
		{
			op = q_op;
			type = q_type;
			left = q_left;
			temp = 0;
			third = null;
			right = null;
		}
		
		/**
		 * Evaluates this node against the current frame and returns its value: a Float, Integer,
		 * String, a symbol's value, or null. Each call first asks the monitor for an abort and
		 * throws FailedOperationException if one is requested, so long loops stop between node
		 * evaluations. After that, a pending return makes it return null without doing anything.
		 */
		public Object execute()
		{
					
			Function f = unit.entry(entryOf.NoTrace, "execute");
			Object z_result = null;
			Object o_result = null;
			if (f.isTracing(classOf.Detail))
				f.print("(Execute) op:" + op + ", StackNumber: " + funcStack.size() +
					", CurrStack>" + currStack.stringValue() );

			//---------------check for abort---------------------------------------
			if (checkAbort())
			{
			  if (f.isTracing(classOf.Detail))
				f.print("Abort requested");
			   throw new FailedOperationException("Abort requested");
			}
			//----------check for pending return----------------------------------------
			if (currStack.return_)
			{
				if (f.isTracing(classOf.Detail))
					f.print("Return pending.Returning NULL");
				return null;
			}
			switch (op)
			{
				case 82: // statement list
				   if (f.isTracing(classOf.Detail))
					  f.print("STMTLIST: executing stmt ; stmt");  
				   if (f.isTracing(classOf.Detail))
					  f.print("STMTLIST: executing left stmt...");
				   // The left side runs first; the frame's flags are read only after it returns.
				   z_result = ((TerminalScriptNode)left).execute();
				   if (f.isTracing(classOf.Detail))
					  f.print("STMTLIST: done with left stmt.");
			//-----------if not return statement, execute right--------------------
				   if (!currStack.return_ && !currStack.break_ && !currStack.continue_)
				   {
					   if (f.isTracing(classOf.Detail))
						  f.print("STMTLIST: executing right stmt...");
					   o_result = ((TerminalScriptNode)right).execute();
					   if (f.isTracing(classOf.Detail))
					     f.print("STMTLIST: done with right stmt.");
					   return o_result;
				   }
				   else
				   {
				   	 if (f.isTracing(classOf.Detail))
					  f.print("STMTLIST: left stmt resulted in return/break/continue...");
				  	 return z_result;
				   }

				
				case 88: // while
				   z_result = null;
				   if (f.isTracing(classOf.Detail))
					f.print("WHILE: BEGIN");  
				   TerminalScriptNode o_cond = (TerminalScriptNode)left;
				   o_result = new Float(0);
	               // Flags are cleared on entry, so one left over from an earlier loop does not
	               // end this loop at once.
	               currStack.break_ = false;
	               currStack.continue_ = false;
				   // The condition must evaluate to a number. It counts as true only when its int
				   // value is above 0. For example, 0.5 and -1 are both false.
				   while (((Number)o_cond.execute()).intValue() > 0)
				   {
					  //--------------do body of statement-------------
					  o_result = ((TerminalScriptNode)right).execute();
					  //------------check for return, break or continue---------
					  if (currStack.return_)  // if return, return value 
					  {
						 // return_ is left set, so enclosing statement lists and loops also
						 // unwind, up to the function call or the top level.
						 break;
					  }
					  if (currStack.break_)  // if break, then exit
					  {
						  currStack.break_ = false;
						  break;
					  }
					  if (currStack.continue_) //if continue, just continue!!!!!
						  currStack.continue_ = false;
				   }
				   if (f.isTracing(classOf.Detail)) f.print("WHILE: END");  
				   // The result is the body's value from the last pass, or 0.0 when the body never
				   // ran.
				   return o_result;
				case 87: // for
					o_result = null;
					if (f.isTracing(classOf.Detail))
					  f.print("FOR: BEGIN");
					//-------------------get pointers to expressions-----------------------------------
					TerminalScriptNode header = (TerminalScriptNode) left;
					// Takes the pieces from the header node built in reduce: init from left,
					// condition from right and update from third.
					TerminalScriptNode zInit = (TerminalScriptNode) header.left;
					TerminalScriptNode zCond = (TerminalScriptNode) header.right;
					TerminalScriptNode zUpdate = header.third;
					//------------execute loop initialization-----------------
					z_result = new Float(0);
					// Init runs once, before the flags are cleared and before the first condition
					// test.
					zInit.execute();
	               currStack.break_ = false;
	               currStack.continue_ = false;
					while (((Number)zCond.execute()).intValue() > 0)
					{
						//----------execute body-----------------------------------
						z_result = ((TerminalScriptNode)right).execute();
					  //------------check for break -----------------------
					  if (currStack.return_)
					  {
						 break;
					  }
					  if (currStack.break_)
					  {
						   currStack.break_ = false;
	                       break;
					  }
					  // A continue still runs the update before the next condition test, so with i
					  // = 0 and condition i < 3, a body that continues on every pass still
					  // advances i through 1, 2 and 3.
					  if (currStack.continue_) //if continue, execute update
					  {
					       currStack.continue_ = false;
	                       zUpdate.execute();
	                       continue;
					  }
					  zUpdate.execute();
					}
					if (f.isTracing(classOf.Detail)) f.print("FOR: END");  
					// Returns the last body value, or 0.0 if the body never ran.
					return z_result;
				case 85: // if
				   o_result = null;
				   if (f.isTracing(classOf.Detail)) f.print("IF: BEGIN");  
				   // The condition must yield a Number. A String or null result throws
				   // ClassCastException or NullPointerException here, and the while and for
				   // conditions behave the same way.
				   if (((Number)((TerminalScriptNode)left).execute()).intValue() > 0)
				   {
					  if (f.isTracing(classOf.Detail)) f.print("IF: condition true, executing if block");  
					  o_result = ((TerminalScriptNode)right).execute();
				   }
				   else
				   {
				   	if (third != null) {
					  if (f.isTracing(classOf.Detail)) f.print("IF: condition false, executing else block");  
					  o_result = third.execute();
				   	}
				   }
				   if (f.isTracing(classOf.Detail)) f.print("IF: END");  
				   return o_result;
				// Evaluates the value, if there is one, then sets return_ on the current frame. In
				// a function this ends the body; at top level it stops the rest of the script,
				// because nothing clears the main frame's flag.
				case 91: // return
					if (left != null)
						o_result = ((TerminalScriptNode)left).execute();
					//----------set return value and flag---------------------------------------------
					currStack.return_ = true;
					if (f.isTracing(classOf.Detail)) f.print("RETURN " + o_result);  
					return o_result;
				case 89: // break
					currStack.break_ = true;
				    if (f.isTracing(classOf.Detail))
					  f.print("BREAK");
				    // break and continue return z_result, which is still null at this point.
				    return z_result;
				case 90: // continue
				    currStack.continue_ = true;
				    if (f.isTracing(classOf.Detail)) f.print("CONTINUE");  
					return z_result;
				   
				// Reads the symbol's current value: null for a name never assigned, and the
				// Integer 1 or 0 that init stores for true and false.
				case 51: // symbol
					   Object symValue = ((TerminalScriptSymbol)left).value;
				     if (f.isTracing(classOf.Detail)) f.print("Variable: Name<" + ((TerminalScriptSymbol)left).name + ") val:" + symValue);  
				     return symValue;
				case 52:  // number
				case 102: // string
				   Object tmpObj = left;
				   if (f.isTracing(classOf.Detail)) f.print("Literal: " + tmpObj);  
				   return tmpObj; 
				//-----------------------------------------------------
				case 60: // increment
				// left == null marks the postfix form built in reduce, which returns the old value
				// and then adds or subtracts 1; the prefix form returns the new value. With x =
				// 5.0, x++ gives 5.0 and leaves x at 6.0, while ++x gives 6.0. A value that is not
				// a Number is left unchanged and null is returned.
				case 61: // decrement
				   Integer incr = new Integer(1);
				   
				   if (left == null)
				   {
					 TerminalScriptSymbol z_sym = (TerminalScriptSymbol)((TerminalScriptNode)right).left; 
					 if (z_sym.value instanceof Number)
					 {
					   z_result = z_sym.value;
					   // 60 and 61 map to mathOp's + (54) and - (55) with an Integer 1. Both
					   // operands are Numbers here, so the new value is a Float.
					   if (op == 60)
				         z_sym.value = mathOp(54,z_sym.value,incr);
					   else
					     z_sym.value = mathOp(55,z_sym.value,incr);
					 }
				   }
				   else
				   {
					  TerminalScriptSymbol z_sym = (TerminalScriptSymbol)
					        (( TerminalScriptNode)left).left;
					  if (z_sym.value instanceof Number)
				      {
						if (op == 60)
						  z_sym.value = mathOp(54,z_sym.value,incr);
						else
						  z_sym.value = mathOp(55,z_sym.value,incr);
					     z_result = z_sym.value;
				      }
				   }
				   return z_result;
				//-------------------- assignment--------------------------------------
				case 62: // =
				case 63: // +=
				case 64: // -=
				case 65: // *=
				case 66: // /=
					//-----------grab name from node--------------------------------------
					TerminalScriptSymbol z_sym = (TerminalScriptSymbol)((TerminalScriptNode)left).left;
					//-------------see if assigning to builtin-------------------------
					if (z_sym.flag == TerminalScriptSymbolType.Builtin)
					{
					   // Only a flag exactly equal to Builtin comes here, which covers true, false
					   // and the built-in function names from the reserved table.
					   runtimeError("Cannot assign to reservedWord");
					}
					//----execute expression-------------------------------------------------
					Object z_val = ((TerminalScriptNode)right).execute();

					// The right side has already been evaluated before the old value is read, so x
					// += f() sees any change f made to x. The combined forms map onto mathOp: +=
					// to 54, -= to 55, *= to 56 and /= to 57. With x = 4, x /= 0 gives 0.0,
					// because mathOp keeps its default result for a zero divisor.
					if (op == 62)
						z_sym.value = z_val;
					else if (op == 63) 
						z_sym.value = mathOp(54,z_sym.value,z_val);
					else if (op == 64)
						z_sym.value = mathOp(55,z_sym.value,z_val);
					else if (op == 65)
						z_sym.value = mathOp(56,z_sym.value,z_val);
					else if (op == 66)
						z_sym.value = mathOp(57,z_sym.value,z_val);
					else
						runtimeError("Invalid Operator " + m_lexClass.tokenToString(op));
					if (f.isTracing(classOf.Detail)) f.print("Assignment: var<" + z_sym.name + "> val:" + z_sym.value);  
					return z_sym.value;

//-------------------------function call----------------------------------
				case 77:
				   // Calls go through doFunction, which handles both built-in and script-defined
				   // functions.
				   return doFunction();
				// Every other op is a binary operator token. Both sides are evaluated, left first,
				// and combined by mathOp, even for AND and OR.
				default:
				   //------------see if have operator--------------------------
				   Object z_left = ((TerminalScriptNode)left).execute();
				   Object z_right = ((TerminalScriptNode)right).execute();
				   return mathOp(op,z_left,z_right);
				   
			}
		}
		
		
		//---------------------Run-time type checking for TS Variables-----------------
		private Object mathOp(int q_op, Object left, Object right)
		{
			// Applies an operator token to two values. Arithmetic and comparisons work on Numbers
			// as floats; + also joins strings when the left side is a String, and comparisons also
			// order two Strings with compareTo. Results are Floats, with 1.0 for true and 0.0 for
			// false, and a combination with no matching branch returns the default 0.0.
			Function f = unit.entry(entryOf.NoTrace, "mathOp");
			Object o_result = new Float(0);
			String opString = m_lexClass.tokenToString(q_op);
			if (f.isTracing(classOf.Detail))
				f.print("(mathOp)op:" + opString + ",Left<" + left +
						"> right<" + right + ">");			
			//-------see if math operator first------------------------------
			switch (q_op)
			{
			 case 54: // +
			   if (left instanceof Number && right instanceof  Number)
			   {
			   	float val = ((Number)left).floatValue() + ((Number)right).floatValue();
			   	o_result = new Float(val);
			   }
			   else if (left instanceof String)
			   {
			   	// A String on the left takes the right side's toString, so "N=" + 3.0 gives
			   	// "N=3.0", and a null right side adds nothing. A Number on the left with a String
			   	// on the right matches no branch and gives 0.0.
			   	StringBuffer buffer = new StringBuffer();
			   	buffer.append((String)left);
			   	if (right != null)
				   	buffer.append(right.toString());
			   	o_result = new String(buffer);
			   }
			   break;
			 case 55: // -
			   if (left instanceof Number && right instanceof Number)
			     {
					float val = ((Number)left).floatValue() - ((Number)right).floatValue();
					o_result = new Float(val);
				 }
			   else
			     runtimeError("Operator " + opString + " non numeric data");
			   break;
			case 56: // *
			   if (left instanceof Number && right instanceof Number)
			   {
				 float val = ((Number)left).floatValue() * ((Number)right).floatValue();
				 o_result = new Float(val);
			   }
			   else
			     runtimeError("Operator " + opString + " non numeric data");
			   break;
			case 57: // /
			   if (left instanceof Number && right instanceof Number)
			   {
				 //-----------check for 0 divide-------------------------------------------------------------
				 float v_r = ((Number)right).floatValue();
				 // A zero divisor skips the division and leaves the result at 0.0 without a
				 // runtime error, so 7 / 0 gives 0.0.
				 if (v_r != 0)
				 {
				    float val = ((Number)left).floatValue() / v_r;
				    o_result = new Float(val);
				 }
			   }
			   else
			     runtimeError("Operator " + opString + " non numeric data");
			   break;
			case 58: // power
			  if (left instanceof Number && right instanceof Number)
			   {
				 // Computed in double by Math.pow and narrowed to float, so 2 power 10 gives
				 // 1024.0.
				 float val = (float)java.lang.Math.pow(((Number)left).floatValue(),((Number)right).floatValue());
				 o_result = new Float(val);
			   }
			   else
			     runtimeError("Operator " + opString + " non numeric data");
			   break;
			case 59: // modulo
			if (left instanceof Number && right instanceof Number)
			{
				 //-----------check for 0 divide-------------------------------------------------------------
				 float v_r = ((Number)right).floatValue();
				 if (v_r != 0)
				 {
				    // The float remainder keeps the sign of the left side: 7 % 3 gives 1.0 and -7
				    // % 3 gives -1.0. A zero divisor gives 0.0.
				    float val = ((Number)left).floatValue() % v_r;
				    o_result = new Float(val);
				 }
			 }
			 else
			     runtimeError("Operator " + opString + " non numeric data");
			break;

				//------------------------------boolean operators-----------------------------------------
			case 67: // ==
			   if (left instanceof Number && right instanceof Number)
			   {
				  //--------compare the two-----------------------------------
				  float val = ((Number)left).floatValue() == ((Number)right).floatValue() ? 1 : 0;
				  o_result = new Float(val);
			   }
			   else if (left instanceof String && right instanceof String)
			   {
				  //-------------compare strings-------------------------------
				  float val = ((String)left).compareTo((String)right) == 0 ? (float)1.0 : (float)0.0;
				  o_result = new Float(val);
			   }
			   else if (left == null && right == null)
			   {
				   	// Two nulls compare equal, so comparing two unassigned variables with == gives
				   	// 1.0. A null against a value matches no branch and gives 0.0.
				   	o_result = new Float(1);
			   }
			   break;
			case 68: // !=
			   if (left instanceof Number && right instanceof Number)
			   {
				  //--------compare the two-----------------------------------
				  float val = ((Number)left).floatValue() != ((Number)right).floatValue() ? (float) 1.0 : (float)0.0;
				  o_result = new Float(val);
			   }
			   else if (left instanceof String && right instanceof String)
			   {
				  //-------------compare strings-------------------------------
				  float val = ((String)left).compareTo((String)right) == 0 ? (float)0.0 : (float)1.0;
				  o_result = new Float(val);
			   }
			   else if (left == null && right == null)
			   {
			   	  o_result = new Float(0);
			   }
			   else if (left == null || right == null)
			   {
			   	// For != a single null side counts as different and gives 1.0, while == gives 0.0
			   	// for that case. A Number against a String gives 0.0 under both operators.
			   	o_result = new Float(1);
			   	}
			   
			   break;
			case 69: // >
			   if (left instanceof Number && right instanceof Number)
			   {
				  float val = ((Number)left).floatValue() > ((Number)right).floatValue() ? (float)1.0 : (float)0.0;
				  o_result = new Float(val);
			   }
			   else if (left instanceof String && right instanceof String)
			   {
				  float val = ((String)left).compareTo((String)right) > 0 ? (float)1:(float)0;
				  o_result = new Float(val);
			   }

			   break;
			case 70: // <
			  if (left instanceof Number && right instanceof Number)
			   {
				  float val = ((Number)left).floatValue() < ((Number)right).floatValue() ? (float)1.0 : (float)0.0;
				  o_result = new Float(val);
			   }
			   else if (left instanceof String && right instanceof String)
			   {
				  float val = ((String)left).compareTo((String)right) < 0 ? (float)1:(float)0;
				  o_result = new Float(val);
			   }

			   break;
			case 71: // >=
			   if (left instanceof Number && right instanceof Number)
			   {
				  float val = ((Number)left).floatValue() >= ((Number)right).floatValue() ? (float)1.0 : (float)0.0;
				  o_result = new Float(val);
			   }
			   else if (left instanceof String && right instanceof String)
			   {
				  float val = ((String)left).compareTo((String)right) >= 0 ? (float)1:(float)0;
				  o_result = new Float(val);
			   }

			   break;
			case 72: // <=
			   if (left instanceof Number && right instanceof Number)
			   {
				  float val = ((Number)left).floatValue() <= ((Number)right).floatValue() ? (float)1.0 : (float)0.0;
				  o_result = new Float(val);
			   }
			   else if (left instanceof String && right instanceof String)
			   {
				  float val = ((String)left).compareTo((String)right) <= 0 ? (float)1:(float)0;
				  o_result = new Float(val);
			   }
			   break;
			case 83: // AND
			   if (left instanceof Number && right instanceof Number)
			   {
				  // AND is true when the sum exceeds 1.0. With the 1.0 and 0.0 that comparisons
				  // return, 1 AND 1 gives 2 > 1, that is 1.0, and 1 AND 0 gives 0.0.
				  float val = ((Number)left).floatValue() + ((Number)right).floatValue() > 1.0f ?
				                  (float) 1.0 : (float)0.0;
				  o_result = new Float(val);
			   }
			   else
				 runtimeError("Operator 'AND' invalid ");
			   break;
			case 84: // OR
			   if (left instanceof Number && right instanceof Number)
			   {
				  // OR is true when the sum is above 0: 1 OR 0 gives 1.0 and 0 OR 0 gives 0.0.
				  float val = ((Number)left).floatValue() + ((Number)right).floatValue() > 0 ? (float) 1.0 : (float)0.0;
				  o_result = new Float(val);
			   }
			   else  
				 runtimeError("Operator 'OR' invalid ");
			   break;

			default:
		   	    runtimeError("Unknown Operator '" + m_lexClass.tokenToString(q_op) + "'");
		   	    break;
			}
			
			if (f.isTracing(classOf.Detail)) f.print("(mathOp) returning " + o_result);
			return o_result;
		}
		/**
		 * Reports whether two values are both Numbers, both Strings or of the same class. When
		 * neither of the first two tests matches, a null left throws NullPointerException in the
		 * getClass test.
		 */
		private boolean checkTypes(Object left, Object right)
		{
			int i_type = 0;
			boolean b_result = false;
			
			
			if (left instanceof Number && right instanceof Number)
			    	b_result = true;
			else if (left instanceof String && right instanceof String)
			    b_result = true;
			else
			  if (left.getClass() == right.getClass())
			  {
			    	b_result = true;
			  }
			  else
			      	b_result = false;
			return b_result;
		}
		
		public String toString()
		{
			return "TerminalScriptNode: op<" + op + ">" +
				   ",type<" + type + ">" +
				   ",temp<" + temp + ">" +
				   ",left[" + left + "]" +
				   ",right[" + right + "]" +
				   ",third<" + third + ">";
		}
		//----------------------------------function handling---------------------------------
		public Object doFunction()
		{
			  //--------executing function-------------------
			  TerminalScriptSymbol z_sym = (TerminalScriptSymbol)((TerminalScriptNode)left).left;
			  // Calls the function named by the left symbol node. Builtin is 0x21 and contains the
			  // Func bit 0x01, so the Builtin test has to come first or built-ins would pass the
			  // Func test too. A name without the Func bit, such as an ordinary variable, is
			  // reported through runtimeError.
			  String funcName = z_sym.name;
			  Object o_result = null;
			  //----------see if Builtin---------------------------------------------------
			  if ((z_sym.flag & TerminalScriptSymbolType.Builtin) == TerminalScriptSymbolType.Builtin)
				 return doBuiltin(funcName,(TerminalScriptNode)right);
			  //-------------not builtin--------------------------------------------------
			  if ((z_sym.flag & TerminalScriptSymbolType.Func) != TerminalScriptSymbolType.Func)
				  runtimeError("Invalid Function Name:"+ funcName);
			  	 Integer o_count = new Integer(0);
			  	
			     if (funcStack == null)
				 	funcStack = new Stack();
			     try
			     {
				 	// The caller's frame is saved and a fresh frame of type 0 becomes current, so
				 	// the callee starts with return_, break_ and continue_ cleared and a return in
				 	// its body does not reach the caller. The caller's frame is restored from
				 	// funcStack once the body finishes.
				 	funcStack.push(currStack); //--grab current stack
				 	currStack = new FunctionStack(0); 
				 	o_result = doInlineFunction(z_sym,(TerminalScriptNode)right);
				 	currStack = (FunctionStack)funcStack.pop();
			     }
			     catch (EmptyStackException e)
			     {
			       // An EmptyStackException from a pop during the call lands here, and the call's
			       // result is then null.
			       doError();
			       o_result = null;
			     }

			    return o_result;
		}
		//---------------------------------------doInline---------------------------------------------
		public Object doInlineFunction(TerminalScriptSymbol z_sym, TerminalScriptNode arg_list)
		{
			  // Runs a script function with call-by-value parameters on the global symbols, using
			  // the fresh frame's value stack. The current values of the locals and then the
			  // parameters are pushed to save them, and the arguments are evaluated and pushed
			  // last, so an argument such as n - 1 still sees the caller's n. Popping into the
			  // parameters assigns the arguments, and the later pops restore the saved values,
			  // which lets a recursive call leave the caller's variables intact.
			  Object o_result = null;
			  Function f = unit.entry(entryOf.Public, "doInline");
			  if (f.isTracing(classOf.Detail)) f.print("FUNCTION:" + z_sym.name);
			  int i_pushParms = 0;
			  int i_count = 0;
			  int i_args = 0;
			  // The node stored by the declaration: left is read as the parameter list, right as
			  // the body and third as the locals.
			  TerminalScriptNode e_value = (TerminalScriptNode)z_sym.value;
	    	  TerminalScriptNode o_moveParms = (TerminalScriptNode)e_value.left;
	    	  TerminalScriptNode o_moveLocals = e_value.third;
	//-----------------------get args vars & stack value------------------------------------------
				if ((i_pushParms = push(o_moveLocals)) == -1 || 
				    (i_count = push(o_moveParms)) == -1 ||
				    (i_args = push(arg_list)) == -1)
                        runtimeError("Internal Stack Error:" + z_sym.name);
                // The counts come from push, so a function declared with two parameters gives 2,
                // and calling it with one argument reports Invalid args.
                if (i_args != i_count)
                {
                    runtimeError("Function " + z_sym.name + " Invalid args");
                }
			   // Pops the arguments, top first. push leaves the leftmost item on top and pop
			   // assigns the leftmost parameter first, so the first argument goes to the first
			   // parameter.
			   pop(o_moveParms);  //-------assign args to parameters
			   o_result = ((TerminalScriptNode)e_value.right).execute();
			   // The second pop over the parameter list takes the values saved before the call,
			   // restoring the caller's parameters. The locals' saved values lie below them and
			   // come back last.
			   pop(o_moveParms); // ---restore saved parameter values
			   pop(o_moveLocals); // ---restore saved local values
			//----------set default return value if no return-----------------------------------
			  if (!currStack.return_)
			   o_result = new Integer(0);
			  // Without a return the result was replaced by Integer 0 just above, and the value of
			  // the last statement is dropped. With a return, the value it produced has been
			  // carried up through the statement, loop and if nodes as their result.
			  return f.exitFunction(o_result);
		}
		
		//---------------------------do Builtin function-------------------------------------------
		public Object doBuiltin(String funcName, TerminalScriptNode arg_list)
    	{
	    	  // Runs a built-in. The arguments are evaluated and pushed, then popped into argVals,
	    	  // so argVals[0] is the first argument in the source. Names are compared ignoring
	    	  // case; type and sendString share doSendString, and substr and substring share
	    	  // doSubstr.
	    	  Object o_result = null;
	    	  Function f = unit.entry(entryOf.Public, "doBuiltin");
	    	  if (f.isTracing(classOf.Detail))f.print("Function:" + funcName);
	    	  // push returns 0 for a call without arguments, which gives an empty array that each
	    	  // helper checks in its own way.
	    	  int count = push(arg_list);
	    	  Object[] argVals = new Object[count];
	    	  for (int i = 0;i < count;i++)
	    	  {
	    	      argVals[i] = currStack.pop();
	    	  }
	    	  if (funcName.equalsIgnoreCase("upper"))
	    	        o_result = doUpper(argVals);
	    	  else if (funcName.equalsIgnoreCase("lower"))
    	        o_result = doLower(argVals);
	    	  else if (funcName.equalsIgnoreCase("index"))
    	        o_result = doIndex(argVals);
	    	  else if (funcName.equalsIgnoreCase("substr"))
    	        o_result = doSubstr(argVals);
	    	  else if (funcName.equalsIgnoreCase("substring"))
	    	        o_result = doSubstr(argVals);
	    	  else if (funcName.equalsIgnoreCase("length"))
    	        o_result = doLength(argVals);
	    	  else if (funcName.equalsIgnoreCase("min"))
	    	  		o_result = doMin(argVals);
	    	  else if (funcName.equalsIgnoreCase("max"))
	    	  		o_result = doMax(argVals);
	    	  else if (funcName.equalsIgnoreCase("ScreenRows"))
	    	  		o_result = doScreenRows(argVals);
	    	  else if (funcName.equalsIgnoreCase("ScreenCols"))
	    	  		o_result = doScreenCols(argVals);
	    	  else if (funcName.equalsIgnoreCase("type"))
	    	  		o_result = doSendString(argVals);
	    	  else if (funcName.equalsIgnoreCase("sendString"))
	    	  		o_result = doSendString(argVals);
	    	  else if (funcName.equalsIgnoreCase("sendKeys"))
	    	  		o_result = doSendBuffer(argVals);
	    	  else if (funcName.equalsIgnoreCase("sendKey"))
	    	  		o_result = doSendKey(argVals);
	    	  else if (funcName.equalsIgnoreCase("setCursor"))
	    	  		o_result = doSetCursor(argVals);
	    	  else if (funcName.equalsIgnoreCase("getCursor"))
	    	  		o_result = doGetCursor(argVals);
	    	  else if (funcName.equalsIgnoreCase("getCursorCol"))
	    	  		o_result = doGetCursorCol(argVals);
	    	  else if (funcName.equalsIgnoreCase("getCursorRow"))
	    	  		o_result = doGetCursorRow(argVals);
	    	  else if (funcName.equalsIgnoreCase("setString"))
	    	  		o_result = doSetString(argVals);
	    	  else if (funcName.equalsIgnoreCase("setField"))
	    	  		o_result = doSetField(argVals);
	    	  else if (funcName.equalsIgnoreCase("getString"))
	    	  		o_result = doGetString(argVals);
	    	  else if (funcName.equalsIgnoreCase("getField"))
	    	  		o_result = doGetField(argVals);
	    	  else if (funcName.equalsIgnoreCase("findString"))
	    	  		o_result = doFindString(argVals);
	    	  else if (funcName.equalsIgnoreCase("waitForScreen"))
	    	  		o_result = doWaitForScreen(argVals);
	    	  else if (funcName.equalsIgnoreCase("waitForString"))
	    	  		o_result = doWaitForString(argVals);
	    	  else if (funcName.equalsIgnoreCase("disconnect"))
	    	  		o_result = doDisconnect(argVals);
	    	  else if (funcName.equalsIgnoreCase("connect"))
	    	  		o_result = doConnect(argVals);
	    	  else if (funcName.equalsIgnoreCase("prompt"))
	    	  		o_result = doPrompt(argVals);
	    	  else if (funcName.equalsIgnoreCase("msgBox"))
	    	  		o_result = doMsgBox(argVals);
	    	  else if (funcName.equalsIgnoreCase("sleep"))
	    	  		o_result = doSleep(argVals);
	    	  else if (funcName.equalsIgnoreCase("hide"))
	    	  		o_result = doHide(argVals);
	    	  else if (funcName.equalsIgnoreCase("show"))
	    	  		o_result = doShow(argVals);
	    	  else if (funcName.equalsIgnoreCase("abort"))
	    	  		o_result = doAbort(argVals);
	    	  else if (funcName.equalsIgnoreCase("getProperty"))
	    	  		o_result = doGetProperty(argVals);
	    	  else if (funcName.equalsIgnoreCase("putProperty"))
	    	  		o_result = doPutProperty(argVals);
	    	  else if (funcName.equalsIgnoreCase("getDefaultTimeout"))
	    	  		o_result = doGetDefaultTimeout(argVals);
	    	  else if (funcName.equalsIgnoreCase("setDefaultTimeout"))
	    	  		o_result = doSetDefaultTimeout(argVals);
	    	  else if (funcName.equalsIgnoreCase("getFontSize"))
	    	  		o_result = doGetFontSize(argVals);
	    	  else if (funcName.equalsIgnoreCase("setFontSize"))
	    	  		o_result = doSetFontSize(argVals);
	    	  else if (funcName.equalsIgnoreCase("getTSOUserid"))
	    	  		o_result = doGetTSOUserId();
	    	  else if (funcName.equalsIgnoreCase("getTSOPassword"))
	    	  		o_result = doGetTSOPassword();
	    	   else
	    	   {
				  if (f.isTracing(classOf.Error))
	    	         f.print("Unknown Function");
	    	      // A Builtin-flagged name with no branch here is reported as an unknown function
	    	      // and yields null.
	    	      runtimeError("Unknown Function");
	    	   }
	    	   return f.exitFunction(o_result);
    	}
    	
    	int tempWalk()
    	{
    	  return 0;
    	}
		void typeOp()
		{
			
		}
    	int checkdecl()
    	{
    	  return 0;
    	}
    	
    	void val()
    	{
    	 
    	  	
    	}

    	void arrayIndex(int q_size)
    	{
    	   
    	}
		//  ----------------------------push the parameters etc---------------------------
		 
		int push(TerminalScriptNode arg_list)
		{
					 
			// Evaluates a list onto the current frame's stack and returns how many values it
			// pushed. In a list node (op 73) the right side is pushed before the left, so 73(73(a,
			// b), c) leaves c, b, a with a on top; any other node counts as one value. A null list
			// pushes nothing and counts 0.
			if (arg_list == null) return 0;
			Object obj = null;
			int countRight = 0;
			int countLeft = 0;
			//-------------see if arg list---------------------------------------------
			if (arg_list.op == 73)
			{
			    if ((countRight = push((TerminalScriptNode)arg_list.right)) >= 0 && 
			        (countLeft = push((TerminalScriptNode)arg_list.left) )>= 0)
				    return countRight + countLeft;
			    return -1;
			}
			//---------------go execute it-------------------
			obj = arg_list.execute();
			currStack.push(obj);
			return 1;
		}

		//-----------pop parms or locals from stack---------------------------
		void pop(TerminalScriptNode arg_list)
		{
			// Mirrors push by taking the left side first, so the value on top goes to the leftmost
			// symbol. Each leaf must be a symbol node, whose symbol receives the popped value; an
			// empty stack throws EmptyStackException, which doFunction catches.
			if (arg_list == null) return;
			if (arg_list.op == 73)
			{
				pop((TerminalScriptNode)arg_list.left);
				pop((TerminalScriptNode)arg_list.right);
			}
			else
			{
		    //-----------------set current variable equal to top of stack------------------------------
				((TerminalScriptSymbol)arg_list.left).value = currStack.pop();
			}
		}
    	
  	}
	

	
	/**
	 * Static, so every parser instance shares one table, and init() in each constructor replaces
	 * it. Keys are upper-case names, which makes identifiers case-insensitive.
	 */
	private static Hashtable symtab = null;

    private void init()
    {
    	// Fills the table with keywords under their own tokens and built-ins under token 51 with
    	// the Builtin flag. It then adds true and false as Builtin symbols holding Integer 1 and
    	// 0, and creates the main frame and an empty call stack. It runs in the constructor body
    	// after the field initializers, so reservedWords is already built and the null
    	// initializers of currStack and funcStack do not overwrite what it sets.
    	Function f = unit.entry(entryOf.Private, "init()");
	    symtab = new Hashtable();
	    
	    if (f.isTracing(classOf.Detail))
	       f.print("building reserved word/function list...");
	    //------------add all reserved words to list-------------------------------
        for (int i = 0; i < reservedWords.length; i++)
        {
            TerminalScriptSymbol symbol = symInternal(reservedWords[i].name, reservedWords[i].token);
            // symInternal creates each entry with flag Variable, so the table's flag is copied in
            // afterwards; a word given no flag keeps 0, which is Variable.
            symbol.flag = reservedWords[i].flag;
        }
	    if (f.isTracing(classOf.Detail)) f.print("Done.");
	    //----------------true and false------------------------------------
        if (f.isTracing(classOf.Detail)) f.print("Setting values for true and false...");
	    TerminalScriptSymbol zTrue = symInternal("true",51);
	    zTrue.value = new Integer(1);
	    zTrue.flag = TerminalScriptSymbolType.Builtin;
	    
	    TerminalScriptSymbol zFalse = symInternal("false",51);
	    zFalse.value = new Integer(0);
	    zFalse.flag = TerminalScriptSymbolType.Builtin;
	    if (f.isTracing(classOf.Detail)) f.print("Done.");
	    //-------------create function stack and main stack-------------
        if (f.isTracing(classOf.Detail)) f.print("Creating function and man program stacks...");
	    funcStack = new Stack();   //------function call stack
	    currStack = new FunctionStack(FunctionStack_MAIN);   //----main program stack
        if (f.isTracing(classOf.Detail)) f.print("Done.");

	    f.exit();
    }
   
	
	//---------Reserved Words-------------------------------------
	private class ReservedWord
	{
	   /**
	    * The word, the token nextLexeme gives it, and the kind flag copied into its symbol.
	    */
	   String name;
	   int token;
	   int flag;
	  
	   
	   ReservedWord(String name, int token)
	   {
          this.name = name;
          this.token = token;
           this.flag = 0;
	  }
	  ReservedWord(String name, int token, int flag)
	  {
	    this.name = name;
        this.token = token;
        this.flag = flag;
	  }
	}
	
    /**
     * Keywords carry their grammar token, such as else 86 and while 88, so nextLexeme retags them.
     * Each built-in name keeps token 51 so it parses as an identifier and is told apart only by
     * its Builtin flag at call time. Case does not matter, since symInternal upper-cases every
     * name. null is entered as an ordinary variable with no value, so it evaluates to null.
     */
    private ReservedWord[] reservedWords = {
		new ReservedWord("else", 86),
		new ReservedWord("function", 92),
	    new ReservedWord("if", 85),
	    new ReservedWord("while", 88),
	    new ReservedWord("return",91),
	    new ReservedWord("break", 89),
	    new ReservedWord("continue", 90),
	    new ReservedWord("int",93),
	    new ReservedWord("real",94),
	    new ReservedWord("string",95),
	    
	    new ReservedWord("upper", 51, TerminalScriptSymbolType.Builtin),
		new ReservedWord("lower", 51, TerminalScriptSymbolType.Builtin),
		new ReservedWord ("index", 51, TerminalScriptSymbolType.Builtin),
		new ReservedWord ("substr", 51, TerminalScriptSymbolType.Builtin),
    	new ReservedWord ("substring", 51, TerminalScriptSymbolType.Builtin),
		new ReservedWord ("tostring", 51, TerminalScriptSymbolType.Builtin),
		new ReservedWord ("length", 51, TerminalScriptSymbolType.Builtin),
		new ReservedWord ("min", 51, TerminalScriptSymbolType.Builtin),
		new ReservedWord ("max", 51, TerminalScriptSymbolType.Builtin),
		
		new ReservedWord ("null", 51),
		//--------------built in terminal functions and stuff------------------------
		new ReservedWord ("type", 51, TerminalScriptSymbolType.Builtin),
		new ReservedWord ("sendString", 51, TerminalScriptSymbolType.Builtin),
		new ReservedWord ("sendKey", 51, TerminalScriptSymbolType.Builtin),
		new ReservedWord ("sendKeys", 51, TerminalScriptSymbolType.Builtin),
		new ReservedWord ("setCursor", 51, TerminalScriptSymbolType.Builtin),
		new ReservedWord ("getCursor",51, TerminalScriptSymbolType.Builtin),
		new ReservedWord ("getCursorCol",51, TerminalScriptSymbolType.Builtin),
		new ReservedWord ("getCursorRow",51, TerminalScriptSymbolType.Builtin),
		new ReservedWord ("Setstring", 51, TerminalScriptSymbolType.Builtin),
		new ReservedWord ("Setfield", 51, TerminalScriptSymbolType.Builtin),
		new ReservedWord ("getstring", 51, TerminalScriptSymbolType.Builtin),
		new ReservedWord ("getfield", 51, TerminalScriptSymbolType.Builtin),
		new ReservedWord ("waitforscreen", 51, TerminalScriptSymbolType.Builtin),
		new ReservedWord ("waitforstring", 51, TerminalScriptSymbolType.Builtin),
		new ReservedWord ("findString", 51, TerminalScriptSymbolType.Builtin),
		new ReservedWord ("disconnect", 51, TerminalScriptSymbolType.Builtin),
		new ReservedWord ("connect", 51, TerminalScriptSymbolType.Builtin),
		new ReservedWord ("prompt", 51, TerminalScriptSymbolType.Builtin),
		new ReservedWord ("msgBox", 51, TerminalScriptSymbolType.Builtin),
		new ReservedWord("ScreenRows", 51, TerminalScriptSymbolType.Builtin),
		new ReservedWord("ScreenCols", 51, TerminalScriptSymbolType.Builtin),
		new ReservedWord("sleep", 51, TerminalScriptSymbolType.Builtin),
		new ReservedWord("hide", 51, TerminalScriptSymbolType.Builtin),
		new ReservedWord("show", 51, TerminalScriptSymbolType.Builtin),
		new ReservedWord("abort", 51, TerminalScriptSymbolType.Builtin),
		new ReservedWord("getProperty", 51, TerminalScriptSymbolType.Builtin),
		new ReservedWord("putProperty", 51, TerminalScriptSymbolType.Builtin),
		new ReservedWord("getDefaultTimeout", 51, TerminalScriptSymbolType.Builtin),
		new ReservedWord("setDefaultTimeout", 51, TerminalScriptSymbolType.Builtin),
		new ReservedWord("getFontSize", 51, TerminalScriptSymbolType.Builtin),
		new ReservedWord("setFontSize", 51, TerminalScriptSymbolType.Builtin),
		new ReservedWord("getTSOUserid", 51, TerminalScriptSymbolType.Builtin),
		new ReservedWord("getTSOPassword", 51, TerminalScriptSymbolType.Builtin)
	};
	//---------------get symbol type-----------------------------------------------
     
    public int getSymbol(String name)
    {
        // Returns the table type of a name and adds the name with type 51 if it is new; nextLexeme
        // relies on that insert.
        return symInternal(name, 51).type;
    }
    
    public TerminalScriptSymbol findSymbol(String name)
    {
        // Lookup only: unlike symInternal, an unknown name gives null and nothing is added.
        if (symtab == null)
            return null;

        return (TerminalScriptSymbol)symtab.get(name.toUpperCase());
    }
    
     public TerminalScriptSymbol symInternal(String name, final int type)
     {
     	// Finds or creates the entry under the name's upper-case key. A new entry gets the given
     	// type and flag Variable, and an existing entry is returned unchanged, so the type from
     	// the first insert wins. For example, While and WHILE both find the keyword entry with
     	// type 88.
     	Function f = unit.entry(entryOf.Public, "symInternal");
        if (symtab == null)
            symtab = new Hashtable();
        
        if (f.isTracing(classOf.Detail)) f.print("Lookup" + " >" + name + "<" +
                        ", type = " + type);
        TerminalScriptSymbol symbol = 
            (TerminalScriptSymbol)symtab.get(name.toUpperCase());
        
        if (symbol == null)
        {
	        //----convert symbol to uppercase-------------------
            String z_name = name.toUpperCase();
            
            symbol = new TerminalScriptSymbol(z_name, type, TerminalScriptSymbolType.Variable);
            
            symtab.put(symbol.name, symbol);
            if (f.isTracing(classOf.Detail)) 
                f.print("Not Found, adding >" + z_name + "< for >" + name + "<");
        }
        
        if (f.isTracing(classOf.Detail)) f.print("returning TerminalScriptSymbol >"
                        + symbol.toString() + "<, internal type: " + symbol.type);
        
        return (TerminalScriptSymbol) f.exitFunction(symbol);
    }
    
    public void symEnter(TerminalScriptSymbol Symbol, int modifier)
    {
    }

    public void symExit(TerminalScriptSymbol symbol, int level)
    {
    
    }

    public void global(int level, TerminalScriptNode declList)
	{
		
    }
    
    public void varDecl(int root, int decl, TerminalScriptNode nodeList)
	{
       
    }
    
    public void local(int level, TerminalScriptNode declList)
    {
        
    }
    public void param(int level, TerminalScriptSymbol symbol)
    {
    
    }
    public void newLocal(TerminalScriptSymbol q_symbole)
    {
        
    }
    
    private void dumpLexeme(SSLexLexeme q_lexeme)
    {
    	// Prints a lexeme for debugging: through the trace when detail tracing is on for this
    	// entry, otherwise straight to standard output.
    	Function f = unit.entry(entryOf.NoTrace, "dumpLexeme");
      	if (q_lexeme != null)
      	{
      	   if (f.isTracing(classOf.Detail))
          {
       	     
		     f.print ("token:(" + q_lexeme.token() + ") " + "'"+ m_lexClass.tokenToString(q_lexeme.token()) +"'");
			 f.print ("offset:" + q_lexeme.offset());
		     f.print ("length:" + q_lexeme.length());
		     f.print ("lexeme value:" + q_lexeme.lexeme());
          }
          else
       	     System.out.println(
		     "token:(" + q_lexeme.token() + ") " + "'"+ m_lexClass.tokenToString(q_lexeme.token()) +"'"
 			+ "\noffset:" + q_lexeme.offset()
	     	+ "\nlength:" + q_lexeme.length()
	     	+ "\nlexeme value:" + q_lexeme.lexeme());
        }
      	else
          if (f.isTracing(classOf.Detail))
              f.print ("Lexeme is null");
          else
              System.out.println("Lexeme Is Null");
        f.exit();
    }
    
    private void dumpElements()
    {
    	TSStackElement z_element = null;
    	// With detail tracing on, prints the production's elements from position 0 until
    	// elementFromProduction returns null, stopping after 50; otherwise it prints nothing.
    	Function f = unit.entry(entryOf.NoTrace, "dumpElements");
      	
    	if (f.isTracing(classOf.Detail)) 
    	{ 
    	  f.print("StackElements:");
          f.print ("--------Begin: Dump Stack---------");
    	  for (int i = 0; i < 50;i++)
    	  {
    	      z_element = (TSStackElement)elementFromProduction(i);
    	      if (z_element == null)
    	      	break;

    	      dumpElement(z_element);
    	  	  
    	  }

          f.print ("---------End: Dump Stack----------");
    	  
    	}
    	f.exit();
    }
    private void dumpElement(TSStackElement z_element)
    {
    	// With detail tracing on, prints one element's lexeme, value and tag, and reports a null
    	// element or lexeme as such.
    	Function f = unit.entry(entryOf.NoTrace, "dumpElement");
    	SSLexLexeme q_lexeme = null;
    	
    	if (f.isTracing(classOf.Detail)) 
    	{ 
    	  f.print("Stack Element:" + z_element);
    	  if (z_element != null)
    	  {
    	    q_lexeme = z_element.lexeme();
	        if (q_lexeme != null)
	        {
	           f.print("Lexeme:");
	  		   f.print ("token:(" + q_lexeme.token() + ") " + "'"+ m_lexClass.tokenToString(q_lexeme.token()) +"'");
 			   f.print ("offset:" + q_lexeme.offset());
		       f.print ("length:" + q_lexeme.length());
 		       f.print ("lexeme value:" + q_lexeme.lexeme());
	        }
	       else
	           f.print("Lexeme Is Null");
	       f.print("TS Element fields:");
	   	   f.print ("TS - VALUE:" + z_element.value());
	   	   f.print ("TS - TYPE:" + z_element.type());
    	  }
    	     else
    	      f.print("StackElement Is Null");
    	  	  
    	}
    	
    	
    }
    //---------------------library functions------------------------------------
    Object doUpper(Object[] argVals)
    {
    	// Upper-cases the first argument and ignores any others. A non-String first argument gives
    	// an empty string; a call with no argument reports an error and also gives an empty
    	// string.
    	String o_result = new String();
    	if (argVals.length >= 1)
    	{
    	    if (argVals[0] instanceof String)
    	       o_result = ((String)argVals[0]).toUpperCase();
    	}
    	else
    	   runtimeError("Upper: invalid arg");
    	
    	return o_result;
    }
    
       	
    Object doLower(Object[] argVals)
    {
    	// Follows the same rules as upper, lower-casing instead.
    	String o_result = new String();
    	
    	if (argVals.length >= 1)
    	{
    	    if (argVals[0] instanceof String)
    	       o_result = ((String)argVals[0]).toLowerCase();
    	}
    	else
    	   runtimeError("Lower: invalid arg");
    	
    	return o_result;
    }

    Object doIndex(Object[] argVals)
    {
    	// Returns the 1-based position of the second string in the first, or 0 when it is absent:
    	// index("HELLO", "LL") gives 2 + 1 = 3. Both arguments are cast to String without a check,
    	// so a Number argument throws ClassCastException. Any count other than two reports an
    	// error and gives 0.
    	int pos = 0;
    	//-----------trap errors-----------------------------------------
    	if (argVals.length == 2)
    	    pos = ((String)argVals[0]).indexOf((String)argVals[1]) + 1;
    	else
    	   runtimeError("Index invalid arg");
    	return new Integer(pos);
    }
    
    Object doLength(Object[] argVals)
    {
    	// Returns the length as a Float, so length("ABC") gives 3.0. Anything other than a single
    	// String argument reports an error and gives 0.0.
    	int s_length = 0;
    	//-----------trap errors-----------------------------------------
    	if (argVals.length == 1 && argVals[0] instanceof String)
    	    s_length = ((String)argVals[0]).length();
    	else
    	{
    	    runtimeError("Length: invalid arg");
    	    doError();
    	}
    	return new Float(s_length);

    }
    Object doSubstr(Object[] argVals)
    {
    	// Calls that lack a String and a Number as the first two arguments report an error and
    	// return an empty string. An explicit third Number replaces the computed length.
    	String s_result = new String("");
		String s_value = null;
		int len = 0;
		int start = 0;
		int pos = 0;
    	//-------check for bad args---------------------------------------------------
    	if (argVals.length >= 2 && argVals[0] instanceof String && argVals[1] instanceof Number)
    	{
    	   s_value = (String)argVals[0];
    	   start = ((Number)argVals[1]).intValue();
    	   // Start is 1-based. Without a length, the rest of the string is taken. For example,
    	   // ("HELLO", 2) gives pos 1 and length 5-2+1=4, so the result is "ELLO". A start below 1
    	   // is treated as 1. A length that runs past the end is cut at the end of the
    	   // string.
    	   len = s_value.length() - start + 1;
    	   if (argVals.length > 2 && argVals[2] instanceof Number)
    	      len = ((Number)argVals[2]).intValue();
    	        
    	   //------convert to 0 based-------------------------------------------------
    	   if (s_value != null)
    	   {
    	       pos = start -1;
    	       if (pos < 0)
    	           pos = 0;
    	       s_result = new String(s_value.substring(pos,Math.min(pos + len, s_value.length())));
    	   }
    	}
    	else
    	   runtimeError("Substr: invalid arg:");
    	   
    	return s_result;
    }

    Object doMin(Object[] argVals)
    {
        // Returns the smaller of exactly two Numbers as a Float; any other arguments report an
        // error and give 0.0.
        float v_min = 0;
        //----------see if args correct---------------------------------------
        if (argVals.length == 2 && argVals[0] instanceof Number && argVals[1] instanceof Number)
            v_min = java.lang.Math.min(((Number)argVals[0]).floatValue(), ((Number)argVals[1]).floatValue());
        else
           runtimeError("MIN: invalid arg:");
           
        return new Float(v_min);
    }

    Object doMax(Object[] argVals)
    {
        // Returns the larger of exactly two Numbers as a Float, with the same error rule as min.
        float v_max = 0;
        //----------see if args correct---------------------------------------
        if (argVals.length == 2 && argVals[0] instanceof Number && argVals[1] instanceof Number)
            v_max = java.lang.Math.max(((Number)argVals[0]).floatValue(), ((Number)argVals[1]).floatValue());
        else
           runtimeError("MAX: invalid arg:");
           
        return new Float(v_max);
    }

    Object doScreenRows(Object[] argVals)
    {
        // This helper and the send, cursor, field, search, wait and disconnect helpers below pass
        // the arguments to the terminal adapter and box its int result. They use _emulator without
        // a null check, so setTerminalAdapter must have stored an adapter first.
        return new Integer(_emulator.getScreenRows());
    }

    Object doScreenCols(Object[] argVals)
    {
        return new Integer(_emulator.getScreenCols());
    }

    Object doSendString(Object[] argVals)
    {
        int status = _emulator.sendString(argVals);
        return new Integer(status);
    }

    Object doSendBuffer(Object[] argVals)
    {
        int status = _emulator.sendBuffer(argVals);
        return new Integer(status);
    }
    
    Object doSendKey(Object[] argVals)
    {
        int status = _emulator.sendKey(argVals);
        return new Integer(status);
    }
    
    Object doSetCursor(Object[] argVals)
    {
        int status = _emulator.setCursor(argVals);
        return new Integer(status);
    }

    Object doGetCursor(Object[] argVals)
    {
        int val = _emulator.getCursor();
        return new Integer(val);
    }

    Object doGetCursorCol(Object[] argVals)
    {
        int col = _emulator.getCursorCol();
        return new Integer(col);
    }

    Object doGetCursorRow(Object[] argVals)
    {
        int row = _emulator.getCursorRow();
        return new Integer(row);
    }

    Object doSetString(Object[] argVals) throws IllegalArgumentException
    {
        int status = _emulator.setString(argVals);
        return new Integer(status);
    }
    
    Object doSetField(Object[] argVals) throws IllegalArgumentException
    {
        int status = _emulator.setField(argVals);
        return new Integer(status);
    }

    Object doGetString(Object[] argVals)
    {
        // getString and getField return the adapter's object as it is, not a status code.
        Object field = _emulator.getString(argVals);
        return field;
    }
    
    Object doGetField(Object[] argVals)
    {
        Object field = _emulator.getField(argVals);
        return field;
    }

    Object doFindString(Object[] argVals)
    {
        int status = _emulator.findString(argVals);
        return new Integer(status);
    }
    
    Object doWaitForScreen(Object[] argVals)
    {
        int status = _emulator.WaitForScreen(argVals);
        return new Integer(status);
    }
    
    Object doWaitForString(Object[] argVals)
    {
        int status = _emulator.WaitForString(argVals);
        
        return new Integer(status);
    }
    
    Object doGetDefaultTimeout(Object[] argVals)
    {
        // The timeout and font-size helpers check for a missing adapter and return 0 in that case.
        int timeout = 0;
    	if (_emulator != null)
            timeout = _emulator.getDefaultTimeout(argVals);
    	
    	return new Integer(timeout);
    }
    
    Object doSetDefaultTimeout(Object[] argVals)
    {
        int timeout = 0;
    	if (_emulator != null)
        	timeout = _emulator.setDefaultTimeout(argVals);
    	
    	return new Integer(timeout);
    }
    
    Object doGetFontSize(Object[] argVals)
    {
        int size = 0;
        if (_emulator != null)
            size = _emulator.getFontSize();
    	
    	return new Integer(size);
    }

    Object doSetFontSize(Object[] argVals)
    {
        int size = 0;
    	if (_emulator != null)
        	size = _emulator.setFontSize(argVals);
    	
    	return new Integer(size);
    }
     
    Object doDisconnect(Object[] argVals)
    {
        int status = 0;
        // Disconnect takes no arguments; whatever the script passed is ignored.
        status = _emulator.Disconnect();
        return new Integer(status);
    }
    
    Object doConnect(Object[] argVals)
    {
        return null;
    }
    
    /** Fields for prompt:
     *   	value to be displayed
     *  	fieldType 
     *   			- PSWD for a password field
     */
    Object doPrompt(Object[] argVals)
    {
    	// Shows a modal input dialog with the first argument as its message and returns the typed
    	// text. It returns an empty string on cancel, window close, timeout or a missing message.
    	// A second argument of PSWD, in any case, masks the input, and the dialog is parented on
    	// the monitor's content pane when a monitor exists.
    	String o_result = "";
    	
    	if (argVals.length >= 1 && argVals[0] instanceof String)
    	{
    		   //--------new dialog and its parameters-----------------
    		   final String title = new String("Terminal Emulator Script");
    		   JPanel panel = new JPanel();
    		   JLabel label = new JLabel((String)argVals[0]);
    		   panel.setLayout(new BorderLayout());
    		   panel.add(label,BorderLayout.NORTH);
    		   //---------building panel for dialog---------------
    		   final JTextField textField;
    		   if (argVals.length > 1 && argVals[1] instanceof String &&
    		      ((String)argVals[1]).equalsIgnoreCase("PSWD"))
    		     textField = new JPasswordField(28);
    		   else
    		     textField = new JTextField(28);
    		   
    		   panel.add(textField,BorderLayout.CENTER);
    		   // An OK/Cancel pane with the panel as its message; its value is what the code
    		   // inspects after show returns.
    		   final JOptionPane pane = new JOptionPane(panel,JOptionPane.QUESTION_MESSAGE,JOptionPane.OK_CANCEL_OPTION);
    		   
  
			   Container frame = null;
				if (_monitor != null)
			      frame = _monitor.contentPane();
			   final JDialog dialog = pane.createDialog(frame,title);
			   // add window listener and action listener
    		   class PromptAdapter extends WindowAdapter
			   {
					boolean gotFocus = false;
					/**
					 * Closing the window sets the pane's value to null, so the OK test below fails
					 * and the result stays empty.
					 */
					public void windowClosing(WindowEvent we)
					{
	 					pane.setValue(null);
					}
					/**
					 * Focus moves to the text field only on the first activation, so later
					 * activations leave focus where the user put it.
					 */
					public void windowActivated(WindowEvent we)
					{
	 					if (!gotFocus)
	 					{
	 						textField.requestFocus();
	 						gotFocus = true;
	 					}
					}
			    }
    			PromptAdapter adapter = new PromptAdapter();
                dialog.addWindowListener(adapter);
                class PromptListener implements ActionListener
    			{
    				public void actionPerformed(ActionEvent ae)
    				{
    				  // Pressing Enter in the field counts as OK: setting the pane's value closes
    				  // a dialog made by createDialog.
    				  pane.setValue(new Integer(JOptionPane.OK_OPTION));
    				}		
    			}
    			PromptListener listener = new PromptListener();
    			textField.addActionListener(listener);
    			//---------show dialog-----------------------------
    			DialogTimer timer = new DialogTimer(dialog, MAX_DLG_WAIT);
    			timer.start();
				// show blocks until the dialog closes. Off the event thread it runs there through
				// invokeAndWait, which blocks this thread until then as well.
				if (SwingUtilities.isEventDispatchThread())
				   dialog.show();
				else
				{
			 	   final JDialog d = dialog;
			 	   try
			 	   {
                          SwingUtilities.invokeAndWait(new Runnable()
                          {
                             public void run() 
                                {
                                   d.show();
                                }
                           });
			 	    }
	 			    catch (Exception ee)
	 			    {
	 			      o_result = "";
	 			    }
			     }
			   timer.stop();
			   // A timeout takes precedence over any value; otherwise only an Integer equal to
			   // OK_OPTION returns the typed text.
			   if (timer.timeout())
			      o_result = "";
			   else 
			   {
			      // a closed dialog leaves no selection
			      Object selectVal = pane.getValue();
			      if (selectVal instanceof Integer && ((Integer)selectVal).intValue() == JOptionPane.OK_OPTION)
			         o_result = textField.getText();
			   }
			   // The listeners are detached once the answer has been read.
			   dialog.removeWindowListener(adapter);
			   textField.removeActionListener(listener);
			   adapter = null;
			   listener = null;
    	}
    	return o_result;
    }
          
    Object doGetTSOUserId()
    {
        String response = null;
        response = (String)Workplace.getWorkplace().getProperty("-5208");
        
        return response;
    }
    Object doGetTSOPassword()
    {
        String response = null;
        response = (String)Workplace.getWorkplace().getProperty("-5209");
        
        return response;
    }
    
   
    
    Object doMsgBox(Object[] argVals)
    {
    	// Shows a message with the first argument as text and returns the Integer option value the
    	// pane reports, such as JOptionPane.OK_OPTION (0). It returns -1 when the first argument
    	// is not a String or showing fails, and -2 on timeout. Optional second and third Numbers
    	// set the JOptionPane message type and option type.
    	int o_result = -1;  //----failed for default
    	if (argVals.length > 0 && argVals[0] instanceof String)
    	{
    	   //--------prompt for value will return-------------
    	   String title = new String("Terminal Emulator Script");
    	   String text = (String)argVals[0];
    	   int askType = JOptionPane.INFORMATION_MESSAGE;
    	   int answerType = JOptionPane.DEFAULT_OPTION;
    	   Container frame = null;
			if (_monitor != null)
		      frame = _monitor.contentPane();
			//---------set icons and stuff------------------------------
			if (argVals.length > 1 && argVals[1] instanceof Number)
			   askType = ((Number)argVals[1]).intValue();
    	   	 // The optional Numbers are then clamped. A message type outside PLAIN_MESSAGE (-1) to
    	   	 // QUESTION_MESSAGE (3) becomes PLAIN_MESSAGE, and an option type outside -1 to 3
    	   	 // becomes YES_NO_CANCEL_OPTION, so msgBox("x", 7) shows a plain message.
    	   	 if (argVals.length > 2 && argVals[2] instanceof Number)
			   answerType = ((Number)argVals[2]).intValue();
			 //--------double check type-------------------------------  
			 if (askType < JOptionPane.PLAIN_MESSAGE ||
			     askType > JOptionPane.QUESTION_MESSAGE)
			     askType = JOptionPane.PLAIN_MESSAGE;
			 if (answerType < JOptionPane.DEFAULT_OPTION ||
			     answerType > 3)
			     answerType = JOptionPane.YES_NO_CANCEL_OPTION;
    	   
    	   	 //----------new options pane and dialog------------------------ 
    	   try
    	   {
    	   	 JOptionPane pane = new JOptionPane(text, askType,
                 answerType,null,null,null);
    	   	 final JDialog dialog = pane.createDialog(frame,title);
    	   	 //------------now show the dialog----------------------------
    	   	DialogTimer timer = new DialogTimer(dialog, MAX_DLG_WAIT);
    	   	timer.start();
			if (SwingUtilities.isEventDispatchThread())
		       dialog.show();
		    else
            {
                     final JDialog d = dialog;
                     SwingUtilities.invokeAndWait(new Runnable()
                     {
                        public void run() 
                           {
        				      d.show();
                           }
                      });
		    }
			timer.stop();
			// A timeout gives -2. Otherwise the pane's value must be a non-null Integer; anything
			// else throws, and the catch turns it into -1.
			if (timer.timeout())
			   o_result = -2;
			else
			   o_result = ((Integer)pane.getValue()).intValue();
			   pane = null;
			   timer = null;
			} 
			catch (Exception e)
			{
			  o_result = -1;
			}
    	}
    	return new Integer(o_result);
    }
    
   Object doSleep(Object[] argVals)
   {
   	  // Sleeps in whole seconds and checks for an abort before each one. No argument, or a Number
   	  // that is 0 or less or above MAX_WAIT, means MAX_WAIT, and a non-Number returns -1 at once.
   	  // For 2500 ms stop is 2, so it sleeps 2 seconds; for 300 ms stop rounds down to 0 and is
   	  // raised to 1.
   	  int o_result = 0;
   	  int stop = 0;
   	  int delay = 0;
   	  
   	  if (argVals.length == 0)
   	    delay = MAX_WAIT;
   	  else if (argVals.length > 0 && argVals[0] instanceof Number)
   	  {
   	    delay = ((Number)argVals[0]).intValue();
   	    if (delay <= 0 || delay > MAX_WAIT) //bad delay or greater than MAX_WAIT 
   	      delay = MAX_WAIT;
   	  }
   	  else
   	    return new Integer(-1);
   	  
   	  stop = delay / 1000;
   	  if (stop == 0)
   	    stop++;
   	  
   	  for (int i = 0;i < stop && !checkAbort();i++)
   	  {
   	  	try
   	  	{
   	  	 // An interrupt is swallowed and the loop goes on to the next second.
   	  	 Thread.sleep(1000);
   	  	}
   	  	catch (Exception e)
   	  	{
   	  		
   	  	}
   	  }
   
  	  return new Integer(o_result);
   }
   //--------------------------------hide monitor---------------------------------------------
   Object doHide(Object[] argVals)
   {
   	  // Hides the monitor if there is one; this helper and show both return 0.
   	  int o_result = 0;
   	  if (_monitor != null)
   	    _monitor.hide();
   	  
   	  return new Integer(o_result);
   }
   //--------------------------------show monitor---------------------------------------------
   Object doShow(Object[] argVals)
   {
   	  int o_result = 0;
   	  if (_monitor != null)
   	    _monitor.show();
   	  
   	  return new Integer(o_result);
   }
   //--------------------------------abort script---------------------------------------------
   Object doAbort(Object[] argVals)
   {
    	// Requests an abort through setAbort and returns 0.
    	int o_result = 0;
    	setAbort();
    	
    	return new Integer(o_result);
   }
   //--------------------------------get value of symbol---------------------------------------------
   Object doGetProperty(Object[] argVals)
   {
   	  // Reads a named value from the monitor. Without a String name or a monitor, the result is
   	  // null.
   	  Object o_result = null;
   	  if (argVals.length > 0 && argVals[0] instanceof String)
   	  {
   	  	String symName = (String)argVals[0];
   	  	if ( _monitor != null)
   	  	  o_result = _monitor.getSymbolValue(symName);
   	  }
	  return o_result;
   }
   //---------------------------------put value to symbol----------------------------------------------
   Object doPutProperty(Object[] argVals)
   {
   	  // Writes a String value under a String name through the monitor. Both arguments must be
   	  // Strings, and the call returns null in every case.
   	  Object o_result = null;
   	  int returnValue = 0;
   	  if (argVals.length > 1 && argVals[0] instanceof String && argVals[1] instanceof String)
   	  {
   	  	String symName = (String)argVals[0];
   	  	String symValue = (String)argVals[1];
   	  	if ( _monitor != null)
   	  	  _monitor.putSymbolValue(symName,symValue);
   	  }
  	  return o_result;
   }
   private boolean checkAbort()
   {
   	  // Without a monitor no abort is ever seen, so scripts run from main cannot be stopped this
   	  // way.
   	  boolean b_abort = false;
   	  if (_monitor != null)
   	  	b_abort = _monitor.checkAbort();

   	  return b_abort;
   }
   
   public void setScriptMonitor(TerminalScriptMonitor tsm)
   {
        Function f = unit.entry(entryOf.Public, "setScriptMonitor");
       _monitor = tsm;
       f.exit();
   }
   public void setTerminalAdapter(TerminalInterface ti)
   {
        Function f = unit.entry(entryOf.Public, "setTerminalAdapter");
       _emulator = ti;
       f.exit();
   }
   
   public static Object evaluate(TerminalScriptMonitor tsm, String q_str, boolean syntaxOnly)
   {
     // Parses the script text and runs each top-level statement as it is reduced, unless
     // syntaxOnly is set. It returns Integer 0 once parsing ends; syntax errors are reported
     // through error's message box, not through the return value.
     Function f = unit.entry(entryOf.Public, "evaluate");
     if (f.isTracing(classOf.Detail)) f.print("evaluating script: >" + q_str + "<");
     
     SSLexStringConsumer q_consumer = new SSLexStringConsumer(q_str); 
     TerminalScriptLexTable q_table = new TerminalScriptLexTable();
     TerminalScriptYaccTable y_table = new TerminalScriptYaccTable();
     TerminalScriptLexClass lex = new TerminalScriptLexClass(q_table, q_consumer);
     // The symbol table is a static field that init() rebuilds in every constructor. Locking on
     // the class object keeps two scripts from parsing at the same time on this class. The parser
     // itself is created inside the lock.
     synchronized (TerminalScriptYaccClass.class)
     {
		   TerminalScriptYaccClass yacc = new TerminalScriptYaccClass(y_table, lex);
		   yacc.setScriptMonitor(tsm);
		   // A null monitor leaves _emulator null, so the terminal built-ins that use it cannot
		   // run.
		   if (tsm != null)
		      yacc.setTerminalAdapter(tsm.getTerminalAdapter());

		   if (f.isTracing(classOf.Detail)) f.print("syntaxOnly = " + syntaxOnly);
		   yacc._syntaxOnly = syntaxOnly;
		   
                   // call the method that causes the parsing, and error checking
		   if (f.isTracing(classOf.Detail)) f.print("parsing the script...");
		   yacc.parse();
     }
     if (f.isTracing(classOf.Detail)) f.print("Done.");
     
     return f.exitFunction(new Integer(0));
     }
   
  //--------------------------------------------------------------------------------------------
  //------------------------------main: parse script given as first argument--------------------
    
  public static void main (String args[])
  {
      Function f = unit.entry(entryOf.Public, "Main");
      Client.initialize(null); 
      boolean syntaxOnly = false;
      try
      {

          System.out.println("\n------------- Main: ccreating Parser ------------");
          // A second argument of true, in any case, parses the script without running it.
          if (args.length > 1 && args[1].equalsIgnoreCase("true"))
            syntaxOnly = true;

          // args[0] is the script text itself. With no arguments, the array index error is caught
          // and printed below.
          TerminalScriptYaccClass.evaluate(null,args[0],syntaxOnly);
      }
      catch(Exception o_except)
      {
          System.out.println("Exception in parser:" + o_except);
      }
      Client.terminate();
      f.exit();
    }
    //-------------------------------------Constants-------------------------------------------------

    interface TerminalScriptSymbolType {
        /**
         * Kind bits for TerminalScriptSymbol.flag. Builtin (0x21) contains Func (0x01), which is
         * why doFunction tests Builtin before Func.
         */
        final int        	Variable=0x0000;
        final int        	Func=0x0001;        // There is a TerminalScriptNode containing the function
        final int        	Param=0x0002;
        final int        	Local=0x0004;
        final int        	Global=0x0008;
        final int        	Array=0x0010;
        final int        	Builtin=0x0021;
        final int        	isBase=0x000f;
        final int        	UNDECL=0;
    }
	
    interface TerminalScriptNodeType
    {   
       static final int TYPE_FUNCTION = 1;
       static final int TYPE_STRING = 2;
       static final int TYPE_NUMBER = 4;
       static final int TYPE_VARIABLE = 8;
    }
}
