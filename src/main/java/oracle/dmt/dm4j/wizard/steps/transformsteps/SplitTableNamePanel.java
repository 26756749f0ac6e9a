package oracle.dmt.dm4j.wizard.steps.transformsteps;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import oracle.bali.ewt.text.MultiLineLabel;
import oracle.bali.ewt.text.WordWrapper;
import oracle.dmt.dm4j.browser.UpperCaseTextField;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.state.transformsteps.SplitNameState;
import oracle.dmt.dm4j.wizard.steps.DM4JStep;

/**
 * <p>Class to provide table name and comment as well as view creation info page.</p>
 */
public class SplitTableNamePanel extends DM4JStep
{
	/** state class for this step */
	SplitNameState m_state;
	
    /** Step description */
    MultiLineLabel mlblStepDescription = new MultiLineLabel();
        
    /** header label for build table */
    JLabel lblBuildTableHeader = new JLabel();
    
    /** label for build table name */
    JLabel lblBuildTableName = new JLabel();
    
    /** text input field for build table name */
    JTextField txtBuildTableName = new UpperCaseTextField();

    /** label for build table comment */
    JLabel lblBuildComment = new JLabel();
    
    /** text input field for build table comment */
    JTextArea txtBuildComment = new JTextArea();
    
    /** scroll pane for build table comment */
	JScrollPane scrollBuildComment = new JScrollPane();
    
    /** header label for test table */
    JLabel lblTestTableHeader = new JLabel();
    
    /** label for test table name */
    JLabel lblTestTableName = new JLabel();
    
    /** text input field for test table name */
    JTextField txtTestTableName = new UpperCaseTextField();

    /** label for test table comment */
    JLabel lblTestComment = new JLabel();
    
    /** text input field for test table comment */
    JTextArea txtTestComment = new JTextArea();
    
    /** scroll pane for test table comment */
	JScrollPane scrollTestComment = new JScrollPane();
    
    /** label for view creation options */
    JLabel lblCreateHeader = new JLabel();
    
    /** Option to create the split results as views */
    JRadioButton optCreateView = new JRadioButton();
    
    /** Option to create the split results as tables */
    JRadioButton optCreateTable = new JRadioButton();
    
    /** The button group that contains the create table and create view options */
    ButtonGroup groupCreate = new ButtonGroup();
    
    /**
     * This label is never added to the layout; the view warning text is appended to the view
     * option text instead.
     */
    JLabel lblViewWarning = new JLabel();

    /** Filler label */
    JLabel lblFiller = new JLabel();
        
    /***************************************************************************
     * <p>Creates a new instance of the Split Table Name UI panel.</p>
	 *
	 * @param parentWizardState parent state
     * @throws Exception if an exception occurs during object creation.
     ***************************************************************************/
    public SplitTableNamePanel(SplitNameState parentWizardState) throws Exception
    {
    	super(parentWizardState);

        try
        {
            m_state = parentWizardState;
            
            // These replace the UpperCaseTextField instances created in the field initializers
            // with new ones, so the names are upper-cased.
            txtTestTableName = new UpperCaseTextField();
            txtBuildTableName = new UpperCaseTextField();
            
            // jbInit must run after the fields above are replaced, so labels and layout refer to
            // the fields actually shown.
            jbInit();
        }
        catch(Exception e)
        {
        	throw e;
        }
    }

