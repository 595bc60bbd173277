/*
 * Lets a user choose an item by typing its ID or picking it from an open-by-name search, then
 * looks the ID up through the session and fills the name field, the revision list and the view
 * type list. A successful lookup runs validateAndFill, then fillViewType, then validItemOp, which
 * marks the panel valid and calls the callback's validCallback. Editing the ID afterwards runs
 * invalidateItem, which empties the lists and calls invalidCallback. getItem and getItemRev return
 * null unless the last lookup succeeded. setGDE shows a GDE instead and skips the ID lookup.
 */
package com.velnerix.iman.pse.common;

import com.velnerix.iman.common.genericselection.SelectComponentEvent;
import com.velnerix.iman.common.genericselection.SelectComponentListener;
import com.velnerix.iman.common.openbyname.OpenByNameButton;
import com.velnerix.iman.common.openbyname.OpenByNamePanel;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentGDE;
import com.velnerix.iman.kernel.IMANComponentGDELine;
import com.velnerix.iman.kernel.IMANComponentItem;
import com.velnerix.iman.kernel.IMANComponentItemRevision;
import com.velnerix.iman.kernel.IMANComponentItemType;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.VerticalLayout;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.ComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;

public class PSEItemPanel extends JPanel
{
   private IMANSession session;
   private IMANComponentItem item;
   private IMANComponentGDE aGDE;
   private IMANComponentGDELine aGDELine;
   private InterfacePSEValid callback;

   private IMANComponent[] irs;
   private IMANComponent[] bvs;
   /**
    * Index into irs of the chosen revision, or -1 when none is chosen.
    */
   private int selectedRev;
   /**
    * Index into bvs of the chosen view, or -1 when none is chosen.
    */
   private int selectedVt;
   /**
    * ID text at the last successful lookup; the key listener compares against it so that keys
    * which leave the text unchanged do not invalidate the item.
    */
   String idcache;
   private boolean isPrecise;
   private boolean IDvalid;
   /**
    * When true the revision list is never shown, and fillViewType reads the views from the item
    * instead of from the selected revision.
    */
   private boolean noRevs;
   /**
    * When true the view type row is left out, and choosing a revision marks the panel valid
    * directly instead of refilling the view types.
    */
   private boolean varRules;
   private PSETextField itemID;
   private JComboBox revID;
   private PSETextField itemName;
   private JComboBox viewType;
   private Registry reg;

   public PSEItemPanel(IMANSession session)
   {
      this(session, null, false, false, null);
   }

   public PSEItemPanel(IMANSession session, String lbl)
   {
      this(session, lbl, false, false, null);
   }

   public PSEItemPanel(IMANSession session, String lbl, OpenByNamePanel obnp)
   {
      this(session, lbl, false, false, obnp);
   }

   public PSEItemPanel(IMANSession session, String lbl, boolean noRevs)
   {
      this(session, lbl, noRevs, false, null);
   }

   public PSEItemPanel(IMANSession session, String lbl, boolean noRevs, boolean varRules)
   {
      this(session, lbl, noRevs, varRules, null);
   }

