/* Stand-in for javax.datamining.MiningObject (mining API), written from its callers. */
package javax.datamining;

public interface MiningObject {
    String getName();
    String getDescription();
    void setDescription(String description) throws JDMException;
    String getObjectIdentifier();
    java.util.Date getCreationDate();
    String getCreatorInfo();
    NamedObject getObjectType();
}
