// Stand-in for the charting library type oracle.dss.util.DataSource, written from its callers in this tree.
package oracle.dss.util;

/** A source of data for the views: it hands out the directors through which views read it. */
public interface DataSource {
    CubeDataDirector createCubeDataDirector();

    RelationalDataDirector createRelationalDataDirector();
}
