/*
 * A Swing panel, hosted in a DM4JDialog, that lets the user choose which antecedent and consequent
 * items association rules must involve, optional minimum confidence and support thresholds, a
 * maximum rule count, and two sort keys, each with an order. The constructor stores the caller's
 * previous settings in fields, and jbInit then builds three titled subpanels, fills the sort
 * combos from m_htRuleNames, loads the stored values into the widgets, and listens on the parent
 * dialog. When the dialog reports "ok", the input is validated. On success, processUserInput
 * copies the widget state back into the fields that the public getters return; on failure, an
 * error box is shown and the event is cancelled. processUserInput also runs after each Edit
 * button, and getSortCriteria and getSortCriteriaOrder need it to have run at least once.
 */
package oracle.dmt.dm4j.browser.viewer.sort;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.datamining.association.AssociationModel;
import javax.datamining.association.RuleProperty;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.border.TitledBorder;

import oracle.dmt.dm4j.DM4JListResourceBundle;
import oracle.dmt.dm4j.DM4JNumberTextField;
import oracle.dmt.dm4j.DM4JResourceUtilities;
import oracle.dmt.dm4j.browser.BrowserFrame;
import oracle.dmt.dm4j.browser.BrowserUtils;
import oracle.dmt.dm4j.browser.GriddedPanel;
import oracle.dmt.dm4j.wizard.dialogs.DM4JDialog;
import oracle.dmt.dm4j.wizard.dialogs.DM4JEvent;

/**
 * This class is used to let users sort the rules
 *
 */
public class ARSortPanel extends GriddedPanel
{

	/**
	 * Extra entry in a sort-by combo meaning "no criterion". It is not a key of m_htRuleNames, so
	 * processUserInput skips any row that selects it.
	 */
	private static final String NONE = "none";

	/**
	 * One label per sort row. Like the other arrays of size two, it is indexed by COMBO1 and
	 * COMBO2.
	 */
	protected JLabel[] m_lblRules = new JLabel[2];

	// rule filter detail
	DM4JNumberTextField m_ruleFetchSize = new DM4JNumberTextField();

	/**
	 * Threshold fields hold percentages with two decimals. On OK they must lie strictly between 0
	 * and 100 whenever their checkbox is ticked.
	 */
	DM4JNumberTextField m_ruleminConfidence = new DM4JNumberTextField();

	DM4JNumberTextField m_ruleminSupport = new DM4JNumberTextField();

	/**
	 * When a box is unticked, its threshold field is disabled and processUserInput stores null for
	 * that threshold.
	 */
	JCheckBox chkEnabledConfidenceFilter = new JCheckBox();
	JCheckBox chkEnabledSupportFilter = new JCheckBox();

	// rule sort detail
	protected JComboBox[] m_comboRules = new JComboBox[2];

	/**
	 * Item models behind m_comboRules. They hold the display names from m_htRuleNames, plus NONE
	 * after reloadNextCombo.
	 */
	protected DefaultComboBoxModel[] m_sortRules = new DefaultComboBoxModel[2];

	/**
	 * One listener per sort row. reloadNextCombo switches its own row's listener off while it
	 * rebuilds that combo's items.
	 */
	protected ComboActionListener[] m_actionListeners = new ComboActionListener[2];

	protected JComboBox[] m_comboOrder = new JComboBox[2];

	/**
	 * Order models for each row, holding the localized ASCENDING and DESCENDING strings.
	 */
	protected DefaultComboBoxModel[] m_sortOder = new DefaultComboBoxModel[2];

	/**
	 * Row indices into the per-row arrays: COMBO1 is the "sort by" row and COMBO2 the "then by"
	 * row.
	 */
	private int COMBO1 = 0;

	private int COMBO2 = 1;

	// total attributes
	private String[] m_attrList = null;
	// association model
	AssociationModel m_model = null;
	// antecedent list of item ids
	private Vector m_antecedentItems = null;
	// consequent list of item ids
	private Vector m_consequentItems = null;
	/**
	 * Its length of two drives the row loop in jbInit, so it must match the sizes of the per-row
	 * arrays.
	 */
	private static String[] m_labels;
	private static int[] m_labelsMnemonics;
	/**
	 * Maps each localized display name to its RuleProperty. Forward lookups use get, and
	 * getRuleNameByValue scans it in reverse. Combos are filled in the table's key enumeration
	 * order.
	 */
	private static Hashtable m_htRuleNames = new Hashtable();
	/**
	 * Null until processUserInput first runs. Afterwards it holds one RuleProperty per row that
	 * names a real criterion, with the matching Boolean (true for ascending) in
	 * m_SelectedRulesSortOrder.
	 */
	private Vector m_selectedRules = null;
	private Vector m_SelectedRulesSortOrder = null;

	/**
	 * Criteria and orders from an earlier use of the panel, indexed by row and used only to
	 * preselect the combos.
	 */
	private RuleProperty[] m_oldSortSriteria = null;
	private Boolean[] m_oldSortOrder = null;

	protected DM4JDialog m_parentDialog;

