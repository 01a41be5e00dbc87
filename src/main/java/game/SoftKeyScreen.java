/*
 * Base screen with left, centre and right soft-key buttons, triggered by key codes 12, 5 and 13 or
 * by a tap in the matching zone of the bottom bar. enter makes the instance the current screen and
 * switches the canvas to full screen. handleSoftKeys consumes the key or tap and activates the
 * button. While the current ActionState has a dialog open, left and right go to that dialog's keys
 * instead. isKeyTriggered records in static pressedKey which zone is under the pointer: 0 left, 1
 * centre, 2 right.
 */
package game;

import game.main.Game;
import javax.microedition.lcdui.Canvas;

public class SoftKeyScreen
{
    static
    {
        // Registers with Static and sets the layout defaults; clears zeroes them, so cinitclone
        // must run again before soft keys are laid out.
        Static.regClass( 2 );

        cinitclone();
    }


    public static void cinitclone()
    {
        buttonWidth = 68;
        buttonHeight = 26;

        // -1 marks that no zone is pressed.
        pressedKey = -1;
    }


    public void enter()
    {
        // Drops pending input so a key or tap from the previous screen is not handled by this one.
        Game.clearInput();
        Game.refresh();

        Game.currentScreen = this;

        ((Canvas)Game.canvas).setFullScreenMode(true);
    }


    public void onKey(int key)
    {
    }


    public void onLeave()
    {
    }


    public void update()
    {
    }


    public void handleSoftKeys()
    {
        // The key of the current screen is tested, but the key of this instance is activated; the
        // two match while this screen is Game.currentScreen. Each branch clears the key flag and
        // the pointer press so the input is handled once.
        if ((Game.keys[5] == true) || (isKeyTriggered(Game.currentScreen.centerKey) == true))
        {
            Game.keys[5] = false;

            pressedKey = -1;
            Game.pointerPressed = false;

            if (centerKey != null)
            {
                centerKey.activate();
            }
        }

        if ((Game.keys[12] == true) || (isKeyTriggered(Game.currentScreen.leftKey) == true))
        {
            Game.keys[12] = false;

            pressedKey = -1;
            Game.pointerPressed = false;

            // While the ActionState dialog is open, the left key goes only to its dialogLeftKey
            // and never to this screen's leftKey.
            if (ActionState.current().dialogOpen == true)
            {
                if (ActionState.current().dialogLeftKey != null)
                {
                    ActionState.current().dialogLeftKey.activate();
                }
            }
            else if (leftKey != null)
            {
                leftKey.activate();
            }
        }

        if ((Game.keys[13] == true) || (isKeyTriggered(Game.currentScreen.rightKey) == true))
        {
            Game.keys[13] = false;

            pressedKey = -1;
            Game.pointerPressed = false;

            if (ActionState.current().dialogOpen == true)
            {
                if (ActionState.current().dialogRightKey != null)
                {
                    ActionState.current().dialogRightKey.activate();
                }
            }
            else if (rightKey != null)
            {
                rightKey.activate();
            }
        }
    }


    public static boolean isKeyTriggered(Button button)
    {
        if (button == null)
        {
            return false;
        }

        // A button with its own position (x at least 0 and y non-zero) does its own hit test.
        // Other buttons are matched against the fixed zones of the bar.
        if ((button.x >= 0) && (button.y != 0))
        {
            return button.handleTouch();
        }

        if (Game.dialog != null)
        {
            if (Game.dialog.centerKey != null)
            {
                // Each zone is buttonWidth wide and extends 5 pixels above and below the button
                // row. With the defaults on a 240x320 screen, the centre zone covers x 86..153 and
                // y 289..324.
                if (Game.isPointerIn((Game.screenWidth - buttonWidth) >> 1,
                                     Game.screenHeight - buttonHeight - 5,
                                     buttonWidth, buttonHeight + 10) == true)
                {
                    // pressedKey is set whenever the pointer is over the zone, but true comes back
                    // only for a completed click on the matching button.
                    pressedKey = 1;

                    if ((button == Game.dialog.centerKey) && (Game.pointerClicked == true)
                            && (Game.pointerPressed == true))
                    {
                        return true;
                    }
                }
            }

            if (Game.dialog.leftKey != null)
            {
                if (Game.isPointerIn(0, Game.screenHeight - buttonHeight - 5, buttonWidth,
                        buttonHeight + 10) == true)
                {
                    pressedKey = 0;

                    if ((button == Game.dialog.leftKey) && (Game.pointerClicked == true)
                            && (Game.pointerPressed == true))
                    {
                        return true;
                    }
                }
            }

            if (Game.dialog.rightKey != null)
            {
                if (Game.isPointerIn(Game.screenWidth - buttonWidth, Game.screenHeight - buttonHeight - 5,
                        buttonWidth, buttonHeight + 10) == true)
                {
                    pressedKey = 2;

                    // The right zone also accepts the right key of the ActionState dialog.
                    if (((button == Game.dialog.rightKey) || (button == ActionState.current().dialogRightKey))
                            && (Game.pointerClicked == true) && (Game.pointerPressed == true))
                    {
                        return true;
                    }
                }
            }
        }
        else
        {
            if (button == Game.currentScreen.leftKey)
            {
                if (Game.isPointerIn(0, Game.screenHeight - buttonHeight - 5, buttonWidth,
                        buttonHeight + 10) == true)
                {
                    pressedKey = 0;

                    if ((Game.pointerClicked == true) && (Game.pointerPressed == true))
                    {
                        return true;
                    }
                }
            }

            if (button == Game.currentScreen.rightKey)
            {
                if (Game.isPointerIn(Game.screenWidth - buttonWidth, Game.screenHeight - buttonHeight - 5,
                        buttonWidth, buttonHeight + 10) == true)
                {
                    pressedKey = 2;

                    if ((Game.pointerClicked == true) && (Game.pointerPressed == true))
                    {
                        return true;
                    }
                }
            }

            // The centre zone also responds whenever InfoBubble.pendingText is set, whatever button
            // is passed.
            if ((button == Game.currentScreen.centerKey) || (InfoBubble.pendingText != null))
            {
                if (Game.isPointerIn((Game.screenWidth - buttonWidth) >> 1,
                                     Game.screenHeight - buttonHeight - 5,
                                     buttonWidth, buttonHeight + 10) == true)
                {
                    pressedKey = 1;

                    if ((Game.pointerClicked == true) && (Game.pointerPressed == true))
                    {
                        return true;
                    }
                }
            }
        }

        return false;
    }


    public void paint(GameGraphics dc)
    {
        dc.translate(-dc.getTranslateX(), -dc.getTranslateY());
        // Clears the whole screen, one pixel taller than its height, before drawing.
        dc.fillRect(0, 0, Game.screenWidth, Game.screenHeight + 1);

        // Soft keys are drawn only when no ActionState dialog, message dialog or popup menu is
        // showing.
        if ((ActionState.current().dialogOpen == false) && (Game.dialog == null) && (Game.popupMenu.active == false))
        {
            Background.drawSoftKeys(dc, leftKey, centerKey, rightKey);
        }
    }


    public static void clears()
    {
        barY = 0;
        buttonWidth = 0;
        buttonHeight = 0;
        pressedKey = 0;
    }


    public Button leftKey;

    public Button centerKey;

    public Button rightKey;

    public static int barY;

    public static int buttonWidth;

    public static int buttonHeight;

    public static int pressedKey;
}
