// Stand-in for the IDE host library type oracle.javatools.db.sql.SynonymUsage: a synonym used in the FROM
// clause of a query.
package oracle.javatools.db.sql;

import oracle.javatools.db.SchemaObject;

public class SynonymUsage implements SQLFragment {
    private final String m_synonym;
    private final SchemaObject m_referenced;

    public SynonymUsage(String synonym, SchemaObject referenced) {
        m_synonym = synonym;
        m_referenced = referenced;
    }

    public SchemaObject getReferencedObject() {
        return m_referenced;
    }

    public String getSQLText() {
        return m_synonym;
    }
}
