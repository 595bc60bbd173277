package com.velnerix.cme.mpp;

import com.velnerix.iman.common.IMANTypeRenderer;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentMEAppearancePathNode;
import com.velnerix.iman.kernel.IMANComponentMEOP;
import com.velnerix.util.AbstractUINode;
import com.velnerix.util.Registry;

import javax.swing.ImageIcon;

/**
 * Tree node representing an appearance of a component.
 */
public class AppearanceUINode extends AbstractUINode
{
	private IMANComponent 						component;
	private IMANComponentMEAppearancePathNode 	appearanceTag;
	private boolean 	 						alreadyLinked;
	private boolean 	 						isComponentAppearance;
	private int 		 						appNumber;
	private boolean 	 						compIsWA;
	private boolean 	 						mainIsProcess;

public AppearanceUINode(IMANComponentMEAppearancePathNode apTag, IMANComponent comp, 
					boolean appLinked, boolean isCompAppearance, int appNum,
					 boolean isLeaf, boolean appModelIsProduct, boolean componentIsWA)
{
	super();
	component  	= comp;
	appearanceTag = apTag;
	alreadyLinked = appLinked;
	isComponentAppearance = isCompAppearance;
	appNumber = appNum;
	
	compIsWA = componentIsWA;
	
	// The flag passed as appModelIsProduct is the one that selects the process-style (consumed or
	// linked) icons below.
	mainIsProcess = appModelIsProduct;
	
	setIcon(IMANTypeRenderer.getIcon(comp, false));
	// This must come after the fields are set, because the icon and text methods read them.
	setIconTextForComponent(isLeaf);
}
public IMANComponentMEAppearancePathNode getAppTag(){
	
	return appearanceTag;
}

/**
 * Set the appropriate icon and text for this node based on what
 * type of appearance component this node is based on
 */
public void setIconTextForComponent (boolean isLeaf){
	// compIsWA chooses the work area icon set; otherwise the product icon set is used.
	if (compIsWA){
		setIconTextForWA(isLeaf);
	} else {
		setIconTextForProduct(isLeaf);
	}	
}

/**
 * Set the appropriate icon and text for this product node
 */
public void setIconTextForProduct (boolean isLeaf){	
	boolean isMainItemMEOP = false;
	ImageIcon icon = null;
	String compName = component.toString();
	Registry registry = Registry.getRegistry("com.velnerix.cme.mpp.mpp");
		
	// The text depends on whether the root holds an MEOP. It is fixed when this runs, so it
	// reflects the tree this node belongs to at that moment.
	AbstractUINode root = this.getRoot();
	if (root instanceof AppearanceUINode && ((AppearanceUINode)root).getIMANComponent() instanceof IMANComponentMEOP) {
		isMainItemMEOP = true;
	}
	
	// if this node is  a component appearance, custom icon needed
	// this icon should change based on whether or not the component has already
	// been linked for consumption.
	if (isComponentAppearance){
		String newText;
		if(isMainItemMEOP){
		  newText = (registry.getString("compRequiredDisplayString")
					 + "#" + appNumber 	+ " " + compName);
		} else {
		  newText = (registry.getString("compAppearanceDisplayString")
					 + "#" + appNumber 	+ " " + compName);
		}	
		setText(newText);
		
		// The consumed icon for a linked appearance is used only when mainIsProcess is set;
		// otherwise linking does not change the icon.
		if (mainIsProcess){
			if (alreadyLinked) {
					icon = registry.getImageIcon("bomlineMEConsumed.ICON");
			} else {
					icon = registry.getImageIcon("prodAppearanceComponent.ICON");
			}
		} else {
			icon = registry.getImageIcon("prodAppearanceComponent.ICON");
		}
		
		setIcon(icon);
  } else if (isLeaf) {
		String newText;
		// if this node is a leaf and a child of a process main item, 
  	 	// then this is a direct link to a component to be consumed
		if (mainIsProcess){
			if(isMainItemMEOP){
				newText = (registry.getString("OperItemDisplayString") + " " + compName);
				setIcon(registry.getImageIcon("MEOPRevision.ICON"));
			} else {
				newText = (registry.getString("ConsumedItemDisplayString") + " " + compName);
				setIcon(registry.getImageIcon("bomlineMEConsumed.ICON"));
			}
		} else {
			newText = compName;
			setIcon(registry.getImageIcon("prodAppearanceComponent.ICON"));
		}
		
		setText(newText);
	} else {
		if (mainIsProcess){
			if (alreadyLinked){
				icon = registry.getImageIcon("bomlineMEConsumed.ICON");
			} else {
				icon = registry.getImageIcon("procParentAppearance.ICON");
			}
			
			setIcon(icon);
		} else {
			setIcon (registry.getImageIcon("prodParentAppearance.ICON"));
		}
		setText(compName);	
	}
}								
		

/**
 * Set the appropriate icon and text for this WA node based on what
 * type of appearance component this node is based on
 */
public void setIconTextForWA (boolean isLeaf){
	ImageIcon icon = null;
	String compName = component.toString();
	Registry registry = Registry.getRegistry("com.velnerix.cme.mpp.mpp");
		
	// if this node is  a component appearance, custom icon needed
	// this icon should change based on whether or not the component has already
	// been linked for consumption.
	if (isComponentAppearance){
		String newText = (registry.getString("compAppearanceDisplayString")
							 + "#" + appNumber 	+ " " + compName);
		setText(newText);
			
		if (mainIsProcess){
			if (alreadyLinked) {
					icon = registry.getImageIcon("bomlineMEWorkarea.ICON");
			} else {
					icon = registry.getImageIcon("WAAppearanceComponent.ICON");
			}
		} else {
			icon = registry.getImageIcon("WAAppearanceComponent.ICON");
		}
		
		setIcon(icon);
  } else if (isLeaf) {
		String newText;
		// if this node is a leaf and a child of a process main item, 
  	 	// then this is a direct link to a component to be consumed
		if (mainIsProcess){
				newText = (registry.getString("WAItemDisplayString") + " " + compName);
				setIcon(registry.getImageIcon("bomlineMEWorkarea.ICON"));
		} else {
			newText = compName;
			setIcon(registry.getImageIcon("WaAppearanceComponent.ICON"));
		}
		
		setText(newText);
	} else {
		if (mainIsProcess){
			if (alreadyLinked){
				icon = registry.getImageIcon("bomlineMEWorkarea.ICON");
			} else {
				icon = registry.getImageIcon("procWAParentAppearance.ICON");
			}
			
			setIcon(icon);
		} else {
			setIcon (registry.getImageIcon("WAParentAppearance.ICON"));
		}
		setText(compName);	
	}
}	
/**
 * @param apTag com.velnerix.iman.kernel.IMANComponentMEAppearancePathNode
 */
public void setAppTag(IMANComponentMEAppearancePathNode apTag) {
	appearanceTag = apTag;
}
/**
 * @return boolean
 */
public boolean isAppLinked() {
	return alreadyLinked;
}
/**
 * @param appLinked boolean
 */
public void setAppLinked(boolean appLinked) {
	alreadyLinked = appLinked;
}
/**
 * @return boolean
 */
public boolean isNodeComponentAppearance() {
	return isComponentAppearance;
}
/**
 * @param isCompAppearance boolean
 */
public void setNodeComponentAppearance(boolean isCompAppearance) {
	isComponentAppearance = isCompAppearance;
}
/**
 * @return com.velnerix.iman.kernel.IMANComponent
 */
public IMANComponent getIMANComponent() {
	return component;
}
/**
 * @return int
 */
public int getAppNumber() {
	return appNumber;
}
/**
 * This method is called to propogate the selection coming from
 * a particular occurrence of an appearance tag, to its entire sequence.
 */
public void propogateSelectiontoEntireSeq(boolean isSelected){
		
		// Walks every node reachable from the root, this one included, and sets selection on each
		// node with the same appNumber. Every node in the tree must be an AppearanceUINode or the
		// casts throw.
		AppearanceUINode currentNode = (AppearanceUINode) this.getRoot();
		AppearanceUINode nextNode = (AppearanceUINode) currentNode.traverse(null, AbstractUINode.INWARD);
		
		while (nextNode != null){
	
			if (nextNode.getAppNumber() == appNumber){
				nextNode.setSelect(isSelected);
			}	
			
			// Each step resumes traversal from the root with the last node as the cursor.
			nextNode = (AppearanceUINode) ((AppearanceUINode)(this.getRoot())).
													traverse(nextNode, AbstractUINode.INWARD);
		}
   	}
}
