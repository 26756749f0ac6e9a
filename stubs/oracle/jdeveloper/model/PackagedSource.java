// Stand-in for the IDE host library type oracle.jdeveloper.model.PackagedSource: marks nodes whose
// source is kept in a package (here: in the database).
package oracle.jdeveloper.model;

public interface PackagedSource {
    /** What a run of this source starts (the node itself, or the object it belongs to). */
    Object getRunTarget();
}
