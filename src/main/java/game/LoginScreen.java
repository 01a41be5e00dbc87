package game;

import game.main.Game;
import game.main.GameMidlet;

/**
 * Login form: user name and password fields, a remember toggle, Login on the left soft key and
 * Exit on the right. Typed characters go to the selected field; up and down or a tap select.
 */
public final class LoginScreen extends SoftKeyScreen implements ResultListener, Runnable
{
    public LoginScreen()
    {
        userField = new InputField();
        userField.labelFont = Fonts.lightFont;
        userField.label = Strings.USER_LABEL;
        userField.maxLength = 20;
        passField = new InputField();
        passField.labelFont = Fonts.lightFont;
        passField.label = Strings.PASSWORD_LABEL;
        passField.secret = true;
        passField.maxLength = 20;

        // The fields are prefilled from the saved account. Remember starts on only when a user
        // name was saved, since login blanks both when it is off.
        userField.setText(Settings.get("acc", ""));
        passField.setText(Settings.get("pass", ""));
        remember = userField.getText().length() > 0;

        leftKey = new Button(Strings.LOGIN, this, LOGIN, null);
        rightKey = new Button(Strings.EXIT, this, EXIT, null);
        layout();
    }


    private void layout()
    {
        // The form sits 80 pixels above the middle, with the password 50 and the toggle 100 below
        // the user field. A height of 320 gives 80, 130 and 180.
        int top = (Game.screenHeight / 2) - 80;

        userField.x = 20;
        userField.width = Game.screenWidth - 40;
        userField.y = top;
        passField.x = 20;
        passField.width = Game.screenWidth - 40;
        passField.y = top + 50;
        rememberY = top + 100;
    }


    /**
     * Shows the form again with what it holds (after logging out the caller has emptied the
     * fields and turned remember off), and closes the connection and the player's panels.
     */
    public void save()
    {
        // inGame goes false before the disconnect, so MessageHandler.update does not report this
        // as a lost connection.
        MessageHandler.inGame = false;
        NetClient.instance().disconnect();
        connecting = false;
        Game.mainMenu = null;
        Game.partnerMenu = null;
        Player.setCurrent(new Player());
        Game.player = Player.current();
        // Start on the password when a user name is kept.
        focus = (userField.getText().length() == 0) ? 0 : 1;
        enter();
    }


    /**
     * Checks the fields, keeps the account when remember is set (forgets it otherwise), then
     * connects and sends the login on a thread of its own; the server's reply shows the game
     * screen (MessageHandler).
     */
    public void login()
    {
        // One attempt at a time: presses while connecting are ignored.
        if (connecting)
        {
            return;
        }

        if ((userField.getText().length() == 0) || (passField.getText().length() == 0))
        {
            Game.showMessage(Strings.LOGIN_MISSING);

            return;
        }

        if (remember)
        {
            Settings.set("acc", userField.getText());
            Settings.set("pass", passField.getText());
            AccountManager.instance().add(userField.getText(), passField.getText());
        }
        else
        {
            Settings.set("acc", "");
            Settings.set("pass", "");
        }

        // Cleared before the thread starts, so a failure from an earlier attempt is not reported
        // again.
        connecting = true;
        connectFailed = false;
        new Thread(this).start();
    }


    /**
     * Runs on its own thread because connecting blocks. It only sets the volatile connectFailed,
     * and update shows the failure on the game thread.
     */
    public void run()
    {
        NetClient client = NetClient.instance();

        if (client.connect())
        {
            client.login(userField.getText(), passField.getText());
        }
        else
        {
            connectFailed = true;
        }
    }


    public void onResult(int action, Object data)
    {
        if (action == LOGIN)
        {
            login();
        }
        else if (action == EXIT)
        {
            GameMidlet.midlet.exit();
        }
    }


    /**
     * Raw key codes from the canvas: characters and backspace edit the selected field.
     */
    public void onKey(int keyCode)
    {
        // On the remember row, space or '5' toggles it, and no key reaches a field.
        if (focus == 2)
        {
            if ((keyCode == ' ') || (keyCode == '5'))
            {
                remember = !remember;
            }

            return;
        }

        (focus == 0 ? userField : passField).handleKey(keyCode);
    }


    /** FIRE or Return (key 5) on the remember row toggles it before the soft keys take it. */
    public void handleSoftKeys()
    {
        if (Game.keys[5] && (focus == 2))
        {
            remember = !remember;
            // Consumed, so the soft keys do not also act on this press.
            Game.keys[5] = false;
        }

        super.handleSoftKeys();
    }


    public void update()
    {
        // Both flags are cleared here, so the failure shows once and Login can be pressed again.
        if (connecting && connectFailed)
        {
            connecting = false;
            connectFailed = false;
            Game.showMessage(Strings.CONNECT_FAILED);
        }

        if (Game.keys[2])
        {
            // Up moves back with wrap-around: (0 + 2) % 3 gives 2, the remember row.
            focus = (focus + 2) % 3;
        }

        if (Game.keys[8])
        {
            focus = (focus + 1) % 3;
        }

        // Each hit clears pointerPressed so nothing else takes the same tap. The fields are
        // hit-tested 42 pixels tall.
        if (Game.pointerPressed && Game.pointerClicked)
        {
            if (Game.isPointerIn(userField.x, userField.y, userField.width, 42))
            {
                focus = 0;
                Game.pointerPressed = false;

                // With touch input the field opens its own text entry.
                if (Game.touchMode)
                {
                    userField.show();
                }
            }
            else if (Game.isPointerIn(passField.x, passField.y, passField.width, 42))
            {
                focus = 1;
                Game.pointerPressed = false;

                if (Game.touchMode)
                {
                    passField.show();
                }
            }
            else if (Game.isPointerIn(20, rememberY, Game.screenWidth - 40, 20))
            {
                focus = 2;
                remember = !remember;
                Game.pointerPressed = false;
            }
        }
    }


    public void paint(GameGraphics g)
    {
        // The form is laid out again whenever the screen height no longer matches.
        if (userField.y != (Game.screenHeight / 2) - 80)
        {
            layout();
        }

        g.setColor(0x1E120A);
        super.paint(g);

        Fonts.lightFont.drawString(g, Strings.LOGIN_TITLE, Game.centerX, userField.y - 30, 2);

        userField.paint(g, focus == 0);
        passField.paint(g, focus == 1);

        g.setColor(focus == 2 ? 0xCE5E0C : 0x888888);
        g.drawRect(22, rememberY + 3, 12, 12);

        if (remember)
        {
            g.fillRect(25, rememberY + 6, 7, 7);
        }

        Fonts.lightFont.drawString(g, Strings.REMEMBER_LABEL, 42, rememberY + 2, 0);

        if (connecting)
        {
            Fonts.lightFont.drawString(g, Strings.CONNECTING, Game.centerX, rememberY + 30, 2);
        }
    }


    private static final int LOGIN = 1;

    private static final int EXIT = 2;

    public InputField userField;

    public InputField passField;

    public boolean remember;

    /** Set from the login until the server's reply or a failure. */
    public boolean connecting;

    private volatile boolean connectFailed;

    /**
     * 0 user field, 1 password field, 2 remember toggle.
     */
    public int focus;

    private int rememberY;
}
