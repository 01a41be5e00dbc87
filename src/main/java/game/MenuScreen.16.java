/*
 * Draws the scrollable list panels of a menu screen: upgrade and attack rows, option titles,
 * bonuses, rankings, category posts, shop inventory, chat slots and flagged items. Each paint
 * method clips to the list rectangle x, y, w, h and shifts drawing up by off. It then lays rows
 * out at y + index * rowHeight, highlights the row equal to selectedIndex, and most end by calling
 * drawScrollArrows. Row data comes from the GameState singleton, Assets.getRanking(), BonusTable
 * and the ItemList fields. The geometry fields, off, rowHeight and selectedIndex must be set
 * before any paint call, and itemCount must be set before the player, slot and effect lists are
 * painted.
 */
package game;

import javax.microedition.lcdui.Image;

public final class MenuScreen implements Renderable, Updatable {

    public int cmd;
    /**
     * Vertical step between rows. Each row is filled one pixel shorter than this, which leaves a
     * gap line between rows.
     */
    private int rowHeight;
    /**
     * Pixels the list content is shifted up. It is subtracted from row positions in the visibility
     * tests and passed as a negative translate.
     */
    public int off; // scroll offset
    public int cursor;
    public static Image img;
    public PlayerStats state;
    public ItemList combineMenu = new ItemList("vItemCombine");
    private boolean locked;
    /**
     * Text for the fixed notice row (index 5) of the upgrade list. When null, that row shows only
     * its background.
     */
    public static String noticeText = null;
    /**
     * Sprite drawn beside noticeText in row 5.
     */
    public static short noticeIcon;
    private Cursor csr = new Cursor(Strings.combineTitle, 0);
    /**
     * Selects which row of GameState.categoryIcons and categoryTexts paintPlayerList reads.
     */
    public int categoryIndex;
    public String[] menuTitles;
    public String[] menuLabels;
    public String[][] menuRows;
    public int itemCount;
    private static int[] table;
    private CellArray cellList;
    public ClanRequest[] clanRequests;
    public ItemList children;
    public ItemList available;
    private ItemList chatHistory;
    public ItemList flagList;
    public int x; // list area x
    public int y; // list area y
    public int w; // list area width
    public int h; // list area height
    /**
     * Row index drawn with the highlight colours. In the getSelected helpers, values 0 and 1 are
     * reserved rows and element n sits at index n + 2.
     */
    public int selectedIndex;
    /**
     * Fill colour for the left block of a ranking row, indexed by that row's rank type value.
     */
    private int[] clanColor;
    /**
     * Left-block colours for shop items, used at index 0, 1 or 2 depending on which of flags 34,
     * 35 and 36 the item has first; itemSelectedColors holds the highlighted variants.
     */
    private static int[] itemColors;
    private static int[] itemSelectedColors;
    private int listSize;
    private int minIndex;
    private int listPageOffset;
    /**
     * Decides whether the toggle row in paintSlots shows the shown label or the hidden label.
     */
    public boolean showText;

