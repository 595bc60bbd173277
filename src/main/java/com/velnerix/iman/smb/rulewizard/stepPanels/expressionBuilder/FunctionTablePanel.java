/*
 * Swing panel for editing one Function. It shows a header label and a JTable of the function's
 * parameters, with values in column 1. The table's drop handler accepts a FunctionTemplate, an
 * existing Function or an IMANPropertyDescriptor into the selected row, but only when the row's
 * type allows it. It then links child to parent and notifies the shared TargetPanelModel. A
 * right-click popup deletes the function: it unlinks the parent and the children, then removes the
 * function from the model. The panel and its Function point at each other, and they share one
 * parameter list.
 */
package com.velnerix.iman.smb.rulewizard.stepPanels.expressionBuilder;

import com.velnerix.iman.kernel.IMANPropertyDescriptor;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.IOException;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.TransferHandler;
import javax.swing.table.TableCellEditor;

public class FunctionTablePanel extends JPanel implements MouseListener 
{
	/**
	 * The Function whose constructor created this panel.
	 */
	Function function;
	private JLabel functionLabel;
	private JTable viewTable;
	/**
	 * The same list object that Function.getFunctionParameters returns. isValidImport and the
	 * delete action read parameters from it by table row index.
	 */
	ArrayList functionParamterArray;
	/**
	 * Listeners called by fireFunctionHierarchyChangeEvent; initUI registers the function's
	 * TargetPanelModel.
	 */
	ArrayList hierarchyChangeListeners;
	JPopupMenu functionPopup;
	
	public FunctionTablePanel(Function function)
	{
		this.function = function;
		// Created before initUI, because initUI adds the first listener to this list.
		hierarchyChangeListeners = new ArrayList();
		initUI();
		// The listener sits on the panel, not the table, so right-clicks that reach the panel open
		// the popup that initUI has already built.
		addMouseListener(this);
	}

	private void initUI()
	{
		functionParamterArray = function.getFunctionParameters();
		// Column 0 uses CellRenderer, which casts the table model back to FunctionTreeDataModel to
		// look up the required flag per row.
		viewTable = new JTable(new FunctionTreeDataModel(functionParamterArray));	
		// The table handler takes drops into parameter rows; dragging the panel itself goes
		// through the separate panel handler and motion listener set below.
		viewTable.setTransferHandler(new ParameterCellTransferHandler());
		viewTable.getColumnModel().getColumn(0).setCellRenderer(new CellRenderer());
		this.setLayout(new BorderLayout());
		functionLabel = new JLabel("  f(x)= "+function.getName());
		functionLabel.setBackground(Color.DARK_GRAY);
		this.add(functionLabel, BorderLayout.NORTH);
		this.add(viewTable, BorderLayout.CENTER);
		this.setBackground(Color.WHITE);
		this.setBorder(BorderFactory.createLineBorder(Color.black));

		FunctionTablePanelMouseMotionListener dragListener = new FunctionTablePanelMouseMotionListener();
		addMouseMotionListener(dragListener);
		setTransferHandler(new FuntionPanelHandler());
		addFunctionHierarchyChangeListener(function.getTargetPanelModel());
		buildPopupMenu();
	}
	
