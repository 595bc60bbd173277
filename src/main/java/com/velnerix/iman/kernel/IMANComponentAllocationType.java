/*
 * Wraps the allocation operations of a remote ICCTAllocation stub. Each public method encodes the
 * uid strings of its arguments (plus create's name and type) into bytes with the server encoding,
 * calls one stub operation, and turns any uid and class-id out-holders it fills into client
 * components through the component manager. When Journal is active, each method first records its
 * inputs, and some also record the return value and close the method entry. Any exception from a
 * stub call is wrapped in IMANException, and every method but create prints that wrapped exception
 * to the journal before throwing. reinitialize replaces the componentTypeStub field by asking the
 * session's component factory for this type's component again.
 */
package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.icctstubs.BooleanHolder;
import com.velnerix.iman.kernel.icctstubs.ICCTAllocation;
import com.velnerix.iman.kernel.icctstubs.ICCTAllocationFactory;
import com.velnerix.iman.kernel.icctstubs.ICCTAllocationHolder;
import com.velnerix.iman.kernel.icctstubs.byteSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.stringValue_uHolder;
import com.velnerix.iman.kernel.icctstubs.uidSeqValue_uHolder;
import com.velnerix.iman.kernel.icctstubs.uidSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.uidValue_uHolder;
import com.velnerix.iman.kernel.log.Journal;
import com.velnerix.util.log.Debug;

import java.io.UnsupportedEncodingException;

/**
 * Declares no fields of its own. Every public method receives the allocation or BOM line it works
 * on as an argument and sends only uid bytes to the server, so one instance serves all allocations
 * of this type.
 */
public class IMANComponentAllocationType extends IMANComponentType {

    /**
     * Creates an allocation on the server that links the source and target BOM lines within
     * allocationMapRev. It then resolves the uid and class id the server returns into a client
     * component and fires that component's create event. With the journal active, a null argument
     * causes a NullPointerException while parameters are recorded, outside any catch. With the
     * journal inactive, the same NullPointerException is raised inside the stub try block and
     * arrives wrapped in IMANException.
     */
    public IMANComponentAllocation create(String name, String type,
                                          IMANComponentBOMLine source,
                                          IMANComponentBOMLine target,
                                          IMANComponentAllocationMapRev allocationMapRev)
            throws IMANException {
        // Journal work is skipped entirely when inactive, so the strings are encoded again for the
        // real call below; the recorded bytes match those sent, since the same strings and charset
        // are used.
        if (Journal.assertActive()) {
            Journal.startMethod("IMANComponentAllocation.create");
            try {
                Journal.parameterIn(name.getBytes(getServerEncodingName()));
                Journal.parameterIn(type.getBytes(getServerEncodingName()));
                Journal.parameterIn(source.uid.getBytes(getServerEncodingName()));
                Journal.parameterIn(target.uid.getBytes(getServerEncodingName()));
                Journal.parameterIn(allocationMapRev.uid.getBytes(getServerEncodingName()));
            } catch (UnsupportedEncodingException e) {
                // An unknown server encoding name surfaces here as IMANException before any server
                // call is made.
                throw new IMANException(e);
            }
            Journal.endParameter();
        }

        // Out-holders that createAllocation fills with the new object's uid and class id;
        // getIMANComponent below needs both values.
        byteSeq_tHolder uid_ = new byteSeq_tHolder();
        byteSeq_tHolder class_id_ = new byteSeq_tHolder();
        // The cast sits outside the try, so a stub of another type fails with ClassCastException
        // rather than IMANException.
        ICCTAllocation _this_ = (ICCTAllocation) getStub();
        try {
            _this_.createAllocation(name.getBytes(getServerEncodingName()),
                                   type.getBytes(getServerEncodingName()),
                                   source.uid.getBytes(getServerEncodingName()),
                                   target.uid.getBytes(getServerEncodingName()),
                                   allocationMapRev.uid.getBytes(getServerEncodingName()),
                                   uid_,
                                   class_id_);
        } catch (Exception e) {
            // Unlike every other method here, a failed create is rethrown without printing the
            // wrapped exception to the journal.
            throw new IMANException(e);
        }
        // The lookup runs only after the server call returns normally, so a failed create never
        // reaches the event below. If the class id resolves to a component of another class, this
        // cast throws ClassCastException.
        IMANComponentAllocation imancomponentallocation =
                (IMANComponentAllocation) getIMANComponentManager().getIMANComponent(uid_, class_id_);
        // Fire off notification events
        imancomponentallocation.fireComponentCreateEvent();

        // The return value and endMethod are recorded only on the success path.
        if (Journal.assertActive()) {
            Journal.returnValue("IMANComponentAllocation", imancomponentallocation);
            Journal.endMethod();
        }
        return imancomponentallocation;
    }


