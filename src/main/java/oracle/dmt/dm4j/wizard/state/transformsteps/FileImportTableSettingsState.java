/*
 * Builds a table definition for importing a delimited text file and checks it. loadDefaults reads
 * the file chosen in the DATA_STEP OpenFileState, using the delimiter, enclosure, header flag and
 * rows-to-scan count from the SETTING_STEP FileImportSettingsState. It names the columns from the
 * first line and infers NUMBER or VARCHAR2 types and sizes from the data rows. The results live in
 * four parallel arrays, one entry per column, which the getters and setters expose and validate
 * checks against the column-name rules. load and refresh both rebuild these arrays when a file is
 * selected, replacing values set through the setters, and EnclosedTokenizer splits each line while
 * keeping enclosed values whole.
 */
package oracle.dmt.dm4j.wizard.state.transformsteps;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import oracle.dmt.dm4j.wizard.director.transforms.TransformsDirector;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.state.StepStateType;
import oracle.dmt.dm4j.wizard.state.WizardState;
import oracle.dmt.dm4j.wizard.state.WizardStepState;
import oracle.dmt.dm4j.wizard.state.commonsteps.OpenFileState;
import oracle.dmt.dm4j.wizard.steps.StepType;
import oracle.dmt.dm4j.wizard.steps.transformsteps.FileImportTableSettingsPanel;
import oracle.dmt.dm4j.wizard.validation.StateValidation;
import oracle.dmt.dm4j.wizard.validation.ValidationUtil;
import oracle.dmt.dm4j.wizard.validation.transformsteps.FileImportTableSettingsStateError;
import oracle.dmt.dm4j.wizard.validation.transformsteps.NameStateError;

public class FileImportTableSettingsState extends WizardStepState
{

    // Data Types
    public final String VARCHAR2 = "VARCHAR2(SIZE)";
    /**
     * These type strings are instance constants; validateSizeValues matches a data type against
     * them ignoring case, and loadDefaults stores these same String objects into the type array.
     */
    public final String NVARCHAR2 = "NVARCHAR2(SIZE)";
    public final String CHAR = "CHAR(SIZE)";
    public final String NCHAR = "NCHAR(SIZE)";
    public final String RAW = "RAW(SIZE)";
    public final String NUMBER = "NUMBER(PRECISION,SCALE)";
    public final String EMPTY = "EMPTY(SIZE)";

    // Specified sizes
    public String EMPTY_SIZE = "0";
    /**
     * Size given to VARCHAR2 columns on the first scanned row, to every column when a file has a
     * header but no data row, and to columns still EMPTY after the scan; it is not final, so
     * changing it changes later loads.
     */
    public String VARCHAR2_SIZE = "4000";
    public final String NVARCHAR2_SIZE = "4000";
    public final String CHAR_SIZE = "1";
    public final String NCHAR_SIZE = "1";
    public final String RAW_SIZE = "500";
    public String NUMBER_SIZE = "10,2";
    public String NUMBER_PRECISION = "10";
    public String NUMBER_SCALE = "2";
    /**
     * Size stored alongside NUMBER_NO_SIZE for columns the scan types as numeric, since no
     * precision or scale is inferred.
     */
    public final String NO_SIZE = "N/A";
    public final String DATE = "DATE";
    public final String DATE_FORMAT = "DD/MM/YYYY";
    public final String LONG = "LONG";
    public final String LONG_RAW = "LONG RAW";
    public final String ROWID = "ROWID";
    public final String CLOB = "CLOB";
    public final String NCLOB = "NCLOB";
    public final String BLOB = "BLOB";
    public final String BFILE = "BFILE";
    public final String NUMBER_NO_SIZE = "NUMBER";

    // Defaults
    public final String DEFAULT_NAME = "NAME";
    public final String DEFAULT_TYPE = "VARCHAR2(SIZE)";
    public String DEFAULT_SIZE = "100";

    /**
     * Four parallel arrays with one entry per column, filled by loadDefaults or the setters: names
     * wrapped in double quotes, type strings taken from the constants above, sizes as text (a
     * count such as 4000, or N/A), and null-if values that loadDefaults sets to empty strings.
     */
    private String m_fieldNames[];
    private String m_fieldDataTypes[];
    private String m_fieldSizes[];
    private String m_fieldNullIfs[];
    private FileImportTableSettingsPanel m_panel;

    public FileImportTableSettingsState(WizardState parentWizardState, String stepName,
                                        StepType stepType)
    {

        // No columns are read here; the arrays stay null until load, refresh or a setter fills
        // them, and validate needs m_fieldNames to be set.
        super(parentWizardState, stepName, stepType);
    }

