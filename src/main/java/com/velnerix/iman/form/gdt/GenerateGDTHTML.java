/*
 * Turns a string of GDT markup into an HTML fragment by running it through a fixed sequence of
 * string-rewriting passes on a dedicated thread. The static generate creates a generator, starts
 * it, and blocks on the completionNotify monitor for at most the registry timeout. Meanwhile run
 * performs the passes, sets completed and notifies that monitor. If the wait runs out, cancel sets
 * canceled and interrupts the thread, the passes stop at their next isCanceled check, and getHtml
 * returns the configured timeout message instead of partial output. generatePage wraps the same
 * result in a fixed HTML page whose style sheet defines the CSS classes the passes emit.
 */
package com.velnerix.iman.form.gdt;

import com.velnerix.util.Registry;

import java.util.TreeMap;
import java.util.Vector;

/**
 * Each generator is enclosed in a thread. When multiple generation requests are
 * made, the requests are parallelized.
 * 
 * If the generation of a single expression fails, it can get stuck in an
 * "infinite loop" or too complex. To save the whole request from being hung out
 * in wait for results, the calling thread will just return upon timeout
 * expiration. The generator thread will just be interrupted with a signal.
 */
public class GenerateGDTHTML extends Thread
{
  /**
   * If set to true, details about the parsing will be printed out.
   */
  private static boolean DEBUG = false;
  /* Timeout in milliseconds that the caller waits for the generation. */
  private static long generationTimeout = 0;
  /* Monitor notified when the generation finishes. */
  private Object completionNotify = new Object();
  /**
   * Fixed page head and tail that generatePage puts around a fragment. The head carries the style
   * sheet, so a bare fragment from generate has no styles of its own.
   */
  private static String pagePrefix = null;
  private static String pagePostfix = null;
  /**
   * HTML fragment that getHtml returns instead of the generated markup once the request is
   * canceled.
   */
  private static String generationTimeoutMessage = null;
  static
  {
    Registry registry = Registry.getRegistry(GenerateGDTHTML.class);
    // Wait limit for generate, read from the registry with 300 as the supplied default. It is
    // passed straight to Object.wait, where 0 means waiting with no limit.
    generationTimeout = registry.getLong("HTML_GENERATION_TIMEOUT", 300);
    generationTimeoutMessage = registry
        .getString("HTML_GENERATION_TIMEOUT_MESSAGE", "<img src='error.gif' />&nbsp;&nbsp;Expression too complex to be rendered...");
    // The style rules define every CSS class the passes in generate emit: gdt_frame for frames,
    // gdt_line_right and gdt_line_left_right for separators, left_td, right_td and top_td for
    // datum box tables and align cells, and gdt_sub_sup for the two-line text areas.
    pagePrefix = "<html><head>\n<title></title>\n<style type=\"text/css\">\n<!--\n.gdt_frame {\nborder-bottom-width: 1px;\nborder-bottom-style: solid;\nborder-top-width: 1px;\nborder-top-style: solid;\nborder-left-width: 1px;\nborder-left-style: solid;\nborder-right-width: 1px;\nborder-right-style: solid;\npadding: 0px;\nfloat: none;\n}\n.gdt_line_right {\nborder-right-width: 1px;\nborder-right-style: solid;\n\n}\n.gdt_line_left_right {\nborder-left-width: 1px;\nborder-left-style: solid;\nborder-right-width: 1px;\nborder-right-style: solid;\n\n}\n.left_td {\nborder: 1px solid;\nborder-color:#000000;\n}\n.right_td {\nborder: none;\n}\n.top_td {\nborder-top-width: 1px;\nborder-right-width: 1px;\nborder-bottom-width: 1px;\nborder-top-style: solid;\nborder-right-style: solid;\nborder-bottom-style: solid;\n\n}\n.gdt_sub_sup {\nborder: none;\noverflow:hidden;\nmargin: 0px;\npadding: 0px;\nfont-size: small;\nvertical-align: middle;\n}\n-->\n</style>\n\n</head>\n<body>\n";
    pagePostfix = "\n</body></html>";
  }
  /**
   * HTML produced by this thread when it finishes its request.
   */
  private String html = "<H1>Not Generated!</H1>";
  /**
   * Source GDT code of this thread.
   */
  private String code = null;
  /**
   * Start time of this thread, in milliseconds.
   */
  private long startTime = System.currentTimeMillis();
  /**
   * Whether this generation request has finished.
   */
  private boolean completed = false;
  /**
   * Whether this generation request is canceled.
   */
  private boolean canceled = false;
  /**
   * Single-token substitutions applied near the end of generate; each key found in the text is
   * replaced by its value wrapped in a span using the gdtex font. Being a TreeMap, the keys are
   * replaced in sorted string order, so "$u" goes before every key that starts with "<". Several
   * keys share one value, such as the upper and lower case forms.
   */
  private static TreeMap singleMap = new TreeMap();
  static
  {
    singleMap.put("<&7>", "&#x007F;");
    singleMap.put("<&8>", "&#x00A1;");
    singleMap.put("<&2>", "&#x0081;");
    singleMap.put("<&6>", "&#x00A2;");
    singleMap.put("<&3>", "&#x00A3;");
    singleMap.put("<&9>", "&#x00A4;");
    singleMap.put("<&4>", "&#x00A5;");
    singleMap.put("<&13>", "&#x00A6;");
    singleMap.put("<&12>", "&#x00A7;");
    singleMap.put("<&10>", "&#x00AF;");
    singleMap.put("<&5>", "&#x00A8;");
    singleMap.put("<E>", "&#x00B0;");
    singleMap.put("<M>", "&#x00FD;");
    singleMap.put("<O>", "&#x00EB;");
    singleMap.put("<&f>", "&#x00B1;");
    singleMap.put("<&F>", "&#x00B1;");
    singleMap.put("<&T>", "&#x00B3;");
    singleMap.put("<&S>", "&#x00EF;");
    singleMap.put("<&E>", "&#x00B5;");
    singleMap.put("<P>", "&#x00B2;");
    // Unlike the other entries, this key starts with $ and maps to a plain letter, which the
    // replacement still wraps in the gdtex span.
    singleMap.put("$u", "q");
    singleMap.put("<&11>", "&#x00A9;");
    singleMap.put("<S>", "&#x00B4;");
    singleMap.put("<&15>", "&#x00AB;");
    singleMap.put("<&1>", "&#x00B6;");
    singleMap.put("<#b>", "&#x00FC;");
    singleMap.put("<#B>", "&#x00FC;");
    singleMap.put("<#c>", "&#x00C7;");
    singleMap.put("<#C>", "&#x00C7;");
    singleMap.put("<#d>", "&#x00E9;");
    singleMap.put("<#D>", "&#x00E9;");
    singleMap.put("<#e>", "&#x00E2;");
    singleMap.put("<#E>", "&#x00E2;");
    singleMap.put("<#g>", "&#x00E4;");
    singleMap.put("<#G>", "&#x00E4;");
    singleMap.put("<#F>", "&#x00E0;");
    singleMap.put("<#h>", "&#x00E5;");
    singleMap.put("<(>", "&#x00B7;");
    singleMap.put("<)>", "&#x00B8;");
    singleMap.put("<$t>", "&#x00E7;");
    singleMap.put("<$S>", "&#x00EA;");
    singleMap.put("<J>", "&#x00A8;");
    singleMap.put("<&SF>", "&#x00B9;");
  }

