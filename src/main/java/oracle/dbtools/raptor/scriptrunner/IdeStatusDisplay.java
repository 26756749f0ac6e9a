/*
 * Implements ScriptStatusDisplay by reading and writing the IDE status bar's text.
 */
package oracle.dbtools.raptor.scriptrunner;

import oracle.ide.Ide;

public final class IdeStatusDisplay implements ScriptStatusDisplay {
	public void setText(String text) {
		Ide.getStatusBar().setText(text);
	}
	public String getText() {
		return Ide.getStatusBar().getText();
	}
}
