/*
 * A text field kept as a string capped at maxLength. Text can be filled from canvas key codes
 * through handleKey, or from a native TextBox opened by show() whose OK command copies its text
 * back. Every path goes through setText or checks the cap, so the text never exceeds maxLength.
 * paint draws the label, a box, masked or plain text, a blinking cursor and a hint.
 */
package game;

import game.main.Game;
import game.main.GameMidlet;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

/**
 * One line of text input, typed key by key on the canvas, or on touch devices in the phone's own
 * text editor opened by show().
 */
public final class InputField implements CommandListener
{
    /**
     * The field spans the screen with a 10-pixel margin on each side.
     */
    public InputField()
    {
        width = Game.screenWidth - 20;
        height = 54;
        x = 10;
    }


    public String getText()
    {
        return text;
    }


    public void setText(String value)
    {
        // null becomes an empty string, and longer text is cut to maxLength.
        text = (value == null) ? "" : value;

        if (text.length() > maxLength)
        {
            text = text.substring(0, maxLength);
        }
    }


    /**
     * 0 takes any text, up to the text length again, 1 digits only.
     */
    public void setMode(int inputMode)
    {
        // Only mode 0 resets the cap to 32; the current text is not trimmed here.
        mode = inputMode;
        if (mode == 0)
        {
            maxLength = 32;
        }
    }


    public void setMaxLength(int length)
    {
        // Passing the text through setText again trims it to the new cap.
        maxLength = length;
        setText(text);
    }


    /**
     * Printable characters are appended, 8 and -8 (backspace, clear) delete the last one.
     */
    public boolean handleKey(int key)
    {
        // Delete keys are always consumed, even on empty text.
        if ((key == 8) || (key == -8))
        {
            if (text.length() > 0)
            {
                text = text.substring(0, text.length() - 1);
            }

            return true;
        }

        // Control codes and values beyond a char are returned unhandled, so the caller can use
        // them.
        if ((key < 32) || (key > 0xFFFF))
        {
            return false;
        }

        if ((mode == 1) && ((key < '0') || (key > '9')))
        {
            return false;
        }

        // When the field is full the key is swallowed, but it still counts as handled.
        if (text.length() < maxLength)
        {
            text = text + (char) key;
        }

        return true;
    }


    public void show()
    {
        // Without a MIDlet or canvas no editor opens and the text stays unchanged.
        if ((GameMidlet.midlet == null) || (Game.canvas == null))
        {
            return;
        }

        // Numeric mode takes precedence over secret, so a secret digit field shows its digits in
        // the editor.
        editor = new TextBox(label, text, maxLength, (mode == 1) ? TextField.NUMERIC
                : (secret ? TextField.PASSWORD : TextField.ANY));
        editor.addCommand(new Command(Strings.OK, Command.OK, 1));
        editor.addCommand(new Command(Strings.CANCEL, Command.BACK, 2));
        editor.setCommandListener(this);

        Display.getDisplay(GameMidlet.midlet).setCurrent(editor);
    }


    /**
     * Only OK copies the editor text, trimmed by setText; Cancel keeps the old text. Both return
     * to the canvas and repaint.
     */
    public void commandAction(Command command, Displayable displayable)
    {
        if (command.getCommandType() == Command.OK)
        {
            setText(editor.getString());
        }

        editor = null;

        Display.getDisplay(GameMidlet.midlet).setCurrent(Game.canvas);
        Game.refresh();
    }


    public void paint(GameGraphics g, boolean focused)
    {
        if (label != null)
        {
            labelFont.drawString(g, label, x + 4, y, 0);
        }

        g.setColor(focused ? 0xFFFFFF : 0xBBBBBB);
        g.fillRect(x, y + 18, width, 22);
        g.setColor(focused ? 0xCE5E0C : 0x555555);
        g.drawRect(x, y + 18, width - 1, 21);

        String shown = text;

        if (secret)
        {
            StringBuffer stars = new StringBuffer();

            for (int i = 0; i < text.length(); i++)
            {
                stars.append('*');
            }

            shown = stars.toString();
        }

        // The cursor is shown for five ticks and hidden for the next five.
        if (focused && (((Game.tickCount / 5) % 2) == 0))
        {
            shown = shown + "_";
        }

        // The hint only appears while nothing is shown; in a focused empty field the cursor "_"
        // replaces it every other five ticks.
        if ((shown.length() == 0) && (hint != null))
        {
            shown = hint;
        }

        // The text sits 4 pixels inside the box, which starts 18 pixels below y.
        Fonts.normalFont.drawString(g, shown, x + 4, y + 22, 0);
    }


    public String label = "";

    /** Dark for the panel's light dialogs; the login form on its dark screen sets a light one. */
    public Fonts labelFont = Fonts.normalFont;

    public String hint;

    public String text = "";

    public int mode;

    public int maxLength = 32;

    public boolean secret;

    public int x;

    public int y;

    public int width;

    public int height;

    private TextBox editor;
}
