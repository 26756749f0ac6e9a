/*
 * Holds the user-facing strings for the schema copy feature as an array resource bundle addressed
 * by int keys. The bundle is loaded once under this class's name, and getString, getChar and
 * getInteger all read through it. Each constant is a position in contents; for example
 * RADIO_CREATE is 10, which selects "Create Objects". A new string needs both an array entry and a
 * constant equal to its position.
 */
package oracle.dbtools.raptor.schemacopy;

import oracle.ide.util.ArrayResourceBundle;
import oracle.javatools.util.BundleLoader;

public final class CopyPanelArb extends ArrayResourceBundle {
	/**
	 * Loaded once when the class initializes; every accessor reads this bundle rather than
	 * contents directly.
	 */
	private static final ArrayResourceBundle resources = (ArrayResourceBundle) BundleLoader.getBundle(
			CopyPanelArb.class.getName(), CopyPanelArb.class.getClassLoader());

	public static final ArrayResourceBundle getInstance() {
		return resources;
	}

	/**
	 * Values are array indexes and must stay in step with the order of contents.
	 */
	public static final int LOG_WINDOW_TITLE = 0;
	public static final int LOG_WINDOW_TOOLTIP = 1;
	public static final int LOG_WINDOW_NAME = 2;
	public static final int SOURCE_ERROR_TITLE = 3;
	public static final int SOURCE_ERROR_MESS = 4;
	public static final int DEST_ERROR_TITLE = 5;
	public static final int DEST_ERROR_MESS = 6;
	public static final int PROGRESS_TITLE = 7;
	public static final int PROGRESS_MESSAGE = 8;
	public static final int RADIO_DROP = 9;
	public static final int RADIO_CREATE = 10;
	public static final int RADIO_TRUNC = 11;
	public static final int FROM_LABEL = 12;
	public static final int TO_LABEL = 13;
	public static final int MENU_TEXT = 14;
	public static final int DIALOG_TITLE = 15;
	public static final int COPY_CANCELED = 16;
	public static final int MOVING_DATA_MESSAGE = 17;
	public static final int DATA_ERROR_CONNECT = 18;
	public static final int DATA_INSERT_ERROR = 19;
	public static final int ENABLE_FK = 20;
	public static final int DISABLE_FK = 21;
	public static final int INSERTED = 22;
	public static final int ROWS = 23;
	public static final int IN = 24;
	public static final int ERROR = 25;
	public static final int SAME_CONN = 26;
	public static final int NO_DETAILS = 27;

	public static String getString(int key) {
		return resources.getStringImpl(key);
	}

	public static char getChar(int key) {
		return resources.getCharImpl(key);
	}

	public static Integer getInteger(int key) {
		return resources.getIntegerImpl(key);
	}

	protected Object[] getContents() {
		return contents;
	}

	/**
	 * Entries on one line share a single trailing index marker: the first line holds indexes 0 to
	 * 2, and the last line holds ERROR, SAME_CONN and NO_DETAILS at 25 to 27. MENU_TEXT and
	 * DIALOG_TITLE carry the same text.
	 */
	private static final Object[] contents = {
			/* 0 */ "Schema Copy Output", "Schema Copy Log", "Copy Output", /* 2 */
			"Source Connection Blank", "No Source Connection is selected unable to continue.", /* 4 */
			"Destination Connection Blank", "No Destination Connection is selected unable to continue.", /* 6 */
			"Performing Copy", "Performing Copy operations please be patient.", /* 8 */
			"Drop Objects", /* 9 */
			"Create Objects", /* 10 */
			"Truncate Objects", /* 11 */
			"From Schema", /* 12 */
			"To Schema", /* 13 */
			"Copy Oracle Schema", "Copy Oracle Schema", /* 15 */
			"Copy was canceled by the user.", /* 16 */
			"Moving Data for object ", /* 17 */
			"Error making connections to the Databases in the DataMover.", /* 18 */
			"Unable to perform batch insert.", /* 19 */
			"Enable all FK Constraints that we disabled.", /* 20 */
			"Disable all FK Currently enabled constraints to allow for delete.", /* 21 */
			"Inserted ", /* 22 */
			"rows into ", /* 23 */
			"in ", /* 24 */
			"An error has occured please review following details.", "Source and Destination are the same nothing to do.",
			"No addition details are currently available." };
}
