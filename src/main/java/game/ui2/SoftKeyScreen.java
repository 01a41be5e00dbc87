/*
 * Base screen with three soft-key cursors, drawn along the bottom edge and triggered by key or
 * touch. activate makes the instance Game.currentScreen. handleSoftKeys checks keys 5, 12 and 13
 * or a touch on the matching region, consumes the press and activates the cursor, using
 * Animation's alternates for left and center when alternateKeys is set. isKeyTouched hit-tests a
 * positioned cursor or the fixed bottom regions (the overlay's keys while Game.overlay is set) and
 * records the touched region in focusedKey, a static shared by all screens.
 */
package game.ui2;

import game.ui2.main.Game;
import lib.Canvas;

public class SoftKeyScreen {
    public Cursor leftKey;
    public Cursor rightKey;
    public Cursor centerKey;
    public static int sizeLimit;
    public static int keyWidth;
    public static int keyHeight;
    /**
     * Touched region: 0 is left, 1 is middle, 2 is right, and -1 is none.
     */
    public static int focusedKey;

    static {
        Static.regClass(2);
        initSizes();
    }

    public static void initSizes() {
        keyWidth = 68;
        keyHeight = 26;
        focusedKey = -1;
    }

    public SoftKeyScreen() {
    }

    /**
     * Input is reset first, so key states from the previous screen are not read by this one.
     */
    public void activate() {
        Game.resetInput();
        Game.repaint();
        Game.currentScreen = this;
        ((Canvas) Game.canvas).setFullScreenMode(true);
    }

    public void onKeyPressed(int keyCode) {
    }

    public void update() {
    }

    public void handleSoftKeys() {
        // rightKey's touch region is the middle of the bottom edge, while centerKey's is the right
        // end. The key state and tap are cleared before activating, so one press fires once.
        if (Game.keyStates[5] || isKeyTouched(((SoftKeyScreen) Game.currentScreen).rightKey)) {
            Game.keyStates[5] = false;
            focusedKey = -1;
            Game.pointerTapped = false;
            if (rightKey != null) {
                rightKey.activate();
            }
        }

        if (Game.keyStates[12] || isKeyTouched(Game.currentScreen.leftKey)) {
            Game.keyStates[12] = false;
            focusedKey = -1;
            Game.pointerTapped = false;
            if (Animation.get().alternateKeys) {
                if (Animation.get().altLeftKey != null) {
                    Animation.get().altLeftKey.activate();
                }
            } else if (leftKey != null) {
                leftKey.activate();
            }
        }

        if (Game.keyStates[13] || isKeyTouched(((SoftKeyScreen) Game.currentScreen).centerKey)) {
            Game.keyStates[13] = false;
            focusedKey = -1;
            Game.pointerTapped = false;
            if (Animation.get().alternateKeys) {
                if (Animation.get().altCenterKey != null) {
                    Animation.get().altCenterKey.activate();
                }
            } else if (centerKey != null) {
                centerKey.activate();
            }
        }
    }

    public static boolean isKeyTouched(Cursor cursor) {
        if (cursor == null) {
            return false;
        }
        // A cursor with its own position (x ≥ 0 and y ≠ 0) uses its own hit test instead of the
        // fixed regions.
        if (cursor.x >= 0 && cursor.y != 0) {
            return cursor.isHit();
        }

        if (Game.overlay != null) {
            // Each region is 68 px wide and spans from keyHeight + 5 above the bottom for
            // keyHeight + 10 px; on a 240×320 screen the middle one covers x 86–154, y 289–325.
            // focusedKey follows the touch even when the cursor does not match, but true needs a
            // matching cursor, a fresh press and a tap.
            if (((Dialog) Game.overlay).rightKey != null && Game.isTouchIn((Game.screenWidth - keyWidth) >> 1, Game.screenHeight - keyHeight - 5, keyWidth, keyHeight + 10)) {
                focusedKey = 1;
                if (cursor == ((Dialog) Game.overlay).rightKey && Game.pointerJustPressed && Game.pointerTapped) {
                    return true;
                }
            }
            if (Game.overlay.leftKey != null && Game.isTouchIn(0, Game.screenHeight - keyHeight - 5, keyWidth, keyHeight + 10)) {
                focusedKey = 0;
                if (cursor == Game.overlay.leftKey && Game.pointerJustPressed && Game.pointerTapped) {
                    return true;
                }
            }
            if (Game.overlay.centerKey != null && Game.isTouchIn(Game.screenWidth - keyWidth, Game.screenHeight - keyHeight - 5, keyWidth, keyHeight + 10)) {
                focusedKey = 2;
                // The right region also accepts Animation's altCenterKey.
                if ((cursor == Game.overlay.centerKey || cursor == Animation.get().altCenterKey) && Game.pointerJustPressed && Game.pointerTapped) {
                    return true;
                }
            }
        } else {
            if (cursor == Game.currentScreen.leftKey && Game.isTouchIn(0, Game.screenHeight - keyHeight - 5, keyWidth, keyHeight + 10)) {
                focusedKey = 0;
                if (Game.pointerJustPressed && Game.pointerTapped) {
                    return true;
                }
            }

            if (cursor == ((SoftKeyScreen) Game.currentScreen).centerKey && Game.isTouchIn(Game.screenWidth - keyWidth, Game.screenHeight - keyHeight - 5, keyWidth, keyHeight + 10)) {
                focusedKey = 2;
                if (Game.pointerJustPressed && Game.pointerTapped) {
                    return true;
                }
            }

            // While TextBox.input is set, a touch in the middle region reports a hit for any
            // cursor.
            if ((cursor == ((SoftKeyScreen) Game.currentScreen).rightKey || TextBox.input != null) &&
                    Game.isTouchIn((Game.screenWidth - keyWidth) >> 1, Game.screenHeight - keyHeight - 5, keyWidth, keyHeight + 10)) {
                focusedKey = 1;
                if (Game.pointerJustPressed && Game.pointerTapped) {
                    return true;
                }
            }
        }

        return false;
    }

    public void paint(Action g) {
        g.translate(-g.getTranslateX(), -g.getTranslateY());
        // Fills the whole screen; the keys are skipped while alternate keys, an overlay or a
        // transition are active.
        g.fillRect(0, 0, Game.screenWidth, Game.screenHeight + 1);

        if (!Animation.get().alternateKeys && Game.overlay == null && !Game.transition.running) {
            Panels.drawKeys(g, leftKey, rightKey, centerKey);
        }
    }

    /**
     * Resets the statics, leaving focusedKey at 0 instead of -1; initSizes restores the sizes.
     */
    public static void clears() {
        sizeLimit = 0;
        keyWidth = 0;
        keyHeight = 0;
        focusedKey = 0;
    }
}
