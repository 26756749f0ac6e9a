/*
 * Turns navigator objects dropped onto a worksheet into SQL text, rendered through StringTemplate
 * templates from the "dnd" group. generate loads the templates and takes the statement kind from a
 * prompt dialog or from saved preferences. It then writes one SELECT, INSERT, UPDATE or DELETE per
 * dropped object or, for the join choice with several objects, a single joined SELECT. The join
 * path queries the data dictionary for foreign keys linking the dropped tables and records each as
 * a RefPair with table aliases. From those pairs it builds the FROM list, the alias-prefixed
 * column list and the CondObj equality conditions. Aliases come from one static generator whose
 * counter keeps running across calls.
 */
package oracle.dbtools.raptor.controls;

import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

import javax.swing.tree.DefaultMutableTreeNode;

import oracle.bali.ewt.dialog.JEWTDialog;
import oracle.dbtools.db.DBUtil;
import oracle.dbtools.raptor.config.DBConfig;
import oracle.dbtools.raptor.config.PreferencesArb;
import oracle.dbtools.raptor.config.WorksheetDndOptionPanel;
import oracle.dbtools.raptor.navigator.impl.ObjectNode;
import oracle.dbtools.raptor.navigator.model.AbortException;
import oracle.dbtools.raptor.navigator.model.DBChildInstance;
import oracle.dbtools.raptor.utils.Connections;
import oracle.dbtools.raptor.utils.UIUtils;
import oracle.ide.util.dnd.TransferableTreeNode;
import oracle.ideimpl.explorer.dnd.MultiTransferable;
import oracle.javatools.db.DBException;

import org.antlr.stringtemplate.CommonGroupLoader;
import org.antlr.stringtemplate.StringTemplate;
import org.antlr.stringtemplate.StringTemplateGroup;
import org.antlr.stringtemplate.language.AngleBracketTemplateLexer;

public class DnDDropGenerator {
    /**
     * Group name handed to StringTemplateGroup.loadGroup by loadTemplates, resolved under the
     * templates directory that loadTemplates registers.
     */
    private static final String DEFAULT_TEMPLATE = "dnd";
    
   
    /**
     * Replaced on every generate call through loadTemplates, so templates must be loaded before
     * getDropStatement or constructJoinSQL ask for an instance.
     */
    private StringTemplateGroup m_templateGroup;
    
    /**
     * Statement kind in use: 1 or 2 select, 3 insert, 4 update, 5 delete; 2 with more than one
     * dropped item means a join. Written both by generate and by the dialog's apply listener.
     */
    private int m_option = 0;
    
    /**
     * A fresh panel is built on each getOption call; the apply listener reads it through this
     * field, which is why it is not a local.
     */
    private WorksheetDndOptionPanel m_panel;
      
    /**
     * Shows the drag-and-drop choice dialog pre-filled from DBConfig and returns the chosen kind,
     * or -911 when the dialog ends canceled. Only the apply action stores the choice and prompt
     * flag back into DBConfig, so closing any other way leaves preferences unchanged.
     */
    private int getOption(ArrayList m_dropList) {
        int opt = 0;
        
        DBConfig dbConfig = DBConfig.getInstance();
        m_panel = new WorksheetDndOptionPanel();
        m_panel.setPrompt(dbConfig.getInt("DRAG_N_DROP_PROMPT"));
        m_panel.setDragType(dbConfig.getInt("DRAG_N_DROP_CHOICES"));
        
        int k = 0;
        // The join choice only makes sense for two or more items, so with a null list or a single
        // item the panel's join option is disabled.
        if ( m_dropList != null && (k = m_dropList.size()) > 1)
            m_panel.enableJoin();
        else
            m_panel.disableJoin();
        
        ActionListener okListener = 
            new ActionListener() {
                public void actionPerformed(ActionEvent evt) {
                    // Only the "apply" command is handled; setCancel(false) is what makes
                    // isCanceled report false once the dialog returns.
                    if (evt.getActionCommand().equals("apply")) {
                        DBConfig dbConfig = DBConfig.getInstance();
                        m_panel.setCancel(false);
                        m_option = m_panel.getDragType();
                        dbConfig.putInt("DRAG_N_DROP_CHOICES", m_option);
                        dbConfig.putInt("DRAG_N_DROP_PROMPT", m_panel.getPrompt());
                        ((JEWTDialog)evt.getSource()).closeDialog(true);
                    }
                }
            };
            
        UIUtils.showPanelAsDialog( m_panel, PreferencesArb.getString(PreferencesArb.DND_LABEL), okListener, true );

        // The result is read right after showPanelAsDialog returns. -911 matches no case in
        // getDropStatement, so generate then emits nothing for ObjectNode items.
        if (m_panel.isCanceled())
            return -911;
        
        return m_panel.getDragType();
    }
    
