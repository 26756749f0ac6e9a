/*
 * Wizard page where the user picks which columns to import by shuttling Column objects from an
 * available list to a reorderable chosen list. onEntry reads column arrays from the wizard context
 * and fills both lists. onExit writes both lists back under SELECTED_COLUMNS and
 * SELECTABLE_COLUMNS, so a return visit restores the earlier choice. Every shuttle or selection
 * change re-evaluates the wizard buttons through the context saved in onEntry.
 */
package oracle.dbtools.raptor.data.ui;

import java.awt.BorderLayout;
import java.awt.GridBagLayout;
import java.awt.GridLayout;

import javax.swing.DefaultListModel;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JTextPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import oracle.bali.ewt.shuttle.ListPicker;
import oracle.bali.ewt.shuttle.ReorderableListPicker;
import oracle.bali.ewt.shuttle.Shuttle;
import oracle.bali.ewt.shuttle.ShuttleEvent;
import oracle.bali.ewt.shuttle.ShuttleListener;
import oracle.dbtools.raptor.data.DataImportArb;
import oracle.dbtools.raptor.data.core.Column;
import oracle.ide.panels.DefaultTraversablePanel;
import oracle.ide.panels.TraversableContext;
import oracle.ide.panels.TraversalException;

/**
 * This is a Shuttle panel that allows users to choose which columns to import
 * 
 */


public class ColumnShuttlePanel extends DefaultTraversablePanel {
	private Column[] columns;

	private static final long serialVersionUID = 1491043340600879948L;
	private static final String HTMLCONTENT = "text/html";
	private DefaultListModel fromModel;
	private DefaultListModel toModel;
	private JList fromList;
	private JList toList;
	private ListPicker fromPicker;
	private ReorderableListPicker toPicker;
	/**
	 * Saved in onEntry; fixButtons and the selection listener dereference it, so those paths rely
	 * on onEntry having run first.
	 */
	private TraversableContext m_ctx;

    public ColumnShuttlePanel() {
	super();
	setLayout(new BorderLayout());
	add(createInstructions(), BorderLayout.NORTH);
	Shuttle shuttle = createShuttle();
	add(shuttle, BorderLayout.CENTER);

	// Renderers are set here because the lists are only created inside createShuttle.
	fromList.setCellRenderer(new SourceColumnRenderer());
	toList.setCellRenderer(new SourceColumnRenderer());
    }

    private JTextPane createInstructions() {
	JTextPane jTextPane = new JTextPane();
	jTextPane.setContentType(HTMLCONTENT);
	jTextPane.setText(DataImportArb.getString(DataImportArb.SHUTTLE_INFO));
	jTextPane.setEditable(false);
	jTextPane.setOpaque(false);
	jTextPane.setRequestFocusEnabled(false);
	jTextPane.setFocusable(false);
	return jTextPane;
    }

    public static void main(String[] args) {

	ColumnShuttlePanel shuttlePanel = new ColumnShuttlePanel();
	JFrame jf = new JFrame("ColumnShuttle");
	jf.setLayout(new GridBagLayout());
	jf.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
	jf.getContentPane().setLayout(new GridLayout(1, 1));
	jf.getContentPane().add(shuttlePanel);
	jf.setSize(shuttlePanel.getPreferredSize());
	jf.setLocationRelativeTo(null);
	jf.setVisible(true);
	// JFrame.setVisible does not block, so this reads the chosen list at startup, which is empty
	// because nothing populated the shuttle.
	Column[] columns = shuttlePanel.getSelected();

	if (columns != null) {
	    for (int i = 0; i < columns.length; i++) {
		System.out.println(columns[i]);
	    }
	}
    }

