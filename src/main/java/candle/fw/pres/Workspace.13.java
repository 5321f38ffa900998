package candle.fw.pres;

import candle.fw.FW_Utility;
import candle.fw.functions.FunctorMgr;
import candle.fw.model.FactoryBased;
import candle.fw.model.Link;
import candle.fw.model.MutablePBased;
import candle.fw.model.PBased;
import candle.fw.model.PBasedList;
import candle.fw.model.PBasedModel;
import candle.fw.model.PBasedRequest;
import candle.fw.model.PBasedSequence;
import candle.fw.model.PBasedTree;
import candle.fw.model.PropertyContextPool;
import candle.fw.model.PropertySet;
import candle.fw.model.RequestFactory;
import candle.fw.model.User;
import candle.fw.model.UserManager;
import candle.fw.pres.adapters.SplitterAdapter;
import candle.fw.pres.adapters.TreeAdapter;
import candle.fw.util.AppContextBindable;
import candle.fw.util.CNPAppContext;
import candle.fw.util.NamedAttributeHelper;
import candle.fw.util.ObjectContainer;
import candle.fw.util.ParserErrorException;
import candle.fw.util.TEPParseEvaluator;
import candle.fw.util.Timed;
import candle.fw.util.parsers.ParserStack;
import candle.kjr.model.ExpressionPeer;
import candle.kjr.model.LinkSourcePeer;
import candle.kjr.model.WorkplacePeer;
import candle.kjr.resource.Bundle;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;
import candle.kjr.util.Affinity;
import candle.kjr.util.SegmentedString;
import candle.kjr.util.Typed;

import com.objectspace.jgl.Array;
import com.objectspace.jgl.BinaryPredicate;
import com.objectspace.jgl.Pair;
import com.objectspace.jgl.UnaryPredicate;
import java.awt.Image;
import java.text.ParseException;
import java.util.Date;
import java.util.Enumeration;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JTree;
import javax.swing.ListModel;

