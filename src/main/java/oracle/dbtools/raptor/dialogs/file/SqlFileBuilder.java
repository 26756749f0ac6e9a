/*
 * Describes the builder for new SQL files: its icon, labels, help topic, title, header image and
 * the model it creates. The FileBuilder base calls _buildModel with the current context. The
 * nested model fixes the .sql extension and derives a default name from the resource bundle's
 * Untitled text.
 */
package oracle.dbtools.raptor.dialogs.file;

import java.awt.Image;

import javax.swing.Icon;

import oracle.ide.Context;
import oracle.ide.db.DBIcons;
import oracle.ide.resource.GalleryArb;
import oracle.javatools.icons.OracleIcons;
import oracle.jdeveloper.builder.AbstractBuilderModel;
import oracle.jdeveloper.builder.file.FileBuilder;
import oracle.jdeveloper.builder.file.FileBuilderModel;

public final class SqlFileBuilder extends FileBuilder {
    public SqlFileBuilder() {
    }

    public Icon getIcon() {
        return OracleIcons.getIcon("sqlfile.png");
    }

    public String getShortLabel() {
        return GalleryArb.getString(190);
    }

    public String getLongLabel() {
        return GalleryArb.getString(236);
    }

    protected String getHelpID() {
        return "f1_sqlfiled_html";
    }

    protected AbstractBuilderModel _buildModel(Context context) {
        return new SQLFileBuilderModel(context);
    }

    protected String _getTitleString() {
        return SqlFileRes.getString(SqlFileRes.SQLFILE_TITLE);
    }

    protected Image getHeaderImage() {
        return DBIcons.getImage(33);
    }

    /**
     * Model for a new SQL file. The private constructor means only _buildModel in the enclosing
     * class creates it.
     */
    private static final class SQLFileBuilderModel extends FileBuilderModel {
        private SQLFileBuilderModel(Context context) {
            super(context, ".sql");
        }

        public String getFileType() {
            return SqlFileRes.getString(SqlFileRes.SQLFILE_TYPE);
        }

        public String getBuilderType() {
            return "SQL File";
        }

        protected String getBaseName() {
            return SqlFileRes.getString(SqlFileRes.UNTITLED);
        }

        /**
         * Takes the project from the context and sets an empty relative directory. It then has the
         * source model generate a default file name from the Untitled base name.
         */
        protected void initializeFromContext(Context context) {
            this.setProject(context.getProject());
            this.setRelativeDirectory("");
            this.getSourceModel().generateDefaultFileName(this.getBaseName());
        }
    }
}
