/*
 * Builds and drives the Swing panel of a normalization dialog, where the user picks a scheme from
 * a combo, enters up to two constants, and previews the normalized data in a table. Choosing a
 * scheme runs opFormula_actionPerformed, which swaps the constant fields in and out of
 * formulaPanel. Refresh and OK both read the combo and the fields, turn the label into a
 * NormalizeScheme code with getSchemeType, and ask the shared NormalizeState for preview data. OK
 * marks the state for saving when a scheme is chosen, Cancel clears that flag, and a failure on OK
 * shows an error and cancels the dialog's event. The Histogram button builds a formula from the
 * saved scheme and opens a HistogramDialog over the data step's source. The constructor must hold
 * the dialog and state before jbInit lays out the widgets and loads the defaults.
 */
package oracle.dmt.dm4j.wizard.steps.transformsteps;

import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Connection;
import java.text.MessageFormat;
import java.util.Locale;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;

import oracle.bali.ewt.grid.GeneralGridSelectionManager;
import oracle.bali.ewt.grid.Grid;
import oracle.bali.ewt.header.GeneralHeaderSelectionManager;
import oracle.bali.ewt.header.Header;
import oracle.bali.ewt.text.MultiLineLabel;
import oracle.bali.ewt.text.NumberTextField;
import oracle.bali.ewt.text.WordWrapper;
import oracle.dmt.dm4j.DM4JConnectionManager;
import oracle.dmt.dm4j.DM4JNumericFormat;
import oracle.dmt.dm4j.DM4JTruncatingNumberFormatPainter;
import oracle.dmt.dm4j.browser.BrowserFrame;
import oracle.dmt.dm4j.browser.GriddedPanel;
import oracle.dmt.dm4j.browser.table.DefaultDm4jSpreadTable;
import oracle.dmt.dm4j.datasources.CDSNormalizeDataSource;
import oracle.dmt.dm4j.datasources.NormalizeDataSource;
import oracle.dmt.dm4j.datasources.NormalizeScheme;
import oracle.dmt.dm4j.datasources.TXColumn;
import oracle.dmt.dm4j.wizard.dialogs.DM4JEvent;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.state.WizardState;
import oracle.dmt.dm4j.wizard.state.transformsteps.NormalizeDataState;
import oracle.dmt.dm4j.wizard.state.transformsteps.NormalizeSchemeStat;
import oracle.dmt.dm4j.wizard.state.transformsteps.NormalizeState;
import oracle.dmt.dm4j.wizard.steps.StepType;
import oracle.dmt.dm4j.wizard.steps.commonsteps.HistogramDialog;

/**
 * Lays itself out as a six-column grid in three bands: a titled formula panel with internal rows 0
 * to 4, a button row, and the preview table, which takes the remaining space.
 */
public class NormalizePanel extends GriddedPanel
{
    // Members
    //----------
  
    // Panel placeholders for styling purposes 
    GriddedPanel formulaPanel = new GriddedPanel();

    // top
    MultiLineLabel mlblStepDescription    = new MultiLineLabel();
    /**
     * Holds the localized labels of the offered schemes. The selected label text is the only
     * record of the choice, and getSchemeType turns it back into a NormalizeScheme code each time
     * it is read.
     */
    JComboBox comboFormula                = new JComboBox();

    // middle
    JButton butHistogram                  = new JButton();
    /**
     * Recomputes the preview from the current scheme and constants and rebinds the table, without
     * marking the state for saving.
     */
    JButton butUpdate                     = new JButton();

    // bottom
    JScrollPane paneSpread                = new JScrollPane();

    // components for the spread table
    private int[] m_colWidths             = new int[]{40, 30, 30};

    // Other components
    JLabel lblFormula                     = new JLabel();
    
    /**
     * These label/field pairs are not placed in jbInit. opFormula_actionPerformed adds them to row
     * 3 of formulaPanel only for schemes that take constants, and removes them otherwise.
     */
    JLabel lblConstantValue1              = new JLabel();
    JLabel lblConstantValue2              = new JLabel();
    NumberTextField txtConstantValue1     = new NumberTextField();
    NumberTextField txtConstantValue2     = new NumberTextField();