    /**
     * Validation entry point for the table settings state.
     * @param v Vector
     * @throws java.lang.Exception
     */
    @Override
    public void validate(Vector v) throws Exception
    {
        // validate the field names
        if (!ValidationUtil.validationsContainsErrors(v))
        {
            // Name checks run only when the earlier validations in v hold no error, so an existing
            // error skips them; the state below is still judged on the whole vector.
            validateFieldName(v);
        }

        // if there is no error update step state to VALIDATED, otherwise to DIRTY
        if (!ValidationUtil.validationsContainsErrors(v))
        {
            setState(StepStateType.VALIDATED);
        }
        else
        {
            setState(StepStateType.DIRTY);
        }
    }

    /**
     * Checks a column size for the sized character and RAW types. A null size adds one empty-size
     * error; otherwise VARCHAR2 must be 1 to 4000, NVARCHAR2, CHAR and RAW 1 to 2000, and NCHAR 1
     * to 1000, while any other type adds nothing. For example, VARCHAR2(SIZE) with 4001 adds one
     * error, but NUMBER(PRECISION,SCALE) with 4001 adds none. dataType must be non-null whenever
     * size is.
     */
    public void validateSizeValues(Vector v, Integer size, String dataType) throws Exception
    {

        if (size == null)
        {
            v.add(new StateValidation(FileImportTableSettingsStateError.FILEIMPORT_EMPTY_SIZE));
        }
        else if (size != null)
        {
            // dataType is compared, ignoring case, with the full template text such as
            // VARCHAR2(SIZE), so a bare VARCHAR2 matches none of these branches.
            if (dataType.equalsIgnoreCase(VARCHAR2))
            {
                if ((size.intValue() < 1 || size.intValue() > 4000))
                {
                    v.add(new StateValidation(FileImportTableSettingsStateError.FILEIMPORT_INVALID_VARCHAR2_SIZE));
                }
            }
            if (dataType.equalsIgnoreCase(NVARCHAR2))
            {
                if ((size.intValue() < 1 || size.intValue() > 2000))
                {
                    v.add(new StateValidation(FileImportTableSettingsStateError.FILEIMPORT_INVALID_NVARCHAR2_SIZE));
                }
            }
            if (dataType.equalsIgnoreCase(CHAR))
            {
                if ((size.intValue() < 1 || size.intValue() > 2000))
                {
                    v.add(new StateValidation(FileImportTableSettingsStateError.FILEIMPORT_INVALID_CHAR_SIZE));
                }
            }
            if (dataType.equalsIgnoreCase(NCHAR))
            {
                if ((size.intValue() < 1 || size.intValue() > 1000))
                {
                    v.add(new StateValidation(FileImportTableSettingsStateError.FILEIMPORT_INVALID_NCHAR_SIZE));
                }
            }
            if (dataType.equalsIgnoreCase(RAW))
            {
                if ((size.intValue() < 1 || size.intValue() > 2000))
                {
                    v.add(new StateValidation(FileImportTableSettingsStateError.FILEIMPORT_INVALID_RAW_SIZE));
                }
            }
        }

        // if there is no error update step state to VALIDATED, otherwise to DIRTY
        if (!ValidationUtil.validationsContainsErrors(v))
        {
            // The state reflects every entry in v, including errors added before this call, so a
            // valid size still leaves the step DIRTY if v already held an error.
            setState(StepStateType.VALIDATED);
        }
        else
        {
            setState(StepStateType.DIRTY);
        }
    }

    /**
     * Checks NUMBER precision and scale. A missing value adds one empty error, and precision above
     * 38 or scale outside -84 to 127 adds its own error. All checks run, so precision 40 with a
     * null scale adds two errors. Precision has no lower bound here, so 0 or a negative value
     * passes.
     */
    public void validatePrecisionScaleValues(Vector v, Integer precision, Integer scale)
        throws Exception
    {

        // Test zero (0) length
        if ((precision == null) || (scale == null))
        {
            v.add(new StateValidation(FileImportTableSettingsStateError.FILEIMPORT_EMPTY_NUMBER_PRECISION_SCALE));
        }

        // Precision - at most 38
        if (precision != null)
        {
            if (precision.intValue() > 38)
            {
                v.add(new StateValidation(FileImportTableSettingsStateError.FILEIMPORT_INVALID_PRECISION));
            }
        }

        // Scale - -84 to 127
        if (scale != null)
        {
            if (scale.intValue() < -84 || scale.intValue() > 127)
            {
                v.add(new StateValidation(FileImportTableSettingsStateError.FILEIMPORT_INVALID_SCALE));
            }
        }

        // if there is no error update step state to VALIDATED, otherwise to DIRTY
        if (!ValidationUtil.validationsContainsErrors(v))
        {
            setState(StepStateType.VALIDATED);
        }
        else
        {
            setState(StepStateType.DIRTY);
        }
    }

