package game.main;

import game.Button;
import game.Dialog;
import game.EffectManager;
import game.Effects;
import game.GameGraphics;
import game.LoginScreen;
import game.MenuScreen;
import game.MessageDialog;
import game.MessageHandler;
import game.Notifier;
import game.Player;
import game.Screen;
import game.ScrollMenu;
import game.SoftKeyScreen;
import game.Strings;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * The canvas. It keeps the screen size, the key and pointer state of the current frame and the
 * open screens, paints them in order and steps them once per frame.
 */
public final class Game extends Canvas
{
    public Game()
    {
        canvas = this;
        setFullScreenMode(true);
        // The on-screen arrows are shown only on devices that report pointer events.
        touchMode = hasPointerEvents();
        showArrows = touchMode;
        setSize(getWidth(), getHeight());
        popupMenu = new ScrollMenu();
    }


    private static void setSize(int w, int h)
    {
        screenWidth = w;
        screenHeight = h;
        centerX = w / 2;
        centerY = h / 2;
        // layoutBottom starts 4 px above the soft-key bar.
        layoutBottom = h - SoftKeyScreen.buttonHeight - 4;
    }


    protected void sizeChanged(int w, int h)
    {
        setSize(w, h);
        refresh();
    }


    // ----- keys

    /**
     * Soft keys become 12 and 13; the keypad digits and the game actions become 2, 4, 5, 6, 8.
     */
    private int mapKey(int keyCode)
    {
        switch (keyCode)
        {
        // Raw codes are checked before getGameAction, so these never reach the game-action
        // mapping.
        case -6:
        case -21:
            return 12;
        case -7:
        case -22:
        case 27:
            return 13;
        case 10:
        case -5:
            return 5;
        case KEY_NUM2:
            return 2;
        case KEY_NUM4:
            return 4;
        case KEY_NUM5:
            return 5;
        case KEY_NUM6:
            return 6;
        case KEY_NUM8:
            return 8;
        default:
            break;
        }

        int action = 0;

        try
        {
            // getGameAction throws IllegalArgumentException for a code that is not a valid key
            // code. Such a key maps to -1 and is ignored.
            action = getGameAction(keyCode);
        }
        catch (IllegalArgumentException e)
        {
            return -1;
        }

        switch (action)
        {
        case UP:
            return 2;
        case LEFT:
            return 4;
        case FIRE:
            return 5;
        case RIGHT:
            return 6;
        case DOWN:
            return 8;
        default:
            return -1;
        }
    }


    private static boolean isTextKey(int keyCode)
    {
        // Codes from 32 upward, and 8 and -8, are passed on as typed characters.
        return (keyCode >= 32) || (keyCode == 8) || (keyCode == -8);
    }


    /**
     * Typed characters go to an open text dialog of a panel, or to the login form when it is the
     * current screen; other keys set their slot in keys and keyHeld.
     */
    protected void keyPressed(int keyCode)
    {
        synchronized (LOCK)
        {
            // An open panel text dialog takes the typed character ahead of any screen. It returns
            // before refresh, and clearInput drops the character at the end of the frame.
            if (isTextKey(keyCode) && (panelDialog() != null))
            {
                pendingAction = keyCode;

                return;
            }

            // Screens get raw keys only while no message dialog is open.
            if ((currentScreen != null) && (dialog == null))
            {
                currentScreen.onKey(keyCode);

                // Login typing returns before setting a slot, so a typed digit does not also move
                // a selection.
                if (isTextKey(keyCode) && (currentScreen == login))
                {
                    refresh();

                    return;
                }
            }

            int key = mapKey(keyCode);

            // Unmapped keys (-1) set nothing. Every mapped slot is below 16.
            if (key >= 0)
            {
                keys[key] = true;
                keyHeld[key] = true;
            }
        }

        refresh();
    }


    protected void keyRepeated(int keyCode)
    {
        // Each repeat sets keys again, as a fresh press would.
        keyPressed(keyCode);
    }


