package oracle.dbtools.raptor.controls;

import java.io.FileNotFoundException;
import java.net.URL;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.dbtools.raptor.utils.NamedSwingWorker;
import oracle.ide.ExtensionRegistry;
import oracle.ide.marshal.xml.Object2Dom;
import oracle.ide.marshal.xml.Object2DomException;
import oracle.ide.net.URLFactory;
import oracle.ide.xml.XMLUtil;

/**
 * Per-connection result-grid layout (hidden columns, widths, positions, order by). It is
 * marshalled to XML with Object2Dom, which uses the public no-arg constructor and the
 * getter/setter pairs.
 */
public class ResultSetTablePersistedSettings {
    private int[] m_hiddenColumns;
    private int[] m_columnWidths;
    private String orderByClause;
    private List m_columnPositions;

    /**
     * Creates a new instance, which may be persisted using
     * Object2Dom.
     */
    public ResultSetTablePersistedSettings() {
    }

    /**
     * Sets the column on screen column position.
     * @param columnPositions
     */
    public void setColumnPositions(List columnPositions) {
        m_columnPositions = columnPositions;
    }

    /**
     * Get the column ordering.
     * @return
     */
    public List getColumnPositions() {
        return m_columnPositions;
    }

    public int[] getHiddenColumns() {
        return m_hiddenColumns;
    }

    public void setHiddenColumns(int[] hiddenColumns) {
        m_hiddenColumns = hiddenColumns;
    }

    /**
     * Gets the column widths array.
     * @return an array of column widths, or <CODE>null</CODE>.
     */
    public int[] getColumnWidths() {
        return m_columnWidths;
    }

    /**
     * Sets the array containing the column widths of all
     * visible columns.
     * @param columnWidths an array of column widths, or <CODE>null</CODE>.
     */
    public void setColumnWidths(int[] columnWidths) {
        m_columnWidths = columnWidths;
    }

    /**
     * A null or empty clause both count as unsorted.
     */
    public boolean isSorted() {
        return orderByClause != null && orderByClause.length() > 0;
    }

    /**
     * Returns the order by clause which is appended when the query is executed.
     *
     * @return the order by clause.
     */
    public String getOrderByClause() {
        return orderByClause;
    }

    /**
     * Sets the orderByClause which is appended to the query when it gets run.
     *
     * @param orderByClause the orderByClause which is appended to the query.
     */
    public void setOrderByClause(String orderByClause) {
        this.orderByClause = orderByClause;
    }

    private static final String NAMESPACE_URI = XMLUtil.toNamespaceURI("Table-attributes");

    private static final String ROOT_TAG = "TableSettings";

    /**
     * Null when the sqldeveloper extension is absent or connectionName is null. The file name is
     * the name's hashCode plus "TableSettings.xml", e.g. hash 12345 gives
     * "12345TableSettings.xml". A negative hash gives a leading '-', and names with equal hashes
     * share one file.
     */
    public static URL getPersistedSettingsURL(String connectionName) {
        ExtensionRegistry imp = ExtensionRegistry.getOracleRegistry();
        if (imp.findExtension("oracle.sqldeveloper") != null) {
            URL baseDir = imp.getSystemDirectory("oracle.sqldeveloper");
            if (connectionName != null) {
                String path = connectionName.hashCode() + ROOT_TAG + ".xml";
                return URLFactory.newURL(baseDir, path);
            }
        }
        return null;
    }

    /**
     * Returns null when there is no URL or the file is missing or unreadable. Missing-file and
     * unmarshalling errors are silent; any other error is logged.
     */
    public static ResultSetTablePersistedSettings loadPersistedSettings(String connectionName) {
        ResultSetTablePersistedSettings settings = null;
        try {
            URL settingsURL = ResultSetTablePersistedSettings.getPersistedSettingsURL(connectionName);
            if (settingsURL != null) {
                Object2Dom marshaller = Object2Dom.newInstance();
                settings = (ResultSetTablePersistedSettings)marshaller.toObject(settingsURL);
            }
        } catch (FileNotFoundException fnfe) {
            // do nothing
        } catch (Object2DomException e) {
            // do nothing 
        } catch (Exception oex) {
            Logger.getLogger(ResultSetTablePersistedSettings.class.getClass().getName()).log(Level.WARNING,oex.getStackTrace()[0].toString(),oex);            
        }
        return settings;
    }

    /**
     * The URL and namespace are resolved on the calling thread, and the write runs on a background
     * worker. This object is captured by reference, so changes made before the worker runs are
     * saved too. A null URL saves nothing.
     */
    public void savePersistentSettings(String connectionName) {
        final ResultSetTablePersistedSettings settings = this;
        final URL url=getPersistedSettingsURL(connectionName);
        final Object2Dom o2d = Object2Dom.newInstance();
        o2d.setNamespaceURI(NAMESPACE_URI);
        
        NamedSwingWorker saveSettings = new NamedSwingWorker("SaveSettings") {
            @Override
            public Object construct() {
                    try {
                        if (url != null) {
                            o2d.toDocument(settings, ROOT_TAG, url);
                        }
                    } catch (Exception e) {
                        Logger.getLogger(getClass().getName()).log(Level.WARNING,e.getStackTrace()[0].toString(),e);                                
                    }
                return this;
            }
        };
        saveSettings.start();
    }

}
