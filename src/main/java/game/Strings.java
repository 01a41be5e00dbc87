/*
 * Holds the client's display texts as public string constants, plus a few arrays. Three arrays are
 * lists read by index (characterNames, placeNames, mapTitles) and several are tab label sets built
 * from two-part entries. Many texts appear under more than one name, and a name often does not
 * match its text, so a text is best found by its value. Every field is final except platform.
 */
package game;

/**
 * Text shown to the player.
 */
public final class Strings
{
    public static final String ACCEPT = "Accept";

    /**
     * actionEntry1 to actionEntry5 are separate fields, not an array. actionEntry1 has the same
     * text as codeTitle, inputLabel and inputTitle, and each of the four must be edited on its
     * own.
     */
    public static final String actionEntry1 = "Enter code";

    public static final String actionEntry2 = "Friends";

    public static final String actionEntry3 = "Requests";

    public static final String actionEntry4 = "Chat log";

    public static final String actionEntry5 = "Top up";

    public static final String actionLabel = "Use";

    public static final String activateLabel = "Activate";

    /** The combine list's last row: sends the listed items to be combined (Packet -81). */
    public static final String addLabel = "Combine now";

    public static final String altMenuEntry1 = "Graphics quality";

    public static final String altRequestLabel = "Friend requests";

    public static final String amountLabel = "Coins";

    /**
     * Same text as INPUT_TITLE; the two are separate constants.
     */
    public static final String amountTitle = "Offer money";

    public static final String amountTooHigh = "That amount is more than you have.";

    public static final String analogOffLabel = "Joystick: off";

    public static final String analogOnLabel = "Joystick: on";

    /**
     * Begins with a space, so "+5" followed by this reads "+5 attack". attackUnit holds the same
     * text, and the other GainSuffix and Unit texts follow the same shape.
     */
    public static final String attackGainSuffix = " attack";

    public static final String attackLabel = "Attack";

    public static final String attackUnit = " attack";

    /**
     * BACK and backButtonLabel hold the same text separately.
     */
    public static final String BACK = "Back";

    public static final String backButtonLabel = "Back";

    public static final String bagLimitLabel = "Bag slots";

    public static final String bonusLabel = "Bonus";

    public static final String bonusScoreLabel = "Bonus";

    /**
     * final fixes only the array reference; any code can still change the element itself. The same
     * holds for every array field in this class.
     */
    public static final String[] buttonLabels = { "Close" };

    /** The world's characters by index; the quest hint names the one to talk to. */
    public static final String[] characterNames = { "Elder Rowan", "Hunter Bram", "Trader Lisa", "Captain Moor",
            "Fisher Tam", "Smith Oda", "Healer Ivy", "Guard Finn" };

    /**
     * Same text as retryPromptText.
     */
    public static final String buyOne = "Buy how many?";

    public static final String CANCEL = "Cancel";

    public static final String cancelLabel = "Cancel";

    public static final String cardBonusLabel = "Bonus";

    public static final String cardCostLabel = "Members";

    public static final String cardDefenseLabel = "Rank";

    public static final String cardLevelLabel = "Level";

    public static final String cardPowerLabel = "Power";

    public static final String channelTitle = "Message to the channel";

    /**
     * Three pairs whose second parts are empty. currentTabSets and plainLabels hold the same texts
     * in separate arrays, so editing one leaves the other unchanged.
     */
    public static final String[][] characterSetLabels = { { "Hero", "" }, { "Channel", "" }, { "Bag", "" } };

    public static final String chatError1 = "Your message is empty.";

    public static final String chatError2 = "Please wait before sending another message.";

    public static final String chatTitle = "Say";

    public static final String chatTitle2 = "Name of the new clan";

    public static final String chatTitle3 = "Search for a clan";

    public static final String chatTitle4 = "Clan notice";

    public static final String CHOOSE = "Choose";

    public static final String clanMembersLabel = "Loading clan members...";


    public static final String classLabel = "Class";

    /**
     * The digit count 6 is part of the text itself; nothing in this class ties it to a length
     * check.
     */
    public static final String codeLengthError = "The code must have 6 digits.";

