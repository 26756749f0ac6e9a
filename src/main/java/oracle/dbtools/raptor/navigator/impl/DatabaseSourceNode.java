/*
 * A source-backed navigator node for a database object. It holds the name, connection, type and
 * schema parsed from its URL alongside a replaceable DBObjectInstance that supplies every other
 * property. Those four URL values take precedence in getProperty, and the label, schema, name and
 * object-type accessors all read through it. Replacing the instance fires a structure change and,
 * when the INVALID property differs, refreshes icon overlays. getNavigationPoint turns a child
 * element's offset into a position in this node's text, which getSource reads through the text
 * buffer. The DBObject and provider are cached after their first lookup or can be preset with
 * init.
 */
package oracle.dbtools.raptor.navigator.impl;

import java.net.URL;

import oracle.dbtools.raptor.navigator.DatabaseOverlayClient;
import oracle.dbtools.raptor.navigator.model.DBObjectInstance;
import oracle.dbtools.raptor.navigator.net.DBURLFormatHelper;
import oracle.dbtools.raptor.utils.Connections;
import oracle.ide.Context;
import oracle.ide.ceditor.OffsetNavigationPoint;
import oracle.ide.db.model.BaseDBObjectTextNode;
import oracle.ide.explorer.IconOverlayTracker;
import oracle.ide.model.UpdateMessage;
import oracle.ide.navigation.NavigationPoint;
import oracle.javatools.buffer.TextBuffer;
import oracle.javatools.db.DBObject;
import oracle.javatools.db.DBObjectProvider;
import oracle.javatools.util.ModelUtil;

/**
 * Provides a node that is also a source node which may be directly referenced
 * in the editor.
 */
public class DatabaseSourceNode extends BaseDBObjectTextNode implements DatabaseNode {

    protected String m_name;
    protected String m_cName;
    protected String m_type;
    protected String m_schema;
    protected DBObjectInstance m_node;

    private DBObject m_obj;

    private DBObjectProvider m_prov;

    public DatabaseSourceNode() {
        super();
    }

    @Override
    public void setURL(URL url) {
        super.setURL(url);
        // Only URLs recognised as database URLs update the parsed fields; any other URL leaves the
        // previous values in place. For such a URL, getShortLabel defers to the inherited label.
        if (DBURLFormatHelper.isDBURL(url)) {
            m_name = DBURLFormatHelper.getName(url);
            setConnectionName(DBURLFormatHelper.getConnectionName(url));
            m_type = DBURLFormatHelper.getBaseType(url);
            m_schema = DBURLFormatHelper.getSchema(url);
        }
    }

    @Override
    public void setNodeInstance(DBObjectInstance node) {
        DBObjectInstance old = m_node;
        m_node = node;
        // No event fires on the first assignment, when old is null, or when an equal instance is
        // set again. For example, swapping in an instance whose INVALID value changed fires both
        // the structure change and an overlay revalidation and repaint.
        if (old != null && ModelUtil.areDifferent(old, m_node)) {
            UpdateMessage.fireStructureChanged(this);

            // update icon overlays if necessary;
            if (ModelUtil.areDifferent(old.getProperty(INVALID_KEY), m_node.getProperty(INVALID_KEY))) {
                IconOverlayTracker overlays = DatabaseOverlayClient.getTracker();
                // When no tracker is available, only the structure change is sent.
                if (overlays != null) {
                    overlays.validateOverlay(this);
                    overlays.repaintOverlays();
                }
            }
        }
    }

    @Override
    public DBObjectInstance getNodeInstance() {
        return m_node;
    }

    @Override
    public void setProperty(String key, Object value) {
        // Until an instance is assigned, a set is dropped rather than stored, and getProperty
        // returns null for every key other than the four URL-derived ones.
        if (m_node != null) {
            m_node.setProperty(key, value);
        }
    }

