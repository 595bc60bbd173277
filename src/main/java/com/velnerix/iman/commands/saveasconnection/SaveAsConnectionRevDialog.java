package com.velnerix.iman.commands.saveasconnection;

import com.velnerix.iman.commands.reviseconnection.ConnectionReviseDialog;

/**
 * The <CODE>SaveAsConnectionRevDialog</CODE> acts as a Panel Wizard for saveAsConnectionRev
 * operation.
 **/
public class SaveAsConnectionRevDialog extends ConnectionReviseDialog
{
    /**
     * Constructor which is responsible for constructing and laying out this Panel for saveAsConnectionRev
     * request.
     * @param command The <CODE>SaveAsConnectionRevCommand</CODE> used for new IConnection creation.
     */
    public SaveAsConnectionRevDialog(SaveAsConnectionRevCommand command)
    {
        // All behavior comes from ConnectionReviseDialog.
        super(command);
    }

    /**
     * Constructor which is responsible for constructing and laying out this Panel for the given
     * request.
     * @param command The <CODE>SaveAsConnectionRevCommand</CODE> used for new IConnection creation.
     */
    public SaveAsConnectionRevDialog(SaveAsConnectionRevCommand command, Boolean singleton)
    {
        // The singleton flag is passed on unchanged.
        super(command, singleton);
    }

}
