/*
 * Lays out the condition table in a scroll pane beside a column of append, insert and remove
 * buttons that act on the table. Column widths pass in and out as strings that count widths of the
 * character 'a' in the panel font. The constructor multiplies them into pixel preferred widths,
 * and getMVConditionTableWidths divides the current widths back, storing each by its model column.
 */
package com.velnerix.iman.pse.variants.modularvariants;

import com.velnerix.util.ButtonLayout;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.Registry;

import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * A panel designed to edit conditions.
 */
public class MVConditionEditPanel extends JPanel {
    
    Registry reg = Registry.getRegistry(this);
    MVConditionTable mvtable;    
    /**
     * Holds the result of the last getMVConditionTableWidths call, and the same array is returned.
     */
    public String[] tableColumnWidths = null;
    
    /**
     * Pixel width of 'a', computed on first use; 0 means it is not known yet.
     */
    int averageCharWidth;

    public MVConditionEditPanel(MVConditionTableModel model) 
    {
	this(model, null);
    }

    /**
     * columnWidths may be null, shorter or longer than the column count. Only entries for existing
     * columns that are non-null and non-empty are applied.
     */
    public MVConditionEditPanel(MVConditionTableModel model, String[] columnWidths)
    {
    	
	setLayout(new HorizontalLayout());
	mvtable = new MVConditionTable(model);

	// setup table column widths
	
	int columnCount = model.getColumnCount();
	int numKeys = 0;
	if(null != columnWidths)
		numKeys = columnWidths.length;
		// numKeys stays 0 when columnWidths is null, so the loop is skipped.
		if(numKeys > 0)
		{
			
			for(int count = 0; count < columnCount && count < numKeys; count++)
			{
				if(columnWidths[count] != null)
					if(!columnWidths[count].equals(""))
					{
						// For example, "12" with an 'a' 7 pixels wide gives a preferred width of
						// 84. A non-numeric entry throws NumberFormatException out of the
						// constructor. View index equals model index here because no column has
						// been moved yet.
						int columnWidth = Integer.parseInt(columnWidths[count]);
						TableColumn column = mvtable.getColumnModel().getColumn(count);
						column.setPreferredWidth(columnWidth*this.getFontMetrics(this.getFont()).charWidth('a'));
					}
			}
		}
		
	JScrollPane scrollpane = new JScrollPane(mvtable);

	//
	// Edit buttons:  Append, insert, remove.
	//

	JButton self;
	setBorder(new TitledBorder(new EtchedBorder(), reg.getString("editCondition.TEXT")));
	final JPanel bpan = new JPanel(new ButtonLayout(2));

	bpan.add(self = makeButton("appendRow"));
	self.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent e) {
		    mvtable.appendRow();
		}
	    });

	bpan.add(self = makeButton("insertRow"));
	self.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent e) {
		    mvtable.insertRow();
		}
	    });

	bpan.add(self = makeButton("removeRow"));
	self.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent e) {
		    mvtable.removeRow();
		}
	    });

	//
	// Add to self.
	//

	add("unbound", scrollpane);
	add("right", bpan);
    }

    /**
     * Set the currently selected cell.
     */
    public void setSelectedCell(int row, int col) 
    {
	int ro = row;
	int co = col;
	// Passing neither toggle nor extend to changeSelection makes this cell the only selection and
	// scrolls it into view.
	mvtable.changeSelection(ro, co, false, false);
    }
    
    public String[] getMVConditionTableWidths()
    {
    	TableColumnModel model = mvtable.getColumnModel();
    	int count = model.getColumnCount();
    	TableColumn column;
    	
    	tableColumnWidths= new String[count];
    	for(int loop=0; loop < count; loop++)
    	{
    		// Widths are stored by model index, so a column the user dragged elsewhere is still
    		// saved in its own slot.
    		int modelColumnIndex = mvtable.convertColumnIndexToModel(loop);
    		column = model.getColumn(loop);
    		// Integer division truncates, so 90 pixels with an 'a' 7 wide is saved as "12".
    		int columnwidth = column.getPreferredWidth()/this.getAverageCharWidth();
    		String colWidth = String.valueOf(columnwidth);
    		tableColumnWidths[modelColumnIndex] = colWidth;
    	}
    	return tableColumnWidths;
    }

    /**
     * key selects both registry entries, key.ICON for the image and key.TIP for the tooltip.
     */
    private JButton makeButton(String key) 
    {
	final JButton but = new JButton(reg.getImageIcon(key + ".ICON"));
	but.setMargin(new Insets(1, 1, 1, 1));
	but.setToolTipText(reg.getString(key + ".TIP"));
	but.setBorder(BorderFactory.createRaisedBevelBorder());
	return but;
    }
    
    private int getAverageCharWidth()
	{
		// Measured once, then cached.
		if (averageCharWidth <= 0)
			averageCharWidth = this.getFontMetrics(this.getFont()).charWidth('a');
		return averageCharWidth;
	}
    
}
