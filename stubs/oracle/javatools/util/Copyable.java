// Stand-in for the IDE host library type oracle.javatools.util.Copyable: marks objects that can be copied.
package oracle.javatools.util;

public interface Copyable {
}
