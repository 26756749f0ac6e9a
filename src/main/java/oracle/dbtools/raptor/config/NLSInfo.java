/*
 * Builds a preferences page for national language settings (language, territory, sort, comparison,
 * date language, date and timestamp masks, separators, currencies and length semantics) and moves
 * them between Swing controls and string entries in DBConfig. The constructor fills shared static
 * choice arrays from OraLocaleInfo and lays out the form through init. onEntry loads each combo
 * model and field from the config, and onExit writes every control back and then reports any
 * invalid mask. Three flags, set through validMask by focus listeners on the mask fields, carry
 * mask validity between edits and checkFormatMasks. A Default Values button fills the other
 * controls from the selected language and territory.
 */
package oracle.dbtools.raptor.config;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.text.ParseException;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

import oracle.i18n.text.OraSimpleDateFormat;
import oracle.i18n.text.OraTerritory;
import oracle.i18n.util.OraLocaleInfo;
import oracle.ide.Ide;
import oracle.ide.panels.DefaultTraversablePanel;
import oracle.ide.panels.TraversableContext;
import oracle.ide.panels.TraversalException;
import oracle.javatools.dialogs.MessageDialog;

public class NLSInfo extends DefaultTraversablePanel {
	private static final long serialVersionUID = 1L;
	private JComboBox lang = new JComboBox();
	/**
	 * The choice lists are static, so all instances share them, and each constructor call replaces
	 * them before onEntry copies them into new combo models.
	 */
	private static String[] _lang;
	private JComboBox terr = new JComboBox();
	private static String[] _terr;
	private JComboBox sort = new JComboBox();
	private static String[] _sort;
	private JComboBox nlsComp = new JComboBox();
	private static String[] _nlsComp;
	private JComboBox dateLang = new JComboBox();
	private static String[] _dateLang;
	private JTextField dateFormat = new JTextField();
	private JTextField TsFormat = new JTextField();
	private JTextField TsTzFormat = new JTextField();
	private JTextField decSep = new JTextField();
	private JTextField grpSep = new JTextField();
	private JTextField currency = new JTextField();
	private JComboBox isoCur = new JComboBox();
	/**
	 * ISO currency choices are territory names, the same list as _terr, which matches the default
	 * button selecting the territory name in this combo.
	 */
	private static String[] _isoCur;
	private JComboBox len = new JComboBox();
	private static String[] _len;
	private TraversableContext m_ctx;
	/**
	 * The mask validity flags start true and change only in the focus listeners. onEntry and the
	 * default button leave them alone, so each flag reflects the last focus-lost check of its
	 * field.
	 */
	private boolean dateFormatOK = true;
	private boolean timestampOK = true;
	private boolean timestampTZOK = true;

	public NLSInfo() {
		setHelpID("f1_dbprefnlsinfo_html");
		_lang = OraLocaleInfo.getAvailableLanguages();
		_terr = OraLocaleInfo.getAvailableTerritories();
		String[] temp = OraLocaleInfo.getAvailableLinguisticSorts();
		// The two binary sorts come first, then the library's linguistic sorts. With 3 linguistic
		// sorts the array has 5 entries: BINARY at index 0, BINARY_CI at 1, and the three from
		// index 2.
		_sort = new String[temp.length + 2];
		_sort[0] = "BINARY";
		_sort[1] = "BINARY_CI";
		System.arraycopy(temp, 0, _sort, 2, temp.length);
		_nlsComp = new String[] { "BINARY", "ANSI", "LINGUISTIC" };
		_dateLang = OraLocaleInfo.getAvailableLanguages();
		_isoCur = OraLocaleInfo.getAvailableTerritories();
		_len = new String[] { "BYTE", "CHAR" };
		// The layout is built once here, but models are attached only in onEntry, so the combos
		// stay empty until the page is first entered.
		init();
	}

	/**
	 * A mask is valid when OraSimpleDateFormat accepts it for the default locale. Only
	 * ParseException becomes false; any other exception from the constructor reaches the caller.
	 */
	private boolean validMask(String mask) {
		try {
			new OraSimpleDateFormat(mask, OraLocaleInfo.getDefault());
			return true;
		} catch (ParseException e) {
		}
		return false;
	}

