package oracle.dmt.dm4j.wizard.builder;

/**
 * The base class for DM4J Java Code generators and Oracle SQL Script Generators.
 */
public abstract class DM4JBuilder
{
  
}
