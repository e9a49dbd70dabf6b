/*
 * Loads the ImageItem rows for one agent GUID through the table and join that ImageItemMapper
 * defines.
 */
package com.zenrivio.scor.imagedev.db.dao;

import com.zenrivio.scor.common.db.dao.CommonBaseDAOImpl;
import com.zenrivio.scor.imagedev.db.model.ImageItem;

import java.util.List;

public class ImageItemDAOImpl  extends CommonBaseDAOImpl<ImageItem> implements ImageItemDAO {
    public ImageItemDAOImpl() {
        super(ImageItemMapper.getMapper());
    }

    @Override
    public List<ImageItem> getImageItems(String agentGUID) {
        // The column is qualified with its table, SCOR_HOST_BINARY_ASSOC, because the mapper also
        // declares a join to SCOR_BINARY_PATHS.
        String wherePrepared = "SCOR_HOST_BINARY_ASSOC" + "." + "AGENTGUID" + " = ?";
        return getWherePrepared(wherePrepared, new Object[] {agentGUID});
    }
}
