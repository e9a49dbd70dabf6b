/*
 * Turns clicks on dashboard chart elements into forwards to inventory, binary, observation and
 * self-approval pages. Most handlers read the clicked ChartElement through the inherited
 * getChartElement and take its raw item or drill-down key. Some build a filter s-expression, which
 * QueryUtil turns into client XML that is URL-encoded into a query string for the dashboard filter
 * action, along with the tab, view type and page source to open. The rest pass the clicked value
 * on as a parameter, or forward to a fixed page. Only topKnownBadAppsDrillAction reads the
 * injected InventoryManager, so it must be set before that handler runs.
 */
package com.zenrivio.scor.report.action;

import com.zenrivio.orion.console.ui.chart.BaseChartAction;
import com.zenrivio.orion.core.auth.OrionUser;
import com.zenrivio.orion.core.auth.UserAware;
import com.zenrivio.orion.core.data.ChartElement;
import com.zenrivio.orion.core.query.QueryUtil;
import com.zenrivio.orion.core.query.sexp.SerializationException;
import com.zenrivio.orion.core.servlet.Forward;
import com.zenrivio.orion.core.servlet.Response;
import com.zenrivio.scor.common.CommonUtilities;
import com.zenrivio.scor.common.SCLogger;
import com.zenrivio.scor.common.action.interceptor.ScorActionResponse;
import com.zenrivio.scor.common.db.interceptor.ConnectionScope;
import com.zenrivio.scor.exception.ScorException;
import com.zenrivio.scor.inventory.InventoryConstants;
import com.zenrivio.scor.inventory.db.model.InventoryApplication;
import com.zenrivio.scor.inventory.manager.InventoryManager;
import com.zenrivio.scor.license.interceptor.License;
import com.zenrivio.scor.report.util.InventoryAgeCategory;
import com.zenrivio.scor.reputation.ReputationConstants;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;

/**
 * Implementing UserAware lets the framework hand in the current user through setUser.
 */
