/*
 * Draws the header area of a panel and works out an item's price difference. The header shows
 * either a status message or a tab strip, depending on mode. Around it sit summaries of the
 * player, the version, the location and the stats, plus a scrollable map view with location
 * markers and a cursor or touch highlight. The drawing methods share the view rectangle, the
 * scroll offsets and the tab geometry held in instance fields, and they read static location
 * tables indexed by Resources.regionIndex. drawPlayerPanel clips the graphics and then restores a
 * full-screen clip. drawTooltip translates by the scroll offsets and then clears all translation
 * before drawing its edge arrows.
 */
package app.ui;

import b.main.App;
import javax.microedition.lcdui.Image;

public final class ItemListPanel implements ActionHandler, Drawable {

    public int                 offsetX;
    public int                 width;
    private int                     tabWidth;
    private int                     maxScrollX;
    private int                     maxScrollY;
    /**
     * Horizontal amount by which the tab strip is shifted left when tab 3 is selected and tabPages
     * does not have four entries.
     */
    public int                 tabShift;
    /**
     * Map scroll offsets that drawTooltip translates by; the edge arrows compare them against the
     * current location's coordinates.
     */
    private int                     scrollX;
    private int                     scrollY;
    public static Image       cursorImage;
    private static Image       mapImage;
    /**
     * Text shown as the status line in mode 15, where a fixed string is not used.
     */
    public String                   statusText;
    public int                 mode;
    public int                 selectedTab;
    public int                 tabsX;
    /**
     * Each tab's labels; entries 0 and 1 are its first and second lines, and a tab needs both
     * entries.
     */
    private String[][]              tabLabels;
    public String[][]               tabPages;
    /**
     * Parallel per-region tables indexed [regionIndex][i]: a location id with its x and y inside
     * the map. The x values are added to viewX before drawing.
     */
    private static int[][]          locationIds;
    private static int[][]          locationXs;
    private static int[][]          locationYs;
    public int                 viewX;
    public int                 viewY;
    public int                 viewWidth;
    public int                 viewHeight;
    /**
     * While true in touch mode, no location label is shown for the touch point.
     */
    private boolean                 dragging;
    private int                 touchX;
    private int                 touchY;
    /**
     * Index of the tab that gets the marker sprite drawn over it.
     */
    private int                 markedTab;
    private int                 playerX;
    private int                 playerY;
    private int                 cursorX;
    private int                 cursorY;

