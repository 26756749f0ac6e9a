// Stand-in for the IDE host library type oracle.javatools.editor.folding.CodeFoldingProvider: makes the
// folding model of an editor and keeps it in step with edits.
package oracle.javatools.editor.folding;

import oracle.javatools.editor.BasicEditorPane;

public interface CodeFoldingProvider {
    CodeFoldingModel createModel(BasicEditorPane editor);
    void insertUpdate(CodeFoldingModel model, int offset, int length);
    void removeUpdate(CodeFoldingModel model, int offset, int length);
}