    /**
     * Occupies row 3 of formulaPanel whenever the selected scheme takes no constants, so that row
     * is never left without a component.
     */
    JLabel lblFiller                      = new JLabel(" ");
    
    /**
     * Fixed blank row 4 of formulaPanel, below the row that holds the constants.
     */
    JLabel lblFiller2                     = new JLabel(" ");
    /**
     * Fills columns 0 and 1 of the button row so the two buttons sit in columns 2 to 5.
     */
    JLabel lblFiller3                     = new JLabel(" ");
    
    // spreads 
    DefaultDm4jSpreadTable m_spreadTable  = new DefaultDm4jSpreadTable( null );

    /**
     * Must be non-null before jbInit runs, because it receives the initial focus component and the
     * listener for OK and Cancel.
     */
    NormalizeDialog m_parentDialog        = null;
    
    /**
     * Both constants fall back to 0 when their field is blank; for example, an empty second field
     * gives 0 for a scheme with one constant.
     */
    private float m_arg1;   // the ui user input constant 1
    private float m_arg2;   // the ui user input constant 2
    
    // the state object
    NormalizeState m_state                = null;
    /**
     * Used only by the histogram action, to fetch the data step's state.
     */
    WizardState m_wizState                = null;
   
    
    //==================================================================
    // constructor
    //==================================================================
    public NormalizePanel(NormalizeDialog parent, 
                          WizardState wizardState,
                          NormalizeState step) throws Exception
    {
        try
        {
            // The three fields are assigned before jbInit because jbInit and the methods it calls
            // read the dialog and the state.
            m_wizState                   = wizardState;
            m_state                      = step;
            m_parentDialog               = parent;
            
            jbInit();
        }
        catch(Exception e)
        {
            throw e;
        }
    }

