/*
 * Replaces $[name] placeholders in a string with the values registered under those names in one
 * static map.
 */
package cn.com.renberia.toolkit.el;

import java.util.HashMap;
import java.util.Map;

public class MagicVariableFactory
{
    /**
     * Shared by every instance and by the static parser, so a value added through any instance
     * applies to all later parses.
     */
    private static Map<String, String> libraries = new HashMap<String, String>();

    public void addMagicVarible(String varibleName, String varibleValue)
    {
        libraries.put(varibleName, varibleValue);
    }

    /**
     * An unregistered name comes back bare, e.g. $[abc] with nothing registered becomes abc.
     */
    private static String getMagicVariableExpression(String magicName)
    {
        String value = libraries.get(magicName);
        return value == null ? magicName : value;
    }

    /**
     * Copies the text between placeholders and appends each resolved value, e.g. a$[x]b with x
     * registered as 1 gives a1b. Null, blank or placeholder-free input is returned unchanged.
     */
    public static String parseMagicExpression(String expression)
    {
        if (expression == null || expression.trim().isEmpty())
        {
            return expression;
        }

        StringBuffer buffer = new StringBuffer();
        int start = 0;
        int mark = expression.indexOf("$[");
        if (mark < 0)
        {
            return expression;
        }

        int markEnd;
        while (mark >= 0)
        {
            buffer.append(expression.substring(start, mark));
            // Each $[ needs a later ], and the name runs up to the first ] after the marker.
            markEnd = expression.indexOf(']', mark);
            start = markEnd + 1;

            String name = expression.substring(mark + 2, markEnd);
            String value = getMagicVariableExpression(name);

            buffer.append(value);
            // Searching continues in the original expression after the ], so substituted values
            // are never scanned again.
            mark = expression.indexOf("$[", markEnd);
        }
        buffer.append(expression.substring(start));

        return buffer.toString();
    }

}