   public PSEItemPanel(IMANSession session, String lbl, boolean noRevs, boolean varRules,
           OpenByNamePanel obnp)
   {
      callback = null;
      bvs = null;
      irs = null;
      selectedRev = -1;
      selectedVt = -1;
      isPrecise = false;
      IDvalid = false;
      this.noRevs = noRevs;
      this.session = session;
      this.varRules = varRules;
      reg = Registry.getRegistry(this);
      setLayout(new VerticalLayout(2, 2, 2, 2, 2));

      idcache = new String();

      if (lbl != null)
      {
         setBorder(new TitledBorder(BorderFactory.createEtchedBorder(), lbl));
      }

      // Every row gets maxwidth minus its own label width as its first layout value, so the widest
      // label gets 10 and the others more; labels of 40, 30 and 55 pixels give 25, 35 and 10.
      int lid = getFontMetrics(getFont()).stringWidth(reg.getString("PIP.itemID"));
      int lname = getFontMetrics(getFont()).stringWidth(reg.getString("PIP.name"));
      int lvt = getFontMetrics(getFont()).stringWidth(reg.getString("PIP.viewtype"));
      int maxwidth = Math.max(lid, lname);
      maxwidth = Math.max(maxwidth, lvt);
      maxwidth += 10;

      JPanel panel1 = new JPanel(new HorizontalLayout(maxwidth - lid, 0, 0, 0, 0));
      panel1.add("left.bind.center.center", new javax.swing.JLabel(reg.getString("PIP.itemID"),
              SwingConstants.CENTER));
      // Twenty columns wide, with typing limited to 32 characters.
      itemID = new PSETextField(20, 32);
      itemID.setToolTipText(reg.getString("PIP.itemIDtip"));
      itemID.addActionListener(new ActionListener()
      {
         @Override
         public void actionPerformed(ActionEvent ae)
         {
            doValidateOp();
         }
      });
      itemID.addKeyListener(new KeyAdapter()
      {
         @Override
         public void keyReleased(KeyEvent ke)
         {
            // Any real change of the text since the last lookup drops the validated item at once,
            // before Enter is pressed again.
            if (idcache.equals(itemID.getText()) == false)
            {
               invalidateItem();
            }
         }
      });
      panel1.add("left.bind.center.center", itemID);
      if (this.noRevs == false)
      {
         panel1.add("left.bind.center.center", new javax.swing.JLabel(reg.getString("PIP.revID"),
                 SwingConstants.CENTER));
      }

      revID = new JComboBox();
      revID.setEditable(false);
      revID.setEnabled(false);
      revID.addActionListener(new ActionListener()
      {
         @Override
         public void actionPerformed(ActionEvent ae)
         {
            // Events that arrive while IDvalid is false are ignored, such as those fired while
            // validateAndFill rebuilds the list after doValidateOp has cleared the item.
            if (IDvalid)
            {
               selectedRev = revID.getSelectedIndex();
               if (PSEItemPanel.this.varRules)
               {
                  validItemOp();
               }
               else
               {
                  fillViewType();
               }
            }
         }
      });
      if (this.noRevs == false)
      {
         panel1.add("left.bind.center.center", revID);
      }
      add("top.bind", panel1);

      JPanel panel2 = new JPanel(new HorizontalLayout(maxwidth - lname, 0, 0, 0, 0));
      panel2.add("left.bind.center.center", new javax.swing.JLabel(reg.getString("PIP.name"),
              SwingConstants.CENTER));
      itemName = new PSETextField(32, 32);
      itemName.setEnabled(false);
      panel2.add("left.bind.center.center", itemName);

      OpenByNamePanel localobnp;
      if (obnp == null)
      {
         // Without a supplied panel, the search runs over Item objects and shows the object_name
         // and item_id columns.
         localobnp = new PSEOpenByNamePanel(this.session, "Item", new String[] {
                     "object_name", "item_id" });
      }
      else
      {
         localobnp = obnp;
      }

      final OpenByNameButton obnb = new OpenByNameButton(this.session, localobnp);
      obnb.allowTearoff(true);
      obnb.setTableColumn(new String[] { "object_string" }, "Item");
      obnb.setTableColumnWidths(new String[] { "20", "20" });
      obnb.setSuggestedVerticalAlignment(2);
      obnb.setSuggestedHorizontalAlignment(SwingConstants.LEFT);
      obnb.addSelectComponentListener(new SelectComponentListener()
      {
         @Override
         public void processSelectComponent(SelectComponentEvent sce)
         {
            // The chosen component's name and ID go into the fields, and then the ID is looked up
            // as if typed; if any step throws, both fields are emptied so they never show a
            // partial pair.
            try
            {
               itemName.setText(sce.getComponent().getProperty("object_name"));
               itemID.setText(sce.getComponent().getProperty("item_id"));
               doValidateOp();
            }
            catch (Exception e)
            {
               MessageBox.post(e);
               itemName.setText("");
               itemID.setText("");
            }
         }
      });
      panel2.add("right.bind.center.center", obnb);
      add("top.bind", panel2);

      JPanel panel3 = new JPanel(new HorizontalLayout(maxwidth - lvt, 0, 0, 0, 0));
      viewType = new JComboBox();
      viewType.addActionListener(new ActionListener()
      {
         @Override
         public void actionPerformed(ActionEvent ae)
         {
            // Also runs when fillViewType adds entries, so selectedVt follows the list's own
            // selection.
            selectedVt = viewType.getSelectedIndex();
         }
      });
      if (this.varRules == false)
      {
         panel3.add("left.bind.center.center", new javax.swing.JLabel(
                 reg.getString("PIP.viewtype"), SwingConstants.CENTER));
         panel3.add("left.bind.center.center", viewType);

         viewType.setEditable(false);
         viewType.setEnabled(false);
         add("top.bind", panel3);
      }
   } // end of constructor

   /**
    * Only the widgets are emptied; IDvalid, selectedRev, selectedVt and the callback keep their
    * current values.
    */
   public void clear()
   {
      itemID.setText("");
      itemName.setText("");
      revID.removeAllItems();
      revID.setEnabled(false);
      viewType.removeAllItems();
      viewType.setEnabled(false);
   }