    @Override
    public Object getProperty(String key) {
        Object ret = null;
        if (NAME_KEY.equals(key)) {
            ret = m_name;
        } else if (SCHEMA_KEY.equals(key)) {
            ret = m_schema;
        } else if (TYPE_KEY.equals(key)) {
            ret = m_type;
        } else if (CONNECTION_NAME_KEY.equals(key)) {
            ret = m_cName;
        } else {
            ret = (m_node == null ? null : m_node.getProperty(key));
        }
        return ret;
    }

    public void setConnectionName(String cName) {
        m_cName = cName;
    }

    public String getConnectionName() {
        return m_cName;
    }

    /**
     * Returns the offset navigation point for a given element.
     * @param element the offset element
     * @return the navigation point
     */
    public NavigationPoint getNavigationPoint(ChildObjectElement element) {
        NavigationPoint ret = null;
        Integer offset = (Integer) element.getProperty(CODE_OFFSET_KEY);
        // When an offset mark is present, its offset overrides the CODE_OFFSET property. For
        // example, a property offset of 120 with a mark at 135 navigates to 135.
        if (element.getOffsetMark() != null) {
            offset = element.getOffsetMark().getOffset();
        }
        // With neither a mark nor a CODE_OFFSET value, null is returned. A missing CODE_LENGTH
        // gives a zero-length selection at the offset.
        if (offset != null) {
            Integer length = (Integer) element.getProperty(CODE_LENGTH_KEY);
            OffsetNavigationPoint navPoint = new OffsetNavigationPoint(Context.newIdeContext(this), offset, (length != null ? length.intValue() : 0));
            navPoint.setPreferredEditorType(null);
            ret = navPoint;
        }
        return ret;
    }

    /**
     * @return the source string for the given node
     */
    public final String getSource() {
        // The already loaded buffer is used first, and it is only acquired, and released once
        // read, when none is present.
        TextBuffer textBuffer = getTextBufferDirectly();
        boolean acquired = (textBuffer == null);
        if (acquired) {
            textBuffer = acquireTextBuffer();
        }
        if (textBuffer == null) {
            return null;
        }
        // The characters are copied out before the buffer is released, and only a buffer acquired
        // in this call is released.
        char[] buffer = textBuffer.getChars(0, textBuffer.getLength());
        if (acquired) {
            releaseTextBuffer();
        }
        return new String(buffer);
    }

    @Override
    public String getShortLabel() {
        String ret = null;
        if (DBURLFormatHelper.isDBURL(getURL())) {
            // SHORT_NAME from the instance wins over the name parsed from the URL. If both are
            // absent, the inherited short label is used.
            ret = (String) getProperty(SHORT_NAME);
            if (ret == null) {
                ret = m_name;
            }
        }
        return ret != null ? ret : super.getShortLabel();
    }

    public String getObjectType() {
        return (String) getProperty(TYPE_KEY);
    }

    @Override
    public Object getProviderIdentifier() {
        // Without a schema parsed from the URL, no provider identifier is reported.
        return (m_schema == null) ? null : Connections.getConnectionName(getConnectionName());
    }

    @Override
    public String getStoreName() {
        return Connections.getStoreName(getConnectionName());
    }

    @Override
    public DBObject getDBObject() {
        // Only a non-null result is cached, so a null from the inherited lookup is retried on the
        // next call.
        if (m_obj == null) {
            m_obj = super.getDBObject();
        }
        return m_obj;
    }

    @Override
    public DBObjectProvider getProvider() {
        if (m_prov == null) {
            m_prov = super.getProvider();
        }
        return m_prov;
    }

    /**
     * Presetting both values here makes getDBObject and getProvider return them without the
     * inherited lookup, as long as they are non-null.
     */
    public void init(final DBObject obj, final DBObjectProvider prov) {
        m_obj = obj;
        m_prov = prov;
    }

    @Override
    public String getSchemaName() {
        return (String) getProperty(SCHEMA_KEY);
    }

    public String getObjectName() {
        return (String) getProperty(NAME_KEY);
    }
}
