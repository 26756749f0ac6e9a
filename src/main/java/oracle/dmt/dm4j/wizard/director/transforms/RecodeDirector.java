/*
 * Generates the SQL for a recode transform. construct reads the data, view-name and finish wizard
 * steps, then builds one SELECT whose CASE expressions map attribute values to new values
 * according to each attribute's RecodeScheme list. Two-dimensional sources get one CASE per
 * recoded column. Multiple-record-case sources get one nested CASE over the value column, keyed by
 * attribute name. Both paths leave a preview query in m_queryResults and a CREATE VIEW plus
 * COMMENT ON pair in m_stmtComponentArray, and they register the view name with the wizard state.
 */
package oracle.dmt.dm4j.wizard.director.transforms;

import java.text.MessageFormat;
import java.util.ArrayList;

import oracle.dmt.dm4j.DM4JConnectionManager;
import oracle.dmt.dm4j.DM4JStringUtils;
import oracle.dmt.dm4j.sql.PLSQLPackage;
import oracle.dmt.dm4j.wizard.state.transforms.TransformWizardState;
import oracle.dmt.dm4j.wizard.state.transformsteps.FinishState;
import oracle.dmt.dm4j.wizard.state.transformsteps.RecodeDataSource;
import oracle.dmt.dm4j.wizard.state.transformsteps.RecodeDataState;
import oracle.dmt.dm4j.wizard.state.transformsteps.RecodeScheme;
import oracle.dmt.dm4j.wizard.state.transformsteps.ViewNameState;
import oracle.dmt.dm4j.wizard.steps.StepType;

/**
 *
 * Supports attribute recoding functionality
 *
 */
public class RecodeDirector extends TransformsDirector {

    /**
     * Wizard steps looked up by construct; construct2D and constructTrans read them, so they rely
     * on construct having set them first.
     */
    RecodeDataState m_dataState;
    ViewNameState m_nameState;
    FinishState m_finishState;

    public static String OUTPUT_RECODE_VIEW_NAME = "output_recode_view_name";
    
    private StringBuffer m_results = new StringBuffer();    
    /**
     * Preview SELECT text, reset and rebuilt by each construct path and returned by
     * getConstructResultsQueryOnly.
     */
    private StringBuffer m_queryResults = new StringBuffer();
    private TransformPLSQLPackage m_componentResults = null;
    /**
     * getPreviewColumns returns this same list instance, not a copy.
     */
    private ArrayList m_columns = new ArrayList();
    
    public RecodeDirector(TransformWizardState wizardState) {
        super(wizardState);        
    }
    
    /**
     * Each step fetched by StepType is cast to a concrete class, so a step of another class throws
     * ClassCastException. The data step's record-case flag picks the SQL shape:
     * multiple-record-case data uses constructTrans, and anything else uses construct2D.
     */
    public void construct() throws Exception {
        m_dataState = (RecodeDataState)getWizardState().getStep(StepType.DATA_STEP);
        m_nameState = (ViewNameState)getWizardState().getStep(StepType.NAME_STEP);
        m_finishState = (FinishState)getWizardState().getStep(StepType.FINISH_STEP);
        
        if(m_dataState.isMultipleRecordCaseFormat())
            constructTrans();
        else
            construct2D();
    }
    
