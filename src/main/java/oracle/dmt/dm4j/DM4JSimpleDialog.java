/*
 * Modal dialog that shows a caller's panel above Help, OK and Cancel buttons and records whether
 * the user confirmed. The constructors that take a panel, or a later setPanel call, run jbInit.
 * jbInit builds the buttons and wires Enter to OK, Escape and Cancel to cancelActionPerformed, and
 * Help to the context-sensitive help manager. OK first asks the panel to validate when it
 * implements DM4JSimpleDialogPanel, and OK and Cancel both set _isOk, hide and dispose. Because
 * the dialog is modal, a caller shows it and then reads isOk() once it closes.
 */
package oracle.dmt.dm4j;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.border.EmptyBorder;

import oracle.bali.ewt.util.WindowUtils;
import oracle.dmt.dm4j.browser.BrowserFrame;
import oracle.dmt.dm4j.browser.BrowserUtils;
import oracle.dmt.dm4j.browser.GriddedPanel;
import oracle.help.CSHManager;
import oracle.help.Help;

public class DM4JSimpleDialog extends JDialog
{
  /**
   * Becomes true only when OK passes validation; Cancel and Escape set it back to false, while the
   * title-bar close leaves it as is.
   */
  private boolean _isOk = false;
  private JPanel _dialogPanel = null;
  /**
   * Stays null unless a constructor supplies it; a null id makes the Help button show an error
   * instead of a topic.
   */
  private String _helpTopicId = null;

  /**
   * The three buttons are created by jbInit, so they are null until a panel has been supplied;
   * setCloseDialog, setEnableOK, getEnableOK and setNoHelp throw NullPointerException before that.
   */
  private JButton _btnOk = null;
  private JButton _btnCancel = null;
  private JButton _btnHelp = null;

  public DM4JSimpleDialog(Frame parent, JPanel panel, String title, String helpTopicId)
  {
    super(parent, title, true);

    try
    {
      _dialogPanel = panel;
      _helpTopicId = helpTopicId;

      jbInit();
    }
    catch(Exception ex)
    {
      // A failure inside jbInit is only printed, so the dialog is still constructed, possibly with
      // a partly built layout.
      ex.printStackTrace();
    }
  }

  public DM4JSimpleDialog(Dialog parent, JPanel panel, String title, String helpTopicId)
  {
    super(parent, title, true);

    try
    {
      _dialogPanel = panel;
      _helpTopicId = helpTopicId;

      jbInit();
    }
    catch(Exception ex)
    {
      ex.printStackTrace();
    }
  }

  /**
   * This and the next constructor build no content or buttons; call setPanel before showing the
   * dialog or using the button methods.
   */
  public DM4JSimpleDialog(Frame parent, String title)
  {
    super(parent, title, true);
  }

  public DM4JSimpleDialog(Frame parent, String title, String helpTopicId)
  {
    super(parent, title, true);
    _helpTopicId = helpTopicId;
  }
  

  /**
   * Call from subclass to convert from an Open /Cancel dialog
   * to just close
   */
  public void setCloseDialog()
  {
    // Requires jbInit to have run; the relabelled button still runs the cancel path, so closing
    // through it leaves isOk() false.
    _btnOk.setVisible(false);
    ResourceBundle resourceBundle = BrowserUtils.getBundleInstance();
    _btnCancel.setText(resourceBundle.getString("COMMON_CLOSE"));
  }
  
  /**
   * Call from subclass if you need to enable or disable the OK button.
   */ 
  public void setEnableOK(boolean enabled)
  {
    _btnOk.setEnabled(enabled);
  }
  
  public boolean getEnableOK()
  {
    return _btnOk.isEnabled();
  }
  
  
  /**
   * Call from subclass to hide the help button
   */
  public void setNoHelp()
  {
    _btnHelp.setVisible(false);
  }

  /**
   * Runs the full jbInit build, which is how a dialog made by a constructor without a panel gets
   * its content and buttons.
   */
  public void setPanel(JPanel panel)
  {
    try
    {
      _dialogPanel = panel;
      jbInit();
    }
    catch(Exception ex)
    {
      ex.printStackTrace();
    }
  }


