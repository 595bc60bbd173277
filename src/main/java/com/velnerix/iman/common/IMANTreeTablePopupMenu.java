/*
 * Builds a context menu for an IMANTreeTable with a Copy item and a Paste item. show() ties the
 * menu to the table it is first shown on, falls back to that table's current selection when no
 * component contexts were set, and records the first click point. Copy passes those contexts to
 * the registry's copyCommand and runs it modeless. paste() reads a Vector from the AIF clipboard,
 * keeps its IMANComponent entries, pairs them with the IMANComponent targets among the contexts,
 * and hands both to the table's paste for the column under the recorded point.
 */
package com.velnerix.iman.common;

import com.velnerix.aif.AIFPortal;
import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.popupmenu.AbstractIMANComponentPopupMenu;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

import java.awt.Component;
import java.awt.Point;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.Vector;

import javax.swing.JMenuItem;
import javax.swing.KeyStroke;

public class IMANTreeTablePopupMenu extends AbstractIMANComponentPopupMenu
{
    /**
     * Set on the first show() whose component is an IMANTreeTable and kept afterwards; paste()
     * reads the target column from it.
     */
    protected IMANTreeTable treeTable = null;
    /**
     * Popup position captured only once in show(); paste() uses it to find the target column, so
     * later shows of the same menu do not move it.
     */
    protected Point pt = null;
    public JMenuItem copyMenuItem;
    public JMenuItem pasteMenuItem;

    public IMANTreeTablePopupMenu()
    {
        Registry r = Registry.getRegistry(this);        
        Registry comdReg =
            Registry.getRegistry("com.velnerix.iman.common.actions.actions");

        // Make a menu item for each command in the popup and add to the popup.
        String title = (r.getString("treeTable.POPUP_TITLE"));
        addPopupHeader(title);
        copyMenuItem = (addMenuItem(this, "copyAction"));
        copyMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_C,InputEvent.CTRL_MASK));
        // The command is created anew on each click from the actions registry, with the current
        // component contexts as its only constructor argument.
        copyMenuItem.addActionListener(new ActionListener() {
           public void actionPerformed(ActionEvent evt) {
               ((AbstractAIFCommand)comdReg.newInstanceFor("copyCommand",
                                                           new Object[]{getComponentContexts()})).executeModeless();
           }
       });

        pasteMenuItem = (addMenuItem(this, "pasteAction"));
        pasteMenuItem.addActionListener(new java.awt.event.ActionListener() {
           public void actionPerformed(ActionEvent evt) {
              paste();
           }
       });
        addSeparator();
    }

       public void show(Component component, int x, int y) {
           if (treeTable==null && (component instanceof IMANTreeTable))
             treeTable = (IMANTreeTable)component;
           // Contexts set by a caller before showing take precedence; only when none are set does
           // the menu act on the table's selection.
           if (getComponentContexts()==null)
             setComponents(treeTable.getSelected());
           if (pt==null)
             pt = new Point(x,y);
           super.show(component,x,y);
   }

   public static void post(Component which, int x, int y) {
      new IMANTreeTablePopupMenu().show(which, x, y);
   }


   protected void paste() {

      Transferable clipBoardContent = AIFPortal.getClipboard().getContents(this);
      IMANComponent[] pasteValues = null;
      IMANComponent[] targetValues = null;
      Vector tableComps = new Vector();
      if (clipBoardContent != null) {
          // Create a vector object out of the clipboard content.
          Vector pasteVector;
          try {
             // The clipboard entry is requested under a DataFlavor whose representation class is
             // java.util.Vector; any failure, including an unsupported flavor, is shown in a modal
             // message box and nothing is pasted.
             pasteVector = (Vector)clipBoardContent.getTransferData(
                                       new DataFlavor(getVectorClass(),"AIF Vector"));
          } catch (Exception e) {
             MessageBox mb = new MessageBox(e);
             mb.setModal(true);
             mb.setVisible(true);
             return;
          }

          // check for all IMANComponent instances.
          int pasteVectorSize = pasteVector.size();
          Vector clipCompsVector = new Vector();
          // Non-IMANComponent clipboard entries are dropped, so a clipboard holding none of them
          // leaves pasteValues null and the paste ends without effect.
          for (int i=0; i<pasteVectorSize; i++) {
              Object pastedObject = pasteVector.elementAt(i);
              if (pastedObject instanceof IMANComponent) {
                  clipCompsVector.addElement(pastedObject);
              }
          }
          if (!clipCompsVector.isEmpty()) {
             int nVector = clipCompsVector.size();
             pasteValues = new IMANComponent[nVector];
              for ( int i = 0; i < nVector; i++ )
              {
                  pasteValues[i] = (IMANComponent)clipCompsVector.elementAt( i );
              }
          }
      }
      if ( pasteValues != null && pasteValues.length > 0 )
      {
      
         AIFComponentContext[] targetContext = getComponentContexts();
         // Get the selected target from the context.
         if ( targetContext != null )
         {        
             int nTargets = targetContext.length;
             if ( nTargets > 0 )
             {
                 // Targets are filtered to IMANComponent in the same way; if none remain the paste
                 // does nothing.
                 for ( int i = 0; i < nTargets; i++ )
                 {
                     InterfaceAIFComponent aifComp = targetContext[i].getComponent();
                     if ( aifComp instanceof IMANComponent )
                     {
                         tableComps.addElement( aifComp );
                     }
                 }
                 int nTableComps = tableComps.size();
                 if ( nTableComps > 0 )
                 {
                     targetValues = new IMANComponent[nTableComps];
                     for ( int i = 0; i < nTableComps; i++ )
                     {
                         targetValues[i] = (IMANComponent)tableComps.elementAt( i );
                     }
                 }
             }
         }
         if ( targetValues != null && targetValues.length > 0 )
         {
         
             // The column comes from the point recorded at show time, not from the current
             // selection; a column without an identifier cancels the paste.
             int col = treeTable.columnAtPoint(pt);
             String colIdentifier = treeTable.getColumnIdentify(col);
             if (colIdentifier ==null) return;
             treeTable.paste(pasteValues,targetValues,colIdentifier);
         }
     }
  }

  static Class vectorClass;
  /**
   * Resolves the Vector class on first use and caches it in a static field for the flavor above;
   * loadClass rethrows a ClassNotFoundException as a NoClassDefFoundError with the original as its
   * cause.
   */
  static Class getVectorClass()
  {
    if(vectorClass == null){
      String name = "java.util.Vector";
      vectorClass = loadClass(name);
    }
    return vectorClass;
  }

  static Class loadClass(String paramString)
  {
      try
      {
          return Class.forName(paramString);
      }
      catch(ClassNotFoundException localClassNotFoundException)
      {
          throw (NoClassDefFoundError)(new NoClassDefFoundError()).initCause(localClassNotFoundException);
      }
  }

}
