/*
 * Provides the base for one kind of per-object comparison: a subclass supplies doDiff and getSql,
 * and receives a DiffObjectAttributes that holds both connections and the object URL.
 * loadSourceCols and loadDestCols each run a query on one side and store every row under the text
 * of its first column, keeping only VARCHAR2 and NUMBER values by column index. loadDiff then
 * reads both row maps and writes to the same holder which keys exist on one side only and which
 * shared keys differ. Both loads must finish before loadDiff runs, since it sees only what the
 * maps hold.
 */
package oracle.dbtools.raptor.diff.core;

import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.dbtools.db.DBUtil;
import oracle.ide.Ide;
import oracle.ide.config.EnvironOptions;

public abstract class CompareAttribute {
    
    /**
     * Set by the owning comparer before doDiff runs; every load and diff helper goes through it,
     * so calling one earlier fails on a null reference.
     */
    private DiffObjectAttributes _diffObj;
    
    /**
     * Static, so the terminator picked on the first getTerm call is shared by every subclass and
     * instance and kept for the life of the class; later changes to the IDE setting are not seen.
     */
    private static String _EOL = null;
    
    public CompareAttribute(){}
    
    public DiffObjectAttributes getObj() {
        return _diffObj;
    }

    public void setObj(DiffObjectAttributes diffObj) {
        _diffObj = diffObj;
    }
    
    public abstract String getSql();
    
    public abstract void doDiff();
    
    protected String getTerm() {
        
        if(_EOL == null){
            // Inside the IDE the user's environment option decides; outside it the JVM line
            // separator is used.
            if (Ide.isRunning()) {
                EnvironOptions settings =
                    (EnvironOptions)Ide.getSettings().getData("environment-options");
                int term = settings.getLineTerminator(); //1=crlf 2=lf 3=cr, otherwise system default
                if (term == 1) {
                    _EOL = "\r\n";
                } else if (term == 3) {
                    _EOL = "\r";
                } else if (term == 2) {
                    _EOL = "\n";
                } else {
                    _EOL = System.getProperty("line.separator");
                }
            } else {
                _EOL = System.getProperty("line.separator");
            }
        }
        return _EOL;
    }
    
    /**
     * Reads the query's rows from the destination connection into the destination row map, binding
     * the given names.
     */
    protected void loadDestCols(String query, HashMap<String, String> bind){
        
        ResultSet rs = null;
        DBUtil dbUtil = DBUtil.getInstance();
        dbUtil.setRaiseError(false); 

        try{
            rs = dbUtil.executeQuery(getObj().getDest(), query, bind);
            // A null result set leaves the map empty, so every source key later counts as
            // source-only.
            if (rs != null) {
                int i;
                String col;
                String key;
                HashMap<Integer,Object> vals;
                int colCount = rs.getMetaData().getColumnCount();
                while(rs.next()){
                    vals = new HashMap<Integer,Object>();
                    key = rs.getString(1);
                    
                    // Indexes are 1-based JDBC positions, and the key column is stored at index 1
                    // too; columns of any type other than VARCHAR2 or NUMBER get no entry, so they
                    // are never compared.
                    for(i=1; i<= colCount; i++){
                        col = rs.getMetaData().getColumnTypeName(i);
                        if(col.equals("VARCHAR2")){
                            vals.put(i, rs.getString(i));
                            continue;
                        }
                        if(col.equals("NUMBER")){
                            vals.put(i,rs.getBigDecimal(i));
                            continue;
                        }
                    }
                
                    // A later row with the same key text replaces the earlier one, so only the
                    // last such row is compared.
                    getObj().putDestRow(key, vals);
                }
            }
        }catch(Exception e){
                    // Any failure is logged and raised, so a partial row map is never compared;
                    // the log message is the top stack frame.
                    Logger.getLogger(getClass().getName()).log(Level.WARNING,e.getStackTrace()[0].toString(),e);
                    throw new RuntimeException(e);
        }finally{
            // The statement is closed before the result set, and each close swallows its own
            // SQLException so one failing close neither skips the other nor replaces the exception
            // from the try block.
            try {
                      if (rs != null && rs.getStatement() != null) {
                        rs.getStatement().close(); 
                      }
                    } catch (SQLException e) {
                    }
                    try {
                      if (rs != null) {
                        rs.close();
                      }
                    } catch (SQLException e) {
                    }
        }
        
    }
    