    // Doubles single quotes so a value can be placed inside a SQL string literal.
    private static String escapeLiteral(String value) {
        // For example O'NEIL becomes O''NEIL. A null passes through, and string concatenation then
        // puts the text null inside the quotes.
        return value == null ? null : value.replace("'", "''");
    }
    
    /**
     * Matches by object name only, ignoring schema, so a same-named table in another schema also
     * counts as being in the drag list.
     */
    private boolean objInDragList(String objName, ArrayList<ObjectNode> objList) {
        if (objName == null || objList == null) return false;
        
        Iterator iter = objList.iterator();
        while (iter != null && iter.hasNext()) {
            ObjectNode objNode = (ObjectNode)iter.next();
            if (objNode.getObjectName().equals(objName)) return true;
        }
        return false ;
    }
    
    /**
     * Picks the alias for a table, reusing one already given to that owner and table in either
     * pair list, first refPairs then refPairs2, on either side of a pair. This keeps one alias per
     * table across all foreign keys in the join. With both lists empty or no match, a new alias is
     * drawn. Matching uses unquoted names.
     */
    private String getAlias(String refOwner, String refTable, ArrayList<RefPair> refPairs, ArrayList<RefPair> refPairs2) {
        if ((refPairs == null || refPairs.size() == 0) && (refPairs2 == null || refPairs2.size() == 0)) 
            return AliasGenerator.getInstance().getNextAlias();
            
        String alias = null;
        ListIterator iter = null;
        ListIterator iter2 = null;
            
        if (refPairs != null)
            iter = refPairs.listIterator();
            
        if (refPairs2 != null)
            iter2 = refPairs2.listIterator();
            
        RefPair pair = null;
        while (iter != null && iter.hasNext()) {
            pair = (RefPair)iter.next();
            if (refOwner.equals(pair.getPrimTableOwner()) && refTable.equals(pair.getPrimTable())) {
                alias = pair.getPrimAlias();
                break;                
            }
            
            if (refOwner.equals(pair.getRefTableOwner()) && refTable.equals(pair.getRefTable())) {
                alias = pair.getRefAlias();
                break;
            }
        }
        
        // The second list is searched only while no alias was found in the first.
        while (alias == null && iter2 != null && iter2.hasNext()) {
            pair = (RefPair)iter2.next();
            if (refOwner.equals(pair.getPrimTableOwner()) && refTable.equals(pair.getPrimTable())) {
                alias = pair.getPrimAlias();
                break;                
            }
            
            if (refOwner.equals(pair.getRefTableOwner()) && refTable.equals(pair.getRefTable())) {
                alias = pair.getRefAlias();
                break;
            }
        }
        
        if (alias == null)
            return AliasGenerator.getInstance().getNextAlias();
        else
            return alias;
    }
    
    /**
     * Builds a RefPair for one foreign key: the referenced (primary) constraint's columns and the
     * foreign constraint's columns, each ordered by position. Returns null when the referenced
     * constraint has no columns or its table is not among the dropped objects, so keys to tables
     * outside the drop are left out of the join.
     */
    private RefPair getRefPairsFromConsName(String connName, String ownerName, String tableName, String r_cons_name,
                                                String cons_name, String r_cons_owner, ArrayList<ObjectNode> objList,
                                                ArrayList<RefPair> refPairs, ArrayList<RefPair> refPairs2) throws SQLException {
        
        RefPair refPair = null;
        String priColNames = "select table_name, column_name from all_cons_columns where constraint_name = '" + escapeLiteral(r_cons_name) + 
        "' and owner = '" + escapeLiteral(r_cons_owner) + "' order by position";
        
        String forColNames = "select table_name, column_name from all_cons_columns where constraint_name = '" + escapeLiteral(cons_name) + 
        "' and owner = '" + escapeLiteral(ownerName) + "' order by position";
        
        ResultSet rs = null;
        DBUtil util = DBUtil.getInstance();
        rs = util.executeQuery(connName, priColNames, (List)null);
        ArrayList<String> priCols = new ArrayList<String>();
        ArrayList<String> frgnCols = new ArrayList<String>();
        
        String priTab = null;
        String frgnTab = null;
        
        // Every row of the primary constraint names the same table; the first row whose table is
        // not dropped aborts with null.
        if (rs != null && rs.next()) {
            do {
                priTab = rs.getString(1);
                if (objInDragList(priTab, objList))  
                    priCols.add(rs.getString(2));
                else
                    return null;
            } while (rs.next());
                
            refPair = new RefPair();
            refPair.setPrimTable(priTab);
            refPair.setPrimTableOwner(r_cons_owner);
            // Aliasing the primary table before the foreign one matters: a table seen earlier
            // keeps its alias, otherwise the next generated letter is taken.
            refPair.setPrimAlias(getAlias(r_cons_owner, priTab, refPairs, refPairs2));
            
            refPair.setPrimConstName(r_cons_name);
            refPair.setPrimCols(priCols);
                   
            try {
                if (rs != null) {
                    // Closing the statement also closes its result set under JDBC, freeing it
                    // before the next query runs.
                    rs.getStatement().close();
                    rs = null;
                }
            } catch (SQLException s) {}
            
            rs = util.executeQuery(connName, forColNames, (List)null);
            while (rs != null && rs.next()) {
                frgnTab = rs.getString(1);
                frgnCols.add(rs.getString(2));
            }
            refPair.setRefTable(frgnTab);
            refPair.setRefTableOwner(ownerName);
            
            // A self-referencing key, whose primary and foreign table are the same owner and
            // table, reuses the primary alias, so both sides of the condition point at one table
            // instance.
            if (! (refPair.getPrimTableOwner().equals(refPair.getRefTableOwner()) && 
                               refPair.getPrimTable().equals(refPair.getRefTable()))) {
                refPair.setRefAlias(getAlias(ownerName, frgnTab, refPairs, refPairs2));
            } else {
                refPair.setRefAlias(refPair.getPrimAlias());
            }
        
            refPair.setRefConstName(cons_name);
            refPair.setRefCols(frgnCols);
            try {
                if (rs != null){
                    rs.getStatement().close();
                    rs = null;
                }
            } catch (SQLException s) {}
        }
    
        return refPair;
    }
    