    protected void keyReleased(int keyCode)
    {
        synchronized (LOCK)
        {
            int key = mapKey(keyCode);

            if (key >= 0)
            {
                // Only keyHeld is cleared here. A slot already fired in keys stays until the frame
                // ends.
                keyHeld[key] = false;
            }
        }
    }


    // ----- pointer

    protected void pointerPressed(int x, int y)
    {
        synchronized (LOCK)
        {
            pointerX = x;
            pointerY = y;
            dragStartX = x;
            dragStartY = y;
            pointerDown = true;
            pointerDragged = false;
            downSeen = false;
            // A new press drops a release still waiting from the last tap.
            releaseWaiting = false;
        }

        refresh();
    }


    protected void pointerDragged(int x, int y)
    {
        synchronized (LOCK)
        {
            pointerX = x;
            pointerY = y;

            // Moving up to 6 px from the down point still counts as a click.
            if ((Math.abs(x - dragStartX) > DRAG_SLOP) || (Math.abs(y - dragStartY) > DRAG_SLOP))
            {
                pointerDragged = true;
            }
        }

        refresh();
    }


    /**
     * A release raises pointerPressed and pointerReleased for this frame; it is a click when the
     * pointer did not move away from where it went down.
     */
    protected void pointerReleased(int x, int y)
    {
        synchronized (LOCK)
        {
            if (pointerDown == false)
            {
                // The press went to another displayable (a text editor that has just closed).
                return;
            }

            if (downSeen == false)
            {
                // Pressed and released within one frame: the release waits one frame, so that
                // the lists see the pointer down before the click.
                releaseWaiting = true;
                releaseX = x;
                releaseY = y;

                return;
            }

            pointerX = x;
            pointerY = y;
            pointerDown = false;
            pointerPressed = true;
            pointerReleased = true;
            // One release is either a click or the end of a drag, never both.
            pointerClicked = !pointerDragged;
        }

        refresh();
    }


    public static boolean isPointerIn(int x, int y, int w, int h)
    {
        // The rectangle is half-open: x+w and y+h are outside.
        return (pointerX >= x) && (pointerX < (x + w)) && (pointerY >= y) && (pointerY < (y + h));
    }


    /**
     * Hit test of the point where the pointer went down.
     */
    public static boolean isPointerDownIn(int x, int y, int w, int h)
    {
        return (dragStartX >= x) && (dragStartX < (x + w)) && (dragStartY >= y) && (dragStartY < (y + h));
    }


    public static void clearInput()
    {
        // keyHeld is not cleared, so held keys last across frames.
        for (int i = 0; i < keys.length; i++)
        {
            keys[i] = false;
        }

        // A typed character must be read in the frame it arrives.
        pendingAction = 0;
    }


    public static void clearPointer()
    {
        // pointerDown stays. resetPointer also drops pointerDown and the drag.
        pointerPressed = false;
        pointerReleased = false;
        pointerClicked = false;
    }


    public static void resetPointer()
    {
        clearPointer();
        pointerDown = false;
        pointerDragged = false;
    }


    public static void refresh()
    {
        if (canvas != null)
        {
            // Before the canvas exists this does nothing.
            canvas.repaint();
        }
    }


    // ----- dialogs

    public static void showMessage(String text)
    {
        MessageDialog box = new MessageDialog();

        box.setMessageAndButtons(text, null, new Button(Strings.OK, 0), null);
        // Only one message dialog exists. A new one replaces any that is open.
        dialog = box;
        refresh();
    }


    public static void showConfirm(String text, Button yes, Button no)
    {
        MessageDialog box = new MessageDialog();

        box.setMessageAndButtons(text, yes, null, no);
        dialog = box;
        refresh();
    }


    /**
     * Message whose OK button carries the action id.
     */
    public static void showPrompt(String text, int action)
    {
        MessageDialog box = new MessageDialog();

        box.setMessageAndButtons(text, null, new Button(Strings.OK, action), null);
        dialog = box;
        refresh();
    }


    /**
     * Closes the message dialog and the popup menu.
     */
    public static void clearDialogs()
    {
        dialog = null;

        if (popupMenu != null)
        {
            popupMenu.active = false;
        }

        refresh();
    }


