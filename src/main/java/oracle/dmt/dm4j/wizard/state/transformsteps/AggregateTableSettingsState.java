package oracle.dmt.dm4j.wizard.state.transformsteps;

import java.util.StringTokenizer;
import java.util.Vector;

import oracle.dmt.dm4j.wizard.state.StepStateType;
import oracle.dmt.dm4j.wizard.state.WizardState;
import oracle.dmt.dm4j.wizard.state.WizardStepState;
import oracle.dmt.dm4j.wizard.steps.StepType;
import oracle.dmt.dm4j.wizard.validation.ValidationUtil;

/**
 * State for the aggregate table settings step: select, group by and having text built from the
 * aggregate settings step's entries.
 */
public class AggregateTableSettingsState extends WizardStepState  {
  String m_select;
  String m_groupBy;
  String m_having;

	/**
	 * Creates a state for this step
	 */
	public AggregateTableSettingsState(WizardState state, String id, StepType key) 
  {
		super(state, id, key);
	}

  public void validate(Vector errors) throws Exception {
    if( !ValidationUtil.validationsContainsErrors(errors)) {
      setState(StepStateType.VALIDATED);
    } else {
      setState(StepStateType.DIRTY);
    }
  }


  /**
   * Refreshing rebuilds the defaults, so any select, group by or having text the user edited is
   * lost.
   */
  public void refresh() throws Exception {
    loadDefaults();
  }
  /**
   * Called as the state is entered in the wizard. This
   * would be an appropriate time to gather any additional data.
   */
  public void load() throws Exception {
    loadDefaults();
  }

  /**
   * Builds the default select list from all expressions and the group by list
   * from the expressions that are plain columns (no function call).
   */
  protected void loadDefaults() {
    // Needs the SETTING_STEP state to be an AggregateSettingsState with attributes set; a null
    // array would fail in the loop.
    AggregateSettingsEntry[] entries = ((AggregateSettingsState)getparentWizardState().getStep(StepType.SETTING_STEP)).getAttributes();
    String select = "";
    String groupBy = "";
    for( int i=0; i < entries.length; i++ ) {
      String pe = entries[i].getValue();
      // An expression with no "(" gives one token and is taken as a plain column for group by; for
      // example "AGE" groups, "SUM(AGE)" does not. An empty expression gives zero tokens and is
      // left out of group by.
      StringTokenizer st = new StringTokenizer( pe, "(" );
      int count = st.countTokens();
      select += pe + ",";
      if( count == 1 ) {
        String col = st.nextToken();
        groupBy += col + ",";
      }
    }
    // Cuts only the last comma: "A,SUM(B)," becomes "A,SUM(B)". The > 0 test leaves a lone ","
    // untouched.
    if( null != select & select.lastIndexOf(",") > 0 ) {
      select = select.substring( 0, select.lastIndexOf(",") );
    }
    if( null != groupBy & groupBy.lastIndexOf(",") > 0 ) {
      groupBy = groupBy.substring( 0, groupBy.lastIndexOf(",") );
    }
    m_select = select;
    m_groupBy = groupBy;
    // Having always starts empty; no default condition is derived.
    m_having = "";
  }

  public void setSelect(String select) {
    m_select = select;
  }
  public String getSelect() {
    return m_select;
  }
  public void setGroupBy(String groupBy) {
    m_groupBy = groupBy;
  }
  public String getGroupBy() {
    return m_groupBy;
  }
  public void setHaving(String having) {
    m_having = having;
  }
  public String getHaving() {
    return m_having;
  }

  /**
   * Gets the data step state
   *
   */
  public WizardStepState getDataState () {
    return getparentWizardState().getStep( StepType.DATA_STEP );
  }
}
