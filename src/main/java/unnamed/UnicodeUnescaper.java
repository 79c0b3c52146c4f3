/*
 * Replaces a backslash-u escape at the given index with the one char that its four hex digits
 * encode, as a step of a Commons Lang CharSequenceTranslator. It returns the number of input chars
 * consumed, or 0 when no escape starts there.
 */
package unnamed;

import java.io.IOException;
import java.io.Writer;
import org.apache.commons.lang3.text.translate.CharSequenceTranslator;

@Deprecated
public class UnicodeUnescaper extends CharSequenceTranslator {
    @Override
    public int translate(CharSequence input, int index, Writer out) throws IOException {
        if (input.charAt(index) == '\\' && index + 1 < input.length() && input.charAt(index + 1) == 'u') {
            int i = 2;
            // Repeated u's and one optional '+' are accepted before the digits. Example: backslash
            // followed by "uu+0041" at index 0 moves i from 2 to 4, reads the digits at 4 to 8,
            // writes 'A' and returns 8.
            while (index + i < input.length() && input.charAt(index + i) == 'u') {
                i++;
            }
            if (index + i < input.length() && input.charAt(index + i) == '+') {
                i++;
            }
            int start = index + i;
            int end = start + 4;
            if (end <= input.length()) {
                CharSequence unicode = input.subSequence(start, end);
                try {
                    out.write((char) Integer.parseInt(unicode.toString(), 16));
                    return i + 4;
                } catch (NumberFormatException nfe) {
                    throw new IllegalArgumentException("Unable to parse unicode value: " + unicode, nfe);
                }
            }
            // Throws when fewer than four chars follow the prefix; non-hex digits throw from the
            // catch above.
            throw new IllegalArgumentException("Less than 4 hex digits in unicode value: '" + input.subSequence(index, input.length()) + "' due to end of CharSequence");
        }
        return 0;
    }
}
