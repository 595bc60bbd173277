/*
 * Shows each line of a BOM compare report as a row in a one-column, read-only, unsorted table, and
 * links row selection back to the two BOM panels. The constructor copies the report's lines and
 * compare items, then calls createTable. createTable builds a header from the title and both
 * panels' variant and revision rules, adds one row per line and sizes the column to the longest
 * line. When a row is selected, the listener looks up the compare item at the same index and asks
 * the line type for the matching lines on each side. It then highlights those lines, substituting
 * the pack master for members of a packed array.
 */
package com.velnerix.iman.pse.dialogs;

import com.velnerix.aif.common.AIFTableLine;
import com.velnerix.aif.common.StringArrayComponent;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.aif.kernel.AbstractAIFSession;
import com.velnerix.iman.common.IMANTable;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentBOMLineType;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.pse.common.BOMPanel;
import com.velnerix.iman.pse.common.BOMTreeTable;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

import java.awt.Font;
import java.awt.FontMetrics;

import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
Table to display the differences found between two
bomline trees.
<p>
Selecting a line in the table calls bomCompareListBomlines() for the
selected compare item and highlights the matching lines in both BOM panels.
*/

public class BOMCompareReportTable extends IMANTable
{
    /**
     * Parallel arrays: row i of the table shows reportLines[i], and selecting that row uses
     * cmpItems[i].
     */
    private String[] reportLines;
    private String[] cmpItems;
    private IMANComponentBOMLineType icblt;
    private BOMPanel[] bomPanels;

    private Registry reg = null;
    private String[] columnIds = null;
    private String[] columnNames = null;


    public BOMCompareReportTable(AbstractAIFSession session,
                                 String reportTitle,
                                 IMANComponentBOMLineType.BOMCompareReportObject report,
                                 IMANComponentBOMLineType icblt,
                                 BOMPanel[] bomPanels)
    {
        // The report title becomes the first part of the single column header.
        columnNames = new String[] {reportTitle};
        reportLines = report.reportLines;
        cmpItems = report.compareItems;
        this.icblt = icblt;
        this.bomPanels = bomPanels;
        createTable(session);
    }

    public boolean isCellEditable(int row, int col)
    {
        return false;
    }

    /**
     * Converts a pixel width to a character count using the average of the 'W' and 'a' widths,
     * falling back to 16 pixels when the metrics give zero. For example, 800 pixels with widths 12
     * and 8 gives an average of 10 and a column of 80 characters.
     */
    public void setColumnWidths(int table_width)
    {
        FontMetrics fm = getFontMetrics(getFont());
        int width = (fm.charWidth('W') + fm.charWidth('a')) / 2;
        if (width == 0)
        {
            width = 16;
        }

        String[] widths = new String[1];
        int w = (table_width / width);
        widths[0] = Integer.toString(w);

        setColumnWidths(widths);
    }

    /**
     * Must run after the constructor has set columnNames, reportLines and bomPanels, all of which
     * it reads.
     */
    private void createTable(AbstractAIFSession session)
    {
        if (reg == null)
        {
            reg = Registry.getRegistry(this);
        }

        if (columnIds == null)
        {
            columnIds = new String[] {"BOMCompareReportTable "};
        }

        String leftVar = "NONE";
        String rightVar = "NONE";
        String leftStr = bomPanels[0].getRevisionRuleName();
        String rightStr = bomPanels[1].getRevisionRuleName();


        // An empty variant rule name is shown as NONE in the header, for either side.
        if (!bomPanels[0].getVariantRuleName().equals(""))
        {
            leftVar = bomPanels[0].getVariantRuleName();
        }


        if (!bomPanels[1].getVariantRuleName().equals(""))
        {
           rightVar = bomPanels[1].getVariantRuleName();
        }


        String headerTitle = columnNames[0] +
                "          " +
                "LH Var: " +
                leftVar +
                " LH Rev: " +
                leftStr +
                "          " +
                "RH Var: " +
                rightVar +
                " RH Rev: " +
                rightStr;
        
        String[] headerTitles = new String[]{headerTitle};

        // Single selection keeps one compare item active at a time; sorting is turned off so row
        // indices stay aligned with cmpItems.
        ListSelectionModel rowSM = this.getSelectionModel();
        rowSM.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        rowSM.addListSelectionListener(new TheSelectionListener());
        setSortEnabled(false);

        dataModel.setColumnIdentifiers(headerTitles, columnIds);

        int width=0;
        // A monospaced font keeps the report lines aligned and makes a character count a fair
        // measure of column width.
        setFont(new Font("Monospaced",Font.PLAIN,getFont().getSize()));
        for (int i = 0; i < reportLines.length; i++)
        {
            try
            {
                AIFTableLine aifLine = new AIFTableLine(
                        new AIFComponentContext(
                                null,
                                new StringArrayComponent(session, columnIds, new String[]{reportLines[i]}
                                ),
                                reportLines[i]
                        )
                );
                addRow(aifLine);
                // width tracks the longest line added; a line whose row fails to be created is
                // posted, skipped and not counted.
                width=Math.max(width, reportLines[i].length());
            }
            catch (Exception e)
            {
                MessageBox.post(e);
            }

        }
        // Adds four characters of margin, e.g. a longest line of 60 characters gives a column
        // width of 64.
        setColumnWidths(new String[] {Integer.toString(width+4)});

    }