    private void construct2D() throws Exception {
        // Inside MessageFormat, a pair of single quotes yields one literal quote, so the Java text
        // ''{2}'' produces IS 'comment' with the comment still substituted; e.g. the comment
        // team's view, already doubled by the caller, becomes IS 'team''s view'.
        String COMMENT_TEMPLATE = "COMMENT ON TABLE \"{0}\".\"{1}\" IS '\'{2}\''";
        String CREATE_VIEW_TEMPLATE = "CREATE VIEW \"{0}\".\"{1}\" \nAS" +
                                      " \nSELECT \n{2} \nFROM \"{3}\".\"{4}\"";
        String DROP_VIEW_TEMPLATE = "DROP VIEW \"{0}\".\"{1}\"";
        String SELECT_TEMPLATE = "SELECT \n{0} \nFROM \"{1}\".\"{2}\"";
        // Each recoded column is aliased to its own quoted name, so the view keeps the source
        // column names.
        String CASE_TEMPLATE = "  CASE \n{0} \n  END AS {1}";
        String WHEN_EQUAL_TEMPLATE = "    WHEN {0} = {1} THEN {2}";
        String WHEN_NULL_TEMPLATE = "    WHEN {0} IS NULL THEN {1}";
        String ELSE_TEMPLATE = "    ELSE {0}";
        String ELSE_TO_CHAR_TEMPLATE = "    ELSE TO_CHAR({0})";
        String WHEN_LESS_EQ_TEMPLATE = "    WHEN {0} <= {1} THEN {2}";
        String WHEN_GREATER_EQ_TEMPLATE = "    WHEN {0} >= {1} THEN {2}";
        // Ranges are half-open, with value1 inclusive and value2 exclusive; e.g. bounds 10 and 20
        // match 10 up to 19.99 but not 20.
        String WHEN_RANGE_TEMPLATE = "    WHEN {0} >= {1} AND {0} < {2} THEN {3}";
        
        StringBuffer selectSourceColumns = new StringBuffer();
        StringBuffer toCharEqual = new StringBuffer();
        StringBuffer toCharNull = new StringBuffer();
        StringBuffer toCharElse = new StringBuffer();
        StringBuffer toCharTrueFalse = new StringBuffer();
        StringBuffer toCharLessEq = new StringBuffer();
        StringBuffer toCharMoreEq = new StringBuffer();
        StringBuffer toCharRangeEq = new StringBuffer();
        StringBuffer caseWhen = new StringBuffer();
        Object[] args = null;
        
        RecodeDataSource dataSource = m_dataState.getModel();
        String attributeName = null;
        Object attributeData = null;
        
        // Attributes not being recoded are passed through first, each double-quoted and joined by
        // comma-newline.
        ArrayList allUnusedCols = dataSource.getUnusedAttributes();
        for(int i=0; i<allUnusedCols.size(); i++) {
            if(selectSourceColumns.length() > 0)
               selectSourceColumns.append(",\n"); 
            String oneUnusedCol = (String)allUnusedCols.get(i);
            String colName = "\"" + oneUnusedCol + "\"";
            selectSourceColumns.append("  " + colName);
        }
        
        int totalRows = dataSource.getRowCount();
        for(int i=0; i<totalRows; i++) {
            // column 3: recode schemes, column 1: data type, column 0: attribute name
            ArrayList recodeSchemes = (ArrayList)dataSource.getData(RecodeDataSource.ATTRIBUTE_META_IDX, i);
            String attributeType = (String)dataSource.getData(RecodeDataSource.ATTRIBUTE_TYPE_IDX, i);
            String attributeName0 = (String)dataSource.getData(RecodeDataSource.ATTRIBUTE_NAME_IDX, i);
            // The quoted identifier serves both as the CASE test expression and as the output
            // alias.
            String attributeName1 = "\"" + attributeName0 + "\"";
            // A separator is added only when something precedes, so the first column has no
            // leading comma.
            if(selectSourceColumns.length() > 0)
               selectSourceColumns.append(",\n");
            if(recodeSchemes != null && recodeSchemes.size() > 0) {
                // These buffers are shared across rows, so they must be emptied before each
                // attribute's schemes are collected.
                toCharEqual.setLength(0);
                toCharNull.setLength(0);
                toCharElse.setLength(0);
                toCharLessEq.setLength(0);
                toCharMoreEq.setLength(0);
                toCharRangeEq.setLength(0);
                caseWhen.setLength(0);
                
                String recodeType = null;
                for(int j=0; j<recodeSchemes.size(); j++) {
                    RecodeScheme oneScheme = (RecodeScheme)recodeSchemes.get(j);
                    int type = oneScheme.getType();
                    String value1 = oneScheme.getValue1();
                    String value2 = oneScheme.getValue2();
                    String transVal = oneScheme.getRecodeValue();
                    // Overwritten for every scheme, so after the loop it holds the last scheme's
                    // recode type, which the default ELSE choice below depends on.
                    recodeType = oneScheme.getRecodeType();
                    
                    // For character attributes, both bounds become quoted SQL literals; for other
                    // types the bounds are inserted exactly as typed.
                    if(attributeType != null && attributeType.indexOf("CHAR") != -1) {
                        value1 = toCharLiteral(value1);
                        value2 = toCharLiteral(value2);
                    }
                    
                    // The word NULL, in any letter case, is left bare so it is emitted as the SQL
                    // NULL keyword. Any other value bound for a character type has its surrounding
                    // quotes removed, getReplacedString is asked to turn ' into '', and the result
                    // is rewrapped; e.g. O'K becomes 'O''K'.
                    if(transVal.compareToIgnoreCase("NULL") != 0) {
                        if(recodeType.equals("VARCHAR2") || recodeType.equals("VARCHAR") || recodeType.equals("CHAR")) {
                           boolean isSingleQuoted = DM4JStringUtils.isSingleQuotedString(transVal);
                           if(isSingleQuoted) {
                              transVal = DM4JStringUtils.trimSingleQuotes(transVal);
                           }
                           String fixedTransVal = getReplacedString(transVal, "'", "''");
                           transVal = "'" + fixedTransVal+ "'";
                        }
                    }
                    
                    String whenCondition = null;
                    // Each scheme kind goes to its own buffer, so the kinds can be emitted in a
                    // fixed order whatever order the schemes arrive in. A type not listed here
                    // adds nothing.
                    switch(type) {
                        case RecodeScheme.NULL_VALUE: // IS NULL
                            toCharNull.append(MessageFormat.format(WHEN_NULL_TEMPLATE, attributeName1, transVal));
                            break;
                        case RecodeScheme.LOWER_RANGE: // less or equal
                            toCharLessEq.append(MessageFormat.format(WHEN_LESS_EQ_TEMPLATE, attributeName1, value1, transVal));
                            break;
                        case RecodeScheme.UPPER_RANGE: // greater or equal
                            toCharMoreEq.append(MessageFormat.format(WHEN_GREATER_EQ_TEMPLATE, attributeName1, value1, transVal));
                            break;
                        case RecodeScheme.SINGLE_VALUE: // equal
                            if(toCharEqual.length() > 0) 
                                toCharEqual.append("\n");
                            toCharEqual.append(MessageFormat.format(WHEN_EQUAL_TEMPLATE, attributeName1, value1, transVal));
                            break;
                        case RecodeScheme.DEFINE_RANGE: // range
                            if(toCharRangeEq.length() > 0)
                                toCharRangeEq.append("\n");
                            toCharRangeEq.append(MessageFormat.format(WHEN_RANGE_TEMPLATE, attributeName1, value1, value2, transVal));
                            break;
                        case RecodeScheme.OTHER_VALUE: // else
                            toCharElse.append(MessageFormat.format(ELSE_TEMPLATE, transVal));
                            break;
                    }
                }
                
                // Clauses are concatenated as IS NULL, equality, <=, >=, range, then ELSE. SQL
                // CASE takes the first true branch, so an exact value wins over an overlapping
                // bound or range, and a value matching both a <= rule and a range takes the <=
                // result.
                if(toCharNull.length() > 0) {
                    caseWhen.append(toCharNull.toString());
                }
                
                if(toCharEqual.length() > 0) {
                   if(caseWhen.length() > 0)
                      caseWhen.append("\n");
                   caseWhen.append(toCharEqual.toString());
                }
                
                if(toCharLessEq.length() > 0) {
                   if(caseWhen.length() > 0)
                      caseWhen.append("\n");
                   caseWhen.append(toCharLessEq.toString());
                }
                
                if(toCharMoreEq.length() > 0) {
                   if(caseWhen.length() > 0)
                      caseWhen.append("\n");
                   caseWhen.append(toCharMoreEq.toString());
                }
                
                if(toCharRangeEq.length() > 0) {
                   if(caseWhen.length() > 0)
                      caseWhen.append("\n");
                   caseWhen.append(toCharRangeEq.toString());
                }
                
                // With no OTHER_VALUE scheme, a default ELSE is derived from the last scheme's
                // recode type. When the attribute type contains it, e.g. NUMBER and NUMBER,
                // unmatched values pass through unchanged. A NUMBER attribute recoded to a CHAR
                // type gets ELSE TO_CHAR(col). Any other pairing gets no ELSE, so unmatched rows
                // become NULL.
                if(toCharElse.length() <= 0) {
                    if(attributeType.indexOf(recodeType) != -1) {
                       toCharElse.append(MessageFormat.format(ELSE_TEMPLATE, new String[] {attributeName1}));
                    }
                    else if(attributeType.indexOf("NUMBER") != -1 && recodeType.indexOf("CHAR") != -1) {
                       toCharElse.append(MessageFormat.format(ELSE_TO_CHAR_TEMPLATE, new String[] {attributeName1}));
                    }          
                }
                
                if(toCharElse.length() > 0) {
                    if(caseWhen.length() > 0)
                        caseWhen.append("\n");
                    caseWhen.append(toCharElse.toString());
                }
                
                selectSourceColumns.append(MessageFormat.format(CASE_TEMPLATE, caseWhen.toString(), attributeName1));
            } else {
                // Attributes without schemes are selected unchanged under their own name.
                selectSourceColumns.append("  " + attributeName1);
            }
        }
        
        // The preview query reads straight from the selected source table, using the same column
        // list the view will use.
        m_queryResults.setLength(0);
        args = new Object[] {selectSourceColumns.toString(),
                             m_dataState.getSelectedSchemaName(),
                             m_dataState.getSelectedTableName()                                                          
        };
        m_queryResults.append(MessageFormat.format(SELECT_TEMPLATE, args));

        // The view is created in the connected user's schema; the view name's own double quotes
        // are trimmed because the template adds them.
        args = new Object[] {DM4JConnectionManager.getUser(),
                             DM4JStringUtils.trimDoubleQuotes(m_nameState.getViewName()),
                             selectSourceColumns.toString(),
                             m_dataState.getSelectedSchemaName(),
                             m_dataState.getSelectedTableName()
        };
        
        StringBuffer createSql = new StringBuffer(MessageFormat.format(CREATE_VIEW_TEMPLATE, 
                                                  args));
        
        // getReplacedString turns ' into '' in the comment text before it goes inside the quoted
        // COMMENT literal.
        args = new Object[] {DM4JConnectionManager.getUser(),
                             DM4JStringUtils.trimDoubleQuotes(m_nameState.getViewName()),
                             getReplacedString(m_nameState.getViewComment(), "'", "''")
        };
        
        StringBuffer commentsSql = new StringBuffer(MessageFormat.format(COMMENT_TEMPLATE, 
                                                    args));
        // Stored as CREATE then COMMENT; COMMENT ON needs the view to exist, so that order matters
        // to whatever runs them.
        m_stmtComponentArray = new StringBuffer[] {createSql, commentsSql};
        // Registers the new view name with the wizard state under the connected user's schema.
        getWizardState().setNewTranformName(DM4JConnectionManager.getUser(), m_nameState.getViewName(), true);
    }      
    
