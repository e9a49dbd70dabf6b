/*
 * Implements the image deviation details DAO by passing ImageDevDetailsMapper's mapper to
 * CommonBaseDAOImpl, adding no methods of its own.
 */
package com.zenrivio.scor.imagedev.db.dao;

import com.zenrivio.scor.common.db.dao.CommonBaseDAOImpl;
import com.zenrivio.scor.imagedev.db.model.ImageDevDetails;

public class ImageDevDetailsDAOImpl extends CommonBaseDAOImpl<ImageDevDetails> implements ImageDevDetailsDAO {

	public ImageDevDetailsDAOImpl() {
		super(ImageDevDetailsMapper.getMapper());
	}
}
