/*
 * Runs the model's getOutlierViewDefinition for one view name as a LongRunningProcess and keeps
 * the result for getView. If that call throws any exception, the result becomes an empty
 * StringBuffer and the exception is stored with setException. The progress bar is marked done on
 * both paths. cancel only sets a flag that isCancelled reports back.
 */
package oracle.dmt.dm4j.datasources;

import oracle.bali.ewt.event.Cancelable;
import oracle.dmt.dm4j.browser.LongRunningProcess;

public class OutlierViewDefinition extends LongRunningProcess implements
		Cancelable {

	private boolean m_canceled = false;
	private OutlierDiscretizeDataSource m_model;
	protected Object m_resultView;
	private String m_viewName;

	public OutlierViewDefinition(OutlierDiscretizeDataSource model, String viewName)
	{
		m_model = model;
		m_viewName=viewName;
	}
	
	public void run()
	{
		try
		{
			m_resultView=m_model.getOutlierViewDefinition(m_viewName);
			this.getProgressBar().setDoneStatus();
		}
		catch (Exception e)
		{
			// After a failed run, getView returns an empty buffer instead of null.
			m_resultView = new StringBuffer();
			this.setException(e);
			this.getProgressBar().setDoneStatus();
		}
	}

	@Override
	public boolean isCancelled() {
		return m_canceled;
	}

	@Override
	public void cancel() {
		m_canceled = true;
	}
	public Object getView()
	{
		return m_resultView;
	}
}
