// Stand-in for the IDE host library type oracle.javatools.util.CanceledException: the user cancelled.
package oracle.javatools.util;

public class CanceledException extends RuntimeException {
    public CanceledException() {
        super("Canceled");
    }
}
