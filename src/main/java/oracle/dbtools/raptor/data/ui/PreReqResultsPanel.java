/*
 * Receives prerequisite-check events and shows each one as a row with test name, status and
 * information in a SimpleTablePanel backed by an EventStatusModel. Both started and completed
 * events add a row through updateProgress, and reset clears the model.
 */
package oracle.dbtools.raptor.data.ui;

import oracle.dbtools.raptor.data.DataImportArb;

public class PreReqResultsPanel implements PreReqListener {
	private EventStatusModel m_model = new EventStatusModel(new String[] { DataImportArb.getString(DataImportArb.PREREQ_CHECK_HEADING_TESTNAME),
			DataImportArb.getString(DataImportArb.PREREQ_CHECK_HEADING_STATUS), DataImportArb.getString(DataImportArb.PREREQ_CHECK_HEADING_INFORMATION) });
	/**
	 * 600 pixels wide with no tooltip, and it shares m_model, so clearing the model in reset also
	 * empties this table.
	 */
	private SimpleTablePanel m_eventPanel = new SimpleTablePanel(600, null, m_model);

	public SimpleTablePanel getPanel() {
		return this.m_eventPanel;

	}

	/**
	 * The status column gets the localized success or failure text chosen by result, and msg_ret
	 * fills the information column.
	 */
	@Override
	public void testCompleted(String testName, boolean result, String msg_ret) {

		String[] strArr = new String[3];
		strArr[0] = testName;
		if (result)
			strArr[1] = DataImportArb.getString(DataImportArb.PREREQ_TEST_SUCCESS);
		else
			strArr[1] = DataImportArb.getString(DataImportArb.PREREQ_TEST_FAIL);
		strArr[2] = msg_ret;

		m_eventPanel.updateProgress(strArr);
	}

	/**
	 * s1 goes in the test-name column and s2 in the information column, with the localized started
	 * text as the status.
	 */
	@Override
	public void testStarted(String s1, String s2) {
		String[] strArr = { s1, DataImportArb.getString(DataImportArb.PREREQ_TEST_STARTED), s2 };
		m_eventPanel.updateProgress(strArr);
	}

	@Override
	public void reset() {
		m_model.clear();

	}

}
