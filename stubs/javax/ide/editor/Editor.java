// Stand-in for the IDE host's javax.ide.editor.Editor (the extension API's editor type): an editor
// of a document; this host's own editors are oracle.ide.editor.Editor.
package javax.ide.editor;

public abstract class Editor
{
}