    /**
     * Validates the column names.
     * HashMap used for storing the column names. Error message thrown when a duplicate column name exists.
     * @param v
     * @throws java.lang.Exception
     */
    private void validateFieldName(Vector v) throws Exception
    {
        // Column Name rules
        for (int i = 0; i < m_fieldNames.length; i++)
        {
            // Each name is expected in the stored form that loadDefaults produces, wrapped in
            // double quotes; an empty string passes the quote check and is reported below as a
            // required field.
            String actualValue = "";
            String[] params = null;
            String formatparams = null;
            // Check that the field name is enclosed in double quotes
            String columnName = new String(m_fieldNames[i]);
            int len = columnName.length();
            if (len > 0)
            {
                String start = columnName.substring(0, 1);
                String end = columnName.substring(len - 1, len);
                // A non-empty name fails unless it both starts and ends with a double quote, so
                // "ABC" passes but ABC or "ABC fails.
                if (!start.equalsIgnoreCase("\"") | !end.equalsIgnoreCase("\""))
                {
                    String format = ResourceUtilities.getstateExceptionMessage("COLUMN_NAME_NOT_DOUBLE_QUOTED");
                    params = new String[] { columnName };
                    v.add(new StateValidation(NameStateError.COLUMN_NAME_NOT_DOUBLE_QUOTED, format, params));
                }
            }

            // remove quotes
            if (!ValidationUtil.validationsContainsErrors(v))
            {
                // These checks run only while v holds no error at all, so once any column or an
                // earlier validation has added an error, later columns get only the quote check.
                actualValue = "";
                if (m_fieldNames[i].length() > 0)
                {
                    // Drops the first and last characters, the surrounding quotes: "SALES" becomes
                    // SALES, and "" becomes empty, which the next check reports.
                    actualValue = new String(m_fieldNames[i].substring(1, m_fieldNames[i].length() - 1));
                }

                if (actualValue.length() == 0)
                {
                    String format = ResourceUtilities.getstateExceptionMessage("REQUIRED_FIELD");
                    params = new String[] { actualValue };
                    v.add(new StateValidation(NameStateError.VIEW_NAME_EMPTY, format, params));
                }
                // Length must be 30 characters or less.
                if (!ValidationUtil.checkStringLength(actualValue, 30))
                {
                    String format = ResourceUtilities.getstateExceptionMessage("MAXIMUM_LENGTH_EXCEEDED");
                    params = new String[] { actualValue, Integer.toString(30) };
                    v.add(new StateValidation(NameStateError.VIEW_NAME_EXCEEDS_MAXIMUM_LENGTH, format, params));
                }
                
                // Column name cannot be greater than 30 bytes in database
                if (ValidationUtil.isGreater32BytesInDB(actualValue, 
                		getparentWizardState().getConnection()))
                {
                	// The byte length is checked through the parent wizard's database connection,
                	// so this check needs that connection.
                	String format = ResourceUtilities.getstateExceptionMessage("GREATER_THAN_30BYTES");
                    params = new String[] { actualValue };
                    v.add(new StateValidation(NameStateError.VIEW_NAME_GREATER_30BYTES, format, params));
                }
                	
                // cannot contain \" double quote
                if (ValidationUtil.containsDoubleQuote(actualValue))
                {
                    String format = ResourceUtilities.getstateExceptionMessage("CONTAINS_DOUBLE_QUOTES");
                    params = new String[] { actualValue };
                    v.add(new StateValidation(NameStateError.VIEW_NAME_CONTAINS_DOUBLE_QUOTES, format, params));
                }
                // cannot be \"ROWID\"
                if (ValidationUtil.isEqualToROWID(actualValue))
                {
                    String format = ResourceUtilities.getstateExceptionMessage("EQUALS_ROWID");
                    params = new String[] { actualValue };
                    v.add(new StateValidation(NameStateError.VIEW_NAME_EQUALS_ROWID, format, params));
                }
            }
        }
        // Duplicate Column rule
        HashMap map = new HashMap();
        // Vector of String containing the duplicate column names.
        Vector duplicateColumns = new Vector();
        // Duplicates are found on the quoted names exactly as stored, so the match is
        // case-sensitive and "A" and "a" differ. This check runs for every column even when the
        // checks above added errors.
        for (int i = 0; i < m_fieldNames.length; i++)
        {
            if (map.containsKey(m_fieldNames[i]))
            {
                // Each repeat after the first occurrence is collected, so the names "A", "B", "A",
                // "A" report "A", "A" in one error.
                duplicateColumns.add(m_fieldNames[i]);
            }
            else
            {
                map.put(m_fieldNames[i], m_fieldNames[i]);
            }
        }
        if (duplicateColumns.size() > 0)
        {
            String format = ResourceUtilities.getstateExceptionMessage("DUPLICATE_COLUMN_NAME");
            Iterator it = duplicateColumns.iterator();
            // Joins the duplicates with a comma and a space into the single parameter of one
            // error.
            StringBuffer colBuf = new StringBuffer();
            while (it.hasNext())
            {
                colBuf.append((String) it.next());
                if (it.hasNext())
                {
                    colBuf.append(", ");
                }
            }
            String[] params = new String[] { colBuf.toString() };
            v.add(new StateValidation(NameStateError.DUPLICATE_COLUMN_NAME, format, params));
        }
    }

