/*
 * Builds a dialog panel that applies one algorithm activity type to every row of a discretization
 * model at once. The constructor stores the model, the dialog and the bit mask, then lays out one
 * radio button for each algorithm the mask enables, plus an Other button that always appears. The
 * model's current shared activity then selects and enables those buttons. When the parent dialog
 * fires "ok", the panel validates, asks the user to confirm, writes the chosen type to every model
 * row, and passes that type to a subclass hook.
 */
package oracle.dmt.dm4j.wizard.steps.commonsteps;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;

import oracle.bali.ewt.table.SpreadTable;
import oracle.bali.ewt.text.MultiLineLabel;
import oracle.bali.ewt.text.WordWrapper;
import oracle.dmt.dm4j.activity.ActivityType;
import oracle.dmt.dm4j.browser.GriddedPanel;
import oracle.dmt.dm4j.datasources.DiscretizeDataSource;
import oracle.dmt.dm4j.wizard.dialogs.DM4JDialog;
import oracle.dmt.dm4j.wizard.dialogs.DM4JEvent;
import oracle.dmt.dm4j.wizard.dialogs.DialogUtilities;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.state.WizardState;

public abstract class GenerateDefaultsPanel extends GriddedPanel
{
	protected WizardState			m_state;
	
	// Parent dialog.
	protected DM4JDialog			m_parentDialog;
	
	//location of widgets on griddedpanel
	protected MultiLineLabel mlblStepDescription = new MultiLineLabel();     
	protected JRadioButton m_chkBoxABN = new JRadioButton();
	protected JRadioButton m_chkBoxNB = new JRadioButton();
	protected JRadioButton m_chkBoxSVMC = new JRadioButton();
	protected JRadioButton m_chkBoxSVMR = new JRadioButton();
	protected JRadioButton m_chkBoxAI = new JRadioButton();
	protected JRadioButton m_chkBoxNMF = new JRadioButton();
	protected JRadioButton m_chkBoxAR = new JRadioButton();
	protected JRadioButton m_chkBoxOCluster = new JRadioButton();
	protected JRadioButton m_chkBoxKMeans = new JRadioButton();
	protected JRadioButton m_chkBoxOther = new JRadioButton();
	/**
	 * All shown radio buttons join this group, so at most one algorithm is selected at any time.
	 */
	protected ButtonGroup m_algGroup = new ButtonGroup();
	
	// the model being displayed
	protected DiscretizeDataSource m_model = null;
	
	////spreadtable to be updated////
	protected SpreadTable m_spreadTable = null;

	protected Hashtable m_backupData = new Hashtable();
	
	// to decide the Algorithms to be displayed
	protected long m_mask;
	
	/**
	 * Fields are assigned before jbInit runs, because jbInit and loadState read m_mask and
	 * m_model.
	 */
	public GenerateDefaultsPanel(DM4JDialog parentDialog, WizardState state, SpreadTable spreadTable, 
			DiscretizeDataSource model, long aMask) throws Exception
	{
		super();
		
		try 
		{
			m_state = state;

			m_parentDialog = parentDialog;
			
			m_model = model;

			m_spreadTable = spreadTable;
			
			m_mask = aMask;
			
			jbInit();
		}
		catch (Exception e) 
		{
			// Rethrows the same exception unchanged, so a failure while building the layout
			// reaches the caller.
			throw e;
		}
	}
	
	protected boolean isABN() 
	{ 
		// Each test checks a single mask bit. Every bit lies well below the sign bit of a long, so
		// a set bit always gives a positive result.
		return ( m_mask & 0x1L ) > 0 ;
	}
	
	protected boolean isNB() 
	{ 
		return ( m_mask & 0x10L ) > 0 ;
	}
	
	protected boolean isSVM() 
	{ 
		// This one bit controls both SVM buttons, classification and regression.
		return ( m_mask & 0x100L ) > 0 ;
	}
	
	protected boolean isAI() 
	{ 
		return ( m_mask & 0x1000L ) > 0 ;
	}

	protected boolean isNMF() 
	{ 
		return ( m_mask & 0x10000L ) > 0 ;
	}

	protected boolean isAR() 
	{ 
		return ( m_mask & 0x100000L ) > 0 ;
	}
	
	protected boolean isOC() 
	{ 
		return ( m_mask & 0x1000000L ) > 0 ;
	}
	
	protected boolean isKM() 
	{ 
		return ( m_mask & 0x10000000L ) > 0 ;
	}
	
