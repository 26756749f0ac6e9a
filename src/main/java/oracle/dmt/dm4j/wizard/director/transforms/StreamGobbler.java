/*
 * Drains an input stream on its own thread, echoing each line to standard output as type>line and
 * appending the same text to a message that starts with a newline.
 */
package oracle.dmt.dm4j.wizard.director.transforms;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

class StreamGobbler extends Thread
{
    InputStream is;
    String type;
    String message = "\n";
    StreamGobbler(InputStream is, String type)
    {
        this.is = is;
        this.type = type;
    }
    public String getMessage()
    {
        return message;        
    }
    
    /**
     * getMessage returns only the lines read so far, so the full text is there once run has
     * reached end of stream.
     */
    public void run()
    {
        try
        {
            InputStreamReader isr = new InputStreamReader(is);
            BufferedReader br = new BufferedReader(isr);
            String line=null;
            while ( (line = br.readLine()) != null)
            {
                System.out.println(type + ">" + line);    
                message = message+type + ">" + line +"\n";
            }
        } catch (IOException ioe)
        {
            ioe.printStackTrace();  
        }
    }
}
