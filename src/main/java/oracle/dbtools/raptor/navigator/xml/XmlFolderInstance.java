/*
 * Lists the children of one navigator folder by running the folder's object query and turning each
 * result row into a node instance of the folder's type. Every listing overload funnels into the
 * four-argument getChildren. That method optionally narrows the query to given names, runs it
 * while holding the factory's connection lock, then copies row columns onto new instances. The
 * SCHEMA property honours a schemaOverride from the folder descriptor, and that value also flows
 * to children whose rows have no SCHEMA column.
 */
package oracle.dbtools.raptor.navigator.xml;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import oracle.dbtools.raptor.navigator.ObjectQueryInstance;
import oracle.dbtools.raptor.navigator.model.AbortException;
import oracle.dbtools.raptor.navigator.model.DBFolderInstance;
import oracle.dbtools.raptor.navigator.model.DBObjectInstance;
import oracle.dbtools.raptor.navigator.model.DatabaseFolder;
import oracle.dbtools.raptor.query.Column;
import oracle.dbtools.raptor.query.Query;
import oracle.dbtools.raptor.query.QueryProgressListener;

/**
 * XmlFolderInstance implements DBFolderInstance.
 */
class XmlFolderInstance extends AbstractFilterableItemInstance implements DBFolderInstance {
    XmlFolderInstance(XmlObjectFactory factory,
                      XmlFolderImpl descriptor,
                      Query query) {
        super(factory, descriptor, query);
    }

    /**
     * Equivalent to listChildren(null);
     */
    @Override
    public List listChildren() throws SQLException, AbortException {
        return listChildren(null);
    }


    @Override
    public List listChildren(QueryProgressListener listener) throws SQLException, AbortException {
        return getChildren(null, false, listener);
    }


    @Override
    public List<DBObjectInstance> getChildren(String[] objs,
                                              boolean currentSchemaOnly) throws SQLException,
                                                                                AbortException {
        return getChildren(objs, currentSchemaOnly, null);
    }

    /**
     * Executes a query for the objects children.
     * @see DBFolderInstance
     * @param names
     * @param currentSchemaOnly
     * @param listener (may be null)
     * @return list of DBObjectInstance
     * @throws SQLException
     * @throws AbortException
     */
    @Override
    public List<DBObjectInstance> getChildren(String[] names,
                                              boolean currentSchemaOnly,
                                              QueryProgressListener listener) throws SQLException,
                                                                                     AbortException {
        List<DBObjectInstance> ret = new ArrayList<DBObjectInstance>();
        // A null query instance means the folder has nothing to query, so an empty list is
        // returned.
        ObjectQueryInstance qi = getQueryInstance(null, currentSchemaOnly);
        if (qi == null) {
            return ret;
        }
        if (names != null) {
            List<String> names_a = new ArrayList<String>();
            for (String s : names) {
                names_a.add(s);
            }
            Column name = null;
            // Names narrow the query only when it has a column with ID NAME; otherwise the names
            // are ignored and every row is returned.
            for (Column col : (List<Column>) (List) getQuery().getCols()) {
                if ("NAME".equals(col.getID())) {
                    name = col;
                    break;
                }
            }
            String s = getObjectFactory().getConnectionType();
            boolean isTimesTen = false;
            // The connection type is passed to the IN predicate so the predicate can be built
            // differently for TimesTen connections.
            if (s.equals("TimesTen")) {
                isTimesTen = true;
            }
            if (name != null) {
                qi.addOptionalArgument(new QueryAttributeInstance(name, Predicate.IN,
                                                                  names_a.toArray(new String[] {}),
                                                                  isTimesTen));
            }
        }

        // The lock covers only query execution. The finally block releases it even if executeQuery
        // throws, and rows are read from the iterator after unlocking.
        lockConnection("getChildren");
        Iterator rs = null;
        try {
          rs=qi.executeQuery(getObjectFactory().getConnection(), listener);              
        } finally {
          unlockConnection();
        }              


        while (rs.hasNext()) {
            Map<String, Object> row = (Map<String, Object>) rs.next();
            String name2 =
                (String) row.get("NAME");

            // Rows without a NAME value produce no child.
            if (name2 == null) {
                continue;
            }
            AbstractNodeInstance inst =
                (AbstractNodeInstance) getObjectFactory().createNodeInstance(getType());
            for (String key : row.keySet()) {
                inst.setProperty(key, row.get(key));
            }

            //add SCHEMA if it wasn't found
            if (inst.getProperty("SCHEMA") == null) {
                // Goes through this folder's getProperty, so a schemaOverride on the descriptor
                // becomes the child's schema.
                inst.setProperty("SCHEMA", getProperty("SCHEMA"));
            }
            //propagate ConnectionType 
            inst.setProperty("ConnectionType", getProperty("ConnectionType"));

            ret.add(inst);
        }

        return ret;
    }

    @Override
    public Object getProperty(String id) {
        // Only SCHEMA is intercepted; a non-null schemaOverride on the descriptor wins over the
        // stored property.
        if ("SCHEMA".equals(id)) {
            String schemaOverride =
                ((DatabaseFolder)getDescriptor()).getSchemaOverride();
            if (schemaOverride != null) {
                return schemaOverride;
            }
        }
        return super.getProperty(id);
    }

    @Override
    protected FilterArguments createDefaultFilter() {
        FilterArguments ret = super.createDefaultFilter();
        // The descriptor is cast to XmlFolderImpl, so the filter takes its synonym support from
        // the folder's object type.
        ret.setSupportsSynonyms(((XmlFolderImpl)getDescriptor()).isSupportsSynonyms());
        return ret;
    }
}
