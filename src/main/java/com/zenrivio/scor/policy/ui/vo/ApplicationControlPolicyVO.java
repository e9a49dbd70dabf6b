/*
 * Carries the Application Control rules of one policy group, one list per rule kind (updaters,
 * trusted groups, users and directories, publishers, installer apps, allow/ban binaries,
 * attributes, advanced and inventory filters, execution control), on top of the data inherited
 * from PolicyGroupVO. Lists can be filled all at once through the full constructor, one at a time
 * through setters, or step by step through the addTo methods, which create a list on first use and
 * then append to it. Any list may be null until one of these paths sets it, so readers of the
 * getters must handle null. Equality and hashing combine the inherited group state with most, but
 * not all, of the lists.
 */
package com.zenrivio.scor.policy.ui.vo;

import com.zenrivio.scor.attr.AttributeUnitVO;
import com.zenrivio.scor.installer.ui.vo.InstallerUnitVO;
import com.zenrivio.scor.publisher.ui.vo.PublisherUnitVO;
import com.zenrivio.scor.trusteduser.ui.vo.TrustedGroupVO;
import com.zenrivio.scor.trusteduser.ui.vo.TrustedUserVO;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists here are held by reference: the constructor, setters and getters neither copy nor wrap
 * them, so a change made through a returned list is a change to this object.
 */
public class ApplicationControlPolicyVO extends PolicyGroupVO {

	/**
	 * Without an initializer, these three lists start null, just like the fields that are set to
	 * null explicitly below.
	 */
	List<UpdaterUnitVO> updaters;
	List<TrustedGroupVO> trustedGroups;
	List<TrustedUserVO> trustedUsers;
	List<InstallerUnitVO> apps = null;
	List<TrustedDirectoriesVO> trustedDirectories = null;
	List<PublisherUnitVO> publishers = null;
	List<AllowBanBinaryVO> binaries = null;
	List<AttributeUnitVO> attributes = null;
	/**
	 * Only advanced and invFilters are private; the other lists are package-private and can be set
	 * directly by classes in this package.
	 */
	private List<MonAefVO> advanced = null;
	private List<InvAefVO> invFilters = null;
	List<ExecutionControlVO> execControlVOs = null;

	/**
	 * Constructor 
	 */
	public ApplicationControlPolicyVO(){
		super();
	}

	/**
	 * Constructor taking the policy group and all rule lists
	 * @param groupVo
	 * @param updaters
	 * @param trustedGroups
	 * @param trustedUsers
	 * @param trustedDirectories
	 * @param publishers
	 * @param apps
	 * @param binaries
	 * @param attrs
	 * @param advanced
	 * @param invFilters
	 * @param execControlVOs
	 */
	public ApplicationControlPolicyVO( PolicyGroupVO groupVo,
			List<UpdaterUnitVO> updaters,
			List<TrustedGroupVO> trustedGroups, List<TrustedUserVO> trustedUsers,
			List<TrustedDirectoriesVO> trustedDirectories, List<PublisherUnitVO> publishers,
			List<InstallerUnitVO> apps, List<AllowBanBinaryVO> binaries, List<AttributeUnitVO> attrs,
			List<MonAefVO> advanced, List<InvAefVO> invFilters,
			List<ExecutionControlVO> execControlVOs) {

		// The group data goes to the PolicyGroupVO constructor first, so the inherited state is in
		// place before any list is stored.
		super(groupVo);
				
		// Each list is stored exactly as given, nulls included; nothing is checked or copied here.
		this.updaters = updaters;
		this.trustedGroups = trustedGroups;
		this.trustedUsers = trustedUsers;
		this.trustedDirectories = trustedDirectories;
		this.publishers = publishers;
		this.apps = apps;

		this.binaries = binaries;
		this.attributes = attrs;
		this.advanced = advanced;
		this.invFilters = invFilters;
		this.execControlVOs = execControlVOs;
	}

	/**
	 * Only the inherited group state is set; every rule list stays null until a setter or an addTo
	 * method fills it.
	 */
	public ApplicationControlPolicyVO(PolicyGroupVO policyGroupVO) {
		super(policyGroupVO);
	}

	/**
	 * @return the apps
	 */
	public List<InstallerUnitVO> getApps() {
		return apps;
	}

	public List<TrustedDirectoriesVO> getTrustedDirectories() {
		return trustedDirectories;
	}

	/**
	 * @param apps the apps to set
	 */
	public void setApps(List<InstallerUnitVO> apps) {
		this.apps = apps;
	}

