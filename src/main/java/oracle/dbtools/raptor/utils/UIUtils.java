/*
 * Static helpers for IDE Swing code. They wrap panels in JEWT dialogs built by
 * OnePageWizardDialogFactory, copy text to the system clipboard, and open database nodes in an
 * editor or an edit dialog. They also keep a component's font in step with the code editor's font
 * settings, copy IDE keystroke bindings into a component, and write a JTable out as XML. The
 * methods share no state. The shorter showPanelAsDialog and showPanelAsTabbedDialog overloads only
 * fill in defaults and delegate to the fullest overload of the same name.
 */
package oracle.dbtools.raptor.utils;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.Iterator;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.ActionMap;
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeListener;

import oracle.bali.ewt.dialog.JEWTDialog;
import oracle.bali.ewt.help.HelpProvider;
import oracle.bali.ewt.help.HelpUnavailableException;
import oracle.dbtools.raptor.controls.CustomTabbedPane;
import oracle.dbtools.raptor.controls.sqldialog.SQLDialogHelpProvider;
import oracle.dbtools.raptor.format.XMLFormatter;
import oracle.dbtools.raptor.format.ui.TableFormatterWrapper;
import oracle.dbtools.raptor.navigator.impl.DatabaseNode;
import oracle.ide.AddinManager;
import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.ceditor.CodeEditorAddin;
import oracle.ide.ceditor.options.FontSizeOptions;
import oracle.ide.config.ClientSetting;
import oracle.ide.controller.IdeAction;
import oracle.ide.controls.WaitCursor;
import oracle.ide.db.dialogs.DBEditorFactory;
import oracle.ide.db.dialogs.DBEditorFactoryRegistry;
import oracle.ide.dialogs.DialogSizeKeeper;
import oracle.ide.dialogs.OnePageWizardDialogFactory;
import oracle.ide.editor.EditorManager;
import oracle.ide.editor.OpenEditorOptions;
import oracle.ide.help.HelpSystem;
import oracle.ide.keyboard.KeyStrokeContext;
import oracle.ide.keyboard.KeyStrokeOptions;
import oracle.ide.keyboard.MultiInputMap;
import oracle.ide.keyboard.MultiMapAdapter;
import oracle.ide.model.Node;
import oracle.ide.model.UpdateMessage;
import oracle.ide.util.IdeUtil;
import oracle.javatools.db.DBObjectChange;
import oracle.javatools.db.Database;
import oracle.javatools.db.SchemaObject;
import oracle.javatools.db.SchemaObjectListener;
import oracle.javatools.editor.EditorProperties;

/**
 * 
 * This class provides some useful UI utilities
 * 
 **/
public class UIUtils {

	/**
	 * Every member is static, so an instance carries no state.
	 */
	public UIUtils() {
	}

	/**
	 * 
	 * Show a panel as a dialog. ActionListener can be null
	 * 
	 **/
	public static void showPanelAsDialog(JPanel panel, String title,
			ActionListener listener) {
		// Delegates with style 14 and a modal dialog.
		showPanelAsDialog(panel, title, listener,
				14, true);
	}

	/**
	 * 
	 * Show a panel as a dialog. ActionListener can be null
	 * 
	 **/
	public static void showPanelAsDialog(JPanel panel, String title,
			ActionListener listener, boolean modal) {
		// Same as the three-argument form except that the caller picks modality; the style stays
		// 14.
		showPanelAsDialog(panel, title, listener,
				14, modal);
	}

	/**
	 * 
	 * Show panels as a tabbed dialog. ActionListener can be null
	 * 
	 **/
	public static void showPanelAsTabbedDialog(JPanel[] panels,
			String[] tabNames, String title, ActionListener l) {
		// Passes no help provider, so the full overload installs its own provider that shows help
		// for whichever tab is active.
		showPanelAsTabbedDialog(panels, tabNames, title, l, null, null);
	}

