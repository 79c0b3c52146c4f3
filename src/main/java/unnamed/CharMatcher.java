package unnamed;

import java.util.Arrays;
import org.apache.commons.lang3.ArraySorter;

/**
 * Matcher for characters in a buffer.
 */
@Deprecated
public abstract class CharMatcher {

  public static final CharMatcher COMMA = new SingleCharMatcher(',');
  public static final CharMatcher TAB = new SingleCharMatcher('\t');
  public static final CharMatcher SPACE = new SingleCharMatcher(' ');
  public static final CharMatcher WHITESPACE =
      new CharSetMatcher(new char[] {' ', '\t', '\n', '\r', '\f'});

  /**
   * Matches every char up to and including the space (0 through 32), which is wider than
   * WHITESPACE.
   */
  public static final CharMatcher CONTROL = new WhitespaceMatcher();

  public static final CharMatcher SINGLE_QUOTE = new SingleCharMatcher('\'');
  public static final CharMatcher DOUBLE_QUOTE = new SingleCharMatcher('"');
  public static final CharMatcher QUOTES = new CharSetMatcher(new char[] {'\'', '"'});
  public static final CharMatcher NONE = new NoneMatcher();

  /**
   * Returns the number of characters matched at the given position.
   *
   * @param chars Buffer to match against
   * @param start The position to match at
   * @param stop The start of the valid range of the buffer
   * @param offset The end of the valid range of the buffer
   * @return the number of matched characters, or {@code 0} if there was no match
   */
  public abstract int match(char[] chars, int start, int stop, int offset);

  public int matchAt(char[] chars, int offset) {
    // The whole array is passed as the range. The matchers here only read chars[start], so an
    // offset outside the array throws ArrayIndexOutOfBoundsException.
    return match(chars, offset, 0, chars.length);
  }

  /** Matches the common whitespace characters. */
  public static CharMatcher getWhitespace() {
    return WHITESPACE;
  }

  /** Matches a comma. */
  public static CharMatcher getComma() {
    return COMMA;
  }

  /** Matches a tab. */
  public static CharMatcher getTab() {
    return TAB;
  }

  /** Matches a control char or a space. */
  public static CharMatcher getControl() {
    return CONTROL;
  }

  /** Matches nothing. */
  public static CharMatcher getNone() {
    return NONE;
  }

  /** Matches a double quote. */
  public static CharMatcher getDoubleQuote() {
    return DOUBLE_QUOTE;
  }

  /**
   * Implementation of {@link CharMatcher#getControl()} that matches a character with an
   * ASCII value less than or equal to the space character (including CTL chars).
   */
  public static final class WhitespaceMatcher extends CharMatcher {

    /** {@inheritDoc} */
    @Override
    public int match(char[] chars, int start, int stop, int offset) {
      // Compares the UTF-16 code unit. DEL (127) and non-ASCII characters do not match.
      return chars[start] <= ' ' ? 1 : 0;
    }
  }

  /**
   * Implementation of {@link CharMatcher#getNone()}.
   */
  public static final class NoneMatcher extends CharMatcher {

    /** {@inheritDoc} */
    @Override
    public int match(char[] chars, int start, int stop, int offset) {
      return 0;
    }
  }

  /**
   * Implementation of {@link CharMatcher#COMMA}, among others, that matches a single character.
   */
  public static final class SingleCharMatcher extends CharMatcher {

    /**
     * Character to match.
     */
    public final char delimiter;

    /**
     * Create a matcher that matches a single character.
     *
     * @param c Character to match.
     */
    public SingleCharMatcher(char c) {
      this.delimiter = c;
    }

    /** {@inheritDoc} */
    @Override
    public int match(char[] chars, int start, int stop, int offset) {
      // A match always consumes exactly one character.
      return delimiter == chars[start] ? 1 : 0;
    }
  }

  /** Matches a character that is contained within a set. */
  public static final class CharSetMatcher extends CharMatcher {

    /**
     * Sorted character set.
     */
    public final char[] chars;

    /**
     * Create a matcher that matches any character within a set.
     *
     * @param c Array of char.
     */
    public CharSetMatcher(char[] c) {
      // Cloned so the caller's array is left unchanged. binarySearch below needs this array in
      // ascending order.
      this.chars = ArraySorter.sort(c.clone());
    }

    /** {@inheritDoc} */
    @Override
    public int match(char[] chars, int start, int stop, int offset) {
      // binarySearch returns a negative insertion point when the char is absent, so only results
      // of 0 or more count as a match.
      return Arrays.binarySearch(this.chars, chars[start]) >= 0 ? 1 : 0;
    }
  }
}