    //  *********************************************************************
    // Generic step actions (Refresh & Load)
    // *********************************************************************
    /**
     * generic refresh step action
     * @throws java.lang.Exception
     */
    @Override
    public void refresh() throws Exception
    {
        // load default values
        loadDefaults();
    }

    /**
     * generic load step action
     * @throws java.lang.Exception
     */
    @Override
    public void load() throws Exception
    {
        // load default values
        loadDefaults();
    }

    /**
     * Load default values
     */
    protected void loadDefaults()
    {
        // The file and the parsing options come from other steps of the same wizard, so those
        // steps must exist with these types; a failure here happens before the try block and is
        // not caught by it.
        OpenFileState fileState = (OpenFileState) getparentWizardState().getStep(StepType.DATA_STEP);
        FileImportSettingsState callingState =
            (FileImportSettingsState) getparentWizardState().getStep(StepType.SETTING_STEP);
        // Decides whether the first line names the columns or is the first data row.
        boolean hasColumnHeader = callingState.getHasColumnHeader();
        // Declared outside the try so that the finally block can close it whether the scan
        // succeeds or fails.
        BufferedReader br = null;

        // read file to populate Generated Table columns from the file
        try
        {
            File selectedFile;
            String headerRow = null;
            String dataInRow = null;
            int dataInRowSize = 0;
            String fDelimiter = "";

            selectedFile = fileState.getFile();
            // With no file selected, nothing is read and the four arrays keep their previous
            // values, which are null on the first load.
            if (selectedFile != null)
            {
                // if default or user selected field delimiter
                fDelimiter = callingState.getFieldDelimiter();
                String fEnclosure = callingState.getEnclosure();

                // FileReader decodes the file with the platform default character set.
                br = new BufferedReader(new FileReader(selectedFile));
                // Read first line - either the headers or the first data row
                headerRow = br.readLine();
                // Without a header, the first line is also the first data row, and the scan loop
                // reuses the tokenizer built for it below. An empty file gives a null line, which
                // makes the tokenizer's matcher throw, so the outer catch leaves empty arrays.
                dataInRow = headerRow;

                StringTokenizer headerRowTokenizer = null;
                int numColumns = 0;
                // The Whitespace and other delimiter will treat differently.
                if (fDelimiter.equalsIgnoreCase("WHITESPACE"))
                {
                    // Whitespace delimiter doesn't have consecutive tokens
                    headerRowTokenizer = new EnclosedTokenizer(headerRow, WHITESPACE_CHARS, false, fEnclosure);
                    // Whitespace values are split without delimiter tokens, so the column count is
                    // the number of values; runs of whitespace collapse, and empty columns cannot
                    // be seen.
                    numColumns = headerRowTokenizer.countTokens();
                }
                else
                {
                    // Need to know whether consecutive tokens found or not.
                    headerRowTokenizer = new EnclosedTokenizer(headerRow, fDelimiter, true, fEnclosure);
                    // The column count is the number of delimiter tokens plus one, computed as all
                    // tokens minus value tokens plus one. For example, a,,b gives 4 tokens with
                    // delimiters and 2 without, so 4 - 2 + 1 = 3 columns, and a,b, also gives 3.
                    StringTokenizer headerRowTokenizer_withoutToken = new EnclosedTokenizer(headerRow, fDelimiter, false, fEnclosure);
                    // initialize the columns.
                    numColumns = headerRowTokenizer.countTokens() - headerRowTokenizer_withoutToken.countTokens() + 1;
                }
                // These arrays stay local while the file is scanned and replace the fields only at
                // the end, so a failure part way never leaves partly filled fields.
                String[] fieldNames = new String[numColumns];
                String[] fieldDataTypes = new String[numColumns];
                String[] fieldSizes = new String[numColumns];
                String[] fieldNulls = new String[numColumns];

                // Set when a missing column name has been substituted
                boolean columnFound = false;
                // Traverse through each column to get the column header names.
                if (hasColumnHeader)
                {
                    // get the Column Name(s)
                    for (int i = 0; i < numColumns; i++)
                    {
                        String colName = "";

                        if (headerRowTokenizer.hasMoreTokens())
                        {
                            colName = headerRowTokenizer.nextToken();
                        }

                        else
                        {
                            // When there are fewer tokens than columns, as after a trailing
                            // delimiter, the slot gets NONE plus its index; columnFound records
                            // that this slot took a placeholder.
                            colName = "NONE" + i;
                            columnFound = true;
                        }

                        // A delimiter token means this slot is empty only if another delimiter
                        // follows. Tracing a,,,b: slot 1 reads a delimiter, then another, and
                        // becomes NONE1 with columnFound set. Slot 2 then reads a delimiter again,
                        // so the pending flag names it NONE2, the index moves to slot 3, and that
                        // slot reads b, giving a, NONE1, NONE2, b.
                        if (colName.equalsIgnoreCase(fDelimiter))
                        {
                            // Check for consecutive fDelimiter found before
                            if (columnFound)
                            {
                                fieldNames[i] = "\"" + getReplacedString("NONE" + i, fEnclosure, "") + "\"";
                                // Moves to the next slot inside the loop, because the token read
                                // next belongs to the following column.
                                i++;
                                columnFound = false;
                            }
                            if (headerRowTokenizer.hasMoreTokens())
                            {
                                colName = headerRowTokenizer.nextToken();
                            }
                            else
                            {
                                colName = "NONE" + i;
                                columnFound = true;
                            }
                            // Two delimiters in a row: this slot has no name, so it gets NONE plus
                            // its index, and the flag marks that the next delimiter closes an
                            // empty field.
                            if (colName.equalsIgnoreCase(fDelimiter))
                            {
                                // consecutive fDelimiter found
                                fieldNames[i] = "\"" + getReplacedString("NONE" + i, fEnclosure, "") + "\"";
                                columnFound = true;
                            }
                        }
                        // Enclosure characters are removed and any remaining double quotes dropped
                        // before the name is wrapped in double quotes. With enclosure ' the header
                        // 'Last "N"' gives "Last N", which passes the quote checks in
                        // validateFieldName.
                        if (!colName.equalsIgnoreCase(fDelimiter))
                        {
                            // To retrieve value inside the enclosure
                            String quoteFree = getReplacedString(colName, fEnclosure, "");
                            if (ValidationUtil.containsDoubleQuote(quoteFree))
                            {
                                // remove double qt \"
                                quoteFree = TransformsDirector.getReplacedString(quoteFree, "\"", "");
                            }

                            // enclose the cleaned name in double quotes
                            fieldNames[i] = "\"" + quoteFree + "\"";
                            columnFound = false;
                        }
                    }
                }
                else
                {
                    // column name = NAME0, NAME1, NAME2 ..
                    for (int i = 0; i < numColumns; i++)
                    {
                        // Without a header, the columns are named NAME0, NAME1 and so on, each in
                        // double quotes.
                        fieldNames[i] = "\"" + DEFAULT_NAME + i + "\"";
                    }
                }
                if (hasColumnHeader)
                {
                    // Read second line - first data row
                    dataInRow = br.readLine();
                    // With a header, the second line is the first data row and gets its own
                    // tokenizer.
                    if (dataInRow != null)
                    {
                        if (fDelimiter.equalsIgnoreCase("WHITESPACE"))
                        {
                            headerRowTokenizer = new EnclosedTokenizer(dataInRow, WHITESPACE_CHARS, false, fEnclosure);
                        }
                        else
                        {
                            headerRowTokenizer = new EnclosedTokenizer(dataInRow, fDelimiter, true, fEnclosure);
                        }
                    }
                    // Check it have more than one line. If not, the column data's assumes VARCHAR2.
                    else if (dataInRow == null)
                    {
                        // A header with no data row types every column as VARCHAR2 with
                        // VARCHAR2_SIZE, and the scan loop below then does not run.
                        for (int i = 0; i < numColumns; i++)
                        {
                            fieldDataTypes[i] = VARCHAR2;
                            fieldSizes[i] = VARCHAR2_SIZE;
                        }
                    }
                }
                // Number of rows to scan.
                int rowsToBeScanned = callingState.getFileImportAdvanceState().getRowsToScan();
                // rowNum counts scanned data rows. nullAdded records that the previous slot got no
                // value, so the next delimiter token closes that empty slot instead of the current
                // one.
                int rowNum = 0;
                boolean nullAdded = false;

                // Scans at most rowsToScan data rows, counting the first line as a data row when
                // there is no header.
                while ((dataInRow != null) & (rowNum < rowsToBeScanned))
                {
                    // Traverse through each column for datatype
                    for (int i = 0; i < numColumns; i++)
                    {
                        try
                        {
                            String colData = "";

                            if (headerRowTokenizer.hasMoreTokens())
                            {
                                colData = headerRowTokenizer.nextToken();
                            }
                            else
                            {
                                // no more tokens - empty
                                colData = "";
                                // A missing trailing value counts as empty for this slot.
                                nullAdded = true;
                            }
                            // Uses the same delimiter logic as the header loop. For 1,,2 the first
                            // slot becomes NUMBER, the second reads two delimiters and becomes
                            // VARCHAR2 if untyped, and the third reads 2. An empty middle value
                            // therefore types a column VARCHAR2 at once, while an empty enclosed
                            // value gives EMPTY.
                            if (colData.equalsIgnoreCase(fDelimiter))
                            {
                                // Check for consecutive fDelimiter found before, If the previous value missing
                                if (nullAdded)
                                {
                                    // The previous slot was empty, so this delimiter closes it,
                                    // typing it VARCHAR2 when it is still untyped, and moves on to
                                    // the next slot.
                                    if (fieldDataTypes[i] == null)
                                    {
                                        fieldDataTypes[i] = VARCHAR2;
                                        fieldSizes[i] = VARCHAR2_SIZE;
                                    }
                                    i++;
                                    nullAdded = false;
                                }
                                // Ends the row when skipping the empty slot moved past the last
                                // column, so no index beyond the arrays is used.
                                if (i == numColumns)
                                // if the row ends with a delimiter, e.g. abc|def|
                                {
                                    break;
                                }
                                if (headerRowTokenizer.hasMoreTokens())
                                {
                                    colData = headerRowTokenizer.nextToken();
                                }
                                else
                                {
                                    if (fieldDataTypes[i] == null)
                                    {
                                        fieldDataTypes[i] = VARCHAR2;
                                        fieldSizes[i] = VARCHAR2_SIZE;
                                    }
                                    nullAdded = true;
                                }

                                // Two delimiters in a row, or a delimiter at the end of the line:
                                // this slot is empty.
                                if (colData.equalsIgnoreCase(fDelimiter))
                                {
                                    // consecutive fDelimiter found
                                    if (fieldDataTypes[i] == null)
                                    {
                                        fieldDataTypes[i] = VARCHAR2;
                                        fieldSizes[i] = VARCHAR2_SIZE;
                                    }
                                    nullAdded = true;
                                }
                            }
                            if (!colData.equalsIgnoreCase(fDelimiter))
                            {
                                // Identify empty value
                                String emptyFree;
                                // Enclosure characters are removed before typing, so with
                                // enclosure " the value "42" counts as the number 42 and "" counts
                                // as empty.
                                emptyFree = getReplacedString(colData, fEnclosure, "");
                                nullAdded = false;
                                try
                                {
                                    // Identify number
                                    if (emptyFree.length() > 0)
                                    {
                                        // A value counts as numeric when Float.parseFloat accepts
                                        // it, such as 42, -3.5 or 1e5; any other text throws and
                                        // is handled as a string in the catch below.
                                        float numTest = Float.parseFloat(emptyFree);
                                        // A column already typed VARCHAR2 in this scan stays
                                        // VARCHAR2, while an untyped, EMPTY or NUMBER column
                                        // becomes NUMBER with size N/A. The test compares the
                                        // stored reference with the VARCHAR2 constant, which is
                                        // the object the scan assigns.
                                        if (fieldDataTypes[i] != VARCHAR2)
                                        {
                                            fieldDataTypes[i] = NUMBER_NO_SIZE;
                                            fieldSizes[i] = NO_SIZE;
                                        }
                                    }
                                    else
                                    {
                                        // An empty value types only a column that has no type yet,
                                        // so an earlier NUMBER or VARCHAR2 stays; EMPTY columns
                                        // are resolved after the scan.
                                        if (fieldDataTypes[i] == null)
                                        {
                                            fieldDataTypes[i] = EMPTY; // this has no size
                                            fieldSizes[i] = EMPTY_SIZE;
                                        }
                                    }
                                } // end try
                                catch (Exception e1)
                                {
                                    // Identify varchar2 , all string
                                    fieldDataTypes[i] = VARCHAR2;
                                    // Assign Varchar size as num of char in the column + 50% buffer
                                    if ((rowNum > 0) && emptyFree.length() > Integer.parseInt(fieldSizes[i]))
                                    {
                                        // After the first row, the size grows only when a value is
                                        // longer than the current size, to 1.5 times its length
                                        // truncated. A column that was EMPTY (size 0) on row 0 and
                                        // reads abcde on row 1 gets 5 + 2.5 = 7.5, stored as 7. A
                                        // size of N/A from an earlier NUMBER type makes parseInt
                                        // throw, and the outer catch then sets VARCHAR2_SIZE.
                                        Float default_size = new Float(emptyFree.length() + emptyFree.length() * 0.50);
                                        fieldSizes[i] = default_size.intValue() + "";
                                    }
                                    // 1st row - default size
                                    if (rowNum <= 0)
                                    {
                                        // Any string on the first scanned row sets the size to
                                        // VARCHAR2_SIZE, so later values raise it only if they are
                                        // longer than that.
                                        fieldSizes[i] = VARCHAR2_SIZE;
                                    }

                                } // end catch

                            } // first if
                        } // end try
                        catch (Exception e3)
                        {
                            // Any other failure for this column, such as a size that cannot be
                            // parsed, falls back to VARCHAR2 with VARCHAR2_SIZE, and the scan goes
                            // on with the next column.
                            fieldDataTypes[i] = VARCHAR2;
                            fieldSizes[i] = VARCHAR2_SIZE;
                        } // end catch
                    } // i loop
                    rowNum++;
                    // Read next line
                    dataInRow = br.readLine();
                    // Each new line gets a fresh tokenizer built the same way as for the first
                    // data row; at the end of the file the loop stops.
                    if (dataInRow != null)
                    {
                        if (fDelimiter.equalsIgnoreCase("WHITESPACE"))
                        {
                            // Assume no consecutive whitespace character available
                            headerRowTokenizer = new EnclosedTokenizer(dataInRow, WHITESPACE_CHARS, false, fEnclosure);
                        }
                        else
                        {
                            headerRowTokenizer = new EnclosedTokenizer(dataInRow, fDelimiter, true, fEnclosure);
                        }
                    }
                }
                // Columns that only ever held empty values become VARCHAR2 with VARCHAR2_SIZE.
                for (int i = 0; i < numColumns; i++)
                {
                    if (fieldDataTypes[i].equals(EMPTY))
                    {
                        fieldDataTypes[i] = VARCHAR2;
                        fieldSizes[i] = VARCHAR2_SIZE;
                    }
                }
                // put null value
                for (int i = 0; i < numColumns; i++)
                {
                    // The null-if value of every column starts as an empty string.
                    fieldNulls[i] = "";
                }

                // Reset field names, data types and field sizes
                m_fieldNames = fieldNames;
                m_fieldDataTypes = fieldDataTypes;
                m_fieldSizes = fieldSizes;
                m_fieldNullIfs = fieldNulls;

            }
        } // end outer try
        catch (Exception e2)
        {
            // Any failure while reading or parsing leaves all four arrays empty rather than partly
            // filled.
            e2.printStackTrace();
            m_fieldNames = new String[0];
            m_fieldDataTypes = new String[0];
            m_fieldSizes = new String[0];
            m_fieldNullIfs = new String[0];
        }
        finally
        {
            // Close the file after read
            try
            {
                // Closes the reader whether the scan finished or failed; an error on close is only
                // printed.
                if (br != null)
                {
                    br.close();
                }
            }
            catch (Exception e3)
            {
                e3.printStackTrace();
            }

        }
    }

