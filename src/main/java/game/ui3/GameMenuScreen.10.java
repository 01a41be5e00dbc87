/*
 * Draws pieces of a tabbed menu screen onto a Painter2: a header strip that is either one title
 * chosen by screenState or a row of tab boxes, several header text blocks (player stats, version
 * and account, device location, point totals), and a scrollable map with location markers, an
 * avatar and edge arrows. It also offers a static helper that compares an item's price with a
 * matching inventory item. The draw methods share layout fields: mode shifts x positions, boxY
 * sets the divider width, gridLeft and cellWidth lay out the tabs, and frameCounter and mapOffsetY
 * scroll the map. The map tables are static and indexed first by Device.mapIndex, then by marker
 * index.
 */
package game.ui3;

import game.main.Game;
import javax.microedition.lcdui.Image;

public final class GameMenuScreen implements Callback, Drawable {

    public int mode;
    public int boxY;
    private int cellWidth;
    private int maxScroll;
    private int animTime;
    public int currentPos;
    private int frameCounter;
    private int mapOffsetY;
    public static Image iconImage;
    private static Image backgroundImage;
    public String title;
    public int screenState;
    public int tabIndex;
    public int gridLeft;
    /**
     * One row per tab; each row is read at index 0 and 1, so every row needs at least two strings,
     * with an empty second string meaning a single-line label.
     */
    private String[][] currentItems;
    public String[][] itemTexts;
    /**
     * Per map row, marker index to point id; the id picks the marker's name in Device.pointNames
     * and is compared with the target location.
     */
    private static int[][] mapIdTable;
    /**
     * Per map row, each marker's x offset from originX, used for drawing, hit tests and edge
     * arrows.
     */
    private static int[][] mapXTable;
    /**
     * Per map row, each marker's y offset; it is added to originY when drawing and compared
     * directly with mapOffsetY for the vertical edge arrows.
     */
    private static int[][] colorTable;
    public int originX;
    public int originY;
    public int width;
    public int height;
    private boolean hasDragStart;
    private int dragAnchorX;
    private int dragAnchorY;
    private int activeRowIndex;
    private int animFrame;
    private int cursorScreenY;
    private int cursorMapX;
    private int baseCostB;