    /**
     * Picks the header content from mode through an ordered chain of checks; the first matching
     * branch draws and returns. Modes 23, 24, 20, 22, 19, 18, 13, 12, 11, 16, 15, 2 and 9 centre
     * their message at y 59 over the view (viewX + viewWidth / 2). Modes 3, 26, 14, 4, 7, 17, 8
     * and 10 centre it over the tab strip (tabsX + tabWidth / 2). Each of these branches also
     * draws a one-pixel line at y 78 from offsetX + 1, width - 2 long.
     */
    private void drawStatus(Graphics g) {
        if (mode == 23 || mode == 24) {
            g.setColor(13524492);
            g.fillRect(offsetX + 1, 78, width - 2, 1);
            Assets.statusFont.drawString(g, Strings.modeMessage23, viewX + viewWidth / 2, 59, 2);
            return;
        } else if (mode == 20) {
            g.setColor(13524492);
            g.fillRect(offsetX + 1, 78, width - 2, 1);
            Assets.statusFont.drawString(g, Strings.modeMessage20, viewX + viewWidth / 2, 59, 2);
            return;
        } else if (mode == 22) {
            g.setColor(13524492);
            g.fillRect(offsetX + 1, 78, width - 2, 1);
            Assets.statusFont.drawString(g, Strings.modeMessage22, viewX + viewWidth / 2, 59, 2);
            return;
        } else if (mode == 19) {
            g.setColor(13524492);
            g.fillRect(offsetX + 1, 78, width - 2, 1);
            Assets.statusFont.drawString(g, Strings.modeMessage19, viewX + viewWidth / 2, 59, 2);
            return;
        } else if (mode == 18) {
            g.setColor(13524492);
            g.fillRect(offsetX + 1, 78, width - 2, 1);
            Assets.statusFont.drawString(g, Strings.modeMessage18, viewX + viewWidth / 2, 59, 2);
            return;
        } else if (mode == 13 && equals(App.activePanel)) {
            g.setColor(13524492);
            g.fillRect(offsetX + 1, 78, width - 2, 1);
            Assets.statusFont.drawString(g, Strings.modeMessage13, viewX + viewWidth / 2, 59, 2);
            return;
        } else if (mode == 12 && App.activePanel != null) {
            g.setColor(13524492);
            g.fillRect(offsetX + 1, 78, width - 2, 1);
            Assets.statusFont.drawString(g, Strings.modeMessage12, viewX + viewWidth / 2, 59, 2);
            return;
        } else if (mode == 11) {
            g.setColor(13524492);
            g.fillRect(offsetX + 1, 78, width - 2, 1);
            Assets.statusFont.drawString(g, Strings.modeMessage11, viewX + viewWidth / 2, 59, 2);
            return;
        } else if (mode == 16) {
            g.setColor(13524492);
            g.fillRect(offsetX + 1, 78, width - 2, 1);
            Assets.statusFont.drawString(g, Strings.modeMessage16, viewX + viewWidth / 2, 59, 2);
            return;
        } else if (mode == 15) {
            g.setColor(13524492);
            g.fillRect(offsetX + 1, 78, width - 2, 1);
            Assets.statusFont.drawString(g, statusText, viewX + viewWidth / 2, 59, 2);
            return;
        } else if (mode == 2 && App.activePanel != null) {
            g.setColor(13524492);
            g.fillRect(offsetX + 1, 78, width - 2, 1);
            Assets.statusFont.drawString(g, Strings.modeMessage2, viewX + viewWidth / 2, 59, 2);
            return;
        } else if (mode == 9) {
            g.setColor(13524492);
            g.fillRect(offsetX + 1, 78, width - 2, 1);
            Assets.statusFont.drawString(g, Strings.modeMessage9, viewX + viewWidth / 2, 59, 2);
            return;
        } else if (mode == 3) {
            g.setColor(13524492);
            g.fillRect(offsetX + 1, 78, width - 2, 1);
            Assets.statusFont.drawString(g, Strings.modeMessage3, tabsX + tabWidth / 2, 59, 2);
            return;
        } else if (mode == 26) {
            g.setColor(13524492);
            g.fillRect(offsetX + 1, 78, width - 2, 1);
            Assets.statusFont.drawString(g, Strings.modeMessage26, tabsX + tabWidth / 2, 59, 2);
            return;
        } else if (mode == 14) {
            g.setColor(13524492);
            g.fillRect(offsetX + 1, 78, width - 2, 1);
            Assets.statusFont.drawString(g, Strings.modeMessage14, tabsX + tabWidth / 2, 59, 2);
            return;
        } else if (mode == 4) {
            Assets.statusFont.drawString(g, Strings.modeMessage4, tabsX + tabWidth / 2, 59, 2);
            g.setColor(13524492);
            g.fillRect(offsetX + 1, 78, width - 2, 1);
            return;
        } else if (mode == 7) {
            Assets.statusFont.drawString(g, Strings.modeMessage7, tabsX + tabWidth / 2, 59, 2);
            g.setColor(13524492);
            g.fillRect(offsetX + 1, 78, width - 2, 1);
            return;
        } else if (mode == 17) {
            Assets.statusFont.drawString(g, Strings.modeMessage17, tabsX + tabWidth / 2, 59, 2);
            g.setColor(13524492);
            g.fillRect(offsetX + 1, 78, width - 2, 1);
            return;
        } else if (mode == 8) {
            Assets.statusFont.drawString(g, Strings.modeMessage8, tabsX + tabWidth / 2, 59, 2);
            g.setColor(13524492);
            g.fillRect(offsetX + 1, 78, width - 2, 1);
            return;
        } else if (mode == 10) {
            Assets.statusFont.drawString(g, Strings.modeMessage10, tabsX + tabWidth / 2, 59, 2);
            g.setColor(13524492);
            g.fillRect(offsetX + 1, 78, width - 2, 1);
            return;
        } else {
            // This translation stays in effect after the method returns.
            if (selectedTab == 3 && tabPages.length != 4) {
                g.translate(-tabShift, 0);
            }
            // Tab i spans tabWidth - 1 pixels from tabsX + i * tabWidth, which leaves a one-pixel
            // gap. With tabsX 0 and tabWidth 48, tab 2 covers x 96 to 142 and its label is centred
            // at 120.
            for (int i = 0; i < tabLabels.length; ++i) {
                g.setColor(i == selectedTab ? 6805896 : 16773296);
                BoxPainter.drawBox(g, tabsX + i * tabWidth, 52, tabWidth - 1, 25, i == selectedTab ? 1 : 0, true);
                if (i == markedTab) {
                    g.drawImage(UiSprites.marker, tabsX + i * tabWidth + tabWidth / 2, 62, 3);
                }
                Assets font = (i == selectedTab) ? Assets.selectedFont : Assets.plainFont;
                // A non-empty second label gives two lines at y 53 and 64; otherwise the single
                // line is centred at y 59.
                if (!tabLabels[i][1].equals("")) {
                    font.drawString(g, tabLabels[i][0], tabsX + i * tabWidth + tabWidth / 2, 53, 2);
                    font.drawString(g, tabLabels[i][1], tabsX + i * tabWidth + tabWidth / 2, 64, 2);
                }
                else {
                    font.drawString(g, tabLabels[i][0], tabsX + i * tabWidth + tabWidth / 2, 59, 2);
                }
                // A hint marker blinks under tab 3 in mode 0 when there are five tabs and the hint
                // flag is set, showing only on frames where frameCount % 4 is 0.
                if (mode == 0 && tabLabels.length == 5 && Assets2.showHint && App.frameCount % 4 == 0) {
                    g.drawImage(UiSprites.marker, tabsX + 3 * tabWidth + tabWidth / 2, 77, 33);
                }
            }
            g.setColor(13524492);
            // This line starts at x 1 rather than offsetX + 1.
            g.fillRect(1, 78, width - 2, 1);
        }
    }

