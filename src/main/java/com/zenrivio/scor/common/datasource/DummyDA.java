package com.zenrivio.scor.common.datasource;

import com.zenrivio.orion.core.ui.DefaultDisplayAdapter;

/**
 * Dummy display adapter
 */
public class DummyDA extends DefaultDisplayAdapter {
}
