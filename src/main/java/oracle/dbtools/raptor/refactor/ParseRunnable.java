/*
 * Runs a CYK parse of the token list src as a cancellable progress task and passes the parse
 * forest to outputRoot. The subclass's finish runs only if the task was not canceled. src must be
 * set before the task runs.
 */
package oracle.dbtools.raptor.refactor;

import java.util.List;
import java.util.TreeMap;

import javax.swing.SwingUtilities;

import oracle.dbtools.parser.CYK;
import oracle.dbtools.parser.LexerToken;
import oracle.dbtools.parser.Matrix;
import oracle.dbtools.parser.ParseNode;
import oracle.ide.dialogs.ProgressRunnable;

abstract class ParseRunnable extends ProgressRunnable
{	
	boolean m_canceled = false;
	List<LexerToken> src;

	public ParseRunnable()
	{
		setTitle("Parsing... ");
	}
	
	@Override
	protected void finish(Object res)
	{
		if (!isCanceled())
		{
			finish();
		}
	}
	abstract void finish();
		
	@Override
	protected Object doWork()
	{
		// Off the event dispatch thread, the work waits one second before parsing; an interrupt
		// only ends the wait early.
		if(!SwingUtilities.isEventDispatchThread())
		{
			try
			{
				Thread.sleep(1000);
			}
			catch (InterruptedException e)
			{
				// do nothing
			}
		}
		Matrix p;
		TreeMap<String, Integer> stat;
		int nTokens;
		ParseNode f;
		
		p = CYK.initArray1(src);
		stat = new TreeMap<String, Integer>();
		nTokens = p.size();
		// Closure fills the matrix over the span 0 to nTokens + 1 and collects counts in stat
		// before the forest is built.
		CYK.closure(p, 0, nTokens + 1, stat);
		
		f = CYK.forest(nTokens, p);
		outputRoot(f);
		return "";
		
	}	
	
	
	/**
	 * This is used to display the results of parsing
	 * @param root the results from parsing
	 */
	abstract void outputRoot(ParseNode root);

	
	@Override
	protected void doCancel()
	{
		super.doCancel();
		m_canceled = true;
	}

	boolean isCanceled()
	{
		return m_canceled;
	}
}
