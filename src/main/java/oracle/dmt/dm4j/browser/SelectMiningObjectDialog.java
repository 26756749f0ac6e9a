package oracle.dmt.dm4j.browser;

import java.awt.Frame;
import java.awt.event.ActionEvent;

import oracle.dmt.dm4j.DM4JResourceUtilities;
import oracle.dmt.dm4j.DM4JSimpleDialog;

/**
 * Dialog for selecting the name of a mining object.
 * <p>
 * The selection is held by the panel returned from
 * getSelectMiningObjectPanel().
 */
public class SelectMiningObjectDialog extends DM4JSimpleDialog
{
    /**
     * the panel used for mining object selection and browsing
     */
    private SelectMiningObjectPanel m_panel;


    /**
     * Constructor.
     *
     * @param parent the parent frame for the dialog
     * @param title string title for the dialog
     * @param bc the browser context passed to the panel
     * @param defaultObjectName the default object name to mark as selected.
     *       Pass null if none.
     * @param helpTopic string containing help id to launch for the dialog
     */
    public SelectMiningObjectDialog(java.awt.Frame parent,
                                    String         title,
                                    BrowserContext bc,
                                    String         defaultObjectName,
                                    String         helpTopic)
    throws Exception
    {
        // call super
        super(parent, title, helpTopic);

        // construct panel
        m_panel = new SelectMiningObjectPanel(this, bc, defaultObjectName);

        // set panel into the dialog and layout
        setPanel(m_panel);
    }

    /**
     * invoked when user choose OK button.
     * Checks that the panel is loaded, the selected object name is
     * non-empty and a browser context has been generated.
     */
    protected void okActionPerformed(ActionEvent actionEvent)
    {
        // before processing the parent, check whether a valid
        // name has been selected

        SelectMiningObjectPanel panel =
            (SelectMiningObjectPanel)getDialogPanel();

        boolean doCallSuper = true;

        // The same message is shown for all three failures, and the dialog stays open.
        if (!m_panel.isLoaded())
        {
            showError(DM4JResourceUtilities.getUIString("SELECT_MINING_OBJECT_NO_NAME_SELECTED"));
            doCallSuper = false;
        }
        else if (m_panel.getSelectedMiningObjectName().length() == 0)
        {
            showError
            (DM4JResourceUtilities.getUIString("SELECT_MINING_OBJECT_NO_NAME_SELECTED"));
            doCallSuper = false;
        }
        else if (m_panel.getGeneratedBrowserContext() == null)
        {
            showError
            (DM4JResourceUtilities.getUIString("SELECT_MINING_OBJECT_NO_NAME_SELECTED"));
            doCallSuper = false;
        }

        // if failed name choice validation, the dialog stays open
        if (!doCallSuper)
        {
            return;
        }

        super.okActionPerformed(actionEvent);
    }

    /**
     * invoked when user choose Cancel button. Stops the panel's
     * name loader before closing.
     */
    protected void cancelActionPerformed(ActionEvent actionEvent)
    {
        // The name loader is stopped before the dialog closes so it does not keep loading in the
        // background.
        m_panel.cancelComboNameLoader();

        super.cancelActionPerformed(actionEvent);
    }


    /**
     * accessor method for the panel itself.
     * This is useful if you need to retrieve user
     * data fields from the panel.
     *
     * @return the SelectMiningObjectPanel
     */
    public SelectMiningObjectPanel getSelectMiningObjectPanel()
    {
        return m_panel;
    }
}
