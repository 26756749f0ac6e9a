/*
 * Edits a GROUP BY and a HAVING expression in two text fields. Each field has a "..." button that
 * opens a builder dialog prefilled with the field's current text. On OK the dialog's expression
 * replaces the field's text. After either dialog closes, whether OK or not, processUserInput
 * writes both fields into AggregateTableSettingsState. loadDefaultValues copies the state's values
 * back into the fields on init, reinit and clear. Exceptions from the button handlers abort the
 * wizard.
 */
package oracle.dmt.dm4j.wizard.steps.transformsteps;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JTextField;

import oracle.bali.ewt.text.MultiLineLabel;
import oracle.bali.ewt.text.WordWrapper;
import oracle.dmt.dm4j.expressionbuilder.AggregateContext;
import oracle.dmt.dm4j.expressionbuilder.ExpressionBuilderDialog;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.state.commonsteps.DataState;
import oracle.dmt.dm4j.wizard.state.transformsteps.AggregateTableSettingsState;
import oracle.dmt.dm4j.wizard.steps.DM4JStep;

public class AggregateTableSettingsPanel extends DM4JStep
{
  
	/**
	 * Step state that both fields are read from and written to. The null checks below skip all
	 * work while it is unset.
	 */
	AggregateTableSettingsState m_state;

    MultiLineLabel mlblStepDescription = new MultiLineLabel();

	JLabel lblGroupBy = new JLabel();
    JTextField txtGroupBy = new JTextField();
    JButton     butGroupBy = new JButton();

    JLabel lblHaving = new JLabel();
    JTextField txtHaving = new JTextField();
    JButton     butHaving = new JButton();

    JLabel lblFiller = new JLabel();



  public AggregateTableSettingsPanel(AggregateTableSettingsState state) throws Exception
  {
    super(state);
    try
    {
      m_state = state;
      jbInit();
    }
    catch(Exception e)
    {
    throw e;
   }

  }


  private void butHaving_actionPerformed(ActionEvent e)
  {
    try
      {
     
        DataState dataState = (DataState)m_state.getDataState();

        String schemaName = dataState.getSelectedSchemaName();
        String tableName = dataState.getSelectedTableName();

        String selectExpr = m_state.getSelect();
        String groupBy = txtGroupBy.getText();
        String having = txtHaving.getText();


        // The context gathers the selected schema and table, the state's SELECT expression and the
        // current text of both fields. This lets the HAVING builder work against the query as it
        // currently stands.
        AggregateContext context = new AggregateContext(schemaName,
          tableName,
          selectExpr,
          groupBy,
          having,
          false);
        ExpressionBuilderDialog expDialog =
          new ExpressionBuilderDialog(context);

        // Made modal so setVisible blocks until the dialog closes, and isOk can be read right
        // after.
        expDialog.setModal(true);
        expDialog.setVisible(true);

        if (expDialog.isOk())
          {

            String strExpr = expDialog.getExpression();
            txtHaving.setText(strExpr);
          }

        // Runs whether or not the user pressed OK, so text typed directly into either field is
        // also saved to the state.
        processUserInput();
      }
      catch(Exception ex)
      {
         getparentWizardState().doAbortCancel(ex);
      }
}

  private void butGroupBy_actionPerformed(ActionEvent e)
  {

    try
      {
        DataState dataState = (DataState)m_state.getDataState();

        String strSelectedSchema = dataState.getSelectedSchemaName();
        String strSelectedTable = dataState.getSelectedTableName();

        String strGroupByExpression = txtGroupBy.getText();

      AggregateGroupByDialog dialog = new
                                         	AggregateGroupByDialog(getparentWizardState().getDialog(),
                                             dataState,
                                             strGroupByExpression);

       // On OK the built expression replaces the field's text; on cancel the field keeps what it
       // had.
       if(dialog.isOk())
       {
			  strGroupByExpression = dialog.getExpression();
			  txtGroupBy.setText(strGroupByExpression);
       }

	   processUserInput();

     }
     catch(Exception ex)
     {
          getparentWizardState().doAbortCancel(ex);
     }

  
  }

