package com.velnerix.cme.mpp.pertchart.layout;

import com.velnerix.cme.mpp.uigraphengine.TXPPertConfigConstants;
import com.velnerix.cme.mpp.uigraphengine.resources.Translator;

import java.util.Properties;

import javax.swing.JFrame;

/** <p> Base class of all layout controllers for "line-oriented"
*   driver algorithms. This class extracts some thing
*   which are common for all those layouts.
*
*   <p> All line-oriented layouts have two parameters -
*   horizontal and vertical spacing. Both are set in the configure() dialog,
*   so this class implements the configuration
*   for all "line-oriented" algorithms.
*/
public abstract class LineLayoutControllerBase implements LayoutController
{
    public static final String KEY_HORIZONTAL_SPACING = "HorizontalSpacing";
    public static final String KEY_VERTICAL_SPACING = "VerticalSpacing";

    /** The configuration properties of the layout. */
    private Properties properties;

    /** The mnemonic identifying particular algorithm*/
    String caption;

    public LineLayoutControllerBase(String title)
    {
        caption = title;

        properties = new Properties();
        // The default spacing comes from translated strings, which must parse as integers when the
        // layout runs.
        properties.put(KEY_HORIZONTAL_SPACING, Translator.getString(TXPPertConfigConstants.BOX_DEFAULT_X_GAP));
        properties.put(KEY_VERTICAL_SPACING, Translator.getString(TXPPertConfigConstants.BOX_DEFAULT_Y_GAP));
    }

    /** Returns true*/
    public boolean isConfigurable()
    {
        return true;
    }

/*  Shows the spacing dialog and stores the entered values
    unless the dialog was canceled.
    @see LayoutController#configure()*/
    public void configure()
    {
        LineLayoutConfigurationDialog dialog = new LineLayoutConfigurationDialog(new JFrame(), caption);

        dialog.setIndention(properties.getProperty(KEY_HORIZONTAL_SPACING));
        dialog.setVerticalSpacing(properties.getProperty(KEY_VERTICAL_SPACING));
        dialog.setVisible(true);

        // A canceled dialog leaves the stored spacing unchanged.
        if (dialog.canceled())
        {
            return;
        }

        properties.put(KEY_HORIZONTAL_SPACING, dialog.getIndention());
        properties.put(KEY_VERTICAL_SPACING, dialog.getVerticalSpacing());
    }

    /** Returns values of configuration properties (keys
    *   are created in the constructor).
    */
    public Properties getConfiguration()
    {
        // Returns the live Properties object, not a copy, so the caller's changes reach this
        // controller and later layouts.
        return properties;
    }
}
