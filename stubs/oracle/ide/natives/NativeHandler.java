// Stand-in for the IDE host's oracle.ide.natives.NativeHandler (plain stand-in written from its callers in this tree).
package oracle.ide.natives;

public class NativeHandler
{
}