	/**
	 * Creates all child components inside the dialog.
	 * @throws Exception the Exception
	 */
	protected void jbInit() throws Exception 
	{
		// The row counter advances only when a component is added, so algorithms hidden by the
		// mask leave no empty grid rows.
		int row = 0;
		
		mlblStepDescription.setText( ResourceUtilities.getUILabel( "GENERATE_DEFAULTS_DIALOG_DESCRIPTION" ) );
        mlblStepDescription.setTextWrapper( WordWrapper.getTextWrapper() );
        mlblStepDescription.setPreferredRows( 1 );
        mlblStepDescription.setMinimumRows( 1 );
		addFilledComponent(mlblStepDescription, TOP_DESC, row++, 0, 5 , 1, 1);
		
		if( isABN() )
		{		
			m_chkBoxABN.setText(ResourceUtilities.getUILabel("ABN_OPTION_NAME"));
			m_algGroup.add(m_chkBoxABN);
			m_chkBoxABN.setMnemonic(ResourceUtilities.getUIMnemonic("ABN_OPTION_NAME"));
			addComponent(m_chkBoxABN, COL1_LABEL, row++, 1, 1, 1);
		}
		
		if( isNB() )
		{		
			m_chkBoxNB.setText(ResourceUtilities.getUILabel("NB_OPTION_NAME"));
			m_algGroup.add(m_chkBoxNB);
			m_chkBoxNB.setMnemonic(ResourceUtilities.getUIMnemonic("NB_OPTION_NAME"));
			addComponent(m_chkBoxNB, COL1_LABEL, row++, 1, 1, 1);
		}
		
		if( isSVM() )
		{		
			m_chkBoxSVMC.setText(ResourceUtilities.getUILabel("SVM_CLASSIIFCATION_OPTION_NAME"));
			m_algGroup.add(m_chkBoxSVMC);
			m_chkBoxSVMC.setMnemonic(ResourceUtilities.getUIMnemonic("SVM_CLASSIIFCATION_OPTION_NAME"));
			addComponent(m_chkBoxSVMC, COL1_LABEL, row++, 1, 1, 1);
			
			m_chkBoxSVMR.setText(ResourceUtilities.getUILabel("SVM_REGRESSION_OPTION_NAME"));
			m_algGroup.add(m_chkBoxSVMR);
			m_chkBoxSVMR.setMnemonic(ResourceUtilities.getUIMnemonic("SVM_REGRESSION_OPTION_NAME"));
			addComponent(m_chkBoxSVMR, COL1_LABEL, row++, 1, 1, 1);
		}
		
		if( isAI() )
		{		
			m_chkBoxAI.setText(ResourceUtilities.getUILabel("AI_OPTION_NAME"));
			m_algGroup.add(m_chkBoxAI);
			m_chkBoxAI.setMnemonic(ResourceUtilities.getUIMnemonic("AI_OPTION_NAME"));
			addComponent(m_chkBoxAI, COL1_LABEL, row++, 1, 1, 1);
		}
		
		if( isNMF() )
		{		
			m_chkBoxNMF.setText(ResourceUtilities.getUILabel("NMF_OPTION_NAME"));
			m_algGroup.add(m_chkBoxNMF);
			m_chkBoxNMF.setMnemonic(ResourceUtilities.getUIMnemonic("NMF_OPTION_NAME"));
			addComponent(m_chkBoxNMF, COL1_LABEL, row++, 1, 1, 1);
		}
		
		if( isAR() )
		{		
			m_chkBoxAR.setText(ResourceUtilities.getUILabel("AR_OPTION_NAME"));
			m_algGroup.add(m_chkBoxAR);
			m_chkBoxAR.setMnemonic(ResourceUtilities.getUIMnemonic("AR_OPTION_NAME"));
			addComponent(m_chkBoxAR, COL1_LABEL, row++, 1, 1, 1);
		}
		
		if( isOC() )
		{		
			m_chkBoxOCluster.setText(ResourceUtilities.getUILabel("OCLUSTER_OPTION_NAME"));
			m_algGroup.add(m_chkBoxOCluster);
			m_chkBoxOCluster.setMnemonic(ResourceUtilities.getUIMnemonic("OCLUSTER_OPTION_NAME"));
			addComponent(m_chkBoxOCluster, COL1_LABEL, row++, 1, 1, 1);
		}
		
		if( isKM() )
		{		
			m_chkBoxKMeans.setText(ResourceUtilities.getUILabel("KMEANS_OPTION_NAME"));
			m_algGroup.add(m_chkBoxKMeans);
			m_chkBoxKMeans.setMnemonic(ResourceUtilities.getUIMnemonic("KMEANS_OPTION_NAME"));
			addComponent(m_chkBoxKMeans, COL1_LABEL, row++, 1, 1, 1);
		}
		
		// Other is added whatever the mask holds, so the group always has at least one button.
		m_chkBoxOther.setText(ResourceUtilities.getUILabel("OTHER_ALGORITHMS"));
		m_algGroup.add(m_chkBoxOther);
		m_chkBoxOther.setMnemonic(ResourceUtilities.getUIMnemonic("OTHER_ALGORITHMS"));
		addComponent(m_chkBoxOther, COL1_LABEL, row++, 1, 1, 1);

		// The buttons must already be in the layout before loadState sets their selection. The OK
		// listener is registered last, after that initial state is in place.
		loadState();
		addOKHelpCancelListeners();
	}
	
