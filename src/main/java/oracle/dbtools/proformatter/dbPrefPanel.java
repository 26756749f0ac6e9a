package oracle.dbtools.proformatter;

import java.awt.FlowLayout;

import javax.swing.JCheckBox;
import javax.swing.JPanel;

/**
 * The part of the formatter's preference page that holds the database setting
 * AUTO_READONLY_FORMAT: whether read-only SQL (such as object source shown from the dictionary) is
 * formatted when it is shown.
 */
class dbPrefPanel extends JPanel {
    private final JCheckBox m_check = new JCheckBox("Autoformat read-only SQL");

    dbPrefPanel() {
        // A left-aligned flow keeps the check box at the panel's left edge instead of centred.
        super(new FlowLayout(FlowLayout.LEFT));
        add(m_check);
    }

    /**
     * Only the box changes; storing AUTO_READONLY_FORMAT is left to the caller.
     */
    void setCheck(boolean selected) {
        m_check.setSelected(selected);
    }

    boolean getCheck() {
        return m_check.isSelected();
    }
}
