package com.velnerix.iman.types;

import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentCAELoadItemType;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANTypeService;

/**
 *  This class defines a panel to create a ugmanager CAELoadItem type
 *  component.
 */

public class CAELoadItemTypePanel extends AbstractTypePanel {


        /**
         *  The class constructor.
         *
         *@param  panel  the TypesApplicationPanel creating this panel
         */
        public CAELoadItemTypePanel ( TypesApplicationPanel panel ) {
                // No modify button is offered; this panel only creates new types.
                super( panel );
                qModifyButton = false;
                createPanel( "CAELoadItem.ICON", "CAELoadItemTypeName" );
                validateFields();
        }


        /**
         *  Creates the CAELoadItem type.
         */
        protected IMANComponent createType() throws IMANException {
                IMANTypeService typeService = getSession().getTypeService();
                // The new type is always created directly under CAELoadItem, whatever is selected
                // in the application panel.
                return( IMANComponentCAELoadItemType ) typeService.createType(
                                getName(), "CAELoadItem" );
        }

}
