package oracle.dmt.dm4j.browser;

import java.awt.GridBagConstraints;

import javax.swing.JCheckBox;
import javax.swing.JLabel;

import oracle.dmt.dm4j.DM4JListResourceBundle;
import oracle.dmt.dm4j.DM4JResourceUtilities;

/**
 * <p>Title: DeleteObjectDialogPanel</p>
 * The DeleteObjectDialogPanel class displays a simple prompt explaining the
 * delete process, and optional checkboxes for deleting related objects and
 * output tables.
 */
public class DeleteObjectDialogPanel extends GriddedPanel {

  JLabel      m_description                 = new JLabel();
  JCheckBox   m_chkCascadeDelete            = new JCheckBox();
  JCheckBox   m_chkDeleteOutput             = new JCheckBox();

  /**
   * A null flag means the checkbox is not shown; the constructor keeps null arguments as null.
   */
  Boolean     m_cascadeDelete             = null;
  Boolean     m_deleteOutput             = null;
  String      m_desc                        = null;

  JLabel lblFiller = new JLabel();

/**
 * The constructor accepts the description text and the initial checkbox
 * states; a null state hides the corresponding checkbox. The jbInit() method
 * is called to perform all layout functions.
 *
 * @param desc
 * @param cascade
 * @param deleteOutput
 * @throws Exception
 */
  public DeleteObjectDialogPanel(String desc,
                                 Boolean cascade,
                                 Boolean deleteOutput ) throws Exception {
    try {
      this.m_desc      = desc;

      if(null != cascade)
        this.m_cascadeDelete = cascade;
      if(null != deleteOutput)
        this.m_deleteOutput = deleteOutput;
      jbInit();

    } catch(Exception ex) {
      throw ex;
    }
  }

/**
 *  The jbInit() method is called to perform all layout functions including
 * creation of all GUI components, a label and up to two checkboxes. The field
 * layout  is performed with helper methods in the parent GriddedPanel class.
 *
 * @throws Exception
 */
  private void jbInit() throws Exception {
    DM4JListResourceBundle bundle = BrowserUtils.getBundleInstance();

    int row = 0; //keeps track of the rows


    m_description.setText(m_desc);

    addFilledComponent(m_description, TOPLABELITEMINSETS, row, 0, 2, 2, GridBagConstraints.BOTH);
    row+=2;

    // The cascade checkbox always starts unchecked, whatever value was passed in.
    if(null != m_cascadeDelete) {
      m_chkCascadeDelete.setText(DM4JResourceUtilities.getUIString("DELETE_OBJECT_RELATED_OBJECTS"));
      m_chkCascadeDelete.setMnemonic(DM4JResourceUtilities.getUIMnemonic(bundle, "DELETE_OBJECT_RELATED_OBJECTS"));
      addFilledComponent(m_chkCascadeDelete, TOPLABELITEMINSETS, row++, 0, 2, 1, GridBagConstraints.NONE);
      m_chkCascadeDelete.setSelected(false);
    }

    // Unlike cascade, the output checkbox starts in the state passed in.
    if(null != m_deleteOutput) {
      m_chkDeleteOutput.setText(DM4JResourceUtilities.getUIString("DELETE_OBJECT_OUTPUT_TABLES"));
      m_chkDeleteOutput.setMnemonic(DM4JResourceUtilities.getUIMnemonic(bundle, "DELETE_OBJECT_OUTPUT_TABLES"));
      addFilledComponent(m_chkDeleteOutput, TOPLABELITEMINSETS, row++, 0, 2, 1, GridBagConstraints.NONE);
      m_chkDeleteOutput.setSelected(m_deleteOutput.booleanValue());
    }

    addFilledComponent(lblFiller, COL1_LABEL, row, 0, 2, 2, GridBagConstraints.BOTH);
  }

/**
 * Return a boolean value to indicate whether the checkbox is checked (true)
 * or not.
 *
 * @return true if the checkbox is shown and checked, false otherwise.
 */
  public boolean cascadeDelete() {
      // A hidden checkbox always reports false, even if cascade was passed as true.
      return (null != m_cascadeDelete)? m_chkCascadeDelete.isSelected() : false;
    }

/**
 * Return a boolean value to indicate whether the checkbox is checked (true)
 * or not.
 *
 * @return true if the checkbox is shown and checked, false otherwise.
 */
    public boolean deleteOutput() {
      return (null != m_deleteOutput)? m_chkDeleteOutput.isSelected() : false;
    }

}
