/*
 * Message box drawn as a panel near the bottom of the screen, with wrapped text centered inside it
 * and the soft buttons drawn by BaseDialog.paint.
 */
package game.ui3;

import game.ui3.main.Game;

public final class MessageDialog extends BaseDialog {
  private String[] lines;
  public boolean showCursor;
  private int contentHeight;
  /**
   * Side margin: 10 on screens up to 176 px wide, 80 on screens above 320 px, else 35.
   */
  private int margin = 35;

  public MessageDialog() {
    if (Game.screenWidth <= 176) {
      margin = 10;
    }

    if (Game.screenWidth > 320) {
      margin = 80;
    }
  }

  public final void show() {
    setTextAndButtons(Strings.TITLE, null, null, null);
    Game.dialog = this;
  }

  public final void setText(String text) {
    // Wraps to the screen width less both margins and 20 px, which is 150 on a 240 px screen. The
    // panel is 80 px tall, or lines * lineHeight + 20 from five lines up.
    lines = FontRenderer.messageFont.wrap(text, Game.screenWidth
        - ((margin << 1) + 20));
    contentHeight = 80;

    if (lines.length >= 5) {
      contentHeight = (lines.length * FontRenderer.messageFont.lineHeight())
          + 20;
    }
  }

  public final void setTextAndButtons(String str, Command leftBtn,
      Command centerBtn, Command rightBtn) {
    lines = FontRenderer.messageFont.wrap(str, Game.screenWidth
        - ((margin << 1) + 20));
    leftButton = leftBtn;
    centerButton = centerBtn;
    rightButton = rightBtn;
    contentHeight = 80;

    if (lines.length >= 5) {
      contentHeight = (lines.length * FontRenderer.messageFont.lineHeight())
          + 20;
    }

    // On touch screens the buttons get their own positions 50 px above the bottom, so
    // BaseScreen.isPressed uses their own hit test; this changes the Command objects passed in.
    if (Game.touch) {
      if (leftBtn != null) {
        leftButton.x = (Game.screenWidth / 2) - 68 - 5;
        leftButton.y = Game.screenHeight - 50;
      }

      if (rightBtn != null) {
        rightButton.x = (Game.screenWidth / 2) + 5;
        rightButton.y = Game.screenHeight - 50;
      }

      if (centerBtn != null) {
        centerButton.x = (Game.screenWidth / 2) - 35;
        centerButton.y = Game.screenHeight - 50;
      }
    }

    showCursor = false;
  }

  public final void paint(Painter2 g) {
    g.fillRect(0, 0, Game.screenWidth, Game.screenHeight);

    int top = Game.screenHeight - contentHeight - 38;

    Painter.drawPanel(margin, top, Game.screenWidth - (margin << 1),
        contentHeight, g);

    int y = top + (contentHeight - lines.length * FontRenderer.messageFont
        .lineHeight()) / 2 - 2;

    // The cursor pushes the text down 8 px and sits just above the first line.
    if (showCursor) {
      y += 8;
      Game.drawCursor(Game.centerX, y - 12, g);
    }

    for (int i = 0; i < lines.length; i++) {
      FontRenderer.normalFont.draw(g, lines[i], Game.centerX, y, 2);
      y += FontRenderer.messageFont.lineHeight();
    }

    super.paint(g);
  }

  public final void hide() {
    super.hide();
  }
}