    //==================================================================
    // jbInit - init widgets
    //==================================================================
    private void jbInit() throws Exception
    {
        // Row cursor for this panel's own grid. formulaPanel goes at row 0 spanning 3 rows, row
        // then jumps to 5 for the buttons, and the post-increment on the histogram button leaves 6
        // for the preview table.
        int row = 0;
        
        // init controls
        txtConstantValue1.setLocale(Locale.getDefault());
        // Setting float as the data type makes getNumber return a Float, and processUserInput and
        // butUpdate_actionPerformed cast to Float without checking.
        txtConstantValue1.setDataType(float.class);

        txtConstantValue2.setLocale(Locale.getDefault());
        txtConstantValue2.setDataType(float.class);

        // layout the widget
        
        // top -- formula        
        formulaPanel.setBorder(BorderFactory. createTitledBorder(
                ResourceUtilities.getUILabel("NORMALIZE_SCHEME_TITLE")));
        mlblStepDescription.setText(
                ResourceUtilities.getUILabel("NORMALIZE_SCHEME_SEL_DESC"));
        // Word wrapping with three preferred and three minimum rows keeps room for the per-scheme
        // descriptions that opFormula_actionPerformed writes here later.
        mlblStepDescription.setTextWrapper(WordWrapper.getTextWrapper());
        mlblStepDescription.setPreferredRows(3);
        mlblStepDescription.setMinimumRows(3);

        // Row 0 of formulaPanel, spanning all six columns; the formula label goes in row 1 and the
        // combo in row 2 below it.
        formulaPanel.addFilledComponent(mlblStepDescription,    
                        new Insets(10, 10, 10, 10),0, 0, 6, 1, GridBagConstraints.HORIZONTAL);
        
        lblFormula.setText(ResourceUtilities.getUILabel("NORMALIZE_SCHEME_FORMULA"));
        lblFormula.setDisplayedMnemonic(
                ResourceUtilities.getUIMnemonic("NORMALIZE_SCHEME_FORMULA"));
        
        formulaPanel.addFilledComponent(lblFormula,     
                        new Insets(0, 10, 0, 0),    1, 0, 6, 1, GridBagConstraints.HORIZONTAL);
        formulaPanel.addFilledComponent(comboFormula,   
                        new Insets(5, 12, 0, 10),   2, 0, 6, 1, GridBagConstraints.HORIZONTAL);
        // Links the label's mnemonic to the combo, so pressing the mnemonic key moves focus to the
        // combo.
        lblFormula.setLabelFor(comboFormula);
        // Runs on every selection change, including the programmatic setSelectedItem in
        // loadDefaultValues, so the description and constant fields follow the current scheme.
        comboFormula.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                opFormula_actionPerformed(e);
            }
        });
        
        m_parentDialog.setInitialFocus( comboFormula );

        // placeholder row, later replaced by the scheme constants
        formulaPanel.addFilledComponent(lblFiller, COL_VALUE, 3, 0, 6, 1, GridBagConstraints.HORIZONTAL);
        
        formulaPanel.addFilledComponent(lblFiller2,     
                        COL_VALUE,                  4, 0, 6, 1, GridBagConstraints.HORIZONTAL);
        
        addFilledComponent(formulaPanel,
                        new Insets(10, 0, 0, 0),    row, 0, 6, 3, GridBagConstraints.HORIZONTAL);
        // Skips past the three rows the formula panel spans plus one more, leaving row 5 for the
        // buttons.
        row += 5;

        // middle
        butUpdate.setText(ResourceUtilities.getUILabel("REFRESH_BUTTON"));
        butUpdate.setMnemonic(ResourceUtilities.getUIMnemonic("REFRESH_BUTTON"));
        butUpdate.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                butUpdate_actionPerformed(e);
            }
        });
        
        butHistogram.setText(ResourceUtilities.getUILabel("NORMALIZE_HISTOGRAM"));
        butHistogram.setMnemonic( 
                ResourceUtilities.getUIMnemonic("NORMALIZE_HISTOGRAM"));
        butHistogram.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                butHistogram_actionPerformed(e);
            }
        });

        addFilledComponent(lblFiller3, 
                        new Insets(5, 0, 0, 0),     row, 0, 2, 1, GridBagConstraints.HORIZONTAL);
        // Each button takes two columns (2 to 3 and 4 to 5) and is anchored east without fill, so
        // it keeps its preferred size.
        addComponent(butUpdate,     COL1_CONTROL,   row, 2, 2, 1, GridBagConstraints.EAST, GridBagConstraints.NONE);
        addComponent(butHistogram,  COL1_CONTROL,   row++, 4, 2, 1, GridBagConstraints.EAST, GridBagConstraints.NONE);
        
        // if it is in transactional mode, then it can't
        // compute histogram on the fly. the user needs
        // to save the changes first
        butHistogram.setEnabled( !m_state.isTransactional() );
            
        // bottom
        paneSpread.getViewport().add(m_spreadTable,null);
        // BOTH fill gives the table all extra height and width of the panel.
        addFilledComponent(paneSpread,
                        new Insets(10, 0, 0, 0),    row, 0, 6, 3, GridBagConstraints.BOTH);
            
        // Add ok/cancel event handlers
        addOKHelpCancelListeners();
            
        // load and set the default values.
        loadDefaultValues();
    }

    
    //==================================================================
    // loadDefaultValues
    //==================================================================
    protected void loadDefaultValues() throws Exception
    {
        // With no state, the combo stays empty and no preview model is bound.
        if( m_state == null ) return;
            
        // the combobox 
        int[] schemes = NormalizeScheme.getSchemes(
                                                m_state.isNormalized());
            
        for( int i = 0; i < schemes.length; i ++ )
            comboFormula.addItem( getSchemeString(schemes[i]) );
            
        // The items must exist before this call, because a non-editable combo only selects an item
        // in its list. The selection fires the combo's listener, so opFormula_actionPerformed
        // shows the stored scheme's constants filled with their stored values.
        comboFormula.setSelectedItem( getSchemeString(m_state.getSchemeType()) );
    
            
        // load the spread
        setSpread();
    }

  
    //==================================================================
    // setSpread: set spread data
    //==================================================================
    protected void setSpread() throws Exception
    {
        // Called at load and after each successful refresh, so the table is rebound to whatever
        // model the state returns at that moment.
        NormalizeState.PreviewDataSource model = 
                                         m_state.getModel();
    
        m_spreadTable.setModels( model, 
                                 model.getColumnDataSource(), null );
        m_spreadTable.setColumnWidths( m_colWidths, true );
        
        Header columnHeader = m_spreadTable.getColumnHeader();
        // Header clicks select nothing, and setCanMoveItems(false) stops the user from reordering
        // the preview's columns.
        columnHeader.setHeaderSelectionManager( GeneralHeaderSelectionManager.getNullHeaderSelectionManager() ) ;
        columnHeader.setCanMoveItems ( false );

        // format numeric
        DM4JTruncatingNumberFormatPainter numPainter = 
             new DM4JTruncatingNumberFormatPainter (DM4JNumericFormat.getInstance());
        
        // the two value columns of the preview
        m_spreadTable.getGrid().setColumnPainter ( 1, numPainter );
        m_spreadTable.getGrid().setColumnPainter ( 2, numPainter );
        
        // never allow any selection on the grid
        GeneralGridSelectionManager gridsel =
            new GeneralGridSelectionManager( 0, 0, 0 );
        m_spreadTable.getGrid().setGridSelectionManager(gridsel);
    }
    
    
    //==================================================================
    // processUserInput: 
    //                     read the selected scheme and its constants
    //                     and compute the preview data.
    //==================================================================
    protected void processUserInput() throws Exception
    {
        // Without a state there is nothing to compute, and the save flag is left untouched.
        if( m_state == null )
            return;
            
        // the combobox selection
        String schemeType =
                   (String)comboFormula.getSelectedItem();
    
        // need to get the constant's
        Float f = (Float)txtConstantValue1.getNumber();
        // A blank field yields null from getNumber and is read as 0.
        m_arg1 = (f != null) ? f.floatValue() : 0;
    
        f = (Float)txtConstantValue2.getNumber();
        m_arg2 = (f != null) ? f.floatValue() : 0;
       
        // nothing to process when no scheme is selected
        if( this.getSchemeType(schemeType) != NormalizeScheme.NONE )
        {
            // The state computes the preview from the scheme code and both constants. The save
            // flag is raised only after that call returns, so an exception leaves the flag as it
            // was and reaches the caller. The table is not rebound here.
            m_state.getPreviewData( this.getSchemeType(schemeType),
                                    m_arg1, m_arg2 );
    
            // mark it is ok to save
            m_state.setSave( true );    
        }
    }
        
    //==================================================================
    // addOKHelpCancelListeners
    //==================================================================
    protected void addOKHelpCancelListeners()
    {
        // Every action the parent dialog fires comes here, and m_parentDialog_actionPerformed
        // tells OK from Cancel by the action command.
        m_parentDialog.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                m_parentDialog_actionPerformed(e);
            }
        });
    }
    
    
    //=================================================================
    // when the user pressed on one of the buttons 
    //=================================================================
    protected void m_parentDialog_actionPerformed(ActionEvent e)
    {
        // Commands other than "ok" and "cancel" fall through both branches and do nothing.
        String actionCommand = e.getActionCommand();
        
        // on OK compute the preview; a failure cancels the event
        if ("ok" == actionCommand)
        {
            java.util.List validationMessages = new Vector();
            // The cast assumes the dialog fires DM4JEvent. Cancelling that event on failure is how
            // this handler reports that the OK could not be completed.
            DM4JEvent evt = (DM4JEvent)e;
    
            try
            {
                // process user input
                processUserInput();
            }
            catch(Exception ex)
            {    
                // The exception's localized message is substituted into the first placeholder of
                // the resource pattern.
                String message = 
                   MessageFormat.format( 
                   ResourceUtilities.getUILabel("NORMALIZE_SCHEME_PREVIEW_FAILED"),
                   ex.getLocalizedMessage() );
                   
                // The error dialog is parented to the main browser frame rather than to this
                // panel's dialog.
                BrowserFrame win = BrowserFrame.getMainFrame();
                JOptionPane.showMessageDialog(
                            win, message, 
                            ResourceUtilities.getUILabel(
                                        "NORMALIZE_SCHEME_ERR_DIALOG_TITLE"), 
                            JOptionPane.ERROR_MESSAGE);
                
                if ( evt != null ) evt.cancel();
            }
        }
        else if ("cancel" == actionCommand)
        {
            // Clears the save flag that a successful OK would have set.
            m_state.setSave( false );
        }
    }
    
    
    //==================================================================
    // getSchemeType
    //==================================================================
    private int getSchemeType( String value )
    {
        // Maps a combo label back to its scheme code by comparing against the same resource labels
        // getSchemeString uses, so the two methods are inverse; for example, SCALE gives its
        // label, and that label gives SCALE. Text that matches none of the ten labels gives NONE.
        // value must be non-null.
        if( value.equals( 
                ResourceUtilities.getUILabel("NORMALIZE_SCHEME_EXP")) )
            return NormalizeScheme.EXP1;
            
        else if( value.equals(
                ResourceUtilities.getUILabel("NORMALIZE_SCHEME_EXP2")) )
            return NormalizeScheme.EXP2;
            
        else if( value.equals( 
                ResourceUtilities.getUILabel("NORMALIZE_SCHEME_LN") ))
            return NormalizeScheme.LN1;
            
        else if( value.equals(
                ResourceUtilities.getUILabel("NORMALIZE_SCHEME_LN2")) )
            return NormalizeScheme.LN2;
            
        else if( value.equals(
                ResourceUtilities.getUILabel("NORMALIZE_SCHEME_LOG")) )
            return NormalizeScheme.LOG;
            
        else if( value.equals(
                ResourceUtilities.getUILabel("NORMALIZE_SCHEME_SQRT") ) )
            return NormalizeScheme.SQRT;
        
        else if( value.equals(
                ResourceUtilities.getUILabel("NORMALIZE_SCHEME_MEAN") ) )
            return NormalizeScheme.MEAN;
        
        else if( value.equals(
               ResourceUtilities.getUILabel("NORMALIZE_SCHEME_SCALE") ) )
            return NormalizeScheme.SCALE;
            
        else if( value.equals(
               ResourceUtilities.getUILabel("NORMALIZE_SCHEME_ZSCORE") ) )
            return NormalizeScheme.ZSCORE;
            
        else if( value.equals(
               ResourceUtilities.getUILabel("NORMALIZE_SCHEME_SPARSE_SCALE") ) )
            return NormalizeScheme.SPARSE_SCALE;
        
        else 
            return NormalizeScheme.NONE;
    }
    
    
    //==================================================================
    // getSchemeString
    //==================================================================
    private String getSchemeString( int type )
    {
        // Any code not listed here falls through to the no-selection label.
        if( type == NormalizeScheme.EXP1 )
            return ResourceUtilities.getUILabel(
                                          "NORMALIZE_SCHEME_EXP");
            
        else if( type == NormalizeScheme.EXP2 )
            return ResourceUtilities.getUILabel(
                                          "NORMALIZE_SCHEME_EXP2");
            
        else if( type == NormalizeScheme.LN1 )
            return ResourceUtilities.getUILabel(
                                          "NORMALIZE_SCHEME_LN");
            
        else if( type == NormalizeScheme.LN2 )
            return ResourceUtilities.getUILabel(
                                          "NORMALIZE_SCHEME_LN2");
            
        else if( type == NormalizeScheme.LOG )
            return ResourceUtilities.getUILabel(
                                          "NORMALIZE_SCHEME_LOG");
            
        else if( type == NormalizeScheme.SQRT )
            return ResourceUtilities.getUILabel(
                                          "NORMALIZE_SCHEME_SQRT");
        else if( type == NormalizeScheme.MEAN )
            return ResourceUtilities.getUILabel(
                                          "NORMALIZE_SCHEME_MEAN");
            
        else if( type == NormalizeScheme.SCALE )
             return ResourceUtilities.getUILabel(
                                          "NORMALIZE_SCHEME_SCALE");
        else if( type == NormalizeScheme.ZSCORE )
            return ResourceUtilities.getUILabel(
                                        "NORMALIZE_SCHEME_ZSCORE");
        
        else if( type == NormalizeScheme.SPARSE_SCALE )
            return ResourceUtilities.getUILabel(
                                         "NORMALIZE_SCHEME_SPARSE_SCALE");
        
        else 
            return ResourceUtilities.getUILabel(
                                          "NORMALIZE_SCHEME_NO_SELECTION");
    }
    
    
    //==================================================================
    // opFormula_actionPerformed:
    //==================================================================
    private void opFormula_actionPerformed(ActionEvent e)
    {
         String formula =
             (String)comboFormula.getSelectedItem();
         // A label that getSchemeType does not recognize gives NONE, which matches no branch
         // below, so only the constant rows are cleared and the filler is restored.
         int type = getSchemeType( formula );
         
         boolean complexProcess = false;     // this determines if 
                                             // we need to display some
                                             // fileds or not.
         boolean hasSecondArg = false;
         
         // exp or exp_2
         if( type == NormalizeScheme.EXP2 ||
             type == NormalizeScheme.EXP1 )
         {
             // Both exponential variants share one description and take no constants.
             mlblStepDescription.setText( 
                 ResourceUtilities.getUILabel( 
                                  "NORMALIZE_SCHEME_EXP_DESC") );
         }
         
         // sqrt
         else if( type == NormalizeScheme.SQRT )
         {
             // SQRT only changes the description and takes no constants.
             mlblStepDescription.setText( 
                 ResourceUtilities.getUILabel( 
                                  "NORMALIZE_SCHEME_SQRT_DESC") );
         }
         
         // ln
         else if( type == NormalizeScheme.LN1 )
         {
             // LN1 takes one constant, shown in the first label/field pair.
             mlblStepDescription.setText( 
                 ResourceUtilities.getUILabel( 
                                 "NORMALIZE_SCHEME_LN_DESC") );
                 
             complexProcess = true;
                 
             lblConstantValue1.setText( 
                 ResourceUtilities.getUILabel("NORMALIZE_SCHEME_VAR1"));
             // The stored constant for this scheme code is turned into text and parsed into a
             // Float, matching the field's float data type.
             txtConstantValue1.setNumber( new Float(
                 m_state.getArg1(type) + "") );
         }
         
         // ln_2
         else if( type == NormalizeScheme.LN2 )
         {
             // LN2 shows the same description as LN1 but adds a second constant.
             mlblStepDescription.setText( 
                 ResourceUtilities.getUILabel( 
                                 "NORMALIZE_SCHEME_LN_DESC") );
                 
             complexProcess = hasSecondArg = true;
                 
             lblConstantValue1.setText( 
                 ResourceUtilities.getUILabel("NORMALIZE_SCHEME_VAR1"));
             lblConstantValue2.setText( 
                 ResourceUtilities.getUILabel("NORMALIZE_SCHEME_VAR2"));
                 
             // the load and conversion to float
             txtConstantValue1.setNumber( new Float(
                 m_state.getArg1(type) + "") );
             txtConstantValue2.setNumber( new Float(
                 m_state.getArg2(type) + "") );
         }
         
         // log
         else if( type == NormalizeScheme.LOG )
         {
             // LOG also uses the LN description and, like LN1, takes one constant.
             mlblStepDescription.setText( 
                 ResourceUtilities.getUILabel( 
                                 "NORMALIZE_SCHEME_LN_DESC") );
                 
             complexProcess = true;
                 
             lblConstantValue1.setText( 
                 ResourceUtilities.getUILabel("NORMALIZE_SCHEME_VAR1"));
             txtConstantValue1.setNumber( new Float(
                 m_state.getArg1(type) + "") );
         }
         
         // mean
         else if( type == NormalizeScheme.MEAN )
         {
             // MEAN and SCALE each take two constants, with their own labels for both fields.
             mlblStepDescription.setText(
                 ResourceUtilities.getUILabel(
                         "NORMALIZE_SCHEME_MEAN_DESC"));
             
             complexProcess = hasSecondArg = true;
             
             lblConstantValue1.setText( 
                 ResourceUtilities.getUILabel("NORMALIZE_SCHEME_NEW_VAR"));
             lblConstantValue2.setText( 
                 ResourceUtilities.getUILabel("NORMALIZE_SCHEME_NEW_MEAN"));
                 
             // the load and conversion to float
             txtConstantValue1.setNumber( new Float(
                 m_state.getArg1(type) + "") );
             txtConstantValue2.setNumber( new Float(
                 m_state.getArg2(type) + "") );
         }
             
         // scale
         else if( type == NormalizeScheme.SCALE )
         {
             mlblStepDescription.setText(
                 ResourceUtilities.getUILabel(
                         "NORMALIZE_SCHEME_SCALE_DESC"));
             
             complexProcess = hasSecondArg = true;
             
             lblConstantValue1.setText( 
                 ResourceUtilities.getUILabel("NORMALIZE_SCHEME_NEW_MIN"));
             lblConstantValue2.setText( 
                 ResourceUtilities.getUILabel("NORMALIZE_SCHEME_NEW_MAX"));
             
             // the load and conversion to float
             txtConstantValue1.setNumber( new Float(
                 m_state.getArg1(type) + "") );
             txtConstantValue2.setNumber( new Float(
                 m_state.getArg2(type) + "") );
         }
             
          // zscore
          else if( type == NormalizeScheme.ZSCORE )
          {
             // ZSCORE and SPARSE_SCALE only change the description and, like the exponential
             // schemes, leave complexProcess false.
             mlblStepDescription.setText(
                 ResourceUtilities.getUILabel(
                         "NORMALIZE_SCHEME_ZSCORE_DESC")); 
          }    
          // sparse scale
          else if( type == NormalizeScheme.SPARSE_SCALE )
          {
             mlblStepDescription.setText(
                 ResourceUtilities.getUILabel(
                         "NORMALIZE_SCHEME_SPARSE_SCALE_DESC")); 
          }    
             
         // Every component that can occupy row 3 is removed first, whichever one is present.
         // Removing a component that is not in formulaPanel does nothing, so repeated selections
         // never stack duplicates.
         formulaPanel.remove( lblFiller );
         
         formulaPanel.remove( lblConstantValue1 );
         formulaPanel.remove( lblConstantValue2 );
         formulaPanel.remove( txtConstantValue1 );
         formulaPanel.remove( txtConstantValue2 );
         
         if( complexProcess )
         {
             // The first constant takes column 0 for its label and columns 1 to 2 for its field.
             formulaPanel.addComponent( lblConstantValue1,COL_VALUE,
                                        3, 0);
             formulaPanel.addFilledComponent( txtConstantValue1, 
                                              new Insets(5, 10, 0, 10), 
                                              3, 1, 2, 1, 
                                              GridBagConstraints.HORIZONTAL);
             
             // for the accessibility stuff
             lblConstantValue1.setLabelFor( txtConstantValue1 );
             
             if( hasSecondArg )
             {
                 // The second pair sits to the right in the same row, with the label at column 3
                 // and the field across columns 4 to 5.
                 formulaPanel.addComponent( lblConstantValue2,
                                            new Insets(5, 10, 0, 0),
                                            3, 3);
                 formulaPanel.addFilledComponent( txtConstantValue2, 
                                                  new Insets(5, 10, 0, 10),
                                                  3, 4, 2, 1, 
                                                  GridBagConstraints.HORIZONTAL);
                 // for the accessibility stuff
                 lblConstantValue2.setLabelFor( txtConstantValue2 );     
             }
         }
         else
         {
             // Schemes without constants get the blank filler back in row 3, now with COL1_LABEL
             // insets instead of the COL_VALUE insets it had from jbInit.
             formulaPanel.addFilledComponent( lblFiller, COL1_LABEL, 3, 0, 6, 1, 
                                      GridBagConstraints.HORIZONTAL);     
         }   
         
         // Revalidate makes the layout recompute, since components were added to and removed from
         // formulaPanel.
         formulaPanel.revalidate();
    }
    
    
    //==================================================================
    // butUpdate_actionPerformed: update button performed.
    //                            calculate and load the data
    //==================================================================
    private void butUpdate_actionPerformed(ActionEvent e)
    {
        try
        {
            String formula =
             (String)comboFormula.getSelectedItem();
             
            // Reads the fields the same way as processUserInput, so blank fields count as 0.
            // Unlike OK, this path also runs for NONE and does not set the save flag.
            Float f = (Float)txtConstantValue1.getNumber();
            m_arg1 = (f != null) ? f.floatValue() : 0;
            
            f = (Float)txtConstantValue2.getNumber();
            m_arg2 = (f != null) ? f.floatValue() : 0;
            
            // The table is rebound only when getPreviewData returns a result; a null result leaves
            // the old preview on screen.
            if( m_state.getPreviewData(
                    this.getSchemeType(formula), 
                    m_arg1, 
                    m_arg2) != null )
            {
                setSpread();
            }
        }
        catch( Exception ex )
        {
            // A failure is shown in the same error dialog that OK uses. There is no event to
            // cancel here, so the panel stays as it was.
            String message = 
               MessageFormat.format( 
                     ResourceUtilities.getUILabel( 
                                 "NORMALIZE_SCHEME_PREVIEW_FAILED"),
                                 ex.getLocalizedMessage() );
            
            BrowserFrame win = BrowserFrame.getMainFrame();
            JOptionPane.showMessageDialog(
                            win, message, 
                            ResourceUtilities.getUILabel(
                                       "NORMALIZE_SCHEME_ERR_DIALOG_TITLE"), 
                            JOptionPane.ERROR_MESSAGE);
        }
    }
    
    
    //=================================================================
    // butHistogram_actionPerformed:
    //=================================================================
    private void butHistogram_actionPerformed(ActionEvent ee)
    {
        // Declared outside the try so that the finally block can reach it.
        Connection conn = null;
        
        try
        {
            // Pulls the data step's state from the wizard; its model tells whether the chosen
            // attribute is a plain column or a complex one.
            NormalizeDataState dataState = (NormalizeDataState) 
                                       m_wizState.getStep( StepType.DATA_STEP );
     
            NormalizeDataSource cds = dataState.getModel();
    
            String selectedAttribute = m_state.getAttribute();
            // The state's attribute name is looked up to its row, and that row's complex attribute
            // is read; null means a plain column.
            int selectedAttributeRow = cds.getAttributeRow ( selectedAttribute );
            String complexAttribute  = cds.getComplexAttribute ( selectedAttributeRow );
            
            // calc the scheme formula: for now, we will pass only one formula.
            String schemeFormula [] = null;
            
            if( complexAttribute == null )
            {
                // A plain attribute puts its own name into the formula, using the scheme and
                // constants as saved in m_state rather than the fields' current text.
                schemeFormula = new String[]{ 
                            NormalizeSchemeStat.get2DSchemeFormula(
                              selectedAttribute,    
                              m_state.getSchemeType(),
                              m_state.getArg1(),
                              m_state.getArg2()) };
            }
            else
            {
                // setting the new formula
                CDSNormalizeDataSource txcds = (CDSNormalizeDataSource)cds;
                // A complex attribute is resolved through the sampled input source to its TX
                // column, and that column's value column name goes into the formula instead. The
                // cast assumes cds is a CDSNormalizeDataSource whenever complexAttribute is
                // non-null.
                TXColumn txColumn = txcds.getSampledInputCDS().getTXColumn ( complexAttribute );
    
                String valueColumn = txColumn.getValueColumn();
                
                schemeFormula = new String[]{ 
                            NormalizeSchemeStat.get2DSchemeFormula(
                            valueColumn,    
                            m_state.getSchemeType(),
                                 m_state.getArg1(),
                                 m_state.getArg2()) };
            }
            
            // Only one attribute and one formula are passed to the histogram.
            String selectedAttributes[] = new String[]{ selectedAttribute };
            conn = DM4JConnectionManager.getDbConnection();
    
            HistogramDialog histoDialog = null;
            
            // A CDSNormalizeDataSource gets the constructor that takes the sampled input source
            // and the data state's three mappings. Any other source gets the schema and table from
            // m_state, with the mappings passed as null.
            if( cds instanceof CDSNormalizeDataSource )
            {
                histoDialog = new HistogramDialog( m_parentDialog,
                                                   DM4JConnectionManager.getDbConnection(),
                                                   false, 
                                                   selectedAttribute,
                                                   selectedAttributes,
                                                   schemeFormula, 
                                                   ((CDSNormalizeDataSource) cds).getSampledInputCDS(),
                                                   (CDSNormalizeDataSource) cds,
                                                   dataState.getAttributeNameMapping(),
                                                   dataState.getValueMapping(),
                                                   dataState.getSequenceIDMapping() );
            }
            else
            {
                histoDialog = new HistogramDialog( m_parentDialog,
                                                   conn,
                                                   false, 
                                                   selectedAttribute,
                                                   selectedAttributes,
                                                   schemeFormula, 
                                                   m_state.getSchema(),
                                                   m_state.getTable(),
                                                   null,
                                                   null,
                                                   null,
                                                   false );
            }
        }
        catch(Exception e){}
        finally{try{conn.close();}catch(Exception closeEx){}}
    }

}
