package com.zenrivio.scor.publisher.ui.vo;

import java.util.List;

/**
 * Wraps the list of publisher units to add; the list is stored and returned as given, without a
 * copy.
 */
public class PublishersVO
{

    /**
     * List of publisher units to be added.
     */
    private List<PublisherUnitVO> publishers;

    public PublishersVO()
    {

    }

    public PublishersVO(List<PublisherUnitVO> publishers)
    {
        this.publishers = publishers;
    }

    /**
     * @return the publishers
     */
    public List<PublisherUnitVO> getPublisherUnits()
    {
        return publishers;
    }

    /**
     * @param publishers
     *            the publishers to set
     */
    public void setPublisherUnits(List<PublisherUnitVO> publishers)
    {
        this.publishers = publishers;
    }
}