	/**
	 * 
	 * Show panels as a tabbed dialog. ActionListener can be null
	 * 
	 **/
	public static void showPanelAsTabbedDialog2(JPanel[] panels,
			String[] tabNames, String title, ActionListener l) {
		// Routes to the variant that creates the dialog with style 28 instead of 14; nothing else
		// differs.
		showPanelAsTabbedDialog2(panels, tabNames, title, l, null, null);
	}

	/**
	 * 
	 * Show panels as a tabbed dialog. ActionListener can be null
	 * 
	 **/
	public static void showPanelAsTabbedDialog(JPanel[] panels,
			String[] tabNames, String title, ActionListener l, HelpProvider h) {
		// A null ChangeListener means no tab-selection listener is added.
		showPanelAsTabbedDialog(panels, tabNames, title, l, h, null);
	}

    /** Show panels as a tabbed dialog. ActionListener can be null.*/
	public static void showPanelAsTabbedDialog(JPanel[] panels,	String[] tabNames, String title, ActionListener l, HelpProvider h, ChangeListener cl) {
		// Declared final so the fallback HelpProvider can read the active tab when help is
		// requested rather than when the dialog is built.
		final CustomTabbedPane tabbedPane = new CustomTabbedPane();
		// Pairs panels[i] with tabNames[i], so tabNames must be at least as long as panels or an
		// ArrayIndexOutOfBoundsException is thrown; any border already on a panel is replaced by
		// an etched one.
		for (int i = 0; i < panels.length; ++i) {
			panels[i].setBorder(BorderFactory.createEtchedBorder());
			tabbedPane.addTab((Icon) null, tabNames[i], panels[i]);
		}

		// A caller-supplied HelpProvider wins; otherwise help is looked up for the currently
		// active panel each time it is asked for.
		if (h != null) {
			tabbedPane.putClientProperty("JEWT.HelpProvider", h);
		} else {
			tabbedPane.putClientProperty(
					"JEWT.HelpProvider", new HelpProvider() {
				@Override
				public void showHelp(Component component)
						throws HelpUnavailableException {
					HelpSystem.getHelpSystem().showHelp(
							(JComponent) tabbedPane.getActivePanel());
				}
			});
		}

		// The only difference from showPanelAsTabbedDialog2 is this style value: 14 here, 28
		// there.
		JEWTDialog dlg = OnePageWizardDialogFactory.createJEWTDialog(
				tabbedPane, null, title, 14);

		if (l != null) {
			dlg.addActionListener(l);
		}

		if (cl != null) {
			tabbedPane.addChangeListener(cl);
		}

		// The 600x300 size is provisional, because pack() then resizes the dialog to its content;
		// the tabbed pane's preferred size then becomes the dialog's preferred size.
		dlg.setSize(600, 300);
		dlg.pack();
		dlg.setPreferredSize(tabbedPane.getPreferredSize());
		// Centred over the IDE main window, whereas showPanelAsDialog centres on the screen.
		IdeUtil.centerWindow(Ide.getMainWindow(), dlg);
		dlg.setVisible(true);
	}

    /** Show panels as a tabbed dialog. ActionListener can be null.*/
    public static void showPanelAsTabbedDialog2(JPanel[] panels,	String[] tabNames, String title, ActionListener l, HelpProvider h, ChangeListener cl) {
		// Matches the six-argument showPanelAsTabbedDialog step for step except for the style
		// passed to createJEWTDialog, so a change to one usually belongs in both.
		final CustomTabbedPane tabbedPane = new CustomTabbedPane();
		for (int i = 0; i < panels.length; ++i) {
			panels[i].setBorder(BorderFactory.createEtchedBorder());
			tabbedPane.addTab((Icon) null, tabNames[i], panels[i]);
		}

		if (h != null) {
			tabbedPane.putClientProperty("JEWT.HelpProvider", h);
		} else {
			tabbedPane.putClientProperty(
					"JEWT.HelpProvider", new HelpProvider() {
				@Override
				public void showHelp(Component component)
						throws HelpUnavailableException {
					HelpSystem.getHelpSystem().showHelp(
							(JComponent) tabbedPane.getActivePanel());
				}
			});
		}

		JEWTDialog dlg = OnePageWizardDialogFactory.createJEWTDialog(
				tabbedPane, null, title, 28);

		if (l != null) {
			dlg.addActionListener(l);
		}

		if (cl != null) {
			tabbedPane.addChangeListener(cl);
		}

		dlg.setSize(600, 300);
		dlg.pack();
		dlg.setPreferredSize(tabbedPane.getPreferredSize());
		IdeUtil.centerWindow(Ide.getMainWindow(), dlg);
		dlg.setVisible(true);
	}

