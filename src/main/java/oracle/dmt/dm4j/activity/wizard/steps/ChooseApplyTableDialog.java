/*
 * Dialog around a ChooseApplyTablePanel. On OK it validates the tree selection, records the chosen
 * table and runs a task under a ProgressBar that loads the table's column details, then passes on
 * to the base OK handling. A failed validation returns early and keeps the dialog open; Cancel
 * only delegates to the base dialog.
 */
package oracle.dmt.dm4j.activity.wizard.steps;

import java.awt.event.ActionEvent;
import java.sql.Connection;

import javax.swing.JFrame;
import javax.swing.JPanel;

import oracle.dmt.dm4j.DM4JConnectionManager;
import oracle.dmt.dm4j.DM4JSimpleDialog;
import oracle.dmt.dm4j.activity.data.Table;
import oracle.dmt.dm4j.browser.ProgressBar;
import oracle.dmt.dm4j.datasources.TableColumnsDataSource;

public class ChooseApplyTableDialog
  extends DM4JSimpleDialog
{
 /**
  * A new one is created on each OK. The task reads it for cancellation and completion, so it must
  * be assigned before start runs the task.
  */
 private ProgressBar     _progress = null;
private   Table     _selection;


  /**
   * Fixed 300 by 300 size. No table is selected until OK validates.
   */
  public ChooseApplyTableDialog( JFrame parent, JPanel content, String title, String message )
  {
    super(parent, content, title, message);

    setSize(300, 300);
    _selection = null;
  }

  /*==========================================================================*/
  /**
   * Implementation (in subclass) of OK button.
   *
   * @param   event           [in] the event
   */
  /*==========================================================================*/

  protected void okActionPerformed( ActionEvent event )
  {
    ChooseApplyTablePanel panel = (ChooseApplyTablePanel) getDialogPanel();

    if (panel.doValidation() == false) {
      return;
    }
	// Captured before the task is built, because the task reads this field.
	_selection = panel.getSelectedTable();
	
       //
       // Set up and run progress while the column details of the selected table are loaded
       //
        Runnable task = new Runnable()
        {
          // A cancel request before any work returns at once and skips setDoneStatus. Otherwise
          // the data source is built on its own connection, with nested columns included and
          // auto-close off. The connection is closed in finally whether or not run fails.
          public void run()
          {

		  TableColumnsDataSource dataSource = null;
		  Connection connection = null;
          try
          {
              if (_progress.hasUserCancelled() == true)
              {
                return;
              }

	  connection = DM4JConnectionManager.getDbConnection();

	 _progress.updateProgress("Geting Table Details", "Table: " + _selection.getFullName());
          // Get the column data source
		  dataSource = new TableColumnsDataSource( connection, _selection );
		  dataSource.setIgnoreNested(false);
		  dataSource.setAutoclose(false);

		dataSource.run();
                }
          catch (Exception ex)
          {


            ex.printStackTrace();
          }
			finally
			{
                          try
                          {
                            if(connection != null)  connection.close();
                          }
                          catch(Exception e)
                          {
                          }
			}

          // Reached after success or after a caught exception, but not after the early cancel
          // return.
          _progress.setDoneStatus();

       }
       };

       _progress = new ProgressBar(this,
                            "Getting Table Details", task, true);
       _progress.start("Getting Table Details", "");

 
    super.okActionPerformed(event);
  }

  /*==========================================================================*/
  /**
   * Implementation (in subclass) of CANCEL button.
   *
   * @param   event           [in] the event
   */
  /*==========================================================================*/

  protected void cancelActionPerformed( ActionEvent event )
  {
    super.cancelActionPerformed(event);
  }

  /**
   * Reads the panel directly. It returns null until a validation succeeds, and afterwards the last
   * table that passed.
   */
  public Table getSelectedTable()
  {
     ChooseApplyTablePanel panel = (ChooseApplyTablePanel) getDialogPanel();
      return panel.getSelectedTable();
  }

}
