/*
 * Runs one SQL*Plus command chosen by its lower-cased first word, after any trailing ';' is
 * removed. @ and @@ start a nested ScriptRunner that shares this runner's context, connection and
 * output. DEFINE and UNDEFINE change the context's substitution map, EXEC wraps its text in a
 * block and runs it with PLSQL, and WHENEVER stores an action in the context. An IOException, such
 * as a missing script file, is reported as message 16 and passed to doWhenever(false).
 */
package oracle.dbtools.raptor.scriptrunner;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Locale;

/**
 * Runs the SQL*Plus commands (statement class 4) that no command listener took: @ and @@ run a
 * nested script on the same connection, PROMPT writes its text, DEFINE and UNDEFINE keep
 * substitution values, EXEC runs a call as a PL/SQL block, WHENEVER SQLERROR/OSERROR sets what
 * an error does, EXIT and QUIT end the script. Anything else is reported as unsupported.
 */
public class SQLPLUS extends SQLCommandRunner {
    /**
     * Directory of the current script. Relative names for @ and @@ resolve against it, or against
     * the process working directory when it is null.
     */
    private String m_directory;

    public SQLPLUS(SQLCommand cmd, BufferedOutputStream out) {
        super(cmd, out);
    }

    public void setDirectory(String directory) {
        m_directory = directory;
    }

    @Override
    public void run() {
        String text = cmd.getSql().trim();
        if (text.endsWith(";")) {
            text = text.substring(0, text.length() - 1).trim();
        }
        String[] words = text.split("\\s+", 2);
        String verb = words[0].toLowerCase(Locale.ENGLISH);
        String rest = words.length > 1 ? words[1].trim() : "";
        try {
            if (verb.startsWith("@")) {
                // Both @ and @@ drop the sign and resolve the name the same way, so "@@ setup"
                // runs "setup".
                runScript(text.startsWith("@@") ? text.substring(2).trim() : text.substring(1).trim());
            } else if ("prompt".equals(verb)) {
                report(rest);
            } else if ("define".equals(verb) && rest.indexOf('=') > 0) {
                String value = rest.substring(rest.indexOf('=') + 1).trim();
                // Strips the first and last characters when the value starts with a quote, so
                // "define x = 'abc'" stores abc under the key X.
                if (value.length() > 1 && (value.startsWith("'") || value.startsWith("\""))) {
                    value = value.substring(1, value.length() - 1);
                }
                getScriptRunnerContext().getMap().put(rest.substring(0, rest.indexOf('=')).trim().toUpperCase(), value);
            } else if ("undefine".equals(verb)) {
                for (String name : rest.split("\\s+")) {
                    getScriptRunnerContext().getMap().remove(name.toUpperCase());
                }
            } else if ("exec".equals(verb) || "execute".equals(verb)) {
                // "exec p(1)" becomes "begin p(1); end;". The original text and lines are copied
                // so an error report points at the EXEC line.
                SQLCommand block = new SQLCommand("begin " + rest + "; end;");
                block.setSQLOrig(cmd.getSQLOrig());
                block.setStmtClass("3");
                block.startLine = cmd.startLine;
                block.endLine = cmd.endLine;
                PLSQL plsql = new PLSQL(block, out);
                plsql.setScriptRunnerContext(getScriptRunnerContext());
                plsql.setConn(conn);
                plsql.run();
            } else if ("whenever".equals(verb)) {
                whenever(rest.toLowerCase(Locale.ENGLISH));
            } else if ("exit".equals(verb) || "quit".equals(verb)) {
                getScriptRunnerContext().setExited(true);
            } else {
                report(ScriptRunnerDbArb.format(16, Integer.valueOf(cmd.startLine + 1), cmd.getSQLOrig(),
                                                ScriptRunnerDbArb.format(32, verb)));
            }
        } catch (IOException e) {
            report(ScriptRunnerDbArb.format(16, Integer.valueOf(cmd.startLine + 1), cmd.getSQLOrig(), e.getMessage()));
            doWhenever(false);
        }
    }

    /** WHENEVER SQLERROR|OSERROR EXIT|CONTINUE [COMMIT|ROLLBACK|NONE] */
    private void whenever(String args) {
        String[] w = args.split("\\s+");
        if (w.length < 2) {
            // Fewer than two words, such as a bare "whenever sqlerror", change nothing.
            return;
        }
        int action = "exit".equals(w[1]) ? EXIT : CONTINUE;
        String tx = w.length > 2 ? w[w.length - 1] : "";
        // A missing or unknown last word falls back to commit after exit and to none otherwise. So
        // "sqlerror exit" stores EXIT|ACTIONCOMMIT, "sqlerror continue" stores CONTINUE, and
        // "oserror exit rollback" stores EXIT|ACTIONROLLBACK.
        if (!tx.matches("commit|rollback|none")) {
            tx = "exit".equals(w[1]) ? "commit" : "none";
        }
        if ("commit".equals(tx)) {
            action |= ACTIONCOMMIT;
        } else if ("rollback".equals(tx)) {
            action |= ACTIONROLLBACK;
        }
        if ("sqlerror".equals(w[0])) {
            getScriptRunnerContext().setSqlError(action);
        } else if ("oserror".equals(w[0])) {
            getScriptRunnerContext().setOsError(action);
        }
    }

    /** Runs a nested script: a URL, else a file beside the current script, ".sql" added if absent. */
    private void runScript(String name) throws IOException {
        InputStream in;
        URL base = getScriptRunnerContext().getLastUrl();
        File file = new File(name);
        if (!file.isAbsolute() && m_directory != null) {
            file = new File(m_directory, name);
        }
        // Adds ".sql" only when the named file is missing and lacks that ending, so "setup" can
        // find "dir/setup.sql".
        if (!file.exists() && !name.toLowerCase().endsWith(".sql")) {
            file = new File(file.getPath() + ".sql");
        }
        // A file found on disk wins. Otherwise the name, without any added ".sql", is resolved as
        // a URL against the context's last URL.
        if (file.exists()) {
            in = new FileInputStream(file);
        } else if (base != null) {
            in = new URL(base, name).openStream();
        } else {
            throw new IOException("File " + name + " not found");
        }
        ScriptRunner runner = new ScriptRunner(in, conn);
        boolean topLevel = getScriptRunnerContext().getTopLevel();
        // The nested run sees getTopLevel() as false. The old value is put back in the finally
        // block, even if the nested script throws.
        getScriptRunnerContext().setTopLevel(false);
        runner.setScriptRunnerContext(getScriptRunnerContext());
        runner.setOut(out);
        // Nested @@ names then resolve beside the nested file.
        runner.setDirectory(file.getParent());
        try {
            runner.run();
        } finally {
            getScriptRunnerContext().setTopLevel(topLevel);
            in.close();
        }
    }
}