    /**
     * The setters store the given array itself, and the getters return the stored one, so callers
     * share these arrays with the state.
     */
    public void setFieldNames(String[] p_fieldNames)
    {
        m_fieldNames = p_fieldNames;
    }

    public String[] getFieldNames()
    {
        return m_fieldNames;
    }

    public void setFieldDataTypes(String[] p_fieldDataTypes)
    {
        m_fieldDataTypes = p_fieldDataTypes;
    }

    public String[] getFieldDataTypes()
    {
        return m_fieldDataTypes;
    }

    public void setFieldSizes(String[] p_fieldSizes)
    {
        m_fieldSizes = p_fieldSizes;
    }

    public String[] getFieldSizes()
    {
        return m_fieldSizes;
    }

    public void setFieldNullIfs(String[] p_fieldNullIfs)
    {
        m_fieldNullIfs = p_fieldNullIfs;
    }

    public String[] getFieldNullIfs()
    {
        return m_fieldNullIfs;
    }

    public void setPanel(FileImportTableSettingsPanel p_panel)
    {
        m_panel = p_panel;
    }

    public FileImportTableSettingsPanel getPanel()
    {
        return m_panel;
    }

    /*
   * Replaces all instances of String, "from", within the base String, "str", with Character array "to".
   */
    public static String getReplacedString(String str, String from, String to) throws Exception
    {

        // Delegates with the replacement as characters, which StringBuffer.append(char[]) adds as
        // text.
        return getReplacedString(str, from, to.toCharArray());
    }

