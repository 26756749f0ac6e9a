/*
 * Builds a panel that reports a failed file import and shows it at once in a dialog over a frame.
 * The constructor stores the inputs and lays out the components through commonInit and jbInit.
 * Only after that does it create the dialog, because jbInit may shrink the shared static height
 * and commonInit sets the title and button mask. When a bad-record file exists, the panel shows a
 * short notice and a button to view those records; otherwise it shows the exception's message,
 * type and stack trace in a scrolling text area. A log-file button opens the log in a ViewLogPanel
 * when that file exists.
 */
package oracle.dmt.dm4j.wizard.dialogs;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileReader;
import java.io.PrintStream;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import oracle.bali.ewt.text.MultiLineLabel;
import oracle.bali.ewt.text.WordWrapper;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;

public class FileImportErrorPanel extends JPanel {
    GridBagLayout gridBagLayout = new GridBagLayout();
    MultiLineLabel lblErrorDetails = new MultiLineLabel();
    JScrollPane scrollPane = new JScrollPane();
    JTextArea textArea =
            new JTextArea();
    JLabel textLabel = new JLabel();
    Exception m_causeException;
    JButton bViewLogFile = new JButton();
    JButton bViewBadRecord = new JButton();
    /**
     * Both files may be null; each is read only through its button, which stays disabled unless
     * the file was a regular file when the layout was built.
     */
    File m_logFile = null;
    File m_badRecord = null;
    JFrame m_parentFrame;

  /**
   * Shared by all instances; jbInit sets HEIGHT to 200 when a bad-record file exists, and the
   * constructor reads both values after that.
   */
  static int WIDTH = 500;
  static int HEIGHT = 400;
  String m_dialogTitle;
  int m_buttonMask;
  boolean m_isCancelled = false;


  public FileImportErrorPanel(JFrame parentFrame,
                              Exception causeException, File aLogFile,
                              File badRecord) {
    try {
      m_parentFrame = parentFrame;
      commonInit(causeException, aLogFile, badRecord);
      // Runs after commonInit so the title, button mask and any reduced HEIGHT are in place; with
      // the starting values the size is 500 by 400 for a stack trace, or 500 by 200 for the
      // bad-record notice.
      DialogUtilities.createAndDisplayDialog(parentFrame,
                                             m_dialogTitle,
                                             true,
                                             this,
                                             m_buttonMask,
                                             new Dimension(WIDTH, HEIGHT));
    } catch (Exception ex) {
    }
  }

  public boolean getIsCancelled() {
    return m_isCancelled;
  }

  protected void commonInit(Exception causeException, File aLogFile,
                            File badRecord) throws Exception {
    m_causeException = causeException;
    m_logFile = aLogFile;
    m_badRecord = badRecord;
    jbInit();
    // The title comes from the system error label key.
    m_dialogTitle =
            ResourceUtilities.getUILabel("SYSTEM_ERROR_DIALOG_TITLE");
    m_buttonMask = 1;
  }

  private void jbInit() {
    this.setLayout(gridBagLayout);

    int iTop = 5;
    int iLeft = 10;
    int iBottom = 0;
    int iRight = 10;
    int iPadX = 0;
    int iPadY = 0;
      bViewLogFile.setText("View Log File");
      bViewLogFile.addActionListener(new java.awt.event.ActionListener() {
          public void actionPerformed(ActionEvent e) {
              bViewLogFile_actionPerformed(e);

          }
      });
      // The log button sits in the right column of the top row; the bad-record button, when added,
      // takes the left column.
      this.add(bViewLogFile,
            new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.EAST,
                                   GridBagConstraints.NONE,
                                   new Insets(iTop, iLeft, iBottom, iRight), iPadX,
                                   iPadY));

