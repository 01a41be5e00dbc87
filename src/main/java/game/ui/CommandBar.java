/*
 * Base screen holding three soft-key commands (left, center, right) plus static geometry shared by
 * the bottom command bar. show clears key and pointer state and installs the instance as
 * GameCanvas.currentScreen. handleKeys is then polled: it checks key slots 5, 12 and 13 or a touch
 * reported by isPressed, and routes left and right to the Board's own commands while the board is
 * active. isPressed hit-tests either the entry's own position or fixed bottom-bar zones, and an
 * open dialog takes precedence over the screen. paint draws the commands only when no board,
 * dialog or item menu is showing.
 */
package game.ui;

import game.ui.main.GameCanvas;
import lib.Canvas;

public class CommandBar {

    public LabelEntry leftCommand;
    public LabelEntry centerCommand;
    public LabelEntry rightCommand;
    public static int barX;
    /**
     * Width and height of each soft-key touch zone; cinitclone sets them to 68 and 26, and clears
     * zeroes them.
     */
    public static int keyWidth;
    public static int keyHeight;
    /**
     * Zone the pointer last hovered: 0 left, 1 center, 2 right, -1 none. isPressed writes it and
     * handleKeys resets it to -1 when a command fires.
     */
    public static int activeKey;

    public void show() {
        GameCanvas.clearKeys();
        GameCanvas.clearPointer();
        GameCanvas.currentScreen = this;
        ((Canvas) GameCanvas.canvas).setFullScreenMode(true);
    }

    public void onKey(int keyCode) {
    }

    public void tick() {
    }

    /**
     * Each branch clears its key slot and the pointer-release flag before performing. A second
     * poll therefore does not fire the same press again. The three checks run in sequence, so one
     * frame can fire more than one command.
     */
    public void handleKeys() {
        // Key slot 5, or a touch on the current screen's center command, runs this instance's
        // center command; unlike left and right, the Board is not consulted.
        if (GameCanvas.keyPressed[5] || isPressed(((CommandBar) GameCanvas.currentScreen).centerCommand)) {
            GameCanvas.keyPressed[5] = false;
            activeKey = -1;
            GameCanvas.pointerReleased = false;
            if (this.centerCommand != null) {
                this.centerCommand.perform();
            }
        }

        if (GameCanvas.keyPressed[12] || isPressed(GameCanvas.currentScreen.leftCommand)) {
            GameCanvas.keyPressed[12] = false;
            activeKey = -1;
            GameCanvas.pointerReleased = false;
            // While the Board is active its left command takes precedence, and this screen's left
            // command is not run even if the board has none.
            if (Board.getInstance().active) {
                if (Board.getInstance().leftCommand != null) {
                    Board.getInstance().leftCommand.perform();
                }
            } else if (this.leftCommand != null) {
                this.leftCommand.perform();
            }
        }

        if (GameCanvas.keyPressed[13] || isPressed(GameCanvas.currentScreen.rightCommand)) {
            GameCanvas.keyPressed[13] = false;
            activeKey = -1;
            GameCanvas.pointerReleased = false;
            if (Board.getInstance().active) {
                if (Board.getInstance().rightCommand != null) {
                    Board.getInstance().rightCommand.perform();
                    return;
                }
            } else if (this.rightCommand != null) {
                this.rightCommand.perform();
            }
        }
    }

