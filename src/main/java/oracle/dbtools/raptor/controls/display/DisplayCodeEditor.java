/*
 * Read-only code viewer that fills an editor pane with text fetched by the display's query. init
 * lazily builds the editor, its line-number gutter, the scroll pane and a gutter popup, and getUI,
 * refresh and addActions all call it first. refresh runs the query on the named connection and
 * concatenates column strings from every row. It then shows the result, formatted when the
 * AUTO_READONLY_FORMAT setting is on, or a grey placeholder when nothing came back. The pane is
 * made editable only while its text is replaced.
 */
package oracle.dbtools.raptor.controls.display;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.text.BadLocationException;

import oracle.dbtools.db.DBUtil;
import oracle.dbtools.proformatter.ConfigProFormat;
import oracle.dbtools.proformatter.ProFormatOptions;
import oracle.dbtools.proformatter.SQLFormatCommand;
import oracle.dbtools.raptor.config.DBConfig;
import oracle.dbtools.raptor.controls.sqldialog.ObjectAction;
import oracle.dbtools.raptor.phighlight.HighlightEditorPlugin;
import oracle.dbtools.raptor.query.Column;
import oracle.dbtools.raptor.utils.ExceptionHandler;
import oracle.ide.Context;
import oracle.ide.ceditor.keymap.EditorFactory;
import oracle.ide.config.Preferences;
import oracle.ide.controller.ContextMenu;
import oracle.javatools.editor.BasicDocument;
import oracle.javatools.editor.BasicEditorPane;
import oracle.javatools.editor.EditorProperties;
import oracle.javatools.editor.gutter.Gutter;
import oracle.javatools.editor.gutter.GutterClickListener;
import oracle.javatools.editor.gutter.LineGutterPlugin;

public class DisplayCodeEditor extends DisplayAdapter {
	
	/**
	 * Null until init runs; clear relies on one of getUI, refresh or addActions having run first.
	 */
	private BasicEditorPane _codeArea;




	private JScrollPane _spSql;

	public BasicEditorPane getCodeEditor(){
		 return _codeArea;
	}
	
