/*
 * Drives the observation area from agent data through to its pages. Agent documents are written
 * into SCOR_DATA_CHANNEL, the scheduler tasks that stage and pull them are run, and then the
 * licensed actions are called through BehindLicence. Results are read from the data sources those
 * actions keep on the admin user and from the tables they change. pull() is the common entry: it
 * inserts one transaction, runs the staging task, waits for the channel rows to go, waits past the
 * fetch delay, runs the pull task and waits for the staging rows to go. The @BeforeAll turns
 * backward-compatible observations on with a one-second fetch delay, and the @AfterAll sets them
 * to false and 60.
 */
package com.zenrivio.scor.observationmode;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zenrivio.orion.core.servlet.Forward;
import com.zenrivio.orion.launcher.TestHost;
import com.zenrivio.scor.common.ScorBeanResponse;
import com.zenrivio.scor.common.ScorReturnCodes;
import com.zenrivio.scor.common.log.LoggingContext;
import com.zenrivio.scor.config.ScorConfig;
import com.zenrivio.scor.exception.ScorException;
import com.zenrivio.scor.observationmode.action.DetailedObsSuggestionsActions;
import com.zenrivio.scor.observationmode.action.DetailedObsSuggestionsTabActions;
import com.zenrivio.scor.observationmode.action.ObservationFilterAction;
import com.zenrivio.scor.observationmode.action.ObservationModeActions;
import com.zenrivio.scor.observationmode.action.ObservationStatsActions;
import com.zenrivio.scor.observationmode.datasource.GroupObservationsDS;
import com.zenrivio.scor.observationmode.datasource.ObservationDS;
import com.zenrivio.scor.observationmode.datasource.ObservationFilterDS;
import com.zenrivio.scor.observationmode.datasource.ObservationStatsDS;
import com.zenrivio.scor.observationmode.datasource.RootObservationDS;
import com.zenrivio.scor.observationmode.db.model.GroupedObservations;
import com.zenrivio.scor.observationmode.db.model.Observation;
import com.zenrivio.scor.observationmode.db.model.ObservationFilter;
import com.zenrivio.scor.observationmode.db.model.ObservationStatistics;
import com.zenrivio.scor.observationmode.db.model.RootObservation;
import com.zenrivio.scor.observationmode.manager.ObservationModeManager;
import com.zenrivio.scor.rulegroup.BehindLicence;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

/**
 * The observation area's jobs: observations pulled from the agents' diagnostics, listed, dismissed
 * and filtered, their statistics and the detailed page of one observation tree.
 */
class ObservationJobsTest {

    @BeforeAll
    static void observeOldStyle() throws Exception {
        TestHost.setting(ScorConfig.isBackwardCompatibleObservationEnabled.getName(), "true");
        TestHost.setting(ScorConfig.diagFetchFromDataChannelDelaySeconds.getName(), "1");
    }

    @AfterAll
    static void restore() throws Exception {
        // These are fixed values, not the ones in force before the class ran.
        TestHost.setting(ScorConfig.isBackwardCompatibleObservationEnabled.getName(), "false");
        TestHost.setting(ScorConfig.diagFetchFromDataChannelDelaySeconds.getName(), "60");
    }

