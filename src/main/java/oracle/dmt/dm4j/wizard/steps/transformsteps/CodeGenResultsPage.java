/*
 * Runs the code-generation results step as one wizard page that swaps between a progress panel and
 * a details panel sharing one CodeGenResultsState. The constructor creates the state and both
 * panels in create, registers the state with the wizard and starts on the progress panel.
 * showDetailsPanel and showProgressPanel flip visibility, set the interactive area and
 * m_stepPanel, add the validate listener again and queue a Resizer on the wizard dialog. load
 * always returns to the progress view before loading both panels.
 */
package oracle.dmt.dm4j.wizard.steps.transformsteps;

import java.awt.Dimension;

import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.state.WizardState;
import oracle.dmt.dm4j.wizard.state.transformsteps.CodeGenResultsState;
import oracle.dmt.dm4j.wizard.steps.DM4JPage;
import oracle.dmt.dm4j.wizard.steps.StepType;

/**
 * CodeGenResultsPage
 * 
 */
public class CodeGenResultsPage extends DM4JPage
{
   private  CodeGenResultsPanel        m_progressPanel;
   private  CodeGenResultsDetailsPanel m_detailsPanel;
   private  CodeGenResultsState        m_state;
   
   /**
    * Resizer thread
    */
   class Resizer extends Thread
   {
      JDialog parent;

      Resizer(JDialog parent)
      {
	    this.parent = parent;
      }

      /**
       * Passed to SwingUtilities.invokeLater, so run executes on the event dispatch thread and is
       * never started as a separate thread. It widens the dialog by one pixel and then restores
       * the original size, which makes it lay out again around the swapped panel.
       */
      public void run()
      {
	    Dimension size = parent.getSize();
	    parent.setSize(new Dimension(size.width + 1, size.height));
	    parent.setSize(size);
      }
    } 
/**
 * CodeGenResultsPage
 * @param state  code generation state
 * @param stepType  step type
 * @throws Exception
 */
   public CodeGenResultsPage(WizardState state, StepType stepType)throws Exception
   {
      super(state);
      setStepType(stepType);
      create(state);
      // The progress panel is the first step panel; the show methods switch m_stepPanel together
      // with the interactive area.
      m_stepPanel =  m_progressPanel;
      setWizardStepState(m_state);                                 
      (m_state).registerResultsHelpTopic(getContent());
   }

  /**
   * create
   * @param state  code generation state
   * @throws Exception
   */
   private void create(WizardState state) throws Exception
   {
      String label =  ResourceUtilities.getUILabel("CODE_GEN_RESULTS_STEP_NAME");
      setLabel(label);
      setImage(state.getImage());
      m_state = new CodeGenResultsState(state, "CODE_GEN_RESULTS_STEP_NAME", getStepType() );                     
      // The new state is registered with the wizard under this page's step type.
      state.addStep(getStepType(), m_state);
      m_progressPanel   =  new CodeGenResultsPanel(this, m_state);
      m_detailsPanel    =  new CodeGenResultsDetailsPanel(m_state);
      setInteractiveArea(m_progressPanel);
      CodeGenResultsPanel panel  =  (CodeGenResultsPanel)getInteractiveArea();
      addWizardValidateListener(panel);
   }

  /** 
   * getCanAdvance
   * 
   *  @return boolean  returns whether page can advanced
   */
   public boolean getCanAdvance() 
   {
      // Navigation is decided entirely by the results state.
      return m_state.getCanAdvance();
   }

  /**
   * getCanGoBack
   * 
   * @return boolean  returns whether the page can go back
   */
   public boolean getCanGoBack() 
   {     
      return m_state.getCanGoBack() ;       
   }      

  /**
   * showDetailsPanel
   * show details panel by hiding the progress panel  
   */
   public void showDetailsPanel()
   {
      try
      {
         m_progressPanel.setVisible(false);
         m_detailsPanel.setVisible(true);
         setInteractiveArea(m_detailsPanel);
         CodeGenResultsDetailsPanel panel =  (CodeGenResultsDetailsPanel)getInteractiveArea();
         m_stepPanel =  m_detailsPanel;
         // The validate listener is added again each time the visible panel changes.
         addWizardValidateListener(panel);
         SwingUtilities.invokeLater(new Resizer(getparentWizardState().getDialog()));
      }
      catch(Exception e)
      {
         e.printStackTrace();
      }
   }

  /**
   * showProgressPanel
   * show progress by hiding the details panel  
   */
   public void showProgressPanel()
   {
      try
      {
         m_progressPanel.setVisible(true);
         m_detailsPanel.setVisible(false);
         setInteractiveArea(m_progressPanel);
         CodeGenResultsPanel panel =  (CodeGenResultsPanel)getInteractiveArea();
         m_stepPanel =  m_progressPanel;
         addWizardValidateListener(panel);  
         SwingUtilities.invokeLater(new Resizer(getparentWizardState().getDialog()));
      }
      catch(Exception e)
      {
         e.printStackTrace();
      }
   }
   
  /**
   * load
   * Perform load of page  
   * @throws Exception
   */
   public void load() throws Exception
   {
      // Each load returns to the progress view first, then loads both panels, so the details panel
      // is refreshed even while hidden.
      if( m_detailsPanel.isVisible() )
         showProgressPanel();
      m_progressPanel.load();
      m_detailsPanel.load();
   }
}
