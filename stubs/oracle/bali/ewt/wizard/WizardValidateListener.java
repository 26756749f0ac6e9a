// Stand-in for the UI toolkit type oracle.bali.ewt.wizard.WizardValidateListener, written from its callers in this tree.
package oracle.bali.ewt.wizard;

public interface WizardValidateListener {
}
