/*
 * Turns a selected run of PL/SQL statements into a new procedure and puts a call to it where the
 * selection was. extract finds the editor pane, whether the source is a package body, and a
 * connection, then checks through parse that the selection is a statement sequence and asks for a
 * name. It takes the whole-source tokens and tree from the PlSqlNode's parser, or parses the
 * document in a background ParseRunnable whose finish hook calls finishExtract. finishExtract
 * turns identifiers declared outside the selection into IN OUT parameters, then inserts the
 * procedure into the document or creates it through the connection.
 */
package oracle.dbtools.raptor.refactor;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

import javax.swing.JScrollPane;
import javax.swing.text.BadLocationException;

import oracle.dbtools.db.DBUtil;
import oracle.dbtools.parser.CYK;
import oracle.dbtools.parser.LexerToken;
import oracle.dbtools.parser.Matrix;
import oracle.dbtools.parser.ParseNode;
import oracle.dbtools.parser.Token;
import oracle.dbtools.raptor.editors.IDBEditor;
import oracle.dbtools.raptor.insight.IdentifiersDb;
import oracle.dbtools.raptor.navigator.plsql.PlSqlNode;
import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.ceditor.find.FindableEditor;
import oracle.ide.ceditor.keymap.EditorFactory;
import oracle.ide.dialogs.ProgressException;
import oracle.ide.model.Node;
import oracle.ide.view.View;
import oracle.javatools.db.DBException;
import oracle.javatools.dialogs.MessageDialog;
import oracle.javatools.editor.BasicDocument;
import oracle.javatools.editor.BasicEditorPane;

public class ProcedureExtractor {

	String name;
	boolean isLocal = false;
	String selection = null;
	/**
	 * Tokens of the selected text alone, so their offsets and indices start at the selection;
	 * adding i0 in finishExtract maps an index here to the same token in src.
	 */
	List<LexerToken> fragment;
	Matrix matrix;
	ParseNode selRoot;
	/**
	 * Tokens of the whole document, from the node's parser or lexed from the editor text.
	 */
	List<LexerToken> src;
	ParseNode root;
	BasicEditorPane p = null;
	Connection conn = null;
	boolean isBody = false;
	/**
	 * Character offsets of the selection; finishExtract reuses start to locate the fragment in src
	 * and to take the line's indent.
	 */
	int start;
	int end;

    public boolean extract(Context cntxt) {
		Node selectedN = cntxt.getNode();
		View selectedV = cntxt.getView();
		if (selectedN instanceof PlSqlNode) {
			p = (BasicEditorPane) selectedV.getGUI();
			isBody = ((PlSqlNode) selectedN).isBody();

			try {
				conn = DBUtil.getConnectionResolver().getConnection(((PlSqlNode) selectedN).getConnectionName());
			} catch (DBException e) {
			}
		} else if (selectedV instanceof FindableEditor) {
			p = ((FindableEditor) selectedV).getFocusedEditorPane();
			// Only the first 1000 characters are lexed here, enough to spot the BODY keyword that
			// marks a package body.
			int limit = p.getDocument().getLength() > 1000 ? 1000 : p.getDocument().getLength();
			try {
				src = LexerToken.parse(p.getText(0, limit));
			} catch (BadLocationException e1) {
				MessageDialog.error(Ide.getMainWindow(), e1.getMessage(), null, null);
				return false;
			}
			for (Iterator iterator1 = src.iterator(); iterator1.hasNext();) {
				final LexerToken t = (LexerToken) iterator1.next();
				if ("BODY".equalsIgnoreCase(t.content)) {
					isBody = true;
					break;
				}
			}
		}
		// A connection from an IDBEditor view replaces any connection found through the node
		// above.
		if(selectedV instanceof IDBEditor) {
			conn = ((IDBEditor) selectedV).getConnection();
		}


		start = p.getSelectionStart();
		end = p.getSelectionEnd();
		// With no selected text there is nothing to extract.
		if (end == 0 || start == end) {
			return false;
		}
		try {
			selection = p.getText(start, end - start);

		} catch (BadLocationException e1) {
			return false;
		}
		if (!parse(selection)) {
			return false;
		}
		// Stops when the name dialog returns false; the second argument is true only for sources
		// that are not bodies.
		if (!NameProcedurePanel.getInstance().askForName(this, !isBody)) {
			return false;
		}
		if (selectedN instanceof PlSqlNode) {
			PlSqlNode selectedPlsql = (PlSqlNode) selectedN;
			src = selectedPlsql.parser.src;
			root = selectedPlsql.parser.output;
			if (root == null) {
				MessageDialog.error(Ide.getMainWindow(), "Internal error: root==null", null, null);
				return false;
			}
		} else if (selectedV instanceof FindableEditor) {
			try {
				src = LexerToken.parse(p.getText(0, p.getDocument().getLength()));
			} catch (BadLocationException e1) {
				MessageDialog.error(Ide.getMainWindow(), e1.getMessage(), null, null);
				return false;
			}
			// Sources over 32766 tokens are refused before the full parse is started.
			if (src.size() > 32766) {
				MessageDialog.error(Ide.getMainWindow(), "Source is bigger than 32766 tokens. Good luck", null, null);
				return false;
			}
			try {
				// The parse runs in the background: outputRoot stores the tree in root before
				// finish calls finishExtract, so this path returns true before the extraction has
				// happened and finishExtract's result is not reported.
				ParseRunnable r = new ParseRunnable() {
					
					@Override
					void finish() {
						finishExtract();
					}
					
					@Override
					void outputRoot(ParseNode root) {
						ProcedureExtractor.this.root = root;
					}
				};
				r.src = src;
				r.start(true);
			} catch (ProgressException e) {
				MessageDialog.error(Ide.getMainWindow(), e.getMessage(), null, null);
				return false;
			}
			return true;
		}
		// On the PlSqlNode path the tree already exists, so the extraction finishes at once.
		return finishExtract();
	}

