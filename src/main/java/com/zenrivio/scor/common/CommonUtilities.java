package com.zenrivio.scor.common;

import com.google.gson.Gson;
import com.zenrivio.orion.core.OrionCore;
import com.zenrivio.orion.core.auth.OrionUser;
import com.zenrivio.orion.core.db.base.SqlServerDialect;
import com.zenrivio.orion.core.query.QueryEnvironment;
import com.zenrivio.orion.core.query.QueryUtil;
import com.zenrivio.orion.core.query.sexp.Sexp;
import com.zenrivio.orion.core.query.sexp.SexpException;
import com.zenrivio.orion.core.query.table.TableRegistry;
import com.zenrivio.scor.exception.ScorException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.InetAddress;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Scanner;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.log4j.Logger;
import org.springframework.beans.factory.BeanFactory;

/**
 * Static helpers shared by the whole plug-in: null and empty checks, string and list
 * conversions, hashing, closing of resources, time helpers and the lookup of other plug-ins'
 * beans. ScorUtilities extends this class, so every helper here can also be called through it.
 *
 * Unless a method says otherwise, a null input gives a null (or false, or empty) result rather
 * than an exception.
 */
public class CommonUtilities {

	private static final Logger logger = SCLogger.getLogger();

	/**
	 * Name under which the host's core bean factory answers for itself in getBean.
	 */
	private static final String CORE_PLUGIN_NAME = "core";

	/**
	 * Request parameter that carries the user's security token.
	 */
	private static final String SECURITY_TOKEN_PARAM = "orion.user.security.token";

	/**
	 * Escape character of LIKE patterns; it is the database's default one, so the SQL needs no
	 * ESCAPE clause. Not the backslash, which Windows paths hold and SQL Server reads literally.
	 */
	private static final char LIKE_ESCAPE_CHAR = '|';

	/**
	 * Characters refused in names typed by users (saved searches); they would break the HTML and
	 * script the name is shown in.
	 */
	private static final String INVALID_NAME_CHARACTERS = "<>\"'&\\";

	private static final Pattern SHA1_PATTERN = Pattern.compile("[0-9a-fA-F]{40}");
	private static final Pattern MD5_PATTERN = Pattern.compile("[0-9a-fA-F]{32}");
	private static final Pattern MULTIPLE_SPACES_PATTERN = Pattern.compile(" {2,}");

	private static final String ELLIPSIS = "...";

	/**
	 * Only static helpers; ScorUtilities extends this class.
	 */
	protected CommonUtilities() {
	}

	// ------------------------------------------------------------------ null and empty checks

	public static boolean isNullOrEmpty(String str) {
		// Whitespace counts as content here; checkAndThrowIfBlank is the check that refuses a text
		// of spaces.
		return str == null || str.isEmpty();
	}

	public static boolean isNullOrEmpty(Collection<?> collection) {
		return collection == null || collection.isEmpty();
	}

	public static boolean isNullOrEmpty(Map<?, ?> map) {
		return map == null || map.isEmpty();
	}

	public static boolean isNotEmpty(String str) {
		return !isNullOrEmpty(str);
	}

	public static boolean isNotEmpty(Collection<?> collection) {
		return !isNullOrEmpty(collection);
	}

	public static boolean isNotEmpty(Map<?, ?> map) {
		return !isNullOrEmpty(map);
	}

	public static boolean isNotNull(Object obj) {
		return obj != null;
	}

	public static boolean isNotNullOrZero(Integer value) {
		return value != null && value.intValue() != 0;
	}

	public static boolean isNullOrZero(Integer value) {
		return value == null || value.intValue() == 0;
	}

	/**
	 * @return true only for Boolean.TRUE; null is false
	 */
	public static boolean isTrue(Boolean value) {
		return Boolean.TRUE.equals(value);
	}

	/**
	 * @param value the value to check
	 * @param name  name of the value, used in the exception message
	 * @return the value itself
	 * @throws IllegalArgumentException when the value is null, empty or only whitespace
	 */
	public static String checkAndThrowIfBlank(String value, String name) {
		if (value == null || value.trim().isEmpty()) {
			throw new IllegalArgumentException(name + " must not be blank");
		}
		return value;
	}

	// ------------------------------------------------------------------ strings

	public static String toLowerCase(String str) {
		// Locale.ENGLISH keeps the result the same under any default locale; under a Turkish one
		// the default rules would turn "I" into a dotless i.
		return str == null ? null : str.toLowerCase(Locale.ENGLISH);
	}

	public static String toUpperCase(String str) {
		return str == null ? null : str.toUpperCase(Locale.ENGLISH);
	}

	public static String trimIfNotNull(String str) {
		return str == null ? null : str.trim();
	}

	/**
	 * Cuts a string to at most maxLength characters.
	 */
	public static String trim(String str, int maxLength) {
		if (str == null || str.length() <= maxLength) {
			return str;
		}
		// A negative maxLength reaches substring and throws StringIndexOutOfBoundsException.
		return str.substring(0, maxLength);
	}