    /**
     * Static, so it uses no panel offset; the four text rows sit at x 60 on y 4, 16, 27 and 39.
     */
    private static void drawVersionInfo(Graphics g) {
        Assets.titleFont.drawWithShadow(g, Strings.appTitle + " 1.9.7", 60, 4, 0, Assets.statusFont);
        Assets.textFont.drawWithShadow(g, Strings.playerNameLabel + ": " + GameState.getInstance().name, 60, 16, 0, Assets.plainFont);
        Assets.textFont.drawWithShadow(g, Strings.infoLabel + " " + Labels.names[Labels.index] + ":", 60, 27, 0, Assets.plainFont);
        // An empty account name is replaced by Strings.emptyValueText.
        Assets.textFont.drawWithShadow(g, (App.settings.account.getName().equals("")) ? Strings.emptyValueText : App.settings.account.getName(), 60, 39, 0, Assets.plainFont);
    }

    private void drawPlayer(Graphics g) {
        drawPlayerPanel(g, GameState.getInstance());
    }

    private void drawPlayerPanel(Graphics g, GameState state) {
        // In icon mode 1 the name is prefixed with seven spaces, leaving room for the icon drawn
        // at offsetX + 55 on the same row.
        Assets.titleFont.drawWithShadow(g, ((Assets2.iconMode == 1) ? "       " : "") + state.name, offsetX + 60, 4, 0, Assets.statusFont);
        if (Assets2.iconMode == 1) {
            ImageCache.drawIcon(g, 5427, offsetX + 55, 4, 0, 0);
        }
        // The progressMax > 0 test keeps the width calculation below from dividing by zero.
        if (state.progressMax > 0) {
            Assets.textFont.drawWithShadow(g, Strings.progressLabel, offsetX + 60, 16, 0, Assets.plainFont);
            g.drawImage(Assets2.barBackground, offsetX + 95, 19, 0);
            // The filled bar is clipped to the share of progress reached.
            final int w = state.progress * Graphics.getImageWidth(Assets2.barFill) / state.progressMax;
            g.setClip(offsetX + 95, 19, w, 20);
            g.drawImage(Assets2.barFill, offsetX + 95, 19, 0);
        }
        // The clip is restored whether or not a bar was drawn, so later drawing is not confined to
        // the bar area.
        g.setClip(0, 0, App.screenWidth, App.screenHeight);
        // The title row appears only when money is positive; the balance row below is always
        // drawn.
        if (state.money > 0L) {
            Assets.textFont.drawWithShadow(g, state.customTitle ? state.getCustomTitle() : state.title, offsetX + 60, 27, 0, Assets.plainFont);
        }
        Assets.textFont.drawWithShadow(g, Strings.balanceLabel + ": " + NumberFormat.format(state.money), offsetX + 60, 38, 0, Assets.plainFont);
    }

