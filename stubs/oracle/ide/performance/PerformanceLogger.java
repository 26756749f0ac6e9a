// Stand-in for the IDE host's oracle.ide.performance.PerformanceLogger (plain stand-in written from its callers in this tree).
package oracle.ide.performance;

public class PerformanceLogger
{
}
