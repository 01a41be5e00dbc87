package game;

import java.io.IOException;

/**
 * Applies the server's help message (layout in MessageHandler): the help's tabs and their rows,
 * shown on the main panel as list 25 (openHelpMenu).
 */
public final class HelpPanel
{
    public static void read(Packet p) throws IOException
    {
        int tabs = p.readByte();
        String[][] titles = new String[tabs][];
        int[][] icons = new int[tabs][];
        String[][] texts = new String[tabs][];
        // At least ServerPanels.TABS lists, so every per-tab list exists even when the help has
        // fewer tabs. The extra lists are filled with empty arrays below.
        InventoryItem[][] rows = new InventoryItem[Math.max(tabs, ServerPanels.TABS)][];

        for (int tab = 0; tab < tabs; tab++)
        {
            titles[tab] = new String[] { p.readUTF(), "" };
            int n = p.readShort();
            icons[tab] = new int[n];
            texts[tab] = new String[n];
            rows[tab] = new InventoryItem[n];
            for (int i = 0; i < n; i++)
            {
                icons[tab][i] = p.readShort();
                texts[tab][i] = p.readUTF();
                // The help counts its rows in the player's per-tab lists (the shop's, which the
                // shop's message fills again); a row is a plain entry named by its text.
                InventoryItem row = new InventoryItem();
                row.template = new ItemData();
                row.template.name = texts[tab][i];
                rows[tab][i] = row;
            }
        }
        for (int tab = tabs; tab < rows.length; tab++)
        {
            rows[tab] = new InventoryItem[0];
        }
        // With no tabs nothing is stored or opened: the previous help texts and the player's lists
        // stay as they were.
        if (tabs == 0)
        {
            return;
        }

        GameState state = GameState.getInstance();
        state.tabIcons = icons;
        state.tabTexts = texts;
        // This replaces all of the player's per-tab lists, not just the help's tabs.
        Player.current().inventory = rows;

        MenuScreen panel = GameScreen.mainPanel();
        panel.labelSets[25] = titles;
        panel.openHelpMenu();
        // Started only when not already running.
        if (!panel.enabled)
        {
            panel.start();
        }
    }
}
