package game;

import java.io.IOException;

/**
 * Sender of the client's requests: each method writes one message (command byte and payload)
 * and hands it to the connection. Received messages wait in the connection's queue (poll()).
 */
public final class NetClient
{
    /* Command numbers, client to server. The negative ones and 18 are the game's own. */
    public static final byte LOGIN = 1;
    public static final byte CHAT = 2;              // send(String) text
    public static final byte ITEM_ACTION = 3;       // send(byte op, byte index) bag, storage, equipment
    public static final byte FRIEND_ACTION = 4;     // send(byte op, int playerId) friend list
    public static final byte UPGRADE = 5;           // send(int row, int times) upgrades
    public static final byte WHISPER = 6;           // send(String text, int playerId)
    public static final byte SLOT_ACTION = 7;       // send(byte op, byte mode, short position)
    public static final byte CLAN_ACTION = 8;       // send(int op, String text, int clanId)
    public static final byte CLAN_TEXT = 9;         // send(byte op, byte target, String text)
    public static final byte TRADE = 10;            // send(byte op, int playerId, byte slot, int amount)
                                                    // op 0 ask playerId to trade (-1: the server picks),
                                                    // 2 offer slot/amount (slot -1: money), 3 cancel,
                                                    // 4 take back, 5 lock, 7 confirm
    public static final byte CONTAINER_ACTION = 11; // send(byte op, byte container, byte index, short value)
    public static final byte MARKET = 12;           // send(byte op, int serverId, byte kind, int value, int count)
    public static final byte SHOP = 13;             // command(byte op, int id)
    public static final byte FLAG = 14;             // command(byte op, byte row)
    public static final byte FRIEND_REQUEST = 15;   // notify(byte answer, int playerId)
    public static final byte MEMBER_ACTION = 16;    // request(int memberId, byte action)
    public static final byte ACCEPT_INVITATION = 17;
    public static final byte FRIEND_INFO = 18;      // raw: writeInt(playerId)
    public static final byte ANSWER_REQUEST = 19;
    public static final byte CLAIM_QUEST = 20;
    public static final byte EXTRA_UPGRADE = 21;
    public static final byte GUILD_DATA = 22;
    public static final byte GUILD_MEMBERS = 23;
    public static final byte PLAYER_INFO = 24;
    public static final byte WORLD_LIST = 25;
    public static final byte SEARCH_PLAYER = 26;
    public static final byte ENEMY_LIST = 27;       // sendAlt(byte op, int playerId)
    public static final byte EVENT_CHANNEL = 28;    // sendChannel(int eventId)
    public static final byte CODE = 29;             // sendCode(int code)
    public static final byte GUILD_ACTION = 30;
    public static final byte STATUS = 31;           // sendPair(byte, byte)
    public static final byte PARTY_QUERY = 32;
    public static final byte REFRESH = 33;
    public static final byte SERVER_PICK = 34;      // sendSlot(int row)
    public static final byte SET_CHANNEL = 35;
    public static final byte TOP_LIST_PENDING = 36; // setPending(int)
    public static final byte SHOP_PICK = 37;        // ShopHandler.send(int row)
    public static final byte OPEN_PANEL = 38;       // requestPanel(byte kind): what an NPC or the world opens

    /* requestPanel kinds: the panel's list number where there is one. */
    public static final byte PANEL_SHOP = 1;        // the shop (list 1, mode 0)
    /**
     * PANEL_* values go out only as the payload byte of OPEN_PANEL, so they may repeat command
     * numbers: PANEL_SHOP and LOGIN are both 1.
     */
    public static final byte PANEL_CHEST = 4;       // the chest (list 1, mode 4)
    public static final byte PANEL_STORAGE = 2;     // storage, the bag beside it
    public static final byte PANEL_COMBINE = 12;    // item combining, the bag beside it
    public static final byte PANEL_EVENTS = 3;      // server pick list 3
    public static final byte PANEL_QUESTS = 9;
    public static final byte PANEL_OPTIONS = 14;    // server pick list 14
    public static final byte PANEL_STALL = 17;      // own market stall
    public static final byte PANEL_PROMPT = 40;     // a yes/no question of the server
    public static final byte PANEL_HELP = 25;       // the help, its tabs and rows
    public static final byte PANEL_TOP = 15;        // the top list
    public static final byte PANEL_RIVALS = 115;    // the top list as a pick (a chosen row goes back as -96)
    public static final byte PANEL_FLAGS = 18;      // the flag list
    public static final byte PANEL_NEARBY = 10;
    public static final byte PANEL_VALUES = 26;     // the server's name and value list (26)     // the players near the player (their action menu)
    public static final byte CLAN_MEMBERS = -50;    // raw: writeInt(clanId)
    public static final byte CHANNEL_TEXT = -71;    // raw: writeUTF(text)
    public static final byte COMBINE = -81;         // raw: writeByte(1), writeByte(n), writeByte(id) x n
    public static final byte TOP_LIST_PICK = -96;   // raw: writeUTF(title), writeByte(row)
    public static final byte CODE_ENTRY = -104;     // raw: writeInt(code)
    public static final byte PRIVILEGED = -107;     // raw: no payload

