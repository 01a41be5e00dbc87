/*
 * A modal input dialog: an InputField with OK and cancel Buttons that report back to this object
 * as its ResultListener. The owner sets title, owner and visible and calls show to lay out the
 * buttons. handleKey feeds the field, update turns key 5 into OK, and onResult routes the typed
 * text.
 */
package game;

import game.main.Game;

/**
 * The panel's text or number input dialog. Its title tells the owner which question was asked;
 * OK hands the typed text to the owner, cancel hides the dialog.
 */
public final class Dialog implements ResultListener
{
    public Dialog()
    {
        panel = new InputField();
        // The bottom of the field sits 35 pixels above the screen's bottom edge.
        panel.y = Game.screenHeight - 35 - panel.height;
        okButton = new Button(Strings.OK, this, OK, null);
        cancelButton = new Button(Strings.CANCEL, this, CANCEL, null);
    }


    /**
     * Shared instance, used for its default sizes.
     */
    public static Dialog current()
    {
        if (instance == null)
        {
            instance = new Dialog();
        }

        return instance;
    }


    /**
     * Places the buttons: under the field on touch screens, on the soft keys otherwise.
     */
    public void show()
    {
        // On touch screens the buttons sit side by side, 10 pixels apart around the centre line
        // and 4 pixels under the field.
        if (Game.touchMode)
        {
            okButton.x = (Game.screenWidth / 2) - Button.WIDTH - 5;
            okButton.y = panel.y + panel.height + 4;
            cancelButton.x = (Game.screenWidth / 2) + 5;
            cancelButton.y = okButton.y;
        }
        else
        {
            okButton.x = -1;
            okButton.y = 0;
            cancelButton.x = -1;
            cancelButton.y = 0;
        }
    }


    public void handleKey(int key)
    {
        // Any key the field takes clears the hint and repaints.
        if (panel.handleKey(key))
        {
            hint = "";
            Game.refresh();
        }
    }


    public void update()
    {
        if (visible == false)
        {
            return;
        }

        if (Game.keys[5])
        {
            // Cleared so that one press fires OK only once.
            Game.keys[5] = false;
            okButton.activate();
        }
    }


    public void onResult(int action, Object data)
    {
        // Cancel only hides the dialog, and the owner is not told. A MenuScreen owner gets the
        // text and the title while the dialog stays open. Other owners get the text through
        // onResult after the dialog is hidden, so an owner that reopens it there keeps it visible.
        if (action == CANCEL)
        {
            visible = false;
        }
        else if (owner instanceof MenuScreen)
        {
            ((MenuScreen) owner).handleChatInput(panel.getText(), title);
        }
        else if (owner != null)
        {
            visible = false;
            owner.onResult(action, panel.getText());
        }

        Game.clearInput();
        Game.refresh();
    }


    public void paint(GameGraphics g)
    {
        // Undoes any translation so the dialog draws in screen coordinates.
        g.translate(-g.getTranslateX(), -g.getTranslateY());

        // The backdrop reaches 26 pixels above the field for the title, and on touch screens down
        // past the button row.
        int top = panel.y - 26;
        int bottom = panel.y + panel.height + (Game.touchMode ? Button.HEIGHT + 8 : 0);

        Background.drawPanel(panel.x - 6, top, panel.width + 12, bottom - top, g);

        if (title != null)
        {
            Fonts.normalFont.drawString(g, title.trim(), Game.centerX, top + 4, 2);
        }

        panel.paint(g, true);

        if ((hint != null) && (hint.length() > 0))
        {
            Fonts.normalFont.drawString(g, hint, panel.x + 4, panel.y + 42, 0);
        }

        if (Game.touchMode)
        {
            okButton.paint(g);
            cancelButton.paint(g);
        }
        else
        {
            // Without touch the buttons are not drawn at their x and y; drawSoftKeys shows them
            // instead.
            Background.drawSoftKeys(g, okButton, null, cancelButton);
        }
    }


    private static final int OK = 1;

    private static final int CANCEL = 2;

    private static Dialog instance;

    public String title;

    public String hint = "";

    public boolean visible;

    public boolean dismissable = true;

    public ResultListener owner;

    public InputField panel;

    public Button okButton;

    public Button cancelButton;
}