    public static final String codeTitle = "Enter code";

    public static final String colorIndexLabel = "Level";

    public static final String combineBurstText = "Success!";

    public static final String combineFadeText = "The combination failed.";

    public static final String combineStartText = "Combining...";

    public static final String CONFIRM_PROMPT = "Confirm this trade?";

    /**
     * confirmButton, confirmLabel and OK all read "OK".
     */
    public static final String confirmButton = "OK";

    public static final String confirmLabel = "OK";

    public static final String confirmPrefix = "Confirm";

    public static final String confirmQuestion = "Buy this item?";

    public static final String contactActionLabel = "Join";

    public static final String contactPromptPrefix = "Send a request to join";

    /**
     * The two words sit in two elements, the same pair shape the tab sets use; joinPartyLabel
     * matches this shape.
     */
    public static final String[] createPartyLabel = { "Create", "clan" };

    /**
     * No leading space. CURRENCY starts with a space and can follow a number directly;
     * currencyName holds this same text.
     */
    public static final String currency = "coins";

    public static final String CURRENCY = " coins";

    public static final String currencyName = "coins";

    public static final String[][] currentTabSets = { { "Info", "" }, { "Channel", "" }, { "Bag", "" } };

    public static final String deactivateLabel = "Deactivate";

    public static final String defaultEntry = "Nothing here yet";

    public static final String defenseGainSuffix = " defence";

    public static final String defenseLabel = "Defence";

    public static final String defenseUnit = " defence";

    public static final String demoteLabel = "Demote";

    public static final String detailLabel = "bonus";

    /** Takes a worn item off (2002) or an item out of the combine list (6001). */
    public static final String DETAILS = "Remove";

    public static final String disabledText = "Chat: hidden";

    public static final String disableLabel = "Remove flag";

    public static final String DISCARD = "Discard";

    /**
     * Starts with ": " so it can come straight after a name; waitingSuffix has the same shape.
     */
    public static final String doneSuffix = ": done";

    public static final String dropLabel = "Drop";

    public static final String duplicateItem = "That item is already in the list.";

    public static final String emptyListText = "The list is empty.";

    public static final String emptySlotTitle = "Empty slot";

    public static final String enabledText = "Chat: shown";

    public static final String enableLabel = "Use flag";

    public static final String expelLabel = "Expel";

    public static final String extraLabel = "Extras";

    public static final String feedLabel = "Feed";

    /**
     * firstOption to fifthOption repeat labelEntry1 to labelEntry5 word for word.
     */
    public static final String fifthOption = "Channel 5";

    public static final String firstOption = "Channel 1";

    /**
     * One text for each of three races, ordered first, second, third like their names.
     */
    public static final String firstRaceOnly = "Only for the first race";

    /**
     * The stat labels and upgrade titles hold the same words in pairs: first Health, second
     * Attack, third Defence, fourth Speed, percent Luck.
     */
    public static final String firstStatLabel = "Health";

    public static final String firstUpgradeTitle = "Health";

    public static final String fourthOption = "Channel 4";

    public static final String fourthStatLabel = "Speed";

    public static final String fourthUpgradeTitle = "Speed";

    public static final String freeLabel = "Free";

    public static final String[] friendTabs = { "Storage", "" };

    /** Shown when an item is offered in a trade after the own offer was locked. */
    public static final String fullInventory = "Your offer is locked.";

    /**
     * gemUnit and goldUnit start with a space so they can follow an amount directly.
     */
    public static final String gemUnit = " gems";

    public static final String goldUnit = " gold";

    /**
     * A yes/no question. It pairs naturally with YES and NO or yesLabel and noLabel, which hold
     * the same words.
     */
    public static final String graphicsChangedPrompt = "The new graphics setting applies after a restart. Restart now?";

    public static final String guildNameHint = "Clan name";

    public static final String guildNameLabel = "Name of the new clan";

    public static final String guildNoticePrompt = "Clan notice";

    public static final String guildSearchLabel = "Search for a clan";

    public static final String[] guildTabs = { "Choose", "" };

    public static final String healthGainSuffix = " health";

    public static final String healthUnit = " health";

    public static final String HELP = "Help";