    /**
     * Used when neither the MIDlet property nor the system property gives a non-empty address.
     */
    public static final String DEFAULT_SERVER = "localhost:19128";

    public static final String SERVER_PROPERTY = "game.server";

    public static final String MIDLET_PROPERTY = "Game-Server";

    /**
     * Created on the first instance() call and kept from then on.
     */
    private static NetClient client;

    public Connection connection;

    public String lastError;


    private NetClient()
    {
        // The address read here is read again by connect() before every new open, so a changed
        // property takes effect on the next connection.
        connection = new Connection(serverAddress());
    }


    public static NetClient instance()
    {
        if (client == null)
        {
            client = new NetClient();
        }
        return client;
    }


    /** host:port from the MIDlet property, else the system property, else this machine. */
    public static String serverAddress()
    {
        // The MIDlet property wins over the system property; an empty value counts as unset at
        // both steps.
        String address = null;
        // Outside a MIDlet there is none, so only the system property and the default remain.
        if (game.main.GameMidlet.midlet != null)
        {
            address = game.main.GameMidlet.midlet.getAppProperty(MIDLET_PROPERTY);
        }
        if (address == null || address.length() == 0)
        {
            address = System.getProperty(SERVER_PROPERTY);
        }
        if (address == null || address.length() == 0)
        {
            address = DEFAULT_SERVER;
        }
        // Spaces around a configured value are dropped.
        return address.trim();
    }


    public boolean connect()
    {
        // An open connection is kept as is, even if the configured address has changed since.
        if (connection.connected)
        {
            return true;
        }
        connection.address = serverAddress();
        try
        {
            connection.open();
            // Success clears the last failure so poll() can record the next connection error.
            lastError = null;
            return true;
        }
        catch (Exception e)
        {
            // Any exception from open(), not only IOException, ends as false with its text kept
            // here.
            lastError = e.toString();
            return false;
        }
    }


    public boolean isConnected()
    {
        return connection.connected;
    }


    public void disconnect()
    {
        connection.close();
    }


    /** The next message the server sent, or null. */
    public Packet poll()
    {
        // The connection's error is copied only once it is closed and nothing is recorded yet, so
        // the first failure is not overwritten.
        if (!connection.connected && lastError == null && connection.error != null)
        {
            lastError = connection.error;
        }
        return connection.poll();
    }


    public void send(Packet packet)
    {
        try
        {
            // Connects on demand; when that fails the packet is dropped and lastError holds
            // connect()'s reason.
            if (!connect())
            {
                return;
            }
            connection.send(packet);
        }
        catch (IOException e)
        {
            lastError = e.toString();
        }
        finally
        {
            // Runs on every path, so a packet goes out at most once: after close() its written
            // payload is gone.
            packet.close();
        }
    }


    public void login(String name, String password)
    {
        Packet p = new Packet(LOGIN);
        try
        {
            // Here and below, null text goes out as an empty string, and text whose modified UTF-8
            // form exceeds 65535 bytes makes writeUTF throw, so the packet leaves with only the
            // fields written before it.
            p.writeUTF(name);
            p.writeUTF(password);
        }
        catch (IOException e)
        {
        }
        send(p);
    }


    public void send(String text)
    {
        Packet p = new Packet(CHAT);
        try
        {
            p.writeUTF(text);
        }
        catch (IOException e)
        {
        }
        send(p);
    }


