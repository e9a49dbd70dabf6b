package com.zenrivio.orion.core.data;

import java.util.List;

/** Stand-in for the host's data source that can list the UIDs of all its rows (for "select all"). */
public interface UIDDataSource {

    List<String> getAllUids();
}
