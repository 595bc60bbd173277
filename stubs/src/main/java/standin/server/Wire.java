package standin.server;

// Part of the server stand-in (see ServerStandIn): the codec of the proxy calls that travel through
// invokeMethod as TcRequest/TcResponse XML. Values are kept in a neutral form: byte[] (text in the
// server encoding, base64 on the wire), String, Number/Boolean, List (ArrayType) and Map (StructType:
// a struct has one Arg per field, a union "_d" plus its branch).

import com.ugsplm.tc.codegen.parser.newreqresp.*;

import java.io.StringReader;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.util.*;
import javax.xml.bind.JAXBContext;

final class Wire
{
    static final String STUBS = "com.velnerix.iman.kernel.icctstubs.";
    private static JAXBContext context;

    private static synchronized JAXBContext context() throws Exception
    {
        if (context == null) {
            context = JAXBContext.newInstance(TcRequest.class, TcResponse.class);
        }
        return context;
    }

    static TcRequest parse(String xml) throws Exception
    {
        return (TcRequest) context().createUnmarshaller().unmarshal(new StringReader(xml));
    }

    static String write(TcResponse response) throws Exception
    {
        StringWriter out = new StringWriter();
        context().createMarshaller().marshal(response, out);
        return out.toString();
    }

    /** The request's arguments by name, each decoded to the neutral form. */
    static Map<String, Object> args(List<ArgType> args)
    {
        Map<String, Object> map = new LinkedHashMap<String, Object>();
        for (ArgType a : args) {
            map.put(a.getName(), decode(a.getVal(), a.getArray(), a.getStruct()));
        }
        return map;
    }

    private static Object decode(String val, ArrayType array, StructType struct)
    {
        if (array != null) {
            List<Object> list = new ArrayList<Object>();
            for (EntryType e : array.getEntry()) {
                list.add(decode(e.getVal(), e.getArray(), e.getStruct()));
            }
            return list;
        }
        return struct != null ? args(struct.getArg()) : val;
    }