    /**
     * The argument types pick the command: two bytes go to ITEM_ACTION, a byte and an int to
     * FRIEND_ACTION, two ints to UPGRADE. send(1, 2) with int literals is an upgrade; cast the op
     * to byte for the others.
     */
    public void send(byte op, byte index)
    {
        Packet p = new Packet(ITEM_ACTION);
        try
        {
            p.writeByte(op);
            p.writeByte(index);
        }
        catch (IOException e)
        {
        }
        send(p);
    }


    public void send(byte op, int playerId)
    {
        sendOpId(FRIEND_ACTION, op, playerId);
    }


    public void send(int row, int times)
    {
        Packet p = new Packet(UPGRADE);
        try
        {
            // Payload is 8 bytes: row, then times.
            p.writeInt(row);
            p.writeInt(times);
        }
        catch (IOException e)
        {
        }
        send(p);
    }


    public void send(String text, int playerId)
    {
        Packet p = new Packet(WHISPER);
        try
        {
            p.writeUTF(text);
            p.writeInt(playerId);
        }
        catch (IOException e)
        {
        }
        send(p);
    }


    public void send(byte op, byte mode, short position)
    {
        Packet p = new Packet(SLOT_ACTION);
        try
        {
            // Payload is 4 bytes: op, mode, then the two-byte position.
            p.writeByte(op);
            p.writeByte(mode);
            p.writeShort(position);
        }
        catch (IOException e)
        {
        }
        send(p);
    }


    public void send(int op, String text, int clanId)
    {
        sendOpTextId(CLAN_ACTION, op, text, clanId);
    }


    public void send(byte op, byte target, String text)
    {
        Packet p = new Packet(CLAN_TEXT);
        try
        {
            p.writeByte(op);
            p.writeByte(target);
            p.writeUTF(text);
        }
        catch (IOException e)
        {
        }
        send(p);
    }


    public void send(byte op, int playerId, byte slot, int amount)
    {
        Packet p = new Packet(TRADE);
        try
        {
            // Payload is 10 bytes: op 1, playerId 4, slot 1, amount 4.
            p.writeByte(op);
            p.writeInt(playerId);
            p.writeByte(slot);
            p.writeInt(amount);
        }
        catch (IOException e)
        {
        }
        send(p);
    }


    public void send(byte op, byte container, byte index, short value)
    {
        Packet p = new Packet(CONTAINER_ACTION);
        try
        {
            // Payload is 5 bytes: three single bytes, then the two-byte value.
            p.writeByte(op);
            p.writeByte(container);
            p.writeByte(index);
            p.writeShort(value);
        }
        catch (IOException e)
        {
        }
        send(p);
    }


    public void send(byte op, int serverId, byte kind, int value, int count)
    {
        Packet p = new Packet(MARKET);
        try
        {
            // Payload is 14 bytes: op 1, serverId 4, kind 1, value 4, count 4.
            p.writeByte(op);
            p.writeInt(serverId);
            p.writeByte(kind);
            p.writeInt(value);
            p.writeInt(count);
        }
        catch (IOException e)
        {
        }
        send(p);
    }


    /**
     * As with send(), the second argument's type picks the command: an int goes to SHOP, a byte to
     * FLAG.
     */
    public void command(byte op, int id)
    {
        sendOpId(SHOP, op, id);
    }


    public void command(byte op, byte row)
    {
        Packet p = new Packet(FLAG);
        try
        {
            p.writeByte(op);
            p.writeByte(row);
        }
        catch (IOException e)
        {
        }
        send(p);
    }


    public void notify(byte answer, int playerId)
    {
        sendOpId(FRIEND_REQUEST, answer, playerId);
    }


    /**
     * Member id first, then the action byte: the reverse of sendOpId's order.
     */
    public void request(int memberId, byte action)
    {
        Packet p = new Packet(MEMBER_ACTION);
        try
        {
            p.writeInt(memberId);
            p.writeByte(action);
        }
        catch (IOException e)
        {
        }
        send(p);
    }


    public void acceptInvitation(int eventId)
    {
        sendInt(ACCEPT_INVITATION, eventId);
    }


    /**
     * Event id first, then the answer byte; FRIEND_REQUEST's notify() puts the byte first.
     */
    public void answerRequest(int eventId, byte answer)
    {
        Packet p = new Packet(ANSWER_REQUEST);
        try
        {
            p.writeInt(eventId);
            p.writeByte(answer);
        }
        catch (IOException e)
        {
        }
        send(p);
    }


