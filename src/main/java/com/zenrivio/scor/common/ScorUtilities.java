package com.zenrivio.scor.common;

import com.zenrivio.orion.core.auth.OrionUser;
import com.zenrivio.orion.core.ui.tags.html.SelectBeans;
import com.zenrivio.orion.core.util.IPFormatException;
import com.zenrivio.orion.core.util.IPUtil;
import com.zenrivio.orion.core.util.resource.Resource;
import com.zenrivio.scor.config.ScorConfig;
import com.zenrivio.scor.license.manager.LicenseManager;

import java.io.BufferedReader;
import java.io.UnsupportedEncodingException;
import java.net.URISyntaxException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.log4j.Logger;

public final class ScorUtilities extends CommonUtilities {

	private static final Logger logger= SCLogger.getLogger();

	private static String EVENTS = "perm:scor.events.view.allow";
	
	private static String ALERTS = "perm:scor.alerts.view.allow";
	
	private static String ALERTS_PURGE = "perm:scor.alerts.view.dismiss.allow";
	
	private static String RECON = "perm:scor.recon.allow";
	
	private static String COMMAND_RESPONSE = "perm:scor.commandResponse.view.allow";
	
	private static String COMMAND_RESPONSE_PURGE = "perm:scor.commandResponse.view.dismiss.allow";
	
	private static String INVENTORY = "perm:scor.inventory.allow";
	
	/***
	 * Generates SHA1 Hash for a specific input string
	 * @param input
	 * @return
	 */
	public static String generateSha1Hash(String input) {
		String algorithm = "SHA-1";
		String encoding = "iso-8859-1";
		try {
			// Returns null when the algorithm or encoding is missing, so callers must handle a
			// null hash.
			MessageDigest md = MessageDigest.getInstance(algorithm);
			// The byte array comes from iso-8859-1, one byte per char, so input.length() covers
			// every byte; characters outside that charset are replaced before hashing.
			md.update(input.getBytes(encoding), 0, input.length());
			byte[] sha1hash = md.digest();
			return convertToHex(sha1hash);
		} catch (NoSuchAlgorithmException e) {
			logger.error(algorithm + " is not available ", e);
		} catch (UnsupportedEncodingException e) {
			logger.error(encoding + " is not supported encoding ", e);
		}
		return null;
	}
	
	/***
	 * Convert byte array into Hex corresponding string
	 * @param data byte array to be converted
	 * @return
	 */
	public static String convertToHex(byte[] data) {
        StringBuffer buf = new StringBuffer();
        for (int i = 0; i < data.length; i++) {
            // High nibble first, then the low nibble on the second pass; 0x3F gives "3f". The mask
            // drops sign bits that the shift would carry from a negative byte.
            int halfbyte = (data[i] >>> 4) & 0x0F;
            int two_halfs = 0;
            do {
                if ((0 <= halfbyte) && (halfbyte <= 9))
                    buf.append((char) ('0' + halfbyte));
                else
                	buf.append((char) ('a' + (halfbyte - 10)));
                halfbyte = data[i] & 0x0F;
            } while(two_halfs++ < 1);
        }
        return buf.toString();
    }
	
	/***
	 * Gets one String object from resources files
	 * @param resource
	 * @param locale
	 * @param key
	 * @return
	 */
	public static String getMsg(Resource resource, Locale locale, String key){
		return resource.getString(key, locale);
	}
	
	/**
	 * close File
	 */
	public static void closeFile(BufferedReader reader){
		closeReader(reader);
	}
	
	
	/***
	 * Reverses all "\" into "/" to avoid parse error
	 * @param input
	 * @return
	 */
	public static String back2forward(String input){
		return input.replace("\\", "/");
	}
	
	public static boolean authorizeReportingTab(OrionUser user) throws URISyntaxException{
		boolean bAllowed = false;
		// Any one of these view or dismiss permissions is enough to show the reporting tab.
		if (user.isAllowed(EVENTS) || user.isAllowed(ALERTS) || user.isAllowed(ALERTS_PURGE)
				|| user.isAllowed(RECON) || user.isAllowed(COMMAND_RESPONSE) || user.isAllowed(COMMAND_RESPONSE_PURGE)
				|| user.isAllowed(INVENTORY))
			bAllowed = true;
		return bAllowed;
	}
	
	public static String escapeHTML(String str){
		return StringEscapeUtils.escapeHtml(str);
	}
	
	public static String formatTime(Timestamp timestamp, Locale locale) {
		return formatTime(timestamp, locale, true);
	}