    /**
     * Stores reason on the server for the allocation, sending both values as bytes in the server
     * encoding. Nothing is resolved or returned, and the journal gets parameters but no return
     * record.
     */
    public void setReason(IMANComponentAllocation allocation, String reason) throws IMANException {
        if (Journal.assertActive()) {
            Journal.startMethod("IMANComponentAllocation.setReason");
            try {
                Journal.parameterIn(allocation.uid.getBytes(getServerEncodingName()));
                Journal.parameterIn(reason.getBytes(getServerEncodingName()));
            } catch (UnsupportedEncodingException e) {
                throw new IMANException(e);
            }
            Journal.endParameter();
        }

         ICCTAllocation _this_ = (ICCTAllocation) getStub();
         try {
             _this_.setReason(allocation.uid.getBytes(getServerEncodingName()),
                              reason.getBytes(getServerEncodingName()));
         } catch (Exception e) {
             // The wrapped exception is printed to the journal before it is thrown, so the trace
             // is kept even if the caller swallows the IMANException.
             IMANException ex = new IMANException(e);
             if (Journal.assertActive()) { Journal.printStackTrace(ex); }
             throw ex;
         }
     }

    /**
     * Reads the allocation's reason back from the server. The bytes from the holder's
     * string_value() are decoded with the same server encoding that setReason uses to send text.
     */
    public String askReason(IMANComponentAllocation allocation) throws IMANException {
        if (Journal.assertActive()) {
            Journal.startMethod("IMANComponentAllocationMap.askReason");
            try {
                Journal.parameterIn(allocation.uid.getBytes(getServerEncodingName()));
            } catch (UnsupportedEncodingException e) {
                throw new IMANException(e);
            }
            Journal.endParameter();
        }

        // Out-holder that the stub's askReason fills; only its value's string_value() bytes are
        // used.
        stringValue_uHolder unitOfMeasureHolder = new stringValue_uHolder();
        // Stays null only until decoding succeeds. new String never yields null and every failure
        // throws, so askReason never returns null.
        String reason = null;
        ICCTAllocation _this_ = (ICCTAllocation) getStub();
        try {
            _this_.askReason(allocation.uid.getBytes(getServerEncodingName()),
                            unitOfMeasureHolder);
            // Decoding sits inside the try, so an unsupported encoding or a null holder value is
            // wrapped in IMANException instead of escaping raw.
            reason = new String(unitOfMeasureHolder.value.string_value(),
                           getServerEncodingName());
        } catch (Exception e) {
            IMANException ex = new IMANException(e);
            if (Journal.assertActive()) { Journal.printStackTrace(ex); }
            throw ex;
        }

        if (Journal.assertActive()) {
            Journal.returnValue("String", reason);
            Journal.endMethod();
        }

        return reason;
    }


    /**
     * Lists the allocations in allocationMapRev whose source is the given BOM line. The server
     * fills two sequence holders, uids and types, and componentArray turns the pair into
     * components. Each component is then cast to IMANComponentAllocation, so the result has as
     * many entries as componentArray returned and is empty, not null, when that array is empty.
     */
    public IMANComponentAllocation[] findAllocationsForSource(IMANComponentBOMLine source,
                                                              IMANComponentAllocationMapRev allocationMapRev)
            throws IMANException {
        if (Journal.assertActive()) {
            Journal.startMethod("IMANComponentAllocation.findAllocationsForSource");
            try {
                Journal.parameterIn(source.uid.getBytes(getServerEncodingName()));
                Journal.parameterIn(allocationMapRev.uid.getBytes(getServerEncodingName()));
            } catch (UnsupportedEncodingException e) {
                throw new IMANException(e);
            }
            Journal.endParameter();
        }

        // uidSeq_tHolder is used here and in findAllocationsForTarget, while the other find
        // methods use uidSeqValue_uHolder; componentArray receives whichever holder type the stub
        // operation fills.
        uidSeq_tHolder uids = new uidSeq_tHolder();
        uidSeq_tHolder types = new uidSeq_tHolder();
        ICCTAllocation _this_ = (ICCTAllocation) getStub();
        try {
            _this_.findAllocationsForSource(source.uid.getBytes(getServerEncodingName()),
                                           allocationMapRev.uid.getBytes(getServerEncodingName()),
                                           uids,
                                           types);
        } catch (Exception e) {
            IMANException ex = new IMANException(e);
            if (Journal.assertActive()) { Journal.printStackTrace(ex); }
            throw ex;
        }
        // Conversion runs after the catch, so a component of another class makes the loop's cast
        // throw ClassCastException unwrapped and not journaled.
        IMANComponent[] imancomponents = componentArray(uids, types);
        IMANComponentAllocation[] aimancomponentallocation = new IMANComponentAllocation[imancomponents.length];

        for (int i = 0; i < aimancomponentallocation.length; i++) {
            aimancomponentallocation[i] = (IMANComponentAllocation) imancomponents[i];
        }

        return aimancomponentallocation;
    }


