package com.velnerix.publish.commandmgt.common;

/**
 * The state of one viewer command: its ID and whether it is enabled. The update task fills it
 * from the viewer on a background thread; the command manager carries it to the buttons.
 */
public class VisCommandState
{
    private int commandID;
    private boolean enabled = true;

    public VisCommandState( Integer commandID )
    {
        this.commandID = commandID.intValue();
    }

    public int getCommandID()
    {
        return commandID;
    }

    public boolean getEnabled()
    {
        return enabled;
    }

    public void setEnabled( boolean enabled )
    {
        this.enabled = enabled;
    }
}
