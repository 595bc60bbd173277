/*
 * Turns each proxy call into an XML request sent through the session's service gateway, and turns
 * the reply back into Java values by reflection. _invoke builds the arguments with encode, sends
 * them, maps a reply error to ICCTException through error, and then decodes the holder outputs and
 * the return value with decode. encode and decode recurse through arrays, structs and unions. make
 * builds every decoded instance through its no-arg constructor and attaches a session and id to
 * object references. A reference's session and id are its only state, and _invoke needs the
 * session to be set.
 */
package com.velnerix.iman.kernel.icctstubs;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.omg.CORBA.BAD_PARAM;
import org.omg.CORBA.COMM_FAILURE;
import org.omg.CORBA.CompletionStatus;
import org.omg.CORBA.MARSHAL;
import org.omg.CORBA.portable.IDLEntity;

import com.ugsplm.tc.codegen.parser.newreqresp.ArgType;
import com.ugsplm.tc.codegen.parser.newreqresp.ArrayType;
import com.ugsplm.tc.codegen.parser.newreqresp.EntryType;
import com.ugsplm.tc.codegen.parser.newreqresp.ObjectFactory;
import com.ugsplm.tc.codegen.parser.newreqresp.StructType;
import com.ugsplm.tc.codegen.parser.newreqresp.TcErrorType;
import com.ugsplm.tc.codegen.parser.newreqresp.TcErrorValueType;
import com.ugsplm.tc.codegen.parser.newreqresp.TcRequest;
import com.ugsplm.tc.codegen.parser.newreqresp.TcResponse;

/**
 * A server object: the session it is called through and its id. Every proxy operation goes
 * through _invoke, which sends it as a TcRequest (service = the proxy's interface, method = the
 * operation; args _object, _types and p0..pN) through the session's service gateway and reads
 * _return and the out-values of the holders (pK) back from the reply's TcCorbaResponse.
 * byte[] travels base64, other arrays as Array/Entry, structs and unions as Struct (a union as
 * _d plus its set branch), object references as "Interface:id", holders as their value.
 */
