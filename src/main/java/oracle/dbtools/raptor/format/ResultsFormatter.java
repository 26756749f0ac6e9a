/*
 * Writes query results as text: each subclass supplies the layout, while column names, sizes,
 * types, values and the connection all come from a ResultsFormatterWrapper attached with
 * setDataProvider. print hands the walk over the rows to the wrapper and then flushes the shared
 * writer _out. That writer must be set first, through print(OutputStreamWriter), setOutWriter, or
 * setOutputStream after setEncode. Cancelling through interrupt is passed on to the wrapper.
 */
package oracle.dbtools.raptor.format;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.dbtools.raptor.controls.IProgressFeedback;
import oracle.dbtools.raptor.utils.ExceptionHandler;
import oracle.dbtools.raptor.utils.Log;
import oracle.dbtools.raptor.utils.Translate;
import oracle.ide.dialogs.ProgressException;
import oracle.ide.dialogs.ProgressRunnable;
import oracle.sql.DATE;

public abstract class ResultsFormatter implements IResultFormatter
{
  /**
   * Every column, value and connection call goes through this, so setDataProvider must run before
   * any of them or they throw NullPointerException.
   */
  private ResultsFormatterWrapper m_wrapper;
	protected int _format;
	protected OutputStreamWriter _out;
	protected IProgressFeedback _feedback;
	protected String _type;
	protected String _filter;

	protected String _ext;
    protected Boolean _prompt = false;
    private int _max_rows_allowed = -1;
	protected String _nullValue;
    private String _enc;
{
	// Instance initializer: it runs before the constructor body, so null cells default to the
	// empty string for subclasses that use _nullValue.
	_nullValue="";
}
	
	private boolean _interrupt=false;
	private OutputStream _outStream;
	private String _EOLChars;

	
	public ResultsFormatter(String type, String filter, String ext) {
		_type=type;
		_ext=ext;
		_filter=filter;
	}
	
	
    public String getEncode() {
        return this._enc;
    }
	
    public void setEncode(String encode) {
        this._enc = encode;
    }
    
	public Boolean getPromptForTable() {
		return _prompt;
	}

	public void setPromptForTable(Boolean _table) {
		_prompt = _table;
	}

	
	public String getType() {
		return _type;
	}

	public String getExt() {
		return _ext;
	}

	public String getFilter() {
		return _filter;
	}
/**
 * Links both ways: the wrapper gets this formatter as its parent so it can call back into the
 * layout methods.
 */
public void setDataProvider(ResultsFormatterWrapper wrapper)
{
  m_wrapper=wrapper;
  wrapper.setParent(this);
}

protected ResultsFormatterWrapper getWrapper()
{
  return m_wrapper;
}
protected String getColumnName(int i)
{
  return m_wrapper.getColumnName(i);
}

protected int getColumnSize(int i)
{
  return m_wrapper.getColumnSize(i);
}
protected int getColumnCount()
{
  return m_wrapper.getColumnCount();
}
	/**
	 * The writer stays set after this call, so later write calls keep using it.
	 */
	public void print(OutputStreamWriter out) {
		_out=out;
		print();
	}

	/**
	 * Runs print on a cancelable progress job titled "Exporting...". Cancel calls interrupt, and
	 * progress text goes to Log.status. doWork closes _out after printing, so _out must already be
	 * set.
	 */
	public void printWithDialog() {
		final ResultsFormatter finalFormatter=this;
		ProgressRunnable pr = new ProgressRunnable () {
			protected void doCancel () {
				super.doCancel();
				finalFormatter.interrupt();

			}

			protected Object doWork () throws Exception {
				finalFormatter.print();
				_out.close();
				return null;
			}
		};
		finalFormatter.setFeedback(new IProgressFeedback() {
			public void feedback(String mess) {
				Log.status(mess);
			}
		});
		pr.setTitle(Translate.translate("Exporting..."));
		pr.setCancelable(true);
		try {
			pr.start(true);
		} catch (ProgressException e1) {
        	// A failure to start is only logged as a warning, with its first stack frame as the
        	// message.
        	Logger.getLogger(this.getClass().getName()).log(Level.WARNING,e1.getStackTrace()[0].toString(),e1);
		}		
		
	}
		