    /***************************************************************************
     * <p>Initializes the Split Table Name UI panel.</p>
     *
     * @throws Exception if an exception occurs during UI initialization.
     ***************************************************************************/
    private void jbInit() throws Exception
    {
    	int iRow = 0;

    	// Step Description 	
		mlblStepDescription.setText(ResourceUtilities.getUILabel("SPLIT_NAME_STEP_DESCRIPTION"));	
		mlblStepDescription.setPreferredRows(1);
		mlblStepDescription.setMinimumRows(1);
		mlblStepDescription.setTextWrapper(WordWrapper.getTextWrapper());
		// The description spans both columns of this panel, compared with four on the settings
		// panel.
		addFilledComponent(mlblStepDescription, TOP_DESC, iRow++, 0, 2, 1, 1);

		// Build table Header 	
    	lblBuildTableHeader.setText(ResourceUtilities.getUILabel("SPLIT_NAME_BUILD_TABLE_NAME"));
		addComponent(lblBuildTableHeader, COL1_SUBHEAD, iRow++, 0);
	    
        // Build table name Label
	    lblBuildTableName.setText(ResourceUtilities.getUILabel("SPLIT_NAME_TABLE_NAME"));
	    // The name label takes the build header's mnemonic, so that key moves focus to the build
	    // name field.
	    lblBuildTableName.setDisplayedMnemonic(ResourceUtilities.getUIMnemonic("SPLIT_NAME_BUILD_TABLE_NAME"));
	    lblBuildTableName.setLabelFor(txtBuildTableName);
		addComponent(lblBuildTableName, COL1_INDENTED1_LABEL, iRow, 0);

	    // Build table name text field
	    txtBuildTableName.setColumns(30); 
		addFilledComponent(txtBuildTableName,COL_VALUE, iRow++, 1);

	    // Build table comment Label
	    lblBuildComment.setText(ResourceUtilities.getUILabel("SPLIT_NAME_TABLE_COMMENT"));
	    lblBuildComment.setDisplayedMnemonic(ResourceUtilities.getUIMnemonic("SPLIT_NAME_BUILD_TABLE_COMMENT"));
	    lblBuildComment.setLabelFor(txtBuildComment);
		addComponent(lblBuildComment, COL1_INDENTED1_LABEL, iRow, 0);
	    
	    // Build table comment text field
		txtBuildComment.setLineWrap(true);
		txtBuildComment.setWrapStyleWord(true);
		// A width of 4000 columns is set on a word-wrapping area, so with the fixed preferred size
		// below the scroll pane decides the shown width.
		txtBuildComment.setColumns(4000);

		// The vertical bar is always shown and the horizontal never, so long comments wrap and
		// scroll vertically only.
		scrollBuildComment.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
		scrollBuildComment.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		scrollBuildComment.getViewport().add(txtBuildComment, null);
		scrollBuildComment.setPreferredSize(new Dimension(250, 60));
		
		addFilledComponent(scrollBuildComment, COL_VALUE, iRow++, 1);

		// Test table Header 	
	    lblTestTableHeader.setText(ResourceUtilities.getUILabel("SPLIT_NAME_TEST_TABLE_NAME"));
		addComponent(lblTestTableHeader, COL1_SUBHEAD, iRow++, 0);
	    
        // Test table name Label
	    lblTestTableName.setText(ResourceUtilities.getUILabel("SPLIT_NAME_TABLE_NAME"));
	    lblTestTableName.setDisplayedMnemonic(ResourceUtilities.getUIMnemonic("SPLIT_NAME_TEST_TABLE_NAME"));
	    lblTestTableName.setLabelFor(txtTestTableName);
		addComponent(lblTestTableName, COL1_INDENTED1_LABEL, iRow, 0);

	    // Test table name text field
	    txtTestTableName.setColumns(30); 
		addFilledComponent(txtTestTableName,COL_VALUE, iRow++, 1);

	    // Test table comment Label
	    lblTestComment.setText(ResourceUtilities.getUILabel("SPLIT_NAME_TABLE_COMMENT"));
	    lblTestComment.setDisplayedMnemonic(ResourceUtilities.getUIMnemonic("SPLIT_NAME_TEST_TABLE_COMMENT"));
	    lblTestComment.setLabelFor(txtTestComment);
		addComponent(lblTestComment, COL1_INDENTED1_LABEL, iRow, 0);
	    
	    // Test table comment text field
		txtTestComment.setLineWrap(true);
		txtTestComment.setWrapStyleWord(true);
		txtTestComment.setColumns(4000);

		scrollTestComment.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
		scrollTestComment.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		scrollTestComment.getViewport().add(txtTestComment, null);
		scrollTestComment.setPreferredSize(new Dimension(250, 60));
		
		addFilledComponent(scrollTestComment, COL_VALUE, iRow++, 1);
		
	    // CreateView Label
        lblCreateHeader.setText(ResourceUtilities.getUILabel("SPLIT_NAME_CREATE"));
		addComponent(lblCreateHeader, COL1_SUBHEAD, iRow++, 0);

		//Option for create Table Type
        optCreateTable.setText(ResourceUtilities.getUILabel("SPLIT_NAME_CREATE_TABLE"));
		groupCreate.add(optCreateTable);
		optCreateTable.setMnemonic(ResourceUtilities.getUIMnemonic("SPLIT_NAME_CREATE_TABLE"));
		optCreateTable.addActionListener(new ActionListener()	{public void actionPerformed(ActionEvent e){optCreate_actionPerformed(e);}});
    	// Both options go into one button group, so selecting one clears the other.
    	addComponent(optCreateTable, COL1_INDENTED1_CONTROL, iRow++, 0, 2, 1);

	    //Option for create View Type
        String sTemp = ResourceUtilities.getUILabel("SPLIT_NAME_CREATE_VIEW") + " " 
						+ ResourceUtilities.getUILabel("VIEW_NAME_CREATE_VIEW_WARNING");
		optCreateView.setText(sTemp);
		groupCreate.add(optCreateView);
		optCreateView.setMnemonic(ResourceUtilities.getUIMnemonic("SPLIT_NAME_CREATE_VIEW"));
		optCreateView.addActionListener(new ActionListener()	{public void actionPerformed(ActionEvent e){optCreate_actionPerformed(e);}});
    	addComponent(optCreateView, COL1_INDENTED1_CONTROL, iRow++, 0, 2, 1);
    	
    	// Disable the view option when view generation is not allowed
    	if(!m_state.allowViewGeneration())
    	{
    		optCreateView.setEnabled(false);
    	}
    	
	    // Filler 	
    	addFilledComponent(lblFiller, COL1_LABEL, iRow, 0, 2, 2, 1);	
	    
	    // Set common text field properties
        setPreferredSize(new JComponent[] { txtBuildTableName, txtTestTableName },
                         260, 20);
    }

