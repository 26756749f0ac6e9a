/*
 * Turns a JavaBean into an XML string with java.beans.XMLEncoder and back with XMLDecoder, using
 * UTF-8 both ways so toXML output can be passed to fromXML. Errors are printed, not thrown: toXML
 * then returns whatever was written, and fromXML returns null.
 */
package oracle.dmt.dm4j;

import java.beans.XMLDecoder;
import java.beans.XMLEncoder;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

public class XMLPersistence {
  public static String toXML(Object bean) {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    try {
      XMLEncoder e =
      new XMLEncoder(
                     new BufferedOutputStream(out));
      e.writeObject(bean);
      // Closing flushes the buffered stream into out; without it the string could be empty or cut
      // short.
      e.close();
    } catch (Exception e) {
      e.printStackTrace();
    }
    return new String(out.toByteArray(), StandardCharsets.UTF_8);
  }

  public static Object fromXML(String xml) {
    Object result = null;
    try {
      byte[] b= xml.getBytes("UTF-8");
      ByteArrayInputStream in = new ByteArrayInputStream(b);
      XMLDecoder d = new XMLDecoder(
                                    new BufferedInputStream(in));
      result = d.readObject();
      
    } catch (Exception e) {
      e.printStackTrace();
    }
    return result;
  }
}
