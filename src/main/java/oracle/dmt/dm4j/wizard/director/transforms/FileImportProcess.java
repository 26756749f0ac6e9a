package oracle.dmt.dm4j.wizard.director.transforms;

import oracle.bali.ewt.event.Cancelable;
import oracle.dmt.dm4j.browser.LongRunningProcess;

/**
 * Separates out long running process from the user interface.
 */
public class FileImportProcess extends LongRunningProcess implements Cancelable {

  private FileImportDirector m_director;
  private boolean m_canceled = false;

  /**
   * Constructor
   *
   * @param director director whose run is performed by this process
   */
  public FileImportProcess( FileImportDirector director) {
    super();
    m_director=director;
  }

  /**
   * run process
   */
  public void run() {
    // Done status is set on both success and failure. A failure is stored for the caller through
    // setException rather than thrown.
    try {
      m_director.run();
      getProgressBar().setDoneStatus();
    } catch (Exception ex){
      setException(ex);
      getProgressBar().setDoneStatus();
    }
  }
   /**
    * Reports whether cancel() has been called.
    */
   public boolean isCancelled() {
        return m_canceled;
    }
    public void cancel() {
        if(m_director!=null) {
        }
        m_canceled = true;
    }
}
