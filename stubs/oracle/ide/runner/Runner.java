// Stand-in for the IDE host's oracle.ide.runner.Runner (plain stand-in written from its callers in this tree).
package oracle.ide.runner;

public interface Runner
{
}