	public void setTrustedDirectories(List<TrustedDirectoriesVO> trustedDirectories) {
		this.trustedDirectories = trustedDirectories;
	}

	/**
	 * @return the publishers
	 */
	public List<PublisherUnitVO> getPublishers() {
		return publishers;
	}

	/**
	 * @param publishers the publishers to set
	 */
	public void setPublishers(List<PublisherUnitVO> publishers) {
		this.publishers = publishers;
	}

	/**
	 * @return the trustedGroups
	 */
	public List<TrustedGroupVO> getTrustedGroups() {
		return trustedGroups;
	}

	/**
	 * @param trustedGroups the trustedGroups to set
	 */
	public void setTrustedGroups(List<TrustedGroupVO> trustedGroups) {
		this.trustedGroups = trustedGroups;
	}

	/**
	 * @return the trustedUsers
	 */
	public List<TrustedUserVO> getTrustedUsers() {
		return trustedUsers;
	}

	/**
	 * @param trustedUsers the trustedUsers to set
	 */
	public void setTrustedUsers(List<TrustedUserVO> trustedUsers) {
		this.trustedUsers = trustedUsers;
	}

	/**
	 * @return the updaters
	 */
	public List<UpdaterUnitVO> getUpdaters() {
		return updaters;
	}

	/**
	 * @param updaters the updaters to set
	 */
	public void setUpdaters(List<UpdaterUnitVO> updaters) {
		this.updaters = updaters;
	}

	/**
	 * @return the binaries
	 */
	public List<AllowBanBinaryVO> getBinaries() {
		return binaries;
	}

	/**
	 * @param binaries the binaries to set
	 */
	public void setBinaries(List<AllowBanBinaryVO> binaries) {
		this.binaries = binaries;
	}



	/**
	 * The hash starts from super.hashCode() so the inherited group fields count too; attributes
	 * and invFilters are not mixed in, which agrees with equals leaving them out.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = super.hashCode();
		result = prime * result + ((apps == null) ? 0 : apps.hashCode());
		result = prime * result + ((binaries == null) ? 0 : binaries.hashCode());
		result = prime * result + ((publishers == null) ? 0 : publishers.hashCode());
		result = prime * result + ((trustedDirectories == null) ? 0 : trustedDirectories.hashCode());
		result = prime * result + ((trustedGroups == null) ? 0 : trustedGroups.hashCode());
		result = prime * result + ((trustedUsers == null) ? 0 : trustedUsers.hashCode());
		result = prime * result + ((advanced == null) ? 0 : advanced.hashCode());
		result = prime * result + ((updaters == null) ? 0 : updaters.hashCode());
		// A null list adds 0 while an empty list adds its own hash (1 for an empty List), so null
		// and empty give different hashes, just as equals tells them apart.
		result = prime * result + ((execControlVOs == null) ? 0 : execControlVOs.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		// Inherited group state is compared before any list; a difference there ends the check
		// early.
		if (!super.equals(obj))
			return false;
		// Exact class match, so a subclass instance never equals an ApplicationControlPolicyVO,
		// even with the same lists.
		if (getClass() != obj.getClass())
			return false;
		// Lists are compared with List.equals, which is order-sensitive and uses each element's
		// equals; for binaries that compares rule name, allow/ban, search type and search value,
		// so [A, B] does not equal [B, A].
		ApplicationControlPolicyVO other = (ApplicationControlPolicyVO) obj;
		if (apps == null) {
			if (other.apps != null)
				return false;
		} else if (!apps.equals(other.apps))
			return false;
		if (binaries == null) {
			if (other.binaries != null)
				return false;
		} else if (!binaries.equals(other.binaries))
			return false;
		if (publishers == null) {
			if (other.publishers != null)
				return false;
		} else if (!publishers.equals(other.publishers))
			return false;
		if (trustedDirectories == null) {
			if (other.trustedDirectories != null)
				return false;
		} else if (!trustedDirectories.equals(other.trustedDirectories))
			return false;
		if (trustedGroups == null) {
			if (other.trustedGroups != null)
				return false;
		} else if (!trustedGroups.equals(other.trustedGroups))
			return false;
		if (trustedUsers == null) {
			if (other.trustedUsers != null)
				return false;
		} else if (!trustedUsers.equals(other.trustedUsers))
			return false;
		if (advanced == null) {
			if (other.advanced != null)
				return false;
		} else if (!advanced.equals(other.advanced))
			return false;
		if (updaters == null) {
			if (other.updaters != null)
				return false;
		} else if (!updaters.equals(other.updaters))
			return false;
		if (execControlVOs == null) {
			if (other.execControlVOs != null)
				return false;
		} else if (!execControlVOs.equals(other.execControlVOs))
			return false;
		// Objects that differ only in attributes or invFilters come out equal here.
		return true;
	}

	/**
	 * @param attributes the attributes to set
	 */
	public void setAttributes(List<AttributeUnitVO> attributes) {
		this.attributes = attributes;
	}

