/*
 * Shows a panel for picking a sampling type, random or top N, and a sample size, starting from the
 * values passed to the constructor. Clicking a radio button writes the type straight into
 * `_samplingType`. The size typed into the number field is copied into `_samplingSize` only by
 * `doValidation`, so callers should call `doValidation` before reading `getSamplingSize`. The
 * setters change only the stored values and leave the widgets as they are.
 */
package oracle.dmt.dm4j.activity.wizard.steps;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;

import oracle.bali.ewt.text.NumberTextField;
import oracle.dmt.dm4j.DM4JResourceUtilities;
import oracle.dmt.dm4j.DM4JSimpleDialogPanel;
import oracle.dmt.dm4j.DM4JVersion;
import oracle.dmt.dm4j.activity.resource.ActivityBundle;
import oracle.dmt.dm4j.activity.wizard.state.DataSourceState;
import oracle.dmt.dm4j.browser.BrowserUtils;
import oracle.dmt.dm4j.browser.GriddedPanel;
import oracle.dmt.dm4j.browser.UserPreferences;

public class DataSourceSamplingPanel extends GriddedPanel 
                                     implements DM4JSimpleDialogPanel {
	
	private NumberTextField _edtSampleSize = new NumberTextField();
	private JRadioButton _btnRandom = new JRadioButton();
	private JRadioButton _btnTopN = new JRadioButton();
	
	/**
	 * Starts as the code passed in, read through `DataSourceState.isRandomSampling`; the radio
	 * buttons later overwrite it with 0 for random or 1 for top N.
	 */
	private int _samplingType;
	/**
	 * Last size kept by the panel; it is shown when the panel is built and written back into the
	 * field after a failed validation.
	 */
	private int _samplingSize;
	
	/**
	 * Any exception from building the widgets is only printed, so the panel can end up partly
	 * built.
	 */
	public DataSourceSamplingPanel(int samplingType, int samplingSize) {
		try {
			_samplingSize = samplingSize;
			_samplingType = samplingType;
			jbInit();
		}
		catch(Exception e) {
			e.printStackTrace();
		}
	}

	//Component initialization
	private void jbInit() throws Exception {
		
		ActivityBundle activityBundle = (ActivityBundle)BrowserUtils.getActivityBundleInstance();
		// Grows by one after each full-width row; the sample size label and its field share one
		// row, and `row` grows only after the field is placed.
		int row = 0;
		
		JLabel lblFilterSets = new JLabel();
		lblFilterSets.setText(DM4JResourceUtilities.wrapInHTML(DM4JResourceUtilities.getActivityUIString("CASE_SAMPLE_SETNGS_INTRO")));
		addFilledComponent(lblFilterSets, INSTRUCTIONALLABELITEMINSETS,
		                   row++, 0, 3, 1, GridBagConstraints.HORIZONTAL);
		
		JLabel lblTypeSamleData = new JLabel();
		lblTypeSamleData.setText(DM4JResourceUtilities.wrapInHTML(DM4JResourceUtilities.getActivityUIString("CASE_SAMPLE_TYPE")));
		addFilledComponent(lblTypeSamleData, TOPLABELITEMINSETS,
		                   row++, 0, 3, 1, GridBagConstraints.HORIZONTAL);

		_btnRandom.setText(DM4JResourceUtilities.getActivityUIString("CASE_SAMPLE_RANDOM"));
		_btnRandom.setMnemonic(DM4JResourceUtilities.getUIMnemonic(activityBundle,"CASE_SAMPLE_RANDOM"));
		// The conditions here and for the top N button are exact opposites, so exactly one button
		// starts selected.
		if ( DataSourceState.isRandomSampling(_samplingType) ) {
			_btnRandom.setSelected(true);
		}
		// The click takes effect at once; no OK or validation step is needed to change the type.
		_btnRandom.addActionListener(
			new ActionListener() {
				public void actionPerformed( ActionEvent e ) {
					// random sampling
					_samplingType = 0;
				}
			});
			addFilledComponent(_btnRandom, MIDINDENTEDLABELITEMINSETS, row++, 0, 3, 1,
			                    GridBagConstraints.NONE);

		_btnTopN.setText(DM4JResourceUtilities.getActivityUIString("CASE_SAMPLE_TOPN"));
		_btnTopN.setMnemonic(DM4JResourceUtilities.getUIMnemonic(activityBundle,"CASE_SAMPLE_TOPN"));
		if ( !DataSourceState.isRandomSampling(_samplingType) ) {
			_btnTopN.setSelected(true);
		}
		_btnTopN.addActionListener(
			new ActionListener() {
				public void actionPerformed( ActionEvent e ) {
					// top N sampling
					_samplingType = 1;
				}
			});
			addFilledComponent(_btnTopN, MIDINDENTEDLABELITEMINSETS, row++, 0, 3, 1,
			                    GridBagConstraints.NONE);
		
		
		// Grouping the buttons makes selecting one clear the other.
		ButtonGroup btnGroupSampling = new ButtonGroup();
		btnGroupSampling.add(_btnRandom);
		btnGroupSampling.add(_btnTopN);
		
		_edtSampleSize.setDataType(int.class);
		_edtSampleSize.setSigned(false);
		_edtSampleSize.setToolTipText(DM4JResourceUtilities.getUIString("COMMON_TIP_POSITIVE_INTEGER"));
		// Keeps a width of 100 pixels as the field's minimum, at its usual height, so the layout
		// cannot shrink it to nothing.
		_edtSampleSize.setMinimumSize(new Dimension(100, (int)_edtSampleSize.getPreferredSize().getHeight()));
		
		JLabel lblSampleSize = new JLabel();
		DM4JResourceUtilities.configureUILabel(lblSampleSize,"CASE_SAMPLE_SIZE",_edtSampleSize, activityBundle);
		// The label goes in column 0 and the field in column 1 of the same row.
		addFilledComponent(lblSampleSize, MIDEDITLABELITEMINSETS, row, 0, 1, 1, GridBagConstraints.BOTH);
		
        addFilledComponent(_edtSampleSize, MIDEDITVALUEITEMINSETS, row++, 1, 1, 1, GridBagConstraints.HORIZONTAL);

		// An empty label spanning three columns and two rows, filled both ways, placed below the
		// controls as padding.
		JLabel lblHorizontalGlue = new JLabel("");
		addFilledComponent(lblHorizontalGlue, TOPLABELITEMINSETS, row++, 0, 3, 2,
		                   GridBagConstraints.BOTH);

		// The starting value is set after the field is configured as an unsigned int.
		_edtSampleSize.setNumber(new Integer(_samplingSize));
		_edtSampleSize.setColumns(7);
	}
		
	/**
	 * Returns true only when the field holds a whole number that is zero or more and at least
	 * `UserPreferences.getMinimumSampleSize()`. For example, a blank field gives null,
	 * `sampleSize` stays -1, and the catch shows the "number required" error, puts back the stored
	 * size and returns false.
	 */
	public boolean doValidation() {
		
		int sampleSize = -1;
		try {
			// Any exception here, including a failed cast, is handled by the catch below.
			Integer intObj = (Integer)_edtSampleSize.getNumber();
			if (intObj != null) {
				sampleSize = intObj.intValue();
			}
			// Throwing sends negative and blank input through the same message-and-restore path as
			// other errors.
			if (sampleSize < 0) {
			    throw new Exception("Negative, or blank values not allowed");
			}
			// The size is stored before the minimum check. With a minimum of 100, typing 50 stores
			// 50, then shows the "too small" error and returns false.
			_samplingSize = sampleSize;
		}		  
	  catch (Exception e) {
			JOptionPane.showMessageDialog(
				this,
				DM4JResourceUtilities.getUIString("PREF_ERROR_NUM_VAL_REQ"),
				DM4JVersion.getFullBrowserName(),
				JOptionPane.ERROR_MESSAGE);
			_edtSampleSize.setNumber(new Integer(_samplingSize));
				return false;
		}
		if (sampleSize < UserPreferences.getMinimumSampleSize()) {
				JOptionPane.showMessageDialog(
					this,
					DM4JResourceUtilities.getUIString("PREF_ERROR_SAMPLE_TOOSMALL") + " " +
					UserPreferences.getMinimumSampleSize(),
					DM4JVersion.getFullBrowserName(),
					JOptionPane.ERROR_MESSAGE);
					_edtSampleSize.setNumber(new Integer(_samplingSize));
				return false;
			}
		return true;
	}
	
	/**
	 * Does not change which radio button is selected.
	 */
	public void setSamplingType(int samplingType) {
		_samplingType = samplingType;
	}

	public int getSamplingType() {
		return _samplingType;
	}

  /**
   * Does not change the text field; the new value shows only after a failed validation writes it
   * back.
   */
  public void setSamplingSize(int samplingSize) {
  	_samplingSize = samplingSize;
  }

  public int getSamplingSize() {
  	return _samplingSize;
  }
}