    /*
   * Replaces all instances of String, "from", within the base String, "str", with Character array "to".
   */
    public static String getReplacedString(String str, String from, char[] to) throws Exception
    {

        // The new String replacing "from" by "to"
        StringBuffer newStr = new StringBuffer();

        // Copies str piece by piece, replacing each match of from and moving start past it, so
        // matches never overlap: ("aaa", "aa", "") gives "a".
        int start = 0;
        int pos = 0;

        // An empty from would match at every position, so the loop is skipped and str comes back
        // unchanged.
        if (from.length() > 0)
        {
            while ((pos = str.indexOf(from, start)) >= 0)
            {
                // Copy the content between start and beginning of from
                newStr.append(str.substring(start, pos));

                // Copy the content from to
                newStr.append(to);

                // Shift the starting position to pos+from.length
                start = pos + from.length();
            }
        }

        // Copy the rest of str
        newStr.append(str.substring(start));

        return newStr.toString();
    }

    /** The characters that the WHITESPACE delimiter stands for, as in StringTokenizer. */
    private static final String WHITESPACE_CHARS = " \t\n\r\f";

    /**
     * A StringTokenizer of one line that keeps a value enclosed in the enclosure whole, as the
     * loader does: with the delimiter "," and the enclosure "\"", the line 1,"Doe, Ann" gives the
     * tokens 1 and "Doe, Ann" (and the delimiter between them when returnDelims is set).
     */
    private static class EnclosedTokenizer extends StringTokenizer
    {
        /**
         * Holds all tokens of the line, found once in the constructor and handed out in order.
         */
        private final LinkedList m_tokens = new LinkedList();

