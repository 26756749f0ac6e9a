package oracle.dmt.dm4j.wizard.steps;

import java.awt.Image;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import oracle.bali.ewt.wizard.WelcomeWizardPage;
import oracle.dmt.dm4j.browser.UserPreferences;

/**
 * this will take care of saving the user's preference regarding 
 * displaying the welcome page
 *
 */
public class DM4JWelcomePage extends WelcomeWizardPage {
 
 String m_skipNextTimeID = null;

  public DM4JWelcomePage(Image image, String title, String greeting, String ID) {
     super(image, title, greeting);
     
     this.m_skipNextTimeID =  ID;
     try{
	     // Any preference failure is ignored and the page keeps its default skip setting.
	     UserPreferences userPrefs = UserPreferences.getInstance();
	     boolean showWelcomePage = false;
	     // if the key is there, then extract out the value otherwhise use the false
	     if (userPrefs.isKeyThere (this.m_skipNextTimeID)){
		     showWelcomePage = userPrefs.getBooleanValue(this.m_skipNextTimeID);
	     }
	     this.setSkipNextTime(showWelcomePage) ;
     } catch (Exception del){
     }
     
     addPropertyChangeListener(new PropertyChangeListener() {
    	 public void propertyChange(final PropertyChangeEvent pce) {
    		 // Only the "skipNextTime" property is saved, under the ID passed to the constructor;
    		 // save errors are ignored.
    		 if (pce.getPropertyName().equals("skipNextTime")) {
    			 try {
	    			 UserPreferences userPrefs = UserPreferences.getInstance();
	    			 boolean showWelcomePage = isSkipNextTime();
	    			 userPrefs.setBooleanValue(m_skipNextTimeID, showWelcomePage);
    			 } catch (Exception del) {}
    		 }
    	 }
     });
  }
  

}
