/*
 * Declares a lookup of ImageItem rows by agent GUID, on top of the common DAO operations.
 */
package com.zenrivio.scor.imagedev.db.dao;

import com.zenrivio.scor.common.db.dao.CommonBaseDAO;
import com.zenrivio.scor.imagedev.db.model.ImageItem;

import java.util.List;

public interface ImageItemDAO extends CommonBaseDAO<ImageItem> {

    List<ImageItem> getImageItems(String agentGUID);
}
