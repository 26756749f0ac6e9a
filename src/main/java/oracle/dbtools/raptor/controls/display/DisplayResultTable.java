/*
 * Shows a query's rows in a ResultSetTable and offers the selected row's column values as binds
 * for other displays. refresh loads the table only when forced or dirty, and only if the SQL has
 * no colon or a bind map is present; parentSelectionChanged forces such a refresh while the table
 * is showing. Selection changes in the table are forwarded to selection listeners until close sets
 * the closing flag. addActions registers a context-menu listener that, for this table only, adds
 * the given actions and builds an "Auto Reports" tree of cached reports whose binds all appear in
 * the map last built by getBinds(Point).
 */
package oracle.dbtools.raptor.controls.display;

import java.awt.Dimension;
import java.awt.Point;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.logging.Logger;

import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import oracle.bali.share.nls.StringUtils;
import oracle.dbtools.raptor.controls.ResultSetTable;
import oracle.dbtools.raptor.controls.sqldialog.ObjectAction;
import oracle.dbtools.raptor.controls.table.ResultsSetTableContextMenu;
import oracle.dbtools.raptor.models.ResultSetTableModel;
import oracle.dbtools.raptor.query.Bind;
import oracle.dbtools.raptor.query.Query;
import oracle.dbtools.raptor.query.QueryUtils;
import oracle.ide.Context;
import oracle.ide.controller.ContextMenu;
import oracle.ide.controller.ContextMenuListener;
import oracle.javatools.controls.JMenuSorter;

public class DisplayResultTable extends oracle.dbtools.raptor.controls.display.DisplayAdapter implements ISelectionChangeListener {

  //Create a logger for this class
  private Logger logger = Logger.getLogger(DisplayResultTable.class.getName());

  private ResultSetTable _table;
  
  /**
   * Map from raw column name to value for one row; the same instance is cleared and refilled by
   * getBinds(Point), and dropped by close.
   */
  private HashMap<String, Object> _binds;

  private DisplayRTContextMenuListener _menu;
  
  /**
   * Once true it is never reset, so this display stops forwarding selection events for good after
   * close.
   */
  private boolean _closing = false;

