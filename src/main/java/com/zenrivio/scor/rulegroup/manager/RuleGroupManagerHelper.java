/*
 * Merges checksums into an allow/ban list in place: existing checksum entries get the new action,
 * and unmatched checksums are appended as new Checksum entries.
 */
package com.zenrivio.scor.rulegroup.manager;

import com.zenrivio.scor.policy.ui.vo.AllowBanBinaryVO;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RuleGroupManagerHelper
{
    public void mergeBinariesByChecksum(List<AllowBanBinaryVO> binaries, List<String> invBinarySha1List, String action)
    {
        // Maps each lowercased checksum to its list index. If two entries share a checksum, the
        // later index wins.
        Map<String, Integer> voMap = new HashMap<String, Integer>();

        for (int i = 0; i < binaries.size(); i++)
        {
            AllowBanBinaryVO vo = binaries.get(i);
            if ("Checksum".equals(vo.getSearchType()))
                voMap.put(vo.getSearchValue().toLowerCase(), new Integer(i));
        }

        for (String sha1 : invBinarySha1List)
        {
            // The lookup ignores case. Appended entries are never added to the map, so a checksum
            // repeated in invBinarySha1List is appended twice.
            Integer arrayId = voMap.get(sha1.toLowerCase());
            if (arrayId == null)
            {
                // currentTimeMillis is divided by 1000000, so 1234567890123 gives AUTO_1234567,
                // and names added close in time repeat.
                String ruleName = "AUTO_" + (System.currentTimeMillis() / 1000000L);
                AllowBanBinaryVO newVo = new AllowBanBinaryVO(ruleName, action, "Checksum", sha1);
                binaries.add(newVo);
            }
            else
            {
                AllowBanBinaryVO binaryVo = binaries.get(arrayId);
                binaryVo.setAllowBan(action);
            }
        }
    }
}
