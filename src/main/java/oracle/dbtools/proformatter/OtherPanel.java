/*
 * Preferences page for miscellaneous formatting options: a coloring checkbox, comment and
 * linebreak switches, a forced-output switch and a case combo box. The constructor builds the
 * controls on an absolutely positioned inner panel, and after that the IDE drives the page through
 * onEntry and onExit. Both fetch a ConfigProFormat from the traversable context's property
 * storage: onEntry copies its values into the controls, and onExit writes the controls back. Edits
 * therefore reach the settings only when the page is left.
 */
package oracle.dbtools.proformatter;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Insets;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import oracle.ide.panels.DefaultTraversablePanel;
import oracle.ide.panels.TraversableContext;

public final class OtherPanel
        extends DefaultTraversablePanel
{
    public static final long serialVersionUID = 1693L;
    public static final String TITLE = "Other";
    private JPanel otherOptionPanel;
    private JCheckBox colorCheckbox;
    private JCheckBox suppressCommentCheckbox;
    private JComboBox UCChoice;
    private JLabel jLabel2;
    private JCheckBox replaceCommentCheckbox;
    private JCheckBox suppressLinebreakCheckbox;
    private JCheckBox forceDifferenceCheckbox;
    private JLabel jLabel7;

    public OtherPanel()
    {
        // The help ID is set before jbInit, so it stays in place even when building the controls
        // throws.
        setHelpID("f1_idedidesetproformat_html");
        try
        {
            jbInit();
        }
        catch (Exception ignored)
        {
            // A failure while building is logged as a warning, with the throwing frame as the
            // message, and is not rethrown, so the page is still created.
            Logger.getLogger(getClass().getName()).log(Level.WARNING, ignored.getStackTrace()[0].toString(), ignored);
        }
    }
    /**
     * Returns the color held statically by ConfigPanelData; jbInit applies it as the foreground of
     * every label, checkbox and the combo box.
     */
    public Color getColor()
    {

        new ConfigPanelData();
        return ConfigPanelData.getColor();
    }
    /**
     * Copies each stored option into its control, one line per field; commit below is its exact
     * inverse, so a new option needs a line in both.
     */
    private void load(ConfigProFormat group)
    {
        this.colorCheckbox.setSelected(group.isColored());
        this.suppressCommentCheckbox.setSelected(group.isSuppressComment());
        // The stored value is the item's display text, written by commit and matched against the
        // items by equality, so renaming an item in jbInit leaves previously saved text without a
        // matching entry.
        this.UCChoice.setSelectedItem(group.getUCChoiceOpt());
        this.replaceCommentCheckbox.setSelected(group.isReplaceComment());
        this.suppressLinebreakCheckbox.setSelected(group.isSuppressLinebreakCheckboxOpt());
        this.forceDifferenceCheckbox.setSelected(group.isForceDifferenceCheckboxOpt());
    }

    private void commit(ConfigProFormat group)
    {
        group.setColored(this.colorCheckbox.isSelected());
        group.setSuppressComment(this.suppressCommentCheckbox.isSelected());
        // Stores the selected label text itself, not its index, for load to match back.
        group.setUCChoiceOpt((String)this.UCChoice.getSelectedItem());
        group.setReplaceComment(this.replaceCommentCheckbox.isSelected());
        group.setSuppressLinebreakCheckboxOpt(this.suppressLinebreakCheckbox.isSelected());
        group.setForceDifferenceCheckboxOpt(this.forceDifferenceCheckbox.isSelected());
    }

    private void jbInit()
            throws Exception
    {
        this.otherOptionPanel = new JPanel();
        // With a null layout, every child is placed in pixels by its setBounds call below, and
        // nothing is resized with the page.
        this.otherOptionPanel.setLayout(null);

        this.colorCheckbox = new JCheckBox();
        this.suppressCommentCheckbox = new JCheckBox();
        this.UCChoice = new JComboBox();
        this.replaceCommentCheckbox = new JCheckBox();
        this.suppressLinebreakCheckbox = new JCheckBox();
        this.forceDifferenceCheckbox = new JCheckBox();
        this.jLabel7 = new JLabel();
        this.jLabel2 = new JLabel();

        this.otherOptionPanel.setAlignmentY(0.0F);
        this.otherOptionPanel.setMaximumSize(new Dimension(150, 500));
        this.otherOptionPanel.setMinimumSize(new Dimension(150, 500));
        this.otherOptionPanel.setPreferredSize(new Dimension(150, 500));

        this.colorCheckbox.setForeground(getColor());
        // This default, like the combo's index 1 (Keywords Uppercase), shows only until onEntry
        // loads the stored values.
        this.colorCheckbox.setSelected(true);
        this.colorCheckbox.setText("Colored SQL");
        this.colorCheckbox.setMargin(new Insets(0, 0, 0, 0));
        this.otherOptionPanel.add(this.colorCheckbox);
        // Checkbox rows are 20 pixels apart starting at y 40: colors at 40, delete comment at 60,
        // comment style at 80, linebreak at 100 and forced output at 120. The Case label and the
        // combo sit lower, at 180 and 200.
        this.colorCheckbox.setBounds(20, 40, 140, 21);

        this.suppressCommentCheckbox.setForeground(getColor());
        this.suppressCommentCheckbox.setText("Delete Comment");
        this.suppressCommentCheckbox.setMargin(new Insets(0, 0, 0, 0));
        this.otherOptionPanel.add(this.suppressCommentCheckbox);
        this.suppressCommentCheckbox.setBounds(20, 60, 170, 21);

        this.UCChoice.addItem("No Change");
        this.UCChoice.addItem("Keywords Uppercase");
        this.UCChoice.addItem("Whole SQL Uppercase");
        this.UCChoice.addItem("Whole SQL Lowercase");
        this.UCChoice.setSelectedIndex(1);
        this.UCChoice.setForeground(getColor());
        this.otherOptionPanel.add(this.UCChoice);
        this.UCChoice.setBounds(20, 200, 162, 24);

        this.jLabel2.setForeground(getColor());
        this.jLabel2.setText("Case");
        this.otherOptionPanel.add(this.jLabel2);
        this.jLabel2.setBounds(20, 180, 50, 16);

        this.replaceCommentCheckbox.setForeground(getColor());
        this.replaceCommentCheckbox.setText("Put -- comment between /* .... */ ");
        this.replaceCommentCheckbox.setMargin(new Insets(0, 0, 0, 0));
        this.otherOptionPanel.add(this.replaceCommentCheckbox);
        this.replaceCommentCheckbox.setBounds(20, 80, 260, 21);

        this.suppressLinebreakCheckbox.setForeground(getColor());
        this.suppressLinebreakCheckbox.setText("Input SQL has linebreaks inside tokens");
        this.suppressLinebreakCheckbox.setToolTipText("This option is useful if your editor has added linebreaks inside SQL keywords or column names");
        this.suppressLinebreakCheckbox.setIconTextGap(2);
        this.suppressLinebreakCheckbox.setMargin(new Insets(0, 0, 0, 0));
        this.otherOptionPanel.add(this.suppressLinebreakCheckbox);
        this.suppressLinebreakCheckbox.setBounds(20, 100, 290, 21);

        this.forceDifferenceCheckbox.setForeground(getColor());
        this.forceDifferenceCheckbox.setText("Force formatter output on difference");
        this.forceDifferenceCheckbox.setToolTipText("This option is useful if the formatter produces code that does not match the input, output is forced to be displayed");
        this.forceDifferenceCheckbox.setIconTextGap(2);
        this.forceDifferenceCheckbox.setMargin(new Insets(0, 0, 0, 0));
        this.otherOptionPanel.add(this.forceDifferenceCheckbox);
        this.forceDifferenceCheckbox.setBounds(20, 120, 290, 21);

        this.jLabel7.setForeground(getColor());
        this.jLabel7.setText("Special formatting");
        this.otherOptionPanel.add(this.jLabel7);
        this.jLabel7.setBounds(18, 18, 114, 16);

        // A one-cell grid makes the inner panel fill the whole page.
        setLayout(new GridLayout(1, 1));

        add(this.otherOptionPanel);

    }

    public void onEntry(TraversableContext storage)
    {
        // onEntry and onExit take the settings from the same property storage, so the values
        // loaded here are the ones commit later overwrites.
        ConfigProFormat lGroup = ConfigProFormat.getInstance(storage.getPropertyStorage());

        load(lGroup);
    }

    public void onExit(TraversableContext storage)
    {
        ConfigProFormat lGroup = ConfigProFormat.getInstance(storage.getPropertyStorage());

        // Writes every control back, setting all six options even if the user left them untouched.
        commit(lGroup);
    }
}