	/**
	 * Selects and enables the algorithm buttons from the group activity of the model.
	 * @throws Exception
	 */
	protected void loadState() throws Exception
	{		
		ActivityType groupAT = getGroupActivity();
		boolean isEnabled = true;
		// With an empty model every algorithm button is disabled. Other is never passed to
		// setEnabled, so it keeps its enabled state.
		if( m_model.getRowCount() > 0)
			isEnabled = true;
		else
			isEnabled = false;
		
		if( isABN() )
		{
			// Each visible button is selected only if the model's shared type equals its activity.
			// If the shared type belongs to an algorithm the mask hides, no algorithm button ends
			// up selected.
			m_chkBoxABN.setSelected( groupAT.equals( ActivityType.ADAPTIVE_NAIVE_BAYES ) );
			m_chkBoxABN.setEnabled( isEnabled );
		}
		
		if( isNB() )
		{
			m_chkBoxNB.setSelected( groupAT.equals( ActivityType.NAIVE_BAYES ) );
			m_chkBoxNB.setEnabled( isEnabled );
		}
		
		if( isAI() )
		{
			m_chkBoxAI.setSelected( groupAT.equals( ActivityType.ATTRIBUTE_IMPORTANCE ) );
			m_chkBoxAI.setEnabled( isEnabled );
		}
		
		if( isSVM() )
		{
			m_chkBoxSVMC.setSelected( groupAT.equals( ActivityType.SVM_CLASSIFICATION ) );
			m_chkBoxSVMC.setEnabled( isEnabled );
			
			m_chkBoxSVMR.setSelected( groupAT.equals( ActivityType.SVM_REGRESSION ) );
			m_chkBoxSVMR.setEnabled( isEnabled );
		}
		
		if( isNMF() )
		{
			m_chkBoxNMF.setSelected( groupAT.equals( ActivityType.NON_NEGATIVE_MATIX_FACTORIZATION ) );
			m_chkBoxNMF.setEnabled( isEnabled );
		}
		
		if( isAR() )
		{
			m_chkBoxAR.setSelected( groupAT.equals( ActivityType.ASSOCIATION_RULES ) );
			m_chkBoxAR.setEnabled( isEnabled );
		}
		
		if( isOC() )
		{
			m_chkBoxOCluster.setSelected( groupAT.equals( ActivityType.O_CLUSTER ) );
			m_chkBoxOCluster.setEnabled( isEnabled );
		}
		
		if( isKM() )
		{
			m_chkBoxKMeans.setSelected( groupAT.equals( ActivityType.K_MEANS_CLUSTER ) );
			m_chkBoxKMeans.setEnabled( isEnabled );
		}
		
		// Other ends up selected when the model is empty or its rows disagree, because
		// getGroupActivity returns OTHER in both cases.
		m_chkBoxOther.setSelected( groupAT.equals( ActivityType.OTHER ) );
	}
	
	/*
	 * This routine returns the Activity type of the Group
	 */
	protected ActivityType getGroupActivity()
	{
		ActivityType theAT = null;
		
		// An empty model has no shared type, so it is reported as OTHER.
		if( m_model.getRowCount() == 0 )
			return ActivityType.OTHER;
		
		for(int index = 0; index < m_model.getRowCount(); index++)
		{
			ActivityType at = m_model.getActivityType(index);
			
			// Row 0 sets the reference type, and each later row must equal it. For example, [NB,
			// NB] gives NB, while [NB, SVM_CLASSIFICATION] returns OTHER at row 1. A null on
			// either side of a comparison also yields OTHER.
			if( index == 0 )
				theAT = at;
			else if( theAT == null || at == null )
				return ActivityType.OTHER;
			else if( false == at.equals( theAT ) )
				return ActivityType.OTHER;
		}
		
		// This is reached with a null type only when the model has exactly one row and that row's
		// type is null. In that case ADAPTIVE_NAIVE_BAYES is returned.
		return theAT == null ? ActivityType.ADAPTIVE_NAIVE_BAYES : theAT;
	}
	
