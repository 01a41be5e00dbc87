package game;

import game.main.Game;

/**
 * Vertical scroll state of a list drawn in a rectangle: drag to scroll, tap to pick a row.
 */
public final class Menu
{
    /**
     * rows of rowPixels each, shown in the area (x, y, w, h). itemsTotal is the largest offset.
     */
    public void init(int rows, int rowPixels, int x, int y, int w, int h)
    {
        rowHeight = rowPixels;
        areaX = x;
        areaY = y;
        areaWidth = w;
        areaHeight = h;
        // This is the largest offset: 10 rows of 20 in a 120-high area give 80, and it is 0 when
        // all rows fit.
        itemsTotal = (rows * rowPixels) - h;

        if (itemsTotal < 0)
        {
            itemsTotal = 0;
        }

        scrollOffset = 0;
        touchedIndex = -1;
    }


    public void scrollTo(int y)
    {
        // Scrolls only as far as needed to show the whole row starting at y.
        if (y < scrollOffset)
        {
            scrollOffset = y;
        }
        else if ((y + rowHeight) > (scrollOffset + areaHeight))
        {
            scrollOffset = (y + rowHeight) - areaHeight;
        }

        clamp();
    }


    /**
     * Per frame: follows a drag inside the area and turns a tap into touchedIndex.
     */
    public void update()
    {
        // Once a drag starts it follows the pointer even outside the area.
        if (Game.pointerDown && (dragging || Game.isPointerDownIn(areaX, areaY, areaWidth, areaHeight)))
        {
            if (dragging == false)
            {
                dragging = true;
                lastY = Game.pointerY;
            }

            // Content moves with the pointer: dragging down lowers the offset.
            scrollOffset -= Game.pointerY - lastY;
            lastY = Game.pointerY;
            clamp();
        }
        else if (dragging)
        {
            dragging = false;

            // A release that is a click picks the row under the pointer. 45 below the top with
            // offset 20 and rows of 20 gives row 3. A rowHeight of 0, before init, picks nothing.
            if (Game.pointerClicked && (rowHeight > 0))
            {
                touchedIndex = ((Game.pointerY - areaY) + scrollOffset) / rowHeight;
            }
        }
    }


    private void clamp()
    {
        if (scrollOffset > itemsTotal)
        {
            scrollOffset = itemsTotal;
        }

        if (scrollOffset < 0)
        {
            scrollOffset = 0;
        }
    }


    public int scrollOffset;

    public int itemsTotal;

    public int offset;

    public int rowHeight;

    public int touchedIndex = -1;

    public boolean dragging;

    private int lastY;

    private int areaX;

    private int areaY;

    private int areaWidth;

    private int areaHeight;
}