    /**
     * Four sentences, one per element. HELP_TEXT says the same things, and the touch controls as
     * well, in a single string.
     */
    public static final String[] helpLines = { "Up and down choose a row.", "Left and right change the tab.", "The centre key opens the row.", "The right soft key goes back." };

    public static final String ignoreLabel = "Ignore";

    public static final String infoLabel = "Info";

    public static final String INPUT_HINT = "How many coins do you offer?";

    public static final String INPUT_TITLE = "Offer money";

    public static final String inputHint = "Type here";

    public static final String inputLabel = "Enter code";

    public static final String inputTitle = "Enter code";

    public static final String inspectLabel = "Inspect";

    public static final String invalidAmount = "Please enter a valid amount.";

    /**
     * invalidNumber and invalidNumberText differ in wording, so swapping one for the other changes
     * what the player reads.
     */
    public static final String invalidNumber = "Please enter a number.";

    public static final String invalidNumberText = "That is not a valid number.";

    public static final String invalidQuantity = "Please enter a valid quantity.";

    /**
     * The bag-full text is here; fullInventory holds the locked-offer text instead.
     */
    public static final String INVENTORY_FULL = "Your bag is full.";

    public static final String INVITE = "Invite";

    /**
     * Single-element arrays, like buttonLabels and LEADERBOARD_ACTIONS. joinLabel and kickLabel
     * both hold "Events".
     */
    public static final String[] inviteLabel = { "Notice" };

    public static final String[] itemCombineTabs = { "Combine", "" };

    public static final String[] joinLabel = { "Events" };

    public static final String[] clanRequestsLabel = { "Requests" };

    public static final String[] clanInviteLabel = { "Invite" };

    public static final String[] clanLeaveLabel = { "Leave" };

    public static final String[] joinPartyLabel = { "Find", "clan" };

    public static final String[] kickLabel = { "Events" };

    public static final String labelEntry1 = "Channel 1";

    public static final String labelEntry2 = "Channel 2";

    public static final String labelEntry3 = "Channel 3";

    public static final String labelEntry4 = "Channel 4";

    public static final String labelEntry5 = "Channel 5";

    /**
     * Same text as raceOption.
     */
    public static final String labelEntry6 = "Reset";

    public static final String labelNotice = "News";

    public static final String[] LEADERBOARD_ACTIONS = { "View player" };

    /**
     * learnPrefix and learnSuffix have no edge spaces, unlike ownedPrefix or rankPrefix, which end
     * in a space.
     */
    public static final String learnPrefix = "Learn for";

    public static final String learnSkillLabel = "Learn";

    public static final String learnSuffix = "coins";

    public static final String[] leaveLabel = { "Members" };

    public static final String levelLabel = "Level";

    public static final String lineHeightLabel = "Cooldown";

    /**
     * Starts with a space, so "3" followed by it reads "3 s".
     */
    public static final String lineHeightSuffix = " s";

    public static final String listNotice10 = "Top";

    /** The title of list 11, the friend list. */
    public static final String listNotice11 = "Friends";

    public static final String listNotice12 = "Combine";

    public static final String listNotice13 = "Their offer";

    public static final String listNotice14 = "Options";

    /** The title of list 16, the friend requests. */
    public static final String listNotice16 = "Friend requests";

    public static final String listNotice17 = "Bag";

    public static final String listNotice18 = "Flags";

    /** The title of list 19, the settings. */
    public static final String listNotice19 = "Settings";

    public static final String listNotice2 = "Storage";

    /** The title of list 20: friends, chat log, code, top up (the main menu's row 6). */
    public static final String listNotice20 = "Social";

    /** The title of list 22, opened by list 20's extras row. */
    public static final String listNotice22 = "Extras";

    /** The title of lists 23 and 24, the news and a news text. */
    public static final String listNotice23 = "News";

    public static final String listNotice26 = "Information";

    public static final String listNotice3 = "Info";

    /** The title of list 4, the map view. */
    public static final String listNotice4 = "Map";

    /** The bag side panel (list 7) beside storage and combining on wide screens. */
    public static final String listNotice7 = "Bag";

