/*
 * Caches, per browser folder, an array of tree leaf nodes naming the mining models or results in
 * the database. On the first request for a folder key, getMiningNodes calls loadNodes. loadNodes
 * asks DMEMetadata for the names of the matching category, wraps each name in a LeafNodeData
 * tagged with a node type, and sorts the array. Later requests for that key return the cached
 * array without using the connection. The classification and clustering folders merge several
 * per-algorithm name lists into one array.
 */
package oracle.dmt.dm4j.datasources;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Hashtable;

import oracle.dmt.dm4j.browser.tree.node.LeafNodeData;

/**
 * Manages data needed for the mining objects facet - it is basically a container
 * for a hash table storing the collection of nodes at each folder of the facets
 * folders - Experiments, Models, Test results, Apply results.... etc.
 * It uses the meta data layer to load the nodes.
 */
public
class MiningObjects {
              
    /**
     * hashtable will have for each ODM category (classification, AR, ....) 
     * etc as key, and a collection of nodes.
     */
    Hashtable m_miningObjects = new Hashtable( 9 );
    /**
     * These strings are both the parentType values loadNodes recognises and the keys of the cache.
     */
    public final static String ASSOCIATION_RULES_MODELS = "ASSOCIATION_RULES_MODELS";
    public final static String ATTRIBUTE_IMPORTANCE_MODELS = "ATTRIBUTE_IMPORTANCE_MODELS";
    public final static String CLASSIFICATION_MODELS = "CLASSIFICATION_MODELS";   
    public final static String REGRESSION_MODELS = "REGRESSION_MODELS";  
    public final static String FEATURE_EXTRACTION_MODELS = "FEATURE_EXTRACTION_MODELS";  
    public final static String ANOMALY_DETECTION_MODELS = "ANOMALY_DETECTION_MODELS";  
    public final static String CLUSTERING_MODELS = "CLUSTERING_MODELS";  
    
    public final static String TEST_RESULTS = "TEST_RESULTS";
    public final static String RESIDUAL_PLOT_RESULTS = "RESIDUAL_PLOT_RESULTS";
    public final static String LIFT_RESULTS = "LIFT_RESULTS";
    public final static String APPLY_RESULTS = "APPLY_RESULTS";
    public final static String PREDICT_RESULTS = "PREDICT_RESULTS";
    public final static String EXPLAIN_RESULTS = "EXPLAIN_RESULTS";
         
    /**
     * Gets the nodes at the desired folder level.
     */
    public 
    LeafNodeData[] getMiningNodes( Connection conn, String parentType ) throws SQLException, Exception {
        LeafNodeData[] result = null;
        // A cached entry is returned even when conn differs from the connection used to load it.
        LeafNodeData[] tmp = (LeafNodeData[])m_miningObjects.get( parentType );
        if ( tmp == null ) {
            // parentType must be a folder constant that has a branch in loadNodes. Otherwise
            // loadNodes returns null, and Hashtable.put throws NullPointerException on the null
            // value.
            tmp = loadNodes( conn, parentType );
            m_miningObjects.put( parentType, tmp);
        }
                
        result = tmp;
        return result;
    }
        
    private 
    LeafNodeData[] createNodeCollection( String[] names, String type ) throws Exception {
         
        // names must not be null; an empty array gives an empty node array.
        LeafNodeData[] values = new LeafNodeData[ names.length ];
        
        for ( int i=0; i<names.length; i++ ) {
            // Every node built in one call gets the same type string.
            values[i] = new LeafNodeData( names[i], type );
        } 
        
        return values;
    }
        
