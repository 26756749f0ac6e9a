/*
 * Shows compiler errors and warnings for a database-stored PL/SQL object inside its editor. On
 * install, and again after every save, updateHighlight reads the buffer text and getErrors queries
 * USER_ERRORS for the object's type and name. Each row becomes a PlSqlError that is painted on a
 * highlight layer, marked in the overview margin, and given a character range. getToolTipText then
 * matches the hovered offset against those ranges. getSQL and enableWarnings try once to enable
 * PL/SQL warnings on the session and remember whether that worked, which decides whether rows
 * carry an ERROR/WARNING attribute.
 */
package oracle.dbtools.raptor.phighlight;

import java.beans.PropertyChangeEvent;
import java.net.URL;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.dbtools.db.DBUtil;
import oracle.dbtools.raptor.navigator.net.DBURLFormatHelper;
import oracle.dbtools.raptor.navigator.plsql.PlSqlNode;
import oracle.dbtools.raptor.utils.Connections;
import oracle.ide.Context;
import oracle.ide.ceditor.CodeEditor;
import oracle.ide.model.NodeEvent;
import oracle.ide.model.NodeListener;
import oracle.javatools.buffer.TextBuffer;
import oracle.javatools.db.DBException;
import oracle.javatools.editor.BasicEditorPane;
import oracle.javatools.editor.FileOverviewMargin;
import oracle.javatools.editor.highlight.HighlightLayer;
import oracle.javatools.editor.highlight.HighlightStyle;
import oracle.javatools.editor.plugins.EditorPlugin;

public
class HighlightEditorPlugin implements EditorPlugin,TooltipMessage {
    private Logger logger = Logger.getLogger(HighlightEditorPlugin.class.getName());
    private BasicEditorPane _editorPane;
    private NodeListener _nodeListener;
    private HighlightLayer _highlightLayer;
    /**
     * Set before the ALTER SESSION is tried, so the statement runs at most once per plugin
     * instance, even if it fails.
     */
    private boolean _hasAlterSession;
    /**
     * Three states: null means not yet tried, TRUE means warnings were enabled, FALSE means
     * enabling failed and is not retried.
     */
    private Boolean _hasWarnings;
    /**
     * Replaced on every updateHighlight; stays null until the first update, and then
     * getToolTipText returns null.
     */
    private PlSqlError[] _errors;

    /**
     * Returns text for the first error whose highlighted range includes the offset. Only the first
     * line of the message is kept, with "..." added when more lines follow. For example,
     * "PLS-00103: ...\nmore" becomes "PLS-00103: ......".
     */
    public String getToolTipText(int offset) {
		if (_errors != null) {
	        for(int idx=0; idx < _errors.length; idx++) {
	        	PlSqlError e = _errors[idx];
	        	if (e.isInHighlight(offset)) {
		            String[] s = e._message.split("\n");
		            String ret = s[0];
		            if (s.length > 1) {
		                ret += "...";
		            }
		            return ret;
	        	}
	        }
		}
        return null;
    }

    public HighlightEditorPlugin() {
        super();
    }

    public void install(BasicEditorPane editorPane) {
        _editorPane = editorPane;
        /// install the node listener
        PlSqlNode n = getNode();
        // Only nodes whose URL is a database URL get highlighting; others install nothing, so no
        // listener and no query.
        if (n != null && DBURLFormatHelper.isDBURL(n.getURL())) {
            _nodeListener = new NodeListener() {
                    public void nodeSaved(NodeEvent evt) {
                        // Re-queries after each save because the saved source is what the database
                        // compiled and reported errors for.
                        updateHighlight();
                    }
                };
            n.addNodeListener(_nodeListener);

            /// now update the highlights
            updateHighlight();
        }
    }

    public void deinstall(BasicEditorPane editorPane) {
        /// uninstall the node listener
        getNode().removeNodeListener(_nodeListener);
    }


    public void propertyChange(PropertyChangeEvent changeEvent) {
    }

    /**
     * Reads the IDE context stored on the pane under "editor-ide-context" and casts its node to
     * PlSqlNode; returns null when no context is set.
     */
    protected PlSqlNode getNode() {
        Context context =
            (Context)_editorPane.getProperty("editor-ide-context");
        PlSqlNode n = null;
        if (context != null) {
            n = (PlSqlNode)context.getNode();
        }
        return n;
    }

    /**
     * Created lazily and then reused, so removeAllHighlights in updateHighlight clears the
     * previous run's highlights.
     */
    public HighlightLayer getHighlightLayer() {
        if (_highlightLayer == null) {
            _highlightLayer = _editorPane.createHighlightLayer();
        }
        return _highlightLayer;
    }

