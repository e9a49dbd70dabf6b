/*
 * Walks a condition expression tree depth first and renames each prop node that matches
 * oldProperty, ignoring case, to newProperty. sexpStack holds the path from the root to the node
 * being visited, so the prop's parent comparison sits one below the top and that comparison's
 * parent two below. When the comparison is an equals or not-equals, its second operand is read as
 * a trust level code, and the whole comparison is replaced in its parent by an equivalent range
 * test on the new property. Each migrateTrustLevel call pushes on entry and pops on exit, so the
 * stack follows the current path.
 */
package com.zenrivio.scor.migration.work.r700;

import com.zenrivio.orion.core.query.sexp.Sexp;
import com.zenrivio.orion.core.query.sexp.SexpLong;
import com.zenrivio.orion.core.query.sexp.SexpProp;
import com.zenrivio.orion.core.query.sexp.ops.SexpAnd;
import com.zenrivio.orion.core.query.sexp.ops.SexpEquals;
import com.zenrivio.orion.core.query.sexp.ops.SexpGreaterEquals;
import com.zenrivio.orion.core.query.sexp.ops.SexpGreaterThan;
import com.zenrivio.orion.core.query.sexp.ops.SexpLessEquals;
import com.zenrivio.orion.core.query.sexp.ops.SexpLessThan;
import com.zenrivio.orion.core.query.sexp.ops.SexpNotEquals;
import com.zenrivio.orion.core.query.sexp.ops.SexpOr;
import com.zenrivio.scor.inventory.InventoryConstants;
import com.zenrivio.scor.reputation.ReputationConstants;

import java.util.LinkedList;
import java.util.List;

public class MigrateTrustLevelInSexp {

	/**
	 * Ancestor path of the node being visited, root first; the helpers read fixed offsets from its
	 * end.
	 */
	private LinkedList<Sexp> sexpStack;

	public MigrateTrustLevelInSexp(){
		sexpStack = new LinkedList<Sexp>();
	}

	public boolean migrateTrustLevel(Sexp sexp, String oldProperty, String newProperty)
			throws Exception {
		boolean modified = false;

		sexpStack.addLast(sexp);

		// A matching prop is renamed and not descended into; any other non-null node has its
		// children visited in order, and the result is true if any subtree changed.
		if (sexp instanceof SexpProp
				&& oldProperty.equalsIgnoreCase(((SexpProp) sexp).getPropName())) {
				
			// The replacement builds its own new prop, so this rename only remains in the tree
			// when no replacement was made, for example for a value other than GOOD, BAD or
			// UNKNOWN.
			if(handleChangeInCloudTrustLevel(newProperty))
				modified = true;

			SexpProp sexpProp = (SexpProp) sexp;
			sexpProp.setPropName(newProperty);
			modified = true;
		} else {
			if (sexp != null) {
				List<Sexp> children = sexp.children();
				if (children != null) {
					for (int i = 0; i < children.size(); i++) {
						Sexp child = children.get(i);
						if (migrateTrustLevel(child, oldProperty, newProperty))
							modified = true;
					}
				}
			}
		}

		// Reached on both branches, so the stack depth on return equals the depth on entry.
		removeLast(sexp);

		return modified;
	}
	
	private boolean handleChangeInCloudTrustLevel(String newProperty){
		if(getConditionSexp() instanceof SexpEquals || getConditionSexp() instanceof SexpNotEquals)
		{
			return replaceOldConditionWithNew(newProperty);
		}
		return false;
	}
	
	/**
	 * Expects the value as the comparison's second child and casts it to SexpLong. If the prop is
	 * second, the value is not a long, or there are fewer than two children, this throws instead
	 * of returning null.
	 */
	private SexpLong getConditionValueOperand(){
		Sexp condition = getConditionSexp();
		if(getConditionSexp() instanceof SexpEquals || getConditionSexp() instanceof SexpNotEquals)
		{
			List<Sexp> children = condition.children();
			if(children !=null && children.get(1) != null){
				return (SexpLong)children.get(1);
			}
		}
		
		return null;
	}
	
