package game;

import game.main.Game;

public final class MenuScreen implements ResultListener, Paintable
{

    private void initLayout()
    {
        listType = 22;
        setupPage(0);
        rowCount2 = defaultLabels.length;
        rowHeight = 24;
        // -1 in compact mode, 0 otherwise.
        selectedIndex2 = !Game.compact ? 0 : -1;
        // Ten rows of 24 in a 200-pixel panel give 240 - 200 = 40; a list shorter than the panel
        // gives a negative value, which becomes 0.
        maxScroll = rowCount2 * rowHeight - panelHeight;
        if(maxScroll < 0)
            maxScroll = 0;
        // The page's saved scroll is clamped into 0..maxScroll, and scrollOffset and scrollTarget
        // start out equal.
        scrollTarget = scrollOffset = savedScrolls[pageIndex];
        if(scrollTarget < 0)
            scrollOffset = scrollTarget = 0;
        if(scrollTarget > maxScroll)
            scrollTarget = scrollOffset = maxScroll;
        anchorOffset = 0;
        anchorIndex = 0;
    }

    public final void setupLabels()
    {
        listType = 21;
        if(Game.characterSet != null)
            currentLabels = Strings.characterSetLabels;
        else
            currentLabels = Strings.plainLabels;
        // Slot 21 in labelSets matches the listType set above.
        labelSets[21] = currentLabels;
        // race 1 gets one extra option
        if(Player.current().race == 1)
            labels = (new String[] {
                Strings.firstOption, Strings.secondOption, Strings.thirdOption, Strings.fourthOption, Strings.fifthOption, Strings.raceOption
            });
        else
            labels = (new String[] {
                Strings.firstOption, Strings.secondOption, Strings.thirdOption, Strings.fourthOption, Strings.fifthOption
            });
        // The pageIndex tests run after setupPage; at most one of them matches.
        setupPage(2);
        if(pageIndex == 0)
            initEquipMenu();
        if(pageIndex == 1)
            initItemList();
        if(pageIndex == 2)
            recalcLayout();
    }

    public final void refreshRows()
    {
        listType = 0;
        setupPage(0);
        if(pageIndex == 1)
            recalcLayout();
        if(pageIndex == 2)
            initSkillMenu();
        // On page 3 the choice depends on menuLabels having exactly 4 entries.
        if(pageIndex == 3)
            if(menuLabels.length == 4)
                initMainMenu();
            else
                enterMenu();
        if(pageIndex == 4)
            initMainMenu();
    }

    public final void resetScroll()
    {
        listType = 3;
        setupPage(0);
        initBagMenu();
        anchorOffset = 0;
        anchorIndex = 0;
    }