    /**
     * Paints five upgrade stat rows, a notice row, and then one row per clan attack. Each row
     * shows its current level and the cost of the next step.
     */
    private void paintItemList( DrawContext dc)
    {
        dc.setColor( 0xFF0000);
        dc.setClip( x, y, w, h);
        dc.translate( 0, -off);

        // The loop runs over attacks.length + 6 rows, so row i >= 6 maps to attacks[i - 6].
        int totalClanItems = GameState.getInstance().clanInfo.attacks.length;
        // five stat rows and a notice row come before the attack rows
        for (int i = 0; i < totalClanItems + 6; i++) {

            int posX = x + 30;
            int posY = y + i * rowHeight;
            int sizeW = w - 30;
            int sizeH = rowHeight - 1;

            int col = x;
            int row = y + i * rowHeight;

            // Skips rows lying wholly outside the window. Example: y=40, h=200, rowHeight=24,
            // off=100; row 3 has posY 112, and 112-100=12 is below 40-24=16, so it is skipped; row
            // 4 gives 36 and is drawn.
            if ((posY - off) > y + h || (posY - off) < y - rowHeight) {
                continue;
            }

            dc.setColor(i == selectedIndex ? 0xF9FF4A : 0xE7DFD2);

            // The notice row replaces the normal background with its own pair of fill colours, one
            // for selected and one for unselected.
            if (i == 5) {
                dc.setColor(i == selectedIndex ? 0xFFFB84 : 0xFFD084);
            }
            dc.fillPanel(posX, posY, sizeW, sizeH);

            dc.drawImage( Assets.rowBackground, col, row, 0);

            if (i == 0) {
                SpriteRenderer.draw( dc, 567, col + 4, row + 4, 0, 0);
                String str = Strings.firstUpgradeName + " " + Strings.statLabel + ": " + NumberText.format( GameState.getInstance().firstUpgradeLevel);
                Font.title.drawString( dc, str, posX + 5, posY + 3, 0);

                // The first and second upgrade costs are the current level plus 1000; level 7
                // shows 1007.
                String reqStr = NumberText.format(GameState.getInstance().firstUpgradeLevel+1000)+" "+ Strings.currencyLabel +": "+Strings.requiredLabel+ " " + GameState.getInstance().firstUpgradeNote;
                Font.text.drawString( dc, reqStr, posX + 5, posY + 15, 0);
            }
            if (i == 1) {
                SpriteRenderer.draw( dc, 569, col + 4, row + 4, 0, 0);
                String str = Strings.secondUpgradeName + " " + Strings.statLabel + ": " + NumberText.format( GameState.getInstance().secondUpgradeLevel);
                Font.title.drawString( dc, str, posX + 5, posY + 3, 0);

                String reqStr = NumberText.format(GameState.getInstance().secondUpgradeLevel+1000)+" "+ Strings.currencyLabel +": "+Strings.requiredLabel+ " " + GameState.getInstance().secondUpgradeNote;
                Font.text.drawString( dc, reqStr, posX + 5, posY + 15, 0);
            }
            if (i == 2) {
                SpriteRenderer.draw( dc, 568, col + 4, row + 4, 0, 0);
                String str = Strings.thirdUpgradeName + " " + Strings.statLabel + ": " + NumberText.format( GameState.getInstance().thirdUpgradeLevel);
                Font.title.drawString( dc, str, posX + 5, posY + 3, 0);

                // The third upgrade cost scales linearly as level * 100, so level 12 shows 1200.
                String reqStr = NumberText.format(GameState.getInstance().thirdUpgradeLevel*100)+" "+ Strings.currencyLabel +": "+Strings.requiredLabel + " " + GameState.getInstance().thirdUpgradeNote;
                Font.text.drawString( dc, reqStr, posX + 5, posY + 15, 0);
            }
            if (i == 3) {
                SpriteRenderer.draw( dc, 721, col + 4, row + 4, 0, 0);
                String str = Strings.fourthUpgradeName + " " + Strings.statLabel + ": " + NumberText.format( GameState.getInstance().fourthUpgradeLevel);
                Font.title.drawString( dc, str, posX + 5, posY + 3, 0);

                // The fourth upgrade cost is 500000 plus 100000 per level, so level 2 shows
                // 700000.
                String reqStr = NumberText.format(500000+GameState.getInstance().fourthUpgradeLevel*100000)+" "+ Strings.currencyLabel +": "+Strings.requiredLabel+ " " + GameState.getInstance().fourthUpgradeNote;
                Font.text.drawString( dc, reqStr, posX + 5, posY + 15, 0);
            }
            if (i == 4) {
                SpriteRenderer.draw( dc, 719, col + 4, row + 4, 0, 0);
                int twp = GameState.getInstance().populationPercent;
                String str = Strings.populationName + " " + Strings.statLabel + ": " + twp+"%";

                // The required amount is looked up by the population percent used as an index.
                // Values above 7 are clamped to the last entry, so 3 gives 5000000000 and 10 gives
                // 180000000000.
                long population[] = new long[]{50000000, 250000000, 1250000000, 5000000000L, 15000000000L, 45000000000L,90000000000L,180000000000L};
                if (twp>population.length-1){
                    twp = population.length-1;
                }
                long reqPop = population[twp];

                Font.title.drawString( dc, str, posX + 5, posY + 3, 0);

                String reqStr = NumberText.format(reqPop)+" "+ Strings.currencyLabel +": "+Strings.requiredLabel+ " " + GameState.getInstance().populationNote;
                Font.text.drawString( dc, reqStr, posX + 5, posY + 15, 0);
            }
            if (i == 5) {
                if (noticeText != null) {
                    SpriteRenderer.draw( dc, noticeIcon, col + 4, row + 4, 0, 0);
                    // The notice is wrapped to width 120, and each wrapped line is drawn 12 pixels
                    // below the previous one.
                    String lineText[] = Font.body.wrap( noticeText, 120);
                    for (int j = 0; j < lineText.length; j++) {
                        Font.text.drawString( dc, lineText[j], posX + 5, posY + 3 + (j * 12), 0);
                    }
                } else {
                    Font.text.drawString( dc, "", posX + 5, posY + 9, 0);
                }
            }
            if (i >= 6) {
                int attackIdx = i - 6;
                AttackResult r = GameState.getInstance().clanInfo.attacks[attackIdx];
                SpriteRenderer.draw( dc, r.icon, col + 4, row + 4, 0, 0);

                // A found record means the attack is owned. Without one, the row is drawn in the
                // dim title font with the unlock price of levels[0].
                SaveRecord record = GameState.getInstance().findRecord( r);

                if (record != null) {
                    Font.title.drawString( dc, r.name, posX + 5, posY + 3, 0);
                    Font.info.drawString( dc, Strings.levelLabel + ": " + record.level, posX + sizeW - 5, posY + 3, 1);

                    String reqStr = "";
                    if (record.level == r.maxLevel) {
                        reqStr = Strings.maxLevelLabel;
                    } else {
                        // levels is zero-based per level, so index record.level holds the next
                        // level. At level 2, levels[2] is priced and shown as level 3.
                        SaveRecord nextLevel = r.levels[record.level];
                        reqStr = Strings.levelLabel+" " + (record.level + 1) + " " + Strings.costLabel + " " + CoinText.formatCoins( nextLevel.price) + " " + Strings.currencyLabel;
                    }
                    Font.text.drawString( dc, reqStr, posX + 5, posY + 15, 0);
                } else {
                    SaveRecord firstLevel = r.levels[0];

                    Font.titleDim.drawString( dc, r.name, posX + 5, posY + 3, 0);
                    Font.text.drawString( dc, Strings.unlockLabel + " " + CoinText.formatCoins( firstLevel.price) + " " + Strings.unlockSuffix, posX + 5, posY + 15, 0);
                }
            }
        }
                drawScrollArrows(dc);

    }

