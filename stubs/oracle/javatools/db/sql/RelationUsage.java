// Stand-in for the IDE host library type oracle.javatools.db.sql.RelationUsage: a table or view used in
// the FROM clause of a query.
package oracle.javatools.db.sql;

import oracle.javatools.db.DBObjectID;
import oracle.javatools.db.Relation;

public class RelationUsage implements SQLFragment {
    private final Relation m_relation;

    public RelationUsage(Relation relation) {
        m_relation = relation;
    }

    public Relation getRelation() {
        return m_relation;
    }

    public DBObjectID getObjectID() {
        return m_relation.getID();
    }

    public String getSQLText() {
        return m_relation.getSchema().getName() + "." + m_relation.getName();
    }
}
