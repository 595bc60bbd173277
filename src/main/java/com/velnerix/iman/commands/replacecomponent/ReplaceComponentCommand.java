/*
 * Checks a selection of BOM lines when constructed and, when executed, opens a product-sensitive
 * replace dialog on the result. The constructors that take targets run checkInputParameters, which
 * stores [top item, top revision, selected lines...] in targetComponents. It also clears isUpdate
 * when every selected line has the same item as the first. executeCommand then borrows the session
 * from the first target if none was supplied, and hands the targets and isUpdate to the dialog.
 * The two-argument constructor leaves targetComponents empty for a subclass to fill.
 */
package com.velnerix.iman.commands.replacecomponent;

import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.common.architecturemodeler.ProductSensitiveReplaceDialog;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentItem;
import com.velnerix.iman.kernel.IMANComponentItemRevision;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

import java.awt.Frame;
import java.util.Vector;

public class ReplaceComponentCommand extends AbstractAIFCommand
{
    /**
     * Field initializers run before the constructor body, so this registry is ready when the
     * constructor calls checkInputParameters to post its messages.
     */
    protected Registry registry = Registry.getRegistry(this);
    /**
     * Starts empty; checkInputParameters replaces it, and a rejected selection leaves it null.
     */
    protected InterfaceAIFComponent[] targetComponents = new IMANComponent[0];
    /**
     * Defaults to true; only checkInputParameters sets it false, and executeCommand passes it to
     * the dialog unchanged.
     */
    protected boolean isUpdate = true;

    public ReplaceComponentCommand(Frame parent, IMANSession _session, Object[] target)
    {
        this.parent = parent;
        this.session = _session;
        // Each element of target must be an AIFComponentContext or an InterfaceAIFComponent,
        // because checkInputParameters reads the component from it.
        targetComponents = checkInputParameters(target);
    }
    
    public ReplaceComponentCommand(Frame parent, IMANSession _session)
    {
        this.parent = parent;
        this.session = _session;
    }

    public ReplaceComponentCommand(Frame parent, AIFComponentContext componentcontext)
    {
        // The session is left null here, so executeCommand takes it from the first target.
        this(parent, null, new AIFComponentContext[]
        {
            componentcontext
        });
    }

    public ReplaceComponentCommand(InterfaceAIFComponent component)
    {
        this(null, null, new Object[]
        {
            component
        });
    }

    protected void executeCommand() throws Exception
    {
        Registry registry = Registry.getRegistry(this);
        String title = registry.getString("title") + " ...";

        InterfaceAIFComponent[] targets = null;
        try
        {
            targets = targetComponents;
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        
        // For example, the single-component constructor passes a null session, so the session
        // comes from targets[0], which is the top item when the selection was accepted.
        if ( ( session == null ) && (targets != null))
            session = (IMANSession)targets[0].getSession();

        ProductSensitiveReplaceDialog dialog = null;
        try
        {
            // The cast works because checkInputParameters builds an IMANComponent[]; failures here
            // are printed and not rethrown, so the command ends quietly.
            dialog = new ProductSensitiveReplaceDialog(parent, session, title, (IMANComponent[])targets,isUpdate);
            dialog.run();
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * Returns null after posting a message when the selection is empty, holds a non-BOM line, or
     * starts with the top line. Otherwise it returns [top item, top revision, selected lines...],
     * so 3 selected lines give 5 entries. If an exception is thrown midway, it returns null.
     */
    private InterfaceAIFComponent[] checkInputParameters(Object[] target)
    {
        Vector targets = new Vector();
        
        // Empty or invalid input parameters
        if ( (target == null) || ( target.length == 0 ) ){
            MessageBox.post(registry.getString("noBOMLinesSelected"), registry.getString("replaceComp"), MessageBox.INFORMATION);
            return null;        
        }
        
        // Check if the selection is on bomline(s) 
        for (int i = 0; i< target.length;  i++)
        {
            // One element that is not a BOM line rejects the whole selection before any line is
            // collected.
            if ( !(componentOf(target[i]) instanceof IMANComponentBOMLine) ){
                MessageBox.post(registry.getString("notABOMLine"), registry.getString("replaceComp"), MessageBox.WARNING);
                return null;
            }
        }
        
        // Collect the selected bomlines
        selectedBOMLines = new IMANComponentBOMLine[target.length];
        for (int i = 0; i< target.length;  i++){
            selectedBOMLines[i] = (IMANComponentBOMLine)componentOf(target[i]);
        }
        
        IMANComponentBOMLine topLine = null;
        try{
            // The window and its top line come from the first selected line only.
            topLine = selectedBOMLines[0].window().getTopBOMLine();
        
            if (topLine.equals(selectedBOMLines[0])){
                MessageBox.post(registry.getString("topBOMLine"), registry.getString("replaceComp"), MessageBox.WARNING);
                System.out.println("This is a TOPBOMLine");
                return null;
            }           
            
            IMANComponentItemRevision topRev = topLine.getItemRevision();
            targets.add(topRev.getItem());
            targets.add(topRev);
        
            //Put the components in the selection after the top line
            if ( selectedBOMLines != null){
                for (int i=0; i<selectedBOMLines.length; i++)
                    targets.add(selectedBOMLines[i]);
            }

            //If every selected bomline references the same item, do not go in update mode
            int count = 0;
            // Items are compared by reference. With lines A and B whose getItem returns the same
            // object, count is 2, equal to the length, so isUpdate turns false; a one-line
            // selection always ends this way, with count 1.
            IMANComponentItem selectedItem = selectedBOMLines[0].getItem();
            for (int i=0 ; i<selectedBOMLines.length; i++)
            {
                IMANComponentItem item = selectedBOMLines[i].getItem();
                if ( selectedItem == item ){
                    count++;
                }
            }
            
            if (count == selectedBOMLines.length)
            {
                isUpdate = false;
            }
        }
        catch (Exception ex){
            ex.printStackTrace();
            MessageBox.post(ex);
            return null;
        }            

        IMANComponent[] result = new IMANComponent[0];
        try
        {
            // Passing an array sized to the vector makes toArray return that IMANComponent[]
            // itself, whose runtime type executeCommand's cast needs.
            result = (IMANComponent[])targets.toArray(new IMANComponent[targets.size()]);
        } catch (Exception ex) {
            ex.printStackTrace();
        }        
        return result;
    }

    private static InterfaceAIFComponent componentOf(Object o)
    {
        if (o instanceof AIFComponentContext)
            return ((AIFComponentContext)o).getComponent();
        return (InterfaceAIFComponent)o;
    }

    protected Frame parent;
    protected IMANSession session;
    /**
     * Filled by checkInputParameters and kept after it returns.
     */
    private IMANComponentBOMLine[] selectedBOMLines;
}