	public static String getEmptyStringIfNull(String str) {
		return str == null ? "" : str;
	}

	/**
	 * Null-safe equality: two nulls are equal, a null and a non-null are not.
	 */
	public static boolean stringsEqual(String left, String right) {
		return left == null ? right == null : left.equals(right);
	}

	/**
	 * Shortens a text for a table cell: a text longer than length is cut to its first length
	 * characters followed by "...", for example ("abcdef", 3) gives "abc...".
	 */
	public static String formatStringForLength(String text, int length) {
		if (text == null || text.length() <= length) {
			return text;
		}
		// The result is length + 3 characters long, so a column width must allow for the ellipsis.
		return text.substring(0, length) + ELLIPSIS;
	}

	/**
	 * Shortens a file path for display to maxLength characters by replacing its middle with
	 * "...", so both the start of the path and the file name stay visible. A path that already
	 * fits is returned as it is.
	 */
	public static String getUIDisplayableFilePath(String filePath, int maxLength) {
		// With maxLength of 3 or less there is no room around the ellipsis, and the path comes
		// back uncut even when it is longer.
		if (filePath == null || filePath.length() <= maxLength || maxLength <= ELLIPSIS.length()) {
			return filePath;
		}
		int kept = maxLength - ELLIPSIS.length();
		int head = kept / 2;
		int tail = kept - head;
		// Example: C:\dir\sub\app.exe (18 characters) with maxLength 10 keeps 7, head 3 and tail
		// 4, giving C:\....exe. An odd count gives the extra character to the tail, where the file
		// name is.
		return filePath.substring(0, head) + ELLIPSIS + filePath.substring(filePath.length() - tail);
	}

	/**
	 * Upper-cases the first character and keeps the rest, for example "policyName" gives
	 * "PolicyName".
	 */
	public static String getFirstLetterCapitalString(String str) {
		if (isNullOrEmpty(str)) {
			return str;
		}
		return str.substring(0, 1).toUpperCase(Locale.ENGLISH) + str.substring(1);
	}

	/**
	 * Collapses every run of two or more spaces into one space.
	 */
	public static String replaceMultipleSpacesWithSingleSpace(String str) {
		if (str == null) {
			return null;
		}
		return MULTIPLE_SPACES_PATTERN.matcher(str).replaceAll(" ");
	}

	/**
	 * @return true when the whole input matches the regular expression; false for a null input
	 */
	public static boolean matchRegex(String input, String regex) {
		// Pattern.matches compiles the expression on every call and needs the whole input to
		// match; a bad expression throws PatternSyntaxException.
		return input != null && Pattern.matches(regex, input);
	}

	/**
	 * Removes every match of the regular expression from the text.
	 */
	public static String filter(String text, String regex) {
		if (text == null) {
			return null;
		}
		// The expression is compiled on each call; a bad one throws PatternSyntaxException.
		return Pattern.compile(regex).matcher(text).replaceAll("");
	}

