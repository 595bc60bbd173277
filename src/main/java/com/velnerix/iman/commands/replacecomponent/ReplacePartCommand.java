package com.velnerix.iman.commands.replacecomponent;

import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.common.architecturemodeler.ProductSensitiveReplacePartDialog;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentItemRevision;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

import java.awt.Frame;
import java.util.Vector;

/**
 * Single-line variant that opens ProductSensitiveReplacePartDialog, without an update flag.
 */
public class ReplacePartCommand extends ReplaceComponentCommand
{
    public ReplacePartCommand(Frame parent, IMANSession _session, Object[] target)
    {
        // The two-argument super constructor skips the base class's check. Both
        // checkInputParameters methods are private, so the next line runs this class's own
        // version.
        super(parent, _session);
        targetComponents = checkInputParameters(target);
    }    

    protected void executeCommand() throws Exception
    {
        Registry registry = Registry.getRegistry(this);
        String title = registry.getString("replacePartTitle") + " ...";

        InterfaceAIFComponent[] targets = null;
        try
        {
            targets = targetComponents;
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        
        if ( ( session == null ) && (targets != null))
            session = (IMANSession)targets[0].getSession();

        ProductSensitiveReplacePartDialog dialog = null;
        try
        {
            dialog = new ProductSensitiveReplacePartDialog(parent, session, title, (IMANComponent[])targets);
            dialog.run();
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * Returns null after posting a message for an empty or multiple selection, a non-BOM line, the
     * top line, or a line with alternates. Otherwise it returns [top item, top revision, selected
     * line]. If an exception is thrown midway, it returns null.
     */
    private InterfaceAIFComponent[] checkInputParameters(Object[] target)
    {
        Vector targets = new Vector();
        
        // Empty or invalid input parameters
        if ( (target == null) || ( target.length == 0 ) ){
            MessageBox.post(registry.getString("noBOMLinesSelected"), registry.getString("replacePartToProductComp"), MessageBox.INFORMATION);
            return null;        
        }
        
        // Only one bomline can be selected
        // multiple selection is invalid in case of replace part
        if ( target.length > 1 ){
            // The count sits between two registry strings. Three selected lines give "<pre> 3
            // <post>".
            MessageBox.post(registry.getString("moreBOMLinesPreString") + " " + target.length + " " + registry.getString("moreBOMLinesPostString"), registry.getString("replacePartComp"), MessageBox.WARNING);
            return null;
        }

        // Check if the selection is on bomline     
        if ( !(((AIFComponentContext)target[0]).getComponent() instanceof IMANComponentBOMLine) ){
            MessageBox.post(registry.getString("notABOMLine"), registry.getString("replacePartComp"), MessageBox.WARNING);
            return null;
        }
        
        IMANComponentBOMLine selectedBOMLine = (IMANComponentBOMLine)((AIFComponentContext)target[0]).getComponent();
        IMANComponentBOMLine topLine = null;
        try{
            topLine = selectedBOMLine.window().getTopBOMLine();
        
            if (topLine.equals(selectedBOMLine)){
                MessageBox.post(registry.getString("topBOMLine"), registry.getString("replacePartComp"), MessageBox.WARNING);
                return null;
            }
    
            // The component can't have alternates.
            if (selectedBOMLine.getLogicalProperty("bl_has_alternates"))
            {
                MessageBox.post(registry.getString("noReplaceWithAlternates"), registry.getString("noReplaceWithAlternatesTitle"), MessageBox.WARNING);
                return null;
            }
            
            // This order (item, revision, line) is the order the dialog receives.
            IMANComponentItemRevision topRev = topLine.getItemRevision();
            targets.add(topRev.getItem());
            targets.add(topRev);
        
            //Put the component in the selection set after the top line
            if ( selectedBOMLine != null){
                targets.add(selectedBOMLine);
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
            result = (IMANComponent[])targets.toArray(new IMANComponent[targets.size()]);
        } catch (Exception ex) {
            ex.printStackTrace();
        }        
        return result;
    }
}