    static ArgType arg(String name, Object value)
    {
        ArgType a = new ArgType();
        a.setName(name);
        if (value instanceof byte[]) {
            a.setVal(Base64.getEncoder().encodeToString((byte[]) value));
        } else if (value instanceof List) {
            ArrayType array = new ArrayType();
            for (Object o : (List<?>) value) {
                ArgType x = arg(null, o);
                EntryType e = new EntryType();
                e.setVal(x.getVal());
                e.setArray(x.getArray());
                e.setStruct(x.getStruct());
                array.getEntry().add(e);
            }
            a.setArray(array);
        } else if (value instanceof Map) {
            StructType struct = new StructType();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                struct.getArg().add(arg((String) e.getKey(), e.getValue()));
            }
            a.setStruct(struct);
        } else if (value != null) {
            a.setVal(String.valueOf(value));
        }
        return a;
    }

    /** Text sent as base64 bytes in the server encoding; null stays null. */
    static String text(Object value)
    {
        return value == null ? null : new String(Base64.getDecoder().decode((String) value), StandardCharsets.UTF_8);
    }

    /** The uid a uidValue_u union carries, null when it carries none. */
    static String uidOf(Object union)
    {
        Object v = union instanceof Map ? ((Map<?, ?>) union).get("uid_value") : null;
        return v == null ? null : text(v);
    }

    /** The text a stringValue_u union carries, empty when it carries none. */
    static String string(Object union)
    {
        Object v = union instanceof Map ? ((Map<?, ?>) union).get("string_value") : null;
        return v == null ? "" : text(v);
    }

    /** The order of two values: as numbers when both are numbers, else as text. */
    static int order(String a, String b)
    {
        try {
            return Double.compare(Double.parseDouble(a), Double.parseDouble(b));
        } catch (NumberFormatException e) {
            return a.compareTo(b);
        }
    }

    /** A name pattern with "*" for any text, as a regular expression; empty matches anything. */
    static String glob(String pattern)
    {
        List<String> parts = new ArrayList<String>();
        for (String part : (pattern.isEmpty() ? "*" : pattern).split("\\*", -1)) {
            parts.add(java.util.regex.Pattern.quote(part));
        }
        return String.join(".*", parts);
    }

    /** Text for an XML attribute or element. */
    static String escape(String text)
    {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    static List<String> texts(Object value)
    {
        List<String> list = new ArrayList<String>();
        if (value instanceof List) {
            for (Object o : (List<?>) value) {
                list.add(text(o));
            }
        }
        return list;
    }

    static byte[] bytes(String text)
    {
        return text == null ? new byte[0] : text.getBytes(StandardCharsets.UTF_8);
    }

    static List<Object> bytesList(Collection<String> values)
    {
        List<Object> list = new ArrayList<Object>();
        for (String value : values) {
            list.add(bytes(value));
        }
        return list;
    }

    /** A union value: its branch and the branch's value. */
    static Map<String, Object> union(Object d, String branch, Object value)
    {
        Map<String, Object> map = new LinkedHashMap<String, Object>();
        map.put("_d", d);
        map.put(branch, value);
        return map;
    }

    /** The Java type a holder named in _types carries, or the named type itself; null if unknown. */
    static Class<?> valueType(String typeName)
    {
        Class<?> c = type(typeName);
        if (c != null && c.getSimpleName().endsWith("Holder")) {
            try {
                return c.getField("value").getType();
            } catch (NoSuchFieldException e) {
                return null;
            }
        }
        return c;
    }

    private static Class<?> type(String name)
    {
        switch (name) {
            case "int": return int.class;
            case "boolean": return boolean.class;
            case "short": return short.class;
            case "double": return double.class;
            case "float": return float.class;
            case "char": return char.class;
            case "byte[]": return byte[].class;
            case "String": return String.class;
            default:
        }
        for (String prefix : new String[] { STUBS, "org.omg.CORBA.", "" }) {
            try {
                return Class.forName(prefix + name);
            } catch (ClassNotFoundException | NoClassDefFoundError e) {
                // next prefix
            }
        }
        return null;
    }

    /** The empty value of a type: empty text and arrays, zero, false, structs with empty fields, unions without branch. */
    static Object empty(Class<?> t)
    {
        if (t == null || t == String.class) {
            return t == null ? null : "";
        }
        if (t == byte[].class) {
            return new byte[0];
        }
        if (t == boolean.class || t == Boolean.class) {
            return Boolean.FALSE;
        }
        if (t.isPrimitive() || Number.class.isAssignableFrom(t)) {
            return Integer.valueOf(0);
        }
        if (t.isArray()) {
            return new ArrayList<Object>();
        }
        if (isReference(t)) {
            return null;
        }
        return isUnion(t) ? new LinkedHashMap<String, Object>() : complete(new LinkedHashMap<String, Object>(), t);
    }

    /** The value with what it lacks for its type: the empty value for null, every struct field, every array element. */
    @SuppressWarnings("unchecked")
    static Object complete(Object value, Class<?> t)
    {
        if (value == null || t == null) {
            return value == null ? empty(t) : value;
        }
        if (value instanceof List && t.isArray()) {
            List<Object> list = (List<Object>) value;
            for (int i = 0; i < list.size(); i++) {
                list.set(i, complete(list.get(i), t.getComponentType()));
            }
        } else if (value instanceof Map && !isUnion(t)) {
            Map<String, Object> struct = (Map<String, Object>) value;
            for (Field f : t.getFields()) {
                if (!Modifier.isStatic(f.getModifiers())) {
                    struct.put(f.getName(), complete(struct.get(f.getName()), f.getType()));
                }
            }
        }
        return value;
    }

    private static boolean isUnion(Class<?> t)
    {
        for (Method m : t.getMethods()) {
            if (m.getName().equals("discriminator") && m.getParameterCount() == 0) {
                return true;
            }
        }
        return false;
    }

    private static boolean isReference(Class<?> t)
    {
        for (Class<?> c = t; c != null; c = c.getSuperclass()) {
            if (c.getSimpleName().equals("ObjectReference")) {
                return true;
            }
        }
        return false;
    }
}