    /**
     * Builds the info dialog for an inventory item from "\n"-separated lines, each starting with a
     * |n| or |n|1| prefix, and lays it out.
     */
    private void buildMessage(InventoryItem item)
    {
        currentMessage = new Dialog2();
        String s = "";
        // A race line is added only when the item's race differs from the player's; races other
        // than 0, 1 and 2 add nothing.
        if(item.equipment.race != Player.current().race)
            if(item.equipment.race == 0)
                s = (new StringBuffer()).append(s).append("\n|7|1|").append(Strings.firstRaceOnly).toString();
            else
            if(item.equipment.race == 1)
                s = (new StringBuffer()).append(s).append("\n|7|1|").append(Strings.secondRaceOnly).toString();
            else
            if(item.equipment.race == 2)
                s = (new StringBuffer()).append(s).append("\n|7|1|").append(Strings.thirdRaceOnly).toString();
        String s1 = "";
        if(item.effects != null)
        {
            // If several effects have code 72, the last one wins; a value of 3 gives " [+3]",
            // which is appended after the name.
            for(int i = 0; i < item.effects.length; i++)
                if(item.effects[i].definition.code == 72)
                    s1 = (new StringBuffer(" [+")).append(item.effects[i].value).append("]").toString();

        }
        s = (new StringBuffer()).append(s).append("|0|1|").append(item.equipment.name).append(s1).toString();
        if(item.effects != null)
        {
            for(int j = 0; j < item.effects.length; j++)
                if(item.effects[j].definition.text.startsWith("$"))
                {
                    String s2 = TextFormatter.replace(item.effects[j].definition.text, "$", "");
                    // A "$" effect is listed with the "$" removed and only when its value is 0 or
                    // 1; any other value adds no line.
                    if(item.effects[j].value == 1)
                        s = (new StringBuffer()).append(s).append("\n|1|1|").append(s2).toString();
                    if(item.effects[j].value == 0)
                        s = (new StringBuffer()).append(s).append("\n|0|1|").append(s2).toString();
                } else
                {
                    String s3 = item.effects[j].text();
                    // Effects with empty text and code 72, which already shows in the name, are
                    // not listed.
                    if(!s3.equals("") && item.effects[j].definition.code != 72)
                        if(item.effects[j].definition.code == 102)
                        {
                            // Codes 102 and 107 set slots on the dialog instead of adding a line;
                            // the byte cast keeps only the low 8 bits of the value.
                            currentMessage.starSlot = (byte)item.effects[j].value;
                            // debug trace, the result is not used
                            (new StringBuffer()).append("STAR SLOT= ").append(currentMessage.starSlot);
                        } else
                        if(item.effects[j].definition.code == 107)
                        {
                            currentMessage.bankSlot = (byte)item.effects[j].value;
                            (new StringBuffer()).append("STAR SLOT= ").append(currentMessage.bankSlot);
                        } else
                        {
                            s = (new StringBuffer()).append(s).append("\n|1|1|").append(s3).toString();
                        }
                }

        }
        // A limit of 1 or less adds an empty |6|1| line; a limit above the player's bagLimit lists
        // both values with prefix 3.
        if(selectedItem.equipment.requiredLimit > 1)
        {
            String s4 = (new StringBuffer()).append(Strings.requiredLimitLabel).append(": ").append(selectedItem.equipment.requiredLimit).toString();
            if(selectedItem.equipment.requiredLimit > Player.current().bagLimit)
            {
                s = (new StringBuffer()).append(s).append("\n|3|1|").append(s4).toString();
                s = (new StringBuffer()).append(s).append("\n|3|1|").append(Strings.bagLimitLabel).append(": ").append(Player.current().bagLimit).toString();
            } else
            {
                s = (new StringBuffer()).append(s).append("\n|6|1|").append(s4).toString();
            }
        } else
        {
            s = (new StringBuffer()).append(s).append("\n|6|1|").toString();
        }
        selectedItem.priceLabel = priceDelta(selectedItem);
        s = (new StringBuffer()).append(s).append("\n--").toString();
        s = (new StringBuffer()).append(s).append("\n|6|").append(item.equipment.description).toString();
        if(!item.note.equals(""))
        {
            // The "--" line before the note is added only when there is a description.
            if(!item.equipment.description.equals(""))
                s = (new StringBuffer()).append(s).append("\n--").toString();
            s = (new StringBuffer()).append(s).append("\n|2|").append(item.note).toString();
        }
        // A positive bankSlot adds two blank lines at the end of the text.
        if(currentMessage.bankSlot > 0)
            s = (new StringBuffer()).append(s).append("\n\n").toString();
        layoutMessage(currentMessage, s);
        messageStyle = item.equipment.style;
        itemRowOffsets = null;
        lastSelection = null;
    }