  /**
   * For generating HTML source code for multiple segment of GDT code
   * simultaneously. Request timeout will be checked periodically by this thread
   * to prevent from infinite loop.
   */
  public static String generate(String code)
  {
    GenerateGDTHTML generator = new GenerateGDTHTML(code);
    generator.start();
    // Records an interrupt of the calling thread, so its status can be restored after the result
    // has been read.
    boolean wasInterrupted = false;
    if (DEBUG)
      System.err.println("Generator " + System.identityHashCode(generator)
          + " started.");
    try
    {
      // A false return means the wait ended without completion. The generator is then told to
      // stop, but it is not joined, and it keeps running until its next isCanceled check.
      if (!generator.waitCompletion(generationTimeout))
        generator.cancel();
    }
    catch (InterruptedException e)
    {
      // Catching InterruptedException has cleared the caller's interrupt status. The generator is
      // canceled so that getHtml gives the timeout message.
      e.printStackTrace();
      generator.cancel();
      wasInterrupted = true;
    }
    if (DEBUG)
      System.err.println("Generator " + System.identityHashCode(generator)
          + " ended.");
    // Returns the timeout message when the generator is canceled; otherwise it returns whatever
    // html holds at this point.
    String result = generator.getHtml();
    // The interrupt is re-raised only after getHtml. Its isCanceled reads and clears the calling
    // thread's flag through the static interrupted(), and would otherwise swallow the restored
    // status.
    if (wasInterrupted)
      Thread.currentThread().interrupt();
    return result;
  }

  /**
   * Same result as generate, placed between pagePrefix and pagePostfix so the CSS classes resolve.
   * A timeout gives a complete page around the timeout message.
   */
  public static String generatePage(String code)
  {
    return pagePrefix + generate(code) + pagePostfix;
  }

  /**
   * Creates a generator thread for the given GDT code.
   */
  public GenerateGDTHTML(String code)
  {
    // Every generator gets the same thread name; the DEBUG output tells instances apart by
    // identity hash code.
    super("GD&T HTML Generator Thread");
    this.code = code;
  }

  /**
   * Returns the elapsed life time of this thread. Use when the thread is just
   * created to know when it is too old to wait.
   * 
   * @return long moment of running time in milli-seconds
   */
  public long getElapsedTime()
  {
    // startTime is set when the object is constructed, so this also counts any time before start()
    // was called.
    return System.currentTimeMillis() - startTime;
  }

  /**
   * While the target thread running, yield the control to the generator thread
   * to let it complete its generation work. In case of complex expressions or
   * bugs that the generator stuck in an "infinite loop", the caller thread will
   * wait for at most <code>timeout</code> milliseconds and then return to the
   * caller of this method, telling whether the generation has completed.
   */
  public boolean waitCompletion(long timeout) throws InterruptedException
  {
    // completed is checked while holding the monitor. run sets completed before taking the same
    // monitor to notify, so either this check sees true or run's notifyAll arrives after wait has
    // released the lock, and the notification cannot slip in between.
    synchronized (completionNotify)
    {
      if (!completed)
        completionNotify.wait(timeout);
    }
    // True only if run has reached the point of setting completed; a wait that ended early without
    // that also returns false.
    return completed;
  }

  public boolean isCompleted()
  {
    return completed;
  }

  /**
   * The passes in generate only react at their isCanceled checks. The interrupt counts there
   * because isCanceled, running on the generator thread, treats a pending interrupt as a cancel;
   * plain string work is not stopped by an interrupt by itself.
   */
  public void cancel()
  {
    this.canceled = true;
    this.interrupt();
  }

  public boolean isCanceled()
  {
    // interrupted() is static: it tests and clears the interrupt status of the calling thread,
    // which is the generator inside run and generate but the caller inside getHtml. A set flag is
    // copied into canceled, so the cancel still holds after the status has been cleared.
    if (this.interrupted())
    {
      canceled = true;
    }
    return canceled;
  }

  public synchronized String getHtml()
  {
    // A canceled request yields the timeout message even if generation had already finished.
    if (this.isCanceled())
    {
      return generationTimeoutMessage;
    }
    return html;
  }

  /**
   * For performance investigation only.
   */
  protected synchronized void generationCompleted()
  {
    if (DEBUG)
      System.err.println("Generator " + System.identityHashCode(this)
          + " completted successfully.");
  }

