/*
 * Holds a comparator that orders ObservationStatistics by count, highest first.
 */
package com.zenrivio.scor.observationmode.manager;

import com.zenrivio.scor.observationmode.db.model.ObservationStatistics;

import java.util.Comparator;

/**
 * This class is a helper class for {@link ObservationStatisticsManager}.
 * 
 *
 */
public class ObservationStatisticsManagerHelper {

	public static final Comparator<ObservationStatistics> statisticsComparator = new Comparator<ObservationStatistics>() {
		/*
		 * (non-Javadoc)
		 * 
		 * @see java.util.Comparator#compare(java.lang.Object, java.lang.Object)
		 */
		@Override
		public int compare(ObservationStatistics stats1,
				ObservationStatistics stats2) {
			// The arguments are compared in reversed order, which makes the sort descending:
			// counts 5 and 9 sort as 9, then 5, and equal counts return 0.
			return new Integer(stats2.getCount()).compareTo(new Integer(stats1
					.getCount()));
		}
	};

}