	/**
	 * Localized order labels. processUserInput turns the order combo's text back into a Boolean by
	 * comparing it with ASCENDING.
	 */
	private static String ASCENDING = null;
	private static String DESCENDING = null;
	/**
	 * Placeholder shown, and selected, in the if or then list whenever no items are chosen on that
	 * side.
	 */
	private static String ANY = null;

	private static DM4JListResourceBundle res = BrowserUtils
			.getBundleInstance();

	/**
	 * Runs once when the class loads, so every panel shares these labels, mnemonics and the
	 * name-to-property table.
	 */
	static
	{
		m_labels = new String[] {
				DM4JResourceUtilities.getUIString("SORT_RULES_SORT_BY"),
				DM4JResourceUtilities.getUIString("SORT_RULES_THEN_BY1")};

		m_labelsMnemonics = new int[] {
				DM4JResourceUtilities.getUIMnemonic("SORT_RULES_SORT_BY"),
				DM4JResourceUtilities.getUIMnemonic("SORT_RULES_THEN_BY1")};

		m_htRuleNames.put(DM4JResourceUtilities
				.getUIString("SORT_DIALOG_RULE_SUPPORT"), RuleProperty.support);
		m_htRuleNames.put(DM4JResourceUtilities
				.getUIString("SORT_DIALOG_RULE_CONFIDENCE"),
				RuleProperty.confidence);

		ASCENDING = DM4JResourceUtilities
				.getUIString("SORT_DIALOG_SORT_RULES_ASC");
		DESCENDING = DM4JResourceUtilities
				.getUIString("SORT_DIALOG_SORT_RULES_DESC");

		ANY = BrowserUtils.getBundleInstance().getString("ASSOC_RULE_ANY_ITEM");

	}

	// default
	static final int MAXNUMRULE = 100;

	/**
	 * Default thresholds, in percent, used when no value was passed in or a field comes back
	 * empty.
	 */
	static final double MIN_CONFIDENCE = 10;

	static final double MIN_SUPPORT = 1;

	// current
	private Integer m_fetchSize;

	private Double m_minConfidence;

	private Double m_minSupport;

	/**
	 * Whether each threshold applies. This sets the checkbox's initial state and is rewritten from
	 * the checkbox in processUserInput.
	 */
	private boolean m_bSupport = true;

	private boolean m_bConfidence = true;

	/**
	 * Committed antecedent selection returned by getAttributeBetween. It changes only in
	 * processUserInput, unlike the working copy m_ifSelectedAttributes.
	 */
	private Object[] m_selectedAttributeBetween;

	private Object[] m_selectedAttributeAnd;

	private String _realAttributeName;

	/**
	 * Antecedent items not currently chosen, handed to AttributeSelectionDialog together with the
	 * chosen ones.
	 */
	private Object[] m_ifUnSelectedAttributes = null;

	private Object[] m_ifSelectedAttributes = null;

	private DefaultListModel ifAttributesModel = new DefaultListModel();

	private JList ifList = new JList();

	private JScrollPane ifScrollPane = new JScrollPane(ifList);

	private JButton btnIfEdit = new JButton();

	/**
	 * Consequent counterparts of the antecedent working arrays, list model and widgets above.
	 */
	private Object[] m_thenUnSelectedAttributes = null;

	private Object[] m_thenSelectedAttributes = null;

	private DefaultListModel thenAttributesModel = new DefaultListModel();

	private JList thenList = new JList();

	private JScrollPane thenScrollPane = new JScrollPane(thenList);

	private JButton btnThenEdit = new JButton();

	/**
	 * Panel is created to sort the rules
	 * 
	 * @param dialog
	 * @param rules
	 * @param fetchsize
	 * @param minsupport
	 * @param minconfidence
	 * @param bsupport
	 * @param bconfidence
	 * @param selectedAttributeBetween
	 * @param selectedAttributeAnd
	 * @param numberOfTotalRules
	 * @param oldSortSriteria
	 * @param oldSortOrder
	 * @param antecedentItems
	 * @param consequentItems
	 * @param realAttributeName
	 * @throws Exception
	 */
	public ARSortPanel(DM4JDialog dialog, AssociationModel rules,
			Integer fetchsize, Double minsupport, Double minconfidence,
			boolean bsupport, boolean bconfidence,
			Object[] selectedAttributeBetween, Object[] selectedAttributeAnd,
			int numberOfTotalRules, RuleProperty[] oldSortSriteria,
			Boolean[] oldSortOrder, Vector antecedentItems,
			Vector consequentItems, String realAttributeName) throws Exception
	{
		// Every field must be assigned before jbInit, because jbInit reads them to set initial
		// widget states.
		m_parentDialog = dialog;
		m_oldSortSriteria = oldSortSriteria;
		m_oldSortOrder = oldSortOrder;
		m_model = rules;
		m_fetchSize = fetchsize;
		m_minSupport = minsupport;
		m_minConfidence = minconfidence;
		m_bSupport = bsupport;
		m_bConfidence = bconfidence;
		m_selectedAttributeBetween = selectedAttributeBetween;
		m_selectedAttributeAnd = selectedAttributeAnd;
		m_antecedentItems = antecedentItems;
		m_consequentItems = consequentItems;
		_realAttributeName = realAttributeName;
		// The working selections start as the caller's committed ones.
		m_ifSelectedAttributes = m_selectedAttributeBetween;
		m_thenSelectedAttributes = m_selectedAttributeAnd;
		// The unselected arrays start as the full item lists. loadRulesCriteria later removes from
		// them whatever is already selected.
		if (m_antecedentItems != null)
		{
			m_ifUnSelectedAttributes = m_antecedentItems.toArray();
		}
		if (m_consequentItems != null)
		{
			m_thenUnSelectedAttributes = m_consequentItems.toArray();
		}
		jbInit();
	}

