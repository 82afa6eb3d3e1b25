// Stand-in for the outside NeuroML framework's neuroml.util.NeuromlSys: only the members Obvelor calls.
package neuroml.util;

import java.io.File;
import java.io.StringWriter;
import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Objects to XML and back. Each value is an element naming its class: text for primitives, wrappers
 * and String; field children for objects; item children for arrays and Vectors; null="true"; or a
 * ref to the id of an object written earlier.
 */
public final class NeuromlSys {

	private static final Class<?>[] PRIMITIVES = { boolean.class, byte.class, char.class, short.class, int.class,
			long.class, float.class, double.class };

	private NeuromlSys() {
	}

	/** The object as an indented XML document: its class and its written fields, recursively. */
	public static String toString(Object o) {
		try {
			Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
			Element root = doc.createElement("object");
			doc.appendChild(root);
			write(root, o, null, new IdentityHashMap<>(), new int[1]);
			Transformer t = TransformerFactory.newInstance().newTransformer();
			t.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
			t.setOutputProperty(OutputKeys.INDENT, "yes");
			t.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2");
			StringWriter out = new StringWriter().append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
			t.transform(new DOMSource(doc), new StreamResult(out));
			return out.toString();
		} catch (Exception e) {
			throw new IllegalStateException("Cannot write object as XML: " + e, e);
		}
	}

	/** Reads a file written by toString back into new objects; any fault is unchecked and names the file. */
	public static Object loadXML(String fileName) {
		try {
			DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
			f.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			DocumentBuilder b = f.newDocumentBuilder();
			b.setErrorHandler(new DefaultHandler());
			Document doc = b.parse(new File(fileName));
			return read(doc.getDocumentElement(), new HashMap<>());
		} catch (Exception e) {
			throw new IllegalArgumentException("Cannot load NeuroML file " + fileName + ": " + e, e);
		}
	}

	private static void write(Element e, Object v, Class<?> decl, Map<Object, Element> seen, int[] ids) throws Exception {
		if (v == null) {
			e.setAttribute("null", "true");
			return;
		}
		Class<?> c = v.getClass();
		if (!isValue(c) && seen.containsKey(v)) {
			Element first = seen.get(v);
			if (!first.hasAttribute("id"))
				first.setAttribute("id", String.valueOf(++ids[0]));
			e.setAttribute("ref", first.getAttribute("id"));
			return;
		}
		e.setAttribute("class", (decl != null && decl.isPrimitive() ? decl : c).getName());
		if (v instanceof Character)
			e.setTextContent(String.valueOf((int) (Character) v));
		else if (isValue(c))
			e.setTextContent(String.valueOf(v));
		else {
			seen.put(v, e);
			if (c.isArray()) {
				for (int i = 0; i < Array.getLength(v); i++)
					item(e, Array.get(v, i), c.getComponentType(), seen, ids);
			} else if (v instanceof Vector) {
				for (Object x : (Vector<?>) v)
					item(e, x, null, seen, ids);
			} else {
				for (Field fd : fields(c)) {
					fd.setAccessible(true);
					Object x = fd.get(v);
					if (left(fd.getType()) || x != null && left(x.getClass()))
						continue;
					Element child = (Element) e.appendChild(e.getOwnerDocument().createElement("field"));
					child.setAttribute("name", fd.getName());
					write(child, x, fd.getType(), seen, ids);
				}
			}
		}
	}

	private static void item(Element e, Object x, Class<?> decl, Map<Object, Element> seen, int[] ids) throws Exception {
		Element child = (Element) e.appendChild(e.getOwnerDocument().createElement("item"));
		write(child, x == null || left(x.getClass()) ? null : x, decl, seen, ids);
	}

	/** Public or protected, non-static, non-transient fields, superclass ones first, JDK superclasses not walked. */
	private static ArrayList<Field> fields(Class<?> c) {
		ArrayList<Field> list = new ArrayList<>();
		for (; c != null && !jdk(c); c = c.getSuperclass()) {
			ArrayList<Field> own = new ArrayList<>();
			for (Field fd : c.getDeclaredFields()) {
				int m = fd.getModifiers();
				if ((m & (Modifier.PUBLIC | Modifier.PROTECTED)) != 0 && (m & (Modifier.STATIC | Modifier.TRANSIENT)) == 0)
					own.add(fd);
			}
			list.addAll(0, own);
		}
		return list;
	}

