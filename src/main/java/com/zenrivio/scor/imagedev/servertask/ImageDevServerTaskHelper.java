/*
 * Builds a binary-path-to-item lookup for one inventory, lowercasing paths when comparison ignores
 * case; gold and target inventories both use it.
 */
package com.zenrivio.scor.imagedev.servertask;

import com.zenrivio.scor.imagedev.db.model.ImageItem;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ImageDevServerTaskHelper
{
    public static Map<String, ImageItem> createImageItemsMap(List<ImageItem> systemInvItemsList, boolean isBinaryPathCaseSensitive)
    {
        Map<String, ImageItem> systemInvItemsMap = new HashMap<String, ImageItem>();
        for (ImageItem invItem : systemInvItemsList)
        {
            String filePath = invItem.getBinaryPath();
            // With duplicate keys the last item wins, e.g. paths differing only by case collapse
            // when case is ignored.
            systemInvItemsMap.put(isBinaryPathCaseSensitive ? filePath : filePath.toLowerCase(), invItem);
        }
        return systemInvItemsMap;
    }
}
