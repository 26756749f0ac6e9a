/*
 * Builds the SQL that creates a view holding the rows of the chosen source table that satisfy an
 * optional user-entered WHERE condition, plus a COMMENT statement for that view. construct reads
 * the data, name, settings and finish steps from the wizard state and formats the statements. It
 * stores them in m_stmtComponentArray and keeps the bare SELECT for getConstructResultsQueryOnly.
 * clear empties that stored query again.
 */
package oracle.dmt.dm4j.wizard.director.transforms;

import java.text.MessageFormat;

import oracle.dmt.dm4j.DM4JConnectionManager;
import oracle.dmt.dm4j.DM4JStringUtils;
import oracle.dmt.dm4j.sql.PLSQLPackage;
import oracle.dmt.dm4j.wizard.state.commonsteps.DataState;
import oracle.dmt.dm4j.wizard.state.transforms.TransformWizardState;
import oracle.dmt.dm4j.wizard.state.transformsteps.Filter2DSettingsState;
import oracle.dmt.dm4j.wizard.state.transformsteps.FinishState;
import oracle.dmt.dm4j.wizard.state.transformsteps.ViewNameState;
import oracle.dmt.dm4j.wizard.steps.StepType;

public class Filter2DDirector extends TransformsDirector {
    private DataState m_dataState;
    private ViewNameState m_nameState;
    private Filter2DSettingsState m_settingsState;
    private FinishState m_finishState;

    public static String OUTPUT_VIEW_NAME = "output_view_name";
    private StringBuffer m_results = new StringBuffer();
    private StringBuffer m_queryResults = new StringBuffer();
    private TransformPLSQLPackage m_componentResults = null;

    /**
     * Constructor.
     * 
     * @param mw
     *            transform wizard state reference.
     */

    public Filter2DDirector(TransformWizardState mw) {
        super(mw);
    }

    @Override
    public void construct() throws Exception {
        StringBuffer prefix = new StringBuffer(1000);
        StringBuffer select = new StringBuffer(1000);
        StringBuffer comment = new StringBuffer(100);
        StringBuffer prefixToDrop = new StringBuffer(1000);

        // Each step is looked up by its step type and cast, so the cast fails if the wizard
        // registered a different state class under that type.
        m_dataState = (DataState) getWizardState().getStep(StepType.DATA_STEP);
        m_nameState = (ViewNameState) getWizardState().getStep(StepType.NAME_STEP);
        m_settingsState = (Filter2DSettingsState) getWizardState().getStep(StepType.SETTING_STEP);
        m_finishState = (FinishState) getWizardState().getStep(StepType.FINISH_STEP);

        String tempU = DM4JConnectionManager.getUser();
        // The {2} placeholder is filled later by MessageFormat with the view name, while the
        // schema is always the connected user, so the view is created in the user's own schema.
        prefix.append("CREATE VIEW \"" + tempU + "\"." + "{2}" + " AS \n");

        prefixToDrop.append("DROP VIEW \"" + tempU + "\"." + "{2}" + "\n ");
        select.append("SELECT * ");

        select.append("FROM \"" + m_dataState.getSelectedSchemaName() + "\".\"" + m_dataState.getSelectedTableName()
                + "\" ");
        // A null or empty condition leaves out the WHERE clause, so the view returns every source
        // row.
        if (m_settingsState.getCondition() != null && m_settingsState.getCondition().length() > 0)
            select.append("WHERE " + m_settingsState.getCondition());
        String[] parms = new String[3];
        parms[0] = m_dataState.getSelectedSchemaName();
        parms[1] = m_dataState.getSelectedTableName();
        parms[2] = DM4JStringUtils.trimDoubleQuotes(m_nameState.getViewName());
        m_queryResults.setLength(0);
        // Single quotes are doubled because MessageFormat treats a quote as an escape character
        // and collapses '' back to one, so a condition such as STATUS = 'A' comes out unchanged.
        String escapedSelect = getReplacedString(select.toString(), "'", "''");
        // The plain SELECT has no placeholders, so this formatting only restores the quotes, and
        // the result feeds the query-only preview.
        m_queryResults.append(MessageFormat.format(escapedSelect, (Object[]) PLSQLPackage.createQuotedParms(parms)));

        // Prepending the CREATE prefix after the preview is taken keeps the preview free of DDL,
        // and the second formatting then fills {2} with the quoted view name from
        // createQuotedParms.
        select.insert(0, prefix.toString());

        // This text is not passed through MessageFormat, so the doubled quotes stay and escape the
        // SQL literal, for example it's becomes 'it''s'.
        String escapedComment = getReplacedString(m_nameState.getViewComment(), "'", "''");
        comment.append("COMMENT ON TABLE \"" + DM4JConnectionManager.getUser() + "\".\"" + parms[2] + "\""
                + " IS '" + escapedComment + "'");

        String escapedStmt = getReplacedString(select.toString(), "'", "''");
        StringBuffer mainStmt = new StringBuffer(
                MessageFormat.format(escapedStmt, (Object[]) PLSQLPackage.createQuotedParms(parms)));

        // The CREATE statement comes first because the COMMENT needs the view to exist.
        m_stmtComponentArray = new StringBuffer[] { mainStmt, comment };
        // true marks the new object as a view, matching FilterXnlDirector, which passes !isTable
        // in the same position.
        getWizardState().setNewTranformName(DM4JConnectionManager.getUser(), m_nameState.getViewName(), true);

    }

    @Override
    public String getConstructResults() throws Exception {
        return null;
    }

    @Override
    public String getConstructResultsQueryOnly() throws Exception {
        return m_queryResults.toString();
    }

    @Override
    public PLSQLPackage getConstructComponent() throws Exception {

        return null;
    }

    @Override
    public void clear() throws Exception {
        // After this, getConstructResultsQueryOnly returns an empty string until construct runs
        // again.
        m_componentResults = null;
        m_queryResults.setLength(0);
        m_results.setLength(0);
    }

}
