/*
 * Builds the top-level children shown under a database connection node in the navigator.
 * loadChildrenImpl opens the node's connection and asks the ObjectFactory for that connection how
 * to lay out the tree. It returns catalog folders, schema folders, or the current schema's type
 * folders plus an optional folder for other schemas. Connection failures, unless the user
 * cancelled, are shown in an error dialog and then rethrown. fillInInitialProperties is an empty
 * hook run on each instance before its children are listed.
 */
package oracle.dbtools.raptor.navigator;

import java.io.IOException;
import java.net.URL;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;
import javax.swing.SwingUtilities;

import oracle.dbtools.raptor.navigator.impl.CatalogFolder;
import oracle.dbtools.raptor.navigator.impl.OtherSchemasFolder;
import oracle.dbtools.raptor.navigator.impl.SchemaFolder;
import oracle.dbtools.raptor.navigator.model.AbortException;
import oracle.dbtools.raptor.navigator.model.DBCatalogInstance;
import oracle.dbtools.raptor.navigator.model.DBCatalogsInstance;
import oracle.dbtools.raptor.navigator.model.DBChildInstance;
import oracle.dbtools.raptor.navigator.model.DBItemInstance;
import oracle.dbtools.raptor.navigator.model.DBSchemaInstance;
import oracle.dbtools.raptor.navigator.model.DBSchemasInstance;
import oracle.dbtools.raptor.navigator.net.DBURLFormatHelper;
import oracle.dbtools.raptor.utils.ConnectionCanceledException;
import oracle.dbtools.raptor.utils.ExceptionHandler;
import oracle.ide.model.DefaultElement;
import oracle.ide.model.Element;
import oracle.ide.resource.ExplorerArb;
import oracle.javatools.db.DBException;

public class ConnectionFilter extends TypeContainerFilter {
    private static final Element LABEL_ELEMENT =
        new DefaultElement() {
        private String _label = ExplorerArb.getString(8);
        private Icon _icon = null;

        public String getShortLabel() {
            return _label;
        }

        public Icon getIcon() {
            // The icon is loaded on the first getIcon call and cached for later calls.
            if (_icon == null) {
                _icon =
                        ExplorerArb.getIcon(6);
            }

            return _icon;
        }

    };

    
    protected Object getKey(Object elem) {
        return null;
    }
    
    /**
     * Requests threaded loading, which is why the error path below checks which thread it is on
     * before showing its dialog.
     */
    protected boolean loadInThread() {
        return true;
    }    
    