    private void drawStatus(Painter2 painter) {
        // Each listed state draws the same divider one pixel high at y 78, starting at mode + 1
        // and boxY - 2 wide, plus a single title at y 59; any state not matched here falls through
        // to the tab row.
        if (screenState == 23 || screenState == 24) {
            painter.setColor(13524492);
            painter.fillRect(mode + 1, 78, boxY - 2, 1);
            FontRenderer.titleFont.drawString(painter, Strings.stateTitle23, originX + width / 2, 59, 2);
        } else if (screenState == 20) {
            painter.setColor(13524492);
            painter.fillRect(mode + 1, 78, boxY - 2, 1);
            FontRenderer.titleFont.drawString(painter, Strings.stateTitle20, originX + width / 2, 59, 2);
        } else if (screenState == 22) {
            painter.setColor(13524492);
            painter.fillRect(mode + 1, 78, boxY - 2, 1);
            FontRenderer.titleFont.drawString(painter, Strings.stateTitle22, originX + width / 2, 59, 2);
        } else if (screenState == 19) {
            painter.setColor(13524492);
            painter.fillRect(mode + 1, 78, boxY - 2, 1);
            FontRenderer.titleFont.drawString(painter, Strings.stateTitle19, originX + width / 2, 59, 2);
        } else if (screenState == 18) {
            painter.setColor(13524492);
            painter.fillRect(mode + 1, 78, boxY - 2, 1);
            FontRenderer.titleFont.drawString(painter, Strings.stateTitle18, originX + width / 2, 59, 2);
        } else if (screenState == 13 && this.equals(Game.focusedScreen)) {
            painter.setColor(13524492);
            painter.fillRect(mode + 1, 78, boxY - 2, 1);
            FontRenderer.titleFont.drawString(painter, Strings.stateTitle13, originX + width / 2, 59, 2);
        } else if (screenState == 12 && Game.focusedScreen != null) {
            painter.setColor(13524492);
            painter.fillRect(mode + 1, 78, boxY - 2, 1);
            FontRenderer.titleFont.drawString(painter, Strings.stateTitle12, originX + width / 2, 59, 2);
        } else if (screenState == 11) {
            painter.setColor(13524492);
            painter.fillRect(mode + 1, 78, boxY - 2, 1);
            FontRenderer.titleFont.drawString(painter, Strings.stateTitle11, originX + width / 2, 59, 2);
        } else if (screenState == 16) {
            painter.setColor(13524492);
            painter.fillRect(mode + 1, 78, boxY - 2, 1);
            FontRenderer.titleFont.drawString(painter, Strings.stateTitle16, originX + width / 2, 59, 2);
        } else if (screenState == 15) {
            painter.setColor(13524492);
            painter.fillRect(mode + 1, 78, boxY - 2, 1);
            FontRenderer.titleFont.drawString(painter, title, originX + width / 2, 59, 2);
        } else if (screenState == 2 && Game.focusedScreen != null) {
            painter.setColor(13524492);
            painter.fillRect(mode + 1, 78, boxY - 2, 1);
            FontRenderer.titleFont.drawString(painter, Strings.stateTitle2, originX + width / 2, 59, 2);
        } else if (screenState == 9) {
            painter.setColor(13524492);
            painter.fillRect(mode + 1, 78, boxY - 2, 1);
            FontRenderer.titleFont.drawString(painter, Strings.stateTitle9, originX + width / 2, 59, 2);
        } else if (screenState == 3) {
            painter.setColor(13524492);
            painter.fillRect(mode + 1, 78, boxY - 2, 1);
            // From here on the title is centred on the first tab cell (gridLeft + cellWidth / 2)
            // instead of on the whole screen width.
            FontRenderer.titleFont.drawString(painter, Strings.stateTitle3, gridLeft + cellWidth / 2, 59, 2);
        } else if (screenState == 26) {
            painter.setColor(13524492);
            painter.fillRect(mode + 1, 78, boxY - 2, 1);
            FontRenderer.titleFont.drawString(painter, Strings.stateTitle26, gridLeft + cellWidth / 2, 59, 2);
        } else if (screenState == 14) {
            painter.setColor(13524492);
            painter.fillRect(mode + 1, 78, boxY - 2, 1);
            FontRenderer.titleFont.drawString(painter, Strings.stateTitle14, gridLeft + cellWidth / 2, 59, 2);
        } else if (screenState == 4) {
            FontRenderer.titleFont.drawString(painter, Strings.stateTitle4, gridLeft + cellWidth / 2, 59, 2);
            painter.setColor(13524492);
            painter.fillRect(mode + 1, 78, boxY - 2, 1);
        } else if (screenState == 7) {
            FontRenderer.titleFont.drawString(painter, Strings.stateTitle7, gridLeft + cellWidth / 2, 59, 2);
            painter.setColor(13524492);
            painter.fillRect(mode + 1, 78, boxY - 2, 1);
        } else if (screenState == 17) {
            FontRenderer.titleFont.drawString(painter, Strings.stateTitle17, gridLeft + cellWidth / 2, 59, 2);
            painter.setColor(13524492);
            painter.fillRect(mode + 1, 78, boxY - 2, 1);
        } else if (screenState == 8) {
            FontRenderer.titleFont.drawString(painter, Strings.stateTitle8, gridLeft + cellWidth / 2, 59, 2);
            painter.setColor(13524492);
            painter.fillRect(mode + 1, 78, boxY - 2, 1);
        } else if (screenState == 10) {
            FontRenderer.titleFont.drawString(painter, Strings.stateTitle10, gridLeft + cellWidth / 2, 59, 2);
            painter.setColor(13524492);
            painter.fillRect(mode + 1, 78, boxY - 2, 1);
        } else {
            // This shift is not undone in this method, so drawing that follows on the same painter
            // stays moved left by currentPos until the translation is reset.
            if (tabIndex == 3 && itemTexts.length != 4) {
                painter.translate(-currentPos, 0);
            }
            for (int i = 0; i < currentItems.length; i++) {
                painter.setColor(i == tabIndex ? 6805896 : 16773296);
                // Tab boxes sit side by side: with gridLeft 0 and cellWidth 48, tab 2 starts at x
                // 96 and is 47 wide, leaving a one-pixel gap before the next tab, and its text is
                // centred at x 120.
                Panel.drawBox(painter, gridLeft + i * cellWidth, 52, cellWidth - 1, 25, i == tabIndex ? 1 : 0, true);
                if (i == activeRowIndex) {
                    painter.drawImage(Icons.marker, gridLeft + i * cellWidth + cellWidth / 2, 62, 3);
                }
                FontRenderer font = i == tabIndex ? FontRenderer.selectedFont : FontRenderer.normalFont;
                // A non-empty second string splits the label over y 53 and 64; otherwise the first
                // string alone is centred at y 59.
                if (!currentItems[i][1].equals("")) {
                    font.drawString(painter, currentItems[i][0], gridLeft + i * cellWidth + cellWidth / 2, 53, 2);
                    font.drawString(painter, currentItems[i][1], gridLeft + i * cellWidth + cellWidth / 2, 64, 2);
                } else {
                    font.drawString(painter, currentItems[i][0], gridLeft + i * cellWidth + cellWidth / 2, 59, 2);
                }
                // Blinking marker under the fourth tab while a notification is pending
                if (screenState == 0 && currentItems.length == 5 && Assets.hasNotification && Game.tick % 4 == 0) {
                    // The position is fixed at the tab with index 3 whatever i is, and the
                    // Game.tick % 4 test shows it on one tick in four.
                    painter.drawImage(Icons.marker, gridLeft + 3 * cellWidth + cellWidth / 2, 77, 33);
                }
            }
            painter.setColor(13524492);
            // Unlike the title branches, this divider starts at x 1 rather than at mode + 1.
            painter.fillRect(1, 78, boxY - 2, 1);
        }
    }