public class ReportAction extends BaseChartAction implements
		UserAware {

	private static final Logger logger = SCLogger.getLogger();

	/**
	 * The int product 1000*60*60*24 is 86,400,000, which fits in an int; the multiples below are
	 * computed as long, so 30 days gives 2,592,000,000 without overflow.
	 */
	private static final long ONE_DAY_MILLS = 1000 * 60 * 60 * 24;

	private OrionUser user;

	/**
	 * Injected through setInventoryManager and read only by topKnownBadAppsDrillAction.
	 */
	private InventoryManager inventoryManager;

	@ConnectionScope
	@License(featureURI="scor.awl.inventory")
	@ScorActionResponse(responseType=Forward.class)
	public Response showInvAgeDrillDown(HttpServletRequest req, HttpServletResponse res) {
		
		// The key holds space-separated tokens, and the age category ordinal is taken from it
		// below.
		String drillDownKey = getChartElement(req).getDrillDownKey();

		logger.debug(drillDownKey);

		StringBuilder sexpStr = new StringBuilder();
		// This opens two parentheses, and the append after the switch closes both.
		sexpStr.append("( where ( ");
		
		String[] drillDownStrs = drillDownKey.split(" ", 5);
		// The fourth token of the drill down key is the ordinal of the age category
		int ageCategory = Integer.parseInt(drillDownStrs[3]);
		// An ordinal outside the enum's range makes the array lookup throw
		// ArrayIndexOutOfBoundsException before any filter is built.
		switch (InventoryAgeCategory.values()[ageCategory]) {
		case LESS_THAN_5_DAYS:
			// Under five days, the filter keeps systems fetched within the last 432,000,000 ms.
			sexpStr.append("newerThan SCOR_INV_SYSTEM_PROPERTIES.INVENTORY_FETCH_TIME ");
			sexpStr.append(Long.toString(ONE_DAY_MILLS * 5));

			break;
		case BETWEEN_5_TO_15_DAYS:
			// For the 5 to 15 day case the string becomes "( where (  and ( newerThan ...
			// 1296000000 ) ( olderThan ... 432000000) ) )", meaning fetched more than five but
			// less than fifteen days ago.
			sexpStr.append(" and ( ");
			sexpStr.append("newerThan SCOR_INV_SYSTEM_PROPERTIES.INVENTORY_FETCH_TIME ");
			sexpStr.append(Long.toString(ONE_DAY_MILLS * 15));
			sexpStr.append(" ) ");
			
			sexpStr.append("( ");
			sexpStr.append("olderThan SCOR_INV_SYSTEM_PROPERTIES.INVENTORY_FETCH_TIME ");
			sexpStr.append(Long.toString(ONE_DAY_MILLS * 5));
			sexpStr.append(')');
			break;
		case BETWEEN_15_TO_30_DAYS:
			// The same two-sided window as above, here newer than 2,592,000,000 ms and older than
			// 1,296,000,000 ms.
			sexpStr.append(" and ( ");
			sexpStr.append("newerThan SCOR_INV_SYSTEM_PROPERTIES.INVENTORY_FETCH_TIME ");
			sexpStr.append(Long.toString(ONE_DAY_MILLS * 30));
			sexpStr.append(" ) ");
			
			sexpStr.append("( ");
			sexpStr.append("olderThan SCOR_INV_SYSTEM_PROPERTIES.INVENTORY_FETCH_TIME ");
			sexpStr.append(Long.toString(ONE_DAY_MILLS * 15));
			sexpStr.append(')');
			break;
		// Any other category, including the last one, keeps only systems fetched more than thirty
		// days ago.
		default:
			sexpStr.append("olderThan SCOR_INV_SYSTEM_PROPERTIES.INVENTORY_FETCH_TIME ");
			sexpStr.append(Long.toString(ONE_DAY_MILLS * 30));
			break;
		}
		
		sexpStr.append(" ) ) ");

		String conditionXML = null;
		try {
			conditionXML = QueryUtil.convertSexpToClientXml(sexpStr.toString(), "");
		} catch (SerializationException e) {
			logger.warn("", e);
			// The method declares no checked exceptions, so the serialization failure is rethrown
			// wrapped in a ScorException.
			throw new ScorException(e);
		}

		// The single-argument URLEncoder.encode uses the platform default charset, while the
		// observation and self-approval handlers below pass UTF-8 explicitly.
		String url = "currentTab=InventorySystemsTab" + "&"
				+ "conditionXML" + "="
				+ URLEncoder.encode(conditionXML) + "&"
				+ "shouldDoIt" + "=true" + "&"
				+ "invViewType" + "=" + "invSystemView" + "&"
				+ "invPageSource" + "=" + "invPageSourceSystem";
		// The query string carries the condition together with the tab, view type and page source
		// that the filter action should open.
		return new Forward("SOLIDCORE_META", "/updateInvAdvFilterCriteriaForDashboards.do?" + url);
	}

	@License(featureURI="scor.awl.inventory")
	@ScorActionResponse(responseType=Forward.class)
	public Response appBasedEnterpriseScoreDrillAction(final HttpServletRequest request,
			HttpServletResponse res) throws Exception {
		ChartElement chartElement = getChartElement(request);
		// The raw item must be an Integer; any other type makes the cast throw ClassCastException.
		Integer rawItem = (Integer) chartElement.getRawItem();
		logger.debug("Drill Down Value " + rawItem);

		//Set the attributes to redirect the JSP page to application Tab page.
		request.setAttribute("navDashBoardToApplications", "true");
		// The same trust level code selects the tree node to show and, below, the filter value.
		request.setAttribute("scorSelectedApplicationClassficationLevelFromDashboard", InventoryConstants.INV_APP_TREE_TRUST_LEVEL_KEY_MAP.get(rawItem));

		String colName = "SCOR_INV_APPS.CUSTOM_TRUST_LEVEL";

		// For a raw item of 3 the s-expression is "( where ( eq SCOR_INV_APPS.CUSTOM_TRUST_LEVEL 3
		// ) )".
		String conditionXML = QueryUtil.convertSexpToClientXml("( where ( eq "+ colName +" " + rawItem + " ) )", "");

		logger.debug(conditionXML);

		String url = "currentTab=InventoryApplicationsTab" + "&"
				+ "conditionXML" + "="
				+ URLEncoder.encode(conditionXML) + "&"
				+ "shouldDoIt" + "=true" + "&"
				+ "invViewType" + "=" + "invAppView" + "&"
				+ "invPageSource" + "=" + "invPageSourceApp";
		return new Forward("SOLIDCORE_META", "/updateInvAdvFilterCriteriaForDashboards.do?" + url);
	}


	@ConnectionScope
	@License(featureURI="scor.awl.inventory")
	@ScorActionResponse(responseType=Forward.class)
	public Response topKnownBadAppsDrillAction(final HttpServletRequest request,
			HttpServletResponse res) throws Exception {
		ChartElement chartElement = getChartElement(request);
		// Unboxing means a null raw item throws NullPointerException here.
		int appId = (Integer) chartElement.getRawItem();
		logger.debug("Drill Down Value " + appId);

		//Set the attributes to redirect the JSP page to application Tab page.
		request.setAttribute("navDashBoardToApplications", "true");
		request.setAttribute("scorSelectedApplicationClassficationLevelFromDashboard", "bad");
		// The tree node key is built as "appId:" followed by the number, for example "appId:42".
		request.setAttribute("scorSelectedTreeNodeKeyFromDashboard", "appId:" + appId);

		// Filter on the application's name, version and vendor when it is known, otherwise only on the bad trust level.
		
		InventoryApplication inventoryApplication = getInventoryManager().getApplicationDetailsForAppId(appId);
		
		String colAppName = "SCOR_INV_APPS.APP_DISP_NAME";
		String colAppVersion = "SCOR_INV_APPS.APP_DISP_VERSION";
		String colAppVendor = "SCOR_INV_APPS.APP_DISP_VENDOR";
		String colTrustLevel = "SCOR_INV_APPS.CUSTOM_TRUST_LEVEL";
		
		String conditionXML = null;
		// The display name, version and vendor are placed inside double quotes as string literals,
		// while the trust level code stays bare.
		if(null != inventoryApplication)
			conditionXML = QueryUtil.convertSexpToClientXml(new StringBuilder()
			.append("( where ( and")
			.append(" ( eq ").append(colAppName).append(" \"").append(inventoryApplication.getDisplayName()).append("\" ) ")
			.append("( eq ").append(colAppVersion).append(" \"").append(inventoryApplication.getDisplayVersion()).append("\" ) ")
			.append("( eq ").append(colAppVendor).append(" \"").append(inventoryApplication.getDisplayVendor()).append("\" ) ")
			.append("( eq ").append(colTrustLevel).append(" ").append(InventoryConstants.TRUST_LEVEL.BAD.getCode()).append(" ) ")
			.append(") )")
			.toString(), "");
		else{
			// With no application record for the id, the filter still keeps the and wrapper but
			// holds only the bad trust level clause.
			conditionXML = QueryUtil.convertSexpToClientXml("( where ( and ( eq " + colTrustLevel +" " + InventoryConstants.TRUST_LEVEL.BAD.getCode() +" ) ) )", "");
		}
		
		
		logger.debug(conditionXML);

		String url = "currentTab=InventoryApplicationsTab" + "&"
				+ "conditionXML" + "="
				+ URLEncoder.encode(conditionXML) + "&"
				+ "shouldDoIt" + "=true" + "&"
				+ "invViewType" + "=" + "invAppView" + "&"
				+ "invPageSource" + "=" + "invPageSourceApp";
		return new Forward("SOLIDCORE_META", "/updateInvAdvFilterCriteriaForDashboards.do?" + url);
	}

	@License(featureURI = "scor.awl.inventory")
	@ScorActionResponse(responseType = Forward.class)
	public Response topSystemsWithBadAppsDrillAction(final HttpServletRequest request, HttpServletResponse res)
			throws Exception {
		ChartElement chartElement = getChartElement(request);

		String drillDownKey = chartElement.getDrillDownKey();
		// Without a drill down key the raw item holds the agent GUID itself
		String agentGUID = null;
		if(CommonUtilities.isNullOrEmpty(drillDownKey)){
			agentGUID = (String) chartElement.getRawItem();
		}else{
			// A non-empty key is parsed for the text after AGENTGUID instead of using the raw
			// item.
			agentGUID = getAgentGUIDFromDrillDownKey(drillDownKey);
		}
		logger.debug("Drill Down Value " + agentGUID);
		
		String effectiveTrustLevel = "SCOR_BINARY_REPUTATION.EFFECTIVE_LEVEL";

		// The le comparison keeps binaries whose effective reputation code is at or below the
		// MIGHT_BE_MALICIOUS code.
		String conditionXML = QueryUtil.convertSexpToClientXml("( where ( le " + effectiveTrustLevel +" " + ReputationConstants.REPUTATION.MIGHT_BE_MALICIOUS.getCode() + " ) " + " )", "");

		logger.debug(conditionXML);
		// The agent GUID travels as its own agentGuid parameter rather than as part of the
		// condition.
		String url = "currentTab=InventorySystemsTab" + "&"
				+ "conditionXML" + "=" + URLEncoder.encode(conditionXML) + "&" + "shouldDoIt" + "=true" + "&"
				+ "invViewType" + "=" + "invBinaryView" + "&"
				+ "invPageSource" + "=" + "invPageSourceAppSystem" + "&"
				+ "agentGuid" + "=" + agentGUID;

		return new Forward("SOLIDCORE_META", "/updateInvAdvFilterCriteriaForDashboards.do?" + url);
	}

	@License(featureURI="scor.awl.inventory")
	@ScorActionResponse(responseType=Forward.class)
	public Response topBinariesInRunningStateAction(final HttpServletRequest request, HttpServletResponse res)
			throws Exception {
		ChartElement chartElement = getChartElement(request);
		// The binary id becomes the uid parameter, and the filter is fixed to allowed.
		int binaryId = (Integer) chartElement.getRawItem();
		
		String url = "uid" + "=" + binaryId + "&" + "filter" + "=" + "allowed";
		return new Forward("SOLIDCORE_META", "/showBinaryDetail.do?" + url );

	}

	@SuppressFBWarnings("RANGE_STRING_INDEX")
	private String getAgentGUIDFromDrillDownKey(String drillDownKey) {
		// sample drillDownKey "(where ( eq AGENTGUID 82A6FB148BC74C5484B1BE23A21BA9A09095101B) )"
		int agentGuidIndex = drillDownKey.indexOf("AGENTGUID");
		// Skipping the length of AGENTGUID plus one character steps over the token and the space
		// after it, so for the sample key the remainder starts with the GUID.
		String subStr = drillDownKey.substring(agentGuidIndex + "AGENTGUID".length() + 1);
		// Take the agent guid up to the closing parenthesis and strip surrounding quotes
		String agentGUID = subStr.substring(0, subStr.indexOf(41));
		// Quotes are stripped one character at a time from each end, so an unquoted GUID passes
		// through unchanged.
		if(agentGUID.startsWith("\"")){
			agentGUID = agentGUID.substring(1);
		}
		if(agentGUID.endsWith("\"")){
			agentGUID = agentGUID.substring(0, agentGUID.length() - 1);
		}
		return agentGUID;
	}

	public Response topObservationForADayAction(final HttpServletRequest request, HttpServletResponse response)
		throws UnsupportedEncodingException
	{
		ChartElement chartElement = getChartElement(request);
		String rawItem = (String) chartElement.getRawItem();
		logger.debug("Drill Down Value " + rawItem);
		// Both the parameter name and the raw item are encoded as UTF-8 before being joined with
		// "=".
		String query = URLEncoder.encode("drillDownKey", "UTF-8") + "=" + URLEncoder.encode(rawItem, "UTF-8");
		return new Forward("SOLIDCORE_META","/setDashboardParamIntoObDS.do?" + query);
	}

	public Response topPrevalentObservations(final HttpServletRequest request, HttpServletResponse response)
		throws UnsupportedEncodingException
	{
		// The request is not read; every call forwards to the observation statistics tab.
		return new Forward("SOLIDCORE_META","//showObservationTabs.do?currentTab=ObservationStatsTab");
	}

	/**
	 * This handler is gated on the self-approval feature rather than the inventory feature used by
	 * the other licensed handlers.
	 */
	@License(featureURI="scor.awl.selfapproval")
	@ScorActionResponse(responseType=Forward.class)
	public Response topPolicyRequestBinariesInPendingStateDrillAction(final HttpServletRequest request,
																	  HttpServletResponse res) throws Exception {
		ChartElement chartElement = getChartElement(request);
		String rawItem = (String) chartElement.getRawItem();
		logger.debug("Drill Down Value " + rawItem);
		// The raw item is passed on as the pdRequestBinarydrillDownKey parameter, encoded as UTF-8
		// like the observation handler.
		String query = URLEncoder.encode("pdRequestBinarydrillDownKey", "UTF-8") + "=" + URLEncoder.encode(rawItem, "UTF-8");
		return new Forward("SOLIDCORE_META","/showSelfApprovalEventsForDashboard.do?" + query);
	}

	public OrionUser getUser() {
		return user;
	}

	@Override
	public void setUser(OrionUser user) {
		// Called by the framework through UserAware to supply the current user.
		this.user = user;
	}

	public InventoryManager getInventoryManager() {
		return inventoryManager;
	}

	public void setInventoryManager(InventoryManager inventoryManager) {
		// Must be called before topKnownBadAppsDrillAction, which calls
		// getApplicationDetailsForAppId on this manager directly.
		this.inventoryManager = inventoryManager;
	}
}