    protected List<Element> loadChildrenImpl() throws IOException {
        // The owner's data must be an AbstractConnectionNode; anything else fails with a
        // ClassCastException.
        AbstractConnectionNode dbNode = (AbstractConnectionNode)getOwner().getData();
        List<Element> elements = new ArrayList<Element>();
        IOException origException = null;
        try {
            // open runs first; getConnection then opens the connection only when none is cached
            // yet.
            dbNode.open();
            Connection conn = dbNode.getConnection();
    
            ObjectFactory factory = null;
            // A factory lookup failure is swallowed, leaving factory null so an empty list is
            // returned.
            try {
                factory = ObjectFactory.getFactory(dbNode.getQualifiedConnectionName(), conn);
            } catch (DBException dbe) {
            }
            if (factory != null) {
                // Three layouts are tried in order: catalogs, then all schemas at top level, then
                // only the connection's own schema.
                if (factory.isSupportsCatalog()) {
                    DBCatalogsInstance catalog = factory.getCatalogsInstance();

                    try {
                        fillInInitialProperties(catalog);

                        for (DBChildInstance childInst: catalog.listChildren()) {
                            DBCatalogInstance folderInst = (DBCatalogInstance)childInst;
                            // Each catalog folder URL carries the connection name and the CATALOG
                            // property, with schema and type left null.
                            Element userFolder = 
                                new CatalogFolder(DBURLFormatHelper.getURL(getURLProtocol(), 
                                                                    dbNode.getQualifiedConnectionName(), 
                                                                    (String)folderInst.getProperty("CATALOG"), 
                                                                    null, null),
                                                   folderInst);
                            elements.add(userFolder);
                        }
                    }  catch(SQLException sqle) {
                        // A SQL error is reported, but the folders built before it are still
                        // returned.
                        ExceptionHandler.handleException(sqle);
                    }
                    catch (AbortException ae) {
                        // An abort discards any partial list, so the node shows no children.
                        elements.clear();
                    }
                }
                else if (factory.isShowAllSchemasAtTopLevel()) {
                    DBSchemasInstance schemas = factory.getSchemasInstance(null);

                    try {
                        fillInInitialProperties(schemas);

                        for (DBChildInstance childInst: schemas.listChildren()) {
                            DBSchemaInstance folderInst = (DBSchemaInstance)childInst;
                            URL url = DBURLFormatHelper.getURL(getURLProtocol(), 
                                                                    dbNode.getQualifiedConnectionName(), 
                                                                    null,
                                                                    (String)folderInst.getProperty("SCHEMA"), 
                                                                    null);

                            	 // The schemas container's ConnectionType is given both to the
                            	 // folder's constructor and as a property on each folder.
                            	 SchemaFolder userFolder = new SchemaFolder(url,
                                        folderInst, (String)schemas.getProperty("ConnectionType"));
                            	 userFolder.setProperty("ConnectionType", schemas.getProperty("ConnectionType"));                                
                            	 elements.add(userFolder);
                        }
                    }  catch(SQLException sqle) {
                        ExceptionHandler.handleException(sqle);
                    }
                    catch (AbortException ae) {
                        elements.clear();
                    }
                } else {
                    // Default layout: type folders for the factory's current schema, followed by
                    // an Other Schemas folder when the factory allows it.
                    String connectionName = dbNode.getQualifiedConnectionName();
                    String schema = factory.getSchema();
                    DBSchemaInstance schemaInst = factory.createSchemaInstance(schema);
                    fillInInitialProperties(schemaInst);
                    elements.addAll(loadTypeFolders(schemaInst, connectionName, null, schema));
                    if (factory.isShowOtherSchemas()) {
                        DBSchemasInstance schemas = factory.getSchemasInstance(null);
                        // This URL has no catalog or schema, only the Schemas type segment.
                        URL url = DBURLFormatHelper.getURL(getURLProtocol(), connectionName,
                                                       null, null, "Schemas");
                        elements.add(new OtherSchemasFolder(url, schemas));
                    }
                }
            }
            
            return elements;
            
            
        } catch (IOException ioEx) {
            origException = ioEx;
            
            // ExceptionWrapper only carries another Throwable, so its cause is unwrapped before
            // deciding whether to show it.
            Throwable cause = origException;
            if (origException instanceof oracle.dbtools.raptor.navigator.AbstractConnectionNode.ExceptionWrapper){
            	cause = origException.getCause();            	
            }
            // A user-cancelled connection is rethrown without any dialog.
            if (!(cause instanceof ConnectionCanceledException)){
                Runnable runner = new ExceptionDialogRunnable("Could not connect: {0}", cause);
                // The dialog must run on the event thread: directly if already there, otherwise
                // through invokeAndWait, which blocks this loader until it has run; errors from
                // that call are ignored.
                if (SwingUtilities.isEventDispatchThread()){
                    runner.run();
                }
                else {
                    try {
                        SwingUtilities.invokeAndWait(runner);
                    }
                    catch (Exception ignore){};
                }

            }
        }
        // Only reached through the catch block, so the original IOException, not the unwrapped
        // cause, is what propagates.
        throw origException;
    }
    
    /**
     * Empty hook called on each catalogs, schemas or schema instance before its children are
     * listed or its type folders are loaded.
     */
    protected void fillInInitialProperties(DBItemInstance obj) {
    }
}
