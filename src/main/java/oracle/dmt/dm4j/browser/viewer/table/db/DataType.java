package oracle.dmt.dm4j.browser.viewer.table.db;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Represents a data type.
 */
public final class DataType {
    // constants
    private static final long TWO_GIG = Integer.MAX_VALUE;
    /**
     * (2^31 - 1) * 2 + 2 = 4294967296, which is 2^32. The math is done in long so the int value
     * does not overflow.
     */
    private static final long FOUR_GIG = ((long)Integer.MAX_VALUE)*2 + 2;
    // ANSI types:
    /** Define ANSI CHARACTER data type. */
    public static final DataType ANSI_CHARACTER          = new DataType("CHARACTER",           true, false, 255, 0, 0);
    /** Define ANSI CHARACTER VARYING data type. */
    public static final DataType ANSI_CHARACTER_VARYING  = new DataType("CHARACTER VARYING",   true, false, 255, 0, 0);
    /** Define ANSI NUMERIC data type. */
    public static final DataType ANSI_NUMERIC            = new DataType("NUMERIC",             true, true,   38,  0, 127);
    /** Define ANSI DECIMAL data type. */
    public static final DataType ANSI_DECIMAL            = new DataType("DECIMAL",             true, true,   38,  0, 127);
    /** Define ANSI INTEGER data type. */
    public static final DataType ANSI_INTEGER            = new DataType("INTEGER",             false, false,   0,  0, 0);
    /** Define ANSI INT data type. */
    public static final DataType ANSI_INT                = new DataType("INT",                 false, false,   0,  0, 0);
    /** Define ANSI SMALLINT data type. */
    public static final DataType ANSI_SMALLINT           = new DataType("SMALLINT",            false, false,   0,  0, 0);
    /** Define ANSI FLOAT data type. */
    public static final DataType ANSI_FLOAT              = new DataType("FLOAT",               true,  false,  38,  0, 0);
    /** Define ANSI DOUBLE PRECISION data type. */
    public static final DataType ANSI_DOUBLE_PRECISION   = new DataType("DOUBLE PRECISION",    false, false,   0,  0, 0);
    /** Define ANSI REAL data type. */
    public static final DataType ANSI_REAL               = new DataType("REAL",                false, false,   0,  0, 0);
    /** Define ANSI DATE data type. */
    public static final DataType ANSI_DATE               = new DataType("DATE",                false, false,   0,  0, 0);
    /** Define ANSI TIME data type. */
    public static final DataType ANSI_TIME               = new DataType("TIME",                false, false,   0,  0, 0);
    /** Define ANSI DATETIME data type. */
    public static final DataType ANSI_DATETIME           = new DataType("DATETIME",            false, false,   0,  0, 0);
    
    // Oracle types:
    /** Define ORACLE VARCHAR2 data type. */
    public static final DataType ORA_VARCHAR2            = new DataType("VARCHAR2",            true, false, 4000,      0, 0);
    /** Define ORACLE NVARCHAR2 data type. */
    public static final DataType ORA_NVARCHAR2           = new DataType("NVARCHAR2",           true,  false,  4000,   0, 0);
    /** Define ORACLE NUMBER data type. */

    public static final DataType ORA_NUMBER              = new DataType("NUMBER",              true,  true,     38, -84, 127);
    /** Define ORACLE LONG data type. */
    public static final DataType ORA_LONG                = new DataType("LONG",                false, false, TWO_GIG,  0, 0); 

    /** Define ORACLE DATE data type. */
    public static final DataType ORA_DATE                = new DataType("DATE",                false, false,      0,   0, 0);
    /** Define ORACLE RAW data type. */
    public static final DataType ORA_RAW                 = new DataType("RAW", 		   true,  false,      2000,0, 0);
    /** Define ORACLE LONG RAW data type. */
    public static final DataType ORA_LONG_RAW            = new DataType("LONG RAW", 		    false,  false,      TWO_GIG, 0, 0);
    /** Define ORACLE ROWID data type. */
    public static final DataType ORA_ROWID               = new DataType("ROWID", false,  false,      0    ,0, 0);
    /** Define ORACLE UROWID data type. */
    public static final DataType ORA_UROWID              = new DataType("UROWID", 		    true,  false,      2000, 0, 0);
    /** Define ORACLE CHAR data type. */
    public static final DataType ORA_CHAR                = new DataType("CHAR",        		   true, false, 2000,0,0);
    /** Define ORACLE NCHAR data type. */
    public static final DataType ORA_NCHAR              = new DataType("NCHAR",   		   true,false,   2000,0,0);
    /** Define ORACLE CLOB data type. */
    public static final DataType ORA_CLOB                = new DataType("CLOB",                  false, false, FOUR_GIG, 0, 0);
    /** Define ORACLE NCLOB data type. */
    public static final DataType ORA_NCLOB               = new DataType("NCLOB",                  false, false, FOUR_GIG, 0, 0);

