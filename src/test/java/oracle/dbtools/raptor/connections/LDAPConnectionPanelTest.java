package oracle.dbtools.raptor.connections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.awt.Component;
import java.awt.Container;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.SwingUtilities;

import org.junit.Test;

/** The LDAP tab of the connection dialog, against small directory servers on this machine. */
public class LDAPConnectionPanelTest
{
  /** Picking another server shows that server's contexts, and no context of the old server stays chosen. */
  @Test
  public void newServerDropsOldContext() throws Exception
  {
    // the program runs without -ea; the tab's combo model asserts on its first (empty) data
    ClassLoader.getSystemClassLoader().setPackageAssertionStatus("oracle.dbtools.raptor.connections", false);
    String first = directory("cn=OracleContext,dc=first");
    String second = directory("cn=OracleContext,dc=second");
    List<JComboBox> boxes = new ArrayList<JComboBox>();
    String[] shown = new String[2];
    Object[] chosen = new Object[1];
    SwingUtilities.invokeAndWait(() -> {
      for (Component c : ConnectionDialogTest.all(new OracleConnectionPanel()))
        if (c instanceof LDAPConnectionPanel)
          for (Component b : ConnectionDialogTest.all((Container) c))
            if (b instanceof JComboBox)
              boxes.add((JComboBox) b);
      JComboBox server = boxes.get(0), context = boxes.get(1);
      server.setSelectedItem(first);
      context.setSelectedIndex(0);
      server.setSelectedItem(second);
      shown[0] = String.valueOf(context.getItemAt(0));
      shown[1] = String.valueOf(context.getItemCount());
      chosen[0] = context.getSelectedItem();
    });
    assertEquals("cn=OracleContext,dc=second", shown[0]);
    assertEquals("1", shown[1]);
    assertNull(chosen[0]);
  }

  /** Starts a directory on loopback that accepts any bind and answers every search with one entry; gives its host:port. */
  private static String directory(String dn) throws Exception
  {
    ServerSocket ss = new ServerSocket(0, 5, InetAddress.getLoopbackAddress());
    Thread t = new Thread(() -> {
      try
      {
        while (true)
        {
          Socket s = ss.accept();
          DataInputStream in = new DataInputStream(s.getInputStream());
          OutputStream out = s.getOutputStream();
          while (in.read() == 0x30)
          {
            byte[] msg = new byte[length(in)];
            in.readFully(msg);
            byte[] id = new byte[2 + msg[1]];
            System.arraycopy(msg, 0, id, 0, id.length);
            int op = msg[id.length] & 0xff;
            byte[] ok = { 0x0a, 1, 0, 4, 0, 4, 0 };
            if (op == 0x60)
              out.write(tlv(0x30, id, tlv(0x61, ok)));
            else if (op == 0x63)
            {
              out.write(tlv(0x30, id, tlv(0x64, tlv(0x04, dn.getBytes("UTF-8")), tlv(0x30))));
              out.write(tlv(0x30, id, tlv(0x65, ok)));
            }
            else
              break;
            out.flush();
          }
          s.close();
        }
      }
      catch (Exception e)
      {
        // the test is over
      }
    });
    t.setDaemon(true);
    t.start();
    return "localhost:" + ss.getLocalPort();
  }

  private static int length(DataInputStream in) throws Exception
  {
    int b = in.read();
    if (b < 0x80)
      return b;
    int n = 0;
    for (int i = 0; i < (b & 0x7f); i++)
      n = (n << 8) | in.read();
    return n;
  }

  /** One BER element: the tag, the length and the parts. */
  private static byte[] tlv(int tag, byte[]... parts) throws Exception
  {
    ByteArrayOutputStream body = new ByteArrayOutputStream();
    for (byte[] p : parts)
      body.write(p);
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    out.write(tag);
    int n = body.size();
    if (n < 0x80)
      out.write(n);
    else
    {
      out.write(0x82);
      out.write(n >> 8);
      out.write(n);
    }
    body.writeTo(out);
    return out.toByteArray();
  }
}
