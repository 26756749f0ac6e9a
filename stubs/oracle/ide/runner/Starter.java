// Stand-in for the IDE host's oracle.ide.runner.Starter (plain stand-in written from its callers in this tree).
package oracle.ide.runner;

public interface Starter
{
}
