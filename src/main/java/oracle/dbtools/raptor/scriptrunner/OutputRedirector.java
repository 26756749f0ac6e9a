/*
 * Runs on its own thread, reading UTF-8 lines from a pipe and copying them in batches to an
 * optional Swing document, an IDE log page and a progress panel message. A line reading
 * "force_print" ends a batch early, so text collected so far shows at once. After each batch the
 * editor caret is moved to the end. The editor stays editable only while the thread runs.
 */
package oracle.dbtools.raptor.scriptrunner;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PipedInputStream;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.SwingUtilities;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

import oracle.ide.log.LogPage;
import oracle.javatools.dialogs.progress.ProgressPanel;
import oracle.javatools.editor.BasicEditorPane;

public class OutputRedirector extends Thread {

	private Logger logger = Logger.getLogger(OutputRedirector.class.getName());
	private PipedInputStream _in;

	private Document _text;
	private String _line = "";
	private BufferedReader _reader;
	/**
	 * The batch loop runs while i <= 50, so a batch holds up to 51 lines.
	 */
	private final int DISPLAY_NUMBER_OF_LINES = 50;
	private BasicEditorPane _editor;
	private LogPage _logPage;

	private ProgressPanel _progress;
	private Exception stopRunning;
	private boolean doStop = false;
    public OutputRedirector(PipedInputStream in, LogPage pane) {
		this(in, null, null, pane);
	}

	public OutputRedirector(PipedInputStream in, Document text,
			BasicEditorPane editor) {
		this(in, text, editor, null);
	}

	public OutputRedirector(PipedInputStream in, Document text,
			BasicEditorPane editor, LogPage pane) {

		_in = in;
		_text = text;
		_editor = editor;
		_logPage = pane;

		try {
			_reader = new BufferedReader(new InputStreamReader(_in, "UTF-8"));
		} catch (Exception e) {
			Logger.getLogger(getClass().getName()).log(Level.WARNING, e.getStackTrace()[0].toString(), e);
		}
	}

	public void run() {

		StringBuffer sb = new StringBuffer();
		boolean forcePrint = false;
		if (_editor != null) {
			_editor.setEditable(true);
		}
		try {
			while (_line != null) {
				for (int i = 0; i <= DISPLAY_NUMBER_OF_LINES
						&& forcePrint == false; i++) {
					if (doStop) {
						// Checked only before each read, so a thread blocked in readLine stops
						// only after the next line arrives or the pipe closes.
						throw stopRunning;
					}
					_line = _reader.readLine();
					if (_line == null) {
						break;
					}
					// The marker line is never appended. It only flushes what is already in sb.
					if (_line.equals("force_print")) {
						_line = "";
						forcePrint = true;
					}
					if (!forcePrint) {
						sb.append(_line + "\n");
					}
				}

				if (_text != null) {
					_text.insertString(_text.getLength(), sb.toString(), null);
				}
				// A forced flush with nothing collected writes nothing to the log page, which
				// avoids a blank entry.
				if ((_logPage != null) && (!forcePrint || sb.length() > 0)) {
					_logPage.log(sb.toString() + "\n");
				}
				if (_progress != null) {
					final String msg = sb.toString();
					// The progress message is set on the Swing event thread, since this runs on
					// the reader thread. Only the first 40 characters are shown.
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							if (msg.length() > 0 && msg.length() > 40) {
								_progress.setMessage(msg.substring(0, 40));
							} else if (msg.length() > 0) {
								_progress.setMessage(msg);
							}
						}
					});

				}
				sb = null;
				sb = new StringBuffer();
				moveToLastRow();

				forcePrint = false;
			}
		} catch (Exception e) {
			logger.info("Output Pipe finished");
		} finally {
			try {
				if (_text != null) {
					_text.insertString(_text.getLength(), sb.toString(), null);
				}
				if (_logPage != null) {
					_logPage.log(sb.toString() + "\n");
				}
			} catch (BadLocationException e) {
				logger.log(Level.SEVERE, "run", e);
			}
			moveToLastRow();
			if (_editor != null) {
				_editor.setEditable(false);
			}
		}
	}

	public void moveToLastRow() {
		if (_editor != null) {
			_editor.setCaretPositionCenter(_editor.getDocument().getLength());
		}
	}

	public void setProgressPanel(ProgressPanel progress) {
		_progress = progress;
	}

	public void setLogPage(LogPage logPage) {
		_logPage = logPage;
	}

	public void stopRun() {
		doStop = true;
	}
}
