package com.zenrivio.scor.ui.tags.chart;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.zenrivio.orion.launcher.TestHost;

import org.junit.jupiter.api.Test;

/** Chart refresh: without the chart's attributes or its data source there is nothing to send. */
class ScorChartActionTest {

    @Test
    void answersEmptyWhenTheChartOrItsDataSourceIsMissing() throws Exception {
        assertEquals("", TestHost.get("/SOLIDCORE_META/scorRefreshChart.do", null).body());
        assertEquals("", TestHost.get("/SOLIDCORE_META/scorRefreshChart.do?chartTagAttrVO="
                + java.net.URLEncoder.encode("{\"chartId\":\"c1\",\"dsAttr\":\"noSuchDs\"}", "UTF-8"), null).body());
    }
}