    private void layoutMessage(Dialog2 menudialog, String s)
    {
        menudialog.width = 160;
        menudialog.x = 3 + menuX;
        menudialog.lines = Fonts.body.wrapText(s, menudialog.width - 10);
        menudialog.timeout = 10000000;
        menudialog.icon = null;
        menudialog.padding = 7;
        // With padding 7 this is 18 + 12 per wrapped line; three lines give 15 - 7 + 36 + 10 = 54.
        // Text wraps at width - 10, so 150 pixels.
        menudialog.height = 15 - menudialog.padding + menudialog.lines.length * 12 + 10;
        menudialog.y = Game.layout.bottomY - menudialog.height;
        // keep the message on screen by pushing the layout bottom down
        while(menudialog.y < 10) 
        {
            menudialog.y++;
            Game.layout.bottomY++;
        }
        menudialog.gap = 10;
    }

    /**
     * Stats come from the first entry in entryList whose id matches. With no match, no stat lines
     * are added and itemRowOffsets keeps its earlier value.
     */
    private void buildEntryInfo(Listener excuse)
    {
        currentMessage = new Dialog2();
        String s = (new StringBuffer()).append("|0|").append(excuse.title).toString();
        s = (new StringBuffer()).append(s).append("\n|1|").append(Equipment.slotName(excuse.code)).toString();
        for(int i = 0; i < entryList.size(); i++)
        {
            Equipment equipment = (Equipment)entryList.elementAt(i);
            if(excuse.id != equipment.id)
                continue;
            s = (new StringBuffer()).append(s).append("\n|5|").append(Strings.primaryStatLabel).append(": ").append(equipment.primaryStat).toString();
            s = (new StringBuffer()).append(s).append("\n|5|").append(Strings.secondaryStatLabel).append(": ").append(equipment.secondaryStat).toString();
            s = (new StringBuffer()).append(s).append("\n|4|").append(Strings.primaryRateLabel).append(": ").append(equipment.primaryRate).append(Strings.rateSuffix).toString();
            s = (new StringBuffer()).append(s).append("\n|4|").append(Strings.secondaryRateLabel).append(": ").append(equipment.secondaryRate).append(Strings.rateSuffix).toString();
            itemRowOffsets = (new int[] {
                equipment.firstOffset, equipment.secondOffset, equipment.thirdOffset
            });
            break;
        }

        s = (new StringBuffer()).append(s).append("\n--").toString();
        for(int j = 0; j < excuse.lines.length; j++)
            s = (new StringBuffer()).append(s).append("\n").append(excuse.lines[j]).toString();

        // Only type 1 shows progress, e.g. "3/10".
        if(excuse.type == 1)
            s = (new StringBuffer()).append(s).append("\n|6|").append(Strings.progressLabel).append(" ").append(excuse.current).append("/").append(excuse.max).toString();
        layoutMessage(currentMessage, s);
        lastSelection = null;
    }

    private void buildUnitInfo(Equipment equipment)
    {
        String s = (new StringBuffer()).append("|0|1|").append(equipment.name).toString();
        String s1 = "\n|2|1|";
        // Slots 0, 1 and 2 get their own prefix; every other slot keeps |2|1|.
        if(equipment.slot == 0)
            s1 = "\n|7|1|";
        if(equipment.slot == 1)
            s1 = "\n|1|1|";
        if(equipment.slot == 2)
            s1 = "\n|0|1|";
        s = (new StringBuffer()).append(s).append(s1).append(Equipment.slotName(equipment.slot)).toString();
        s = (new StringBuffer()).append(s).append("\n|2|1|").append(Strings.ratingLabel).append(": ").append(equipment.rating).toString();
        s = (new StringBuffer()).append(s).append("\n--").toString();
        s = (new StringBuffer()).append(s).append("\n|5|").append(Strings.primaryStatLabel).append(": ").append(equipment.primaryStat).toString();
        s = (new StringBuffer()).append(s).append("\n|5|").append(Strings.secondaryStatLabel).append(": ").append(equipment.secondaryStat).toString();
        s = (new StringBuffer()).append(s).append("\n|4|").append(Strings.primaryRateLabel).append(": ").append(equipment.primaryRate).append(Strings.rateSuffix).toString();
        s = (new StringBuffer()).append(s).append("\n|4|").append(Strings.secondaryRateLabel).append(": ").append(equipment.secondaryRate).append(Strings.rateSuffix).toString();
        s = (new StringBuffer()).append(s).append("\n|6|").append(Strings.bonusLabel).append(": ").append(equipment.bonus).toString();
        currentMessage = new Dialog2();
        layoutMessage(currentMessage, s);
        itemRowOffsets = (new int[] {
            equipment.firstOffset, equipment.secondOffset, equipment.thirdOffset
        });
        selectedItem = null;
        lastSelection = null;
    }

