/*
 * Steps the user through a list of StateValidation results one message at a time in a reused
 * dialog. The constructor counts the types and copies the validations into display order (ERROR,
 * WARNING, INFORMATIONAL, UNKNOWN). It then lays out the label, loads the first message, derives
 * the title and button mask from its type, creates the DM4JDialog and shows it. Each OK press
 * loads the next message and reopens the dialog. This continues until the list runs out or, when
 * any ERROR exists, stops right after the first message. Callers read containsErrors and
 * isCanceled afterwards.
 */
package oracle.dmt.dm4j.wizard.dialogs;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JDialog;
import javax.swing.JPanel;

import oracle.bali.ewt.text.MultiLineLabel;
import oracle.bali.ewt.text.WordWrapper;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;
import oracle.dmt.dm4j.wizard.validation.StateValidation;

public class ValidationPanel extends JPanel
{
  /**
   * Any failure is rethrown to the caller. The vector is kept rather than copied, and its elements
   * must be StateValidation objects with non-null types, as the compareTo calls require.
   */
  public ValidationPanel(JDialog parentDialog, Vector stateValidations) throws Exception
  {
    super();
    try
    {
      m_stateValidations = stateValidations;
      m_parentDialog = parentDialog;
      tallyTypesOfValidations();
      createSortedValidations();
      jbInit();
      // prepareNextMessage must run before prepareDialog because it sets m_currentValidationType,
      // from which the title and mask are chosen; on an empty list the type stays null and the
      // fallback title is used.
      prepareNextMessage();
      prepareDialog();
      m_validationDialog = DM4JDialog.createDialog(m_parentDialog, m_dialogTitle, m_buttonMask);
      this.addOKHelpCancelListeners();
      DialogUtilities.displayDialog(m_validationDialog, this, new Dimension(WIDTH, HEIGHT));
    }
    catch (Exception ex)
    {
      throw ex;
    }
  }

  private void prepareDialog()
  {
    // Warnings get button mask 3 and every other type gets 1; the same mask is pushed to the
    // dialog again whenever the message changes.
    if ("ERROR".equals(m_currentValidationType))
    {
      m_dialogTitle = ResourceUtilities.getUILabel("ERROR_DIALOG_TITLE");
      m_buttonMask  = 1;
    }
    else if ("WARNING".equals(m_currentValidationType))
    {
      m_dialogTitle = ResourceUtilities.getUILabel("WARNING_DIALOG_TITLE");
      m_buttonMask  = 3;
    }
    else if ("INFORMATIONAL".equals(m_currentValidationType))
    {
      m_dialogTitle = ResourceUtilities.getUILabel("INFORMATIONAL_DIALOG_TITLE");
      m_buttonMask  = 1;
    }
    else
    {
      m_dialogTitle = "Unknown validation type.";
      m_buttonMask  = 1;
    }
  }

  /**
   * The four passes keep input order within each type; a type other than the four named ones is
   * left out entirely and never shown.
   */
  private void createSortedValidations()
  {
    Iterator it;
    StateValidation stateValidation;
    //pull out fatal errors first
    for (it=m_stateValidations.iterator(); it.hasNext(); )
    {
      stateValidation = (StateValidation) it.next();
      if ("ERROR".compareTo(stateValidation.getValidationType()) == 0)
      {
        m_sortedValidations.add(stateValidation);
      }
    }
    //pull out warning errors second
    for (it=m_stateValidations.iterator(); it.hasNext(); )
    {
      stateValidation = (StateValidation) it.next();
      if ("WARNING".compareTo(stateValidation.getValidationType()) == 0)
      {
        m_sortedValidations.add(stateValidation);
      }
    }
    //pull out informational errors third
    for (it=m_stateValidations.iterator(); it.hasNext(); )
    {
      stateValidation = (StateValidation) it.next();
      if ("INFORMATIONAL".compareTo(stateValidation.getValidationType()) == 0)
      {
        m_sortedValidations.add(stateValidation);
      }
    }
    //pull out unknown errors last
    for (it=m_stateValidations.iterator(); it.hasNext(); )
    {
      stateValidation = (StateValidation) it.next();
      stateValidation.getClass().getName();
      if ("UNKNOWN".compareTo(stateValidation.getValidationType()) == 0)
      {
        m_sortedValidations.add(stateValidation);
      }
    }
  }