  /**
   * For performance investigation only.
   */
  protected synchronized void generationFailed()
  {
    if (DEBUG)
      System.err.println("Generator " + System.identityHashCode(this)
          + " canceled due to timeout (maybe infinite loop).");
  }

  /**
   * Transforms the code into HTML, then marks this request as completed and
   * notifies the waiting caller.
   * 
   * XXX Beware of mismatched tags - is not checked.
   */
  public void run()
  {
    if (DEBUG)
      System.err.println("Generator " + System.identityHashCode(this)
          + " started to run.");
    generate();
    if (DEBUG)
      System.err.println("Generator " + System.identityHashCode(this)
          + " took " + getElapsedTime()
          + " milliseconds to finish generation.");
    // Checked on the generator thread, so an interrupt that arrives after the last pass is still
    // logged as a failure.
    if (this.isCanceled())
    {
      generationFailed();
    }
    else
    {
      generationCompleted();
    }
    // completed is set whether or not the request was canceled, so a late-finishing generator
    // still releases its waiters. It is set before the monitor is taken, the order that
    // waitCompletion's check-then-wait relies on.
    this.completed = true;
    synchronized (completionNotify)
    {
      completionNotify.notifyAll();
    }
  }

  /**
   * Rewrites code into HTML in ordered passes: line breaks, align tables, spaces, frames, datum
   * boxes, two-line text areas, separators, single symbols, italic, underline, superscript,
   * subscript, bold, and finally styling of the text areas. Each pass rewrites rCode as a whole
   * string, and later passes depend on earlier ones. For example, the separator passes only see
   * the <+> markers that the frame and box passes left behind. Every loop that checks isCanceled
   * returns without writing html.
   */
  private void generate()
  {
    String rHtml = "";
    int k = -1;
    String rCode = this.code;
    // Real newlines and the two-character sequence backslash-n both become <br/>. replaceAll takes
    // a regex, so the second pattern is an escaped backslash followed by n.
    rCode = rCode.replaceAll("\n", "<br/>");
    rCode = rCode.replaceAll("\\\\n", "<br/>");
    // Input &nbsp; is turned into a numeric space reference before this method starts emitting its
    // own &nbsp; entities.
    rCode = rCode.replaceAll("&nbsp;", "&#x0020;");
    // align attributes
    rCode = rCode.replaceAll(
        "<align left>",
        "<table width=\"100%\" border=\"0\" cellspacing=\"0\" cellpadding=\"0\"><tr><td align=\"left\" class=\"right_td\">");
    rCode = rCode
        .replaceAll(
            "<align center>",
            "<table width=\"100%\" border=\"0\" cellspacing=\"0\" cellpadding=\"0\"><tr><td align=\"center\" class=\"right_td\">");
    rCode = rCode
        .replaceAll(
            "<align right>",
            "<table width=\"100%\" border=\"0\" cellspacing=\"0\" cellpadding=\"0\"><tr><td align=\"right\" class=\"right_td\">");
    // Each align tag opens a full-width one-cell table with that alignment. Only </align> closes
    // it, so an open tag without a closing one leaves its table unclosed.
    rCode = rCode.replaceAll("</align>", "</td></tr></table>");
    // replace space characters with html word-breakable ones
    k = -1;
    int l = -1;
    int endSegment = -1;
    // Ordered pieces for the rebuild passes; this one Vector is shared by the frame, underline,
    // superscript, subscript and bold passes.
    Vector bParts = new Vector();
    String replacedString = "";
    String thatSubstring = "";
    int n = rCode.length();
    int indexInit = 0;
    int nestedIndex = 0;
    // Spaces outside tags: a pair of spaces becomes "&nbsp; " and the second one is skipped, and a
    // space preceded by a space becomes "&nbsp;". For example, "a   b" with three spaces gives
    // "a&nbsp; &nbsp;b". nestedIndex counts unbalanced < and >, so spaces between them are kept.
    for (int v = 0; v < n; v++)
    {
      // indexInit always equals v at this point, so thatSubstring is the single character at v.
      thatSubstring = rCode.substring(indexInit, v + 1);
      if (thatSubstring.equals("<"))
      {
        nestedIndex++;
      }
      else if (thatSubstring.equals(">"))
      {
        nestedIndex--;
      }
      else if (thatSubstring.equals(" "))
      {
        // Counting < and > keeps intact the spaces inside tags, including the attribute spaces in
        // the table tags inserted by the align step.
        if (nestedIndex <= 0)
        {
          if (v + 1 < n)
          {
            if (rCode.substring(indexInit + 1, v + 2).equals(" "))
            {
              thatSubstring = "&nbsp; ";
              v++;
            }
            else
            {
              String tmpStr = "";
              // At v = 0 there is no preceding character, so a leading space stays a plain space
              // unless another space follows it.
              if (v - 1 >= 0)
                tmpStr = rCode.substring(v - 1, v);
              if (tmpStr.equals(" "))
                thatSubstring = "&nbsp;";
            }
          }
          else
          {
            // The last character has no follower, so only the preceding-space rule applies.
            String tmpStr = "";
            if (v - 1 >= 0)
              tmpStr = rCode.substring(v - 1, v);
            if (tmpStr.equals(" "))
              thatSubstring = "&nbsp;";
          }
        }
      }
      replacedString = replacedString + thatSubstring;
      indexInit = v + 1;
    }
    rCode = replacedString;
    // Frame pass: it scans the unchanged rCode and collects pieces in bParts, rebuilding rCode
    // only after the loop, so the inserted spans are never rescanned. An opener without a closer
    // frames everything to the end. Example: "x<&70><+>A<+><&90>y" gives "x<SPAN
    // class=\"gdt_frame\">A</SPAN>y". Running before the datum box pass, it consumes the closing
    // markers that follow a <&70> opener.
    while ((k = rCode.indexOf("<&70><+>", k)) >= 0)
    {
      if (this.isCanceled())
      {
        return;
      }
      if (DEBUG)
        System.err.println("<&70><+>" + "\t" + k);
      // endSegment is where the last consumed marker ended; -1 means no marker has been seen yet.
      if (endSegment == -1)
        endSegment = 0;
      if (k > 0 && endSegment < k)
      {
        rHtml = rCode.substring(endSegment, k);
        bParts.addElement(rHtml);
      }
      bParts.addElement("<SPAN class=\"gdt_frame\">");

      // The closer is searched after this opener, so a second opener before it stays inside this
      // frame as literal text.
      l = rCode.indexOf("<+><&90>", k + "<&70><+>".length());
      if (l < 0)
      {
        if (k + "<&70><+>".length() > 0)
        {
          rHtml = rCode.substring(k + "<&70><+>".length());
          bParts.addElement(rHtml);
        }
        bParts.addElement("</SPAN>");
        // Setting k to the length ends the loop, since indexOf from there finds nothing.
        k = rCode.length();
        endSegment = k;
      }
      else
      {
        if (k + "<&70><+>".length() < l)
        {
          rHtml = rCode.substring(k + "<&70><+>".length(), l);
          bParts.addElement(rHtml);
        }
        bParts.addElement("</SPAN>");
        k = l + "<+><&90>".length();
        endSegment = k;
      }
    }

    // Appends the text after the last marker. When no marker was found, bParts stays empty and
    // rCode is not rebuilt.
    if (endSegment != -1 && endSegment < rCode.length())
    {
      rHtml = rCode.substring(endSegment);
      bParts.addElement(rHtml);
    }

    if (bParts.size() > 0)
    {
      rCode = "";
      for (int pp = 0; pp < bParts.size(); pp++)
      {
        if (DEBUG)
          System.err.println(pp + ":\t" + bParts.elementAt(pp));
        rCode = rCode + bParts.elementAt(pp);
      }
    }
    // bParts is reused by the later rebuild passes, so it is emptied here.
    bParts.removeAllElements();

    if (DEBUG)
      System.out.println(rCode);

    //inner datum boxes (feature control frames+datum boxes)

    k = -1;
    l = -1;

    // Reused across passes: the row divider position here, the closing > in the two-line pass, and
    // later the end of a font, italic or bold span.
    int posInsideBox = 0;

    // Datum box pass: unlike the frame pass, it splices rCode on every match as before plus
    // replacement plus after. k is not advanced after a replacement, because the opener at k is
    // gone and the next search finds the following one. The closer is looked up from k, so each
    // box ends at the first <+><&90> after its opener.
    while ((k = rCode.indexOf("<&60><+>", k)) >= 0)
    {
      if (this.isCanceled())
      {
        return;
      }
      l = rCode.indexOf("<+><&90>", k);

      if (DEBUG)
        System.err.println("<&60><+>" + "\t" + k);
      if (DEBUG)
        System.err.println("<+><&90>" + "\t" + l);
      // Stops the whole pass, so this opener and any later <&60><+> openers stay as they are.
      if (l <= k)
      { //mal formed expression, no closing tag
        break;
      }

      String before = "";
      if (k > 0)
        before = rCode.substring(0, k);
      String boxText = "";
      if (k + "<&60><+>".length() < l)
        boxText = rCode.substring(k + "<&60><+>".length(), l);
      String after = "";
      if (l + "<+><&90>".length() < rCode.length())
        after = rCode.substring(l + "<+><&90>".length(), rCode.length());

      // A box containing <+><&80> becomes a two-row table. The left cell runs from the first < to
      // the next <+>, row 1 runs up to <+><&80>, and row 2 is the rest. For example,
      // "<&5><+>12<+><&80>34" gives left "<&5>", row 1 "12" and row 2 "34". Empty cells are filled
      // with &nbsp;.
      posInsideBox = boxText.indexOf("<+><&80>");
      // Without a row divider the box becomes a plain gdt_frame span, as in the frame pass.
      if (posInsideBox < 0)
      {
        rCode = before + "<SPAN class=\"gdt_frame\">" + boxText + "</SPAN>" + after;
      }
      else
      {
        String tableHeader = "<table border=\"0\" cellspacing=\"0\" cellpadding=\"1\" class=\"right_td\">"
            + "<tr><td width=\"1\" rowspan=\"2\" class=\"left_td\">";

        //one row
        int insideBoxStart1 = boxText.indexOf("<");
        // The left cell runs from the first < to the next <+>, so any text in the box before that
        // < is not copied into the table.
        int insideBoxEnd1 = boxText.indexOf("<+>", insideBoxStart1 + 1); //search from initial position

        // The opener is left unconverted and the search resumes at the closer. The box's <+>
        // markers then go on to the separator passes.
        if (insideBoxStart1 < 0 || insideBoxEnd1 <= insideBoxStart1)
        {
          //mal formed expression
          k = l;
          continue;
        }

        String insideBoxRowLeft = boxText.substring(insideBoxStart1,
            insideBoxEnd1);
        if (insideBoxRowLeft.equals(""))
          insideBoxRowLeft = "&nbsp;";

        //row 1
        String insideBoxRow1 = "";
        // indexOf from insideBoxEnd1 returns insideBoxEnd1 itself, since the <+> was found there,
        // so row 1 starts just after that marker.
        if (boxText.indexOf("<+>", insideBoxEnd1) == insideBoxEnd1)
        {
          if (insideBoxEnd1 + "<+>".length() < posInsideBox)
            insideBoxRow1 = boxText.substring(insideBoxEnd1 + "<+>".length(),
                posInsideBox);
        }
        else
        {
          if (insideBoxEnd1 + 1 < posInsideBox)
            insideBoxRow1 = boxText.substring(insideBoxEnd1 + 1, posInsideBox);
        }
        // An empty row still gets two non-breaking spaces, so the bordered span is not empty.
        if (insideBoxRow1.equals(""))
          insideBoxRow1 = "&nbsp;&nbsp;";

        //row 2
        String insideBoxRow2 = "";
        if (posInsideBox + "<+><&80>".length() < boxText.length())
          insideBoxRow2 = boxText.substring(posInsideBox + "<+><&80>".length(),
              boxText.length());
        if (insideBoxRow2.equals(""))
          insideBoxRow2 = "&nbsp;&nbsp;";

        // The left cell spans both rows with a full border (left_td). Each row's text sits in a
        // top_td span, which draws top, right and bottom borders.
        String tableFinal = tableHeader + insideBoxRowLeft + "</td>";
        tableFinal += "<td class=\"right_td\"><span class=\"top_td\">"
            + insideBoxRow1 + "</span></td></tr>";
        tableFinal += "<tr><td class=\"right_td\"><span class=\"top_td\">"
            + insideBoxRow2 + "</span></td></tr></table>";

        rCode = before + tableFinal + after;
      }
    }

    if (DEBUG)
      System.out.println("<&60>" + "\t" + rCode);

    //<T
    k = rCode.indexOf("<T", -1);
    // Two-line pass: "<T", text, "!", text, ">" becomes a read-only two-row textarea showing the
    // parts on separate lines, with cols set to the longer part. Example: "<T12!3>" gives cols="2"
    // and the content "12", newline, "3". A "<T" whose next "!" is missing or comes after its next
    // ">" is skipped.
    while (k >= 0)
    {
      if (this.isCanceled())
      {
        return;
      }
      l = rCode.indexOf("!", k + "<T".length());
      posInsideBox = rCode.indexOf(">", k + "<T".length());

      if (DEBUG)
        System.err.println("<T" + "\t" + k);
      if (DEBUG)
        System.err.println("!" + "\t" + l);
      if (DEBUG)
        System.err.println(">" + "\t" + posInsideBox);

      if (l < 0 || posInsideBox < 0 || l >= posInsideBox)
      {
        k = rCode.indexOf("<T", k + "<T".length());
        continue;
      }

      String firstLine = "";
      if (k + "<T".length() < l)
        firstLine = rCode.substring(k + "<T".length(), l);
      String secondLine = "";
      if (l + 1 < posInsideBox)
        secondLine = rCode.substring(l + 1, posInsideBox);
      String before = "";
      if (k > 0)
        before = rCode.substring(0, k);
      String after = "";
      if (posInsideBox + 1 < rCode.length())
        after = rCode.substring(posInsideBox + 1, rCode.length());

      int colsTAttr = firstLine.length();
      int colsTAttr2 = secondLine.length();
      if (colsTAttr < colsTAttr2)
        colsTAttr = colsTAttr2;
      // The tag must begin with name="textarea" followed by a space, because the styling passes at
      // the end search for exactly that prefix.
      String tAttr = "<textarea name=\"textarea\" cols=\"" + colsTAttr
          + "\" rows=\"2\" ";
      tAttr += "readonly=\"readonly\" ";
      tAttr += "class=\"gdt_sub_sup\" >";
      tAttr = tAttr + firstLine + "\n" + secondLine;
      tAttr = tAttr + "</textarea>";
      rCode = before + tAttr + after;

      // Searching from k+2 moves past the inserted textarea, whose lowercase tag does not match
      // "<T".
      k = rCode.indexOf("<T", k + "<T".length());

    }
    if (DEBUG)
      System.out.println("<T" + "\t" + rCode);

    // Double separators must be replaced before single ones, or each <+> of a pair would become
    // its own gdt_line_right span. replaceString replaces every occurrence, so the loop body runs
    // once when any pair exists.
    k = rCode.indexOf("<+><+>");
    while (k >= 0)
    {
      if (this.isCanceled())
      {
        return;
      }
      rCode = replaceString(
          rCode,
          "<+><+>",
          "<SPAN style=\"font-family: gdtex;\"><SPAN class=\"gdt_line_left_right\">&#x0020;</SPAN></SPAN>");

      k = rCode.indexOf("<+><+>");
    }

    if (DEBUG)
      System.out.println("<+><+>" + "\t" + rCode);

    k = rCode.indexOf("<+>");
    while (k >= 0)
    {
      if (this.isCanceled())
      {
        return;
      }
      // Single separators are replaced one at a time so a cancel is noticed between them. The
      // inserted span contains no <+>, so the loop ends when none remain.
      rCode = replaceStringOnce(
          rCode,
          "<+>",
          "<SPAN style=\"font-family: gdtex;\"><SPAN class=\"gdt_line_right\">&nbsp;</SPAN>&nbsp;</SPAN>");
      k = rCode.indexOf("<+>");
    }

    if (DEBUG)
      System.out.println("<+>" + "\t" + rCode);

    // Runs after the separator passes, so keys are matched only in the text those passes left.
    Object[] keys = singleMap.keySet().toArray();
    if (keys != null)
    {
      for (int x = 0; x < keys.length; x++)
      {
        if (this.isCanceled())
        {
          return;
        }

        Object p = singleMap.get(keys[x]);
        rCode = replaceString(rCode, keys[x] + "",
            "<SPAN style=\"font-family: gdtex;\">" + p + "</SPAN>");
      }
    }

    if (DEBUG)
      System.out.println("keys" + "\t" + rCode);

    // <I0> becomes </I>, any other <I...> tag becomes <_Italic> and then <I>
    rCode = replaceString(rCode, "<I0>", "</I>");
    k = -1;
    // Every other <I…> tag is first turned into the placeholder <_Italic>, which does not start
    // with <I, so the loop always moves past it; writing <I> directly would match again at the
    // same position. </I> is not matched because it starts with </.
    while ((k = rCode.indexOf("<I", k)) >= 0)
    {
      if (this.isCanceled())
      {
        return;
      }
      String str2 = "";
      l = rCode.indexOf(">", k + "<I".length());

      String before = "";
      String after = "";
      if (k > 0)
        before = rCode.substring(0, k);
      // When no > follows the tag, after stays empty and the text from the tag onward is dropped.
      if (l > 0 && l + ">".length() < rCode.length())
        after = rCode.substring(l + ">".length());

      rCode = before + "<_Italic>" + after;
    }
    rCode = replaceString(rCode, "<_Italic>", "<I>");

    // pairs of <U> become <U>...</U>
    String rHtml2 = "";
    k = -1;
    endSegment = -1;
    // Works like the frame pass: pieces are collected from the unchanged text and joined
    // afterwards. Markers pair in order, and an odd last one is closed at the end of the text.
    // Example: "a<U>b<U>c<U>d" gives "a<U>b</U>c<U>d</U>".
    while ((k = rCode.indexOf("<U>", k)) >= 0)
    {
      if (this.isCanceled())
      {
        return;
      }
      if (DEBUG)
        System.err.println("<U>" + "\t" + k);
      if (endSegment == -1)
        endSegment = 0;
      if (k > 0 && endSegment < k)
      {
        rHtml = rCode.substring(endSegment, k);
        bParts.addElement(rHtml);
      }
      bParts.addElement("<U>");

      l = rCode.indexOf("<U>", k + "<U>".length());
      if (l < 0)
      {
        if (k + "<U>".length() > 0)
        {
          rHtml = rCode.substring(k + "<U>".length());
          bParts.addElement(rHtml);
        }
        bParts.addElement("</U>");
        k = rCode.length();
        endSegment = k;
      }
      else
      {
        if (k + "<U>".length() < l)
        {
          rHtml = rCode.substring(k + "<U>".length(), l);
          bParts.addElement(rHtml);
        }
        bParts.addElement("</U>");
        k = l + "<U>".length();
        endSegment = k;
      }
    }
    if (endSegment != -1 && endSegment < rCode.length())
    {
      rHtml = rCode.substring(endSegment);
      bParts.addElement(rHtml);
    }
    if (bParts.size() > 0)
    {
      rHtml2 = "";
      for (int pp = 0; pp < bParts.size(); pp++)
      {
        rHtml2 = rHtml2 + bParts.elementAt(pp);
      }
      rCode = rHtml2;
    }
    if (DEBUG)
      System.out.println("<U>" + "\t" + rCode);

    // pairs of <H> become <sup>...</sup>
    k = -1;
    String rHtml3 = "";
    // The <U> pass left its pieces in bParts, so it is emptied before this pass reuses it.
    bParts.removeAllElements();
    endSegment = -1;
    while ((k = rCode.indexOf("<H>", k)) >= 0)
    {
      if (this.isCanceled())
      {
        return;
      }
      if (DEBUG)
        System.err.println("<H>" + "\t" + k);
      if (endSegment == -1)
        endSegment = 0;
      if (k > 0 && endSegment < k)
      {
        rHtml = rCode.substring(endSegment, k);
        bParts.addElement(rHtml);
      }
      bParts.addElement("<sup>");
      l = rCode.indexOf("<H>", k + "<H>".length());
      if (l < 0)
      {
        if (k + "<H>".length() < rCode.length())
        {
          rHtml = rCode.substring(k + "<H>".length());
          bParts.addElement(rHtml);
        }
        bParts.addElement("</sup>");
        k = rCode.length();
        endSegment = k;
      }
      else
      {
        if (k + "<H>".length() < l)
        {
          rHtml = rCode.substring(k + "<H>".length(), l);
          bParts.addElement(rHtml);
        }
        bParts.addElement("</sup>");
        k = l + "<H>".length();
        endSegment = k;
      }
    }
    if (endSegment != -1 && endSegment < rCode.length())
    {
      rHtml = rCode.substring(endSegment);
      bParts.addElement(rHtml);
    }
    if (bParts.size() > 0)
    {
      rHtml3 = "";
      for (int ph = 0; ph < bParts.size(); ph++)
      {
        rHtml3 = rHtml3 + bParts.elementAt(ph);
      }
      rCode = rHtml3;
    }
    if (DEBUG)
      System.out.println("<H>" + "\t" + rCode);

    // pairs of <L> become <sub>...</sub>
    k = -1;
    rHtml = "";
    bParts.removeAllElements();
    endSegment = -1;
    // Same pairing as the <U> and <H> passes, emitting sub tags; an odd last <L> is closed at the
    // end of the text.
    while ((k = rCode.indexOf("<L>", k)) >= 0)
    {
      if (this.isCanceled())
      {
        return;
      }
      if (DEBUG)
        System.err.println("<L>" + "\t" + k);
      if (endSegment == -1)
        endSegment = 0;
      if (k > 0 && endSegment < k)
      {
        rHtml = rCode.substring(endSegment, k);
        bParts.addElement(rHtml);
      }
      bParts.addElement("<sub>");
      l = rCode.indexOf("<L>", k + "<L>".length());
      if (l < 0)
      {
        if (k + "<L>".length() < rCode.length())
        {
          rHtml = rCode.substring(k + "<L>".length());
          bParts.addElement(rHtml);
        }
        bParts.addElement("</sub>");
        k = rCode.length();
        endSegment = k;
      }
      else
      {
        if (k + "<L>".length() < l)
        {
          rHtml = rCode.substring(k + "<L>".length(), l);
          bParts.addElement(rHtml);
        }
        bParts.addElement("</sub>");
        k = l + "<L>".length();
        endSegment = k;
      }
    }
    if (endSegment != -1 && endSegment < rCode.length())
    {
      rHtml = rCode.substring(endSegment);
      bParts.addElement(rHtml);
    }
    if (bParts.size() > 0)
    {
      rHtml3 = "";
      for (int ph = 0; ph < bParts.size(); ph++)
      {
        rHtml3 = rHtml3 + bParts.elementAt(ph);
      }
      rCode = rHtml3;
    }
    if (DEBUG)
      System.out.println("<L>" + "\t" + rCode);

    // a <D tag with a numeric suffix opens bold text, any other one closes it;
    // the text up to the next <D> is closed with </b>

    k = -1;
    int posInlineText = -1;
    bParts.removeAllElements();
    endSegment = -1;
    // Example: "a<D12>bold<D>c" gives "a<b>bold</b>c", while "<D>x<D>" gives "</b>x</b>" because
    // the empty suffix is not a number. After the tag's >, the text up to the next <D> is copied;
    // with no further <D>, the rest of the text is taken.
    while ((k = rCode.indexOf("<D", k)) >= 0)
    {
      if (this.isCanceled())
      {
        return;
      }
      if (DEBUG)
        System.err.println("<D" + "\t" + k);
      if (endSegment == -1)
        endSegment = 0;
      if (k > 0 && endSegment < k)
      {
        rHtml = rCode.substring(endSegment, k);
        bParts.addElement(rHtml);
      }
      //Numeric check
      posInlineText = rCode.indexOf(">", k);
      if (DEBUG)
        System.err.println("<D" + "\t" + k);
      if (DEBUG)
        System.err.println(">" + "\t" + posInlineText);
      if (posInlineText > 0)
      {
        //Check if numeric
        boolean IsNumber = false;
        // Integer.valueOf accepts an optional sign, so <D-3> also opens bold, while an empty
        // suffix or any non-number makes it emit </b>.
        String mString = rCode.substring(k + "<D".length(), posInlineText);
        IsNumber = true;
        try
        {
          Integer.valueOf(mString).intValue();
        }
        catch (Exception e)
        {
          IsNumber = false;
        }
        if (IsNumber == true)
          bParts.addElement("<b>");
        else
          bParts.addElement("</b>");
        int closingTag = rCode.indexOf("<D>", k + "<D>".length());
        if (closingTag < 0)
        {
          if (posInlineText + ">".length() < rCode.length())
          {
            rHtml = rCode.substring(posInlineText + ">".length());
            bParts.addElement(rHtml);
          }
          bParts.addElement("</b>");
          k = rCode.length();
          endSegment = k;
        }
        else
        {
          if (posInlineText + ">".length() < closingTag)
          {
            rHtml = rCode.substring(posInlineText + ">".length(), closingTag);
            bParts.addElement(rHtml);
          }
          bParts.addElement("</b>");
          k = closingTag + "<D>".length();
          endSegment = k;
        }
      }
      else
      {
        // Without any > after <D, the rest is copied unchanged and the pass ends.
        bParts.addElement(rCode.substring(k));
        k = rCode.length();
        endSegment = k;
      }
    }
    if (endSegment != -1 && endSegment < rCode.length())
    {
      rHtml = rCode.substring(endSegment);
      bParts.addElement(rHtml);
    }
    if (bParts.size() > 0)
    {
      rHtml3 = "";
      for (int ph = 0; ph < bParts.size(); ph++)
      {
        rHtml3 = rHtml3 + bParts.elementAt(ph);
      }
      rCode = rHtml3;
    }
    bParts.removeAllElements();

    if (DEBUG)
      System.out.println("<D>" + "\t" + rCode);

    // Resolve font color, size and attribute tags: the inline text areas
    // inside them get the matching style attribute.
    k = -1;
    // The <font> tags come from the input, since no earlier pass emits them, and they stay in the
    // output. For each tag, the first textarea between it and the next </font> (or the end of the
    // text) gets the CSS; later textareas in that span are not styled. Example: <font color=red>
    // before a textarea adds style="color:red;" after its name attribute.
    while ((k = rCode.indexOf("<font color=", k)) >= 0)
    {
      if (this.isCanceled())
      {
        return;
      }
      String color = "";
      l = rCode.indexOf(">", k);
      if (k + "<font color=".length() < l)
        color = rCode.substring(k + "<font color=".length(), l);
      // k moves past "<font color=" so the next search finds the next tag, even though this one
      // stays in place.
      k = k + "<font color=".length();
      posInsideBox = rCode.indexOf("</font>", l);
      if (posInsideBox < 0)
        posInsideBox = rCode.length();
      posInlineText = rCode.indexOf("<textarea name=\"textarea\" ", l);
      if (posInlineText > 0 && posInlineText < posInsideBox)
      {
        int tagEnd = posInlineText + "<textarea name=\"textarea\" ".length();
        posInlineText = rCode.indexOf(">", tagEnd);
        String style;
        if (posInlineText > 0)
        {
          // lastIndexOf from the tag's > finds the nearest style=" before it. That attribute
          // belongs to this textarea only if it starts at or after tagEnd; otherwise it is in an
          // earlier tag, and a new style attribute is inserted after name="textarea" instead.
          posInlineText = rCode.lastIndexOf("style=\"", posInlineText);
          if (posInlineText >= tagEnd)
          {
            style = rCode.substring(0, posInlineText + "style=\"".length());
            rCode = rCode.substring(posInlineText + "style=\"".length(),
                rCode.length());
            // Prepending inside an existing attribute lets the size, italic and bold passes add to
            // the style attribute that the first of them created.
            style = style + "color:" + color + "; ";
            rCode = style + rCode;
          }
          else
          {
            style = rCode.substring(0, tagEnd);
            rCode = rCode.substring(tagEnd, rCode.length());
            style = style + "style=\"color:" + color + ";\" ";
            rCode = style + rCode;
          }
        }
      }
    }

    k = -1;
    while ((k = rCode.indexOf("<font size=", k)) >= 0)
    {
      if (this.isCanceled())
      {
        return;
      }
      String size = "";
      l = rCode.indexOf(">", k);
      if (k + "<font size=".length() < l)
        size = rCode.substring(k + "<font size=".length(), l);

      // Relative HTML font sizes map to CSS keywords, e.g. "+2" to large and "-1" to x-small. Any
      // other value, such as "3", is used as the CSS value unchanged.
      if (size.equals("+2"))
        size = "large";
      else if (size.equals("+3"))
        size = "x-large";
      else if (size.equals("+4"))
        size = "xx-large";
      else if (size.equals("+5"))
        size = "larger";
      else if (size.equals("+1"))
        size = "medium";
      else if (size.equals("+0"))
        size = "small";
      else if (size.equals("-1"))
        size = "x-small";
      else if (size.equals("-2"))
        size = "xx-small";
      else if (size.equals("-3"))
        size = "smaller";

      k = k + "<font size=".length();
      posInsideBox = rCode.indexOf("</font>", l);
      if (posInsideBox < 0)
        posInsideBox = rCode.length();
      posInlineText = rCode.indexOf("<textarea name=\"textarea\" ", l);
      if (posInlineText > 0 && posInlineText < posInsideBox)
      {
        int tagEnd = posInlineText + "<textarea name=\"textarea\" ".length();
        posInlineText = rCode.indexOf(">", tagEnd);
        String style;
        if (posInlineText > 0)
        {
          posInlineText = rCode.lastIndexOf("style=\"", posInlineText);
          if (posInlineText >= tagEnd)
          {
            style = rCode.substring(0, posInlineText + "style=\"".length());
            rCode = rCode.substring(posInlineText + "style=\"".length(),
                rCode.length());
            style = style + "font-size:" + size + "; ";
            rCode = style + rCode;
          }
          else
          {
            style = rCode.substring(0, tagEnd);
            rCode = rCode.substring(tagEnd, rCode.length());
            style = style + "style=\"font-size:" + size + ";\" ";
            rCode = style + rCode;
          }
        }
      }
    }

    k = -1;
    // Styles the first textarea before the next </I> as italic. These <I> tags are the ones
    // produced by the italic pass.
    while ((k = rCode.indexOf("<I>", k)) >= 0)
    {
      if (this.isCanceled())
      {
        return;
      }
      k = k + "<I>".length();
      posInsideBox = rCode.indexOf("</I>", k);
      if (posInsideBox < 0)
        posInsideBox = rCode.length();
      posInlineText = rCode.indexOf("<textarea name=\"textarea\" ", k);
      if (posInlineText > 0 && posInlineText < posInsideBox)
      {
        int tagEnd = posInlineText + "<textarea name=\"textarea\" ".length();
        posInlineText = rCode.indexOf(">", tagEnd);
        String style;
        if (posInlineText > 0)
        {
          posInlineText = rCode.lastIndexOf("style=\"", posInlineText);
          if (posInlineText >= tagEnd)
          {
            style = rCode.substring(0, posInlineText + "style=\"".length());
            rCode = rCode.substring(posInlineText + "style=\"".length(),
                rCode.length());
            style = style + "font-style:italic; ";
            rCode = style + rCode;
          }
          else
          {
            style = rCode.substring(0, tagEnd);
            rCode = rCode.substring(tagEnd, rCode.length());
            style = style + "style=\"font-style:italic;\" ";
            rCode = style + rCode;
          }
        }
      }
    }

    k = -1;
    // Same for the <b> tags produced by the bold pass, adding font-weight:bold up to the next
    // </b>.
    while ((k = rCode.indexOf("<b>", k)) >= 0)
    {
      if (this.isCanceled())
      {
        return;
      }
      k = k + "<b>".length();
      posInsideBox = rCode.indexOf("</b>", k);
      if (posInsideBox < 0)
        posInsideBox = rCode.length();
      posInlineText = rCode.indexOf("<textarea name=\"textarea\" ", k);
      if (posInlineText > 0 && posInlineText < posInsideBox)
      {
        int tagEnd = posInlineText + "<textarea name=\"textarea\" ".length();
        posInlineText = rCode.indexOf(">", tagEnd);
        String style;
        if (posInlineText > 0)
        {
          posInlineText = rCode.lastIndexOf("style=\"", posInlineText);
          if (posInlineText >= tagEnd)
          {
            style = rCode.substring(0, posInlineText + "style=\"".length());
            rCode = rCode.substring(posInlineText + "style=\"".length(),
                rCode.length());
            style = style + "font-weight:bold; ";
            rCode = style + rCode;
          }
          else
          {
            style = rCode.substring(0, tagEnd);
            rCode = rCode.substring(tagEnd, rCode.length());
            style = style + "style=\"font-weight:bold;\" ";
            rCode = style + rCode;
          }

        }
      }
    }

    // Only reached when no pass saw a cancel; an early return leaves html at its initial text.
    html = rCode;
    if (DEBUG)
      System.out.println(rCode);
    if (DEBUG)
      System.out.println("===============\n===============\n===============\n");
  }

  /**
   * Replaces only the first occurrence, matched literally; base is returned unchanged when target
   * is absent.
   */
  private static String replaceStringOnce(String base, String target,
      String bestTarget)
  {
    String strHold = base;
    int i = strHold.indexOf(target, 0);
    if (i > -1)
    {
      strHold = strHold.substring(0, i) + bestTarget
          + strHold.substring(i + target.length(), strHold.length());
    }
    return strHold;
  }

  /**
   * Replaces every occurrence of target, matched literally, unlike String.replaceAll; this matters
   * for keys such as "<(>" and "$u", which contain regex characters. The search resumes at the
   * start of the inserted text, so target must be non-empty and must not occur in bestTarget, or
   * the loop never ends. Each call in this class meets both conditions.
   */
  private static String replaceString(String base, String target,
      String bestTarget)
  {
    String strHold = base;
    int i = strHold.indexOf(target, 0);

    while (i > -1)
    {
      strHold = strHold.substring(0, i) + bestTarget
          + strHold.substring(i + target.length(), strHold.length());
      i = strHold.indexOf(target, i);
    }

    return strHold;
  }
}