    /**
     * Paints one row per menuTitles entry, with a title line and a smaller label line below it.
     * menuLabels must have at least as many entries as menuTitles.
     */
    private void paintOptionList( DrawContext dc)
    {
        dc.setColor( 0xFF0000);
        dc.setClip( x, y, w, h);
        dc.translate( 0, -off);

        // Text is drawn at x 5 rather than relative to x, while the fill starts at x.
        for (int k = 0; k < menuTitles.length; k++) {

            int posY = y + k * rowHeight;
            int sizeH = rowHeight - 1;

            if ((posY - off) > y + h || (posY - off) < y - rowHeight) {
                continue;
            }

            dc.setColor( k == selectedIndex ? 0xF9FF4A : 0xE7DFD2);
            dc.fillPanel( x, posY, w, sizeH);
            Font.title.drawString( dc, menuTitles[k], 5, y + k * rowHeight + 1, 0);
            Font.small.drawString( dc, menuLabels[k], 5, y + k * rowHeight + 11, 0);

        }

                drawScrollArrows(dc);

    }
    /**
     * Paints bonus name and value pairs. The name is left-aligned and the value right-aligned
     * against the row's right edge.
     */
    private void paintBonusList( DrawContext dc)
    {
        dc.setColor( 0xFF0000);
        dc.setClip( x, y, w, h);

        dc.translate( 0, -off);


        String bonuses[] = BonusTable.names;
        String values[] =  BonusTable.values;
        // The row count comes from values, so names must be at least as long as values.
        for (int k = 0; k < values.length; k++) {

            int col = x;
            int row = y + k * rowHeight;
            int sizeW = w;
            int sizeH = rowHeight - 1;
            int posX = x;
            int posY = y + k * rowHeight;

            if ((posY - off) > y + h || (posY - off) < y - rowHeight) {
                continue;
            }

            dc.setColor( k == selectedIndex ? 0xF9FF4A : 0xE7DFD2);
            dc.fillRect( col, row, sizeW, sizeH);
            String str0 = bonuses[k];

            Font.small.drawString( dc, str0+"", posX + 5, row + 6, 0);

            Font.small.drawString( dc, values[k], col + sizeW - 2, row + 6, 1);
        }
                drawScrollArrows(dc);

    }
    /**
     * Paints one ranking row per rank type. A 34-pixel coloured block on the left holds the rank
     * number, and the wider area to its right shows points and the top two names.
     */
    private void paintTopList( DrawContext dc)
    {
        dc.setColor( 0xFF0000);
        dc.setClip( x, y, w, h);
        dc.translate( 0, -off);
        int rating[] = Assets.getRanking().ranks;
        int topType[] = Assets.getRanking().rankTypes;
        for (int i = 0; i < topType.length; i++) {

            int posX = x + 36;
            int posY = y + i * rowHeight;
            int sizeW = w - 36;
            int sizeH = rowHeight - 1;

            int col = x;
            int row = y + i * rowHeight;
            int sizeH2 = rowHeight - 1;

            if ((posY - off) > y + h || (posY - off) < y - rowHeight) {
                continue;
            }

            dc.setColor( i == selectedIndex ? 0xF9FF4A : 0xE7DFD2);
            dc.fillRect( posX, posY, sizeW, sizeH);
            // The block colour comes from clanColor, indexed by the row's rank type.
            dc.setColor( clanColor[ topType[i]]);
            dc.fillRect( col, row, 34, sizeH2);
            Font bigFont = Font.number;
            // A rank of -1 means no rank, so both the number and the points text are left out.
            if( rating [ i] != -1)
            {
              // Rank type 1 draws its number in the small font, and other types use the number
              // font; both are centred in the 34-pixel block (anchor 2).
              if( topType [ i] != 1)
                bigFont.drawString( dc, rating[ i]+ "", col + 34 / 2, posY + 6, 2);
              else
                Font.small.drawString( dc, rating[ i]+ "", col + 34 / 2, posY + 6, 2);

               Font.text.drawString( dc, Assets.getRanking().points[ i] +"/"+ Assets.getRanking().maxPoints[ i], posX + 5, posY + 6, 0);

            }
            // The runner-up line is drawn only when a leader name exists, and it is placed 10
            // pixels below the leader line.
            if( Assets.getRanking().leaderNames[ i] != null)
            {
                Font.small.drawString( dc, Assets.getRanking().leaderNames[ i]+"(Top "+Assets.getRanking().leaderTops[ i]+")", posX + sizeW - 2, posY + 1, 1);
                Font.small.drawString( dc, Assets.getRanking().runnerUpNames[ i]+"(Top "+Assets.getRanking().runnerUpTops[ i]+")", posX + sizeW - 2, posY + 11, 1);
            }

        }
                drawScrollArrows(dc);

    }
    /**
     * Paints category posts for categoryIndex, each with an icon block and wrapped text. Instead
     * of testing every row, it computes the range of visible indices.
     */
    private void paintPlayerList( DrawContext dc)
    {
        dc.setClip( x, y, w, h);
        dc.translate( 0, -off);
        dc.setColor( 0);

        // When the list is empty, this returns before drawing scroll arrows.
        if (itemCount == 0) {
            return;
        }

        // only the rows inside the visible window are drawn
        int st = (off + h) / 24+1;

        // The window is computed with a fixed 24-pixel step and then clamped. Example: off=50,
        // h=100, itemCount=4: st=150/24+1=7, which stays above the minimum 5 and is capped at 4;
        // startIdx=50/24=2, so rows 2 and 3 are drawn.
        if (st<h/24+1) st=h/24+1;
        if (st>itemCount){
            st = itemCount;
        }
        int startIdx = off/24;
        // Keeps startIdx below st and non-negative, so the loop never starts past its end.
        if (startIdx>=st) {
            startIdx = st-1;
        }
        if (startIdx<0){
            startIdx= 0;
        }
        for ( int  i = startIdx; i < st; i++) {

            int col = x;
            int row = y + i * rowHeight;
            int sizeH2 = rowHeight - 1;
            int posX = x + 24;
            int posY = y + i * rowHeight;
            int sizeW = w - 24;
            int sizeH = rowHeight - 1;

            dc.setColor( i == selectedIndex ? 0xF9FF4A : 0xE7DFD2);
            dc.fillRect( posX, posY, sizeW, sizeH);

            dc.setColor( i == selectedIndex ? 0x919600 : 0x987B55);
            dc.fillRect( col, row, 24, sizeH2);

            // The icon is centred in the 24-pixel block using anchor 3 at the block's midpoint.
            SpriteRenderer.draw( dc, GameState.getInstance().categoryIcons[ categoryIndex][ i], col+24/2, row+sizeH2/2, 0, 3);

            String postText[] = Font.small.wrap( GameState.getInstance().categoryTexts[ categoryIndex][ i], 140);

            for (int j = 0; j < postText.length; j++)
                Font.small.drawString( dc, postText[ j], posX + 5, posY + 1 + j * 11, 0);
        }
        
        drawScrollArrows(dc);
    }

