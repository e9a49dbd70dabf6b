/*
 * Holds the self-approval settings for one feature as plain string properties with getters and
 * setters, and no other logic.
 */
package com.zenrivio.scor.policy.ui.vo;

public class SelfApprovalVO
{
	private String approvalText;
	private String status;
	private String feature;
	private String timeout;
	/**
	 * Defaults to the string "true", so a new object requires a justification message until the
	 * setter changes it. The other fields start null.
	 */
	private String justificationMsgMandatory = String.valueOf(true);
	private String noPopupAllowAction;

	public String getApprovalText()
	{
		return approvalText;
	}

	public void setApprovalText(String approvalText)
	{
		this.approvalText = approvalText;
	}

	public String getStatus()
	{
		return status;
	}

	public void setStatus(String status)
	{
		this.status = status;
	}

	public void setFeature(String feature)
	{
		this.feature = feature;
	}

	public String getFeature()
	{
		return feature;
	}
	
	public void setTimeout(String timeout)
	{
		this.timeout = timeout;
	}
	
	public String getTimeout()
	{
		return timeout;
	}
	
	public void setNoPopupAllowAction(String noPopupAllowAction)
	{
		this.noPopupAllowAction = noPopupAllowAction;
	}
	
	public String getNoPopupAllowAction()
	{
		return noPopupAllowAction;
	}

	public String getJustificationMsgMandatory()
	{
		return justificationMsgMandatory;
	}

	public void setJustificationMsgMandatory(
			String justificationMsgMandatory)
	{
		this.justificationMsgMandatory = justificationMsgMandatory;
	}
}
