package com.velnerix.cme.common;

import com.velnerix.aif.common.AIFTreeTableModel;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.iman.common.IMANTreeCellRenderer;
import com.velnerix.iman.common.IMANTreeLine;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentMEActivity;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.MessageBox;

import javax.swing.ImageIcon;

/**
 *
 * Basic Incremental Change Viewer Tree Table.  For an explanation
 * of the differences between defaults TreeTable and this, see
 * ICTreeLine.
 *
 *
 */
public class ICTreeTable extends CMETreeTable
{
    String[]           shownColumns;
    static ImageIcon   absOccOverrideIcon = null;

    public ICTreeTable(IMANSession session)
    {
      super(session);
      IMANTreeCellRenderer cellRenderer = new IMANTreeCellRenderer();
      cellRenderer.setSecondaryIconUsage( false ); // override abs. occurrence icon
      cellRenderer.setThirdIconUsage( false ); // irrelevant for this viewer
      setTreeCellRenderer( cellRenderer );
    }

    /**
     * Components that are not ME activities are left unchanged, yet the method still returns true.
     */
    public boolean setComponentProperty(IMANComponent imanComponent,
                                        String        propName, String propValue)
    {
        try
        {
            if (imanComponent instanceof IMANComponentMEActivity)
                ((IMANComponentMEActivity) imanComponent).setProperty(propName,
                                                                      propValue);

            return true;
        }
        catch (IMANException imanException)
        {
            // The failure is shown to the user, and false tells the caller the value was not
            // stored.
            MessageBox.post(imanException);

            return false;
        }
    }

    /**
     * loadColumnPreferenceValue
     * Loads the shown columns and their widths from the preferences
     * and initializes the tree table model.
     */
    protected void loadColumnPreferenceValue(IMANSession cmeSession,
                                             String      defaultPrefName,
                                             String      defaultPrefWidth)
    {
        // Column preference key names
        prefNameKey  =  "IncrementalChangeColumnsShownPref";
        prefWidthKey =  "IncrementalChangeShownColumnWidthsPref";

        // Shown columns
        shownColumns                       = null;

        AIFTreeTableModel treeTableModel   = null;
        String            rootName;
        IMANTreeLine      rootLine;
        String[][]        headerInfo                   = null;
        String[]          shownColumnsWidths                                      = null;

        //Set preferences for shown columns
        try
        {
            IMANPreferenceService preferenceService =
                cmeSession.getPreferenceService();

            shownColumns = preferenceService.getStringArray(
                                               IMANPreferenceService.IMAN_preference_all,
                                         prefNameKey);

            // A null or empty result falls back to a second lookup.
            if ((shownColumns == null) || (shownColumns.length <= 0))
            {
                //nothing found, fall back to the default preference name
                shownColumns = preferenceService.getStringArray(
                                               IMANPreferenceService.IMAN_preference_all,
                                   defaultPrefName );
            }

            shownColumnsWidths =
                    preferenceService.getStringArray(IMANPreferenceService.IMAN_preference_all,
                                                 prefWidthKey);

            // The widths use the same fallback as the column names, and they are looked up
            // independently of them.
            if ((shownColumnsWidths == null) ||
                (shownColumnsWidths.length <= 0))
            {
                //no widths found, fall back to the default preference name
                shownColumnsWidths =
                        preferenceService.getStringArray(IMANPreferenceService.IMAN_preference_all,
                                defaultPrefWidth);
            }

            // Row name will be the property from which the tree hierarchy is built.
            rootName = "";

            // Create and initialize the model
            headerInfo   = getDisplayableHeaderValue(cmeSession, rootName,
                                                     shownColumns);

            // Create a root line
            rootLine     = createTreeLine(rootName);
            treeTableModel = new AIFTreeTableModel(rootLine, headerInfo);

            // Initialize this table for the model
            initializeTreeTable(treeTableModel);

            // Assumes headerInfo has at least one row with two entries. If not, the exception is
            // caught below after the model is already installed, and setColumnWidths is skipped.
            setTreeRendererPropertyName(headerInfo[0][1]);

            setColumnWidths(shownColumnsWidths);
        }
        catch (Exception ex)
        {
            // Failures are only printed. The table can be left without a model or without column
            // widths.
            ex.printStackTrace();
        }
    }

    /**
     * Creates and returns the root tree line with the given name.
     */
    public IMANTreeLine createTreeLine(String rootName)
    {
        // The root line has only a name and no component.
        ICTreeLine line = new ICTreeLine(rootName);

        return line;
    }

    /***
     * Creates and returns a spreadsheet tree line for the specified context.
     * @param sourceContext The source AIFComponentContext of the tree line.
     * @param shownColumns The list of columns to be shown
     * @return IMANTreeLine
     */
    public IMANTreeLine createTreeLine(AIFComponentContext sourceContext,
                                       String[]            shownColumns)
    {
        // With no change element, the change_type column of this line is empty.
        ICTreeLine line = new ICTreeLine(sourceContext, shownColumns, null);

        return line;
    }

    public String[] getShownColumns()
    {
      // Null until loadColumnPreferenceValue has assigned it, and still null if the preference
      // lookup threw first.
      return shownColumns;
    }
}