    private static void drawVersionInfo(Painter2 painter) {
        // Four shadowed lines at x 60, y 4, 16, 27 and 39; the last falls back to
        // Strings.emptyAccountText when the account name is an empty string.
        FontRenderer.boldFont.drawStringShadowed(painter, new StringBuffer(String.valueOf(Strings.appTitle)).append(" 1.9.7").toString(), 60, 4, 0, FontRenderer.titleFont);
        FontRenderer.smallFont.drawStringShadowed(painter, new StringBuffer(String.valueOf(Strings.nameLabel)).append(": ").append(Player.current().name).toString(), 60, 16, 0, FontRenderer.normalFont);
        FontRenderer.smallFont.drawStringShadowed(painter, new StringBuffer(String.valueOf(Strings.optionLabel)).append(" ").append(Settings.optionNames[Settings.selectedOption]).append(":").toString(), 60, 27, 0, FontRenderer.normalFont);
        FontRenderer.smallFont.drawStringShadowed(painter, Game.session.account.getName().equals("") ? Strings.emptyAccountText : Game.session.account.getName(), 60, 39, 0, FontRenderer.normalFont);
    }

    private void drawPlayerInfo(Painter2 painter) {
        drawPlayerStats(painter, Player.current());
    }

    private void drawPlayerStats(Painter2 painter, Player player) {
        // With badgeMode 1 the name is padded by seven spaces so the icon drawn at mode + 55 does
        // not overlap it.
        FontRenderer.boldFont.drawStringShadowed(painter, new StringBuffer(String.valueOf(Assets.badgeMode != 1 ? "" : "       ")).append(player.name).toString(), mode + 60, 4, 0, FontRenderer.titleFont);
        if (Assets.badgeMode == 1) {
            IconDrawer.drawIcon(painter, 5427, mode + 55, 4, 0, 0);
        }
        // The bar is only drawn when progressMax is positive, which also keeps the division below
        // from dividing by zero.
        if (player.progressMax > 0) {
            FontRenderer.smallFont.drawStringShadowed(painter, Strings.progressLabel, mode + 60, 16, 0, FontRenderer.normalFont);
            painter.drawImage(Assets.barBackground, mode + 95, 19, 0);
            // The filled bar is clipped to the share of progress reached
            int barWidth = player.progress * Painter2.imageWidth(Assets.barFill) / player.progressMax;
            painter.setClip(mode + 95, 19, barWidth, 20);
            painter.drawImage(Assets.barFill, mode + 95, 19, 0);
        }
        // Restores the full-screen clip so the bar clip does not cut off the text lines below.
        painter.setClip(0,0,Game.screenWidth,Game.screenHeight);
        if (player.money > 0L) {
            // The title line is only drawn when money is above zero; the money line after it is
            // always drawn.
            FontRenderer.smallFont.drawStringShadowed(painter, player.useFormattedTitle ? player.formatTitle() : player.title, mode + 60, 27, 0, FontRenderer.normalFont);
        }
        FontRenderer.smallFont.drawStringShadowed(painter, new StringBuffer(String.valueOf(Strings.moneyLabel)).append(": ").append(Format.formatAmount(player.money)).toString(), mode + 60, 38, 0, FontRenderer.normalFont);
    }

