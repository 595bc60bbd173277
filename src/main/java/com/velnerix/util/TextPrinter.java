/*
 * Prints plain text, given as a string or read from a file, either through the Java print dialog
 * or, on AIX, by writing it to a temporary file that is handed to iShell. The text is split into
 * lines by a StringTokenizer that is consumed as pages are drawn. remainingLine carries the
 * unfitted tail of a wrapped line from one drawn row to the next, so the tokenizer and
 * remainingLine together hold the only position in the text. Since neither is rewound, the lines
 * are consumed by whichever of getPrintFile or page drawing runs first.
 */
package com.velnerix.util;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterJob;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.StringTokenizer;

import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

public class TextPrinter implements Printable {

    /**
     * Characters that end a word when wrapping. Each separator stays attached to the end of the
     * word before it, so wrapped lines break after a space, comma, slash, tab and the like.
     */
    public static String wordSepartor = ",.;:?/|\\+-!=\t \n";

    /**
     * Each tab in a line is replaced by this string before it is measured and drawn, so a tab
     * takes the width of four spaces.
     */
    protected String tabString = "    ";
    private Font fnt;
    private StringTokenizer token = null;
    private String title = null;
    /**
     * Page index most recently seen by print(Graphics, PageFormat, int). It starts at -1 so that
     * the first call for page 0 counts as a new index.
     */
    private int pageNumber = -1;
    private Registry registry;

    public TextPrinter(String buf) {
        fnt = new Font("Monospaced", Font.PLAIN, 10);
        // StringTokenizer treats consecutive delimiters as one, so empty lines in the text are
        // skipped and not printed.
        token = new StringTokenizer(buf, "\n");
        registry = Registry.getRegistry(this);
    }

    public TextPrinter(String buf, Font font) {
        fnt = font;
        token = new StringTokenizer(buf, "\n");
        registry = Registry.getRegistry(this);
    }

