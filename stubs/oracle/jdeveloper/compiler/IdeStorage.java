// Stand-in for the IDE host library type oracle.jdeveloper.compiler.IdeStorage: a node handed to the
// compiler.
package oracle.jdeveloper.compiler;

import oracle.ide.model.Node;

public class IdeStorage {
    public final Node node;

    public IdeStorage(Node node) {
        this.node = node;
    }

    public String getName() {
        return node.getURL() != null ? node.getURL().toString() : String.valueOf(node);
    }
}
