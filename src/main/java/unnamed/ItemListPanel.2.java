/*
 * Builds formatted text for a detail pop-up, describing an item, a map block, a unit's stats, an
 * effect or a bonus comparison, and positions it on the canvas. Each show or build method
 * assembles a string of lines with "|n|" or "|n|1|" prefixes and "--" separators. It stores a new
 * TextBlock in detailView, sizes it through layoutMessage, and then sets or clears the side fields
 * coords, cachedItem, selectedItem and cachedFlags. reset repositions the hint panel and clears
 * per-screen state, while applyPending runs a visible dialog's confirm or cancel action and then
 * clears key input.
 */
package unnamed;

public final class ItemListPanel
  implements Drawable, Actionable
{
  public boolean redrawPending;
  public int menuX;
  public String caption;
  public ConfirmDialog dialog;
  private Item selectedItem;
  public UnitStatsList allItems;
  public HintPanel hintPanel;
  public int panelWidth;
  public TextBlock detailView;
  private int cachedFlags;
  /**
   * When set, holds minimum damage, maximum damage and range, in that order.
   */
  private int[] coords;
  private int cooldown;
  private int scrollOffset;
  private boolean closing;
  private int selectedIndex;
  private Player cachedItem;
  private boolean busy;
  
  /**
   * The text comes from paramItem, but the quantity lines and deltaCost read selectedItem, so
   * selectedItem must be non-null before this runs.
   */
  private void buildItemText(Item paramItem)
  {
    detailView = new TextBlock();
    String str = "";
    String name = "";
    // A restriction line appears only when the item's kind differs from the current player's type,
    // and only for kinds 0, 1 and 2.
    if (paramItem.info.kind != Player.current().type) {
      if (paramItem.info.kind == 0) {
        str = str + "\n|7|1|" + Text.restrictedToKind0;
      } else if (paramItem.info.kind == 1) {
        str = str + "\n|7|1|" + Text.restrictedToKind1;
      } else if (paramItem.info.kind == 2) {
        str = str + "\n|7|1|" + Text.restrictedToKind2;
      }
    }
    if (paramItem.effects != null) {
      for (int i = 0; i < paramItem.effects.length; i++) {
        // Code 72 supplies the suffix added to the name, e.g. amount 3 gives " [+3]"; if several
        // effects carry it, the last one wins.
        if (paramItem.effects[i].def.code == 72) {
          name = " [+" + paramItem.effects[i].amount + "]";
        }
      }
    }
    str = str + "|0|1|" + paramItem.info.name + name;
    if (paramItem.effects != null) {
      for (int i = 0; i < paramItem.effects.length; i++)
      {
        // Keys starting with "$" are shown without the "$", prefixed |1| for amount 1 and |0| for
        // amount 0; any other amount adds nothing.
        if (paramItem.effects[i].def.key.startsWith("$") == true)
        {
          String desc = TextUtil.replace(paramItem.effects[i].def.key, "$", "");
          if (paramItem.effects[i].amount == 1) {
            str = str + "\n|1|1|" + desc;
          }
          if (paramItem.effects[i].amount == 0) {
            str = str + "\n|0|1|" + desc;
          }
        }
        else
        {
          String desc;
          // Effects with an empty label are skipped, and code 72 is skipped because it already
          // appears in the name; codes 102 and 107 set star fields on detailView instead of adding
          // text.
          if (((desc = paramItem.effects[i].label()).equals("") == false) && (paramItem.effects[i].def.code != 72))
          {
            if (paramItem.effects[i].def.code == 102)
            {
              detailView.starSlot = ((byte)paramItem.effects[i].amount);
              new StringBuffer("STAR SLOT= ").append(detailView.starSlot);
            }
            else if (paramItem.effects[i].def.code == 107)
            {
              detailView.starCount = ((byte)paramItem.effects[i].amount);
              new StringBuffer("STAR SLOT= ").append(detailView.starCount);
            }
            else
            {
              str = str + "\n|1|1|" + desc;
            }
          }
        }
      }
    }
    // Above the player's capacity both values are shown, e.g. quantity 5 and capacity 3 give two
    // |3| lines; a quantity of 1 or less adds an empty |6|1| line.
    if (selectedItem.info.quantity > 1)
    {
        if (selectedItem.info.quantity > Player.current().capacity) {
            String text = Text.quantityLabel + ": " + selectedItem.info.quantity;
            str = str + "\n|3|1|" + text;
            str = str + "\n|3|1|" + Text.capacityLabel + ": " + Player.current().capacity;
        } else {
            str = str + "\n|6|1|" + (Text.quantityLabel + ": " + selectedItem.info.quantity);
        }
    }
    else
    {
      str = str + "\n|6|1|";
    }
    selectedItem.deltaCost = calcDeltaCost(selectedItem);
    str = str + "\n--";
    str = str + "\n|6|" + paramItem.info.description;
    // The note section appears only for a non-empty note, and its "--" separator only when a
    // description precedes it.
    if (paramItem.note.equals("") == false)
    {
        if (paramItem.info.description.equals("") == false) {
            str = str + "\n--";
        }
      str = str + "\n|2|" + paramItem.note;
    }
    if (detailView.starCount > 0) {
        str += "\n\n";
    }
    layoutMessage(detailView, str);
    // The item view drops any unit damage data and records the item's slot in cachedFlags.
    coords = null;
      cachedItem = null;
    cachedFlags = paramItem.info.slot;
  }
  
  /**
   * Width is fixed at 160 and text wraps at 150; height is 8 plus 12 per line plus 10, e.g. 4
   * lines give 66, and y makes the block sit flush with the canvas bottom.
   */
  private void layoutMessage(TextBlock detailView, String content)
  {
    detailView.width = 160;
    detailView.x = (3 + menuX);
    detailView.lines = FontSet.body.wrap(content, detailView.width - 10);
    detailView.lifetime = 10000000;
    detailView.icon = null;
    detailView.offset = 7;
    detailView.height = (15 - detailView.offset + detailView.lines.length * 12 + 10);
    detailView.y = (main.game.canvas.height - detailView.height);
    
    // keep the block at least 10 pixels below the top edge
    while (detailView.y < 10)
    {
      // Stepping one pixel at a time leaves y at exactly 10 whenever it started lower, e.g. -20
      // becomes 10.
      detailView.y += 1;
    }
    detailView.spacing = 10;
  }
  
  private void showBlockDetails(BlockInfo paramBlockInfo)
  {
    this.detailView = new TextBlock();
    String str = "|0|" + paramBlockInfo.id;
    str = str + "\n|1|" + UnitStats.typeName(paramBlockInfo.unitId);
    // Only the first entry whose id equals unitType is used; if none matches, no stat lines are
    // added and coords keeps its earlier value.
    for (int i = 0; i < allItems.size(); i++)
    {
      UnitStats localUnitStats;
      if (paramBlockInfo.unitType == (localUnitStats = (UnitStats)allItems.elementAt(i)).id)
      {
        str = str + "\n|5|" + Text.powerLabel + ": " + localUnitStats.power;
        str = str + "\n|5|" + Text.speedLabel + ": " + localUnitStats.speed;
        str = str + "\n|4|" + Text.defenceLabel + ": " + localUnitStats.defence + Text.statSuffix;
        str = str + "\n|4|" + Text.resistanceLabel + ": " + localUnitStats.resistance + Text.statSuffix;
        this.coords = new int[] { localUnitStats.minDamage, localUnitStats.maxDamage, localUnitStats.range };
        break;
      }
    }
    str = str + "\n--";
    for (int i = 0; i < paramBlockInfo.lines.length; i++) {
      str = str + "\n" + paramBlockInfo.lines[i];
    }
    // The counter line appears only when showCounter is exactly 1.
    if (paramBlockInfo.showCounter == 1) {
      str = str + "\n|6|" + Text.counterLabel + " " + paramBlockInfo.current + "/" + paramBlockInfo.max;
    }
    layoutMessage(this.detailView, str);
    this.cachedItem = null;
  }
  
  private void showItemDetails(UnitStats paramUnitStats)
  {
    String str = "|0|1|" + paramUnitStats.title;
    String highlight = "\n|2|1|";
    // The category selects the prefix of the type line: 0 gives |7|, 1 gives |1|, 2 gives |0|,
    // anything else keeps |2|.
    if (paramUnitStats.category == 0) {
      highlight = "\n|7|1|";
    }
    if (paramUnitStats.category == 1) {
      highlight = "\n|1|1|";
    }
    if (paramUnitStats.category == 2) {
      highlight = "\n|0|1|";
    }
    str = str + highlight + UnitStats.typeName(paramUnitStats.category);
    str = str + "\n|2|1|" + Text.costLabel + ": " + paramUnitStats.cost;
    str = str + "\n--";
    str = str + "\n|5|" + Text.powerLabel + ": " + paramUnitStats.power;
    str = str + "\n|5|" + Text.speedLabel + ": " + paramUnitStats.speed;
    str = str + "\n|4|" + Text.defenceLabel + ": " + paramUnitStats.defence + Text.statSuffix;
    str = str + "\n|4|" + Text.resistanceLabel + ": " + paramUnitStats.resistance + Text.statSuffix;
    str = str + "\n|6|" + Text.ratingLabel + ": " + paramUnitStats.rating;
    this.detailView = new TextBlock();
    layoutMessage(this.detailView, str);
    this.coords = new int[] { paramUnitStats.minDamage, paramUnitStats.maxDamage, paramUnitStats.range };
    this.selectedItem = null;
    this.cachedItem = null;
  }
  
  private void showEffectDetails(EffectInfo paramEffectInfo)
  {
    String str = "|0|" + paramEffectInfo.header;
    // The effect text is wrapped here with the description font to panelWidth - 60, then wrapped
    // again at 150 by layoutMessage.
    String[] lines = FontSet.description.wrap(paramEffectInfo.text, this.panelWidth - 60);
    for (int i = 0; i < lines.length; i++) {
      str = str + "\n|2|" + lines[i];
    }
    str = str + "\n--";
    str = str + "\n|7|" + Text.durationLabel + ": " + paramEffectInfo.duration;
    str = str + "\n|1|" + Text.rangeLabel + ": " + paramEffectInfo.range;
    str = str + "\n|4|" + Text.chargesLabel + ": " + paramEffectInfo.current + "/" + paramEffectInfo.max;
    str = str + "\n|4|" + Text.strengthLabel + ": " + paramEffectInfo.strength;
    str = str + "\n|4|" + Text.timeLabel + ": " + TextUtil.format(paramEffectInfo.timeMs);
    this.detailView = new TextBlock();
    layoutMessage(this.detailView, str);
    // cachedFlags takes the first id of the effect's tile type; coords and cachedItem keep their
    // earlier values.
    this.cachedFlags = TileTypes.of((byte)paramEffectInfo.tileId).ids[0];
    this.selectedItem = null;
  }
  
  /**
   * When realBonus is null, missedBonus supplies every bonus line and must be non-null; otherwise
   * missedBonus is read only when realBonus.id differs from infoInfo.id.
   */
  private void showComparison(FunctionInfo infoInfo, MethodRef realBonus, MethodRef missedBonus)
  {
    String str = "|0|" + infoInfo.header;
    for (int i = 0; i < infoInfo.lines.length; i++) {
      str = str + "\n|4|" + infoInfo.lines[i];
    }
    str = str + "\n--";
    if (realBonus != null)
    {
      str = str + "\n|2|" + Text.bonusLabel + ": " + realBonus.id;
      // "#" in the template becomes the bonus value, e.g. template "+#" with value 5 gives "+5";
      // the chance gets "%" only when kind is 1.
      str = str + "\n|5|" + TextUtil.replace(infoInfo.template, "#", new StringBuffer(String.valueOf(realBonus.value)).toString());
      str = str + "\n|5|" + Text.chanceLabel + realBonus.chance + (infoInfo.kind == 1 ? "%" : "");
      str = str + "\n|5|" + Text.damageLabel + ": " + realBonus.damage + Text.damageSuffix;
      str = str + "\n--";
      if (realBonus.id == infoInfo.id) {
        str = str + "\n|0|" + Text.bonusActiveText;
      }
      else
      {
        str = str + "\n|1|" + Text.requiredPrefix + Collision.directionName(missedBonus.direction) + " " + Text.requiredSuffix;
        str = str + "\n|4|" + TextUtil.replace(infoInfo.template, "#", new StringBuffer(String.valueOf(missedBonus.value)).toString());
      }
    }
    else
    {
      str = str + "\n|2|" + Text.noBonusText;
      str = str + "\n|1|" + Text.missingPrefix + Collision.directionName(missedBonus.direction) + " " + Text.requiredSuffix;
      str = str + "\n|4|" + TextUtil.replace(infoInfo.template, "#", new StringBuffer(String.valueOf(missedBonus.value)).toString());
      str = str + "\n|4|" + Text.chanceLabel + missedBonus.chance + (infoInfo.kind == 1 ? "%" : "");
      str = str + "\n|4|" + Text.damageLabel + ": " + missedBonus.damage + Text.damageSuffix;
    }
    this.selectedItem = null;
    this.coords = null;
    this.cachedItem = null;
    this.detailView = new TextBlock();
    layoutMessage(this.detailView, str);
    this.cachedFlags = 0;
  }
  
  /**
   * Compact mode places the hint panel at (156, 3); otherwise it sits 19 pixels in from the
   * bottom-right, e.g. a 240 by 320 screen gives (221, 301).
   */
  public final void reset()
  {
    if (main.game.compact)
    {
      hintPanel.x = (156);
      hintPanel.y = (3);
    }
    else
    {
      hintPanel.x = (main.game.screenWidth - 19);
      hintPanel.y = (main.game.screenHeight - 19);
    }
    hintPanel.visible = false;
    TextBlock.current = null;
    Renderer.flush();
    cooldown = 20;
    
    redrawPending = true;
    closing = false;
    Music.reset();
    // The player is refreshed only when isReady reports true.
    if (isReady()) {
      Player.current().refresh();
    }
  }
  
  /**
   * Returns at once without a visible dialog, so keys are cleared only when a dialog is showing.
   */
  public final void applyPending()
  {
    if ((this.dialog == null) || (this.dialog.visible == false)) {
      return;
    }
    if (this.dialog.onConfirm != null) {
      // Confirm runs when key 12 is down or the validator allows it; cancel is tested
      // independently with key 13, so both can run in one call.
      if ((main.game.keys[12]) || (Validator.isAllowed(this.dialog.onConfirm)))
      {
        if (this.dialog.onConfirm != null) {
          this.dialog.onConfirm.invoke();
        }
      }
    }
    if (this.dialog.onCancel != null)
    {
      if ((main.game.keys[13]) || (Validator.isAllowed(this.dialog.onCancel)))
      {
        if (this.dialog.onCancel != null) {
          this.dialog.onCancel.invoke();
        }
      }
    }
    ConfirmDialog localConfirmDialog = this.dialog;
    // The pending choice is forwarded only if the dialog is still visible after the callbacks,
    // then zeroed so a later call does not apply it again.
    if ((this.dialog.visible == true) && (main.game.pendingChoice != 0))
    {
      this.dialog.choose(main.game.pendingChoice);
      main.game.pendingChoice = 0;
    }
    main.game.flushKeys();
    main.game.resetKeys();
  }
}