	/**
	 * formats timestamp into date and time (medium style) with locale information.
	 * 
	 * @param timestamp
	 *            which has to be formatted.
	 * @param locale
	 *            which is used to format time.
	 * @param isDisplayTimeZone
	 *            whether the server's time zone name is appended.
	 * @return String which has formatted time.
	 */
	public static String formatTime(Timestamp timestamp, Locale locale, boolean isDisplayTimeZone) {
		DateFormat dateFormat = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM, locale);
		String formattedDate = dateFormat.format(timestamp);
		if (isDisplayTimeZone) {
			// The zone name is the JVM default zone, not the user's, even though the locale picks
			// its language.
			TimeZone serverTimezone = TimeZone.getDefault();
			return formattedDate + " " + serverTimezone.getDisplayName(locale);
		} else {
			return formattedDate;
		}
	}

	/**
	 * shifts a UTC timestamp into the server's time zone and formats it.
	 * 
	 * @param timestamp UTC timestamp
	 * @param locale which is used to format time.
	 * @return String which has formatted time.
	 */
	public static String formatUTCTimeToServerTimeZoneOffsetTime(Timestamp timestamp, Locale locale) {
		TimeZone serverTimeZone = TimeZone.getDefault();
		// The shifted value is then formatted with the default zone too, so the display is shifted
		// by the offset relative to the raw instant.
		Timestamp timeWithOffset = addTimeZoneOffsetToUTCTime(timestamp, serverTimeZone);
		return formatTime(timeWithOffset, locale);
	}

	/***
	 * test if user has any policy creation permission in GSA, which decides
	 * policy tab should be displayed or not
	 * 
	 * @param user
	 * @return
	 * @throws URISyntaxException
	 */
	public static boolean isUserAnyPolicyAdmin(OrionUser user) throws URISyntaxException {
		return user.isAllowed("perm:SOLIDCORE_META.policy.edit?featureID=SCOR_FIM")
				|| user.isAllowed("perm:SOLIDCORE_META.policy.edit?featureID=SCOR_CC")
				|| user.isAllowed("perm:SOLIDCORE_META.policy.edit?featureID=SCOR_AWL")
				|| user.isAllowed("perm:SOLIDCORE_META.policy.edit?featureID=SCOR_GEN");
	}

	/***
	 * test if user has FIM or Whitelisting policy creation permission in GSA,
	 * which decides evidence collector should be displayed or not
	 * 
	 * @param licenseManager
	 * @param user
	 * @return
	 * @throws URISyntaxException
	 */
	public static boolean isUserFimOrAwlPolicyAdmin(LicenseManager licenseManager, OrionUser user)
			throws URISyntaxException {
		// Each permission only counts when its feature is also licensed; the trailing ternary adds
		// nothing to the boolean.
		return ((licenseManager.isSupported("scor.mon.policy"))
				&& user.isAllowed("perm:SOLIDCORE_META.policy.edit?featureID=SCOR_FIM"))
				|| ((licenseManager.isSupported("scor.awl.policy"))
						&& user.isAllowed("perm:SOLIDCORE_META.policy.edit?featureID=SCOR_AWL")) ? true : false;
	}
	
	/**
	 * check if argument is IP address
	 * @param address
	 * @return
	 */
	public static boolean isIPAddress(String address){
		try {
			// Only the exception matters here; the converted value is discarded.
			IPUtil.convert(address); 
		} catch (IPFormatException e) {
			logger.debug(e.getMessage());
			return false;
		}
		return true;
	}
	
	/**
	 * Convert String List to a String with delimitor, eg:(list({s1,s2},",") = s1,s2)
	 * 
	 * @param list 
	 * @param separator between list element
	 * @return String converted from list
	 */
	public static String listToString(List<String> list, String separator) {
		StringBuffer result = new StringBuffer() ;
		// An empty list gives "", and a single element gives that element with no separator; a
		// null list throws.
		if (!list.isEmpty()) {
			result.append(list.get(0));
			for (int i = 1; i < list.size(); i++) {
				result.append(separator); 
				result.append(list.get(i));
			}
		}
		return result.toString();
	}
	
	/***
	 * convert UTC time to specific timezone, such as: Epo server's timezone (the caller should provide 
	 * the timeZone parameter). 
	 * 
	 * @param timestamp UTC timestamp
	 * @param timeZone target timezone
	 * @return converted Timestamp
	 */
	public static Timestamp addTimeZoneOffsetToUTCTime(Timestamp timestamp, TimeZone timeZone) {
		long timeInMillis = timestamp.getTime();
		// The offset is taken at the given instant, so daylight saving applies for that moment;
		// for example, UTC 12:00 with a +2h offset becomes 14:00.
		int timeZoneOffset = timeZone.getOffset(timeInMillis);
		long timeWithOffsetInMillis= timeInMillis + timeZoneOffset;
		return new Timestamp(timeWithOffsetInMillis);
	}
	
	/***
	 * convert time in specific timezone to UTC
	 * 
	 * @param timestamp no UTC timestamp
	 * @param timeZone the source timezone
	 * @return converted timestamp UTC
	 */
	public static Timestamp subtractTimeZoneOffsetToUTCTime(Timestamp timestamp, TimeZone timeZone) {
		long timeInMillis = timestamp.getTime();
		// The offset is looked up at the local value read as if it were UTC, so near a daylight
		// saving change it can differ by the shift from the one added by
		// addTimeZoneOffsetToUTCTime.
		int timeZoneOffset = timeZone.getOffset(timeInMillis);
		long timeWithOffsetInMillis= timeInMillis - timeZoneOffset;
		return new Timestamp(timeWithOffsetInMillis);		
	}
	
	/**
	 * add '%'
	 * 
	 * @param argument
	 * @return
	 */
	public static String surroundWithPercentSymbol(String argument) {
		StringBuilder builder = new StringBuilder();
		return builder.append('%').append(argument).append('%').toString();
	}
	
	/***
	 * Initialize single select beans and set the selected enum
	 * 
	 * @param singleSelectBeans
	 * @param selectedOption
	 */
	public static void setSelected(SelectBeans singleSelectBeans,String selectedOption){
		// Clears earlier selections first so only selectedOption stays selected.
		singleSelectBeans.resetSelection();
		singleSelectBeans.setSelected(selectedOption);		
	}
	
	/**
	 * Set a property in the request holding the configured final reputation link,
	 * followed by the CSRF request attribute
	 * 
	 * @param request      The HTTPServLet request
	 */
	public static void setWhatsFinalReputationLinkIn (HttpServletRequest request)	{
		String whatsFinalReputationLink = ScorConfig.whatsFinalReputationLink.get();
		if(CommonUtilities.isNotEmpty(whatsFinalReputationLink)){
			// The CSRF attribute is appended as is; when it is unset, the text "null" is appended.
			// Nothing is set when the configured link is empty.
			request.setAttribute("whatsFinalReputationLink",whatsFinalReputationLink+request.getAttribute("scor_csrf_param_la"));
		}
	}
}