    private static Dialog panelDialog()
    {
        // When both panels have a visible dialog, the main panel's wins.
        if ((mainMenu != null) && (mainMenu.dialog != null) && mainMenu.dialog.visible)
        {
            return mainMenu.dialog;
        }

        if ((partnerMenu != null) && (partnerMenu.dialog != null) && partnerMenu.dialog.visible)
        {
            return partnerMenu.dialog;
        }

        return null;
    }


    // ----- drawing helpers

    /**
     * Small arrow pointing down at (x, y), blinking.
     */
    public static void drawArrow(int x, int y, GameGraphics g)
    {
        // The arrow is shown for 4 frames, then hidden for 4.
        if (((tickCount / 4) % 2) != 0)
        {
            return;
        }

        g.setColor(0xFFD800);

        for (int i = 0; i < 5; i++)
        {
            // Rows 9, 7, 5, 3, 1 px wide, each centred on x, make the tip point down.
            g.fillRect(x - 4 + i, y + i, 9 - (i * 2), 1);
        }
    }


    /**
     * Left and right arrows either side of (x, y), telling that dragging turns the page.
     */
    public static void drawHint(int x, int y, GameGraphics g)
    {
        // The arrows step out 30, 31, 32 px, 3 frames each.
        int offset = 30 + ((tickCount / 3) % 3);

        g.setColor(0xFFD800);

        for (int i = 0; i < 5; i++)
        {
            // The tips are at the outer ends: a 1 px column at ±offset, growing to 9 px four
            // columns inward.
            g.fillRect((x - offset) + i, y - i, 1, (i * 2) + 1);
            g.fillRect((x + offset) - i, y - i, 1, (i * 2) + 1);
        }
    }


    /**
     * Background of the map view.
     */
    public static void paintMap(GameGraphics g)
    {
        g.setColor(0x102030);
        g.fillRect(0, 0, screenWidth, screenHeight);
        // The effects on the map (the combine animation's bursts).
        EffectManager.paint(g);
    }


    // ----- frame

    /**
     * Paints the current screen, then the panels, the popup menu and the message dialog.
     */
    protected void paint(Graphics graphics)
    {
        // Holding LOCK keeps input callbacks and update from changing state while a frame is
        // drawn.
        synchronized (LOCK)
        {
            GameGraphics g = new GameGraphics(graphics);

            if (currentScreen != null)
            {
                currentScreen.paint(g);
            }
            else
            {
                graphics.setColor(0);
                graphics.fillRect(0, 0, screenWidth, screenHeight);
            }

            // Layers are drawn from back to front: screen, main panel, partner panel, panel
            // dialog, notifier, popup menu, message dialog.
            if (isShown(mainMenu))
            {
                mainMenu.paint(g);
                resetArea(g);
            }

            if (isShown(partnerMenu))
            {
                partnerMenu.paint(g);
                resetArea(g);
            }

            // The panel dialog is drawn after both panels so that neither covers it.
            Dialog text = panelDialog();

            if (text != null)
            {
                text.paint(g);
                resetArea(g);
            }

            Notifier.paint(g);
            resetArea(g);

            if ((popupMenu != null) && popupMenu.active)
            {
                popupMenu.paint(g);
            }

            if (dialog != null)
            {
                dialog.paint(g);
            }
        }
    }


    /**
     * A panel is drawn and stepped while it is open, while it slides out, and while the main
     * panel runs its combine animation (stage != -1).
     */
    private static boolean isShown(MenuScreen panel)
    {
        // A closing panel is still drawn until anchorIndex comes within 10 of panelWidth.
        return (panel != null)
                && (panel.enabled || (panel.anchorIndex < panel.panelWidth - 10) || ((mainMenu != null) && (mainMenu.stage != -1)));
    }


    /**
     * A panel leaves its translation and its list's clip set; the next layer starts on the
     * whole screen.
     */
    private static void resetArea(GameGraphics g)
    {
        // Translating by minus the current offset puts the origin back at (0, 0).
        g.translate(-g.getTranslateX(), -g.getTranslateY());
        g.setClip(0, 0, screenWidth, screenHeight);
    }