	public void onEntry(TraversableContext ctx) {
		this.m_ctx = ctx;
		DBConfig config = DBConfig.getInstance(ctx);
		// A fresh model per entry starts with its first item selected. JComboBox.setSelectedItem
		// on an uneditable combo ignores a value that is not in the list, so a stored value absent
		// from the choices leaves the first item shown, and onExit then saves that item.
		lang.setModel(new DefaultComboBoxModel(_lang));
		lang.setSelectedItem(config.getString("NLS_LANG"));
		terr.setModel(new DefaultComboBoxModel(_terr));
		terr.setSelectedItem(config.getString("NLS_TERR"));
		sort.setModel(new DefaultComboBoxModel(_sort));
		sort.setSelectedItem(config.getString("NLS_SORT"));
		nlsComp.setModel(new DefaultComboBoxModel(_nlsComp));
		nlsComp.setSelectedItem(config.getString("NLS_COMP"));
		dateLang.setModel(new DefaultComboBoxModel(_dateLang));
		dateLang.setSelectedItem(config.getString("NLS_DATE_LANG"));
		dateFormat.setText(config.getString("NLS_DATE_FORM"));
		TsFormat.setText(config.getString("NLS_TS_FORM"));
		TsTzFormat.setText(config.getString("NLS_TS_TZ_FORM"));
		decSep.setText(config.getString("NLS_DEC_SEP"));
		grpSep.setText(config.getString("NLS_GRP_SEP"));
		currency.setText(config.getString("NLS_CURR"));
		isoCur.setModel(new DefaultComboBoxModel(_isoCur));
		isoCur.setSelectedItem(config.getString("NLS_ISO_CURR"));
		len.setModel(new DefaultComboBoxModel(_len));
		len.setSelectedItem(config.getString("NLS_LENGTH"));
	}

	/**
	 * Every control is written back before the mask check. checkFormatMasks only shows a message
	 * and throws nothing, so masks flagged invalid are still saved and the page is still left.
	 */
	public void onExit(TraversableContext ctx) throws TraversalException {
		DBConfig config = DBConfig.getInstance(ctx);
		config.putString("NLS_LANG", (String) lang.getSelectedItem());
		config.putString("NLS_TERR", (String) terr.getSelectedItem());
		config.putString("NLS_SORT", (String) sort.getSelectedItem());
		config.putString("NLS_COMP", (String) nlsComp.getSelectedItem());
		config.putString("NLS_DATE_LANG", (String) dateLang.getSelectedItem());
		// Text fields are stored exactly as typed, with no trimming or checks here.
		config.putString("NLS_DATE_FORM", dateFormat.getText());
		config.putString("NLS_TS_FORM", TsFormat.getText());
		config.putString("NLS_TS_TZ_FORM", TsTzFormat.getText());
		config.putString("NLS_DEC_SEP", decSep.getText());
		config.putString("NLS_GRP_SEP", grpSep.getText());
		config.putString("NLS_CURR", currency.getText());
		config.putString("NLS_ISO_CURR", (String) isoCur.getSelectedItem());
		config.putString("NLS_LENGTH", (String) len.getSelectedItem());
		checkFormatMasks();
	}

	/**
	 * Builds one warning that names each false flag, joined by a comma with no space, and shows it
	 * only when at least one flag is false. For example, dateFormatOK and timestampTZOK false give
	 * "Date Format,Timestamp TZ Format is not valid". errorCount only decides whether a comma is
	 * needed, so the last branch does not increment it.
	 */
	private void checkFormatMasks() {
		if ((!this.dateFormatOK) || (!this.timestampOK) || (!this.timestampTZOK)) {
			String msg = "";
			int errorCount = 0;
			if (!this.dateFormatOK) {
				msg = msg + "Date Format";
				errorCount++;
			}
			if (!this.timestampOK) {
				if (errorCount > 0) {
					msg = msg + ",";
				}
				msg = msg + "Timestamp Format";
				errorCount++;
			}
			if (!this.timestampTZOK) {
				if (errorCount > 0) {
					msg = msg + ",";
				}
				msg = msg + "Timestamp TZ Format";
			}
			MessageDialog.information(Ide.getMainWindow(), msg + " is not valid", "Format Warning", "help");
		}
	}

