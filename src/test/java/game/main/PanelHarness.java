/*
 * Builds a test rig around the game canvas and drives it frame by frame. The constructor resets
 * the static game state (menus, dialogs, input, player, audio) and enters a soft-key screen. After
 * that, frames runs update then paint into an offscreen image, and press wraps each key press and
 * release in frames so the game sees both. openMainPanel and item build a four-tab panel and
 * inventory items for tests. The nested Server publishes a loopback address through a system
 * property, accepts one client on a daemon thread, and records every framed message as text for
 * await to find.
 */
package game.main;

import game.AudioControl;
import game.Device;
import game.InventoryItem;
import game.ItemData;
import game.LoginScreen;
import game.MenuScreen;
import game.MessageHandler;
import game.NetClient;
import game.Player;
import game.SoftKeyScreen;
import game.Strings;

import java.io.DataInputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Test helper: the canvas with a game screen and a fresh local player, driven frame by frame the
 * way the MIDlet's loop does (update, then paint), with keys pressed through the canvas.
 */
final class PanelHarness
{
    static final int UP = Canvas.KEY_NUM2;

    static final int LEFT = Canvas.KEY_NUM4;

    static final int FIRE = Canvas.KEY_NUM5;

    static final int RIGHT = Canvas.KEY_NUM6;

    static final int DOWN = Canvas.KEY_NUM8;

    /**
     * Raw key codes handed straight to keyPressed, unlike the numeric-pad constants above.
     */
    static final int LEFT_SOFT = -6;

    static final int RIGHT_SOFT = -7;

    final Game canvas;

    private final Graphics graphics;


    /**
     * Game's fields are static and outlive a single test, so each one a test may change is set
     * back here before the player and screen are rebuilt.
     */
    PanelHarness(boolean touch) throws Exception
    {
        Device.setUp();
        canvas = new Game();
        Game.touchMode = touch;
        Game.dialog = null;
        Game.mainMenu = null;
        Game.partnerMenu = null;
        Game.clearInput();
        java.util.Arrays.fill(Game.keyHeld, false);
        Game.resetPointer();
        MessageHandler.inGame = false;
        AudioControl.enabled = false;
        Player.setCurrent(new Player());
        Player.setViewed(null);
        Game.player = Player.current();
        // The MIDlet starts on the login form; the panel reads the account name from it.
        Game.login = new LoginScreen();
        Game.gameScreen = new SoftKeyScreen();
        Game.gameScreen.enter();
        // The offscreen image takes the screen size at construction; a later sizeChanged leaves
        // this buffer at the old size.
        graphics = Image.createImage(Game.screenWidth, Game.screenHeight).getGraphics();
    }


    void frames(int count)
    {
        for (int i = 0; i < count; i++)
        {
            canvas.update();
            canvas.paint(graphics);
        }
    }


    /**
     * One frame with the key down lets update see it held; three frames after release let the
     * result settle before assertions.
     */
    void press(int keyCode)
    {
        canvas.keyPressed(keyCode);
        frames(1);
        canvas.keyReleased(keyCode);
        frames(3);
    }


    /**
     * Each repeat costs four frames, so press(DOWN, 12) runs 48 frames.
     */
    void press(int keyCode, int times)
    {
        for (int i = 0; i < times; i++)
        {
            press(keyCode);
        }
    }


    /**
     * The main panel as its opener sets it up: four tabs (quest info, bag, upgrades, menu).
     */
    MenuScreen openMainPanel()
    {
        MenuScreen panel = new MenuScreen();
        String[][] tabs = { { Strings.listNotice3, "" }, { Strings.listNotice17, "" },
                { Strings.listNotice4, "" }, { Strings.listNotice8, "" } };
        panel.menuLabels = tabs;
        // labelSets[0] and menuLabels refer to one array, so a change to either set of tabs shows
        // in both.
        panel.labelSets[0] = tabs;
        Game.mainMenu = panel;
        panel.refreshRows();
        panel.start();
        // The panel ignores closing for its first 20 frames.
        frames(25);
        return panel;
    }


    /**
     * The item and its template share one id, and the count is always 1.
     */
    static InventoryItem item(int id, String name, int equipSlot, byte slot)
    {
        ItemData data = new ItemData();
        data.id = id;
        data.name = name;
        data.equipSlot = equipSlot;
        InventoryItem item = new InventoryItem();
        item.id = id;
        item.template = data;
        item.count = 1;
        item.slot = slot;
        return item;
    }


    /**
     * Loopback stand-in for the game server: records each message as "command:payload bytes".
     */
    static final class Server implements Runnable
    {
        /**
         * A Vector is synchronized, which matters because the reader thread adds while the test
         * thread reads in await.
         */
        final Vector messages = new Vector();

        private final ServerSocket socket;


        Server() throws Exception
        {
            // Any earlier connection is dropped before the new address is published.
            NetClient.instance().disconnect();
            socket = new ServerSocket(0, 5, InetAddress.getByName("127.0.0.1"));
            System.setProperty(NetClient.SERVER_PROPERTY, "127.0.0.1:" + socket.getLocalPort());
            Thread reader = new Thread(this);
            // As a daemon, a reader blocked in accept or read does not keep the JVM alive after
            // the tests.
            reader.setDaemon(true);
            reader.start();
        }


        public void run()
        {
            try
            {
                Socket client = socket.accept();
                DataInputStream in = new DataInputStream(client.getInputStream());
                // The loop ends only when a read throws, as at end of stream or once the socket
                // closes, and the catch below swallows that.
                while (true)
                {
                    int command = in.readByte();
                    byte[] payload = new byte[in.readUnsignedShort()];
                    in.readFully(payload);
                    StringBuffer text = new StringBuffer().append(command).append(':');
                    for (int i = 0; i < payload.length; i++)
                    {
                        // Payload bytes are recorded signed and space-separated: command 13 with
                        // bytes 0, 0, 0, 0, 111 becomes "13:0 0 0 0 111".
                        text.append(i > 0 ? " " : "").append(payload[i]);
                    }
                    messages.addElement(text.toString());
                }
            }
            catch (Exception e)
            {
            }
        }


        /**
         * Waits up to two seconds for a message with this command.
         */
        String await(int command) throws InterruptedException
        {
            // 200 rounds of a 10 ms sleep give about two seconds; each round searches from the
            // start, so the earliest recorded match wins, and null means none came.
            for (int wait = 0; wait < 200; wait++)
            {
                for (int i = 0; i < messages.size(); i++)
                {
                    String message = (String) messages.elementAt(i);
                    // The colon keeps command 1 from matching a message that starts "12:".
                    if (message.startsWith(command + ":"))
                    {
                        return message;
                    }
                }
                Thread.sleep(10);
            }
            return null;
        }


        void close() throws Exception
        {
            NetClient.instance().disconnect();
            socket.close();
        }
    }
}
