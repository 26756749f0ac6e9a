// Stand-in for the IDE host library's compiler log (oracle.jdeveloper.compiler.Log): where a translator
// reports its messages.
package oracle.jdeveloper.compiler;

public interface Log {
    void log(String message);
}
