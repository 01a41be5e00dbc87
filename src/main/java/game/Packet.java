/*
 * A network message that is either built for sending or wraps bytes already received. The int
 * constructor opens a data output stream over a growing byte buffer. The write methods append
 * values through stream() in the order the receiver must read them, and payload() flushes and
 * returns the bytes. The byte[] constructor wraps the given payload in a data input stream, which
 * the read methods consume from front to back. close() drops both streams; after that, payload()
 * falls back to the received array, or to an empty one.
 */
package game;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * One network message: a command byte and its payload, written or read like a data stream.
 */
public final class Packet
{
    public Packet(int commandId)
    {
        // The id is narrowed to a byte, so 200 is stored as -56; the negative command constants
        // come through unchanged.
        command = (byte) commandId;
        bytes = new ByteArrayOutputStream();
        output = new DataOutputStream(bytes);
    }


    public Packet(int commandId, byte[] payload)
    {
        command = (byte) commandId;
        data = payload;
        input = new DataInputStream(new ByteArrayInputStream(payload));
    }


    public byte command;

    private ByteArrayOutputStream bytes;

    private DataOutputStream output;

    private byte[] data;

    private DataInputStream input;


    public DataOutputStream stream()
    {
        // Once close() has nulled the stream, a later write starts a new, empty buffer, so bytes
        // written before the close are not kept.
        if (output == null)
        {
            bytes = new ByteArrayOutputStream();
            output = new DataOutputStream(bytes);
        }
        return output;
    }


    public byte[] payload()
    {
        if (output != null)
        {
            try
            {
                output.flush();
            }
            catch (IOException e)
            {
            }
            return bytes.toByteArray();
        }
        // A received packet returns the array it was given, unchanged. A packet whose output was
        // closed, and which never received anything, returns a zero-length array.
        return data == null ? new byte[0] : data;
    }


    public void writeByte(int value) throws IOException
    {
        stream().writeByte(value);
    }


    public void writeBoolean(boolean value) throws IOException
    {
        stream().writeBoolean(value);
    }


    public void writeShort(int value) throws IOException
    {
        stream().writeShort(value);
    }


    public void writeInt(int value) throws IOException
    {
        stream().writeInt(value);
    }


    public void writeLong(long value) throws IOException
    {
        stream().writeLong(value);
    }


    public void writeUTF(String value) throws IOException
    {
        // A null string goes out as an empty string, so the reader gets "" rather than a failure.
        stream().writeUTF(value == null ? "" : value);
    }


    public int available() throws IOException
    {
        // A packet built for writing reports 0 here, because it has no input.
        return input == null ? 0 : input.available();
    }


    public byte readByte() throws IOException
    {
        return input.readByte();
    }


    public boolean readBoolean() throws IOException
    {
        return input.readBoolean();
    }


    public short readShort() throws IOException
    {
        return input.readShort();
    }


    public int readInt() throws IOException
    {
        return input.readInt();
    }


    public long readLong() throws IOException
    {
        return input.readLong();
    }


    public String readUTF() throws IOException
    {
        return input.readUTF();
    }


    public void close()
    {
        try
        {
            if (output != null)
            {
                output.close();
            }
            if (input != null)
            {
                input.close();
            }
        }
        catch (IOException e)
        {
        }
        output = null;
        bytes = null;
        input = null;
    }
}
