/*
 * Formats integers with comma digit groups and replaces every match of a substring, each building
 * its result in a StringBuffer.
 */
package game;

/**
 * Number and text helpers.
 */
public final class TextFormatter
{
    /**
     * Groups the digits by three with commas: 1234567 gives "1,234,567".
     */
    public static String formatNumber(long value)
    {
        String digits = String.valueOf(value < 0 ? -value : value);
        StringBuffer result = new StringBuffer();

        if (value < 0)
        {
            result.append('-');
        }

        for (int i = 0; i < digits.length(); i++)
        {
            // A comma goes before a digit when the digits left are a multiple of three: for
            // "1234567" (length 7), before i=1 (6 left) and i=4 (3 left).
            if ((i > 0) && (((digits.length() - i) % 3) == 0))
            {
                result.append(',');
            }

            result.append(digits.charAt(i));
        }

        return result.toString();
    }


    /**
     * Replaces every occurrence of target in text.
     */
    public static String replace(String text, String target, String replacement)
    {
        // An empty target is refused because indexOf would find it at start every time and never
        // advance.
        if ((text == null) || (target == null) || (target.length() == 0))
        {
            return text;
        }

        StringBuffer result = new StringBuffer();
        int start = 0;
        int found;

        while ((found = text.indexOf(target, start)) >= 0)
        {
            result.append(text.substring(start, found));
            result.append(replacement);

            // Searching resumes after the match, so matches never overlap and inserted text is not
            // searched again.
            start = found + target.length();
        }

        result.append(text.substring(start));

        return result.toString();
    }
}
