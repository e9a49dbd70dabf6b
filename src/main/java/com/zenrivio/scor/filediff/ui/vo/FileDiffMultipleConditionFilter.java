/*
 * Combines several filters into one parenthesised fragment, with the grouping placed between each
 * pair. Their arguments are concatenated in the same list order, so each ? lines up with its
 * value.
 */
package com.zenrivio.scor.filediff.ui.vo;

import com.zenrivio.scor.inventory.ui.vo.InvFilterGroup;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Several file-diff filters joined by AND or OR, in list order.
 */
public class FileDiffMultipleConditionFilter implements FileDiffCondition {

    private final List<FileDiffFilter> filters;
    private final InvFilterGroup.Grouping grouping;

    public FileDiffMultipleConditionFilter(List<FileDiffFilter> filters, InvFilterGroup.Grouping grouping) {
        this.filters = filters;
        this.grouping = grouping;
    }

    @Override
    public String getFilterCriteria() {
        // An empty filter list still yields the parentheses with nothing between them.
        StringBuilder criteria = new StringBuilder(" ( ");
        for (int i = 0; i < filters.size(); i++) {
            if (i > 0) {
                criteria.append(' ').append(grouping).append(' ');
            }
            criteria.append(filters.get(i).getFilterCriteria());
        }
        return criteria.append(" ) ").toString();
    }

    @Override
    public Object[] getFilterArgs() {
        List<Object> args = new ArrayList<Object>();
        for (FileDiffFilter filter : filters) {
            // Arguments are gathered in the same order as the fragments in getFilterCriteria;
            // changing either order would bind values to the wrong placeholders.
            args.addAll(Arrays.asList(filter.getFilterArgs()));
        }
        return args.toArray();
    }
}
