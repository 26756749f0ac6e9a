/*
 * Shows a localized error message, looked up from a resource key, in a small word-wrapped dialog.
 * commonInit resolves the key first because jbInit places m_errorMessage into the label. It then
 * sets the title and button mask that the constructor passes to DialogUtilities. Any exception
 * during setup or display is printed to standard error instead of being thrown.
 */
package oracle.dmt.dm4j.wizard.dialogs;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;

import oracle.bali.ewt.text.MultiLineLabel;
import oracle.bali.ewt.text.WordWrapper;
import oracle.dmt.dm4j.wizard.resources.ResourceUtilities;

/**
 * The dialog for displaying error message.
 *
 */
public class UIErrorPanel extends JPanel
{
  public UIErrorPanel(JFrame parentFrame, String messageKey)
  {
    super();
    try
    {
      commonInit(messageKey);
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
   * Identical to the JFrame form except that the dialog is owned by another dialog.
   */
  public UIErrorPanel(JDialog parentDialog, String messageKey)
  {
    super();
    try
    {
      commonInit(messageKey);
      DialogUtilities.createAndDisplayDialog
        (parentDialog, m_dialogTitle, true, this, m_buttonMask,
         new Dimension(WIDTH, HEIGHT));
    }
    catch (Exception ex)
    {
      ex.printStackTrace();
    }
  }

  protected void commonInit(String messageKey) throws Exception
  {
    m_errorMessage = ResourceUtilities.getUILabel(messageKey);

    jbInit();
    m_dialogTitle = ResourceUtilities.getUILabel("UI_ERROR_DIALOG_TITLE");
    m_buttonMask  = 1;
  }

  private void jbInit()
  {
    setLayout(gridBagLayout);
    int gridy=0,gridx=0;
    int tInd=5,lInd=10,bInd=0,rInd=10;
    int wPad=0,hPad=0;

    lblErrorDetails.setTextWrapper(WordWrapper.getTextWrapper());
    lblErrorDetails.setText(m_errorMessage);

    // Unlike SystemErrorPanel there is no scroll pane: the label alone fills the single cell, so a
    // long message has to wrap within the 300 by 200 size.
    add(lblErrorDetails,
        new GridBagConstraints(gridx,gridy,1,1,1.0,1.0,GridBagConstraints.WEST,GridBagConstraints.BOTH,
                               new Insets(tInd,lInd,bInd,rInd),wPad,hPad));
  }
  //--------------------- member variables -----------------------------------
  GridBagLayout gridBagLayout  = new GridBagLayout();

  MultiLineLabel lblErrorDetails  = new MultiLineLabel();

  String m_errorMessage;

  //--------------------- class variables ------------------------------

  static int WIDTH =300;
  static int HEIGHT =200;
  String m_dialogTitle;
  int m_buttonMask;
}