	private boolean replaceOldConditionWithNew(String newProperty){
		// Needs a grandparent on the stack: a comparison at the root leaves fewer than three
		// entries, and getConditionParentSexp throws.
		Sexp conditionParent = getConditionParentSexp();
		Sexp condition = getConditionSexp();
		SexpLong oldPropertyConditionValue = getConditionValueOperand();
		if(oldPropertyConditionValue == null)return false;
		int conditionIndex = findConditionIndexInWhereSexp();
		
		// For each code, the not-equals form is the exact complement of the equals form. For
		// example, GOOD == becomes new >= MIGHT_BE_TRUSTED, and GOOD != becomes new <
		// MIGHT_BE_TRUSTED; BAD == becomes <= MIGHT_BE_MALICIOUS, and BAD != becomes >
		// MIGHT_BE_MALICIOUS.
		Sexp replacement = null;
		if(InventoryConstants.TRUST_LEVEL.GOOD.getCode()== oldPropertyConditionValue.getValue()){
			if(condition instanceof SexpEquals){
				SexpGreaterEquals sexpGreaterEquals = new SexpGreaterEquals();
				SexpProp prop = new SexpProp(newProperty);
				SexpLong longValue = new SexpLong(ReputationConstants.REPUTATION.MIGHT_BE_TRUSTED.getCode());
				sexpGreaterEquals.addChild(prop);
				sexpGreaterEquals.addChild(longValue);
				replacement = sexpGreaterEquals;
			}else if (condition instanceof SexpNotEquals){
				SexpLessThan sexpLessThan = new SexpLessThan();
				SexpProp prop = new SexpProp(newProperty);
				SexpLong longValue = new SexpLong(ReputationConstants.REPUTATION.MIGHT_BE_TRUSTED.getCode());
				sexpLessThan.addChild(prop);
				sexpLessThan.addChild(longValue);
				replacement = sexpLessThan;
			}
		}else if(InventoryConstants.TRUST_LEVEL.BAD.getCode()== oldPropertyConditionValue.getValue()){
			if(condition instanceof SexpEquals){
				SexpLessEquals sexpLessEquals = new SexpLessEquals();
				SexpProp prop = new SexpProp(newProperty);
				SexpLong longValue = new SexpLong(ReputationConstants.REPUTATION.MIGHT_BE_MALICIOUS.getCode());
				sexpLessEquals.addChild(prop);
				sexpLessEquals.addChild(longValue);
				replacement = sexpLessEquals;
			}else if(condition instanceof SexpNotEquals){
				SexpGreaterThan sexpGreaterThan = new SexpGreaterThan();
				SexpProp prop = new SexpProp(newProperty);
				SexpLong longValue = new SexpLong(ReputationConstants.REPUTATION.MIGHT_BE_MALICIOUS.getCode());
				sexpGreaterThan.addChild(prop);
				sexpGreaterThan.addChild(longValue);
				replacement = sexpGreaterThan;
			}
		}else if(InventoryConstants.TRUST_LEVEL.UNKNOWN.getCode()== oldPropertyConditionValue.getValue()){
			// UNKNOWN becomes an AND of two range tests that share the same prop node; not-equals
			// becomes an OR of the outer ranges, <= 30 or >= 70.
			SexpAnd sexpAnd = new SexpAnd();
			if(condition instanceof SexpEquals){
				SexpProp prop = new SexpProp(newProperty);
				
				SexpLessThan sexpLessThan = new SexpLessThan();
				sexpLessThan.addChild(prop);
				SexpLong longValueMax = new SexpLong(ReputationConstants.REPUTATION.MIGHT_BE_TRUSTED.getCode());
				sexpLessThan.addChild(longValueMax);
				sexpAnd.addChild(sexpLessThan);
				
				SexpGreaterThan sexpGreaterThan = new SexpGreaterThan();
				sexpGreaterThan.addChild(prop);
				SexpLong longValueMin = new SexpLong(ReputationConstants.REPUTATION.MIGHT_BE_MALICIOUS.getCode());
				sexpGreaterThan.addChild(longValueMin);
				sexpAnd.addChild(sexpGreaterThan);
				
				replacement = sexpAnd;
			}else if (condition instanceof SexpNotEquals){
				SexpOr sexpOr = new SexpOr();
				SexpProp prop = new SexpProp(newProperty);
				
				SexpLessEquals sexpLessEquals = new SexpLessEquals();
				sexpLessEquals.addChild(prop);
				SexpLong longValueMin = new SexpLong(ReputationConstants.REPUTATION.MIGHT_BE_MALICIOUS.getCode());
				sexpLessEquals.addChild(longValueMin);
				sexpOr.addChild(sexpLessEquals);
				
				SexpGreaterEquals sexpGreaterEquals = new SexpGreaterEquals();
				sexpGreaterEquals.addChild(prop);
				SexpLong longValueMax = new SexpLong(ReputationConstants.REPUTATION.MIGHT_BE_TRUSTED.getCode());
				sexpGreaterEquals.addChild(longValueMax);
				sexpOr.addChild(sexpGreaterEquals);
				
				replacement = sexpOr;
			}
		}
		
		if(replacement!=null){
			// Puts the replacement at the comparison's position in the parent's child list. A
			// value other than GOOD, BAD or UNKNOWN leaves replacement null and the comparison as
			// it was.
			conditionParent.children().set(conditionIndex, replacement);
			return true;
		}
				
		return false;
	}
	
	/**
	 * Finds the comparison among its parent's children by identity, not equals, and returns 0 when
	 * it is absent.
	 */
	private int findConditionIndexInWhereSexp(){
		Sexp whereSexp = getConditionParentSexp();
		Sexp conditionSexp = getConditionSexp();
		int conditionSexpIndex = 0;
		
		for(int i=0;i<whereSexp.children().size();i++){
			if(whereSexp.children().get(i)==conditionSexp){
				conditionSexpIndex=i;
				break;
			}
		}
		
		return conditionSexpIndex;
	}
	
	
	/**
	 * Offset 3 from the end: with the prop on top, this is the comparison's parent.
	 */
	private Sexp getConditionParentSexp(){
		return sexpStack.get(sexpStack.size() - 3);
	}
	
	/**
	 * Offset 2 from the end: the prop's direct parent, the comparison being tested.
	 */
	private Sexp getConditionSexp(){
		return sexpStack.get(sexpStack.size() - 2);
	}
	
	
	/**
	 * Pops the top and checks that it is the node this call pushed, so an unbalanced stack
	 * surfaces as a plain Exception.
	 */
	private void removeLast(Sexp sexp) throws Exception {
		Sexp last = sexpStack.removeLast();
		if (!last.equals(sexp))
			throw new Exception("H A L T");
	}
}