    /**
     * Same steps as loadDestCols, but reads from the source connection and fills the source row
     * map.
     */
    protected void loadSourceCols(String query, HashMap<String, String> bind){
        
        ResultSet rs = null;
        DBUtil dbUtil = DBUtil.getInstance();
        dbUtil.setRaiseError(false); 

        try{
            rs = dbUtil.executeQuery(getObj().getSource(), query, bind);
            if (rs != null) {
                int i;
                String col;
                String key;
                HashMap<Integer,Object> vals;
                int colCount = rs.getMetaData().getColumnCount();
                while(rs.next()){
                    vals = new HashMap<Integer,Object>();
                    key = rs.getString(1);
                    
                    for(i=1; i<= colCount; i++){
                        col = rs.getMetaData().getColumnTypeName(i);
                        if(col.equals("VARCHAR2")){
                            vals.put(i, rs.getString(i));
                            continue;
                        }
                        if(col.equals("NUMBER")){
                            vals.put(i,rs.getBigDecimal(i));
                            continue;
                        }
                    }
                    getObj().putSourceRow(key, vals);
                }
            }
        }catch(Exception e){
                    Logger.getLogger(getClass().getName()).log(Level.WARNING,e.getStackTrace()[0].toString(),e);
                    throw new RuntimeException(e);
        }finally{
            try {
                      if (rs != null && rs.getStatement() != null) {
                        rs.getStatement().close(); 
                      }
                    } catch (SQLException e) {
                    }
                    try {
                      if (rs != null) {
                        rs.close();
                      }
                    } catch (SQLException e) {
                    }
        }
        
    }
    
    /**
     * Fills the diff map in three passes; the third pass skips any key the first two recorded, and
     * the LinkedHashMap keeps this order: destination-only keys, then source-only keys, then
     * changed rows.
     */
    protected void loadDiff(){
        String key;
        
        for (Object o : getObj().getDestRows().keySet() ) {
                key = (String)o;
            if(getObj().getSourceRow(key) == null){
                // Present only in the destination: recorded with the drop flag set.
                getObj().putDiff(key, new RowDiffInfo(false, true));
            }
        }    
        for (Object o : getObj().getSourceRows().keySet() ) {
                key = (String)o;
            if(getObj().getDestRow(key) == null){
                // Present only in the source: recorded with the create flag set.
                getObj().putDiff(key, new RowDiffInfo(true, false));
            }

        }    

        for (Object o : getObj().getSourceRows().keySet()) {
            key = (String)o;
            if(getObj().getDiffs().get(key) == null){
            
                HashMap<Integer,Object> srowVals = getObj().getSourceRow(key);
                HashMap<Integer,Object> drowVals = getObj().getDestRow(key);
                RowDiffInfo r = new RowDiffInfo(false, false);
                
                if(drowVals != null){
                    
                    int col;
                    for (Object l : srowVals.keySet()) {
                            col = (Integer)l;
                        // Numbers compare with compareTo, so 5 and 5.00 count as equal and record
                        // nothing, while source 5 against destination 6 records the text "5" under
                        // that column index; a missing destination value counts as a change.
                        if(srowVals.get(col) instanceof BigDecimal){
                            if(drowVals.get(col) == null || ((BigDecimal)srowVals.get(col)).compareTo((BigDecimal)drowVals.get(col)) != 0){
                                r.addCol(col, String.valueOf(srowVals.get(col)));
                            }
                            continue;
                        }
                        // For text, a value present only in the source, or two unequal values,
                        // records the source text.
                        if(srowVals.get(col) != null && drowVals.get(col) == null){
                            r.addCol(col, String.valueOf(srowVals.get(col)));
                            continue;
                        }
                        if(srowVals.get(col) != null && drowVals.get(col) != null && !srowVals.get(col).equals(drowVals.get(col))){
                            r.addCol(col, String.valueOf(srowVals.get(col)));
                        }
                        
                    }
                }
                // A shared key with no changed column gets no entry and adds nothing to the diff
                // total.
                if(r.getCols().size() > 0){
                    getObj().putDiff(key, r);
                }
            }
        }    
    }
    
}