    /** The title of list 8, the chat log. */
    public static final String listNotice8 = "Chat log";

    /** Header of the quest list (listType 9). */
    public static final String listNotice9 = "Quests";

    /**
     * Ends in a space so a place name can follow directly.
     */
    public static final String locationDetailLabel = "at ";

    public static final String lockButton = "Lock";

    public static final String lockPrefix = "Lock";

    public static final String luckGainSuffix = " luck";

    public static final String mailCountLabel = "Slots";

    public static final String mailCountSuffix = "used";

    public static final String mailTitle = "Storage";

    /**
     * Same pair as offerTabs, held in a separate array.
     */
    public static final String[] mainTabsSecond = { "My", "offer" };

    public static final String[] mainTabsThird = { "Their", "offer" };

    public static final String mapNotice = "This map is not available here.";

    public static final String[] mapTabs = { "Map", "" };

    /**
     * Three names, so valid indexes run from 0 to 2.
     */
    public static final String[] mapTitles = { "Green Valley", "Stone Coast", "Frost Peaks" };

    /**
     * Ends in ": " so a value can follow directly.
     */
    public static final String maxLengthLabel = "Power: ";

    public static final String maxLevelText = "Highest level reached";

    /**
     * menuEntry1 has the same text as menuStatus and WORLDS_TITLE; menuEntry3 matches
     * menuEquipment.
     */
    public static final String menuEntry1 = "Worlds";

    public static final String menuEntry2 = "Controls";

    public static final String menuEntry3 = "News";

    public static final String menuEntry4 = "Events";

    public static final String menuEntry5 = "Refresh";

    public static final String menuEntry6 = "Transfer coins";

    public static final String menuEntry7 = "Crafting";

    /**
     * The menu texts often differ from their names (menuEquipment reads "News", menuInventory
     * "Gift code"); search by text when changing one.
     */
    public static final String menuEquipment = "News";

    public static final String menuFriends = "Channel message";

    public static final String menuGuildAdmin = "Clan admin";

    public static final String menuHelp = "Effects";

    public static final String menuInventory = "Gift code";

    public static final String menuLabel = "Chat log";

    public static final String menuOptions = "Settings";

    /** Main menu row 6: opens list 20 (listNotice20). */
    public static final String menuParty = "Social";

    public static final String menuPet = "Privileges";

    public static final String menuQuests = "Daily gift";

    public static final String menuSkills = "Events";

    public static final String menuStatus = "Worlds";

    public static final String MESSAGE = "Message";

    public static final String moneyLabel = "Coins";

    public static final String nameLabel = "Name";

    public static final String newStylePrefix = "Learn: ";

    public static final String nextCostLabel = "costs";

    public static final String NO = "No";

    public static final String noAccountText = "No account saved";

    public static final String noCardText = "You are not in a clan.";

    public static final String noEntries = "No requests.";

    public static final String noItems = "No friends yet.";

    public static final String noLabel = "No";

    public static final String noParty = "No quests.";

    public static final String noPartyMessage = "You are not in a clan yet.";

    public static final String noPartyTitle = "No clan";

    public static final String noSelectionText = "Select an entry to see it here.";

    public static final String noStyleText = "Not learned yet";

    /**
     * The level 5 is written into the text; nothing in this class links it to a number.
     */
    public static final String LEVEL_TOO_LOW = "Channel messages need level 5.";

    public static final String noTargetText = "No target selected";

    public static final String notEnoughCoinsText = "You do not have enough coins.";

    /**
     * Ends in "have " and requiredGoldInfix starts with ", ", so amounts fit between and after
     * them: "Not enough gold. You have 40, you need 100".
     */
    public static final String notEnoughGoldPrefix = "Not enough gold. You have ";

    /** Wide screens' trade tabs: the bag (ownTabs), then the own offer (offerTabs). */
    public static final String[] offerTabs = { "My", "offer" };

    public static final String OFFLINE = "Offline";

    public static final String ONLINE = "Online";

    public static final String openLabel = "Open";

    public static final String OPTION_NOTE_FIRST = "Can be traded";

    public static final String OPTION_NOTE_SECOND = "Can be sold";