	/**
	 * Lays out a two-column form: labels anchored EAST (13) in column 0, and controls anchored
	 * WEST (17) with HORIZONTAL fill (2) in column 1. Rows use spaced gridy values from 0 to 55.
	 * GridBagLayout gives rows with no components no height, so the gaps only set the order, while
	 * a top inset of 10 opens each visual group.
	 */
	public void init() {
		setLayout(new GridBagLayout());

		JLabel _langLabel = new JLabel();
		_langLabel.setText("Language");
		_langLabel.setLabelFor(lang);
		GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
		gridBagConstraints2.weighty = 0.0D;
		// The left inset of 30 widens column 0 for every row, indenting the whole form, because
		// the other labels align to the column's right edge.
		gridBagConstraints2.insets = new Insets(10, 30, 0, 10);
		gridBagConstraints2.anchor = 13;
		gridBagConstraints2.gridy = 0;
		gridBagConstraints2.gridx = 0;
		add(_langLabel, gridBagConstraints2);
		GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.fill = 2;
		gridBagConstraints1.weightx = 0.0D;
		gridBagConstraints1.anchor = 17;
		gridBagConstraints1.insets = new Insets(10, 0, 0, 0);
		gridBagConstraints1.gridy = 0;
		gridBagConstraints1.gridx = 1;
		add(lang, gridBagConstraints1);

		JLabel _terrLabel = new JLabel();
		_terrLabel.setText("Territory");
		_terrLabel.setLabelFor(terr);
		GridBagConstraints gridBagConstraints11 = new GridBagConstraints();
		gridBagConstraints11.insets = new Insets(0, 0, 0, 10);
		gridBagConstraints11.anchor = 13;
		gridBagConstraints11.gridy = 5;
		gridBagConstraints11.gridx = 0;
		add(_terrLabel, gridBagConstraints11);
		GridBagConstraints gridBagConstraints12 = new GridBagConstraints();
		gridBagConstraints12.fill = 2;

		gridBagConstraints12.anchor = 17;
		gridBagConstraints12.gridy = 5;
		gridBagConstraints12.gridx = 1;
		add(terr, gridBagConstraints12);

		JButton defaultButton = new JButton("Default Values");
		GridBagConstraints gridBagConstraints18 = new GridBagConstraints();
		// With no fill (0) and a centered anchor (10), the button keeps its preferred size in
		// column 2, beside the territory combo.
		gridBagConstraints18.fill = 0;
		gridBagConstraints18.anchor = 10;
		gridBagConstraints18.gridy = 5;
		gridBagConstraints18.gridx = 2;
		add(defaultButton, gridBagConstraints18);
		defaultButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				// Both combos must have a selection, since toString is called on each. The
				// language and territory pair picks the locale and territory data used for every
				// value set below.
				OraLocaleInfo li = OraLocaleInfo.getInstance(
						NLSInfo.this.lang.getSelectedItem().toString(),
						NLSInfo.this.terr.getSelectedItem().toString());
				OraTerritory ot = OraTerritory.getInstance(NLSInfo.this.lang.getSelectedItem().toString(),
						NLSInfo.this.terr.getSelectedItem().toString());
				// Any default linguistic sort whose name contains BINARY, BINARY_CI included, is
				// shown as plain BINARY. Otherwise the sort name itself is selected, which takes
				// effect only when it is one of the _sort choices.
				if (li.getLinguisticSort().indexOf("BINARY") > -1)
					NLSInfo.this.sort.setSelectedItem("BINARY");
				else {
					NLSInfo.this.sort.setSelectedItem(li.getLinguisticSort());
				}
				NLSInfo.this.nlsComp.setSelectedItem("BINARY");
				// The date language follows the selected language, and the ISO currency below is
				// set to the territory name, matching the _isoCur choice list.
				NLSInfo.this.dateLang.setSelectedItem(NLSInfo.this.lang.getSelectedItem());
				NLSInfo.this.dateFormat.setText(ot.getOracleDateFormatString());
				NLSInfo.this.TsFormat.setText(ot.getNLSTimestampFormatString());
				NLSInfo.this.TsTzFormat.setText(ot.getNLSTimestampAndTimezoneFormatString());
				NLSInfo.this.decSep.setText(ot.getDecimalCharacter());
				NLSInfo.this.grpSep.setText(ot.getGroupSeparator());
				NLSInfo.this.currency.setText(ot.getLocalCurrencySymbol());
				NLSInfo.this.isoCur.setSelectedItem(NLSInfo.this.terr.getSelectedItem().toString());
				NLSInfo.this.len.setSelectedItem("BYTE");
			}
		});
		JLabel _sortLabel = new JLabel();
		_sortLabel.setText("Sort");
		_sortLabel.setLabelFor(sort);
		GridBagConstraints gridBagConstraints21 = new GridBagConstraints();
		gridBagConstraints21.insets = new Insets(10, 0, 0, 10);
		gridBagConstraints21.anchor = 13;
		gridBagConstraints21.gridy = 10;
		gridBagConstraints21.gridx = 0;
		add(_sortLabel, gridBagConstraints21);
		GridBagConstraints gridBagConstraints22 = new GridBagConstraints();
		gridBagConstraints22.fill = 2;
		gridBagConstraints22.insets = new Insets(10, 0, 0, 0);
		gridBagConstraints22.anchor = 17;
		gridBagConstraints22.gridy = 10;
		gridBagConstraints22.gridx = 1;
		add(sort, gridBagConstraints22);

		JLabel _compLabel = new JLabel();
		_compLabel.setText("Comp");
		_compLabel.setLabelFor(nlsComp);
		GridBagConstraints gridBagConstraints31 = new GridBagConstraints();
		gridBagConstraints31.insets = new Insets(0, 0, 0, 10);
		gridBagConstraints31.anchor = 13;
		gridBagConstraints31.gridy = 12;
		gridBagConstraints31.gridx = 0;
		add(_compLabel, gridBagConstraints31);
		GridBagConstraints gridBagConstraints32 = new GridBagConstraints();
		gridBagConstraints32.fill = 2;
		gridBagConstraints32.anchor = 17;
		gridBagConstraints32.gridy = 12;
		gridBagConstraints32.gridx = 1;
		add(nlsComp, gridBagConstraints32);

		JLabel _dateLangLabel = new JLabel();
		_dateLangLabel.setText("Date Language");
		_dateLangLabel.setLabelFor(dateLang);
		GridBagConstraints gridBagConstraints41 = new GridBagConstraints();
		gridBagConstraints41.insets = new Insets(10, 0, 0, 10);
		gridBagConstraints41.anchor = 13;
		gridBagConstraints41.gridy = 15;
		gridBagConstraints41.gridx = 0;
		add(_dateLangLabel, gridBagConstraints41);
		GridBagConstraints gridBagConstraints42 = new GridBagConstraints();
		gridBagConstraints42.fill = 2;
		gridBagConstraints42.insets = new Insets(10, 0, 0, 0);
		gridBagConstraints42.anchor = 17;
		gridBagConstraints42.gridy = 15;
		gridBagConstraints42.gridx = 1;
		add(dateLang, gridBagConstraints42);

		JLabel _dateFormatLabel = new JLabel();
		_dateFormatLabel.setText("Date Format");
		_dateFormatLabel.setLabelFor(dateFormat);
		GridBagConstraints gridBagConstraints51 = new GridBagConstraints();
		gridBagConstraints51.insets = new Insets(0, 0, 0, 10);
		gridBagConstraints51.anchor = 13;
		gridBagConstraints51.gridy = 20;
		gridBagConstraints51.gridx = 0;
		add(_dateFormatLabel, gridBagConstraints51);
		GridBagConstraints gridBagConstraints52 = new GridBagConstraints();
		gridBagConstraints52.fill = 2;

		gridBagConstraints52.anchor = 17;
		gridBagConstraints52.gridy = 20;
		gridBagConstraints52.gridx = 1;
		dateFormat.addFocusListener(new FocusListener() {
			public void focusGained(FocusEvent e) {
			}

			// Leaving the field revalidates only this mask, then rechecks all three flags, so the
			// warning lists every mask still marked invalid, not just this one.
			public void focusLost(FocusEvent e) {
				String mask = ((JTextField) e.getSource()).getText();
				NLSInfo.this.dateFormatOK = NLSInfo.this.validMask(mask);
				NLSInfo.this.checkFormatMasks();
			}
		});
		add(dateFormat, gridBagConstraints52);

		JLabel _TsFormatLabel = new JLabel();
		_TsFormatLabel.setText("Timestamp Format");
		_TsFormatLabel.setLabelFor(TsFormat);
		GridBagConstraints gridBagConstraints61 = new GridBagConstraints();
		gridBagConstraints61.insets = new Insets(0, 0, 0, 10);
		gridBagConstraints61.anchor = 13;
		gridBagConstraints61.gridy = 25;
		gridBagConstraints61.gridx = 0;
		add(_TsFormatLabel, gridBagConstraints61);
		GridBagConstraints gridBagConstraints62 = new GridBagConstraints();
		gridBagConstraints62.fill = 2;

		gridBagConstraints62.anchor = 17;
		gridBagConstraints62.gridy = 25;
		gridBagConstraints62.gridx = 1;
		TsFormat.addFocusListener(new FocusListener() {
			public void focusGained(FocusEvent e) {
			}

			// Same pattern as the date mask: only timestampOK is updated before the combined
			// check.
			public void focusLost(FocusEvent e) {
				String mask = ((JTextField) e.getSource()).getText();
				NLSInfo.this.timestampOK = NLSInfo.this.validMask(mask);
				NLSInfo.this.checkFormatMasks();
			}
		});
		add(TsFormat, gridBagConstraints62);

		JLabel _TsTzFormatLabel = new JLabel();
		_TsTzFormatLabel.setText("Timestamp TZ Format");
		_TsTzFormatLabel.setLabelFor(TsTzFormat);
		GridBagConstraints gridBagConstraints71 = new GridBagConstraints();
		gridBagConstraints71.insets = new Insets(0, 0, 0, 10);
		gridBagConstraints71.anchor = 13;
		gridBagConstraints71.gridy = 30;
		gridBagConstraints71.gridx = 0;
		add(_TsTzFormatLabel, gridBagConstraints71);
		GridBagConstraints gridBagConstraints72 = new GridBagConstraints();
		gridBagConstraints72.fill = 2;

		gridBagConstraints72.anchor = 17;
		gridBagConstraints72.gridy = 30;
		gridBagConstraints72.gridx = 1;
		TsTzFormat.addFocusListener(new FocusListener() {
			public void focusGained(FocusEvent e) {
			}

			// Same pattern again, updating only timestampTZOK before the combined check.
			public void focusLost(FocusEvent e) {
				String mask = ((JTextField) e.getSource()).getText();
				NLSInfo.this.timestampTZOK = NLSInfo.this.validMask(mask);
				NLSInfo.this.checkFormatMasks();
			}
		});
		add(TsTzFormat, gridBagConstraints72);

		JLabel _decLabel = new JLabel();
		_decLabel.setText("Decimal Separator");
		_decLabel.setLabelFor(decSep);
		GridBagConstraints gridBagConstraints81 = new GridBagConstraints();
		gridBagConstraints81.insets = new Insets(10, 0, 0, 10);
		gridBagConstraints81.anchor = 13;
		gridBagConstraints81.gridy = 35;
		gridBagConstraints81.gridx = 0;
		add(_decLabel, gridBagConstraints81);
		GridBagConstraints gridBagConstraints82 = new GridBagConstraints();
		gridBagConstraints82.insets = new Insets(10, 0, 0, 0);
		gridBagConstraints82.fill = 2;

		gridBagConstraints82.anchor = 17;
		gridBagConstraints82.gridy = 35;
		gridBagConstraints82.gridx = 1;
		add(decSep, gridBagConstraints82);

		JLabel _grpLabel = new JLabel();
		_grpLabel.setText("Group Separator");
		_grpLabel.setLabelFor(grpSep);
		GridBagConstraints gridBagConstraints91 = new GridBagConstraints();
		gridBagConstraints91.insets = new Insets(0, 0, 0, 10);
		gridBagConstraints91.anchor = 13;
		gridBagConstraints91.gridy = 40;
		gridBagConstraints91.gridx = 0;
		add(_grpLabel, gridBagConstraints91);
		GridBagConstraints gridBagConstraints92 = new GridBagConstraints();
		gridBagConstraints92.fill = 2;
		gridBagConstraints92.anchor = 17;
		gridBagConstraints92.gridy = 40;
		gridBagConstraints92.gridx = 1;
		add(grpSep, gridBagConstraints92);

		JLabel _currencyLabel = new JLabel();
		_currencyLabel.setText("Currency");
		_currencyLabel.setLabelFor(currency);
		GridBagConstraints gridBagConstraints101 = new GridBagConstraints();
		gridBagConstraints101.insets = new Insets(10, 0, 0, 10);
		gridBagConstraints101.anchor = 13;
		gridBagConstraints101.gridy = 45;
		gridBagConstraints101.gridx = 0;
		add(_currencyLabel, gridBagConstraints101);
		GridBagConstraints gridBagConstraints102 = new GridBagConstraints();
		gridBagConstraints102.insets = new Insets(10, 0, 0, 0);
		gridBagConstraints102.fill = 2;
		gridBagConstraints102.anchor = 17;
		gridBagConstraints102.gridy = 45;
		gridBagConstraints102.gridx = 1;
		add(currency, gridBagConstraints102);

		JLabel _isoCurLabel = new JLabel();
		_isoCurLabel.setText("ISO Currency");
		_isoCurLabel.setLabelFor(isoCur);
		GridBagConstraints gridBagConstraints111 = new GridBagConstraints();
		gridBagConstraints111.insets = new Insets(0, 0, 0, 10);
		gridBagConstraints111.anchor = 13;
		gridBagConstraints111.gridy = 50;
		gridBagConstraints111.gridx = 0;
		add(_isoCurLabel, gridBagConstraints111);
		GridBagConstraints gridBagConstraints112 = new GridBagConstraints();
		gridBagConstraints112.fill = 2;
		gridBagConstraints112.anchor = 17;
		gridBagConstraints112.gridy = 50;
		gridBagConstraints112.gridx = 1;
		add(isoCur, gridBagConstraints112);

		JLabel _lenLabel = new JLabel();
		_lenLabel.setText("Length");
		_lenLabel.setLabelFor(len);
		GridBagConstraints gridBagConstraints121 = new GridBagConstraints();
		gridBagConstraints121.insets = new Insets(10, 0, 0, 10);
		gridBagConstraints121.anchor = 13;
		gridBagConstraints121.gridy = 55;
		gridBagConstraints121.gridx = 0;
		add(_lenLabel, gridBagConstraints121);
		GridBagConstraints gridBagConstraints122 = new GridBagConstraints();
		gridBagConstraints122.insets = new Insets(10, 0, 0, 0);
		gridBagConstraints122.fill = 2;
		gridBagConstraints122.anchor = 17;
		gridBagConstraints122.gridy = 55;
		gridBagConstraints122.gridx = 1;
		add(len, gridBagConstraints122);

		// The fillers at gridy 100 have weights of 1, so they absorb all spare width and height
		// and push the form to the top left. The bottom one spans columns 0 and 1, and the right
		// one sits in column 2 below the button.
		JLabel _bottomFiller = new JLabel();
		GridBagConstraints gridBagConstraints131 = new GridBagConstraints();
		gridBagConstraints131.weighty = 1.0D;
		gridBagConstraints131.weightx = 1.0D;
		gridBagConstraints131.gridwidth = 2;
		gridBagConstraints131.gridy = 100;
		gridBagConstraints131.gridx = 0;
		add(_bottomFiller, gridBagConstraints131);
		JLabel _rightFiller = new JLabel();
		GridBagConstraints gridBagConstraints132 = new GridBagConstraints();
		gridBagConstraints132.weightx = 1.0D;
		gridBagConstraints132.weighty = 1.0D;
		gridBagConstraints132.gridheight = 7;
		gridBagConstraints132.gridy = 100;
		gridBagConstraints132.gridx = 2;
		add(_rightFiller, gridBagConstraints132);
	}
}
