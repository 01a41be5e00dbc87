package game;

/**
 * Where the player is on the map: the map and the route step reached.
 */
public final class MapInfo
{
    public int mapId;

    public int routeIndex;
}
