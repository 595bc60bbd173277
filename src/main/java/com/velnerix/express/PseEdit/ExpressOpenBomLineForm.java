package com.velnerix.express.PseEdit;

import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.common.actions.AbstractAIFAction;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.MessageBox;

import java.awt.Cursor;
import java.awt.Frame;

/**
 * Class ExpressOpenBomLineForm
 *
 */
public class ExpressOpenBomLineForm extends AbstractAIFAction
{
	/**
	 * run2 returns this when the selection is not exactly one BOMLine; run then shows a prompt.
	 */
	public static final int FAIL_SEL  = -1001;
	public static final int RET_OK    = 0;

	/**
	 * Constructor
	 * @param newFrame
	 * @param command
	 */
	public ExpressOpenBomLineForm(AbstractAIFUIApplication application, Frame newFrame, String command)
	{
		super(application, newFrame, command);
	}
	/**
	 * Constructor
	 * @param command
	 */
	public ExpressOpenBomLineForm (AbstractAIFUIApplication application, String command)
	{
		super(application, command);
	}
	/**
	 * Run the command
	 */
	public void run()
	{
		int val;

		// Change cursor to wait cursor
		parent.setCursor(new Cursor( Cursor.WAIT_CURSOR ));

		// Open Bom line
		val = run2();

		// Restore cursor
		parent.setCursor(new Cursor( Cursor.DEFAULT_CURSOR));

		// Only FAIL_SEL is reported. Other results, including after an exception, show nothing
		// more here.
		switch( val ){
		case FAIL_SEL:
			MessageBox msgBox = new MessageBox(	"Please select the top level Assembly.", "", 
												MessageBox.INFORMATION);
			msgBox.setModal(true);
			msgBox.setVisible(true);
			break;
		default:
		}
	}
	/**
	 * run2, open the BomLine form 
	 */
	public int run2(){
		try {
			InterfaceAIFComponent[] selected = null;

			selected = application.getTargetComponents();

			// Make sure something was selected 
			if ( selected == null )
				return FAIL_SEL;
			// Empty and multiple selections are rejected just like a missing one.
			if ( selected.length != 1 )
				return FAIL_SEL;

			// Make sure that we select the BOM line
			if (!selected[0].getType().equals("BOMLine"))
				 return FAIL_SEL;
			ExpressJFrameBomLine frame =
				new ExpressJFrameBomLine(	selected[0],parent,(IMANSession)application.getSession());
		}
		catch (Exception ex)
		{
			// The error is shown here and RET_OK is still returned, so run adds no second message.
			MessageBox msgBox = new MessageBox(parent, ex);
			msgBox.setModal(true);
			msgBox.setVisible(true);
		}
		return RET_OK;
	}
}