  private void jbInit() throws Exception 
  {

	// These labels and mnemonics are read as locals because only the layout below uses them.
	String AGGREGATE_TABLE_SETTINGS_STEP_DESCRIPTION =
 		   ResourceUtilities.getUILabel("AGGREGATE_TABLE_SETTINGS_STEP_DESCRIPTION");
 
	String AGGREGATE_TABLE_SETTINGS_GROUP_BY =
       ResourceUtilities.getUILabel("AGGREGATE_TABLE_SETTINGS_GROUP_BY");

	int AGGREGATE_TABLE_SETTINGS_GROUP_BY_MNEMONIC =
       ResourceUtilities.getUIMnemonic("AGGREGATE_TABLE_SETTINGS_GROUP_BY");


	String AGGREGATE_TABLE_SETTINGS_HAVING =
       ResourceUtilities.getUILabel("AGGREGATE_TABLE_SETTINGS_HAVING");

	int AGGREGATE_TABLE_SETTINGS_HAVING_MNEMONIC =
       ResourceUtilities.getUIMnemonic("AGGREGATE_TABLE_SETTINGS_HAVING");

	// Grid rows: the description is on row 0. The GROUP BY label, field and button sit on row 1 in
	// columns 0 to 2, HAVING uses row 2 the same way, and the filler is on row 3.
	int row = 0;

    mlblStepDescription.setText(AGGREGATE_TABLE_SETTINGS_STEP_DESCRIPTION);
    mlblStepDescription.setPreferredRows(1);
    mlblStepDescription.setMinimumRows(1);
    mlblStepDescription.setTextWrapper(WordWrapper.getTextWrapper());
    addFilledComponent(mlblStepDescription,TOP_DESC,row++,0,2, 1,1);

  
	lblGroupBy.setText(AGGREGATE_TABLE_SETTINGS_GROUP_BY);
    lblGroupBy.setDisplayedMnemonic(AGGREGATE_TABLE_SETTINGS_GROUP_BY_MNEMONIC);
    // setLabelFor makes the label's mnemonic move focus to the text field.
    lblGroupBy.setLabelFor(txtGroupBy);
    addComponent(lblGroupBy,COL1_INDENTED1_LABEL,row,0);
    addFilledComponent(txtGroupBy,COL_VALUE,row,1);
    butGroupBy.setText("...");
    butGroupBy.setMnemonic('.');
    butGroupBy.addActionListener(new ActionListener()
      {
      public void actionPerformed(ActionEvent ae)
      {
        butGroupBy_actionPerformed(ae);
      }
      });
    addFilledComponent(butGroupBy,COL_VALUE,row++,2);

	lblHaving.setText(AGGREGATE_TABLE_SETTINGS_HAVING);
    lblHaving.setDisplayedMnemonic(AGGREGATE_TABLE_SETTINGS_HAVING_MNEMONIC);
    lblHaving.setLabelFor(txtHaving);
    addComponent(lblHaving,COL1_INDENTED1_LABEL,row,0);
    addFilledComponent(txtHaving,COL_VALUE,row,1);
    butHaving.setText("...");
    butHaving.setMnemonic('.');
    butHaving.addActionListener(new ActionListener()
      {
      public void actionPerformed(ActionEvent ae)
      {
        butHaving_actionPerformed(ae);
      }
      });
    addFilledComponent(butHaving,COL_VALUE,row++,2);

	addFilledComponent(lblFiller, COL1_LABEL, row++ , 0, 4, 2,1);

  }

  public void focusOnErrorField(Vector errorVector)
  {

  }

  public void init()
  {
    loadDefaultValues();
  }

  public void reinit()
  {
    init();
  }

	protected void loadDefaultValues()
	{
		if ( m_state != null)
		{
			// Fills both fields from the state, overwriting anything typed. init, reinit and clear
			// all end here.
			String strGroupByExpression = m_state.getGroupBy();
			String strHavingExpression = m_state.getHaving();
		
			txtGroupBy.setText(strGroupByExpression);
			txtHaving.setText(strHavingExpression);
		}
	}

  public void clear()
  {
    loadDefaultValues();
  }

  /**
   * Writes both fields' text to the state as typed; failures abort the wizard through the parent
   * state.
   */
  protected void processUserInput()
  {
    try 
    {
      if (m_state != null)
      {
        	m_state.setGroupBy(txtGroupBy.getText());
			m_state.setHaving(txtHaving.getText());
      }

    }
    catch(Exception e)
    {
     getparentWizardState().doAbortCancel(e);
    }
  }

}
