/*
 * Holds a single save flag, false until set, which WarningPanel updates from the warning dialog's
 * actions.
 */
package oracle.dmt.dm4j.querybuilder;

/**
 * 	Contains warning state variables
 */
public class WarningState
{
    private boolean m_save = false;
    
    public WarningState()
    {
    }
    
    public boolean getSave()
    {
        return m_save;
    }
    
    public void setSave(boolean save)
    {
        m_save = save;
    }
}
