// Stand-in for the IDE host library type oracle.javatools.buffer.TextBuffer: editable text with locks,
// undoable edit groups, a line map and listeners. The buffers of this stand-in are views of a
// oracle.javatools.editor.BasicDocument (see BasicDocument.getDocument(TextBuffer)).
package oracle.javatools.buffer;

import javax.swing.undo.UndoableEdit;

public interface TextBuffer extends ReadTextBuffer {
    char[] getChars(int offset, int length);
    void insert(int offset, char[] chars);
    void append(char[] chars);
    void remove(int offset, int length);
    void removeToEnd(int offset);
    void beginEdit();
    UndoableEdit endEdit();
    void readLock();
    boolean tryReadLock();
    void readUnlock();
    void writeLock();
    void writeUnlock();
    boolean isModified();
    void clearModified();
    LineMap getLineMap();
    void addTextBufferListener(TextBufferListener listener);
    void removeTextBufferListener(TextBufferListener listener);
}
