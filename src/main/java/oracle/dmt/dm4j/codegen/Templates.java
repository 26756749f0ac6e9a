/*
 * Mutable holder for the parts of one generated PL/SQL package: header, body, record and table
 * type names, and record and table type definitions. CodeTemplate creates it, and its update
 * methods replace parts through the setters. Any field may be null when the chosen template does
 * not supply that part.
 */
package oracle.dmt.dm4j.codegen;

public class Templates
{
    private String m_packageHdr; // package header
    private String m_packageBody; // package body
    private String m_recordTypeName; // record type name
    private String m_tableTypeName; // table type name
    private String m_recordType; // record definition
    private String m_tableType; // table definition
    
    /**
     * Arguments come as header, body, both type names, then both type texts, which differs from
     * the field order. CodeTemplate always passes null for both names.
     */
    public Templates(String packageHdr, String packageBody, 
                     String recordTypeName, String tableTypeName,
                     String recordType, String tableType){
        m_packageHdr = packageHdr;
        m_packageBody = packageBody;  
        m_recordType = recordType;
        m_tableType = tableType;
        m_recordTypeName = recordTypeName;
        m_tableTypeName = tableTypeName;
        
    }
    
    public String getPackageHdr(){
        return m_packageHdr;
    }
    
    public String getPackageBody(){
        return m_packageBody;
    }
    
    public String getRecordType(){
        return m_recordType;
    }
    
    public String getTableType(){
        return m_tableType;
    }
    
    public void setPackageHdr(String packageHdr){
        m_packageHdr = packageHdr;
    }
    
    public void setPackageBody(String packageBody){
        m_packageBody = packageBody;
    }
    
    /**
     * Each setter replaces the stored text entirely; CodeTemplate uses them to write substituted
     * text back.
     */
    public void setRecordType(String recordType){
        m_recordType = recordType;
    }
    
    public void setTableType(String tableType){
        m_tableType = tableType;
    }
    
    public void setRecordTypeName(String typeName){
        m_recordTypeName = typeName;
    }
    
    public String getRecordTypeName(){
        return m_recordTypeName;
    }
    
    public void setTableTypeName(String typeName){
        m_tableTypeName = typeName;
    }
    
    public String getTableTypeName(){
        return m_tableTypeName;
    }
}
