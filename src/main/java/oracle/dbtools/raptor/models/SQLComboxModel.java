/*
 * Combo-box model whose items come from the first column of a SQL query that runs at most once, on
 * first demand. Each constructor binds a connection (given directly or looked up by name), stores
 * the query with positional or named binds, and optionally seeds the list with a default item that
 * is also selected. getSize and getElementAt start the load unless loading is delayed. Until then
 * they report a placeholder size and blank items. load also keeps every column of each added row
 * for getValueAtIndex.
 */
package oracle.dbtools.raptor.models;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.util.ArrayList;
import java.util.Map;
import java.util.Vector;
import java.util.logging.Logger;

import javax.swing.AbstractListModel;
import javax.swing.MutableComboBoxModel;

import oracle.dbtools.db.DBUtil;
import oracle.dbtools.raptor.navigator.ObjectFactory;
import oracle.dbtools.raptor.navigator.xml.ConnectionTypeDetails;
import oracle.dbtools.raptor.utils.Connections;
import oracle.javatools.db.DBException;

public class SQLComboxModel extends AbstractListModel implements MutableComboBoxModel, Serializable {

	private String _connName = null;
	private java.sql.Connection _conn = null;
	private ConnectionTypeDetails _connTypeDetails = null;
	private String _sql = null;
	private ArrayList _binds = null;
	/**
	 * Named binds; when non-null, load passes these to the query instead of _binds.
	 */
	private Map<String, Object> _namedBinds = null; 
	private Logger logger = Logger.getLogger(this.getClass().getName());
	/**
	 * When true, getSize and getElementAt never call load, so the query only runs on an explicit
	 * load call.
	 */
	private boolean _delayLoad = false;
	/**
	 * Set once load finishes, even if the query gave no result set or a SQLException was logged,
	 * so the query is never rerun.
	 */
	private boolean _loaded = false;
	private String _defaultObject = null;

	/**
	 * One list per row added by load, holding all its columns; rows matching the default object
	 * get no entry here.
	 */
	private ArrayList<ArrayList<Object>> _values = new ArrayList<ArrayList<Object>>();
	
	public SQLComboxModel(
			java.sql.Connection conn,
			String sql, 
			ArrayList binds,
			String defaultObject
	) {
		this._conn = conn;
		this._sql = sql;
		this._binds = binds;
		this.setDefaultObject(defaultObject);
		// The name is looked up from the connection so setConnectionTypeDetails has both the name
		// and the connection for its factory lookup.
		this._connName = oracle.dbtools.raptor.utils.Connections.getInstance().getConnectionName(_conn);
		setConnectionTypeDetails();
	}

	public SQLComboxModel(
			String connName, 
			String sql, 
			ArrayList binds,
			String defaultObject) {
		this._connName = connName;
		// A failed lookup is only logged, leaving _conn null for setConnectionTypeDetails and the
		// later query.
		try {
			_conn = oracle.dbtools.raptor.utils.Connections.getInstance()
					.getConnection(_connName);
		} catch (DBException e) {
			logger.severe("Could not get connection:" + e.getMessage());
		}
		setConnectionTypeDetails();
		this._sql = sql;
		this._binds = binds;
		this.setDefaultObject(defaultObject);
	}

	public SQLComboxModel(
			String connName, 
			String sql, 
			Map<String, Object> namedBinds,
			String defaultObject) {
		this._connName = connName;
		try {
			_conn = oracle.dbtools.raptor.utils.Connections.getInstance()
					.getConnection(_connName);
		} catch (DBException e) {
			logger.severe("Could not get connection:" + e.getMessage());
		}
		setConnectionTypeDetails();
		this._sql = sql;
		this._namedBinds = namedBinds;
		this.setDefaultObject(defaultObject);
	}
	
	/**
	 * On failure _connTypeDetails stays null, and load then falls back to a fetch size of 500.
	 */
	private void setConnectionTypeDetails() {
		try {
			_connTypeDetails = ObjectFactory.getFactory(_connName, _conn).getConnectionTypeDescriptor().getImpl();
		} catch (DBException e) {
			logger.warning("Could not set connection type details:"
					+ e.getMessage());
		}
	}
	
