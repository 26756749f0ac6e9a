/*
 * Base class for IDE editors that show one database object. It resolves a JDBC connection from the
 * editor context's node and stores a DBObject that loadDBData builds from that node. The name,
 * schema, id, type and schema-object getters, and getStatusMessage, all read the stored object,
 * which starts as null, so loadDBData must run before any of them.
 */
package oracle.dbtools.raptor.editors;

import java.sql.Connection;

import oracle.dbtools.raptor.navigator.IViewerNode;
import oracle.dbtools.raptor.navigator.impl.DatabaseNode;
import oracle.dbtools.raptor.utils.DBObject;
import oracle.ide.Context;
import oracle.ide.controls.Toolbar;
import oracle.ide.editor.Editor;
import oracle.ide.model.Node;
import oracle.javatools.db.Database;
import oracle.javatools.db.SchemaObject;

public abstract class AbstractDBEditor extends Editor implements IStatusMessageProvider  {

	private DBObject _dbObject;

	public AbstractDBEditor() {
		super();
	}

	private Toolbar _toolbar;

	@Override
	public Toolbar getFixedTopMargin() {
		// The toolbar is created on the first request, and that same instance is returned on every
		// later call.
		if (_toolbar == null) {
			_toolbar = new Toolbar();
		}

		return _toolbar;
	}

	/**
	 * A DatabaseNode yields its provider's connection and an IViewerNode yields its object's
	 * connection. Any other node, including null, gives null.
	 */
	public Connection getConnection() {
		Node node = getContext().getNode();

		if (node instanceof DatabaseNode) {
			Database database = (Database) ((DatabaseNode) node).getProvider();
			return database.getConnection();
		}

		if (node instanceof IViewerNode) {
			return ((IViewerNode) node).getDBObject().getConnection();
		}

		return null;
	}

	public void loadDBData() {
		Context context = getContext();

		// we need to create db obj from node in open editor
		setDbObject(new DBObject(context.getNode()));

	}

	public String getObjectName() {
		return getDbObject().getObjectName();
	}

	public String getSchemaName() {
		return getDbObject().getSchemaName();
	}

	public String getObjectId() {
		return getDbObject().getObjectId();
	}

	public String getObjectType() {
		return getDbObject().getObjectType();
	}

	public SchemaObject getSchemaObject() {
		return getDbObject().getSchemaObject();
	}

	public DBObject getDbObject() {
		return _dbObject;
	}

	public void setDbObject(DBObject dbObject) {
		this._dbObject = dbObject;
	}

	public String getStatusMessage() {
		return _dbObject.getConnectionName() + " " + _dbObject.getObjectName();
	}
}
