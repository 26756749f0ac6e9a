/*
 * Holds the names and comments of the two tables (or views) a split makes, one for build and one
 * for test, and whether tables or views are made, and checks them before the wizard moves on. load
 * and refresh fill defaults from the data step's selected table: unique names with the suffixes
 * "_B" and "_T", and one shared comment. Every setter normalizes its input and, only on a real
 * change, drops a VALIDATED step back to DIRTY. validate then sets VALIDATED or DIRTY from the
 * errors found. When the wizard is launched from the activity guide with split options, the
 * table-or-view choice is read from those options and written back to them.
 */
package oracle.dmt.dm4j.wizard.state.transformsteps;

import java.sql.Connection;
import java.util.Vector;

import oracle.dmt.dm4j.DM4JStringUtils;
import oracle.dmt.dm4j.activity.steps.SplitStepOptions;
import oracle.dmt.dm4j.browser.BrowserContext;
import oracle.dmt.dm4j.browser.LaunchPoint;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.state.StepStateType;
import oracle.dmt.dm4j.wizard.state.WizardState;
import oracle.dmt.dm4j.wizard.state.WizardStepState;
import oracle.dmt.dm4j.wizard.steps.StepType;
import oracle.dmt.dm4j.wizard.validation.StateValidation;
import oracle.dmt.dm4j.wizard.validation.ValidationUtil;
import oracle.dmt.dm4j.wizard.validation.transformsteps.NameStateError;

/**
 * Name step of the split wizards: the names and comments of the build and the test table (or
 * view) and whether tables or views are made.
 */
public class SplitNameState extends WizardStepState
{
  /**
   * Measured on the name without its double quotes; a longer name gets a length error and skips
   * the byte-size check.
   */
  private static final int MAX_NAME_LENGTH = 30;
  private static final int MAX_COMMENT_LENGTH = 4000;

  /**
   * The setters keep this trimmed, upper-cased unless double-quoted, and never null.
   */
  private String m_outputBuildTable = "";
  private String m_outputTestTable = "";
  private String m_buildComment = "";
  private String m_testComment = "";
  /**
   * True means tables; the constructor may replace it from the activity options.
   */
  private boolean m_createTable = true;

  /**
   * Non-null only for an activity-guide launch with split options; setCreateTable writes through
   * to it.
   */
  private SplitStepOptions m_options = null;

  public SplitNameState(WizardState parentWizardState, String name, StepType type)
  {
    super(parentWizardState, name, type);
    BrowserContext context = parentWizardState.getBrowserContext();
    // Any other launch keeps the default of making tables.
    if (context != null && context.getLaunchPoint().equals(LaunchPoint.ACTIVITY_GUIDE)
        && context.getOptions() instanceof SplitStepOptions)
    {
      m_options = (SplitStepOptions) context.getOptions();
      m_createTable = m_options.isCreateTable();
    }
  }

  public CaseCountDataState getDataState()
  {
    // The data step must be a CaseCountDataState, or the cast throws ClassCastException.
    return (CaseCountDataState) getparentWizardState().getStep(StepType.DATA_STEP);
  }

  /**
   * Views may be made instead of tables.
   */
  public boolean allowViewGeneration()
  {
    return true;
  }

  /**
   * Unique default names after the source table, and the default comment.
   */
  public void load() throws Exception
  {
    loadDefaults();
  }

  public void refresh() throws Exception
  {
    // Refresh recomputes the defaults, so names and comments typed earlier are replaced.
    loadDefaults();
  }

  protected void loadDefaults() throws Exception
  {
    String table = getDataState().getSelectedTableName();
    String schema = getDataState().getSelectedSchemaName();
    Connection conn = getparentWizardState().getConnection();
    // With no selected table, the names are built from the base SPLIT.
    if (table == null)
      table = "SPLIT";
    // Quotes are stripped so the suffix goes inside the name rather than after a closing quote;
    // the comment still gets the table name as selected.
    String base = DM4JStringUtils.trimDoubleQuotes(table);

    // A name that is not valid unquoted is wrapped in double quotes, so normalize keeps its case
    // instead of upper-casing it.
    setOutputBuildTable(nameFor(ValidationUtil.createUniqueTableName(base, conn, "_B")));
    setOutputTestTable(nameFor(ValidationUtil.createUniqueTableName(base, conn, "_T")));

    String title = ResourceUtilities.getUILabel("SPLIT_TRANSFORM_WIZARD_NAME");
    String comment = ResourceUtilities.getstateExceptionMessage("VIEW_NAME_COMMENT_TEMPLATE",
                                                                new String[] { title, schema, table });
    // Both outputs start with the same comment.
    setBuildComment(comment);
    setTestComment(comment);
  }

