package com.zenrivio.scor.publisher.manager;

import com.zenrivio.epo.policy.model.PolicySettings;
import com.zenrivio.orion.core.ui.tags.html.SelectBeans;
import com.zenrivio.scor.publisher.db.model.Publisher;
import com.zenrivio.scor.publisher.ui.vo.PublisherDetails;
import com.zenrivio.scor.publisher.ui.vo.PublisherInfoVO;
import com.zenrivio.scor.publisher.ui.vo.PublisherUnitVO;
import com.zenrivio.scor.reposcan.vo.ExtractCertVO;
import com.zenrivio.scor.rulegroup.db.model.RuleGroup;
import com.zenrivio.scor.rulegroup.db.model.RuleGroupRule;

import java.io.InputStream;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

public interface PublisherManager {

	public void addPublisher(Publisher publisher);

	public void savePublisher(Publisher publisher);

	public Publisher findPublisher(int id);

	public Publisher findPublisher(Publisher publisher);

	public void removePublisher(int id);

	public List<Publisher> getPublishers(List<Integer> ids);

	public List<Publisher> getPublishersByIssuerKey(List<String> issuerKeys);

	public List<String> getRuleGroupUsage(int publisherId);

	public List<String> getPolicyUsage(int publisherId);

	public boolean checkPublisherUsage(int publisherId);

	/**
	 * Returns the Publisher rather than void, unlike removePublisher(int).
	 */
	public Publisher findAndRemovePublisher(int publisherId);

	public Publisher uploadCertificate(HttpServletRequest request);

	public Publisher readCertificate(InputStream inputStream);

	public Publisher findOrSavePublisher(InputStream inputStream);

	public void checkAndAddPublishers(RuleGroup ruleGroup);

	public SelectBeans getUserDefinedGroupsForAWL();

	public boolean addToRuleGroup(String groupName, List<String> publisherIds);

	public PublisherUnitVO getPublisherUnitVO(List<RuleGroupRule> ruleGroupRules);

	/**
	 * The map is keyed by publisher id, and each entry holds that publisher's rule group rules.
	 * The result is a list, so any pairing with the keys rests on the implementation.
	 */
	public List<PublisherUnitVO> getPublisherUnitVOs(Map<Integer, List<RuleGroupRule>> ruleGroupRulesByPublisherId);

	public PublisherUnitVO getPublisherUnitVO(String section, PolicySettings policySettings);
	
	public PublisherUnitVO getPublisherUnitVO(String publisherId, String updater, String updaterTag);
	
	/**
	 * Numbers the publishers' sections from _counter and returns the next free number, so callers
	 * can keep numbering later sections.
	 */
	public int addPublishersToPSO(PolicySettings policySettings,List<PublisherUnitVO> publisherUnitVOs,int _counter);
	
	public List<RuleGroupRule> getRuleGroupRules(PublisherUnitVO publisherUnitVO,int groupId,int firstRuleId);
	
	/**
	 * Returns one page of the search: startIndex and limit choose the window, and sortProperty
	 * with sortDirection set the order. The args varargs may be left empty.
	 */
	public List<Publisher> getPublishers(String criteria, int startIndex, int limit, String sortProperty,
			int sortDirection, Object... args);
	
	/**
	 * Takes the same criteria and args as the paged getPublishers, so a total from
	 * here only lines up with those pages when both calls get identical arguments.
	 */
	public int getPublisherSize(String criteria, Object... args);
	
	public ExtractCertVO extractCertificates(String binaryPath,
			String domainName, String userName, String pwdTxt);
	
	public ExtractCertVO savePublishers(List<Publisher> publishers);
	
	public List<PublisherDetails> savePublishersAndGetDetails(List<Publisher> publishers);
	
	public PublisherUnitVO getPublisherUnitVO(Publisher publisher);

    /**
     * Takes the same publisher-id-keyed map as getPublisherUnitVOs but returns PublisherInfoVO
     * entries.
     */
    public List<PublisherInfoVO> checkAddPublishersAndReturnPublisherDetail(Map<Integer,List<RuleGroupRule>> ruleGroupRulesByPublisherId);
    
    public boolean correctMismatchedPubIDInRuleGroup(RuleGroup ruleGroup);
}
