/*
 * Builds the finish step panel for discretize or normalize transforms, stacking a wrapped
 * description, three hidden description labels, an optional advanced settings button, a filler and
 * a preview button from top to bottom. The type string passed in is kept and handed on to the
 * table names dialog that the settings button opens.
 */
package oracle.dmt.dm4j.wizard.steps.transformsteps;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;

import oracle.bali.ewt.text.MultiLineLabel;
import oracle.bali.ewt.text.WordWrapper;
import oracle.dmt.dm4j.browser.LaunchPoint;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.state.transformsteps.FinishState;

/**
 * Provides the finish panel
 */
public class DiscretizationFinishPanel extends FinishPanel 
{
 
 /**
  * Values for the type argument; the chosen one is stored in m_type and passed to the settings
  * dialog.
  */
 public static String DISCRETIZE = "discretize";
 public static String NORMALIZE = "normalize";

 MultiLineLabel mlblBBDescription;
 MultiLineLabel mlblNumBDescription;
 MultiLineLabel mlblCatBBDescription;
 JButton butSettings = new JButton();
 String m_type;
  /**
     * Constructor.
     * @param state
     * @param PanelDescriptionResourceKey key into resource file
     * @param type
     * @throws Exception
     */
  public DiscretizationFinishPanel(FinishState state, String PanelDescriptionResourceKey, String type)
  throws Exception
  {
    super(state);
    
    m_type = type; 
    mlblBBDescription = new  MultiLineLabel();
    mlblNumBDescription = new MultiLineLabel();
    mlblCatBBDescription = new  MultiLineLabel();
    try
    {
      // The state and description key are stored before jbInit, which reads the key for the top
      // description.
      m_state = state;
      m_panelDescriptionResourceKey = PanelDescriptionResourceKey;
      jbInit();
    }
    catch(Exception e)
    {
      throw(e);
    }
  }


  protected void jbInit() 
  {  
    int row = 0;
    mlblStepDescription.setText(ResourceUtilities.getUILabel(m_panelDescriptionResourceKey));
    mlblStepDescription.setPreferredRows(2);
    mlblStepDescription.setMinimumRows(2);
    mlblStepDescription.setTextWrapper(WordWrapper.getTextWrapper());
    
    // Each description takes a row spanning two columns with an empty row between them, so they
    // land on rows 0, 2, 4 and 6 and row is 8 afterwards.
    addFilledComponent(mlblStepDescription,TOP_DESC,row++,0,2,1,1);
    
    row++;
    
    // Starts hidden with empty text, but it still takes its grid row.
    this.mlblBBDescription.setVisible(false);
    mlblBBDescription.setText("");
    mlblBBDescription.setTextWrapper(WordWrapper.getTextWrapper());
    addFilledComponent(mlblBBDescription,TOP_DESC,row++,0,2,1,1);
    
    row++;
    
    this.mlblNumBDescription.setVisible(false);
    mlblNumBDescription.setText("");
    mlblNumBDescription.setTextWrapper(WordWrapper.getTextWrapper());
    addFilledComponent(mlblNumBDescription,TOP_DESC,row++,0,2,1,1);

    row++;
    this.mlblCatBBDescription.setVisible(false);
    mlblCatBBDescription.setText("");
    mlblCatBBDescription.setTextWrapper(WordWrapper.getTextWrapper());
    addFilledComponent(mlblCatBBDescription,TOP_DESC,row++,0,2,1,1);

    row++;
    
    // The settings button appears only when the wizard was launched from the activity guide; it
    // then takes row 9 in column 1, which pushes the filler from row 8 to row 10 and the preview
    // from row 10 to row 12.
    if (m_state.getparentWizardState().getBrowserContext().getLaunchPoint() == oracle.dmt.dm4j.browser.LaunchPoint.ACTIVITY_GUIDE)
    {
      row++;
      int col = 1;
      butSettings.setText(ResourceUtilities.getUILabel("SUMMARY_STEP_ADVANCE_SETTINGS"));
      butSettings.setMnemonic(ResourceUtilities.getUIMnemonic("SUMMARY_STEP_ADVANCE_SETTINGS"));
      butSettings.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
        	butSettings_actionPerformed(e);
        }
      });
      addAnchoredComponent(butSettings,SIDE_RELATED_CONTROL, row, col,14);
      row++;
    }
    //Add filler to shove everything to the UPPER left corner.
    addFilledComponent(lblFiller, COL1_LABEL, row++,0,2,2,1);

    row++;
        
// Preview button
    addComponent(new JLabel(),COL1_LABEL,row,0);
    butPreview.setText(ResourceUtilities.getUILabel("FINISH_STEP_PREVIEW"));
    butPreview.setMnemonic(ResourceUtilities.getUIMnemonic("FINISH_STEP_PREVIEW"));
    butPreview.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
      	butPreview_actionPerformed(e);
      }
    });
    // The preview button sits in column 1 beside an empty label in column 0, lining it up with the
    // settings button.
    addAnchoredComponent(butPreview,SIDE_RELATED_CONTROL, row++, 1,14);
  }
  
  /**
   * init
   */
  public void init() throws Exception
  {
    super.init();   
  }

  protected void butSettings_actionPerformed(ActionEvent e)
  {
    try
    {
      // The dialog receives this panel's type string; any exception while opening it aborts and
      // cancels the wizard through the parent state.
      new TransformTableNamesDialog(this.getparentWizardState().getDialog(), m_state, this.m_type);
    }//try
    catch(Exception ex)
    {
      m_state.getparentWizardState().doAbortCancel(ex);
    }  
  }//butSettings_actionPerformed


}
