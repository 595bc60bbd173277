/*
 * Integer token codes shared by the lexer, which stores one per symbol, and by the syntax
 * colouring, which maps each code to a style; both implement this interface so the names are used
 * unqualified.
 */
package com.velnerix.iman.pse.variants.modularvariants;

/**
 * Iman variants language lexical tokens
 * @see MVLLexer
 */
public interface MVLLexerTokens {

  public static final int literalT = 0;
  public static final int idT = 1;
  public static final int intT = 2;
  public static final int realT = 3;
  public static final int trueT = 4;
  public static final int falseT = 5;
  public static final int publicT = 6;
  public static final int privateT = 7;
  public static final int legacyT = 8;
  public static final int implementT = 9;
  public static final int asT = 11;
  public static final int useT = 12;
  public static final int presentT = 13;
  public static final int setT = 14;
  public static final int toT = 15;
  public static final int fixT = 16;
  public static final int defaultT = 17;
  public static final int informT = 18;
  public static final int warnT = 19;
  public static final int errorT = 21;
  public static final int ifT = 22;
  public static final int thenT = 23;
  public static final int elseT = 24;
  public static final int elifT = 25;
  public static final int endifT = 26;
  public static final int enumT = 27;
  public static final int stringT = 28;
  public static final int intTypeT = 29;
  public static final int realTypeT = 31;
  public static final int logicalT = 32;

  public static final int equalT = 33;
  public static final int notEqualT = 34;
  public static final int lessT = 35;
  public static final int moreT = 36;
  public static final int lessEqualT = 37;
  public static final int moreEqualT = 38;
  public static final int andT = 39;
  public static final int orT = 41;
  public static final int notT = 42;
  public static final int unsetT = 43;
  public static final int illegalEqualsT = 44;

  public static final int plusT = 45;
  public static final int plusEqualsT = 46;
  public static final int minusT = 47;
  public static final int minusEqualsT = 48;
  public static final int divideT = 49;
  public static final int multiplyT = 51;
  public static final int dotT = 52;
  public static final int colonT = 53;
  public static final int semiColonT = 54;
  public static final int commaT = 55;
  public static final int braT = 56;
  public static final int ketT = 57;
  public static final int sqrBraT = 58;
  public static final int sqrKetT = 59;
  /**
   * Always the last symbol recorded: lex() stops after adding it, so advance() finds it at the end
   * of every input.
   */
  public static final int endOfInputT = 61;
  /**
   * skipSyntaxError adds these symbols itself and lex() then skips its own add, so each unmatched
   * run of non-blank text is recorded once.
   */
  public static final int syntaxErrorT = 62;
  /**
   * Whitespace and comment symbols stay in the symbol array so positions map back to text, but
   * advance() steps over both, noting comments.
   */
  public static final int whitespaceT = 63;
  public static final int commentT = 64;

  /**
   * Default token of a fresh Symbol, and the code the lexer gives to hide, show, interface and
   * uses.
   */
  public static final int reservedT = 65;

  /**
   * One more than the largest code, so an array this long can be indexed by any token even though
   * the codes are not contiguous.
   */
  public static final int lastTokenType = reservedT + 1;
}