    /**
     * Mirror of findAllocationsForSource keyed on the target BOM line, with the same two-holder
     * call, conversion and empty-array behaviour.
     */
    public IMANComponentAllocation[] findAllocationsForTarget(IMANComponentBOMLine target,
                                                              IMANComponentAllocationMapRev allocationMapRev)
            throws IMANException {
        if (Journal.assertActive()) {
            Journal.startMethod("IMANComponentAllocation.findAllocationsForTarget");
            try {
                Journal.parameterIn(target.uid.getBytes(getServerEncodingName()));
                Journal.parameterIn(allocationMapRev.uid.getBytes(getServerEncodingName()));
            } catch (UnsupportedEncodingException e) {
                throw new IMANException(e);
            }
            Journal.endParameter();
        }

        // Filled by the stub with the allocation uids and their class ids, which componentArray
        // pairs below.
        uidSeq_tHolder uidSequenceHolder = new uidSeq_tHolder();
        uidSeq_tHolder classidSequenceHolder = new uidSeq_tHolder();

        ICCTAllocation _this_ = (ICCTAllocation) getStub();

        try {
            _this_.findAllocationsForTarget(target.uid.getBytes(getServerEncodingName()),
                                           allocationMapRev.uid.getBytes(getServerEncodingName()),
                                           uidSequenceHolder,
                                           classidSequenceHolder);
        } catch (Exception e) {
            IMANException e1 = new IMANException(e);
            if (Journal.assertActive()) { Journal.printStackTrace(e1); }
            throw e1;
        }

        // Only failures of the remote call are wrapped in IMANException. Anything thrown by
        // componentArray or the cast below propagates as thrown.
        IMANComponent aimancomponent[] = componentArray(uidSequenceHolder, classidSequenceHolder);
        IMANComponentAllocation aimancomponentallocation[] = new IMANComponentAllocation[aimancomponent.length];
        for (int i = 0; i < aimancomponentallocation.length; i++) {
            aimancomponentallocation[i] = (IMANComponentAllocation) aimancomponent[i];
        }

        return aimancomponentallocation;
    }


    /**
     * Lists all allocations belonging to allocationMapRev, with no source or target filter; the
     * map revision uid is the only input sent.
     */
    public IMANComponentAllocation[] findAllocationsOfMapRev(IMANComponentAllocationMapRev allocationMapRev)
            throws IMANException {
        if (Journal.assertActive()) {
            Journal.startMethod("IMANComponentAllocation.findAllocationsOfMapRev");
            try {
                Journal.parameterIn(allocationMapRev.uid.getBytes(getServerEncodingName()));
            } catch (UnsupportedEncodingException e) {
                throw new IMANException(e);
            }
            Journal.endParameter();
        }

        uidSeqValue_uHolder uids = new uidSeqValue_uHolder();
        uidSeqValue_uHolder types = new uidSeqValue_uHolder();
        ICCTAllocation _this_ = (ICCTAllocation) getStub();
        try {
            _this_.findAllocationsOfMapRev(allocationMapRev.uid.getBytes(getServerEncodingName()),
                                          uids,
                                          types);
        } catch (Exception e) {
            IMANException ex = new IMANException(e);
            if (Journal.assertActive()) { Journal.printStackTrace(ex); }
            throw ex;
        }
        // The same conversion as in findAllocationsForSource, with the uidSeqValue_uHolder pair
        // passed instead.
        IMANComponent[] imancomponents = componentArray(uids, types);
        IMANComponentAllocation[] aimancomponentallocation = new IMANComponentAllocation[imancomponents.length];

        for (int i = 0; i < aimancomponentallocation.length; i++) {
            aimancomponentallocation[i] = (IMANComponentAllocation) imancomponents[i];
        }
        return aimancomponentallocation;
    }

