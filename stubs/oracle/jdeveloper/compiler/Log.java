// Stand-in for the IDE host library's compiler log (oracle.jdeveloper.compiler.Log): where a translator
// reports the errors and warnings of a storage.
package oracle.jdeveloper.compiler;

public interface Log {
    void error(IdeStorage storage, int line, int column, int length, String message);
    void warning(IdeStorage storage, int line, int column, int length, String message);
}
