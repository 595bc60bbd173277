package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.icctstubs.ICCTException;
import com.velnerix.iman.kernel.icctstubs.ICCTTCMPlmXml;
import com.velnerix.iman.kernel.icctstubs.ICCTTCMPlmXmlFactory;
import com.velnerix.iman.kernel.icctstubs.ICCTTCMPlmXmlHolder;
import com.velnerix.iman.kernel.icctstubs.IntHolder;
import com.velnerix.iman.kernel.icctstubs.ObjectReference;
import com.velnerix.iman.kernel.icctstubs.byteSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.stringValue_u;
import com.velnerix.iman.kernel.icctstubs.uidSeq_tHolder;
import com.velnerix.util.log.Debug;

import java.io.UnsupportedEncodingException;

/**
 * <p/>
 * Data interchange class of the data model.
 *
 * @see com.velnerix.iman.kernel.IMANComponentType
 */
public class IMANComponentTCMPlmXmlType extends IMANComponentType {
    /**
     * Both fields hold the results of the most recent importXML call, and importedViews stays null
     * until an import has run.
     */
    private IMANComponentAppearanceGroup[] importedViews;
    /**
     * This is not cleared when an import starts, so an import that does not set it leaves the
     * value from an earlier import.
     */
    private IMANComponentItem importEndItem = null;


    /**
     * Export the objects specified by <code>components</code> to the
     * import/export TCMPlmXml dataset.
     *
     * @param components          the objects to export.
     * @param export_dataset_name the name of the export/import dataset.
     * @param TCMPlmXml_name      the name of the TCMPlmXml.
     * @param plmxml_mode         not used.
     * @throws IMANException if any internal error occurs
     */
    public void exportXML(IMANComponent components[], String export_dataset_name, String TCMPlmXml_name, String plmxml_mode) throws IMANException {
        // Components are passed to the server only by uid. Every string argument is sent as bytes
        // in the server encoding.
        stringValue_u string_value;

        // One uid per component, in the same order, so the server sees the objects in the caller's
        // order.
        String objects[] = new String[components.length];
        for (int i = 0; i < components.length; i++) {
            objects[i] = components[i].getUid();
        }
        // ---------------------------------------------------------------------
        // Create the string_value_u object for the name of the TCMPlmXml
        // ---------------------------------------------------------------------
        string_value = new stringValue_u();

        try {
            // If the server encoding name is not supported, getBytes throws here before any server
            // call is made.
            string_value.string_value(TCMPlmXml_name.getBytes(this.getServerEncodingName()));

            byteSeq_tHolder export_failures = new byteSeq_tHolder();

            // ---------------------------------------------------------------------
            // Call the export XML method of the ICCTTCMPlmXml stub
            // ---------------------------------------------------------------------
            ((ICCTTCMPlmXml) this.getStub()).exportXML(SequenceHelper.toByteSequenceArray(objects, this.getServerEncodingName()),
                    export_dataset_name.getBytes(this.getServerEncodingName()), string_value, export_failures);
            if (export_failures.value != null && export_failures.value.length > 0) {
                throw new Exception("Some components could not be exported");
            }
        } catch (ICCTException e) {
            // All failures, including encoding and stub errors, reach the caller as IMANException,
            // so callers need to handle only one type.
            throw new IMANException(e);
        } catch (UnsupportedEncodingException e) {
            throw new IMANException(e);
        } catch (Exception e) {
            throw new IMANException(e);
        }
    }