    /**
     * Returns the allocations of allocationMapRev that the server reports for revisionRule. Both
     * uids are journaled and sent, and the uidValueSequenceHolder and classID holders are
     * converted the same way as in the other find methods.
     */
    public IMANComponentAllocation[] findConfiguredAllocation(IMANComponentAllocationMapRev allocationMapRev,
                                                              IMANComponentRevisionRule revisionRule)
            throws IMANException {
        if (Journal.assertActive()) {
            Journal.startMethod("IMANComponentAllocation.findConfiguredAllocation");
            try {
                Journal.parameterIn(allocationMapRev.uid.getBytes(getServerEncodingName()));
                Journal.parameterIn(revisionRule.uid.getBytes(getServerEncodingName()));
            } catch (UnsupportedEncodingException e) {
                throw new IMANException(e);
            }
            Journal.endParameter();
        }

        uidSeqValue_uHolder uidValueSequenceHolder = new uidSeqValue_uHolder();
        uidSeqValue_uHolder classID = new uidSeqValue_uHolder();
        ICCTAllocation _this_ = (ICCTAllocation) getStub();
        try {
            _this_.findConfiguredAllocation(allocationMapRev.uid.getBytes(getServerEncodingName()),
                                           revisionRule.uid.getBytes(getServerEncodingName()),
                                           uidValueSequenceHolder,
                                           classID);
        } catch (Exception e) {
            IMANException ex = new IMANException(e);
            if (Journal.assertActive()) { Journal.printStackTrace(ex); }
            throw ex;
        }

        IMANComponent[] imancomponents = componentArray(uidValueSequenceHolder, classID);
        IMANComponentAllocation[] aimancomponentallocation = new IMANComponentAllocation[imancomponents.length];

        for (int i = 0; i < aimancomponentallocation.length; i++) {
            aimancomponentallocation[i] = (IMANComponentAllocation) imancomponents[i];
        }

        return aimancomponentallocation;
    }


    /**
     * Resolves the allocation's source BOM line as seen in bomWindow. Only the allocation uid is
     * journaled, but the window uid is also sent to the server. A null bomWindow therefore passes
     * journaling and fails inside the try, arriving wrapped in IMANException.
     */
    public IMANComponentBOMLine askSource(IMANComponentAllocation allocation,
                                          IMANComponentBOMWindow bomWindow)
            throws IMANException {
        if (Journal.assertActive()) {
            Journal.startMethod("IMANComponentAllocation.askSource");
            try {
                Journal.parameterIn(allocation.uid.getBytes(getServerEncodingName()));
            } catch (UnsupportedEncodingException e) {
                throw new IMANException(e);
            }
            Journal.endParameter();
        }

        byteSeq_tHolder uid_ = new byteSeq_tHolder();
        byteSeq_tHolder classid_ = new byteSeq_tHolder();
        ICCTAllocation _this_ = (ICCTAllocation) getStub();
        try {
            _this_.askSource(allocation.uid.getBytes(getServerEncodingName()),
                            bomWindow.uid.getBytes(getServerEncodingName()),
                            uid_,
                            classid_);
        } catch (Exception e) {
            IMANException imanexception = new IMANException(e);
            if (Journal.assertActive()) { Journal.printStackTrace(imanexception); }
            throw imanexception;
        }

        // The returned pair is resolved through the component manager. The cast fails with
        // ClassCastException if the class id does not map to a BOM line.
        IMANComponentBOMLine imancomponentbomline =
                (IMANComponentBOMLine) getIMANComponentManager().getIMANComponent(uid_,
                                                                                  classid_);
        if (Journal.assertActive()) {
            Journal.returnValue("IMANComponentBOMLine", imancomponentbomline);
            Journal.endMethod();
        }

        return imancomponentbomline;
    }


    /**
     * Repoints the allocation's source to bomLine on the server. Nothing is resolved locally and
     * no event is fired, unlike create.
     */
    public void setSource(IMANComponentAllocation allocation,
                          IMANComponentBOMLine bomLine) throws IMANException {
        if (Journal.assertActive()) {
            Journal.startMethod("IMANComponentAllocation.setSource");
            try {
                Journal.parameterIn(allocation.uid.getBytes(getServerEncodingName()));
                Journal.parameterIn(bomLine.uid.getBytes(getServerEncodingName()));
            } catch (UnsupportedEncodingException e) {
                throw new IMANException(e);
            }
            Journal.endParameter();
        }

        ICCTAllocation _this_ = (ICCTAllocation) getStub();
        try {
            _this_.setSource(allocation.uid.getBytes(getServerEncodingName()),
                            bomLine.uid.getBytes(getServerEncodingName()));
        } catch (Exception e) {
            IMANException ex = new IMANException(e);
            if (Journal.assertActive()) { Journal.printStackTrace(ex); }
            throw ex;
        }

    }


    /**
     * Counterpart of askSource for the target side, with the same journaling of only the
     * allocation uid and the same BOM-line cast on the result.
     */
    public IMANComponentBOMLine askTarget(IMANComponentAllocation allocation,
                                          IMANComponentBOMWindow bomWindow)
            throws IMANException {
        if (Journal.assertActive()) {
            Journal.startMethod("IMANComponentAllocation.askTarget");
            try {
                Journal.parameterIn(allocation.uid.getBytes(getServerEncodingName()));
            } catch (UnsupportedEncodingException e) {
                throw new IMANException(e);
            }
            Journal.endParameter();
        }

        byteSeq_tHolder uid_ = new byteSeq_tHolder();
        byteSeq_tHolder classid_ = new byteSeq_tHolder();
        ICCTAllocation _this_ = (ICCTAllocation) getStub();
        try {
            _this_.askTarget(allocation.uid.getBytes(getServerEncodingName()),
                            bomWindow.uid.getBytes(getServerEncodingName()),
                            uid_,
                            classid_);
        } catch (Exception e) {
            IMANException imanexception = new IMANException(e);
            if (Journal.assertActive()) { Journal.printStackTrace(imanexception); }
            throw imanexception;
        }

        IMANComponentBOMLine imancomponentbomline =
                (IMANComponentBOMLine) getIMANComponentManager().getIMANComponent(uid_,
                                                                                  classid_);
        if (Journal.assertActive()) {
            Journal.returnValue("IMANComponentBOMLine", imancomponentbomline);
            Journal.endMethod();
        }
        return imancomponentbomline;
    }