  /**
   * The table and its selection listener are created only once; the minimum size is applied again
   * on every call.
   */
  public void initTable() {
    if (_table == null) {
      _table = new ResultSetTable();

      _table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
        public void valueChanged(ListSelectionEvent e) {
          if (!_closing)
              fireSelectionChanged();
        }
      });
    }

    _table.setMinimumSize(new Dimension(200, 200));
  }

  public JComponent getUI() {
    logger.finer("DisplayResultTable.getUI()");
    initTable();
    return _table;
  }

  public void close() {
    logger.finer("DisplayResultTable.close()");
    
    _binds = null;
    // The flag is set before the model is closed, so a selection event raised while closing is not
    // forwarded.
    _closing = true;
    
    if (_table != null)
      _table.closeModel();
    
    if (_menu != null) {
      // Unhooks the listener from the shared context menu so it stops adding items for this closed
      // table.
      ResultsSetTableContextMenu.getContextMenu().removeContextMenuListener(_menu);
    }
    _table = null;
  }

  public void refresh(boolean force) {
    logger.finer("DisplayResultTable.refresh(" + force + ")");
    // Without SQL there is nothing to load; the table is not even created.
    if (getQuery().getSql() == null) {
      return;
    }

    if (_table == null) {
      initTable();
    }
    _table.setThreaded(false);

    HashMap bindMap = getBindMap();
    Object obj = null;
    if (bindMap != null) for (String key : (Set<String>)bindMap.keySet()) {
      logger.finer(key + "=" + bindMap.get(key));
    }
    
    //Query needs binds ?, but not yet set
    //if SQL does not contain a bind, then no bind needed
    //if Sql has bind, but map is null, then do not render the SQL as it
    //still contains the bind and we have no way to resolve it
    if( force || isDirty() ){

	    // "select * from t" has no colon and loads even with a null map; "... where id = :id" has
	    // its colon after index 0 and loads only when the map is non-null. SQL whose only colon is
	    // at index 0 never loads.
	    if (getQuery().getSql().indexOf(":") == -1 ||
	     		(getQuery().getSql().indexOf(":") > 0 && bindMap != null)) {
	      
	      String t = getExtVales().get("TYPE");
	      if(t != null && t.equalsIgnoreCase("vertical")){
	        // Vertical display is only ever switched on here, when the TYPE value is "vertical" in
	        // any case; it is never switched back off.
	        _table.setVerticalDisplay(true);
	      }
	      _table.setQuery(getConnection(), null, QueryUtils.expandQuery(getQuery().getSql(), bindMap), bindMap);
	      logger.finer("\n\n     Loading....\n" + getQuery().getSql());
	      // Dirty is cleared only after a load, so a skipped load is tried again on the next
	      // refresh.
	      setDirty(false);
	    }
    }
  }

  public HashMap<String, Object> getBinds() {
    logger.finer("DisplayResultTable.getBinds()");
    return _binds;
  }

  /**
   * Prefers the selected row and falls back to the row under the point. Table column i is read
   * from model column i + 1, so columns 0..2 map to model columns 1..3. With no row the map comes
   * back empty.
   */
  public HashMap<String, Object> getBinds(Point pt) {
	  if(pt!=null) logger.finer("DisplayResultTable.getBinds("+pt.getX()+","+pt.getY()+")");

	  if (_binds == null) _binds = new HashMap<String, Object>();
	  else                _binds.clear();
	  
	  
    int row = _table.getSelectedRow();
    if (row == -1 && pt != null) {
      row = _table.rowAtPoint(pt);
    }

    if (row > -1) {
      int cols = _table.getColumnCount();
      for (int i = 0; i < cols; i++) {
        String name = _table.getRawColumnName(i);
        Object value = ((ResultSetTableModel)_table.getModel()).getValueAt(row, i + 1);
        _binds.put(name, value);
      }
    }
    return _binds;
  }

  /**
   * Hidden tables only skip this call, so they are not reloaded until the next forced or dirty
   * refresh.
   */
  public void parentSelectionChanged() {
    if (_table != null && _table.isShowing()) {
      setDirty(true);
      refresh(true);
    }
  }

  /**
   * Each call registers a new listener, but only the latest is kept in _menu, so close unregisters
   * only that one.
   */
  public void addActions(ArrayList<ObjectAction> as) {
	    _menu = new DisplayRTContextMenuListener(this, as);
	    oracle.dbtools.raptor.controls.table.ResultsSetTableContextMenu.getContextMenu().addContextMenuListener(_menu);  
  }
  
  class DisplayRTContextMenuListener implements ContextMenuListener {
    JMenu reports;
    JMenu auto;
    JMenu user;
    private DisplayResultTable _display;
    private ArrayList<ObjectAction> _actions;
    boolean showA;
    DisplayRTContextMenuListener(DisplayResultTable d, ArrayList<ObjectAction> actions) {

      _display = d;
      _actions = actions;

    }
    public boolean handleDefaultAction(Context param) {
      return false;
    }

    public void menuWillHide(ContextMenu contextMenu) {

    }

    /**
     * The Reports and User Reports menus are built on every show. Items are added only when the
     * context's RSETTABLE property is this display's table, because the context menu is shared by
     * all result tables.
     */
    public void menuWillShow(ContextMenu contextMenu) {
      reports = contextMenu.createMenu("Reports", StringUtils.getMnemonicKeyCode("Reports"));
      user = contextMenu.createMenu("User Reports", StringUtils.getMnemonicKeyCode("User Reports"));
      JMenuSorter.registerJMenu(user);
      showA = false;
      if(contextMenu.getContext().getProperty("RSETTABLE") == _table){
        contextMenu.getContext().setProperty("ObjectAction.EVENT", contextMenu.getContext().getEvent());
        contextMenu.getContext().setProperty("ObjectAction.TARGET.KEY", _display);
        contextMenu.getContext().setProperty("ObjectAction.CONN_NAME", _display.getConnName());
        if(_actions != null){
          for(ObjectAction a: _actions){
            javax.swing.JMenuItem menuItem = a.getMenuItem(contextMenu);
            a.putProperty("CONTEXT" , contextMenu.getContext());
            a.putProperty("ACTION_TYPE", "REPORT");
            // Actions whose class name contains "DrillReportAction" after index 0 go under User
            // Reports; the rest go straight into the context menu.
            if(a.getClassName() != null && a.getClassName().indexOf("DrillReportAction") > 0){
              user.add(menuItem);
              showA = true;
            }
            else{
              contextMenu.add(menuItem);            
            }
          }
        }
        if(showA){
          reports.add(user);
        }
        getDrillableReports(contextMenu);    
      }
     
    }
  
  /**
   * Keys are cumulative paths such as "/A/B"; the map is replaced at the start of each
   * getDrillableReports call.
   */
  private HashMap<String, myMenu> menus = new HashMap<String, myMenu>();
  private class myMenu {
    int _depth;
    JMenu _menu;
    public myMenu(int i, JMenu j){
      _menu = j;
      _depth = i;
    }
    public JMenu getMenu(){
      return _menu;
    }
    public int getDepth(){
      return _depth;
    }
  }
  /**
   * For "A/B" it creates or reuses "/A" at depth 0 and "/A/B" at depth 1, adds B under A only when
   * B is new, and returns the deepest menu.
   */
  private JMenu processPath(String path){
    String[] ps = path.split("/"); 
    String s = new String();
    String prev;
    myMenu menu = null;
    for(int i=0; i< ps.length; i++){
      prev = s;
      s += "/" + ps[i];
      menu = menus.get(s);
      if(menu == null){
        menu = new myMenu(i, new JMenu(ps[i]));
        if(i > 0){
          myMenu parent = menus.get(prev);
          parent.getMenu().add(menu.getMenu());
        }
        menus.put(s, menu);
      }
    }
    return menu.getMenu();
  }
  /**
   * Only depth-0 menus are attached, because deeper menus were already added to their parents by
   * processPath.
   */
  private void addRootMenus(JMenu menu){
    for(String key: menus.keySet()){
      int d = menus.get(key).getDepth();
      if(d == 0) menu.add(menus.get(key).getMenu());
    }
  }
  
  
  /**
   * A cached report qualifies only if it has a query for this connection, has at least one bind,
   * and every bind name is a key in the current bind map.
   */
  public void getDrillableReports(ContextMenu contextMenu ){
    menus = new HashMap<String, myMenu>();
    ArrayList<String> arrayList = oracle.dbtools.raptor.controls.display.DisplayModelCache.getIds();
	  HashMap bindMap = getBinds();
    auto = contextMenu.createMenu("Auto Reports",StringUtils.getMnemonicKeyCode("Auto Reports"));
    boolean showAReports = false;
    for(String a: arrayList) {
    	DisplayModel m = DisplayModelCache.getDisplayModel(a);
    	Query q = m.getQueries()==null?null:QueryUtils.getQuery(m.getQueries(), getConnection() );
  
    	if(q == null ) continue;
    	List<Bind> qb = q.getBinds();
    	boolean ok = q.getBinds().size() > 0;
    	for(Bind b: qb){
    		if(!bindMap.containsKey(b.getName())){
    			ok = false;
    		}
    	}
    	if(!ok) continue;

      ObjectAction action = new ObjectAction();
      
      action.setClassName("oracle.dbtools.raptor.report.addin.DrillReportAction");
      action.setTitle(m.getName());
      action.setClassArgs(m.getID());
      // The folder path is the text before the separator preceding the trimmed name: for
      // "Tables/Stats/Row Counts" with name "Row Counts", lastIndexOf gives 13, pos becomes 12 and
      // the path is "Tables/Stats". If the name is not found or starts at index 0 or 1, pos is not
      // above 0 and the report is skipped.
      int pos = m.getPath().lastIndexOf(m.getName().trim());
      pos = pos-1;
      if(pos > 0){
        String path = m.getPath().substring(0, pos);
        JMenu submenu = processPath(path);
        if( !JMenuSorter.isSorted(submenu)) {
          JMenuSorter.registerJMenu(submenu);
        }
        JMenuItem menuItem = action.getMenuItem(contextMenu);
        action.putProperty("CONTEXT" , contextMenu.getContext());
        action.putProperty("ACTION_TYPE", "REPORT");
        submenu.add(menuItem); 
        showAReports = true;
      }
      
    }
    // Auto Reports is attached only when it got an item, and Reports joins the context menu only
    // if either submenu has content.
    if (showAReports){
      addRootMenus(auto);
      reports.add(auto);
    }
    if (showA || showAReports){
      contextMenu.add(reports);
    } 
  } 
  }
 
  /**
   * Closes the model only when it is a ResultSetTableModel; the table itself is kept.
   */
  public void clear() {
    if (_table != null && _table.getModel() != null && _table.getModel() instanceof ResultSetTableModel) {
      ((ResultSetTableModel)_table.getModel()).close();
    }
  }
}
