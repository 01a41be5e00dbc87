package game;

import game.main.Game;
import javax.microedition.lcdui.Image;

/**
 * Labelled command. Activating it reports its action id and object to its listener. A button
 * placed on screen (x >= 0 and y != 0) also answers taps on its own area.
 */
public final class Button
{
    public Button(String label, int action)
    {
        text = label;
        actionId = action;
    }


    public Button(String[] labelLines, int action)
    {
        // The first line becomes text, so labelLines needs at least one entry.
        this(labelLines[0], action);
        lines = labelLines;
    }


    public Button(String label, int xPosition, int yPosition)
    {
        // Action 0 with no listener or screen: activating it reaches nobody.
        this(label, 0);
        x = xPosition;
        y = yPosition;
    }


    public Button(String label, int action, SoftKeyScreen owner)
    {
        this(label, action);
        screen = owner;
    }


    public Button(String label, ResultListener owner, int action, Object data)
    {
        this(label, action);
        listener = owner;
        object = data;
    }


    public Button(String[] labelLines, ResultListener owner, int action, Object data)
    {
        this(labelLines, action);
        listener = owner;
        object = data;
    }


    /**
     * A button that belongs to the open message dialog closes it first. Without a listener the
     * action goes to the owning screen when that screen takes results.
     */
    public void activate()
    {
        actionCount++;

        // The dialog is cleared before the listener runs, so a dialog the listener opens survives.
        if ((Game.dialog != null) && ((this == Game.dialog.leftKey) || (this == Game.dialog.centerKey)
                || (this == Game.dialog.rightKey)))
        {
            Game.dialog = null;
        }

        // A listener takes precedence over the owning screen.
        if (listener != null)
        {
            listener.onResult(actionId, object);
        }
        else if (screen instanceof ResultListener)
        {
            ((ResultListener) screen).onResult(actionId, object);
        }

        Game.refresh();
    }


    /**
     * True once per tap released on the button. While the pointer is held on it the button shows
     * pressed.
     */
    public boolean handleTouch()
    {
        // Unplaced buttons (x < 0 or y 0) never take taps.
        if ((visible == false) || (x < 0) || (y == 0))
        {
            return false;
        }

        // Recomputed each call, so pressed follows the pointer while held.
        pressed = Game.pointerDown && Game.isPointerIn(x, y, getWidth(), getHeight());

        if (Game.pointerPressed && Game.pointerClicked && Game.isPointerIn(x, y, getWidth(), getHeight()))
        {
            // Clearing pointerPressed keeps the same tap from being reported again here or by
            // another button.
            Game.pointerPressed = false;
            pressed = false;

            return true;
        }

        return false;
    }


    public void paint(GameGraphics g)
    {
        // Unlike handleTouch, y is not checked: a button at y 0 paints but takes no taps.
        if ((visible == false) || (x < 0))
        {
            return;
        }

        if (image != null)
        {
            // The hit area then uses the image's size too.
            g.drawImage(image, x, y, 0);

            return;
        }

        g.setColor(pressed ? 0x7A3A08 : 0x3C2414);
        // Outline drawn at WIDTH - 1 and HEIGHT - 1 so it stays on the 68 by 26 fill.
        g.fillRect(x, y, WIDTH, HEIGHT);
        g.setColor(0xCE5E0C);
        g.drawRect(x, y, WIDTH - 1, HEIGHT - 1);

        Fonts.lightFont.drawString(g, text, x + (WIDTH / 2), y + 6, 2);
    }


    private int getWidth()
    {
        return (image != null) ? image.getWidth() : WIDTH;
    }


    private int getHeight()
    {
        return (image != null) ? image.getHeight() : HEIGHT;
    }


    public static final int WIDTH = 68;

    public static final int HEIGHT = 26;

    public String text;

    public String[] lines;

    public String subtext = "";

    public boolean wrapText;

    public Image image;

    public int x = -1;

    public int y;

    public int anchor;

    public boolean visible = true;

    public boolean selectable;

    public boolean pressed;

    public int actionId;

    public String actionData;

    public int actionCount;

    public ResultListener listener;

    public Object object;

    public SoftKeyScreen screen;
}