	public void init()
	{
		// Guard that makes init idempotent, so the pane, plugins and listeners are installed only
		// once.
		if (_codeArea != null)
			return;
	     _codeArea = EditorFactory.createIdeEditorPane();

			_codeArea.setText("");
			_codeArea.setDocument(new BasicDocument("foo.plsql"));
			
			LineGutterPlugin sqlGutter = new LineGutterPlugin();
			HighlightEditorPlugin phg = new HighlightEditorPlugin();
			_codeArea.installPlugin(sqlGutter);
			_codeArea.installPlugin(phg);
			_codeArea.setText("");
			_codeArea.setEditable(false);
			_spSql = new JScrollPane(_codeArea, ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS);
			// The gutter is the row header, so it scrolls vertically in step with the text.
			_spSql.setRowHeaderView(sqlGutter);
			
			final JPopupMenu _gridCtxMenu = new JPopupMenu("Context Menu");
			JMenuItem item = new JMenuItem("Toggle Line Numbers");
			_gridCtxMenu.add(item);
			item.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					EditorProperties ep = EditorProperties.getProperties();
					// Flips the shared show-line-numbers editor property rather than any state
					// held by this pane.
					ep.putBooleanProperty("show-line-numbers", !ep.getBooleanProperty("show-line-numbers"));
				}
			});
			sqlGutter.addGutterClickListener(new GutterClickListener() {
				public void lineClicked(Gutter gutter, int line, MouseEvent e) {
					_gridCtxMenu.show(sqlGutter, e.getX(), e.getY());
				}
			});
			// A middle or right press on the row header opens the same menu that a gutter line
			// click opens.
			_spSql.getRowHeader().addMouseListener(new MouseAdapter() {
				public void mousePressed(MouseEvent e) {
					int flags = e.getModifiers();
					if (((flags & InputEvent.BUTTON2_MASK) != 0) || ((flags & InputEvent.BUTTON3_MASK) != 0)) {
						_gridCtxMenu.show(sqlGutter, e.getX(), e.getY());
					}
				}
			});
	}
	
	public JComponent getUI() {
		init();
		return _spSql;
	}

	public void refresh(boolean b) {
		
		init();
		
		DBConfig dbcXml = DBConfig.getInstance();
		StringBuilder buf = new StringBuilder();
		ResultSet rs = null;
		// With no connection the call returns early and leaves the previous text in place.
		if (this.getConnection() == null) {
			return;
		}
		// Serializes this fetch with other code that locks the same Connection object.
		synchronized (this.getConnection()) {
			try {
				List<Column> cols = _query.getCols();
				
				// The old text is removed before the query runs, so a failed fetch ends with an
				// empty buffer and shows the placeholder.
				_codeArea.getDocument().remove(0, _codeArea.getDocument().getLength());
				rs = DBUtil.getInstance().executeQuery(getConnName(), this.getQuery().getSql(), this.getBindMap());

				// Every row contributes. With declared columns, each named column is appended in
				// list order with no separator, so two rows whose TEXT column holds "a" and "b"
				// give "ab". Without declared columns, column 1 is used.
				while (rs.next()) {
					if (cols != null && cols.size() > 0) {
						for (Column c:cols)
						{
							buf.append( rs.getString(c.getName()));
						}
					} else {
						buf.append( rs.getString(1));
					}
				}
			} catch (Exception e) {
				if (rs != null)
					ExceptionHandler.handleException(e);
			} finally {
				// Closes the result set and then its statement; errors raised while closing are
				// ignored.
				try {
					if (rs != null) {
						Statement s = rs.getStatement();
						rs.close();
						if (s != null)
							s.close();
					}
				} catch (SQLException ex) {

				}
			}
		}
		// Editable only while the text is replaced; the pane is set read-only again at the end.
		_codeArea.setEditable(true);
		// Empty when no rows came back, the fetch failed, or every value was an empty string; a
		// null value is appended as the text null and so does not count as empty.
		if (buf.length() == 0) {
			_codeArea.setText("NO TEXT AVAILABLE");
			_codeArea.setBackground(Color.GRAY);
		} else {
			_codeArea.setBackground(Color.WHITE);
			
			// Uses the advanced formatter options and falls back to default options when none are
			// stored; SQL*Plus mode is always turned off before formatting.
			if (dbcXml.getBoolean("AUTO_READONLY_FORMAT"))
			{
				ProFormatOptions opts = null;
				ConfigProFormat leProtonoutConfig = ConfigProFormat.getInstance(Preferences.getPreferences());
				if (leProtonoutConfig != null) {
				 opts = leProtonoutConfig.getAdvancedFormatOptions();
					if (opts == null) {
						opts = new ProFormatOptions();
					}
				}
				opts.setSQLPlus(false);
				SQLFormatCommand  form = new  SQLFormatCommand();
				String expanded = form.reallyDoIt(buf.toString(),opts);
				_codeArea.setText(expanded);
			}
			else
			{
				_codeArea.setText(buf.toString());
			}
		}

		_codeArea.setEditable(false);
		
	}


	public void addActions(final ArrayList<ObjectAction> actions) {
		MouseAdapter adap = new MouseAdapter() {
			public void mousePressed(final MouseEvent e) {
				// The menu opens only for mouse button 3; it is rebuilt from the action list on
				// each press.
				if (e.getButton() == MouseEvent.BUTTON3) {
					// Display the context-menu.
					final ContextMenu cm = new ContextMenu();
					for (Iterator<ObjectAction> i = actions.iterator(); i.hasNext();) {
						final ObjectAction ai = i.next();
						cm.add(ai.getMenuItem());
					}
					Context c = new Context();
					c.setEvent(e);
					cm.show(c);
				}
			}
		};
		// init must run before the listener is attached, because _codeArea has to exist. The
		// action list is read on each press, so later changes to it appear in the menu.
		init();
		_codeArea.addMouseListener(adap);
	}
	
	public void clear()
	{
		_codeArea.setEditable(true);
		_codeArea.setText("heloo");
		try {
			_codeArea.getDocument().remove(0, _codeArea.getDocument().getLength());
		} catch (BadLocationException e1) {
			Logger.getLogger(this.getClass().getName()).log(Level.WARNING, e1.getStackTrace()[0].toString(), e1);
		}
		_codeArea.setEditable(false);
	}
}
