/*
 * Thin application front that forwards display, initialization, expansion, target contexts,
 * closing and printing to the ProductDataApplicationPanel supplied by the base class. The panel is
 * cast once in the constructor and kept, so every later call relies on getApplicationPanel having
 * returned that panel type. open passes only IMANComponent inputs to the panel and warns about any
 * other kind.
 */
package com.velnerix.iman.productdata;

import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.common.AbstractIMANApplication;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

public class ProductDataApplication extends AbstractIMANApplication
{
		private ProductDataApplicationPanel appPanel = null;

		public ProductDataApplication(AIFDesktop desktop)
			throws Exception
		{
			super(desktop);

				// The cast throws ClassCastException if the base class supplies a panel of another
				// type.
				appPanel = (ProductDataApplicationPanel) getApplicationPanel();
		}



		public void initializeDisplay()
		{
			appPanel.initializeDisplay();
		}

		public void initialize()
		{
			// Null starts initialization with no target component, unlike the overload below.
			appPanel.startInitializeOperation( null );

		}

		 public void initialize(InterfaceAIFComponent interfaceAIFComponent)
		{
			appPanel.startInitializeOperation( interfaceAIFComponent );
 	    }


		public boolean close()
			throws Exception
		{
			// The panel closes first, so its cleanup runs whatever super.close returns.
			appPanel.close();

			return super.close();
	  	}

	 public AIFComponentContext[]	getTargetContexts ()
    {
      return appPanel.getTargetContexts();
    }

	 public void expand()
	 {
	 	appPanel.expand();

	 }

	 public void expandBelow()
	 {
	 	appPanel.expandBelow();
	 }






		public boolean open(InterfaceAIFComponent component)
		{
			Registry registry = Registry.getRegistry(this);

			if(component != null)
			{
				if(component instanceof IMANComponent)
				{
					appPanel.startOpenOperation((IMANComponent)component);
				}
				else
				{
					MessageBox messagebox = new MessageBox(getDesktop(), registry.getString("invalidComponentType.MESSAGE"), registry.getString("invalidComponentType.TITLE"), MessageBox.WARNING);

					messagebox.setVisible(true);
				}
			}

			// True is returned in every case: for null, which is ignored silently, and after the
			// warning for an unsupported type.
			return(true);
		}



		public void print( boolean printAll)
		{
			appPanel.print(printAll, getDesktop());
		}
		public boolean isPrintSupported()
		{
			return true;
		}
}
