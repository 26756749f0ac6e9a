/*
 * Runs a query against a named connection only to read its result-set metadata, and shows one tree
 * node per result column under a checked root node labelled "All". Each of the three constructors
 * stores its optional bind values and then calls showPanel, which builds the tree, fills it from
 * the query and lays out a label above the scrolling tree. getSelectedColumns later turns the
 * checkbox states into a select list, and listeners added through addTreeCellCheckedListener hear
 * checkbox changes.
 */
package oracle.dbtools.raptor.dialogs.export;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.List;
import java.util.Map;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SpringLayout;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

import oracle.dbtools.db.DBUtil;
import oracle.dbtools.raptor.utils.Connections;
import oracle.dbtools.raptor.utils.ExceptionHandler;
import oracle.dbtools.raptor.utils.SpringUtilities;
import oracle.ide.controls.tree.CustomJTree;
import oracle.ide.controls.tree.JMutableTreeNode;
import oracle.ide.controls.tree.JTreeCellData;
import oracle.ide.controls.tree.TreeCellCheckedListener;
import oracle.ide.help.HelpSystem;
import oracle.ide.util.TriStateBoolean;

public class ColumnPanel extends JPanel 
{
    private static final long serialVersionUID = 1L;
    private CustomJTree _tree;  
    private DefaultTreeModel _model;
    private DefaultMutableTreeNode _root;
    private String _sql;
    private String _conn;
    /**
     * Bind values for the query. At most one of these is set, by the matching constructor; both
     * stay null for the two-argument constructor.
     */
    private List _bindList= null;
    private Map _bindMap= null;
    
  public ColumnPanel(String conn,String sql) {
      showPanel(conn, sql);
  }
  public ColumnPanel(String conn,String sql,List bindList) {
      _bindList= bindList;
      showPanel(conn, sql);
  }
  public ColumnPanel(String conn,String sql,Map bindMap) {
      _bindMap= bindMap;
      showPanel(conn, sql);
  }
  /**
   * Must run before the tree is read. It sets _sql and _conn for addColumnsToTree and creates
   * _root, _model and _tree, which every other method uses.
   */
  public void showPanel(String conn,String sql){
      _sql= sql;
      setLayout( new SpringLayout());
      
     _conn= conn;
     _root = createCheck("All",true, true);

     _model = new DefaultTreeModel(_root);
    
     _tree = new CustomJTree(_model);
     _tree.setSize(200,200);  
     
     addColumnsToTree();

     add(new JLabel("Columns"));
     add(new JScrollPane(_tree));
     
     HelpSystem.getHelpSystem().registerTopic(this, "f1_exporttablecolumnselect_html");
     // Two rows and one column, the label over the scroll pane, with no initial offset and 2-pixel
     // padding.
     SpringUtilities.makeCompactGrid(this, 2, 1, 0,0,2,2);
  }

/**
 * Picks how to run the query. A non-null bind list is used even if it is empty, a bind map only
 * when it has entries, and otherwise the SQL is prepared directly on the connection looked up by
 * name. Any failure goes to ExceptionHandler and leaves the root with whatever columns were added
 * so far.
 */
private void addColumnsToTree(){
      
    ResultSet rset = null;;
    java.sql.PreparedStatement stmt = null;
     try {
         if (_bindList != null) {
             rset= DBUtil.getInstance().executeQuery(_conn, _sql, _bindList);
         } else if (_bindMap != null && _bindMap.size()>0) {
             rset= DBUtil.getInstance().executeQuery(_conn, _sql,_bindMap);
         } else { 
             java.sql.Connection conn = Connections.getInstance().getConnection(_conn);
             stmt = conn.prepareStatement(_sql);
             rset = stmt.executeQuery();
         }
         boolean chkd= false;
         // JDBC column indexes start at 1, so the loop runs from 1 through the column count.
         for (int i=1; i< rset.getMetaData().getColumnCount()+1;i++){
             // BLOB and CLOB columns get a node with no checkbox, and every other type gets one.
             // For a query returning ID NUMBER and DOC CLOB, ID is checkable and DOC is not.
             switch (rset.getMetaData().getColumnType(i)){
             case Types.BLOB:
             case Types.CLOB:
                 chkd= false;
                 break;
             default:
                 chkd= true;
             }
           // Children start unchecked, while the root was created checked.
           _root.add(createCheck(rset.getMetaData().getColumnName(i),false,chkd));  
       }
      } catch (Exception e) {
          ExceptionHandler.handleException(e);
      } finally {
          // Each close has its own try, so a failure closing the result set still lets the
          // statement close.
          try { if (rset!=null) {rset.close();} } catch (SQLException ignored) {}
          try { if (stmt!=null) {stmt.close();} } catch (SQLException ignored) {}
      }
    }
    
    public TriStateBoolean getRootState(){
        return ((JTreeCellData)_root.getUserObject()).getCheckBoxState();
    }

    /**
     * Returns " * " when the root's state reports isTriState false. Otherwise it joins, in tree
     * order, the names of the children whose state is TRUE, each passed through DBUtil.addQuotes
     * for this connection. With children A TRUE, B FALSE and C TRUE, that gives quoted A, a comma,
     * then quoted C. If no child is TRUE, the result is null.
     */
    public String getSelectedColumns(){
    String columns= null;
    // all or some 
    JTreeCellData jtcd=(JTreeCellData)_root.getUserObject();
    jtcd.getCheckBoxState();
    boolean eachBox =((JTreeCellData)_root.getUserObject()).getCheckBoxState().isTriState();

    if (!eachBox){
      columns= " * ";
    } else {
      for (int i=0; i< _root.getChildCount(); i++){
          String columnName =((JTreeCellData)((JMutableTreeNode)_root.getChildAt(i)).getUserObject()).getText();
          TriStateBoolean isChecked =((JTreeCellData)((JMutableTreeNode)_root.getChildAt(i)).getUserObject()).getCheckBoxState();
          if (columns == null && isChecked== TriStateBoolean.TRUE){
              columns= DBUtil.getInstance().addQuotes(_conn,columnName);
          } else if (isChecked== TriStateBoolean.TRUE){
              columns= columns + "," + DBUtil.getInstance().addQuotes(_conn,columnName);
          }
      }
    }
    return columns;
  }
  
  /**
   * When checkBox is false, the node has no checkbox and isChecked is ignored. Otherwise its state
   * is TRUE or FALSE from isChecked.
   */
  private JMutableTreeNode createCheck(String headline,boolean isChecked, boolean checkBox){
  JTreeCellData item = null;
      item = new JTreeCellData(headline);
      item.setCheckBoxEnabled(checkBox);
      item.setTextEnabled(true);
      item.setHasCheckBox(checkBox);
      if (checkBox)
        item.setCheckBoxState((isChecked)? TriStateBoolean.TRUE: TriStateBoolean.FALSE);
      return new JMutableTreeNode(item);
  }

  public void addTreeCellCheckedListener(TreeCellCheckedListener listener) {
      _tree.addTreeCellCheckedListener(listener);
  }

  /**
   * Counts every column node, including BLOB and CLOB ones that have no checkbox.
   */
  public int getColCount() {
    return _root.getChildCount();    
  }
}
