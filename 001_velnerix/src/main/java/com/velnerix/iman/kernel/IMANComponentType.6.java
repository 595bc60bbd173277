package com.velnerix.iman.kernel;

import com.velnerix.aif.HeadCheck;
import com.velnerix.iman.kernel.icctstubs.ICCT;
import com.velnerix.iman.kernel.icctstubs.charValue_u;
import com.velnerix.iman.kernel.icctstubs.propertyData_u;
import com.velnerix.iman.kernel.icctstubs.stringValueSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.stringValue_u;
import com.velnerix.iman.kernel.icctstubs.uidValue_u;
import com.velnerix.iman.kernel.log.Journal;
import com.velnerix.util.log.Debug;

import java.io.UnsupportedEncodingException;
import java.util.Date;
import java.util.Hashtable;

import javax.swing.SwingUtilities;

/**
 * Operations on components sent through the ICCT stub: property writes, lock and unlock, save, and
 * adding, moving and removing related children. Strings and uids are sent as bytes in the server
 * encoding.
 */
public class IMANComponentType extends IMANComponent {

    /**
     * Sends all given property values of comp to the server in one call, then updates comp from
     * the reply and fires change events.
     */
    void setIMANProperties(IMANComponent comp, IMANProperty[] props) throws IMANException {
    if (Journal.assertActive()) {
      Journal.startMethod("IMANComponentType.setIMANProperties");
      Journal.parameterIn(comp);
      Journal.parameterArrayIn(props);
      Journal.endParameter();
    }
    // Null or empty input returns before the stub is used: nothing is sent and no event fires.
    if (props == null || props.length <= 0) {
      if (Journal.assertActive()) {
        Journal.endMethod();
      }
      return;
    }
    ICCT stub = getStub();
    int propCount = props.length;
    propertyData_u[] propValues = new propertyData_u[propCount];
    String propIds[] = new String[propCount];
    IMANPropertyDescriptor propDesc[] = new IMANPropertyDescriptor[propCount];
    IMANProperty prop = null;
    stringValueSeq_tHolder failedPropertyNamesHolder;

    try {
      // Build up the input arguments
      for (int i=0; i<propCount; i++) {
        prop = props[i];
        propIds[i] = prop.getPropertyName();
        propertyData_u pom_Value = new propertyData_u();
         // Start from the default state so that branches which set nothing, such as the default
         // case or null inputs, still send an initialised union.
         pom_Value.__default();
        propDesc[i] = prop.getPropertyDescriptor();
        // The descriptor type selects which union member carries the value, and isArray picks its
        // scalar or array form. Types 8 and 15 share the string path; 9, 10, 11, 13 and 14 share
        // the reference path and differ only in the member set. An unlisted type is sent in its
        // default state.
        switch(propDesc[i].getType()) {
          case 1:
            if (propDesc[i].isArray()) {
              stringValue_u[] s_stringValue = prop.getStringValueArrayHolder().value;
              charValue_u[] c_charValue = new charValue_u[s_stringValue.length];
              String encoding = comp.getServerEncodingName();
              for (int j=0; j<s_stringValue.length; j++) {
                char chr = 0;
                if (s_stringValue[j].is_string_value()) {
                  // Each string is decoded with the component's server encoding and only its first
                  // character is kept. An entry that holds no string value is sent as char 0.
                  char chars[] = (
                      new String(s_stringValue[j].string_value(),
                                 encoding)
                      ).toCharArray();
                  chr = chars[0];
                }
                c_charValue[j] = new charValue_u();
                c_charValue[j].char_value(chr);
              }
              pom_Value.char_value_array(c_charValue);
            } else {
              pom_Value.char_value(prop.getCharValue());
            }
            break;
          case 2:
            if (propDesc[i].isArray()) {
              Date dates[] = prop.getDateValueArray();
              int count = dates.length;
              stringValue_u[] strDates = new stringValue_u[count];
              for (int j=0; j<count; j++) {
                // Dates are sent as strings from IMANDateEncoder, encoded with the server
                // encoding.
                String str = IMANDateEncoder.getDateString(dates[j]);
                strDates[j] = new stringValue_u();
                strDates[j].string_value(str.getBytes(comp.getServerEncodingName()));
              }
              pom_Value.date_value_array(strDates);
            } else {
              Object v = prop.getPropertyData();
              stringValue_u dateValue = new stringValue_u();
              dateValue.__default();
              // A null or empty date leaves dateValue in its default state instead of carrying
              // zero bytes.
              if ((String) v != null && ((String) v).length() > 0) {
                dateValue.string_value(v.toString().getBytes(getServerEncodingName()));
              }
              pom_Value.date_value(dateValue);
            }
            break;
          case 3:
            if (propDesc[i].isArray()) {
              pom_Value.double_value_array(prop.getDoubleValueArrayHolder().value);
            } else {
              pom_Value.double_value(prop.getDoubleValue());
            }
            break;
          case 4:
            if (propDesc[i].isArray()) {
              pom_Value.float_value_array(prop.getFloatValueArrayHolder().value);
            } else {
              pom_Value.float_value(prop.getFloatValue());
            }
            break;
          case 5:
            if (propDesc[i].isArray()) {
              pom_Value.long_value_array(prop.getIntValueArrayHolder().value);
            } else {
              pom_Value.long_value(prop.getIntValue());
            }
            break;
          case 6:
            if (propDesc[i].isArray()) {
              pom_Value.boolean_value_array(prop.getLogicalValueArrayHolder().value);
            } else {
              pom_Value.boolean_value(prop.getLogicalValue());
            }
            break;
          case 7:
            if (propDesc[i].isArray()) {
              pom_Value.short_value_array(prop.getIntValueArrayHolder().value);
            } else {
              pom_Value.short_value(prop.getShortValue());
            }
            break;
          case 8:
          case 15:
            if (propDesc[i].isArray()) {
              pom_Value.string_value_array(prop.getStringValueArrayHolder().value);
            } else {
              stringValue_u pomString = new stringValue_u();
              pomString.__default();
              String test = prop.getStringValue();
              // Null and empty strings both leave pomString in its default state, so the server
              // receives the same value for either.
              if (test != null && test.length() > 0) {
                pomString.string_value(test.getBytes(getServerEncodingName()));
              }
              pom_Value.string_value(pomString);
            }
            break;
          case 9:
            if (propDesc[i].isArray()) {
              pom_Value.typedRef_value_array(prop.getReferenceValueArrayHolder().value);
            } else {
              IMANComponent value = prop.getReferenceValue();
              uidValue_u pomRef = new uidValue_u();
              // A null reference is sent as a uidValue_u with no uid set; the other reference
              // types below handle null the same way.
              if (value != null)
                pomRef.uid_value(value.getUid().getBytes(getServerEncodingName()));
              pom_Value.typedRef_value(pomRef);
            }
            break;
          case 10:
            if (propDesc[i].isArray()) {
              pom_Value.untypedRef_value_array(prop.getReferenceValueArrayHolder().value);
            } else {
              IMANComponent value = prop.getReferenceValue();
              uidValue_u pomRef = new uidValue_u();
              if (value != null)
                pomRef.uid_value(value.getUid().getBytes(getServerEncodingName()));
              pom_Value.untypedRef_value(pomRef);
            }
            break;
          case 11:
            if (propDesc[i].isArray()) {
              pom_Value.externalRef_value_array(prop.getReferenceValueArrayHolder().value);
            } else {
              IMANComponent value = prop.getReferenceValue();
              uidValue_u pomRef = new uidValue_u();
              if (value != null)
                pomRef.uid_value(value.getUid().getBytes(getServerEncodingName()));
              pom_Value.externalRef_value(pomRef);
            }
            break;
          case 12:
            if (propDesc[i].isArray()) {
              pom_Value.note_value_array(prop.getNoteValueArrayHolder().value);
            } else {
              stringValue_u pomString = new stringValue_u();
              pomString.__default();
              String test = prop.getNoteValue();
              if (test != null && test.length() > 0) {
                pomString.string_value(test.getBytes(getServerEncodingName()));
              }
              pom_Value.note_value(pomString);
            }
            break;

          case 13:
            if (propDesc[i].isArray()) {
              pom_Value.typedRelation_value_array(prop.getReferenceValueArrayHolder().value);
            } else {
              IMANComponent value = prop.getReferenceValue();
              uidValue_u pomRef = new uidValue_u();
              if (value != null)
                pomRef.uid_value(value.getUid().getBytes(getServerEncodingName()));
              pom_Value.typedRelation_value(pomRef);
            }
            break;
          case 14:
            if (propDesc[i].isArray()) {
              pom_Value.untypedRelation_value_array(prop.getReferenceValueArrayHolder().value);
            } else {
              IMANComponent value = prop.getReferenceValue();
              uidValue_u pomRef = new uidValue_u();
              if (value != null)
                pomRef.uid_value(value.getUid().getBytes(getServerEncodingName()));
              pom_Value.untypedRelation_value(pomRef);
            }
            break;
          default:
            break;
        }
        // propValues, propIds and propDesc are filled at the same index, and both loops below rely
        // on that alignment.
        propValues[i] = pom_Value;
      }

      failedPropertyNamesHolder = new stringValueSeq_tHolder();
      stub.setIMANProperties(comp.getUid().getBytes(getServerEncodingName()),
                                 SequenceHelper.toByteSequenceArray(propIds,
                                                                    getServerEncodingName()),
                                 propValues,
                                 failedPropertyNamesHolder);
    } catch(Exception e) {

        IMANException ik = new IMANException(e);
        if (Journal.assertActive()) {
        Journal.printStackTrace(ik);
      }

      // Any failure while building or sending the request clears the cached value of every valid
      // property name before rethrowing, so no property keeps a cached value the server may not
      // have taken.
      for(int i=0;i<propCount;i++) {
        if (isValidPropertyName(props[i].getPropertyName()))
          comp.clearCache(props[i].getPropertyName());
      }
      throw ik;
    }
    // Apply the server's result for each property to the component
    for (int i=0; i<propCount; i++) {
      String failedPropName = null;
      IMANProperty tmpProp = props[i];
      if (isValidPropertyName(propIds[i])) {
        try {
          // The server's reply is read at the same index as the request, so it has to hold one
          // entry per property in the order sent. An entry without a string value leaves
          // failedPropName null. A decoding failure here is rethrown after earlier properties in
          // this loop have already been updated and their events fired.
          if (failedPropertyNamesHolder.value[i].is_string_value())
            failedPropName = SequenceHelper.toString(failedPropertyNamesHolder.value[i].string_value(),
                                                     comp.getServerEncodingName());
        } catch (Exception e) {
          IMANException ik = new IMANException(e);
          if (Journal.assertActive()) {
            Journal.printStackTrace(ik);
          }
          throw ik;
        }

        tmpProp.setUIFValue(failedPropName);
        // Array properties are updated from the property object itself; scalar ones from the value
        // actually sent, together with the failed name.
        if (propDesc[i].isArray()) {
          comp.updateIMANProperty(propIds[i], tmpProp);
        } else {
          comp.updateIMANProperty(propIds[i], propDesc[i], failedPropName, propValues[i]);
        }
        comp.firePropertyChangeEvent(propIds[i]);
      } else {

        // A name rejected by isValidPropertyName gets no per-property update, only a general
        // component change event.
        comp.fireComponentChangeEvent();
      }
    }
    if (Journal.assertActive()) {
      Journal.endMethod();
    }
  }

