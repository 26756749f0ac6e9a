// Stand-in for the charting library type oracle.dss.util.CubeDataDirector, written from its callers in this tree.
package oracle.dss.util;

/** Tells its listeners when its cube data is available. */
public interface CubeDataDirector {
    void addDataDirectorListener(DataDirectorListener listener);

    void removeDataDirectorListener(DataDirectorListener listener);
}
