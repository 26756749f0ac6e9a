/*
 * Renames the identifier under the caret inside the scope of its declaration by plain text
 * replacement. rename takes source tokens from the node's parser or by lexing the editor text,
 * finds the token at the caret and asks for the new name. It then takes the parse tree from the
 * node, or parses in a background ParseRunnable whose finish hook calls finishRename. finishRename
 * finds the declaration with that name whose scope range holds the caret token and rewrites each
 * matching token in that range. The fields carry this state from rename to finishRename.
 */
package oracle.dbtools.raptor.refactor;

import java.awt.FlowLayout;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.text.BadLocationException;

import oracle.dbtools.parser.LexerToken;
import oracle.dbtools.parser.ParseNode;
import oracle.dbtools.parser.Token;
import oracle.dbtools.raptor.insight.IdentifiersDb;
import oracle.dbtools.raptor.navigator.plsql.PlSqlNode;
import oracle.dbtools.util.Util;
import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.ceditor.find.FindableEditor;
import oracle.ide.dialogs.OnePageWizardDialogFactory;
import oracle.ide.dialogs.ProgressException;
import oracle.ide.model.Node;
import oracle.ide.view.View;
import oracle.javatools.dialogs.MessageDialog;
import oracle.javatools.editor.BasicEditorPane;

public class Renamer {
	List<LexerToken> src;
	ParseNode root;
	/**
	 * Index into src of the token under the caret, not a character offset.
	 */
	int offset;
	String newName;
	BasicEditorPane p;

	public boolean rename(Context cntxt) {
		Node selectedN = cntxt.getNode();
		View selectedV = cntxt.getView();
		// Cleared on each call, since one Renamer instance is reused.
		p = null;
		newName = null;
		if (selectedN instanceof PlSqlNode) {
			p = (BasicEditorPane) selectedV.getGUI();
			src = ((PlSqlNode) selectedN).parser.src;
		} else if (selectedV instanceof FindableEditor) {
			p = ((FindableEditor) selectedV).getFocusedEditorPane();
			try {
				src = LexerToken.parse(p.getText(0, p.getDocument().getLength()));
			} catch (BadLocationException e1) {
				MessageDialog.error(Ide.getMainWindow(), e1.getMessage(), null, null);
				return false;
			}
			if (src.size() > 32766) {
				MessageDialog.error(Ide.getMainWindow(), "Source is bigger than 32766 tokens. Good luck", null, null);
				return false;
			}
		}
		// Strategy: careful textual substitution
		int csr_offset = p.getCaretPosition();
		offset = -1;
		// Both token ends are inclusive, so a caret just after an identifier still selects it.
		// Reaching a token that begins past the caret means the caret sits between tokens.
		for (Iterator iterator1 = src.iterator(); iterator1.hasNext();) {
			LexerToken t = (LexerToken) iterator1.next();
			++offset;
			if (t.begin > csr_offset) {
				MessageDialog.error(Ide.getMainWindow(), "No identifier selected", null, null);
				return false;
			}
			if (t.begin <= csr_offset && csr_offset <= t.end) {
				if (t.type != Token.IDENTIFIER) {
					MessageDialog.error(Ide.getMainWindow(), "The selected token is not an identifier", null, null);
					return false;
				}
				break;
			}
		}
		// If the caret lies past every token, or there are no tokens, no identifier is selected.
		if (offset < 0 || src.get(offset).end < csr_offset) {
			MessageDialog.error(Ide.getMainWindow(), "No identifier selected", null, null);
			return false;
		}
		// The dialog starts with the old name; cancelling gives null and stops the rename.
		newName = askForNewName(src.get(offset).content);
		if (newName == null) {
			return false;
		}
		if (selectedN instanceof PlSqlNode) {
			PlSqlNode selectedPlsql = (PlSqlNode) selectedN;
			root = selectedPlsql.parser.output;
			if (root == null) {
				MessageDialog.error(Ide.getMainWindow(), "Internal error: root==null", null, null);
				return false;
			}
		} else if (selectedV instanceof FindableEditor) {
			try {
				// The rename happens after the background parse, so a true result here only means
				// it was started.
				ParseRunnable r = new ParseRunnable() {
					
					@Override
					void finish() {
						finishRename();
					}
					
					@Override
					void outputRoot(ParseNode root) {
						Renamer.this.root = root;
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
		finishRename();
		return true;
	}

	/**
	 * Returns the field's text when the dialog is confirmed, and null otherwise.
	 */
	private String askForNewName(String oldname) {
		JPanel panel = new JPanel(new FlowLayout());
		JTextField nameTF = new JTextField(30);
		nameTF.setText(oldname);
		panel.add(new JLabel("New Name:"));
		panel.add(nameTF);
		if (!OnePageWizardDialogFactory.runDialog(panel, nameTF, "Rename Local Variable " + oldname)) {
			return null;
		}
		return nameTF.getText();
	}

	void finishRename() {
		String oldName = src.get(offset).content;
		// Each replacement moves later text by delta characters. Example: renaming "x" to "total"
		// gives delta 4, so an occurrence originally at 30..31 is replaced at 34..35 after one
		// earlier replacement.
		int delta = newName.length() - oldName.length();
		int i1;
		Map decl_xy = IdentifiersDb.instance.collectIdentifiers(root);
		for (Iterator<ParseNode> iterator = decl_xy.keySet().iterator(); iterator.hasNext();) {
			ParseNode d = iterator.next();
			// A declaration counts only when its last token equals the old name exactly, case
			// included.
			if (src.get(d.to - 1).content.equals(oldName)) {
				Integer xy = (Integer) decl_xy.get(d);
				// Util.X and Util.Y of the stored Integer bound the token range scanned below, and
				// the caret token must lie inside it.
				if (Util.X(xy) <= offset && offset < Util.Y(xy)) {
					i1 = 0;
					for (int j = Util.X(xy); j < Util.Y(xy); ++j) {
						if (src.get(j).content.equals(oldName)) {
							p.setSelectionStart(src.get(j).begin + i1 * delta);
							p.setSelectionEnd(src.get(j).end + i1 * delta);
							p.replaceSelection(newName);
							i1++;
						}
					}
					// Only the first matching declaration found in the map is used.
					return;
				}
			}
		}
		// Reached when no declaration of that name has a scope covering the caret token.
		MessageDialog.error(Ide.getMainWindow(), oldName + " appears to be not a local variable", null, null);
		return;
	}
}
