/*
 * Builds the first node of a supersedure genealogy graph on the inherited panel, either from a
 * supersedure object or, when none is given, from a BOM change found by matching a BOM line's item
 * against the pure add and cancel lists. Static vectors record the displayed supersedures and pure
 * add/cancel entries, and resetGraph clears them together with the panel before each new
 * structure. Colors for the three BOM change kinds are read from the session's BomChange type when
 * a displayer is constructed. Once the node is built, getAutomaticLayout decides between manual
 * initial positioning and updateDisplay.
 */
package com.velnerix.iman.pse.genealogy;

import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentBomChange;
import com.velnerix.iman.kernel.IMANComponentBomChangeType;
import com.velnerix.iman.kernel.IMANComponentItem;
import com.velnerix.iman.kernel.IMANComponentSupercedure;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;

import java.awt.Color;
import java.util.Vector;

/**
 * Genealogy representation and management logic
 **/

public class GenealogyDisplayer extends AbstractGraphDisplayer {
    
    private SupercedureNode supersedureNode;
    private IMANSession session;

    /**
     * Static, so it is shared by every displayer; each constructor replaces it with a new empty
     * vector.
     */
    public static Vector displayedSupercedures;
    /**
     * Stays null until the first addFirstStructure call, which is why resetGraph checks it for
     * null.
     */
    public static Vector pureAddCancelDisplayed;

    private Vector pureAdds=null;
    private Vector pureCancels=null;
    
    // bomChange type colors
    public static Color colorAdd=null;
    public static Color colorCancel=null;
    public static Color colorQuantity=null;

    private GenealogyPanel supTabPanel=null;
    
    public GenealogyDisplayer(IMANSession session, GenealogyPanel tab) 
    {
       this.session = session;
       supTabPanel = tab;
       
       // Load colors
       try 
       {
           // Default colors 1, 2 and 3 are stored as add, cancel and quantity; if the lookup
           // throws IMANException, the static colors keep whatever values they already held.
           IMANComponentBomChangeType tcomp = (IMANComponentBomChangeType)session.getTypeComponent("BomChange");
            colorAdd = tcomp.getDefaultColor(1);
            colorCancel = tcomp.getDefaultColor(2);
            colorQuantity = tcomp.getDefaultColor(3);
       } 
       catch (IMANException e) 
       {
       }
       
       displayedSupercedures = new Vector();
    }
    
    public GenealogyPanel getGenealogyPanel()
    {
        return supTabPanel;
    }
    
    public void resetGraph()
    {
        panel.removeAll();
        if (displayedSupercedures!=null)
            displayedSupercedures.removeAllElements();
        if (pureAddCancelDisplayed!=null)
            pureAddCancelDisplayed.removeAllElements();
    }
    
    public void addFirstStructure(IMANComponent item, 
                                  IMANComponent sup,
                                  IMANComponentItem prevRev,
                                  Vector pureAdds, 
                                  Vector pureCancels)
    {
        // The old graph is cleared before the root is nulled and a fresh add/cancel vector is
        // created, so nothing from the previous structure survives.
        resetGraph();
        supersedureNode = null;
        pureAddCancelDisplayed = new Vector();
       
        // Without a supersedure, the root node is built from the BOM change whose item equals the
        // BOM line's item.
        if (sup==null)
        {
            this.pureAdds=pureAdds;
            this.pureCancels=pureCancels;
            if (item instanceof IMANComponentBOMLine)
            {
                IMANComponentBOMLine bomline = (IMANComponentBOMLine)item; 
                IMANComponentBomChange type=null;
                int change=-1;
                try
                {
                    // When no change matches or an IMANException occurs, the method returns before
                    // the layout step and leaves the panel empty.
                    type = findBomChange(bomline.getItem());
                    if (type==null) return;
                    // change type 1 is a pure add
                    change = (type.getChangeType()==1) ? 1 : 0;
                }
                catch (IMANException ex){ return; }

                // The change is 1 for a pure add and 0 otherwise, so a change type of 2 gives 0.
                supersedureNode= new SupercedureNode(change, type, null, this, listener, session);
                panel.add( supersedureNode );
            }
        }
        if (sup!=null && sup instanceof IMANComponentSupercedure)
        {
            IMANComponentSupercedure supercedure = (IMANComponentSupercedure)sup; 
            displayedSupercedures.addElement( supercedure ); // first item

            // create the first node
            this.pureAdds = pureAdds;
            this.pureCancels = pureCancels;
            supersedureNode = new SupercedureNode(supercedure, null, false, this,  listener, session,prevRev );
            
            // automatic expand of the node matching the BOM line, if any
            SupercedureNode expNode = supersedureNode.checkExpandebleNodes((IMANComponentBOMLine)item);  
            if (expNode!=null) expNode.nodeDoubleClick(false);
            
            supersedureNode.isFirst=true;
        }
        // With automatic layout off, the root gets its initial position and then every panel
        // component is shifted onto positive coordinates.
        if (!getAutomaticLayout())
        {
            if (supersedureNode!=null)
                LayoutDisposer.setInitialPosition(null, supersedureNode, null);
            LayoutDisposer.shiftOnPositiveDisplay(panel.getComponents());        
        }
        else updateDisplay();
    }
    
    public Vector getPureAdds(){ return pureAdds; }
    public Vector getPureCancels(){ return pureCancels; }
    
    /**
     * Searches pureAdds first and then pureCancels, returning the first change whose item equals
     * changedRev, so a match in both lists resolves to the add. Returns null when the lists are
     * null or empty or nothing matches, and passes on any IMANException thrown by getItem.
     */
    private IMANComponentBomChange findBomChange(IMANComponentItem changedRev) throws IMANException 
    {
        for (int i=0; pureAdds!=null && pureAdds.size()>0 && i<pureAdds.size(); i++){
            IMANComponentBomChange change = (IMANComponentBomChange)pureAdds.elementAt(i);
            if (change.getItem().equals(changedRev)) return change;
        }
        for (int i=0; pureCancels!=null && pureCancels.size()>0 && i<pureCancels.size(); i++){
            IMANComponentBomChange change = (IMANComponentBomChange)pureCancels.elementAt(i);
            if (change.getItem().equals(changedRev)) return change;
        }
        return null;
    }
}
