/*
 * Maps words to display text through a Properties table loaded from the bundled prompts.xml. When
 * a word is missing, it falls back to the word with underscores turned into spaces. When the
 * raptor.translate system property names a file, that file is loaded over the bundled table. In
 * that case each new fallback word also schedules one write of the whole table back to the file a
 * second later on a Timer thread. translate calls init on every call.
 */
package oracle.dbtools.raptor.utils;

import java.io.BufferedOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;
import java.util.Timer;
import java.util.TimerTask;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * This class handles translation of words from English to other languages.
 * This class is not thread safe and is desigened to be called from a
 * single thread.
 */
public class Translate {
    
  private static final Logger LOGGER =
    Logger.getLogger(Translate.class.getName());
    
    private static Properties props = null;

    private static BufferedOutputStream out = null;
    
    private static final String propName = "raptor.translate";
    
    /**
     * True when raptor.translate is set; recomputed by every init call.
     */
    private static boolean writable = false;
    
    /**
     * Keeps at most one write scheduled: set by translate, cleared by WriteTask.run after its
     * write attempt.
     */
    private static boolean pendingWrite = false;
    
    private static Timer writeTimer = null;
    
    /**
     * Initializes the property storage.
     */
    public synchronized static void init() {
        writable = System.getProperty(propName) != null;
        if (writeTimer==null && writable) {
            writeTimer = new Timer();
        }

        // Without a file the table loads once and later calls return here; in writable mode both
        // sources are reloaded on every call, so edits to the file are picked up.
        if (props!=null && !writable) {
            return;
        }
        try {
            if (props==null) {
                props = new Properties();
            }
            // Loaded in this order, so keys in the external file override the bundled ones.
            props.loadFromXML(Translate.class.getResourceAsStream("prompts.xml"));
            if (writable) {
                props.loadFromXML(new FileInputStream(System.getProperty(propName)));
            }
        } catch (Exception e) {
            LOGGER.severe("Could not load Transation file.");
        }
    }

    /**
     * Translate a word from into a specific Locale.
     * @param word The word to translate.
     * @return The translated word or the word specified.
     */
    public static String translate(String word) {
        if (word==null) {
            return null;
        }
        String keyWord = word;
        init();

        String translated = props==null ?
          null : (String)props.get(keyWord);
        if (translated==null) {
            // For example "help_me" becomes "help me"; it is stored under the original key so
            // later calls find it and the next write saves it.
            translated = keyWord.replace('_',' ');
            props.put(keyWord,translated);
            if (writable && !pendingWrite) {
                pendingWrite = true;
                // The delay is 1000 ms, and pendingWrite blocks further scheduling until that
                // write runs, so words added meanwhile go out in the same write.
                writeTimer.schedule(getWriteTask(), 1000);
            }
        }
        return translated;
    }
    
    /**
     * Get a WriteTask for writeing properties.
     * @return the WriteTask.
     */
    public static WriteTask getWriteTask() {
        // WriteTask is an inner class and needs an enclosing Translate; a fresh one serves since
        // the class keeps only static state.
        return new Translate().getNewWriteTask();
    }

    public WriteTask getNewWriteTask() {
        return new WriteTask();
    }

    public static void main(String[] ar) {
        LOGGER.info("file:" + Translate.translate("file"));
        LOGGER.info("help_me:" + Translate.translate("help_me"));
    }
    
    public class WriteTask extends TimerTask {

        /**
         * Write properties file.
         */
        public void run() {
            try {
                // Rewrites the whole file from the in-memory table, which holds the bundled
                // entries and every fallback added so far.
                out = new BufferedOutputStream(new FileOutputStream(System.getProperty(propName)));
            } catch (FileNotFoundException e) {
                Logger.getLogger(getClass().getName()).log(Level.WARNING,  e.getStackTrace()[0].toString(), e);
            }
            if (out!=null) {
                try {
                    props.storeToXML(out,"Generated On:","UTF-8");
                } catch (IOException e) {
                    Logger.getLogger(getClass().getName()).log(Level.WARNING,  e.getStackTrace()[0].toString(), e);
                }
            }
            // Cleared even when the write fails, so the next new word schedules another attempt.
            pendingWrite = false;
        }
        
    }
}
