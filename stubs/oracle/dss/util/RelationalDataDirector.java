// Stand-in for the charting library type oracle.dss.util.RelationalDataDirector, written from its callers in this tree.
package oracle.dss.util;

/** Tells its listeners when its relational data is available. */
public interface RelationalDataDirector {
    void addDataDirectorListener(DataDirectorListener listener);

    void removeDataDirectorListener(DataDirectorListener listener);
}
