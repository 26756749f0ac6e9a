// Stand-in for the IDE host's oracle.ide.wizard.WizardWelcomePage: the welcome page of a wizard
// (an image, a title and an introduction).
package oracle.ide.wizard;

import java.awt.Image;

import oracle.bali.ewt.wizard.WelcomeWizardPage;

public class WizardWelcomePage extends WelcomeWizardPage
{
  public WizardWelcomePage(Image image, String title, String text)
  {
    super(image, title, text);
  }
}
