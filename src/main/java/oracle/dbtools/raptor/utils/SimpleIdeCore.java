/*
 * Starts the IDE framework outside the full IDE by passing Ide.startup a minimal IdeCore, built
 * from default IdeArgs with the product id oracle.ide.
 */
package oracle.dbtools.raptor.utils;

import oracle.ide.AddinManager;
import oracle.ide.Ide;
import oracle.ide.IdeArgs;
import oracle.ide.IdeCore;
import oracle.ideimpl.extension.AddinManagerImpl;

/**
 * Simple application of IDE APIs outside of IDE
 */
public class SimpleIdeCore extends IdeCore {

    private String productID;
 
    public static void initIde() {
        initIde(  null );
    }

    public static void initIde(String productID) {

        // Initialize IDE
        IdeArgs ideArgs = new IdeArgs();
        
        // Construct IdeCore
        IdeCore core = new SimpleIdeCore(ideArgs, "oracle.ide");
        // Initialize IDE
        Ide.startup(core);
    }

   
    public SimpleIdeCore(IdeArgs ideArgs) {
        
        this(ideArgs, null);
    }
    
    public SimpleIdeCore(IdeArgs ideArgs, String productID) {
        super(ideArgs);
        this.productID = productID;
    }

    /**
     * A null productID falls back to the superclass's product id.
     */
    public String getProductID() {
        return this.productID!=null?this.productID:super.getProductID();
    }

    /**
     * Creates a new AddinManagerImpl and registers it through AddinManager.setAddinManager before
     * returning it.
     */
    protected AddinManager getAddinManager() {
        AddinManager manager = AddinManagerImpl.createInstance();
        AddinManager.setAddinManager(manager);
        return manager;
    }

    protected void initProductAndUserAddins(){
        AddinManagerImpl addinManager = (AddinManagerImpl)AddinManager.getAddinManager();
        
    }
}
