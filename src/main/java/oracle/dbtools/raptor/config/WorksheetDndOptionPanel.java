/*
 * Bordered option panel that chooses a drag-and-drop type through four mutually exclusive radio
 * buttons (insert, update, delete, select), two sub-options under select, and a prompt check box.
 * Action listeners wired in jbInit enable and clear the sub-options as the main choice changes.
 * getDragType and setDragType convert the selection to and from an int: 0 for nothing, 1 for
 * select with m_selectStar, 2 for select with m_selectJoin, 3 for insert, 4 for update and 5 for
 * delete. getPrompt and setPrompt map the check box to 0 when checked and 1 otherwise.
 */
package oracle.dbtools.raptor.config;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import oracle.ide.help.HelpSystem;

public class WorksheetDndOptionPanel extends JPanel {
    private static final long serialVersionUID = 1416481723588593798L;
    /**
     * Holds the four main buttons, so at most one of them is selected.
     */
    private ButtonGroup m_dragGroup = new ButtonGroup();
    /**
     * Separate group for the two sub-options under select only.
     */
    private ButtonGroup m_dragSelectGroup = new ButtonGroup();
    private JRadioButton m_insert = new JRadioButton();
    private JLabel m_drag_label = new JLabel();
    private JRadioButton m_delete = new JRadioButton();
    private JRadioButton m_update = new JRadioButton();
    private JRadioButton m_select = new JRadioButton();
    private JRadioButton m_selectStar = new JRadioButton();
    private JRadioButton m_selectJoin = new JRadioButton();
    private JCheckBox m_selectPrompt = new JCheckBox();
    /**
     * Starts true and is only read and written through setCancel and isCanceled; nothing in this
     * class changes it.
     */
    private boolean canceled = true;
    public void setCancel(boolean aFlag) {
        canceled= aFlag;
    }
    public boolean isCanceled() {
        return canceled;
    }

    public WorksheetDndOptionPanel() {
        super();
        try {
            jbInit();
        } catch (Exception e) {
            Logger.getLogger(this.getClass().getName()).log(Level.WARNING, e.getStackTrace()[0].toString(), e);
        }
    }

    /**
     * Only the enabled state changes here. A later action on the select button, or setDragType
     * with 1 or 2, enables the join option again.
     */
    public void disableJoin() {
        m_selectJoin.setEnabled(false);
    }

    public void enableJoin() {
        m_selectJoin.setEnabled(true);
    }

