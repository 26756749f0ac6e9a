/*
 * Status line that ScriptRunner writes through setStatusLine and reads back.
 */
package oracle.dbtools.raptor.scriptrunner;

public interface ScriptStatusDisplay 
{
    public void setText(String text);
    public String getText();
}
