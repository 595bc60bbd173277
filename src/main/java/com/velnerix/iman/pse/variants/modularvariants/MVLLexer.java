package com.velnerix.iman.pse.variants.modularvariants;

/**
 * Lexes the whole input once, up front, into an array of symbols in input order, whitespace,
 * comments and syntax errors included, so the array can map text positions for colouring. A
 * separate cursor hands tokens out one by one and skips whitespace and comments.
 */
public class MVLLexer implements MVLLexerTokens {
  // Initial size of the symbol array; it grows as needed
  private static final int INITIAL_SYMBOL_ARRAY_SIZE = 500;

  private String input;           // input text
  private int point;              // current symbol start
  private int length;             // current symbol length
  private int token;              // token type
  /**
   * Every slot holds a Symbol object, filled in the constructor and after each growth, because
   * addSymbol writes into the fields of an existing slot.
   */
  private Symbol symbols[] = new Symbol[INITIAL_SYMBOL_ARRAY_SIZE]; // array of symbols
  private int numSymbols;         // number of symbols in array
  private int curSymbol;          // token now
  private boolean commentFound;   // a comment has been found


/**
 * Describes a symbol
 */
  public class Symbol {

    public int token;             // token type
    public int point;             // at
    public int length;            // size

    public Symbol() {
      token = reservedT;
      point = 0;
      length = 0;
    }
  }


  /**
   * The first entry that matches wins. Two-character operators such as "<=", "+=" and "-=" must
   * stay ahead of their one-character prefixes. A term starting with a letter matches only at end
   * of input or before whitespace, so "ifx" and "if(" both lex as ids.
   */
  private static Term[] terms = {
    new Term("=", equalT),
    new Term("!=", notEqualT),
    new Term("<=", lessEqualT),
    new Term(">=", moreEqualT),
    new Term("<", lessT),
    new Term(">", moreT),
    new Term(".", dotT),
    new Term(":", colonT),
    new Term(";", semiColonT),
    new Term(",", commaT),
    new Term("(", braT),
    new Term(")", ketT),
    new Term("[", sqrBraT),
    new Term("]", sqrKetT),
    new Term("+=", plusEqualsT),
    new Term("+", plusT),
    new Term("-=", minusEqualsT),
    new Term("-", minusT),
    new Term("*", multiplyT),
    new Term("/", divideT),
    new Term("if", ifT),
    new Term("then", thenT),
    new Term("elif", elifT),
    new Term("else", elseT),
    new Term("endif", endifT),
    new Term("and", andT),
    new Term("not", notT),
    new Term("or", orT),
    new Term("unset", unsetT),
    new Term("true", trueT),
    new Term("false", falseT),
    new Term("implements", implementT),
    new Term("presents", presentT),
    new Term("set", setT),
    new Term("fix", fixT),
    new Term("to", toT),
    new Term("inform", informT),
    new Term("warn", warnT),
    new Term("error", errorT),
    new Term("public", publicT),
    new Term("private", privateT),
    new Term("enum", enumT),
    new Term("string", stringT),
    new Term("real", realTypeT),
    new Term("integer", intTypeT),
    new Term("logical", logicalT),
    new Term("default", defaultT),
    new Term("legacy", legacyT),
    // Reserved words
    new Term("hide", reservedT),
    new Term("show", reservedT),
    new Term("interface", reservedT),
    new Term("uses", reservedT),
  };


  // CONSTRUCTOR ==================================
  public MVLLexer(String input) {
    // This must run before setInput, which lexes into the array straight away.
    fillSymbolArray(0);
    setInput(input);
  }


  // METHODS ==================================

  /**
   * Sets the current input text
   */
  public void setInput(String input) {
    this.input = input;
    token = 0;
    commentFound = false;
    // The whole input is lexed before the cursor is reset. advance then moves to the first token
    // that is not whitespace or a comment.
    lex();
    curSymbol = -1;
    advance();
  }

  /**
   * Returns the current token type. There is always a current token.
   */
  public int token() {
    return symbols[curSymbol].token;
  }

  /**
   * Advances to the next token
   */
  public void advance() {
    // The loop always stops, because lex always ends the array with an endOfInputT symbol, and
    // that is neither whitespace nor a comment. commentFound is set only here, so hadComment
    // reports comments the cursor has passed, not all comments in the input.
    curSymbol++;
    // Skip whitespace and comments
    while (symbols[curSymbol].token == whitespaceT
      || symbols[curSymbol].token == commentT) {
      if (symbols[curSymbol].token == commentT) commentFound = true;
      curSymbol++;
    }
  }

