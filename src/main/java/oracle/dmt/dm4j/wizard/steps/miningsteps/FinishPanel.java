/*
 * Builds the wizard's summary step: a description label, an advanced-settings button and a filler
 * that takes up spare space. Each time init runs, it rebuilds the description from the FinishState
 * flags. It also shows the button only when those flags call for object names. The button opens an
 * ObjectNamesDialog on the same state, so the dialog and this panel share one FinishState.
 */
package oracle.dmt.dm4j.wizard.steps.miningsteps;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;

import oracle.dmt.dm4j.DM4JResourceUtilities;
import oracle.dmt.dm4j.wizard.dialogs.ObjectNamesDialog;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.state.minings.WizardState;
import oracle.dmt.dm4j.wizard.state.miningsteps.FinishState;
import oracle.dmt.dm4j.wizard.steps.minings.DM4JStep;

/**
 * Wizard Summary step panel
 *
 * @see FinishPage
 */
public class FinishPanel extends DM4JStep
{
    /**
     * The summary step state
     *
     */
    FinishState m_state;

    GridBagLayout gridBagLayout         = new GridBagLayout();

    /**
     * A plain JLabel despite its prefix; init sets HTML-wrapped text on it so the description can
     * wrap.
     */
    JLabel          mlblStepDescription = new JLabel();

    JButton         butSettings         = new JButton();
    
    JLabel          lblFiller           = new JLabel();

    public FinishPanel(WizardState parentState, FinishState state)
            throws Exception
    {
        // initialize the parent DM4JStep
        super( parentState, state );

        try
        {
            // remember the summary step state
            m_state = state;
            jbInit();
        }
        catch( Exception e )
        {
            throw e;
        }
    }

    // ==============================================================
    // Called from the constructor after the parent DM4JStep
    // has been constructed.
    // ==============================================================

    private void jbInit() throws Exception
    {
        this.setLayout(gridBagLayout);

        // Set up generic descriptive text at top of panel.

        int gridy                  = 0;

        int gridx                  = 0;

        int descTopMargin          = 5;

        int descLeftIndent         = 10;

        int descBottomMargin       = 0;

        int descRightMargin        = 10;

        int padx                   = 0;

        int pady                   = 0;

        int groupTopMargin         = 10;

        int descHorizCols          = 60;


        // The description spans two columns and two rows from the top-left cell, which is why
        // gridy then jumps by two rather than one.
        this.add(mlblStepDescription,
                        new GridBagConstraints(gridx, gridy, 2, 2, 0.0, 0.0, 
                        GridBagConstraints.WEST, GridBagConstraints.BOTH,
                        new Insets( descTopMargin + groupTopMargin, descLeftIndent,
                                descBottomMargin, descRightMargin ), padx, pady ));

        gridy += 2;
        // The button sits in column 1 of row 2, under the right-hand half of the description,
        // anchored to the south-east.
        gridx = 1;

        this.butSettings.setText( 
                        ResourceUtilities.getUILabel( "SUMMARY_STEP_ADVANCE_SETTINGS" ) );
        this.butSettings.setMnemonic( 
                        ResourceUtilities.getUIMnemonic( "SUMMARY_STEP_ADVANCE_SETTINGS" ) );

        this.butSettings.addActionListener( 
                        new ActionListener()
                        {
                            public void actionPerformed( ActionEvent e )
                            {
                            butSettings_actionPerformed( e );
                            }
                        } );

        this.addAnchoredComponent(butSettings,
                        SIDE_RELATED_CONTROL, gridy, gridx, GridBagConstraints.SOUTHEAST);

        // The filler row after the button has non-zero weights, so it absorbs extra height and
        // width and keeps the controls packed at the top.
        gridy++;

        // ==============================================================
        // Fill any remaining panel.
        // ==============================================================

        this.add(lblFiller,
                        new GridBagConstraints(0, gridy, 2, 1, 0.5, 0.5,
                        GridBagConstraints.WEST, GridBagConstraints.BOTH,
                        new Insets( descTopMargin, descLeftIndent, descBottomMargin,
                                descRightMargin ), padx, pady ));

    }
 
    public void focusOnErrorField(Vector v)
    {
    }

  // ==============================================================
  // Initializes the step.
  // ==============================================================

  public void init()
  {
    try {

        // Reinitialize any data that would have changed
        // as a result of previous steps in wizard.

        String strUncheckedKey = "";
        // The message is rebuilt from empty on every call, so repeated init or reinit calls never
        // stack old text.
        String strMessage = "";
        boolean hasDataUsageView = false;
        // With a data usage view, the view template is first read from resources and then filled
        // with the view name as its single token. That text leads the message.
        if( m_state.isDataUsageViewEnabled() )
        {
            hasDataUsageView = true;
            strUncheckedKey = ResourceUtilities.getUILabel( "SUMMARY_STEP_DESCRIPTION_VIEW" );
            
            String [] tokens = new String[1];
            tokens[0] = m_state.getDataUsageViewName();
            strMessage = ResourceUtilities.getUILabel( strUncheckedKey, tokens );
        }
        
        String strKey = "SUMMARY_STEP_DESCRIPTION";
        
        // Any one of the four test-result flags switches to the OBJECTS wording and also makes the
        // button visible. For example, lift enabled with no view gives only the OBJECTS text plus
        // the button, while no flags at all gives the plain description and hides the button.
        if(m_state.isCostMatrixEnabled() || m_state.isConfusionMatrixEnabled() ||
           m_state.isROCEnabled()        || m_state.isLiftEnabled())
        {
            strKey = "SUMMARY_STEP_DESCRIPTION_OBJECTS";
            hasDataUsageView = true;
        }
        
        butSettings.setVisible( hasDataUsageView );
        strMessage += ResourceUtilities.getUILabel( strKey );
        
        // Wrapping in HTML lets the JLabel render the joined view and summary sentences as one
        // block.
        String htmlTaggedText = DM4JResourceUtilities.wrapInHTML( strMessage );
        mlblStepDescription.setText( htmlTaggedText );
        
    } catch( Exception e )
    {
        // Any failure while building the text is passed to the parent wizard state's doAbortCancel
        // instead of being thrown from init.
        getparentWizardState().doAbortCancel( e );
      }
    } // init

  /**
   * Re-reading the state flags is all a revisit needs, so this only repeats init.
   */
  public void reinit()
  {
    // reinitialization is no different from initialization.

        init();
  }

    protected void butSettings_actionPerformed( ActionEvent e )
    {
        try
        {
            // Building the dialog is the whole action, with the wizard's dialog as its owner and
            // this step's state passed in. A failure goes to doAbortCancel.
            ObjectNamesDialog cd = new ObjectNamesDialog( getparentWizardState().
                            getDialog(), m_state );
        } catch( Exception ex )
        {
            m_state.getparentWizardState().doAbortCancel( ex );
         }
     }
}
