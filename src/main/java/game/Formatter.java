package game;

import java.util.Vector;

/**
 * Splits records made of separated fields.
 */
public final class Formatter
{
    /**
     * Fields of text from index start on, cut at every separator; empty fields are kept.
     */
    public static String[] split(String text, String separator, int start)
    {
        Vector fields = new Vector();

        // Null text, a null separator or an empty separator gives no fields.
        if ((text != null) && (separator != null) && (separator.length() > 0))
        {
            int from = start;
            int found;

            // A separator at the very end gives a trailing empty field: "a,b," splits into "a",
            // "b" and "".
            while ((found = text.indexOf(separator, from)) >= 0)
            {
                fields.addElement(text.substring(from, found));

                from = found + separator.length();
            }

            // Whatever follows the last separator is always added, even when it is empty.
            fields.addElement(text.substring(from));
        }

        String[] result = new String[fields.size()];

        fields.copyInto(result);

        return result;
    }
}
