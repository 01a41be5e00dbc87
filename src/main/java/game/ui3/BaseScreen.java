/*
 * Base for full-screen screens with three soft buttons along the bottom edge. handleKeys maps soft
 * keys and taps in the bottom bar to the left, center and right commands. While ActionState is
 * active, the side keys go to its primary and secondary actions instead. isPressed does the tap
 * hit test and records in hotspot which bar slot the pointer is over. Button size and hotspot are
 * static, so every screen and dialog shares them.
 */
package game.ui3;

import game.ui3.main.Game;
import lib.Canvas;

public class BaseScreen {
  public Command leftButton;
  public Command centerButton;
  public Command rightButton;

  static {
    Static.regClass(2);
    // Runs once when the class loads, so the button size is set before any screen hit-tests its
    // buttons.
    initConstants();
  }

  public static int mode;
  public static int buttonWidth;
  public static int buttonHeight;
  /**
   * Bar slot under the pointer as last seen by isPressed: 0 left, 1 center, 2 right, -1 none.
   */
  public static int hotspot;

  public static void initConstants() {
    buttonWidth = 68;
    buttonHeight = 26;
    hotspot = -1;
  }

  public void show() {
    Game.resetInput();
    Game.repaint();
    Game.currentScreen = this;
    ((Canvas) (Game.canvas)).setFullScreenMode(true);
  }

  public void onKey(int keyCode) {
  }

  public void hide() {
  }

  /**
   * Checks center, then left, then right. Each branch clears its key flag, hotspot and
   * pointerDown, so the same press is not handled again by a later branch. Key 5 maps to center,
   * 12 to left and 13 to right.
   */
  public void handleKeys() {
    if (Game.keys[5]
        || isPressed(((BaseScreen) (Game.currentScreen)).centerButton)) {
      Game.keys[5] = false;
      hotspot = -1;
      Game.pointerDown = false;

      if (centerButton != null) {
        centerButton.activate();
      }
    }

    if (Game.keys[12] || isPressed(Game.currentScreen.leftButton)) {
      Game.keys[12] = false;
      hotspot = -1;
      Game.pointerDown = false;

      // While an ActionState is active, the left soft key runs its primary action instead of this
      // screen's left button.
      if (ActionState.current().active == false) {
        if (leftButton != null) {
          leftButton.activate();
        }
      } else if (ActionState.current().primaryAction != null) {
        ActionState.current().primaryAction.activate();
      }
    }

    if (Game.keys[13]
        || isPressed(((BaseScreen) (Game.currentScreen)).rightButton)) {
      Game.keys[13] = false;
      hotspot = -1;
      Game.pointerDown = false;

      if (ActionState.current().active == false) {
        if (rightButton != null) {
          rightButton.activate();
        }
      } else if (ActionState.current().secondaryAction != null) {
        ActionState.current().secondaryAction.activate();
      }
    }
  }

  /**
   * Returns true only when the pointer is clicked and down inside the slot belonging to cmd;
   * hovering a slot still updates hotspot. Each slot is buttonWidth wide and buttonHeight + 10
   * tall, starting 5 px above the button. On 240x320 with the 68x26 defaults, left spans x 0-68,
   * center starts at (240-68)>>1 = 86 and right at 172, all from y 289.
   */
  public static boolean isPressed(Command cmd) {
    if (cmd == null) {
      return (false);
    }

    // buttons with their own position do their own hit test
    if ((cmd.x >= 0) && (cmd.y != 0)) {
      return (cmd.isTapped());
    }

    // With a dialog open, the slots test the dialog's buttons instead, and hotspot follows any
    // dialog button that exists, even when cmd is a different one.
    if (Game.dialog != null) {
      if ((((BaseDialog) Game.dialog).centerButton != null)
          && (Game.isPointerIn((Game.screenWidth - buttonWidth) >> 1,
              (Game.screenHeight - buttonHeight) - 5, buttonWidth,
              buttonHeight + 10))) {
        hotspot = 1;

        if ((cmd == ((BaseDialog) Game.dialog).centerButton) && Game.clicked
            && Game.pointerDown) {
          return (true);
        }
      }

      if ((Game.dialog.leftButton != null)
          && (Game.isPointerIn(0, (Game.screenHeight - buttonHeight) - 5,
              buttonWidth, buttonHeight + 10))) {
        hotspot = 0;

        if ((cmd == Game.dialog.leftButton) && Game.clicked
            && Game.pointerDown) {
          return (true);
        }
      }

      if ((Game.dialog.rightButton != null)
          && (Game.isPointerIn(Game.screenWidth - buttonWidth,
              (Game.screenHeight - buttonHeight) - 5, buttonWidth,
              buttonHeight + 10))) {
        hotspot = 2;

        // The right slot also accepts the ActionState secondary action, so a tap there reports it
        // pressed while a dialog is shown.
        if (((cmd == Game.dialog.rightButton)
            || (cmd == ActionState.current().secondaryAction))
            && Game.clicked && Game.pointerDown) {
          return (true);
        }
      }
    } else {
      if ((cmd == Game.currentScreen.leftButton)
          && Game.isPointerIn(0, (Game.screenHeight - buttonHeight) - 5,
              buttonWidth, buttonHeight + 10)) {
        hotspot = 0;

        if (Game.clicked && Game.pointerDown) {
          return (true);
        }
      }

      if ((cmd == ((BaseScreen) (Game.currentScreen)).rightButton)
          && Game.isPointerIn(Game.screenWidth - buttonWidth,
              (Game.screenHeight - buttonHeight) - 5, buttonWidth,
              buttonHeight + 10)) {
        hotspot = 2;

        if (Game.clicked && Game.pointerDown) {
          return (true);
        }
      }

      // The center slot also reports a press whenever ScreenItem.content is set, whatever cmd is.
      if (((cmd == ((BaseScreen) (Game.currentScreen)).centerButton)
          || (ScreenItem.content != null))
          && Game.isPointerIn((Game.screenWidth - buttonWidth) >> 1,
              (Game.screenHeight - buttonHeight) - 5, buttonWidth,
              buttonHeight + 10)) {
        hotspot = 1;

        if (Game.clicked && Game.pointerDown) {
          return (true);
        }
      }
    }

    return (false);
  }

  public void paint(Painter2 g) {
    g.translate(-g.offsetX(), -g.offsetY());
    g.fillRect(0, 0, Game.screenWidth, Game.screenHeight + 1);

    // Soft buttons are left out while an action state is active, a dialog is shown or the item
    // menu is open.
    if ((ActionState.current().active == false) && (Game.dialog == null)
        && (Game.itemMenu.isOpen == false)) {
      Painter.drawButtons(g, leftButton, centerButton, rightButton);
    }
  }

  /**
   * Zeroes the shared values, leaving hotspot at 0 rather than -1; initConstants restores the
   * defaults.
   */
  public static void clearStatics() {
    mode = 0;
    buttonWidth = 0;
    buttonHeight = 0;
    hotspot = 0;
  }
}