	/**
	 * 
	 * Show a panel as a dialog (style is up to user) ActionListener can be null
	 * 
	 **/
	public static void showPanelAsDialog(JPanel panel, String title,
			ActionListener listener, int style) {
		// Always modal.
		showPanelAsDialog(panel, title, listener, style, true);
	}

	/**
	 * Client-property key: a panel holding a String under this key gets a SQLDialogHelpProvider
	 * for that text when shown through showPanelAsDialog.
	 */
	public static final String HELP_TEXT = "HELP_TEXT";

	/**
	 * 
	 * Show a panel as a dialog (style is up to user) ActionListener can be null
	 * 
	 **/
	public static void showPanelAsDialog(JPanel panel, String title,
			ActionListener listener, int style, boolean isModal) {
		final JPanel p = panel;
		// The dialog size is the panel's preferred size plus 150 pixels of width and 100 of
		// height, e.g. a 400x200 panel gives a 550x300 dialog.
		Dimension d = panel.getPreferredSize();
		d.setSize(d.getWidth() + 150, d.getHeight() + 100);

		JEWTDialog dlg = OnePageWizardDialogFactory.createJEWTDialog(panel,
				null, title, style);
		if (listener != null)
			dlg.addActionListener(listener);
		dlg.setModal(isModal);
		// The value under HELP_TEXT must be a String or the cast throws ClassCastException; the
		// provider installed on the panel is the SQLDialogHelpProvider built from that text.
		if (panel.getClientProperty(HELP_TEXT) != null) {
			final String help = (String) panel.getClientProperty(HELP_TEXT);
			HelpProvider hp = new HelpProvider() {
				@Override
				public void showHelp(Component component)
						throws HelpUnavailableException {
					HelpSystem.getHelpSystem().showHelp((JComponent) p);
				}
			};
			panel.putClientProperty("JEWT.HelpProvider",
					new SQLDialogHelpProvider(help));

		}
		// The computed size is set first, then DialogSizeKeeper is attached under a key made from
		// the title, e.g. "Export" gives "Export.dialogSize", so dialogs with the same title share
		// one key.
		dlg.setSize(d);
		DialogSizeKeeper.attachToComponent(dlg, title
				+ ".dialogSize");
		// A null reference centres the dialog on the screen.
		dlg.setLocationRelativeTo(null);
		dlg.setVisible(true);

	}

	/**
	 * Puts str on the system clipboard as plain text with no ClipboardOwner, so nothing is
	 * notified when another application replaces the contents.
	 */
	public static void setClipboard(String str) {
		StringSelection ss = new StringSelection(str);
		Toolkit.getDefaultToolkit().getSystemClipboard().setContents(ss, null);
	}