    /**
     * Runs one dictionary query for the table's foreign keys (constraint_type 'R') and turns each
     * into a RefPair through getRefPairsFromConsName, skipping keys to tables that were not
     * dropped. The pairs gathered so far for this table and the pairs from earlier tables are both
     * passed down so aliases are shared. Returns null, not an empty list, when no key qualifies.
     */
    private ArrayList<RefPair> getRefPairsForObjectName(String connName, String ownerName, String tableName,  
                                                        ArrayList<ObjectNode> objList, ArrayList<RefPair> refPairs2) throws SQLException {
                                                        
        ArrayList<RefPair> refPairs = null;
        String objConstNames = "select constraint_name, r_constraint_name, r_owner from all_constraints " +
        "where constraint_type = 'R' and table_name = '"  + escapeLiteral(tableName) + "' and owner = '" + escapeLiteral(ownerName) + "'";	
        
        ResultSet rs = null;
        RefPair refPair = null;
        DBUtil util = DBUtil.getInstance();
        rs = util.executeQuery(connName, objConstNames, (List)null);
        
        while (rs != null && rs.next()) {
            String frgnConstName = rs.getString(1);
            String priConstName = rs.getString(2);
            String priTab_Owner = rs.getString(3);
            // The two pair lists are passed in swapped order, so this table's own pairs sit in the
            // callee's refPairs2 slot and the earlier tables' pairs in its refPairs slot; getAlias
            // therefore checks earlier tables first.
            refPair = getRefPairsFromConsName(connName, ownerName, tableName, priConstName, 
                                            frgnConstName, priTab_Owner, objList, refPairs2, refPairs);
            if (refPair !=  null) {
                if (refPairs == null)
                    refPairs = new ArrayList<RefPair>();
                                                    
                refPairs.add(refPair);
            }    
        }
        
        try {
            if (rs != null) { 
                rs.getStatement().close();
                rs = null;
            }
        } catch (SQLException s) {}
    
        return refPairs;
    }
    
    /**
     * True when any pair's enquoted primary table name equals objectName. getJoinSql uses it to
     * keep a table that has no foreign keys of its own, but is already a join target, out of the
     * plain table list.
     */
    private boolean isObjectPartOfRefPair(String objectName, ArrayList<RefPair> refPairList) {
        Iterator iter = null;
        
        if ( refPairList != null && refPairList.size() > 0) {
            for (int i = 0; i < refPairList.size(); i++) { 
                RefPair refPair = refPairList.get(i);
                if ((refPair.getQuotedPrimTable()).equals(objectName))
                    return true;
            }    
        }
        
        return false;
    }
    
