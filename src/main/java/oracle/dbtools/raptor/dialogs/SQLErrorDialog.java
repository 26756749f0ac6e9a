/*
 * Shows one or more chained SQLExceptions in a panel placed inside a message dialog, with Back and
 * Next buttons to step through them. The static show methods build the panel and store optional
 * SQL text, error offset and line/column. setError then gathers the chain, and setErrors lays out
 * the components and shows the first entry. Navigation changes _idx, and _update refreshes the
 * button states and the label. updateExceptionComponent formats the message, appends oerr detail
 * for messages containing ORA, and reports a line and column derived from the offset when SQL text
 * is known.
 */
package oracle.dbtools.raptor.dialogs;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JPanel;

import oracle.dbtools.raptor.utils.oerr.Oerr;
import oracle.dbtools.raptor.utils.oerr.OerrException;
import oracle.ide.controls.JMultiLineLabel;
import oracle.ide.util.ResourceUtils;
import oracle.javatools.dialogs.MessageDialog;

public class SQLErrorDialog
  extends JPanel
  implements ActionListener {
  private BorderLayout layMain = new BorderLayout();
  private JMultiLineLabel lblMsg = new JMultiLineLabel();
  private JButton btnBack = new JButton();
  private JButton btnForward = new JButton();
  private JPanel pnlBottom = new JPanel();
  private GridBagLayout layBottom = new GridBagLayout();
  private JPanel pnlButtons = new JPanel();
  private GridLayout layButtons = new GridLayout();
  private Component glue = Box.createGlue();
  private String _sql;
  /**
   * Character offset of the error within _sql; only a value above 0 yields a line and column.
   */
  private int _errOffset;
  /**
   * Stays -1 unless a caller sets it; the location arithmetic uses _line and _col only when they
   * are non-negative.
   */
  private int _col = -1;
  private int _line = -1;
  /**
   * Exceptions in chain order. _idx points at the one shown, or is -1 when the list is empty.
   */
  protected List _errs;
  private int _idx;

  /**
   * Builds nothing; the components are laid out only when setErrors runs jbInit.
   */
  protected SQLErrorDialog() {
  }

  public void setCol(int col) {
    this._col = col;
  }
  public void setLine(int line) {
    this._line = line;
  }
  
  public void setSql(String sql) {
    this._sql = sql;
  }
  public void setOffset(int offset) {
    this._errOffset = offset;
  }
  
  /**
   * Follows getNextException from the given error, so the list holds that error first and then
   * each chained one. A null error gives an empty list.
   */
  private void setError(SQLException error) {
    List exs = new ArrayList();
    // collect the whole chain of exceptions
    while (error!=null) {
      exs.add(error);
      error = error.getNextException();
    }
    
    setErrors(exs);
  }
  
  public static void showErrorDialog(Component focusOwner,
                                     String title,
                                     SQLException error,String sql, int errOffset) {
    SQLErrorDialog e = new SQLErrorDialog();
    e.setSql(sql);
    e.setOffset(errOffset);
    e.setError(error);
    e.runErrorDialog(focusOwner,
                     title,
                     null);
                     
  }
  public static void showErrorDialog(Component focusOwner,
                                     String title,
                                     SQLException error,String sql, int errOffset, int lineNumber, int colNumber) {
    SQLErrorDialog e = new SQLErrorDialog();
    e.setSql(sql);
    e.setOffset(errOffset);
    e.setLine(lineNumber);
    e.setCol(colNumber);
    e.setError(error);
    e.runErrorDialog(focusOwner,
                     title,
                     null);
                     
  }

  public static void showErrorDialog(Component focusOwner, String title,
                                     SQLException error) {
    SQLErrorDialog e = new SQLErrorDialog();
    e.setError(error);

    e.runErrorDialog(focusOwner,
                     DialogResources.getString(DialogResources.SQL_EXCEPTION_TITLE),
                     null);
  }

  /**
   * Drops one trailing newline from the title before it is shown.
   */
  public static boolean showErrorWithActionsDialog(Component focusOwner, String title,
                                     SQLException error, String okButtonText, String cancelButtonText) {
    SQLErrorDialog e = new SQLErrorDialog();
    e.setError(error);
    if(title.endsWith("\n")){
      title = title.substring(0, title.length()-1);
    }
    return e.runErrorWithActionDialog(focusOwner, title ,
                     null, okButtonText, cancelButtonText);
  }
  
  protected void runErrorDialog(Component focusOwner,
                                String title,
                                String helpID) {
    MessageDialog.error(focusOwner,
                        this,
                        title,
                        helpID);
  }

  protected boolean runConfirmDialog(Component focusOwner,
                                String title,
                                String helpID) {
      return MessageDialog.confirm(focusOwner,
                          this,
                          title,
                          helpID,
                          false,
                          "OK", "Cancel");                        
    }  
  
  
  protected boolean runErrorWithActionDialog(Component focusOwner,
                                String title,
                                String helpID,
                                String actionButtonText,
                                String cancelButtonText) {
    return RaptorMessageDialog.errorAction(focusOwner,
                                            this,
                                            title,
                                            null,
                                            actionButtonText,
                                            cancelButtonText);
  }

  /**
   * Each command moves _idx by one. _update's enabling rules keep it inside the list, because a
   * disabled button fires no action.
   */
  public void actionPerformed(ActionEvent ev) {
    String command = ev.getActionCommand();

    if ("BACK".equals(command)) {
      _idx--;
      _update();
    }
    else if ("FWD".equals(command)) {
      _idx++;
      _update();
    }
  }

  protected void setErrors(List ees) {
    try {
      // Layout is built here rather than in the constructor. A failure is logged at WARNING with
      // its first stack frame, so the errors are still stored and shown.
      jbInit();
    } catch (Exception e) {
      Logger logger = Logger.getLogger(getClass().getName());
      logger.log(Level.WARNING, 
                e.getStackTrace()[0].toString() , e);
    }
    

    _errs = ees;
    _idx = (_errs.size() > 0) ? 0 : -1;

    pnlBottom.setVisible(_errs.size() > 1); // navigation only for several errors
    _update();
  }

  private void _update() {
    // Back is enabled only past the first entry and Next only before the last. For an empty list
    // _idx is -1, so both stay disabled.
    btnBack.setEnabled(_idx > 0);    
    btnForward.setEnabled(_idx < _errs.size() - 1);

    updateExceptionComponent((_idx != -1) ? (Exception)_errs.get(_idx) : null);
  }

  protected void updateExceptionComponent(Exception ex) {    
    
    SQLException sqle = (SQLException)ex;
    String m = (sqle != null) ? sqle.getLocalizedMessage() : null;
    
    // A trailing newline is ensured so that text appended by the oerr lookup starts on its own
    // line.
    if (m!=null && !m.endsWith("\n"))
      m = m+'\n';

    // Any message containing ORA goes to the oerr lookup, and its text is appended. On
    // OerrException the message stays as it was.
    if (m!=null && m.indexOf("ORA") >-1) {

      Oerr oerr = new Oerr();
      try {
        m = m+oerr.oerr(m);
      }
      catch (OerrException e) {
        // Keep the message without the detail
      }
    }
    String errorString = null;
    if (_sql!=null) {
      StringBuilder errStr = 
      new StringBuilder(DialogResources.format(DialogResources.SQL_EXCEPTION_MSG,
                                             m,   // message
                                             Integer.toString(sqle.getErrorCode()))); // code
      // Cuts the text just before the newline that precedes "Vendor", leaving the intro and the
      // message with its own line feed. For example, "...:\n\nORA-1\n\nVendor code 1" keeps
      // "...:\n\nORA-1\n", and a newline is then appended.
      errStr.setLength(errStr.indexOf("Vendor")-1); //get rid of everything after SQL issue, but leave LF 

      errStr.append("\n");
      if (_errOffset>0) {
        String sofar = _sql.substring(0,_errOffset);
        String[] lines = sofar.split("\n", -1);
        int lastLineLen = lines[lines.length-1].length();
        int lineno = lines.length;
          // When both line and column are given and the error falls on the first line of _sql, the
          // column is shifted by _col - 1. For example, offset 3 with _col 4 gives column 6.
          if(_line >=0 && _col >=0 && lineno == 1){ // first line error pick up the column number passed too
            lastLineLen += _col - 1;
          }
        if(_line >=0){  // shift by the given line number
          lineno += _line-1;       
        }
        errStr.append("Error at Line:"+lineno+" Column:"+(lastLineLen));
      } else if(_line >=0){
        errStr.append("Error at Line:"+_line);  
      }
      errorString = errStr.toString();
    }
    else {
      // Without SQL text the full template, vendor code included, is used, or the unknown-error
      // text when there is no exception.
      errorString = (sqle!=null)
      ? (DialogResources.format(DialogResources.SQL_EXCEPTION_MSG,
                                m,   // message
                                Integer.toString(sqle.getErrorCode()))) // code
      : DialogResources.getString(DialogResources.SQL_EXCEPTION_UNKNOWN_MSG);
    }
    lblMsg.setText(errorString);
    
    // Limit message size
    lblMsg.setMaximumRows(8);
  }

  protected Component getExceptionComponent() {
    lblMsg.setPreferredAspectRatio(5.0f);
    return lblMsg;
  }

  /**
   * Puts the message label in the center and a bottom bar below it. The bar's glue column takes
   * the extra width, pushing the two-column Back/Next grid to the right edge.
   */
  private void jbInit() {
    setLayout(layMain);

    ResourceUtils.resButton(btnBack, DialogResources.getString(DialogResources.SQL_EXCEPTION_BUTTON_BACK));
    btnBack.setActionCommand(BACK_CMD);
    btnBack.addActionListener(this);

    ResourceUtils.resButton(btnForward, DialogResources.getString(DialogResources.SQL_EXCEPTION_BUTTON_NEXT));
    btnForward.setActionCommand(FWD_CMD);
    btnForward.addActionListener(this);

    pnlBottom.setLayout(layBottom);
    pnlBottom.setBorder(BorderFactory.createEmptyBorder(15, 0, 0, 0));
    pnlButtons.setLayout(layButtons);
    layButtons.setColumns(2);
    layButtons.setHgap(5);

    add(getExceptionComponent(), BorderLayout.CENTER);

    pnlButtons.add(btnBack, null);
    pnlButtons.add(btnForward, null);
    pnlBottom.add(glue,
                  new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0,
                                         GridBagConstraints.WEST,
                                         GridBagConstraints.HORIZONTAL,
                                         new Insets(0, 0, 0, 0), 0, 0));
    pnlBottom.add(pnlButtons,
                  new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
                                         GridBagConstraints.EAST,
                                         GridBagConstraints.NONE,
                                         new Insets(0, 0, 0, 0), 0, 0));
    add(pnlBottom, BorderLayout.SOUTH);
  }

  /**
   * These values must match the literals tested in actionPerformed.
   */
  private static final String BACK_CMD = "BACK";
  private static final String FWD_CMD = "FWD";
}