	/**
	 * @return true when the name holds a character that names may not have: &lt; &gt; " ' &amp; \
	 *         or a control character
	 */
	public static boolean containsInvalidCharacters(String name) {
		if (name == null) {
			return false;
		}
		for (int i = 0; i < name.length(); i++) {
			char c = name.charAt(i);
			// isISOControl also catches tab, carriage return and newline, so a name pasted with a
			// line break is refused.
			if (INVALID_NAME_CHARACTERS.indexOf(c) >= 0 || Character.isISOControl(c)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Splits a text on whitespace; a null or blank text gives an empty array.
	 */
	public static String[] tokenizeOnSpace(String str) {
		if (str == null || str.trim().isEmpty()) {
			return new String[0];
		}
		// Trimming first keeps split from giving a leading empty token: " a  b" gives ["a", "b"].
		return str.trim().split("\\s+");
	}

	/**
	 * Escapes the LIKE wildcards % and _ (and the escape character itself) so that
	 * the text matches itself inside a LIKE pattern; the caller adds its own wildcards around it.
	 * Single quotes are not touched.
	 */
	public static String escapedStringForLike(String str) {
		if (str == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder(str.length() + 8);
		for (int i = 0; i < str.length(); i++) {
			char c = str.charAt(i);
			// The escape character is doubled too, otherwise a "|" in the text would escape the
			// character after it. Example: "50%_a|b" gives "50|%|_a||b".
			if (c == LIKE_ESCAPE_CHAR || c == '%' || c == '_') {
				sb.append(LIKE_ESCAPE_CHAR);
			}
			sb.append(c);
		}
		return sb.toString();
	}

	/**
	 * @return "column='value'", for example ("IS_ROOT", "1") gives "IS_ROOT='1'"
	 */
	public static String toPairInSingleQuotes(String column, String value) {
		return column + "='" + value + "'";
	}

	/**
	 * @return the text in double quotes, for example a path with spaces as one command argument
	 */
	public static String getQuotedStr(String str) {
		return "\"" + str + "\"";
	}

	/**
	 * Decodes a text escaped by the agent, which writes each character it escapes as "%" followed
	 * by the two hex digits of each of its UTF-8 bytes (for example "%22" for a double quote). A
	 * "%" not followed by two hex digits is kept as it is.
	 */
	public static String unescapeStringFromSolidifier(String str) {
		// A text without "%" is returned as the same instance.
		if (str == null || str.indexOf('%') < 0) {
			return str;
		}
		ByteArrayOutputStream bytes = new ByteArrayOutputStream(str.length());
		StringBuilder result = new StringBuilder(str.length());
		int i = 0;
		while (i < str.length()) {
			char c = str.charAt(i);
			// Needs two characters after the "%"; a "%" among the last two characters is copied as
			// it is.
			if (c == '%' && i + 2 < str.length() && isHexDigit(str.charAt(i + 1))
					&& isHexDigit(str.charAt(i + 2))) {
				// Bytes are only collected here, not decoded, because one character can take
				// several %XX groups.
				bytes.write(Integer.parseInt(str.substring(i + 1, i + 3), 16));
				i += 3;
				continue;
			}
			// Decoding the collected bytes together turns a multi-byte sequence such as "%C3%A9"
			// into the single character é; decoding each byte alone would give replacement
			// characters.
			if (bytes.size() > 0) {
				result.append(new String(bytes.toByteArray(), StandardCharsets.UTF_8));
				bytes.reset();
			}
			result.append(c);
			i++;
		}
		// Flushes the bytes left when the text ends with an escape.
		if (bytes.size() > 0) {
			result.append(new String(bytes.toByteArray(), StandardCharsets.UTF_8));
		}
		return result.toString();
	}

	private static boolean isHexDigit(char c) {
		return Character.digit(c, 16) >= 0;
	}

	/**
	 * Appends the text followed by one space, so that a following sentence is separated from it;
	 * a null or empty text appends nothing.
	 */
	public static void appendToStringBuilderIfNotEmpty(StringBuilder sb, String str) {
		if (isNotEmpty(str)) {
			// The space follows the last text too, so the built string can end with a space.
			sb.append(str).append(' ');
		}
	}

	/**
	 * Wraps a cell text in a span whose tooltip is the same text; both are HTML-escaped.
	 */
	public static String toCellWithTooltip(String text) {
		return toCellWithTooltip(text, text);
	}

	/**
	 * Wraps a cell text in a span with the given tooltip; both are HTML-escaped.
	 */
	public static String toCellWithTooltip(String text, String tooltip) {
		return "<span title=\"" + StringEscapeUtils.escapeHtml(getEmptyStringIfNull(tooltip)) + "\">"
				+ StringEscapeUtils.escapeHtml(getEmptyStringIfNull(text)) + "</span>";
	}

	// ------------------------------------------------------------------ paths

	/**
	 * @return the last component of a path, after the last "\" or "/"; the path itself when it
	 *         has no separator
	 */
	public static String getBaseNameFromFullPath(String path) {
		if (path == null) {
			return null;
		}
		int index = lastSeparatorIndex(path);
		return index < 0 ? path : path.substring(index + 1);
	}

	/**
	 * @return the folder of a path, without the last component and without the separator before
	 *         it, for example "C:\dir\app.exe" gives "C:\dir"; an empty string when the path has
	 *         no separator
	 */
	public static String removeBaseNameFromFullPath(String path) {
		if (path == null) {
			return null;
		}
		int index = lastSeparatorIndex(path);
		return index < 0 ? "" : path.substring(0, index);
	}

	private static int lastSeparatorIndex(String path) {
		// Takes the later of either separator, so mixed paths such as C:\dir/app.exe work; with no
		// separator both indexes are -1.
		return Math.max(path.lastIndexOf('\\'), path.lastIndexOf('/'));
	}

	/**
	 * @return true for a network (UNC) path, one starting with "\\" or "//"
	 */
	public static boolean isNetworkPath(String path) {
		return path != null && (path.startsWith("\\\\") || path.startsWith("//"));
	}

	/**
	 * @return true for a Windows path: a drive letter path such as "C:\dir" or a network path
	 *         such as "\\server\share"
	 */
	public static boolean checkIsWindowsPath(String path) {
		if (path == null) {
			return false;
		}
		if (path.startsWith("\\\\")) {
			return true;
		}
		// A bare "C:" or a drive-relative "C:file" is not counted, and neither is a path starting
		// "//", which isNetworkPath does accept.
		return path.length() >= 3 && Character.isLetter(path.charAt(0)) && path.charAt(1) == ':'
				&& (path.charAt(2) == '\\' || path.charAt(2) == '/');
	}

	// ------------------------------------------------------------------ lists and CSV

	/**
	 * Joins the items with the separator; a null list gives an empty string.
	 */
	public static String join(Collection<?> items, String separator) {
		if (items == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		boolean first = true;
		for (Object item : items) {
			if (!first) {
				sb.append(separator);
			}
			// A null item is written as "null".
			sb.append(item);
			first = false;
		}
		return sb.toString();
	}

	/**
	 * Joins the items with "," and no space, for example [3, 7] gives "3,7"; a null collection
	 * gives an empty string.
	 */
	public static String toCSV(Collection<?> items) {
		return join(items, ",");
	}

	/**
	 * Splits a comma-separated text into its trimmed, non-empty items, keeping their order and
	 * dropping repeats.
	 */
	public static Set<String> fromCSV(String csv) {
		return new LinkedHashSet<String>(commaSepStringToTrimmedStringList(csv));
	}

	/**
	 * Same as fromCSV: the trimmed, non-empty items in their order, repeats dropped. The set can
	 * be changed by the caller.
	 */
	public static Set<String> commaSepStringToSet(String csv) {
		return fromCSV(csv);
	}

	/**
	 * Joins the strings with "," and no space.
	 */
	public static String commaSepStringFromStringList(List<String> list) {
		return toCSV(list);
	}

	/**
	 * Splits a comma-separated text into its items as they are (not trimmed); a null or empty
	 * text gives an empty list.
	 */
	public static List<String> commaSepStringToStringList(String csv) {
		List<String> list = new ArrayList<String>();
		if (isNullOrEmpty(csv)) {
			return list;
		}
		// The -1 limit keeps trailing empty items: "a,,b," gives four items, the last one empty;
		// without it that last item would be dropped.
		Collections.addAll(list, csv.split(",", -1));
		return list;
	}

	/**
	 * Splits a comma-separated text into its trimmed items, dropping empty ones; a null text gives
	 * an empty list.
	 */
	public static List<String> commaSepStringToTrimmedStringList(String csv) {
		List<String> list = new ArrayList<String>();
		if (csv == null) {
			return list;
		}
		// The default split is enough here, as empty items are dropped anyway: " 3, ,7 " gives
		// ["3", "7"].
		for (String item : csv.split(",")) {
			String trimmed = item.trim();
			if (!trimmed.isEmpty()) {
				list.add(trimmed);
			}
		}
		return list;
	}

	/**
	 * Parses comma-separated integers such as "3, 7"; empty items are skipped.
	 *
	 * @throws NumberFormatException when an item is not an integer
	 */
	public static List<Integer> commaSepStringToList(String csv) {
		List<Integer> list = new ArrayList<Integer>();
		for (String item : commaSepStringToTrimmedStringList(csv)) {
			// A value out of int range, such as "3000000000", also throws NumberFormatException.
			list.add(Integer.valueOf(item));
		}
		return list;
	}

	/**
	 * Parses comma-separated longs; empty items are skipped.
	 *
	 * @throws NumberFormatException when an item is not a number
	 */
	public static List<Long> commaSepStringToLongList(String csv) {
		List<Long> list = new ArrayList<Long>();
		for (String item : commaSepStringToTrimmedStringList(csv)) {
			list.add(Long.valueOf(item));
		}
		return list;
	}

	/**
	 * Parses comma-separated integers into an int array; empty items are skipped.
	 *
	 * @throws NumberFormatException when an item is not an integer
	 */
	public static int[] commaSepStringToIntArray(String csv) {
		List<Integer> list = commaSepStringToList(csv);
		int[] array = new int[list.size()];
		for (int i = 0; i < array.length; i++) {
			array[i] = list.get(i);
		}
		return array;
	}

	/**
	 * Parses comma-separated integers into an Integer array, for example to bind as parameters.
	 */
	public static Integer[] commaSepStringToIntObjArray(String csv) {
		return commaSepStringToList(csv).toArray(new Integer[0]);
	}

	/**
	 * Parses comma-separated longs into a Long array, for example to bind as parameters.
	 */
	public static Long[] commaSepStringToLongObjArray(String csv) {
		return commaSepStringToLongList(csv).toArray(new Long[0]);
	}

	/**
	 * Converts the numeric items of the list; items that are null, blank or not integers are
	 * skipped, so the result can be empty even for a non-empty list.
	 */
	public static List<Integer> stringListToIntegerList(List<String> strings) {
		List<Integer> list = new ArrayList<Integer>();
		if (strings == null) {
			return list;
		}
		for (String str : strings) {
			if (str == null) {
				continue;
			}
			try {
				// Trimmed so " 7" is accepted; a value out of int range is skipped like any other
				// text.
				list.add(Integer.valueOf(str.trim()));
			} catch (NumberFormatException e) {
				logger.debug("Skipping non numeric value: " + str);
			}
		}
		return list;
	}

	/**
	 * Converts each (trimmed) item to an Integer.
	 *
	 * @throws NumberFormatException when an item is not an integer
	 */
	public static Integer[] stringArrayToIntObjArray(String[] strings) {
		if (strings == null) {
			return new Integer[0];
		}
		Integer[] array = new Integer[strings.length];
		for (int i = 0; i < strings.length; i++) {
			// A null element throws NullPointerException, unlike in stringListToIntegerList where
			// it is skipped.
			array[i] = Integer.valueOf(strings[i].trim());
		}
		return array;
	}

	/**
	 * Same as stringArrayToIntObjArray.
	 */
	public static Integer[] toIntegerArray(String[] strings) {
		return stringArrayToIntObjArray(strings);
	}

	public static List<Integer> intsToList(int[] ints) {
		List<Integer> list = new ArrayList<Integer>();
		if (ints != null) {
			for (int value : ints) {
				list.add(value);
			}
		}
		return list;
	}

	/**
	 * Joins the keys and/or the values of a map with ",": keys only gives "k1,k2", values only
	 * gives "v1,v2", both give "k1=v1,k2=v2". The map's iteration order is kept.
	 */
	public static String mapDataToCommaSeperatedString(Map<String, String> map, boolean includeKeys,
			boolean includeValues) {
		if (map == null) {
			return "";
		}
		List<String> items = new ArrayList<String>();
		for (Map.Entry<String, String> entry : map.entrySet()) {
			if (includeKeys && includeValues) {
				// A null value is written as "null"; nothing is escaped, so a value holding ","
				// splits into two items when read back with fromCSV.
				items.add(entry.getKey() + "=" + entry.getValue());
			} else if (includeKeys) {
				items.add(entry.getKey());
			} else if (includeValues) {
				items.add(entry.getValue());
			}
		}
		return toCSV(items);
	}

	/**
	 * Parses "key1=value1;key2=value2" style text (with the given pair and key-value delimiters)
	 * into a map in the text's order. Keys and values are trimmed; a pair without the key-value
	 * delimiter or with an empty key is skipped.
	 */
	public static Map<String, String> getMapFromDelimitedKeyValuePairString(String text, String pairDelimiter,
			String keyValueDelimiter) {
		Map<String, String> map = new LinkedHashMap<String, String>();
		if (isNullOrEmpty(text)) {
			return map;
		}
		// Pattern.quote is needed because split takes a regular expression; a delimiter such as
		// "|" or "." would otherwise split at the wrong places.
		for (String pair : text.split(Pattern.quote(pairDelimiter))) {
			int index = pair.indexOf(keyValueDelimiter);
			// Index 0 means the pair starts with the delimiter and has no key; -1 means it has no
			// delimiter at all.
			if (index <= 0) {
				continue;
			}
			String key = pair.substring(0, index).trim();
			if (key.isEmpty()) {
				continue;
			}
			// Only the first delimiter splits, so "a=b=c" maps a to "b=c"; a repeated key keeps
			// its last value.
			map.put(key, pair.substring(index + keyValueDelimiter.length()).trim());
		}
		return map;
	}

	/**
	 * Joins the items with ", "; a text longer than maxLength is cut to maxLength characters and
	 * the suffix is added.
	 */
	public static String getCommaSeparatedStringRestrictedByLength(Collection<String> items, int maxLength,
			String suffix) {
		String joined = join(items, ", ");
		if (joined.length() <= maxLength) {
			return joined;
		}
		// The result can reach maxLength plus the length of the suffix, and the cut may fall
		// inside an item.
		return joined.substring(0, maxLength) + suffix;
	}

	/**
	 * @return the entries of expected that are not in actual
	 */
	public static Set<String> compareAndFindMissingEntries(Set<String> expected, Set<String> actual) {
		Set<String> missing = new LinkedHashSet<String>();
		if (expected == null) {
			return missing;
		}
		missing.addAll(expected);
		if (actual != null) {
			// removeAll compares with equals, so the match is case-sensitive.
			missing.removeAll(actual);
		}
		return missing;
	}

	/**
	 * Sorts users by name, ignoring case; the list is sorted in place and returned.
	 */
	public static List<OrionUser> sortOrionUsersByName(List<OrionUser> users) {
		if (users == null) {
			return null;
		}
		// Sorts the caller's list in place, so it must be modifiable; users whose name is null go
		// to the end.
		Collections.sort(users, Comparator.comparing(OrionUser::getName,
				Comparator.nullsLast(String.CASE_INSENSITIVE_ORDER)));
		return users;
	}

	// ------------------------------------------------------------------ encoding and hashing

	public static byte[] encodeUTF8(String str) {
		return str == null ? null : str.getBytes(StandardCharsets.UTF_8);
	}

	public static String decodeUTF8(byte[] bytes) {
		return bytes == null ? null : new String(bytes, StandardCharsets.UTF_8);
	}

	public static byte[] decodeFromBase64(String base64) {
		// The MIME decoder skips line breaks and other characters outside the Base64 alphabet, so
		// wrapped Base64 decodes too.
		return base64 == null ? null : Base64.getMimeDecoder().decode(base64);
	}

	/**
	 * Converts a hex text (for example a SHA-1) to the Base64 form of the same bytes.
	 */
	public static String convertHexToBase64(String hex) {
		if (hex == null) {
			return null;
		}
		String digits = hex.trim();
		// Each byte needs two digits; a non-hex digit fails later in parseInt with
		// NumberFormatException. Example: "0aff" gives the bytes 0x0A 0xFF and "Cv8=".
		if (digits.length() % 2 != 0) {
			throw new IllegalArgumentException("hex text has an odd number of digits: " + hex);
		}
		byte[] bytes = new byte[digits.length() / 2];
		for (int i = 0; i < bytes.length; i++) {
			// The cast keeps the low 8 bits, so "ff" gives the byte -1, the same bits.
			bytes[i] = (byte) Integer.parseInt(digits.substring(2 * i, 2 * i + 2), 16);
		}
		return Base64.getEncoder().encodeToString(bytes);
	}

	public static boolean isValidSHA1(String sha1) {
		// Both cases are accepted, as getHashForInput gives upper-case digits and
		// getSHA1ForInputString lower-case ones.
		return sha1 != null && SHA1_PATTERN.matcher(sha1).matches();
	}

	public static boolean isValidMD5(String md5) {
		return md5 != null && MD5_PATTERN.matcher(md5).matches();
	}

	/**
	 * @param input     bytes to hash
	 * @param algorithm digest algorithm, for example "SHA-1"
	 * @return the digest as upper-case hex
	 * @throws ScorException when the algorithm is not available
	 */
	public static String getHashForInput(byte[] input, String algorithm) {
		try {
			MessageDigest digest = MessageDigest.getInstance(algorithm);
			// Upper-case hex; the SHA-1 and SHA-512 helpers below lower-case it, so digests from
			// the two must be compared ignoring case.
			return toHex(digest.digest(input));
		} catch (NoSuchAlgorithmException e) {
			throw new ScorException("Digest algorithm not available: " + algorithm, e);
		}
	}

	/**
	 * @return the lower-case hex SHA-1 of the UTF-8 bytes of the input; an empty string when the
	 *         input is null or the digest is not available
	 */
	public static String getSHA1ForInputString(String input) {
		if (input == null) {
			// A null input gives an empty string here but null from getSHA512.
			return "";
		}
		try {
			return toHex(MessageDigest.getInstance("SHA-1").digest(encodeUTF8(input))).toLowerCase(Locale.ENGLISH);
		} catch (NoSuchAlgorithmException e) {
			logger.error("SHA-1 digest not available", e);
			return "";
		}
	}

	/**
	 * @return the lower-case hex SHA-512 of the UTF-8 bytes of the input; null when the input is
	 *         null or the digest is not available
	 */
	public static String getSHA512(String input) {
		if (input == null) {
			return null;
		}
		try {
			return toHex(MessageDigest.getInstance("SHA-512").digest(encodeUTF8(input))).toLowerCase(Locale.ENGLISH);
		} catch (NoSuchAlgorithmException e) {
			logger.error("SHA-512 digest not available", e);
			return null;
		}
	}

	private static String toHex(byte[] bytes) {
		StringBuilder sb = new StringBuilder(bytes.length * 2);
		for (byte b : bytes) {
			// The mask is needed because a byte is sign-extended: for 0xFF, b >> 4 is -1, and &
			// 0xF makes it 15, "F".
			sb.append(Character.toUpperCase(Character.forDigit((b >> 4) & 0xF, 16)));
			sb.append(Character.toUpperCase(Character.forDigit(b & 0xF, 16)));
		}
		return sb.toString();
	}

	public static String generateUUID() {
		return UUID.randomUUID().toString();
	}

	/**
	 * Reads an X.509 certificate from its Base64 text: either the Base64 of the DER bytes or a
	 * PEM text with its BEGIN and END lines. An empty text (an empty piece of a delimited list of
	 * certificates) holds no certificate: null.
	 *
	 * @throws CertificateException when the text is not a certificate
	 */
	public static X509Certificate getX509Certificate(String base64EncodedCert) throws CertificateException, IOException {
		if (base64EncodedCert == null) {
			throw new CertificateException("No certificate text");
		}
		// A null text throws, while an empty one gives null.
		if (base64EncodedCert.isEmpty()) {
			return null;
		}
		byte[] bytes;
		// A PEM text goes in as its own bytes, since the X.509 certificate factory reads the BEGIN
		// and END lines itself; decoding it as Base64 would turn the letters of those lines into
		// data.
		if (base64EncodedCert.contains("-----BEGIN")) {
			bytes = encodeUTF8(base64EncodedCert);
		} else {
			try {
				bytes = decodeFromBase64(base64EncodedCert);
			} catch (IllegalArgumentException e) {
				throw new CertificateException("Certificate text is not Base64", e);
			}
		}
		CertificateFactory factory = CertificateFactory.getInstance("X.509");
		// Only the first certificate in the bytes is read.
		return (X509Certificate) factory.generateCertificate(new ByteArrayInputStream(bytes));
	}

	// ------------------------------------------------------------------ JSON

	/**
	 * Writes a bean as JSON; the type, when given, keeps the generic parameters of the bean.
	 */
	public static String getJsonStr(Object bean, Type type) {
		// A new Gson on each call uses its defaults, which leave null fields out of the JSON.
		Gson gson = new Gson();
		return type == null ? gson.toJson(bean) : gson.toJson(bean, type);
	}

	/**
	 * Reads JSON into an object of the given type.
	 */
	public static <T> T fromJsonStr(String json, Type type) {
		// Gson gives null for a null or empty text; malformed JSON throws JsonSyntaxException.
		return new Gson().fromJson(json, type);
	}

	// ------------------------------------------------------------------ security token

	/**
	 * @return the security token parameter of the user, led by "&amp;", to add to a URL that
	 *         already has parameters
	 */
	public static String getSecTokenParamLa(OrionUser user) {
		return "&" + getSecTokenParam(user);
	}

	/**
	 * @return the security token parameter of the user, led by "?", to add to a URL without
	 *         parameters
	 */
	public static String getSecTokenParamLq(OrionUser user) {
		return "?" + getSecTokenParam(user);
	}

	/**
	 * Adds the user's security token parameter to a URL, with "&amp;" when the URL already has
	 * parameters and "?" otherwise. A null URL stays null.
	 */
	public static String appendSecToken(String url, OrionUser user) {
		if (url == null) {
			return null;
		}
		return url + (url.indexOf('?') >= 0 ? getSecTokenParamLa(user) : getSecTokenParamLq(user));
	}

	private static String getSecTokenParam(OrionUser user) {
		// A null user or token still gives the parameter, with an empty value.
		String token = user == null ? null : user.getSecurityToken();
		try {
			return SECURITY_TOKEN_PARAM + "=" + URLEncoder.encode(getEmptyStringIfNull(token), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// UTF-8 is always supported
			throw new ScorException(e);
		}
	}

	// ------------------------------------------------------------------ time

	/**
	 * @return a calendar in the UTC time zone, to read and bind the *_UTC columns
	 */
	public static Calendar getUtcCalendar() {
		return Calendar.getInstance(Constants.TIMEZONE_UTC);
	}

	public static Timestamp getCurUtcTimestamp() {
		// currentTimeMillis counts from the epoch in UTC, so the instant is the same in every
		// zone; only its printed form depends on the JVM zone.
		return new Timestamp(System.currentTimeMillis());
	}

	/**
	 * Gives the timestamp whose local date and time are the date and time of the given instant in
	 * the calendar's zone, for comparing with or binding to a column that stores times of that
	 * zone (UTC) without a zone. A null timestamp stays null.
	 */
	public static Timestamp getTimestampForUtcComparison(Timestamp timestamp, Calendar calendar) {
		if (timestamp == null) {
			return null;
		}
		// Example: for 12:00 UTC on a server at UTC+2, the given timestamp prints 14:00; with a
		// UTC calendar the result prints 12:00, the local fields a driver binds to a zone-less
		// column.
		LocalDateTime local = LocalDateTime.ofInstant(timestamp.toInstant(), calendar.getTimeZone().toZoneId());
		return Timestamp.valueOf(local);
	}

	/**
	 * Null-safe comparison; null sorts before any timestamp.
	 */
	public static int compare(Timestamp left, Timestamp right) {
		if (left == null) {
			// Null sorts first, so in an ascending sort unset timestamps come before all others.
			return right == null ? 0 : -1;
		}
		if (right == null) {
			return 1;
		}
		return left.compareTo(right);
	}

	/**
	 * @param format a SimpleDateFormat pattern
	 * @param time   the text to parse
	 * @return the parsed time in milliseconds since the epoch
	 * @throws ParseException when the text does not match the pattern
	 */
	public static long getTimeFromString(String format, String time) throws ParseException {
		// A new SimpleDateFormat on each call, since one instance must not be shared between
		// threads. It parses in the JVM's default zone, leniently, and ignores text after the part
		// that matches.
		return new SimpleDateFormat(format).parse(time).getTime();
	}

	/**
	 * Formats a timestamp with a SimpleDateFormat pattern; null gives null.
	 */
	public static String getFormattedDateString(String format, Timestamp timestamp) {
		if (timestamp == null) {
			return null;
		}
		return new SimpleDateFormat(format).format(timestamp);
	}

	/**
	 * @return the calendar's local date and time in the form client task schedules take,
	 *         "yyyy-MM-dd'T'HH:mm:ss"
	 */
	public static String getEPODateTime(Calendar calendar) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
		// Without this the fields would come from the JVM's default zone rather than the
		// calendar's.
		format.setTimeZone(calendar.getTimeZone());
		return format.format(calendar.getTime());
	}

	/**
	 * Formats a time for display in the locale's medium date and time style, in the server's time
	 * zone; null gives an empty string.
	 */
	public static String formatTimeProperty(Timestamp timestamp, Locale locale) {
		if (timestamp == null) {
			return "";
		}
		return formatTimeProperty(timestamp.getTime(), locale);
	}

	/**
	 * Formats a time given in milliseconds since the epoch, as formatTimeProperty(Timestamp,
	 * Locale) does.
	 */
	public static String formatTimeProperty(long millis, Locale locale) {
		// A null locale falls back to the JVM default locale.
		DateFormat dateFormat = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM,
				locale == null ? Locale.getDefault() : locale);
		return dateFormat.format(new Date(millis));
	}

	// ------------------------------------------------------------------ closing resources

	/**
	 * Closes a stream (or any closeable), logging and ignoring a failure; null is ignored.
	 */
	public static void closeStream(Closeable stream) {
		closeQuietly(stream);
	}

	public static void closeReader(Closeable reader) {
		closeQuietly(reader);
	}

	public static void closeWriter(Closeable writer) {
		closeQuietly(writer);
	}

	public static void closeScanner(Scanner scanner) {
		if (scanner != null) {
			scanner.close();
		}
	}

	private static void closeQuietly(Closeable closeable) {
		if (closeable == null) {
			return;
		}
		try {
			closeable.close();
		} catch (IOException e) {
			// Logged only, so a close in a finally block never replaces an exception already
			// thrown.
			logger.warn("Error while closing " + closeable.getClass().getName(), e);
		}
	}

	public static void closeStatement(Statement statement) {
		if (statement == null) {
			return;
		}
		try {
			statement.close();
		} catch (SQLException e) {
			logger.warn("Error while closing statement", e);
		}
	}

	public static void closeResultSet(ResultSet resultSet) {
		if (resultSet == null) {
			return;
		}
		try {
			resultSet.close();
		} catch (SQLException e) {
			logger.warn("Error while closing result set", e);
		}
	}

	public static void closeConnection(Connection connection) {
		if (connection == null) {
			return;
		}
		try {
			connection.close();
		} catch (SQLException e) {
			logger.warn("Error while closing connection", e);
		}
	}

	/**
	 * Deletes a file, or a folder with everything in it; a missing file is ignored and a failure
	 * is logged.
	 */
	public static void deleteFile(File file) {
		if (file == null || !file.exists()) {
			return;
		}
		// listFiles gives null for a plain file or on an I/O error; children go first because a
		// folder must be empty before it can be deleted.
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				deleteFile(child);
			}
		}
		// If a child could not be deleted, the delete of its folder fails too, and both are
		// logged.
		if (!file.delete()) {
			logger.warn("Could not delete " + file.getAbsolutePath());
		}
	}

	// ------------------------------------------------------------------ host

	/**
	 * @return the name of this machine, or null when it cannot be found
	 */
	public static String getLocalHostName() {
		try {
			return InetAddress.getLocalHost().getHostName();
		} catch (UnknownHostException e) {
			logger.error("Could not get the local host name", e);
			return null;
		}
	}

	/**
	 * Looks up a bean of a plug-in of the host.
	 *
	 * The rule: the host's core bean factory (OrionCore.getCoreBeanFactory()) holds, under each
	 * plug-in's name ("EPOCore", "PolicyMgmt", "ComputerMgmt", "SOLIDCORE_META" ...), a bean that
	 * is that plug-in's own bean factory, and the bean is looked up there. The name "core" means
	 * the core bean factory itself.
	 *
	 * @param pluginName name of the plug-in, or "core"
	 * @param beanName   name of the bean in that plug-in
	 * @return the bean
	 * @throws ScorException when the plug-in or the bean is unknown
	 */
	public static Object getBean(String pluginName, String beanName) {
		BeanFactory coreBeanFactory = OrionCore.getCoreBeanFactory();
		// Checked first so the failure names the bean and the plug-in instead of ending in a
		// NullPointerException.
		if (coreBeanFactory == null) {
			throw new ScorException("The core bean factory is not available; cannot get bean " + beanName
					+ " of plug-in " + pluginName);
		}
		try {
			if (CORE_PLUGIN_NAME.equals(pluginName)) {
				return coreBeanFactory.getBean(beanName);
			}
			Object pluginBeanFactory = coreBeanFactory.getBean(pluginName);
			if (!(pluginBeanFactory instanceof BeanFactory)) {
				throw new ScorException("Core bean " + pluginName + " is not the bean factory of a plug-in");
			}
			return ((BeanFactory) pluginBeanFactory).getBean(beanName);
		} catch (org.springframework.beans.BeansException e) {
			throw new ScorException("Could not get bean " + beanName + " of plug-in " + pluginName, e);
		}
	}

	/**
	 * Turns the condition XML of an advanced filter ("&lt;conditions&gt;...&lt;/conditions&gt;")
	 * into a SQL condition on the tables of the registry.
	 *
	 * @return the SQL condition, or null when the XML is null, blank or has no condition
	 * @throws ScorException when the XML cannot be converted
	 */
	public static String getAdvFilterValueAsSql(String conditionXml, TableRegistry tableRegistry) {
		if (conditionXml == null || conditionXml.trim().isEmpty()
				|| conditionXml.equalsIgnoreCase(CommonConstants.AEF_INVALID_XML)) {
			return null;
		}
		try {
			Sexp sexp = QueryUtil.convertConditionXml(conditionXml, OrionCore.getSquidManager().getSerializer(), "");
			StringBuffer buffer = new StringBuffer();
			// The SQL is always written in the SQL Server dialect.
			QueryEnvironment env = new QueryEnvironment(tableRegistry, null, SqlServerDialect.INSTANCE);
			sexp.toSql(env, buffer);
			return buffer.toString();
		} catch (SexpException e) {
			logger.error("Error converting condition xml to sql", e);
			throw new ScorException(e);
		}
	}
}