   /**
    * When true, validateAndFill leaves the revision list disabled, so the revision stays at the
    * first entry unless setItemRev picks another.
    */
   public void setPrecise(boolean b)
   {
      isPrecise = b;
   }

   public void setCallback(InterfacePSEValid ivi)
   {
      callback = ivi;
   }

   public IMANComponentItemRevision getItemRev()
   {
      // Both checks are needed, because irs is set to null at the start of each lookup and the
      // index is -1 when nothing is chosen.
      if ((IDvalid) && (selectedRev > -1))
      {
         return (IMANComponentItemRevision) irs[selectedRev];
      }
      return null;
   }

   public IMANComponentItem getItem()
   {
      if (IDvalid)
      {
         return item;
      }
      return null;
   }

   /**
    * Only selectedVt is checked, so the result does not depend on IDvalid.
    */
   public IMANComponent getViewType()
   {
      if (selectedVt > -1)
      {
         return bvs[selectedVt];
      }
      return null;
   }

   /**
    * Runs the lookup without first clearing the current state or disabling the ID field.
    */
   public void setItem(IMANComponentItem imanItem)
   {
      try
      {
         itemID.setText((imanItem.getProperty("item_id")));
         this.validateAndFill();
      }
      catch (IMANException e)
      {
         MessageBox.post(e);
      }
   } // end of setItem

   public void setItemRev(IMANComponentItemRevision imanItemRev)
   {
      try
      {
         // setItem fills the revision list first, so the loop below can find the requested ID in
         // it; if there is no match, the first revision stays selected.
         setItem(imanItemRev.getItem());
         String aRevID = imanItemRev.getProperty("item_revision_id");
         ComboBoxModel revModel = revID.getModel();
         for (int i = 0; i < revModel.getSize(); i++)
         {
            String listedRevID = (String) revModel.getElementAt(i);
            if (listedRevID.equals(aRevID))
            {
               // Selecting through the model fires the revision list's listener, which updates
               // selectedRev.
               revModel.setSelectedItem(listedRevID);
            }
         }
      }
      catch (IMANException e)
      {
         MessageBox.post(e);
      }
   }

   public void setBOMLine(IMANComponentBOMLine aBOMLine)
   {
      try
      {
         // The BOM line's revision is used when there is one; otherwise the item is loaded, with
         // its first revision.
         IMANComponentItemRevision irev = (IMANComponentItemRevision) aBOMLine
                 .getReferenceProperty("bl_revision");
         if (irev != null)
         {
            setItemRev(irev);
         }
         else
         {
            setItem((IMANComponentItem) aBOMLine.getReferenceProperty("bl_item"));
         }
      }
      catch (IMANException e)
      {
         MessageBox.post(e);
      }
   }

   public IMANComponentGDE getGDE()
   {
      return aGDE;
   }

   public IMANComponentGDELine getGDELine()
   {
      return aGDELine;
   }

   /**
    * In GDE mode the ID field is cleared and disabled, the name comes from the GDE, and the view
    * list holds only the given view and stays disabled; validCallback is called without changing
    * IDvalid.
    */
   public void setGDE(IMANComponentGDE gde, String view)
   {
      try
      {
         itemID.setText("");
         itemID.setEnabled(false);
         aGDE = gde;
         itemName.setText(aGDE.getProperty("object_name"));
         viewType.removeAllItems();
         viewType.setEnabled(false);
         if (view != null)
         {
            viewType.addItem(view);
         }
         // Set after addItem, whose selection of the entry runs the listener.
         selectedVt = -1;
         if (callback != null)
         {
            callback.validCallback();
         }
      }
      catch (IMANException e)
      {
         MessageBox.post(e);
      }

   }

   public void setGDELine(IMANComponentGDELine gdeLine, String view)
   {
      try
      {
         // aGDELine is assigned after setGDE returns, so the callback that setGDE calls still sees
         // the previous GDE line.
         setGDE((IMANComponentGDE) gdeLine.getRelatedComponent("bl_line_object"), view);
         aGDELine = gdeLine;
      }
      catch (IMANException e)
      {
         MessageBox.post(e);
      }
   }

   /**
    * Enabling looks up the current ID text again; disabling turns off only the ID field and the
    * two lists.
    */
   @Override
   public void setEnabled(boolean aFlag)
   {
      super.setEnabled(aFlag);
      if (aFlag == false)
      {
         itemID.setEnabled(false);
         revID.setEnabled(false);
         viewType.setEnabled(false);
      }
      else
      {
         doValidateOp();
      }
   }