    /**
     * Paints every inventory slot, including empty (null) ones as bare backgrounds. Filled slots
     * show the item name, an effect summary, an icon and a stack count.
     */
    private void paintShopList( DrawContext dc)
    {
        dc.setColor( 0xFF0000);
        dc.setClip( x, y, w, h);
        dc.translate( 0, -off);

        Item attackList[] = GameState.getInstance().inventory;

        int startIdx=0;
        int endIdx=attackList.length;
        for (int i = startIdx; i < endIdx; i++) {

            int posX = x + 36;
            int posY = y + i * rowHeight;
            int sizeW = w - 36;
            int sizeH = rowHeight - 1;

            int col = x;
            int row = y + i * rowHeight;
            int sizeH2 = rowHeight - 1;

            if ((posY - off) > y + h || (posY - off) < y - rowHeight) {
                continue;
            }

            dc.setColor( i == selectedIndex ? 0xF9FF4A : 0xE7DFD2);
            dc.fillRect( posX, posY, sizeW, sizeH);

            Item attack = attackList[i];

            dc.setColor( i == selectedIndex ? 0x919600 : 0x987B55);
            // The left block starts in the default colour. The first matching flag, checked in the
            // order 34, 35, 36, replaces it with itemColors or itemSelectedColors.
            if (attack!=null){

                if (attack.hasFlag(34)){
                    dc.setColor(i == selectedIndex ? itemSelectedColors[0] : itemColors[0]);
                }else
                if (attack.hasFlag(35)){
                    dc.setColor(i == selectedIndex ? itemSelectedColors[1] : itemColors[1]);
                }else
                if (attack.hasFlag(36)){
                    dc.setColor(i == selectedIndex ? itemSelectedColors[2] : itemColors[2]);
                }
            }
            dc.fillRect( col, row, 34, sizeH2);

            if (attack != null) {
                String pre = "";
                if (attack.effects != null) {
                    // The prefix takes the description of the last effect whose type id is 72,
                    // because later matches overwrite earlier ones.
                    for (int l = 0; l < attack.effects.length; l++) {
                        if (attack.effects[l] != null && attack.effects[l].type.id == 72) {
                            pre = " [" + attack.effects[l].describe() + "]";
                        }
                    }
                }

                Font.text.drawString( dc, pre + attack.template.name, posX + 5, posY + 1, 0);

                String str1 = "";

                if (attack.effects != null) {
                    if (attack.effects.length > 0 && attack.effects[0] != null) {
                        str1 += attack.effects[0].describe();
                    }

                    Font setFont = Font.info;
                    // The summary switches to the alert font when expiry is negative, unless
                    // template.kind is 5.
                    if (attack.expiry < 0 && attack.template.kind != 5) {
                        setFont = Font.alert;
                    }

                    if (attack.effects.length > 1) {
                        for (int n = 1; n < attack.effects.length; n++) {
                            // Extra effects are appended comma-separated, skipping nulls and type
                            // ids 102 and 107. effects[0] is always included when it is non-null.
                            if (attack.effects[n] == null || attack.effects[n].type.id==102 || attack.effects[n].type.id==107) {
                                continue;
                            }
                            str1 += "," + attack.effects[n].describe();
                        }
                    }
                    setFont.drawString( dc, str1, posX + 5, posY + 11, 0);
                }

                // When count exceeds 1, the icon moves 8 pixels left so "x" + count fits at the
                // block's right side.
                SpriteRenderer.draw( dc, attack.template.icon, col + 34 / 2 -(attack.count > 1 ? 8 : 0), row + sizeH2 / 2, 0, 3);
                if (attack.count > 1) {
                    Font.number.drawString( dc, "x" + attack.count, col + 34 - 15, row + 6, 0);
                }
            }
        }

                drawScrollArrows(dc);

    }
    /**
     * Returns the Avatar for the selected row, reading from children when it is non-null and from
     * available otherwise. Example: with 3 entries, indices 2 to 4 map to elements 0 to 2, and any
     * other index yields null.
     */
    private Avatar getSelectedChild()
    {
        if ( selectedIndex < 2)
            return null;
        if ( selectedIndex > ( children != null ? children.size() : available.size()) + 1)
            return null;
        if ( children != null)
            return ( Avatar) children.elementAt( selectedIndex - 2);
        else
            return ( Avatar) available.elementAt( selectedIndex - 2);
    }

