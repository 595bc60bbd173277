/*
 * Dialog that lets the user pick, for each given BOM line, either the line itself or one of its
 * alternates, and then relate the picks as related alternates, or view and remove relations that
 * already exist. Each combo box is filled by getAlternateComponents. Preview gathers the picks
 * plus their stored related alternates into the preview list, and Create sends that list to the
 * BOMLine type component. After Create, reloadExistingResultModel rebuilds the lower list from the
 * server, and Remove sends the selected entries of that list and reloads it. The arrays bomlines
 * and boxes are parallel by index, and every handler reads the current selection of each box.
 */
package com.velnerix.iman.pse.commands;

import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentBOMLineType;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.kernel.IMANTextService;
import com.velnerix.iman.pse.common.RelatedAlternateComp;
import com.velnerix.util.ButtonLayout;
import com.velnerix.util.MessageBox;
import com.velnerix.util.PropertyLayout;
import com.velnerix.util.Registry;
import com.velnerix.util.SplitPane;
import com.velnerix.util.VerticalLayout;
import com.velnerix.util.combobox.iComboBox;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

public class RelatedAlternatesDialog extends AbstractAIFDialog
{
  private AbstractAIFUIApplication app;

  private Registry reg;

  private IMANSession session = null;

  /**
   * Lines the dialog works on; boxes[i] holds the choices for bomlines[i], so both arrays always
   * have the same length.
   */
  private IMANComponentBOMLine[] bomlines = null;

  private JList previewResultList = null;

  /**
   * Preview entries are only RelatedAlternateComp objects, because relateAlternates casts every
   * element to that type.
   */
  private DefaultListModel previewResultListModel = null;

  private JPanel previewResultPanel = null;

  private iComboBox[] boxes = null;

  private JButton createButton = null;

  private JList resultList = null;

  /**
   * Holds header strings, blank spacer strings and RelatedAlternateComp entries; only the
   * RelatedAlternateComp entries are sent on remove.
   */
  private DefaultListModel resultListModel = null;

  public RelatedAlternatesDialog( AbstractAIFUIApplication a,
      IMANComponentBOMLine[] bomlines )
  {
    super(true);

    this.reg = Registry.getRegistry(this);
    this.app = a;
    this.bomlines = bomlines;

    // The session is cast to IMANSession because the text service and the BOMLine type component
    // are read from it later.
    this.session = (IMANSession) this.app.getSession();

    this.initializeDialog();
    this.pack();
    this.centerToScreen();
    // The size is set after pack and centering, so this fixed 600 by 400 size replaces the packed
    // size.
    this.setSize(new Dimension(600, 400));
    this.setModal(true);
  }
  
  public void run()
  {
    // The dialog is modal, so this call blocks until the dialog is closed.
    setVisible(true);
  } 