    /**
     * The parameter names are swapped in meaning: tableName carries the owner and objectName the
     * table, as the query and the prefix show. Each column comes back fully qualified, e.g. owner
     * HR, table EMP, column ID gives the enquoted form of HR.EMP.ID. ensureAliasPrefixForColumns
     * later splits this form back apart.
     */
    private ArrayList<String> getTableColumns(String connName, String tableName, String objectName) throws SQLException {  
        StringBuilder query = new StringBuilder();
        query.append("select column_name from all_tab_columns where table_name='");
        query.append(escapeLiteral(objectName));
        query.append("' AND owner = '");
        query.append(escapeLiteral(tableName));
        query.append("'");
        ArrayList<String> tokens = new ArrayList<String>();
        String prefix = null;
       
        ResultSet rs = null;
        DBUtil util = DBUtil.getInstance();
        prefix = DBUtil.enquote(tableName) + "." + DBUtil.enquote(objectName) + ".";
        rs = util.executeQuery(connName, query.toString(), (List)null);
        while (rs != null && rs.next()) {
            tokens.add(prefix + DBUtil.enquote(rs.getString(1)));     
        }
          
        try {
            if (rs != null) {
                rs.getStatement().close();
                rs = null;
            }
        } catch (SQLException s) {}
    
        
        return tokens;
    }
    
    /**
     * Entries have the form "owner.table alias": the owner is the text before the first dot and
     * the table is the text between that dot and the first space. Returns false when an entry
     * matches owner and table, or when the list is null.
     */
    private boolean isObjUnique(String owner, String tabName, ArrayList<String> objList) {
        if (objList == null || objList == null) return false;
        
        String ownerName;
        String objName;
        String objNames;
        
        Iterator iter = objList.iterator();
        while (iter != null && iter.hasNext()) {
            objNames = (String)iter.next();
            ownerName = objNames.substring(0, objNames.indexOf("."));
            objName = objNames.substring(objNames.indexOf(".") + 1, objNames.indexOf(" "));
            if (ownerName.equals(owner) && objName.equals(tabName))
                return false;    
        }
        
        return true;
    }
    
    /**
     * Builds the FROM entries "owner.table alias" from the pairs, foreign side first, then primary
     * side. isObjUnique skips a table already listed, so a table in several keys appears once,
     * under the alias of its first appearance.
     */
    private ArrayList<String> getRefTables(ArrayList<RefPair> refPairList) {
        ArrayList<String> tokens = new ArrayList<String>();
        Iterator iter = refPairList.iterator();
        RefPair refPair = null;
        StringBuilder sb = new StringBuilder();
        
        while (iter != null && iter.hasNext()) {
            refPair = (RefPair)iter.next();
            // The builder is reused for each entry, so it is cleared before each one is assembled.
            sb.delete(0, sb.length());                                   
            if (isObjUnique(refPair.getQuotedRefTableOwner(), refPair.getQuotedRefTable(), tokens)) {
                sb.append(refPair.getQuotedRefTableOwner());
                sb.append(".");
                sb.append(refPair.getQuotedRefTable());
                sb.append(" ");
                sb.append(refPair.getRefAlias());
                tokens.add(sb.toString());
            }    
            
            sb.delete(0, sb.length());
            if (isObjUnique(refPair.getQuotedPrimTableOwner(), refPair.getQuotedPrimTable(), tokens)) {
                sb.append(refPair.getQuotedPrimTableOwner());
                sb.append(".");
                sb.append(refPair.getQuotedPrimTable());
                sb.append(" ");
                sb.append(refPair.getPrimAlias());
                tokens.add(sb.toString());
            }    
        }
        
        return tokens;    
    }
    
    /**
     * Turns every pair into column equalities, matching primary and foreign columns one to one in
     * position order. Each side is prefixed with its table alias, e.g. primary alias A and foreign
     * alias B on DEPT_ID give A.DEPT_ID and B.DEPT_ID, each enquoted. Returns null when there are
     * no pairs or no columns. Unequal column counts throw IllegalStateException.
     */
    private ArrayList<CondObj> getConditionList(ArrayList<RefPair> refPairList) {
        Iterator iter = refPairList.iterator();
        ArrayList<CondObj> conditionList = null;
        CondObj condObj = null;
        RefPair refPair = null;
        ArrayList<String> refColList = null;
        ArrayList<String> priColList = null;
        
        while (iter != null && iter.hasNext()) {
            refPair = (RefPair)iter.next();
            priColList = refPair.getPrimCols();
            refColList = refPair.getRefCols();

            if (priColList.size() != refColList.size()) 
                throw new IllegalStateException("Number of Pk cols(" + priColList.size() + ") " +
                "doesn't match Fk cols(" + refColList.size() + ") " + 
                "in table " + refPair.getRefTableOwner() + "." + refPair.getRefTable());
            
            Iterator iter2 = priColList.iterator();
            Iterator iter3 = refColList.iterator();
            
            while (iter2 != null && iter3 != null && iter2.hasNext() && iter3.hasNext()) {
                if (conditionList == null)
                    conditionList = new ArrayList<CondObj>();
                condObj = new CondObj();
                
                condObj.setCol1(refPair.getPrimAlias() + "." + DBUtil.enquote((String)iter2.next()));
                condObj.setCol2(refPair.getRefAlias() + "." + DBUtil.enquote((String)iter3.next()));
               
                conditionList.add(condObj);
           }
            
        }
        
        return conditionList;
    }
    
