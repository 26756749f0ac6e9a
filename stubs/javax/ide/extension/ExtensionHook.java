// Stand-in for the IDE host's javax.ide.extension.ExtensionHook: the visitor of an add-in's hook
// element in the extension manifest.
package javax.ide.extension;

public abstract class ExtensionHook extends ElementVisitor
{
}
