package oracle.dmt.dm4j.wizard.state.transformsteps;

import java.sql.Connection;
import java.util.Vector;

import oracle.dmt.dm4j.DM4JConnectionManager;
import oracle.dmt.dm4j.DM4JStringUtils;
import oracle.dmt.dm4j.browser.BrowserContext;
import oracle.dmt.dm4j.browser.LaunchPoint;
import oracle.dmt.dm4j.datasources.ComplexDataStructure;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.state.StepStateType;
import oracle.dmt.dm4j.wizard.state.WizardState;
import oracle.dmt.dm4j.wizard.state.WizardStepState;
import oracle.dmt.dm4j.wizard.state.commonsteps.DataState;
import oracle.dmt.dm4j.wizard.state.transforms.TextState;
import oracle.dmt.dm4j.wizard.steps.StepType;
import oracle.dmt.dm4j.wizard.validation.StateValidation;
import oracle.dmt.dm4j.wizard.validation.ValidationUtil;
import oracle.dmt.dm4j.wizard.validation.transformsteps.NameStateError;

/**
 *  This class is the wizard state associated with the View Step.
 *  It contains the user specified settings for the view.
 *  Primary responsibilities include:
 *  <ul>
 *  <li> Loading of initial default values
 *  <li> Validating user input
 *  <li>  Storing/providing user specified settings
 *  </ul>
 *  Other responsibilities found in all wizard step states:
 *  <ul>
 *  <li> Maintaining own state (validated, dirty, inconsistent, etc)
 *  <li> Automatic refresh
 *  </ul>
 */
public class ViewNameState extends WizardStepState {


  // The private String fields containing the user input.
  private StringBuffer m_viewName;
  private StringBuffer m_sampledViewName;
  private StringBuffer m_viewComment;

  /**
   * Constructor For internal use only.
   *
   * @param parentState WizardState which this ViewstepState
   * is embedded in.
   * @param strTitle a String.
   * @param iStepType a StepType.
   */
  public ViewNameState(WizardState parentState, String strTitle, StepType iStepType)  {
    super(parentState, strTitle,iStepType);
    // Init the StringBuffers
    m_viewName = new StringBuffer(0);
    m_sampledViewName = new StringBuffer(0);
    m_viewComment = new StringBuffer(0);

  }

  /**
   * Do post transition verification.
   * @param alerts User notification collection
   * @throws Exception
   */
  public void validate(Vector alerts) throws Exception {


    // Validate live view name.
    validateViewName(alerts, m_viewName);
    // Each later check runs only if no error has been recorded yet, so at most one group of errors
    // is reported per pass and the name checks are not repeated on bad input.
    if (!ValidationUtil.validationsContainsErrors(alerts)) {
          // Validate the view comment.
          validateViewComment(alerts);
    }
    if (!ValidationUtil.validationsContainsErrors(alerts)) {
      validateQuotedName(alerts, m_viewName);
    }


    // see if the user came from the Activity Guide, if so then validate
    // the sampled view name.
    if (this.getparentWizardState().getBrowserContext().getLaunchPoint().equals(
      LaunchPoint.ACTIVITY_GUIDE)){
      // The sampled view name is only checked for the Activity Guide launch point; from any other
      // launch point it is left unvalidated even though loadDefaults always fills it.
      if (!ValidationUtil.validationsContainsErrors(alerts)) {
        // Validate the sampled view name.
        validateViewName(alerts, m_sampledViewName);
      }
      if (!ValidationUtil.validationsContainsErrors(alerts)) {
          validateQuotedName(alerts, m_sampledViewName);
      }

    }

    // The state depends on errors only, so warnings alone still leave the step VALIDATED.
    if (!ValidationUtil.validationsContainsErrors(alerts)) {
        // There are no alerts.
        // Indicate we are in the VALIDATED state.
        setState(StepStateType.VALIDATED);
    } else {
        // There is some alerts. Indicate we are in the DIRTY
        // state.
        setState(StepStateType.DIRTY);
    }
  }

  /**
   * Refresh View Step.
   * Used to reinitialize values if there is a change in
   * view editing step to force values to consistency with user changes.
   */
  public void refresh() throws Exception {
      // The logic for reinitializing the View Step happens to be the
      // same as for loading it for the first time.
      loadDefaults();
  }

  /**
   * Load of default values for the View Step.
   * Each View Step value will be set to a
   * default implementation based on user selections.
   */
  public void load() throws Exception {
	  
    loadDefaults();
  }

