/*
 * Builds a preferences page of checkboxes for freezing object viewer windows and for seven DDL
 * generation options, plus an embedded data editor options panel. The constructor lays out the
 * widgets once through jbInit. Each time the page is shown, onEntry copies boolean values from
 * DBConfig into the boxes and lets the nested panel load its own settings. onExit writes the same
 * keys back and then has the nested panel save. A key name must be spelled identically in onEntry
 * and onExit, or the value saved will not be the one reloaded.
 */
package oracle.dbtools.raptor.config;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.Box;
import javax.swing.JCheckBox;
import javax.swing.JLabel;

import oracle.ide.panels.DefaultTraversablePanel;
import oracle.ide.panels.TraversableContext;
import oracle.ide.panels.TraversalException;
import oracle.ide.util.ResourceUtils;

/*
 *
 * ObjectViewer Preferences panel
 * 
 */
public class ObjectViewerInfo extends DefaultTraversablePanel
{
	private static final long serialVersionUID = 1L;
	/**
	 * Each checkbox holds exactly one DBConfig boolean; the pairing is made by the key strings in
	 * onEntry and onExit, not by the field name.
	 */
	private JCheckBox autoPin = new JCheckBox();
	private JCheckBox ddlSegment = new JCheckBox();
	private JCheckBox ddlTerm = new JCheckBox();
	private JCheckBox ddlPretty = new JCheckBox();
	private JCheckBox ddlByte = new JCheckBox();
	private JCheckBox ddlForce = new JCheckBox();
	private JCheckBox ddlAlter = new JCheckBox();
	private JCheckBox ddlSchema = new JCheckBox();
	/**
	 * Reads and writes its own settings against the same DBConfig instance, through
	 * setFromPreferences and savePreferences.
	 */
	private DataEditorOptionPanel dataEditorOptionPanel = new DataEditorOptionPanel();

	public ObjectViewerInfo()
	{
		super();
		// Set before the try block, so the help topic is registered even when layout building
		// fails.
		setHelpID("f1_objectviewerinfo_html");
		try
		{
			jbInit();
		}
		catch (Exception e)
		{
			// A layout failure is only logged, with the first stack frame as the message, so the
			// page still opens, possibly with some widgets missing.
			Logger.getLogger(this.getClass().getName()).log(Level.WARNING,  e.getStackTrace()[0].toString(), e);
		}

	}

	/**
	 * This method is called on page entry.
	 * 
	 * @param context
	 *            a TraversableContext
	 */
	public void onEntry(TraversableContext context)
	{
		// The context decides which DBConfig instance is read, so entry and exit with the same
		// context read and write the same store.
		DBConfig config = DBConfig.getInstance(context);
		autoPin.setSelected(config.getBoolean("AUTOPIN"));
		ddlSegment.setSelected(config.getBoolean("DDL_SEGMENTS"));
		ddlTerm.setSelected(config.getBoolean("DDL_TERMINATOR"));
		ddlPretty.setSelected(config.getBoolean("DDL_PRETTY"));
		ddlByte.setSelected(config.getBoolean("DDL_BYTE"));
		ddlForce.setSelected(config.getBoolean("DDL_FORCE"));
		ddlAlter.setSelected(config.getBoolean("DDL_ALTER"));
		ddlSchema.setSelected(config.getBoolean("DDL_SCHEMA"));
		dataEditorOptionPanel.setFromPreferences(config);
	}

