package oracle.dbtools.raptor.phighlight;

import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import oracle.ide.ceditor.CEToolTipProvider;
import oracle.ide.ceditor.CodeEditor;
import oracle.javatools.editor.BasicEditorPane;
import oracle.javatools.editor.plugins.EditorPlugin;

/**
 * Gathers TooltipMessage sources and exposes them to the code editor through one tooltip provider.
 * The provider is added on install and removed on deinstall. On hover, each source is asked in the
 * order it was added, and the first non-null text is shown.
 */
public class TooltipPlugin implements EditorPlugin {
	private List<TooltipMessage> messages = new ArrayList<TooltipMessage>();
	
	public TooltipPlugin() {
	}

	public void addTooltip(TooltipMessage msg) {
		messages.add(msg);
	}

	/**
	 * A single provider instance is kept so that deinstall removes the same object that install
	 * added.
	 */
	CEToolTipProvider provider = new CEToolTipProvider() {
		public String getToolTipText(CodeEditor ed,MouseEvent evt,int offset) {
			for(Iterator iter = messages.iterator(); iter.hasNext(); ) {
				TooltipMessage m = (TooltipMessage)iter.next();
				String tt = m.getToolTipText(offset);
				// Returning null when no source has text lets other tooltip providers on the
				// editor answer.
				if (tt != null) {
					return tt;
				}
			}
			return null;
		}
	};
	
	public void deinstall(BasicEditorPane bep) {
		CodeEditor ce = CodeEditor.getCodeEditor(bep);
		ce.removeCEToolTipProvider(provider);
	}

	public void install(final BasicEditorPane bep) {
		CodeEditor ce = CodeEditor.getCodeEditor(bep);
		ce.addCEToolTipProvider(provider);
	}

	public void propertyChange(PropertyChangeEvent evt) {
	}

}