    private void updateHighlight() {
        HighlightLayer hl = getHighlightLayer();
        // Highlights and both margin categories are cleared first, so errors that were fixed since
        // the last save disappear.
        hl.removeAllHighlights();

        HighlightStyle errorStyle = HighlightAddin.getErrorHighlightStyle();
        HighlightStyle warningStyle = HighlightAddin.getWarningHighlightStyle();
        Context context = (Context)_editorPane.getProperty("editor-ide-context");
        CodeEditor ce = (CodeEditor)context.getView();
        FileOverviewMargin fum = ce.getFileOverviewMargin();
        fum.clearMarks(HighlightAddin.ERROR_CATEGORY);
        fum.clearMarks(HighlightAddin.WARNING_CATEGORY);
        // The buffer is acquired only long enough to copy its text; the copy is used for the line
        // shift and the syntax-error scan.
        TextBuffer buf = getNode().acquireTextBuffer();
        String code = buf.getString(0, buf.getLength());
        getNode().releaseTextBuffer();
        _errors = getErrors(code);
        for (int idx = 0; idx < _errors.length; idx++) {
                PlSqlError e = _errors[idx];
                int line = e._line;
                int position = e._offset;
                String message = e._message;
                HighlightStyle hs;
                String cat;
                if (e._isError) {
                        hs = errorStyle;
                        cat = HighlightAddin.ERROR_CATEGORY;
                } else {
                        hs = warningStyle;
                        cat = HighlightAddin.WARNING_CATEGORY;
                }
                // Each error is wrapped separately, so an offset the pane rejects is logged and
                // the remaining errors are still shown.
                try {
                    int start = _editorPane.getLineStartOffset(line);
                    int end = _editorPane.getLineEndOffset(line);
                    // For a syntax error the reported position can point past the real problem,
                    // for example at the next token after a missing semicolon. The mark is moved
                    // back to the code just before it, which may be on an earlier line, so the
                    // line is recomputed.
                    if (message.startsWith("PLS-00103:")) {
                        // syntax error: mark the last code character before the reported position
                        position = getPositionBefore(code, start + e._offset);
                        line = _editorPane.getLineFromOffset(position);
                        hl.addHighlight(hs, position, position + 1);
                        fum.addMark(cat, line,
                                    new HighlightMark(position, position,
                                                      message));
                        e.setHighlights(position,position);
                    } else {
                        // Other errors run from the reported column to one before the line end
                        // offset: a line from 100 to 130 with column 4 gives 104..129.
                        start = start + position;
                        end = end - 1;
                        hl.addHighlight(hs, start, end);
                        fum.addMark(cat, line, new HighlightMark(start, start,message));
                        e.setHighlights(start,end);
                    }
                } catch (Exception e1) {
                    logger.log(Level.SEVERE,
                               "Could not highlight", e1);
                }
        }
    }

    private int getPositionBefore(String code, int position) {
        int ret = position;
        int idx = 0;
        final int STATE_NORMAL = 0;
        final int STATE_SINGLELINE_COMMENT1 = 1;
        final int STATE_SINGLELINE_COMMENT2 = 2;
        final int STATE_MULTILINE_COMMENT1 = 3;
        final int STATE_MULTILINE_COMMENT2 = 4;
        final int STATE_MULTILINE_COMMENT3 = 5;
        int state = STATE_NORMAL;
        // Also stops at the end of the text, so a position beyond the buffer cannot index past it.
        while (idx < position && code.length() > idx) {
            char ch = code.charAt(idx++);
            switch (state) {
            case STATE_NORMAL:
                if (ch == '-') {
                    state = STATE_SINGLELINE_COMMENT1;
                } else if (ch == '/') {
                    state = STATE_MULTILINE_COMMENT1;
                } else if (!Character.isWhitespace(ch)) {
                    // ret is set after idx was incremented, so it points one past the code
                    // character.
                    ret = idx;
                }
                break;
            case STATE_SINGLELINE_COMMENT1:
                state = (ch == '-' ? STATE_SINGLELINE_COMMENT2 : STATE_NORMAL);
                break;
            case STATE_SINGLELINE_COMMENT2:
                if (ch == '\n') {
                    state = STATE_NORMAL;
                }
                break;
            case STATE_MULTILINE_COMMENT1:
                state = (ch == '*' ? STATE_MULTILINE_COMMENT3 : STATE_NORMAL);
                break;
            case STATE_MULTILINE_COMMENT2:
                if (ch == '*') {
                    state = STATE_MULTILINE_COMMENT3;
                }
                break;
            case STATE_MULTILINE_COMMENT3:
                state = (ch == '/' ? STATE_NORMAL
                         : (ch == '*' ? STATE_MULTILINE_COMMENT3 : STATE_MULTILINE_COMMENT2));
                break;
            }
        }
        return ret;
    }

