// Stand-in for the IDE host library type oracle.javatools.buffer.TextBufferListener.
package oracle.javatools.buffer;

public interface TextBufferListener {
    void insertUpdate(TextBuffer buffer, int offset, int length, char[] inserted);
    void removeUpdate(TextBuffer buffer, int offset, int length, char[] removed);
    void attributeUpdate(TextBuffer buffer, int offset);
}