	public void load() {
		//Initialize the internal vector only one time....
		ResultSet rs = null;
		if (_loaded)
			return;
		// Named binds win whenever they are set; otherwise the positional list is passed, which
		// may itself be null.
		if (_namedBinds == null) {
			rs = DBUtil.getInstance().executeQuery(_conn, _sql, _binds);
		} else {
			rs = DBUtil.getInstance().executeQuery(_conn, _sql, _namedBinds);			
		}
		try {
			int fetchSize = 500;
			if (_connTypeDetails != null)
				fetchSize = _connTypeDetails.getPreferredFetchSize();
			try {
				// executeQuery may return null, so every later use of rs is guarded against it.
				if (rs != null)
					rs.setFetchSize(fetchSize);
			} catch (SQLWarning warning) {
				logger.warning("Setting fetch size yielded a warning, ignore");
			}
			while (rs != null && rs.next()) {
				String str = rs.getString(1);
				// Rows equal to the default object are skipped, it is already in the list
				if (_defaultObject == null || !_defaultObject.equals(str)) {
					// The combo box value is the first column
					addElement(rs.getString(1));
					// JDBC columns start at 1, so a 3-column row stores getObject(1..3) as list
					// entries 0..2.
					ArrayList<Object> vals = new ArrayList<Object>();
					for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++) {
						vals.add(rs.getObject(i));
					}
					addValue(vals);
				}
			}
		} catch (SQLException e) {
			logger.severe("Could not get connection:" + e.getMessage());
		} finally {
			// The statement is closed before the result set, each in its own try, so a failure
			// closing one still lets the other close.
			try {
				if (rs != null && rs.getStatement() != null) {
					rs.getStatement().close();
				}
			} catch (SQLException ex) {
			}
			try {
				if (rs != null)
					rs.close();
			} catch (SQLException ex) {
			}
		}
		_loaded = true;
	}
	
	private void addValue(ArrayList<Object> vals) {
		this._values.add(vals);		
	}
	
	public Object getValueAtIndex(int index, int pos) {
		return this._values.get(index).get(pos);
	}

    public int getSize(){
    	if (!_delayLoad)
    		load();
        // Before loading, which only happens when delayed, a placeholder size of 20 is reported.
        return _loaded ? objects.size() : 20;
    }
    public Object getElementAt(int index){
    	if (!_delayLoad)
    		load();
        // An unloaded model returns an empty string for any index.
        return _loaded ? fetch(index) : "";
    }

    private Object fetch(int index) {
		  // Out-of-range indices give null instead of throwing, e.g. index 5 on a 3-item list.
		  return  (index >= 0 && index < objects.size()) ? objects.elementAt(index) : null;
    
	}

    public void setDelayed(boolean b) {
    	_delayLoad = b;
    }

	public void setDefaultObject(String defaultObject) {
		if (defaultObject != null) {
			_defaultObject = defaultObject;
			// Called from the constructors before any load, so the default sits at index 0 and
			// load skips the matching query row to avoid a duplicate.
			addElement(_defaultObject);
			setSelectedItem(_defaultObject);
		}
	}

	public String getDefaultObject() {
		return _defaultObject;
	}

    Vector objects = new Vector();
    Object selectedObject;
    public void addElement(Object obj){
      objects.addElement(obj);
      // The new item is always last, so the added interval is that single last index.
      fireIntervalAdded(this, objects.size()-1, objects.size()-1);
    }
    
    public void insertElementAt(Object obj,int index){
      objects.insertElementAt(obj, index);
      fireIntervalAdded(this, index, index);
    }

    public void removeElement(Object obj){
      int index = objects.indexOf(obj);
      if(index != -1)
        removeElementAt(index);
    }
    
    public void removeElementAt(int index){
      // Compares by identity. If the removed item is selected, the selection moves to the next
      // item when removing index 0 (or to null if it was the only item), otherwise to the previous
      // one. getElementAt and getSize here may trigger load.
      if(getElementAt(index) == selectedObject){
        if(index == 0){
          setSelectedItem(getSize() == 1 ? null : getElementAt(index+1));
        }else{
          setSelectedItem(getElementAt(index-1));
        }
      }
      objects.removeElementAt(index);
      fireIntervalRemoved(this, index, index);
    }

    public Object getSelectedItem() { return selectedObject; }

    public void setSelectedItem(Object anObject) {
      // Fires only when the selection differs by equals, including null to non-null; reselecting
      // the same item is silent.
      if((selectedObject != null && !selectedObject.equals( anObject )) ||
          selectedObject == null && anObject != null){
        selectedObject = anObject;
        // The -1,-1 range is the Swing convention for a selection change rather than a change to
        // the items.
        fireContentsChanged(this, -1, -1);
      }
    }

	public Object getSecondaryValueAtIndex(int index) {
		return null;
	} 
}
