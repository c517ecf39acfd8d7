/*
 * Checks the lexer by turning its token stream into "NAME text" strings. Each name is looked up in
 * the parser's token-name table by the token's type. The tests cover numbers, signs, keywords,
 * labels, skipped comments and input the lexer must reject.
 */
package app.animation;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import antlr.Token;
import antlr.TokenStreamException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.Test;

class CindyLexerTest {

    /**
     * Reads tokens until the EOF type. Any lexer error propagates as TokenStreamException, which
     * the last test relies on. Keyword tokens appear under their quoted table names, such as
     * "port".
     */
    static List<String> tokens(String text) throws TokenStreamException {
        CindyLexer lexer = new CindyLexer(new StringReader(text));
        List<String> out = new ArrayList<>();
        for (Token t = lexer.nextToken(); t.getType() != Token.EOF_TYPE; t = lexer.nextToken())
            out.add(SketchParser._tokenNames[t.getType()] + " " + t.getText());
        return out;
    }

    @Test
    void numbersSignsKeywordsAndLabels() throws Exception {
        // The + inside "1.5e-3" belongs to the exponent, while the + after it is a separate PLUS.
        // "-2.0E+12" lexes as MINUS followed by NUMBER, so a number never carries a leading sign.
        assertEquals(List.of("LBRACK [", "NUMBER 1.5e-3", "PLUS +", "\"i\" i", "STAR *", "MINUS -",
                "NUMBER 2.0E+12", "COMMA ,", "NUMBER 7", "RBRACK ]"), tokens("[1.5e-3+i*-2.0E+12,7]"));
        // keywords are case-sensitive: "Port" and "True" are names
        assertEquals(List.of("\"port\" port", "IDENT Port", "\"true\" true", "IDENT True", "\"I\" I",
                "\"Geometry\" Geometry", "DEFINE :=", "IDENT Euclidean", "SEMI ;"),
                tokens("port Port true True I Geometry:=Euclidean;"));
        // a label keeps its quotes and line breaks; an escaped quote stands for a quote
        assertEquals(List.of("LABEL \"say \"hi\"\nnow\"", "DOT ."),
                tokens("\"say \\\"hi\\\"\nnow\"."));
    }

    @Test
    void commentsAndWhiteSpaceAreSkipped() throws Exception {
        // Covers a line comment, a block comment spanning lines and containing * and /, a tab and
        // a CRLF, all of which produce no tokens.
        assertEquals(List.of("LPAREN (", "LABEL \"A\"", "RPAREN )", "LCURLY {", "RCURLY }"),
                tokens("//Cindy-1.4\n ( /* a * b / c\n */\t\"A\"\r\n) // end\n{}"));
    }

    @Test
    void malformedInputIsATokenStreamError() {
        // Each input ends in something the lexer has no token for: an unclosed label, an exponent
        // with no digits, a colon not followed by =, a lone slash, an unclosed block comment, and
        // a lone =.
        assertThrows(TokenStreamException.class, () -> tokens("\"open label"));
        assertThrows(TokenStreamException.class, () -> tokens("1e+"));
        assertThrows(TokenStreamException.class, () -> tokens("a : b"));
        assertThrows(TokenStreamException.class, () -> tokens("a / b"));
        assertThrows(TokenStreamException.class, () -> tokens("/* never closed"));
        assertThrows(TokenStreamException.class, () -> tokens("x = 1"));
    }
}
