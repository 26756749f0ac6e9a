// Stand-in for the IDE host library type oracle.javatools.db.Function.
package oracle.javatools.db;

public interface Function extends Procedure {
    String getReturnType();
}