	/**
	 * Any exception from the wrapper is passed to ExceptionHandler rather than thrown, so the
	 * caller gets no error, and the flush is skipped when _out is null.
	 */
	public int print() {
		int i = 0;
		try {
		    m_wrapper.print();
		    if(_out!=null)
			  _out.flush();
		} catch (Exception e) {
			ExceptionHandler.handleException(e);
		}
		return i;
	}
	
	/**
	 * Null strings are skipped, so callers can pass possibly-null text without checking.
	 */
	protected void write(String s) throws IOException{
	    if (s != null)
	        _out.write(s);
	}
	
	public void log(String txt){
		if(_feedback!=null)
		    _feedback.feedback(txt);
	}

	public OutputStreamWriter getOutWriter() {
		return _out;
	}

	public void setOutWriter(OutputStreamWriter out) {
		this._out = out;
	}

	public OutputStream getOutputStream() {
		return _outStream;
	}

	/**
	 * A writer is built only when an encoding was set beforehand; otherwise _out is left
	 * unchanged. An unsupported encoding falls back to the platform default charset.
	 */
	public void setOutputStream(OutputStream out) {
		this._outStream = out;
		if(_enc!=null) {
	        try {
				_out=new OutputStreamWriter(out, _enc);
			} catch (UnsupportedEncodingException e) {
				_out=new OutputStreamWriter(out);
			} 
		}
	}

	public IProgressFeedback getFeedback() {
		return _feedback;
	}

	public void setFeedback(IProgressFeedback _feedback) {
		this._feedback = _feedback;
	}

	public void interrupt() {	
		_interrupt=true;
		// The wrapper's row loop is what stops on cancel.
		m_wrapper.interrupt();
	}
	
	protected Object getValue(Object obj)
	{
	  return m_wrapper.getValue(obj);
	}

	/**
	 * A SQLException from the wrapper is swallowed and reported as -1.
	 */
	public int getDataType(int column)
	{
	int result=-1;
	try {
      result=m_wrapper.getDataType(column);
	} catch(SQLException sqle)
      {

      }
	return result;
	}

	public String getTimeStampFormat()
	{
	  return oracle.dbtools.raptor.utils.NLSUtils.getTimeStampFormat(m_wrapper.getConnection());

	}
	
    public String getTimeStampTZFormat()
    {
      return oracle.dbtools.raptor.utils.NLSUtils.getTimeStampWithTimeZoneFormat(m_wrapper.getConnection());

    }

	public String getDateFormat()
	{
	  return oracle.dbtools.raptor.utils.NLSUtils.getDateFormat(m_wrapper.getConnection());

	}

	/**
	 * The value must be an oracle.sql.DATE, or the cast throws ClassCastException.
	 */
	public String getFormattedDATE(Object value) {
	  return oracle.dbtools.raptor.utils.NLSUtils.format(m_wrapper.getConnection(), (DATE)value);
	}

	public Connection getConnection()
	{
	  return this.m_wrapper.getConnection();
	}

	public String getLineTerminator() {
	    // Worked out once and cached, so a later change to the IDE option is not seen by this
	    // formatter.
	    if (this._EOLChars == null) {
					
		if(oracle.ide.Ide.isRunning()){
		int eoloption= ((oracle.ide.config.EnvironOptions)oracle.ide.Ide.getSettings().

                                       getData("environment-options")).getLineTerminator();
                                       
		// 1 = Windows, 3 = Mac, 2 = Unix line terminator
		if(eoloption==1) {
			this._EOLChars = ("\r\n");
		} else if(eoloption==3) {
			this._EOLChars = ("\r");
		} else if(eoloption==2){
			this._EOLChars = ("\n");
		} else {
			this._EOLChars = System.getProperty("line.separator");
		}
		} else {
			// Outside the IDE the JVM line.separator property is used.
			this._EOLChars = System.getProperty("line.separator");
		}
	    }
	    return this._EOLChars;
	    
	  }
	
}