    /**
     * Renders the SelectStatement template with the column list, the FROM entries and, when there
     * are any, the join conditions; the template's cond flag tells it whether a condition section
     * is wanted.
     */
    private String constructJoinSQL(ArrayList<String> colList, ArrayList<String> objectNames, ArrayList<CondObj> condList)  {
        StringTemplate selectSt = null;
        String sqlText = null;    
        selectSt = getTemplateGroup().getInstanceOf("SelectStatement");
        selectSt.setAttribute("colList", colList);
        selectSt.setAttribute("objectNames", objectNames);
           
        if (condList != null && condList.size() > 0) {
            selectSt.setAttribute("cond", true);
            selectSt.setAttribute("condList", condList);
        }
        else
            selectSt.setAttribute("cond", false);
           
        sqlText = selectSt.toString();
        // A rendered text ending in " AND ;" loses that dangling conjunction, e.g. "... WHERE A.X
        // = B.X AND ;" becomes "... WHERE A.X = B.X;".
        if (sqlText.endsWith(" AND ;"))
            sqlText = sqlText.substring(0, sqlText.lastIndexOf(" AND ;")) + ";";
        return sqlText;
    }
    
    /**
     * Rewrites fully qualified columns in place so tables taking part in a foreign-key pair are
     * referenced by alias. The text is split at the first and last dots into owner, table and
     * column, e.g. "HR"."EMP"."ID" becomes B."ID" when EMP was given alias B. Columns of tables in
     * no pair keep their full owner.table prefix, matching the unaliased FROM entries.
     */
    private void ensureAliasPrefixForColumns(ArrayList<String> columns, ArrayList<RefPair> refPairs) {
        if (columns == null || refPairs == null) return;
        
        ListIterator iterator = columns.listIterator();

        Iterator iter = null;
        String col = null;
        String owner = null;
        String table = null;
        String token = null;
        RefPair refPair;
        
        while (iterator != null && iterator.hasNext()) {
            col = (String)iterator.next();
            owner = col.substring(0, col.indexOf("."));
            table = col.substring(col.indexOf(".") + 1, col.lastIndexOf("."));
            token = col.substring(col.lastIndexOf(".") + 1);
            iter = refPairs.iterator();
            
            while (iter != null && iter.hasNext()) {
                refPair = (RefPair)iter.next();
                if (owner.equals(refPair.getQuotedPrimTableOwner()) && table.equals(refPair.getQuotedPrimTable())) {
                    // ListIterator.set replaces the current element, so the caller's list is
                    // changed without rebuilding it.
                    iterator.set(refPair.getPrimAlias() + "." + token);
                    break;
                }
                else if (owner.equals(refPair.getQuotedRefTableOwner()) && table.equals(refPair.getQuotedRefTable())) {
                    iterator.set(refPair.getRefAlias() + "." + token);
                    break;
                }
                
            }
        }
    }
    
    /**
     * Joins the dropped tables. Each table contributes its qualifying foreign keys and all of its
     * columns; tables with no such key go to a plain list. After the loop, the FROM list is the
     * aliased pair tables followed by the plain tables that appear in no pair. The columns are
     * then alias-prefixed and the statement is rendered with the key conditions. Tables linked by
     * no key end up in the FROM list without a condition.
     */
    private String getJoinSql(ArrayList<ObjectNode> dropList) throws SQLException {
        ArrayList<RefPair> primRefPairList = new ArrayList<RefPair>();
        ArrayList<String> remTabNames = new ArrayList<String>();
        ArrayList<String> objectNames = new ArrayList<String>();
        ArrayList<String> colList = new ArrayList<String>();
        
        Iterator iterator = null;
        Iterator nodeIterator = null;
        
        ArrayList refPairList = null;
        ArrayList objList = null;
        Connections conns = Connections.getInstance();
        String ownerName = "";
        
        for (int i = 0; i < dropList.size(); i++) {
            ObjectNode objectNode = dropList.get(i);
            try {
                // Every dropped object is looked up under its own schema; a node that names no
                // schema is taken as the connection's login user's.
                ownerName = objectNode.getSchemaName() != null ? objectNode.getSchemaName()
                                                               : conns.getDatabase(objectNode.getConnectionName()).getUserName();
            } catch ( DBException e) {
                throw new SQLException(e.getMessage());
            }
            
            // Passing the whole drop list lets only keys between dropped tables be kept, and
            // passing the accumulated pairs lets aliases carry over between tables.
            refPairList = getRefPairsForObjectName(objectNode.getConnectionName(), ownerName, 
                                                    objectNode.getObjectName(), dropList, primRefPairList);
            
            if (refPairList != null)
                primRefPairList.addAll(refPairList);
            else if (! isObjectPartOfRefPair(objectNode.getObjectName(), primRefPairList)) 
                remTabNames.add(DBUtil.enquote(ownerName) + "." + DBUtil.enquote(objectNode.getObjectName()));
            
            colList.addAll(getTableColumns(objectNode.getConnectionName(), ownerName, objectNode.getObjectName()));
        }
        
        objectNames.addAll(getRefTables(primRefPairList));
        
        refPairList = null;
        // A plain table can become a pair member through a later table's key, so the plain list is
        // filtered against the finished pair list before use.
        iterator = remTabNames.listIterator();
        while (iterator != null && iterator.hasNext()) {
            if (! isUnique(primRefPairList, (String)iterator.next())) 
                iterator.remove();
        }
        
        objectNames.addAll(remTabNames);
        ensureAliasPrefixForColumns(colList, primRefPairList);
        return constructJoinSQL(colList, objectNames, getConditionList(primRefPairList));
    }
    
