/*
 * Describes one row key's difference: create when the row is only in the source, drop when only in
 * the destination, else a map of changed column indexes to source value text.
 */
package oracle.dbtools.raptor.diff.core;

import java.util.HashMap;

public class RowDiffInfo {
    boolean _create = false;
    boolean _drop = false;
    HashMap<Integer, String> cols = new HashMap<Integer, String>();
    public RowDiffInfo(boolean create, boolean drop){
        _drop = drop;
        _create = create;
    }

    public boolean isDrop() {
        return _drop;
    }

    /**
     * Despite the name, this writes the drop flag.
     */
    public void setAlter(boolean drop) {
        this._drop = drop;
    }

    public boolean isCreate() {
        return _create;
    }

    public void setCreate(boolean create) {
        this._create = create;
    }   
    
    public HashMap<Integer, String> getCols(){
        return cols;
    }
    
    public void addCol(int i, String sql){
        cols.put(i, sql);
    }
    
}
