/*
 * A DM4JException subtype with no members of its own, usable as a distinct exception type.
 */
package oracle.dmt.dm4j.datasources;

import oracle.dmt.dm4j.DM4JException;

public class MissingTargetAttributeException extends DM4JException{
}