    /**
     * Import a tcmplm_xml object from the import/export XML dataset.
     *
     * @param tcmplm_xml_filename  the name of the TCMPlmXml file to import.
     * @param data_set_name        the name of the data set containing the TCMPlmXml object
     * @param target_item_revision the target of the import
     * @return the import action reported by the server
     * @throws IMANException if any internal error occurs
     */
    public int importXML(String tcmplm_xml_filename, String data_set_name, IMANComponent target_item_revision) throws IMANException {
        // The holders are filled by the server call; the results are read back only after it
        // returns.
        byteSeq_tHolder tcmplm_xml_components_o;
        byteSeq_tHolder undefined_xml_components_o;
        IntHolder import_action_o;
        stringValue_u tcmplm_xml_filename_v;
        stringValue_u data_set_name_v;

        tcmplm_xml_filename_v = new stringValue_u();
        data_set_name_v = new stringValue_u();

        // Created before the try because its value is returned after the try, which is reached
        // only when no exception was thrown.
        import_action_o = new IntHolder();
        try {
            tcmplm_xml_filename_v.string_value(tcmplm_xml_filename.getBytes(this.getServerEncodingName()));
            data_set_name_v.string_value(data_set_name.getBytes(this.getServerEncodingName()));
            tcmplm_xml_components_o = new byteSeq_tHolder();
            undefined_xml_components_o = new byteSeq_tHolder();
            // ---------------------------------------------------------------------
            // First the import of TCMPlmXml object is performed
            // ---------------------------------------------------------------------
            uidSeq_tHolder fixup_view_o = new uidSeq_tHolder();
            ((ICCTTCMPlmXml) this.getStub()).importXML(tcmplm_xml_filename_v, data_set_name_v, target_item_revision
                    .getUid().getBytes(getServerEncodingName()), tcmplm_xml_components_o, fixup_view_o, import_action_o);

            // The server fills fixup_view_o with the uids of the views produced by the import; its
            // length sets the size of importedViews.
            int nr_of_imported_views = fixup_view_o.value.length;
            // The end item is looked up only when at least one view and at least one component
            // came back. Otherwise importEndItem keeps its previous value.
            if (nr_of_imported_views > 0 && tcmplm_xml_components_o.value.length > 0) {
                importEndItem = (IMANComponentItem) (getIMANComponentManager()).getIMANComponent(tcmplm_xml_components_o,
                        undefined_xml_components_o);
            }
            // The array is replaced on every successful import. If no views came back, it becomes
            // an empty array rather than null.
            importedViews = new IMANComponentAppearanceGroup[nr_of_imported_views];
            for (int i = 0; i < nr_of_imported_views; i++) {
                // Each view uid arrives as bytes and is decoded with the server encoding before
                // the lookup.
                importedViews[i] = (IMANComponentAppearanceGroup) (getIMANComponentManager()).getIMANComponent(SequenceHelper
                        .toString(fixup_view_o.value[i], getServerEncodingName()));

            }
        } catch (ICCTException e) {
            throw new IMANException(e);
        } catch (UnsupportedEncodingException e) {
            throw new IMANException(e);
        } catch (Exception e) {
            throw new IMANException(e);
        }
        return import_action_o.value;
    }

    /**
     * Gets the views imported by the last import
     *
     * @return the imported views
     */
    public IMANComponentAppearanceGroup[] getImportedViews() {
        return importedViews;
    }

    /**
     * Gets the ITEM end object
     *
     * @return the end object
     */
    public IMANComponentItem getImportEndItem() {
        return importEndItem;
    }

    /**
     * Reinitalize the component type
     *
     * @throws IMANException if the stub cannot be retrieved
     */
    void reinitialize() throws IMANException {
        // Fetches a fresh stub from the type factory and replaces componentTypeStub. This path
        // does not consult the session component stub cache.
        if (Debug.isOn("session_suspension")) {
            Debug.println("Reinitializing ICCTTCMPlmXml Stub");
        }
        try {
            ICCTTCMPlmXmlHolder stubHolder = new ICCTTCMPlmXmlHolder();
            // The factory stub is obtained through getFactoryStub2 using the current session stub.
            ObjectReference factoryStub = ((IMANComponentTypeFactory) session.getComponentFactory(this.uid)).getFactoryStub2(session.getSessionStub());
            ((ICCTTCMPlmXmlFactory) factoryStub).getComponent(uid.getBytes(getIMANSession().getServerEncodingName()), stubHolder);
            // The stub is replaced only when the server call succeeds; on failure the old stub
            // stays and an IMANException is thrown.
            componentTypeStub = stubHolder.value;
        } catch (Exception e) {
            throw new IMANException(e);
        }
    }
}