public class ObjectReference
    implements IDLEntity
{
    /**
     * Package that decode searches for the interface named before the ':' of a received object
     * reference.
     */
    private static final String PKG = ObjectReference.class.getPackage().getName();

    /**
     * Null when the no-arg constructor was used and nothing has set it since; make and the session
     * constructor set it.
     */
    private InterfaceClientSession _session;
    private String _id;

    public ObjectReference()
    {
    }

    public ObjectReference(InterfaceClientSession session)
    {
        _session = session;
    }

    public String object_id()
    {
        return _id;
    }

    public void object_id(String id)
    {
        _id = id;
    }

    /**
     * Narrowing makes a new instance of c with the same id. It keeps obj's own session when it has
     * one and otherwise uses the given session. make requires c to have a no-arg constructor and
     * throws MARSHAL if it does not.
     */
    static <T> T _narrow(Class<T> c, InterfaceClientSession session, Object obj)
    {
        if (obj == null || c.isInstance(obj))
            return c.cast(obj);
        if (!(obj instanceof ObjectReference))
            throw new BAD_PARAM("Failed to narrow in helper");
        ObjectReference r = (ObjectReference) obj;
        return c.cast(make(c, r._session != null ? r._session : session, r._id));
    }

    protected final void _invoke(String op, Object... args) throws ICCTException
    {
        // Void.class makes the full form skip reading _return.
        _invoke(Void.class, op, args);
    }

    @SuppressWarnings("unchecked")
    protected final <T> T _invoke(Class<T> ret, String op, Object... args) throws ICCTException
    {
        ObjectFactory f = new ObjectFactory();
        TcRequest req = f.createTcRequest();
        // The runtime class's simple name is the service, so each proxy class sends its own
        // interface name.
        String iface = getClass().getSimpleName();
        req.setService(iface);
        req.setMethod(op);
        // The arguments always go in this order: _object, _types, then p0 to pN. A null id leaves
        // _object without a value.
        req.getArg().add(arg(f, "_object", _id));
        // _types is added now to keep its place, but it gets its value only after the loop has
        // named every argument.
        ArgType types = arg(f, "_types", null);
        req.getArg().add(types);
        StringBuilder t = new StringBuilder();
        for (int i = 0; i < args.length; i++)
        {
            Field holder = holderField(args[i]);
            // A holder sends its current value, which makes it an inout argument.
            Object v = holder != null ? get(holder, args[i]) : args[i];
            // For getIMANClass(byte[], IMANClassHolder), the finished _types is
            // "byte[],IMANClassHolder".
            t.append(i > 0 ? "," : "").append(holder != null ? args[i].getClass().getSimpleName() : typeName(v));
            ArgType a = arg(f, "p" + i, null);
            // A null value encodes to null, and put then leaves the arg with only its name.
            put(a, encode(f, v));
            req.getArg().add(a);
        }
        types.setVal(t.toString());

        TcResponse resp;
        try
        {
            // Everything inside this try except COMM_FAILURE (a JAXB failure, a gateway exception,
            // a missing session) is rethrown below as COMM_FAILURE. COMPLETED_MAYBE marks that the
            // server may or may not have run the operation.
            String reply = _session.getServiceGateway().invokeMethod(iface, op, TcUtilityBase.ObjectToString(req));
            if (reply == null || reply.length() == 0)
                throw new COMM_FAILURE("empty reply to " + iface + "." + op, 0, CompletionStatus.COMPLETED_MAYBE);
            resp = TcUtilityBase.StringToObject(reply);
        }
        catch (COMM_FAILURE e)
        {
            // COMM_FAILURE is unchecked, so without this clause the empty-reply failure would be
            // caught below and wrapped a second time.
            throw e;
        }
        catch (Exception e)
        {
            COMM_FAILURE c = new COMM_FAILURE(iface + "." + op + ": " + e, 0, CompletionStatus.COMPLETED_MAYBE);
            c.initCause(e);
            throw c;
        }
        // The error is thrown before any holder is written, so after a server error the holders
        // still hold the values that were sent.
        if (resp.isSetTcError())
            throw error(resp.getTcError());

        // If two reply args share a name, the last one wins. With no TcCorbaResponse the map stays
        // empty: the holders are left unchanged and the return decodes as zero or null.
        Map<String, ArgType> out = new HashMap<String, ArgType>();
        if (resp.getTcCorbaResponse() != null)
            for (ArgType a : resp.getTcCorbaResponse().getArg())
                out.put(a.getName(), a);
        for (int i = 0; i < args.length; i++)
        {
            Field holder = holderField(args[i]);
            ArgType a = out.get("p" + i);
            // A holder is overwritten only when the reply carries its pK, decoded to the declared
            // type of its value field.
            if (holder != null && a != null)
                set(holder, args[i], decode(holder.getType(), a.getVal(), a.getArray(), a.getStruct()));
        }
        if (ret == Void.class)
            return null;
        ArgType r = out.get("_return");
        // A missing _return decodes as the zero of a primitive type or as null. For example, ret
        // int.class with no _return gives 0.
        return (T) (r == null ? decode(ret, null, null, null) : decode(ret, r.getVal(), r.getArray(), r.getStruct()));
    }

    /**
     * The codes, severities and messages are parallel arrays, one entry per error value. The last
     * value's message becomes the exception text, and with no values the text is null and the
     * arrays are empty.
     */
    private ICCTException error(TcErrorType err)
    {
        List<TcErrorValueType> values = err.getTcErrorValue();
        int n = values.size();
        ICCTException e = new ICCTException(n > 0 ? values.get(n - 1).getMessage() : null);
        e.errorCodeCount = n;
        e.errorCodes = new int[n];
        e.errorSeverities = new int[n];
        e.errorStrings = new byte[n][];
        String enc = _session.getServerEncodingName();
        for (int i = 0; i < n; i++)
        {
            TcErrorValueType v = values.get(i);
            // A null code or level is recorded as 0, and a null message as an empty byte string.
            e.errorCodes[i] = v.getCode() == null ? 0 : v.getCode().intValue();
            e.errorSeverities[i] = v.getLevel() == null ? 0 : v.getLevel().intValue();
            String m = v.getMessage() == null ? "" : v.getMessage();
            try
            {
                // Messages are re-encoded in the server's encoding. UTF-8 is used when that name
                // is null or unknown to the JVM.
                e.errorStrings[i] = m.getBytes(enc == null ? "UTF-8" : enc);
            }
            catch (UnsupportedEncodingException x)
            {
                e.errorStrings[i] = m.getBytes(java.nio.charset.StandardCharsets.UTF_8);
            }
        }
        return e;
    }

    private static ArgType arg(ObjectFactory f, String name, String val)
    {
        ArgType a = f.createArgType();
        a.setName(name);
        a.setVal(val);
        return a;
    }

    private static void put(ArgType a, Object x)
    {
        if (x instanceof String)
            a.setVal((String) x);
        else if (x instanceof ArrayType)
            a.setArray((ArrayType) x);
        else if (x instanceof StructType)
            a.setStruct((StructType) x);
    }

    /**
     * Varargs box primitive arguments, so a wrapper class is mapped back to its primitive name. An
     * Integer gives "int", while a byte[] matches no wrapper and gives "byte[]".
     */
    private static String typeName(Object v)
    {
        if (v == null)
            return "null";
        Class<?> c = v.getClass();
        for (Class<?> p : new Class<?>[] { boolean.class, char.class, byte.class, short.class, int.class, long.class, float.class, double.class })
            if (Array.get(Array.newInstance(p, 1), 0).getClass() == c)
                return p.getName();
        return c.getSimpleName();
    }

    /** The value field of a holder argument, or null for an in-argument. */
    private static Field holderField(Object arg)
    {
        // A class counts as a holder only when its simple name ends in "Holder" and it has a
        // public field named value. Anything else is sent as an in-argument.
        if (arg == null || !arg.getClass().getSimpleName().endsWith("Holder"))
            return null;
        try
        {
            return arg.getClass().getField("value");
        }
        catch (NoSuchFieldException e)
        {
            return null;
        }
    }

    /** Encodes a value as null, a String (val), an ArrayType or a StructType. */
    private static Object encode(ObjectFactory f, Object v)
    {
        if (v == null)
            return null;
        // byte[] is checked before the general array case so that it travels as one base64 string,
        // not one Entry per byte.
        if (v instanceof byte[])
            return Base64.getEncoder().encodeToString((byte[]) v);
        if (v instanceof String || v instanceof Number || v instanceof Boolean || v instanceof Character)
            return String.valueOf(v);
        // For example, an IMANClassFactory with id "abc" is sent as "IMANClassFactory:abc".
        if (v instanceof ObjectReference)
            return v.getClass().getSimpleName() + ":" + ((ObjectReference) v)._id;
        if (v.getClass().isArray())
        {
            ArrayType arr = f.createArrayType();
            for (int i = 0, n = Array.getLength(v); i < n; i++)
            {
                EntryType e = f.createEntryType();
                // A null element encodes to null, which leaves its Entry empty. Nested arrays
                // recurse into a nested ArrayType.
                Object x = encode(f, Array.get(v, i));
                if (x instanceof String)
                    e.setVal((String) x);
                else if (x instanceof ArrayType)
                    e.setArray((ArrayType) x);
                else if (x instanceof StructType)
                    e.setStruct((StructType) x);
                arr.getEntry().add(e);
            }
            return arr;
        }
        StructType s = f.createStructType();
        if (v instanceof UnionBase)
        {
            UnionBase u = (UnionBase) v;
            String b = u._branch();
            // propertyData_u sends its discriminator() as _d, and every other union sends the name
            // of its set branch.
            s.getArg().add(arg(f, "_d", v instanceof propertyData_u ? String.valueOf(((propertyData_u) v).discriminator()) : b));
            // A union with no branch set sends only _d.
            if (b != null)
            {
                ArgType a = arg(f, b, null);
                put(a, encode(f, u._get(b)));
                s.getArg().add(a);
            }
            return s;
        }
        // Values of any other type that is not an IDLEntity are refused with MARSHAL.
        if (!(v instanceof IDLEntity))
            throw new MARSHAL("cannot send " + v.getClass().getName());
        // Each public instance field is sent, including inherited ones. Static fields are skipped.
        for (Field fld : v.getClass().getFields())
        {
            if (Modifier.isStatic(fld.getModifiers()))
                continue;
            ArgType a = arg(f, fld.getName(), null);
            put(a, encode(f, get(fld, v)));
            s.getArg().add(a);
        }
        return s;
    }

    /** Decodes a value of type t from the val, Array or Struct of an Arg or Entry. */
    private Object decode(Class<?> t, String val, ArrayType arr, StructType st)
    {
        // A value with nothing set decodes as its type's zero (int 0, boolean false) or as null.
        // The zero comes from the first slot of a new one-element array.
        if (val == null && arr == null && st == null)
            return t.isPrimitive() ? Array.get(Array.newInstance(t, 1), 0) : null;
        // byte[] is checked before the general array case because it arrives as base64 text, not
        // as an Array.
        if (t == byte[].class)
            return Base64.getDecoder().decode(val);
        if (t == String.class)
            return val;
        // Boolean.valueOf is true only for "true" in any case, so any other text reads as false.
        if (t == boolean.class || t == Boolean.class)
            return Boolean.valueOf(val);
        if (t == int.class || t == Integer.class)
            return Integer.valueOf(val);
        if (t == short.class || t == Short.class)
            return Short.valueOf(val);
        if (t == long.class || t == Long.class)
            return Long.valueOf(val);
        if (t == double.class || t == Double.class)
            return Double.valueOf(val);
        if (t == float.class || t == Float.class)
            return Float.valueOf(val);
        // A char takes the first character of the text, and an empty string gives '\0'.
        if (t == char.class || t == Character.class)
            return Character.valueOf(val.length() > 0 ? val.charAt(0) : '\0');
        if (t.isArray())
        {
            List<EntryType> entries = arr.getEntry();
            // The number of entries sets the array length. For a primitive component type,
            // Array.set unboxes each decoded value.
            Object a = Array.newInstance(t.getComponentType(), entries.size());
            for (int i = 0; i < entries.size(); i++)
            {
                EntryType e = entries.get(i);
                Array.set(a, i, decode(t.getComponentType(), e.getVal(), e.getArray(), e.getStruct()));
            }
            return a;
        }
        // For example, with declared type ObjectReference, "IMANClassFactory:abc" yields an
        // IMANClassFactory with id "abc" that is bound to this proxy's session.
        if (ObjectReference.class.isAssignableFrom(t))
        {
            int c = val.indexOf(':');
            Class<?> k = t;
            try
            {
                // Without a ':', c is -1. The class name is then empty, the lookup fails, the
                // declared type is kept, and the whole text becomes the id.
                Class<?> named = Class.forName(PKG + "." + val.substring(0, Math.max(c, 0)));
                // A named class is used only if it is a subtype of the declared type. Otherwise
                // the declared type is kept.
                if (t.isAssignableFrom(named))
                    k = named;
            }
            catch (ClassNotFoundException e)
            {
                // not a known interface: the declared type serves
            }
            return make(k, _session, val.substring(c + 1));
        }
        // A struct or union is built empty, then each reply arg fills the field or branch of the
        // same name. Fields the reply omits keep their defaults.
        Object o = make(t, null, null);
        for (ArgType a : st.getArg())
        {
            if (o instanceof UnionBase)
            {
                // The _d arg is skipped because the branch name alone sets the union. If several
                // branch args arrive, the last one stays set.
                if (!a.getName().equals("_d"))
                    ((UnionBase) o)._set(a.getName(), decode(branchType(t, a.getName()), a.getVal(), a.getArray(), a.getStruct()));
                continue;
            }
            try
            {
                Field fld = t.getField(a.getName());
                set(fld, o, decode(fld.getType(), a.getVal(), a.getArray(), a.getStruct()));
            }
            catch (NoSuchFieldException e)
            {
                // A reply arg that names no public field of the struct fails the whole decode.
                throw new MARSHAL(t.getSimpleName() + " has no field " + a.getName());
            }
        }
        return o;
    }

    /** The type of a union branch, from its getter or its setter. */
    private static Class<?> branchType(Class<?> union, String branch)
    {
        // The first method found with the branch's name decides the type: a getter gives its
        // return type, and a setter gives its first parameter's type. For example, SM_metric_u has
        // only setters, so counter32 decodes as int.
        for (Method m : union.getMethods())
            if (m.getName().equals(branch))
                return m.getParameterCount() == 0 ? m.getReturnType() : m.getParameterTypes()[0];
        throw new MARSHAL(union.getSimpleName() + " has no branch " + branch);
    }

    private static Object make(Class<?> c, InterfaceClientSession session, String id)
    {
        try
        {
            // Field values are assigned afterwards by the caller. An object reference gets its
            // session and id assigned directly here, without going through its constructor.
            Object o = c.getDeclaredConstructor().newInstance();
            if (o instanceof ObjectReference)
            {
                ((ObjectReference) o)._session = session;
                ((ObjectReference) o)._id = id;
            }
            return o;
        }
        catch (ReflectiveOperationException e)
        {
            throw new MARSHAL("cannot make " + c.getName() + ": " + e);
        }
    }

    /**
     * get and set turn the checked IllegalAccessException into an unchecked MARSHAL, so encode and
     * decode can call them from inside loops and recursion.
     */
    private static Object get(Field f, Object o)
    {
        try
        {
            return f.get(o);
        }
        catch (IllegalAccessException e)
        {
            throw new MARSHAL(e.toString());
        }
    }

    private static void set(Field f, Object o, Object v)
    {
        try
        {
            f.set(o, v);
        }
        catch (IllegalAccessException e)
        {
            throw new MARSHAL(e.toString());
        }
    }
}
