/*
 * Opens a non-modal dialog holding an ECMAffectedItems panel, which callers then point at a root
 * through goToSetTheTree.
 */
package com.velnerix.iman.ecmanagement;

import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.UIUtilities;

import java.awt.Dimension;
import java.awt.Frame;

import javax.swing.JDialog;

public class ECMDialogAffectedItems extends JDialog 
{
	private ECMAffectedItems affected;
	private Registry registry = Registry.getRegistry(this);
	public static final int WIDTH_WINDOW=800;
  public static final int HEIGHT_WINDOW=600;
	 
	 
	//-------------------------------------------
	  //  Costruttore
	  //-------------------------------------------
	 public ECMDialogAffectedItems(Frame parentframe,IMANSession session)
	 {
		 // The dialog is created modal and then made non-modal before setVisible, so the
		 // constructor returns at once and the caller can go on to goToSetTheTree.
		 super(parentframe,true);
		 setTitle(registry.getString("TITLE_ECMDialogAffectedItems"));
		 setModal(false);
		 Dimension size=new Dimension(0,0);
		 size.width=WIDTH_WINDOW;
		 size.height=HEIGHT_WINDOW; 
		 setSize(size);
		 // No application is passed, so the panel takes its session from the root it is later
		 // given.
		 affected=new ECMAffectedItems(null,session);
		 this.setContentPane(affected);
		 UIUtilities.centerToScreen(this);
		 this.setVisible(true);
		
	 }
	 
  //-------------------------------------------
  //  Continuazione del costruttore:
  //   imposta l'albero sul componente radice passato
  //-------------------------------------------
	 public void goToSetTheTree (AIFComponentContext theTarget,IMANComponent theRoot)
	 {
		 // When both are null, an info message is shown. A target with a null root changes
		 // nothing; only a non-null root retitles the dialog, as the base title plus a space plus
		 // the root's text, and builds the tree.
		 if (theTarget==null && theRoot==null)
		   {
			 MessageBox tempMsg= new MessageBox (registry.getString("setroot.MESSAGE"),registry.getString("info.TITLE"),MessageBox.INFORMATION);
			 tempMsg.setModal(true);
			 tempMsg.setVisible(true);
			 
		   }
		 else
		   {
		 if (theRoot!=null)
		 {this.setTitle(registry.getString("TITLE_ECMDialogAffectedItems") + " "
		   + theRoot.toString());
		 
		   
		  this.affected.setTree(theTarget,theRoot);
		 }
		 }
	 }

     
	
	
}