  // returns true if more errors need to be displayed
  // returns false otherwise
  private boolean prepareNextMessage()
  {
    //if we are past our first validation and we have one or more errors, get out
    if (m_currentValidation > 0 && m_numberOfErrors > 0)
    {
      // Example: input WARNING, ERROR, INFORMATIONAL sorts to ERROR, WARNING, INFORMATIONAL with
      // one error. The first call shows the ERROR and moves the index to 1, so the next call stops
      // here and the other two are never shown. Without errors, every sorted entry is shown in
      // turn.
      return false;
    }
    // check to see if we are still in the vector
    if (m_currentValidation > m_sortedValidations.size()-1)
    {
      return false;
    }
    StateValidation stateValidation = (StateValidation) m_sortedValidations.get(m_currentValidation);
    String message =stateValidation.getDescription();
    lblErrorDetails.setText(message);
    // The index is advanced before the type is recorded, so afterwards it points at the next
    // unread entry while m_currentValidationType describes the message on screen.
    m_currentValidation++;
    m_currentValidationType = stateValidation.getValidationType();
    return true;
  }

  public boolean containsErrors()
  {
    return m_numberOfErrors > 0;
  }

  private void jbInit()
  {
    this.setLayout(gridBagLayout);
    int gridy=0,gridx=0;
    int tInd=5,lInd=10,bInd=0,rInd=10;
    int wPad=0,hPad=0;

    lblErrorDetails.setTextWrapper(WordWrapper.getTextWrapper());

    add(lblErrorDetails,
        new GridBagConstraints(gridx,gridy++,2,2,1.0,1.0,GridBagConstraints.WEST,GridBagConstraints.BOTH,
                               new Insets(tInd,lInd,bInd,rInd),wPad,hPad));
  }

  /**
   * Counts only the three named types, so UNKNOWN entries add to no counter; the counts are fixed
   * before any message is shown, so containsErrors answers for the whole list.
   */
  private void tallyTypesOfValidations()
  {
    Iterator it;
    StateValidation stateValidation;
    for (it=m_stateValidations.iterator(); it.hasNext(); )
    {
      stateValidation = (StateValidation) it.next();
      if ("ERROR".compareTo(stateValidation.getValidationType()) == 0)
      {
        m_numberOfErrors++;
      }
      if ("WARNING".compareTo(stateValidation.getValidationType()) == 0)
      {
        m_numberOfWarnings++;
      }
      if ("INFORMATIONAL".compareTo(stateValidation.getValidationType()) == 0)
      {
        m_numberOfInformationals++;
      }
    }
  }

  public boolean isCanceled()
  {
    // Delegates to the dialog created in the constructor, which always exists once construction
    // succeeds.
    return m_validationDialog.isCancelled();
  }

  //--------------------- member variables -----------------------------------
  private GridBagLayout gridBagLayout = new GridBagLayout();

  private DM4JDialog m_validationDialog;
  private JDialog m_parentDialog;

  private Vector m_stateValidations;
  private Vector m_sortedValidations = new Vector();
  private String m_dialogTitle;
  private String m_currentValidationType;

  private MultiLineLabel lblErrorDetails = new MultiLineLabel();

  private int m_currentValidation = 0;

  private int m_buttonMask;

  private int m_numberOfErrors = 0;
  private int m_numberOfWarnings = 0;
  private int m_numberOfInformationals = 0;

  //--------------------- class variables ------------------------------

  private static int WIDTH =475;
  private static int HEIGHT =200;


  //Add a listener that shows the next validation message when OK is pressed
  protected void addOKHelpCancelListeners()
  {
      m_validationDialog.addActionListener(new ActionListener()
      {
          public void actionPerformed(ActionEvent e)
          {
            m_validationDialog_actionPerformed(e);
          }
      });
  }

  protected void m_validationDialog_actionPerformed(ActionEvent e)
  {
      if ("ok" == e.getActionCommand())
      {
        // The dialog is hidden first; if no message remains it stays hidden and the event is not
        // cancelled, which ends the sequence.
        m_validationDialog.setVisible(false);
        setCursor(new Cursor(Cursor.WAIT_CURSOR));
        if (prepareNextMessage())
        {
          this.prepareDialog();
          m_validationDialog.setButtonMask(this.m_buttonMask);
          m_validationDialog.setTitle(m_dialogTitle);
          ((DM4JEvent)e).cancel(); // stop process completion
          // pack resizes the dialog for the new text and mask before it is shown again after a
          // short pause.
          m_validationDialog.pack();
          try { Thread.sleep(100); }
          catch (InterruptedException ie)
          {
          }
          m_validationDialog.setVisible(true);
        }
        // Reached whether or not another message was shown, so the wait cursor is always reset.
        setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
      }
  }
}
