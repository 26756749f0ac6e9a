/*
 * Holds one database type for generated code: its name, whether it is a record or a table type,
 * and its definition text.
 */
package oracle.dmt.dm4j.codegen;

public class ResultDBTypes
{
    /**
     * Values meant for m_type, although setType accepts any string.
     */
    public static final String RECORD_TYPE = "RECORD_TYPE";
    public static final String TABLE_TYPE = "TABLE_TYPE";
    
    private String m_name; //record/table type name
    private String m_type; //record/table type
    private String m_definition; //type definition
    
    public ResultDBTypes(String name, String type, String definition){
        setName(name);
        setType(type);
        setDefinition(definition);
    }
    
    public void setName(String name){
        m_name = name;
    }
    
    public String getName(){
        return m_name;
    }
    
    public void setType(String type){
        m_type = type;
    }
    
    public String getType(){
        return m_type;
    }
    
    /**
     * Appends a newline, so "x" is stored and returned as "x\n"; the constructor goes through this
     * setter, so the same applies there.
     */
    public void setDefinition(String def){
        m_definition = def + "\n";
    }
    
    public String getDefinition(){
        return m_definition;
    }
    
    
}
