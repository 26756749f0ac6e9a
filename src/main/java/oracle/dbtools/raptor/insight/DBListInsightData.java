/*
 * Backs the completion popup of a CompletionInsight. setData stores the suggestions,
 * getMatchingData narrows them to names starting with the text typed since the insight's
 * startCaretPosition, and the list model serves the array that call last produced. complete
 * replaces the typed prefix with the chosen name inside one undoable edit, or only sets raiselimit
 * for a "..." entry.
 */
package oracle.dbtools.raptor.insight;

import java.util.logging.Logger;

import javax.swing.ListModel;
import javax.swing.event.ListDataListener;
import javax.swing.text.BadLocationException;

import oracle.dbtools.raptor.utils.Translate;
import oracle.javatools.buffer.ReadTextBuffer;
import oracle.javatools.editor.BasicDocument;
import oracle.javatools.editor.BasicEditorPane;
import oracle.javatools.editor.EditDescriptor;
import oracle.javatools.editor.insight.ListDataItem;
import oracle.javatools.editor.insight.ListInsightData;

/**
 * Supports completion insight object.
 */
public class DBListInsightData implements ListInsightData {

    private Logger logger = Logger.getLogger(DBListInsightData.class.getName());
	/**
	 * Reads _matchingDataList as left by the latest setData or getMatchingData call. Indices past
	 * its end return null, and listeners are not kept, so the popup gets no change events.
	 */
	protected ListModel instance = new ListModel() {
		public Object getElementAt(int index) {
            if (index >= _matchingDataList.length) {
                return null;
            }
			return _matchingDataList[index];
		}

		public int getSize() {
			return _matchingDataList.length;
		}

		public void removeListDataListener(ListDataListener l) {
		}

		public void addListDataListener(ListDataListener l) {
		}
	};

	protected Object[] _matchingDataList;

	final CompletionInsight _insight;

	protected SuggestedItem[] _dataList;

	/**
	 * Constructs the list data for the given completion insight.
	 */
	DBListInsightData(CompletionInsight insight) {
		super();
		_insight = insight;
	}

	public Object[] getData() {
		return _dataList;
	}

	/**
	 * Counts matches in a first pass to size the array, then fills it in a second pass using the
	 * same test. An item is kept when its name starts with the prefix, ignoring case, or when it
	 * is a "..." entry right after an item of the same type in the full list. Example: prefix "em"
	 * over [EMP, DEPT, ...], all of one type, keeps EMP and "..." (DEPT precedes it). A null or
	 * empty prefix keeps the whole list.
	 */
	public Object[] getMatchingData() {
		String filter = getUserPrefix();
		_matchingDataList = _dataList;
		if (filter != null && !filter.equals("")) {
			int matchesCount = 0;
			SuggestedItem previous = null;
			for (SuggestedItem item : _dataList) {
					if (item.getName().toLowerCase().startsWith(
							filter.toLowerCase()) || previous != null && item.getType().equals(previous.getType()) && item.getName().startsWith("...")) {
						matchesCount++;
					}
					previous = item;
			}
			_matchingDataList = new ListDataItem[matchesCount];
			int i = 0;
			previous = null;
			for (SuggestedItem item : _dataList) {
				if (item.getName().toLowerCase().startsWith(
						filter.toLowerCase()) || previous != null && item.getType().equals(previous.getType()) && item.getName().startsWith("...")) {
					_matchingDataList[i++] = item;
				}
				previous = item;
			}
		}
		// A lone "..." entry is not a real match, so the result becomes empty.
		if (_matchingDataList.length == 1 && ((SuggestedItem)_matchingDataList[0]).getName().startsWith("...")) {
			_matchingDataList = new ListDataItem[0];
		}
		return _matchingDataList;
	}

	public int getMatchingDataCount() {
		Object[] matching = getMatchingData();
		return matching == null ? 0 : matching.length;
	}