	private boolean finishExtract() {
		Map selection_ids = IdentifiersDb.instance.collectIdentifiers(selRoot);
		Map root_ids = IdentifiersDb.instance.collectIdentifiers(root);
		// A TreeSet drops repeated uses of the same variable and sorts the parameters, so the
		// header and the call list them in the same order.
		Set params = new TreeSet();
		// Add In or Out parameters
		// Index of the first source token past the selection start
		int i0 = -1;
		// Example: token ends 5, 10, 15 with start 10 give i0 = 2, because the first two tokens
		// end at or before the selection start.
		for (Iterator iterator1 = src.iterator(); iterator1.hasNext();) {
			LexerToken t = (LexerToken) iterator1.next();
			i0++;
			if (t.end > start) {
				break;
			}
		}
		int i1 = -1;
		for (Iterator iterator1 = fragment.iterator(); iterator1.hasNext();) {
			LexerToken t = (LexerToken) iterator1.next();
			i1++;
			if (t.type != Token.IDENTIFIER) {
				continue;
			}
			// An identifier declared inside the fragment stays local to the new procedure and
			// needs no parameter.
			ParseNode it_defn = IdentifiersDb.getIdentifierDefinition(new ParseNode(i1, i1 + 1, -1, -1), fragment, selection_ids);
			if (it_defn != null) {
				continue;
			}
			// Otherwise its declaration is looked up in the whole source at the shifted index;
			// identifiers with no declaration found are skipped.
			it_defn = IdentifiersDb.getIdentifierDefinition(new ParseNode(i1 + i0, i1 + i0 + 1, -1, -1), src, root_ids);
			if (it_defn == null) {
				continue;
			}
			String def = it_defn.content(src);
			String ty = null;
			// Scans the node around the declaration's first token for the first type-mark node and
			// takes that node's first token as the parameter type.
			for (Iterator iterator2 = root.parent(it_defn.from, it_defn.from + 1).descendants().iterator(); iterator2.hasNext();) {
				ParseNode n = (ParseNode) iterator2.next();
				if (n.contains(IdentifiersDb.instance.object_d_rhs) || n.contains(IdentifiersDb.instance.ty_mk_wo_datetime) || n.contains(IdentifiersDb.instance.prm_spec_ty_mk)
						|| n.contains(IdentifiersDb.instance.ty_mk)) {
					ty = src.get(n.from).content;
					break;
				}
			}
			params.add(def + (" IN OUT ") + ty);
		}
		StringBuffer hdr_buf = new StringBuffer();
		StringBuffer call_buf = new StringBuffer();
		int j = -1;
		for (Iterator iterator1 = params.iterator(); iterator1.hasNext();) {
			String param = (String) iterator1.next();
			j++;
			// Example: {"a IN OUT NUMBER", "b IN OUT DATE"} gives the header "(a IN OUT NUMBER,b
			// IN OUT DATE)" and the call "(a,b)", the call keeping each entry up to its first
			// space.
			hdr_buf.append(j > 0 ? "," : "(").append(param);
			// Parameters in call are simply in names
			call_buf.append(j > 0 ? "," : "(").append(param.substring(0, param.indexOf(' ')));
		}
		// With no parameters neither the header nor the call gets parentheses.
		if (call_buf.length() > 0) {
			call_buf.append(')');
			hdr_buf.append(')');
		}
		try {
			String proc_source = "procedure " + name + hdr_buf.toString() + " as\nbegin\n" + selection + "\nend;\n";
			// The call gets the leading whitespace of the line where the selection starts.
			String call_source = indent(start, p) + name + call_buf.toString() + ";\n";
			// For a body or a local procedure, the new code goes into the same document. The
			// selection is replaced first, so later offsets must allow for the length change.
			if (isBody || isLocal) {
				p.replaceSelection(call_source);
				int moveOffset = -1;
				if (isBody) {
					for (Iterator iterator2 = root.intermediates(i0, i0 + fragment.size()).iterator(); iterator2.hasNext();) {
						ParseNode n = (ParseNode) iterator2.next();
						if (n.contains(IdentifiersDb.instance.subprg_body)) {
							// Inserts just past the enclosing subprogram. Example: subprogram end
							// 500, selection 100..160, call 20 characters: 500 + 1 + 20 - 160 +
							// 100 = 461.
							moveOffset = src.get(n.to - 1).end + 1 + call_source.length() - end + start;
							break;
						}
					}
				} else if (isLocal) {
					for (Iterator iterator2 = root.intermediates(i0, i0 + fragment.size()).iterator(); iterator2.hasNext();) {
						ParseNode n = (ParseNode) iterator2.next();
						if (n.contains(IdentifiersDb.instance.subprg_body)) {
							for (Iterator iterator3 = n.children().iterator(); iterator3.hasNext();) {
								ParseNode k = (ParseNode) iterator3.next();
								if ("BEGIN".equalsIgnoreCase(k.content(src))) {
									// Inserts just past the token before BEGIN, in the declaration
									// section ahead of the selection, so no shift is needed.
									moveOffset = src.get(k.from - 1).end + 1;
									break;
								}
							}
						}
					}
				}
				p.setSelectionStart(moveOffset);
				p.setSelectionEnd(moveOffset);
				p.replaceSelection("\n-- refactored\n" + proc_source + "\n");
			} else {
				// If the user declines the preview, the selection is left untouched.
				if (!storeProcDefinition(conn, proc_source)) {
					return true;
				}
				p.replaceSelection(call_source);
			}
		} catch (Exception e) {
			MessageDialog.error(Ide.getMainWindow(), e.toString(), null, null);
			return false;
		}
		return true;
	}