    /**
     * Counterpart of setSource for the target side. The allocation and the new target are both
     * journaled and sent as uid bytes.
     */
    public void setTarget(IMANComponentAllocation allocation,
                          IMANComponentBOMLine bomLine)
            throws IMANException {
        if (Journal.assertActive()) {
            Journal.startMethod("IMANComponentAllocation.setTarget");
            try {
                Journal.parameterIn(allocation.uid.getBytes(getServerEncodingName()));
                Journal.parameterIn(bomLine.uid.getBytes(getServerEncodingName()));
            } catch (UnsupportedEncodingException e) {
                throw new IMANException(e);
            }
            Journal.endParameter();
        }

        ICCTAllocation _this_ = (ICCTAllocation) getStub();
        try {
            _this_.setTarget(allocation.uid.getBytes(getServerEncodingName()),
                            bomLine.uid.getBytes(getServerEncodingName()));
        } catch (Exception e) {
            IMANException ex = new IMANException(e);
            if (Journal.assertActive()) { Journal.printStackTrace(ex); }
            throw ex;
        }

    }


    /**
     * Resolves the allocation map revision that the server reports for the allocation. Unlike
     * askSource, no journal return record is written, and the cast happens at the return
     * statement, outside the try.
     */
    public IMANComponentAllocationMapRev askAllocationMapRev(IMANComponentAllocation allocation) throws IMANException {
        if (Journal.assertActive()) {
            Journal.startMethod("IMANComponentAllocation.askAllocationMapRev");
            try {
                Journal.parameterIn(allocation.uid.getBytes(getServerEncodingName()));
            } catch (UnsupportedEncodingException e) {
                throw new IMANException(e);
            }
            Journal.endParameter();
        }

        byteSeq_tHolder uidHolder = new byteSeq_tHolder();
        byteSeq_tHolder uidClassHolder = new byteSeq_tHolder();
        ICCTAllocation _this_ = (ICCTAllocation) getStub();
        try {
            _this_.askAllocationMapRev(allocation.uid.getBytes(getServerEncodingName()),
                                      uidHolder,
                                      uidClassHolder);
        } catch (Exception e) {
            IMANException ex = new IMANException(e);
            if (Journal.assertActive()) { Journal.printStackTrace(ex); }
            throw ex;
        }

        IMANComponent imancomponent =
                getIMANComponentManager().getIMANComponent(uidHolder, uidClassHolder);

        return (IMANComponentAllocationMapRev) imancomponent;
    }


    /**
     * Changes the allocation's target through the stub's changeTargetUsingIC, passing
     * targetBOMLine and designItemRev with the allocation. All three uids are journaled and sent,
     * so none of them may be null.
     */
    public void changeTargetUsingIC(IMANComponentAllocation allocation,
                                    IMANComponentBOMLine targetBOMLine,
                                    IMANComponentItemRevision designItemRev)
            throws IMANException {
        if (Journal.assertActive()) {
            Journal.startMethod("IMANComponentAllocation.changeTargetUsingIC");
            try {
                Journal.parameterIn(allocation.uid.getBytes(getServerEncodingName()));
                Journal.parameterIn(targetBOMLine.uid.getBytes(getServerEncodingName()));
                Journal.parameterIn(designItemRev.uid.getBytes(getServerEncodingName()));
            } catch (UnsupportedEncodingException e) {
                throw new IMANException(e);
            }
            Journal.endParameter();
        }

        ICCTAllocation _this_ = (ICCTAllocation) getStub();
        try {
            _this_.changeTargetUsingIC(allocation.uid.getBytes(getServerEncodingName()),
                                      targetBOMLine.uid.getBytes(getServerEncodingName()),
                                      designItemRev.uid.getBytes(getServerEncodingName()));
        } catch (Exception e) {
            IMANException ex = new IMANException(e);
            if (Journal.assertActive()) { Journal.printStackTrace(ex); }
            throw ex;
        }

    }