    private 
    LeafNodeData[] loadNodes( Connection conn, String parentType ) throws SQLException, Exception {

        LeafNodeData[] nodeCollection = null;
        String[] itemNames = null;
        // One shared metadata instance serves all the lookups below.
        DMEMetadata meta = DMEMetadata.getInstance();
                     
        if ( parentType.equals( ASSOCIATION_RULES_MODELS ) ) {
            itemNames = meta.getModelNames( conn, "ASSOCIATION_RULES" );
            nodeCollection = createNodeCollection( itemNames, "ASSOCIATION_RULES_MODEL" );
        } else if ( parentType.equals( ATTRIBUTE_IMPORTANCE_MODELS ) ) {
            itemNames = meta.getModelNames( conn, "ATTRIBUTE_IMPORTANCE" );
            nodeCollection = createNodeCollection( itemNames, "ATTRIBUTE_IMPORTANCE_MODEL" );
        } else if ( parentType.equals( CLASSIFICATION_MODELS ) ) {

            //Since the classification category contains multiple models whose names 
            //must be displayed next to the cases that have been mined, a collection consisting of 
            //all the sub-category pieces must be put together to form the category collection.
            
            LeafNodeData[] coll1 = null;
            LeafNodeData[] coll2 = null;
            LeafNodeData[] coll3 = null;            
            LeafNodeData[] coll4 = null;                                    
            LeafNodeData[] result = null;
            
            // Each classification algorithm is queried separately so that its nodes can carry
            // their own type.
            itemNames = meta.getModelNames( conn,
                                            "CLASSIFICATION",
                                            "ADAPTIVE_BAYES_NETWORK" );
            coll1 = createNodeCollection( itemNames, "ABN_MODEL" );
            
            itemNames = meta.getModelNames( conn,
                                            "CLASSIFICATION",
                                            "NAIVE_BAYES" );
            coll2 = createNodeCollection( itemNames, "NB_MODEL" );
                    
            itemNames = meta.getModelNames( conn, 
                                            "CLASSIFICATION",                                            
                                            "SUPPORT_VECTOR_MACHINES" );
            coll3 = createNodeCollection( itemNames, "SVM_CLASSIFICATION_MODEL" );
            
            itemNames = meta.getModelNames( conn, 
                                            "CLASSIFICATION", 
                                            "DECISION_TREE" );
            coll4 = createNodeCollection( itemNames, "DT_MODEL" );
                                    
            // The four arrays are copied end to end in ABN, NB, SVM, DT order. With lengths 2, 1,
            // 0 and 3: ABN fills slots 0-1, NB takes slot 2, SVM adds nothing, and DT fills slots
            // 3-5 of a six-slot array.
            int totalLength = coll1.length + coll2.length + coll3.length+coll4.length;
            result = new LeafNodeData[totalLength];
            
            for ( int i=0 ; i<coll1.length; i++)
                result[i] = coll1[i];
            
            int index = coll1.length;
            
            for ( int i=0 ; i<coll2.length; i++, index++)
                result[index] = coll2[i];
            
            int index2 = coll1.length + coll2.length;
            
            for (int i=0 ; i<coll3.length; i++, index2 ++)
                result[index2] = coll3[i];
            
            int index3 = coll1.length + coll2.length + coll3.length;

            for (int i=0 ; i<coll4.length; i++, index3++)
                result[index3] = coll4[i];                
                                           
            nodeCollection = result;
            
        } else if ( parentType.equals( REGRESSION_MODELS ) ) {
            // Regression is queried by function alone, and all its nodes get the SVM regression
            // type.
            itemNames = meta.getModelNames( conn,
                                            "REGRESSION" );
            nodeCollection = createNodeCollection( itemNames, "SVM_REGRESSION_MODEL" ); 
        } else if ( parentType.equals( FEATURE_EXTRACTION_MODELS ) ) {
             itemNames = meta.getModelNames( conn,
                                             "FEATURE_EXTRACTION" );
             nodeCollection = createNodeCollection( itemNames, "NMF_MODEL" ); 
        } else if ( parentType.equals( CLUSTERING_MODELS ) ) {

            //Since the clustering category contains multiple models whose names 
            //must be displayed next to the cases that have been mined, a collection consisting of 
            //all the sub-category pieces must be put together to form the category collection.
            
            LeafNodeData[] coll1 = null;
            LeafNodeData[] coll2 = null;
            LeafNodeData[] result = null;
            
            // Same merge as classification with two algorithms: O-Cluster nodes come first, then
            // k-means nodes after them.
            itemNames = meta.getModelNames( conn,
                                            "CLUSTERING",
                                            "O_CLUSTER" );
            coll1 = createNodeCollection( itemNames, "CLUSTERING_OCLUSTER_MODEL" );
            itemNames = meta.getModelNames( conn,
                                            "CLUSTERING",
                                            "KMEANS");
            coll2 = createNodeCollection( itemNames, "CLUSTERING_KMEANS_MODEL" );                                    
            
            int totalLength = coll1.length + coll2.length;
            result = new LeafNodeData[totalLength];
            
            for ( int i=0 ; i<coll1.length; i++)
                result[i] = coll1[i];
            
            int index = coll1.length;
            
            for ( int i=0 ; i<coll2.length; i++, index++)
                result[index] = coll2[i];
                
            nodeCollection = result;
        } else if ( parentType.equals( ANOMALY_DETECTION_MODELS ) ) {
            itemNames = meta.getModelNames( conn,
                                            "ANOMALY_DETECTION" );
            nodeCollection = createNodeCollection( itemNames, "SVM_ONE_CLASS_MODEL" ); 
             
        } else if ( parentType.equals( TEST_RESULTS ) ) {
            // Result folders use getResultNames with a result type code instead of getModelNames.
            itemNames = meta.getResultNames( conn,
                                             "TEST",
                                             null );
            nodeCollection = createNodeCollection( itemNames, "TEST_RESULT" );
        } else if ( parentType.equals( APPLY_RESULTS ) ) {
            itemNames = meta.getResultNames( conn,
                                             "APPLY",
                                             null );
            nodeCollection = createNodeCollection( itemNames, "APPLY_RESULT" );
        } else if ( parentType.equals( RESIDUAL_PLOT_RESULTS ) ) {
            itemNames = meta.getResultNames( conn,
                                             "PLOT",
                                             null );
            nodeCollection = createNodeCollection( itemNames, "RESIDUAL_PLOT_RESULT" );
        }  else if ( parentType.equals( PREDICT_RESULTS ) ) {
             itemNames = meta.getResultNames( conn,
                                              "PRDCT",
                                              null );
             nodeCollection = createNodeCollection( itemNames, "PREDICT_RESULT" );
         }  else if ( parentType.equals( EXPLAIN_RESULTS ) ) {
              itemNames = meta.getResultNames( conn,
                                               "EXPLN",
                                               null );
              nodeCollection = createNodeCollection( itemNames, "EXPLAIN_RESULT" );
        } 
        
        if ( itemNames!=null && itemNames.length > 0 )
            DataUtilities.sortStringArray( itemNames );
        
        // The returned order is whatever sortNodeArray produces on the full array, applied after
        // any merge.
        if ( nodeCollection != null && nodeCollection.length > 0 )
            DataUtilities.sortNodeArray( nodeCollection );

        return nodeCollection;
    }
}
