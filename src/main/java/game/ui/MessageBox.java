/*
 * Dialog panel that shows wrapped text in a framed box near the bottom of the screen, with up to
 * three commands. The side margin depends on screen width: 10 at 176 or less, 80 above 320,
 * otherwise 35. Text is wrapped to the width between the margins less 20 pixels. Setting a message
 * also fixes the box height. show installs the box as GameCanvas.currentDialog, where
 * CommandBar.isPressed looks for its commands.
 */
package game.ui;

import game.ui.main.GameCanvas;

public final class MessageBox extends Panel {

    private String[] lines;
    private int height;
    private int margin = 35;
    public boolean hasCursor;

    public MessageBox() {
        if (GameCanvas.screenWidth <= 176) {
            this.margin = 10;
        }
        if (GameCanvas.screenWidth > 320) {
            this.margin = 80;
        }
    }

    public final void show() {
        this.setMessageWithButtons(Strings.defaultMessage, null, null, null);
        GameCanvas.currentDialog = this;
    }

    public final void setMessage(final String s) {
        this.lines = FontRenderer.textFont.splitLines(s, GameCanvas.screenWidth
                - ((this.margin << 1) + 20));
        // Fewer than 5 lines keep a fixed height of 80. Longer text grows the box; with a 14-pixel
        // font, for example, 6 lines give 6 * 14 + 20 = 104.
        this.height = 80;
        if (this.lines.length >= 5) {
            this.height = this.lines.length * FontRenderer.textFont.getHeight() + 20;
        }
    }

    /**
     * Unlike setMessage, also replaces all three commands; passing null removes one.
     */
    public final void setMessageWithButtons(final String s, final LabelEntry leftCommand, final LabelEntry centerCommand,
            final LabelEntry rightCommand) {
        this.lines = FontRenderer.textFont.splitLines(s, GameCanvas.screenWidth
                - ((this.margin << 1) + 20));
        this.leftCommand = leftCommand;
        super.centerCommand = centerCommand;
        this.rightCommand = rightCommand;
        this.height = 80;
        if (this.lines.length >= 5) {
            this.height = this.lines.length * FontRenderer.textFont.getHeight() + 20;
        }
        // In touch mode the commands get explicit positions 50 pixels above the screen bottom, so
        // isPressed tests their own bounds instead of the bar zones. Left starts 73 pixels left of
        // center, right starts 5 right of it, and center starts 35 left of it.
        if (GameCanvas.touchMode) {
            if (leftCommand != null) {
                this.leftCommand.x = GameCanvas.screenWidth / 2 - 68 - 5;
                this.leftCommand.y = GameCanvas.screenHeight - 50;
            }
            if (rightCommand != null) {
                this.rightCommand.x = GameCanvas.screenWidth / 2 + 5;
                this.rightCommand.y = GameCanvas.screenHeight - 50;
            }
            if (centerCommand != null) {
                super.centerCommand.x = GameCanvas.screenWidth / 2 - 35;
                super.centerCommand.y = GameCanvas.screenHeight - 50;
            }
        }
        this.hasCursor = false;
    }

    @Override
    public final void paint(final Canvas2 canvas) {
        canvas.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);

        // The box bottom sits 38 pixels above the screen bottom, and the text block is centered
        // vertically inside it, 2 pixels high.
        int y = GameCanvas.screenHeight - this.height
                - 38;
        final int width = GameCanvas.screenWidth - (this.margin << 1);
        Draw.drawFrame(this.margin, y, width,
                this.height, canvas);
        y += (this.height - this.lines.length
                * FontRenderer.textFont.getHeight()) / 2 - 2;

        if (this.hasCursor) {
            // With a caret, the text moves down 8 pixels and the caret is drawn 12 above the first
            // line.
            y += 8;
            GameCanvas.drawTextCaret(GameCanvas.centerX, y - 12, canvas);
        }

        for (int i = 0; i < this.lines.length; ++i) {
            FontRenderer.normalFont.drawString(canvas, this.lines[i], GameCanvas.centerX, y,
                    2);
            y += FontRenderer.textFont.getHeight();
        }
        // The panel's own painting runs after the box and text.
        super.paint(canvas);
    }

    @Override
    public final void tick() {
        super.tick();
    }
}
