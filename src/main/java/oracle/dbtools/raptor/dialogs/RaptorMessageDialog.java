/*
 * Builds message dialogs with one extra type, ERROR_WITH_ACTION, which shows the error icon with a
 * renamable action button and a cancel button. errorAction passes to runDialog. runDialog creates
 * the dialog under the nearest enclosing Dialog or Frame, then sets the message, an optional help
 * button and the button labels, and returns the result of running it. The inner panel maps the
 * extra type to the error type before the base panel sees it.
 */
package oracle.dbtools.raptor.dialogs;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;

import javax.swing.SwingUtilities;

import oracle.bali.share.nls.StringUtils;
import oracle.javatools.dialogs.BaseMessageDialog;
import oracle.javatools.dialogs.MessagePanel;

/**
 * A message dialog that adds an error type offering an action button
 * (shown as OK) next to a cancel button.
 */
public class RaptorMessageDialog
  extends BaseMessageDialog {
  
  public static final int ERROR_WITH_ACTION = 100;
  
  /**
   * Initialized before either constructor body calls setContent, so setMessage and setMessageText
   * write to the panel that is installed.
   */
  private RaptorMessagePanel _content = new RaptorMessagePanel();
  
  public RaptorMessageDialog(Dialog owner,
                             String title,
                             int messageType) {
    super(owner, title, messageType);
    setContent(_content);
  }
  
  public RaptorMessageDialog(Frame owner,
                      String title,
                      int messageType) {
    super(owner, title, messageType);
    setContent(_content);
  }
  
  @Override
  public void setMessageType(int messageType) {
    super.setMessageType(messageType);
    // Only ERROR_WITH_ACTION needs extra setup; any other type keeps what the base class set.
    switch (messageType) {
      case ERROR_WITH_ACTION:
        // OK and Cancel buttons
        setButtonMask(3);
        // shown with the error icon
        ((RaptorMessagePanel)getContent()).setMessageType(1);
        break;
      default:
        //nothing to do
    }
  }
  
  public void setMessage(Object message) {
    _content.setMessage(message);
  }
  
  public void setMessageText(String message) {
    _content.setMessageText(message);
  }
  
  
  /**
   * Walks up from focusOwner through window ancestors until a Dialog or Frame can own the new
   * dialog. A null or unparented component falls back to a null Frame owner. The requested type is
   * applied only after construction, so the ERROR_WITH_ACTION setup runs on the finished instance.
   */
  public static RaptorMessageDialog createMessageDialogImpl(Component focusOwner,
                                                     String title,
                                                     int messageType)  {
    Component c = focusOwner;
    BaseMessageDialog dlg = null;
    while (c!=null) {
      if (c instanceof Dialog) {
        Dialog parent = (Dialog)c;                      
        dlg = new RaptorMessageDialog(parent, title, 
                                      7);
        break;
      }
      if (c instanceof Frame) {
        Frame parent = (Frame)c;                      
        dlg = new RaptorMessageDialog(parent, title, 
                                      7);
        break;
      }
      c = SwingUtilities.getWindowAncestor(c);
    }
    if (dlg==null)
      dlg = new RaptorMessageDialog((Frame)null, title, 
                                    7);

    dlg.setMessageType(messageType);  
    return (RaptorMessageDialog)dlg;      
  }
  
  public static boolean errorAction(Component focusOwner,              
                              Object message,
                              String title,
                              String helpTopicID,
                              String actionButton, String cancelButton) {
    return runDialog(focusOwner, message, title, helpTopicID, ERROR_WITH_ACTION, 
                     actionButton, cancelButton);
  }
  
  private static boolean runDialog(Component focusOwner, Object message, String title,
                           String helpTopicID, int messageType, String actionButton, String cancelButton ) {
    RaptorMessageDialog md = createMessageDialogImpl(focusOwner,  title, messageType);
    md.setMessage(message);
    if (helpTopicID!=null) {
      md.setHelpTopic(helpTopicID);
      // add the Help button
      md.setButtonMask(md.getButtonMask()+4);
    }
    // A label carrying a mnemonic is split into the stripped text and its key code. A code of 0
    // means no mnemonic, so the text is used as given.
    if (actionButton!=null) {
      int nMnemonicKeyCode = StringUtils.getMnemonicKeyCode(actionButton);
      if (nMnemonicKeyCode==0)
        md.setOKButtonText(actionButton);
      else {
        md.setOKButtonText(StringUtils.stripMnemonic(actionButton));
        md.setOKButtonMnemonic(nMnemonicKeyCode);
      }
    }   
    if (cancelButton!=null) {
      int nMnemonicKeyCode = StringUtils.getMnemonicKeyCode(cancelButton);
      if (nMnemonicKeyCode==0)
        md.setCancelButtonText(cancelButton);
      else {
        md.setCancelButtonText(StringUtils.stripMnemonic(cancelButton));
        md.setCancelButtonMnemonic(nMnemonicKeyCode);
      }
    }   
    
    return md.runDialog();

  }
  
  
  /**
   * An inner class, so it can refer to ERROR_WITH_ACTION directly. It replaces that value with the
   * error type and passes any other type through unchanged.
   */
  private class RaptorMessagePanel extends  MessagePanel {

    @Override
    public void setMessageType(int iMessageType) {
      if(iMessageType == ERROR_WITH_ACTION){
        super.setMessageType(1);
      }else{
        super.setMessageType(iMessageType);
      }
    }
    
  }
}