    public TextPrinter(File file) {
        fnt = new Font("Monospaced", Font.PLAIN, 10);
        String buf = getStringFromFile(file);
        // getStringFromFile returns null when reading fails, so an unreadable file prints as empty
        // text.
        token = new StringTokenizer(buf == null ? "" : buf, "\n");
        registry = Registry.getRegistry(this);
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Writes contents to temporary file.
     */
    public File getPrintFile() {
        File tempFile = null;
        FileWriter fileWriter = null;
        try {
            // The file holds plain text with the title as its first line, despite the .html
            // suffix. If creation fails, the error is posted and null is returned.
            tempFile = File.createTempFile("iMANprint", ".html");
            fileWriter = new FileWriter(tempFile);
            BufferedWriter bufferedWriter = new BufferedWriter(fileWriter);
            StringBuffer buffer = new StringBuffer();

            if (title != null && title.trim().length() > 0) {
                buffer.append(title + "\n");
            }

            // This advances the same tokenizer used for page drawing, so after this call the
            // instance has no lines left to draw.
            if (token != null) {
                while (token.hasMoreTokens()) {
                    buffer.append(token.nextToken() + "\n");
                }
            }
            bufferedWriter.write(new String(buffer));
            bufferedWriter.flush();
            bufferedWriter.close();
        } catch (Exception exc) {
            MessageBox.post(exc);
        } finally {
            if (fileWriter != null) {
                try {
                    fileWriter.close();
                } catch (Exception closeExc) {
                }
            }
        }
        // This can be non-null even when writing failed, because the file is created before
        // anything is written to it.
        return tempFile;
    }

    /**
     * Prints contents of string.
     *
     * @param buf text to print
     */
    public static void print(String buf) {
        TextPrinter textPrinter = new TextPrinter(buf);
        print(textPrinter);
    }

    /**
     * Prints contents of string along with title.
     *
     * @param buf text to print
     * @param title title printed at the top of each page
     * @see com.velnerix.util.TextPrinter#TextPrinter(String)
     */
    public static void print(String buf, String title) {
        TextPrinter textPrinter = new TextPrinter(buf);
        textPrinter.setTitle(title);
        print(textPrinter);
    }

    public static void print(File file) {
        TextPrinter textPrinter = new TextPrinter(file);
        print(textPrinter);
    }

    /**
     * Prints contents of a file along with title.
     *
     * @param file file to print
     * @param title title printed at the top of each page
     * @see com.velnerix.util.TextPrinter#TextPrinter(File)
     */
    public static void print(File file, String title) {
        TextPrinter textPrinter = new TextPrinter(file);
        textPrinter.setTitle(title);
        print(textPrinter);
    }

    public static void print(final TextPrinter thePrinter) {
        String os = System.getProperty("os.name");
        // The OS name picks the print path: AIX takes the temporary-file route through iShell, and
        // every other system gets the Java print dialog.
        boolean isAIX = (os != null && os.trim().startsWith("AIX"));
        if (isAIX) {
            File tempFile = thePrinter.getPrintFile();
            if (tempFile != null) {
                iShell shell = new iShell("text/plain", tempFile.getPath());
                shell.setAction("P");
                shell.start();
            }
        } else {
            // The dialog and the print job run later on the event dispatch thread via invokeLater.
            // If the user cancels the dialog, nothing is printed.
            Runnable r = new Runnable() {
                public void run() {
                    PrinterJob printJob = PrinterJob.getPrinterJob();
                    printJob.setPrintable(thePrinter);
                    boolean doPrint = printJob.printDialog();
                    if (doPrint) {
                        try {
                            printJob.print();
                        } catch (Exception exc) {
                            MessageBox.post(exc);
                        }
                    }
                }
            };
            SwingUtilities.invokeLater(r);
        }
    }
    
    public int print(Graphics g, PageFormat pf, int pageIndex) {
        Graphics2D g2d = (Graphics2D) g;
        g2d.setColor(Color.black);
        g2d.setFont(fnt);
        // When no lines are left and no wrapped tail is pending, the text has been fully drawn, so
        // no page exists at this index.
        if (!token.hasMoreTokens() && remainingLine == null) {
            return Printable.NO_SUCH_PAGE;
        }
        // The first call for a new pageIndex only records the index and reports that the page
        // exists, without drawing. Lines are taken from the tokenizer only on a repeated call for
        // the same index, because a tokenizer cannot be rewound to draw a page twice.
        if (pageIndex != pageNumber) {
            pageNumber = pageIndex;
            return Printable.PAGE_EXISTS;
        }
        FontMetrics fontMetrics = g2d.getFontMetrics();
        int fontHeight = fontMetrics.getHeight();
        // Add line padding.
        fontHeight += fontHeight / 6;
        double pageHeight = pf.getImageableHeight();
        double pageWidth = pf.getImageableWidth();
        // This is the number of rows that fit the imageable height. For example, 648 / 14 gives
        // 46: the last row holds the page number, and rows 0 to 44 hold the title and the text.
        int linesPerPage = (int) (pageHeight / fontHeight);
        int xPosition = (int) pf.getImageableX();
        int yPosition = (int) (pf.getImageableY() + fontHeight);

        double wholeLineWidth = pf.getImageableWidth();
        // This local string shadows the pageNumber field. It holds the 1-based page number between
        // the registry's pagePrefix and pagePostfix values.
        String pageNumber = registry.getString("pagePrefix", "") + " " + (pageIndex + 1) + " "
                + registry.getString("pagePostfix", "");
        // The page number is drawn near the horizontal centre of the last row. Its own width is
        // not subtracted, so it starts just left of the centre.
        g2d.drawString(pageNumber, xPosition + (int) pageWidth / 2 - 3, yPosition + fontHeight * (linesPerPage - 1) - 2);
        int linesThisPage = 0;
        if (title != null) {
            Font font = g2d.getFont();
            // Title lines use a bold font one point larger than the body font and are centred.
            // Each title line takes one row and pushes the first text row down.
            font = new Font(font.getName(), Font.BOLD, font.getSize() + 1);
            g2d.setFont(font);
            FontMetrics metrics = g2d.getFontMetrics(font);
            StringTokenizer rtoken = new StringTokenizer(title, "\n");
            while (rtoken.hasMoreElements()) {
                String newLine = rtoken.nextToken();
                int width = metrics.stringWidth(newLine);
                // A title line wider than the page starts at the left edge instead of at a
                // negative offset.
                int xStart = ((int) pageWidth > width) ? (int) ((pageWidth - width) / 2) : 0;
                g2d.drawString(newLine, xPosition + xStart, yPosition + fontHeight * (linesThisPage));
                linesThisPage++;
            }
            g2d.setFont(fnt);
        }
        fontMetrics = g2d.getFontMetrics(g2d.getFont());
        // The loop stops one row short of linesPerPage, leaving the last row for the page number.
        for (int i = linesThisPage; i < linesPerPage - 1; i++) {
            if (!token.hasMoreTokens() && remainingLine == null) {
                return Printable.NO_SUCH_PAGE;
            }
            // A wrapped tail from the previous row is printed before the next token is taken. Tabs
            // are expanded only in a fresh token, because a tail was already expanded.
            String newLine = (remainingLine == null) ? replaceString(token.nextToken(), "\t", tabString)
                    : remainingLine;
            String wholeTheLineString = getWholeLineString(fontMetrics, newLine, wholeLineWidth);
            g2d.drawString(wholeTheLineString, xPosition, yPosition + fontHeight * i);
        }

        return Printable.PAGE_EXISTS;
    }

    /**
     * Part of the current line that did not fit on the last printed line.
     */
    protected String remainingLine = null;
    /**
     * Returns the longest prefix of newLine, made of whole words, that stays narrower than
     * wholeLineWidth, and stores the rest in remainingLine, or null there when the whole line fit.
     * For example, "ab, cd" with room only for "ab, " splits into the words "ab,", " " and "cd",
     * so the result is "ab, " and remainingLine becomes "cd" for the next row. A first word wider
     * than the line is instead cut character by character.
     */
    protected String getWholeLineString(FontMetrics fontMetrics, String newLine, double wholeLineWidth) {
        String rtnStr = null;
        if (newLine == null)
            return rtnStr;

        int currIndex = 0;
        String currWordStr = getWordFromBeginningIndex(newLine, currIndex);
        String currLineStr = "";

        if (fontMetrics.stringWidth(currWordStr) >= wholeLineWidth) {
            // This is to handle a word that exceeds line width
            int count = currWordStr.length();
            // Characters of the oversized word are added while the result stays narrower than the
            // line. The rest of newLine, including the rest of this word, becomes remainingLine.
            for (; ((currIndex < count) && (fontMetrics.stringWidth(currLineStr + currWordStr.charAt(currIndex)) < wholeLineWidth));) {
                currLineStr = currLineStr + currWordStr.charAt(currIndex);
                currIndex++;
            }
            rtnStr = currLineStr;
            remainingLine = newLine.substring(currLineStr.length());
        } else {
            // Whole words are appended while the line stays narrower than the limit. currIndex
            // advances by each word's full length, because every word includes its trailing
            // separator.
            while ((currWordStr != null) && (fontMetrics.stringWidth(currLineStr + currWordStr) < wholeLineWidth)) {
                currLineStr += currWordStr;
                currIndex += currWordStr.length();
                currWordStr = getWordFromBeginningIndex(newLine, currIndex);
            }
            rtnStr = currLineStr;

            // A null word means the end of newLine was reached, so the line is complete and no
            // tail remains.
            if (currWordStr == null) {
                remainingLine = null;
            } else {
                // The unfitted text starts right after the prefix, because the prefix was built
                // from the start of newLine.
                remainingLine = newLine.substring(currLineStr.length());
            }
        }

        return rtnStr;
    }

    /**
     * Returns the word starting at the given index, including its trailing separator.
     */
    public static String getWordFromBeginningIndex(String text, int beginningIndex) {
        String rtnWord = null;
        // Returns null when the index is at or past the end, which getWholeLineString uses as its
        // end-of-line signal.
        if ((text == null) || (beginningIndex >= text.length()))
            return rtnWord;

        rtnWord = "";
        char currChar = 'a';
        int count = text.length();
        // Characters are collected up to and including the first separator. For "ab, cd", index 0
        // gives "ab,", index 3 gives " " and index 4 gives "cd".
        for (int i = beginningIndex; i < count; i++) {
            currChar = text.charAt(i);
            rtnWord += currChar;
            if (wordSepartor.indexOf(currChar) >= 0) {
                break;
            }
        }

        return rtnWord;
    }

    /**
     * Replaces every occurrence of oldStr in fromString with newStr.
     */
    public static String replaceString(String fromString, String oldStr, String newStr) {
        // The input is returned unchanged when any argument is null or when the old and new
        // strings are equal.
        if ((newStr == null) || (oldStr == null) || (fromString == null) || oldStr.equals(newStr))
            return fromString;

        int index = fromString.indexOf(oldStr);
        if (index < 0)
            return fromString;

        fromString = fromString.substring(0, index) + newStr + fromString.substring(index + oldStr.length());
        // Each step replaces the first occurrence and recurses on the result, searching again from
        // the start. For example, "a\tb\t" with four spaces for each tab becomes "a    b    "
        // after two steps.
        return replaceString(fromString, oldStr, newStr);
    }

    /**
     * Reads the whole file through a JTextArea and returns its text. If opening or reading fails,
     * the error is posted and null is returned. The reader is closed whether or not reading
     * succeeds.
     */
    private String getStringFromFile(File file) {
        String stringBuffer = null;
        try {
            JTextArea jta = new JTextArea();
            FileReader reader = new FileReader(file);
            try {
                jta.read(reader, null);
            } finally {
                reader.close();
            }
            stringBuffer = jta.getText();
        } catch (Exception exc) {
            MessageBox.post(exc);
        }
        return stringBuffer;
    }
}
