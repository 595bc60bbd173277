/*
 * A Swing panel that keeps a list of saved filter-condition sets for an IMANTable and applies the
 * chosen set to that table. Each list entry is a QueryCondition array, and a one-element array
 * holding null stands for "All". loadConditions fills the list from the table's cookie, the add
 * button appends sets made in a FilterConditionEditor, and the delete button removes sets from
 * both the list and the cookie. Selecting or pressing on a row sends the selected set to
 * table.filteringTable through doFilter and performAction.
 */
package com.velnerix.iman.common.table;

import com.velnerix.aif.common.AIFIdentifier;
import com.velnerix.aif.common.QueryCondition;
import com.velnerix.iman.common.IMANTable;
import com.velnerix.util.Cookie;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.Registry;
import com.velnerix.util.Utilities;
import com.velnerix.util.VerticalLayout;

import java.awt.Component;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class AutoFilterPanel extends JPanel
{
   /**
    * While false, loadConditions returns without rebuilding the list; setReload(true) allows the
    * next rebuild.
    */
   protected boolean reload = true;
   protected JList list;
   protected DefaultListModel model;
   protected JButton deleteButton;
   protected IMANTable table;
   protected Registry r;
   /**
    * When true, loadConditions puts the "All" entry at index 0.
    */
   protected boolean addingAll = false;
   /**
    * Passed to each FilterConditionEditor the add button opens.
    */
   protected AIFIdentifier currentId;

   /**
    * Uses no current identifier and includes the "All" entry.
    */
   public AutoFilterPanel(IMANTable table)
   {
      this(table, null);
   }

   public AutoFilterPanel(IMANTable table, AIFIdentifier currentId)
   {
      this(table, currentId, true);
   }

   public AutoFilterPanel(IMANTable table, AIFIdentifier currentId, boolean addingAll)
   {
      ////////////////////////////////////
      //
      // addingAll -> if true, add "All"
      //
      ////////////////////////////////////
      this.addingAll = addingAll;
      this.currentId = currentId;
      this.table = table;
      // Supplies the icons, tooltips, titles and the "all" label used by the panel and its
      // renderer.
      r = Registry.getRegistry(
            "com.velnerix.iman.common.table.table");
      initializePanel();
   }

   public void initializePanel()
   {
      // Fetches the registry again when initializePanel runs before the constructor has set it.
      if (r == null)
      {
         r = Registry.getRegistry(
               "com.velnerix.iman.common.table.table");
      }
      // create list
      model = new DefaultListModel();

      list = new JList(model);

      // create Buttons and Panel
      JPanel buttonPanel = new JPanel(new HorizontalLayout(2, 2, 2, 2, 2));

      deleteButton = new JButton(r.getImageIcon("remove.ICON"));
      deleteButton.setToolTipText(r.getString("remove.TIP"));

      Insets noInsets = new Insets(0, 0, 0, 0);

      deleteButton.setMargin(noInsets);
      // Starts disabled; the selection listener enables it only for a real condition set.
      deleteButton.setEnabled(false);

      deleteButton.addActionListener(new ActionListener()
         {
            public void actionPerformed(ActionEvent ev)
            {
               // getSelectedIndex gives the lowest selected row, so a selection that starts at row
               // 0, where the "All" entry sits when addingAll is set, deletes nothing.
               if (list.getSelectedIndex() == 0)
               {
                  return;
               }

               Object[] deletings = list.getSelectedValues();

               if (deletings != null)
               {
                  for (int i = 0; i < deletings.length; i++)
                  {
                     // The "All" entry also passes this test, but removeCondtionsFromCookie
                     // returns at once for it.
                     if (deletings[i] instanceof QueryCondition[])
                     {
                        removeCondtionsFromCookie(
                              (QueryCondition[]) deletings[i]);
                     }
                  }
                  // Stops a later loadConditions call from rebuilding the list, which keeps the
                  // rows as deleteRows leaves them.
                  reload = false;
               }

               Utilities.deleteRows(list, null, true);
            }
         });

      JButton addButton = new JButton(r.getImageIcon("add.ICON"));
      addButton.setToolTipText(r.getString("addFilter.TIP"));
      addButton.setMargin(new Insets(0, 0, 0, 0));
      addButton.addActionListener(new ActionListener()
         {
            public void actionPerformed(ActionEvent ev)
            {
               // The editor starts from the selected set; once it is confirmed, isConditionExist
               // returns the existing entry with the same text, or else the new array, and the
               // added entry is then applied.
               SwingUtilities.invokeLater(new FilterConditionEditor(
                     table, currentId, (QueryCondition[]) list.getSelectedValue())
                  {
                     protected void performActionAfterOk(QueryCondition[] newCdns)
                     {
                        if (newCdns != null)
                        {
                           Utilities.addElements(AutoFilterPanel.this.list, new Object[]
                              {AutoFilterPanel.this.isConditionExist(newCdns)}, true, true);
                           AutoFilterPanel.this.doFilter();
                        }
                     }
                  });
            }
         });

      DefaultListCellRenderer renderer = new DefaultListCellRenderer()
         {
            public Component getListCellRendererComponent(JList list,
               Object value, int index, boolean isSelected, boolean hasFocus)
            {
               // The superclass call sets the selection colours and font; only the text is
               // replaced afterwards, and values that are not condition arrays show empty text.
               super.getListCellRendererComponent(list, value, index,
                  isSelected, hasFocus);

               String text = "";

               if (value instanceof QueryCondition[])
               {
                  QueryCondition[] cdns = (QueryCondition[]) value;

                  text = getConditionText(cdns);
               }

               this.setText(text);

               return this;
            }
         };

      list.setCellRenderer(renderer);

      list.addMouseListener(new MouseAdapter()
         {
            public void mousePressed(MouseEvent ev)
            {
               int index = list.locationToIndex(ev.getPoint());

               // locationToIndex returns -1 for an empty list, so this check skips the filter in
               // that case; a press on a row that is already selected applies it again.
               if ((index >= 0) && (index < list.getModel().getSize()))
               {
                  doFilter();
               }
            }
         });

      list.getSelectionModel().addListSelectionListener(new ListSelectionListener()
         {
            public void valueChanged(ListSelectionEvent ev)
            {
               Object selected = list.getSelectedValue();

               // A null selection or the "All" entry (first element null) leaves nothing that can
               // be deleted.
               if ((selected == null) ||
                     (selected instanceof QueryCondition[] && ((QueryCondition[]) selected)[0] == null))
               {
                  deleteButton.setEnabled(false);
               }
               else
               {
                  deleteButton.setEnabled(true);
               }
            }
         });

      JPanel listPane = new JPanel(new VerticalLayout());
      listPane.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(),
            r.getString("filter.TIP")));

      JScrollPane jsp = new JScrollPane(list);
      // The scroll pane's preferred size follows the screen size, using factors 0.25 and 0.2.
      jsp.setPreferredSize(Utilities.getSizeRelatedToScreen(0.25, 0.2));
      listPane.add("unbound.bind", jsp);

      JPanel buttons = new JPanel(new VerticalLayout());
      buttons.add("top", addButton);
      buttons.add("top", deleteButton);

      buttonPanel.add("right.nobind.right.top", buttons);
      buttonPanel.add("unbound.bind", listPane);

      this.setLayout(new VerticalLayout());
      this.add("unbound.bind", buttonPanel);
   }

   protected void doFilter()
   {
      Object selected = list.getSelectedValue();

      if (selected instanceof QueryCondition[])
      {
         QueryCondition[] cdns = (QueryCondition[]) selected;
         // Stays false for the "All" entry and for an empty array, and is true only when the first
         // condition's logic operator is "OR".
         boolean isOrLogic = false;

         if ((cdns.length > 0) && (cdns[0] != null))
         {
            QueryCondition[] cdns2 = cdns.clone();

            isOrLogic = cdns[0].getLogicOperator().equals("OR");

            // we need deep clone, because we need to change only first
            // query condition, if exists necessary
            if (isOrLogic)
            {
               cdns2[0] = (QueryCondition) cdns[0].clone();
               cdns2[0].setLogicOperator("AND");
            }
         }

         // The "All" entry is passed as a one-element array holding null.
         performAction((QueryCondition[]) selected, isOrLogic);
      }
   }

   protected void performAction(QueryCondition[] conditions,
      boolean isOrLogic)
   {
      // With no table, filtering does nothing.
      if (table != null)
      {
         table.filteringTable(conditions, isOrLogic);
      }
   }

   protected void removeCondtionsFromCookie(final QueryCondition[] conds)
   {
      // An empty array or the "All" entry has nothing stored in the cookie.
      if (conds.length < 1 || conds[0] == null)
      {
         return;
      }

      // The ";." separator matches the one loadConditions uses to split stored values, so the
      // joined text equals the stored value.
      String cdnsStr = Utilities.getStringForArray(conds, ";.");
      String key = table.getCookie().getValueKey(cdnsStr);

      // Repeats the lookup until no key remains, so every cookie entry holding the same set is
      // removed; a blank key also ends the loop.
      while (key != null && key.trim().length() > 0)
      {
         table.getCookie().removeKey(key);
         key = table.getCookie().getValueKey(cdnsStr);
      }

      // An exception while closing is ignored, so the history reload below still runs.
      try
      {
         table.getCookie().close();
      }
      catch (Exception ex)
      {
      }

      table.reloadAutoFilterHistory();
   }

   protected String getConditionText(QueryCondition[] conds)
   {
      String text = "";

      if (conds != null)
      {
         // The one-element null array is shown with the registry's "all" label; an empty array
         // yields "".
         if (conds.length == 1 && conds[0] == null)
         {
            return r.getString("all");
         }

         text = "";

         boolean isOrLogic = false;

         for (int k = 0; k < conds.length; k++)
         {
            if (k == 0)
            {
               isOrLogic = conds[k].getLogicOperator().equals("OR");
               // The first condition uses toString2 and each later one toString, joined by spaces;
               // for conditions A and B with A using "OR", the text is " ! { " + A.toString2(...)
               // + " " + B.toString(...) + " }".
               text = (isOrLogic ? " ! { " : "") +
                  conds[k].toString2(
                     table.getPropertyIdentifier(conds[k].getPropertyName()));
            }
            else
            {
               text += " " +
                  conds[k].toString(
                     table.getPropertyIdentifier(conds[k].getPropertyName()));
            }
         }

         if (isOrLogic)
         {
            text += " }";
         }
      }

      return text;
   }

   /**
    * Returns the model entry whose rendered text equals that of conds, so an equal set already in
    * the list is reused instead of a second array; the first match wins.
    */
   protected QueryCondition[] isConditionExist(QueryCondition[] conds)
   {
      int n = model.getSize();

      // With an empty model or null input, the input comes back unchanged.
      if (n <= 0 || conds == null)
      {
         return conds;
      }

      String condText = getConditionText(conds);
      QueryCondition[] theCond = conds;

      for (int i = 0; i < n; i++)
      {
         QueryCondition[] element = (QueryCondition[]) model.getElementAt(i);

         // Null entries are skipped; the "All" entry is a non-null array and is compared through
         // its label text.
         if (element != null && condText.equals(getConditionText(element)))
         {
            theCond = element;

            break;
         }
      }

      return theCond;
   }

   public void loadConditions()
   {
      if (reload == false)
      {
         return;
      }

      // Clearing the flag makes repeated calls no-ops until setReload(true).
      reload = false;
      // The selection is cleared before the elements are removed.
      list.clearSelection();

      model.removeAllElements();

      if (addingAll)
      {
         model.addElement(new QueryCondition[1]);
      }

      Cookie cookie = table.getCookie();
      // Each cookie key that contains IMANTable.FILTER_CONDITION holds one stored condition set.
      String[] keys = cookie.getKeysContain(IMANTable.FILTER_CONDITION);

      if (keys != null)
      {
         for (int i = 0; i < keys.length; i++)
         {
            String[] values = cookie.getStringArray(keys[i], ";.");

            if (values != null)
            {
               QueryCondition[] conds = QueryCondition.parseConditions(values);

               if (conds != null)
               {
                  model.addElement(conds);
               }
               else
               {
                  // A value that does not parse into conditions is removed from the cookie, so it
                  // is not read again.
                  cookie.removeKey(keys[i]);
               }
            }
         }
      }

      list.revalidate();
      list.repaint();
   }

   public void setReload(boolean reload)
   {
      this.reload = reload;
   }
}
