/*
 * Opens a stream socket to address, writes frames from the caller's thread under the object lock,
 * and runs a reader thread that appends each incoming frame to a FIFO the game drains with poll.
 * The connected flag and the in stream are shared by both threads. close, or fail on any read or
 * write error, clears them, which ends the reader, and error keeps the cause. open must come
 * before send, and send throws while closed.
 */
package game;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;
import javax.microedition.io.Connector;
import javax.microedition.io.StreamConnection;

/**
 * Socket to the game server. Each message is framed as command byte, 2-byte length, payload;
 * a reader thread puts received messages in a queue.
 */
public final class Connection implements Runnable
{
    public Connection(String hostAndPort)
    {
        address = hostAndPort;
    }


    public String address;

    public boolean connected;

    public String error;

    public int sentCount;

    public int receivedCount;

    private StreamConnection socket;

    private DataInputStream in;

    private DataOutputStream out;

    private Thread reader;

    private final Vector queue = new Vector();


    public synchronized void open() throws IOException
    {
        // A second open while connected does nothing, so only one reader runs per connection.
        if (connected)
        {
            return;
        }
        error = null;
        // Frames still queued from an earlier connection are dropped.
        queue.removeAllElements();
        socket = (StreamConnection) Connector.open("socket://" + address);
        out = socket.openDataOutputStream();
        in = socket.openDataInputStream();
        // Set before the thread starts so the reader's loop test passes on its first check.
        connected = true;
        reader = new Thread(this);
        reader.start();
    }


    public void send(Packet packet) throws IOException
    {
        byte[] payload = packet.payload();
        // The length goes out as an unsigned 16-bit value, so at most 65535 payload bytes fit in a
        // frame.
        if (payload.length > 0xFFFF)
        {
            throw new IOException("message too long");
        }
        synchronized (this)
        {
            if (!connected)
            {
                throw new IOException("not connected");
            }
            try
            {
                out.writeByte(packet.command);
                out.writeShort(payload.length);
                out.write(payload);
                out.flush();
                sentCount++;
            }
            catch (IOException e)
            {
                // The connection is closed and error is set before the exception reaches the
                // caller.
                fail(e);
                throw e;
            }
        }
    }


    /** Reads until its own stream closes; a later open() gets a reader of its own. */
    public void run()
    {
        // A local copy: after close and a new open, in points at another stream, so this loop ends
        // instead of reading the new stream's frames.
        DataInputStream input = in;
        try
        {
            while (connected && input == in)
            {
                byte command = input.readByte();
                // Matches writeShort in send: the value runs from 0 to 65535, and a zero length
                // gives an empty payload.
                int length = input.readUnsignedShort();
                byte[] payload = new byte[length];
                input.readFully(payload);
                synchronized (queue)
                {
                    queue.addElement(new Packet(command, payload));
                }
                receivedCount++;
            }
        }
        catch (IOException e)
        {
            // Errors caused by close (connected already false) or by a newer open are expected and
            // not recorded.
            if (connected && input == in)
            {
                fail(e);
            }
        }
    }


    /**
     * Does not block: returns the oldest frame, or null when none is waiting.
     */
    public Packet poll()
    {
        synchronized (queue)
        {
            if (queue.size() == 0)
            {
                return null;
            }
            Packet packet = (Packet) queue.elementAt(0);
            queue.removeElementAt(0);
            return packet;
        }
    }


    public int pending()
    {
        return queue.size();
    }


    private synchronized void fail(Exception e)
    {
        error = e.toString();
        close();
    }


    public synchronized void close()
    {
        // Cleared before the streams close, so the reader's failed read is taken as a deliberate
        // close rather than an error.
        connected = false;
        // Each stream closes in its own try, so one failure doesn't skip the rest, and the null
        // checks make repeated calls harmless.
        try
        {
            if (in != null)
            {
                in.close();
            }
        }
        catch (IOException e)
        {
        }
        try
        {
            if (out != null)
            {
                out.close();
            }
        }
        catch (IOException e)
        {
        }
        try
        {
            if (socket != null)
            {
                socket.close();
            }
        }
        catch (IOException e)
        {
        }
        in = null;
        out = null;
        socket = null;
    }
}
