// Stand-in for the IDE host library type oracle.javatools.buffer.ReadTextBuffer: read access to text.
package oracle.javatools.buffer;

public interface ReadTextBuffer {
    int getLength();
    String getString(int offset, int length);
    char getChar(int offset);
}
