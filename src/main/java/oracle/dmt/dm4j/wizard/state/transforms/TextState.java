/*
 * Wizard state for a text transform whose finish runs the build through a TextDirector shown in a
 * progress dialog. After the build it either aborts with the director's exception, cleans up after
 * a user cancel, or marks the wizard finished and looks up the new task by the name set through
 * setNewTaskName. The director is cleared after every finish attempt.
 */
package oracle.dmt.dm4j.wizard.state.transforms;

import java.sql.Connection;
import java.util.Vector;

import oracle.dmt.dm4j.browser.BrowserContext;
import oracle.dmt.dm4j.browser.BrowserFrame;
import oracle.dmt.dm4j.browser.ProgressBar;
import oracle.dmt.dm4j.wizard.director.transforms.TextDirector;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;

public class TextState
                      extends TransformWizardState
{
  /**
   * The constructor stores the TextDirector here, and finish and getTextDirector use this field.
   */
  protected TextDirector m_director;
  protected StringBuffer m_newTaskName = new StringBuffer( 30 );

  /**
   * @param browserContext
   * @param dbConnection
   */
  public TextState( BrowserContext browserContext, Connection dbConnection )
  {
    super( browserContext, dbConnection );
    m_director = new TextDirector( this );
  }
  
  public void setNewTaskName( String newName )
  {
    // Cleared first so the name replaces, not extends, the previous one; finish looks the task up
    // by this name.
    m_newTaskName.setLength( 0 );
    m_newTaskName.append( newName );
  }

  /**
   * @throws java.lang.Exception
   */
  public void finish( Vector stepKeys ) throws Exception
  {
    try
    {
      // The progress bar is created with the director and handed to it before construct is called,
      // so the director already holds it when construction begins.
      ProgressBar buildProgressBar = new ProgressBar(
                         BrowserFrame.getMainFrame(),
                         ResourceUtilities
                                          .getUILabel( "MODEL_BUILD_DIALOG_TITLE" ),
                         m_director, true );

      // Set the new ProgressBar...
      m_director.setProgressBar( buildProgressBar );

      // Initiate the construction
      m_director.construct();
      
      // Start and show the progress bar.
      buildProgressBar.start( ResourceUtilities
          .getUILabel( "MODEL_BUILD_UPPER_DESC" ), null );

      // Outcomes are checked in order: a director exception wins over a user cancel, and only when
      // neither happened is the wizard marked finished.
      if ( m_director.getException() != null )
      {
        this.doAbortCancel( m_director.getException() );
      }
      else if ( buildProgressBar.hasUserCancelled() )
      {
        m_director.cleanUp();
      }
      else
      {
      // Update wizard state
      setWizardFinished();
      
      // Look up the newly saved task in the active tasks table
      BrowserFrame.getMainFrame().getActiveTasksTable().findTask(
                                                            m_newTaskName.toString() );
      }
    }
    finally
    {
      // Runs on every path, including exceptions thrown above, so the director is cleared after
      // each finish attempt.
      if ( m_director != null )
      {
        m_director.clear();
      }
    }

  }

  public TextDirector getTextDirector()
  {
    return m_director;
  }

}
