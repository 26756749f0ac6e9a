// Stand-in for the UI toolkit type oracle.bali.ewt.wizard.ImageWizardPage, written from its callers in this tree.
package oracle.bali.ewt.wizard;

public class ImageWizardPage {
}