    /**
     * Same index mapping as getSelectedChild, applied to the shared CellArray.all list.
     */
    private CellArray getSelectedUpgrade()
    {
        if ( selectedIndex < 2)
            return null;
        if ( selectedIndex > CellArray.all.size() + 1)
            return null;

            return ( CellArray)CellArray.all.elementAt( selectedIndex - 2);

    }
    /**
     * Same index mapping, applied to clanRequests. With length 4, indices 2 to 5 return an entry.
     */
    private ClanRequest getSelectedItem()
    {
        if( selectedIndex < 2)
            return null;
        if( selectedIndex > clanRequests.length + 1)
            return null;
        return clanRequests[selectedIndex - 2];
    }

    /**
     * Paints a toggle row at index 0 followed by chat entries. Row k >= 1 reads chatHistory entry
     * k - 1, so itemCount may be at most chatHistory.size() + 1.
     */
    private void paintSlots( DrawContext dc)
    {
        dc.setClip( x, y, w, h);

        dc.translate( 0, -off);
        dc.setColor( 0);

        // An empty history draws a centred placeholder label near mid-height, and row 0 is still
        // painted below it.
        if( chatHistory.size() == 0)
            Font.text.drawString( dc,  Strings.emptyChatLabel, x + w / 2, y + h / 2 - Font.body.getHeight() / 2 + 24, 2);
        for (int k = 0; k < itemCount; k++) {

            int col = x;
            int row = y + k * rowHeight;
            int sizeW1 = rowHeight - 1;

            int posX = x + 24;
            int posY = y + k * rowHeight;
            int sizeW2 = w - 24;
            int sizeH = rowHeight - 1;

            if( k == 0){

                dc.setColor( 0xE7DFD2);
                dc.fillRect( col, posY, w, sizeH);

                int scrPosY=posY+2;
                int scrPosX=x + w-5;

                // The button image and font switch to their selected variants when the toggle row
                // is highlighted.
                dc.drawImage(k == selectedIndex ? Assets.buttonSelected : Assets.buttonNormal, scrPosX, scrPosY, Align.TOP_RIGHT);

                Font fnt = k == selectedIndex ? Font.highlight : Font.normal;

                fnt.drawString(dc, Strings.toggleLabel, x + w - 5 - 17, posY + 7, 2);

                String showLabel=Strings.hiddenLabel;
                if (this.showText) {
                    showLabel=Strings.shownLabel;
                }
               Font.small.drawString( dc, showLabel, x + 5, posY + sizeH / 2 - 4, 0);
            } else {
                dc.setColor( k == selectedIndex ? 0xF9FF4A : 0xE7DFD2);
                dc.fillRect( posX, posY, sizeW2, sizeH);

                dc.setColor( k == selectedIndex ? 0x919600 : 0x987B55);
                dc.fillRect( col, row, 24, sizeW1);
                ChatEntry chatEntry = ( ChatEntry)chatHistory.elementAt( k - 1);

                // The avatar picture is taken from the sender's log, using the frame named by
                // avatarPose[0][0][0], plus that frame's offsets.
                Log logID = Assets.logs[ chatEntry.sender.avatarIndex];

                SpriteRenderer.draw( dc, logID.frames[GameState.avatarPose[0][0][0]].spriteId, col + logID.frames[GameState.avatarPose[0][0][0]].offsetX, row + 3 + logID.frames[GameState.avatarPose[0][0][0]].offsetY, 0, 0);
                // The clip is reset here and not restored afterwards, so later rows in this loop
                // also draw under this clip.
                dc.setClip( x, y + off, w, h);
                Font.highlight.drawString( dc, chatEntry.sender.name, posX + 5, posY, 0);

                // The raw chat line is split on "|", and its third field is the displayed message,
                // so raw must contain at least three fields. Private messages use the alert font.
                String pm2[] = CoinText.split( chatEntry.raw, "|", 0);

                if (!chatEntry.isPrivate) {
                   Font.info.drawString( dc, pm2[2], posX + 5, posY + 11, 0);
                } else {
                    Font.alert.drawString( dc, pm2[2], posX + 5, posY + 11, 0);
                }
            }
        }

                drawScrollArrows(dc);

    }
    /**
     * Paints itemCount rows from flagList. Each shows the item name, the description of its first
     * effect and its icon.
     */
    private void paintEffects( DrawContext dc)
    {
        dc.setClip( x, y, w, h);

        dc.translate( 0, -off);
        dc.setColor( 0);
        for( int i1 = 0; i1 < itemCount; i1++)
        {

            int posX = x + 26;
            int posY = y + i1 * rowHeight;
            int sizeW = w - 26;
            int sizeH2 = rowHeight - 1;

            int col = x;
            int row = y + i1 * rowHeight;
            int sizeH = rowHeight - 1;

            if ((posY - off) > y + h || (posY - off) < y - rowHeight) {
                continue;
            }

            dc.setColor( i1 == selectedIndex ? 0xF9FF4A : 0xE7DFD2);
            dc.fillRect( posX, posY, sizeW, sizeH2);

            dc.setColor( i1 == selectedIndex ? 0x919600 : 0x987B55);
            dc.fillRect( col, row, 24, sizeH);

                Item item = ( Item)flagList.elementAt( i1);

            // A null entry still gets its row background and left block, because those are filled
            // before this check.
            if( item == null)
                continue;

            Font.text.drawString( dc, item.template.name, posX + 5, posY + 1, 0);

            String str1 = "";

            if (item.effects != null && item.effects.length > 0) {
                // The first effect is described only when its type id is not 102 or 107. Otherwise
                // the info line is drawn empty.
                if (item.effects[0] != null && item.effects[0].type.id != 102 && item.effects[0].type.id != 107) {
                    str1 += item.effects[0].describe();
                }
                Font.info.drawString( dc, str1, posX + 5, posY + 11, 0);

                // The icon is drawn only for items that have at least one effect, and it shifts 8
                // pixels left when count exceeds 1.
                SpriteRenderer.draw( dc, item.template.icon, col + 24 / 2 -( item.count > 1 ? 8 : 0), row + sizeH / 2, 0, 3);
            }
            }

            drawScrollArrows(dc);

    }
}
