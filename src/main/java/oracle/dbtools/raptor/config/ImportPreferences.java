/*
 * Builds a preferences page with one check box that sets whether import SQL generation is case
 * sensitive, and keeps it in step with the DBConfig boolean IMPORT_SQLGEN_CASE_SENSITIVITY. The
 * constructor lays out the controls once. onEntry copies the stored flag into the box each time
 * the page is shown, and onExit writes the box back.
 */
package oracle.dbtools.raptor.config;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

import oracle.ide.panels.DefaultTraversablePanel;
import oracle.ide.panels.TraversableContext;
import oracle.ide.panels.TraversalException;

public class ImportPreferences extends DefaultTraversablePanel {
    public ImportPreferences() {
        setHelpID("f1_dbworksheetImportparam_html");
        // Layout errors are logged at WARNING with the first stack frame as the message, so
        // construction still completes.
        try {
            jbInit();
        } catch (Exception e) {
            Logger.getLogger(this.getClass().getName()).log(Level.WARNING, e.getStackTrace()[0].toString(), e);
        }

    }

    private void jbInit() throws Exception {
        this.setLayout(new GridBagLayout());
        JPanel jPanel1 = new JPanel();
        jPanel1.setLayout(new GridBagLayout());
        jPanel1.setBorder(new TitledBorder(null, "SQL Generation", 0, 0, null, null));
        GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.weighty = 1.0;
        gridBagConstraints1.weightx = 1.0;
        // Fill 1 is BOTH, so the titled group stretches over row 0 in both directions.
        gridBagConstraints1.fill = 1;
        gridBagConstraints1.gridy = 0;
        gridBagConstraints1.gridx = 0;
        this.add(jPanel1, gridBagConstraints1);
        this.sqlGen = new JCheckBox("Generate Case Sensitive SQL");
        GridBagConstraints gridBagConstraints18 = new GridBagConstraints();
        gridBagConstraints18.insets = new Insets(5, 5, 5, 5);
        // Anchor 18 is NORTHWEST, fill 2 is HORIZONTAL and gridwidth 0 is REMAINDER, so the check
        // box spans the group's row and sits against its top-left corner.
        gridBagConstraints18.anchor = 18;
        gridBagConstraints18.fill = 2;
        gridBagConstraints18.gridwidth = 0;
        gridBagConstraints18.gridheight = 1;
        gridBagConstraints18.weightx = 1.0;
        gridBagConstraints18.weighty = 0.0;
        gridBagConstraints18.gridy = 0;
        gridBagConstraints18.gridx = 0;
        jPanel1.add(this.sqlGen, gridBagConstraints18);
        JPanel jPanel2 = new JPanel();
        GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
        // With weighty 10 against the group's 1, this empty panel takes ten elevenths of any spare
        // height, which keeps the check box group near the top.
        gridBagConstraints2.weighty = 10.0;
        gridBagConstraints2.weightx = 1.0;
        gridBagConstraints2.fill = 1;
        gridBagConstraints2.gridy = 1;
        gridBagConstraints2.gridx = 0;
        this.add(jPanel2, gridBagConstraints2);
    }

    /**
     * Reads the flag from the DBConfig for this context on every entry, so the box shows the
     * stored value rather than one left from an earlier visit.
     */
    public void onEntry(TraversableContext ctx) {
        DBConfig config = DBConfig.getInstance(ctx);
        this.sqlGen.setSelected(config.getBoolean("IMPORT_SQLGEN_CASE_SENSITIVITY"));
    }

    /**
     * Saves the box under the same key that onEntry reads. It never throws TraversalException, so
     * leaving the page is not blocked here.
     */
    public void onExit(TraversableContext ctx) throws TraversalException {
        DBConfig config = DBConfig.getInstance(ctx);
        config.putBoolean("IMPORT_SQLGEN_CASE_SENSITIVITY", this.sqlGen.isSelected());
    }

    private JCheckBox sqlGen;
}
