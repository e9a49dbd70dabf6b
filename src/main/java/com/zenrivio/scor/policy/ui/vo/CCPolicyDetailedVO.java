/*
 * Carries one policy group's base data, inherited from PolicyGroupVO, together with six lists:
 * wpFiles, wpRegs and rpFiles of PolicyUnitVO, updaters of UpdaterUnitVO, and the trusted users
 * and trusted groups. The seven-argument constructor fills every list in one call. The other two
 * constructors leave all six lists null, so callers must use the setters before reading them.
 * equals and hashCode extend the parent's versions with all six lists, so two instances match only
 * when the group data and every list agree.
 */
package com.zenrivio.scor.policy.ui.vo;

import com.zenrivio.scor.trusteduser.ui.vo.TrustedGroupVO;
import com.zenrivio.scor.trusteduser.ui.vo.TrustedUserVO;

import java.util.List;

public class CCPolicyDetailedVO extends PolicyGroupVO {
    /**
     * Each list field keeps the very list reference handed to the constructor or setter, so later
     * changes to that list show through this object and change its equals and hashCode results.
     */
    List<PolicyUnitVO> wpFiles;

    List<PolicyUnitVO> wpRegs;

    List<PolicyUnitVO> rpFiles;

    List<UpdaterUnitVO> updaters;

    List<TrustedGroupVO> trustedGroups;

    List<TrustedUserVO> trustedUsers;

    /**
     * The three PolicyUnitVO lists share one type, so passing them in the wrong order compiles and
     * silently mixes them up; trustedUsers also comes before trustedGroups here, the reverse of
     * the field order.
     */
    public CCPolicyDetailedVO(
            PolicyGroupVO group,
            List<PolicyUnitVO> wpFileVo,
            List<PolicyUnitVO> wpRegVo,
            List<PolicyUnitVO> rpFiles,
            List<UpdaterUnitVO> updaters,
            List<TrustedUserVO> trustedUsers,
            List<TrustedGroupVO> trustedGroups) {
        super(group);
        this.wpFiles = wpFileVo;
        this.wpRegs = wpRegVo;
        this.rpFiles = rpFiles;
        this.updaters = updaters;
        this.trustedUsers = trustedUsers;
        this.trustedGroups = trustedGroups;
    }

    public CCPolicyDetailedVO() {
        super();
    }

    public CCPolicyDetailedVO(PolicyGroupVO groupVO) {
        super(groupVO);
    }

    public List<TrustedUserVO> getTrustedUsers() {
        return trustedUsers;
    }

    public void setTrustedUsers(List<TrustedUserVO> trustedUsers) {
        this.trustedUsers = trustedUsers;
    }

    public void setTrustedGroups(List<TrustedGroupVO> trustedGroups) {
        this.trustedGroups = trustedGroups;
    }

    public List<TrustedGroupVO> getTrustedGroups() {
        return trustedGroups;
    }

    public List<UpdaterUnitVO> getUpdaters() {
        return updaters;
    }

    public void setUpdaters(List<UpdaterUnitVO> updaters) {
        this.updaters = updaters;
    }

    public List<PolicyUnitVO> getRpFiles() {
        return rpFiles;
    }

    public void setRpFiles(List<PolicyUnitVO> rpFiles) {
        this.rpFiles = rpFiles;
    }

    public List<PolicyUnitVO> getWpFiles() {
        return wpFiles;
    }

    public void setWpFiles(List<PolicyUnitVO> wpFiles) {
        this.wpFiles = wpFiles;
    }

    public List<PolicyUnitVO> getWpRegs() {
        return wpRegs;
    }

    public void setWpRegs(List<PolicyUnitVO> wpRegs) {
        this.wpRegs = wpRegs;
    }

    /**
     * Folds the parent hash with each list in turn as result = 31 * result + listHash, a null list
     * adding 0; for example, a parent hash of 1 and a null rpFiles give 31 after the first step.
     * Any field added to equals must be added here too, so that equal objects keep equal hashes.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = super.hashCode();
        result = prime * result + ((rpFiles == null) ? 0 : rpFiles.hashCode());
        result =
                prime * result + ((trustedGroups == null) ? 0 : trustedGroups.hashCode());
        result =
                prime * result + ((trustedUsers == null) ? 0 : trustedUsers.hashCode());
        result = prime * result + ((updaters == null) ? 0 : updaters.hashCode());
        result = prime * result + ((wpFiles == null) ? 0 : wpFiles.hashCode());
        result = prime * result + ((wpRegs == null) ? 0 : wpRegs.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        // The parent's fields are checked first, and the exact-class test after that means an
        // instance of a subclass never equals this one, even with identical fields.
        if (!super.equals(obj))
            return false;
        if (getClass() != obj.getClass())
            return false;
        CCPolicyDetailedVO other = (CCPolicyDetailedVO) obj;
        // Each list is compared null-aware: both null counts as equal and one null fails, while
        // otherwise List.equals needs the same elements in the same order. So an empty list never
        // equals a null one, and reordering an otherwise equal list breaks equality.
        if (rpFiles == null) {
            if (other.rpFiles != null)
                return false;
        } else if (!rpFiles.equals(other.rpFiles))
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
        if (updaters == null) {
            if (other.updaters != null)
                return false;
        } else if (!updaters.equals(other.updaters))
            return false;
        if (wpFiles == null) {
            if (other.wpFiles != null)
                return false;
        } else if (!wpFiles.equals(other.wpFiles))
            return false;
        if (wpRegs == null) {
            if (other.wpRegs != null)
                return false;
        } else if (!wpRegs.equals(other.wpRegs))
            return false;
        return true;
    }
}