    /**
     * Same shape as changeTargetUsingIC but for the condition. condition is typed only as
     * IMANComponent, so the client code does no type check on it and sends just its uid.
     */
    public void changeConditionUsingIC(IMANComponentAllocation allocation,
                                       IMANComponent condition,
                                       IMANComponentItemRevision designItemRev)
            throws IMANException {
        if (Journal.assertActive()) {
            Journal.startMethod("IMANComponentAllocation.changeConditionUsingIC");
            try {
                Journal.parameterIn(allocation.uid.getBytes(getServerEncodingName()));
                Journal.parameterIn(condition.uid.getBytes(getServerEncodingName()));
                Journal.parameterIn(designItemRev.uid.getBytes(getServerEncodingName()));
            } catch (UnsupportedEncodingException e) {
                throw new IMANException(e);
            }
            Journal.endParameter();
        }

        ICCTAllocation _this_ = (ICCTAllocation) getStub();
        try {
            _this_.changeConditionUsingIC(allocation.uid.getBytes(getServerEncodingName()),
                                         condition.uid.getBytes(getServerEncodingName()),
                                         designItemRev.uid.getBytes(getServerEncodingName()));
        } catch (Exception e) {
            IMANException ex = new IMANException(e);
            if (Journal.assertActive()) { Journal.printStackTrace(ex); }
            throw ex;
        }
    }


    /**
     * Resolves the target BOM line for the allocation under revision rule ruleName inside
     * bomWindow. Unlike askTarget, it uses uidValue_uHolder out-holders, journals all three
     * inputs, and records no return value.
     */
    public IMANComponentBOMLine askConfiguredTarget(IMANComponentAllocation allocation,
                                                    IMANComponentRevisionRule ruleName,
                                                    IMANComponentBOMWindow bomWindow)
            throws IMANException {
        if (Journal.assertActive()) {
            Journal.startMethod("IMANComponentAllocation.askConfiguredTarget");
            try {
                Journal.parameterIn(allocation.uid.getBytes(getServerEncodingName()));
                Journal.parameterIn(ruleName.uid.getBytes(getServerEncodingName()));
                Journal.parameterIn(bomWindow.uid.getBytes(getServerEncodingName()));
            } catch (UnsupportedEncodingException e) {
                throw new IMANException(e);
            }
            Journal.endParameter();
        }

        uidValue_uHolder uid_uValueHolder = new uidValue_uHolder();
        uidValue_uHolder classIdHolder = new uidValue_uHolder();
        ICCTAllocation _this_ = (ICCTAllocation) getStub();
        try {
            _this_.askConfiguredTarget(allocation.uid.getBytes(getServerEncodingName()),
                                      ruleName.uid.getBytes(getServerEncodingName()),
                                      bomWindow.uid.getBytes(getServerEncodingName()),
                                      uid_uValueHolder,
                                      classIdHolder);
        } catch (Exception e) {
            IMANException ex = new IMANException(e);
            if (Journal.assertActive()) { Journal.printStackTrace(ex); }
            throw ex;
        }

        IMANComponent imancomponent =
                getIMANComponentManager().getIMANComponent(uid_uValueHolder, classIdHolder);

        return (IMANComponentBOMLine) imancomponent;
    }


    /**
     * Asks the server whether the allocation is configured by effectivity under ruleName, and
     * returns the flag the stub writes into booleanHolder.
     */
    public boolean isConfiguredByEffectivity(IMANComponentAllocation allocation,
                                             IMANComponentRevisionRule ruleName)
            throws IMANException {
        if (Journal.assertActive()) {
            Journal.startMethod("IMANComponentAllocation.isConfiguredByEffectivity");
            try {
                Journal.parameterIn(allocation.uid.getBytes(getServerEncodingName()));
                Journal.parameterIn(ruleName.uid.getBytes(getServerEncodingName()));
            } catch (UnsupportedEncodingException e) {
                throw new IMANException(e);
            }
            Journal.endParameter();
        }

        BooleanHolder booleanHolder = new BooleanHolder();
        ICCTAllocation _this_ = (ICCTAllocation) getStub();
        try {
            _this_.isConfiguredByEffectivity(allocation.uid.getBytes(getServerEncodingName()),
                                            ruleName.uid.getBytes(getServerEncodingName()),
                                            booleanHolder);
        } catch (Exception e) {
            IMANException ex = new IMANException(e);
            if (Journal.assertActive()) { Journal.printStackTrace(ex); }
            throw ex;
        }
        // The flag is read after the try, so it is returned only when the remote call completed
        // without an exception.
        return booleanHolder.value;
    }


