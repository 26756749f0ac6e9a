package oracle.dmt.dm4j.wizard.state.transformsteps;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Types;
import java.text.MessageFormat;
import java.util.Vector;

import oracle.dmt.dm4j.DM4JConnectionManager;
import oracle.dmt.dm4j.browser.BrowserUtils;
import oracle.dmt.dm4j.sql.PLSQLAnonymousBlock;
import oracle.dmt.dm4j.wizard.state.StepStateType;
import oracle.dmt.dm4j.wizard.state.WizardState;
import oracle.dmt.dm4j.wizard.state.WizardStepState;
import oracle.dmt.dm4j.wizard.state.commonsteps.DataState;
import oracle.dmt.dm4j.wizard.steps.StepType;
import oracle.dmt.dm4j.wizard.validation.StateValidation;
import oracle.dmt.dm4j.wizard.validation.ValidationUtil;
import oracle.dmt.dm4j.wizard.validation.transformsteps.Filter2DSettingsStateError;
import oracle.jdbc.OracleCallableStatement;

/**
 * Filter step holding a SQL condition on the selected table; the condition is validated by running
 * it against the database.
 */
public class Filter2DSettingsState extends WizardStepState
{

    protected StringBuffer m_condition;

    public Filter2DSettingsState(WizardState parentWizardState, String stepName, StepType stepType)
    {

        super(parentWizardState, stepName, stepType);
        // Starts empty, so validation reports an empty expression until a condition is set.
        m_condition = new StringBuffer("");
    }

    /**
     * Validation entry point for Filter 2D Settings State.
     * @param v Vector
     * @throws java.lang.Exception
     */
    @Override
    public void validate(Vector v) throws Exception
    {
        // Validates against empty expression
        validateEmptyExpression(v);
        // Validates again invalid expression
        if (!ValidationUtil.validationsContainsErrors(v))
        {
            // The database round trip happens only when v holds no errors, including ones from
            // before this call.
            validateExpression(v);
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

    public void validateExpression(Vector v) throws Exception
    {
        Connection conn = null;
        OracleCallableStatement oStmt = null;

        try
        {
            // Initialize Browser Model
            BrowserUtils.getBundleInstance();

            // Gets the expression
            String expression = m_condition.toString();
            String errorMessage = null;

            // Check if expression is empty
            if (null == expression || expression.equalsIgnoreCase(""))
            {
                v.add(new StateValidation(Filter2DSettingsStateError.FILTER_2D_EMPTY_EXPRESSION));
            }

            // The base SQL
            String baseSQL = "SELECT * FROM \"{0}\".\"{1}\" WHERE {2}";

            // The full SQL in where parts are added
            String fullSQL = MessageFormat.format(baseSQL,
                new Object[] { ((DataState) getDataState()).getSelectedSchemaName(),
                                                              ((DataState) getDataState()).getSelectedTableName(),
                                                              expression });

            StringBuffer sqlExpression = new StringBuffer(fullSQL);
            // The SQL should be formatted as PL/SQL Anonymous Block
            String sqlStmt = (new PLSQLAnonymousBlock(new StringBuffer[] { sqlExpression }, true)).getResult();

            // Execute the expression
            conn = DM4JConnectionManager.getDbConnection();
            oStmt = (OracleCallableStatement) conn.prepareCall(sqlStmt);
            oStmt.registerOutParameter(1, Types.VARCHAR);

            oStmt.execute();
            // Get the error message in errorMessage if any
            errorMessage = oStmt.getString(1);

            if (null != errorMessage && errorMessage.length() > 0)
            {
                v.add(new StateValidation(Filter2DSettingsStateError.FILTER_2D_INVALID_EXPRESSION));
            }

        }
        catch (SQLException s)
        {
            // Any SQL or other failure, including failure to connect, is reported as an invalid
            // expression.
            v.add(new StateValidation(Filter2DSettingsStateError.FILTER_2D_INVALID_EXPRESSION));
        }
        catch (Exception e)
        {
            v.add(new StateValidation(Filter2DSettingsStateError.FILTER_2D_INVALID_EXPRESSION));
        }
        finally
        {
        	try
        	{
        		// If no connection was obtained, this throws and the exception is ignored.
        		conn.close();	
        	}
        	catch (Exception e)
        	{
        	}
        	
        }
    }

    /**
     * Only a zero-length condition counts as empty; whitespace-only text goes on to the database
     * check.
     */
    public void validateEmptyExpression(Vector v) throws Exception
    {
        // length
        if (m_condition.toString().length() == 0)
        {
            v.add(new StateValidation(Filter2DSettingsStateError.FILTER_2D_EMPTY_EXPRESSION));
        }

    }


    // *********************************************************************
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
    }

    // *********************************************************************
    // Get / Set Methods
    // *********************************************************************
    public void setCondition(String new_condition)
    {
        // Do nothing if there is no change to prevent state from being
        // set to DIRTY when the same condition is set again.
        if (new_condition != null && !new_condition.equals(m_condition.toString()))
        {
            // A real change drops a VALIDATED step to DIRTY so it is revalidated; other states are
            // kept, and null is ignored.
            if (this.getState() == StepStateType.VALIDATED)
            {
                setState(StepStateType.DIRTY);
            }
            m_condition = new StringBuffer(new_condition);
        }
    }

    public String getCondition()
    {
        return m_condition.toString();
    }

    public WizardStepState getDataState()
    {
        // validateExpression casts this result to DataState.
        return getparentWizardState().getStep(StepType.DATA_STEP);
    }
}
