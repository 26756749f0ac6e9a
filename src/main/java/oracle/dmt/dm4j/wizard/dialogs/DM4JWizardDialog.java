package oracle.dmt.dm4j.wizard.dialogs;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import oracle.bali.ewt.wizard.BaseWizard;
import oracle.bali.ewt.wizard.WizardDialog;

/**
 *	A global DM4J wizard dialog
 * <p>
 * This dialog is a subclass of EWT Wizard dialog that keeps an
 * initial dimension for its size.
 * <p>
 * While computations are running, the dialog can be marked busy,
 * which shows a wait cursor.
 * <p>
 */
public class DM4JWizardDialog extends WizardDialog {
  /**
   * Stays null when the no-dimension constructors are used, in which case getPreferredSize falls
   * back to the superclass size.
   */
  Dimension m_dimension;
  
  protected boolean m_isDialogBusy = false;
  /**
   * Captured at construction, before any busy call; setDialogBusy(true) overwrites it with the
   * cursor current at that moment, so false restores whatever was showing when the dialog went
   * busy.
   */
  protected Cursor m_originalCursor = getCursor();
  
/**
 * DM4JWizardDialog constructor
 * <p>
 * Creates a dialog without an initial dimension.
 */  
  public DM4JWizardDialog () {
   super();
  }
  
/**
 * DM4JWizardDialog constructor
 * <p>
 * Overridden constructor initializes display characteristics and
 * displays a dialog with provided characteristics.
 * @param state - state (app) to put into wizard dialog
 * @param parent - frame parent
 * @param dimension - initial dimensions for dialog
 */
  public DM4JWizardDialog (BaseWizard state,
                  Frame parent,
                  Dimension dimension) {
   super(state,parent);
   m_dimension = dimension;
  
   // Registered in every constructor that takes a wizard state, so the wait cursor is re-applied
   // on mouse entry while busy; the no-argument constructor adds no listener.
   addListener();
  }
  
/**
 * DM4JWizardDialog constructor
 * <p>
 * Creates a dialog without an initial dimension.
 */
  public DM4JWizardDialog (BaseWizard state,
                  Frame parent) {
    super(state,parent);
    addListener();
  
  }  
  
/**
 * DM4JWizardDialog constructor.
 * <p>
 * Overridden constructor initializes display characteristics and
 * displays a dialog with provided characteristics.
 * @param state appwizard app (BaseWizard)
 * @param parent dialog (Frame)
 * @param dimension (java.awt.Dimension)
 * @param modal boolean
 */
  public DM4JWizardDialog (BaseWizard state,
                  Frame parent,
                  Dimension dimension,
                  boolean modal) {
    super(state,parent,modal);
    m_dimension = dimension;
    
    addListener();
  }
/**
 * getPreferredSize()
 * Preserve initial dimension for dialog size
 *
 * @return preferred size (java.awt.Dimension)
 */
  public java.awt.Dimension getPreferredSize() {
    Dimension tempDimen = null;
    // A null dimension defers to the layout-computed size; otherwise the fixed initial size always
    // wins, even if contents would need more room.
    if (m_dimension == null)  //Just in case.
      tempDimen = super.getPreferredSize();
    else
      tempDimen = m_dimension;
      
    return tempDimen; 
  }
  
/**
 *	method: setDialogBusy
 *	set cursor to busy state when computations occuring
 */
  public void setDialogBusy(boolean isBusy) {
    
    m_isDialogBusy = isBusy;
    
    if (isBusy){
      // Saving the cursor here means calling setDialogBusy(true) twice stores the wait cursor
      // itself, and a later false then leaves the wait cursor in place.
      m_originalCursor = this.getCursor();
      this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
      this.repaint();
    }
    else {
      this.setCursor(m_originalCursor);
      this.repaint();  
    }
    
  }
  
/**
 *	getDialogBusy - get flag indicating whether dialog is
 *  busy.
 */
  public boolean getDialogBusy() {
    return m_isDialogBusy;
  }
/**
 * addListener()
 */
private void addListener (){
  addMouseListener(new DM4JDialogMouseListener());
}
  
/**
 * DM4JDialogMouseListener
 */
public class DM4JDialogMouseListener extends MouseAdapter {
/**
 * mouseEntered()
 */
public void mouseEntered(MouseEvent event   )   {
  // Sets the cursor on the entered component, not the dialog, so a child that changed its own
  // cursor still shows the wait cursor while busy.
  if (m_isDialogBusy) {
    event.getComponent().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
    event.getComponent().invalidate();
    event.getComponent().repaint();  
  } //End if busy
} //mouseEntered
    
} //DM4JDialogMouseListener
  
} //DM4JWizardDialog