	/**
	 * Shows "create" plus the procedure in an editable pane. On confirmation it runs the pane's
	 * possibly edited text, so it returns the user's choice rather than whether the statement
	 * succeeded.
	 */
	private static boolean storeProcDefinition(Connection conn, String proc_source) {
		BasicEditorPane e = EditorFactory.createIdeEditorPane();
		e.setDocument(new BasicDocument("foo.plsql"));
		e.setText("create \n" + proc_source);
		e.setEditable(true);
		JScrollPane p = new JScrollPane(e, JScrollPane.VERTICAL_SCROLLBAR_ALWAYS, JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
		boolean doIt = MessageDialog.confirm(Ide.getMainWindow(), p, "Confirm Running SQL", "f1_confirmrunningsql_html");
		if (doIt) {
			Statement s = null;
			try {
				s = conn.createStatement();
				s.execute(e.getText());
			} catch (SQLException e1) {
				MessageDialog.error(Ide.getMainWindow(), e1.getMessage(), "Failed to create procedure", null);
			} finally {
				try {
					if (s != null)
						s.close();
				} catch (SQLException e1) {
				}
			}
		}
		return doIt;
	}


	/**
	 * Lexes the selection, fills the CYK matrix, closes it over the full span and builds selRoot.
	 * The text is accepted only when cell (0, n) holds a statement sequence.
	 */
	private boolean parse(String text) {
		fragment = LexerToken.parse(text);
		matrix = CYK.initArray1(fragment);
		int n = matrix.size();
		TreeMap assert1_bak = new TreeMap();
		CYK.closure(matrix, 0, n + 1, assert1_bak);
		selRoot = CYK.forest(n, matrix);
		if (!matrix.contains(0, n, IdentifiersDb.instance.seq_of_stmts)) {
			MessageDialog.error(Ide.getMainWindow(), "The selected fragment is not \na sequence of PL/SQL statements.", null, null);
			return false;
		}
		return true;
	}

	/**
	 * Returns the leading whitespace of the line holding offset, for example four spaces for "
	 * x := 1;". A line of only whitespace is returned whole, and a bad location gives "".
	 */
	static String indent(int offset, BasicEditorPane p) {
		int lno = p.getLineFromOffset(offset);
		int lstart = p.getLineStartOffset(lno);
		int lstart1 = p.getLineStartOffset(lno + 1);
		String content = null;
		try {
			content = p.getText(lstart, lstart1 - lstart);
		} catch (BadLocationException e) {
			return "";
		}
		StringBuffer rval = new StringBuffer();
		for (int i0 = 0; i0 < content.length(); ++i0) {
			if (Character.isWhitespace(content.charAt(i0))) {
				rval.append(content.charAt(i0));
			} else {
				return rval.toString();
			}
		}
		return rval.toString();
	}
}
