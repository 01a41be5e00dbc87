/*
 * Base screen with left, centre and right soft buttons along the bottom edge. enter makes it
 * App.currentScreen. handleInput turns the fire and soft keys, or taps, into button activations,
 * routing them to the shared Dialog when one is in use. isTapped hit-tests the three bottom zones
 * and records in hoverSide which one the pointer is over, and paint clears the screen and draws
 * the buttons unless a dialog or overlay covers it. Button sizes are static and are set by
 * cinitclone.
 */
package app.ui;

import app.ui.main.App;
import lib.Canvas;

public class MenuScreen {

    public MenuItem2 leftButton;
    public MenuItem2 centerButton;
    public MenuItem2 rightButton;

    public void enter() {
        // Pending input is cleared first, so a press left over from the previous screen is not
        // read here.
        App.resetInput();
        App.redraw();
        App.currentScreen = this;

        ((Canvas) App.canvas).setFullScreenMode(true);
    }

    public void exit() {
    }
    public static int buttonSpacing;
    public static int buttonWidth;
    public static int buttonHeight;
    /**
     * -1 means no zone, 0 left, 1 centre, 2 right, as set by isTapped.
     */
    public static int hoverSide;

    static {
        Static.regClass(2);
        cinitclone();
    }

    public static void cinitclone() {
        MenuScreen.buttonWidth = 68;
        MenuScreen.buttonHeight = 26;
        MenuScreen.hoverSide = -1;
    }

    /**
     * 
     * Handles keypresses on the current active menu item.
     */
    public void handleInput() {
        // fire key
        if (App.keys[5] || isTapped(App.currentScreen.centerButton)) {
            // Each branch consumes its key and press before acting, so the same input is not read
            // twice; the three branches are checked independently in one call.
            App.keys[5] = false;
            hoverSide = -1;
            App.pressed = false;

            if (centerButton != null) {
                centerButton.activate();
            }
        }

        // left soft key
        if (App.keys[12] || isTapped(App.currentScreen.leftButton)) {
            App.keys[12] = false;
            hoverSide = -1;
            App.pressed = false;

            // While the shared dialog is in use, the left key goes to the dialog's left button
            // instead of this screen's.
            if (Dialog.instance().useDialog) {
                if (Dialog.instance().leftButton != null) {
                    Dialog.instance().leftButton.activate();
                }
            } else {
                if (leftButton != null) {
                    leftButton.activate();
                }
            }
        }

        // right soft key
        if (App.keys[13] || isTapped(((MenuScreen) App.currentScreen).rightButton)) {
            App.keys[13] = false;
            hoverSide = -1;
            App.pressed = false;

            // The right key drives the dialog's centre button, matching isTapped, which accepts
            // that button in the right zone.
            if (Dialog.instance().useDialog) {
                if (Dialog.instance().centerButton != null) {
                    Dialog.instance().centerButton.activate();
                }
            } else {
                if (rightButton != null) {
                    rightButton.activate();
                }
            }
        }
    }

    public static boolean isTapped(MenuItem2 target) {
        if (target == null) {
            return false;
        }

        // A button with its own position (x >= 0 and y non-zero) skips the zone tests and reports
        // its enabled state.
        if ((target.x >= 0) && (target.y != 0)) {
            return target.isEnabled();
        }

        if (App.activeDialog != null) {
            if (App.activeDialog.centerButton != null) {
                // Each zone is buttonWidth wide and buttonHeight + 10 tall, starting 5 px above
                // the button row; the centre zone starts at x (240 - 68) >> 1 = 86 on a 240 px
                // screen.
                if (App.hitTest((App.screenWidth - (buttonWidth)) >> 1, App.screenHeight - buttonHeight - 5, buttonWidth, buttonHeight + 10)) {
                    // hoverSide is set whenever the pointer is over a zone, even without a tap; a
                    // hit also needs App.tapped, App.pressed and a matching target.
                    hoverSide = 1;

                    if (target == App.activeDialog.centerButton && App.tapped && App.pressed) {
                        return true;

                    }
                }
            }

            if (App.activeDialog.leftButton != null) {
                if (App.hitTest(0, App.screenHeight - buttonHeight - 5, buttonWidth, buttonHeight + 10)) {
                    hoverSide = 0;

                    if (target == App.activeDialog.leftButton && App.tapped && App.pressed) {
                        return true;
                    }
                }
            }

            if (App.activeDialog.rightButton != null) {
                if (App.hitTest(App.screenWidth - buttonWidth, App.screenHeight - buttonHeight - 5, buttonWidth, buttonHeight + 10)) {
                    hoverSide = 2;

                    if ((target == App.activeDialog.rightButton || target == Dialog.instance().centerButton) && App.tapped && App.pressed) {
                        return true;
                    }
                }
            }
        } else {
            if (target == App.currentScreen.leftButton) {
                if (App.hitTest(0, App.screenHeight - buttonHeight - 5, buttonWidth, buttonHeight + 10)) {
                    hoverSide = 0;

                    if (App.tapped && App.pressed) {
                        return true;
                    }
                }
            }

            if (target == ((MenuScreen) App.currentScreen).rightButton) {
                if (App.hitTest(App.screenWidth - buttonWidth, App.screenHeight - buttonHeight - 5, buttonWidth, buttonHeight + 10)) {
                    hoverSide = 2;

                    if (App.tapped && App.pressed) {
                        return true;
                    }
                }
            }

            // The centre zone also counts for any target while a MenuCommand is current.
            if (target == App.currentScreen.centerButton || MenuCommand.current != null) {
                if (App.hitTest((App.screenWidth - (buttonWidth)) >> 1, App.screenHeight - buttonHeight - 5, buttonWidth, buttonHeight + 10)) {
                    hoverSide = 1;

                    if (App.tapped && App.pressed) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    public void onKey(int keyCode) {
    }

    public void paint(Graphics g) {
        g.translate(-g.getTranslateX(), -g.getTranslateY());
        // The fill runs one row past the bottom; the soft buttons are drawn only when no dialog or
        // overlay is showing.
        g.fillRect(0, 0, App.screenWidth, App.screenHeight + 1);

        if (Dialog.instance().useDialog) {
            return;
        }

        if (App.activeDialog != null) {
            return;
        } else if (App.overlay.active) {
            return;
        }

        MenuRenderer.drawButtons(g, leftButton, centerButton, rightButton);
    }

    /**
     * Sizes drop to zero, so cinitclone must run again before the zone tests cover any area.
     */
    public static void clears() {
        buttonSpacing = 0;
        buttonWidth = 0;
        buttonHeight = 0;
        hoverSide = 0;
    }
}
