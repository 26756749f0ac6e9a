// Stand-in for the IDE host's oracle.ide.ceditor.CodeEditor (plain stand-in written from its callers in this tree).
package oracle.ide.ceditor;

public class CodeEditor
{
}
