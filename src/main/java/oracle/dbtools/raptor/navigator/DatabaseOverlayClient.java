package oracle.dbtools.raptor.navigator;

import java.util.ArrayList;
import java.util.Collection;

import oracle.dbtools.raptor.images.RaptorImage;
import oracle.dbtools.raptor.navigator.impl.DatabaseNode;
import oracle.dbtools.raptor.navigator.impl.ObjectFolder;
import oracle.dbtools.raptor.navigator.impl.OtherSchemasFolder;
import oracle.dbtools.raptor.navigator.model.DBContainerInstance;
import oracle.dbtools.raptor.navigator.model.DBFolderInstance;
import oracle.ide.explorer.IconOverlay;
import oracle.ide.explorer.IconOverlayCache;
import oracle.ide.explorer.IconOverlayTracker;
import oracle.ide.model.Element;
import oracle.javatools.icons.OracleIcons;

/**
 * Provides icon overlays for database navigator nodes: connected
 * connections, invalid objects, public synonyms and filtered folders.
 */
public final class DatabaseOverlayClient 
{
    // See further below for  NodeOverlayTracker.
    private static final int OVERLAY_BATCH_SIZE = 10;
    /**
     * Identifies this tracker's overlay information to its base class.
     */
    private static final String INFO_TYPE_ID = "jdbcNodeInfoType"; //$NON-NLS-1$
    
    /**
     * Stays null until initializeOverlays runs; set under the class lock.
     */
    private static IconOverlayTracker s_tracker;

    /**
     * Returns the tracker, creating it on first use.
     * 
     * @return the tracker
     */
    public static final IconOverlayTracker getTracker()
    {
        // Creating the tracker here means callers never need to initialize first.
        initializeOverlays();
        
        return s_tracker;
    }
    
    /**
     * Suppresses default constructor, ensuring non-instantiability.
     */
    private DatabaseOverlayClient()
     {
      // does nothing
     }     
        
    /**
     * Synchronized so concurrent first calls create only one tracker.
     */
    static synchronized void initializeOverlays()
    {
        if (s_tracker == null)
            s_tracker = new NodeOverlayTracker();
    }
        
    public static final void updateOverlay(Element node)
    {
        IconOverlayTracker tracker = getTracker();

        if (tracker != null)
        {
            // The node's overlay is recomputed before the repaint so the new icon shows.
            tracker.validateOverlay(node);
            tracker.repaintOverlays();
        }
    }

    private final static class NodeOverlayTracker extends IconOverlayTracker
    {
        /**
         * The four overlays are built once and shared by every node that shows them.
         */
        private final static Object INVALID_OVERLAY_INFORMATION =
          new IconOverlay(OracleIcons.getIcon("overlay/invalid.png"), //$NON-NLS-1$
                           null, null);
                  
        private final static Object CONNECTED_OVERLAY_INFORMATION =
                   new IconOverlay(RaptorImage.getIcon("plug_overlay.png"), //$NON-NLS-1$
                                    null, null);
                
        private final static Object FILTER_OVERLAY_INFORMATION =
          new IconOverlay(OracleIcons.getIcon("overlay/filter.png"), //$NON-NLS-1$
                           null, null);
                        
        private final static Object PUB_SYN_OVERLAY_INFORMATION =
          new IconOverlay(OracleIcons.getIcon("publicsynonym.png"), //$NON-NLS-1$
                           null, null);
                    
        private NodeOverlayTracker()
        {
            // Overlays are computed in batches of up to OVERLAY_BATCH_SIZE (10) nodes, cached in
            // the shared IconOverlayCache.
            super( INFO_TYPE_ID,
                   IconOverlayCache.getInstance(),
                   OVERLAY_BATCH_SIZE );
        }

        protected boolean isControlled(Element node)
        {
            // Only these four node types get overlays.
            return (node instanceof DatabaseConnection ||
                    node instanceof DatabaseNode ||
                    node instanceof ObjectFolder ||
                    node instanceof OtherSchemasFolder);
        }
                             
        protected IconOverlay[] getOverlays(Element[] nodes)
        {
            // One entry is added per node, null included, so result index i matches nodes[i].
            Collection ol = new ArrayList(nodes.length);
            
            for( int i = 0 ; i < nodes.length; i++ )
            {
                Element node = nodes[i];
                Object overlay = null;
                
                if (node instanceof DatabaseNode)
                {
                    DatabaseNode databaseNode = (DatabaseNode)node;
                    
                    // A missing or non-"true" INVALID property parses as false. Invalid takes
                    // precedence, so an invalid public synonym shows the invalid overlay.
                    if (Boolean.parseBoolean((String)databaseNode.getProperty("INVALID"))) //$NON-NLS-1$
                    {
                        overlay =  INVALID_OVERLAY_INFORMATION;
                    }
                    else if ("SYNONYM".equals(databaseNode.getProperty("TYPE")) && //$NON-NLS-1$ //$NON-NLS-2$
                             "PUBLIC".equals(databaseNode.getProperty("SCHEMA"))) //$NON-NLS-1$ //$NON-NLS-2$
                    {
                        overlay = PUB_SYN_OVERLAY_INFORMATION;
                    }
                }
                else if (node instanceof DatabaseConnection)
                {
                    // The plug overlay shows only while the connection node is open.
                    if (((DatabaseConnection)node).isOpen())
                        overlay = CONNECTED_OVERLAY_INFORMATION;
                }
                else if (node instanceof ObjectFolder)
                {
                    DBFolderInstance folderInstance = ((ObjectFolder)node).getFolderInstance();
                    // A folder with no instance yet, or an unfiltered one, gets no overlay.
                    if (folderInstance != null && folderInstance.isFiltered())
                        overlay = FILTER_OVERLAY_INFORMATION;
                }
                else if (node instanceof OtherSchemasFolder)
                {
                    // Other-schemas folders use the same filter overlay as object folders.
                    DBContainerInstance schemasInstance = (DBContainerInstance) ((OtherSchemasFolder)node).getDBSchemasInstance();
                    if (schemasInstance != null && schemasInstance.isFiltered())
                        overlay = FILTER_OVERLAY_INFORMATION;
                }
                ol.add(overlay);
            }
            
            // Null entries stay in the array to keep positions aligned.
            return (IconOverlay[])ol.toArray(new IconOverlay[0]);
        }
    }
}
