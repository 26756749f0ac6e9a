package oracle.dmt.dm4j.browser.viewer.sort;

import java.awt.Dialog;
import java.awt.Dimension;
import java.util.Vector;

import javax.swing.JDialog;

import oracle.dmt.dm4j.DM4JResourceUtilities;
import oracle.dmt.dm4j.wizard.dialogs.DM4JDialog;
import oracle.dmt.dm4j.wizard.dialogs.DialogUtilities;

/**
 * This class displays the Select Attributes Dialog.
 *
 */

public class AttributeSelectionDialog
           extends DM4JDialog
{
    static int WIDTH = 400;
    static int HEIGHT = 400;
    String[] m_attributes;
    AttributeSelectionPanel m_panel;
    JDialog m_parentDialog;

    /**
     * Constructor
     * @param allAvailableItems all items that can be selected.
     * @param parentDialog
     * @param unSelectedAttributes items initially shown as available.
     * @param selectedAttributes items initially shown as selected.
     */
    public AttributeSelectionDialog(Vector allAvailableItems,
                                    JDialog parentDialog,
                                    Object[] unSelectedAttributes,
                                    Object[] selectedAttributes) throws Exception
    {
        // Calls the (parent, title, modal) constructor. The modal value 7 is handed to DM4JDialog
        // as it stands.
        this(parentDialog, DM4JResourceUtilities.getUIString("COMMON_SELECT_ITEMS_TITLE"), 7);
        m_parentDialog = parentDialog;
        // The panel must exist before the dialog is displayed, because displayDialog shows this
        // panel.
        m_panel = new AttributeSelectionPanel(this, allAvailableItems,
                                    unSelectedAttributes, selectedAttributes);
                        // This call returns only after the dialog closes if it runs modally; the
                        // getters below read the panel state once it returns.
                        DialogUtilities.displayDialog(this, m_panel,
                                new Dimension(WIDTH, HEIGHT),
                                "ASSOCIATION_RULES_SELECT_ATTRIBUTES");

    }


    public AttributeSelectionDialog(Dialog parent, String title, int modal)
    {
        super(parent, title, modal);
    }


    /**
     * get selected list of attributes from the dialog
     * @return Object[]
     */
    public Object[] getSelectedAttributeList()
    {
        // Returns null if the dialog was never confirmed with OK and no initial selection was
        // given.
        return m_panel.getSelectedAttributeList();
    }

    /**
     * get unselected list of attributes from the dialog
     * @return Object[]
     */
    public Object[] getUnSelectedAttributeList()
    {
        return m_panel.getUnSelectedAttributeList();
    }

    /**
     * Whether the dialog was closed with OK
     * @return boolean
     */
    public boolean isOk()
    {
        // Reports true only if OK was pressed and the 1000-item limit passed validation.
        return m_panel.isOk();
    }
}