    public static final String OPTION_NOTE_THIRD = "Bound to you";

    public static final String otherStylePrefix = "Next level: ";

    public static final String ownedPrefix = "Level ";

    /**
     * ownTabs, partnerTabs and sharedTabs hold the same pair in three separate arrays.
     */
    public static final String[] ownTabs = { "Bag", "" };

    public static final String PAGE = "Page";

    public static final String pageLabel = "Page";

    /** The world's places by index; the map view's points and the quest target name them. */
    public static final String[] placeNames = { "Old Mill", "Sheep Meadow", "Wolf Den", "Elder's House",
            "Bramble Woods", "Mossy Bridge", "Hunter's Camp", "Harbour", "Fish Market", "Lighthouse",
            "Cliff Path", "Salt Flats", "Smugglers' Cove", "Coral Reef", "Icy Pass", "Frozen Lake",
            "Snow Village", "Crystal Cave", "Yeti Hollow", "Glacier", "Storm Peak", "Valley Gate",
            "Coast Gate", "Peaks Gate", "Valley Market", "Coast Market", "Peaks Market", "Clover Hill",
            "Apple Orchard", "Willow Pond", "Old Ruins", "Sandy Beach", "Rocky Shore", "Shipwreck",
            "Pearl Bay", "Pine Forest", "Hot Springs", "Ice Fortress", "Frost Throne", "Sky Bridge",
            "Deep Mine", "Lost Temple", "Valley Arena", "Coast Arena", "Peaks Arena", "Dragon Nest",
            "Training Ground", "Town Hall" };

    public static final String partnerDone = "Your partner is ready.";

    public static final String[] partnerTabs = { "Bag", "" };

    public static final String partnerWaiting = "Waiting for your partner...";

    /** The trade's header beside the own bag and offer. */
    public static final String partyHint1 = "Trade: offer items";

    /**
     * partyHint1 to partyHint4 are four lines that together make one sentence, so rewording one
     * usually means rewording the others.
     */
    public static final String partyHint2 = "from your bag and coins,";

    public static final String partyHint3 = "then lock your offer and";

    public static final String partyHint4 = "confirm when both are locked.";

    public static final String partyListTitle = "Clan events";

    public static final String partyTitlePrefix = "Clan";

    /** The price prompt after a stack's quantity: handleChatInput knows it as sellOne + " ". */
    public static final String pendingPromptText = "Sell at what price?";

    public static final String percentStatLabel = "Luck";

    public static final String percentUpgradeTitle = "Luck";

    public static final String PLACE = "Offer";

    public static final String[][] plainLabels = { { "Info", "" }, { "Channel", "" }, { "Bag", "" } };

    /**
     * Distribution the client was built for; 2 sends top-ups to the web shop.
     */
    public static int platform;

    public static final String POINTS = "Points";

    public static final String priceLabel = "Price";

    public static final String primaryRateLabel = "Hit rate";

    public static final String primaryStatLabel = "Attack";

    public static final String progressLabel = "Progress";

    public static final String promoteLabel = "Promote";

    public static final String PROMPT_TEXT = "Name of the player to invite";

    public static final String quantityLabel = "Player";

    public static final String quantityPrompt = "How many?";

    public static final String quantityTitle = "Quantity";

    public static final String raceOption = "Reset";

    public static final String rankCaption = "rank";

    /**
     * Has no leading space, so "15" followed by it reads "15%".
     */
    public static final String rateSuffix = "%";

    public static final String ratingLabel = "Rating";

    public static final String regionLabel = "Region";

    public static final String REMOVE = "Remove";

    public static final String removeContactLabel = "Members";

    public static final String rentLabel = "Rent for";

    public static final String rentSuffix = " coins";

    public static final String requestLabel = "Friends";

    public static final String requiredGoldInfix = ", you need ";

    public static final String requiredLimitLabel = "Required level";

    public static final String resetConfirmText = "Reset your channel choice?";

    public static final String retryPromptText = "Buy how many?";

    public static final String sameStyleText = "Highest level reached";

    public static final String secondaryRateLabel = "Dodge rate";

    public static final String secondaryStatLabel = "Defence";

    public static final String secondOption = "Channel 2";

