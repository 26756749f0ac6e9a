package oracle.dbtools.logging;

import java.util.logging.LogRecord;

/*
 * This interface represents something that can be the target for the
 * handler. You can implement this in your own class, or make a wrapper
 * for some existing GUI component like a JTextArea.
 */
public interface ILoggingPage {

	/**
	 * Here is the printing.  The record has all the information you'd like
	 * to better handle your filtering or whatever you wish.  To extract the
	 * standard attribute values: {@link LogRecord#getLevel()},
	 * <code>{@link LogRecord#getClassName()}</code>,
	 * {@link LogRecord#getMethodName()}, {@link LogRecord#getSequenceNumber()},
	 * and {@link LogRecord#getMillis()}, or simply call
	 * {@link LogRecord#getMessage()} to get the message of the record.
	 * @param aRecord
	 */
	public void log(LogRecord aRecord);

}