    /**
     * Splits "owner.table" at the first dot and returns false when that enquoted owner and table
     * match either side of any pair. A null name or list counts as unique.
     */
    private boolean isUnique(ArrayList<RefPair> refPairList, String objectName) {
        ListIterator iter = null;
        String primOwner = null;
        String primTab = null;
        
        if (objectName != null && refPairList != null) {
            RefPair refPair = null;
            String owner = objectName.substring(0, objectName.indexOf("."));
            String tabName = objectName.substring(objectName.indexOf(".") + 1);
            
            iter = refPairList.listIterator();
            
            while (iter != null && iter.hasNext()) {
                refPair = (RefPair)iter.next();
                if (owner.equals(refPair.getQuotedPrimTableOwner()) && 
                    (tabName.equals(refPair.getQuotedPrimTable())))
                return false;
                
                else if (owner.equals(refPair.getQuotedRefTableOwner()) && tabName.equals(refPair.getQuotedRefTable()))
                return false;
            }
        }
        
        return true;    
    }
    
    /**
     * Unwraps each dropped entry to its tree node, going through the tree-node data flavor when it
     * arrives as a MultiTransferable. Only nodes whose user object is an ObjectNode are passed to
     * the join builder; the rest are dropped silently.
     */
    private String getJoinStatement(ArrayList dropList) throws IOException, UnsupportedFlavorException, SQLException {
        ObjectNode[] objectNodes = null;
        ArrayList<ObjectNode> objNodes = new ArrayList<ObjectNode>();
        DefaultMutableTreeNode treeNode = null;
        Object userObject = null;
        
        for (int i = 0; i < dropList.size(); i++) {
            treeNode = null;
            userObject = null;
            if (dropList.get(i) instanceof MultiTransferable)
            {   
                MultiTransferable multiTransferable = (MultiTransferable)dropList.get(i);
                treeNode = (DefaultMutableTreeNode)multiTransferable.getTransferData(TransferableTreeNode.TREE_NODE_FLAVOR);
            } else
                treeNode = (DefaultMutableTreeNode)dropList.get(i);
            userObject = treeNode.getUserObject();
             if (userObject instanceof ObjectNode) {
                 objNodes.add((ObjectNode)userObject);
            }
        }
        
        return getJoinSql(objNodes);
    }
        
    /**
     * Entry point. Templates are reloaded each call, then the kind comes from the dialog when the
     * prompt preference is 0 and from the saved choice otherwise. A join is built only for choice
     * 2 with more than one item. Every other case walks the items in order, appending one
     * statement per ObjectNode and, for any other user object, its text followed by a comma.
     */
    protected StringBuilder generate(ArrayList dropList) throws UnsupportedFlavorException, IOException, SQLException, AbortException { 
        StringBuilder sb = new StringBuilder();
        loadTemplates();
        if (DBConfig.getInstance().getInt("DRAG_N_DROP_PROMPT") == 0)
            m_option = getOption(dropList);
        else
            m_option = DBConfig.getInstance().getInt("DRAG_N_DROP_CHOICES");
        
        if (m_option == 2 && dropList.size() > 1) {
            sb.append(getJoinStatement(dropList));
            return sb;
        }
        
        for (int i = 0; i < dropList.size(); i++) {
            DefaultMutableTreeNode treeNode = null;
            Object userObject = null;
                    
            if (dropList.get(i) instanceof MultiTransferable)
            {   
                MultiTransferable multiTransferable = (MultiTransferable)dropList.get(i);
                treeNode = (DefaultMutableTreeNode)multiTransferable.getTransferData(TransferableTreeNode.TREE_NODE_FLAVOR);
            } else
                treeNode = (DefaultMutableTreeNode)dropList.get(i);
            userObject = treeNode.getUserObject();
                    
            if (userObject instanceof ObjectNode) {
                ObjectNode objectNode = (ObjectNode)userObject;
                // The object's TYPE property picks between view and table columns in
                // getDropStatement; a missing TYPE would fail there on the equals call.
                sb.append(getDropStatement(objectNode, (String)objectNode.getProperty("TYPE"), m_option));
            }
            else {
                sb.append(userObject.toString() + ",");
            }  
         }        
        
         return sb;    
    }
    
