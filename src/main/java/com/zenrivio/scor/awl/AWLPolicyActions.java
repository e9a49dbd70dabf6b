/*
 * An empty subclass of ScorAction; all behaviour is inherited from it.
 */
package com.zenrivio.scor.awl;

import com.zenrivio.scor.common.ScorAction;

public class AWLPolicyActions extends ScorAction {
}