    /** Define ORACLE BLOB data type. */
    public static final DataType ORA_BLOB                = new DataType("BLOB",                 false, false, FOUR_GIG, 0, 0);



    /** Define ORACLE BFILE data type. */
    public static final DataType ORA_BFILE               = new DataType("BFILE",                false, false, FOUR_GIG,0,0);

    
    /**
     * These lists and maps are built lazily on first call. The synchronized static getters guard
     * them.
     */
    private static List m_ansiList;
    private static List m_oraList;
    private static Map m_oraToAnsiMap;
    private static Map m_ansiToOraMap;
    
    /**
     * DataType does not override equals or hashCode, so the map lookups below compare by identity.
     * ANSI_DATE and ORA_DATE are therefore different keys even though both are named "DATE".
     */
    private String m_name;         // data type name
    private boolean m_allowPrec;   // true to allow precision
    private boolean m_allowScale;  // true to allow scale
    /**
     * A value of 0 means the type takes no precision. The LOB and LONG types hold a byte size
     * here, for example 2147483647.
     */
    private long m_maxPrecision;   // maximum precision
    /**
     * A scale may be negative. ORA_NUMBER allows scale from -84 to 127.
     */
    private long m_minScale;       // minimum scale
    private long m_maxScale;       // maximum scale
    /**
     * Private constructor.
     */
    private DataType(String name, boolean allowPrecision, boolean allowScale, 
                    long maxPrecision, long minScale, long maxScale) {
        m_name = name;
        m_allowPrec = allowPrecision;
        m_allowScale = allowScale;
        m_maxPrecision = maxPrecision;
        m_minScale = minScale;
        m_maxScale = maxScale;
    }
    
    /** Returns the name of the data type. */
    public final String getName() {
        return m_name;
    }
    
    /** Returns true if the data type allows specifying a precision. */
    public final boolean isAllowPrecision() {
        return m_allowPrec;
    }
    
    /** Returns true if the data type allows specifying a scale. */
    public final boolean isAllowScale() {
        return m_allowScale;
    }
    
    /** Returns the maximum number of digits allowed in the precision. */
    public final long getMaxPrecision() {
        return m_maxPrecision;
    }
    
    /** Returns the minimum number of digits allowed in the scale. */
    public final long getMinScale() {
        return m_minScale;
    }
    
    /** Returns the maximum number of digits allowed in the scale. */
    public final long getMaxScale() {
        return m_maxScale;
    }
    /** Returns the data type name. */
    public String toString() {
        return getName();
    }
    
    /**
     * Returns an unmodifiable list of all ANSI data types.
     */
    public static synchronized List getAnsiDataTypes() {
        // The list is filled and then wrapped, so callers only ever see the unmodifiable view.
        if (null == m_ansiList) {
            m_ansiList = new ArrayList();
            m_ansiList.add(ANSI_CHARACTER);
            m_ansiList.add(ANSI_CHARACTER_VARYING);
            m_ansiList.add(ANSI_NUMERIC);
            m_ansiList.add(ANSI_DECIMAL);
            m_ansiList.add(ANSI_INTEGER);
            m_ansiList.add(ANSI_INT);
            m_ansiList.add(ANSI_SMALLINT);
            m_ansiList.add(ANSI_FLOAT);
            m_ansiList.add(ANSI_DOUBLE_PRECISION);
            m_ansiList.add(ANSI_REAL);
            m_ansiList.add(ANSI_DATE);
            m_ansiList.add(ANSI_TIME);
            m_ansiList.add(ANSI_DATETIME);
            // The mutable list is then replaced by its unmodifiable wrapper, so callers cannot
            // modify the list.
            m_ansiList = Collections.unmodifiableList(m_ansiList);
        }
        return m_ansiList;
    }
    
