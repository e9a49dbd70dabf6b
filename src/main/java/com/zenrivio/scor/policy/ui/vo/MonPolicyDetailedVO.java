/*
 * Holds one monitoring rule group: the header data from PolicyGroupVO plus six rule lists, which
 * the full constructor sets together and the getters return. The no-argument constructor leaves
 * every list null. After construction, only the advanced filter list can grow, through
 * addToAdvancedVos.
 */
package com.zenrivio.scor.policy.ui.vo;

import java.util.ArrayList;
import java.util.List;

/**
 * A file-integrity (monitoring) policy group with its rule lists: monitored files and directories,
 * registry keys, extensions, users, programs and the advanced (event and observation) filters.
 */
public class MonPolicyDetailedVO extends PolicyGroupVO {

	private List<MonFilePolicyUnitVO> path;
	private List<PolicyUnitVO> registry;
	private List<PolicyUnitVO> extensions;
	private List<PolicyUnitVO> users;
	private List<PolicyUnitVO> process;
	private List<MonAefVO> advanced;

	public MonPolicyDetailedVO() {
		super();
	}

	public MonPolicyDetailedVO(PolicyGroupVO group, List<MonFilePolicyUnitVO> path,
			List<PolicyUnitVO> registry, List<PolicyUnitVO> extensions, List<PolicyUnitVO> users,
			List<PolicyUnitVO> process, List<MonAefVO> advanced) {
		// Copies only the header fields of group. The six lists are stored as given, not copied,
		// so they stay shared with the caller.
		super(group);
		this.path = path;
		this.registry = registry;
		this.extensions = extensions;
		this.users = users;
		this.process = process;
		this.advanced = advanced;
	}

	public List<MonFilePolicyUnitVO> getPath() {
		return path;
	}

	public List<PolicyUnitVO> getRegistry() {
		return registry;
	}

	public List<PolicyUnitVO> getExtensions() {
		return extensions;
	}

	public List<PolicyUnitVO> getUsers() {
		return users;
	}

	public List<PolicyUnitVO> getProcess() {
		return process;
	}

	public List<MonAefVO> getAdvanced() {
		return advanced;
	}

	public void addToAdvancedVos(List<MonAefVO> newVos) {
		// A group built without lists, or given a null advanced list, gets a new list on the first
		// add. newVos must not be null, as addAll would then throw.
		if (null == this.advanced) {
			this.advanced = new ArrayList<MonAefVO>();
		}
		this.advanced.addAll(newVos);
	}
}
