/*
 * Drives a SQL worksheet. getGUI builds the panel once and wires Ctrl+Enter to executeSql.
 * executeSql records the statement in history, opens a fresh database wrapper, shows a working
 * message and runs the query on a SwingWorker, then posts the result back to the panel, which
 * stays disabled meanwhile. Methods that reach view need getGUI to have run first.
 */
package oracle.dmt.dm4j.sqlworksheet;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.sql.Connection;
import java.sql.ResultSet;

import javax.swing.JEditorPane;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.Document;
import javax.swing.text.JTextComponent;

import oracle.dmt.dm4j.DM4JConnectionManager;
import oracle.dmt.dm4j.DM4JResourceUtilities;
import oracle.dmt.dm4j.browser.viewer.table.db.JdbcDatabase;
import oracle.dmt.dm4j.sqlworksheet.db.DatabaseFactory;

public class SqlEditor 
{
	SqlEditorMainPanel view = null;

	JdbcDatabase _db = null;
	private boolean _isOracle = false;
	
	/**
	 * The last component to gain focus, as recorded by FocusHelper.
	 */
	Component focusedComponent;
    
  private HistoryList _history = null;
    
	public final void executeSql()
	{
		final String sql = view.getSqlStatement();
		
		// Empty or null text is neither run nor added to history.
		if ( null == sql || sql.length() < 1 ) return;
		
		getHistoryList().update( sql );
		// Each execution opens a new database wrapper into _db before querying.
		open();
		
		// Captured so that the background work and its completion use this run's database and
		// panel even if the fields change meanwhile.
		final JdbcDatabase db = _db;
		final SqlEditorMainPanel pnl = view;
		
		pnl.setEnabled( false );
		// Until the query finishes, the panel shows a resource string with no result set and a
		// false success flag.
		pnl.setResultSet(
			(ResultSet)null,
            DM4JResourceUtilities.getUIString("SQLW_EDITOR_WORKING"),
			false,
			_db.getConnection(),
			sql
		);
		
		new SwingWorker() {
			public Object construct() {
				ResultSet rs = db.executeQuery( sql );
				String err = db.getLastErrorText();
				// Success means there is no error text; the message is the error text on failure
				// and the database's last result string otherwise.
				return new ResultWrapper(rs, null == err ? db.getLastResultString() : err, null == err);
			}
			public void finished() {
				try {
					ResultWrapper result = (ResultWrapper)get();
					
					if ( null != result ) {
						pnl.setResultSet(
							result._resultSet,
							result._resultString,
							result._success,
							db.getConnection(),
							sql
						);
					}
				} finally {
					// Re-enabling inside finally keeps the panel usable even if get throws.
					pnl.setEnabled( true );
				}
			}
		}.start();
	}
	
	public final void executeExplainPlan()
	{
		try {
      String sql = view.getSqlStatement();

      view.explainPlan(_db.getConnection(), sql);
		 
		} catch ( Exception e ) {
			// Any failure, including a call before a database is open, is printed rather than
			// raised.
			e.printStackTrace();
		}
	}
	
  public final void doHistoryList()
  {
      final String s = SqlEditorHistoryDialog.runDialog(getHistoryList().getHistory(), view);
      // A null answer from the dialog leaves the SQL text unchanged.
      if (null != s)
          setText(s);
  }
	
    public void setText( String s ) {
        view.taSql.setText( s );
    }
	
    public String getText() {
        return view.taSql.getText();
    }
	
    public java.awt.Component getGUI() {
        if ( null == view ) {
            view = new SqlEditorMainPanel( this );
            view.taSql.addKeyListener( new KeyAdapter() {
                public void keyTyped(KeyEvent e) {
                    if ( e.getKeyChar() == '\n' ) {
                        if ( e.isControlDown() ) {
                            executeSql();
                        }
                    }
                }
            });

            view.tblResults.addMouseListener( new MouseListener() {
                public void mouseClicked( MouseEvent e ) {}
                public void mouseEntered( MouseEvent e ) {}
                public void mouseExited( MouseEvent e ) {}
                // Both press and release are checked because which of them is the popup trigger
                // differs by platform.
                public void mousePressed( MouseEvent e ) {
                    _tryContextMenu( e );
                }
                public void mouseReleased( MouseEvent e ) {
                    _tryContextMenu( e );
                }
            });
        }
                
        return view;
    }

    public Component getDefaultFocusComponent() {
        return view.taSql;
    }

	public void open() {
    Connection rawcon = null;
    try {
      rawcon = DM4JConnectionManager.getDbConnection();
      // With auto-commit on, each statement commits on its own.
      rawcon.setAutoCommit(true);

			_db = DatabaseFactory.createDatabase(rawcon);
			_isOracle = true;
		} catch (Exception e) {
			// Any failure surfaces as an unchecked exception that carries only the original's
			// text.
			throw new RuntimeException( e.toString() );
		}
	}

	boolean isExplainPlanAllowed() {
		// True once open has succeeded at least once.
		return _isOracle;
	}

    HistoryList getHistoryList() {
        if ( null == _history ) {
            // The history is keyed by this class's name.
            _history = new HistoryList(getClass().getName());
        }
        
        return _history;
    }

	public void close() {
        // Once _db has been cleared, further calls do nothing.
        if ( null != _db ) {
            _db.close();
            _db = null;
        }
	}

  public JEditorPane getFocusedEditorPane() {
    return view.taSql;
  }
    
  private void _tryContextMenu( MouseEvent e ) {
    // The clicked component takes focus whether or not the event is a popup trigger.
    e.getComponent().requestFocus();
    if ( e.isPopupTrigger() ) {
    }
  }
    
    /**
     * Tracks which component under c has focus by adding a focus listener to c and, recursively,
     * to every descendant present at construction. It also listens to the document for removals
     * and to the focused text component's caret.
     */
    private final class FocusHelper implements CaretListener, DocumentListener, FocusListener {
        private JTextComponent caretComponent;

        private FocusHelper( Component c, Document doc ) {
            addFocusListenerRecurse( c );
            doc.addDocumentListener( this );
        }
        
        private void addFocusListenerRecurse( Component c ) {
            if ( c instanceof Container ) {
                Component[] children = ((Container)c).getComponents();
                for ( int i = 0; i < children.length; i++ )
                    addFocusListenerRecurse( children[i] );
            }
            
            c.addFocusListener( this );
        }
        
        
        public void focusGained( FocusEvent e ) {
            // Only one caret listener is kept: the previous text component's listener is removed
            // before the new one is attached.
            if ( caretComponent != null ) {
                caretComponent.removeCaretListener( this );
                caretComponent = null;
            }

            focusedComponent = (Component)e.getSource();
            updateCommandSensitivities();
            
            if ( focusedComponent instanceof JTextComponent ) {
                caretComponent = (JTextComponent)focusedComponent;
                caretComponent.addCaretListener( this );
            }
        }
        
        public void focusLost( FocusEvent e ) {}
        
        public void caretUpdate( CaretEvent e ) {
            updateCommandSensitivities();
        }

        public void insertUpdate( DocumentEvent e ) {}
        public void removeUpdate( DocumentEvent e ) {
            updateCommandSensitivities();
        }
        public void changedUpdate( DocumentEvent e ) {}

        private void updateCommandSensitivities() {
        }
    }
    
    /**
     * Carries the query outcome from the background construct step to finished.
     */
    private static class ResultWrapper {
        private ResultSet _resultSet;
        private String _resultString;
        private boolean _success;
        
        ResultWrapper( ResultSet rs, String str, boolean success ) {
            _resultSet = rs;
            _resultString = str;
            _success = success;
        }
    }
}