  /**
   * Method to verify the length of the view comment.
   * @param alerts The Vector used to store all found alerts.
   * @exception Exception
   * @see StateValidation
   */
  private void validateViewComment(Vector alerts) throws Exception {
    // The comment limit is 4000 characters; the same number goes into the message so the two stay
    // in step.
    if (!ValidationUtil.checkStringLength(m_viewComment.toString(), 4000)) {
      // The numeric limit is passed as a substitution parameter of the message.
      String stateExceptionMessage = ResourceUtilities.getstateExceptionMessage("FIELD_LENGTH_EXCEEDED");
      String VIEW_NAME_COMMENT = ResourceUtilities.getstateExceptionMessage("VIEW_NAME_COMMENT");
      String intAsString = (Integer.toString(4000));
      String[] substitutionParms = new String[] {VIEW_NAME_COMMENT, intAsString};
      StateValidation VIEW_NAME_COMMENT_EXCEEDS_MAXIMUM_LENGTH_Alert =
        new StateValidation(NameStateError.VIEW_NAME_COMMENT_EXCEEDS_MAXIMUM_LENGTH, stateExceptionMessage, substitutionParms);
      alerts.add(VIEW_NAME_COMMENT_EXCEEDS_MAXIMUM_LENGTH_Alert);
    }
  }

  /**
   * Method to verify the validity of the view name.
   * @param alerts The Vector used to store all found alerts.
   * @param inputLine a StringBuffer holding the name.
   * @throws Exception
   */
  private void validateViewName(Vector alerts, StringBuffer inputLine) throws Exception {
    // Surrounding double quotes are stripped before the checks, so the limits apply to the name
    // itself, not to the quotes.
    boolean quoted = DM4JStringUtils.isDoubleQuotedString(inputLine.toString());
    String tableName = inputLine.toString();
    if (quoted) {
        tableName = DM4JStringUtils.trimDoubleQuotes(tableName);
    }

    // The empty check does not return early, so the length, database and uniqueness checks still
    // run on an empty name.
    if (tableName.length() == 0) {
        // Checked here to avoid passing an empty name to the database.
        String stateExceptionMessage = ResourceUtilities.getstateExceptionMessage("REQUIRED_FIELD");
        String VIEW_NAME = ResourceUtilities.getstateExceptionMessage("VIEW_NAME");
        String[] substitutionParms = new String[] {VIEW_NAME};
        StateValidation VIEW_NAME_EMPTY_Alert = new StateValidation(NameStateError.VIEW_NAME_EMPTY, stateExceptionMessage, substitutionParms);
        alerts.add(VIEW_NAME_EMPTY_Alert);
    }

    // The character limit is 30; the database byte check below is a separate rule, so a name
    // within 30 characters can still fail it with multibyte text.
    if (!ValidationUtil.checkStringLength(tableName, 30)) {
      // The numeric limit is passed as a substitution parameter of the message.
      String stateExceptionMessage = ResourceUtilities.getstateExceptionMessage("MAXIMUM_LENGTH_EXCEEDED");
      String VIEW_NAME = ResourceUtilities.getstateExceptionMessage("VIEW_NAME");
      String maxLength = (Integer.toString(30));
      String[] substitutionParms = new String[] {VIEW_NAME, maxLength};
      StateValidation VIEW_NAME_EXCEEDS_MAXIMUM_LENGTH_Alert =
        new StateValidation(NameStateError.VIEW_NAME_EXCEEDS_MAXIMUM_LENGTH,stateExceptionMessage, substitutionParms);
      alerts.add(VIEW_NAME_EXCEEDS_MAXIMUM_LENGTH_Alert);
    }
    if (ValidationUtil.isGreater32BytesInDB(tableName, this.getparentWizardState().getConnection())) {
        String stateExceptionMessage = ResourceUtilities.getstateExceptionMessage("GREATER_THAN_30BYTES");
        String VIEW_NAME = ResourceUtilities.getstateExceptionMessage("VIEW_NAME");
        String[] substitutionParms = new String[] {VIEW_NAME};
        StateValidation VIEW_NAME_GREATER_30BYTES_Alert =
          new StateValidation(NameStateError.VIEW_NAME_GREATER_30BYTES,stateExceptionMessage, substitutionParms);
        alerts.add(VIEW_NAME_GREATER_30BYTES_Alert);
    }

    // The double quote test applies only when the parent wizard state is a TextState.
    if ( this.getparentWizardState() instanceof TextState && ValidationUtil.containsDoubleQuote(tableName) ) {
        // for the TextState disallow the user from using double quotes in the DataTableName
        String stateExceptionMessage = ResourceUtilities.getstateExceptionMessage("CONTAINS_DOUBLE_QUOTES");
        String DATA_TABLE_NAME = ResourceUtilities.getstateExceptionMessage("DATA_TABLE_NAME");
        String[] substitutionParms = new String[] {DATA_TABLE_NAME};
        StateValidation VIEW_NAME_CONTAINS_DOUBLE_QUOTES_Alert =
          new StateValidation(NameStateError.VIEW_NAME_CONTAINS_DOUBLE_QUOTES,stateExceptionMessage, substitutionParms);
        alerts.add(VIEW_NAME_CONTAINS_DOUBLE_QUOTES_Alert);
    }

    if (ValidationUtil.isEqualToROWID(tableName)) {
        String stateExceptionMessage = ResourceUtilities.getstateExceptionMessage("EQUALS_ROWID");
        String VIEW_NAME = ResourceUtilities.getstateExceptionMessage("VIEW_NAME");
        String[] substitutionParms = new String[] {VIEW_NAME};
        StateValidation VIEW_NAME_EQUALS_ROWID_Alert =
          new StateValidation(NameStateError.VIEW_NAME_EQUALS_ROWID,stateExceptionMessage, substitutionParms);
        alerts.add(VIEW_NAME_EQUALS_ROWID_Alert);
    }
    DM4JConnectionManager.getUser().toUpperCase();
    // Uniqueness is checked against the parent wizard's connection, so this step needs a live
    // connection to validate.
    if (!ValidationUtil.isTableNameUnique(tableName,this.getparentWizardState().getConnection())) {
      // Table by this name already exists for this schema
      alerts.add(new StateValidation(NameStateError.VIEW_NAME_DUPLICATE));
    }

  }

