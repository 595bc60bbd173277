package com.velnerix.iman.pse.actions;

import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.common.actions.AbstractAIFAction;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.pse.common.BOMLineNode;
import com.velnerix.iman.pse.common.BOMTreeTable;
import com.velnerix.iman.pse.common.InterfaceBOMEditingApplication;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

import java.util.Enumeration;

/**
 * This class defines an action class for counting the number of modules associate
 * with each BOMLine in a tree.
 */
public class CountModulesAction extends AbstractAIFAction {

    private AbstractAIFUIApplication theApplication;
 /**
  *    Constructs a new count modules action.
  *
  *    @param application    application on which the action will operate.
  *    @param commandName    name of the command.
  *
  */
    public CountModulesAction(
        AbstractAIFUIApplication application,
        String                   commandName ) {

        super(application, application.getDesktop(), commandName);
        theApplication = application;
    }

 /**
  *    Runs this action.  The goal is to recursively count the number of modules
  *    associated with each BOM line. Each module is counted every time it appears on
  *    the expanded part of the BOM Line tree.
  */
    public void run() {

        Registry registry = Registry.getRegistry(this);

        // Only applications implementing InterfaceBOMEditingApplication supply the tree table, so
        // any other application is refused up front.
        if(!(application instanceof InterfaceBOMEditingApplication)) {
            MessageBox.post(
                theApplication.getDesktop(),
                registry.getString("notBOMEditingApplication.MESSAGE"),
                registry.getString("notBOMEditingApplication.TITLE"),
                MessageBox.ERROR);
            return;
        }

        try {
            InterfaceBOMEditingApplication bomEditingApplication =
                                   (InterfaceBOMEditingApplication)application;

            BOMLineNode         rootBOMLineNode = null;
            BOMTreeTable      bomTreeTable    =
                                     bomEditingApplication.getBOMTreeTable();
            if (bomTreeTable != null) {
                rootBOMLineNode = bomTreeTable.getRootBOMLineNode();
            }

            // A missing tree table and a tree without a root node give the same message.
            if (rootBOMLineNode == null) {
                MessageBox.post(
                    theApplication.getDesktop(),
                    registry.getString("invalidComponentType.MESSAGE"),
                    registry.getString("invalidComponentType.TITLE"),
                    MessageBox.WARNING);
                return;
            }

            // The count covers only the expanded part of the tree, so the result changes with what
            // the user has expanded.
            int moduleCount = countModulesFromNode(bomTreeTable, rootBOMLineNode);

            String theMessage;
            // Zero gets its own message. Otherwise the number is prefixed, for example 3 gives "3
            // " followed by the foundModules text.
            if (moduleCount == 0) {
                theMessage = registry.getString("moduleCount.msg.noModules");
            } else {
                theMessage = moduleCount +
                             " " +
                             registry.getString("moduleCount.msg.foundModules");
            }

            MessageBox.post(
                theApplication.getDesktop(),
                theMessage,
                registry.getString("moduleCount.title"),
                MessageBox.INFORMATION);

        } catch (IMANException imanException) {
            // Only IMANException is caught; it can come from any line read during the count.
            MessageBox.post(imanException, true);
        }
    }

    /**
     * Recursion depth equals the depth of the expanded tree. A module that appears on several
     * lines is counted once per line.
     */
    private int countModulesFromNode(BOMTreeTable ttn, BOMLineNode node) throws IMANException {
        int tempCount = 0;

        IMANComponentBOMLine bl = node.getBOMLine();
        // A line counts only if it has a module and isItemVi() is false.
        if (bl.hasModule() && !bl.isItemVi())
            tempCount++;

        // A collapsed node still counts itself, but its children are skipped. Example: an expanded
        // root with a module, a collapsed child with a module, and an expanded child without one
        // gives 2.
        if (ttn.isCollapsed(node))
            return tempCount;
        
        Enumeration enumeration = node.children();
        while (enumeration.hasMoreElements()) {
            tempCount += countModulesFromNode(ttn, (BOMLineNode)enumeration.nextElement());
        }

        return tempCount;
    }
}