	private void buildPopupMenu()
	{
		functionPopup = new JPopupMenu();
		JMenuItem removeItem = new JMenuItem("Delete Current Function");
		// Deletion runs in a fixed order: detach from the parent and blank the parent's row, then
		// clear each child's parent link, and only then remove the function from the target model.
		// The children are only detached here, not removed.
		removeItem.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e) 
			{
				
				//First handle dependency with parent.
				Function parentFunction = function.getUpStreamFunction();
				if (parentFunction != null)
				{	
					parentFunction.removeDownStreamFunction(function);
					int parentParamRow = function.getUpStreamParameterRow();
					FunctionTablePanel tablePanel = (FunctionTablePanel)parentFunction.getTablePanelView();
					// Clears column 1 of the row this function filled in the parent's table.
					tablePanel.clearValue(parentParamRow);
				}
				
				//Now handle dependency with Children.
				for (FunctionParameter fParam : (ArrayList<FunctionParameter>)functionParamterArray)
				{
					Object paramValue = fParam.getValue();
					if (paramValue instanceof Function)
					{
						((Function)paramValue).clearUpStreamFunction();
					}
				}
				function.getTargetPanelModel().remove(function);
			}
		});
		functionPopup.add(removeItem);
	}

	/**
	 * Column 1 holds the parameter value; column 0 is the one drawn by CellRenderer.
	 */
	protected void clearValue(int parentParamRow) 
	{
		viewTable.setValueAt(null, parentParamRow, 1);
	}

	public Function getFunction()
	{
		return function;
	}
	
	public JTable getViewTable()
	{
		return viewTable;
	}

	public void addFunctionHierarchyChangeListener(FunctionHierarchyChangeListener listener)
	{
		hierarchyChangeListeners.add(listener);
	}
	
	/**
	 * Each listener gets its own new event whose source is this panel.
	 */
	private void fireFunctionHierarchyChangeEvent()
	{
		for (int i=0;i<hierarchyChangeListeners.size();i++)
		{
			((FunctionHierarchyChangeListener)hierarchyChangeListeners.get(i)).handleHierarchyChange(new FunctionHierarchyChangeEvent(this));
		}
	}
	
    /**
     * Checks that a cell is being edited and that the row and column are valid before asking that
     * cell's editor to stop. If the editor rejects its value, stopCellEditing returns false and
     * editing continues.
     */
    public void stopEditing()
    {
    	if (viewTable.isEditing())
    	{
    		int row = viewTable.getEditingRow();
    		int col = viewTable.getEditingColumn();
    		if (row != -1 && col != -1)
    		{
    		TableCellEditor editor = viewTable.getCellEditor(row,col);
    		editor.stopCellEditing();
    		}
    	}
    }

	
	/**
	 * Drop handler for the parameter table. Its three flavors use the JVM-local MIME type, so the
	 * dropped object is passed by reference within the same JVM. Matching compares representation
	 * classes only.
	 */
	class ParameterCellTransferHandler extends TransferHandler
	{
		DataFlavor functionTemplateFlavor;
		String localfunctionTemplateType = DataFlavor.javaJVMLocalObjectMimeType + ";class=com.velnerix.iman.smb.rulewizard.stepPanels.expressionBuilder.FunctionTemplate";
		DataFlavor functionFlavor;
		String localfunctionType = DataFlavor.javaJVMLocalObjectMimeType + ";class=com.velnerix.iman.smb.rulewizard.stepPanels.expressionBuilder.Function";
		DataFlavor tcAttributeFlavor;
		String localTcAttributeType = DataFlavor.javaJVMLocalObjectMimeType + ";class=com.velnerix.iman.kernel.IMANPropertyDescriptor";
		
		ParameterCellTransferHandler()
		{
			try 
			{
				functionTemplateFlavor = new DataFlavor(localfunctionTemplateType);
			} 
			catch (ClassNotFoundException e) 
			{
			}
			try 
			{
				functionFlavor = new DataFlavor(localfunctionType);
			} 
			catch (ClassNotFoundException e) 
			{
			}
			try 
			{
				tcAttributeFlavor = new DataFlavor(localTcAttributeType);
			} 
			catch (ClassNotFoundException e) 
			{
			}
		}
		
		/**
		 * True as soon as any offered flavor's class is FunctionTemplate, Function or
		 * IMANPropertyDescriptor.
		 */
		public boolean canImport(JComponent c, DataFlavor[] flavors)
		{
			
				int i;
			    for (i = 0; i < flavors.length; i++) 
			    {
			    	Class functionTemplateRepresentationClass = functionTemplateFlavor.getRepresentationClass();
			    	Class functionRepresentationClass = functionFlavor.getRepresentationClass();
			    	Class attribRepresentationClass = tcAttributeFlavor.getRepresentationClass();
			    	Class impFlavClass = flavors[i].getRepresentationClass();
			        if (functionTemplateRepresentationClass.equals(impFlavClass)) 
			        {
			            return true;
			        }
			        if (functionRepresentationClass.equals(impFlavClass)) 
			        {
			            return true;
			        }
					if (attribRepresentationClass.equals(impFlavClass))
					{
						return true;
					}

			    }
 			return false;
		}
		
		/**
		 * The first offered flavor that matches decides the result. Within one flavor the checks
		 * run template, then function, then attribute. The result is returned as Object, so
		 * callers cast it.
		 */
		protected Object getCompatibleTemplateFlavor(DataFlavor[] flavors)
		{
		    for (int i = 0; i < flavors.length; i++) 
		    {
		    	Class functionTemplateRepresentationClass = functionTemplateFlavor.getRepresentationClass();
		    	Class functionRepresentationClass = functionFlavor.getRepresentationClass();
		    	Class attribRepresentationClass = tcAttributeFlavor.getRepresentationClass();
		    	Class impFlavClass = flavors[i].getRepresentationClass();
		        if (functionTemplateRepresentationClass.equals(impFlavClass)) 
		        {
		            return functionTemplateFlavor;
		        }
		        if (functionRepresentationClass.equals(impFlavClass)) 
		        {
		            return functionFlavor;
		        }
		        if (attribRepresentationClass.equals(impFlavClass)) 
		        {
		            return tcAttributeFlavor;
		        }
		    }
			return null;
		}

		/**
		 * Picks one of three branches from the matching flavor. A template becomes a new Function
		 * placed in the selected row and added to the target model. An existing Function is moved
		 * into the row, and the model only receives a change event. An attribute just sets the row
		 * value, with no parent or child links.
		 */
		public boolean importData(JComponent c, Transferable t) 
		{
		    JTable tree = (JTable) c;
		    if (!canImport(c, t.getTransferDataFlavors())) 
			{
		        return false;
		    }
			DataFlavor importFlavor = (DataFlavor)getCompatibleTemplateFlavor(t.getTransferDataFlavors());
			if (importFlavor.getRepresentationClass().equals(functionTemplateFlavor.getRepresentationClass()))
			{
				FunctionTemplate function;
				try 
				{
					function = (FunctionTemplate)t.getTransferData(functionTemplateFlavor);
					if (isValidImport(c, function))
					{
						Function newFunction = importFunctionTemp(c,function);
						int row = tree.getSelectedRow();
						// The selection has not changed since importFunctionTemp, so this is the
						// same row the new function was written into.
						newFunction.setUpStreamFunction(FunctionTablePanel.this.function, row);
						FunctionTablePanel.this.function.addDownStreamFunction(newFunction);
						FunctionTablePanel.this.function.getTargetPanelModel().addFunction(newFunction);
						return true;
					}
					else return false;
				} 
				catch (UnsupportedFlavorException e) 
				{
				}
				catch (IOException e) 
				{
				}
			}
			if (importFlavor.getRepresentationClass().equals(functionFlavor.getRepresentationClass()))
			{
				Function function;
				try 
				{
					function = (Function)t.getTransferData(functionFlavor);
					if (isValidImport(c, function))
					{
						importFunction(c,function);
						int row = tree.getSelectedRow();
						function.setUpStreamFunction(FunctionTablePanel.this.function, row);
						FunctionTablePanel.this.function.addDownStreamFunction(function);
						FunctionTablePanel.this.function.getDownStreamFunction();
						FunctionTablePanel.this.function.getTargetPanelModel().fireTargetPanelChangeEvent();
						return true;
					}
					else return false;
				} 
				catch (UnsupportedFlavorException e) 
				{
				}
				catch (IOException e) 
				{
				}
			}			
			if (importFlavor.getRepresentationClass().equals(tcAttributeFlavor.getRepresentationClass()))
			{
				IMANPropertyDescriptor attribute;
				try 
				{
					attribute = (IMANPropertyDescriptor)t.getTransferData(tcAttributeFlavor);
					if (isValidImport(c, attribute))
					{
						importAttribute(c,attribute);
						return true;
					}
					else return false;
				} 
				catch (UnsupportedFlavorException e) 
				{
					return false;
				}
				catch (IOException e) 
				{
					return false;
				}

			}
			return false;		
		}

		private boolean isValidImport(JComponent c, IMANPropertyDescriptor attribute)
		{
			if (c instanceof JTable)
			{
				JTable table = (JTable)c;
				int selectedRow = table.getSelectedRow();
				// A row must be selected; getSelectedRow returns -1 otherwise.
				if (selectedRow == -1) return false;
				// Attributes are accepted only when the row's pipe-separated type list contains
				// "String". For example "Number|String" is accepted and "Number" is rejected.
				FunctionParameter param = (FunctionParameter)functionParamterArray.get(selectedRow);
				String paramType = param.getType();
				String[] paramTypeArray =paramType.split("\\|");
				for (int i=0;i<paramTypeArray.length;i++)
				{
					if (paramTypeArray[i].equals("String"))
					{
						return true;
					}
				}				
			}
			return false;
		}
		/**
		 * Accepts the function if its return type exactly equals one of the row's pipe-separated
		 * types. For example, return type "Number" fits row type "Boolean|Number".
		 */
		private boolean isValidImport(JComponent c, Function function)
		{
			if (c instanceof JTable)
			{
				JTable table = (JTable)c;
				int selectedRow = table.getSelectedRow();
				if (selectedRow == -1) return false;
				FunctionParameter param = (FunctionParameter)functionParamterArray.get(selectedRow);
				String paramType = param.getType();
				String[] paramTypeArray =paramType.split("\\|");
				for (int i=0;i<paramTypeArray.length;i++)
				{
					if (paramTypeArray[i].equals(function.getReturnType()))
					{
						return true;
					}
				}
				
			}
			return false;
		}
		
		/**
		 * Same rule as for a Function, applied to the template's declared return type before any
		 * Function is built.
		 */
		private boolean isValidImport(JComponent c, FunctionTemplate function)
		{
			if (c instanceof JTable)
			{
				JTable table = (JTable)c;
				int selectedRow = table.getSelectedRow();
				if (selectedRow == -1) return false;
				FunctionParameter param = (FunctionParameter)functionParamterArray.get(selectedRow);
				String paramType = param.getType();
				String[] paramTypeArray =paramType.split("\\|");
				for (int i=0;i<paramTypeArray.length;i++)
				{
					if (paramTypeArray[i].equals(function.getReturnType()))
					{
						return true;
					}
				}
			}
			return false;
		}
		
		protected void importAttribute(JComponent c, IMANPropertyDescriptor attribute)
		{
			if (c instanceof JTable)
			{
				JTable tree = (JTable) c;
				// The handler is installed on viewTable, so the selected row is read from
				// viewTable, which is the drop target.
				int row = viewTable.getSelectedRow();

				viewTable.setValueAt(attribute, row, 1);
			}	
					
		}
		protected void importFunction(JComponent c, Function function)
		{
			if (c instanceof JTable)
			{
				JTable tree = (JTable) c;
				int row = viewTable.getSelectedRow();
				// A Function already in the row is detached on both sides before it is
				// overwritten, so it no longer counts as a child here.
				Object prevVal = viewTable.getValueAt(row, 1);
				if (prevVal != null)
				{
					if (prevVal instanceof Function)
					{
						FunctionTablePanel.this.function.removeDownStreamFunction((Function)prevVal);
						((Function)prevVal).clearUpStreamFunction();
					}
				}
				viewTable.setValueAt(function, row, 1);
			}	
					
		}
		/**
		 * Builds the new Function with the same TargetPanelModel and then swaps it into the
		 * selected row like importFunction. It returns null only when c is not a JTable.
		 */
		protected Function importFunctionTemp(JComponent c, FunctionTemplate function)
		{
			if (c instanceof JTable)
			{
				Function newFunction = new Function(function, FunctionTablePanel.this.function.getTargetPanelModel());
				int row = viewTable.getSelectedRow();
				Object prevVal = viewTable.getValueAt(row, 1);
				if (prevVal != null)
				{
					if (prevVal instanceof Function)
					{
						FunctionTablePanel.this.function.removeDownStreamFunction((Function)prevVal);
						((Function)prevVal).clearUpStreamFunction();
					}
				}
				viewTable.setValueAt(newFunction, row, 1);
				return newFunction;
			}	
			return null;
		}
	}

	@Override
	public void mouseClicked(MouseEvent e) 
	{
		// Only button 3 opens the delete popup, shown where the click happened.
		if (e.getButton() == MouseEvent.BUTTON3)
		{
			int clickCount = 1;
			functionPopup.show(e.getComponent(), e.getX(), e.getY());
		}
	}

	@Override
	public void mouseEntered(MouseEvent e) {
	}

	@Override
	public void mouseExited(MouseEvent e) {
	}

	@Override
	public void mousePressed(MouseEvent e) {
	}

	@Override
	public void mouseReleased(MouseEvent e) {
	}
}