    /**
     * Locking goes through refresh with flag 1; unlock uses 0 on the same path.
     */
    void lock(IMANComponent comp) throws IMANException {
    if (Journal.assertActive()) {
      Journal.startMethod("IMANComponentType.lock");
      Journal.parameterIn(comp);
      Journal.endParameter();
    }
    refresh(comp, 1);
    if (Journal.assertActive()) {
      Journal.endMethod();
    }
  }

    void unlock(IMANComponent comp) throws IMANException {
    if (Journal.assertActive()) {
      Journal.startMethod("IMANComponentType.unlock");
      Journal.parameterIn(comp);
      Journal.endParameter();
    }
    refresh(comp, 0);
    if (Journal.assertActive()) {
      Journal.endMethod();
    }
  }

    /**
     * Saves comp on the server by uid. The debug line is printed only after the call succeeds, and
     * any failure, encoding included, is wrapped in IMANException.
     */
    void save(IMANComponent comp) throws IMANException {
    if (Journal.assertActive()) {
      Journal.startMethod("IMANComponentType.save");
      Journal.parameterIn(comp);
      Journal.endParameter();
    }
    ICCT stub = getStub();
    try {
      stub.save(comp.uid.getBytes(getServerEncodingName()));

      if (Debug.isOn("save,lock,unlock,refresh,IMANComponent,kernel")) {
        Debug.println("Saved component " + comp.getUid() +
                      "[" + comp.toString() + "] , Type [" + comp.getType() + "]");
      }

    } catch (Exception e) {
      if (Journal.assertActive()) {
        Journal.printStackTrace(e);
      }
      IMANException ik = new IMANException(e);
      throw ik;
    }
    if (Journal.assertActive()) {
      Journal.endMethod();
    }
  }

