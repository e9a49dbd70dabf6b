package com.zenrivio.orion.core.query.sexp;

import com.zenrivio.orion.core.query.sexp.ops.SexpAnd;
import com.zenrivio.orion.core.query.sexp.ops.SexpContains;
import com.zenrivio.orion.core.query.sexp.ops.SexpEndsWith;
import com.zenrivio.orion.core.query.sexp.ops.SexpEquals;
import com.zenrivio.orion.core.query.sexp.ops.SexpGreaterEquals;
import com.zenrivio.orion.core.query.sexp.ops.SexpGreaterThan;
import com.zenrivio.orion.core.query.sexp.ops.SexpIsBlank;
import com.zenrivio.orion.core.query.sexp.ops.SexpIsNotNull;
import com.zenrivio.orion.core.query.sexp.ops.SexpLessEquals;
import com.zenrivio.orion.core.query.sexp.ops.SexpLessThan;
import com.zenrivio.orion.core.query.sexp.ops.SexpNewerThan;
import com.zenrivio.orion.core.query.sexp.ops.SexpNewerThanAbsolute;
import com.zenrivio.orion.core.query.sexp.ops.SexpNotEquals;
import com.zenrivio.orion.core.query.sexp.ops.SexpOlderThan;
import com.zenrivio.orion.core.query.sexp.ops.SexpOlderThanAbsolute;
import com.zenrivio.orion.core.query.sexp.ops.SexpOr;
import com.zenrivio.orion.core.query.sexp.ops.SexpSelect;
import com.zenrivio.orion.core.query.sexp.ops.SexpStartsWith;
import com.zenrivio.orion.core.query.sexp.ops.SexpWhere;

import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Supplier;

/**
 * Stand-in for the host's expression serializer: reads the textual form
 * {@code ( where ( and ( eq TABLE.COL "text" ) ( gt TABLE.NUM 5 ) ) )} into expression nodes and
 * writes nodes back. A bare word is a property (or a number, or true/false), "..." a string
 * (\" and \\ escaped), "( type ... )" an operator. Operator types are matched ignoring case;
 * further operators (e.g. a plug-in's) are added with {@link #registerOperator}.
 */
public class SexpSerializer {

    private static final Map<String, Supplier<? extends Sexp>> OPERATORS = new ConcurrentHashMap<>();

    static {
        put(SexpWhere.TYPE, SexpWhere::new);
        put(SexpAnd.TYPE, SexpAnd::new);
        put(SexpOr.TYPE, SexpOr::new);
        put(SexpEquals.TYPE, SexpEquals::new);
        put(SexpNotEquals.TYPE, SexpNotEquals::new);
        put(SexpLessThan.TYPE, SexpLessThan::new);
        put(SexpLessEquals.TYPE, SexpLessEquals::new);
        put(SexpGreaterThan.TYPE, SexpGreaterThan::new);
        put(SexpGreaterEquals.TYPE, SexpGreaterEquals::new);
        put(SexpContains.TYPE, SexpContains::new);
        put(SexpStartsWith.TYPE, SexpStartsWith::new);
        put(SexpEndsWith.TYPE, SexpEndsWith::new);
        put(SexpIsBlank.TYPE, SexpIsBlank::new);
        put(SexpIsNotNull.TYPE, SexpIsNotNull::new);
        put(SexpIn.TYPE, SexpIn::new);
        put(SexpNewerThan.TYPE, SexpNewerThan::new);
        put(SexpOlderThan.TYPE, SexpOlderThan::new);
        put(SexpNewerThanAbsolute.TYPE, SexpNewerThanAbsolute::new);
        put(SexpOlderThanAbsolute.TYPE, SexpOlderThanAbsolute::new);
        put(SexpSelect.TYPE, SexpSelect::new);
    }

    private static void put(String type, Supplier<? extends Sexp> factory) {
        OPERATORS.put(type.toLowerCase(Locale.ROOT), factory);
    }

