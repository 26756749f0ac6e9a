// Stand-in for the UI toolkit's oracle.bali.ewt.wizard.Wizard: the wizard component subclassed by
// the application's wizards.
package oracle.bali.ewt.wizard;

public class Wizard extends BaseWizard {
  public Wizard() {}
}
