/*
 * Reads a Reader with one character of lookahead: peek fills a one-slot buffer, and read consumes
 * it while counting line and column. nextToken skips blanks and comments, records where the token
 * starts and dispatches on its first character to a word, a number, a label or a one-character
 * token. Lexical errors become TokenStreamRecognitionExceptions that carry the current position,
 * and IOExceptions are wrapped as TokenStreamIOException.
 */
package app.animation;

import antlr.CommonToken;
import antlr.RecognitionException;
import antlr.Token;
import antlr.TokenStream;
import antlr.TokenStreamException;
import antlr.TokenStreamIOException;
import antlr.TokenStreamRecognitionException;

import java.io.IOException;
import java.io.Reader;
import java.util.Hashtable;

/**
 * Splits a construction file into the tokens of {@link TokenTypes} for the SketchParser.
 * White space, <tt>//</tt> line comments and <tt>/* ... *&#47;</tt> comments are skipped.
 * Keywords are case-sensitive. Signs are tokens of their own, so a NUMBER is unsigned: digits,
 * an optional fraction and an optional exponent (whose sign belongs to the number). A LABEL is
 * a double-quoted string that may span lines; its text keeps the quotes, and an escaped quote
 * (backslash, quote) inside stands for a quote.
 */
public class CindyLexer implements TokenStream, TokenTypes {
    /**
     * Maps each keyword's text to its token type; any other word becomes IDENT.
     */
    private static final Hashtable keywords = new Hashtable();

    static {
        String[] words = { "port", "hint", "behavior", "hardware", "program", "exercise", "input",
                "solution", "Geometry", "null", "true", "false", "I", "i" };
        int[] types = { LITERAL_port, LITERAL_hint, LITERAL_behavior, LITERAL_hardware,
                LITERAL_program, LITERAL_exercise, LITERAL_input, LITERAL_solution,
                LITERAL_Geometry, LITERAL_null, LITERAL_true, LITERAL_false, LITERAL_I, LITERAL_i };
        // The two arrays are paired by index, so a new keyword needs an entry at the same place in
        // both.
        for (int i = 0; i < words.length; i++)
            keywords.put(words[i], new Integer(types[i]));
    }

    private Reader in;
    /**
     * Holds the lookahead character, or -1 at end of input; it is valid only while nextRead is
     * set.
     */
    private int next;
    private boolean nextRead = false;
    private int line = 1;
    private int column = 1;

    public CindyLexer(Reader in) {
        this.in = in;
    }

    private int peek() throws IOException {
        if (!nextRead) {
            next = in.read();
            nextRead = true;
        }
        return next;
    }

    /**
     * Only read moves the position, so peeking any number of times before a read counts a
     * character once, and end of input never advances the column.
     */
    private int read() throws IOException {
        int c = peek();
        nextRead = false;
        if (c == '\n') {
            line++;
            column = 1;
        } else if (c != -1) {
            column++;
        }
        return c;
    }

    public Token nextToken() throws TokenStreamException {
        try {
            skipBlanks();
            int startLine = line;
            int startColumn = column;
            Token token = readToken();
            // The token gets the position of its first character, which is taken after the blanks
            // are skipped.
            token.setLine(startLine);
            token.setColumn(startColumn);
            return token;
        } catch (IOException e) {
            throw new TokenStreamIOException(e);
        }
    }

    private void skipBlanks() throws IOException, TokenStreamException {
        for (;;) {
            int c = peek();
            if (c == ' ' || c == '\t' || c == '\n' || c == '\r' || c == '\f') {
                read();
            } else if (c == '/') {
                // Every '/' here begins a comment, since readToken has no case for it; a slash
                // followed by anything else is an error.
                read();
                int d = peek();
                if (d == '/') {
                    while (peek() != '\n' && peek() != -1)
                        read();
                } else if (d == '*') {
                    read();
                    int prev = 0;
                    for (;;) {
                        int e = read();
                        if (e == -1)
                            throw error("unterminated comment");
                        if (prev == '*' && e == '/')
                            break;
                        prev = e;
                    }
                } else {
                    throw error("unexpected '/'");
                }
            } else {
                return;
            }
        }
    }

