package game;

import java.io.IOException;

/**
 * Sends the row picked in a server's shop list.
 */
public final class ShopHandler
{
    public static void send(int row)
    {
        Packet p = new Packet(NetClient.SHOP_PICK);
        try
        {
            // If writing fails, the packet is still sent.
            p.writeInt(row);
        }
        catch (IOException e)
        {
        }
        NetClient.instance().send(p);
    }
}
