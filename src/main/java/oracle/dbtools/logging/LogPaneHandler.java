package oracle.dbtools.logging;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.LogManager;
import java.util.logging.LogRecord;

import oracle.dbtools.raptor.utils.ExceptionHandler;

/**
 * This is a Logging handler which can be set to log to a particular logging page.
 * There are two ways to set the target logger:
 * setLogPage(ILoggingPage)
 * setLogPageClass(Class). The first option takes an instance of ILoggingPage.
 * The second option uses reflection, therefore the class instance targeted
 * needs to implement ILoggingPage
 */
public class LogPaneHandler extends Handler {
	/**
	 * One lock guards both the singleton creation and all changes to the current logging page.
	 */
	private static final Object LOCK = new Object();

	private static LogPaneHandler INSTANCE;

	// -----------------------
	// --- Creator methods ---
	// -----------------------

	/**
     * Registers this handler with the root logger.
     */
	private LogPaneHandler() {
		// The single instance adds itself to the root logger, so it receives all records that
		// propagate to the root.
		LogManager.getLogManager().getLogger("").addHandler(this);
	}

	public static LogPaneHandler getInstance() {
		synchronized (LOCK) {
			if (INSTANCE == null) {
				INSTANCE = new LogPaneHandler();
			}
		}
		return INSTANCE;
	}

	// ------------------------
	// --- Utility methods ---
	// ------------------------
	/**
 * Passes the record on to the current logging page
 * @param aRecord
 */
	@Override
    public void publish(LogRecord aRecord) {
		synchronized (LOCK) {
			//if the loghandler is set by class name instantiate it
			if (_logPage == null && _logpageClass != null) {
				try {
					// Created lazily on the first record after setLogPageClass; if creation fails
					// records are buffered in a default logger until a page is set.
					INSTANCE.setLogPage(_logpageClass.newInstance());
				} catch (InstantiationException e) {
					ExceptionHandler.handleException(e);
				} catch (IllegalAccessException e) {
					ExceptionHandler.handleException(e);
				}
				if (_logPage == null) {
					_logPage = new DefaultLogger();
				}
			}
			_logPage.log(aRecord);
		}
	}

	public void close() throws SecurityException {
	}

	public void flush() {
	}

	/**
	 * ===========================================================
	 *			   I N N E R   C L A S S E S
	 * ===========================================================
	 * @see ILoggingPage
	 */

	//To store the logs before a logging class is instantiated
	private static class DefaultLogger implements ILoggingPage {
		private List<LogRecord> _log = new ArrayList<LogRecord>();

		/**
		 * Records are kept until a real page is set, then replayed to it in order.
		 */
		public void log(LogRecord aRecord) {
			_log.add(aRecord);
		}

		private void outputTo(ILoggingPage page) {
			for (LogRecord record : _log) {
				page.log(record);
			}

		}

	}

	private ILoggingPage _logPage = new DefaultLogger();
	private Class<ILoggingPage> _logpageClass;

	public void setLogPage(ILoggingPage aPage) {
		synchronized (LOCK) {
			// Only the initial buffer is replayed; replacing a real page passes on nothing.
			if (_logPage instanceof DefaultLogger) {
				((DefaultLogger) _logPage).outputTo(aPage);
			}
			_logPage = aPage;
		}
	}

	public void setLogPageClass(Class logPageClass) {
		// Not under LOCK, and dropping the page discards any records still buffered in the default
		// logger.
		_logPage = null;
		_logpageClass = logPageClass;
	}

}
