/*
 * Carries the outcome of comparing one object: either a whole SQL script marked as create or
 * alter, or a list of attribute comparers whose row diffs and SQL make up the change. getSql,
 * getDiffCount and getChange use the create or alter state when one is set and otherwise read from
 * the attributes.
 */
package oracle.dbtools.raptor.diff.core;

import java.net.URL;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import oracle.dbtools.raptor.navigator.net.DBURLFormatHelper;

public class DiffObject {
    private Connection _source;
    private Connection _dest;
    private URL _url;
    /**
     * Shared by setCreate and setAlter, so the text from whichever ran last is returned.
     */
    private String _Sql = null;
    private boolean _create = false;
    private boolean _alter = false;
    private boolean _script = true;
    private ArrayList<CompareAttribute> _diffAttrib = new ArrayList<CompareAttribute>();
    private static final Set<String> REPLACE_WITH_CREATE_TYPES = new HashSet<String>();
    
    static {
        REPLACE_WITH_CREATE_TYPES.add("INDEX");
    }

    public DiffObject(){}

    public boolean isScript() {
        return _script;
    }

    public void setScript(boolean script) {
        this._script = script;
    }    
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

    public boolean isCreate() {
        return _create;
    }

    public boolean isAlter() {
        return _alter;
    }

    public void setCreate(String sql) {
        this._create = true;
        this._Sql = sql;
    }

    public void setAlter(String sql) {
        this._alter = true;
        this._Sql = sql;
    }
    
    public String getSql(){
        if(isCreate() || isAlter()){
            return _Sql;
        }
        StringBuilder ret = new StringBuilder();
        for(CompareAttribute c : _diffAttrib ){
            ret.append(c.getSql());
            // For an INDEX, once the text built so far contains CREATE in any case, the loop stops
            // after that attribute; if the second of three attributes adds a CREATE INDEX
            // statement, the third is skipped.
            if (REPLACE_WITH_CREATE_TYPES.contains(DBURLFormatHelper.getBaseType(c.getObj().getUrl()))){
              if (ret.toString().toUpperCase().contains("CREATE")){
                break;
              }
            }
        }
        return ret.toString();
    }

    public ArrayList<CompareAttribute> get_diffAttrib() {
        return _diffAttrib;
    }

    public void addDiffAttrib(CompareAttribute diffAttrib) {
        // An attribute already in the list by equals is not added again.
        if(_diffAttrib.indexOf(diffAttrib) == -1){
            _diffAttrib.add(diffAttrib);
        }
    }
    
    public String getName(){
        return DBURLFormatHelper.getName(_url);
    }
    
    public String getType(){
        return DBURLFormatHelper.getBaseType(_url);
    }
    
    public String getOwner(){
        return DBURLFormatHelper.getSchema(_url);
    }
    
    public String getChange(){
        // A create or alter script always counts as one, so EQUAL comes only from attribute
        // comparers that recorded no row diffs.
        if(getDiffCount() == 0){
            return "EQUAL";
        }
        if(isCreate()){
            return "CREATE";
        }
        return "ALTER";
    }
    
    public int getDiffCount(){
        if(isCreate()){
            return 1;
        }
        if(isAlter()){
            return 1;
        }
        int ret = 0;
        for(CompareAttribute tAtt : _diffAttrib ) {
            // Counts diff entries, one per row key, across all attributes; several changed columns
            // in one row still add only one.
            ret += tAtt.getObj().getDiffs().size();
        }
        return ret;
    }
}
