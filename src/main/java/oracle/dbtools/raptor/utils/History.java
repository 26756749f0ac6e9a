/*
 * Keeps a capped set of history items ordered by HistoryComparator and loads it from a serialized
 * file in the product home when constructed. It rewrites that whole file each time an SQL history
 * item is added. When the set grows past the limit, the item with the earliest timestamp is
 * dropped, whatever its place in the comparator order. update and the size-limit accessors are
 * synchronized, while asList and getHistory are not.
 */
package oracle.dbtools.raptor.utils;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.TreeSet;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.ide.Ide;

public class History {
    TreeSet past = new TreeSet(new HistoryComparator());
    private int maxHistorySize = 100;
    /**
     * The product home directory string is joined directly with history.ser, with no separator
     * added here.
     */
    private  String historyFileName =Ide.getProductHomeDirectory() + "history.ser";
    public History() {
        intialize();
    }

    /**
     * @return the maxHistorySize
     */
    public synchronized int getMaxHistorySize() {
        return maxHistorySize;
    }

    /**
     * @param maxHistorySize the maxHistorySize to set
     */
    public synchronized void setMaxHistorySize(int maxHistorySize) {
        this.maxHistorySize = maxHistorySize;
    }

    /**
     * An item equal to an existing one under the comparator leaves the set unchanged. Only one
     * oldest item is removed per call, so lowering the limit shrinks the set gradually. Saving
     * happens only when the item's runtime class name ends with SQLHistoryItem.
     */
    public synchronized void update( HistoryItem item ) {
        if(!past.contains( item )){ 
        }
        past.add( item );
        if( past.size() > getMaxHistorySize()) {
           past.remove(findOldest(past));
        }
        if (item.getClass().toString().endsWith("SQLHistoryItem")){
            serialize(item);
        }
    }

    /**
     * Find the item with the oldest timestamp
     * @param set  TreeSet
     * @return the oldest item
     */
    private Object findOldest( TreeSet set ) {
        Iterator it = set.iterator();
        HistoryItem winner = null;
        Date winningDate = null;
        Date currentTS = null;
        if( it != null ) {
            winner = (HistoryItem)it.next();
            winningDate = winner.getTimestamp();
        }
        while (it.hasNext()) {
            HistoryItem nextItem = (HistoryItem)it.next();
            currentTS = nextItem.getTimestamp();
            if ( currentTS.before( winningDate ) ) {
                winningDate = currentTS;
                winner = nextItem;
            }
        }
        return winner;
    }

    /**
     * Writes the whole set, not just the given item, overwriting the file.
     */
    private void serialize(HistoryItem item)
    {
        ObjectOutput out;
        try {
            out = new ObjectOutputStream(new FileOutputStream(historyFileName));
            out.writeObject(past);
            out.close();
        } catch (Exception e) {
            Logger.getLogger(getClass().getName()).log(Level.WARNING, e.getStackTrace()[0].toString(), e);
        }
    }
    
    /**
     * A missing file leaves the empty set built at construction, and any other failure is logged
     * and keeps that default set.
     */
    private void intialize()
    {
        ObjectInputStream in = null;
        try{
            FileInputStream fileIn = new FileInputStream(historyFileName);
            in = new ObjectInputStream(fileIn);
            past = (TreeSet) in.readObject();
        }catch(FileNotFoundException ex){
            // do nothing - the history file does not exist yet
        }catch (Exception e) {
            Logger.getLogger(getClass().getName()).log(Level.WARNING, e.getStackTrace()[0].toString(), e);
        }finally{
            try {
                in.close();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Returns a fixed-size list built from the set's array, in comparator order.
     */
    public List asList() {
        return Arrays.asList( past.toArray() );
    }

    /**
     * Each entry is the toString of an item's data, in comparator order.
     */
    public String[] getHistory() {
        String[] history = new String[past.size()];
        int i = 0;
        for ( Iterator it = past.iterator(); it.hasNext(); i++ ) {
                history[i] = ((HistoryItem)it.next()).getData().toString();
        }
        return history;
    }

}