	/** Edit the selected node using a wizard edit */
	public static void editNodeWizard(final DatabaseNode node) {
		Context ctx = Context.newIdeContext(node);
		// Add parent information for the folders. e.g. parent == table
		final DBObject dbo = new DBObject((Node) node);
		SchemaObject schemaObject = dbo.getSchemaObject();
		ctx.setProperty("ParentObject", schemaObject);
		Database db = dbo.getDatabase();

		// Create a create dialog for the node, from the current editor connection
		DBEditorFactory factory = DBEditorFactoryRegistry.getCreateFactory(db,
				dbo.getObjectType());
		// Nothing happens when no create factory is registered for this database and object type,
		// or when the node has no schema object.
		if (factory != null) {
			dbo.getNode().getURL();
			if (schemaObject != null) {
				// While editDBObject runs, every update to the schema object fires a
				// structure-changed message for the node; the listener is removed after the call
				// returns.
				final SchemaObjectListener listener = new SchemaObjectListener() {
					@Override
					public void schemaObjectUpdated(DBObjectChange change) {
						UpdateMessage.fireStructureChanged((DatabaseNode) dbo.getNode());
					}
				};
				schemaObject.addObjectListener(listener);
				factory.editDBObject(schemaObject, db);
				schemaObject.removeObjectListener(listener);
			}
		}
	}

	/** Edit the selected node */
	public static void editNode(final DatabaseNode node) {
		// Opens the node through EditorManager with flags set to 1; the wait cursor is hidden in
		// finally, so it goes away even if openEditor throws.
		Context ctx = Context.newIdeContext(node);
		OpenEditorOptions oeOptions = new OpenEditorOptions(ctx);
		oeOptions.setFlags(1);
		WaitCursor wc = Ide.getWaitCursor();
		try {
			wc.show();
			EditorManager.getEditorManager().openEditor(oeOptions);
		} finally {
			wc.hide();
		}
	}

	/**
	 * Replaces any border the component already has.
	 */
	public static void makeTitledBorder(JComponent component, String title) {
		TitledBorder titledBorder = new TitledBorder(title);
		component.setBorder(titledBorder);
	}

	/**
	 * Sets the font once from the code editor's stored FontSizeOptions, in plain style, then
	 * registers a listener on EditorProperties that follows later editor font changes.
	 */
	public static void addFontListener(Component textComp2) {

		final Component textComp = textComp2;
		// Reads the CodeEditorAddin extension's settings; if no FontSizeOptions are stored there,
		// the component keeps its current font until the first change event.
		FontSizeOptions fontSizeOptions = (FontSizeOptions) ClientSetting
				.findOrCreate(
						AddinManager.getAddinManager().getExtensionIDForAddin(
								CodeEditorAddin.class)).getData(
										"FontSizeOptions");
		if (fontSizeOptions != null) {
			textComp2.setFont(new Font(fontSizeOptions.getFontFamily(),
					Font.PLAIN, fontSizeOptions.getFontSize()));
		}

		EditorProperties.getProperties().addPropertyChangeListener(
				new PropertyChangeListener() {
					@Override
					public void propertyChange(PropertyChangeEvent e) {

						// Only the three editor font properties are handled; every other property
						// change is ignored.
						if (e.getPropertyName() == "editor-font-size"
								|| e.getPropertyName() == "editor-font-family"
								|| e.getPropertyName() == "editor-font") {
							// The initial 10 is always overwritten. For example, a size event with
							// new value 14 keeps the component's current family and builds a plain
							// 14-point font. A family event keeps the current size, and an
							// "editor-font" event applies the new Font as given. Rebuilt fonts are
							// always plain, so any bold or italic style is dropped.
							int fontSize = 10;
							String fontFamily = null;
							Font font = null;
							if (e.getPropertyName() == "editor-font-size") {
								fontSize = ((Integer) e.getNewValue());
							} else {
								fontSize = textComp.getFont().getSize();
							}
							if (e.getPropertyName() == "editor-font-family") {
								fontFamily = (String) e.getNewValue();
							} else {
								fontFamily = textComp.getFont().getFamily();
							}
							if (e.getPropertyName() == "editor-font") {
								font = (Font) e.getNewValue();
							} else {
								font = new Font(fontFamily, Font.PLAIN, fontSize);
							}
							textComp.setFont(font);
						}
					}
				});
	}