    /**
     * Same as isConfiguredByEffectivity except that it invokes the stub's isConfigured operation.
     */
    public boolean isConfigured(IMANComponentAllocation allocation,
                                IMANComponentRevisionRule ruleName)
            throws IMANException {
        if (Journal.assertActive()) {
            Journal.startMethod("IMANComponentAllocation.isConfigured");
            try {
                Journal.parameterIn(allocation.uid.getBytes(getServerEncodingName()));
                Journal.parameterIn(ruleName.uid.getBytes(getServerEncodingName()));
            } catch (UnsupportedEncodingException e) {
                throw new IMANException(e);
            }
            Journal.endParameter();
        }

        BooleanHolder booleanHolder = new BooleanHolder();
        ICCTAllocation _this_ = (ICCTAllocation) getStub();
        try {
            _this_.isConfigured(allocation.uid.getBytes(getServerEncodingName()),
                               ruleName.uid.getBytes(getServerEncodingName()),
                               booleanHolder);
        } catch (Exception e) {
            IMANException ex = new IMANException(e);
            if (Journal.assertActive()) { Journal.printStackTrace(ex); }
            throw ex;
        }
        return booleanHolder.value;
    }


    /**
     * Returns the allocation's condition as a plain IMANComponent with no cast. Whatever class the
     * returned class id maps to is passed through to the caller.
     */
    public IMANComponent askCondition(IMANComponentAllocation allocation) throws IMANException {
        if (Journal.assertActive()) {
            Journal.startMethod("IMANComponentAllocation.askCondition");
            try {
                Journal.parameterIn(allocation.uid.getBytes(getServerEncodingName()));
            } catch (UnsupportedEncodingException e) {
                throw new IMANException(e);
            }
            Journal.endParameter();
        }

        // Filled by the stub's askCondition with the condition's uid and class id, the same holder
        // type askConfiguredTarget uses.
        uidValue_uHolder uid_uValueHolder = new uidValue_uHolder();
        uidValue_uHolder classIdHolder = new uidValue_uHolder();
        ICCTAllocation _this_ = (ICCTAllocation) getStub();
        try {
            _this_.askCondition(allocation.uid.getBytes(getServerEncodingName()),
                               uid_uValueHolder,
                               classIdHolder);
        } catch (Exception e) {
            IMANException ex = new IMANException(e);
            if (Journal.assertActive()) { Journal.printStackTrace(ex); }
            throw ex;
        }

        IMANComponent imancomponent =
                getIMANComponentManager().getIMANComponent(uid_uValueHolder, classIdHolder);

        return imancomponent;

    }


    /**
     * Sets the allocation's condition on the server. Like changeConditionUsingIC, it accepts any
     * IMANComponent and sends only its uid.
     */
    public void setCondition(IMANComponentAllocation allocation,
                             IMANComponent condition) throws IMANException {
        if (Journal.assertActive()) {
            Journal.startMethod("IMANComponentAllocation.setCondition");
            try {
                Journal.parameterIn(allocation.uid.getBytes(getServerEncodingName()));
                Journal.parameterIn(condition.uid.getBytes(getServerEncodingName()));
            } catch (UnsupportedEncodingException e) {
                throw new IMANException(e);
            }
            Journal.endParameter();
        }

        ICCTAllocation _this_ = (ICCTAllocation) getStub();
        try {
            _this_.setCondition(allocation.uid.getBytes(getServerEncodingName()),
                               condition.uid.getBytes(getServerEncodingName()));
        } catch (Exception e) {
            IMANException ex = new IMANException(e);
            if (Journal.assertActive()) { Journal.printStackTrace(ex); }
            throw ex;
        }
    }


    /**
     * Lists the BOM lines in bomWindow that are allocated to target within allocationMapRev, with
     * ruleName passed as the revision rule. Four uids are journaled and sent in the same order.
     * The results come back as uid and class-id sequences, which componentArray converts before
     * each one is cast to a BOM line.
     */
    public IMANComponentBOMLine[] findAllocatedTo(IMANComponentBOMLine target,
                                                  IMANComponentAllocationMapRev allocationMapRev,
                                                  IMANComponentBOMWindow bomWindow,
                                                  IMANComponentRevisionRule ruleName)
            throws IMANException {
        if (Journal.assertActive()) {
            Journal.startMethod("IMANComponentAllocation.findAllocatedTo");
            try {
                Journal.parameterIn(target.uid.getBytes(getServerEncodingName()));
                Journal.parameterIn(allocationMapRev.uid.getBytes(getServerEncodingName()));
                Journal.parameterIn(bomWindow.uid.getBytes(getServerEncodingName()));
                Journal.parameterIn(ruleName.uid.getBytes(getServerEncodingName()));
            } catch (UnsupportedEncodingException e) {
                throw new IMANException(e);
            }
            Journal.endParameter();
        }

        uidSeqValue_uHolder uidSequenceHolder = new uidSeqValue_uHolder();
        uidSeqValue_uHolder classidSequenceHolder = new uidSeqValue_uHolder();

        ICCTAllocation _this_ = (ICCTAllocation) getStub();

        try {
            _this_.findAllocatedTo(target.uid.getBytes(getServerEncodingName()),
                                  allocationMapRev.uid.getBytes(getServerEncodingName()),
                                  bomWindow.uid.getBytes(getServerEncodingName()),
                                  ruleName.uid.getBytes(getServerEncodingName()),
                                  uidSequenceHolder,
                                  classidSequenceHolder);
        } catch (Exception e) {
            IMANException e1 = new IMANException(e);
            if (Journal.assertActive()) { Journal.printStackTrace(e1); }
            throw e1;
        }

        IMANComponent aimancomponent[] =
                componentArray(uidSequenceHolder, classidSequenceHolder);
        IMANComponentBOMLine aimancomponent1[] =
                new IMANComponentBOMLine[aimancomponent.length];
        // The single cast statement is the loop body; a component that is not a BOM line throws
        // ClassCastException here, unwrapped.
        for (int i = 0; i < aimancomponent1.length; i++)
            aimancomponent1[i] = (IMANComponentBOMLine) aimancomponent[i];

        return aimancomponent1;
    }


