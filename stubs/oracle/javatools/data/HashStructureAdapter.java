// Stand-in for the IDE host library type oracle.javatools.data.HashStructureAdapter: base of typed views
// over a HashStructure.
package oracle.javatools.data;

public abstract class HashStructureAdapter {
    protected final HashStructure _hash;

    protected HashStructureAdapter(HashStructure hash) {
        _hash = hash;
    }

    /** The child structure under the key in the storage's properties, made when missing. */
    protected static HashStructure findOrCreate(PropertyStorage storage, String key) {
        return storage.getProperties().getOrCreateHashStructure(key);
    }
}
