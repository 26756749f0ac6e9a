// Stand-in for the IDE host library type oracle.javatools.buffer.TextBufferFactory.
package oracle.javatools.buffer;

import oracle.javatools.editor.BasicDocument;

public class TextBufferFactory {
    public static TextBuffer createTextBuffer() {
        return new BasicDocument().getTextBuffer();
    }

    public static ReadTextBuffer createReadTextBuffer(String text) {
        TextBuffer tb = createTextBuffer();
        tb.append(text.toCharArray());
        return tb;
    }
}