    /**
     * Removes one child from the typeName relation of comp on the server, then clears that
     * relation's cache and fires a child count event.
     */
    void remove(IMANComponent comp, String typeName, IMANComponent child) throws IMANException {
    if (Journal.assertActive()) {
      Journal.startMethod("IMANComponentType.remove");
      Journal.parameterIn(comp);
      Journal.parameterIn(typeName);
      Journal.parameterIn(child);
      Journal.endParameter();
    }

      // When linkCADtoPart returns true the method ends at once: no server removal, cache clear or
      // event happens here.
      if (IMANComponentPartProxy.linkCADtoPart(getSession(),comp,new IMANComponent[]{child},false)) {
          return;
      }

      ICCT stub = getStub();
      String uids[] = new String[1];
      uids[0] = child.uid;
      uidValue_u v = new uidValue_u();
      try {
          if(comp != null)
            v.uid_value(comp.getUid().getBytes(getServerEncodingName()));
      } catch (UnsupportedEncodingException ex) {
          IMANException ik = new IMANException(ex);
          throw ik;
      }
      try {

          stub.removeRelated(v, typeName.getBytes(getServerEncodingName()),
                             SequenceHelper.toByteSequenceArray(uids,
                                                                getServerEncodingName())
              );
      } catch (Exception e) {
          if (Journal.assertActive()) {
        Journal.printStackTrace(e);
      }
      IMANException ik = new IMANException(e);
      // wrap it inside an IMANException
      throw ik;
    }

    if (Debug.isOn()) {
        if (Debug.isOn(getDebugTokens(comp, typeName, "related,children"))) {
          Debug.println(2,"Removed " + child.getClass().getName() + " object " +
            child.uid + " [" + child.toString() +
            "], type [" + child.getType() + "]" +
            "\n   " +
            "from relationType [" + typeName + "] of " +
            comp.getClass().getName() + " object " + comp.uid);
        }
    }
    // The relation cache is cleared before the child count event, so listeners that read typeName
    // in response do not get the old list.
    comp.clearCache(typeName);
    comp.fireChildCountChange(typeName);
    if (Journal.assertActive()) {
      Journal.endMethod();
    }
  }

