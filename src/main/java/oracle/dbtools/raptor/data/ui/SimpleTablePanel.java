/*
 * Wraps a JTable over an AbstractUpdatableTableModel inside a scroll pane. updateProgress hands
 * each data item to the model's update method and scrolls to the last row. A left-button
 * double-click on a cell opens a small dialog showing that cell's full text.
 */
package oracle.dbtools.raptor.data.ui;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellRenderer;

import oracle.bali.ewt.dialog.JEWTDialog;
import oracle.ide.Ide;
import oracle.ide.dialogs.OnePageWizardDialogFactory;
import oracle.ide.util.IdeUtil;

public class SimpleTablePanel extends JPanel {
	private JTable m_table;

	public SimpleTablePanel(int width, String toolTip,
			AbstractUpdatableTableModel model) {
		setLayout(new BorderLayout());
		// The preferred height is fixed at 125 pixels; only the width comes from the caller.
		setPreferredSize(new Dimension(width, 125));
		JScrollPane eventScrollPane = new JScrollPane();
		add(eventScrollPane, BorderLayout.CENTER);

		eventScrollPane
				.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		eventScrollPane
				.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);

		m_table = new JTable();

		TableCellRenderer inRend = m_table.getTableHeader()
				.getDefaultRenderer();
		// Header text is left-aligned only when the look and feel's default header renderer is a
		// JLabel; any other renderer is left as it is.
		if (inRend instanceof javax.swing.JLabel) {
			JLabel renderer = (JLabel) inRend;
			renderer.setHorizontalAlignment(SwingConstants.LEADING);
		}

		setToolTipText(toolTip);
		eventScrollPane.setViewportView(m_table);

		m_table.setModel(model);

		MouseAdapter adapter = new MouseAdapter() {

			@Override
			public void mouseClicked(MouseEvent e) {
				// Only left-button double-clicks open the popup, so single clicks keep the table's
				// normal selection behaviour.
				if ((e.getClickCount() == 2) && ((e.getButton() == MouseEvent.BUTTON1))) {
					popupCurrentCell(e.getPoint());

				}

			}

		};

		m_table.addMouseListener(adapter);
	}

	/**
	 * Null data is ignored. The cast relies on the constructor having set an
	 * AbstractUpdatableTableModel. After the update, the table scrolls so that the cell in the
	 * last row and first column is visible.
	 */
	public void updateProgress(Object data) {
		if (data != null) {
			AbstractUpdatableTableModel model = (AbstractUpdatableTableModel) m_table
					.getModel();

			model.update(data);
			m_table.scrollRectToVisible(m_table
					.getCellRect(model.getRowCount() - 1, 0, true));
		}

	}

	private void popupCurrentCell(Point point) {
		JPanel panel = new JPanel();
		panel.setLayout(new BorderLayout());
		panel.setMinimumSize(new Dimension(200, 200));

		JTextArea popupTextArea = new JTextArea();
		panel.add(new JScrollPane(popupTextArea), BorderLayout.CENTER);
		int rowIndex = m_table.rowAtPoint(point);
		int colIndex = m_table.columnAtPoint(point);
		// Null values are shown as empty text. The value goes into a text area inside a scroll
		// pane, so long text can be scrolled.
		Object value = m_table.getValueAt(rowIndex, colIndex);
		popupTextArea
				.setText(value == null ? "" : value.toString());
		// The dialog is fixed at 200 by 200 pixels and centred on the IDE main window.
		JEWTDialog dialog = OnePageWizardDialogFactory.createJEWTDialog(panel,
				null, "Cell Value", 2);
		dialog.setMinimumSize(new Dimension(200, 200));
		dialog.setPreferredSize(new Dimension(200, 200));
		dialog.setSize(200, 200);
		IdeUtil.centerWindow(Ide.getMainWindow(), dialog);
		dialog.setVisible(true);

	}
}