  /**
   * Returns the current literal text
   */
  public String literal() {
    int point = symbols[curSymbol].point;
    int length = symbols[curSymbol].length;
    // Drops the first and last characters, the quotes. For example, a symbol at point 0 with
    // length 5 over "\"abc\"" gives abc. Backslash escapes are undone, as mvlQuoteString made them.
    return input.substring(point + 1, point + length - 1).replaceAll("\\\\(.)", "$1");
  }

  /**
   * Returns the current id text
   */
  public String id() {
    return(idAtSymbol(symbols[curSymbol]));
  }

  /**
   * Returns the id text at a given symbol
   */
  public String idAtSymbol(Symbol symbol) {
    int point = symbol.point;
    int length = symbol.length;
    return mvlUnquoteId(input.substring(point, point + length));
  }

  /**
   * Returns the index of the symbol at the given column, or -1 if none
   */
  public int symbolIndexForPoint(int point) {
    // Example: symbols starting at 0, 3 and 5 and a point of 4. The search stops at index 2, which
    // starts at 5 and so is past the point. The method returns 1, the symbol that contains the
    // point. A point equal to the input length is accepted and lands on the endOfInputT symbol.
    if (point < 0 || point > input.length()) return -1;
    // Binary search for point at or after symbol starting point
    int lower = 0;
    int upper = numSymbols;
    while (upper > lower) {
      int test = (upper + lower) / 2;
      if (point <= symbols[test].point) {
        upper = test;
      } else {
        lower = test + 1;
      }
    }
    if (lower >= symbols.length) {
      return symbols.length - 1;
    } else if (symbols[lower].point > point) {
      return lower - 1;
    } else {
      return lower;
    }
  }

  /**
   * Returns a symbol
   */
  public Symbol getSymbolAt(int index) {
    if (index < 0 || index >= numSymbols) return null;
    return symbols[index];
  }

  /**
   * Converts an id to a suitable form for OVE/MVL
   */
  public static String mvlQuoteId(String text, boolean allowLeadingNumeric) {
    // An empty id is returned unquoted.
    if (text.length() == 0) return text;
    boolean mvlIdOK = (Character.isLetter(text.charAt(0)) || text.charAt(0) == '_'
        || allowLeadingNumeric && Character.isLetterOrDigit(text.charAt(0)));
    if (mvlIdOK) {
      // Quote if any invalid characters found
      for (int i = 1; i < text.length(); i++) {
        char inChar = text.charAt(i);
        if (!Character.isLetterOrDigit(inChar) && inChar != '_') {
          mvlIdOK = false;
          break;
        }
      }
    }
    if (mvlIdOK) {
      // Quote keywords, which would not lex as ids
      for (int i = 0; i < terms.length; i++) {
        if (terms[i].str.equals(text)) mvlIdOK = false;
      }
    }
    if (mvlIdOK) {
      return text;
    } else {
      // Must quote
      String escd = text.replaceAll("\\\\", "\\\\\\\\")
          .replaceAll("'", "\\\\'");
      return "'" + escd + "'";
    }
  }

  /**
   * Extracts an id from MVL format
   */
  public static String mvlUnquoteId(String text) {
    // Throws on an empty string. Ids that are not quoted come back unchanged.
    if (text.charAt(0) == '\'') {
      return text.substring(1, text.length() - 1)
          .replaceAll("\\\\\\\\", "\\\\")
          .replaceAll("\\\\'", "'");
    } else {
      return text;
    }
  }

  /**
   * Converts an string to a suitable form for OVE/MVL
   */
  public static String mvlQuoteString(String text) {
    // Same escaping as mvlQuoteId, but with double quotes, so the result lexes as a literalT.
    String escd = text.replaceAll("\\\\", "\\\\\\\\")
        .replaceAll("\"", "\\\\\"");
    return "\"" + escd +"\"";
  }

  /**
   * Answers whether a comment has been found
   */
  public boolean hadComment() {
    return commentFound;
  }


  // NON-PUBLIC METHODS ======================

  /**
   * Extracts symbols from the input
   */
  private void lex() {
    point = 0;
    length = 0;
    numSymbols = 0;
    // Whitespace and comment symbols are added inside internalAdvance, before the token that
    // follows them. This keeps the array sorted by point, which symbolIndexForPoint relies on.
    do {
      internalAdvance();
      if (token != syntaxErrorT) addSymbol(token, point, length);
    } while (token != endOfInputT);
  }

  /**
   * Fills part of the symbol array with Symbols
   */
  private void fillSymbolArray(int startingAt) {
    for (int i = startingAt; i < symbols.length; i++) symbols[i] = new Symbol();
  }

