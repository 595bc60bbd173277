/*
 * Draws a table cell's set status as a centred three-part icon with a matching tooltip, covering
 * workspace, release and publish state. The cell value is a Byte: 0x8 marks a saved and frozen set
 * whose three flags come from ApprSetTable.getFlags, and any other value packs the flags into its
 * low four bits. A null value, a non-Byte value or a cell the table marks for destroy shows the
 * not-set icons and text. The same JLabel is returned for every cell, so each call resets the
 * icon, text and frozen state first.
 */
package com.velnerix.iman.appearanceconfiguration;

import com.velnerix.util.CompoundIcon;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

//
// This class draws a set status icon
//
class ImageTableCellRenderer extends DefaultTableCellRenderer
{
    /**
     * These fields are reassigned on every call, so their starting values matter only as defaults.
     */
    private Icon icon = ApprSetTable.iconNT;
    private Icon icon2 = ApprSetTable.iconNT;
    private Icon icon3 = ApprSetTable.iconNT;
    private  Icon selectedIcon = ApprSetTable.siconNT;
    private  Icon selectedIcon2 = ApprSetTable.siconNT;
    private  Icon selectedIcon3 = ApprSetTable.siconNT;
    private JLabel label = new JLabel();
    private String text = "";
    private boolean setSavedAndFrozen = false;

    public Component getTableCellRendererComponent(
            JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
    {
        // Default for null, non-Byte or destroyed cells: three not-set icons side by side.
        icon = new CompoundIcon(ApprSetTable.iconNT,ApprSetTable.iconNT,ApprSetTable.iconNT);
        selectedIcon = new CompoundIcon(ApprSetTable.siconNT,ApprSetTable.siconNT,ApprSetTable.siconNT);
        text =ApprSetTable.textNT;
        setSavedAndFrozen = false;
        if (value!=null && !((ApprSetTable)table).isSetForDestroy(row,column))
        {
            byte wsFlag=0,prflag=0,pubFlag=0;
            if (value instanceof Byte)
            {

                if (((Byte)value).byteValue()==0x8) // 0x8 ---> Saved and Frozen
                {
                    setSavedAndFrozen = true;
                    // Frozen sets keep their flags in three separate Bytes; a null entry leaves
                    // that flag at 0.
                    Byte[] flags = ((ApprSetTable)table).getFlags(row,column);
                    if (flags[0]!=null) wsFlag = flags[0].byteValue();
                    if (flags[1]!=null) prflag = flags[1].byteValue();
                    if (flags[2]!=null) pubFlag = flags[2].byteValue();
                    // The newline separates the frozen-set text from the flag descriptions
                    // appended below it.
                    text = ApprSetTable.textNTS+"\n";
                }
                else
                {
                    // Example: a value of 0xD (binary 1101) gives wsFlag 3, prflag 0 and pubFlag
                    // 1, meaning in workspace, released and published.
                    byte flags = (value!=null?(byte)(((Byte)value).byteValue()&0xf):0);
                    wsFlag = (byte)(flags>>2);       // workspace flag --> bits 2 and 3
                    prflag = (byte)((flags&0x3)>>1); // prerelease flag --> bit 1
                    pubFlag = (byte)(flags&0x1);     // publish flag --> bit 0
                    text = "";
                }

                // Any nonzero workspace value counts as set.
                if (wsFlag>0)
                {
                    icon = ApprSetTable.iconWS;
                    selectedIcon = ApprSetTable.siconWS;
                    text += ApprSetTable.textWS;
                } else
                {
                    icon = ApprSetTable.iconWoS;
                    selectedIcon = ApprSetTable.siconWoS;
                    text += ApprSetTable.textWoS;
                }

                if (prflag>0)
                {
                    icon2 = ApprSetTable.iconPreRelease;
                    selectedIcon2 = ApprSetTable.siconPreRelease;
                    text += " - "+ApprSetTable.textPreRelease;
                } else
                {
                    icon2 = ApprSetTable.iconReleased;
                    selectedIcon2 = ApprSetTable.siconReleased;
                    text += " - "+ApprSetTable.textReleased;
                }

                if (pubFlag>0)
                {
                    icon3 = ApprSetTable.iconPublished;
                    selectedIcon3 = ApprSetTable.siconPublished;
                    text += " - "+ApprSetTable.textPublished;
                } else
                {
                    icon3 = ApprSetTable.iconUnPublished;
                    selectedIcon3 = ApprSetTable.siconUnPublished;
                    text += " - "+ApprSetTable.textUnPublished;
                }
                // One icon was picked per flag; they are combined left to right in workspace,
                // release, publish order.
                icon = new CompoundIcon(icon,icon2,icon3);
                selectedIcon = new CompoundIcon(selectedIcon,selectedIcon2,selectedIcon3);
            }
        }

        boolean selected = false;
        // Selection is tested against the table's single selected row and column, not the
        // isSelected argument.
        if (row == ((ApprSetTable)table).getSelectedRow() &&
                column == ((ApprSetTable)table).getSelectedColumn())
            selected = true;
        label.setIcon(icon);
        if (selected) label.setIcon(selectedIcon);
        // For frozen sets the saved icon is placed before the plain icon and replaces the selected
        // variant, even on the selected cell.
        if (setSavedAndFrozen)
        {
            CompoundIcon cIcon = new CompoundIcon(ApprSetTable.iconSaved);
            cIcon.add(icon);
            label.setIcon(cIcon);
        }
        label.setToolTipText(text);
        label.setHorizontalAlignment(SwingConstants.CENTER);
        label.setVerticalAlignment(SwingConstants.CENTER);
        return label;
    }
}
