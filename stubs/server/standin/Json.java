// Stand-in for the SDK's back end: a tiny JSON writer for its answers (plain JDK).
package standin;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

final class Json {

    private Json() {
    }

    /** An object whose values may be strings, numbers, booleans, Obj, collections or null. */
    static final class Obj {
        private final Map<String, Object> values = new LinkedHashMap<>();

        Obj put(String key, Object value) {
            values.put(key, value);
            return this;
        }

        @Override
        public String toString() {
            return write(values);
        }
    }

    static Obj obj() {
        return new Obj();
    }

    /** The usual envelope of the SDK's API: {code, msg, data}. */
    static String envelope(int code, String msg, Object data) {
        return obj().put("code", code).put("msg", msg).put("data", data).toString();
    }

    static String write(Object v) {
        if (v == null) {
            return "null";
        }
        if (v instanceof Obj) {
            return v.toString();
        }
        if (v instanceof Number || v instanceof Boolean) {
            return String.valueOf(v);
        }
        if (v instanceof Map) {
            StringBuilder sb = new StringBuilder("{");
            for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
                if (sb.length() > 1) {
                    sb.append(',');
                }
                sb.append(quote(String.valueOf(e.getKey()))).append(':').append(write(e.getValue()));
            }
            return sb.append('}').toString();
        }
        if (v instanceof Collection) {
            StringBuilder sb = new StringBuilder("[");
            for (Object o : (Collection<?>) v) {
                if (sb.length() > 1) {
                    sb.append(',');
                }
                sb.append(write(o));
            }
            return sb.append(']').toString();
        }
        return quote(String.valueOf(v));
    }

    static String quote(String s) {
        StringBuilder sb = new StringBuilder("\"");
        for (char c : s.toCharArray()) {
            switch (c) {
                case '"': sb.append("\\\""); break;
                case '\\': sb.append("\\\\"); break;
                case '\n': sb.append("\\n"); break;
                case '\r': sb.append("\\r"); break;
                case '\t': sb.append("\\t"); break;
                default:
                    if (c < 0x20) {
                        sb.append(String.format("\\u%04x", (int) c));
                    } else {
                        sb.append(c);
                    }
            }
        }
        return sb.append('"').toString();
    }
}