    /**
     * Renders one statement for a single object. ensureOpen is called before the node instance's
     * children are listed, with views listing VIEW_COLUMN children and everything else COLUMN
     * children. Each column name is enquoted in list order. Unrecognised options leave the
     * statement null and return an empty string.
     */
    private String getDropStatement(ObjectNode objectNode, String nodeType, int option) throws SQLException, AbortException {
        StringTemplate statement = null;
        String stmtText = "";
        List children = null;
        objectNode.ensureOpen();
        objectNode.getNodeInstance();
        String[] tokens = null;
        
        if (nodeType.equals("VIEW"))
            children = objectNode.getNodeInstance().listChildren("VIEW_COLUMN");
        else
            children = objectNode.getNodeInstance().listChildren("COLUMN");
            
        
        tokens = new String[children.size()];
        int i = 0;
        if (children != null && children.size() > 0) {
            Iterator iter = children.iterator();
            DBChildInstance col = null;
            while (iter.hasNext()) {
                col = (DBChildInstance)iter.next();
                tokens[i] = DBUtil.enquote((String)col.getProperty("NAME"));
                i++;                
            }
        }
            
            
        switch (option) {
        case 1:  /* Select */
            statement = getTemplateGroup().getInstanceOf("SelectStatement");
            statement.setAttribute("objectNames", DBUtil.enquote(objectNode.getObjectName()));
            statement.setAttribute("colList", tokens);
            break;
                
        // Option 2 reaches here only for a single dropped item, and then it renders the same
        // single-table select as option 1.
        case 2:  
            statement = getTemplateGroup().getInstanceOf("SelectStatement");
            statement.setAttribute("objectNames", DBUtil.enquote(objectNode.getObjectName()));
            statement.setAttribute("colList", tokens);
            break;

                                
        case 3:  /* Insert */
            statement = getTemplateGroup().getInstanceOf("InsertStatement");
            statement.setAttribute("tableName", DBUtil.enquote(objectNode.getObjectName()));
            // An array of nulls as long as the column list, giving the insert template one value
            // slot per column.
            statement.setAttribute("valList", new String[tokens.length]);
            statement.setAttribute("colList", tokens);
            break;
                                    
        case 4:  /* Update */
            statement = getTemplateGroup().getInstanceOf("UpdateStatement");
            statement.setAttribute("tableName", DBUtil.enquote(objectNode.getObjectName()));
            break;

        case 5:  /* Delete */
            statement = getTemplateGroup().getInstanceOf("DeleteStatement");
            statement.setAttribute("tableName", DBUtil.enquote(objectNode.getObjectName()));
            break;
        
        default:
            break;
        }
            
        if (statement != null) {
            // A newline ends each statement so several dropped objects come out one per line.
            stmtText = statement.toString() + "\n";
        }
            
        return stmtText;
    }

    /**
     * Registers a classpath group loader for the controls templates directory and the
     * angle-bracket lexer as StringTemplate defaults, then loads the dnd group. These
     * registrations are static on StringTemplateGroup and so affect other loadGroup calls in the
     * same JVM.
     */
    private void loadTemplates() {
        StringTemplateGroup.registerGroupLoader(
        new CommonGroupLoader(
        "oracle/dbtools/raptor/controls/templates",
        null));
        StringTemplateGroup.registerDefaultLexer(AngleBracketTemplateLexer.class);
        setTemplateName(DEFAULT_TEMPLATE);
    }
    
    public void setTemplateName(String templateName) {
        setTemplateGroup(StringTemplateGroup.loadGroup(templateName));
    }
    
    protected void setTemplateGroup(StringTemplateGroup templateGroup) {
        this.m_templateGroup = templateGroup;
    }
    
    protected StringTemplateGroup getTemplateGroup() {
        return m_templateGroup;    
    }

    /**
     * Hands out table aliases from one shared instance, created lazily and never reset. Aliases
     * therefore keep advancing across joins and across generator objects.
     */
    private static class AliasGenerator {
        private int cloneCount = 0;
        private int pos = 0;
        private String aliasString = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";
        private StringBuilder sb = new StringBuilder();
        private static AliasGenerator inst = null;
            
