package oracle.dbtools.raptor.navigator;

import java.io.IOException;
import java.sql.Connection;

import oracle.ide.model.Node;
import oracle.ide.model.UpdateMessage;

/**
 * Node that manages an IDE database connection.
 */
public abstract class AbstractConnectionNode extends Node {
	private Connection m_conn;

	/**
	 * Overridable hook for open logic.
	 * @exception IOException can be thrown if the connection attempt fails.
	 */
	protected void openImpl() throws IOException {
	}

	/**
	 * Opens the connection for this node.
	 * 
	 * @return a valid database connection.
	 * @exception IOException can be thrown if the connection attempt fails.
	 */
	protected abstract Connection openConnection() throws IOException;

	/**
	 * Returns the connection associated with this node.
	 * 
	 * @return a valid database connection.
	 * @exception IOException can be thrown if the connection attempt fails.
	 */
	public Connection getConnection() throws IOException {
		// The lock makes open and connect happen once even when called from several threads.
		synchronized (getLock()) {
			if (m_conn == null) {
				// ensure we are in an "opened" state.
				open();

				m_conn = openConnection();
			}
		}
		return m_conn;
	}
	
	public abstract String getQualifiedConnectionName();

	// After a failed open the node is reported as closed again.
	protected void reportOpenException(Exception ex) {
		// The closed event lets listeners return the node to the unopened state.
		super.reportOpenException(ex);
		UpdateMessage.fireObjectClosed(this);
	}

	public boolean mayHaveChildren() {
		return true;
	}

	/**
	 * Overridable hook for closing listener.
	 */
	protected void closeImpl() throws IOException {
		// The connection is cleared under the same lock, so the next getConnection opens a new
		// one.
		synchronized (getLock()) {
			closeConnection();
			m_conn = null;
		}
	}

	/**
	 * Closes the connection for this node.
	 */
	protected abstract void closeConnection();

	protected Object getLock() {
		return __LOCK__;
	}

	/**
	 * A private lock object so outside code cannot hold this monitor.
	 */
	private Object __LOCK__ = new Object();

	/**
	 * Wraps a Throwable in an IOException so it can get through open/exception handling.
	 */
	static public class ExceptionWrapper extends IOException {
		/**
		 * The wrapped throwable is only the cause; the message stays null, and callers unwrap it
		 * with getCause.
		 */
		public ExceptionWrapper(Throwable ex) {
			initCause(ex);
		}
	}
}
