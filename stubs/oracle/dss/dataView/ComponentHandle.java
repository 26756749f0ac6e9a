// Stand-in for the charting library type oracle.dss.dataView.ComponentHandle, written from its callers in this tree.
package oracle.dss.dataView;

/** Names a part of a view: a data item, a series or a group. */
public interface ComponentHandle {
}