        static AliasGenerator getInstance() {
            if (inst == null)
                inst = new AliasGenerator();
                
            return inst;
        }
        
        /**
         * The letter at pos is taken, then repeated cloneCount extra times; after Z, pos wraps to
         * 0 and cloneCount grows. So calls 1 to 26 return A to Z, call 27 returns AA, call 52
         * returns ZZ, and call 53 returns AAA.
         */
        String getNextAlias() {
            String nextToken = null;
            sb.delete(0, sb.length());
            if (pos < aliasString.length() - 1) 
                sb.append(aliasString.substring(pos, pos + 1));
            else
                sb.append(aliasString.substring(pos));
                
            pos++;
            nextToken = sb.toString();
                
            for (int i = 0; i < cloneCount; i++) {
                sb.append(nextToken);
            }
                
            if (pos > aliasString.length() - 1) {
                pos %= aliasString.length();
                cloneCount++;
            }
            return sb.toString();
        } 
    }
    
    /**
     * One foreign key between a referencing ("ref") table and the referenced ("prim") table it
     * points at, with each side's owner, constraint name, columns in position order and alias. The
     * plain getters return names as stored in the dictionary, while the Quoted getters enquote
     * them on each call for comparison with enquoted text.
     */
    private static class RefPair {
        private String ref_Tab_Owner;
        private String ref_TableName;
        private String ref_Constraint_Name;
        private ArrayList<String> ref_Tab_Col;
        private String ref_Tab_Alias;

        private String prim_Tab_Owner;
        private String prim_TableName;
        private String prim_Constraint_Name;
        private ArrayList<String> prim_Tab_Col;
        private String prim_Tab_Alias;

        String getRefTableOwner() {
            return ref_Tab_Owner;
        }

        String getQuotedRefTableOwner() {
            return DBUtil.enquote(ref_Tab_Owner);
        }
    
        String getRefTable() {
            return ref_TableName;
        }

        String getQuotedRefTable() {
            return DBUtil.enquote(ref_TableName);
        }
    
        String getRefConstName() {
            return ref_Constraint_Name;
        }

        ArrayList<String> getRefCols() {
            return ref_Tab_Col;
        }
    
        String getRefAlias() {
            return ref_Tab_Alias;
        }

        String getPrimTableOwner() {
            return prim_Tab_Owner;
        }

        String getQuotedPrimTableOwner() {
            return DBUtil.enquote(prim_Tab_Owner);
        }
    
        String getPrimTable() {
            return prim_TableName;
        }
    
        String getQuotedPrimTable() {
            return DBUtil.enquote(prim_TableName);
        }

        ArrayList<String> getPrimCols() {
            return prim_Tab_Col;
        }

        String getPrimAlias() {
            return prim_Tab_Alias;
        }

        String getPrimConstName() {
            return prim_Constraint_Name;
        }

        void setRefTableOwner(String refOwner) {
            ref_Tab_Owner = refOwner;
        }

        void setRefTable(String refTable) {
            ref_TableName = refTable;    
        }

        void setRefConstName(String refConstName) {
            ref_Constraint_Name  = refConstName;
        }

        void setRefCols(ArrayList<String> refCols) {
            ref_Tab_Col = refCols;
        }

        void addRefCol(String refCol) {
            ref_Tab_Col.add(refCol);    
        }

        void setRefAlias(String refAlias) {
            ref_Tab_Alias = refAlias;    
        }

        void setPrimTableOwner(String primOwner) {
            prim_Tab_Owner = primOwner;
        }

        void setPrimTable(String primTable) {
            prim_TableName = primTable;
        }
    
        void addPrimCol(String primCol) {
            prim_Tab_Col.add(primCol);
        }

        void setPrimCols(ArrayList<String> primCols) {
            prim_Tab_Col = primCols;
        }

        void setPrimAlias(String primAlias) {
            prim_Tab_Alias = primAlias;    
        }

        void setPrimConstName(String primConstraint) {
            prim_Constraint_Name = primConstraint;
        }

        String getQualifiedPrimTableCol(String table) {
            return prim_Tab_Alias + "." + prim_TableName + "." + table;                
        }

        String getQualifiedRefTableCol(String table) {
            return ref_Tab_Alias + "." + ref_TableName + "." + table;    
        }
    
    }

              
    /**
     * One join equality: col1 holds the alias-prefixed primary column and col2 the matching
     * foreign column, as filled by getConditionList for the SelectStatement template.
     */
    private static class CondObj {
            private String col1;
            private String col2;
    
            public String getCol1() {
                return col1;
            }
                
            public String getCol2() {
                return col2;
            }
            
            void setCol1(String arg) {
                col1 = arg;
            }
            
            void setCol2(String arg) {
                col2 = arg;
            }
    }

}