    /**
     * Moves children within comp to index through moveOp, then refreshes comp.
     */
    void move(IMANComponent comp, IMANComponent[] children, int index) throws IMANException {
    if (Journal.assertActive()) {
      Journal.startMethod("IMANComponentType.add");
      Journal.parameterIn(comp);
      Journal.parameterArrayIn(children);
      Journal.parameterIn(index);
      Journal.endParameter();
    }

    IMANComponent targetComp = new IMANComponent();
    targetComp = comp;
    // The server move runs first, then comp is refreshed and a component change event fires, so
    // listeners are notified after the refresh.
    moveOp(comp, children, index);
    targetComp.refresh();
    targetComp.fireComponentChangeEvent();


    if (Journal.assertActive()) {
      Journal.endMethod();
    }

  }
    /**
     * Sends the uids of children to the server to be moved to index under comp; any failure is
     * wrapped in IMANException.
     */
    void moveOp(IMANComponent comp, IMANComponent[] children, int index) throws IMANException {
      if (Journal.assertActive()) {
        Journal.startMethod("IMANComponentType.insertRelated");
      }

      // The token string is built only while debugging is on; otherwise the empty string is passed
      // to Debug.isOn below.
      String debugTokens = Debug.isOn()?getDebugTokens(comp, "related,children"):"";

      ICCT stub = getStub();
      int count = children.length;
      String uids[] = new String[count];
      for (int i=0; i<count; i++) {
        // Collection stops at the first null child; the later slots of uids stay null and are
        // still sent.
        if (children[i] == null) {
          break;
        } else {
          uids[i] = children[i].uid;
        }
      }
      try {
        stub.moveOp(comp.uid.getBytes(getServerEncodingName()),
                   SequenceHelper.toByteSequenceArray(uids, getServerEncodingName()),
                   index
                   );
      } catch (Exception e) {
        IMANException ik = new IMANException(e);
        if (Journal.assertActive()) {
          Journal.endMethod();
          Journal.printStackTrace(ik);
        }
        // wrap it inside an IMANException
        throw ik;
      }
      if (Debug.isOn(debugTokens)) {
        for (int i=0; i<count; i++) {
          IMANComponent child = children[i];
          Debug.println(2,"Inserted " + child.getClass().getName() + " object " +
                        child.uid + " [" + child.toString() +
                        "], type [" + child.getType() + "]");
        }
    }
    if (Journal.assertActive()) {
      Journal.endMethod();
    }
  }
  /**
   * Removes several children from the typeName relation of comp and always fires the child count
   * event.
   */
  void remove(IMANComponent comp, String typeName, IMANComponent children[]) throws IMANException {
    remove (comp, typeName, children, true);
  }

