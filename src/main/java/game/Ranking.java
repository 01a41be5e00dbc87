package game;

/**
 * The player's rankings as the server sent them, one entry per row of the ranking list.
 */
public final class Ranking
{
    /**
     * All start empty. readPickList list 3 replaces all eight together with one length n, so index
     * i is the same row in each. firstRankLabels is null where the label came empty.
     */
    public int[] rankValues = new int[0];

    public int[] rankTypes = new int[0];

    public int[] rankScores = new int[0];

    public int[] rankScoreLimits = new int[0];

    public String[] firstRankLabels = new String[0];

    public int[] firstRankPositions = new int[0];

    public String[] secondRankLabels = new String[0];

    public int[] secondRankPositions = new int[0];
}