    /**
     * Polls the condition up to 100 times with 100 ms between checks, which is about ten seconds.
     * The condition is tested before each sleep, so if it already holds there is no wait. If it
     * never holds, the method returns silently and the caller's next assertion reports the
     * failure.
     */
    private static void await(java.util.concurrent.Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 100 && !done.call(); i++) {
            Thread.sleep(100);
        }
    }

    /** An agent's diagnostic document (version 2: observations) as one data-channel transaction, pulled. */
    private static void pull(String agent, String transaction, String observations) throws Exception {
        // A single chunk (SEQ_NO 1 of TOTAL_CHUNKS 1) of type SCORDiag. MACHINE_NAME is the agent
        // GUID plus "-HOST", which the stored observations carry as their host name. The
        // observations are pasted into the SQL string, so they must not contain a single quote.
        TestHost.execute("INSERT INTO SCOR_DATA_CHANNEL (AGENTGUID, TRANSACTION_ID, SEQ_NO, DATA, TOTAL_CHUNKS, DATA_TYPE,"
                + " DETECTED_UTC, MACHINE_NAME) VALUES ('" + agent + "', '" + transaction + "', 1, '<diag version=\"2\">"
                + observations + "</diag>', 1, 'SCORDiag', GETUTCDATE(), '" + agent + "-HOST')");
        // The wait below treats an empty SCOR_DATA_CHANNEL for the agent as the staging task
        // having taken its rows.
        TestHost.command("scheduler.runNow", null, "task", "DCStagingInternalTask");
        await(() -> TestHost.count("SELECT COUNT(*) FROM SCOR_DATA_CHANNEL WHERE AGENTGUID = '" + agent + "'") == 0);
        // Sleeps past twice the one-second diagFetchFromDataChannelDelaySeconds before the pull
        // task is run.
        Thread.sleep(2100);
        // The pull task is taken as done once the agent's staging rows have gone.
        TestHost.command("scheduler.runNow", null, "task", "diagPullThread");
        await(() -> TestHost.count("SELECT COUNT(*) FROM SCOR_STAGING_DATA_CHANNEL WHERE AGENTGUID = '" + agent + "'") == 0);
    }

    private static String observation(String type, String file, int pid, String extra) {
        // file_cksum is the hex form of Java's String.hashCode of the path. cksum() further down
        // computes the same value, so the two must stay alike. event_time is the current time in
        // milliseconds. An empty extra just leaves a space before "/>".
        return "<" + type + " file_name=\"" + file + "\" file_cksum=\"" + Integer.toHexString(file.hashCode())
                + "\" pid=\"" + pid + "\" user_name=\"obs-user\" event_time=\"" + System.currentTimeMillis() + "\" " + extra + "/>";
    }

    /** The PROCESS_CREATED observations of count processes of the file, pids from pid on, started by the parent process. */
    private static String started(String parent, int parentPid, String file, int pid, int count) {
        // The pids run from pid to pid + count - 1. started(p, 700, f, 710, 8) gives pids 710 to
        // 717, and 717 is the pid that a later test's write denial uses.
        StringBuilder observations = new StringBuilder();
        for (int i = 0; i < count; i++) {
            observations.append(observation("PROCESS_CREATED", file, pid + i,
                    "ppid=\"" + parentPid + "\" process_name=\"" + parent + "\""));
        }
        return observations.toString();
    }

    private static int id(String file) throws Exception {
        // TestHost.count returns the one value selected, here an observation's AUTO_ID, so each
        // name passed should match one row.
        return TestHost.count("SELECT AUTO_ID FROM SCOR_OBSERVATIONS WHERE BINARY_NAME = '" + file + "'");
    }

    private static MockHttpServletRequest request(String... parameters) {
        MockHttpServletRequest request = new MockHttpServletRequest();
        // Arguments are taken as name/value pairs. The condition i + 1 < length drops an unpaired
        // last name, so ("a", "1", "b") sets only a.
        for (int i = 0; i + 1 < parameters.length; i += 2) {
            request.setParameter(parameters[i], parameters[i + 1]);
        }
        return request;
    }

    @Test
    void pullsObservationsAndLinksEachToTheProcessThatCausedIt() throws Exception {
        // shell.exe is created with ppid 4 by init.exe. denied.exe is denied inside a process
        // named shell.exe with pid 100. gone.exe only terminates.
        pull("OBS-AG-1", "obs-1", observation("PROCESS_CREATED", "C:\\obs\\shell.exe", 100,
                "ppid=\"4\" process_name=\"C:\\obs\\init.exe\"")
                + observation("EXECUTION_DENIED", "C:\\obs\\denied.exe", 100, "process_name=\"C:\\obs\\shell.exe\"")
                + observation("PROCESS_TERMINATED", "C:\\obs\\gone.exe", 100, ""));
        // A second agent, whose denial names a process x.exe that no observation ever created.
        pull("OBS-AG-2", "obs-2", observation("EXECUTION_DENIED", "C:\\obs\\orphan.exe", 300, "process_name=\"C:\\obs\\x.exe\""));

        int shell = id("C:\\obs\\shell.exe");
        int denied = id("C:\\obs\\denied.exe");
        // The denial is linked to shell.exe both as parent and as root. It keeps the channel's
        // machine name as HOST_NAME and the observation's user, and it starts with approval status
        // 0.
        assertEquals(1, TestHost.count("SELECT COUNT(*) FROM SCOR_OBSERVATIONS WHERE AUTO_ID = " + denied
                + " AND PARENT_AUTO_ID = " + shell + " AND ROOT_AUTO_ID = " + shell
                + " AND HOST_NAME = 'OBS-AG-1-HOST' AND USER_NAME = 'obs-user' AND APPROVAL_STATUS = 0"));
        assertEquals(1, TestHost.count("SELECT COUNT(*) FROM SCOR_OBSERVATIONS WHERE AUTO_ID = " + shell + " AND IS_ROOT = 1"));
        // With no process to link to, the orphan becomes a root with parent 0.
        assertEquals(1, TestHost.count("SELECT COUNT(*) FROM SCOR_OBSERVATIONS WHERE BINARY_NAME = 'C:\\obs\\orphan.exe'"
                + " AND PARENT_AUTO_ID = 0 AND IS_ROOT = 1"));
        // A PROCESS_TERMINATED observation is not stored.
        assertEquals(0, TestHost.count("SELECT COUNT(*) FROM SCOR_OBSERVATIONS WHERE BINARY_NAME = 'C:\\obs\\gone.exe'"));

    }

    @Test
    void listsRootObservationsAndDismissesThemWithAFilterForTheirRecurrence() throws Exception {
        String observations = observation("EXECUTION_DENIED", "C:\\obs\\list-a.exe", 500, "process_name=\"C:\\obs\\p.exe\"")
                + observation("WRITE_DENIED", "C:\\obs\\list-b.dll", 501, "process_name=\"C:\\obs\\q.exe\"");
        pull("OBS-AG-3", "obs-3", observations);
        // The page fetched without BehindLicence reports the missing licence.
        assertTrue(TestHost.get("/SOLIDCORE_META/showRootObservations.do", null).body()
                .contains("not supported by the installed licence"));

        // The action and the calls on it run through BehindLicence. The data source the action
        // builds is then read from the admin user.
        ObservationModeActions actions = BehindLicence.action("scor.action.observationMode");
        BehindLicence.run(() -> actions.executeShowRootObservations(request(), new MockHttpServletResponse()));
        RootObservationDS roots = (RootObservationDS) BehindLicence.admin().getAttribute("scorRootObModeDataSource");
        // The page is widened to 1000 rows so that this test's roots are in the page that get()
        // returns.
        roots.setNumRowsPerPage(1000);
        List<String> listed = new ArrayList<String>();
        for (RootObservation root : BehindLicence.run(() -> roots.get())) {
            // Only this test's names are kept, because the roots of other tests share the table.
            if (root.getBinaryName().startsWith("C:\\obs\\list-")) {
                listed.add(root.getBinaryName() + " " + root.getApprovalStatus());
            }
        }
        // The approval status appears as a message key, and a new root is pending.
        assertTrue(listed.contains("C:\\obs\\list-a.exe scor.observationmode.approvalfilter.pending"), listed.toString());
        assertEquals(2, listed.size(), listed.toString());

        int a = id("C:\\obs\\list-a.exe");
        // Dismisses list-a.exe with remarks, asking for a filter on its recurrence.
        BehindLicence.run(() -> actions.executeDismissObservations(request("UIDs", String.valueOf(a),
                "scorObModeRemarksParam", "obs seen", "scorObModeFilterFutureChoice", "true"), new MockHttpServletResponse()));
        // Status 2 together with the remarks marks the dismissed row. The same value is checked
        // after later dismissals and rejections.
        assertEquals(1, TestHost.count("SELECT COUNT(*) FROM SCOR_OBSERVATIONS WHERE AUTO_ID = " + a
                + " AND APPROVAL_STATUS = 2 AND REMARKS = 'obs seen'"));
        // The filter's name ends in the dismissed binary's name.
        assertEquals(1, TestHost.count("SELECT COUNT(*) FROM SCOR_OBSERVATION_FILTERS WHERE FILTER_NAME LIKE '%list-a.exe'"));

        // the dismissed observation again: its filter marks it filtered, out of the pending ones
        pull("OBS-AG-3", "obs-4", observation("EXECUTION_DENIED", "C:\\obs\\list-a.exe", 500, "process_name=\"C:\\obs\\p.exe\""));
        // Counting by name takes in both rows. The first row stays at status 2, so a count of 1
        // means the new row alone holds the FILTERED ordinal.
        assertEquals(1, TestHost.count("SELECT COUNT(*) FROM SCOR_OBSERVATIONS WHERE BINARY_NAME = 'C:\\obs\\list-a.exe'"
                + " AND APPROVAL_STATUS = " + ObservationModeConstants.APPROVAL_STATUS.FILTERED.ordinal()));

        // the filters: listed, then deleted
        ObservationFilterAction filters = BehindLicence.action("scor.action.observationFilter");
        // The filter page stores its data source on the admin user. It is widened to 1000 rows
        // before it is read.
        BehindLicence.run(() -> filters.executeShowObservationFilters(request(), new MockHttpServletResponse()));
        ObservationFilterDS filterList = (ObservationFilterDS) BehindLicence.admin().getAttribute("scorObservationFilterDataSource");
        filterList.setNumRowsPerPage(1000);
        // The filter's id, read straight from the table, must be among the ids the page lists.
        int filter = TestHost.count("SELECT AUTO_ID FROM SCOR_OBSERVATION_FILTERS WHERE FILTER_NAME LIKE '%list-a.exe'");
        List<Integer> ids = new ArrayList<Integer>();
        for (ObservationFilter f : BehindLicence.run(() -> filterList.get())) {
            ids.add(f.getAutoId());
        }
        assertTrue(ids.contains(filter), ids.toString());
        // The filter is deleted through the action by its id, and then no row with that id
        // remains.
        BehindLicence.run(() -> filters.executeDeleteObservationFilters(request("UIDs", String.valueOf(filter)),
                new MockHttpServletResponse()));
        assertEquals(0, TestHost.count("SELECT COUNT(*) FROM SCOR_OBSERVATION_FILTERS WHERE AUTO_ID = " + filter));
    }

    @Test
    void aSearchWhoseValueIsNotYetEnteredListsTheRootsUnfiltered() throws Exception {
        ObservationModeActions actions = BehindLicence.action("scor.action.observationMode");
        BehindLicence.run(() -> actions.executeShowRootObservations(request(), new MockHttpServletResponse()));
        RootObservationDS roots = (RootObservationDS) BehindLicence.admin().getAttribute("scorRootObModeDataSource");
        roots.setNumRowsPerPage(1000);
        // With no criteria set, the count taken here is the unfiltered baseline.
        roots.setSearchCriteriaString(null);
        int all = BehindLicence.run(() -> roots.get()).size();

        // The criterion names a field and the CONTAINS operator but carries no value.
        roots.setSearchCriteriaString("binaryName " + ObservationModeConstants.OBSERVATION_SEARCH_OPERATORS.CONTAINS.getCode());
        try {
            MockHttpServletRequest page = request();
            BehindLicence.run(() -> actions.executeShowRootObservations(page, new MockHttpServletResponse()));
            // The page shows an empty search value and lists as many roots as the baseline.
            assertEquals("", page.getAttribute("obSearchValue"));
            assertEquals(all, BehindLicence.run(() -> roots.get()).size());
        } finally {
            // The data source is kept on the admin user that later tests share, so the criterion
            // is cleared even when an assertion fails.
            roots.setSearchCriteriaString(null);
        }
    }

    /** The id of the rule group an upgrade keeps for the statistics' rules, made when missing. */
    private static int globalObservationRules() throws Exception {
        // The group is inserted only when no row has that name, so repeated calls leave a single
        // group.
        if (TestHost.count("SELECT COUNT(*) FROM SCOR_POLICY_GROUP WHERE GROUP_NAME = 'Global Observation Rules (Deprecated)'") == 0) {
            TestHost.execute("INSERT INTO SCOR_POLICY_GROUP (GROUP_NAME, GROUP_PLATFORM, GROUP_TYPE, IS_READ_ONLY)"
                    + " VALUES ('Global Observation Rules (Deprecated)', 'WIN', 'application_control', 'false')");
        }
        // The group's ID is read back whether it was just made or already there.
        return TestHost.count("SELECT ID FROM SCOR_POLICY_GROUP WHERE GROUP_NAME = 'Global Observation Rules (Deprecated)'");
    }

    private static String message(ObservationStatsActions actions, int stat) throws Exception {
        // The answer's bean is serialised with Gson so the message can be searched as text.
        ScorBeanResponse answer = (ScorBeanResponse) BehindLicence.run(() -> actions.executeGetMessageForExclusion(
                request("autoId", String.valueOf(stat)), new MockHttpServletResponse()));
        return new com.google.gson.Gson().toJson(answer.getBean());
    }

    @Test
    void listsStatisticsTheObservationsGroupedUnderOneAndExcludesThemOnce() throws Exception {
        // stat-parent.exe is created, then in its pid 700 it denies one execution and one write.
        // It also starts eight stat-pc.exe processes with pids 710 to 717, and the last of these
        // is denied a write.
        pull("OBS-AG-5", "obs-5", observation("PROCESS_CREATED", "C:\\obs\\stat-parent.exe", 700,
                "ppid=\"4\" process_name=\"C:\\obs\\init.exe\"")
                + observation("EXECUTION_DENIED", "C:\\obs\\stat-child1.exe", 700, "process_name=\"C:\\obs\\stat-parent.exe\"")
                + observation("WRITE_DENIED", "C:\\obs\\stat-child2.dll", 700, "process_name=\"C:\\obs\\stat-parent.exe\"")
                + started("C:\\obs\\stat-parent.exe", 700, "C:\\obs\\stat-pc.exe", 710, 8)
                + observation("WRITE_DENIED", "C:\\obs\\stat-pc-out.dll", 717, "process_name=\"C:\\obs\\stat-pc.exe\""));
        // the most-actionable-observations server task computes the statistics: the parent's two children
        assertEquals("OK:\nSUCCESS", TestHost.command("scor.observationmode.servertask.CalculateActionableObservationsTask", null)
                .body().trim());
        // and its more than 7 process-created children of one binary on a host, one of which wrote a file
        assertEquals(1, TestHost.count("SELECT COUNT(*) FROM SCOR_OBSERVATION_STATISTICS WHERE PARENT_PROCESS_NAME = 'C:\\obs\\stat-parent.exe'"
                + " AND BINARY_NAME = 'C:\\obs\\stat-pc.exe' AND [COUNT] = 8"
                + " AND SUGGESTION = " + ObservationStatisticsConstants.SUGGESTION.UPDATER.getValue()));
        // The statistic with COUNT 2 is the one grouping the parent's two direct children.
        int stat = TestHost.count("SELECT AUTO_ID FROM SCOR_OBSERVATION_STATISTICS WHERE PARENT_PROCESS_NAME = 'C:\\obs\\stat-parent.exe'"
                + " AND [COUNT] = 2");

        ObservationStatsActions statsActions = BehindLicence.action("scor.action.observationStats");
        // The statistics page stores its data source on the admin user. It is widened and listed,
        // and must contain that statistic.
        BehindLicence.run(() -> statsActions.executeShowObservationStats(request(), new MockHttpServletResponse()));
        ObservationStatsDS stats = (ObservationStatsDS) BehindLicence.admin().getAttribute("scor_observationStatsDataSourceAttr");
        stats.setNumRowsPerPage(1000);
        List<Integer> statIds = new ArrayList<Integer>();
        for (ObservationStatistics s : BehindLicence.run(() -> stats.get())) {
            statIds.add(s.getAutoId());
        }
        assertTrue(statIds.contains(stat), statIds.toString());

        ObservationModeActions actions = BehindLicence.action("scor.action.observationMode");
        // The grouped page for the statistic lists each child binary with its own count, which is
        // 1 for each.
        BehindLicence.run(() -> actions.executeShowGroupedObservations(request("obStatAutoId", String.valueOf(stat)),
                new MockHttpServletResponse()));
        GroupObservationsDS grouped = (GroupObservationsDS) BehindLicence.admin().getAttribute("scorGroupedObDataSource");
        grouped.setNumRowsPerPage(1000);
        List<String> names = new ArrayList<String>();
        for (GroupedObservations g : BehindLicence.run(() -> grouped.get())) {
            names.add(g.getName() + " " + g.getCount());
        }
        assertTrue(names.contains("C:\\obs\\stat-child1.exe 1") && names.contains("C:\\obs\\stat-child2.dll 1"), names.toString());

        // excluding the statistic's observations: asked first, done once, with rules in the rule
        // group an upgrade keeps for them
        globalObservationRules();
        // Before any action, the message asks for confirmation of the exclusion.
        String ask = message(statsActions, stat);
        assertTrue(ask.contains("Exclude the observations of the processes started by"), ask);
        BehindLicence.run(() -> statsActions.excludeObservationsUsingStats(request("autoId", String.valueOf(stat)),
                new MockHttpServletResponse()));
        // The exclusion only marks the statistic. The message afterwards says an action was
        // already taken.
        assertEquals(1, TestHost.count("SELECT COUNT(*) FROM SCOR_OBSERVATION_STATISTICS WHERE AUTO_ID = " + stat
                + " AND ACTION_TAKEN = " + ObservationStatisticsConstants.ACTION_TAKEN.MARKED_FOR_EXCLUSION_AND_PURGE.getValue()));
        assertTrue(message(statsActions, stat).contains("An action was already taken on this statistic."));
        // the statistics task then deletes the parent's two children and marks the statistic excluded
        TestHost.command("scheduler.runNow", null, "task", "scor.observations.performActionOnObservationsStatsThread");
        // await gives up silently, so the next assertion repeats its condition.
        await(() -> TestHost.count("SELECT COUNT(*) FROM SCOR_OBSERVATION_STATISTICS WHERE AUTO_ID = " + stat
                + " AND ACTION_TAKEN = " + ObservationStatisticsConstants.ACTION_TAKEN.EXCLUDED.getValue()) == 1);
        assertEquals(1, TestHost.count("SELECT COUNT(*) FROM SCOR_OBSERVATION_STATISTICS WHERE AUTO_ID = " + stat
                + " AND ACTION_TAKEN = " + ObservationStatisticsConstants.ACTION_TAKEN.EXCLUDED.getValue()));
        // The excluded children are gone, while the parent's own observation stays.
        assertEquals(0, TestHost.count("SELECT COUNT(*) FROM SCOR_OBSERVATIONS"
                + " WHERE BINARY_NAME IN ('C:\\obs\\stat-child1.exe', 'C:\\obs\\stat-child2.dll')"));
        assertEquals(1, TestHost.count("SELECT COUNT(*) FROM SCOR_OBSERVATIONS WHERE BINARY_NAME = 'C:\\obs\\stat-parent.exe'"));

        // a statistic id that is no number
        assertThrows(ScorException.class, () -> BehindLicence.run(() -> actions.executeShowGroupedObservations(
                request("obStatAutoId", "none"), new MockHttpServletResponse())));
    }

    @Test
    void theDetailedPageShowsTheTreeWithTheNewestChildrenOfEachNode() throws Exception {
        // tree-root has three children: tree-a, tree-b and the process tree-mid (pid 901).
        // tree-mid in turn has three: tree-c, tree-d and tree-e.
        pull("OBS-AG-7", "obs-7", observation("PROCESS_CREATED", "C:\\obs\\tree-root.exe", 900,
                "ppid=\"4\" process_name=\"C:\\obs\\init.exe\"")
                + observation("EXECUTION_DENIED", "C:\\obs\\tree-a.exe", 900, "process_name=\"C:\\obs\\tree-root.exe\"")
                + observation("EXECUTION_DENIED", "C:\\obs\\tree-b.exe", 900, "process_name=\"C:\\obs\\tree-root.exe\"")
                + started("C:\\obs\\tree-root.exe", 900, "C:\\obs\\tree-mid.exe", 901, 1)
                + observation("EXECUTION_DENIED", "C:\\obs\\tree-c.exe", 901, "process_name=\"C:\\obs\\tree-mid.exe\"")
                + observation("WRITE_DENIED", "C:\\obs\\tree-d.dll", 901, "process_name=\"C:\\obs\\tree-mid.exe\"")
                + observation("EXECUTION_DENIED", "C:\\obs\\tree-e.exe", 901, "process_name=\"C:\\obs\\tree-mid.exe\""));
        // a and c are their parents' oldest children
        TestHost.execute("UPDATE SCOR_OBSERVATIONS SET DETECTED_UTC = DATEADD(MINUTE, -2, DETECTED_UTC)"
                + " WHERE BINARY_NAME IN ('C:\\obs\\tree-a.exe', 'C:\\obs\\tree-c.exe')");
        // Each node shows at most two children. The finally block sets the value to 100, a fixed
        // value.
        TestHost.setting(ScorConfig.maxChildrenOfANode.getName(), "2");
        try {
            int root = id("C:\\obs\\tree-root.exe");
            // The tabs action is taken as a bean, and its user has to be set before the call.
            DetailedObsSuggestionsTabActions page = BehindLicence.bean("scor.action.detailedObsSuggestionsTabs");
            page.setUser(BehindLicence.admin());
            BehindLicence.run(() -> page.executeShowDetailedObservations(request("ROOT_OBSERVATION_ID", "" + root),
                    new MockHttpServletResponse()));
            // the page of the selected node's observations (the root's tree) reads the tree kept on the user
            DetailedObsSuggestionsActions observations = BehindLicence.action("scor.action.detailedObsSuggestions");
            // The observations action reads the tree that the tabs action kept on the admin user.
            BehindLicence.run(() -> observations.executeShowObservations(request(), new MockHttpServletResponse()));
            List<String> shown = new ArrayList<String>();
            for (Observation o : ((ObservationDS) BehindLicence.admin().getAttribute("scorObModeDataSource")).getObservations()) {
                shown.add(o.getBinaryName());
            }
            // the root, then its two newest children (not a), then the two newest of tree-mid's (not c)
            assertEquals("[C:\\obs\\tree-b.exe, C:\\obs\\tree-d.dll, C:\\obs\\tree-e.exe, C:\\obs\\tree-mid.exe, C:\\obs\\tree-root.exe]",
                    new java.util.TreeSet<String>(shown).toString());
        } finally {
            TestHost.setting(ScorConfig.maxChildrenOfANode.getName(), "100");
        }
    }

    @Test
    void theTreeOfAnObservationThatNoLongerExistsIsAMissingObservation() throws Exception {
        ObservationModeManager manager = BehindLicence.bean("observationModeManager");
        // An id of -1 matches no observation. The manager reports it with
        // OBSERVATION_MISSING_RESOURCE_ERROR.
        ScorException missing = assertThrows(ScorException.class, () -> BehindLicence.run(() -> manager.getRelatedObservations(-1)));
        assertEquals(ScorReturnCodes.OBSERVATION_MISSING_RESOURCE_ERROR, missing.getRetCode());
    }

    @Test
    void pullsObservationRequestsAsObserveModeRequestsAndDropsOnesItCannotStore() throws Exception {
        String sha1 = "0b5e000000000000000000000000000000000001";
        // An unfinished Request element. Each row below closes it: the first adds a sha256, while
        // the second leaves it out. The md5 is the first 32 digits of the sha1.
        String request = "<Request event_type=\"EXECUTION_DENIED\" approval_tag=\"obs-req-tag\" user_name=\"obs-user\""
                + " parent_process_name=\"explorer.exe\" file_name=\"obsreq.exe\" file_path=\"C:\\obs\\obsreq.exe\""
                + " file_size=\"100\" file_type=\"PE\" sha1=\"" + sha1 + "\" md5=\"" + sha1.substring(0, 32) + "\"";
        // The first row's sha256 is the sha1 plus its first 24 digits, 64 hex digits in all. The
        // second row changes the tag and turns the 0b5e hash prefix into 0b5f.
        TestHost.execute("INSERT INTO SCOR_DATA_CHANNEL (AGENTGUID, TRANSACTION_ID, SEQ_NO, DATA, TOTAL_CHUNKS, DATA_TYPE,"
                + " DETECTED_UTC, MACHINE_NAME) VALUES ('OBS-REQ-1', 'obs-r-1', 1, '" + request + " sha256=\"" + sha1 + sha1.substring(0, 24)
                + "\"/>', 1, 'SCORObservation', GETUTCDATE(), 'OBS-REQ-1-HOST'),"
                // no SHA-256: the request cannot be stored and its row is dropped
                + " ('OBS-REQ-2', 'obs-r-2', 1, '" + request.replace("obs-req-tag", "obs-req-tag-2").replace("0b5e", "0b5f") + "/>', 1, 'SCORObservation',"
                + " GETUTCDATE(), 'OBS-REQ-2-HOST')");
        // Staging runs first, then ObservationPullThread. Each is followed by a wait for the rows
        // of both agents to leave its table.
        TestHost.command("scheduler.runNow", null, "task", "DCStagingInternalTask");
        await(() -> TestHost.count("SELECT COUNT(*) FROM SCOR_DATA_CHANNEL WHERE AGENTGUID LIKE 'OBS-REQ-%'") == 0);
        TestHost.command("scheduler.runNow", null, "task", "com.zenrivio.scor.rulediscovery.internaltask.ObservationPullThread");
        await(() -> TestHost.count("SELECT COUNT(*) FROM SCOR_STAGING_DATA_CHANNEL WHERE AGENTGUID LIKE 'OBS-REQ-%'") == 0);

        // The stored request keeps the agent, the tag and the sha1 as CHECKSUM, with MODE 1.
        assertEquals(1, TestHost.count("SELECT COUNT(*) FROM SCOR_SA_REQUEST WHERE AGENTGUID = 'OBS-REQ-1'"
                + " AND APPROVAL_TAG = 'obs-req-tag' AND MODE = 1 AND CHECKSUM = '" + sha1 + "'"));
        // The second request is neither stored nor left waiting in staging.
        assertEquals(0, TestHost.count("SELECT COUNT(*) FROM SCOR_SA_REQUEST WHERE AGENTGUID = 'OBS-REQ-2'"));
        assertEquals(0, TestHost.count("SELECT COUNT(*) FROM SCOR_STAGING_DATA_CHANNEL WHERE AGENTGUID = 'OBS-REQ-2'"));
    }

    @Test
    void theObservationsPageIsATabStripWhoseLicensedTabsAreHidden() throws Exception {
        // the strip answers without the licence; its tabs are the licensed lists, so none shows here
        String page = TestHost.get("/SOLIDCORE_META/showObservationTabs.do", null).body();
        assertTrue(page.contains("<title>Observations</title>") && !page.contains("noUpdateObservationTabs.do"), page);
    }

    private static String json(Object answer) {
        // Expects a ScorBeanResponse. Its bean is serialised with Gson.
        return new com.google.gson.Gson().toJson(((ScorBeanResponse) answer).getBean());
    }

    private static String cksum(String file) {
        // Must match the file_cksum that observation() writes, since the reputation lookup below
        // is keyed by it.
        return Integer.toHexString(file.hashCode());
    }

    @Test
    void theDetailedPageAnswersForTheSelectedNodeAndRejectsOrApprovesItsSuggestion() throws Exception {
        // t28d-root starts t28d-mid (pid 1101). Inside t28d-mid, one execution and one write are
        // denied.
        pull("OBS-AG-T28D", "obs-t28d", observation("PROCESS_CREATED", "C:\\obs\\t28d-root.exe", 1100,
                "ppid=\"4\" process_name=\"C:\\obs\\init.exe\"")
                + started("C:\\obs\\t28d-root.exe", 1100, "C:\\obs\\t28d-mid.exe", 1101, 1)
                + observation("EXECUTION_DENIED", "C:\\obs\\t28d-run.exe", 1101, "process_name=\"C:\\obs\\t28d-mid.exe\"")
                + observation("WRITE_DENIED", "C:\\obs\\t28d-out.dll", 1101, "process_name=\"C:\\obs\\t28d-mid.exe\""));
        int root = id("C:\\obs\\t28d-root.exe");
        int mid = id("C:\\obs\\t28d-mid.exe");
        int run = id("C:\\obs\\t28d-run.exe");
        DetailedObsSuggestionsTabActions page = BehindLicence.bean("scor.action.detailedObsSuggestionsTabs");
        page.setUser(BehindLicence.admin());
        BehindLicence.run(() -> page.executeShowDetailedObservations(request("ROOT_OBSERVATION_ID", "" + root),
                new MockHttpServletResponse()));
        DetailedObsSuggestionsActions actions = BehindLicence.action("scor.action.detailedObsSuggestions");

        // a node selected in the tree: its observations are listed
        BehindLicence.run(() -> actions.executeupdateObservations(request("scorObsIdParam", "" + mid), new MockHttpServletResponse()));
        List<String> shown = new ArrayList<String>();
        for (Observation o : ((ObservationDS) BehindLicence.admin().getAttribute("scorObModeDataSource")).getObservations()) {
            shown.add(o.getBinaryName());
        }
        assertEquals("[C:\\obs\\t28d-mid.exe, C:\\obs\\t28d-out.dll, C:\\obs\\t28d-run.exe]", new java.util.TreeSet<String>(shown).toString());
        // the page redrawn (a tree node expanded): the root and the selected node kept on the user
        MockHttpServletRequest redraw = request();
        // The request carries no parameters, yet the root and the selected node come back from
        // what is kept on the user.
        BehindLicence.run(() -> page.executeShowDetailedObservations(redraw, new MockHttpServletResponse()));
        assertEquals(Arrays.asList(root, mid), Arrays.asList(redraw.getAttribute("scorObsIdReqAttr"),
                redraw.getAttribute("scorObsIdSelectedNodeReqAttr")));
        // the binary information of the write denial names the process that wrote
        String info = json(BehindLicence.run(() -> actions.executeGetDetailedBinaryInfo(
                request("scorObsIdParam", "" + id("C:\\obs\\t28d-out.dll")), new MockHttpServletResponse())));
        // JSON escapes each backslash, and the Java literal escapes it again, so \\\\ in the
        // source stands for \\ in the JSON text.
        assertTrue(info.contains("\"binaryName\":\"t28d-out.dll\"") && info.contains("\"parentBinaryPath\":\"C:\\\\obs\\\\t28d-mid.exe\""), info);
        // the reputation of the denied binary, from the reputation table
        TestHost.execute("INSERT INTO SCOR_BINARY_REPUTATION (SHA1, GTI_SCORE_MAPPED, EFFECTIVE_LEVEL) VALUES ('"
                + cksum("C:\\obs\\t28d-run.exe") + "', 99, 99)");
        String cloud = json(BehindLicence.run(() -> actions.executeGetBinaryInfoFromCloud(request("scorObsIdParam", "" + run),
                new MockHttpServletResponse())));
        // A score of 99 is expected to show as a trust score of 99 and the text "Known trusted".
        assertTrue(cloud.contains("\"cloudTrustScore\":\"99\"") && cloud.contains("Known trusted"), cloud);
        // the suggestions page of the node last selected
        MockHttpServletRequest suggest = request();
        assertEquals("/observationmode/showSuggestions.jsp", ((Forward) BehindLicence.run(() -> actions.executeShowSuggestions(suggest,
                new MockHttpServletResponse()))).getPath());
        // The node expected is run rather than mid, because the last scorObsIdParam sent, in the
        // cloud lookup, was run's.
        assertEquals(Arrays.asList(root, run), Arrays.asList(suggest.getAttribute("scorObsIdReqAttr"),
                suggest.getAttribute("scorObsIdSelectedNodeReqAttr")));

        // rejected, with a filter for its recurrence
        BehindLicence.run(() -> actions.executeRejectSuggestion(request("scorFirstNodeSelectedAttr", "" + run,
                "scorObModeRemarksParam", "t28 no", "scorObModeFilterFutureChoice", "true"), new MockHttpServletResponse()));
        assertEquals(1, TestHost.count("SELECT COUNT(*) FROM SCOR_OBSERVATIONS WHERE AUTO_ID = " + run
                + " AND APPROVAL_STATUS = 2 AND REMARKS = 't28 no'"));
        assertEquals(1, TestHost.count("SELECT COUNT(*) FROM SCOR_OBSERVATION_FILTERS WHERE FILTER_NAME LIKE '%t28d-run.exe'"));
        // approved, its updater rule saved in a new rule group
        String group = "{\"groupName\":\"t28obs-rg\",\"platform\":\"WIN\",\"type\":\"application_control\",\"readOnly\":\"false\","
                + "\"trustedGroups\":[],\"trustedUsers\":[],\"apps\":[],\"trustedDirectories\":[],\"publishers\":[],\"binaries\":[],"
                + "\"attributes\":[],\"advanced\":[],\"invFilters\":[],\"execControlVOs\":[],\"updaters\":[{\"typeValue\":\"none\",\"updaterBy\":\"Name\",\"updaterValue\":\"C:\\\\obs\\\\t28d-mid.exe\"}]}";
        // groupID -1 asks for a new group. The remarks go on the selected node, tree-mid.
        BehindLicence.run(() -> actions.executeSaveRuleGroup(request("groupID", "-1", "groupName", "t28obs-rg", "groupData", group,
                "scorFirstNodeSelectedAttr", "" + mid, "scorObModeRemarksParam", "t28 ok"), new MockHttpServletResponse()));
        assertEquals(1, TestHost.count("SELECT COUNT(*) FROM SCOR_POLICY_GROUP_RULES r JOIN SCOR_POLICY_GROUP g ON g.ID = r.GROUP_ID"
                + " WHERE g.GROUP_NAME = 't28obs-rg' AND r.RULE_VALUE = 'C:\\obs\\t28d-mid.exe'"));
        // Approval leaves status 1 and the remarks on tree-mid.
        assertEquals(1, TestHost.count("SELECT COUNT(*) FROM SCOR_OBSERVATIONS WHERE AUTO_ID = " + mid
                + " AND APPROVAL_STATUS = 1 AND REMARKS = 't28 ok'"));
    }

    @Test
    void approvesAStatisticWithAnUpdaterRuleOrForACustomRule() throws Exception {
        int group = globalObservationRules();
        // Two statistics are inserted directly, each with COUNT 9, the UPDATER suggestion and
        // ACTION_TAKEN 0.
        TestHost.execute("INSERT INTO SCOR_OBSERVATION_STATISTICS (PARENT_PROCESS_NAME, BINARY_NAME, OBSERVATION_TYPE, [COUNT],"
                + " SUGGESTION, ACTION_TAKEN) VALUES ('C:\\obs\\t28s-setup.exe', 'C:\\obs\\t28s-step.exe', 'PROCESS_CREATED', 9, "
                + ObservationStatisticsConstants.SUGGESTION.UPDATER.getValue() + ", 0),"
                + " ('C:\\obs\\t28s-custom.exe', 'C:\\obs\\t28s-part.exe', 'PROCESS_CREATED', 9, "
                + ObservationStatisticsConstants.SUGGESTION.UPDATER.getValue() + ", 0)");
        int stat = TestHost.count("SELECT AUTO_ID FROM SCOR_OBSERVATION_STATISTICS WHERE PARENT_PROCESS_NAME = 'C:\\obs\\t28s-setup.exe'");
        int custom = TestHost.count("SELECT AUTO_ID FROM SCOR_OBSERVATION_STATISTICS WHERE PARENT_PROCESS_NAME = 'C:\\obs\\t28s-custom.exe'");
        ObservationStatsActions actions = BehindLicence.action("scor.action.observationStats");
        String ask = json(BehindLicence.run(() -> actions.executeGetMessageForApproval(request("autoId", "" + stat),
                new MockHttpServletResponse())));
        // A statistic with no action yet still needs approval.
        assertTrue(ask.contains("t28s-setup.exe") && ask.contains("\"scorApproveActionNeeded\":\"true\""), ask);

        // approved: the parent made an updater in the rule group an upgrade keeps, the statistic marked
        LoggingContext.resetLoggingContext();
        BehindLicence.run(() -> actions.approveObservationStat(request("autoId", "" + stat), new MockHttpServletResponse()));
        // The approved parent becomes a rule in the deprecated global group.
        assertEquals(1, TestHost.count("SELECT COUNT(*) FROM SCOR_POLICY_GROUP_RULES WHERE GROUP_ID = " + group
                + " AND RULE_VALUE = 'C:\\obs\\t28s-setup.exe'"));
        // its audit entry, as the audit interceptor would write it
        assertEquals("Approved the observations of C:\\obs\\t28s-step.exe (PROCESS_CREATED, parent C:\\obs\\t28s-setup.exe)"
                + " with rules in Global Observation Rules (Deprecated).", LoggingContext.fetchNextLogEntry().getMessage());
        String marked = "SELECT COUNT(*) FROM SCOR_OBSERVATION_STATISTICS WHERE ACTION_TAKEN = "
                + ObservationStatisticsConstants.ACTION_TAKEN.MARKED_FOR_APPROVAL_AND_PURGE.getValue() + " AND AUTO_ID = ";
        assertEquals(1, TestHost.count(marked + stat));
        // Once marked, the statistic needs no approval.
        assertTrue(json(BehindLicence.run(() -> actions.executeGetMessageForApproval(request("autoId", "" + stat),
                new MockHttpServletResponse()))).contains("\"scorApproveActionNeeded\":\"false\""));

        // the custom rule: the suggestion page of the statistic, then the statistic marked without a rule
        MockHttpServletRequest popup = request("UIDs", "" + custom);
        assertEquals("/showSuggestions.do", ((Forward) BehindLicence.run(() -> actions.executeShowObservationStatsSuggestion(popup,
                new MockHttpServletResponse()))).getPath());
        // The first action puts the statistic's binary information on the request as a string
        // naming the custom binary.
        assertTrue(((String) popup.getAttribute("obsBinaryInfoVO")).contains("t28s-custom.exe"), (String) popup.getAttribute("obsBinaryInfoVO"));
        DetailedObsSuggestionsActions suggestions = BehindLicence.action("scor.action.detailedObsSuggestions");
        // With that request, the suggestions action answers with the statistics suggestion page,
        // not the node page seen earlier.
        assertEquals("/observationmode/showStatsSuggestion.jsp", ((Forward) BehindLicence.run(() -> suggestions.executeShowSuggestions(
                popup, new MockHttpServletResponse()))).getPath());
        BehindLicence.run(() -> actions.approveCustomObservationStat(request("autoId", "" + custom), new MockHttpServletResponse()));
        assertEquals(1, TestHost.count(marked + custom));
        // The custom approval marks the statistic but writes no rule.
        assertEquals(0, TestHost.count("SELECT COUNT(*) FROM SCOR_POLICY_GROUP_RULES WHERE RULE_VALUE LIKE '%t28s-custom.exe'"));
    }

    @Test
    void dismissesTheSuggestionsOfEventsWithTheSimilarObservations() throws Exception {
        String denied = observation("EXECUTION_DENIED", "C:\\obs\\t28e-denied.exe", 1200, "process_name=\"C:\\obs\\t28e-p.exe\"");
        // The same string is pulled for both agents, so their observations carry the same
        // event_time as well.
        pull("OBS-AG-T28E1", "obs-t28e1", denied);
        pull("OBS-AG-T28E2", "obs-t28e2", denied);
        // Builds an event row from each of the first agent's observations with INSERT ... SELECT.
        // The largest AutoID is then taken as the event.
        TestHost.execute("INSERT INTO SCOR_EVENTS (EVT_NAME, EVT_DISPLAY_KEY, EVT_OBJECT, AGENTGUID, DETECTEDUTC) SELECT 'EXECUTION_DENIED',"
                + " 'execution_denied', BINARY_NAME, AGENTGUID, DETECTED_UTC FROM SCOR_OBSERVATIONS WHERE AGENTGUID = 'OBS-AG-T28E1'");
        int event = TestHost.count("SELECT MAX(AutoID) FROM SCOR_EVENTS WHERE AGENTGUID = 'OBS-AG-T28E1'");
        ObservationModeActions actions = BehindLicence.action("scor.action.observationMode");
        // the remarks page asked for from the events page
        MockHttpServletRequest remarks = request("scorSuggestionSourceParam", "fromScorEventsPage");
        // The remarks page is loaded outside BehindLicence. The source parameter comes back as a
        // request attribute.
        assertEquals("/observationmode/dismissRemarks.jsp", ((Forward) actions.executeLoadRemarks(remarks, new MockHttpServletResponse())).getPath());
        assertEquals("fromScorEventsPage", remarks.getAttribute("scorSuggestionSourceAttr"));

        // Dismissing with similar suggestions included forwards back to the events page.
        assertEquals("/navigateToEventsPage.do", ((Forward) BehindLicence.run(() -> actions.executeDismissSuggestions(request("UIDs", "" + event,
                "scorObModeRemarksParam", "t28 seen", "scorObModeSimilarSuggestionChoice", "true"), new MockHttpServletResponse()))).getPath());
        // the event's observation and the other system's alike
        assertEquals(2, TestHost.count("SELECT COUNT(*) FROM SCOR_OBSERVATIONS WHERE BINARY_NAME = 'C:\\obs\\t28e-denied.exe'"
                + " AND APPROVAL_STATUS = 2 AND REMARKS = 't28 seen'"));
    }

    @Test
    void aStatisticsDrillDownListsTheRootsOfItsBinaryUntilTheListIsOpenedAgain() throws Exception {
        pull("OBS-AG-T28F", "obs-t28f", observation("EXECUTION_DENIED", "C:\\obs\\t28f-drill.exe", 1300, "process_name=\"C:\\obs\\t28f-p.exe\"")
                + observation("EXECUTION_DENIED", "C:\\obs\\t28f-other.exe", 1301, "process_name=\"C:\\obs\\t28f-q.exe\""));
        ObservationModeActions actions = BehindLicence.action("scor.action.observationMode");
        MockHttpServletRequest drill = request("obsBinaryName", "C:\\obs\\t28f-drill.exe");
        // Drilling down by binary forwards to the tabs page with the observations tab selected.
        assertEquals("/showObservationTabs.do?currentTab=ObservationsTab", ((Forward) BehindLicence.run(
                () -> actions.executeFilteredRootObservations(drill, new MockHttpServletResponse()))).getPath());
        // the list page it forwards to keeps the drill-down's search
        BehindLicence.run(() -> actions.executeShowRootObservations(drill, new MockHttpServletResponse()));
        // Passing the same request on shows the binary as the kept search value.
        assertEquals("C:\\obs\\t28f-drill.exe", drill.getAttribute("obSearchValue"));
        RootObservationDS roots = (RootObservationDS) BehindLicence.admin().getAttribute("scorRootObModeDataSource");
        roots.setNumRowsPerPage(1000);
        List<String> listed = new ArrayList<String>();
        for (RootObservation root : BehindLicence.run(() -> roots.get())) {
            listed.add(root.getBinaryName());
        }
        // Only the drilled binary remains among the listed roots.
        assertEquals("[C:\\obs\\t28f-drill.exe]", listed.toString());
        // opened again by any other way: the search is cleared
        MockHttpServletRequest again = request();
        BehindLicence.run(() -> actions.executeShowRootObservations(again, new MockHttpServletResponse()));
        // A request without the drill-down parameter clears the kept search.
        assertEquals("", again.getAttribute("obSearchValue"));
    }

    @Test
    void deletesObservationTreesWithTheSimilarOnesAfterTheConfirmations() throws Exception {
        // The same tree is pulled for two agents. The second agent also gets an unrelated root,
        // kept.exe.
        String tree = observation("PROCESS_CREATED", "C:\\obs\\t28x-root.exe", 1400, "ppid=\"4\" process_name=\"C:\\obs\\init.exe\"")
                + observation("EXECUTION_DENIED", "C:\\obs\\t28x-child.exe", 1400, "process_name=\"C:\\obs\\t28x-root.exe\"");
        pull("OBS-AG-T28X1", "obs-t28x1", tree);
        pull("OBS-AG-T28X2", "obs-t28x2", tree + observation("EXECUTION_DENIED", "C:\\obs\\t28x-kept.exe", 1401,
                "process_name=\"C:\\obs\\t28x-p.exe\""));
        ObservationModeActions actions = BehindLicence.action("scor.action.observationMode");
        ObservationFilterAction filters = BehindLicence.action("scor.action.observationFilter");
        // Both confirmation pages are loaded without BehindLicence.
        assertEquals("/observationmode/deleteObservations.jsp", ((Forward) actions.executeLoadConfirmDelete(request(),
                new MockHttpServletResponse())).getPath());
        assertEquals("/observationmode/deleteObservationFilters.jsp", ((Forward) filters.executeLoadConfirmDeleteFilter(request(),
                new MockHttpServletResponse())).getPath());

        // The root of the first agent's tree only, chosen by agent GUID.
        int root = TestHost.count("SELECT AUTO_ID FROM SCOR_OBSERVATIONS WHERE BINARY_NAME = 'C:\\obs\\t28x-root.exe'"
                + " AND AGENTGUID = 'OBS-AG-T28X1'");
        // Deletes it with similar trees included. The counts below expect both agents' trees gone
        // and kept.exe still present.
        BehindLicence.run(() -> actions.executeDeleteObservations(request("UIDs", "" + root,
                "scorObModeDeleteSimilarObservationsChoice", "true"), new MockHttpServletResponse()));
        // both systems' trees go, the other root stays
        assertEquals(0, TestHost.count("SELECT COUNT(*) FROM SCOR_OBSERVATIONS WHERE BINARY_NAME IN ('C:\\obs\\t28x-root.exe',"
                + " 'C:\\obs\\t28x-child.exe')"));
        assertEquals(1, TestHost.count("SELECT COUNT(*) FROM SCOR_OBSERVATIONS WHERE BINARY_NAME = 'C:\\obs\\t28x-kept.exe'"));
    }
}
