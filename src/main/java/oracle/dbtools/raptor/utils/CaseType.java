/*
 * Three letter-case options; toString gives each constant's display label instead of its name.
 */
package oracle.dbtools.raptor.utils;

public enum CaseType {
    UPPER("Upper Case"),
    LOWER("Lower Case"),
    ORIG("Original Case");
   
    private String m_label;
    
    CaseType( String label ) {
        m_label = label;
    }
    
    public String toString() {
        return m_label;
    }
        
}
