/*
 * Holds one attribute comparison's state: the two connections, the object URL, the rows read from
 * each side and the row differences found. Row maps are keyed by the text of the first column and
 * hold values keyed by 1-based column index; getters return the live maps, so callers change them
 * directly.
 */
package oracle.dbtools.raptor.diff.core;

import java.net.URL;
import java.sql.Connection;
import java.util.HashMap;
import java.util.LinkedHashMap;

public class DiffObjectAttributes {
    private Connection _source;
    private Connection _dest;
    private URL _url;
    private HashMap<String, HashMap<Integer, Object>> _sRows = new HashMap<String, HashMap<Integer, Object>>();
    private HashMap<String, HashMap<Integer, Object>> _dRows = new HashMap<String, HashMap<Integer, Object>>();
    /**
     * A LinkedHashMap, so diffs come back in the order loadDiff recorded them; putting an existing
     * key again replaces its entry but keeps its place.
     */
    private LinkedHashMap<String, RowDiffInfo> _diffs = new LinkedHashMap<String, RowDiffInfo>();
    
    public DiffObjectAttributes(){}
    
    public Connection getDest() {
        return _dest;
    }

    public void setDest(Connection dest) {
        this._dest = dest;
    }

    public Connection getSource() {
        return _source;
    }

    public void setSource(Connection source) {
        this._source = source;
    }

    public URL getUrl() {
        return _url;
    }

    public void setUrl(URL url) {
        this._url = url;
    }

    public HashMap<String, HashMap<Integer, Object>> getSourceRows() {
        return _sRows;
    }

    public HashMap<String,HashMap<Integer, Object>> getDestRows() {
        return _dRows;
    }
    
    public HashMap<Integer, Object> getDestRow(String key) {
        return _dRows.get(key);
    }

    public void putDestRow(String key, HashMap<Integer, Object> destRow) {
        _dRows.put(key, destRow);
    }
    
    public HashMap<Integer, Object> getSourceRow(String key) {
        return _sRows.get(key);
    }

    public void putSourceRow(String key, HashMap<Integer, Object> sourceRow) {
        _sRows.put(key, sourceRow);
    }
    
    public HashMap<String,RowDiffInfo> getDiffs() {
        return _diffs;
    }

    public void putDiff(String key, RowDiffInfo diff) {
        _diffs.put(key, diff);
    }
}