   private void invalidateItem()
   {
      // The ID text and idcache are left as they are, so the user can correct the ID.
      IDvalid = false;
      selectedRev = -1;
      itemName.setText("");
      revID.removeAllItems();
      revID.setEnabled(false);
      viewType.removeAllItems();
      viewType.setEnabled(false);
      if (callback != null)
      {
         callback.invalidCallback();
      }
   }

   private void doValidateOp()
   {
      // The field is disabled during the lookup; the finally block in validateAndFill enables it
      // again.
      itemID.setEnabled(false);
      invalidateItem();
      this.repaint();
      this.validateAndFill();
   }

   private void validItemOp()
   {
      IDvalid = true;
      // Storing the text here means only later edits will count as changes.
      idcache = itemID.getText();
      validate();
      this.repaint();
      if (callback != null)
      {
         callback.validCallback();
      }
   }

   private void validateAndFill()
   {
      Registry reg = Registry.getRegistry(this);

      irs = null;
      try
      {
         IMANComponentItemType itemType = (IMANComponentItemType) session
                 .getTypeComponent("Item");

         // find looks the item up by the typed ID; a null result is turned into an exception, so
         // it takes the same error path as a failed lookup.
         item = itemType.find(itemID.getText());
         if (item == null)
         {
            throw new IMANException("Null Item");
         }

         irs = item.getRelatedComponents("revision_list");

         itemName.setText(item.getProperty("object_name"));
         revID.removeAllItems();

         for (int i = 0; i < irs.length; i++)
         {
            revID.addItem(irs[i].getProperty("item_revision_id"));
         }
         if (isPrecise == false)
         {
            revID.setEnabled(true);
         }
         // The first revision is chosen by default.
         selectedRev = 0;
         this.fillViewType();
         // fillViewType can call invalidateItem, which sets selectedRev back to -1, so this check
         // keeps a rejected item from being marked valid.
         if (selectedRev > -1)
         {
            validItemOp();
         }
      }
      catch (IMANException e)
      {
         // Error code 7007 only resets the panel and selects the ID text; any other code also
         // posts the no-item-info message.
         if (e.getErrorCode() == 7007)
         {
            invalidateItem();
            itemID.selectAll();
         }
         else
         {
            MessageBox.post(reg.getString("listAlternates.noItemInfo.MSG"),
                    reg.getString("listAlternates.noItemInfo.TITLE"), MessageBox.INFORMATION);
            invalidateItem();
            itemID.selectAll();
         }
      }
      finally
      {
         // Runs on every exit path, so the ID field is enabled again even after an error.
         itemID.setEnabled(true);
         this.repaint();
      }
   }

   private void fillViewType()
   {
      // With revisions in use, there is nothing to read until a revision is chosen.
      if ((!this.noRevs) && (this.selectedRev == -1))
      {
         return;
      }

      viewType.removeAllItems();
      viewType.setEnabled(false);
      // Reset before the lists are refilled, so a failure part way leaves no stale index.
      selectedVt = -1;

      try
      {
         // With revisions, each structure revision of the chosen revision gives its bom_view;
         // without them, the item's bom_view_tags are used directly.
         if (!this.noRevs)
         {
            IMANComponent[] structureRevisions = irs[selectedRev]
                    .getRelatedComponents("structure_revisions");
            bvs = new IMANComponent[structureRevisions.length];
            if (structureRevisions.length > 0)
            {
               selectedVt = 0;
               viewType.setEnabled(true);
               for (int i = 0; i < structureRevisions.length; i++)
               {
                  bvs[i] = structureRevisions[i].getRelatedComponent("bom_view");
                  viewType.addItem(bvs[i].getRelatedComponent("view_type")
                          .getProperty("name"));
               }
            }
         }
         else
         {
            bvs = item.getRelatedComponents("bom_view_tags");
            if (bvs.length > 0)
            {
               selectedVt = 0;
               viewType.setEnabled(true);
               for (int i = 0; i < bvs.length; i++)
               {
                  viewType.addItem(bvs[i].getRelatedComponent("view_type")
                          .getProperty("name"));
               }
            }
            else
            {
               // In the no-revisions mode an item without views is rejected, and the panel is
               // reset.
               MessageBox.post(reg.getString("ItemView.noLeaf.MSG"),
                       reg.getString("ItemView.noLeaf.TITLE"), MessageBox.INFORMATION);
               invalidateItem();
               itemID.selectAll();
               itemID.setEnabled(true);
               this.repaint();
               return;
            }
         }
      }
      catch (IMANException imane)
      {
         // the view type list stays as filled so far
      }
      catch (Exception anye)
      {
         MessageBox.post(anye);
      }
   }
} // end of class