    /**
     * Builds the view for multiple-record-case data, where each source row holds a sequence id, an
     * attribute name and one value. Each WHEN tests the name column against the attribute's name
     * as a string literal and then tests the value column, so one CASE expression over the value
     * column serves every attribute.
     */
    public void constructTrans() throws Exception {
        String COMMENT_TEMPLATE = "COMMENT ON TABLE \"{0}\".\"{1}\" IS '\'{2}\''";
        String CREATE_VIEW_TEMPLATE = "CREATE VIEW \"{0}\".\"{1}\" \nAS" +
                                      " \nSELECT \n{2} \nFROM \"{3}\".\"{4}\"";
        String DROP_VIEW_TEMPLATE = "DROP VIEW \"{0}\".\"{1}\"";
        String SELECT_TEMPLATE = "SELECT \n{0} \nFROM \"{1}\".\"{2}\"";
        // Unlike the 2D template, ELSE is filled with either the original value column or the next
        // nested CASE, and no alias is included here.
        String CASE_TEMPLATE = "  CASE \n{0} \n    ELSE \n    {1} \n  END";
        String WHEN_EQUAL_AND_TEMPLATE = "    WHEN {0} = {1} AND {2} = {3} THEN {4}";
        String WHEN_NULL_AND_TEMPLATE = "    WHEN {0} = {1} AND {2} IS NULL THEN {3}";
        String WHEN_EQUAL_TEMPLATE = "    WHEN {0} = {1} THEN {2}";
        String WHEN_LESS_EQ_AND_TEMPLATE = "    WHEN {0} = {1} AND {2} <= {3} THEN {4}";
        String WHEN_GREATER_EQ_AND_TEMPLATE = "    WHEN {0} = {1} AND {2} >= {3} THEN {4}";
        String WHEN_RANGE_AND_TEMPLATE = "    WHEN {0} = {1} AND {2} >= {3} AND {2} < {4} THEN {5}";
        
        StringBuffer selectSourceColumns = new StringBuffer();
        StringBuffer recodeEqual = new StringBuffer();
        StringBuffer recodeNull = new StringBuffer();
        StringBuffer recodeElse = new StringBuffer();
        StringBuffer recodeTrueFalse = new StringBuffer();
        StringBuffer recodeLessEq = new StringBuffer();
        StringBuffer recodeMoreEq = new StringBuffer();
        StringBuffer recodeRangeEq = new StringBuffer();
        StringBuffer caseWhen = new StringBuffer();
        Object[] args = null;
        
        RecodeDataSource dataSource = m_dataState.getModel();
        String attributeName = null;
        Object attributeData = null;
        
        // Source column names mapped to the sequence id, attribute name and value roles.
        String sequenceIdMapping = m_dataState.getSequenceIDMapping();
        String attributeNameMapping = m_dataState.getAttributeNameMapping();
        String valueMapping = m_dataState.getValueMapping();
        
        String recodeType = null;
        
        String sequenceIdColumnName = "\"" + sequenceIdMapping + "\"";
        // The id and name columns pass through unchanged, each with a trailing separator, because
        // the value column always follows them.
        selectSourceColumns.append("  " + sequenceIdColumnName + ",\n");
        
        String attributeNameColumnName = "\"" + attributeNameMapping + "\"";
        selectSourceColumns.append("  " + attributeNameColumnName + ",\n");
        
        String recodedValueColumnName = "\"" + valueMapping + "\"";
        
        int totalRows = dataSource.getRowCount();
        StringBuffer caseWhenOptimized = new StringBuffer();
        ArrayList caseWhenChunks = new ArrayList();
        // WHEN clauses are split into nested CASE expressions of limited size
        int maxCaseWhenClause = 128;
        // Counts WHEN clauses in the current chunk, starting at 1. The size check runs only after
        // all of an attribute's schemes are added, so one attribute's clauses never split across
        // chunks and a chunk can exceed the limit: with 50 schemes per attribute the count reaches
        // 51, 101, then 151, and the chunk is flushed holding 150 clauses.
        int totalCaseWhenClause = 1;
        
        for(int i=0; i<totalRows; i++) {
            // column 3: recode schemes, column 1: data type, column 0: attribute name
            ArrayList recodeSchemes = (ArrayList)dataSource.getData(RecodeDataSource.ATTRIBUTE_META_IDX, i);
            String attributeType = (String)dataSource.getData(RecodeDataSource.ATTRIBUTE_TYPE_IDX, i);
            String attributeName0 = (String)dataSource.getData(RecodeDataSource.ATTRIBUTE_NAME_IDX, i);
            // In this layout attribute names are data values, so the name becomes a quoted string
            // literal after getReplacedString turns ' into ''; e.g. AGE becomes 'AGE'.
            String attributeValue0 = "'" + getReplacedString(attributeName0, "'", "''") + "'";
            if(recodeSchemes != null && recodeSchemes.size() > 0) {
                recodeEqual.setLength(0);
                recodeNull.setLength(0);
                recodeElse.setLength(0);
                recodeLessEq.setLength(0);
                recodeMoreEq.setLength(0);
                recodeRangeEq.setLength(0);
                
                for(int j=0; j<recodeSchemes.size(); j++) {
                    RecodeScheme oneScheme = (RecodeScheme)recodeSchemes.get(j);
                    int type = oneScheme.getType();
                    String value1 = oneScheme.getValue1();
                    String value2 = oneScheme.getValue2();
                    String transVal = oneScheme.getRecodeValue();
                    recodeType = oneScheme.getRecodeType();
                    
                    // Uses the same bound and recode-value quoting as construct2D, so both layouts
                    // produce identical literals.
                    if(attributeType != null && attributeType.indexOf("CHAR") != -1) {
                        value1 = toCharLiteral(value1);
                        value2 = toCharLiteral(value2);
                    }
                    
                    if(transVal.compareToIgnoreCase("NULL") != 0) {
                        if(recodeType.equals("VARCHAR2") || recodeType.equals("VARCHAR") || recodeType.equals("CHAR")) {
                           boolean isSingleQuoted = DM4JStringUtils.isSingleQuotedString(transVal);
                           if(isSingleQuoted) {
                              transVal = DM4JStringUtils.trimSingleQuotes(transVal);
                           }
                           String fixedTransVal = getReplacedString(transVal, "'", "''");
                           transVal = "'" + fixedTransVal+ "'";
                        }
                    }
                    
                    String whenCondition = null;
                    switch(type) {
                        case RecodeScheme.NULL_VALUE: // IS NULL
                            recodeNull.append(MessageFormat.format(WHEN_NULL_AND_TEMPLATE, attributeNameColumnName, attributeValue0, recodedValueColumnName, transVal));
                            totalCaseWhenClause++;
                            break;
                        case RecodeScheme.LOWER_RANGE: // less or equal
                            recodeLessEq.append(MessageFormat.format(WHEN_LESS_EQ_AND_TEMPLATE, attributeNameColumnName, attributeValue0, recodedValueColumnName, value1, transVal));
                            totalCaseWhenClause++;
                            break;
                        case RecodeScheme.UPPER_RANGE: // greater or equal
                            recodeMoreEq.append(MessageFormat.format(WHEN_GREATER_EQ_AND_TEMPLATE, attributeNameColumnName, attributeValue0, recodedValueColumnName, value1, transVal));
                            totalCaseWhenClause++;
                            break;
                        case RecodeScheme.SINGLE_VALUE: // equal
                            if(recodeEqual.length() > 0) 
                                recodeEqual.append("\n");
                            recodeEqual.append(MessageFormat.format(WHEN_EQUAL_AND_TEMPLATE, attributeNameColumnName, attributeValue0, recodedValueColumnName, value1, transVal));
                            totalCaseWhenClause++;
                            break;
                        case RecodeScheme.DEFINE_RANGE: // range
                            if(recodeRangeEq.length() > 0)
                                recodeRangeEq.append("\n");
                            recodeRangeEq.append(MessageFormat.format(WHEN_RANGE_AND_TEMPLATE, attributeNameColumnName, attributeValue0, recodedValueColumnName, value1, value2, transVal));
                            totalCaseWhenClause++;
                            break;
                        case RecodeScheme.OTHER_VALUE: // else
                            // Catch-all for this attribute: it matches on name only, and because
                            // it is appended after the attribute's other clauses, it applies only
                            // to values no earlier rule took.
                            recodeElse.append(MessageFormat.format(WHEN_EQUAL_TEMPLATE, attributeNameColumnName, attributeValue0, transVal));
                            totalCaseWhenClause++;
                            break;
                    }
                }
                
                if(recodeNull.length() > 0) {
                    caseWhen.append(recodeNull.toString());
                }
                
                // For each attribute, clauses join the chunk in the order IS NULL, equality, <=,
                // >=, range, catch-all, so earlier kinds take precedence in the CASE.
                if(caseWhenOptimized.length() > 0)
                    caseWhenOptimized.append("\n");
                caseWhenOptimized.append(recodeNull.toString());
                
                if(recodeEqual.length() > 0) {
                   if(caseWhen.length() > 0)
                      caseWhen.append("\n");
                   caseWhen.append(recodeEqual.toString());
                   
                   if(caseWhenOptimized.length() > 0)
                    caseWhenOptimized.append("\n");
                   caseWhenOptimized.append(recodeEqual.toString());
                }
                
                if(recodeLessEq.length() > 0) {
                   if(caseWhen.length() > 0)
                      caseWhen.append("\n");
                   caseWhen.append(recodeLessEq.toString());
                   
                   if(caseWhenOptimized.length() > 0)
                    caseWhenOptimized.append("\n");
                   caseWhenOptimized.append(recodeLessEq.toString());
                }
                
                if(recodeMoreEq.length() > 0) {
                   if(caseWhen.length() > 0)
                      caseWhen.append("\n");
                   caseWhen.append(recodeMoreEq.toString());
                   
                   if(caseWhenOptimized.length() > 0)
                    caseWhenOptimized.append("\n");
                   caseWhenOptimized.append(recodeMoreEq.toString());
                }
                
                if(recodeRangeEq.length() > 0) {
                   if(caseWhen.length() > 0)
                      caseWhen.append("\n");
                   caseWhen.append(recodeRangeEq.toString());
                   
                   if(caseWhenOptimized.length() > 0)
                    caseWhenOptimized.append("\n");
                   caseWhenOptimized.append(recodeRangeEq.toString());
                }
                
                if(recodeElse.length() > 0) {
                    if(caseWhen.length() > 0)
                        caseWhen.append("\n");
                    caseWhen.append(recodeElse.toString());
                    
                    if(caseWhenOptimized.length() > 0)
                        caseWhenOptimized.append("\n");
                    caseWhenOptimized.append(recodeElse.toString());
                }
                
                // Once the count reaches 127 (maxCaseWhenClause minus one), the chunk is stored, a
                // new one is started and the counter returns to 1.
                if(totalCaseWhenClause >= (maxCaseWhenClause-1)) {
                    caseWhenChunks.add(caseWhenOptimized.toString());
                    caseWhenOptimized.setLength(0);
                    totalCaseWhenClause = 1;
                }
            }
        }
        
        // Leftover clauses form the final chunk. Attributes without schemes add nothing, so with
        // no schemes at all there are no chunks.
        if(caseWhenOptimized.length() > 0) {
            caseWhenChunks.add(caseWhenOptimized.toString());
        }
        
        StringBuffer fullCaseWhen = new StringBuffer();
        int totalChunks = caseWhenChunks.size();
        
        // build nested CASE expressions from the last chunk to the first
        if(totalChunks > 0) {
            // Walking backwards lets each chunk wrap the one after it: chunks A, B, C give CASE A
            // ELSE CASE B ELSE CASE C ELSE value END END END. The first chunk is tested first, and
            // a value matching nothing falls through to the original value column.
            for(int k=totalChunks; k>0; k--) {
                String caseWhenSection = (String)caseWhenChunks.get(k-1);
                if(k == totalChunks) {
                    fullCaseWhen.append(MessageFormat.format(CASE_TEMPLATE, caseWhenSection, recodedValueColumnName));
                }
                else {
                    args = new Object[] {caseWhenSection, fullCaseWhen.toString()};
                    fullCaseWhen.setLength(0);
                    fullCaseWhen.append(MessageFormat.format(CASE_TEMPLATE, args));
                }
            }
        }
        
        // The quoted value column appended after the nested CASE acts as its alias, so the output
        // keeps the source column name; with no chunks, it alone is the selected column.
        fullCaseWhen.append("  " + recodedValueColumnName);
        
        selectSourceColumns.append(fullCaseWhen.toString());
        m_queryResults.setLength(0);
        args = new Object[] {selectSourceColumns.toString(),
                             m_dataState.getSelectedSchemaName(),
                             m_dataState.getSelectedTableName()                                                          
        };
        m_queryResults.append(MessageFormat.format(SELECT_TEMPLATE, args));

        args = new Object[] {DM4JConnectionManager.getUser(),
                             DM4JStringUtils.trimDoubleQuotes(m_nameState.getViewName()),
                             selectSourceColumns.toString(),
                             m_dataState.getSelectedSchemaName(),
                             m_dataState.getSelectedTableName()
        };
        
        StringBuffer createSql = new StringBuffer(MessageFormat.format(CREATE_VIEW_TEMPLATE, 
                                                  args));
        
        args = new Object[] {DM4JConnectionManager.getUser(),
                             DM4JStringUtils.trimDoubleQuotes(m_nameState.getViewName()),
                             getReplacedString(m_nameState.getViewComment(), "'", "''")
        };
        
        StringBuffer commentsSql = new StringBuffer(MessageFormat.format(COMMENT_TEMPLATE, 
                                                    args));
        m_stmtComponentArray = new StringBuffer[] {createSql, commentsSql};
        getWizardState().setNewTranformName(DM4JConnectionManager.getUser(), m_nameState.getViewName(), true);
    }
    
