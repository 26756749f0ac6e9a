/*
 * Defines what the wizard needs from its state object: registering and looking up steps,
 * wizard-level validation, finish, cancel, abort and exit, and access to the wizard, dialog,
 * image, context and connection.
 */
package oracle.dmt.dm4j.wizard.state;

import java.awt.Image;
import java.sql.Connection;
import java.util.Vector;

import javax.swing.JDialog;

import oracle.dmt.dm4j.browser.BrowserContext;
import oracle.dmt.dm4j.wizard.DM4JWizard;
import oracle.dmt.dm4j.wizard.dialogs.DM4JWizardDialog;
import oracle.dmt.dm4j.wizard.steps.StepType;

public interface WizardStateInterface
{
    public abstract boolean addStep(StepType type, WizardStepState step);

	public WizardStepState getStep(StepType step);
    	
	public void validateWizard(StepType thisWindow, WizardStepState thisStep, Vector errors) throws Exception;

	public void finish(Vector msgs) throws Exception;

	public void doAbortCancel(Exception ex);

	public void setWizard(DM4JWizard wiz);

	public DM4JWizard getWizard();

	public JDialog getDialog();

	public void setDM4JWizardDialog(DM4JWizardDialog dialog);
	
	public DM4JWizardDialog getDM4JWizardDialog();

    public Image getImage();
	
	public void setImage(Image image);

	public Vector getStepKeys();
	
	public BrowserContext getBrowserContext();
	
	public void exit();
	
	public Connection getConnection();
	/**
	 * WizardState does not implement construct, so each concrete subclass has to.
	 */
	public void construct() throws Exception;
	
	public void cancelStep(StepType thisWindow) throws Exception;
}
