/*
 * An ActionEvent with a cancel flag: a handler calls cancel to veto the action, and the sender
 * checks isCancelled afterwards.
 */
package oracle.dmt.dm4j.wizard.dialogs;

import java.awt.event.ActionEvent;

public class DM4JEvent extends ActionEvent
{
   boolean m_canceled = false;
   
   public DM4JEvent(Object source, int id, String command)
   {
      super(source, id, command);
   }
   
   public void cancel()
   {
      m_canceled = true;
   }
   
   public boolean isCancelled()
   {
      return m_canceled;
   }
}
