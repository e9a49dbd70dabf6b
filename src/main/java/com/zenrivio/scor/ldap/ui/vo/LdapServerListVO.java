/*
 * Wraps a list of LdapServerVO objects so it can be passed as one value; the list starts empty,
 * and the constructor and setter keep the reference they are given.
 */
package com.zenrivio.scor.ldap.ui.vo;

import java.util.ArrayList;
import java.util.List;

public class LdapServerListVO {

    private List<LdapServerVO> adVOList = new ArrayList<LdapServerVO>();

    public LdapServerListVO() {

    }

    public LdapServerListVO(List<LdapServerVO> adVOList) {
        this.adVOList = adVOList;
    }

    public List<LdapServerVO> getAdVOList() {
        return adVOList;
    }

    public void setAdVOList(List<LdapServerVO> adVOList) {
        this.adVOList = adVOList;
    }
}
