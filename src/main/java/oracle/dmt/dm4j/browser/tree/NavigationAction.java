/*
 * Holds one navigation target as a name and type, with an optional schema name and a tab index,
 * all changeable through setters.
 */
package oracle.dmt.dm4j.browser.tree;

/**
 * This class describes a navigation action.
 */
public class NavigationAction {

    private String m_schemaName = null;
    private String m_name = null;
    private String m_type = null;
    private int m_tabIndex = 0;

    public NavigationAction(String name, String type) {
        m_name = name;
        m_type = type;
    }

    /**
     * Delegates to the two-argument constructor, so the schema name is the only extra state; in
     * the other constructor it stays null until setSchemaName is called, and the tab index starts
     * at 0.
     */
    public NavigationAction(String schemaName, String name, String type) {
        this(name, type);
        m_schemaName = schemaName;
    }

    public void setSchemaName(String name) {
        m_schemaName = name;
    }

    public String getSchemaName() {
        return (m_schemaName);
    }

    public void setName(String name) {
        m_name = name;
    }

    public String getName() {
        return(m_name);
    }

    public void setType(String type) {
        m_type = type;
    }

    public String getType() {
        return(m_type);
    }

    public void setTabIndex(int index) {
        m_tabIndex = index;
    }

    public int getTabIndex() {
        return(m_tabIndex);
    }

}//end of class