    /**
     * Returns -1 for a null item or for a priced item with no price list, and 0 for an item with
     * no price. Otherwise it returns the first price's amount minus the first price of the owned
     * item with the same item id, or the full amount if none is owned. With a price of 500 and an
     * owned price of 200, the result is 300.
     */
    public static int getPriceDelta(Dialog2 item) {
        if (item == null) {
            return -1;
        }
        if (item.hasPrice()) {
            if (item.prices == null) {
                return -1;
            }
            // Price types 22 and 23 are turned into types 6 and 7 with the amount scaled by 1000.
            final PriceEntry price = item.prices[0];
            if (price.type.id == 22) {
                price.type = Assets2.getInstance().itemTypes[6];
                price.amount *= 1000;
            }
            if (price.type.id == 23) {
                price.type = Assets2.getInstance().itemTypes[7];
                price.amount *= 1000;
            }
            Dialog2 owned = null;
            // Slots that are empty or have no prices are skipped, and the first slot whose item id
            // matches wins.
            for (int i = 0; i < GameState.getInstance().items.length; ++i) {
                final Dialog2 slot = GameState.getInstance().items[i];
                if (price.type.id == 22) {
                    price.type = Assets2.getInstance().itemTypes[6];
                    price.amount *= 1000;
                }
                if (price.type.id == 23) {
                    price.type = Assets2.getInstance().itemTypes[7];
                    price.amount *= 1000;
                }
                if (slot == null || slot.prices == null) {
                    continue;
                }
                if (slot.item.id != item.item.id) {
                    continue;
                }
                owned = slot;
                break;
            }
            if (owned == null) {
                return price.amount;
            }
            if (owned != null && owned.prices != null) {
                return price.amount - owned.prices[0].amount;
            }
            return price.amount;
        }
        else {
            return 0;
        }
    }

    private static void drawSelectedInfo(Graphics g) {
        Assets.titleFont.drawString(g, Strings.regionNames[Resources.regionIndex], 60, 4, 0);
        String suffix = "";
        // Place ids 135 through 138 get a detail suffix after the place name.
        if (Resources.placeId >= 135 && Resources.placeId <= 138) {
            suffix = " " + Strings.detailPrefix + Resources.placeDetail;
        }
        Assets.textFont.drawString(g, Resources.placeName + suffix, 60, 16, 0);
        Assets.titleFont.drawString(g, Strings.locationLabel + ": ", 60, 27, 0);
        // The location index is range-checked against locationNames, so -1 or any out-of-range
        // value shows Strings.noLocationText instead.
        if (Assets2.getCurrentLocation() >= 0 && Assets2.getCurrentLocation() <= Resources.locationNames.length - 1) {
            Assets.textFont.drawString(g, Resources.locationNames[Assets2.getCurrentLocation()], 60, 38, 0);
        }
        else {
            Assets.textFont.drawString(g, Strings.noLocationText, 60, 38, 0);
        }
    }

    /**
     * Four rows at x offsetX + 60, y 2, 14, 26 and 38. The first two show value / maximum, and the
     * last joins the fourth stat with a percentage.
     */
    private void drawStats(Graphics g) {
        Assets.textFont.drawWithShadow(g, Strings.firstStatLabel + ": " + GameState.getInstance().firstStat + " / " + GameState.getInstance().firstStatMax, offsetX + 60, 2, 0, Assets.plainFont);
        Assets.textFont.drawWithShadow(g, Strings.secondStatLabel + ": " + GameState.getInstance().secondStat + " / " + GameState.getInstance().secondStatMax, offsetX + 60, 14, 0, Assets.plainFont);
        Assets.textFont.drawWithShadow(g, Strings.thirdStatLabel + ": " + GameState.getInstance().thirdStat, offsetX + 60, 26, 0, Assets.plainFont);
        Assets.textFont.drawWithShadow(g, Strings.fourthStatLabel + ": " + GameState.getInstance().fourthStat + ", " + Strings.percentStatLabel + ": " + GameState.getInstance().percentStat + "%", offsetX + 60, 38, 0, Assets.plainFont);
    }

