// Stand-in for the IDE host library type oracle.jdeveloper.builder.file.FileBuilderModel: a new file of
// one extension: its directory (relative to the project's) and a default name not yet taken there.
package oracle.jdeveloper.builder.file;

import java.io.File;
import java.net.URL;

import oracle.ide.Context;
import oracle.jdeveloper.builder.AbstractBuilderModel;

public abstract class FileBuilderModel extends AbstractBuilderModel {
    /** The name of the file to make. */
    public class SourceModel {
        private String m_fileName;

        public String getFileName() {
            return m_fileName;
        }

        public void setFileName(String name) {
            m_fileName = name;
        }

        /** base + extension, or base1, base2, ... + extension when that file exists. */
        public void generateDefaultFileName(String base) {
            File dir = getDirectory();
            String name = base + m_extension;
            for (int i = 1; dir != null && new File(dir, name).exists(); i++) {
                name = base + i + m_extension;
            }
            m_fileName = name;
        }
    }

    private final String m_extension;
    private final SourceModel m_source = new SourceModel();
    private String m_relativeDirectory = "";

    protected FileBuilderModel(Context context, String extension) {
        super(context);
        m_extension = extension;
        initializeFromContext(context);
    }

    protected abstract void initializeFromContext(Context context);

    public SourceModel getSourceModel() {
        return m_source;
    }

    public void setRelativeDirectory(String dir) {
        m_relativeDirectory = dir;
    }

    /** The directory of the new file: the relative directory under the project's directory. */
    public File getDirectory() {
        URL url = getProject() != null ? getProject().getURL() : null;
        File base = url != null && "file".equals(url.getProtocol()) ? new File(url.getPath()).getParentFile()
                : new File(System.getProperty("user.home"));
        return m_relativeDirectory.length() == 0 ? base : new File(base, m_relativeDirectory);
    }
}
