package com.velnerix.iman.cae.commands;

/**
* Define Interface for the eInt Query Dialog to callback to the caller.
* This Interface method are implemented by the caller.
*/
public interface InterfaceCAEeIntDlgCallback
{
    /**
     * Invoked from CAEeIntQryDialog.finishNotification when the query selection is done.
     */
    public void callbackWheneIntDlgDone();
}
