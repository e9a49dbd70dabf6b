package com.zenrivio.scor.imagedev.db.dao;

import com.zenrivio.scor.common.db.dao.CommonBaseDAO;
import com.zenrivio.scor.imagedev.db.model.ImageDevDetails;

import java.util.List;

/**
 * The DAO that defines the db operations for a image deviation details
 */
public interface ImageDevDetailsDAO extends CommonBaseDAO<ImageDevDetails> {

	/**
	 * Redeclared from the base DAO so it is typed to image deviation detail rows.
	 */
	@Override
	void addOrUpdateBatch(List<ImageDevDetails> imageDevDetailsList);
}