	/**
	 * Add all appropriate listeners for OK, Help, and Cancel.
	 */
	protected void addOKHelpCancelListeners()
	{
		// The listener receives every action the parent dialog fires. The handler decides which of
		// them to act on.
		m_parentDialog.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent evt) {
					m_parentDialog_actionPerformed(evt);
				}
			});
	}
	
	/**
	 * The default adds no messages, so OK always goes on to processUserInput unless a subclass
	 * overrides this.
	 */
	protected void validate(Vector messages) throws Exception
	{
	}

	/**
	 * Dialog OK action.
	 * @param e the DM4JEvent
	 */
	protected void m_parentDialog_actionPerformed(java.awt.event.ActionEvent e)  
	{
		
		// Only the "ok" command is handled. Help, Cancel and any other commands fall through with
		// no effect.
		if ("ok" == e.getActionCommand()) 
		{  
			Vector messages = new Vector();
			try 
			{
				validate(messages);

				// Casts the event to DM4JEvent, so the dialog must deliver that subtype with "ok".
				DialogUtilities.displayValidations(messages, (DM4JEvent) e, m_parentDialog);
				
				// Changes are applied only when validation produced no messages.
				if (messages.isEmpty())
				{
					processUserInput();
				}
			} 
			catch (Exception ex) 
			{
				// Failures are only printed to standard output and are not rethrown, so the dialog
				// gets no signal that processing failed.
				System.out.println(ex.getMessage());
			}            
		}
	}
	
	protected void processUserInput()
	{
		// With no rows there is nothing to change, so no warning appears.
		if( m_model.getRowCount() == 0 )
			return;
		
		// warning dialog box: are you sure?
		int result = JOptionPane.showOptionDialog(this, getWarningMessage(), 
				ResourceUtilities.getUILabel("WARNING_DIALOG_TITLE"),
				JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE, null, null, null);
		// Only YES proceeds. Closing the warning box counts the same as NO.
		if ((result == JOptionPane.NO_OPTION) || (result == JOptionPane.CLOSED_OPTION))
			return;
		
		// The checks below run in sequence. Because the button group allows only one selection, at
		// most one of them assigns a value.
		ActivityType groupAT = null;
		
		// get the selected buttons
		if( isABN() && m_chkBoxABN.isSelected() )
			groupAT = ActivityType.ADAPTIVE_NAIVE_BAYES;
		if( isNB() && m_chkBoxNB.isSelected() )
			groupAT = ActivityType.NAIVE_BAYES;
		if( isAI() && m_chkBoxAI.isSelected() )
			groupAT = ActivityType.ATTRIBUTE_IMPORTANCE;
		// Both SVM buttons are checked only when the SVM bit is set, matching the way jbInit added
		// them.
		if( isSVM() )
		{
			if( m_chkBoxSVMC.isSelected() )
				groupAT = ActivityType.SVM_CLASSIFICATION;
			if( m_chkBoxSVMR.isSelected() )
				groupAT = ActivityType.SVM_REGRESSION;
		}
		if( isNMF() && m_chkBoxNMF.isSelected() )
			groupAT = ActivityType.NON_NEGATIVE_MATIX_FACTORIZATION;
		if( isAR() && m_chkBoxAR.isSelected() )
			groupAT = ActivityType.ASSOCIATION_RULES;
		if( isOC() && m_chkBoxOCluster.isSelected() )
			groupAT = ActivityType.O_CLUSTER;
		if( isKM() && m_chkBoxKMeans.isSelected() )
			groupAT = ActivityType.K_MEANS_CLUSTER;
		if(  m_chkBoxOther.isSelected() )
			groupAT = ActivityType.OTHER;
		
		// go for each and every element in the group
		setGroupActivity(groupAT);

		// Runs after every row carries the new type, so the subclass works on the updated model.
		processAttributes(groupAT);
	}
	
	/*
	 * This routine sets the Activity type of the Group
	 */
	protected void setGroupActivity(ActivityType at)
	{
		ActivityType theAT = null;
		
		// Every row is overwritten with the same type, including rows that previously held a
		// different type.
		for (int row = 0; row < m_model.getRowCount(); row++) 
		{
			m_model.setActivityType(row, at);
		}
	}

	/**
	 * Subclass hook that applies the chosen activity type to the model's attributes after
	 * confirmation.
	 */
	protected abstract void processAttributes(ActivityType at);
	
	/**
	 * Supplies the text of the yes/no warning shown before any rows are changed.
	 */
	protected abstract String getWarningMessage();

}