        EnclosedTokenizer(String line, String delimiters, boolean returnDelims, String enclosure)
        {
            // The base tokenizer gets an empty string, so its own state holds no tokens; the
            // overridden methods below serve the list instead.
            super("");
            // Each character of delimiters is a delimiter on its own, quoted so that characters
            // such as | or . are taken literally.
            String delimiter = "[" + Pattern.quote(delimiters) + "]";
            // With an enclosure, a value may contain a whole enclosed run, matched lazily from one
            // enclosure to the next, within which delimiters do not split; an empty enclosure
            // turns this off.
            String enclosed = enclosure.length() == 0 ? "" :
                Pattern.quote(enclosure) + ".*?" + Pattern.quote(enclosure) + "|";
            // A value token is one or more enclosed runs or single non-delimiter characters, and
            // with returnDelims each delimiter character is also a token. Empty fields give no
            // value token, so a;;b yields a ; ; b with delimiters and a b without, which is how
            // the callers detect empty columns. An enclosure with no closing partner is read as an
            // ordinary character.
            Matcher matcher = Pattern.compile("(?:" + enclosed + "(?!" + delimiter + ").)+" +
                                              (returnDelims ? "|" + delimiter : ""), Pattern.DOTALL).matcher(line);
            while (matcher.find())
            {
                m_tokens.add(matcher.group());
            }
        }

        @Override
        public boolean hasMoreTokens()
        {
            return !m_tokens.isEmpty();
        }

        @Override
        public String nextToken()
        {
            // As with StringTokenizer, asking for a token when none are left throws
            // NoSuchElementException, here from LinkedList.removeFirst.
            return (String) m_tokens.removeFirst();
        }

        @Override
        public int countTokens()
        {
            // Counts only the tokens not yet taken, as StringTokenizer does.
            return m_tokens.size();
        }
    }
}