    /**
     * One frame: the open message dialog takes all input; otherwise the popup menu, the panels
     * and then the current screen get it. Input not used in this frame is dropped.
     */
    public void update()
    {
        synchronized (LOCK)
        {
            tickCount++;

            MessageHandler.update();

            // While a message dialog is open, panels and the screen are not stepped, but the popup
            // menu and the notifier still run.
            if (dialog != null)
            {
                dialog.update();
            }
            else
            {
                // The open popup menu takes the frame's keys and taps: a tap on one of its entries
                // must not also choose the panel row under it.
                boolean popupInput = (popupMenu != null) && popupMenu.active;

                if (popupInput)
                {
                    popupMenu.handleInput();
                }

                // Each panel's update2 takes the frame's input (clears keys and pointer): a tap or
                // drag on the second panel (the bag or the partner beside the main panel) goes to
                // it first, keys and other taps to the main panel.
                boolean partnerInput = !popupInput && isShown(partnerMenu)
                        && (pointerDown || pointerPressed || pointerReleased) && (pointerX >= partnerMenu.menuX);

                if (partnerInput)
                {
                    partnerMenu.update2();
                }

                if (isShown(mainMenu))
                {
                    mainMenu.updateDialog();
                    if (!popupInput)
                    {
                        mainMenu.update2();
                    }
                    mainMenu.update();
                }

                if (isShown(partnerMenu))
                {
                    partnerMenu.updateDialog();
                    if (!popupInput && !partnerInput)
                    {
                        partnerMenu.update2();
                    }
                    // Closing the panel (update2) clears partnerMenu.
                    if (partnerMenu != null)
                    {
                        partnerMenu.update();
                    }
                }

                if (currentScreen != null)
                {
                    currentScreen.handleSoftKeys();
                    currentScreen.update();
                }
            }

            if ((popupMenu != null) && popupMenu.active)
            {
                popupMenu.update();
            }

            Notifier.update();
            // Effects run out by themselves (the combine animation's bursts).
            Effects.update();

            // Keys, typed characters and pointer events not used in this frame are dropped here.
            clearInput();
            clearPointer();
            // Dragged means dragged and still held: a release ends it after its frame.
            pointerDragged = pointerDragged && pointerDown;

            // After one frame with the pointer down, a release is delivered at once.
            downSeen = pointerDown;

            if (releaseWaiting)
            {
                releaseWaiting = false;
                // A release that was held back is delivered now, so the next frame sees it.
                pointerReleased(releaseX, releaseY);
            }
        }
    }


    private static final Object LOCK = new Object();

    private static final int DRAG_SLOP = 6;

    private static boolean downSeen;

    private static boolean releaseWaiting;

    private static int releaseX;

    private static int releaseY;

    public static Game canvas;

    public static int screenWidth;

    public static int screenHeight;

    public static int centerX;

    public static int centerY;

    /**
     * Lowest y an info bubble may reach; raised when a bubble would leave the top.
     */
    public static int layoutBottom;

    public static int baseX;

    public static int baseY;

    public static int tickCount;

    public static boolean touchMode;

    public static boolean showArrows;

    public static boolean paused;

    public static boolean musicEnabled = true;

    public static boolean extendedMenu;

    /**
     * Key slots that fired this frame (cleared once handled) and slots held down.
     */
    public static boolean[] keys = new boolean[16];

    public static boolean[] keyHeld = new boolean[16];

    /**
     * Character typed for an open text dialog, 0 when none.
     */
    public static int pendingAction;

    public static int pointerX;

    public static int pointerY;

    public static int dragStartX;

    public static int dragStartY;

    public static boolean pointerDown;

    public static boolean pointerDragged;

    public static boolean pointerPressed;

    public static boolean pointerReleased;

    public static boolean pointerClicked;

    public static Screen dialog;

    public static SoftKeyScreen currentScreen;

    public static SoftKeyScreen gameScreen;

    public static LoginScreen login;

    public static ScrollMenu popupMenu;

    public static MenuScreen mainMenu;

    /**
     * Can become null in the middle of update.
     */
    public static MenuScreen partnerMenu;

    public static Player player;

    public static Player secondaryPlayer;
}
