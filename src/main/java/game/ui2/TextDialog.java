/*
 * Modal text box installed as Game.overlay: it wraps text to the panel width and draws it centred
 * in a panel above the bottom key row, with optional left, right and center keys and a check mark
 * when confirmed. The margin depends on screen width, and setTextAndKeys also places the keys for
 * touch use.
 */
package game.ui2;

import game.ui2.main.Game;

public final class TextDialog extends Dialog {
    private int margin = 35;
    private String[] lines;
    private int dialogHeight;
    public boolean confirmed;

    public TextDialog() {
        // Margin is 10 px on screens up to 176 wide, 80 px above 320, and 35 px otherwise.
        if (Game.screenWidth <= 176) {
            margin = 10;
        }
        if (Game.screenWidth > 320) {
            margin = 80;
        }
    }

    public final void activate() {
        setTextAndKeys(Strings.dialogMessage, null, null, null);
        Game.overlay = this;
    }

    public final void setText(String text) {
        // Wrap width is the screen minus both margins and 20 px, so 150 px on a 240 px screen; the
        // height stays 80 unless there are 5 or more lines.
        lines = BitmapFont.textFont.wrap(text, Game.screenWidth - ((margin << 1) + 20));
        dialogHeight = 80;
        if (lines.length >= 5) {
            dialogHeight = lines.length * BitmapFont.textFont.lineHeight() + 20;
        }
    }

    public final void setTextAndKeys(String text, Cursor left, Cursor right, Cursor center) {
        lines = BitmapFont.textFont.wrap(text, Game.screenWidth - ((margin << 1) + 20));
        leftKey = left;
        super.rightKey = right;
        centerKey = center;
        dialogHeight = 80;
        if (lines.length >= 5) {
            dialogHeight = lines.length * BitmapFont.textFont.lineHeight() + 20;
        }

        // In touch mode, left and center sit side by side with a 10 px gap around mid-screen,
        // right is centred, and all sit 50 px above the bottom.
        if (Game.touchMode) {
            if (left != null) {
                leftKey.x = (Game.screenWidth / 2) - 68 - 5;
                leftKey.y = Game.screenHeight - 50;
            }
            if (center != null) {
                centerKey.x = (Game.screenWidth / 2) + 5;
                centerKey.y = Game.screenHeight - 50;
            }
            if (right != null) {
                super.rightKey.x = (Game.screenWidth / 2) - 35;
                super.rightKey.y = Game.screenHeight - 50;
            }
        }

        // Each call clears the check mark.
        confirmed = false;
    }

    public final void paint(Action g) {
        g.fillRect(0, 0, Game.screenWidth, Game.screenHeight);
        // The panel's bottom sits 38 px above the screen bottom, and the text is centred inside
        // it.
        int dialogTop = Game.screenHeight - dialogHeight - 38;
        int dialogWidth = Game.screenWidth - (margin << 1);
        Panels.drawPanel(margin, dialogTop, dialogWidth, dialogHeight, g);
        int textY = dialogTop + (dialogHeight - lines.length * BitmapFont.textFont.lineHeight()) / 2 - 2;

        // When confirmed, shift the text down and draw the mark above it
        if (confirmed) {
            textY += 8;
            Game.drawCheckbox(Game.centerX, textY - 12, g);
        }

        for (int i = 0; i < lines.length; i++) {
            BitmapFont.normalFont.draw(g, lines[i], Game.centerX, textY, 2);
            textY += BitmapFont.textFont.lineHeight();
        }

        // Dialog's paint runs after the panel and text, so whatever it draws lies above them.
        super.paint(g);
    }

    public final void update() {
        super.update();
    }
}