    /**
     * Maps a table selection to highlighted lines in both BOM panels.
     */
    class TheSelectionListener implements ListSelectionListener
    {

        public TheSelectionListener()
        {
            super();
        }

        public void valueChanged(ListSelectionEvent e)
        {
            ListSelectionModel lsm = (ListSelectionModel) e.getSource();
            int row = lsm.getMinSelectionIndex();

            // An empty selection clears the highlighting in both panels.
            if (row < 0)
            {
                bomPanels[0].getTreeTable().clearSelection();
                bomPanels[1].getTreeTable().clearSelection();
            }
            else
            {
                // Rows beyond the end of cmpItems leave both panels as they are.
                if (row < cmpItems.length)
                {
                    try
                    {
                        String objTk = cmpItems[row];
                        // The null-marker token or an empty token clears both panels instead of
                        // querying lines.
                        if (objTk != IMANComponent.NULLUID)
                        {
                            if (objTk.length() != 0)
                            {
                                // Index 0 of the result holds the left panel's lines and index 1
                                // the right's, matching bomPanels.
                                IMANComponent[][] bomlines =
                                        icblt.bomCompareListBomlines(objTk).bomLines;
                                for (int i = 0; i < 2; i++)
                                {
                                    BOMTreeTable treeTable = bomPanels[i].getTreeTable();
                                    // Each side's selection is cleared first, so only the lines of
                                    // the new compare item end up highlighted; the panel is
                                    // repainted even when it gets no lines.
                                    treeTable.clearSelection();
                                    if (bomlines[i].length > 0)
                                    {
                                        // Do not highlight packed lines (all members of a packed array)
                                        // Instead, go ahead and highlight the pack master for each pack
                                        // array encountered.
                                        int goodCount = 0;
                                        IMANComponentBOMLine[] newBOMLines =
                                                new IMANComponentBOMLine[bomlines[i].length];
                                        IMANComponentBOMLine bl;
                                        for (int pIndex = 0; pIndex < bomlines[i].length; pIndex++)
                                        {
                                            // Components that are not BOM lines are skipped, which
                                            // leaves goodCount below the input length.
                                            if (bomlines[i][pIndex] instanceof IMANComponentBOMLine)
                                            {
                                                bl = (IMANComponentBOMLine) bomlines[i][pIndex];
                                                IMANComponentBOMLine pm = bl.getPackMaster();

                                                // A line counts as packed only when it has a pack
                                                // master that reports itself packed; otherwise the
                                                // line itself is highlighted.
                                                if ((pm != null) && (pm.isPacked()))
                                                {
                                                    // It's part of a packed array, so make sure the pack master
                                                    // is in the list of selected BOMLines.
                                                    IMANComponentBOMLine[] packedLines =
                                                            pm.getPackedLines();
                                                    boolean inList = false;
                                                    int k = 0;
                                                    // Scans the master's packed lines by reference;
                                                    // setting k to the length ends the loop after the
                                                    // first match.
                                                    while (k < packedLines.length)
                                                    {
                                                        if (packedLines[k] == bl)
                                                        {
                                                            // The line is one of the packed lines,
                                                            // so highlight the pack master instead.
                                                            newBOMLines[goodCount] = pm;
                                                            goodCount++;
                                                            inList = true;
                                                            k = packedLines.length;
                                                        }
                                                        k++;
                                                    }

                                                    // The line was not found among the packed lines,
                                                    // so highlight the line itself.
                                                    if (!inList)
                                                    {
                                                        newBOMLines[goodCount] = bl;
                                                        goodCount++;
                                                    }
                                                }
                                                else
                                                {
                                                    // The line is not packed, so it is
                                                    // safe to highlight it.
                                                    newBOMLines[goodCount] = bl;
                                                    goodCount++;
                                                }
                                            }
                                        }

                                        // When every input was kept, the filled array is passed as
                                        // is. Otherwise the first goodCount entries are copied
                                        // into a shorter array; for example, three components with
                                        // one non-BOM line give goodCount 2 and a two-element
                                        // array.
                                        if (goodCount > 0)
                                        {
                                            // Now highlight the selected lines.
                                            if (goodCount == bomlines[i].length)
                                            {
                                                // we have all member lines
                                                treeTable.addSelectedBOMLines(newBOMLines);
                                            }
                                            else
                                            {
                                                // at least one of the newBOMLines is null ...
                                                IMANComponentBOMLine[] lines =
                                                        new IMANComponentBOMLine[goodCount];
                                                for (int j2 = 0; j2 < goodCount; j2++)
                                                {
                                                    lines[j2] = newBOMLines[j2];
                                                }
                                                treeTable.addSelectedBOMLines(lines);
                                            }
                                        }
                                    }
                                    bomPanels[i].repaint();

                                } // end FOR
                            }
                            else
                            {
                                bomPanels[0].getTreeTable().clearSelection();
                                bomPanels[1].getTreeTable().clearSelection();
                            }
                        }
                        else
                        {
                            bomPanels[0].getTreeTable().clearSelection();
                            bomPanels[1].getTreeTable().clearSelection();
                        }
                    }
                    catch (IMANException imanEx)
                    {
                       // Errors from the lookup are posted; a panel already updated before the
                       // error keeps its new selection.
                       MessageBox.post(imanEx);
                   }
               }
           }
       }
    }
}
