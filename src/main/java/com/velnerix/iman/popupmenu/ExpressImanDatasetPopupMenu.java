package com.velnerix.iman.popupmenu;

import com.velnerix.express.datsetProperties.ExpressImanAbstractCommand;
import com.velnerix.express.tools.ExpressDebug;
import com.velnerix.util.Registry;

import javax.swing.JMenuItem;

/**
 * @title ExpressImanDatasetPopupMenu - this is the Right Click menu
 *        implementation
 */

public class ExpressImanDatasetPopupMenu extends IMANComponentDatasetPopupMenu {
	private static final long serialVersionUID = 8046289714705661868L;

	public ExpressImanDatasetPopupMenu() {
		super();

		int i = 0;
		String propstr;
		Registry reg = Registry.getRegistry(this);

		// Menu entries are read from the registry until the end marker is reached
		while (true) {
			// Keys are read as ExpressImanMenuEntry0, ExpressImanMenuEntry1 and so on; a missing
			// key yields the end marker, so a gap in the numbering ends the menu.
			propstr = reg.getString("ExpressImanMenuEntry" + i, "EndOfMenuBar");
			if (propstr.equals("EndOfMenuBar"))
				break;
			// The separator marker matches only with this exact spelling.
			if (propstr.equals("Seperator")) {
				addSeparator();
			} else {
				JMenuItem item = addMenuItem(this, propstr);
				// Without its own key, an entry "Foo" maps to class
				// "com.velnerix.iman.commands.Foo".
				String cmd = reg.getString(propstr, "com.velnerix.iman.commands." + propstr);
				try {
					// The class needs a public no-argument constructor; if loading fails, the item
					// stays in the menu with no listener.
					Class cls = Class.forName(cmd);
					ExpressImanAbstractCommand obj = (ExpressImanAbstractCommand) cls.newInstance();
					obj.Init(this);
					item.addActionListener(obj);
				} catch (ClassNotFoundException ex) {
					ExpressDebug.error("ClassNotFoundException");
					ExpressDebug.error(ex.toString());
				} catch (InstantiationException ex2) {
					ExpressDebug.error("InstantiationException");
					ExpressDebug.error(ex2.toString());
				} catch (IllegalAccessException ex3) {
					ExpressDebug.error("IllegalAccessException");
					ExpressDebug.error(ex3.toString());
				}
			}
			i++;
		}

	}

}
