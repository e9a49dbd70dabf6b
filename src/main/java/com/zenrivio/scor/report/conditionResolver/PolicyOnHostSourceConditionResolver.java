/*
 * Builds an SQL fragment that limits SCOR_VW_POLICIES_ON_HOSTS rows to one LanguageID taken from
 * the request locale. resolve appends the locale's integer ID when it is in the supported list,
 * and otherwise the ENGLISH_UNITED_STATES LCID, so the fragment always names exactly one language.
 */
package com.zenrivio.scor.report.conditionResolver;

import com.zenrivio.epo.core.util.EPOLocale;
import com.zenrivio.epo.core.util.LocaleIdentifier;
import com.zenrivio.orion.core.query.table.SqlResolver;
import com.zenrivio.orion.core.query.table.SqlResolverContext;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class PolicyOnHostSourceConditionResolver implements SqlResolver {
	
	static String sqlPrefix = "(SCOR_VW_POLICIES_ON_HOSTS.LanguageID = ";
	/**
	 * Static and mutable list, filled once by the static block; resolve only reads it with a
	 * linear contains lookup.
	 */
	static List<Integer> solidcoreSupportedLangIds = new ArrayList<Integer>();
	
	// Windows LCIDs of the languages with localized policy data
	static {
		solidcoreSupportedLangIds.add(1028);
		solidcoreSupportedLangIds.add(2052);
		solidcoreSupportedLangIds.add(1049);
		solidcoreSupportedLangIds.add(1041);
		solidcoreSupportedLangIds.add(1036);
		solidcoreSupportedLangIds.add(1034);
		solidcoreSupportedLangIds.add(1033);
		solidcoreSupportedLangIds.add(1031);
	}

	
	@Override
	public String resolve(SqlResolverContext context) {
		StringBuilder sb = new StringBuilder();
		Locale loc = context.getLocale();
		sb.append(sqlPrefix);
		
		// For example, a locale whose ID is 1036 is in the list, so the result is
		// "(SCOR_VW_POLICIES_ON_HOSTS.LanguageID = 1036)"; an ID not in the list takes the else
		// branch.
		if(solidcoreSupportedLangIds.contains(EPOLocale.getLocaleIDIntForLocale(loc))){
			 sb.append(EPOLocale.getLocaleIDIntForLocale(loc)); 
		}
		else {
			sb.append(LocaleIdentifier.ENGLISH_UNITED_STATES.getLcid());
		}
		// Closes the parenthesis opened in sqlPrefix, so callers receive a complete parenthesized
		// predicate.
		sb.append(')');
		
		return sb.toString();
	}
}
