// Stand-in for the IDE host library type oracle.javatools.db.GlobalSettings: settings shared by all
// databases, kept under "GlobalSettings" in a property storage (getInstance: the host's own copy).
package oracle.javatools.db;

import oracle.javatools.data.HashStructure;
import oracle.javatools.data.HashStructureAdapter;
import oracle.javatools.data.PropertyStorage;
import oracle.javatools.db.plsql.PlSqlCompilerOptions;

public class GlobalSettings extends HashStructureAdapter {
    private static final GlobalSettings s_instance = new GlobalSettings(HashStructure.newInstance());
    private static final PlSqlCompilerOptions s_compilerOptions = new PlSqlCompilerOptions();

    private GlobalSettings(HashStructure hash) {
        super(hash);
    }

    public static GlobalSettings getInstance() {
        return s_instance;
    }

    public static GlobalSettings createGlobalSettings(PropertyStorage storage) {
        return new GlobalSettings(findOrCreate(storage, "GlobalSettings"));
    }

    public PlSqlCompilerOptions getPlSqlCompilerOptions() {
        return s_compilerOptions;
    }

    public boolean isValidateDateTime() {
        return _hash.getBoolean("validateDateTime", true);
    }

    public void setValidateDateTime(boolean validate) {
        _hash.putBoolean("validateDateTime", validate);
    }
}