	/**
	 * Opens AttributeSelectionDialog with all antecedent items and the current split, and adopts
	 * its result only when the dialog reports OK. An empty or null selection shows the ANY
	 * placeholder instead of an empty list.
	 */
	private void btnIfEdit_actionPerformed(ActionEvent e)
	{
		try
		{
			AttributeSelectionDialog dialog = new AttributeSelectionDialog(
					m_antecedentItems, m_parentDialog, m_ifUnSelectedAttributes,
					m_ifSelectedAttributes);

			if (dialog.isOk())
			{
				// get the selected and unselected attributes from
				// the attribute selection dialog
				m_ifUnSelectedAttributes = dialog.getUnSelectedAttributeList();
				m_ifSelectedAttributes = dialog.getSelectedAttributeList();

				if (m_ifSelectedAttributes == null
						|| m_ifSelectedAttributes.length <= 0)
				{
					ifAttributesModel.removeAllElements();
					ifAttributesModel.addElement(ANY);
					ifList.setModel(ifAttributesModel);
					ifList.setSelectedIndex(0);
				}
				else
				{
					ifAttributesModel.removeAllElements();
					for (int i = 0; i < m_ifSelectedAttributes.length; i++)
					{
						ifAttributesModel.addElement(m_ifSelectedAttributes[i]);
					}
					ifList.setModel(ifAttributesModel);
				}

			}
			// This runs whether or not the dialog was confirmed, which also commits the current
			// threshold, fetch-size and sort widgets into the fields.
			processUserInput();

		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}

	/**
	 * Same flow as the antecedent Edit button, applied to the consequent items and the then list.
	 */
	private void btnThenEdit_actionPerformed(ActionEvent e)
	{
		try
		{
			AttributeSelectionDialog dialog = new AttributeSelectionDialog(
					m_consequentItems, m_parentDialog,
					m_thenUnSelectedAttributes, m_thenSelectedAttributes);

			if (dialog.isOk())
			{
				// get the selected and unselected attributes from
				// the attribute selection dialog
				m_thenUnSelectedAttributes = dialog.getUnSelectedAttributeList();
				m_thenSelectedAttributes = dialog.getSelectedAttributeList();

				if (m_thenSelectedAttributes == null
						|| m_thenSelectedAttributes.length <= 0)
				{
					thenAttributesModel.removeAllElements();
					thenAttributesModel.addElement(ANY);
					thenList.setModel(thenAttributesModel);
					thenList.setSelectedIndex(0);
				}
				else
				{
					thenAttributesModel.removeAllElements();
					for (int i = 0; i < m_thenSelectedAttributes.length; i++)
					{
						thenAttributesModel.addElement(m_thenSelectedAttributes[i]);
					}
					thenList.setModel(thenAttributesModel);
				}

			}
			processUserInput();

		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}

	/**
	 * Builds the criteria, filter and sort subpanels stacked in a BorderLayout, then loads the
	 * stored values. Listeners on the sort combos are added only after each combo is filled, so
	 * the initial filling does not trigger comboRule_actionPerformed.
	 */
	protected void jbInit() throws Exception
	{
		int curRow = 0;

		GriddedPanel crtPanel = new GriddedPanel();
		GriddedPanel filterPanel = new GriddedPanel();
		GriddedPanel sortPanel = new GriddedPanel();

		JPanel mainPanel = new JPanel(new BorderLayout());

		crtPanel.setBorder(new TitledBorder(DM4JResourceUtilities
				.getUIString("ASSOC_RULE_CRITERIA")));

		filterPanel.setBorder(new TitledBorder(DM4JResourceUtilities
				.getUIString("ASSOC_RULE_FILTER_CRITERIA")));

		sortPanel.setBorder(new TitledBorder(DM4JResourceUtilities
				.getUIString("ASSOC_RULE_SORT_CRITERIA")));

		mainPanel.add(crtPanel, BorderLayout.NORTH);
		mainPanel.add(filterPanel, BorderLayout.CENTER);
		mainPanel.add(sortPanel, BorderLayout.SOUTH);

		add(mainPanel);

		// The "between" and "and" labels share row 0. The post-increment on the second call moves
		// curRow on, so the two lists go in row 1 and the Edit buttons in row 2.
		crtPanel
				.addAnchoredComponent(new JLabel(DM4JResourceUtilities
						.getUIString("ASSOC_RULE_BETWEEN")), COL1_LABEL,
						curRow, 0, 1, 1, GridBagConstraints.NORTHWEST);

		crtPanel.addAnchoredComponent(new JLabel(DM4JResourceUtilities
				.getUIString("ASSOC_RULE_AND")), COL1_LABEL, curRow++, 1, 1, 1,
				GridBagConstraints.NORTHWEST);

		ifList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

		ifScrollPane.setMinimumSize(new Dimension(150, 200));
		ifScrollPane.setPreferredSize(new Dimension(150, 200));
		ifScrollPane.setMaximumSize(new Dimension(150, 200));

		crtPanel.addAnchoredComponent(ifScrollPane, COL1_LABEL, curRow, 0, 1,
				1, GridBagConstraints.NORTHWEST);

		thenList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

		thenScrollPane.setMinimumSize(new Dimension(150, 200));
		thenScrollPane.setPreferredSize(new Dimension(150, 200));
		thenScrollPane.setMaximumSize(new Dimension(150, 200));

		crtPanel.addAnchoredComponent(thenScrollPane, COL1_LABEL, curRow++, 1,
				1, 1, GridBagConstraints.NORTHWEST);

		btnIfEdit.setText(DM4JResourceUtilities.getUIString("COMMON_EDIT"));
		btnIfEdit.setMnemonic(DM4JResourceUtilities.getUIMnemonic(res,
				"COMMON_EDIT"));

		btnIfEdit.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				btnIfEdit_actionPerformed(e);
			}
		});

