// Stand-in for the IDE host library type oracle.javatools.editor.gutter.GutterClickListener.
package oracle.javatools.editor.gutter;

import java.awt.event.MouseEvent;

public interface GutterClickListener {
    void lineClicked(Gutter gutter, int line, MouseEvent e);
}
