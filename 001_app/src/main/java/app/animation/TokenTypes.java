/*
 * Fixed integer codes for every token kind of the construction file language, one constant per
 * kind and no logic. The lexer tags each token with one of these codes and the parser matches on
 * them, so a changed number must change in the name table as well.
 */
package app.animation;

/**
 * Token types of the construction file language, shared by CindyLexer and SketchParser; each
 * number is the index of the token's name in SketchParser._tokenNames. Keywords are LITERAL_word.
 */
public interface TokenTypes {
	int EOF = 1;
	int NULL_TREE_LOOKAHEAD = 3;
	int LITERAL_port = 4;
	int IDENT = 5;
	int LPAREN = 6;
	int RPAREN = 7;
	int LCURLY = 8;
	int SEMI = 9;
	int RCURLY = 10;
	int LITERAL_hint = 11;
	int LITERAL_behavior = 12;
	int LITERAL_hardware = 13;
	int LITERAL_program = 14;
	int DOT = 15;
	int LITERAL_exercise = 16;
	int LITERAL_input = 17;
	int LITERAL_solution = 18;
	int LITERAL_Geometry = 19;
	int DEFINE = 20;
	int COMMA = 21;
	int LABEL = 22;
	int LITERAL_null = 23;
	int LITERAL_true = 24;
	int LITERAL_false = 25;
	int PLUS = 26;
	int MINUS = 27;
	int NUMBER = 28;
	int LBRACK = 29;
	int RBRACK = 30;
	int STAR = 31;
	int LITERAL_I = 32;
	int LITERAL_i = 33;
	int CCHAR = 34;
	int LT = 35;
	int GT = 36;
	int ESC = 37;
	int DIGIT = 38;
	int WS = 39;
	int SL_COMMENT = 40;
	int ML_COMMENT = 41;
	int EXPONENT = 42;
}
