package game;

/**
 * One price of an item: an amount of a currency item.
 */
public final class Item
{
    public ItemData currency;

    /**
     * Units of the currency item. An item may list several prices.
     */
    public int amount;
}
