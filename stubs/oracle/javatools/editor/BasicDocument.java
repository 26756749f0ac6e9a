// Stand-in for the IDE host library type oracle.javatools.editor.BasicDocument: a Swing document whose
// text is also seen as a TextBuffer (getTextBuffer()).
package oracle.javatools.editor;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Element;
import javax.swing.text.PlainDocument;
import javax.swing.undo.CompoundEdit;
import javax.swing.undo.UndoableEdit;

import oracle.javatools.buffer.LineMap;
import oracle.javatools.buffer.TextBuffer;
import oracle.javatools.buffer.TextBufferListener;

/**
 * Keeps the text only in the Swing document, so the inner Buffer reads and edits through it, uses
 * document offsets and turns bad ones into IndexOutOfBoundsException. Nonempty inserts and
 * removals through either view set the modified flag and notify the TextBufferListeners after the
 * change, with the removed text read beforehand. Undoable edits reach the open CompoundEdit only
 * between beginEdit and its matching endEdit, whose nesting m_editDepth counts; endEdit with no
 * open group returns null. tryReadLock here blocks like readLock and always returns true. The
 * TextBuffer constructor copies the text and then clears the modified flag.
 */
public class BasicDocument extends PlainDocument {
    private final String m_fileName;
    private final Buffer m_buffer = new Buffer();
    private final List<TextBufferListener> m_listeners = new CopyOnWriteArrayList<TextBufferListener>();
    private boolean m_modified;
    private CompoundEdit m_edit;
    private int m_editDepth;

    public BasicDocument() {
        this((String) null);
    }

    /** A document for a file of that name (its extension tells the language, e.g. "foo.plsql"). */
    public BasicDocument(String fileName) {
        m_fileName = fileName;
        addUndoableEditListener(new UndoableEditListener() {
            public void undoableEditHappened(UndoableEditEvent e) {
                if (m_edit != null) {
                    m_edit.addEdit(e.getEdit());
                }
            }
        });
    }

    /** A document holding the text of the buffer. */
    public BasicDocument(TextBuffer buffer) {
        this((String) null);
        m_buffer.append(buffer.getString(0, buffer.getLength()).toCharArray());
        m_modified = false;
    }

    public String getFileName() {
        return m_fileName;
    }

    public TextBuffer getTextBuffer() {
        return m_buffer;
    }

    /** The document a buffer of this stand-in belongs to (to show it in a BasicEditorPane). */
    public static BasicDocument getDocument(TextBuffer buffer) {
        return ((Buffer) buffer).owner();
    }

    public void insertString(int offset, String text, AttributeSet a) throws BadLocationException {
        super.insertString(offset, text, a);
        if (text != null && text.length() > 0) {
            m_modified = true;
            for (TextBufferListener l : m_listeners) {
                l.insertUpdate(m_buffer, offset, text.length(), text.toCharArray());
            }
        }
    }

    public void remove(int offset, int length) throws BadLocationException {
        String removed = length > 0 ? getText(offset, length) : "";
        super.remove(offset, length);
        if (length > 0) {
            m_modified = true;
            for (TextBufferListener l : m_listeners) {
                l.removeUpdate(m_buffer, offset, length, removed.toCharArray());
            }
        }
    }

    private class Buffer implements TextBuffer {
        BasicDocument owner() {
            return BasicDocument.this;
        }

        public int getLength() {
            return BasicDocument.this.getLength();
        }

        public String getString(int offset, int length) {
            try {
                return getText(offset, length);
            } catch (BadLocationException e) {
                throw new IndexOutOfBoundsException(e.getMessage());
            }
        }

        public char[] getChars(int offset, int length) {
            return getString(offset, length).toCharArray();
        }

        public char getChar(int offset) {
            return getString(offset, 1).charAt(0);
        }

        public void insert(int offset, char[] chars) {
            try {
                insertString(offset, new String(chars), null);
            } catch (BadLocationException e) {
                throw new IndexOutOfBoundsException(e.getMessage());
            }
        }

        public void append(char[] chars) {
            insert(getLength(), chars);
        }

        public void remove(int offset, int length) {
            try {
                BasicDocument.this.remove(offset, length);
            } catch (BadLocationException e) {
                throw new IndexOutOfBoundsException(e.getMessage());
            }
        }

        public void removeToEnd(int offset) {
            remove(offset, getLength() - offset);
        }

        /** Edits until the matching endEdit form one undoable edit. */
        public synchronized void beginEdit() {
            if (m_editDepth++ == 0) {
                m_edit = new CompoundEdit();
            }
        }

        public synchronized UndoableEdit endEdit() {
            CompoundEdit edit = m_edit;
            if (m_editDepth > 0 && --m_editDepth == 0) {
                m_edit = null;
                edit.end();
            }
            return edit;
        }

        public void readLock() {
            BasicDocument.this.readLock();
        }

        public boolean tryReadLock() {
            BasicDocument.this.readLock();
            return true;
        }

        public void readUnlock() {
            BasicDocument.this.readUnlock();
        }

        public void writeLock() {
            BasicDocument.this.writeLock();
        }

        public void writeUnlock() {
            BasicDocument.this.writeUnlock();
        }

        public boolean isModified() {
            return m_modified;
        }

        public void clearModified() {
            m_modified = false;
        }

        public LineMap getLineMap() {
            return new LineMap() {
                private final Element m_root = getDefaultRootElement();

                public int getLineCount() {
                    return m_root.getElementCount();
                }

                public int getLineFromOffset(int offset) {
                    return m_root.getElementIndex(offset);
                }

                public int getLineStartOffset(int line) {
                    return m_root.getElement(line).getStartOffset();
                }

                public int getLineEnd(int line) {
                    return m_root.getElement(line).getEndOffset();
                }
            };
        }

        public void addTextBufferListener(TextBufferListener listener) {
            m_listeners.add(listener);
        }

        public void removeTextBufferListener(TextBufferListener listener) {
            m_listeners.remove(listener);
        }
    }
}
