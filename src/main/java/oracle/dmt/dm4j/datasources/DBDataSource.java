package oracle.dmt.dm4j.datasources;

import java.sql.Connection;
import java.sql.Statement;
import java.util.Vector;

import oracle.bali.ewt.event.Cancelable;
import oracle.bali.ewt.model.ArrayOneDModel;
import oracle.bali.ewt.model.NumericOneDModel;
import oracle.bali.ewt.model.SortableTwoDModel;
import oracle.dmt.dm4j.browser.ProgressBar;

/**
 * A database columns/rows source
 *
 */
public abstract class DBDataSource extends SortableTwoDModel implements Runnable, Cancelable 
{
	/**
	 * Connection to the database
	 */
	protected Connection m_conn;
	
	/**
	 * Database statement
	 */
	protected Statement m_statement;
	
	/**
	 * A model of columns (fields)
	 */
	protected ArrayOneDModel m_columnModel;
	
	/**
	 * A model of rows
	 */
	protected NumericOneDModel m_rowModel = null;
		
	/**
	 * Progress bar used to update info about current state of model creation
	 */
	private ProgressBar m_progressBar = null;      
		
	/**
	 * An potential exception
	 */
	private Exception m_exception = null;	
	
	/**
	 * Boolean variable to denote if this thread has been cancelled
	 */
	private boolean m_canceled = false;

	/**
	 * Builds a database source model
	 * 
	 * @param conn Connection to the database
	 */
	public DBDataSource(Connection conn) 
	{
		// Starts with zero columns and zero rows; the sizes come from the subclass in run().
		super(0, 0);
		m_conn = conn;			
	}	
	
	/**
	 * Set progress bar associated with this source
	 */
    public void setProgressBar(ProgressBar progressBar)
    {
    	m_progressBar = progressBar;      	
    }
    
    /**
     * Sets an exception associated with this model
     * @param ex Exception raised while building the model
     */
    protected void setException(Exception ex)
    {
    	m_exception = ex;
    }
    
    /**
     * Get progress bar associated with this source
     */
    protected ProgressBar getProgressBar()
    {
    	return m_progressBar;      	
    }
    
    /**
     * Returns an exceptions associated with this model
     * @return Exception raised while building the model, or null
     */
    public Exception getException()
    {
    	return m_exception;
    }
    
    /**
     * Bulds the model of columns and rows
     */
    public void run() 
    {
    	// Order matters: columns must exist before data is loaded, and the row header is sized
    	// from the row count the data leaves.
    	try
    	{
    		m_columnModel = createColumns();
    		createData();
    		createRowHeader();    		
    		
    		if(getProgressBar() != null)
        	{    			
        		getProgressBar().setDoneStatus();    		
        	}
    	}
    	catch(Exception ex)
    	{
    		//keep the exception for the caller
    		setException(ex);             
    		// The progress bar is marked done on failure too, so the caller stops waiting; the
    		// exception is then read through getException().
    		if(getProgressBar() != null)
        	{    			
        		getProgressBar().setDoneStatus();    		
        	}
    	}
	}	
    
    
    /**
     * Builds this model.
     */
    protected abstract void createData() throws Exception;
    
    /**
     * Builds a model of columns
     * @return A model of columns
     */
    protected abstract ArrayOneDModel createColumns() throws Exception;
    
    /**
     * Extracts attributes residing under a specific ID column
     * @param index Column index
     * @return Values of the column for every row
     */
    public Vector getAttributes(int index)
    {
    	Vector attributes = new Vector(this.getRowCount());
    	for(int i = 0; i < this.getRowCount(); i++)
    	{
    		attributes.add(getData(index, i));
    	}
    	
    	return attributes;
    }
    
    /**
     * Finds a row by a value. The value =must= correspond to a nominal column.
     * 
     * Note: Currently it returns the first row found.
     * 
     * @param index Column index
     * @param value Value to search for
     * 
     * @return Row by a value. 
     */
    public int getFirstRowByColumnValue(int index, String value)
    {
    	int foundRow = -1;
    	for(int i = 0;i < this.getRowCount(); i++)
    	{
    		String currentTraitId = (String)getData(index, i);
    		if(value.equals(currentTraitId))
    		{
    			foundRow = i;
    			// Moving the index past the end ends the loop at the first match.
    			i = getRowCount(); //stop the for loop
    		}
    	}
    	
    	return foundRow;
    }
	
	/**
	 * Returns a column data source
	 * @return A column data source
	 */
	public ArrayOneDModel getColumnDataSource()
	{
		return m_columnModel;
	}
	
	/**
	 * Returns a row data source
	 * @return A row data source
	 */
	public NumericOneDModel getRowDataSource() 
	{
		// m_rowModel stays null until run() builds the row header, so calling this earlier throws
		// NullPointerException.
		if(m_rowModel.getItemCount() < getRowCount())
		{
			// The row model is only ever grown to the current row count, never shrunk.
			m_rowModel = new NumericOneDModel(getRowCount());
		}

		return m_rowModel;
	}	
	
	/**
	 * Creates default row header.
	 */
	protected void createRowHeader()
	{
		m_rowModel = new NumericOneDModel(getRowCount());
	}		
	
    /**
     * Returns true if the call was cancelled
     * 
     * @return Returns true if the call was cancelled
     */
    public boolean isCancelled() 
    {		
		return m_canceled;
	}
    
    /**
     * 
     * Cancels the call to the database.
     * 
     */
    public void cancel() 
    {
    	// With no statement yet, only the flag is set; the subclass has to check isCancelled()
    	// itself.
    	if(m_statement != null)
		{
			try
			{
				m_statement.cancel();
			}
			catch(Exception ex)
			{
				//do nothing
			}
		}
		// The flag is set even if the statement cancel fails.
		m_canceled = true;
	}
}