    /**
     * Returns -1 for a null item or a priced item without a price array, 0 for an item without a
     * price, otherwise the first price amount minus the first price of the first inventory item of
     * the same type that has prices, or the full amount if none matches.
     */
    public static int getPriceDelta(Item item) {
        if (item == null) {
            return -1;
        } else if (item.hasPrice()) {
            if (item.prices == null) {
                return -1;
            }
            // Currency ids 22 and 23 are converted to currencies 6 and 7, with the amount scaled by 1000
            Price price;
            // The conversion changes the item's own Price object: amount 5 in currency 22 becomes
            // 5000 in currencies[6], and that change stays on the item after the call.
            if ((price = item.prices[0]).currency.id == 22) {
                price.currency = Assets.getInstance().currencies[6];
                price.amount *= 1000;
            }
            if (price.currency.id == 23) {
                price.currency = Assets.getInstance().currencies[7];
                price.amount *= 1000;
            }

            Item match = null;
            for (int i = 0; i < Player.current().inventory.length; i++) {
                Item candidate = Player.current().inventory[i];
                if (price.currency.id == 22) {
                    price.currency = Assets.getInstance().currencies[6];
                    price.amount *= 1000;
                }
                if (price.currency.id == 23) {
                    price.currency = Assets.getInstance().currencies[7];
                    price.amount *= 1000;
                }
                // Only the first inventory entry with prices and the same type id is used; with a
                // price of 5000 and a match priced 3000 the result is 2000.
                if (candidate != null && candidate.prices != null && candidate.type.id == item.type.id) {
                    match = candidate;
                    break;
                }
            }
            if (match == null) {
                return price.amount;
            }
            int delta;
            if (match != null && match.prices != null) {
                delta = price.amount - match.prices[0].amount;
            } else {
                delta = price.amount;
            }
            return delta;
        } else {
            return 0;
        }
    }

