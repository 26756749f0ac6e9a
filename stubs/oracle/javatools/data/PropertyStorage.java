// Stand-in for the IDE host library type oracle.javatools.data.PropertyStorage: something that keeps its
// properties in a HashStructure.
package oracle.javatools.data;

public interface PropertyStorage {
    HashStructure getProperties();
}