	/**
	 * @return the attributes
	 */
	public List<AttributeUnitVO> getAttributes() {
		return attributes;
	}

	/**
	 * @return the advanced
	 */
	public List<MonAefVO> getAdvanced() {
		return advanced;
	}

	/**
	 * @param advanced the advanced to set
	 */
	public void setAdvanced(List<MonAefVO> advanced) {
		this.advanced = advanced;
	}


	
	/**
	 * All addTo methods follow one pattern: a null list is first replaced by a new ArrayList, and
	 * then every element of newVos is appended in order. A list that was set from outside is
	 * appended to in place, so the caller's list grows too, and an unmodifiable list would throw.
	 */
	public void addToInvFiltersVos(List<InvAefVO> newVos) {
		if (null == this.invFilters) {
			this.invFilters = new ArrayList<InvAefVO>();
		}
		// Duplicates are kept, because addAll appends without checking what the list already
		// holds; a null newVos throws NullPointerException.
		this.invFilters.addAll(newVos);
	}

	
	public void addToAdvancedVos(List<MonAefVO> newVos) {
		if (null == this.advanced) {
			this.advanced = new ArrayList<MonAefVO>();
		}
		this.advanced.addAll(newVos);
	}


	public void addToBinariesVos(List<AllowBanBinaryVO> newVos) {
		if (this.binaries == null) {
			this.binaries = new ArrayList<AllowBanBinaryVO>();
		}
		this.binaries.addAll(newVos);
	}

	public void addToAppVos(List<InstallerUnitVO> newVos) {
		if (this.apps == null) {
			this.apps = new ArrayList<InstallerUnitVO>();
		}
		this.apps.addAll(newVos);
	}

	public void addToAttributesVos(List<AttributeUnitVO> newVos) {
		if (this.attributes == null) {
			this.attributes = new ArrayList<AttributeUnitVO>();
		}
		this.attributes.addAll(newVos);
	}

	public void addToUpdaterVos(List<UpdaterUnitVO> newVos) {
		if (this.updaters == null) {
			this.updaters = new ArrayList<UpdaterUnitVO>();
		}
		this.updaters.addAll(newVos);
	}

	public void addToPublishersVos(List<PublisherUnitVO> newVos) {
		if (this.publishers == null) {
			this.publishers = new ArrayList<PublisherUnitVO>();
		}
		this.publishers.addAll(newVos);
	}

	public void addToTrustedDirectoriesVos(List<TrustedDirectoriesVO> newVos) {
		if (this.trustedDirectories == null) {
			this.trustedDirectories = new ArrayList<TrustedDirectoriesVO>();
		}
		this.trustedDirectories.addAll(newVos);
	}

	public void addToTrustedUsersVos(List<TrustedUserVO> newVos) {
		if (this.trustedUsers == null) {
			this.trustedUsers = new ArrayList<TrustedUserVO>();
		}
		this.trustedUsers.addAll(newVos);
	}

	public void addToTrustedGroupsVos(List<TrustedGroupVO> newVos) {
		if (this.trustedGroups == null) {
			this.trustedGroups = new ArrayList<TrustedGroupVO>();
		}
		this.trustedGroups.addAll(newVos);
	}

	/**
	 * Returns null until setInvFilters or addToInvFiltersVos has run, because the field starts
	 * null and no constructor sets it except the full one.
	 */
	public List<InvAefVO> getInvFilters() {
		return invFilters;
	}

	public void setInvFilters(List<InvAefVO> invFilters) {
		this.invFilters = invFilters;
	}

	/**
	 * @return the execControlVOs
	 */
	public List<ExecutionControlVO> getExecControlVOs() {
		return execControlVOs;
	}

	/**
	 * @param execControlVOs the execControlVOs to set
	 */
	public void setExecControlVOs(List<ExecutionControlVO> execControlVOs) {
		this.execControlVOs = execControlVOs;
	}

}
