package oracle.dmt.dm4j.wizard;

import java.util.Vector;

import oracle.bali.ewt.wizard.WizardEvent;
import oracle.bali.ewt.wizard.WizardListener;
import oracle.bali.ewt.wizard.WizardPage;
import oracle.dmt.dm4j.wizard.state.WizardState;
import oracle.dmt.dm4j.wizard.steps.DM4JPage;

/**
 * The DM4JWizardListenerAdapter adapts the wizard events to WizardState methods.
 * This allows the WizardState to respond to wizard events and be separate from GUI
 * components.
 *
 */
public class DM4JWizardListenerAdapter implements WizardListener {
    protected WizardState m_state;

    public DM4JWizardListenerAdapter(WizardState state) {
        m_state = state;
    }

    public void wizardApplyState(WizardEvent e) {
    }

    public void wizardCanceled(WizardEvent e) {
        try {
            // Exceptions from exit are printed and not passed on, so cancel always completes.
            m_state.exit();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void wizardFinished(WizardEvent e) {
        // The page is read but not used.
        e.getPage();

        try {
            // Busy is set around finish; if finish throws, busy is not reset here and
            // doAbortCancel handles the error.
            m_state.getDM4JWizardDialog().setDialogBusy(true);

            Vector warnings = new Vector();

            // Execute the finish() for the state.
            m_state.finish(warnings);

            m_state.getDM4JWizardDialog().setDialogBusy(false);

        } catch (Exception ex) {
            // the abort-cancel will display an error dialog and cancel the wizard
            m_state.doAbortCancel(ex);
        }
    }

    /**
     * Prepare the other page components before they are displayed.
     */
    public void wizardSelectionChanged(WizardEvent e) {

        WizardPage page = e.getPage();
        // nothing to prepare without a page
        if (page == null)
            return;

        try {

            // only notify DM4JPage instances of the page selection
            if (page instanceof DM4JPage) {
                // Keeps the dialog busy while the page prepares; an exception skips the reset and
                // goes to doAbortCancel.
                m_state.getDM4JWizardDialog().setDialogBusy(true);
                ((DM4JPage) page).prepareForDisplay();
                m_state.getDM4JWizardDialog().setDialogBusy(false);
            }

        } catch (Exception ex) {
            // the abort-cancel will display an error dialog and cancel the wizard
            m_state.doAbortCancel(ex);
        }
    }
}