	/** A type (or array component) that is not written: AWT/Swing components, JDK classes but values and Vector. */
	private static boolean left(Class<?> c) {
		while (c.isArray())
			c = c.getComponentType();
		return java.awt.Component.class.isAssignableFrom(c) || jdk(c) && !isValue(c) && !Vector.class.isAssignableFrom(c)
				&& c != Object.class && c != Number.class && !c.isInterface();
	}

	private static boolean jdk(Class<?> c) {
		return c.getName().startsWith("java.") || c.getName().startsWith("javax.");
	}

	/** Primitives, their wrappers and String: written as text. */
	private static boolean isValue(Class<?> c) {
		return c.isPrimitive() || c == String.class || c == Boolean.class || c == Character.class
				|| c.getSuperclass() == Number.class && c.getName().startsWith("java.lang.");
	}

	@SuppressWarnings("unchecked")
	private static Object read(Element e, Map<String, Object> ids) throws Exception {
		if (e.hasAttribute("ref") || e.hasAttribute("null"))
			return ids.get(e.getAttribute("ref"));
		Class<?> c = type(e.getAttribute("class"));
		if (isValue(c))
			return parse(c, e.getTextContent());
		ArrayList<Element> kids = new ArrayList<>();
		for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling())
			if (n instanceof Element)
				kids.add((Element) n);
		Object o = c.isArray() ? Array.newInstance(c.getComponentType(), kids.size()) : create(c);
		if (e.hasAttribute("id"))
			ids.put(e.getAttribute("id"), o);
		if (c.isArray()) {
			for (int i = 0; i < kids.size(); i++)
				Array.set(o, i, read(kids.get(i), ids));
		} else if (o instanceof Vector) {
			for (Element k : kids)
				((Vector<Object>) o).add(read(k, ids));
		} else {
			Map<String, ArrayDeque<Field>> byName = new HashMap<>();
			for (Field fd : fields(c))
				byName.computeIfAbsent(fd.getName(), n -> new ArrayDeque<>()).add(fd);
			for (Element k : kids) {
				ArrayDeque<Field> q = byName.get(k.getAttribute("name"));
				if (q == null || q.isEmpty())
					throw new IllegalArgumentException("no field " + k.getAttribute("name") + " in " + c.getName());
				Field fd = q.poll();
				fd.setAccessible(true);
				fd.set(o, read(k, ids));
			}
		}
		return o;
	}

	/** New instance by the no-argument constructor, else the one with fewest parameters given 0, false or null. */
	private static Object create(Class<?> c) throws Exception {
		Constructor<?> k = null;
		for (Constructor<?> x : c.getDeclaredConstructors())
			if (k == null || x.getParameterCount() < k.getParameterCount())
				k = x;
		if (k == null)
			throw new IllegalArgumentException("no constructor in " + c.getName());
		Object[] args = new Object[k.getParameterCount()];
		for (int i = 0; i < args.length; i++)
			args[i] = Array.get(Array.newInstance(k.getParameterTypes()[i], 1), 0);
		k.setAccessible(true);
		return k.newInstance(args);
	}

	private static Class<?> type(String name) {
		for (Class<?> p : PRIMITIVES)
			if (p.getName().equals(name))
				return p;
		try {
			ClassLoader l = Thread.currentThread().getContextClassLoader();
			return Class.forName(name, false, l != null ? l : NeuromlSys.class.getClassLoader());
		} catch (ClassNotFoundException | LinkageError x) {
			throw new IllegalArgumentException("unknown class '" + name + "'");
		}
	}

	private static Object parse(Class<?> c, String s) {
		String t = s.trim();
		switch (c.getName()) {
		case "boolean": case "java.lang.Boolean": return Boolean.valueOf(t);
		case "byte": case "java.lang.Byte": return Byte.valueOf(t);
		case "char": case "java.lang.Character": return (char) Integer.parseInt(t);
		case "short": case "java.lang.Short": return Short.valueOf(t);
		case "int": case "java.lang.Integer": return Integer.valueOf(t);
		case "long": case "java.lang.Long": return Long.valueOf(t);
		case "float": case "java.lang.Float": return Float.valueOf(t);
		case "double": case "java.lang.Double": return Double.valueOf(t);
		default: return s;
		}
	}
}
