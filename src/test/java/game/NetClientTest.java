/*
 * Checks NetClient's wire format on a real loopback socket. The game.server property points the
 * client singleton at a local ServerSocket. A login must arrive as one frame of command byte,
 * two-byte length and payload, and a frame written back must come out of poll as a Packet. The
 * finally block disconnects and removes the property, so later tests do not inherit the connection
 * or the address.
 */
package game;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.Test;

/**
 * The client's messages on a real socket: a login request framed as command byte, length and
 * payload, and a server message received back through poll().
 */
public class NetClientTest
{
    @Test
    public void loginIsFramedAndTheServersReplyIsQueued() throws Exception
    {
        Device.setUp();
        // Port 0 lets the system pick a free port.
        ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        System.setProperty("game.server", "127.0.0.1:" + server.getLocalPort());
        NetClient client = NetClient.instance();
        // The singleton may still be connected from an earlier test. Disconnecting makes connect
        // use the address that was just set.
        client.disconnect();
        try
        {
            assertTrue(client.connect());
            client.login("ann", "pw");

            Socket peer = server.accept();
            DataInputStream in = new DataInputStream(peer.getInputStream());
            byte[] frame = new byte[12];
            in.readFully(frame);
            // Command 1, then length 9: "ann" in writeUTF form (2 + 3 bytes) and "pw" (2 + 2
            // bytes).
            assertArrayEquals(new byte[] { 1, 0, 9, 0, 3, 'a', 'n', 'n', 0, 2, 'p', 'w' }, frame);

            DataOutputStream out = new DataOutputStream(peer.getOutputStream());
            // The same framing inbound: the command, length 4, then "hi" with its two-byte length.
            out.write(new byte[] { MessageHandler.MESSAGE, 0, 4, 0, 2, 'h', 'i' });
            out.flush();
            Packet reply = null;
            // poll returns null until the reply is queued, so it is tried up to 100 times, 20 ms
            // apart, about two seconds in all.
            for (int i = 0; (i < 100) && (reply == null); i++)
            {
                Thread.sleep(20);
                reply = client.poll();
            }
            assertEquals(MessageHandler.MESSAGE, reply.command);
            assertEquals("hi", reply.readUTF());
            peer.close();
        }
        finally
        {
            client.disconnect();
            server.close();
            System.getProperties().remove("game.server");
        }
    }
}