    private void buildItemInfo(ItemData itemdata)
    {
        String s = (new StringBuffer()).append("|0|").append(itemdata.name).toString();
        // The description is wrapped at panelWidth - 60 with the header font and each piece gets
        // its own |2| prefix; layoutMessage wraps the whole text again at 150.
        String as[] = Fonts.header.wrapText(itemdata.description, panelWidth - 60);
        for(int i = 0; i < as.length; i++)
            s = (new StringBuffer()).append(s).append("\n|2|").append(as[i]).toString();

        s = (new StringBuffer()).append(s).append("\n--").toString();
        s = (new StringBuffer()).append(s).append("\n|7|").append(Strings.weightLabel).append(": ").append(itemdata.weight).toString();
        s = (new StringBuffer()).append(s).append("\n|1|").append(Strings.priceLabel).append(": ").append(itemdata.price).toString();
        s = (new StringBuffer()).append(s).append("\n|4|").append(Strings.durabilityLabel).append(": ").append(itemdata.durability).append("/").append(itemdata.maxDurability).toString();
        s = (new StringBuffer()).append(s).append("\n|4|").append(Strings.valueLabel).append(": ").append(itemdata.value).toString();
        s = (new StringBuffer()).append(s).append("\n|4|").append(Strings.rarityLabel).append(": ").append(TextFormatter.formatValue(itemdata.rarity)).toString();
        // Unlike the other builders, itemRowOffsets and lastSelection are left unchanged here.
        currentMessage = new Dialog2();
        layoutMessage(currentMessage, s);
        messageStyle = TileTypes.get((byte)itemdata.type).ids[0];
        selectedItem = null;
    }

    /**
     * textstyle1 is read in every path except when textstyle's colorIndex equals font.id.
     */
    private void buildTargetInfo(Font font, TextStyle textstyle, TextStyle textstyle1)
    {
        String s = (new StringBuffer()).append("|0|").append(font.title).toString();
        for(int i = 0; i < font.effectLines.length; i++)
            s = (new StringBuffer()).append(s).append("\n|4|").append(font.effectLines[i]).toString();

        s = (new StringBuffer()).append(s).append("\n--").toString();
        if(textstyle != null)
        {
            s = (new StringBuffer()).append(s).append("\n|2|").append(Strings.colorIndexLabel).append(": ").append(textstyle.colorIndex).toString();
            // Each "#" in font.template becomes the style's shortcut.
            s = (new StringBuffer()).append(s).append("\n|5|").append(TextFormatter.replace(font.template, "#", (new StringBuffer()).append(textstyle.shortcut).toString())).toString();
            // A "%" is appended only when font.kind is 1.
            s = (new StringBuffer()).append(s).append("\n|5|").append(Strings.maxLengthLabel).append(textstyle.maxLength).append(font.kind != 1 ? "" : "%").toString();
            s = (new StringBuffer()).append(s).append("\n|5|").append(Strings.lineHeightLabel).append(": ").append(textstyle.lineHeight).append(Strings.lineHeightSuffix).toString();
            s = (new StringBuffer()).append(s).append("\n--").toString();
            if(textstyle.colorIndex == font.id)
            {
                s = (new StringBuffer()).append(s).append("\n|0|").append(Strings.sameStyleText).toString();
            } else
            {
                s = (new StringBuffer()).append(s).append("\n|1|").append(Strings.otherStylePrefix).append(Geometry.direction(textstyle1.align)).append(" ").append(Strings.styleSuffix).toString();
                s = (new StringBuffer()).append(s).append("\n|4|").append(TextFormatter.replace(font.template, "#", (new StringBuffer()).append(textstyle1.shortcut).toString())).toString();
            }
        } else
        {
            s = (new StringBuffer()).append(s).append("\n|2|").append(Strings.noStyleText).toString();
            s = (new StringBuffer()).append(s).append("\n|1|").append(Strings.newStylePrefix).append(Geometry.direction(textstyle1.align)).append(" ").append(Strings.styleSuffix).toString();
            s = (new StringBuffer()).append(s).append("\n|4|").append(TextFormatter.replace(font.template, "#", (new StringBuffer()).append(textstyle1.shortcut).toString())).toString();
            s = (new StringBuffer()).append(s).append("\n|4|").append(Strings.maxLengthLabel).append(textstyle1.maxLength).append(font.kind != 1 ? "" : "%").toString();
            s = (new StringBuffer()).append(s).append("\n|4|").append(Strings.lineHeightLabel).append(": ").append(textstyle1.lineHeight).append(Strings.lineHeightSuffix).toString();
        }
        selectedItem = null;
        itemRowOffsets = null;
        lastSelection = null;
        currentMessage = new Dialog2();
        layoutMessage(currentMessage, s);
        messageStyle = 0;
    }

