package unnamed;

/**
 * Splits text into blocks at top-level braces, ignoring braces inside quotes, after a backslash,
 * or in -- line comments. A '{' that opens depth 1 starts the next block, and a '}' that returns
 * to depth 0 ends the current one.
 */
public class BlockTokenizer {

    /**
     * the input text
     */
    public String source = null;
    /**
     * length of input text
     */
    public int length = 0;
    /**
     * current offset within input text
     */
    public int position = 0;
    /**
     * set when a top-level '{' ended the last block, so that the next
     * block starts with it
     */
    public boolean pendingOpen = false;

    /**
     * set once an '@' is seen outside quotes and escapes
     */
    public boolean atRule = false;

    /**
     * Brace depth
     */
    public int depth = 0;

    /**
     * keeps track of quoted text
     */
    public boolean inQuote = false;

    /**
     * the character that opened the current quote
     */
    public char quoteChar = '\0';

    /**
     * Initialize tokenizer
     */
    public BlockTokenizer(String src) {
        source = src;
        length = source.length();
        position = 0;
    }

    /**
     * Whether unread input remains
     */
    public synchronized boolean hasMore() {
        return (this.position < this.length);
    }

    /**
     * Returns the next block of text, ending after a top-level closing brace
     * or before a top-level opening brace, or at the end of the input
     */
    public synchronized String nextBlock() {
        boolean escaped = false;
        StringBuffer chars = new StringBuffer();

        if (this.pendingOpen) {
            chars.append("{");
            this.pendingOpen = false;
        }

        for (; this.position < length; this.position++) {
            char ch = this.source.charAt(this.position);

            // Each backslash flips the escape flag, so a doubled backslash escapes nothing and the
            // following character is read normally.
            if (ch == '\\') {
                chars.append(ch);
                escaped = !escaped;
                continue;
            }

            if ((ch == '\'' || ch == '"') && escaped == false) {
                chars.append(ch);
                if (this.inQuote) {
                    if (ch == this.quoteChar) {
                        // a doubled quote character stays inside the quote
                        if (this.position + 1 < length &&
                                this.source.charAt(this.position + 1) == this.quoteChar) {
                            chars.append(ch);
                            this.position += 1;
                        } else {
                            this.inQuote = false;
                        }
                    }
                } else {
                    this.inQuote = true;
                    this.quoteChar = ch;
                }
                continue;
            }
            if ((ch == '\n') || (ch == '\r')) {
                chars.append(ch);
            } else if (this.inQuote == true || escaped == true) {
                chars.append(ch);
            } else if (ch == '-') {
                // May need to traverse inline comment
                chars.append(ch);
                // A -- comment is read through the line end, newline included, so braces and
                // quotes inside it are not counted.
                if (this.position + 1 < length &&
                        this.source.charAt(this.position + 1) == '-') {
                    // read to EOL
                    for (this.position += 1; this.position < length &&
                            (ch != '\n') && (ch != '\r'); this.position += 1) {
                        ch = this.source.charAt(this.position);
                        chars.append(ch);
                    }
                    // Steps back one so the outer loop's increment lands just after the consumed
                    // line end.
                    this.position--;
                }
            } else if (ch == '{') {
                this.depth += 1;
                // The opening brace is left out here and prepended to the next block through
                // pendingOpen. position skips past it so it isn't read twice.
                if (this.depth == 1) {
                    this.pendingOpen = true;

                    this.position += 1;
                    break;
                }
                chars.append(ch);
            } else if (ch == '}') {
                this.depth -= 1;
                chars.append(ch);
                // The closing brace stays in this block.
                if (this.depth == 0) {
                    this.position += 1;
                    break;
                }
            } else if (ch == '@') {
                this.atRule = true;
                chars.append(ch);
            } else {
                chars.append(ch);
            }
            // Any non-backslash character that reaches here clears the escape flag.
            escaped = false;
        }

        return chars.toString();
    }

    public boolean isAtRule() {
        return this.atRule;
    }

}
