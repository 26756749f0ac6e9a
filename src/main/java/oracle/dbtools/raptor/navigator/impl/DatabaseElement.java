package oracle.dbtools.raptor.navigator.impl;

import oracle.ide.db.model.ConnectionStoreNode;
import oracle.ide.db.model.DBObjectTypeNode;
import oracle.ide.model.Element;
import oracle.ide.model.Locatable;

/**
 * Shared base interface for all DB objects.
 */
public interface DatabaseElement extends Element, Locatable, DBObjectTypeNode, ConnectionStoreNode {

    /**
     * These keys are shared by all navigator elements; implementations may answer some of them
     * from their URL rather than from the stored properties, so setting one of them does not
     * always change what getProperty returns.
     */
    public static final String NAME_KEY = "NAME";
    public static final String SHORT_NAME = "SHORT_NAME";
    public static final String LONG_NAME = "LONG_NAME";
    public static final String TOOLTIP = "TOOLTIP";
    public static final String SCHEMA_KEY = "SCHEMA";
    public static final String TYPE_KEY = "TYPE";
    public static final String CONNECTION_NAME_KEY = "ConnectionName";
    public static final String CONNECTION_TYPE_KEY = "ConnectionType";
    public static final String INVALID_KEY = "INVALID";
    public static final String CATALOG_KEY = "CATALOG";
    /**
     * CODE_OFFSET_KEY and CODE_LENGTH_KEY are read as Integer values when building navigation
     * points.
     */
    public static final String CODE_OFFSET_KEY = "CODE_OFFSET";
    public static final String CODE_LENGTH_KEY = "CODE_LENGTH";
    public static final String API_KEY = "API_NAME";
    public static final String INTERNAL_NAME_KEY = "INTERNAL_NAME";
    public static final String MEMBER_TYPE_KEY = "MEMBER_TYPE";

    /**
     * Set a property for the given key.
     *
     * @param key the property key
     * @param o the property value
     */
    public void setProperty(String key, Object o);

    /**
     * Get a property for the given key, if there is no property associated then null is returned.
     *
     * @param key the property key
     * @return the value of the property
     */
    public Object getProperty(String key);
}
