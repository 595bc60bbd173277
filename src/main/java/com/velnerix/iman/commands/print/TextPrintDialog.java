package com.velnerix.iman.commands.print;

/**
 * Provides printing support for a given text.
 *
 * The text is shown with the given print title; the choice between
 * text and html view is hidden.
 */

public class TextPrintDialog extends AbstractPrintDialog
{
    public TextPrintDialog(String text, String title)
    {
        super();
        initializeDialog();
        setPrintTitle(title);
        setText(text);
        typePanel.setVisible(false);
    }
}
