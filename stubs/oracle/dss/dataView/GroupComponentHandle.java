// Stand-in for the charting library type oracle.dss.dataView.GroupComponentHandle, written from its callers in this tree.
package oracle.dss.dataView;

/** A group of a view, as labelled on its ordinal axis. */
public class GroupComponentHandle implements ComponentHandle {
    private final int m_group;

    public GroupComponentHandle(int group) {
        m_group = group;
    }

    public int getGroup() {
        return m_group;
    }
}