    private void jbInit() throws Exception {
        HelpSystem.getHelpSystem().registerTopic(this,"f1_worksheetdragndrop_html");
        GridBagLayout gridBagLayout = new GridBagLayout();
        // Minimum widths for the two grid columns: 0 for the first and 7 pixels for the second.
        gridBagLayout.columnWidths =  new int[] {0, 7};
        this.setLayout(gridBagLayout);
        this.setBorder(BorderFactory.createTitledBorder(PreferencesArb.getString(PreferencesArb.DND_TITLE)));
        m_dragGroup.add(m_insert);
        m_insert.setText(PreferencesArb.getString(PreferencesArb.DND_INSERT));
        m_insert.setToolTipText(PreferencesArb.getString(PreferencesArb.DND_INSERT_TIP));
        m_drag_label.setText(PreferencesArb.getString(PreferencesArb.DND_LABEL));
        m_dragGroup.add(m_update);
        m_update.setText(PreferencesArb.getString(PreferencesArb.DND_UPDATE));
        m_update.setToolTipText(PreferencesArb.getString(PreferencesArb.DND_UPDATE_TIP));
        m_dragGroup.add(m_delete);
        m_delete.setText(PreferencesArb.getString(PreferencesArb.DND_DELETE));
        m_delete.setToolTipText(PreferencesArb.getString(PreferencesArb.DND_DELETE_TIP));
        m_dragGroup.add(m_select);
        m_select.setText(PreferencesArb.getString(PreferencesArb.DND_SELECT));
        m_select.setToolTipText(PreferencesArb.getString(PreferencesArb.DND_SELECT_TIP));
        m_dragSelectGroup.add(m_selectStar);
        m_selectStar.setText(PreferencesArb.getString(PreferencesArb.DND_INDIVIDUAL_STATEMENTS));
        // Both sub-options start disabled and become usable only when select is chosen, by click
        // or by setDragType.
        m_selectStar.setEnabled(false);
        m_selectStar.setToolTipText(PreferencesArb.getString(PreferencesArb.DND_INDIV_TIP));
        m_dragSelectGroup.add(m_selectJoin);
        m_selectJoin.setText(PreferencesArb.getString(PreferencesArb.DND_JOIN));
        m_selectJoin.setEnabled(false);
        m_selectJoin.setToolTipText(PreferencesArb.getString(PreferencesArb.DND_JOIN_TIP));
        m_selectPrompt.setText(PreferencesArb.getString(PreferencesArb.DND_PROMPT));
        m_selectPrompt.setToolTipText(PreferencesArb.getString(PreferencesArb.DND_PROMPT_TIP));

        // Rows by gridy: label 0, insert 1, delete 2, update 3, select 4, then the sub-options in
        // rows 5 and 6 indented by 15. The prompt box sits beside the join option in column 1 and
        // takes spare height.
        this.add(m_drag_label,               new GridBagConstraints(0, 0, 2, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0,0,0,0), 0,0));
        this.add(m_insert,                   new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0,5,0,0), 0,0));
        this.add(m_update,                   new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,       new Insets(0,5,0,0), 0,0));
        this.add(m_delete,                   new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0,5,0,5), 0,0));
        this.add(m_select,                   new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0,5,0,0), 0,0));
        this.add(m_selectStar,               new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0,15,0,0),0,0));
        this.add(m_selectJoin,               new GridBagConstraints(0, 6, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0,15,0,0),0,0));
        this.add(m_selectPrompt,             new GridBagConstraints(1, 6, 1, 1, 0.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0,5,0,0), 0,0));

        ActionListener l1 = new  ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    JRadioButton rb = (JRadioButton)e.getSource();
                    if (rb.isSelected()) {
                        // A button in a ButtonGroup ignores setSelected(false), so the sub-options
                        // are taken out of their group, cleared and disabled, then put back. The
                        // group is left with nothing selected.
                        m_dragSelectGroup.remove(m_selectStar);
                        m_dragSelectGroup.remove(m_selectJoin);
                        m_selectStar.setSelected(false);
                        m_selectStar.setEnabled(false);
                        m_selectJoin.setSelected(false);
                        m_selectJoin.setEnabled(false);
                        m_dragSelectGroup.add(m_selectStar);
                        m_dragSelectGroup.add(m_selectJoin);
                    }
                }
            };
        ActionListener l2 = new  ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    JRadioButton rb = (JRadioButton)e.getSource();
                    if (rb.isSelected()) {
                        // Runs on each action event from select, including a click while it is
                        // already selected. It selects m_selectStar by default, which through the
                        // group clears an earlier join choice.
                        m_selectStar.setEnabled(true);
                        m_selectStar.setSelected(true);
                        m_selectJoin.setEnabled(true);
                    }
                }
            };

        // Insert, delete and update share l1, so choosing any of them clears and disables the
        // sub-options.
        m_insert.addActionListener(l1);

        m_delete.addActionListener(l1);
        m_update.addActionListener(l1);

        m_select.addActionListener(l2);
    }

    /**
     * Checks insert, delete, update, then select; only one can be selected because they share a
     * group. Example: select with the join option chosen returns 2, and select with neither
     * sub-option chosen returns 1.
     */
    public int getDragType() {
        int ret = 0;
        if (m_insert.isSelected()) {
            ret = 3;
        } else if (m_delete.isSelected()) {
            ret = 5;
        } else if (m_update.isSelected()) {
            ret = 4;
        } else if (m_select.isSelected()) {
            if (m_selectJoin.isSelected()) {
                ret = 2;
            } else {
                ret = 1;
            }
        }
        return ret;
    }

    /**
     * Programmatic setSelected fires no action event, so l1 and l2 do not run here, and cases 1
     * and 2 enable the sub-options themselves. Case 0 and any value outside 0–5 leave the panel
     * unchanged, and cases 3–5 do not touch the sub-options.
     */
    public void setDragType(int type) {
        switch (type) {
        case 0:
        {
            break;
        }
        case 1:
        {
            m_select.setSelected(true);
            m_selectStar.setSelected(true);
            m_selectStar.setEnabled(true);
            m_selectJoin.setEnabled(true);
            break;
        }
        case 2:
        {
            m_select.setSelected(true);
            // Selecting this button moves the group's selection away from m_selectStar, so only
            // the join option ends up selected.
            m_selectJoin.setSelected(true);
            m_selectStar.setEnabled(true);
            m_selectJoin.setEnabled(true);
            break;
        }
        case 3:
        {
            m_insert.setSelected(true);
            break;
        }
        case 4:
        {
            m_update.setSelected(true);
            break;
        }
        case 5:
        {
            m_delete.setSelected(true);
            break;
        }
        }
    }

    /**
     * Opens the panel by itself in a dialog centred on screen; nothing is loaded or saved.
     */
    public static void main(String[] args) {
        JDialog dialog= new JDialog();
        dialog.setLayout(new BorderLayout());
        dialog.add(new WorksheetDndOptionPanel(), BorderLayout.CENTER);
        dialog.pack();
        dialog.setLocationRelativeTo(null);
        dialog.setVisible(true);
    }

    /**
     * Inverted mapping: a checked box gives 0 and an unchecked one gives 1.
     */
    public int getPrompt() {
        if (m_selectPrompt.isSelected()) {
            return 0;
        }
        return 1;
    }

    public void setPrompt(int prompt) {
        // Only 0 checks the box and any other value clears it, so setPrompt(getPrompt()) leaves
        // the state unchanged.
        if (prompt==0) {
            m_selectPrompt.setSelected(true);
        }else{
            m_selectPrompt.setSelected(false);
        }
    }
}
