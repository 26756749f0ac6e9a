/*
 * Abstract base for result displays, holding the state shared by every IDisplay implementation:
 * the query, a connection name, bind values, a dirty flag, an id, a type, extra values and
 * selection listeners. Subclasses supply getUI and refresh(boolean), and the rest routes through
 * here: refresh() delegates to refresh(false), and getScrollableUI wraps getUI once. setConn,
 * setConnName and setBindMap raise the dirty flag only when the new value differs from the old
 * one, so callers can poll isDirty to decide whether a reload is needed.
 */
package oracle.dbtools.raptor.controls.display;

import java.awt.Point;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.JComponent;
import javax.swing.JScrollPane;

import oracle.dbtools.raptor.query.Query;
import oracle.dbtools.raptor.utils.Connections;
import oracle.ide.Context;
import oracle.ide.controller.IdeAction;
import oracle.ide.controls.Toolbar;
import oracle.javatools.editor.BasicEditorPane;
import oracle.javatools.util.ModelUtil;

/**
 *  Implementation of the  IDisplay Interface
 *  Provides a single place for common method handlers
 *
 *
 */
public abstract class DisplayAdapter implements IDisplay {

	protected Query _query;
	protected String _connName;
	protected JScrollPane _sp;
	private HashMap<String, Object> _bindMap;
	/**
	 * Raised by setConn, setConnName and setBindMap on a real change, and cleared only through
	 * setDirty.
	 */
	protected boolean _dirty=false;
	private HashMap<String,String> _extVales;
	private String _id;
	/**
	 * Created lazily by the first addSelectionChangeListener; null means nobody has registered.
	 */
	private ArrayList<ISelectionChangeListener> _listeners = null;
	private String _type;
	
  public void setId(String val)
  {
  	this._id=val;
  }
  public String getId()
  {
  	return _id;
  }
 
	public void addSelectionChangeListener(ISelectionChangeListener listen){
		if (_listeners == null)
			_listeners = new ArrayList<ISelectionChangeListener>();
		_listeners.add(listen);
	}
	
	/**
	 * Notifies listeners in registration order and does nothing if none were ever added.
	 */
	public void fireSelectionChanged(){
		if (_listeners != null){
			for (ISelectionChangeListener listen:_listeners)
				listen.parentSelectionChanged();
		}
	}

	public HashMap<String,String> getExtVales() {
		return _extVales;
	}

	public void setExtVales(HashMap<String,String> hashMap) {
		_extVales=hashMap;
	}

	/**
	 * Builds the scroll pane around getUI() on the first call and reuses it afterwards, so later
	 * changes to what getUI returns are not picked up here.
	 */
	public JComponent getScrollableUI(){
		if (_sp==null)
		{
			_sp=new JScrollPane(this.getUI());
		}
		return _sp;
	}
	
	/**
	 * Set binds to be used
	 * @param hProps Properties to use in query
	 */
	public void setBindMap(HashMap<String, Object> hProps) {
		if (hProps!=null)
		{
			if (this._bindMap==null)
				this._bindMap=new HashMap<String, Object>();
			
			// Null input is ignored. Any key whose value differs under ModelUtil.areEqual merges
			// the whole incoming map and marks the display dirty. For example, stored {A=1} and
			// incoming {A=1,B=2} differ at B, so both entries are copied. Keys absent from hProps
			// keep their earlier values.
			for (String name:  hProps.keySet())
			{
				if (this._bindMap==null || !ModelUtil.areEqual( _bindMap.get(name), hProps.get(name))) {
					_dirty = true;
					_bindMap.putAll(hProps);
				}
			}
		}

	}

	/**
	 * Needs _query to be set first; local binds override query binds of the same name.
	 */
	public HashMap<String, Object> getBindMap() {
		HashMap<String, Object> bind = _query.getBindValues();
		if (_bindMap!=null)
			bind.putAll(_bindMap);

		return bind;
	}

	/* (non-Javadoc) 
	 * @see oracle.dbtools.raptor.controls.display.IDisplay#refresh()
	 */
	public void refresh() {
		boolean b = false;
		refresh(b);
	
		
	}

	/* (non-Javadoc)
	 * @see oracle.dbtools.raptor.controls.display.IDisplay#populateToolBar(oracle.ide.controls.Toolbar)
	 */
	public 	void populateToolBar(Toolbar tb)
	{
		
	}

	/*
	 * (non-Javadoc)
	 * @see oracle.dbtools.raptor.controls.display.IDisplay#update(oracle.ide.controller.IdeAction, oracle.ide.Context)
	 */
	public boolean update(IdeAction item, Context c) {
		return false;
	}

	/**
	 * @param query the _query to set
	 */
	public void setQuery(Query query) {
		this._query = query;
		
	}
	
	/**
	 * @return the _query
	 */
	public Query getQuery() {
		return _query;
	}
	public void setConn(Connection object) {
		// Compares against the connection resolved from the current name, then stores only the
		// name that Connections reports for the new one.
		if (!ModelUtil.areEqual( getConnection(), object)) {
			_connName = Connections.getInstance().getConnectionName(object);
			_dirty = true;
		}
	}
	public void setConnName(String connName) {
		if (!ModelUtil.areEqual( _connName, connName)) {
			_connName = connName;
			_dirty = true;
		}
	}
	public String getConnName() {
		return _connName;
	}
	/**
	 * Resolves the name on every call; a null name or any exception from the lookup yields null.
	 */
	public Connection getConnection() {
		Connection conn = null;
		try {

			if (_connName != null)
				conn = Connections.getInstance().getConnection(_connName);
		} catch (Exception e) {

		}
		return conn;
	}

	public HashMap<String, Object> getBinds(Point pt) {
		return null;
	}

	public void setDirty(boolean b) {
		this._dirty=b;
		
	}
	
	public boolean isDirty(){
		return _dirty;
	}
	public void close() {
		//Override in sub class to do any cleanup required
		
	}
	public void setType(String type)
	{
		this._type=type;
	}
	public String getType()
	{
		return this._type;
	}

	@Override
	public BasicEditorPane getCodeEditor() {
		return null;
	}
}