	/**
	 * This allows a component that turns on keystrokes for an action to have
	 * keystroke bindings that match what the IDE provides. It takes the
	 * keystroke bindings of the given keystroke context and processes them
	 * into the provided component's InputMap and ActionMap.
	 **/
	public static void addIdeKeyBindings(JComponent component, int condition,
			String contextName) {

		// Get the current map
		KeyStrokeOptions keyStrokeOptions = Ide.getSettings().getKeyStrokeOptions();
		KeyStrokeContext strokeContext = Ide.getKeyStrokeContextRegistry()
				.getContext(contextName);
		MultiInputMap activeMap = MultiMapAdapter.getLocalMap(keyStrokeOptions,
				strokeContext);
		// and refresh it to make sure it matches ide
		MultiMapAdapter.fillLocalMap(activeMap, keyStrokeOptions, strokeContext);

		// transfer any keys from the active map to the component's InputMap
		for (KeyStroke keyStroke : activeMap.allKeys()) {
			// If the lookup throws, the key stroke is still put with a null action; in a Swing
			// InputMap, putting null removes that binding.
			Object action = null;
			try {
				action = activeMap.get(keyStroke);
			} catch (Exception e) {
			}
			// Bindings go into the InputMap for the caller's condition, e.g.
			// JComponent.WHEN_FOCUSED or WHEN_ANCESTOR_OF_FOCUSED_COMPONENT.
			component.getInputMap(condition).put(keyStroke, action);
		}

		// transfer any actions from the ContextRegistry to the component's
		// ActionMap
		final Set allActions = strokeContext.getAllActions(false);
		final ActionMap globalActions = Ide.getIdeActionMap();
		// The set is raw and each element is cast to IdeAction. Only actions whose command id
		// exists in the global IDE action map are copied, and they are keyed by that command id.
		for (Iterator iterator = allActions.iterator(); iterator.hasNext();) {
			IdeAction action = (IdeAction) iterator.next();
			// look up the action in the global IdeActionMap;
			if (globalActions.get(action.getCommandId()) != null) {
				component.getActionMap().put(action.getCommandId(), action);
			}
		}
	}

	/**
	 * Writes the table as XML to filename in the given encoding, using an XMLFormatter subclass
	 * that reads the table through TableFormatterWrapper. Any existing file is overwritten.
	 * IOExceptions from opening or printing propagate, while a failure on close is only logged.
	 */
	public static void tableToXml(final JTable table, String filename,
			String encoding, final boolean header, final boolean isNLS)
					throws IOException {

		XMLFormatter ff = new XMLFormatter() {

			@Override
			public void printColumn(Object val, int row, int col)
					throws IOException
					{
				// With isNLS set, the base formatter's column output is used and the header and
				// name handling below are skipped.
				if (isNLS) {
					super.printColumn(val, row, col);
					return;
				}
				// When header is false, every column of row 0 is dropped.
				if (row == 0 && !header) {
					return;
				}
				String name = getColumnName(col);

				// Spaces and slashes in the column name become underscores, e.g. "Order Date"
				// gives <Order_Date>. The value goes inside a CDATA section so markup characters
				// are not escaped, and a null value yields an empty section.
				write("\t\t<" + name.replace(' ', '_').replace('/', '_') + ">");
				write("<![CDATA[");
				if (val != null) {
					final String s = getValue(val).toString();
					write(s);
				}
				write("]]>");
				write("</" + name.replace(' ', '_') + ">" + getLineTerminator());
					}
		};

		File file = new File(filename);
		FileOutputStream fos = null;
		BufferedOutputStream bos = null;
		OutputStreamWriter out = null;
		try {
			fos = new FileOutputStream(file);
			bos = new BufferedOutputStream(fos);
			out = new OutputStreamWriter(bos, encoding);

			ff.setDataProvider(new TableFormatterWrapper(table));
			ff.setOutWriter(out);
			ff.setResult(false);

			ff.print();
		} finally {
			// Closing the writer also flushes and closes the buffered and file streams beneath it.
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					Logger logger = Logger.getLogger(UIUtils.class.getClass()
							.getName());
					logger.log(Level.WARNING, e.getStackTrace()[0].toString(), e);
				}
			}
		}
	}
}
