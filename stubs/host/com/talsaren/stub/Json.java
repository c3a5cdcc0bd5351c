/*
 * Parses JSON text by recursive descent over one cursor into LinkedHashMap (key order kept),
 * ArrayList, String, Boolean, null, or Raw holding a number's literal text, and writes such values
 * back as compact text whose strings are pure ASCII.
 */
package com.talsaren.stub;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The few JSON bits the stand-in SDK server needs (org.json is only there under Robolectric):
 * parse text into Map / List / String / Boolean / null, numbers kept as {@link Raw} with their
 * literal text, and write those back as compact text.
 */
final class Json {

	/** JSON text written as it is (a number literal, or an already built value). */
	static final class Raw {
		final String text;

		Raw(String text) {
			this.text = text;
		}

		@Override
		public String toString() {
			return text;
		}
	}

	private final String s;
	private int i;

	private Json(String s) {
		this.s = s;
	}

	static Object parse(String text) {
		Json p = new Json(text);
		Object value = p.value();
		p.space();
		if (p.i != text.length()) {
			throw p.error("trailing text");
		}
		return value;
	}

	@SuppressWarnings("unchecked")
	static Map<String, Object> parseObject(String text) {
		Object value = parse(text);
		if (!(value instanceof Map)) {
			throw new IllegalArgumentException("not a JSON object");
		}
		return (Map<String, Object>) value;
	}

	private Object value() {
		space();
		if (i >= s.length()) {
			throw error("unexpected end");
		}
		char c = s.charAt(i);
		if (c == '{') {
			Map<String, Object> map = new LinkedHashMap<String, Object>();
			i++;
			space();
			if (peek('}')) {
				return map;
			}
			do {
				space();
				String key = string();
				space();
				expect(':');
				map.put(key, value());
				space();
			} while (accept(','));
			expect('}');
			return map;
		}
		if (c == '[') {
			List<Object> list = new ArrayList<Object>();
			i++;
			space();
			if (peek(']')) {
				return list;
			}
			do {
				list.add(value());
				space();
			} while (accept(','));
			expect(']');
			return list;
		}
		if (c == '"') {
			return string();
		}
		if (s.startsWith("true", i)) {
			i += 4;
			return Boolean.TRUE;
		}
		if (s.startsWith("false", i)) {
			i += 5;
			return Boolean.FALSE;
		}
		if (s.startsWith("null", i)) {
			i += 4;
			return null;
		}
		int start = i;
		// Numbers are not checked against the JSON grammar: any run of these characters, such as
		// "1-2" or "e", becomes a Raw, where a standard JSON parser would reject it.
		while (i < s.length() && "+-0123456789.eE".indexOf(s.charAt(i)) >= 0) {
			i++;
		}
		if (start == i) {
			throw error("unexpected character");
		}
		return new Raw(s.substring(start, i));
	}

	private String string() {
		expect('"');
		StringBuilder sb = new StringBuilder();
		while (true) {
			if (i >= s.length()) {
				throw error("unterminated string");
			}
			char c = s.charAt(i++);
			if (c == '"') {
				return sb.toString();
			}
			if (c != '\\') {
				sb.append(c);
				continue;
			}
			char e = s.charAt(i++);
			switch (e) {
			case 'b': sb.append('\b'); break;
			case 'f': sb.append('\f'); break;
			case 'n': sb.append('\n'); break;
			case 'r': sb.append('\r'); break;
			case 't': sb.append('\t'); break;
			case 'u':
				sb.append((char) Integer.parseInt(s.substring(i, i + 4), 16));
				i += 4;
				break;
			default: sb.append(e);
			}
		}
	}

	private void space() {
		while (i < s.length() && Character.isWhitespace(s.charAt(i))) {
			i++;
		}
	}

	private boolean peek(char c) {
		if (i < s.length() && s.charAt(i) == c) {
			i++;
			return true;
		}
		return false;
	}

	private boolean accept(char c) {
		space();
		return peek(c);
	}

	private void expect(char c) {
		if (!peek(c)) {
			throw error("expected '" + c + "'");
		}
	}

	private IllegalArgumentException error(String what) {
		return new IllegalArgumentException("JSON: " + what + " at " + i);
	}

	/** Compact JSON text of a Map, List, String, Boolean, Number, Raw or null. */
	static String write(Object value) {
		StringBuilder sb = new StringBuilder();
		write(sb, value);
		return sb.toString();
	}

	private static void write(StringBuilder sb, Object value) {
		if (value == null) {
			sb.append("null");
		} else if (value instanceof String) {
			quote(sb, (String) value);
		} else if (value instanceof Map) {
			sb.append('{');
			boolean first = true;
			for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
				if (!first) {
					sb.append(',');
				}
				first = false;
				quote(sb, String.valueOf(entry.getKey()));
				sb.append(':');
				write(sb, entry.getValue());
			}
			sb.append('}');
		} else if (value instanceof List) {
			sb.append('[');
			boolean first = true;
			for (Object item : (List<?>) value) {
				if (!first) {
					sb.append(',');
				}
				first = false;
				write(sb, item);
			}
			sb.append(']');
		} else {
			sb.append(value);
		}
	}

	/** Quotes a string; everything outside printable ASCII is written as \\uXXXX, so the text is pure ASCII. */
	private static void quote(StringBuilder sb, String text) {
		sb.append('"');
		for (int k = 0; k < text.length(); k++) {
			char c = text.charAt(k);
			if (c == '"' || c == '\\') {
				sb.append('\\').append(c);
			} else if (c < 0x20 || c > 0x7e) {
				sb.append(String.format("\\u%04x", (int) c));
			} else {
				sb.append(c);
			}
		}
		sb.append('"');
	}

	/** A map built from key, value, key, value... in that order. */
	static Map<String, Object> object(Object... keysAndValues) {
		Map<String, Object> map = new LinkedHashMap<String, Object>();
		for (int k = 0; k < keysAndValues.length; k += 2) {
			map.put((String) keysAndValues[k], keysAndValues[k + 1]);
		}
		return map;
	}
}
