package com.zenrivio.scor.filediff.ui.vo;

/**
 * A WHERE condition over the file info / file revision queries: the criteria text with one
 * placeholder per argument, and the arguments in placeholder order.
 */
public interface FileDiffCondition {

    String getFilterCriteria();

    /**
     * Length and order must match the placeholders in getFilterCriteria.
     */
    Object[] getFilterArgs();
}