  private void jbInit() throws Exception
  {
    DM4JListResourceBundle resourceBundle = BrowserUtils.getBundleInstance();

    this.setSize(new Dimension(400, 260));
    
    WindowUtils.centerWindow(this);

    // Gives the panel 10 pixels of left and right padding, replacing any border it already had.
    _dialogPanel.setBorder(new EmptyBorder(0, 10, 0, 10));
    this.getContentPane().setLayout(new BorderLayout());
    this.getContentPane().add(_dialogPanel, BorderLayout.CENTER);

    GriddedPanel buttonPanel = new GriddedPanel();
    
    _btnOk = new JButton(resourceBundle.getString("COMMON_OK"));
    _btnCancel = new JButton(resourceBundle.getString("COMMON_CANCEL"));
    
    _btnHelp = new JButton(resourceBundle.getStringNoMnemonic("COMMON_HELP"));
    _btnHelp.setMnemonic(DM4JResourceUtilities.
                         getUIMnemonic(resourceBundle, "COMMON_HELP"));
    
    /*
     * Set all of these buttons to the maximum size, so that they look
     * right when text size is different.
     */

    Dimension cancelPref = _btnCancel.getPreferredSize();
    Dimension okPref = _btnOk.getPreferredSize();
    Dimension helpPref = _btnHelp.getPreferredSize();

    Dimension max;

    // All three buttons get the widest preferred size plus 15 pixels. For example, widths OK 50,
    // Cancel 75 and Help 60 pick Cancel's 75, so each button becomes 90 wide with Cancel's height.
    max = ((cancelPref.getWidth() > okPref.getWidth())? cancelPref : okPref);
    max = ((helpPref.getWidth() > max.getWidth())? helpPref : max);

    // Add some extra width to the buttons
    max.setSize(max.getWidth()+15,max.getHeight()) ; 
    _btnOk.setPreferredSize(max);
    _btnCancel.setPreferredSize(max);
    _btnHelp.setPreferredSize(max);

    JLabel spacer = new JLabel();

    buttonPanel.addFilledComponent(_btnHelp,
                                   GriddedPanel.DIALOG_BOTTOM_LEFTMOST_BUTTON,
                                   0, 0, 1, 1,
                                   GridBagConstraints.HORIZONTAL);
    buttonPanel.addFilledComponent(spacer,
                                   GriddedPanel.DIALOG_BOTTOM_MID_BUTTONS,
                                   0, 1, 4, 1,
                                   GridBagConstraints.HORIZONTAL);
    buttonPanel.addFilledComponent(_btnOk,
                                   GriddedPanel.DIALOG_BOTTOM_MID_BUTTONS,
                                   0, 5, 1, 1,
                                   GridBagConstraints.HORIZONTAL);
    buttonPanel.addFilledComponent(_btnCancel,
                                   GriddedPanel.DIALOG_BOTTOM_RIGHTMOST_BUTTON,
                                   0, 6, 1, 1,
                                   GridBagConstraints.HORIZONTAL);

    this.getContentPane().add(buttonPanel, BorderLayout.SOUTH);

    // Enter activates OK through the root pane's default button, so the panel validation applies
    // there too.
    this.getRootPane().setDefaultButton(_btnOk);

    Action cancelAction = 
    new AbstractAction()
    {
      public void actionPerformed(ActionEvent e)
      {
        cancelActionPerformed(e);
      }
    };
        
    // Escape anywhere in the focused window runs the same cancel path as the Cancel button.
    this.getRootPane().
      registerKeyboardAction(cancelAction,
                             KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE,
                                                    0), JComponent.WHEN_IN_FOCUSED_WINDOW);

    _btnOk.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          okActionPerformed(e);
        }
      });

    _btnCancel.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          cancelActionPerformed(e);
        }
      });

    _btnHelp.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          helpActionPerformed(e);
        }
      });

    // handle closing the window via the X and not via cancel or ok
    this.setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);

    // Title-bar closing goes through neither okActionPerformed nor cancelActionPerformed, so no
    // validation runs and _isOk is not changed.
    this.addWindowListener(
      new WindowAdapter()
      {
        public void windowClosing(WindowEvent e)
        {
          setVisible(false);
          dispose();
        }
      });
  }

  protected void okActionPerformed(ActionEvent e)
  {
    // Panels that do not implement DM4JSimpleDialogPanel are accepted without checks. A failed
    // validation returns early and leaves the dialog open with _isOk unchanged.
    if (_dialogPanel instanceof DM4JSimpleDialogPanel)
    {
      if (!((DM4JSimpleDialogPanel)_dialogPanel).doValidation())
        return;
    }

    _isOk = true;

    setVisible(false);
    dispose();
  }

  protected void cancelActionPerformed(ActionEvent e)
  {
    _isOk = false;

    setVisible(false);
    dispose();
  }

  protected void helpActionPerformed(ActionEvent e)
  {
    Help.registerClientWindow(this);
    CSHManager cshManager = BrowserFrame.getCSHManager();

    try
    {
      String helpTopicId = getHelpTopicId();
      // A missing topic id is turned into an exception so it goes through the same catch as any
      // other help failure.
      if (null == helpTopicId)
      {
        throw new Exception("No help topic id. " +
                            " Use setHelpTopicId() after dialog construction.");
      }
      else
      {
        cshManager.addComponent(this, helpTopicId, true, false);
        cshManager.showTopic(helpTopicId);
      }
    }
    catch (Exception ex)
    {
      // Any failure is printed to standard output and reported in an error box parented on the
      // main browser frame rather than on this dialog.
      System.out.println(ex.getMessage());
      ex.printStackTrace();

      ResourceBundle resourceBundle = BrowserUtils.getBundleInstance();
      
      JOptionPane.
        showOptionDialog(BrowserFrame.getMainFrame(),
                         resourceBundle.getString("COMMON_ERROR_NO_HELP"),
                         DM4JVersion.getFullBrowserName(),
                         JOptionPane.DEFAULT_OPTION,
                         JOptionPane.ERROR_MESSAGE,
                         null,
                         null,
                         null);
    }
  }

  /**
   * True once OK has passed validation, until a later Cancel or Escape resets it.
   */
  public boolean isOk()
  {
    return _isOk;
  }


  public String getHelpTopicId()
  {
    return _helpTopicId;
  }

  protected JPanel getDialogPanel()
  {
    return _dialogPanel;
  }
  
  /**
   * Shows an error dialog associated with this dialog
   *
   * @param   message   the message for the error dialog
   */
  public void showError(String message)
  {
    // Parented on this dialog, unlike the help failure box, and titled with the full browser name;
    // the null options give the standard single OK button.
    JOptionPane.
      showOptionDialog(this,
                       message,
                       DM4JVersion.getFullBrowserName(),
                       JOptionPane.DEFAULT_OPTION,
                       JOptionPane.ERROR_MESSAGE,
                       null,
                       null,
                       null);
  }
}