    /**
     * Holds one USER_ERRORS row: a zero-based editor line, a zero-based column, the message, and
     * whether it is an error or a warning. The from/to fields are the inclusive offsets that were
     * actually highlighted, which tooltip lookup uses.
     */
    private static class PlSqlError {
        private int _line;
        private int _offset;
        private String _message;
        private boolean _isError;
        private int _highlightedFrom;
        private int _highlightedTo;
        
        public PlSqlError(int line, int offset, String message, boolean isError) {
            _line = line;
            _offset = offset;
            _message = message;
            _isError = isError;
        }
        
        void setHighlights(int start, int end) {
            _highlightedFrom = start;
            _highlightedTo = end;
        }
        boolean isInHighlight(int offset) {
        	return _highlightedFrom <= offset && offset <= _highlightedTo;
        }
    }
    
    /**
     * Returns an empty array when the query fails, rather than null, so updateHighlight's loop
     * still runs. A SQLException is logged and a DBException is ignored, and either way the rows
     * read so far are kept.
     */
    private PlSqlError[] getErrors(String code) {
        ArrayList al = new ArrayList();
        PlSqlNode n = getNode();
        URL u = n.getURL();
        // The URL's base type and the node's short label bind to the TYPE and NAME parameters of
        // the USER_ERRORS query.
        String type = DBURLFormatHelper.getBaseType(u);
        String name = n.getShortLabel();
        Connection conn = null;
        String connectionName = DBURLFormatHelper.getConnectionName(u);
        PreparedStatement ps = null;
        ResultSet rs = null;
        try {
            conn = Connections.getInstance().getDatabase(connectionName).getConnection();
            ArrayList vals = new ArrayList();
            vals.add(type);
            vals.add(name);
            rs = DBUtil.getInstance().executeQuery(connectionName, getSQL(conn), vals);
            
            // Four columns means the ATTRIBUTE query from getSQL was used. With three columns
            // every row is treated as an error.
            boolean plsqlWarning = (rs.getMetaData().getColumnCount() == 4);
            while (rs.next()) {
                // USER_ERRORS lines and positions are 1-based. The line is made zero-based and
                // shifted by PlSqlNode.offset for this text and type, so that it lines up with the
                // editor buffer.
                int line = rs.getInt(1)-1 + PlSqlNode.offset(code,type);
                int pos = rs.getInt(2)-1;
                String text = rs.getString(3);
                boolean isError = true;
                if (plsqlWarning) {
                    String attribute = rs.getString(4);
                    isError = "ERROR".equals(attribute);
                }
                al.add(new PlSqlError(line, pos, text,isError));
            }
        } catch (SQLException e) {
            Logger.getLogger(getClass().getName()).log(Level.WARNING, 
                                                       e.getStackTrace()[0].toString(), 
                                                       e);
        } catch (DBException e) { 
            // do nothing
        } finally {
            if (rs != null) {
                try {
                    // The statement is fetched before the result set is closed, so both can be
                    // closed.
                    Statement st = rs.getStatement();
                    rs.close();
                    if (st != null) {
                        st.close();
                    }
                } catch (Exception e) {
                    
                }
            }
            if (ps != null) {
                try {
                    ps.close();
                } catch (Exception e) {
                    
                }
            }
        }
        return (PlSqlError[])al.toArray(new PlSqlError[al.size()]);
    }

    /**
     * Picks the query according to whether warnings could be enabled. A SQLException from
     * enableWarnings is caught here and turns into the three-column query.
     */
    private String getSQL(Connection conn) throws SQLException {
        Object pas = null;
        try {
            if (_hasWarnings != Boolean.FALSE) { 
                enableWarnings(conn);
                _hasWarnings = Boolean.TRUE;
            }
        } catch (SQLException e) {
            _hasWarnings = Boolean.FALSE;
        }
        String sql;
        if (_hasWarnings == Boolean.TRUE) {
            sql = "SELECT LINE,POSITION,TEXT,ATTRIBUTE FROM USER_ERRORS " +
                "WHERE TYPE=? AND NAME=? ";
        } else {
            sql = "SELECT LINE,POSITION,TEXT FROM USER_ERRORS " + 
            "WHERE TYPE=? AND NAME=? ";            
        }
        return sql;
    }

    private void enableWarnings(Connection conn) throws SQLException {
        if (!_hasAlterSession) {
            _hasAlterSession = true;
            Statement st = conn.createStatement();
            try {
                st.execute("ALTER SESSION " +
                           "SET PLSQL_WARNINGS = 'ENABLE:ALL'");
            } finally {
                st.close();
            }
        }
    }
}