	/**
	 * Scans the full list, not the filtered one, and returns the first item whose toString starts
	 * with the prefix, ignoring case. An empty prefix picks the first item; a caret before the
	 * start gives null.
	 */
	public Object getDefault() {
		String filter = getUserPrefix();
		if (filter == null) {
			return null;
		}
		for (SuggestedItem item : _dataList) {

			if (item.toString().toLowerCase().startsWith(filter.toLowerCase())) {
				return item;
			}
		}
		return null;
	}

	/**
	 * Set on the first call to complete and not reset here, so each instance inserts at most once.
	 */
	private boolean completedOnce = false;

	public boolean complete(Object selectedItem) {
		/*
		 * Only the first completion of this insight session is acted on.
		 */
        if (completedOnce) {
            return false;
        }
		completedOnce  = true;
		/*
		 * Selecting the "..." entry asks the insight to raise its limit.
		 */
        String el = ((SuggestedItem)selectedItem).getName();
        // Only this path returns true; every other outcome returns false.
        if (el.startsWith("...")) {
        	_insight.raiselimit = true;
        	return true;
        }
		BasicDocument doc = _insight.getDocument();
		_insight.getTextBuffer();
		int caretPos = _insight.getCaretPosition();
		BasicEditorPane ed = _insight.getEditorPane();
		// The early return below and a BadLocationException both still reach endEdit in finally,
		// keeping begin and end paired.
		ed.beginEdit(getEditDescriptor());
		try {
			int startCaretPos = _insight.startCaretPosition;
			if (caretPos < startCaretPos) {
				// Invoked from middle of word. Illegal context.
				return false;
			}
			// A space goes before the name when the character preceding the prefix is not
			// whitespace, '.' or '(' and the name does not start with an operator or punctuation:
			// after "T", "FROM" becomes " FROM", but "(" is inserted as is.
			if (caretPos > 0 && startCaretPos > 0) {
				char charAt = doc.getText(startCaretPos-1, 1).charAt(0);
				char firstChar = el.charAt(0);
				if (charAt != ' ' && charAt != '\n' && charAt != '\r' && charAt != '\t' && charAt != '.' && charAt != '(') {
					if (firstChar != '(' && firstChar != ')' && firstChar != '^' && firstChar != '-' && firstChar != '|' && firstChar != '!' && firstChar != '*' && firstChar != '+' && firstChar != '.' && firstChar != '/' && firstChar != '>' && firstChar != '<' && firstChar != '=' && firstChar != '\'' && firstChar != '"' && firstChar != ',' && firstChar != ';' && firstChar != ':' && firstChar != '%' && firstChar != '@') {
						el = " " + el;
					}
				}
			}
			// Deletes the typed range [startCaretPos, caretPos) and inserts the name at its start,
			// so typed "em" becomes EMP.
			doc.remove(startCaretPos, caretPos - startCaretPos);
			doc.insertString(startCaretPos, el, /* attrs */null);
		} catch (BadLocationException e) {
			logger.warning("Exception occurred in completion: " +  e);
			return false;
		} finally {
			ed.endEdit();
		}

		return false;
	}

	/**
	 * The EditDescriptor used for all edits made through this insight.
	 */
	final static private EditDescriptor _editDescriptor;

	static EditDescriptor getEditDescriptor() {
		return _editDescriptor;
	}

	public void partialComplete() {

	}

	public ListModel getListModel() {
		return instance;
	}

	protected void setData(SuggestedItem[] data) {
		_dataList = data;
		_matchingDataList = data;
	}
	/**
	 * Returns the text from startCaretPos to the caret, or null when the caret is before the
	 * start; getMatchingData then keeps the whole list and getDefault returns null.
	 */
	private String getUserPrefix() {
		int caretPos = _insight.getCaretPosition();
		int startCaretPos = _insight.startCaretPosition;
		if (caretPos < startCaretPos) {
			// Invoked from middle of word. Illegal context.
			return null;
		}
		return ((ReadTextBuffer)_insight.getTextBuffer()).getString(startCaretPos, caretPos - startCaretPos);
	}

	static {
		// Built once at class load, so every completion edit shares one descriptor and one undo
		// label.
		String label = Translate.translate("Undo Import");
		_editDescriptor = new EditDescriptor(label);
	}

}