    /**
     * Returns an unmodifiable list of all Oracle data types.
     */
    public static synchronized List getOracleDataTypes() {
        if (null == m_oraList) {
            m_oraList = new ArrayList();
            m_oraList.add(ORA_VARCHAR2);
            m_oraList.add(ORA_NVARCHAR2);
            m_oraList.add(ORA_NUMBER);
            m_oraList.add(ORA_LONG);
            m_oraList.add(ORA_DATE);
            m_oraList.add(ORA_RAW);
            m_oraList.add(ORA_LONG_RAW);
            m_oraList.add(ORA_ROWID);
            m_oraList.add(ORA_UROWID);
            m_oraList.add(ORA_CHAR);
            m_oraList.add(ORA_NCHAR);
            m_oraList.add(ORA_CLOB);
            m_oraList.add(ORA_NCLOB);
            m_oraList.add(ORA_BLOB);
            m_oraList.add(ORA_BFILE);
            m_oraList = Collections.unmodifiableList(m_oraList);
        }
        return m_oraList;
    }
    
    /**
     * Returns the ANSI data type for the specified Oracle data type.
     * Null is returned if no data type matches.
     *
     * @param oraType Oracle data type.
     * @return ANSI data type, or null.
     */
    public static synchronized DataType getAnsiForOracle(DataType oraType) {
        // Despite its name, this map is keyed by Oracle types. Oracle types not listed, such as
        // CLOB, return null.
        if (null == m_ansiToOraMap) {
            m_ansiToOraMap = new HashMap();
            m_ansiToOraMap.put(ORA_CHAR,         ANSI_CHARACTER);
            // ORA_DATE maps to ANSI_DATETIME, not ANSI_DATE, because the mapping is not a simple
            // inverse.
            m_ansiToOraMap.put(ORA_DATE,         ANSI_DATETIME);
            m_ansiToOraMap.put(ORA_NCHAR,        ANSI_CHARACTER);
            m_ansiToOraMap.put(ORA_NUMBER,       ANSI_NUMERIC);
            m_ansiToOraMap.put(ORA_NVARCHAR2,    ANSI_CHARACTER_VARYING);
            m_ansiToOraMap.put(ORA_VARCHAR2,     ANSI_CHARACTER_VARYING);
            m_ansiToOraMap = Collections.unmodifiableMap(m_ansiToOraMap);
        }
        // A null argument returns null.
        return (DataType)m_ansiToOraMap.get(oraType);
    }
    
    /**
     * Returns the Oracle data type for the specified ANSI data type.
     * Null is returned if no data type matches.
     *
     * @param ansiType ANSI data type.
     * @return Oracle data type, or null.
     */
    public static synchronized DataType getOracleForAnsi(DataType ansiType) {
        // This map is keyed by ANSI types. Several ANSI types fold into ORA_NUMBER, so converting
        // there and back is lossy.
        if (null == m_oraToAnsiMap) {
            m_oraToAnsiMap = new HashMap();
            m_oraToAnsiMap.put(ANSI_CHARACTER,           ORA_CHAR);
            m_oraToAnsiMap.put(ANSI_CHARACTER_VARYING,   ORA_VARCHAR2);
            m_oraToAnsiMap.put(ANSI_DATE,                ORA_DATE);
            m_oraToAnsiMap.put(ANSI_DATETIME,            ORA_DATE);
            m_oraToAnsiMap.put(ANSI_DECIMAL,             ORA_NUMBER);
            m_oraToAnsiMap.put(ANSI_DOUBLE_PRECISION,    ORA_NUMBER);
            m_oraToAnsiMap.put(ANSI_FLOAT,               ORA_NUMBER);
            m_oraToAnsiMap.put(ANSI_INT,                 ORA_NUMBER);
            m_oraToAnsiMap.put(ANSI_INTEGER,             ORA_NUMBER);
            m_oraToAnsiMap.put(ANSI_NUMERIC,             ORA_NUMBER);
            m_oraToAnsiMap.put(ANSI_REAL,                ORA_NUMBER);
            m_oraToAnsiMap.put(ANSI_SMALLINT,            ORA_NUMBER);
            m_oraToAnsiMap.put(ANSI_TIME,                ORA_DATE);
            m_oraToAnsiMap = Collections.unmodifiableMap(m_oraToAnsiMap);
        }
        return (DataType)m_oraToAnsiMap.get(ansiType);
    }
}
