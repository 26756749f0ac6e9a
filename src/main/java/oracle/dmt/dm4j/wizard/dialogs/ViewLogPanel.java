/*
 * Shows a block of log text in a scrollable text area inside a dialog titled "Log Message". The
 * dialog is built and displayed entirely by the constructor, which passes a button mask of 1 and a
 * 400 by 300 size.
 */
package oracle.dmt.dm4j.wizard.dialogs;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

class ViewLogPanel extends JPanel
{
  public ViewLogPanel(JFrame wizardFrame, String logText) throws Exception
  {
    super();
    this.setLayout(new GridBagLayout());
    textArea.setText(logText);
    textArea.setEnabled(true);
    scrollPane.getViewport().add(textArea, null);

    // The inset and padding fields already hold their values here, because field initializers run
    // before the constructor body.
    add(scrollPane,
        new GridBagConstraints(0,1,2,2,1.0,1.0,GridBagConstraints.WEST,GridBagConstraints.BOTH,
                               new Insets(tInd,lInd,bInd,rInd),wPad,hPad));
    DialogUtilities.createAndDisplayDialog(wizardFrame, "Log Message", true, this, 1,
                                           new Dimension(WIDTH, HEIGHT));
  }
  // class variables
  static int WIDTH =400;
  static int HEIGHT =300;
  // components
  JTextArea textArea= new JTextArea();
  JScrollPane scrollPane =new JScrollPane();
  // layout variables
  int tInd=5,lInd=10,bInd=0,rInd=10;
  int wPad=0,hPad=0;
}
