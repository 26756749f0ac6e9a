package oracle.dbtools.raptor.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** A directory server given in ldap.ora as host:port, without the SSL port. */
public class LDAPHelperTest
{
  @Test
  public void serverWithoutSslPort()
  {
    // The port before any second number is the one returned, whether or not an SSL port follows
    // it.
    assertEquals("389", LDAPHelper.stripLdapPort("ldaphost:389"));
    assertEquals("389", LDAPHelper.stripLdapPort("ldaphost:389:636"));
  }
}
