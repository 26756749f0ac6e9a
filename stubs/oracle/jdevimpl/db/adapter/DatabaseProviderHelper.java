// Stand-in for the IDE host library type oracle.jdevimpl.db.adapter.DatabaseProviderHelper: holds the
// password prompter that connection opening goes through.
package oracle.jdevimpl.db.adapter;

public class DatabaseProviderHelper {
    private static PasswordPrompter s_prompter;

    public static void setPasswordPrompter(PasswordPrompter prompter) {
        s_prompter = prompter;
    }

    public static PasswordPrompter getPasswordPrompter() {
        return s_prompter;
    }
}
