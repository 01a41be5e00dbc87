/*
 * Integer-only helpers: sin and cos in degrees come from one quarter-wave table scaled by 1024 and
 * are folded into the right quadrant with a sign. The rectangle test treats the far edges as
 * outside, and the number formatters build short labels for counts and signed changes.
 */
package game;

/**
 * Integer math (abs, fixed-point sin/cos in degrees, point in rectangle) and number and text
 * formatting.
 */
public final class Geometry
{
    /** sin of 0..90 degrees, 1024 = 1. */
    private static final short[] SINES = {
        0, 18, 36, 54, 71, 89, 107, 125, 143, 160, 178, 195, 213, 230, 248, 265, 282, 299, 316,
        333, 350, 367, 384, 400, 416, 433, 449, 465, 481, 496, 512, 527, 543, 558, 573, 587, 602,
        616, 630, 644, 658, 672, 685, 698, 711, 724, 737, 749, 761, 773, 784, 796, 807, 818, 828,
        839, 849, 859, 868, 878, 887, 896, 904, 912, 920, 928, 935, 943, 949, 956, 962, 968, 974,
        979, 984, 989, 994, 998, 1002, 1005, 1008, 1011, 1014, 1016, 1018, 1020, 1022, 1023, 1023,
        1024, 1024
    };

    /**
     * These are the suffixes for thousands and beyond; formatShort stops at the last one, so
     * 5000000000000000 prints as "5000T".
     */
    private static final String[] UNITS = {"K", "M", "B", "T"};


    public static int abs(int value)
    {
        return value < 0 ? -value : value;
    }


    /** sin(degrees) * 1024. */
    public static int sin(int degrees)
    {
        // The angle is brought into 0..359 first; Java's % keeps the sign, so -30 becomes -30 and
        // then 330.
        degrees %= 360;
        if (degrees < 0)
        {
            degrees += 360;
        }
        if (degrees <= 90)
        {
            return SINES[degrees];
        }
        // The second quadrant mirrors the first: sin(150) reads SINES[30] = 512.
        if (degrees <= 180)
        {
            return SINES[180 - degrees];
        }
        if (degrees <= 270)
        {
            return -SINES[degrees - 180];
        }
        // The fourth quadrant mirrors back and negates: 330 reads -SINES[30] = -512.
        return -SINES[360 - degrees];
    }


    /** cos(degrees) * 1024. */
    public static int cos(int degrees)
    {
        // A 90 degree shift turns sine into cosine: cos(0) = sin(90) = 1024.
        return sin(degrees + 90);
    }


    public static boolean contains(int x, int y, int width, int height, int pointX, int pointY)
    {
        // The left and top edges are inside and the right and bottom edges are outside, so a
        // 10-wide box at x 0 contains 0..9.
        return pointX >= x && pointX < x + width && pointY >= y && pointY < y + height;
    }


    /** 1500 -> "1.5K", 2000000 -> "2M". */
    public static String formatShort(long value)
    {
        if (value < 0)
        {
            return "-" + formatShort(-value);
        }
        if (value < 1000)
        {
            return String.valueOf(value);
        }
        // The divisor grows by 1000 while the value reaches the next unit: 2000000 ends at 1000000
        // with unit "M".
        long divisor = 1000;
        int unit = 0;
        while (unit < UNITS.length - 1 && value >= divisor * 1000)
        {
            divisor *= 1000;
            unit++;
        }
        long whole = value / divisor;
        // The tenth is truncated, not rounded: 1999 gives 9 and prints "1.9K".
        long tenth = value % divisor * 10 / divisor;
        StringBuffer text = new StringBuffer(String.valueOf(whole));
        // From 100 upward the decimal is dropped, so 123456 prints "123K".
        if (whole < 100 && tenth > 0)
        {
            text.append('.').append(tenth);
        }
        return text.append(UNITS[unit]).toString();
    }


    /** A change with its sign: "+5", "-3", "0". */
    public static String formatDelta(int value)
    {
        return value > 0 ? "+" + value : String.valueOf(value);
    }

}