  void remove(IMANComponent comp, String typeName, IMANComponent children[], boolean fireCCE) throws IMANException {
    if (Journal.assertActive()) {
      Journal.startMethod("IMANComponentType.remove");
      Journal.parameterIn(comp);
      Journal.parameterIn(typeName);
      Journal.parameterArrayIn(children);
      Journal.endParameter();
    }

      // As in the single-child remove, a true result from linkCADtoPart ends the call before
      // anything is sent.
      if (IMANComponentPartProxy.linkCADtoPart(getSession(),comp,children,false)) {
          return;
      }
      ICCT stub = getStub();
      int count = children.length;
      String uids[] = new String[count];
      for (int i=0; i<count; i++) {
        uids[i] = children[i].uid;
      }
      try {
          uidValue_u v = new uidValue_u();
          // comp may be null here. The uid value is then left unset, the debug line prints empty
          // names, and the cache clear and event below are skipped.
          if (comp != null)
              v.uid_value(comp.getUid().getBytes(getServerEncodingName()));

          stub.removeRelated(v, typeName.getBytes(getServerEncodingName()),
                             SequenceHelper.toByteSequenceArray(uids, getServerEncodingName())
              );
      } catch(UnsupportedEncodingException ex) {
          if (Journal.assertActive()) {
              Journal.printStackTrace(ex);
          }
          IMANException ik = new IMANException(ex);
          throw ik;
      } catch (Exception e) {
          if (Journal.assertActive()) {
              Journal.printStackTrace(e);
          }
          IMANException ik = new IMANException(e);
          // wrap it in an IMANException
          throw ik;
      }
      if (Debug.isOn() && Debug.isOn(getDebugTokens(comp, typeName, "related,children"))) {
        for (int i=0; i<count; i++) {
          IMANComponent child = children[i];

          Debug.println(2,"Removed " + child.getClass().getName() + " object " +
                        child.uid + " [" + child.toString() +
                        "], type [" + child.getType() + "]");
        }
          Debug.println(2,"   " +
                        "from relationType [" + typeName + "] of " + (comp != null ? comp.getClass().getName() : "") + " object " +
                        ", uid "+ (comp != null ? comp.getUid() : ""));
      }
      if (comp != null) {
          comp.clearCache(typeName);
          // With fireCCE false the cache is still cleared, but listeners get no child count event.
          // The three-argument overload passes true.
          if (fireCCE)
              comp.fireChildCountChange(typeName);
      }
    if (Journal.assertActive()) {
      Journal.endMethod();
    }
  }

  /**
   * This method removes the specified child component in the given relationType
   * and destroys the child component. Outside the event dispatch thread the
   * removal is run synchronously through
   * javax.swing.SwingUtilities#invokeAndWait(Runnable).
   * @param parentComp the parent component owning the child component.
   * @param relType the relation type of the child component.
   * @param childComp the child component to be removed and destroyed.
   * @throws IMANException in case of any error.
   */
  public void removeAndDestroy(final IMANComponent parentComp, final String relType,
                               final IMANComponent childComp)
      throws IMANException {
    if (Journal.assertActive()) {
      Journal.startMethod("IMANComponentType.removeAndDestroy");
      Journal.parameterIn(parentComp);
      Journal.parameterIn(relType);
      Journal.parameterIn(childComp);
      Journal.endParameter();
    }
    if (Debug.isOn("delete,imancomponent,cache,kernel")) {
      Debug.println("IMANComponentType.removeAndDestroy(parentComp [" + parentComp +
                    ", context [" + relType + "], childComp [" + childComp + "])");
    }

    if (HeadCheck.isHeadless()) {
        doRemoveAndDestroy(parentComp, relType, childComp);
    } else {
        // invokeAndWait throws an Error when called on the event dispatch thread, so work already
        // on that thread, or with no display at all, runs directly.
        if (SwingUtilities.isEventDispatchThread()) {
            doRemoveAndDestroy(parentComp, relType, childComp);
        } else {
            final RemoveDestroyProcess process = new RemoveDestroyProcess(parentComp,
                relType, childComp);
            try {
                // Blocks this thread until the process has run on the event dispatch thread.
                // InterruptedException and InvocationTargetException are wrapped in IMANException.
                SwingUtilities.invokeAndWait(process);
            } catch (Exception ex) {
                ex.printStackTrace();
                throw new IMANException(ex);
            }
            // The removal's own failure is kept by the process and is checked only after
            // invokeAndWait returns.
            if (process.getDeleteException() != null) {
                throw new IMANException(process.getDeleteException());
            }
        }
    }

    if (Journal.assertActive()) {
      Journal.endMethod();
    }

  }

