// Stand-in for the IDE host library type oracle.javatools.editor.folding.CodeFoldingModel: the tree of
// foldable blocks of a document.
package oracle.javatools.editor.folding;

import javax.swing.event.ChangeListener;

import oracle.javatools.editor.BasicDocument;

public interface CodeFoldingModel {
    BasicDocument getDocument();
    DefaultFoldingBlock getRoot();
    /** Tells the listeners that blocks or their expansion changed. */
    void reload();
    void addChangeListener(ChangeListener l);
    void removeChangeListener(ChangeListener l);
}