    public SexpSerializer() {
    }

    /** Makes an operator class (an {@link SexpList} with a public no-argument constructor) readable. */
    public static void registerOperator(Class<? extends SexpList> operator) {
        Supplier<SexpList> factory = () -> {
            try {
                return operator.getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        };
        put(factory.get().type(), factory);
    }

    /** Registers operator classes, as {@link #registerOperator} does (a plug-in's serializer bean lists its operators). */
    public void setOperators(List<Class<? extends SexpList>> operators) {
        for (Class<? extends SexpList> operator : operators) {
            registerOperator(operator);
        }
    }

    /** The textual form of an expression. */
    public String serialize(Sexp sexp) {
        StringBuffer sb = new StringBuffer();
        if (sexp != null) {
            sexp.write(sb);
        }
        return sb.toString();
    }

    /** Reads an expression; null or blank text gives null. */
    public Sexp deserialize(String text) throws SexpException {
        if (text == null || text.trim().isEmpty()) {
            return null;
        }
        int[] pos = {0};
        Sexp result = read(text, pos);
        skipSpace(text, pos);
        if (pos[0] < text.length()) {
            throw new SexpException("Unexpected text after expression at " + pos[0] + ": " + text);
        }
        return result;
    }

    private static Sexp read(String text, int[] pos) throws SexpException {
        skipSpace(text, pos);
        if (pos[0] >= text.length()) {
            throw new SexpException("Unexpected end of expression: " + text);
        }
        char c = text.charAt(pos[0]);
        if (c == '(') {
            pos[0]++;
            skipSpace(text, pos);
            String type = word(text, pos);
            Supplier<? extends Sexp> factory = OPERATORS.get(type.toLowerCase(Locale.ROOT));
            if (factory == null) {
                throw new SexpException("Unknown operator '" + type + "' in: " + text);
            }
            Sexp node = factory.get();
            while (true) {
                skipSpace(text, pos);
                if (pos[0] >= text.length()) {
                    throw new SexpException("Missing ')' in: " + text);
                }
                if (text.charAt(pos[0]) == ')') {
                    pos[0]++;
                    return node;
                }
                ((SexpList) node).addChild(read(text, pos));
            }
        }
        if (c == ')') {
            throw new SexpException("Unexpected ')' at " + pos[0] + " in: " + text);
        }
        if (c == '"') {
            StringBuilder sb = new StringBuilder();
            int i = pos[0] + 1;
            while (i < text.length() && text.charAt(i) != '"') {
                char ch = text.charAt(i);
                if (ch == '\\' && i + 1 < text.length()) {
                    i++;
                    ch = text.charAt(i);
                }
                sb.append(ch);
                i++;
            }
            if (i >= text.length()) {
                throw new SexpException("Unterminated string in: " + text);
            }
            pos[0] = i + 1;
            return new SexpString(sb.toString());
        }
        String w = word(text, pos);
        if (w.matches("-?\\d+")) {
            return new SexpLong(Long.parseLong(w));
        }
        if ("true".equalsIgnoreCase(w)) {
            return SexpBool.TRUE;
        }
        if ("false".equalsIgnoreCase(w)) {
            return SexpBool.FALSE;
        }
        return new SexpProp(w);
    }

    private static String word(String text, int[] pos) throws SexpException {
        int start = pos[0];
        while (pos[0] < text.length()) {
            char c = text.charAt(pos[0]);
            if (Character.isWhitespace(c) || c == '(' || c == ')' || c == '"') {
                break;
            }
            pos[0]++;
        }
        if (start == pos[0]) {
            throw new SexpException("Expected a word at " + start + " in: " + text);
        }
        return text.substring(start, pos[0]);
    }

    private static void skipSpace(String text, int[] pos) {
        while (pos[0] < text.length() && Character.isWhitespace(text.charAt(pos[0]))) {
            pos[0]++;
        }
    }
}