	/**
	 * This method is called on page exit.
	 * 
	 * @param context
	 *            a TraversableContext
	 */
	public void onExit(TraversableContext context) throws TraversalException
	{
		// The values are only stored here; nothing in this method refreshes open viewers.
		DBConfig config = DBConfig.getInstance(context);
		boolean boolval = autoPin.isSelected();
		config.putBoolean("AUTOPIN", boolval);

		boolval = ddlSegment.isSelected();
		config.putBoolean("DDL_SEGMENTS", boolval);

		boolval = ddlTerm.isSelected();
		config.putBoolean("DDL_TERMINATOR", boolval);

		boolval = ddlPretty.isSelected();
		config.putBoolean("DDL_PRETTY", boolval);

		boolval = ddlByte.isSelected();
		config.putBoolean("DDL_BYTE", boolval);

		boolval = ddlForce.isSelected();
		config.putBoolean("DDL_FORCE", boolval);

		boolval = ddlAlter.isSelected();
		config.putBoolean("DDL_ALTER", boolval);

		boolval = ddlSchema.isSelected();
		config.putBoolean("DDL_SCHEMA", boolval);
		dataEditorOptionPanel.savePreferences(config);

	}

	private void jbInit() throws Exception
	{
		
		// Rows use a single counter, so the page is one vertical list: autoPin at row 0, the DDL
		// label at row 1, ddlSegment through ddlSchema at rows 2 to 8, the data editor panel at
		// row 9 and the glue at row 10.
		this.setLayout(new GridBagLayout());
		int i=0;
		ResourceUtils.resButton(autoPin, PreferencesArb.getString(PreferencesArb.AUTO_PIN));
		this.add(autoPin, new GridBagConstraints(0, i++, 2, 1, 0.0, 0.0, 
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));

		// The larger top inset of 10 separates the DDL group from the autoPin box above it.
		this.add(new JLabel(PreferencesArb.getString(PreferencesArb.DDL_LABEL)), 
				new GridBagConstraints(0, i++, 1, 1, 1.0, 0.0, 
						GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 5, 0, 0), 0, 0));

		ResourceUtils.resButton(ddlSegment, PreferencesArb.getString(PreferencesArb.DDL_SEGMENTS));
		this.add(ddlSegment, new GridBagConstraints(0, i++, 2, 1, 0.0, 0.0, 
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));

		ResourceUtils.resButton(ddlTerm, PreferencesArb.getString(PreferencesArb.DDL_TERMINATOR));
		this.add(ddlTerm, new GridBagConstraints(0, i++, 2, 1, 0.0, 0.0, 
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));

		ResourceUtils.resButton(ddlPretty, PreferencesArb.getString(PreferencesArb.DDL_PRETTY));
		this.add(ddlPretty, new GridBagConstraints(0, i++, 2, 1, 0.0, 0.0, 
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));

		ResourceUtils.resButton(ddlByte, PreferencesArb.getString(PreferencesArb.DDL_BYTE));
		// From this box onward each row has weightx 1.0 and fills horizontally; the three boxes
		// above keep their preferred width.
		this.add(ddlByte, new GridBagConstraints(0, i++, 2, 1, 1.0, 0.0, 
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 0), 0, 0));

		ResourceUtils.resButton(ddlForce, PreferencesArb.getString(PreferencesArb.DDL_FORCE));
		this.add(ddlForce, new GridBagConstraints(0, i++, 2, 1, 1.0, 0.0, 
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 0), 0, 0));

		ResourceUtils.resButton(ddlAlter, PreferencesArb.getString(PreferencesArb.DDL_ALTER));
		this.add(ddlAlter, new GridBagConstraints(0, i++, 2, 1, 1.0, 0.0, 
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 0), 0, 0));

		ResourceUtils.resButton(ddlSchema, PreferencesArb.getString(PreferencesArb.DDL_SCHEMA));
		this.add(ddlSchema, new GridBagConstraints(0, i++, 2, 1, 1.0, 0.0, 
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 0), 0, 0));
		this.add(dataEditorOptionPanel, new GridBagConstraints(0, i++, 2, 1, 1.0, 0.0,
		        GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 0), 0, 0));

		// The glue is the only cell with weighty 1.0, so all extra height goes to it and the other
		// rows stay packed at the top.
		this.add(Box.createGlue(), new GridBagConstraints(0, i++, 2, 1, 1.0, 1.0, 
				GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
	}
}