    private void drawTooltip(Graphics g) {
        // Clipping to the view rectangle and translating by the negative scroll lets the map and
        // markers be drawn in map coordinates, with only the visible part appearing.
        g.setClip(viewX, viewY, viewWidth, viewHeight);
        g.translate(-scrollX, -scrollY);
        g.drawImage(mapImage, viewX, viewY, 0);
        final int avatar = GameState.getInstance().avatarIndex;
        ImageCache.drawIcon(g, Assets2.avatarSets[avatar].variants[GameState.appearance[0][0][0]].iconId, playerX, playerY + 5, 0, 3);
        // The label anchor is 0 when playerX is at most 40, 1 when it is at least 220, and 2
        // otherwise; the later check wins if both hold.
        int anchor = 2;
        if (playerX <= 40) {
            anchor = 0;
        }
        if (playerX >= 220) {
            anchor = 1;
        }
        Assets.textFont.drawWithShadow(g, Resources.placeName, playerX, playerY - 12, anchor, Assets.plainFont);
        int selected = -1;
        // The search looks up the current location's index in this region's locationIds. That
        // index picks the blinking marker, which is drawn on three frames out of four (frameCount
        // % 4 > 0).
        if (Assets2.getCurrentLocation() != -1) {
            for (int i = 0; i < locationIds[Resources.regionIndex].length; ++i) {
                if (locationIds[Resources.regionIndex][i] == Assets2.getCurrentLocation()) {
                    selected = i;
                    break;
                }
                selected = 4;
            }
            if (App.frameCount % 4 > 0) {
                g.drawImage(UiSprites.marker, viewX + locationXs[Resources.regionIndex][selected], viewY + locationYs[Resources.regionIndex][selected], 3);
            }
        }
        // Without touch, the cursor is always drawn, and the first location whose 30 by 30 box
        // centred on it contains the cursor gets its name shown above it.
        if (!App.touchMode) {
            g.drawImage(cursorImage, cursorX, cursorY, Layout.rightAnchor);
            for (int j = 0; j < locationXs[Resources.regionIndex].length; ++j) {
                final int x = locationXs[Resources.regionIndex][j] + viewX;
                final int y = locationYs[Resources.regionIndex][j] + viewY;
                if (CurrencyFormatter.contains(x - 15, y - 15, 30, 30, cursorX, cursorY)) {
                    int labelAnchor = 2;
                    if (x <= 20) {
                        labelAnchor = 0;
                    }
                    if (x >= 220) {
                        labelAnchor = 1;
                    }
                    Assets.textFont.drawWithShadow(g, Resources.locationNames[locationIds[Resources.regionIndex][j]], x, y - 12, labelAnchor, Assets.plainFont);
                    break;
                }
            }
        }
        else if (!dragging) {
            for (int k = 0; k < locationXs[Resources.regionIndex].length; ++k) {
                final int x = locationXs[Resources.regionIndex][k] + viewX;
                final int y = locationYs[Resources.regionIndex][k] + viewY;
                if (CurrencyFormatter.contains(x - 15, y - 15, 30, 30, touchX, touchY)) {
                    int labelAnchor = 2;
                    if (x <= 30) {
                        labelAnchor = 0;
                    }
                    if (x >= 220) {
                        labelAnchor = 1;
                    }
                    g.drawImage(cursorImage, x, y, Layout.rightAnchor);
                    Assets.textFont.drawWithShadow(g, Resources.locationNames[locationIds[Resources.regionIndex][k]], x, y - 12, labelAnchor, Assets.plainFont);
                    break;
                }
            }
        }
        // Subtracting the current translation brings it back to zero, which also removes any
        // earlier shift such as the tab strip's. The arrows are then placed in screen coordinates.
        g.translate(-g.getTranslateX(), -g.getTranslateY());
        // Arrows at the view's edges point toward the current location when it is scrolled out of sight.
        if (selected != -1) {
            // Each arrow uses the same 9 by 6 region of the arrow image, with transform 5, 6, 1 or
            // 0 choosing its direction. The horizontal tests add viewX to the location, and the
            // vertical tests compare raw map y.
            if (locationXs[Resources.regionIndex][selected] + viewX < scrollX) {
                g.drawRegion(ScrollAssets.arrows, 0, 0, 9, 6, 5, viewX + 5, viewY + viewHeight / 2 - 4, 0);
            }
            if (scrollX + viewWidth < locationXs[Resources.regionIndex][selected] + viewX) {
                g.drawRegion(ScrollAssets.arrows, 0, 0, 9, 6, 6, viewX + viewWidth - 5, viewY + viewHeight / 2 - 4, Layout.rightAnchor);
            }
            if (locationYs[Resources.regionIndex][selected] < scrollY) {
                g.drawRegion(ScrollAssets.arrows, 0, 0, 9, 6, 1, viewX + viewWidth / 2, viewY + 5, Layout.topAnchor);
            }
            if (locationYs[Resources.regionIndex][selected] > scrollY + viewHeight) {
                g.drawRegion(ScrollAssets.arrows, 0, 0, 9, 6, 0, viewX + viewWidth / 2, viewY + viewHeight - 5, Layout.bottomAnchor);
            }
        }
    }

}
