/*
 * Shows an exception in a dialog as a scrollable block of text holding its localized message, its
 * toString form and its full stack trace. Each constructor calls commonInit, which stores the
 * exception, builds the components through jbInit and then sets the title and button mask. Only
 * after that is the panel handed to DialogUtilities, which reads those two fields. Exceptions
 * thrown during construction or display are printed to standard error rather than passed to the
 * caller.
 */
package oracle.dmt.dm4j.wizard.dialogs;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import oracle.bali.ewt.text.MultiLineLabel;
import oracle.bali.ewt.text.WordWrapper;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;

public class SystemErrorPanel extends JPanel
{
  public SystemErrorPanel(JFrame parentFrame, Exception causeException)
  {
    super();
    try
    {
      commonInit(causeException);
      DialogUtilities.createAndDisplayDialog
        (parentFrame, m_dialogTitle, true, this, m_buttonMask,
         new Dimension(WIDTH, HEIGHT));
    }
    catch (Exception ex)
    {
      ex.printStackTrace();
    }
  }
  /**
   * Works like the two-argument JDialog form below, except that the cause's stack trace is printed
   * to standard error after the dialog call only when printStackTrace is true.
   */
  public SystemErrorPanel(JDialog parentDialog, Exception causeException, boolean printStackTrace)
  {
    super();
    try
    {
      commonInit(causeException);
      DialogUtilities.createAndDisplayDialog
        (parentDialog, m_dialogTitle, true, this, m_buttonMask,
         new Dimension(WIDTH, HEIGHT));
      if (printStackTrace)
      {
        causeException.printStackTrace();
      }
    }
    catch (Exception ex)
    {
      ex.printStackTrace();
    }
  }
  /**
   * Always prints the cause's stack trace to standard error after the dialog call, on top of the
   * copy jbInit prints.
   */
  public SystemErrorPanel(JDialog parentDialog, Exception causeException)
  {
    super();
    try
    {
      commonInit(causeException);
      DialogUtilities.createAndDisplayDialog
        (parentDialog, m_dialogTitle, true, this, m_buttonMask,
         new Dimension(WIDTH, HEIGHT));
      causeException.printStackTrace();
    }
    catch (Exception ex)
    {
      ex.printStackTrace();
    }
  }
  /**
   * m_causeException must be set before jbInit runs, because jbInit reads it to build the text;
   * the button mask of 1 is passed unchanged to DialogUtilities.
   */
  protected void commonInit(Exception causeException) throws Exception
  {
    m_causeException = causeException;
    jbInit();
    m_dialogTitle = ResourceUtilities.getUILabel("SYSTEM_ERROR_DIALOG_TITLE");
    m_buttonMask  = 1;
  }
  private void jbInit()
  {
    setLayout(gridBagLayout);
    int gridy=0,gridx=0;
    int tInd=5,lInd=10,bInd=0,rInd=10;
    int wPad=0,hPad=0;
    // With no exception the text is a fixed message, and no word wrapper is installed on the
    // label.
    if (m_causeException == null)
    {
      lblErrorDetails.setText("Error Message: No exception processed, error unknown.");
    }
    else
    {
      //
      //the following code attempts to print the exceptions stack trace
      //even without a debugger
      //
      ByteArrayOutputStream outputBuffer = new ByteArrayOutputStream();
      // The stack trace is captured in memory so it can be shown in the dialog; toString decodes
      // the bytes with the platform default charset.
      PrintStream exceptionPrintStream = new PrintStream(outputBuffer);
      m_causeException.printStackTrace(exceptionPrintStream);

      // An exception whose message is null shows the word "null" after the label, since
      // StringBuilder.append renders a null String that way.
      StringBuilder textBuffer = new StringBuilder();
      textBuffer.append("Error Message: ");
      textBuffer.append(m_causeException.getLocalizedMessage());
      textBuffer.append('\n');
      textBuffer.append("Exception type: ");
      textBuffer.append(m_causeException.toString());
      textBuffer.append('\n');
      textBuffer.append("Stack trace: ");
      textBuffer.append('\n');
      textBuffer.append(outputBuffer.toString());

      lblErrorDetails.setTextWrapper(WordWrapper.getTextWrapper());
      lblErrorDetails.setText(textBuffer.toString());
    }
    // The label is never added to the panel; it only holds the text that is copied into the text
    // area, and the text area inside the scroll pane is what the user sees.
    textArea.setText(lblErrorDetails.getText());
    textArea.setEnabled(true);
    scrollPane.getViewport().add(textArea, null);
    // Spans two columns and takes all extra space in both directions (weights 1.0, fill BOTH),
    // with 5 px top and 10 px side insets.
    add(scrollPane,
        new GridBagConstraints(gridx,gridy,2,1,1.0,1.0,GridBagConstraints.WEST,GridBagConstraints.BOTH,
                               new Insets(tInd,lInd,bInd,rInd),wPad,hPad));
    // A second copy of the trace goes to standard error, whichever constructor was used.
    if (m_causeException != null)
    {
      m_causeException.printStackTrace();
    }
  }
  //--------------------- member variables -----------------------------------
  GridBagLayout gridBagLayout  = new GridBagLayout();
  MultiLineLabel lblErrorDetails  = new MultiLineLabel();
  JScrollPane scrollPane =new JScrollPane();
  JTextArea textArea= new JTextArea();
  Exception m_causeException;
  //--------------------- class variables ------------------------------
  static int WIDTH =500;
  /**
   * Together with WIDTH this is the dialog size in pixels, 500 by 400, passed by every
   * constructor.
   */
  static int HEIGHT =400;
  String m_dialogTitle;
  int m_buttonMask;
}