		crtPanel.addAnchoredComponent(btnIfEdit, COL1_LABEL, curRow, 0, 1, 1,
				GridBagConstraints.NORTHEAST);

		btnThenEdit.setText(DM4JResourceUtilities.getUIString("COMMON_EDIT"));
		btnThenEdit.setMnemonic(DM4JResourceUtilities.getUIMnemonic(res,
				"COMMON_EDIT"));

		btnThenEdit.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				btnThenEdit_actionPerformed(e);
			}
		});

		crtPanel.addAnchoredComponent(btnThenEdit, COL1_LABEL, curRow++, 1, 1,
				1, GridBagConstraints.NORTHEAST);

		// Empty label used as a spacer beneath the criteria controls.
		crtPanel.addFilledComponent(new JLabel(), COL1_INDENTED1_LABEL,
				curRow, 0, 4, 1, 1);

		// rule filter area
		int row = 0;

		Dimension valueDim = new Dimension(50, 20);

		filterPanel.addFilledComponent(new JLabel(), COL1_INDENTED1_LABEL,
				row++, 0, 4, 1, 1);

		// Min. Confidence:
		chkEnabledConfidenceFilter.setSelected(m_bConfidence);
		chkEnabledConfidenceFilter.setText(DM4JResourceUtilities
				.getUIString("ASSOC_RULE_MIN_CONFIDENCE"));
		chkEnabledConfidenceFilter.setMnemonic(res
				.getMnemonic("ASSOC_RULE_MIN_CONFIDENCE"));
		chkEnabledConfidenceFilter.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				optEnabledchkEnabledConfidenceFilter_actionPerformed(e);
			}
		});

		filterPanel.addFilledComponent(chkEnabledConfidenceFilter,
				COL1_CONTROL, row, 0, 3, 1, GridBagConstraints.HORIZONTAL);

		m_ruleminConfidence.setMinimumSize(valueDim);
		m_ruleminConfidence.setColumns(5);
		m_ruleminConfidence.setDecimal(true, 2);
		m_ruleminConfidence.setDataType(Float.class);// support up to 2
		// decimals
		m_ruleminConfidence.setEnabled(m_bConfidence);
		filterPanel.addFilledComponent(m_ruleminConfidence, COL1_CONTROL,
				row++, 3, 1, 1, GridBagConstraints.HORIZONTAL);

		chkEnabledSupportFilter.setSelected(m_bSupport);
		chkEnabledSupportFilter.setText(DM4JResourceUtilities
				.getUIString("ASSOC_RULE_MIN_SUPPORT"));
		chkEnabledSupportFilter.setMnemonic(res
				.getMnemonic("ASSOC_RULE_MIN_SUPPORT"));
		chkEnabledSupportFilter.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				optEnabledchkEnabledSupportFilter_actionPerformed(e);
			}
		});

		filterPanel.addFilledComponent(chkEnabledSupportFilter, COL1_CONTROL,
				row, 0, 3, 1, GridBagConstraints.HORIZONTAL);

		// Reuse valueDim from above
		m_ruleminSupport.setMinimumSize(valueDim);
		m_ruleminSupport.setColumns(5);
		m_ruleminSupport.setDecimal(true, 2);
		m_ruleminSupport.setDataType(Float.class);// support up to 2
		// decimals
		m_ruleminSupport.setEnabled(m_bSupport);
		filterPanel.addFilledComponent(m_ruleminSupport, COL1_CONTROL, row++,
				3, 1, 1, GridBagConstraints.HORIZONTAL);

		// Max Num Rules
		JLabel label = new JLabel(DM4JResourceUtilities
				.getUIString("ASSOC_RULE_FETCH_SIZE"));
		label.setDisplayedMnemonic(DM4JResourceUtilities.getUIMnemonic(res,
				"ASSOC_RULE_FETCH_SIZE"));
		filterPanel.addFilledComponent(label, COL1_CONTROL, row, 0, 3, 1,
				GridBagConstraints.HORIZONTAL);

		m_ruleFetchSize.setMinimumSize(valueDim);
		m_ruleFetchSize.setColumns(5);
		// Links the label to the field so the label's mnemonic moves focus to the fetch-size
		// field.
		label.setLabelFor(m_ruleFetchSize);

		filterPanel.addFilledComponent(m_ruleFetchSize, COL1_CONTROL, row++, 3,
				1, 1, GridBagConstraints.HORIZONTAL);

		filterPanel.addFilledComponent(new JLabel(), COL1_INDENTED1_LABEL,
				row, 0, 4, 1, 1);

		// sort rules
		row = 0;
		sortPanel.addFilledComponent(new JLabel(), COL1_INDENTED1_LABEL, row++,
				0, 4, 1, 1);
		// Builds one sort row per label. fillSortByCombo and fillSortOrderCombo choose the initial
		// selections, and the ComboActionListener is attached after filling.
		for (int i = 0; i < m_labels.length; i++)
		{
			m_lblRules[i] = new JLabel();
			m_comboRules[i] = new JComboBox();
			m_sortRules[i] = new DefaultComboBoxModel();
			m_comboRules[i].setModel(m_sortRules[i]);
			fillSortByCombo(i);

			m_comboOrder[i] = new JComboBox();
			m_sortOder[i] = new DefaultComboBoxModel();
			m_comboOrder[i].setModel(m_sortOder[i]);
			fillSortOrderCombo(i);

			m_lblRules[i].setText(m_labels[i]);
			m_lblRules[i].setDisplayedMnemonic(m_labelsMnemonics[i]);
			m_lblRules[i].setLabelFor(m_comboRules[i]);

			m_actionListeners[i] = new ComboActionListener(i);
			m_comboRules[i].addActionListener(m_actionListeners[i]);

			// Within a row, the label takes column 0, the criterion combo spans columns 1 and 2,
			// and the order combo sits in column 3.
			int column = 0;
			sortPanel.addFilledComponent(m_lblRules[i], COL1_LABEL, row,
					column++, 1, 1, GridBagConstraints.HORIZONTAL);
			sortPanel.addFilledComponent(m_comboRules[i], COL1_CONTROL, row,
					column, 2, 1, GridBagConstraints.HORIZONTAL);
			column += 2;
			sortPanel.addFilledComponent(m_comboOrder[i], COL1_CONTROL,
					row++, column, 1, 1, GridBagConstraints.HORIZONTAL);
		}

		sortPanel.addFilledComponent(new JLabel(), COL1_INDENTED1_LABEL, row,
				0, 4, 1, 1);

		// loadRulesCriteria needs the fields and lists above to exist. enableOtherCombos then
		// makes sure the second row is usable.
		loadRulesCriteria();
		enableOtherCombos();

		addOKHelpCancelListeners();
	}

	/**
	 * Keeps the confidence field's enabled state in step with its checkbox.
	 */
	protected void optEnabledchkEnabledConfidenceFilter_actionPerformed(ActionEvent e)
	{
		m_ruleminConfidence.setEnabled(chkEnabledConfidenceFilter
				.isSelected());
	}

	protected void optEnabledchkEnabledSupportFilter_actionPerformed(ActionEvent e)
	{
		m_ruleminSupport.setEnabled(chkEnabledSupportFilter.isSelected());
	}

	/**
	 * Enables the second row's criterion and order combos, whatever the first row selects.
	 */
	private void enableOtherCombos()
	{
		String curRuleName = (String) (m_comboRules[COMBO1]
				.getSelectedItem());

		RuleProperty rp = (RuleProperty) m_htRuleNames.get(curRuleName);

		m_comboRules[COMBO2].setEnabled(true);
		m_comboOrder[COMBO2].setEnabled(true);

	}

	/**
	 * Reverse lookup by a linear scan of the table keys. For example, RuleProperty.support yields
	 * the localized support label, and a property with no key yields null.
	 */
	private String getRuleNameByValue(RuleProperty rp)
	{

		Enumeration e = m_htRuleNames.keys();

		String curName;
		while (e.hasMoreElements())
		{
			curName = (String) e.nextElement();
			if (true == rp.equals((RuleProperty) m_htRuleNames.get(curName)))
			{
				return curName;
			}
		}
		return null;
	}

	/**
	 * Each row gets both order labels. The row's old Boolean picks ASCENDING when true and
	 * DESCENDING when false. With no old value for the row, DESCENDING is chosen; for example,
	 * with m_oldSortOrder of length 1, row 1 falls back to DESCENDING.
	 */
	protected void fillSortOrderCombo(int nCombo)
	{
		m_sortOder[nCombo].addElement(ARSortPanel.ASCENDING);
		m_sortOder[nCombo].addElement(ARSortPanel.DESCENDING);

		if (m_oldSortOrder != null && nCombo < m_oldSortOrder.length)
			m_sortOder[nCombo]
					.setSelectedItem(m_oldSortOrder[nCombo].booleanValue() ? ARSortPanel.ASCENDING
							: ARSortPanel.DESCENDING);

		else
			m_sortOder[nCombo].setSelectedItem(ARSortPanel.DESCENDING);

	}

	/**
	 * Rows 0 and 1 receive every rule name. Each row preselects its old criterion when one exists;
	 * otherwise row 0 selects confidence and row 1 selects support. For any other row index, the
	 * name chosen in row 0 is replaced by NONE, and NONE is preselected unless an old criterion
	 * exists.
	 */
	protected void fillSortByCombo(int n1)
	{
		Enumeration e = m_htRuleNames.keys();

		String curName;
		RuleProperty rp;

		while (e.hasMoreElements())
		{
			curName = (String) e.nextElement();
			rp = (RuleProperty) m_htRuleNames.get(curName);

			if (n1 == COMBO1)
			{
				m_sortRules[n1].addElement(curName);
				if (m_oldSortSriteria != null && m_oldSortSriteria.length > n1
						&& m_oldSortSriteria[n1] != null)
				{
					m_sortRules[n1].setSelectedItem(getRuleNameByValue(m_oldSortSriteria[n1]));
				}
				else
				{
					if (rp.equals(RuleProperty.confidence))
						m_sortRules[n1].setSelectedItem(curName);
				}
			}

			else if (n1 == COMBO2)
			{
				m_sortRules[n1].addElement(curName);
				if (m_oldSortSriteria != null && m_oldSortSriteria.length > n1
						&& m_oldSortSriteria[n1] != null)
				{
					m_sortRules[n1].setSelectedItem(getRuleNameByValue(m_oldSortSriteria[n1]));
				}
				else
				{
					if (rp.equals(RuleProperty.support))
						m_sortRules[n1].setSelectedItem(curName);
				}
			}

			else
			{
				if (0 == curName
						.compareTo(((String) (m_sortRules[COMBO1]
								.getSelectedItem()))))
				{
					m_sortRules[n1].addElement(NONE);
				}
				else
				{
					m_sortRules[n1].addElement(curName);
				}
				if (m_oldSortSriteria != null && m_oldSortSriteria.length > n1
						&& m_oldSortSriteria[n1] != null)
				{
					m_sortRules[n1].setSelectedItem(getRuleNameByValue(m_oldSortSriteria[n1]));
				}
				else
				{
					m_sortRules[n1].setSelectedItem(NONE);
				}
			}
		}
	}

	/**
	 * return the array after removing an array from another one
	 * 
	 * @param src
	 * @param rem
	 * @return
	 */
	private Object[] removeArray(Object[] src, Object[] rem)
	{
		Object[] retObj = null;
		if (src != null && rem != null)
		{
			// removing the selected attributes from the unselected attributes
			Vector vUnSelected = new Vector();

			for (int i = 0; i < src.length; i++)
			{
				boolean bFound = false;
				for (int j = 0; j < rem.length; j++)
				{
					if (src[i].equals(rem[j]))
					{
						bFound = true;
						break;
					}
				}

				if (bFound == false)
				{
					vUnSelected.add(src[i]);
				}
			}
			retObj = vUnSelected.toArray();
		}
		return retObj;
	}

	/**
	 * Loads the fetch size and thresholds into their fields, falling back to the defaults; for
	 * example, a null m_fetchSize shows 100. It also fills the if and then lists. Any exception is
	 * swallowed, leaving the widgets as far as they were filled.
	 */
	private void loadRulesCriteria()
	{
		try
		{

			m_ruleFetchSize.setNumber((null != m_fetchSize) ? m_fetchSize
					: new Integer(MAXNUMRULE));

			m_ruleminConfidence
					.setNumber((null != m_minConfidence) ? m_minConfidence
							: new Double(MIN_CONFIDENCE));

			m_ruleminSupport.setNumber((null != m_minSupport) ? m_minSupport
					: new Double(MIN_SUPPORT));

			if (m_ifSelectedAttributes != null
					&& 0 != m_ifSelectedAttributes.length)
			{
				ifAttributesModel.removeAllElements();
				for (int i = 0; i < m_ifSelectedAttributes.length; i++)
				{
					ifAttributesModel.addElement(m_ifSelectedAttributes[i]
							.toString());
				}
				// Removing the chosen items means the selection dialog does not list an item as
				// both chosen and available.
				m_ifUnSelectedAttributes = removeArray(
						m_ifUnSelectedAttributes, m_ifSelectedAttributes);
				ifList.setModel(ifAttributesModel);
			}
			else
			{
				ifAttributesModel.removeAllElements();
				ifAttributesModel.addElement(ANY);
				ifList.setModel(ifAttributesModel);
				ifList.setSelectedIndex(0);
			}

			if (m_thenSelectedAttributes != null
					&& 0 != m_thenSelectedAttributes.length)
			{
				thenAttributesModel.removeAllElements();
				for (int i = 0; i < m_thenSelectedAttributes.length; i++)
				{
					thenAttributesModel
							.addElement(m_thenSelectedAttributes[i].toString());
				}
				m_thenUnSelectedAttributes = removeArray(
						m_thenUnSelectedAttributes, m_thenSelectedAttributes);
				thenList.setModel(thenAttributesModel);
			}
			else
			{
				thenAttributesModel.removeAllElements();
				thenAttributesModel.addElement(ANY);
				thenList.setModel(thenAttributesModel);
				thenList.setSelectedIndex(0);
			}

		}
		catch (Exception e)
		{
		}
	}

	/**
	 * Rebuilds row nCombo with every rule name not already picked in an earlier row, plus NONE,
	 * and selects NONE. For example, if row 0 holds confidence, row 1 becomes {support, NONE}. The
	 * row's listener is off during the rebuild, so removeAllItems and setSelectedItem do not
	 * re-enter comboRule_actionPerformed.
	 */
	protected void reloadNextCombo(int nCombo)
	{
		m_actionListeners[nCombo].enable(false);

		// remove previously selected elements from the
		// combo
		m_comboRules[nCombo].removeAllItems();

		String[] previousSelections = new String[nCombo];

		for (int i = 0; i < nCombo; i++)
		{
			previousSelections[i] = (String) (m_sortRules[i]
					.getSelectedItem());
		}
		Enumeration e = m_htRuleNames.keys();

		String curName;

		while (e.hasMoreElements())
		{
			curName = (String) e.nextElement();
			boolean bExist = false;
			for (int i = 0; i < nCombo; i++)
			{
				if (0 == curName.compareTo(previousSelections[i]))
				{
					bExist = true;
					break;
				}
			}

			if (bExist == false)
			{
				m_sortRules[nCombo].addElement(curName);
			}

		}
		m_sortRules[nCombo].addElement(NONE);

		m_comboRules[nCombo].setSelectedItem(NONE);

		m_actionListeners[nCombo].enable(true);

	}

	// to set the Second Combo if user Select the first //
	protected void comboRule_actionPerformed(int nCombo)
	{
		try
		{
			for (int i = nCombo + 1; i <= COMBO2; i++)
			{
				reloadNextCombo(i);
			}
			enableOtherCombos();
		}
		catch (Exception ex)
		{
			System.out.println(ex);
		}
	}

	/**
	 * Needs processUserInput to have run. The length equals the number of rows naming a real
	 * criterion, so a second row left at NONE gives a length of 1.
	 */
	public RuleProperty[] getSortCriteria()
	{
		return (RuleProperty[]) (m_selectedRules
				.toArray(new RuleProperty[m_selectedRules.size()]));
	}

	public Boolean[] getSortCriteriaOrder()
	{
		return (Boolean[]) (m_SelectedRulesSortOrder
				.toArray(new Boolean[m_SelectedRulesSortOrder.size()]));
	}

	/**
	 * Every action the parent dialog fires comes here, but only the "ok" command is acted on.
	 */
	protected void addOKHelpCancelListeners()
	{
		m_parentDialog.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				m_parentDialog_actionPerformed(e);
			}
		});

	}

	/**
	 * Checks the fetch size first, then confidence and support only if their boxes are ticked, and
	 * stops at the first error message. On success the input is committed. On failure, an error
	 * box is shown and cancel is called on the event, which therefore must be a DM4JEvent.
	 */
	protected void m_parentDialog_actionPerformed(ActionEvent e)
	{
		if ("ok" == e.getActionCommand())
		{
			try
			{
				// Check OK actions are all kind of validations.

				String strMsg = validateFetchSize();

				if (strMsg == null && chkEnabledConfidenceFilter.isSelected())
				{
					strMsg = validatePercntage(m_ruleminConfidence,
							DM4JResourceUtilities
									.getUIString("ASSOC_RULE_MIN_CONFIDENCE"));
				}

				if (strMsg == null && chkEnabledSupportFilter.isSelected())
				{
					strMsg = validatePercntage(m_ruleminSupport,
							DM4JResourceUtilities
									.getUIString("ASSOC_RULE_MIN_SUPPORT"));
				}

				DM4JEvent de = (DM4JEvent) e;

				if (strMsg == null)
				{
					// if validation is OK then process user selected input
					processUserInput();
				}

				else
				{
					String strError = DM4JResourceUtilities
							.getUIString("ERROR_TITLE");
					JOptionPane.showMessageDialog(BrowserFrame.getMainFrame(),
							strMsg, strError, JOptionPane.ERROR_MESSAGE);
					de.cancel();
				}

			}

			catch (Exception ex)
			{
				System.out.println(ex.getMessage());
			}
		}

	}

	/**
	 * Returns the committed fetch size, or 100 if none was committed.
	 */
	public int getNumberofRules()
	{
		return (null != m_fetchSize) ? m_fetchSize.intValue() : MAXNUMRULE;
	}

	/**
	 * Returns the committed value, or the default when the threshold was unticked at the last
	 * commit, so check isMinSupport first.
	 */
	public double getMinSupport()
	{
		return (null != m_minSupport) ? m_minSupport.doubleValue() : MIN_SUPPORT;
	}

	public double getMinConfidence()
	{
		return (null != m_minConfidence) ? m_minConfidence.doubleValue()
				: MIN_CONFIDENCE;
	}

	/**
	 * Reads the checkbox directly rather than the committed m_bSupport.
	 */
	public boolean isMinSupport()
	{
		return chkEnabledSupportFilter.isSelected();
	}

	public boolean isMinConfidence()
	{
		return chkEnabledConfidenceFilter.isSelected();
	}

	public Object[] getAttributeBetween()
	{
		return m_selectedAttributeBetween;
	}

	public Object[] getAttributeAnd()
	{
		return m_selectedAttributeAnd;
	}

	/**
	 * Accepts any integer of at least 1. An empty field counts as 0 and is rejected. The error
	 * message is formatted with the field title, 1 and Integer.MAX_VALUE.
	 */
	private String validateFetchSize()
	{
		Number n = null;
		int value = 0;
		int maxValue = Integer.MAX_VALUE;
		int minValue = 1;
		boolean bValid = true;
		boolean bInteger = true;

		n = m_ruleFetchSize.getNumber();
		try
		{
			value = (null != n) ? n.intValue() : 0;
		}
		catch (NumberFormatException e)
		{
			bInteger = false;
		}

		if (bInteger && (value < minValue || value > maxValue))
		{
			bValid = false;
		}
		if (bInteger && bValid)
		{
			return null;
		}
		else
		{

			String strTitle = DM4JResourceUtilities
					.getUIString("ASSOC_RULE_FETCH_SIZE");

			String error = DM4JResourceUtilities
					.getUIString("ERROR_VALUE_INTEGER_ONLY");

			String msg = MessageFormat.format(error, new Object[] {strTitle,
					minValue + "", maxValue + ""});
			return msg;
		}

	}

	/**
	 * Parses the raw text and accepts a value strictly between 0 and 100. For example, "99.5"
	 * passes, while "100", "0", empty text and "abc" all return the error, formatted with the
	 * title, 0 and 100.
	 */
	private String validatePercntage(JTextField comp, String strTitle)
	{
		boolean bDouble = true;
		boolean bValid = false;
		String strMsg = null;
		try
		{
			String strValue = comp.getText();
			if (strValue != null && 0 != strValue.length())
			{
				double d = Double.parseDouble(strValue);

				if (d >= 100 || d <= 0)
					bValid = false;
				else
				{
					bValid = true;
					strMsg = null;
				}
			}

		}
		catch (NumberFormatException nfe)
		{
			bDouble = false;
		}
		if (bDouble == false || bValid == false)
		{
			String error = DM4JResourceUtilities
					.getUIString("ERROR_VALUE_DOUBLE_ONLY");
			String max = 100 + "";
			String min = 0 + "";
			strMsg = MessageFormat.format(error, new Object[] {strTitle, min,
					max});
		}
		return strMsg;
	}

	/**
	 * Commits the widget state into the fields the getters return. Each row whose combo text maps
	 * to a RuleProperty adds that property and a Boolean that is true for ascending.
	 */
	protected void processUserInput()
	{
		m_selectedRules = new Vector();
		m_SelectedRulesSortOrder = new Vector();

		for (int i = 0; i < m_comboRules.length; i++)
		{
			String strRuleName = (String) m_comboRules[i].getSelectedItem();
			String strDescOrder = (String) m_comboOrder[i].getSelectedItem();
			RuleProperty rp = (RuleProperty) m_htRuleNames.get(strRuleName);
			if (null != rp)
			{
				m_selectedRules.add(i, rp);
				m_SelectedRulesSortOrder.add(i, new Boolean(0 == strDescOrder
						.compareTo(ASCENDING)));
			}
		}

		// An empty fetch-size field commits the default of 100.
		Number n = m_ruleFetchSize.getNumber();
		m_fetchSize = new Integer((null != n) ? n.intValue() : MAXNUMRULE);

		Number useless = null;

		// An unticked box commits null, which getMinSupport and getMinConfidence later report as
		// the default value.
		if (chkEnabledSupportFilter.isSelected())
		{
			useless = m_ruleminSupport.getNumber();
			m_minSupport = new Double((null != useless) ? useless
					.doubleValue() : MIN_SUPPORT);
		}
		else
		{
			m_minSupport = null;
		}

		if (chkEnabledConfidenceFilter.isSelected())
		{
			useless = m_ruleminConfidence.getNumber();
			m_minConfidence = new Double((null != useless) ? useless
					.doubleValue() : MIN_CONFIDENCE);
		}
		else
		{
			m_minConfidence = null;
		}

		// set the selected attributes to be able to get them
		m_selectedAttributeBetween = m_ifSelectedAttributes;
		m_selectedAttributeAnd = m_thenSelectedAttributes;

		m_bConfidence = chkEnabledConfidenceFilter.isSelected();
		m_bSupport = chkEnabledSupportFilter.isSelected();
	}

	public Vector getAntecedentItems()
	{
		return m_antecedentItems;
	}

	public Vector getConsequentItems()
	{
		return m_consequentItems;
	}

	/**
	 * Forwards a combo change together with its row index. It can be muted through enable, which
	 * reloadNextCombo uses while rebuilding a row.
	 */
	private class ComboActionListener
			implements
				ActionListener
	{

		int m_comboNumber = 0;

		boolean m_enable = true;

		ComboActionListener(int n)
		{
			m_comboNumber = n;
		}

		public void actionPerformed(ActionEvent e)
		{
			if (m_enable)
			{
				comboRule_actionPerformed(m_comboNumber);
			}
		}

		public void enable(boolean b)
		{
			m_enable = b;
		}

	}

}