      bViewLogFile.setEnabled(false);
     // isFile is false for a missing file or a directory, so the button stays disabled in those
     // cases.
     if ((m_logFile != null) && (m_logFile.isFile())) {
      bViewLogFile.setEnabled(true);
    }
      bViewBadRecord.setEnabled(false);
      bViewBadRecord.setVisible(false);
      textLabel.setVisible(false);
      textArea.setEnabled(true);
      textArea.setVisible(true);
      boolean errorDetails = true;
      // The bad-record case replaces the stack trace: the text area is hidden and a one-line
      // notice is shown instead.
      if ((m_badRecord != null) && (m_badRecord.isFile())) {
          // display the view bad record button enabled
          // make sure exception details are not shown
          errorDetails = false;
          bViewBadRecord.setEnabled(true);
          bViewBadRecord.setVisible(true);
          textArea.setEnabled(false);
          textArea.setVisible(false);
          textLabel.setVisible(true);
          bViewBadRecord.setText("View Bad Record(s)");
          bViewBadRecord.addActionListener(new java.awt.event.ActionListener() {

              public void actionPerformed(ActionEvent e) {
                  bViewBadRecord_actionPerformed(e);
              }
          });
          this.add(bViewBadRecord,
                   new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.EAST,
                                          GridBagConstraints.NONE,
                                          new Insets(iTop, iLeft, iBottom, iRight),
                                          iPadX, iPadY));
          WIDTH = 500;
          HEIGHT = 200;
          textLabel.setText("Some records cannot be loaded, please see log files for more information.");
          // The notice takes the same grid cell as the scroll pane in the other case: two columns
          // by two rows, with full weight.
          this.add(textLabel,
                   new GridBagConstraints(0, 1, 2, 2, 1.0, 1.0, GridBagConstraints.WEST,
                                          GridBagConstraints.BOTH,
                                          new Insets(iTop, iLeft, iBottom, iRight),
                                          iPadX, iPadY));            
      }

      if (errorDetails) {
                // The stack trace is in the text area.
                if (m_causeException == null) {
                    // With no exception, a fixed message stands in for the details.
                    lblErrorDetails.setText("Error Message: No exception processed, error unknown.");
                } else {
                    // Wrap the stack trace into the multiline label.
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    PrintStream ps = new PrintStream(baos);
                    // Printing the stack trace into the byte stream captures the trace as text for
                    // the label.
                    m_causeException.printStackTrace(ps);

                    lblErrorDetails.setTextWrapper(WordWrapper.getTextWrapper());
                    lblErrorDetails.setText("Error Message: " +
                                            m_causeException.getLocalizedMessage() +
                                            '\n' + "Exception type: " +
                                            m_causeException.toString() +
                                            '\n' + "Stack trace: " + '\n' +
                                            baos.toString());
                }
                // The label only assembles the text; the visible copy is the one set into the text
                // area inside the scroll pane.
                textArea.setText(lblErrorDetails.getText());
                textArea.setEnabled(true);
                scrollPane.getViewport().add(textArea, null);

                this.add(scrollPane,
                         new GridBagConstraints(0, 1, 2, 2, 1.0, 1.0, GridBagConstraints.WEST,
                                                GridBagConstraints.BOTH,
                                                new Insets(iTop, iLeft, iBottom, iRight),
                                                iPadX, iPadY));
        
                // The trace is also written to standard error, which happens only when details are
                // shown.
                if (m_causeException != null)
                    m_causeException.printStackTrace();
            
      }
  }


    private void bViewLogFile_actionPerformed(ActionEvent e) {
        // try-with-resources closes the reader whether reading succeeds or fails; on any
        // exception, no viewer is opened.
        try (BufferedReader br = new BufferedReader(new FileReader(m_logFile))) {
           
            String line = br.readLine(); String viewValue = "";
            if (line != null) {
                viewValue = line;
            }
            // Lines are joined with newline separators and no trailing newline, so the lines "a"
            // and "b" give one newline between them and none after, and an empty file gives an
            // empty string.
            while (line != null){  
                line = br.readLine();
                if( line != null) {
                    viewValue = viewValue + "\n" + line;
                }
            } 
            new ViewLogPanel(m_parentFrame, viewValue);
            } catch (Exception ex) {
                
                }
    }

    private void bViewBadRecord_actionPerformed(ActionEvent e) {
        // Same read-and-join as the log viewer, applied to the bad-record file, whose button
        // exists only when that file was present.
        try (BufferedReader br = new BufferedReader(new FileReader(m_badRecord))) {
            String line = br.readLine(); String viewValue = "";
            if (line != null) {
                viewValue = line;
            }
            while (line != null){  
                line = br.readLine();
                if( line != null) {
                    viewValue = viewValue + "\n" + line;
                }
            } 
            new ViewLogPanel(m_parentFrame, viewValue);
            } catch (Exception ex) {
                
                }
    }
}
