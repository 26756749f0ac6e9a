package oracle.dbtools.raptor.navigator;

/**
 * Abstract class that SubType drivers can extend to register the browser panel
 * with JDEV API. The overrides getSubType function must return the SubType
 * for which this panel will be shown
 */
public abstract class AbstractThirdPartyAddin implements ThirdPartyAddin {

	public abstract String getSubType();

	public void initialize() {
		try {
			// Registration failures are swallowed, so a bad addin does not break startup.
			ThirdPartyCreator.registerThirdPartyBrowser(this);
		} catch(Exception ex) {
		}
	}
}
