// Stand-in for the IDE host library type oracle.javatools.buffer.LineMap: line numbers (from 0) of offsets.
package oracle.javatools.buffer;

public interface LineMap {
    int getLineCount();
    int getLineFromOffset(int offset);
    int getLineStartOffset(int line);
    int getLineEnd(int line);
}
