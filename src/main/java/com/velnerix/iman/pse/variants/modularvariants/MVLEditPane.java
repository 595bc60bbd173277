/*
 * Document events only queue a colouring pass, which later runs MVLLexer over the whole text on
 * the event thread and sets each symbol's foreground from MVLSyntaxColors. At most one pass is
 * queued at a time. Tool tips lex the text again to find the identifier under the mouse and look
 * it up among the module options of the model given to setOptionModel; with no model set, no tip
 * shows.
 */
package com.velnerix.iman.pse.variants.modularvariants;

import java.awt.event.MouseEvent;

import javax.swing.JTextPane;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

/**
 * Text editor for modular variant language. With colouring on, each change re-lexes the text and
 * paints keywords, operators, numbers, strings and comments in the MVLSyntaxColors styles. The
 * tool tip over an option name gives the values the option allows.
 */
public class MVLEditPane extends JTextPane
{
    private ModularOptionModel optionModel;
    private boolean colorize;
    /**
     * True from the moment a pass is queued until it starts, so a burst of edits queues one pass;
     * that pass reads the text as it is then, so it covers every edit in the burst.
     */
    private boolean colorPending = false;

    public MVLEditPane(boolean colorize)
    {
        this.colorize = colorize;
        // Setting any tool tip text registers the pane with Swing's tool tip manager, so
        // getToolTipText(MouseEvent) is asked on each hover.
        setToolTipText("");
        getDocument().addDocumentListener(new DocumentListener() {
            public void insertUpdate(DocumentEvent e)
            {
                scheduleColor();
            }

            public void removeUpdate(DocumentEvent e)
            {
                scheduleColor();
            }

            // Attribute changes fire this event, so ignoring it keeps color()'s own
            // setCharacterAttributes calls from queuing pass after pass.
            public void changedUpdate(DocumentEvent e)
            {
            }
        });
    }

    public void setOptionModel(ModularOptionModel model)
    {
        optionModel = model;
    }

    public void setText(String text)
    {
        super.setText(text);
        scheduleColor();
    }

    /** Colours after the change, since a document may not be changed from its own listener. */
    private void scheduleColor()
    {
        if (!colorize || colorPending)
            return;
        colorPending = true;
        SwingUtilities.invokeLater(new Runnable() {
            public void run()
            {
                // Cleared before colouring, so an edit made during the pass queues a fresh one.
                colorPending = false;
                color();
            }
        });
    }

    private void color()
    {
        String text = getText();
        StyledDocument doc = getStyledDocument();
        MVLLexer lexer = new MVLLexer(text);
        MVLLexer.Symbol symbol;
        for (int i = 0; (symbol = lexer.getSymbolAt(i)) != null; i++) {
            // Stops at the first symbol that would run past the document's end; later symbols stay
            // as they were.
            if (symbol.point + symbol.length > doc.getLength())
                break;
            SimpleAttributeSet style = new SimpleAttributeSet();
            StyleConstants.setForeground(style,
                MVLSyntaxColors.styleColors[MVLSyntaxColors.tokenToType(symbol.token)]);
            // With replace set to true, the old attributes are dropped, so a character whose token
            // type changed loses its earlier colour.
            doc.setCharacterAttributes(symbol.point, symbol.length, style, true);
        }
    }

    public String getToolTipText(MouseEvent event)
    {
        if (optionModel == null)
            return null;
        String text = getText();
        MVLLexer lexer = new MVLLexer(text);
        // viewToModel turns the mouse point into a text offset, which symbolIndexForPoint maps to
        // a symbol; only identifier symbols get a tip.
        MVLLexer.Symbol symbol = lexer.getSymbolAt(lexer.symbolIndexForPoint(viewToModel(event.getPoint())));
        if (symbol == null || symbol.token != MVLLexerTokens.idT)
            return null;
        String name = lexer.idAtSymbol(symbol);
        int[] ids = optionModel.getAllModuleOptions();
        // The first module option whose name equals the identifier gives the tip; only the name is
        // compared, and options without option data are skipped.
        for (int i = 0; ids != null && i < ids.length; i++) {
            OVEOption opt = optionModel.getOption(ids[i]);
            if (opt.option != null && name.equals(opt.option.name))
                return opt.valuesToolTip;
        }
        return null;
    }
}
