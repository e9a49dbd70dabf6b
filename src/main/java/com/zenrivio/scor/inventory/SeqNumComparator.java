/*
 * Orders data channel parameters by ascending sequence number.
 */
package com.zenrivio.scor.inventory;

import com.zenrivio.scor.datachannel.db.model.DataChannelParam;

import java.util.Comparator;

public class SeqNumComparator implements Comparator<DataChannelParam> {
    @Override
    public int compare (DataChannelParam param1, DataChannelParam param2) {
        Integer seq1 = param1.getSeq();
        Integer seq2 = param2.getSeq();
        // A null sequence on either parameter throws NullPointerException; equal sequences compare
        // as zero.
        return seq1.compareTo (seq2);
    }
}
