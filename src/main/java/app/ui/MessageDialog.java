/*
 * Modal text panel that sits above the bottom soft buttons. The text is wrapped to the space
 * between the side margins, the panel grows for five or more lines, and paint centres the lines in
 * the panel before Panel paints its own parts. setText or setTextAndButtons must run before paint,
 * which reads the wrapped lines.
 */
package app.ui;

import app.ui.main.App;

/**
 * Message dialogs
 */
public final class MessageDialog extends Panel {
    private String[] lines;
    private int margin = 35;
    public boolean highlighted; // draws cursorbox to resemble selected if true
    private int contentHeight;

    public MessageDialog() {
        super();

        // The margin is 10 on screens 176 px or narrower, 80 above 320 px, and 35 otherwise.
        if (App.screenWidth <= 176) {
            margin = 10;
        }

        if (App.screenWidth > 320) {
            margin = 80;
        }
    }

    public final void showModal() {
        setTextAndButtons(Strings.OK, null, null, null);
        App.activeDialog = this;
    }

    public final void setText(String text) {
        // The wrap width is the screen minus both margins and 20 px: 240 - 90 = 150 at the default
        // margin.
        this.lines = Assets.text.wrap(text, App.screenWidth - ((this.margin << 1) + 20));

        this.contentHeight = 80;

        // The panel is at least 80 px high; from five lines on, it is 20 px plus the height of the
        // lines.
        if (lines.length >= 5) {
            contentHeight = 20 + (lines.length * Assets.text.lineHeight());
        }
    }

    public final void setTextAndButtons(String text, MenuItem2 left, MenuItem2 center, MenuItem2 right) {
        this.lines = Assets.text.wrap(text, App.screenWidth - ((this.margin << 1) + 20));

        this.leftButton = left;
        this.centerButton = center;
        this.rightButton = right;

        this.contentHeight = 80;

        if (lines.length >= 5) {
            contentHeight = 20 + (lines.length * Assets.text.lineHeight());
        }

        if (App.touchMode) {
            if (left != null) {
                // In touch mode the left and right buttons sit 5 px either side of the centre
                // line, 50 px from the bottom, and a centre button starts 35 px left of centre.
                leftButton.x = (App.screenWidth / 2) - 68 - 5;
                leftButton.y = App.screenHeight - 50;
            }

            if (right != null) {
                rightButton.x = (App.screenWidth / 2) + 5;
                rightButton.y = App.screenHeight - 50;
            }

            if (center != null) {
                centerButton.x = (App.screenWidth / 2) - 35;
                centerButton.y = App.screenHeight - 50;
            }
        }

        this.highlighted = false;
    }

    public final void paint(Graphics g) {
        g.fillRect(0, 0, App.screenWidth, App.screenHeight);

        // The panel's bottom edge is 38 px above the screen bottom.
        int y = App.screenHeight - contentHeight - 38;
        int w = App.screenWidth - (this.margin << 1);

        MenuRenderer.drawPanel(margin, y, w, contentHeight, g);

        y += (this.contentHeight - (this.lines.length * Assets.text.lineHeight())) / 2;
        y -= 2;

        if (highlighted) {
            // Highlighted text moves 8 px down to make room for the cursor, drawn 12 px above the
            // first line.
            y += 8;
            App.drawCursor(App.centerX, y - 12, g);
        }

        for (int i = 0; i < lines.length; i++) {
            Assets.font.draw(g, lines[i], App.centerX, y, 2);
            y += Assets.text.lineHeight();
        }

        super.paint(g);
    }

    public final void update() {
        super.update();
    }
}
