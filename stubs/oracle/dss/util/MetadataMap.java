// Stand-in for the charting library type oracle.dss.util.MetadataMap, written from its callers in this tree.
package oracle.dss.util;

import java.util.Arrays;
import java.util.List;

/** The names of the kinds of information a data access offers. */
public class MetadataMap {
    private final List<String> m_names;

    public MetadataMap(String[] names) {
        m_names = Arrays.asList(names.clone());
    }

    public boolean contains(String name) {
        return m_names.contains(name);
    }

    public String[] getNames() {
        return m_names.toArray(new String[0]);
    }
}