  /**
   * Adds a symbol to the symbols array, extending the array if necessary
   */
  private void addSymbol(int token, int point, int length) {
    if (numSymbols == symbols.length) {
      // Grows by half, for example 500 slots to 750. The new slots start at numSymbols, which
      // equals the old length here.
      Symbol newSymbols[] = new Symbol[(int)(symbols.length * 1.5)];
      System.arraycopy(symbols, 0, newSymbols, 0, symbols.length);
      symbols = newSymbols;
      // Fill up with Symbols to avoid null pointer exception during assignment
      fillSymbolArray(numSymbols);
    }
    symbols[numSymbols].token = token;
    symbols[numSymbols].point = point;
    symbols[numSymbols].length = length;
    numSymbols++;
  }

  /**
   * Advances to the next symbol
   */
  private void internalAdvance() {
    // Moves past the previous token. Whitespace, comments and syntax errors move point themselves
    // and leave length at 0.
    point += length;
    length = 0;
    skipWhiteSpace();
    skipComments();
    if (!more()) {
      token = endOfInputT;
      return;
    }
    char ch = nextChar();
    // A double quote starts a literalT. A single quote starts a quoted idT.
    if (ch == '\"' || ch == '\'') {
      handleQuotes(ch);
      return;
    }
    for (int ix = 0; ix < terms.length; ix++) {
      String termText = terms[ix].str;
      if (input.regionMatches(point, termText, 0, termText.length())
        && (point + termText.length() == input.length()
        || Character.isWhitespace(charAt(point + termText.length()))
        || !Character.isLetter(ch)))
      {
        length = termText.length();
        token = terms[ix].token;
        return;
      }
    }

    // International ids
    if (Character.isLetter(ch) || ch == '_') {
      token = idT;
      length = 1;
      while (more() && (Character.isLetterOrDigit(charAt(point + length))
        || charAt(point + length) == '_')) length++;
      return;
    }

    ch = nextChar();
    if (Character.isDigit(ch)) {
      token = intT;
      length = 1;
      while (more() && Character.isDigit(charAt(point + length))) length++;
      if (!more()) return;
      ch = charAt(point + length);
      // A digit run followed by a letter or '_' is an id, for example 2door.
      if (Character.isLetter(ch) || ch == '_') {
        token = idT;
        while (more()
          && (Character.isLetterOrDigit(charAt(point + length))
          || charAt(point + length) == '_')) length++;
        return;
      } else if (ch == ':') {
        // Treat as id
        token = idT;
        return;
      } else if (ch == '.') {
        // Assume real number
        token = realT;
        length++;
        // Skip digits
        while (more() && Character.isDigit(charAt(point + length))) {
          length++;
        }
        return;
      } else {
        return;
      }
    }
    // Characters up to the next whitespace are recorded as one syntaxErrorT symbol.
    skipSyntaxError();
  }

  /**
   * Lexes strings and literals
   * @param quote type
   */
  private void handleQuotes(char quote) {
    token = (quote == '\"')? literalT: idT;
    length = 1;
    while (more()) {
      char next = charAt(point + length);
      // Inside string, escaped quotes should not terminate
      if (next == quote)
        break;
      if (next == '\\' && point + length + 1 < input.length()) length++;
      length++;
    }
    if (!more()) return; // No terminating quote
    length++;
  }

  /**
   * Answers is the input has some more
   */
  private boolean more() {
    return point + length < input.length();
  }

  /**
   * Answers the current character
   */
  private char nextChar() {
    return input.charAt(point);
  }

  /**
   * Answers the character at the given point
   * @param point character location
   */
  private char charAt(int point) {
    return input.charAt(point);
  }

  /**
   * Skips any white space, adding an entry in the Symbol Array
   */
  private void skipWhiteSpace() {
    int start = point;
    while (more() && Character.isWhitespace(nextChar())) point++;
    if (point > start) {
      addSymbol(whitespaceT, start, point - start);
    }
  }

  /**
   * Skips a syntax error, adding an entry in the Symbol Array
   */
  private void skipSyntaxError() {
    int start = point;
    while (more() && !Character.isWhitespace(nextChar())) point++;
    if (point > start) {
      addSymbol(syntaxErrorT, start, point - start);
    }
    token = syntaxErrorT;
    length = 0;
  }

  /**
   * Skips any comments, adding an entry in the Symbol Array
   */
  private void skipComments() {
    // A comment runs from '#' up to, but not including, the newline. Whitespace after each comment
    // is recorded too, so each of several comment lines gets its own symbol.
    while (more() && nextChar() == '#') {
      int start = point;
      point++;
      while (more() && nextChar() != '\n') point++;
      if (point > start) {
        addSymbol(commentT, start, point - start);
      }
      skipWhiteSpace();
    }
  }
}
