// Stand-in for the IDE host library type oracle.javatools.buffer.ExpiredTextBufferException: the buffer
// read from is no longer valid.
package oracle.javatools.buffer;

public class ExpiredTextBufferException extends RuntimeException {
    public ExpiredTextBufferException(String message) {
        super(message);
    }
}