  /**
   * Method to verify that an unquoted name is a valid database object name.
   * @param alerts The Vector used to store all found alerts.
   * @param inputString a StringBuffer holding the name.
   * @throws Exception
   */
  private void validateQuotedName(Vector alerts, StringBuffer inputString) throws Exception {
    boolean quoted = DM4JStringUtils.isDoubleQuotedString(inputString.toString());
    String string = inputString.toString();
    if (quoted) {
        string = DM4JStringUtils.trimDoubleQuotes(string);
    }

    // Quoted names skip this check; an unquoted name that is not a valid plain object name raises
    // an alert asking the user to quote it.
    if (!quoted) {
      if ( !ValidationUtil.isValidNonQuotedDBObjectName(string) ) {
        // If the name passed is not double quoted and IS NOT
        // a valid DB Name then the alert tells the user to double quote the name
        alerts.add(new StateValidation(NameStateError.DATAMINING_NAME_INVALID_DB_OBJECT_NAME));
      }
    }

  }
  /**
   * Returns the view name.
   * @return String view name.
   */
  public String getViewName() {
      return m_viewName.toString();
  }

  /**
   * Returns the sampled view name.
   * @return String sampled view name.
   */
  public String getSampledViewName() {
      return m_sampledViewName.toString();
  }
  /**
   * Returns the view comment.
   * @return String view comment.
   */
  public String getViewComment() {
      return m_viewComment.toString();
  }

  /**
   * Sets the view comment.
   * @param in_tgString String view comment.
   */
  public void setViewComment(String in_tgString) {
    // A null value is ignored and an unchanged value leaves the state as it is, so setting the
    // same text again does not force revalidation.
    if ((in_tgString != null) && (!in_tgString.equals(m_viewComment.toString()))) {

        if (this.getState() == StepStateType.VALIDATED) {
            // Any change to field settings shall trigger a new
            //  validation.  But we shall only demote VALIDATED to
            //  DIRTY, never UNDEFINED to DIRTY.
            this.setState(StepStateType.DIRTY);
        }


        m_viewComment.setLength(0);
        // we trim during the set so that a comment containing only
        // blanks is stored as empty
        m_viewComment.append( in_tgString.trim());

    }
  }