  private static String nameFor(String name)
  {
    return ValidationUtil.isValidNonQuotedDBObjectName(name) ? name : DM4JStringUtils.addDoubleQuotes(name);
  }

  public void validate(Vector validations) throws Exception
  {
    validateName(validations, m_outputBuildTable, true);
    validateName(validations, m_outputTestTable, false);

    // Runs only when the vector holds no errors so far, including any already in it. Names are
    // compared without quotes, so ABC and "ABC" count as the same name.
    if (!ValidationUtil.validationsContainsErrors(validations)
        && DM4JStringUtils.trimDoubleQuotes(m_outputBuildTable).equals(DM4JStringUtils.trimDoubleQuotes(m_outputTestTable)))
      validations.add(new StateValidation(NameStateError.SPLIT_TEST_BUILD_TABLE_NAME_DUPLICATE));

    // Comments are checked even when the names have errors.
    validateComment(validations, m_buildComment, "SPLIT_BUILD_COMMENT");
    validateComment(validations, m_testComment, "SPLIT_TEST_COMMENT");

    if (!ValidationUtil.validationsContainsErrors(validations))
      setState(StepStateType.VALIDATED);
    else
      setState(StepStateType.DIRTY);
  }

  private void validateName(Vector validations, String name, boolean build) throws Exception
  {
    // A quoted name is checked without its quotes; only an unquoted one must pass the
    // unquoted-identifier rule below.
    boolean quoted = DM4JStringUtils.isDoubleQuotedString(name);
    String plain = quoted ? DM4JStringUtils.trimDoubleQuotes(name) : name;
    Connection conn = getparentWizardState().getConnection();
    // The messages of these checks take the field's label, as in the other name states.
    String[] field = new String[] { ResourceUtilities.getUILabel(build ? "SPLIT_NAME_BUILD_TABLE_NAME"
                                                                      : "SPLIT_NAME_TEST_TABLE_NAME") };

    // An empty name returns at once with a required-field error, so none of the later checks run
    // on it.
    if (plain.length() == 0)
    {
      validations.add(new StateValidation(build ? NameStateError.SPLIT_BUILD_TABLE_NAME_EMPTY
                                                : NameStateError.SPLIT_TEST_TABLE_NAME_EMPTY,
                                          ResourceUtilities.getstateExceptionMessage("REQUIRED_FIELD"), field));
      return;
    }
    // The length check and the byte-size check exclude each other: the byte check runs only when
    // the name fits in 30 characters.
    if (!ValidationUtil.checkStringLength(plain, MAX_NAME_LENGTH))
      validations.add(new StateValidation(build ? NameStateError.SPLIT_BUILD_TABLE_NAME_EXCEEDS_MAXIMUM_LENGTH
                                                : NameStateError.SPLIT_TEST_TABLE_NAME_EXCEEDS_MAXIMUM_LENGTH,
                                          ResourceUtilities.getstateExceptionMessage("MAXIMUM_LENGTH_EXCEEDED"),
                                          new String[] { field[0], Integer.toString(MAX_NAME_LENGTH) }));
    else if (ValidationUtil.isGreater32BytesInDB(plain, conn))
      validations.add(new StateValidation(build ? NameStateError.SPLIT_BUILD_TABLE_NAME_GREATER_30BYTES
                                                : NameStateError.SPLIT_TEST_TABLE_NAME_GREATER_30BYTES,
                                          ResourceUtilities.getstateExceptionMessage("GREATER_THAN_30BYTES"), field));
    // The remaining checks are independent, so one name can collect several errors.
    if (ValidationUtil.containsDoubleQuote(plain))
      validations.add(new StateValidation(build ? NameStateError.SPLIT_BUILD_TABLE_NAME_CONTAINS_DOUBLE_QUOTES
                                                : NameStateError.SPLIT_TEST_TABLE_NAME_CONTAINS_DOUBLE_QUOTES,
                                          ResourceUtilities.getstateExceptionMessage("CONTAINS_DOUBLE_QUOTES"), field));
    if (ValidationUtil.isEqualToROWID(plain))
      validations.add(new StateValidation(build ? NameStateError.SPLIT_BUILD_TABLE_NAME_EQUALS_ROWID
                                                : NameStateError.SPLIT_TEST_TABLE_NAME_EQUALS_ROWID,
                                          ResourceUtilities.getstateExceptionMessage("EQUALS_ROWID"), field));
    // This error is the same for build and test and carries no message or parameters.
    if (!quoted && !ValidationUtil.isValidNonQuotedDBObjectName(plain))
      validations.add(new StateValidation(NameStateError.DATAMINING_NAME_INVALID_DB_OBJECT_NAME));
    // The lookup uses the unquoted name on the wizard's connection; an existing table of that name
    // fails.
    if (!ValidationUtil.isTableNameUnique(plain, conn))
      validations.add(new StateValidation(build ? NameStateError.SPLIT_BUILD_TABLE_NAME_DUPLICATE
                                                : NameStateError.SPLIT_TEST_TABLE_NAME_DUPLICATE));
  }