  private void initializeDialog()
  {
    this.previewResultListModel = new DefaultListModel();
    this.previewResultList = new JList(this.previewResultListModel);
    this.previewResultList.setCellRenderer(new ResultListRenderer());
    this.previewResultList.setVisibleRowCount(8);

    this.resultListModel = new DefaultListModel();
    this.resultList = new JList(resultListModel);
    this.resultList.setCellRenderer(new ResultListRenderer());
    this.resultList.setVisibleRowCount(8);

    SplitPane mainSplitPane = new SplitPane(JSplitPane.VERTICAL_SPLIT);

    JPanel optionsPanel = new JPanel(new BorderLayout(10,5));
    JPanel previewPanel = new JPanel(new BorderLayout(10,5));
    JPanel relatedPanel = new JPanel(new BorderLayout(10,5));
    
    JPanel optionButtonPanel = new JPanel(new ButtonLayout());
    JPanel removeButtonPanel = new JPanel(new ButtonLayout());
    JPanel createButtonPanel = new JPanel(new ButtonLayout());
    JPanel alternatesPanel = new JPanel(new PropertyLayout(2, 4, 10, 10, 10,
        2));

    Border lineBorder = BorderFactory.createLineBorder(Color.gray, 2);
    alternatesPanel.setBorder(new TitledBorder(lineBorder, reg 
       .getString("alternates")));

    // One box per BOM line; after an error box for one line, the loop goes on with the next line.
    this.boxes = new iComboBox[bomlines.length];
    for (int i = 0; i < bomlines.length; ++i)
    {
      boxes[i] = new iComboBox();
      boxes[i].setMaximumRowCount(10);
      boxes[i].getTextField().setColumns(20);

      // The constraint gives the row and column in the PropertyLayout: for i = 0 it is
      // "1.1.left.center", so each box sits in its own row in column 1.
      alternatesPanel.add(boxes[i],
          new StringBuffer().append(i + 1).append(".1.left.center").toString());
      try
      {
        // If this lookup throws, the trace is printed, an error box is shown, and the box stays
        // empty, without even the blank item.
        RelatedAlternateComp[] alternateComponents = this.getAlternateComponents(bomlines[i]);
        boxes[i].addItems(alternateComponents);
        // The blank String item lets the user pick nothing; it is not a RelatedAlternateComp, so
        // the preview and reload loops skip that box.
        boxes[i].addItem("");
      } catch (Exception ex)
      {
        ex.printStackTrace();
        MessageBox box = new MessageBox(ex);
        box.setModal(true);
        box.show();
      }
    }

    JButton showRelatedButton = new JButton(reg.getString("showRelated"));
    showRelatedButton.setToolTipText(reg.getString("showRelated.TIP"));
    showRelatedButton.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        try
        {
          reloadExistingResultModel();
        } catch (Exception ex)
        {
          MessageBox box = new MessageBox(ex);
          box.setModal(true);
          box.show();
        }
      }
    });

    JButton previewButton = new JButton(reg.getString("preview"));
    previewButton.setToolTipText(reg.getString("preview.TIP"));
    previewButton.addActionListener(new ActionListener()
    {
      @Override
      public void actionPerformed(ActionEvent arg0)
      {
        // The list is rebuilt on each click, so repeated previews do not pile up entries.
        previewResultListModel.removeAllElements();
        // to get all the lines into the list
        for (int i = 0; i < bomlines.length; ++i)
        {
          // get the component alternate selected from the combobox
          if (boxes[i].getSelectedIndex() >= 0 &&
              (boxes[i].getSelectedItem() != null &&
              boxes[i].getSelectedItem() instanceof RelatedAlternateComp))
          {
            // This first pass adds the pick of every box, so all picks come before any stored
            // related alternates.
            RelatedAlternateComp rac = (RelatedAlternateComp) boxes[i].getSelectedItem();
            previewResultListModel.addElement(rac);
          }
        }

        // to get the related alternates for each of the selected alternates
        for (int i = 0; i < bomlines.length; ++i)
        {

          // get the component alternate selected from the combobox
          if (boxes[i].getSelectedIndex() >= 0 &&
              (boxes[i].getSelectedItem() != null &&
              boxes[i].getSelectedItem() instanceof RelatedAlternateComp))
          {
            // The second pass reads the relations already stored for the BOM line behind each
            // pick; a failed read is printed and counts as none.
            IMANComponentBOMLine bomline = ((RelatedAlternateComp) boxes[i].getSelectedItem()).getBOMLine();
            RelatedAlternateComp[] existingRACs = null;
            if (bomline instanceof IMANComponentBOMLine)
            {
              try
              {
                existingRACs = bomline.getRelatedAlternates();
              } catch (Exception ex)
              {
                ex.printStackTrace();
              }
            }
            if (existingRACs != null && existingRACs.length > 0)
            {
              for (int r = 0; r < existingRACs.length; ++r)
              {
                RelatedAlternateComp existing = existingRACs[r];
                boolean toAdd = false;
                for (int m = 0; m < previewResultListModel.size(); ++m)
                {
                  // toAdd turns true when compareTo reports a match with any entry already in the
                  // model, and only unmatched entries are added. The scan runs over the growing
                  // model, so an alternate found for two boxes is added once. Example: picks A and
                  // B, with A's line related to B and C, end as A, B, C.
                  if (existing.compareTo((RelatedAlternateComp) previewResultListModel.get(m)))
                  {
                    toAdd = true;
                    break;
                  }
                }
                if (!toAdd)
                {
                  previewResultListModel.addElement(existing);
                }
              }
            }
          }
        }
        // createButton is assigned further down in initializeDialog, which is fine because this
        // listener runs only on a click. Create is usable only while the preview list is
        // non-empty.
        if (previewResultListModel.size() > 0)
        {
          createButton.setEnabled(true);
        } else
        {
          createButton.setEnabled(false);
        }
      }
    });

    optionButtonPanel.add(showRelatedButton);
    optionButtonPanel.add(previewButton);
    // Preview is enabled only with two or more lines; with one line the user can still show
    // existing relations.
    if (this.bomlines.length > 1)
    {
      previewButton.setEnabled(true);
    } else previewButton.setEnabled(false);

    optionsPanel.add("Center", alternatesPanel);
    optionsPanel.add("South", optionButtonPanel);

    // related and preview panels
    SplitPane lowerSplitPane = new SplitPane(JSplitPane.HORIZONTAL_SPLIT);

    // preview
    TitledBorder previewBorder = new TitledBorder(lineBorder, reg 
       .getString("relatedAlternatesPreview"));
    this.previewResultPanel = new JPanel(new BorderLayout());
    previewResultPanel.setBorder(previewBorder);

    /*
     * get the display names of the bomline properties to generate the
     * string for the label
     */
    String labelString = "";
    // If any text lookup fails, the exception is dropped and labelString stays empty, so the
    // header labels are blank.
    try
    {
      IMANTextService textService = this.session.getTextService();
      String parent = textService.getTextValue("bl_formatted_parent_name");
      String child = textService.getTextValue("bl_indented_title");
      String relation = textService.getTextValue("bl_sequence_no");
      // Builds a column header of the form "parent : child -->sequence : alternate" from the
      // display names of four BOM line properties.
      labelString = new StringBuffer().append(parent).append(" : ").append(
          child).append(" -->").append(relation).append(" : ").append(
          textService.getTextValue("bl_alternate")).toString();
    } catch (Exception iex)
    {
    }
    JLabel previewLabel = new JLabel(labelString);
    previewResultPanel.add("North", previewLabel);
    previewResultPanel.add("Center", previewResultList);

    // result
    Border linBorder = BorderFactory.createLineBorder(Color.gray, 2);
    TitledBorder resultBorder = new TitledBorder(linBorder, reg 
       .getString("relatedAlternates"));
    JPanel resultListPanel = new JPanel(new VerticalLayout(5, 10, 10, 2, 2));
    resultListPanel.setBorder(resultBorder);
    resultListPanel.add("unbound.bind", resultList);

    // createButton
    createButton = new JButton(reg.getString("createRelatedAlts"));
    // Stays disabled until a preview puts at least one entry in the preview list.
    createButton.setEnabled(false);
    createButton.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        try
        {
          // After relating, the lower list is reloaded so the new relations show; an error from
          // either call is shown in a box.
          relateAlternates();
          reloadExistingResultModel();
        } catch (Exception ex)
        {
          MessageBox box = new MessageBox(ex);
          box.setModal(true);
          box.show();
        }
      }
    });
    
    //removeButton
    JButton removeButton = new JButton(reg.getString("removeRelatedAlts"));
    removeButton.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        try
        {
          removeRelatedAlternates();
          // Reload runs only after the server removal succeeded; failures reach the error box
          // below.
          reloadExistingResultModel();
        } catch (Exception ex)
        {
          MessageBox box = new MessageBox(ex);
          box.setModal(true);
          box.show();
        }
      }
    });
    
    // dispose BUTTON
    JButton disposeButton = new JButton(reg.getString("done"));
    disposeButton.addActionListener(new AbstractAIFDialog.IC_DisposeActionListener());

    JScrollPane relatedScroller = new JScrollPane();
    relatedScroller.getViewport().setView(resultListPanel);
    relatedScroller.setPreferredSize(new Dimension(600,200));
    removeButtonPanel.add(removeButton);
    
    // The same header text labels both lists, since both show RelatedAlternateComp display
    // strings.
    relatedPanel.add("North",new JLabel(labelString));
    relatedPanel.add("Center",relatedScroller);
    relatedPanel.add("South", removeButtonPanel);
    
    JScrollPane previewScroller = new JScrollPane();
    previewScroller.getViewport().setView(previewResultPanel);
    previewScroller.setPreferredSize(new Dimension(600,200));
    createButtonPanel.add(createButton);
    previewPanel.add("Center",previewScroller);
    previewPanel.add("South",createButtonPanel);

    JScrollPane optionsScrollPane = new JScrollPane();    
    optionsScrollPane.getViewport().setView(optionsPanel);
    optionsScrollPane.setPreferredSize(new Dimension(600,200));

    lowerSplitPane.setTopComponent(relatedPanel);
    lowerSplitPane.setBottomComponent(previewPanel);
    lowerSplitPane.setDividerLocation(0.5);
    lowerSplitPane.setAutoscrolls(true);

    mainSplitPane.setLeftComponent(optionsScrollPane);
    mainSplitPane.setRightComponent(lowerSplitPane);
    // The options area takes 40 percent of the main split, and the lower split shows existing
    // relations above the preview.
    mainSplitPane.setDividerLocation(0.4);
    mainSplitPane.setAutoscrolls(true);

    JPanel dialogbuttonpanel = new JPanel(new ButtonLayout());
    dialogbuttonpanel.add(disposeButton);

    getContentPane().setLayout(new VerticalLayout());
    getContentPane().add("unbound.bind", mainSplitPane);
    getContentPane().add("bottom.bind", dialogbuttonpanel);

    this.setTitle(reg.getString("createRelatedAlts.TITLE"));
  }

  /**
   * Returns one entry per choice. Index 0 pairs the line's own occurrence and item. Indexes 1 to n
   * pair the same occurrence with each alternate's item. Every entry keeps the original line as
   * the fourth argument. Example: a line with 2 alternates gives 3 entries.
   */
  private RelatedAlternateComp[] getAlternateComponents(
      IMANComponentBOMLine bomline) throws Exception
  {
    RelatedAlternateComp[] rac = null;
    IMANComponentBOMLine[] alternateLines = null;
    try
    {
      alternateLines = bomline.listAlternates();
      rac = new RelatedAlternateComp[alternateLines.length + 1];
      rac[0] = new RelatedAlternateComp(
        bomline.getIMANProperty("bl_occurrence").getReferenceValue(),
        bomline.getIMANProperty("bl_item").getReferenceValue(), bomline,
          bomline);
      for (int i = 0; i < alternateLines.length; ++i)
      {
        rac[i + 1] = new RelatedAlternateComp(
          bomline.getIMANProperty("bl_occurrence").getReferenceValue(),
          alternateLines[i].getIMANProperty("bl_item").getReferenceValue(),
            alternateLines[i], bomline);
      }
    } catch (Exception ex)
    {
      throw ex;
    }

    return rac;
  }

  /**
   * Checks every preview entry with okToRelate before any server call, so one entry without access
   * stops the whole request and nothing is related.
   */
  private void relateAlternates() throws IMANException
  {
    int size = this.previewResultListModel.getSize();
    RelatedAlternateComp[] alternateComponents = new RelatedAlternateComp[size];
    for (int i = 0; i < size; ++i)
    {
      alternateComponents[i] = (RelatedAlternateComp) this.previewResultListModel.getElementAt(i);
      if(!alternateComponents[i].okToRelate())
        throw new IMANException("NoAccessToRelateAlternates.MSG");
    }
    try
    {
      // All entries are related in a single call on the BOMLine type component.
      IMANComponentBOMLineType bomlineType = (IMANComponentBOMLineType) this.session.getTypeComponent(
        "BOMLine");
      bomlineType.relateAlternates(alternateComponents);
    } catch (IMANException ex)
    {
      throw ex;
    }
  }
  
  
	private void removeRelatedAlternates() throws Exception
	{
    // Works in two passes: the first counts the RelatedAlternateComp entries in the selection so
    // the array has exact size, and the second copies them, skipping header and spacer strings.
    // With nothing selected, an empty array is sent.
    Object values[] = resultList.getSelectedValues();
    int size = 0;
    for(int i = 0; i < values.length; ++i)
    {
      if(values[i] instanceof RelatedAlternateComp)
      {
        ++size;
      }
    }
    RelatedAlternateComp racs[] = new RelatedAlternateComp[size];
		int position = 0;
    for(int i = 0; i < values.length; ++i)
		{
			Object value = values[i];
			if(value instanceof RelatedAlternateComp)
			{
				RelatedAlternateComp r = (RelatedAlternateComp) value;
				racs[position] = r;
				++position;
			}
		}
		try
		{
			IMANComponentBOMLineType bomlineType = 
          (IMANComponentBOMLineType)session.getTypeComponent("BOMLine");
			bomlineType.removeRelatedAlternates(racs);
		}
		catch (Exception ex)
		{
			// Server errors are printed and rethrown, so the caller's error box shows them.
			ex.printStackTrace();
			throw ex;
		}
	}

  /**
   * Rebuilds the lower list from the server. For each box holding a RelatedAlternateComp, it adds
   * a header line, that pick's related alternates and a blank spacer row.
   */
  private void reloadExistingResultModel() throws Exception
  {
    // Because the model is cleared first, row always equals the model size, so each add(row, …)
    // appends.
    resultListModel.removeAllElements();
    // to get the related alternates for each of the selected alternates
    for (int i = 0, row = 0; i < bomlines.length; ++i)
    {

      // get the component alternate selected from the combobox
      if (boxes[i].getSelectedIndex() >= 0 &&
          (boxes[i].getSelectedItem() != null &&
          boxes[i].getSelectedItem() instanceof RelatedAlternateComp))
      {
        RelatedAlternateComp[] existingRACs = null;
        IMANComponentBOMLine bomline = ((RelatedAlternateComp) boxes[i].getSelectedItem()).getBOMLine();
        if (bomline instanceof IMANComponentBOMLine)
        {
          try
          {
            existingRACs = bomline.getRelatedAlternates();
          } catch (Exception ex)
          {
            ex.printStackTrace();
          }
        }
        // The pick's display string titles the header and also filters the pick itself out of its
        // own related list.
        String alternateID = ((RelatedAlternateComp) (boxes[i].getSelectedItem())).toDisplayString();
        // A failed read and an empty result both give the "no related alternates" header.
        if (existingRACs == null || existingRACs.length == 0)
        {
          resultListModel.add(row, new StringBuffer().append("--- ").append(
              reg.getString("noRelatedAlternatesFor.MSG")).append(" ").append(
              alternateID).append("---").toString());
          ++row;
        } else
        {
          resultListModel.add(row, new StringBuffer().append("--- ").append(
              reg.getString("relatedAlternatesFor.MSG")).append(" ").append(
              alternateID).append("---").toString());
          ++row;
          for (int m = 0; m < existingRACs.length; ++m)
          {
            // Entries are compared by display string. Example: pick P with related [P, X] gives
            // the rows header, X, spacer.
            if(!existingRACs[m].toDisplayString().equals(alternateID))
            {
              resultListModel.add(row, existingRACs[m]);
              ++row;
            }
          }
        }
        resultListModel.add(row, " ");
        ++row;
      }
    }
  }

  /**
   * Shows RelatedAlternateComp entries by toDisplayString and other entries, such as headers and
   * spacers, by toString; the superclass call first applies selection colours.
   */
  public class ResultListRenderer extends DefaultListCellRenderer
  {
    public Component getListCellRendererComponent( JList list, Object elem,
        int index, boolean isSelected, boolean cellHasFocus )
    {
      super.getListCellRendererComponent(list, elem, index, isSelected,
          cellHasFocus);
      try
      {
        if (elem instanceof RelatedAlternateComp)
        {
          setText(((RelatedAlternateComp) elem).toDisplayString());
        } else
        {
          setText(elem.toString());
        }
      } catch (Exception ex)
      {
        // If building the text fails, the trace is printed and the cell keeps the text set by the
        // superclass.
        ex.printStackTrace();
      }
      return this;
    }
  }
}