    private Token readToken() throws IOException, TokenStreamException {
        int c = peek();
        if (c == -1)
            return new CommonToken(Token.EOF_TYPE, "<EOF>");
        // Java identifier start characters, letters, '_' and '$' among them, begin a word, so only
        // a digit can begin a number.
        if (Character.isJavaIdentifierStart((char) c))
            return readWord();
        if (c >= '0' && c <= '9')
            return readNumber();
        if (c == '"')
            return readLabel();
        // The character is consumed before the switch, so an error for it is reported at the
        // column just after it.
        read();
        switch (c) {
        case '(':
            return new CommonToken(LPAREN, "(");
        case ')':
            return new CommonToken(RPAREN, ")");
        case '{':
            return new CommonToken(LCURLY, "{");
        case '}':
            return new CommonToken(RCURLY, "}");
        case '[':
            return new CommonToken(LBRACK, "[");
        case ']':
            return new CommonToken(RBRACK, "]");
        case ';':
            return new CommonToken(SEMI, ";");
        case ',':
            return new CommonToken(COMMA, ",");
        case '.':
            return new CommonToken(DOT, ".");
        case '+':
            return new CommonToken(PLUS, "+");
        case '-':
            return new CommonToken(MINUS, "-");
        case '*':
            return new CommonToken(STAR, "*");
        case '<':
            return new CommonToken(LT, "<");
        case '>':
            return new CommonToken(GT, ">");
        case ':':
            if (peek() == '=') {
                read();
                return new CommonToken(DEFINE, ":=");
            }
            throw error("':' without '='");
        default:
            throw error("unexpected character '" + (char) c + "'");
        }
    }

    private Token readWord() throws IOException {
        StringBuffer text = new StringBuffer();
        while (peek() != -1 && Character.isJavaIdentifierPart((char) peek()))
            text.append((char) read());
        String word = text.toString();
        Integer keyword = (Integer) keywords.get(word);
        // Both 'I' and 'i' are keywords, each with its own token type.
        return new CommonToken(keyword != null ? keyword.intValue() : IDENT, word);
    }

    private Token readNumber() throws IOException, TokenStreamException {
        StringBuffer text = new StringBuffer();
        readDigits(text);
        // A fraction may have no digits, so "3." yields the NUMBER "3."; a dot that follows no
        // digits is lexed as DOT, so ".5" gives DOT and then NUMBER 5.
        if (peek() == '.') {
            text.append((char) read());
            readDigits(text);
        }
        if (peek() == 'e' || peek() == 'E') {
            text.append((char) read());
            if (peek() == '+' || peek() == '-')
                text.append((char) read());
            // After 'e' and an optional sign a digit must follow: "2e+" fails, while "2e-3" gives
            // one NUMBER.
            if (peek() < '0' || peek() > '9')
                throw error("exponent without digits");
            readDigits(text);
        }
        return new CommonToken(NUMBER, text.toString());
    }

    private void readDigits(StringBuffer text) throws IOException {
        while (peek() >= '0' && peek() <= '9')
            text.append((char) read());
    }

    private Token readLabel() throws IOException, TokenStreamException {
        StringBuffer text = new StringBuffer();
        text.append((char) read());
        for (;;) {
            int c = read();
            if (c == -1)
                throw error("unterminated label");
            // Only backslash followed by quote is an escape: the backslash is dropped and the
            // quote kept, and a backslash before any other character stays. For example, the input
            // "a\"b" gives the text "a"b", keeping its outer quotes.
            if (c == '\\' && peek() == '"') {
                text.append((char) read());
                continue;
            }
            text.append((char) c);
            if (c == '"')
                return new CommonToken(LABEL, text.toString());
        }
    }

    private TokenStreamException error(String message) {
        // The position is the lexer's current line and column, just past whatever has been read
        // when the error is found.
        return new TokenStreamRecognitionException(new RecognitionException(message, null, line, column));
    }
}