  private void validateComment(Vector validations, String comment, String labelKey) throws Exception
  {
    if (!ValidationUtil.checkStringLength(comment, MAX_COMMENT_LENGTH))
    {
      String message = ResourceUtilities.getstateExceptionMessage("FIELD_LENGTH_EXCEEDED");
      // The message parameters are the field's label, then the limit of 4000.
      String[] parms = new String[] { ResourceUtilities.getstateExceptionMessage(labelKey),
                                      Integer.toString(MAX_COMMENT_LENGTH) };
      validations.add(new StateValidation(NameStateError.VIEW_NAME_COMMENT_EXCEEDS_MAXIMUM_LENGTH, message, parms));
    }
  }

  private static String normalize(String name)
  {
    // Null becomes empty, so the fields never hold null, which the equals calls and validateName
    // rely on.
    if (name == null)
      return "";
    name = name.trim();
    // For example, " sales_b " becomes SALES_B, while a quoted "Sales_B" keeps its case.
    return DM4JStringUtils.isDoubleQuotedString(name) ? name : name.toUpperCase();
  }

  private void changed()
  {
    // Only a VALIDATED step goes back to DIRTY; other states are left as they are.
    if (getState() == StepStateType.VALIDATED)
      setState(StepStateType.DIRTY);
  }

  public String getOutputBuildTable()
  {
    return m_outputBuildTable;
  }

  public void setOutputBuildTable(String name)
  {
    name = normalize(name);
    // Setting the same normalized value, such as " abc" when ABC is held, leaves the state alone.
    if (!name.equals(m_outputBuildTable))
    {
      m_outputBuildTable = name;
      changed();
    }
  }

  public String getOutputTestTable()
  {
    return m_outputTestTable;
  }

  public void setOutputTestTable(String name)
  {
    name = normalize(name);
    if (!name.equals(m_outputTestTable))
    {
      m_outputTestTable = name;
      changed();
    }
  }

  public String getBuildComment()
  {
    return m_buildComment;
  }

  public void setBuildComment(String comment)
  {
    // Comments are trimmed but keep their case.
    comment = (comment == null) ? "" : comment.trim();
    if (!comment.equals(m_buildComment))
    {
      m_buildComment = comment;
      changed();
    }
  }

  public String getTestComment()
  {
    return m_testComment;
  }

  public void setTestComment(String comment)
  {
    comment = (comment == null) ? "" : comment.trim();
    if (!comment.equals(m_testComment))
    {
      m_testComment = comment;
      changed();
    }
  }

  public boolean getCreateTable()
  {
    return m_createTable;
  }

  public void setCreateTable(boolean createTable)
  {
    if (m_createTable != createTable)
    {
      m_createTable = createTable;
      changed();
      // The activity's options follow the choice so the activity sees it.
      if (m_options != null)
        m_options.setCreateTable(createTable);
    }
  }
}
