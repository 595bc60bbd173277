package com.velnerix.iman.commands.updatevariantcondition;

import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.common.architecturemodeler.ProductSensitiveUpdateVCDialog;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentGDELine;
import com.velnerix.iman.kernel.IMANComponentItemRevision;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

import java.awt.Frame;
import java.util.Vector;

/**
 * The UpdateVarCondOnOccsCommand class is used to launch the 
 * Update Variant Condition On Occurrences dialog.
 */
public class UpdateVarCondOnOccsCommand extends AbstractAIFCommand
{
	/** The parent window */
    protected Frame parent;
    /**
     * May stay null until executeCommand, which then takes the session of the first target.
     */
    protected IMANSession session;
    protected Registry registry = null;
    protected InterfaceAIFComponent[] targetComponents = null;
	

	/**
	 * Constructs a new command for updating a Variant Condition
	 * @param aFrame Frame to use as parent. Can be null.
	 * @param aTarget Component to update.
	 */
	public UpdateVarCondOnOccsCommand(Frame aFrame, AIFComponentContext aTarget)
	{
		this(aFrame, null, new AIFComponentContext[] {aTarget});
	}

	/**
	 * Constructs a new command for updating a Variant Condition
	 * @param aTarget Component to update.
	 */
	public UpdateVarCondOnOccsCommand(InterfaceAIFComponent aTarget)
	{
	    this(null,   null, new Object[]   { aTarget });
        
	}	

	public UpdateVarCondOnOccsCommand(Frame aFrame, IMANSession aSession, Object[] targets)
	{
		this.parent = aFrame;
		this.session = aSession;
        registry = Registry.getRegistry(this);
		// Holds null when validation failed; the reason has already been posted to the user.
		this.targetComponents = checkInputParameters(targets);
	}

	/**
	 * Executes the command
	 * @throws Exception Thrown if an error occurs while executing the command
	 */
	protected void executeCommand() throws Exception
	{
        InterfaceAIFComponent[] targets = null;
        
        String title = registry.getString("updatevctitle") + " ...";

        if((null != targetComponents) && (targetComponents.length > 0))
        {
            targets = targetComponents;
        }
        else
        {
            return;
        }
        
        // Without a given session, use the session of the first target.
        if(null == session)
        {
            if(null != targets && targets.length > 0)
            {
                session = (IMANSession)targets[0].getSession();
            }                
        } 
        
        try
        {
            // The cast holds because checkInputParameters builds an IMANComponent[] at runtime,
            // not just an InterfaceAIFComponent[].
            ProductSensitiveUpdateVCDialog dialog = new ProductSensitiveUpdateVCDialog(parent, session, title, (IMANComponent[])targets);
            dialog.run();
        }
        catch (Exception e)
        {
            // Errors are shown to the user and not rethrown, so the command itself ends normally.
            e.printStackTrace();
            MessageBox.post(e);
        }
	}
 
	/**
	 * Check the input parameters to ensure they are correct for processing
	 */
	private InterfaceAIFComponent[] checkInputParameters(Object[] targets)
	{
        Vector allComps = new Vector(); 
        InterfaceAIFComponent[] aifComps = null;
        
		if ((null == targets) || (0 == targets.length))
		{
			String regString1 = "noBOMLinesSelected";
			String regString2 = "updateVarCondOnOccs";
			MessageBox.post(registry.getString(regString1), registry.getString(regString2),
					MessageBox.INFORMATION);
			return null;
		}
        
        IMANComponentBOMLine bomLine;
        
		// Make sure that a BOMLine is selected
        if (!(getComponentOf(targets[0]) instanceof IMANComponentBOMLine))
        {
            MessageBox.post(registry.getString("notABOMLine"),
                            registry.getString("updateVarCondOnOccs"), MessageBox.WARNING);
            return null;
        }                    
        
        // Any rejected line returns null for the whole selection, dropping the components already
        // collected.
        for (int i = 0; i < targets.length; ++i)
        {
            Object comp = getComponentOf(targets[i]);
            if (!(comp instanceof IMANComponentBOMLine))
            {
                MessageBox.post(registry.getString("notABOMLine"),
                                registry.getString("updateVarCondOnOccs"), MessageBox.WARNING);
                return null;
            }
            bomLine = (IMANComponentBOMLine)comp;
            IMANComponentBOMLine topbomLine = null;
            InterfaceAIFComponent itemComponent = null;
            
            try
            {
                // Do not allow the user to perform UpdateVC for top bomline itself.
                topbomLine = bomLine.window().getTopBOMLine();
                if (topbomLine.equals(bomLine))
                {
                    MessageBox.post(registry.getString("topBOMLine"),
                                registry.getString("updateVarCondOnOccs"), MessageBox.WARNING);
                    return null;
                }
                
                // GDE lines are not supported.
                if(bomLine instanceof IMANComponentGDELine)
                {
                    // GDE lines get a modal dialog on the parent frame, so the user must dismiss
                    // it before the command goes on.
                    MessageBox messagebox = new MessageBox(parent,
                                                registry.getString("invalidObjects"),
                                                registry.getString("updateVarCondOnOccs"),
                                                MessageBox.WARNING);
                    messagebox.setModal(true);
                    messagebox.setVisible(true);
                    return null;                            
                 }

                 //allows updateVC with VCs defined on topbomline
                 if (i == 0)
                 {
                     //gets itemrevision of the bom top
                     itemComponent = (InterfaceAIFComponent) topbomLine.getItemRevision();

                     // gets item of the parent item revision of the topbomline               
                     InterfaceAIFComponent parentItem = (InterfaceAIFComponent) ((IMANComponentItemRevision) 
                                                            itemComponent).getItem();

                     // Only for the first target, the top line's item and item revision go ahead
                     // of the BOM lines. Two selected lines give [item, revision, line1, line2].
                     allComps.add(parentItem);
                     allComps.add(itemComponent);                
                 }
                 if (null != bomLine)
                 {                                                    
                    allComps.add(bomLine);
                 }              
                
            }
            catch(Exception e)
            {
                // A line that throws is reported and left out, and the loop goes on with the next;
                // if this happens on the first line, the item and revision may be missing too.
                e.printStackTrace();
                MessageBox.post(e);    
            }
            
        }
        
        try
        {
            // If an element is not an IMANComponent, toArray fails, the error is posted and null
            // is returned.
            aifComps =
                    (InterfaceAIFComponent[]) allComps.toArray(new IMANComponent[allComps.size()]);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            MessageBox.post(e);        
        }        
		return aifComps;
	}

	private static Object getComponentOf(Object target)
	{
		if (target instanceof AIFComponentContext)
		{
			return ((AIFComponentContext)target).getComponent();
		}
		return target;
	}

}