    private static void drawDeviceInfo(Painter2 painter) {
        FontRenderer.boldFont.drawString(painter, Strings.mapNames[Device.mapIndex], 60, 4, 0);
        String s = "";
        // Area ids 135 to 138 inclusive get the level suffix appended to the location name.
        if (Device.areaId >= 135 && Device.areaId <= 138) {
            s = new StringBuffer(" ").append(Strings.areaLevelPrefix).append(Device.areaLevel).toString();
        }
        FontRenderer.smallFont.drawString(painter, new StringBuffer(String.valueOf(Device.locationName)).append(s).toString(), 60, 16, 0);
        FontRenderer.boldFont.drawString(painter, new StringBuffer(String.valueOf(Strings.targetLabel)).append(": ").toString(), 60, 27, 0);
        // The target index is shown only when it falls within Device.pointNames; any other value,
        // including -1, prints Strings.noTargetText.
        if (Assets.getTargetLocation() >= 0 && Assets.getTargetLocation() <= Device.pointNames.length - 1) {
            FontRenderer.smallFont.drawString(painter, Device.pointNames[Assets.getTargetLocation()], 60, 38, 0);
        } else {
            FontRenderer.smallFont.drawString(painter, Strings.noTargetText, 60, 38, 0);
        }
    }

    private void drawTotals(Painter2 painter) {
        // Four shadowed lines at y 2, 14, 26 and 38, each shifted right by mode.
        FontRenderer.smallFont.drawStringShadowed(painter, new StringBuffer(String.valueOf(Strings.primaryPointsLabel)).append(": ").append(Player.current().primaryPoints).append(" / ").append(Player.current().primaryPointsMax).toString(), mode + 60, 2, 0, FontRenderer.normalFont);
        FontRenderer.smallFont.drawStringShadowed(painter, new StringBuffer(String.valueOf(Strings.secondaryPointsLabel)).append(": ").append(Player.current().secondaryPoints).append(" / ").append(Player.current().secondaryPointsMax).toString(), mode + 60, 14, 0, FontRenderer.normalFont);
        FontRenderer.smallFont.drawStringShadowed(painter, new StringBuffer(String.valueOf(Strings.ratingLabel)).append(": ").append(Player.current().rating).toString(), mode + 60, 26, 0, FontRenderer.normalFont);
        FontRenderer.smallFont.drawStringShadowed(painter, new StringBuffer(String.valueOf(Strings.scoreLabel)).append(": ").append(Player.current().score).append(", ").append(Strings.percentageLabel).append(": ").append(Player.current().percentage).append("%").toString(), mode + 60, 38, 0, FontRenderer.normalFont);
    }

