package com.velnerix.iman.pse.variants.modularvariants;

import java.awt.Color;

/**
 * Colorization information for the Iman OVE/MVL language
 * @see MVLLexer
 */
public abstract class MVLSyntaxColors implements MVLLexerTokens {

/**
 * These are the styles used in text colorization
 */
  public static final int WHITESPACE = 0;
  /**
   * These style values index styleNames and styleColors, so all three lists must stay in the same
   * order.
   */
  public static final int KEYWORD = 1;
  public static final int OPERATOR = 2;
  public static final int SPECIAL = 3;
  public static final int NUMBER = 4;
  public static final int ID = 5;
  public static final int STRING = 6;
  public static final int COMMENT = 7;

  // Nice custom colours
  public static final Color PURPLE = new Color(180, 0, 180);
  public static final Color GREEN = new Color(0, 180, 0);
  public static final Color RED = new Color(180, 0, 0);
  public static final Color CYAN = new Color(0, 180, 180);
  public static final Color BLUE = new Color(0, 0, 180);
  public static final Color BROWN = new Color(128, 128, 0);

/**
 * Available styles
 */
  public static final String styleNames[] = {
    "whitespace",
    "keyword",
    "operator",
    "special",
    "number",
    "id",
    "string",
    "comment"
  };

/**
 * Colours for available styles
 */
  public static final Color styleColors [] = {
    Color.BLACK,
    PURPLE,
    CYAN,
    GREEN,
    BROWN,
    Color.BLACK,
    RED,
    Color.LIGHT_GRAY,
  };

/**
 * Tokens that correspond to keywords
 */
  public static final int keywords[] = {
    publicT,
    privateT,
    legacyT,
    implementT,
    asT,
    useT,
    presentT,
    setT,
    toT,
    fixT,
    defaultT,
    informT,
    warnT,
    errorT,
    ifT,
    thenT,
    elseT,
    elifT,
    endifT,
    enumT,
    stringT,
    intTypeT,
    realTypeT,
    logicalT,
  };

/**
 * Tokens that correspond to operators
 */
  public static final int operators[] = {
    equalT,
    notEqualT,
    lessT,
    moreT,
    lessEqualT,
    moreEqualT,
    andT,
    orT,
    notT,
    unsetT,
    illegalEqualsT,
    plusT,
    plusEqualsT,
    minusT,
    minusEqualsT,
    divideT,
    multiplyT,
  };

/**
 * Tokens that correspond to special symbols
 */
  public static final int specials[] = {
    dotT,
    colonT,
    semiColonT,
    commaT,
    braT,
    ketT,
    sqrBraT,
    sqrKetT,
  };

  /**
   * Answers whether an array of ints contains a value
   * @param array of int
   * @param value to look for
   */
  private static boolean contains(int array[], int value) {
    for (int i = 0; i < array.length; i++) {
      if (value == array[i]) return true;
    }
    return false;
  }

  /**
   * Converts a raw token into a style
   * @param token the token to convert
   * @see MVLLexerTokens
   */
  public static int tokenToType(int token) {
    // Any token in none of the lists gets the WHITESPACE style. This includes trueT, falseT,
    // reservedT, syntaxErrorT and whitespaceT.
    switch (token) {
      case intT:
      case realT:
        return NUMBER;
      case idT:
        return ID;
      case literalT:
        return STRING;
      case commentT:
        return COMMENT;
      default:
        // Each test is a linear scan of a short array.
        if (contains(keywords, token)) {
          return KEYWORD;
        } else if (contains(operators, token)) {
          return OPERATOR;
        } else if (contains(specials, token)) {
          return SPECIAL;
        } else {
          return WHITESPACE;
        }
    }
  }
}