    private Shuttle createShuttle() {
	Shuttle shuttle = new Shuttle();
	fromModel = new DefaultListModel();
	toModel = new DefaultListModel();

	fromList = new JList();
	toList = new JList();
	toList.addListSelectionListener(new ListSelectionListener() {

	    @Override
	    public void valueChanged(ListSelectionEvent e) {
		// The second flag passed to wizardEnableButtons is true only when at least one column has
		// been chosen; fixButtons applies the same rule.
		if (toModel.size() <= 0) {
		    m_ctx.getWizardCallbacks().wizardEnableButtons(true, false, false);
		} else {
		    m_ctx.getWizardCallbacks().wizardEnableButtons(true, true, false);
		}
	    }
	});

	fromPicker = new ListPicker(fromList);
	toPicker = new ReorderableListPicker(toList);

	shuttle.setToPicker(toPicker);

	shuttle.setFromPicker(fromPicker);

	fromList.setModel(fromModel);
	toList.setModel(toModel);

	// Moves, removals and reorders each re-check the chosen list so the buttons follow its size.
	shuttle.addShuttleListener(new ShuttleListener() {

	    public void shuttleItemsMoved(ShuttleEvent e) {
		fixButtons();
	    }

	    public void shuttleItemsRemoved(ShuttleEvent e) {
		fixButtons();
	    }

	    public void shuttleItemsReordered(ShuttleEvent e) {
		fixButtons();
	    }

	});

	JLabel fromHeader = new JLabel(DataImportArb.getString(DataImportArb.SHUTTLE_AVAIL_COLUMNS));
	JLabel toHeader = new JLabel(DataImportArb.getString(DataImportArb.SHUTTLE_CHOSEN_COLUMNS));

	shuttle.add(fromHeader, "FromHeader");
	shuttle.add(toHeader, "ToHeader");
	return shuttle;
    }

    private void fixButtons() {
	if (toModel.size() <= 0) {
	    m_ctx.getWizardCallbacks().wizardEnableButtons(true, false, false);
	} else {
	    m_ctx.getWizardCallbacks().wizardEnableButtons(true, true, false);
	}
    }

    /**
     * Both lists are cleared first, so a call replaces rather than appends, and a null array
     * leaves its list empty. If both arrays contain the same column, it appears in both lists.
     */
    public void populateShuttle(Column[] columns, Column[] selected) {
	fromModel.removeAllElements();
	toModel.removeAllElements();
	if (columns != null) {
	    for (int i = 0; i < columns.length; i++) {
		fromModel.add(i, columns[i]);
	    }
	}
	if (selected != null) {
	    for (int i = 0; i < selected.length; i++) {
		toModel.add(i, selected[i]);
	    }
	}
    }

    /**
     * Copies the chosen list in its displayed order, which the reorderable picker lets the user
     * change. An empty list gives a zero-length array.
     */
    public Column[] getSelected() {
	Column[] result = new Column[toModel.getSize()];
	for (int i = 0; i < toModel.getSize(); i++) {
	    result[i] = (Column) toModel.get(i);
	}
	return result;
    }

    public Column[] getSelectableColumns() {
	Column[] result = new Column[fromModel.getSize()];
	for (int i = 0; i < fromModel.getSize(); i++) {
	    result[i] = (Column) fromModel.get(i);
	}
	return result;
    }

    @Override
    public void onEntry(TraversableContext context) {
	m_ctx = context;
	columns = (Column[]) m_ctx.get("DATA_COLUMNS");
	// A stored SELECTED_COLUMNS means the page was visited before, so both lists come from the
	// saved arrays instead of DATA_COLUMNS. The buttons are then set as for a non-empty choice.
	if (m_ctx.get("SELECTED_COLUMNS") != null) {
	    populateShuttle((Column[]) m_ctx.get("SELECTABLE_COLUMNS"), (Column[]) m_ctx.get("SELECTED_COLUMNS"));
	    m_ctx.getWizardCallbacks().wizardEnableButtons(true, true, false);
	} else {

	    populateShuttle(columns, null);
	    m_ctx.getWizardCallbacks().wizardEnableButtons(true, false, false);
	}
    }

    @Override
    public void onExit(TraversableContext context) throws TraversalException {
	// Both lists are stored so onEntry can rebuild them on a later visit.
	context.put("SELECTED_COLUMNS", getSelected());
	context.put("SELECTABLE_COLUMNS", getSelectableColumns());

    }

}