    public void claimQuest(int row)
    {
        sendInt(CLAIM_QUEST, row);
    }


    /**
     * An empty payload: an unwritten packet gives a zero-length array.
     */
    public void requestExtraUpgrade()
    {
        send(new Packet(EXTRA_UPGRADE));
    }


    public void requestGuildData(int op, String text, int clanId)
    {
        sendOpTextId(GUILD_DATA, op, text, clanId);
    }


    public void requestGuildMembers()
    {
        send(new Packet(GUILD_MEMBERS));
    }


    public void requestPlayer(String name)
    {
        sendText(PLAYER_INFO, name);
    }


    /**
     * Payload is 8 bytes: page, then worldId.
     */
    public void requestWorlds(int page, int worldId)
    {
        Packet p = new Packet(WORLD_LIST);
        try
        {
            p.writeInt(page);
            p.writeInt(worldId);
        }
        catch (IOException e)
        {
        }
        send(p);
    }


    public void searchPlayer(String name)
    {
        sendText(SEARCH_PLAYER, name);
    }


    public void sendAlt(byte op, int playerId)
    {
        sendOpId(ENEMY_LIST, op, playerId);
    }


    public void sendChannel(int eventId)
    {
        sendInt(EVENT_CHANNEL, eventId);
    }


    public void sendCode(int code)
    {
        sendInt(CODE, code);
    }


    public void sendGuildAction(byte op, byte target, String text)
    {
        Packet p = new Packet(GUILD_ACTION);
        try
        {
            p.writeByte(op);
            p.writeByte(target);
            p.writeUTF(text);
        }
        catch (IOException e)
        {
        }
        send(p);
    }


    public void sendPair(byte first, byte second)
    {
        Packet p = new Packet(STATUS);
        try
        {
            p.writeByte(first);
            p.writeByte(second);
        }
        catch (IOException e)
        {
        }
        send(p);
    }


    public void sendPartyQuery(String name)
    {
        sendText(PARTY_QUERY, name);
    }


    public void sendRefresh()
    {
        send(new Packet(REFRESH));
    }


    public void sendSlot(int row)
    {
        sendInt(SERVER_PICK, row);
    }


    public void setChannel(byte channel)
    {
        Packet p = new Packet(SET_CHANNEL);
        try
        {
            p.writeByte(channel);
        }
        catch (IOException e)
        {
        }
        send(p);
    }


    public void setPending(int row)
    {
        sendInt(TOP_LIST_PENDING, row);
    }


    /** Asks for a panel that in the game an NPC or the world opens (PANEL_* kinds). */
    public void requestPanel(byte kind)
    {
        Packet p = new Packet(OPEN_PANEL);
        try
        {
            p.writeByte(kind);
        }
        catch (IOException e)
        {
        }
        send(p);
    }


    /**
     * Payload is 5 bytes: the op byte, then the id as a 4-byte int.
     */
    private void sendOpId(byte command, byte op, int id)
    {
        Packet p = new Packet(command);
        try
        {
            p.writeByte(op);
            p.writeInt(id);
        }
        catch (IOException e)
        {
        }
        send(p);
    }


    /**
     * Here op is a full int, unlike sendOpId's byte; with text "ab" the payload is 4 + 2 + 2 + 4 =
     * 12 bytes, since writeUTF puts a two-byte length first.
     */
    private void sendOpTextId(byte command, int op, String text, int id)
    {
        Packet p = new Packet(command);
        try
        {
            p.writeInt(op);
            p.writeUTF(text);
            p.writeInt(id);
        }
        catch (IOException e)
        {
        }
        send(p);
    }


    /**
     * Payload is the value alone, 4 bytes.
     */
    private void sendInt(byte command, int value)
    {
        Packet p = new Packet(command);
        try
        {
            p.writeInt(value);
        }
        catch (IOException e)
        {
        }
        send(p);
    }


    /**
     * A two-byte length, then the encoded text; an empty name gives 2 bytes.
     */
    private void sendText(byte command, String text)
    {
        Packet p = new Packet(command);
        try
        {
            p.writeUTF(text);
        }
        catch (IOException e)
        {
        }
        send(p);
    }
}
