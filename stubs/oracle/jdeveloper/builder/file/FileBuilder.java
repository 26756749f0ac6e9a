// Stand-in for the IDE host library type oracle.jdeveloper.builder.file.FileBuilder: the "New File"
// wizard: it builds the model from the context, asks the user for the file (proposing the model's
// default name in its directory) and creates the empty file.
package oracle.jdeveloper.builder.file;

import java.awt.Image;
import java.io.File;
import java.io.IOException;

import javax.swing.JFileChooser;

import oracle.ide.Context;
import oracle.ide.wizard.Wizard;
import oracle.jdeveloper.builder.AbstractBuilderModel;

public abstract class FileBuilder extends Wizard {
    protected abstract AbstractBuilderModel _buildModel(Context context);

    protected abstract String _getTitleString();

    protected String getHelpID() {
        return null;
    }

    protected Image getHeaderImage() {
        return null;
    }

    public boolean invoke(Context context) {
        AbstractBuilderModel model = _buildModel(context);
        if (!(model instanceof FileBuilderModel)) {
            return false;
        }
        FileBuilderModel fm = (FileBuilderModel) model;
        JFileChooser chooser = new JFileChooser(fm.getDirectory());
        chooser.setDialogTitle(_getTitleString());
        chooser.setSelectedFile(new File(fm.getDirectory(), String.valueOf(fm.getSourceModel().getFileName())));
        if (chooser.showSaveDialog(null) != JFileChooser.APPROVE_OPTION) {
            return false;
        }
        try {
            File f = chooser.getSelectedFile();
            fm.getSourceModel().setFileName(f.getName());
            return f.exists() || f.createNewFile();
        } catch (IOException e) {
            return false;
        }
    }
}
