// Stand-in for the IDE host library type oracle.javatools.editor.print.PrintOptions.
package oracle.javatools.editor.print;

import java.awt.Font;

public class PrintOptions {
    private Font m_font = new Font(Font.MONOSPACED, Font.PLAIN, 9);
    private boolean m_lineNumbers = true;

    public Font getFont() {
        return m_font;
    }

    public boolean isPrintLineNumbers() {
        return m_lineNumbers;
    }
}