    public static final String secondRaceOnly = "Only for the second race";

    public static final String secondStatLabel = "Attack";

    public static final String secondUpgradeTitle = "Attack";

    /**
     * Parts 0 to 2 are "Talk to ", " in " and ".", with gaps between them for a name and a place.
     * Part 3 is a full sentence used on its own.
     */
    public static final String[] selectionTextParts = { "Talk to ", " in ", ".", "No quest for now. Come back later." };

    /**
     * The bag's use and wear entries (2001 send(#0, container, ...), 2000 send(#4, slot)), the
     * storage's entry with the same op 0 (2010) and the upgrade's cost line: "Use".
     */
    public static final String SELL = "Use";

    public static final String sellLabel = "Amount";

    /** What is typed is the price (handleChatInput sends it as the value). */
    public static final String sellOne = "Sell at what price?";

    public static final String sendLabel = "Send";

    public static final String[] sharedTabs = { "Bag", "" };

    public static final String skillLevelLabel = "Level";

    public static final String skillTeacherMiddle = ", level ";

    /**
     * Prefix, middle and suffix leave two gaps: "A teacher in town teaches " + skill + ", level "
     * + level + ".".
     */
    public static final String skillTeacherPrefix = "A teacher in town teaches ";

    public static final String skillTeacherSuffix = ".";

    public static final String speedGainSuffix = " speed";

    public static final String styleSuffix = "coins";

    /**
     * Same text as unequipLabel.
     */
    public static final String TAKE_BACK = "Take back";

    /** Storage row actions: out of storage into the bag, into storage from the bag or worn. */
    public static final String TAKE_OUT = "Take out";

    /**
     * Unrelated to Settings.STORE, which shares the name but holds the record store's name;
     * qualify by class when using either.
     */
    public static final String STORE = "Store";

    /** Game screen popup entries that ask the server for storage, combining and a trade. */
    public static final String STORAGE_ENTRY = "Storage";

    public static final String COMBINE_ENTRY = "Combine";

    public static final String TRADE_ENTRY = "Trade";

    public static final String targetLabel = "Target";

    /**
     * textEmpty, textFull, textLocked, textLow and textUnlocked are five separate status words;
     * none of them is built from another.
     */
    public static final String textEmpty = "Empty";

    public static final String textFull = "Full";

    public static final String textLocked = "Locked";

    public static final String textLow = "Almost full";

    public static final String textUnlocked = "Open";

    public static final String thirdOption = "Channel 3";

    public static final String thirdRaceOnly = "Only for the third race";

    public static final String thirdStatLabel = "Defence";

    public static final String thirdUpgradeTitle = "Defence";

    public static final String toggleHint = "Press to show or hide";

    public static final String toggleLabel = "Toggle";

    public static final String topUpLabel = "Top up";

    public static final String transferLabel = "Make leader";

    public static final String unavailableHere = "This is not available here.";

    public static final String unequipLabel = "Take back";

    public static final String unitLabel = "pts";

    public static final String UNLOCK = "Unlock";

    public static final String unlockButton = "Unlock";

    /**
     * Ends in a space and upgradeGainInfix opens with one, so the text reads "Upgrade for 50
     * coins: +2".
     */
    public static final String upgradeCostPrefix = "Upgrade for ";

    public static final String upgradeGainInfix = " coins: +";

    public static final String upgradeLabel = "Upgrade";

    public static final String upgradeSkillLabel = "Upgrade";

    public static final String useLabel = "Buy";

    public static final String useSkillLabel = "Use";

    public static final String versionLabel = "Version";

    public static final String versionPrefix = "Version";

    public static final String VIEW = "View";

    public static final String viewLabel = "View";

    public static final String waitingSuffix = ": waiting";

    public static final String whisperLabel = "Whisper to";

    public static final String whisperTitle = "Whisper";

    public static final String writeLabel = "Whisper";

    public static final String xpLabel = "Experience";

    public static final String YES = "Yes";

    public static final String yesLabel = "Yes";

    public static final String OK = "OK";

    public static final String CLOSE = "Close";