    public final void start()
    {
        if(Game.compact)
        {
            backButton.y = 156;
            backButton.anchor = 3;
        } else
        {
            backButton.y = Game.screenWidth - 19;
            backButton.anchor = Game.screenHeight - 19;
        }
        backButton.visible = false;
        Dialog2.active = null;
        Renderer.reset();
        cooldown = 20;
        enabled = true;
        hasPanel = false;
        AudioControl.stop();
        if(isActive())
            Player.current().save();
    }

    /**
     * Runs only while a dialog is visible. Key slots 12 and 13, or the buttons' soft keys, press
     * ok and cancel.
     */
    public final void updateDialog()
    {
        if(dialog == null || !dialog.visible)
            return;
        if(dialog.okButton != null && (Game.keyHeld[12] || SoftKeyScreen.isKeyTriggered(dialog.okButton)) && dialog.okButton != null)
            dialog.okButton.press();
        if(dialog.cancelButton != null && (Game.keyHeld[13] || SoftKeyScreen.isKeyTriggered(dialog.cancelButton)) && dialog.cancelButton != null)
            dialog.cancelButton.press();
        // visible is checked again because pressing a button may hide the dialog. pendingAction is
        // reset to 0 after dispatch so it is handled once.
        if(dialog.visible && Game.pendingAction != 0)
        {
            dialog.handleKey(Game.pendingAction);
            Game.pendingAction = 0;
        }
        Game.refresh();
        Game.clearInput();
    }

    public boolean enabled;
    public int menuX;
    public int selectedIndex;
    private int rowHeight;
    private int chatMode;
    public int scrollOffset;
    public int scrollTarget;
    private int maxScroll;
    private int savedScrolls[];
    private int anchorOffset;
    public int anchorIndex;
    private int chatTarget;
    public String title;
    public Dialog dialog;
    public int listType;
    public int pageIndex;
    public String menuLabels[][];
    private static String[] defaultLabels;
    private static String[][] currentLabels;
    public String labelSets[][][];
    public int rowCount2;
    private InventoryItem selectedItem;
    public EntryList entryList;
    public Button backButton;
    public int panelWidth;
    public int panelHeight;
    public Dialog2 currentMessage;
    private int messageStyle;
    private int itemRowOffsets[];
    private int cooldown;
    public int selectedIndex2;
    private int delayTicks;
    private int frameCounter;
    private int columnWidth;
    private int columnCount;
    private String[] labels;
    private int charWidth;
    private boolean hasPanel;
    private int pendingMode;
    private Player lastSelection;
    private boolean active;

}
