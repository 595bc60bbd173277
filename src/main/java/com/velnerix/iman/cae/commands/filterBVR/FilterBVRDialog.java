/*
 * Modal dialog that lists the work procedure's part identifiers and, on OK, regroups matching
 * design lines under the analysis root. The first selected target is the analysis root, and each
 * of its children is a design root. Each design root's subtree is walked depth first, and every
 * matching line is added directly under the analysis root. A design root that does not itself
 * match is then cut. Matching compares a part identifier case-insensitively with the command's
 * IDs. The identifier is taken from the master form or from the UGMASTER part attributes form,
 * chosen by the command's partFilterStylebool.
 */
package com.velnerix.iman.cae.commands.filterBVR;

import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentDataset;
import com.velnerix.iman.kernel.IMANComponentForm;
import com.velnerix.iman.pse.PSEApplicationPanel;
import com.velnerix.util.ButtonLayout;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.VerticalLayout;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class FilterBVRDialog extends AbstractAIFDialog  {
	private Registry appReg = null;
	private JButton okButton = null;
	private JButton cancelButton=null;
	private JTextArea destinationList=null;
	public PSEApplicationPanel appPanel=null;
	public IMANComponentBOMLine analysisRootLine=null;
	private AIFComponentContext [] designRoots=null;
	public InterfaceAIFComponent [] pasteTargets = null;
	public FilterBVRCommand filterCmd = null;

	/**
	 * filterCmd and pasteTargets must be set before initializeDialog, because the label and the OK
	 * handler read them.
	 */
	public FilterBVRDialog(FilterBVRCommand fcmd) {
		super(fcmd.parentFrame,true);
		pasteTargets = fcmd.targetArray;
		filterCmd = fcmd;
		initializeDialog(pasteTargets);
	}

private void initializeDialog(final InterfaceAIFComponent [] targets) {
		appReg = Registry.getRegistry("com.velnerix.iman.cae.commands.filterBVR.filterBVR");
		setTitle(appReg.getString("command.TITLE"));
		setModal(true);
		//create small buttons
		okButton = new JButton(appReg.getString("ok"));
		okButton.setMnemonic(appReg.getString("ok.MNEMONIC").charAt(0));
		okButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				try{
					// An empty target list returns before disposeDialog, so the dialog stays open.
					if(pasteTargets.length==0)
						return;
					analysisRootLine=(IMANComponentBOMLine)pasteTargets[0];
					designRoots= new AIFComponentContext[analysisRootLine.getChildren().length];
					designRoots=analysisRootLine.getChildren();
					IMANComponentBOMLine parentBomLine = null;
					AIFComponentContext [] subBomLines = null;
					// For each design root, matching descendants are added first, and only
					// afterwards is the root itself tested and possibly cut.
					for(int k=0;k<designRoots.length;k++) {
						parentBomLine=(IMANComponentBOMLine)designRoots[k].getComponent();
						subBomLines = new AIFComponentContext[parentBomLine.getChildrenCount()];
						subBomLines = parentBomLine.getChildren();
						filterDesignBOM(parentBomLine,subBomLines,filterCmd.IDs);
						if(!isValidChild(parentBomLine,filterCmd.IDs)) {
							parentBomLine.cut();
						}
					}
				}catch(Exception e) {
					MessageBox.post(e);
				}
				// Runs both after success and after a posted error.
				disposeDialog();
			}

		});
		cancelButton = new JButton(appReg.getString("cancel"));
		cancelButton.setMnemonic(appReg.getString("cancel.MNEMONIC").charAt(0));
		cancelButton.addActionListener(new AbstractAIFDialog.IC_DisposeActionListener());
		JPanel bottomBtnPanel = new JPanel(new ButtonLayout());
		bottomBtnPanel.add("bottom.bind",okButton);
		bottomBtnPanel.add("bottom.bind",cancelButton);
		JPanel bottomPanel = new JPanel(new VerticalLayout(0,0,0,0,0));
		bottomPanel.add("bottom.bind",bottomBtnPanel);

		//layout
		JLabel destinationCaptionLabel = new JLabel(appReg.getString("partIdentifier.LABEL")+" "+ filterCmd.workProcStr);
		destinationList = new JTextArea();
		StringBuffer sb = new StringBuffer();
		// One identifier per row; the OK handler matches against filterCmd.IDs, not this text, so
		// edits here do not change the filter.
		for(int j=0; j < filterCmd.IDs.length; j++) {
			sb.append(filterCmd.IDs[j].toString());
			sb.append("\n");
		}
		destinationList.setText(sb.toString());
		destinationList.setBorder(BorderFactory.createTitledBorder(appReg.getString("partIdentifiersArea.LABEL")));
		JScrollPane theScrollPane = new JScrollPane(destinationList);
		theScrollPane.setPreferredSize(new Dimension(300,300));
		JPanel destinationListPanel = new JPanel( new HorizontalLayout());
		destinationListPanel.add("bottom.bind.center.top",theScrollPane);
		JPanel topPanel = new JPanel(new BorderLayout());
		topPanel.add(destinationCaptionLabel,BorderLayout.NORTH);
		topPanel.add(destinationListPanel,BorderLayout.CENTER);
		topPanel.add(bottomPanel,BorderLayout.SOUTH);
		getContentPane().add(topPanel);
		centerToScreen();
		pack();
	}

