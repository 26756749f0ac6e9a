package oracle.dmt.dm4j.wizard.director.minings;

/**
 * Target interface in GOF's Builder design pattern.
 * Specifies the function that the user of the builder uses to create
 * the product.
 *
 * This interface must be invoked before processing starts. Processing is
 * run by the LongRunningProcess thread.
 */
public interface MiningLoaderInterface
{
    /**
     * Perform actions required to prep mining object for processing.
     * Any work done in this method should be quick.
     */
    public void construct() throws Exception;
}
