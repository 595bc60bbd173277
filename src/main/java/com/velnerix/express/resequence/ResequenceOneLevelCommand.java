package com.velnerix.express.resequence;

import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.kernel.IMANSession;

import java.awt.Frame;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * <b>ResequenceOneLevelCommand</b> class: resequences a single level.
 *
 * @see com.velnerix.express.resequence#ResequenceCommand
 */
public class ResequenceOneLevelCommand extends ResequenceCommand implements PropertyChangeListener
{

    /**
     * Constructs a new ResequenceOneLevelCommand.
     * @param parentFrame the Frame that owns the imancomponent.
     * @param imansession The IMANSession to extract the component context from.
     */

    public ResequenceOneLevelCommand(Frame parentFrame,
            IMANSession imansession)
    {
        // The level is fixed at 1 and no dialog is shown. Sort comes from the registry "Sort"
        // entry, which defaults to 0.
        super(parentFrame, imansession, 1);
    }

    /**
     * Constructs a new ResequenceOneLevelCommand.
     * @param parentFrame the Frame that owns the imancomponent.
     * @param aInterfaceAIFComponent The IMANComponentDataset to retrieve.
     */

    public ResequenceOneLevelCommand(Frame parentFrame,
                                      InterfaceAIFComponent[] aInterfaceAIFComponent)
    {
        // This constructor uses the same fixed level 1 as the session constructor.
        super(parentFrame, aInterfaceAIFComponent,
            1);
    }

    /**
     * Called by the operation propogating the stop message to the appropriate process.
     *
     * @param changeevent the change event from the process
     */

    public void propertyChange(PropertyChangeEvent changeevent)
    {
        // This override and the three below only delegate, so all behaviour lives in
        // ResequenceCommand.
        super.propertyChange(changeevent);
    }

    /**
     * This method is propagated to the appropriate process thread allowing external classes
     * recieved notified.
     *
     * @param propertychangelistener the PropertyChangeListener to add
     */

    public void addPropertyChangeListener(PropertyChangeListener propertychangelistener)
    {
        super.addPropertyChangeListener(propertychangelistener);
    }

    /**
     * Removes the property change listener.
     *
     * @param propertychangelistener the propertyChangeListener to remove
     */

    public void removePropertyChangeListener(PropertyChangeListener propertychangelistener)
    {
        super.removePropertyChangeListener(propertychangelistener);
    }

    /**
     * Method executeCommand. Executes the command.
     *
     * @throws Exception
     */

    protected void executeCommand() throws Exception
    {
        super.executeCommand();
    }
}