    /**
     * Not used except to satisfy interface requirements
     * @throws java.lang.Exception
     * @return String
     */
    public String getConstructResults() throws Exception {
        return null;
    }
    
    /**
     * @return String select query of the transform
     */
    public String getConstructResultsQueryOnly() throws Exception {
        // Empty before construct runs and after clear; each construct call replaces it.
        return m_queryResults.toString();
    }
    
    /**
     * Not used except to satisfy interface requirements
     * @return PLSQLPackage
     */
    public PLSQLPackage getConstructComponent() throws Exception {
        return null;
    }
    
    /**
     * @return ArrayList preview columns
     */
    public ArrayList getPreviewColumns() throws Exception {
        return m_columns;
    }
    
    /**
     * Resets the preview query and result buffers; m_stmtComponentArray and the step references
     * are not reset here.
     */
    public void clear() throws Exception {
        m_componentResults = null;
        m_queryResults.setLength(0);
        m_results.setLength(0);
    }
    
    /**
     * Returns null for null input. Otherwise it strips surrounding single quotes when
     * DM4JStringUtils reports them, has getReplacedString turn ' into '', and rewraps the value;
     * e.g. x'y becomes 'x''y'.
     */
    private String toCharLiteral(String value) throws Exception {
        if(value == null)
            return null;
        if(DM4JStringUtils.isSingleQuotedString(value))
            value = DM4JStringUtils.trimSingleQuotes(value);
        return "'" + getReplacedString(value, "'", "''") + "'";
    }
}
