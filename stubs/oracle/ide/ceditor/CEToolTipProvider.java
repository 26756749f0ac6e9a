// Stand-in for the IDE host's oracle.ide.ceditor.CEToolTipProvider: gives the code editor's tool
// tip for the text offset under the mouse (null for none).
package oracle.ide.ceditor;

import java.awt.event.MouseEvent;

public interface CEToolTipProvider
{
  String getToolTipText(CodeEditor editor, MouseEvent event, int offset);
}