	/***************************************************************************
	 * {@inheritDoc}
	 *
	 * <p>Initializes the panel.</p>
	 ***************************************************************************/
	public void init() throws Exception
	{
		try
		{
	   		loadDefaultValues();
		}
		catch(Exception e)
		{
			throw e;
		}
	}

	/***************************************************************************
	 * {@inheritDoc}
	 *
	 * <p>Reinitializes the panel.</p>
	 ***************************************************************************/
	public void reinit() throws Exception
	{
		try
		{
	    	init();
		}
		catch(Exception e)
		{
			throw e;
		}
	}

    /***************************************************************************
     * <p>Loads the default values into the UI components.</p>
     ***************************************************************************/
    protected void loadDefaultValues() throws Exception
    {
		if(m_state != null)
		{
			// The title, schema and source table names fill the comment template, in this order.
			String title = (getparentWizardState().getDM4JWizardDialog().getWizardTitle());

	        String schemaName = m_state.getDataState().getSelectedSchemaName();
	        String dataSourceName = m_state.getDataState().getSelectedTableName();
	        
	        String[] templateArgs = new String[]{title, schemaName, dataSourceName};
		
			txtBuildTableName.setText(m_state.getOutputBuildTable());
			txtTestTableName.setText(m_state.getOutputTestTable());
			
			String comment = ResourceUtilities.getUILabel("VIEW_NAME_COMMENT_TEMPLATE");
			// The first lookup fetches the template and the second fills it with the arguments;
			// the same comment is given to both tables.
			comment = ResourceUtilities.getUILabel(comment, templateArgs);

			// The comments are reset from the template on each init, so text typed earlier is
			// overwritten.
			txtBuildComment.setText(comment);
			txtTestComment.setText(comment);

			// Both buttons are set explicitly so the pair always matches the state, whichever
			// option was selected before.
			if (m_state.getCreateTable())
			{
				optCreateTable.setSelected(true);
				optCreateView.setSelected(false);
			} 
			else
			{
				optCreateTable.setSelected(false);
				optCreateView.setSelected(true);
			} 
        }
    }

    /***************************************************************************
     * <p>Updates the state object with the user's changes when the panel contents
     * change.</p>
     ***************************************************************************/
    protected void processUserInput()
    {
    	if (m_state != null) 
    	{
    		// The create-as choice is not copied here because the radio button listener writes it
    		// to the state at once.
    		m_state.setOutputBuildTable(txtBuildTableName.getText());
			m_state.setOutputTestTable(txtTestTableName.getText());
			m_state.setBuildComment(txtBuildComment.getText());
			m_state.setTestComment(txtTestComment.getText());
    	}
    }

	/***************************************************************************
	 * <p>Action listener method for the CreateAs option radio buttons.</p>
	 * 
	 * @param evt Action event
	 ***************************************************************************/
	private void optCreate_actionPerformed(ActionEvent evt)
	{
		// This runs for either button; the state takes whichever option is selected once the group
		// has updated.
		if(optCreateTable.isSelected())
		{
			m_state.setCreateTable(true);
		}
		else
		{
			m_state.setCreateTable(false);
		}
	}
	

}