    /**
     * Reverse of findAllocatedTo, starting from source. The arguments go to the stub in the order
     * source, map revision, window, rule, followed by the two out-holders.
     */
    public IMANComponentBOMLine[] findAllocatedFrom(IMANComponentBOMLine source,
                                                    IMANComponentAllocationMapRev allocationMapRev,
                                                    IMANComponentBOMWindow bomWindow,
                                                    IMANComponentRevisionRule revisionRule)
            throws IMANException {
        if (Journal.assertActive()) {
            Journal.startMethod("IMANComponentAllocation.findAllocatedFrom");
            try {
                Journal.parameterIn(source.uid.getBytes(getServerEncodingName()));
                Journal.parameterIn(allocationMapRev.uid.getBytes(getServerEncodingName()));
                Journal.parameterIn(bomWindow.uid.getBytes(getServerEncodingName()));
                Journal.parameterIn(revisionRule.uid.getBytes(getServerEncodingName()));
            } catch (UnsupportedEncodingException e) {
                throw new IMANException(e);
            }
            Journal.endParameter();
        }

        uidSeqValue_uHolder uidSequenceHolder = new uidSeqValue_uHolder();
        uidSeqValue_uHolder classidSequenceHolder = new uidSeqValue_uHolder();

        ICCTAllocation _this_ = (ICCTAllocation) getStub();

        try {
            _this_.findAllocatedFrom(source.uid.getBytes(getServerEncodingName()),
                                    allocationMapRev.uid.getBytes(getServerEncodingName()),
                                    bomWindow.uid.getBytes(getServerEncodingName()),
                                    revisionRule.uid.getBytes(getServerEncodingName()),
                                    uidSequenceHolder,
                                    classidSequenceHolder);
        } catch (Exception e) {
            IMANException e1 = new IMANException(e);
            if (Journal.assertActive()) { Journal.printStackTrace(e1); }
            throw e1;
        }

        IMANComponent aimancomponent[] = componentArray(uidSequenceHolder, classidSequenceHolder);
        IMANComponentBOMLine aimancomponent1[] = new IMANComponentBOMLine[aimancomponent.length];
        for (int i = 0; i < aimancomponent1.length; i++) {
            aimancomponent1[i] = (IMANComponentBOMLine) aimancomponent[i];
        }

        return aimancomponent1;
    }

    /**
     * Package-private; fetches a fresh ICCTAllocation stub for this type's uid and stores it in
     * componentTypeStub. The path runs from the session's component factory for uid, to its second
     * factory stub bound to the session stub, to getComponent filling tHolder. Every exception
     * ends as IMANException, and the field is written only after a non-null value arrives, so a
     * failed attempt leaves the previous value in place.
     */
    void reinitialize() throws IMANException {
        try {
            IMANComponentTypeFactory factory = (IMANComponentTypeFactory)session.getComponentFactory(uid);
            ICCTAllocationFactory factoryIface2Stub = (ICCTAllocationFactory)factory.getFactoryStub2(session.getSessionStub());
            ICCTAllocationHolder tHolder = new ICCTAllocationHolder();
            // The uid is encoded with the encoding name from getIMANSession() rather than through
            // getServerEncodingName(), which the public methods use.
            factoryIface2Stub.getComponent(uid.getBytes(getIMANSession().getServerEncodingName()), tHolder);
            // A null holder value counts as failure; the message is printed only when the
            // session_suspension debug flag is on.
            if (tHolder.value == null) {
                if (Debug.isOn("session_suspension")) {
                    Debug.println("ERROR:Unable to obtain stub again." );
                }
                throw new IMANException(new Exception("Can't get stub!"));
            }
            componentTypeStub = tHolder.value;
        } catch (Exception e) {
            // Stack traces go to Debug only under the session_suspension flag, and every caught
            // exception is rethrown wrapped in IMANException.
            if (Debug.isOn("session_suspension")) { Debug.printStackTrace(); }
            throw new IMANException(e);
        }
    }

}