    /**
     * The login screen's texts: title, user and password labels, remember check, and the message
     * when a field is left blank.
     */
    public static final String LOGIN = "Login";

    public static final String EXIT = "Exit";

    public static final String LOGIN_TITLE = "Log in";

    public static final String USER_LABEL = "User name";

    public static final String PASSWORD_LABEL = "Password";

    public static final String REMEMBER_LABEL = "Remember me";

    public static final String LOGIN_MISSING = "Enter your user name and password.";

    public static final String WORLDS_TITLE = "Worlds";

    public static final String MENU = "Menu";

    public static final String ACTIONS = "Actions";

    public static final String LOGOUT = "Log out";

    /**
     * CONNECTING, CONNECT_FAILED, LOGIN_REFUSED and CONNECTION_LOST cover the connection's states
     * from first try to loss.
     */
    public static final String CONNECTING = "Connecting...";

    public static final String CONNECT_FAILED = "The server cannot be reached.";

    public static final String LOGIN_REFUSED = "The server refused the login.";

    public static final String CONNECTION_LOST = "The connection to the server was lost.";

    public static final String WORLD_PLACEHOLDER = "The world is not drawn yet.";

    public static final String GEMS_LABEL = "gems";

    /** Tabs of the main panel (listType 0); the five-tab set has the clan tab fourth. */
    public static final String[][] mainPanelTabs = { { "Quest", "" }, { "Bag", "" }, { "Skills", "" }, { "Menu", "" } };

    /**
     * Five entries: Clan is at index 3, which moves Menu from 3 to 4. The first three match
     * mainPanelTabs.
     */
    public static final String[][] clanPanelTabs = { { "Quest", "" }, { "Bag", "" }, { "Skills", "" }, { "Clan", "" }, { "Menu", "" } };

    /** Tabs of the shop (listType 1): four shop pages, then the bag. */
    public static final String[][] shopPanelTabs = { { "Arms", "" }, { "Armour", "" }, { "Potions", "" }, { "Other", "" }, { "Bag", "" } };

    /** Game screen popup entries that ask the server for a panel. */
    public static final String SHOP_ENTRY = "Shop";

    public static final String CHEST_ENTRY = "Chest";

    public static final String MARKET_ENTRY = "Market";

    public static final String STALL_ENTRY = "My stall";

    public static final String QUESTS_ENTRY = "Quests";

    public static final String PLAYER_INFO_ENTRY = "My info";

    public static final String EVENTS_ENTRY = "Events";

    public static final String OPTIONS_ENTRY = "Guide";

    public static final String ASK_ENTRY = "Guard";

    public static final String VALUES_ENTRY = "Server info";

    /**
     * Ends in a space so a count can follow: "Top 10".
     */
    public static final String rankPrefix = "Top ";

    /** Game screen popup entry: the help. */
    public static final String HELP_ENTRY = "Help";

    /** Game screen popup entries: the clan tab, players near, the top list, rivals, flags. */
    public static final String CLAN_ENTRY = "Clan";

    public static final String NEARBY_ENTRY = "Players";

    public static final String TOP_ENTRY = "Top list";

    public static final String RIVALS_ENTRY = "Rivals";

    public static final String FLAGS_ENTRY = "Flags";

    public static final String NOBODY_NEAR = "Nobody is near.";

    /** The action menu of another player. */
    public static final String TARGET_VIEW = "View";

    /**
     * The action menu's texts pair each action with a note; TARGET_VIEW and TARGET_FRIEND have
     * notes, TARGET_TRADE and TARGET_INVITE do not.
     */
    public static final String TARGET_VIEW_NOTE = "Player info";

    public static final String TARGET_FRIEND = "Add friend";

    public static final String TARGET_FRIEND_NOTE = "Ask to be friends";

    public static final String TARGET_TRADE = "Trade";

    public static final String TARGET_INVITE = "Invite to clan";

    /**
     * One string with no line breaks, so it is shown as a single paragraph.
     */
    public static final String HELP_TEXT = "Move between rows with up and down, and between tabs with left and right. The centre key opens the chosen row. The left soft key opens the menu and the right soft key goes back. On a touch screen, tap a row to choose it and drag to scroll.";
}
