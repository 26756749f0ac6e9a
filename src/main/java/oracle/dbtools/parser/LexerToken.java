package oracle.dbtools.parser;

import java.util.LinkedList;
import java.util.List;

/**
 * One token of SQL or PL/SQL text: its text, its character interval [begin,end) in the text (end
 * is -1 for a comment or quoted string that is never closed) and its category. Operators are
 * single characters, so ':=' is ':' followed by '='.
 */
public class LexerToken {
    public String content;
    public int begin;
    public int end;
    public Token type;

    public LexerToken(String content, int begin, int end, Token type) {
        this.content = content;
        this.begin = begin;
        this.end = end;
        this.type = type;
    }

    /** The tokens of the text without whitespace and comments. */
    public static LinkedList<LexerToken> parse(String text) {
        return parse(text, false);
    }

    /** The tokens of the text; whitespace and comments are kept when keepAll is set. */
    public static LinkedList<LexerToken> parse(String text, boolean keepAll) {
        LinkedList<LexerToken> tokens = new LinkedList<LexerToken>();
        int n = text.length();
        for (int i = 0; i < n; ) {
            char c = text.charAt(i);
            int j = i + 1;
            int end;
            Token type;
            if (c == 0) {
                break; // the rest of a char buffer that was not filled
            } else if (Character.isWhitespace(c)) {
                while (j < n && Character.isWhitespace(text.charAt(j))) j++;
                type = Token.WS;
                end = j;
            } else if (c == '-' && j < n && text.charAt(j) == '-') {
                while (j < n && text.charAt(j) != '\n' && text.charAt(j) != '\r') j++;
                // Runs to the end of the line; the line break is left for the next whitespace
                // token.
                type = Token.LINE_COMMENT;
                end = j;
            } else if (c == '/' && j < n && text.charAt(j) == '*') {
                int close = text.indexOf("*/", j + 1);
                // An unclosed comment takes the rest of the text, and its end is -1.
                j = close < 0 ? n : close + 2;
                type = Token.COMMENT;
                end = close < 0 ? -1 : j;
            } else if (c == '\'' || c == '"') {
                boolean closed = false;
                while (j < n) {
                    if (text.charAt(j) == c) {
                        // Within single quotes a doubled quote is an escaped quote, so 'it''s' is
                        // one token. Double quotes have no escape.
                        if (c == '\'' && j + 1 < n && text.charAt(j + 1) == '\'') {
                            j += 2;
                            continue;
                        }
                        j++;
                        closed = true;
                        break;
                    }
                    j++;
                }
                type = c == '\'' ? Token.QUOTED_STRING : Token.DQUOTED_STRING;
                // An unclosed string runs to the end of the text, and its end is -1.
                end = closed ? j : -1;
            } else if (Character.isDigit(c)) {
                while (j < n && Character.isDigit(text.charAt(j))) j++;
                type = Token.DIGITS;
                end = j;
            } else if (Character.isLetter(c)) {
                while (j < n && (Character.isLetterOrDigit(text.charAt(j)) || "_$#".indexOf(text.charAt(j)) >= 0)) j++;
                // Starts with a letter and may go on with letters, digits, _, $ and #; "_x" lexes
                // as the operator '_' followed by x.
                type = Token.IDENTIFIER;
                end = j;
            } else {
                // Every other character is an operator of its own; "1.5" lexes as digits, '.' and
                // digits.
                type = Token.OPERATION;
                end = j;
            }
            if (keepAll || (type != Token.WS && type != Token.COMMENT && type != Token.LINE_COMMENT)) {
                // The content uses j, not end, so unclosed tokens still carry their text.
                tokens.add(new LexerToken(text.substring(i, j), i, end, type));
            }
            i = j;
        }
        return tokens;
    }

    public static void print(List<LexerToken> tokens) {
        int i = 0;
        for (LexerToken t : tokens) {
            System.out.println((i++) + " " + t);
        }
    }

    @Override
    public String toString() {
        return content + " [" + begin + "," + end + ") " + type;
    }
}