  /**
   * This method removes the specified child components in the given relationType
   * and destroys the child components. Outside the event dispatch thread the
   * removal is run synchronously through
   * javax.swing.SwingUtilities#invokeAndWait(Runnable).
   * @param parentComp the parent component owning the child components.
   * @param relType the relation type of the child components.
   * @param childComp the array of child components to be removed and destroyed.
   * @return Hashtable the error table of the removal.
   * @throws IMANException in case of any error.
   */
  public Hashtable removeAndDestroy(final IMANComponent parentComp,
                                    final String relType, final IMANComponent[] childComp)
      throws IMANException {
    if (Journal.assertActive()) {
      Journal.startMethod("IMANComponentType.removeAndDestroy");
      Journal.parameterIn(parentComp);
      Journal.parameterIn(relType);
      Journal.parameterIn(childComp);
      Journal.endParameter();
    }
    if (Debug.isOn("delete,imancomponent,cache,kernel")) {
      Debug.println("IMANComponentType.removeAndDestroy(parentComp [" + parentComp +
                    ", context [" + relType + "], childComps size [" + childComp.length +
                    "])");
    }

    Hashtable table = null;
    if (HeadCheck.isHeadless()) {
        table = doRemoveAndDestroy(parentComp, relType, childComp);
    } else {
        if (SwingUtilities.isEventDispatchThread()) {
            table = doRemoveAndDestroy(parentComp, relType, childComp);
        } else {
            final RemoveDestroyProcess process = new RemoveDestroyProcess(parentComp,
                relType, childComp);
            try {
                SwingUtilities.invokeAndWait(process);
            } catch (Exception ex) {
                ex.printStackTrace();
                throw new IMANException(ex);
            }
            if (process.getDeleteException() != null) {
                throw new IMANException(process.getDeleteException());
            }
            // The error table is read from the process only after it has finished. On the direct
            // paths it is whatever doRemoveAndDestroy returns.
            table = process.getErrorTable();
        }
    }
    if (Journal.assertActive()) {
      Journal.endMethod();
    }
    return table;
  }


  /**
   * Adds one child through insertRelated with index -1, the same index the array overload uses.
   */
  void add(IMANComponent comp, String typeName, IMANComponent child) throws IMANException {
    add (comp, typeName, child, true);
  }

  /**
   * fireCCE is forwarded to insertRelated; the three-argument overload passes true.
   */
  void add(IMANComponent comp, String typeName, IMANComponent child, boolean fireCCE) throws IMANException {
    if (Journal.assertActive()) {
      Journal.startMethod("IMANComponentType.add");
      Journal.parameterIn(comp);
      Journal.parameterIn(typeName);
      Journal.parameterIn(child);
      Journal.endParameter();
    }
    IMANComponent children[] = new IMANComponent[1];
    children[0] = child;
      insertRelated(comp, typeName, children, -1, fireCCE);
    if (Journal.assertActive()) {
      Journal.endMethod();
    }
  }

  void add(IMANComponent comp, String typeName, IMANComponent children[]) throws IMANException {
    if (Journal.assertActive()) {
      Journal.startMethod("IMANComponentType.add");
      Journal.parameterIn(comp);
      Journal.parameterIn(typeName);
      Journal.parameterArrayIn(children);
      Journal.endParameter();
    }
    insertRelated(comp, typeName, children, -1);
    if (Journal.assertActive()) {
      Journal.endMethod();
    }
  }

  void add(IMANComponent comp, String typeName, IMANComponent child, int index) throws IMANException {
    if (Journal.assertActive()) {
      Journal.startMethod("IMANComponentType.add");
      Journal.parameterIn(comp);
      Journal.parameterIn(typeName);
      Journal.parameterIn(child);
      Journal.parameterIn(index);
      Journal.endParameter();
    }
    // A null child is ignored here before anything is sent; the other add overloads pass it on.
    if (child == null)
      return;
    IMANComponent children[] = new IMANComponent[1];
    children[0] = child;
    insertRelated(comp, typeName, children, index);
    if (Journal.assertActive()) {
      Journal.endMethod();
    }
  }
}