/**
 * Both branches recurse, so a match does not stop the descent. If A matches and its child A1 also
 * matches, both are added under the analysis root. An exception is posted and only ends the walk
 * at that level.
 */
private void filterDesignBOM(IMANComponentBOMLine parent,AIFComponentContext [] bvrs,String [] partIdentifiers) {
	try{
		IMANComponentBOMLine line = null;
		for(int i=0;i<bvrs.length;i++) {
			line=(IMANComponentBOMLine)bvrs[i].getComponent();
			if (isValidChild(line,partIdentifiers)) {
				analysisRootLine.add("",line);
				filterDesignBOM(parent, line.getChildren(),partIdentifiers);
			}else {
				filterDesignBOM(parent, line.getChildren(),partIdentifiers);
			}
		}
	}catch(Exception e) {
		MessageBox.post(e);
	}
}

/**
 * Any exception, such as a missing master form or property, leaves the result false. For example,
 * value "P-100" with IDs {"p-100"} matches, because the comparison ignores case.
 */
private boolean isValidChild(IMANComponentBOMLine child,String [] partIdentifiers) {
	String masterFormAttrStr = null;
	boolean isValidPart = false;
	try{
		if (filterCmd.partFilterStylebool) {
			// The boolean argument only selects the dataset-based overload.
			isValidPart = isValidChild(child,partIdentifiers, filterCmd.partFilterStylebool);
		}else{
			IMANComponentForm mfRev = (IMANComponentForm) child.getUnderlyingComponent().getRelatedComponent("IMAN_master_form_rev");
			masterFormAttrStr = mfRev.getStringProperty(filterCmd.partIdentifierAttrStr);
			for(int j=0;j<partIdentifiers.length;j++) {
				if (masterFormAttrStr.equalsIgnoreCase(partIdentifiers[j])) {
					isValidPart = true;
				}
			}
		}
	}catch(Exception e) {}
	return isValidPart;
}

/**
 * Scans the line's related components for UGMASTER datasets and takes the first
 * UGPartAttributesForm among each dataset's named references. The titles and values arrays are
 * parallel. With titles {"ID","Mass"}, values {"X1","2"} and attribute name "id", the value read
 * is "X1".
 */
private boolean isValidChild(IMANComponentBOMLine child,String [] partIdentifiers,boolean attrStyle) {
	boolean isValidPart = false;
	IMANComponent[] childRefArray = null;
	IMANComponent[] childArray = null;
	IMANComponentForm myForm = null;
	String attributeValueStr = null;
	try{
		childRefArray = child.getUnderlyingComponent().getRelatedComponents();
		for (int refCtr = 0; refCtr<childRefArray.length;refCtr++) {
			if (childRefArray[refCtr]!= null && childRefArray[refCtr].getClassType().equalsIgnoreCase("Dataset") &&
				childRefArray[refCtr].getType().equalsIgnoreCase("UGMASTER")) {
				childArray = ((IMANComponentDataset)childRefArray[refCtr]).getNamedReferences();
				if (childArray == null) continue;
				for(int i=0; i<childArray.length;i++) {
					if (childArray[i].getClassType().equalsIgnoreCase("form") &&
						childArray[i].getType().equalsIgnoreCase("UGPartAttributesForm")){
						myForm = (IMANComponentForm) childArray[i];
						String [] prop_titles = myForm.getFormIMANProperty("titles").getStringValueArray();
						String [] prop_values = myForm.getFormIMANProperty("values").getStringValueArray();
						for(int m=0; m<prop_titles.length;m++) {
							if ( prop_titles[m].equalsIgnoreCase(filterCmd.partIdentifierAttrStr) ) {
								attributeValueStr=prop_values[m];
								break;
							}
						}
						for(int j=0;j<partIdentifiers.length;j++) {
							// The null check covers forms that have no title equal to the
							// attribute name.
							if (attributeValueStr != null && attributeValueStr.equalsIgnoreCase(partIdentifiers[j])) {
								isValidPart = true;
							}
						}
						// Stops after the first part attributes form in this dataset; later
						// UGMASTER datasets are still examined.
						break;
					}
				}
			}
		}

	}catch(Exception e) {}
	return isValidPart;
}

}
