package com.velnerix.util;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.InputStream;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JEditorPane;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.DefaultTableModel;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.HTMLEditorKit;

/**
 * A Container for the a JEditorPane and buttons for common functions on the
 * JEditorPane.
 *
 */
public class HTMLViewerPanel extends JPanel {
    private static Registry appReg = Registry.getRegistry("com.velnerix.util.util");
    private JEditorPane contentPane;
    private static JFileChooser fileChooser = null;
    public JPanel buttonPanel = null;
    private JTextField findText = null;
    private JCheckBox findIgnoreCaseButton = null;
    private JButton printButton;
    private JButton openInBrowserButton;
    private String printTitle = null;
    private String contentText = null;
    private Font oldFont = null;
    static boolean knowPlatform = false;
    static boolean onWindowsPlatform = false;

    /**
     * Constructor.
     */
    public HTMLViewerPanel() {
        initializePanel();
    }
    /**
     * Constructor.
     * @param html The text or HTML to display, or null.
     */
    public HTMLViewerPanel(String html) {
        // initializePanel must run before setText, which uses openInBrowserButton.
        initializePanel();
        if (html != null) {
            setText(html);
        }
    }
    /**
     * Constructor.
     * @param html The text or HTML to display.
     */
    public HTMLViewerPanel(StringBuffer html) {
        this(html.toString());
    }
    /**
     * StringBuffer append the standard HTML header start tags.
     * @param title A String to be internally displayed or null.
     * @param html A StringBuffer to contain the resulting HTML or null.
     * @return The standard HTML header as a String.
     */
    public static String beginHTML(String title, StringBuffer html) {
        String returnStr = "<HTML><BODY>\n";
        if (title != null) {
            // The title is inserted as given, without escaping.
            returnStr += "<CENTER><H1 color=black>" + title + "</H1></CENTER>\n\n";
        }
        if (html != null) {
            html.append(returnStr);
        }
        return returnStr;
    }
    /**
     * StringBuffer append the standard HTML header start tags.
     * @param html A StringBuffer to contain the resulting HTML or null.
     * @return The standard HTML header as a String.
     */
    public static String beginHTML(StringBuffer html) {
        String returnStr = "<HTML><BODY>\n";
        if (html != null) {
            html.append(returnStr);
        }
        return returnStr;
    }
    /**
     * StringBuffer append the standard HTML footer end tags.
     * @param html A StringBuffer to contain the resulting HTML or null.
     * @return The standard HTML footer as a String.
     */
    public static String endHTML(StringBuffer html) {
        String returnStr = "</BODY></HTML>";
        if (html != null) {
            html.append(returnStr);
        }
        return returnStr;
    }
    /**
     * StringBuffer append the HTML to start a table.
     * @param html A StringBuffer to contain the resulting HTML or null.
     * @return The HTML to start a table.
     */
    public static String beginHTMLTable(StringBuffer html) {
        String returnStr = "<div align=center><TABLE BORDER=\"1\" CELLPADDING=\"5\" >";
        if (html != null) {
            html.append(returnStr);
        }
        return returnStr;
    }
    /**
     * StringBuffer append the HTML to end a table.
     * @param html A StringBuffer to contain the resulting HTML or null.
     * @return The HTML to end a table.
     */
    public static String endHTMLTable(StringBuffer html) {
        String returnStr = "</TABLE></div>";
        if (html != null) {
            html.append(returnStr);
        }
        return returnStr;
    }
    /**
     * Build the HTML header row of a table.
     * @param headers The String array to be used as the HTML table headers.
     * @param color The color String to be used as the color.
     * @return The HTML header row, or an empty String if there are no headers.
     */
    public static String getHTMLTableHeaders(String [] headers, String color) {
        if (headers == null)
            return "";
        int size  = headers.length;
        if (size <= 0)
            return "";
        String returnStr = "<TR ALIGN=center>";
        String theColor = "black";
        if (color != null && color.length() > 0)
            theColor = color;
        for (int i = 0; i < size; i++) {
            // A null header becomes a single space so the header cell is still drawn.
            returnStr += "<TH color = \"" + theColor + "\">" + ((headers[i] == null) ? " " : headers[i]) + "</TH>";
        }
        returnStr += "</TR>";
        return returnStr;
    }
    /**
     * Build the HTML of a table row.
     * @param cells The String array of the row contents.
     * @param color The color String to be used as the color.
     * @return The HTML table row, or an empty String if there are no cells.
     */
    public static String getHTMLTableRow(String [] cells, String color) {
        if (cells == null)
            return "";
        int size  = cells.length;
        if (size <= 0)
            return "";
        String theColor = "black";
        if (color != null && color.length() > 0) {
            theColor = color;
        }
        String returnStr = "<TR ALIGN = left COLOR= \"" + theColor + "\">";
        String str = null;
        for (int i = 0; i < size; i++) {
            // A null cell becomes "&nbsp". Any other cell, even an empty one, is wrapped in a
            // paragraph.
            str = (cells[i] == null) ? "" : ("<P>" + cells[i] + " </P>");
            if (str == null || str.length() == 0) {
                str = "&nbsp";
            }
            returnStr += "<TD>" + str + "</TD>";
        }
        returnStr += "</TR>";
        return returnStr;
    }
    /**
     * Pad or truncate the input string to the specified length and append
     * the separator.
     * @param input The String to pad.
     * @param len The length input is to be padded to.
     * @param sep The separator char String, if null "" is used.
     * @return The input String fitted to the specified length.
     */
    protected static String getEqualLengthString(String input, int len, String sep) {
        String separator = (sep == null) ? "" : sep;
        String str = (input == null) ? "" : input;
        // A length of 0 or less means no fitting, so only the separator is added.
        if (len <= 0) {
            return (str + separator);
        }
        int smax = str.length();
        String returnStr = null;
        if (smax > len) {
            returnStr = str.substring(0, len) + separator;
        }
        else {
            // Padding goes after the separator, so the separator follows the value directly.
            // ("abc", 5, ",") gives "abc,  " and ("abcdef", 4, ",") gives "abcd,".
            int times = len - smax;
            returnStr = str + separator;
            for (int i = 0; i < times; i++) {
                returnStr += " ";
            }
        }
        return returnStr;
    }
    /**
     * Return the max number of characters that can be displayed in this
     * column.
     * @param table The table whose column width is needed.
     * @param column The column in question.
     * @return The max number of characters that can be displayed in the column.
     */
    public static int getColumnWidthInt(JTable table, int column) {
        // The table's column model must be a DefaultTableColumnModel, or the cast fails.
        DefaultTableColumnModel cm = (DefaultTableColumnModel) table.getColumnModel();
        FontMetrics fm = table.getFontMetrics(table.getFont());
        // This averages a wide and a narrow glyph. A 100 pixel column with 'W' at 11 and 'a' at 7
        // pixels gives 100 / 9 = 11 characters. Integer division rounds down at both steps.
        int avgWidth = (fm.charWidth('W') + fm.charWidth('a')) / 2;
        return (cm.getColumn(column).getWidth() / avgWidth);
    }
    /**
     * Get the text representation of the table.
     * @param table The table whose text is going to be obtained.
     * @param csvSeparator The comma separated variable separator.
     * @param useNormalWidths A boolean flag to cause the columns to be padded
     *                        according to their length.
     * @param columnArrayIndex An index array of what columns of the table to use.
     *                         If null, all columns are used.
     * @return The text representation of the table.
     */
    public static StringBuffer getTableText(JTable table, String csvSeparator, boolean useNormalWidths, int [] columnArrayIndex) {
        String separator = (csvSeparator == null) ? "," : csvSeparator;
        int totalColumns = table.getColumnCount();
        // These are view column indices as used by getColumnName and getValueAt. Null or empty
        // selects every column in view order.
        int [] columnIndex = columnArrayIndex;
        if (columnArrayIndex == null || columnArrayIndex.length == 0) {
            columnIndex = new int [totalColumns];
            for (int i = 0; i < totalColumns;i++)
                columnIndex [i] = i;
        }
        int columns = columnIndex.length;
        int rows = table.getRowCount();
        StringBuffer buffer = new StringBuffer();
        Object cellValue = null;
        String str = null;
        int maxWidth[] = new int [columns];
        int numValues = 0;
        if (useNormalWidths) {
            // The last column is left out, so its width stays 0 and getEqualLengthString writes it
            // without padding or truncation.
            for (int c = 0; c < columns - 1; c++) {
                // Each width is the longest of the trimmed header and the untrimmed values, with
                // null counting as 0. It is then capped at the number of characters the column
                // shows on screen, so longer values are cut in the output.
                maxWidth[c] = table.getColumnName(columnIndex[c]).trim().length();
                for (int r = 0; r < rows; r++) {
                    cellValue = table.getValueAt(r, columnIndex[c]);
                    numValues = (cellValue == null) ? 0 : cellValue.toString().length();
                    if (numValues > maxWidth[c]) {
                        maxWidth[c] = numValues;
                    }
                }
                numValues = getColumnWidthInt(table, columnIndex[c]);
                if (numValues < maxWidth[c]) {
                    maxWidth[c] = numValues;
                }
            }
        }
        for (int i = 0; i < columns; i++) {
            cellValue = table.getColumnName(columnIndex[i]);
            str = (i == columns - 1) ? "" : separator;
            buffer.append(getEqualLengthString((cellValue == null) ? "" : cellValue.toString().trim(), maxWidth[i], str));
        }
        for (int r = 0; r < rows; r++) {
            buffer.append("\n");
            for (int c = 0; c < columns; c++) {
                cellValue = table.getValueAt(r, columnIndex[c]);
                str = (c == columns - 1) ? "" : separator;
                buffer.append(getEqualLengthString((cellValue == null) ? "" : cellValue.toString().trim(), maxWidth[c], str));
            }
        }
        return buffer;
    }
    /**
     * Get the text representation of the table.  All columns are used.
     * @param table The table whose text is going to be obtained.
     * @param csvSeparator The separator between values, "," if null.
     * @return The text representation of the table.
     */
    public static StringBuffer getTableText(JTable table, String csvSeparator) {
        String separator = (csvSeparator == null) ? "," : csvSeparator;
        int columns = table.getColumnCount();
        int rows = table.getRowCount();
        StringBuffer buffer = new StringBuffer();
        Object cellValue;
        for (int i = 0; i < columns; i++) {
            cellValue = table.getColumnName(i);
            if (i == 0) {
                buffer.append((cellValue == null) ? "" : cellValue.toString().trim());
            }
            else {
                buffer.append(separator + ((cellValue == null) ? "" : cellValue.toString().trim()));
            }
        }
        for (int r = 0; r < rows; r++) {
            buffer.append("\n");
            for (int c = 0; c < columns; c++) {
                cellValue = table.getValueAt(r, c);
                if (c == 0) {
                    buffer.append((cellValue == null) ? "" : cellValue.toString().trim());
                }
                else {
                    buffer.append(separator + ((cellValue == null) ? "" : cellValue.toString().trim()));
                }
            }
        }
        return buffer;
    }
    /**
     * Get the HTML representation of the table.  All columns are used.
     * @param table The table whose HTML is going to be obtained.
     * @return The HTML representation of the table.
     */
    public static StringBuffer getTableHTML(JTable table) {
        return getTableHTML(table, null);
    }
    /**
     * Get the HTML representation of the table.
     * @param table The table whose HTML is going to be obtained.
     * @param columnArrayIndex The columns to use.
     * @return The HTML representation of the table.
     */
    public static StringBuffer getTableHTML(JTable table, int [] columnArrayIndex) {
        int totalColumns = table.getColumnCount();
        int [] columnIndex = columnArrayIndex;
        if (columnArrayIndex == null || columnArrayIndex.length == 0) {
            columnIndex = new int [totalColumns];
            for (int i = 0; i < totalColumns;i++)
                columnIndex [i] = i;
        }
        int columns = columnIndex.length;
        int rows = table.getRowCount();
        StringBuffer buffer = new StringBuffer();
        buffer.append("<CENTER>");
        beginHTMLTable(buffer);
        String [] headers = new String [columns];
        Object cellValue;
        for (int i = 0; i < columns; i++) {
            cellValue = table.getColumnName(columnIndex[i]);
            headers[i] = (cellValue == null) ? " " : cellValue.toString().trim();
        }
        buffer.append("\n" + getHTMLTableHeaders(headers, null));
        String [] arr;
        for (int r = 0; r < rows; r++) {
            buffer.append("\n");
            arr = new String [columns];
            for (int c = 0; c < columns; c++) {
                cellValue = table.getValueAt(r, columnIndex[c]);
                // Values go in untrimmed and unescaped, so markup in a value is rendered. Null
                // becomes " ", which getHTMLTableRow still wraps in a paragraph.
                arr [c] = (cellValue == null) ? " " : cellValue.toString();
            }
            buffer.append("\n" + getHTMLTableRow(arr, null));
        }
        endHTMLTable(buffer);
        buffer.append("</CENTER>");
        return buffer;
    }
    /**
     * Add the table HTML to the specified document. Table document elements
     * are added to the end..
     * @param table The table whose HTML is going to be obtained all columns are used.
     * @param document HTMLDocument where the table is going to be placed.
     * @return The HTMLDocument passed in updated.
     */
    public static HTMLDocument getTableHTMLDocument(JTable table, HTMLDocument document) {
        // A null document gets a new one. Otherwise the table is appended after the existing
        // content of the given document.
        if (document == null) {
            document = new HTMLDocument();
        }
        HTMLEditorKit kit = new HTMLEditorKit();
        // Unlike getTableHTML, every column is always used, in view order.
        int columns = table.getColumnCount();
        int rows = table.getRowCount();
        try {
            kit.insertHTML(document, document.getLength(),
                           "<CENTER></CENTER>", 0, 0, HTML.Tag.CENTER);
            kit.insertHTML(document, document.getLength(),
                           "<div align=center></div>", 0, 0, HTML.Tag.DIV);
            kit.insertHTML(document, document.getLength(),
                           "<TABLE BORDER=\"1\" CELLPADDING=\"5\" ></TABLE>", 0, 0, HTML.Tag.TABLE);
            kit.insertHTML(document, document.getLength(),
                           "<tr color=\"black\"  align=\"center\"> </tr>", 0, 0, HTML.Tag.TR);
            String str;
            Object cellValue;
            for (int i = 0; i < columns; i++) {
                cellValue = table.getColumnName(i);
                str = (cellValue == null) ? " " : cellValue.toString().trim();
                // The pop depths decide where each insert lands in the element tree. The first
                // cell of a row uses 0, later cells use 2 and each new row uses 3, and changing
                // any of them changes how rows and cells nest.
                kit.insertHTML(document, document.getLength(),
                               "<th>" + str + "</th>", (i == 0) ? 0 : 2, 0, HTML.Tag.TH);
            }
            for (int r = 0; r < rows; r++) {
                kit.insertHTML(document, document.getLength(),
                               "<tr align=\"left\"> </tr>", 3, 0, HTML.Tag.TR);
                for (int c = 0; c < columns; c++) {
                    cellValue = table.getValueAt(r, c);
                    str = (cellValue == null) ? " " : cellValue.toString().trim();
                    kit.insertHTML(document, document.getLength(),
                                   "<td>" + str + "</td>", (c == 0) ? 0 : 2, 0, HTML.Tag.TD);
                }
            }
        }
        catch (Exception e) {
            // Failures are only printed, and the document returned then holds whatever was
            // inserted before the failure.
            e.printStackTrace();
        }
        return document;
    }
    /**
     * String manipulation, search for search and replace with replace for all
     * occurrences of search once in str.  An exact match is performed, including
     * case.  If 'str' is null, null is returned, if search is null, str is
     * returned, if replace is null, all occurrences of 'search' in 'str' are removed.
     * @param input The String to do the search on.
     * @param search The String to find.
     * @param replace The String to replace search with in str.
     * @return The String str with all occurrences of search replaced once by
     * replace.
     */
    public static String replaceString(String input,
                                       String search,
                                       String replace) {
        if (input==null || search==null)
            return input;
        String replStr =(replace==null? "" : replace);
        String str=input;
        int slen=search.length();
        int rlen=replStr.length();
        int pos = str.indexOf(search);
        while (pos >=0) {
            str =((pos == 0)? "" : str.substring(0, pos)) + replStr + str.substring(pos + slen);
            // The search resumes after the inserted replacement, so a replacement that contains
            // the search string is never matched again. Replacing "\n" with "\n\t" in "a\nb" gives
            // "a\n\tb" and stops.
            pos = str.indexOf(search, pos + rlen);
        }
        return (str);
    }
    /**
     * Clear the JEditorPane to an empty HTML page.
     */
    public void clear() {
        StringBuffer display = new StringBuffer();
        // A title of one space still produces the centred heading.
        beginHTML(" ", display);
        endHTML(display);
        if (!isHTML()) {
            contentPane.setContentType("text/html");
        }
        contentPane.setText(display.toString());
        contentPane.setCaretPosition(0);
    }
    /**
     * Set the text or HTML contained in the JEditorPane.
     * @param contentText The text or HTML to display.
     */
    public void setText(String contentText) {
        if (contentText == null) {
            return;
        }
        // HTML is detected by a case-insensitive "<html>" anywhere in the text. Anything else is
        // shown as plain text and hides the open-in-browser button.
        if (contentText.toLowerCase().indexOf("<html>") >= 0) {
            openInBrowserButton.setVisible(true);
            if (!isHTML()) {
                // Switching from plain text installs a fresh HTMLEditorKit, and with it a new
                // HTMLDocument, before the text is set.
                contentPane.setText("");
                HTMLEditorKit htmlKit = new HTMLEditorKit();
                contentPane.setEditorKit(htmlKit);
                HTMLDocument doc = ((HTMLDocument) contentPane.getDocument());
                try {
                    htmlKit.insertHTML(doc, doc.getLength(),
                                       contentText, 0, 0, HTML.Tag.BODY);
                }
                catch (Exception e) {}
            }
        }
        else {
            openInBrowserButton.setVisible(false);
            // Only plain text is kept in contentText, because the print button passes that field,
            // not the pane's content, to TextPrinter.
            this.contentText = contentText;
            if (isHTML()) {
                contentPane.setContentType("text/plain");
            }
        }
        contentPane.setText(contentText);
        contentPane.setCaretPosition(0);
    }
    /**
     * Set the HTML File to display in the JEditorPane.
     * @param html The html File to display.
     */
    public void setHTMLFile(File html) {
        try {
            contentPane.setPage(html.toURL());
            contentPane.setContentType("text/html");
            contentPane.setCaretPosition(0);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Set the HTML File to display in the JEditorPane.
     * @param html The html File to display.
     * @param charSet The charset of the html File, or null.
     */
    public void setHTMLFile(File html, String charSet) {
        try {
            contentPane.setContentType("text/html");
            InputStream in = null;
            if (charSet != null) {
                // The charset is set on the pane before reading. Null leaves any earlier value in
                // place.
                contentPane.putClientProperty("charset", charSet);
            }
            // The content type is set first so the editor kit, and the document it creates, are
            // HTML ones for this cast.
            HTMLDocument doc = (HTMLDocument) contentPane.getEditorKit()
                    .createDefaultDocument();
            in = new FileInputStream(html);
            try {
                contentPane.read(in, doc);
            }
            finally {
                in.close();
            }
            contentPane.setCaretPosition(0);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Set the text to display in the JEditorPane.
     * @param getTitle The title shown above plain text and used when printing.
     * @param contentText The text to display.
     */
    public void setText(String getTitle, String contentText) {
        if (contentText == null) {
            return;
        }
        if (contentText.toLowerCase().indexOf("<html>") >= 0) {
            openInBrowserButton.setVisible(true);
            if (!isHTML()) {
                contentPane.setContentType("text/html");
            }
            contentPane.setText(contentText);
        }
        else {
            openInBrowserButton.setVisible(false);
            // Title and text are kept for TextPrinter. HTML content leaves both unchanged.
            this.printTitle = getTitle;
            this.contentText = contentText;
            if (isHTML()) {
                contentPane.setContentType("text/plain");
            }
            // Every title line is indented by a tab, so title "A\nB" shows as "\n\tA\n\tB\n\n"
            // followed by the text. A null or empty title leaves only the two newlines before the
            // text.
            String title = replaceString(getTitle, "\n", "\n\t");
            contentPane.setText(((title == null || title.length() < 1)
                                 ? ""
                                 : "\n\t" + title) + "\n\n" + contentText);
        }
        contentPane.setCaretPosition(0);
    }
    /**
     * Get the text contained in the JEditorPane.
     * @return The text displayed in the JEditorPane .
     */
    public String getText() {
        return contentPane.getText();
    }
    /**
     * Set the enable state of the print button.
     */
    public void setPrintEnable(boolean enable) {
        printButton.setEnabled(enable);
    }

    private void findNext(String find, boolean ignorCase, boolean forward) {
        int len = find.length();
        String text = contentPane.getText();
        int start = contentPane.getCaretPosition();
        int to = 0;
        int skipped;
        // Shift the caret offset by the newlines that lie before it
        while ((skipped = countSkippedNewlines(text, to, start)) != 0) {
          to = start;
          start += skipped;
        }
        if (ignorCase) {
            // Both sides are lowered before searching, so the not-found message shows the lowered
            // search string.
            find = find.toLowerCase();
            text = text.toLowerCase();
        }
        int pos = -1;
        if (forward) {
          // After a hit the caret is at the end of that match, so repeated forward calls step
          // through successive matches.
          pos = text.indexOf(find, start);
        } else {
          // After a hit the caret sits at the end of that match, so the backward search starts
          // before it. For a match at 20 of length 5 the caret is 25 and the search starts at 19,
          // which skips the same match. When start - len - 1 is negative nothing is found and the
          // beep follows.
          pos = text.lastIndexOf(find, start - len - 1);
        }
        if (pos >= 0) {
          // The newlines counted before the hit are removed to turn the string index back into a
          // document offset, since caret and selection work in document offsets.
          to = countSkippedNewlines(text, 0, pos);
          pos -= to;
          contentPane.setCaretPosition(pos);
          contentPane.setSelectionStart(pos);
          contentPane.setSelectionEnd(pos + len);
        }
        else {
            Toolkit.getDefaultToolkit().beep();
            MessageBox.post("String \"" + find + "\" not found.",
                            "String not found",
                            MessageBox.INFORMATION);
        }
    }

    /**
    * Counts the newline characters of a string within a given range.
    * Only done on Windows; elsewhere the count is always 0.
    *
    * @param str The string for which the number is to be calculated
    * @param start start position of the range
    * @param end one-past-end position of the range
    * @return number of \ns in str inside [start, end)
    */
    private int countSkippedNewlines(String str, int start, int end) {
      int count = 0;
      if (onWindowsPlatform) {
        for (int i = start; i < end; ++i)
          if (str.charAt(i) == '\n')
            ++count;
      }
      return count;
    }

    /**
     * Mono-spaces text.  Usually only set true for text only docs like log files.
     */
    public void setMonospaceFont(boolean monospace) {
        // The font in use on the first call is remembered, so turning monospace off always returns
        // to it, and monospace keeps its style and size.
        if (oldFont == null) {
            oldFont = contentPane.getFont();
        }
        if (monospace) {
            contentPane.setFont(new Font("Monospaced", oldFont.getStyle(), oldFont.getSize()));
        }
        else {
            contentPane.setFont(oldFont);
        }
    }

    /**
     * Sets whether the user can edit the displayed content.
     */
    public void setEditable(boolean set) {
        contentPane.setEditable(set);
    }

    private void initializePanel() {
        // The platform test runs once per JVM and is shared by all panels through the static
        // fields. countSkippedNewlines depends on it.
        if (!knowPlatform) {
            // Find out which platform we are running on
            onWindowsPlatform = System.getProperty("os.name").startsWith(
                "Windows");
            knowPlatform = true;
        }
        // One file chooser is shared by all panels. It starts in the directory that save() stores
        // under the "HTMLViewer.DIR" cookie.
        if (fileChooser == null) {
            fileChooser = new JFileChooser(Utilities.getCookie("filechooser", "HTMLViewer.DIR", true));
        }
        setLayout(new VerticalLayout());
        contentPane = new JEditorPane();
        contentPane.setEditable(false);
        JScrollPane scroller = new JScrollPane(contentPane);
        JButton save = new JButton(appReg.getImageIcon("viewer.SAVEICON"));
        save.setMargin(new Insets(0, 0, 0, 0));
        save.setToolTipText(appReg.getString("viewer.SAVETIP"));
        save.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                save();
            }
        });
        printButton = new JButton(appReg.getImageIcon("viewer.PRINTICON"));
        printButton.setMargin(new Insets(0, 0, 0, 0));
        printButton.setToolTipText(appReg.getString("viewer.PRINTTIP"));
        printButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                String type = contentPane.getContentType();
                String suffix = ".html";
                String system = System.getProperty("os.name");
                // Except on AIX, plain text is printed through TextPrinter from the stored
                // contentText and printTitle. On AIX, and for any other content type, the pane is
                // written to a temporary file and passed to iShell with the "P" action.
                if (type.equalsIgnoreCase("text/plain") && !system.startsWith("AIX")) {
                    TextPrinter.print(contentText, printTitle);
                }
                else {
                    // The suffix follows the content type: ".txt" only for plain text, ".html"
                    // otherwise.
                    if (type.equalsIgnoreCase("text/plain")) {
                        suffix = ".txt";
                    }
                    File dir = null;
                    try {
                        dir = File.createTempFile("iMANprint", suffix);
                        FileWriter writer = new FileWriter(dir);
                        try {
                            contentPane.write(writer);
                            writer.flush();
                        }
                        finally {
                            writer.close();
                        }
                    }
                    catch (Exception e) {
                        MessageBox.post(e);
                        dir = null;
                    }
                    if (dir != null) {
                        iShell sh = new iShell(type, dir.getPath());
                        sh.setAction("P");
                        sh.start();
                    }
                }
            }
        });
        openInBrowserButton = new JButton(appReg.getImageIcon("openInBrowser.ICON"));
        openInBrowserButton.setMargin(new Insets(0, 0, 0, 0));
        openInBrowserButton.setToolTipText(appReg.getString("openInBrowser.TIP"));
        openInBrowserButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                // Plain text content is never opened here, and setText hides this button for it.
                if (!contentPane.getContentType().equalsIgnoreCase("text/plain")) {
                    File dir = null;
                    try {
                        dir = File.createTempFile("iMANprint", ".html");
                        FileWriter writer = new FileWriter(dir);
                        try {
                            contentPane.write(writer);
                            writer.flush();
                        }
                        finally {
                            writer.close();
                        }
                    }
                    catch (Exception e) {
                        MessageBox.post(e);
                    }
                    if (dir != null) {
                        iShell sh = new iShell("text/html", dir.getPath());
                        sh.start();
                    }
                }
            }
        });
        buttonPanel = new JPanel(new HorizontalLayout(2, 2, 10, 2, 2));
        buttonPanel.add("Right", save);
        buttonPanel.add("Right", printButton);
        buttonPanel.add("Right", openInBrowserButton);
        scroller.setPreferredSize(new Dimension(450, 300));
        add("bottom", buttonPanel);
        add("unbound", scroller);
    }
    // end initializePanel
    /**
     * Find only in HTMLViewerPanels which explicitly call this method.
     */
    public void enableFind() {
        if (buttonPanel != null) {
            // Each call adds another full set of find controls to the button panel.
            findText = new JTextField(20);
            findText.addKeyListener(new KeyAdapter() {
                public void keyReleased(KeyEvent evt) {
                    if (evt.getKeyCode() == KeyEvent.VK_ENTER) {
                        // Enter searches forward, and Shift+Enter searches backward.
                        findNext(findText.getText(),
                                 findIgnoreCaseButton.isSelected(), !evt.isShiftDown());
                    }
                }
            });
            findIgnoreCaseButton = new JCheckBox(appReg.getString("ignoreCase"), true);
            JButton findNext = new JButton(appReg.getString("findNext"));
            findNext.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    findNext(findText.getText(),
                             findIgnoreCaseButton.isSelected(), true);
                }
            });
            JButton findPrev = new JButton(appReg.getString("findPrev"));
            findPrev.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    findNext(findText.getText(),
                             findIgnoreCaseButton.isSelected(), false);
                }
            });
            buttonPanel.add("Left", new JLabel(appReg.getString("findString")));
            buttonPanel.add("Left", findText);
            buttonPanel.add("Left", findIgnoreCaseButton);
            buttonPanel.add("Left", findNext);
            buttonPanel.add("Left", findPrev);
        }
    }
    /**
     * Checks the content-type of the JEditorPane.
     * @return Returns true if the content-type is text/html.
     */
    public boolean isHTML() {
        // This is an exact match, so a content type with parameters, such as "text/html;
        // charset=UTF-8", does not count as HTML.
        return contentPane.getContentType().toLowerCase().equals("text/html");
    }
    /**
     * Wraps plain text in HTML, turning each line break into a paragraph
     * break.
     */
    public static String getHTMLFormatText(String input) {
        String lineSeparator = " &nbsp</p> <p>&nbsp ";
        // The input must not be null.
        StringBuffer buffer = new StringBuffer(input);
        for (int i = 0;i < buffer.length(); ++i) {
            if (buffer.charAt(i) == '\n') {
                // Every '\n' and '\r' becomes a paragraph break, so a "\r\n" pair yields an empty
                // paragraph between the lines. The separator holds neither character, so the loop
                // moves past it. "a\nb" becomes "<p>&nbsp a &nbsp</p> <p>&nbsp b &nbsp</p>" inside
                // the body and font tags.
                buffer = buffer.deleteCharAt(i).insert(i, lineSeparator);
            }
            else if (buffer.charAt(i) == '\r') {
                buffer = buffer.deleteCharAt(i).insert(i, lineSeparator);
            }
        }

        return new StringBuffer()
            .append("<html><body><font size=2><p>&nbsp ")
            .append(buffer.toString())
            .append(" &nbsp</p></font></body></html>")
            .toString();
    }
    // Save the displayed document to a file chosen by the user
    private void save() {
        int userChoice = fileChooser.showSaveDialog(Utilities
                .getParentFrame(this));
        if (userChoice == JFileChooser.APPROVE_OPTION) {//if approve
            File file = fileChooser.getSelectedFile();
            // While the chosen file exists, the overwrite question is asked. Answer YES leaves the
            // loop and writes over that file, and any other answer shows the chooser again. Only
            // cancelling the chooser ends without writing.
            while (userChoice == JFileChooser.APPROVE_OPTION && file.exists()) {
                if (file.exists()) {
                    String title = appReg.getString("existConfirm.TITLE");
                    String msg = appReg.getString("file") + " "
                            + file.getName() + " "
                            + appReg.getString("existConfirm");
                    int answer = ConfirmationDialog.post(
                            Utilities.getParentJFrame(this), title, msg);
                    if (answer == ConfirmationDialog.YES) {
                        break;
                    }
                }
                userChoice = fileChooser.showSaveDialog(Utilities
                        .getParentFrame(this));
                file = fileChooser.getSelectedFile().getAbsoluteFile();
            }//while someone continues to provide filename, loop
            if (userChoice == JFileChooser.CANCEL_OPTION) {
                return;
            }
            // The directory is stored before writing, so it is remembered even when the write
            // fails.
            Utilities.setCookie("filechooser", true, "HTMLViewer.DIR", file
                    .getParent());
            File save = file.getAbsoluteFile();
            try {
                FileWriter fw = new FileWriter(save);
                try {
                    contentPane.write(fw);
                    fw.flush();
                }
                finally {
                    fw.close();
                }
            }
            catch (Exception e) {
                // A file that cannot be opened for writing gets its own message. Other failures
                // are printed and posted as they are.
                if (e instanceof FileNotFoundException) {
                    Toolkit.getDefaultToolkit().beep();
                    MessageBox.post(
                            appReg.getString("selectFile.MSG"),
                            e.getMessage(), appReg.getString("fileNotFound.TITLE"),
                            MessageBox.ERROR);
                }
                else {
                    e.printStackTrace();
                    MessageBox.post(e);
                }
            }
        }
    }

    /**
     * Opens the html or text in the OS, for an html file using
     * the browser assoicated with html files for the OS.
     * @param html true to open in a html browser, else in text editor.
     * @return the newly created temp file or null.
     */
    public static File openInOS(Object contents, boolean html) {
        String suffix = (html) ? ".html" : ".txt";
        String type = (html) ? "text/html" : "text/plain";
        String str = null;
        if (contents != null) {
            str = contents.toString();
        }
        // Nothing is written when contents is null or its toString() is null, and null is
        // returned.
        if (str == null) {
            return null;
        }
        File dir = null;
        try {
            dir = File.createTempFile("TCEprint", suffix);
            FileWriter writer = new FileWriter(dir);
            try {
                writer.write(str);
                writer.flush();
            }
            finally {
                writer.close();
            }
        }
        catch (Exception e) {
            MessageBox.post(e);
            dir = null;
        }
        if (dir != null) {
            iShell sh = new iShell(type, dir.getPath());
            // "O" opens the file, while the print button uses "P".
            sh.setAction("O");
            sh.start();
        }
        return dir;
    }
    // Ask whether to open the HTML in the OS browser; otherwise offer to
    // save it to a file. Returns true if it was opened in the OS.
    public static boolean continuePrintHTML(JFrame frame, Object text) {
        Registry registry = Registry.getRegistry("com.velnerix.util.util");
        ConfirmationDialog dialog = new ConfirmationDialog(frame,
                appReg.getString("hmtlLengthConfirmation.TITLE"),
                appReg.getString("hmtlLengthConfirmation.MSG"),
                false, null, null, null);
        dialog.setNoButtonText(registry.getString("save"));
        dialog.setVisible(true);
        // Answer YES opens the HTML in the OS and returns true. Any other answer offers to save it
        // to a file instead.
        boolean save = (dialog.getAnswer() == ConfirmationDialog.YES);
        if (save) {
            openInOS(text, true);
        }
        else {
            Utilities.saveStringToFile(frame, text, null);
        }
        return save;
    }
    public static int getHTMLDisplayLimit() {
        // Falls back to 120000 characters when the "portal" registry has no printHTMLLengthLimit.
        return Registry.getRegistry("portal").getInt("printHTMLLengthLimit", 120000);
    }
    /**
     * Test driver.
     */
    public static void main(String [] args) {
        JEditorPane contentPane = new JEditorPane();
        // Builds 600 rows of 10 columns, each cell holding "row,column" counted from 1, such as
        // "3,7".
        int rowCount = 600;
        int n = 10;
        String [] headers = new String [n];
        for (int i = 1; i <= n; i++) {
            headers[i - 1] = "Column_" + i;
        }
        DefaultTableModel mod = new DefaultTableModel(headers, 0);
        JTable table = new JTable(mod);
        for (int j = 1; j <= rowCount; j++) {
            String [] oo = new String[n];
            for (int k = 1; k <= n; k++) {
                oo[k - 1] = "" + j + "," + k;
            }
            mod.addRow(oo);
        }
        StringBuffer buffer = getTableHTML(table, null);
        // Output past the display limit is never shown in the pane. The user is asked to open or
        // save it instead.
        if (buffer.length() > getHTMLDisplayLimit()) {
            continuePrintHTML(null, buffer);
            return;
        }
        contentPane.setContentType("text/html");
        contentPane.setText(buffer.toString());
        JFrame frame = new JFrame();
        frame.getContentPane().add(new JScrollPane(contentPane));
        frame.setSize(150, 150);
        frame.setVisible(true);
    }
}
// end class HTMLViewerPanel
