// Stand-in for the IDE host library type oracle.javatools.buffer.OffsetMark: an offset in a text.
package oracle.javatools.buffer;

public interface OffsetMark {
    int getOffset();
}