public class Workspace extends PBasedModel
    implements FactoryBased, WorkspaceLayoutNotifier, ActionAdapterListener, PBasedModel.Listener, Timed, WorkplacePeer, LinkSourcePeer, ObjectContainer, AppContextBindable
{
    public class ListElement
    {

        /**
         * Shows the element's -1022 text. A String value is resolved through NamedAttributeHelper
         * first.
         */
        @Override
        public String toString()
        {
            Object obj = value.getProperty("-1022");
            if(obj instanceof String)
                return NamedAttributeHelper.resolveText((String)obj);
            else
                return (String)value.getProperty("-1022");
        }

        public PBased getValue()
        {
            return value;
        }

        private transient PBased value;

        public ListElement(PBased bpbased)
        {
            value = bpbased;
        }
    }

    public class Expression
        implements ExpressionPeer
    {

        /**
         * Returns null when the cursor has not entered a new token, or when there is no model
         * context. Otherwise it builds a root with three groups: Values, Functions and Operators.
         * The link context stays pushed while the pool fills the Values group.
         */
        public JTree getNextTermTree()
        {
            JTree jtree = null;
            if(!isNewToken)
                return null;
            PropertyContextPool pcp = getModelContext();
            if(pcp != null)
            {
                link.pushLinkContext(pcp, false);
                int i = 0;
                if(priorToken != null)
                    i = getNextTokenCategory(priorToken);
                PBasedTree pbasedtree = new PBasedTree();
                PBasedModel pbasedmodel = new PBasedModel();
                pbasedmodel.putProperty("-1020", "ContextPoolRoot");
                pbasedmodel.putProperty("-1021", ((Object)pbasedmodel).getClass().getName());
                pbasedmodel.putProperty("-1021A", "kfw.CtxPoolRoot");
                // After an operand, operators are offered first
                if(i == 1)
                {
                    PBasedModel pbasedmodel1 = new PBasedModel();
                    pbasedmodel1.putProperty("-1020", "Operators");
                    pbasedmodel1.putProperty("-1021", ((Object)pbasedmodel1).getClass().getName());
                    pbasedmodel1.putProperty("-1021A", "kfw.OpGrp");
                    pbasedtree.addEdge(pbasedmodel, pbasedmodel1, null, null, null, null);
                    getOperators(pbasedtree, pbasedmodel1, null);
                    PBasedModel pbasedmodel2 = new PBasedModel();
                    pbasedmodel2.putProperty("-1020", "Values");
                    pbasedmodel2.putProperty("-1021", ((Object)pbasedmodel2).getClass().getName());
                    pbasedmodel2.putProperty("-1021A", "kfw.ValGrp");
                    pbasedtree.addEdge(pbasedmodel, pbasedmodel2, null, null, null, null);
                    pcp.getProperties(pbasedtree, pbasedmodel2, null, null);
                    PBasedModel pbasedmodel3 = new PBasedModel();
                    pbasedmodel3.putProperty("-1020", "Functions");
                    pbasedmodel3.putProperty("-1021", ((Object)pbasedmodel3).getClass().getName());
                    pbasedmodel3.putProperty("-1021A", "kfw.FuncGrp");
                    pbasedtree.addEdge(pbasedmodel, pbasedmodel3, null, null, null, null);
                    getFunctions(pbasedtree, pbasedmodel3, null);
                } else
                {
                    PBasedModel pbasedmodel4 = new PBasedModel();
                    pbasedmodel4.putProperty("-1020", "Values");
                    pbasedmodel4.putProperty("-1021", ((Object)pbasedmodel4).getClass().getName());
                    pbasedmodel4.putProperty("-1021A", "kfw.ValGrp");
                    pbasedtree.addEdge(pbasedmodel, pbasedmodel4, null, null, null, null);
                    pcp.getProperties(pbasedtree, pbasedmodel4, null, null);
                    PBasedModel pbasedmodel5 = new PBasedModel();
                    pbasedmodel5.putProperty("-1020", "Functions");
                    pbasedmodel5.putProperty("-1021", ((Object)pbasedmodel5).getClass().getName());
                    pbasedmodel5.putProperty("-1021A", "kfw.FuncGrp");
                    pbasedtree.addEdge(pbasedmodel, pbasedmodel5, null, null, null, null);
                    getFunctions(pbasedtree, pbasedmodel5, null);
                    PBasedModel pbasedmodel6 = new PBasedModel();
                    pbasedmodel6.putProperty("-1020", "Operators");
                    pbasedmodel6.putProperty("-1021", ((Object)pbasedmodel6).getClass().getName());
                    pbasedmodel6.putProperty("-1021A", "kfw.OpGrp");
                    pbasedtree.addEdge(pbasedmodel, pbasedmodel6, null, null, null, null);
                    getOperators(pbasedtree, pbasedmodel6, null);
                }
                // The adapter is created once and reused, and only its model is swapped.
                // freeNextTermTree releases it, and the next call creates it again.
                if(nextTermTreeAdapter == null)
                {
                    nextTermTreeAdapter = TreeAdapter.make(getAppContext());
                    nextTermTreeAdapter.registerComponentListeners();
                    nextTermTreeAdapter.setPopupEnabled(false);
                }
                nextTermTreeAdapter.setModel(pbasedtree);
                jtree = (JTree)nextTermTreeAdapter.getComponent();
                link.popLinkContext(pcp);
            }
            return jtree;
        }

        // Returns 1 when the given token ends an operand, 0 otherwise
        private int getNextTokenCategory(ParserStack.Entry entry)
        {
            int i = 0;
            switch(entry.productionType)
            {
            case 1:
            case 4:
            case 6:
            case 7:
            case 9:
                i = 1;
                break;

            // Only a closing parenthesis ends an operand. Any other image of this production type
            // means another operand is expected.
            case 11:
                String s = entry.lexToken.image;
                if(s.equals(")"))
                    i = 1;
                else
                    i = 0;
                break;

            case 2:
            case 3:
            case 5:
            case 8:
            case 10:
            default:
                i = 0;
                break;
            }
            return i;
        }

        private void getOperators(PBasedTree pbasedtree, PBased pbased, BinaryPredicate binarypredicate)
        {
            // Each row holds the operator symbol, the bundle key for the text inserted (-17511),
            // the key for the display text (-1022), and the image key (-3000). Rows are added in
            // this order, so the row order is the order shown in the tree.
            String as[][] = {
                {
                    "=", "KFWk025", "KFWf035", "KFWd034"
                }, {
                    ";", "KFWk026", "KFWf036", "KFWd035"
                }, {
                    "?:", "KFWk001", "KFWf011", "KFWd010"
                }, {
                    "+", "KFWk002", "KFWf012", "KFWd011"
                }, {
                    "-", "KFWk003", "KFWf013", "KFWd012"
                }, {
                    "*", "KFWk004", "KFWf014", "KFWd013"
                }, {
                    "/", "KFWk005", "KFWf015", "KFWd014"
                }, {
                    "()", "KFWk006", "KFWf016", "KFWd015"
                }, {
                    ",", "KFWk007", "KFWf017", "KFWd016"
                }, {
                    "%", "KFWk008", "KFWf018", "KFWd017"
                }, {
                    "**", "KFWk009", "KFWf019", "KFWd018"
                }, {
                    ">>", "KFWk010", "KFWf020", "KFWd019"
                }, {
                    "<<", "KFWk011", "KFWf021", "KFWd020"
                }, {
                    "^", "KFWk012", "KFWf022", "KFWd021"
                }, {
                    "|", "KFWk013", "KFWf023", "KFWd022"
                }, {
                    "&", "KFWk014", "KFWf024", "KFWd023"
                }, {
                    "NOT", "KFWk015", "KFWf025", "KFWd024"
                }, {
                    "IN", "KFWk016", "KFWf026", "KFWd025"
                }, {
                    "&&", "KFWk017", "KFWf027", "KFWd026"
                }, {
                    "||", "KFWk018", "KFWf028", "KFWd027"
                }, {
                    "<", "KFWk019", "KFWf029", "KFWd028"
                }, {
                    ">", "KFWk020", "KFWf030", "KFWd029"
                }, {
                    "==", "KFWk021", "KFWf031", "KFWd030"
                }, {
                    ">=", "KFWk022", "KFWf032", "KFWd031"
                }, {
                    "<=", "KFWk023", "KFWf033", "KFWd032"
                }, {
                    "!=", "KFWk024", "KFWf034", "KFWd033"
                }
            };
            for(int i = 0; i < as.length; i++)
            {
                PBasedModel pbasedmodel = new PBasedModel();
                pbasedmodel.putProperty("-1020", as[i][0]);
                pbasedmodel.putProperty("-17511", Workspace.bundle.getString(as[i][1], false));
                pbasedmodel.putProperty("-1022", Workspace.bundle.getString(as[i][2]));
                pbasedmodel.putProperty("-3000", Workspace.imageBundle.getImage(as[i][3]));
                pbasedmodel.putProperty("-1021", ((Object)pbasedmodel).getClass().getName());
                pbasedmodel.putProperty("-1021A", "kfw.OpDesc");
                pbasedtree.addEdge(pbased, pbasedmodel, null, binarypredicate, null, null);
            }

        }

        private void getFunctions(PBasedTree pbasedtree, PBased pbased, BinaryPredicate binarypredicate)
        {
            // Only functors that define insertion text (-17511) are offered. The others cannot be
            // inserted into the expression.
            for(Enumeration enumeration = FunctorMgr.getManager().getFunctors().elements(); enumeration.hasMoreElements();)
            {
                PBased pbased1 = (PBased)enumeration.nextElement();
                String s = (String)pbased1.getProperty("-17511");
                if(s != null)
                {
                    PBasedModel pbasedmodel = new PBasedModel();
                    ResourceGroup resourcegroup = new ResourceGroup((String)pbased1.getProperty("-1022"));
                    pbasedmodel.putProperty("-1020", pbased1.getProperty("-1020"));
                    // The display text is the "_S" entry of the resource group named by the
                    // functor's -1022.
                    pbasedmodel.putProperty("-1022", resourcegroup.getText("_S"));
                    pbasedmodel.putProperty("-3000", Workspace.imageBundle.getImage((String)pbased1.getProperty("-3000")));
                    pbasedmodel.putProperty("-17511", Workspace.bundle.getString(s));
                    pbasedmodel.putProperty("-1021", ((Object)pbasedmodel).getClass().getName());
                    pbasedmodel.putProperty("-1021A", "kfw.FuncDesc");
                    pbasedtree.addEdge(pbased, pbasedmodel, null, binarypredicate, null, null);
                }
            }

        }

        public void freeNextTermTree()
        {
            Function function = Workspace.unit.entry(entryOf.Public, "freeNextTermTree()");
            if(nextTermTreeAdapter != null)
            {
                nextTermTreeAdapter.cleanup();
                nextTermTreeAdapter = null;
            }
            function.exit();
        }

        /**
         * Moves the cursor to column i and works out which parsed token it falls in. The token
         * before the cursor decides the ordering in getNextTermTree. If terms is null, only the
         * cursor moves. If parsing throws, the cursor has moved but currentToken, priorToken and
         * isNewToken keep their earlier values.
         */
        public void selectTermAt(int i)
        {
            currentTerm = i;
            if(terms != null)
                try
                {
                    String s = terms.toString();
                    String s1 = FW_Utility.removeControlCharacters(s);
                    ParserStack parserstack = TEPParseEvaluator.ParseFilterExpression(s1);
                    Array array = new Array();
                    while(parserstack.size() > 0) 
                        array.add(parserstack.pop());
                    // -1 when there is no current token, so any token found afterwards counts as
                    // new.
                    int i1 = -1;
                    ParserStack.Entry entry = null;
                    if(currentToken != null)
                        i1 = currentToken.lexToken.beginColumn;
                    int k = 0;
                    // Stops at the first entry ending past the cursor, and k counts the entries
                    // before it. If none ends past the cursor, entry is left at the last entry and
                    // k equals the array size. priorToken then becomes that same last entry. An
                    // empty parse leaves both tokens null and isNewToken false.
                    for(Enumeration enumeration = array.elements(); enumeration.hasMoreElements();)
                    {
                        entry = (ParserStack.Entry)enumeration.nextElement();
                        if(entry.lexToken.endColumn > currentTerm)
                            break;
                        k++;
                    }

                    currentToken = entry;
                    if(k == 0)
                        priorToken = null;
                    else
                        priorToken = (ParserStack.Entry)array.at(k - 1);
                    // A token is new only if it starts at a different column than the previous
                    // one. So moving within the same token makes getNextTermTree return null, and
                    // no tree is rebuilt.
                    if(currentToken != null)
                        isNewToken = currentToken.lexToken.beginColumn != i1;
                    else
                        isNewToken = false;
                }
                catch(Exception exception)
                {
                    new ParserErrorException(exception.getMessage());
                }
        }

        /**
         * Inserts the term's text at the cursor and moves the cursor past it. With terms "a+b",
         * cursor 1 and text "*", the result is "a*+b" with cursor 2. A cursor at or past the end
         * appends instead.
         */
        public Pair insertTerm(Object obj)
        {
            Pair pair = null;
            String s = null;
            if(obj instanceof PBased)
            {
                Object obj1 = ((PBased)obj).getProperty("-1021A");
                // A PBased without -1021A inserts nothing, although a pair may still be returned
                // if it is Typed.
                if(obj1 != null)
                    if(obj1.equals("kfw.OpDesc"))
                        s = (String)((PBased)obj).getProperty("-17511");
                    else
                    if(obj1.equals("kfw.FuncDesc"))
                    {
                        s = (String)((PBased)obj).getProperty("-17511");
                    } else
                    {
                        // Any other tagged descriptor, such as a value from the pool, is inserted
                        // by its -1020 name between dollar signs. For example, "Price" becomes
                        // "$Price$".
                        String s1 = (String)((PBased)obj).getProperty("-1020");
                        s = "$" + s1 + "$";
                    }
            } else
            if(obj != null)
                s = obj.toString();
            if(s != null)
            {
                if(currentTerm < terms.length())
                    terms = terms.substring(0, currentTerm) + s + terms.substring(currentTerm);
                else
                    terms += s;
                currentTerm += s.length();
            }
            // The icon and text pair is returned only for Typed objects. Otherwise the result is
            // null, even when text was inserted.
            if(obj instanceof Typed)
            {
                pair = new Pair();
                pair.first = new ImageIcon((Image)ObjectTypeMgr.getProperty((Typed)obj, "-3000"));
                pair.second = (String)ObjectTypeMgr.getProperty((Typed)obj, "-1022");
            }
            return pair;
        }

        /**
         * Replaces the text but leaves the cursor where it was. The cursor may then lie past the
         * end, and insertTerm appends in that case.
         */
        public void setFromInternalString(String s)
        {
            terms = s;
        }

        public void setFromExternalString(String s)
        {
            terms = s;
        }

        public String toInternalString()
        {
            return terms.toString();
        }

        /**
         * The second element is the cursor position, so the text and cursor can be restored
         * together.
         */
        public Pair toExternalString()
        {
            return new Pair(terms.toString(), new Integer(currentTerm));
        }

        /**
         * Returns null when there is no model context. The link source context is popped in
         * finally, so it is restored even when parsing fails.
         */
        public Object evaluate()
            throws ParseException
        {
            Object result = null;
            PropertyContextPool pcp = getModelContext();
            if(pcp != null)
            {
                link.pushLinkSourceContext(pcp);
                try
                {
                    result = pcp.evaluate(terms.toString());
                }
                catch(ParseException e)
                {
                    throw(e);
                }
                finally
                {
                    link.popLinkContext(pcp);
                }
            }
            return result;
        }

        private transient Link link;
        private transient String terms;
        private transient int currentTerm;
        private transient boolean isNewToken;
        private transient ParserStack.Entry currentToken;
        private transient ParserStack.Entry priorToken;

        /**
         * Starts with empty text and the cursor at 0. isNewToken starts true, so the first
         * getNextTermTree builds a tree before selectTermAt has been called.
         */
        public Expression(Link link0)
        {
            link = link0;
            terms = new String("");
            currentTerm = 0;
            isNewToken = true;
        }
    }


    /**
     * Saves a thumbnail of the current layout to the workspace gallery. Nothing is saved when
     * there is no layout graph.
     */
    private void saveThumbNail()
    {
        Function function = Workspace.unit.entry(entryOf.Public, "saveThumbNail()");
        try
        {
            if(layoutMgr != null && layoutMgr.getGraph() != null)
            {
                // The root node must be a SplitterAdapter. If it is not, the ClassCastException
                // below is swallowed without tracing, and no thumbnail is saved.
                SplitterAdapter splitteradapter = (SplitterAdapter)layoutMgr.getGraph().getRootNode();
                JComponent jcomponent = (JComponent)splitteradapter.getComponent();
                ThumbNail thumbnail = new ThumbNail(jcomponent, getProperties(), (String)requestDef.getProperty("-1022", ""));
                User user = UserManager.getCurrentUser();
                boolean flag = user.isPermitted("KFW/WORKSPACE/*/ADMINMODE");
                // The -1014 flag is copied only for users without admin-mode permission. For
                // admins the thumbnail never gets it.
                if(containsProperty("-1014") && !flag)
                    thumbnail.putProperty("-1014", Boolean.TRUE);
                thumbnail.putProperty("-1020", requestDef.getProperty("-1020"));
                thumbnail.putProperty("-1041", user.getUserId());
                // The save time is stored in milliseconds since the epoch.
                thumbnail.putProperty("-1040", new Date().getTime());
                updateWorkspaceGallery(thumbnail, false);
            }
        }
        catch(ClassCastException classcastexception) { }
        catch(Exception exception)
        {
            if(function.isTracing(classOf.Error))
            {
                function.print("Exception saving ThumbNail:");
                function.print(exception, true);
            }
        }
        function.exit();
    }

    /**
     * Always returns a list, which is empty when obj is not a PBasedModel. When the navigator has
     * no workspace group for the model, the list holds a single default workspace definition.
     */
    public ListModel getPotentialTargetViews(Object obj)
    {
        Function function = Workspace.unit.entry(entryOf.Public, "getPotentialTargetViews(Object)");
        ListModel listmodel = null;
        DefaultListModel defaultlistmodel = new DefaultListModel();
        if(obj instanceof PBasedModel)
        {
            PBasedModel pbasedmodel = (PBasedModel)obj;
            PBasedSequence pbasedsequence = navigator.getWorkspaceGroup(pbasedmodel, true);
            if(pbasedsequence == null || pbasedsequence.size() == 0)
            {
                PBased pbased = Navigator.createDefaultWorkspaceDef(pbasedmodel);
                defaultlistmodel.addElement(new ListElement(pbased));
            } else
            {
                for(Enumeration enumeration = pbasedsequence.elements(); enumeration.hasMoreElements(); defaultlistmodel.addElement(new ListElement((PBased)enumeration.nextElement())));
            }
        }
        listmodel = defaultlistmodel;
        defaultlistmodel = null;
        return (ListModel)function.exitFunction(listmodel);
    }

    /**
     * Returns null when there is no model context or the name is null.
     */
    @Override
    public Object getValue(String s)
    {
        Object obj = null;
        PropertyContextPool pcp = getModelContext();
        if(pcp != null && s != null)
            obj = pcp.getProperty(s);
        return obj;
    }

    /**
     * Adds the loaded workspace items under obj in the tree, and under each item adds its -1026
     * entries. Returns obj itself, not a new node. A null pbased adds nothing.
     */
    public PBased getProperties(PBased pbased, PBasedTree pbasedtree, Object obj, BinaryPredicate binarypredicate, UnaryPredicate unarypredicate)
    {
        Function function = Workspace.unit2.entry(entryOf.Public, "getProperties");
        if(pbased instanceof PBased)
        {
            PropertyContextPool pcp = null;
            // A missing app context or navigator is only traced. The pool then stays null, and the
            // items are added without kfw.CtxPoolRoot.
            if(appContext == null)
            {
                if(function.isTracing(classOf.Error))
                    function.print("Workspace.Proxy not bound to CNPAppContext");
            } else
            {
                Navigator navigator1 = CNPClientMgr.getNavigator(appContext);
                if(navigator1 == null)
                {
                    if(function.isTracing(classOf.Error))
                        function.print("Navigator not found via CNPAppContext for CNP Applet " + appContext.getAppletID());
                } else
                {
                    pcp = navigator1.getPropertyPool();
                }
            }
            // Load the workspace for every version and feature
            PropertySet propertyset = new PropertySet();
            Affinity affinity = new Affinity();
            affinity.setAllVersions();
            affinity.setAllFeatures();
            propertyset.putProperty("-2083", affinity.toString());
            PBasedSequence pbasedsequence = (PBasedSequence)loadWorkspace(pbased, null, 0, propertyset, false).getProperty("-13010");
            if(pbasedsequence != null)
            {
                for(Enumeration enumeration = pbasedsequence.elements(); enumeration.hasMoreElements();)
                {
                    Object obj1 = enumeration.nextElement();
                    if(obj1 instanceof MutablePBased)
                    {
                        if(pcp != null)
                            ((MutablePBased)obj1).putProperty("kfw.CtxPoolRoot", pcp);
                        // The node returned here becomes the parent for this item's -1026 entries.
                        Object obj2 = ObjectTypeMgr.getProperties(pbasedtree, obj, (Typed)obj1, binarypredicate, unarypredicate);
                        PBasedList pbasedlist = (PBasedList)((MutablePBased)obj1).getProperty("-1026");
                        if(pbasedlist != null)
                        {
                            for(Enumeration enumeration1 = pbasedlist.elements(); enumeration1.hasMoreElements();)
                            {
                                MutablePBased mutablepbased = (MutablePBased)enumeration1.nextElement();
                                // Texts are resolved in place, so the loaded entries themselves
                                // are changed.
                                if(mutablepbased instanceof PropertySet)
                                {
                                    PropertySet propertyset1 = (PropertySet)mutablepbased;
                                    Object obj3 = propertyset1.getProperty("-1029");
                                    if(obj3 instanceof PBasedModel)
                                    {
                                        PBasedModel pbasedmodel = (PBasedModel)obj3;
                                        Object obj4 = pbasedmodel.getProperty("-4205");
                                        if(obj4 instanceof String)
                                            pbasedmodel.putProperty("-4205", NamedAttributeHelper.resolveText((String)obj4));
                                    }
                                    Object obj5 = propertyset1.getProperty("-1022");
                                    if(obj5 instanceof String)
                                        propertyset1.putProperty("-1022", NamedAttributeHelper.resolveText((String)obj5));
                                }
                                Object obj6 = mutablepbased.getProperty("-1020");
                                // The -1020A path is "-13021" followed by the entry's -1020 value.
                                SegmentedString segmentedstring = new SegmentedString();
                                segmentedstring.pushBack("-13021");
                                segmentedstring.pushBack(obj6.toString());
                                mutablepbased.putProperty("-1020A", segmentedstring);
                                ObjectTypeMgr.getProperties(pbasedtree, obj2, (Typed)mutablepbased, binarypredicate, unarypredicate);
                            }
                        }
                    }
                }

                // The loaded sequence is emptied once its items have been added to the tree.
                pbasedsequence.clear();
            }
        }
        return (PBased)function.exitFunction((PBased)obj);
    }

    /**
     * True only when the gallery returns a thumbnail that is not the default one. A missing
     * workspace type or request, no result, or any exception gives false.
     */
    private boolean isThumbNailFound()
    {
        Function function = Workspace.unit.entry(entryOf.Private, "isThumbNailFound");
        boolean flag = false;
        PBasedRequest pbasedrequest = null;
        if(workspaces != null && requestDef != null)
        {
            String s = (String)workspaces.getProperty("-1021");
            String s1 = (String)requestDef.getProperty("-1020");
            try
            {
                pbasedrequest = RequestFactory.makeRequest("WSGALLERYITEM", 0, s, s1);
                pbasedrequest.execute();
                ThumbNail thumbnail = (ThumbNail)pbasedrequest.getResult();
                if(thumbnail != null)
                {
                    flag = !thumbnail.isDefaultThumb();
                    if(function.isTracing(classOf.Detail))
                        function.print("Thumbnail found for this workspace: type: " + s + " id: " + s1 + " hasThumb: " + flag);
                } else
                if(function.isTracing(classOf.Detail))
                    function.print("no Thumbnail was found for this workspace: type: " + s + " id: " + s1);
            }
            catch(Exception exception)
            {
                if(function.isTracing(classOf.Error))
                {
                    function.print("Exception occurred loading Thumbnail: type: " + s + " id: " + s1);
                    function.print(exception, true);
                }
            }
        }
        return function.exitFunction(flag);
    }

    static Unit unit;
    static Unit unit2;
    private static Bundle bundle;
    private transient CNPAppContext appContext;
    private transient Navigator navigator;
    private static Bundle imageBundle;
    private transient PBasedSequence workspaces;
    private transient AdapterLayoutMgr layoutMgr;
    private PBased requestDef;
    private transient TreeAdapter nextTermTreeAdapter;
}