  /**
   * Sets the view name.
   * @param in_tgString String view name.
   */
  public void setViewName(String in_tgString) {
    // Unquoted names are upper-cased before the comparison, so "abc" and "ABC" count as the same
    // name and do not dirty the step; quoted names keep their case.
    if (in_tgString != null) {

      if (!DM4JStringUtils.isDoubleQuotedString(in_tgString)) {
        in_tgString = in_tgString.toUpperCase();
      }

      if (!in_tgString.equals(m_viewName.toString())) {

        if (this.getState() == StepStateType.VALIDATED) {
            // Any change to field settings shall trigger a new
            //  validation.  But we shall only demote VALIDATED to
            //  DIRTY, never UNDEFINED to DIRTY.
            this.setState(StepStateType.DIRTY);
        }


        m_viewName.setLength(0);
        m_viewName.append(in_tgString);


      }
    }
  }
  /**
   * Sets the sampled view name.
   * @param in_tgString String sampled view name.
   */
  public void setSampledViewName(String in_tgString) {
    // Same rule as setViewName: unquoted input is upper-cased, and a null or equal value changes
    // nothing.
    if (in_tgString != null) {

      if (!DM4JStringUtils.isDoubleQuotedString(in_tgString)) {
        in_tgString = in_tgString.toUpperCase();
      }
      if (!in_tgString.equals(m_sampledViewName.toString())) {

        if (this.getState() == StepStateType.VALIDATED) {
            // Any change to field settings shall trigger a new
            //  validation.  But we shall only demote VALIDATED to
            //  DIRTY, never UNDEFINED to DIRTY.
            this.setState(StepStateType.DIRTY);
        }


        m_sampledViewName.setLength(0);
        m_sampledViewName.append(in_tgString);


      }
    }
  }

   /**
   * Load initial default View Step values: the view names and the view comment.
   */
  protected void loadDefaults() throws Exception {


    String table;
    String schema;
    // if we came from activity guide, then get the case table from the
    // input data descriptor, otherwise from the data step
    BrowserContext browserContext = this.getparentWizardState().getBrowserContext();
    // From the Activity Guide the case table comes from the input data descriptor; otherwise it
    // comes from the table chosen in the data step.
    if ( browserContext.getLaunchPoint().equals(LaunchPoint.ACTIVITY_GUIDE)) {
        // user came in from the Activity Guide
        browserContext.getActivity();
        ComplexDataStructure cds = browserContext.getInputDataDescriptor();
        table = cds.getCaseTable();
        schema = cds.getCaseSchema();
    }
    else {
        // user went to build with data available in the data step
        DataState dataStepState = (DataState)this.getparentWizardState().getStep(StepType.DATA_STEP);
        table = dataStepState.getSelectedTableName();
        schema = dataStepState.getSelectedSchemaName();
    }



    // Get a connection for the uniqueness name checker.
    Connection con = this.getparentWizardState().getConnection();

    // String buffer used for name generation, cut to 28 characters.
    StringBuffer nameBuff = new StringBuffer(table);
    // The base is cut to 28 characters to leave room for a suffix; for example a 35-character
    // table name keeps its first 28 characters.
    if (nameBuff.length() > 28) {
        nameBuff.setLength(28);
    }

    // create the live view name
    String temp = ValidationUtil.createUniqueTableName(nameBuff.toString(), con, "");
    m_viewName.setLength(0);
    // A generated name that is not a valid plain object name is stored quoted, so the setters and
    // validation treat it as case-sensitive.
    if (ValidationUtil.isValidNonQuotedDBObjectName(temp)) {
        m_viewName.append(temp);
    }
    else {
       m_viewName.append(DM4JStringUtils.addDoubleQuotes(temp));
    }

    // create the sampled view name
    temp = ValidationUtil.createUniqueTableName(nameBuff.toString(), con, "_S");
    m_sampledViewName.setLength(0);
    if (ValidationUtil.isValidNonQuotedDBObjectName(temp)) {
        m_sampledViewName.append(temp);
    }
    else {
       m_sampledViewName.append(DM4JStringUtils.addDoubleQuotes(temp));
    }




    //create the view comment
    String activityTitle = null;
    // The comment is built from the activity title or the wizard title, then the schema and the
    // table.
    if ( browserContext.getLaunchPoint().equals(LaunchPoint.ACTIVITY_GUIDE)) {
        activityTitle = browserContext.getActivity().getTitle();
    }
    else {
        activityTitle = this.getparentWizardState().getDM4JWizardDialog().getWizardTitle();
    }

    String viewComment = ResourceUtilities.getstateExceptionMessage(
    "VIEW_NAME_COMMENT_TEMPLATE", new String[] {activityTitle, schema, table});
    m_viewComment.setLength(0);
    m_viewComment.append(viewComment);

  }
}
