// Stand-in for the IDE host's oracle.ide.compiler.Compiler (plain stand-in written from its callers in this tree).
package oracle.ide.compiler;

public class Compiler
{
}