    /**
     * Returns true only when the pointer is down and released over the zone belonging to
     * commandBox. It records the hovered zone in activeKey even when it returns false.
     */
    public static boolean isPressed(final LabelEntry commandBox) {
        if (commandBox == null) {
            return false;
        }
        // Entries with an explicit position (x not negative and y non-zero) are tested against
        // their own bounds; all others fall back to the fixed bottom-bar zones below.
        if (commandBox.x >= 0 && commandBox.y != 0) {
            return commandBox.isTouched();
        }
        if (GameCanvas.currentDialog != null) {
            if (((Panel) GameCanvas.currentDialog).centerCommand != null) {
                // The center zone is keyWidth wide and centered: on a 240-wide screen x = (240 -
                // 68) >> 1 = 86. Every zone starts 5 pixels above the bar and is keyHeight + 10
                // tall.
                if (GameCanvas.isPointerOver(GameCanvas.screenWidth - CommandBar.keyWidth >> 1,
                        GameCanvas.screenHeight - CommandBar.keyHeight - 5,
                        CommandBar.keyWidth,
                        CommandBar.keyHeight + 10)) {
                    CommandBar.activeKey = 1;
                    if (commandBox == ((Panel) GameCanvas.currentDialog).centerCommand
                            && GameCanvas.pointerDown
                            && GameCanvas.pointerReleased) {
                        return true;
                    }
                }
            }
            if (null != GameCanvas.currentDialog.leftCommand) {
                if (GameCanvas.isPointerOver(0, GameCanvas.screenHeight - CommandBar.keyHeight
                        - 5, CommandBar.keyWidth,
                        CommandBar.keyHeight + 10)) {
                    CommandBar.activeKey = 0;
                    if (commandBox == GameCanvas.currentDialog.leftCommand
                            && GameCanvas.pointerDown
                            && GameCanvas.pointerReleased) {
                        return true;
                    }
                }
            }
            if (null != GameCanvas.currentDialog.rightCommand) {
                if (GameCanvas.isPointerOver(GameCanvas.screenWidth - CommandBar.keyWidth,
                        GameCanvas.screenHeight - CommandBar.keyHeight - 5, CommandBar.keyWidth,
                        CommandBar.keyHeight + 10)) {
                    CommandBar.activeKey = 2;
                    // With a dialog open, the right zone also accepts the Board's right command,
                    // not only the dialog's.
                    if ((commandBox == GameCanvas.currentDialog.rightCommand || commandBox == Board.getInstance().rightCommand)
                            && GameCanvas.pointerDown
                            && GameCanvas.pointerReleased) {
                        return true;
                    }
                }
            }
        } else {
            // Without a dialog, a zone matches only when commandBox is the current screen's
            // command for that side.
            if (commandBox == GameCanvas.currentScreen.leftCommand
                    && GameCanvas.isPointerOver(0, GameCanvas.screenHeight - CommandBar.keyHeight
                    - 5,
                    CommandBar.keyWidth,
                    CommandBar.keyHeight + 10)) {
                CommandBar.activeKey = 0;
                if (GameCanvas.pointerDown
                        && GameCanvas.pointerReleased) {
                    return true;
                }
            }
            if (commandBox == GameCanvas.currentScreen.rightCommand && GameCanvas.isPointerOver(
                    GameCanvas.screenWidth - CommandBar.keyWidth,
                    GameCanvas.screenHeight - CommandBar.keyHeight - 5, CommandBar.keyWidth,
                    CommandBar.keyHeight + 10)) {
                CommandBar.activeKey = 2;
                if (GameCanvas.pointerDown
                        && GameCanvas.pointerReleased) {
                    return true;
                }
            }
            // The center zone also matches any commandBox while DetailInfo.current is set.
            if ((commandBox == ((CommandBar) GameCanvas.currentScreen).centerCommand
                    || DetailInfo.current != null)
                    && GameCanvas.isPointerOver(GameCanvas.screenWidth - CommandBar.keyWidth >> 1,
                            GameCanvas.screenHeight - CommandBar.keyHeight - 5,
                            CommandBar.keyWidth, CommandBar.keyHeight + 10)) {
                CommandBar.activeKey = 1;
                if (GameCanvas.pointerDown
                        && GameCanvas.pointerReleased) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Resets any translation so the commands draw in screen coordinates; the clip runs one pixel
     * past the screen height.
     */
    public void paint(Canvas2 canvas) {
        canvas.translate(-canvas.getTranslateX(), -canvas.getTranslateY());
        canvas.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight + 1);
            if (!Board.getInstance().active) {
                if (GameCanvas.currentDialog == null) {
                    if (!GameCanvas.itemMenu.active) {
                        Draw.drawCommands(canvas, this.leftCommand, this.centerCommand, this.rightCommand);
                    }
                }
            }
    }

    /**
     * activeKey becomes 0 here rather than the -1 that cinitclone sets, and the zones have no size
     * until cinitclone runs again.
     */
    public static void clears() {
        barX = 0;
        keyWidth = 0;
        keyHeight = 0;
        activeKey = 0;
    }

    static {
        Static.regClass(2);
        // Default key sizes are applied when the class loads; cinitclone can be called again after
        // clears to restore them.
        cinitclone();
    }

    public static void cinitclone() {
        keyWidth = 68;
        keyHeight = 26;
        activeKey = -1;
    }

}