    private void drawMapMarkers(Painter2 painter) {
        // The clip is limited to the map rectangle and is left that way on return; only the
        // translation is reset at the end.
        painter.setClip(originX, originY, width, height);
        // Shifting by frameCounter and mapOffsetY scrolls the map, so the background, markers,
        // avatar and cursor below are all placed in map coordinates.
        painter.translate(-frameCounter, -mapOffsetY);
        painter.drawImage(backgroundImage, originX, originY, 0);
        int slot = Player.current().avatarIndex;
        IconDrawer.drawIcon(painter, Assets.avatars[slot].frames[Player.avatarFrames[0][0][0]].iconId, animFrame, cursorScreenY + 5, 0, 3);
        // The label alignment switches when animFrame is at or below 40 or at or above 220, so
        // labels near either side are anchored differently from the default centred value 2.
        int textAlign = 2;
        if (animFrame <= 40) {
            textAlign = 0;
        }
        if (animFrame >= 220) {
            textAlign = 1;
        }
        FontRenderer.smallFont.drawStringShadowed(painter, Device.locationName, animFrame, cursorScreenY - 12, textAlign, FontRenderer.normalFont);
        int selected = -1;
        if (Assets.getTargetLocation() != -1) {
            // The loop leaves selected at the index of the first matching marker, or at 4 if none
            // match: with a row of {7, 9, 12} and target 12 it ends at 2, and with target 3 it
            // ends at 4.
            for (int k = 0; k < mapIdTable[Device.mapIndex].length; k++) {
                if (mapIdTable[Device.mapIndex][k] == Assets.getTargetLocation()) {
                    selected = k;
                    break;
                }
                selected = 4;
            }
            // The target marker blinks, drawn on three ticks out of four.
            if (Game.tick % 4 > 0) {
                painter.drawImage(Icons.marker, originX + mapXTable[Device.mapIndex][selected], originY + colorTable[Device.mapIndex][selected], 3);
            }
        }

        // Without touch input the cursor image is drawn and a marker counts as hovered when the
        // cursor lies in the 30 by 30 square centred on it; the first hit wins and shows its name.
        if (!Game.touchInput) {
            painter.drawImage(iconImage, cursorMapX, baseCostB, Flip.anchorRight);
            for (int k = 0; k < mapXTable[Device.mapIndex].length; k++) {
                int px = mapXTable[Device.mapIndex][k] + originX;
                int py = colorTable[Device.mapIndex][k] + originY;
                if (MathUtil.pointInRect(px - 15, py - 15, 30, 30, cursorMapX, baseCostB)) {
                    int hoverAlign = 2;
                    if (px <= 20) {
                        hoverAlign = 0;
                    }
                    if (px >= 220) {
                        hoverAlign = 1;
                    }
                    FontRenderer.smallFont.drawStringShadowed(painter, Device.pointNames[mapIdTable[Device.mapIndex][k]], px, py - 12, hoverAlign, FontRenderer.normalFont);
                    break;
                }
            }
        } else if (!hasDragStart) {

            // With touch input, and only while hasDragStart is false, the same square test uses
            // the drag anchor point, and the cursor image is drawn on the hit marker itself.
            for (int k = 0; k < mapXTable[Device.mapIndex].length; k++) {
                int px = mapXTable[Device.mapIndex][k] + originX;
                int py = colorTable[Device.mapIndex][k] + originY;
                if (MathUtil.pointInRect(px - 15, py - 15, 30, 30, dragAnchorX, dragAnchorY)) {
                    int hoverAlign = 2;
                    if (px <= 30) {
                        hoverAlign = 0;
                    }
                    if (px >= 220) {
                        hoverAlign = 1;
                    }
                    painter.drawImage(iconImage, px, py, Flip.anchorRight);
                    FontRenderer.smallFont.drawStringShadowed(painter, Device.pointNames[mapIdTable[Device.mapIndex][k]], px, py - 12, hoverAlign, FontRenderer.normalFont);
                    break;
                }
            }
        }
        // Subtracting the current translation puts the origin back at zero, so the arrows below
        // are drawn in screen coordinates.
        painter.translate(-painter.getTranslateX(), -painter.getTranslateY());
        // Edge arrows point toward the selected marker when it lies outside the visible area
        if (selected != -1) {
            if (mapXTable[Device.mapIndex][selected] + originX < frameCounter) {
                painter.drawRegion(Atlas.arrows, 0, 0, 9, 6, 5, originX + 5, originY + height / 2 - 4, 0);
            }
            if (frameCounter + width < mapXTable[Device.mapIndex][selected] + originX) {
                painter.drawRegion(Atlas.arrows, 0, 0, 9, 6, 6, originX + width - 5, originY + height / 2 - 4, Flip.anchorRight);
            }
            // The vertical checks use the raw y offset without originY, while the horizontal
            // checks add originX to the marker x.
            if (colorTable[Device.mapIndex][selected] < mapOffsetY) {
                painter.drawRegion(Atlas.arrows, 0, 0, 9, 6, 1, originX + width / 2, originY + 5, Flip.anchorTop);
            }
            if (colorTable[Device.mapIndex][selected] > mapOffsetY + height) {
                painter.drawRegion(Atlas.arrows, 0, 0, 9, 6, 0, originX + width / 2, originY + height - 5, Flip.anchorBottom);
            }
        }
    }
}
