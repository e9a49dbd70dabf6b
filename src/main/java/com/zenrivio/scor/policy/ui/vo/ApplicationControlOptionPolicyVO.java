package com.zenrivio.scor.policy.ui.vo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Holds the options policy values for Application Control. The feature, event and event-name lists
 * and attrVo start out non-null and empty. selfApprovalVo, invAefConfigVO, reputationFeatureVO and
 * the strings stay null until set.
 */
public class ApplicationControlOptionPolicyVO {

	public SelfApprovalVO selfApprovalVo;
	private InvAefConfigVO invAefConfigVO;
	private List<FeatureVO> featureVO = new ArrayList<FeatureVO>();
	private List<String> features = new ArrayList<String>();
	private List<EventMessageVO> eventMessagesVOs = new ArrayList<EventMessageVO>();
	private List<String> eventsList = new ArrayList<String>();
	private EventMessageAttrVo attrVo = new EventMessageAttrVo();
	private ReputationFeatureVO reputationFeatureVO ;
	private String enforceFeatures;
	private String oldCriticalProcessList;
	private int psoid;

	/**
	 * @return the selfApprovalVo
	 */
	public SelfApprovalVO getSelfApprovalVo() {
		return selfApprovalVo;
	}

	/**
	 * @param selfApprovalVo
	 *            the selfApprovalVo to set
	 */
	public void setSelfApprovalVo(SelfApprovalVO selfApprovalVo) {
		this.selfApprovalVo = selfApprovalVo;
	}

	/**
	 * @param psoid
	 *            the psoid to set
	 */
	public void setPsoid(int psoid) {
		this.psoid = psoid;
	}

	/**
	 * @return the psoid
	 */
	public int getPsoid() {
		return psoid;
	}

	public void setFeatureVO(List<FeatureVO> featureVO) {
		this.featureVO = featureVO;
	}

	public List<FeatureVO> getFeatureVO() {
		return featureVO;
	}

	/**
	 * Fills the features list anew with the name of every FeatureVO, sorts it in natural String order and
	 * returns that same list. A feature with a null name makes the sort throw.
	 */
	public List<String> getFeatures() {
		features.clear();
		for (FeatureVO featureVO : featureVO) {
			features.add(featureVO.getFeatureName());
		}
		Collections.sort(features);
		return features;
	}

	public void setEventMessagesVOs(List<EventMessageVO> eventMessagesVOs) {
		this.eventMessagesVOs = eventMessagesVOs;
	}

	public List<EventMessageVO> getEventMessagesVOs() {
		return eventMessagesVOs;
	}

	public void setEventsList(List<String> eventsList) {
		this.eventsList = eventsList;
	}

	public List<String> getEventsList() {
		return eventsList;
	}

	public void setAttrVo(EventMessageAttrVo attrVo) {
		this.attrVo = attrVo;
	}

	public EventMessageAttrVo getAttrVo() {
		return attrVo;
	}

	/**
	 * @param enforceFeatures the enforceFeatures to set
	 */
	public void setEnforceFeatures(String enforceFeatures) {
		this.enforceFeatures = enforceFeatures;
	}

	/**
	 * @return the enforceFeatures
	 */
	public String getEnforceFeatures() {
		return enforceFeatures;
	}

	/**
	 * Returns the invAefConfigVO
	 * @return invAefConfigVO
	 */
	public InvAefConfigVO getInvAefConfigVO() {
		return invAefConfigVO;
	}

	/**
	 * Sets the invAefConfigVO
	 * @param invAefConfigVO invAefConfigVO
	 */
	public void setInvAefConfigVO(InvAefConfigVO invAefConfigVO) {
		this.invAefConfigVO = invAefConfigVO;
	}

	
	public ReputationFeatureVO getReputationFeatureVO() {
		return reputationFeatureVO;
	}

	/**
	 * This setter and getReputationFeatureVO share one field despite their differing names.
	 */
	public void setReputationConfigVO(ReputationFeatureVO reputationFeatureVO) {
		this.reputationFeatureVO = reputationFeatureVO;
	}

	public String getOldCriticalProcessList() {
		return oldCriticalProcessList;
	}

	public void setOldCriticalProcessList(String oldCriticalProcessList) {
		this.oldCriticalProcessList = oldCriticalProcessList;
	}
}
