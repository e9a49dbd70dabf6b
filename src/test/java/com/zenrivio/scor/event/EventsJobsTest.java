/*
 * Drives the events area end to end on a running test host. Rows go straight into the agents'
 * channel and event tables through TestHost, scheduled tasks are started by uid, and results are
 * read back as counts, page bodies and the request attributes the actions set. The helpers at the
 * top write agents, systems and events, and poll until a task has drained its rows. Actions behind
 * the licence run through BehindLicence as the administrator, whose attributes hold the events
 * list's data source and filter from one call to the next. Inserted rows are not removed, so each
 * test keeps to its own EVT- agent ids and evt- names.
 */
package com.zenrivio.scor.event;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zenrivio.epo.notifications.model.ThreatEvent;
import com.zenrivio.orion.core.OrionCore;
import com.zenrivio.orion.core.event.OrionEvent;
import com.zenrivio.orion.core.event.OrionEventDispatchService;
import com.zenrivio.orion.core.event.OrionEventListener;
import com.zenrivio.orion.core.ext.ExtensionInstaller;
import com.zenrivio.orion.core.query.QueryBuilder;
import com.zenrivio.orion.core.query.sexp.Sexp;
import com.zenrivio.orion.core.query.sexp.SexpBool;
import com.zenrivio.orion.core.query.sexp.SexpSerializer;
import com.zenrivio.orion.core.servlet.BeanResponse;
import com.zenrivio.orion.core.servlet.Forward;
import com.zenrivio.orion.core.servlet.Redirect;
import com.zenrivio.orion.core.servlet.util.UserUtil;
import com.zenrivio.orion.core.ui.control.criteriabuilder.CriteriaPropertyItem;
import com.zenrivio.orion.core.ui.list.DefaultListData;
import com.zenrivio.orion.core.ui.tags.html.IOption;
import com.zenrivio.orion.core.ui.tags.html.Select;
import com.zenrivio.orion.core.ui.uiaction.AsyncUIActionMessageResponse;
import com.zenrivio.orion.launcher.TestHost;
import com.zenrivio.orion.response.engine.EventInfo;
import com.zenrivio.orion.response.event.EventBase;
import com.zenrivio.orion.response.event.RuleEngine;
import com.zenrivio.orion.rs.servers.RegisteredServer;
import com.zenrivio.orion.rs.shared.ServerRegistry;
import com.zenrivio.scor.common.Result;
import com.zenrivio.scor.common.ScorBeanResponse;
import com.zenrivio.scor.common.ScorReturnCodes;
import com.zenrivio.scor.common.action.framework.ScorMvcActionRequestInjector;
import com.zenrivio.scor.common.util.ScorExtensionUtil;
import com.zenrivio.scor.config.ScorConfig;
import com.zenrivio.scor.epoevent.manager.EPOEventManager;
import com.zenrivio.scor.exception.ScorException;
import com.zenrivio.scor.event.action.EventActions;
import com.zenrivio.scor.event.action.ExclusionWizardAction;
import com.zenrivio.scor.event.datasource.EventDS;
import com.zenrivio.scor.event.db.model.Event;
import com.zenrivio.scor.event.internaltask.BinaryInfo;
import com.zenrivio.scor.event.internaltask.EventGeneratorTask;
import com.zenrivio.scor.event.manager.EventManager;
import com.zenrivio.scor.internalevent.ScorInternalEventType;
import com.zenrivio.scor.internalevent.manager.InternalEventManager;
import com.zenrivio.scor.reputation.ReputationConstants;
import com.zenrivio.scor.rulegroup.BehindLicence;
import com.zenrivio.scor.policy.ui.vo.AllowBanBinaryVO;
import com.zenrivio.scor.selfapproval.RuleDiscoveryAppControlPolicyVO;
import com.zenrivio.scor.selfapproval.SelfApprovalRequestConstants;
import com.zenrivio.scor.syslog.ui.actions.SyslogConfigAction;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.SocketTimeoutException;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.function.Supplier;

import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockHttpSession;

/**
 * The events area's jobs, from the agents' rows to the plug-in's tables and the host's response
 * rules: event dispatch and alerts, command responses, syslog, diagnostics, raised events.
 */
class EventsJobsTest {

    /**
     * Checks the condition at most 100 times, sleeping 100 ms after each false answer, so it waits
     * about ten seconds in all. It returns quietly when the time runs out, so the assertions after
     * each call are what fail a test whose task never finished.
     */
    private static void await(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 100 && !done.call(); i++) {
            Thread.sleep(100);
        }
    }

    /**
     * Callers follow this with await on the table the task changes, rather than reading a result
     * right away.
     */
    private static void runTask(String uid) throws Exception {
        TestHost.command("scheduler.runNow", null, "task", uid);
    }

    /**
     * Writes one chunk of an agent's data-channel transfer: seq runs from 1 to total within a
     * transaction, and every chunk carries the same fixed task id, command and return code. The
     * machine name is the agent id with "-HOST" appended, which the diagnostics test later finds
     * as SYSTEM_NAME.
     */
    private static void receive(String agent, String transaction, int seq, int total, String type, String data,
            String task) throws Exception {
        // The values are pasted into the SQL as they are, so callers pass data without single
        // quotes; the diagnostics XML uses double quotes for this reason.
        TestHost.execute("INSERT INTO SCOR_DATA_CHANNEL (AGENTGUID, TRANSACTION_ID, SEQ_NO, DATA, TOTAL_CHUNKS, DATA_TYPE,"
                + " TASK_NAME, TASK_ID, COMMAND_EXECUTED, COMMAND_RETURN_CODE, DETECTED_UTC, MACHINE_NAME) VALUES ('" + agent
                + "', '" + transaction + "', " + seq + ", '" + data + "', " + total + ", '" + type + "', '" + task
                + "', '7', 'sadmin status', 0, GETUTCDATE(), '" + agent + "-HOST')");
    }

    /** Stages the agents' rows and runs the pull task until the transaction's staged rows are gone. */
    private static void pull(String task, String agent) throws Exception {
        // The agent's rows must leave SCOR_DATA_CHANNEL before the pull task runs, or that task
        // could start with nothing staged for the agent.
        runTask("DCStagingInternalTask");
        await(() -> TestHost.count("SELECT COUNT(*) FROM SCOR_DATA_CHANNEL WHERE AGENTGUID = '" + agent + "'") == 0);
        runTask(task);
        // Only the given agent's staged rows are waited for. A test that stages rows for a second
        // agent must wait for those itself, as the command-response test does for EVT-CMD-2.
        await(() -> TestHost.count("SELECT COUNT(*) FROM SCOR_STAGING_DATA_CHANNEL WHERE AGENTGUID = '" + agent + "'") == 0);
    }

    /**
     * Lets one helper run any EventActions method by method reference, such as
     * EventActions::executeShowEventsData, because those methods share this request/response
     * signature.
     */
    private interface EventCall {
        Object call(EventActions action, MockHttpServletRequest request, MockHttpServletResponse response) throws Exception;
    }

    /** Runs an events action from behind the licence on the request, the parameters (name, value, ...) added to it. */
    private static Object events(EventCall call, MockHttpServletRequest request, String... parameters) throws Exception {
        // The action is fetched anew for each call, so no state set on the action object carries
        // from one call to the next. State carries only through the request passed in and through
        // the administrator's attributes.
        EventActions action = BehindLicence.action("scor.action.events");
        // Parameters are read as name/value pairs, and a trailing name without a value is skipped:
        // ("uid", "5", "x") sets only uid=5.
        for (int i = 0; i + 1 < parameters.length; i += 2) {
            request.setParameter(parameters[i], parameters[i + 1]);
        }
        // A fresh response object is made for each call. Callers look only at the returned object
        // and at the request's attributes.
        return BehindLicence.run(() -> call.call(action, request, new MockHttpServletResponse()));
    }

    private static Object events(EventCall call, String... parameters) throws Exception {
        // A new request is used here, for calls whose request attributes the test does not read
        // afterwards.
        return events(call, new MockHttpServletRequest(), parameters);
    }

    /** An agent's system in the root group (name: the agent's in lower case). */
    private static void system(String agent) throws Exception {
        // The root group is the branch whose ParentID is NULL. The node name is the agent id in
        // lower case, the same value event writes as HOST_NAME, so a system and its events match
        // by agent id and by host name.
        TestHost.execute("INSERT INTO EPOLeafNode (ParentID, NodeName, AgentGUID) SELECT AutoID, '" + agent.toLowerCase()
                + "', '" + agent + "' FROM EPOBranchNode WHERE ParentID IS NULL");
    }

    /** Stores an agent's event as the host's event parser does; answers its id. */
    private static int event(String agent, String name, String file, String sha1) throws Exception {
        // THREATEVENTID is always 20900 because the events list leaves out rows without a threat
        // event id, as listsTheEventsOfTheChosenTimeFromBehindTheLicence shows. A null sha1
        // becomes SQL NULL rather than the text 'null'.
        TestHost.execute("INSERT INTO SCOR_EVENTS (EVT_NAME, EVT_DISPLAY_KEY, EVT_OBJECT, HOST_NAME, AGENTGUID, DETECTEDUTC,"
                + " THREATEVENTID, EVT_FILE_SHA1) VALUES ('" + name + "', '" + name.toLowerCase() + "', '" + file + "', '"
                + agent.toLowerCase() + "', '" + agent + "', GETUTCDATE(), 20900, " + (sha1 == null ? "NULL" : "'" + sha1 + "'") + ")");
        // The new id is read as the agent's highest AutoID. That is the row just written as long
        // as a test writes its agent's events one at a time.
        return TestHost.count("SELECT MAX(AutoID) FROM SCOR_EVENTS WHERE AGENTGUID = '" + agent + "'");
    }

    /** The files of the events the administrator's events list shows, of those whose file starts so. */
    private static List<String> listed(String prefix) throws Exception {
        // The data source exists as an administrator attribute only after executeShowEventsData
        // has run, which openEventsList does before these lookups.
        EventDS events = (EventDS) BehindLicence.admin().getAttribute("scor-events-datasource");
        // With 1000 rows per page, every row these tests write fits on the page that get returns.
        events.setNumRowsPerPage(1000);
        List<String> files = new ArrayList<String>();
        for (Event event : BehindLicence.run(() -> events.get())) {
            // Filtering by path prefix drops the events other tests leave in the same table, so
            // the assertions see only this test's files.
            if (event.getEvtFileName().startsWith(prefix)) {
                files.add(event.getEvtFileName());
            }
        }
        return files;
    }

    /** Opens the events list with the last day's events of the chosen group only. */
    private static void openEventsList() throws Exception {
        // This call puts the data source on the administrator. The filter set next replaces any
        // filter an earlier test left, so each list starts with the last day and the chosen
        // group's own hosts, which is the root group when none is chosen.
        events(EventActions::executeShowEventsData);
        ((EventDS) BehindLicence.admin().getAttribute("scor-events-datasource"))
                .setFilter("scor.SCOR_EVENTS.timeFitler.lastOneDay scor.SCOR_EVENTS.filter.thisgrouponly");
    }

    /**
     * Two events on different hosts pass through the dispatcher task. Only the one on evt-host-a
     * meets the rule's condition, so exactly one alert with the rule's message appears, and that
     * alert's id then drives the dismiss page.
     */
    @Test
    void dispatchesMatchingEventsToTheResponseRuleWhoseAlertIsListedAndDismissed() throws Exception {
        // These rows have no THREATEVENTID. The dispatcher still picks them up, although the
        // events list would leave them out.
        TestHost.execute("INSERT INTO SCOR_EVENTS (EVT_NAME, EVT_DISPLAY_KEY, EVT_OBJECT, HOST_NAME, AGENTGUID, DETECTEDUTC)"
                + " VALUES ('EXECUTION_DENIED', 'execution_denied', 'C:\\evt\\a.exe', 'evt-host-a', 'EVT-AG-A', GETUTCDATE()),"
                + " ('WRITE_DENIED', 'write_denied', 'C:\\evt\\b.dll', 'evt-host-b', 'EVT-AG-B', GETUTCDATE())");
        // The condition is a where-expression on the event type's properties. The arg.* values
        // become the alert's message and severity, which are checked below as ALERT_MESSAGE and
        // SEVERITY = 2.
        assertTrue(TestHost.command("response.addRule", null, "name", "evt-dashboard", "eventType", "scor_solidifierEventsType",
                "action", "scor.cmd.ShowOnDashboardResponseAction", "condition",
                "( where ( eq scor_solidifierEventsType.hostName \"evt-host-a\" ) )",
                "arg.message", "evt-alert on host a", "arg.severity", "2").body().startsWith("OK"));
        String alert = "SELECT COUNT(*) FROM SCOR_ALERTS WHERE ALERT_MESSAGE = 'evt-alert on host a'";

        runTask("com.zenrivio.scor.event.EventDispatcherTask");
        // The test waits on the alert row, not on the task, because runTask returns before the
        // dispatcher has written anything.
        await(() -> TestHost.count(alert) > 0);

        assertEquals(1, TestHost.count(alert + " AND SEVERITY = 2 AND DISMISSED = 0"));
        // the dispatcher goes on from the last event it read
        assertTrue(TestHost.count("SELECT MAX(AutoID) FROM SCOR_EVENTS WHERE AGENTGUID LIKE 'EVT-AG-%'")
                <= TestHost.count("SELECT CAST(VALUE AS INT) FROM SCOR_CONFIG WHERE NAME = 'dispatchEventIndex'"));
        assertTrue(TestHost.get("/SOLIDCORE_META/showEventAlerts.do", null).body().contains("evt-alert on host a"));

        // count answers the first column of the single row, so here it fetches the alert's id
        // rather than a count.
        int id = TestHost.count("SELECT ALERT_ID FROM SCOR_ALERTS WHERE ALERT_MESSAGE = 'evt-alert on host a'");
        // UIDs carries the ids to dismiss. The page confirms in text, and the row stays in the
        // table with DISMISSED set to 1.
        assertTrue(TestHost.get("/SOLIDCORE_META/dismissAlerts.do?UIDs=" + id, null).body().contains("The alerts were dismissed."));
        // Only the row's flag changes, so the same message is still found with DISMISSED = 1.
        assertEquals(1, TestHost.count(alert + " AND DISMISSED = 1"));
        // an id that is no number: an error message, nothing dismissed
        assertTrue(TestHost.get("/SOLIDCORE_META/dismissAlerts.do?UIDs=x" + id, null).body().contains("\"ERROR\""));
    }

    /**
     * Two events on one host differ only in deny reason. After each one the test waits until
     * dispatchEventIndex has passed its id, so the alert count is read once per event: 0 after the
     * checksum ban (64), and 1 after the name ban (32).
     */
    @Test
    void aDenyReasonRuleRaisesItsAlertOnlyForTheEventOfThatDenyReason() throws Exception {
        assertTrue(TestHost.command("response.addRule", null, "name", "evt-deny-reason", "eventType", "scor_solidifierEventsType",
                "action", "scor.cmd.ShowOnDashboardResponseAction", "condition",
                "( where ( and ( event_eq_deny_reason scor_solidifierEventsType.evtDenyReason \"scor.event.denyReason.banByBinaryName\" )"
                + " ( eq scor_solidifierEventsType.hostName \"evt-host-deny\" ) ) )",
                "arg.message", "evt-alert banned by name", "arg.severity", "1").body().startsWith("OK"));
        // a rule on every event of that host: the dispatcher fetches both events for it
        assertTrue(TestHost.command("response.addRule", null, "name", "evt-deny-host", "eventType", "scor_solidifierEventsType",
                "action", "scor.cmd.ShowOnDashboardResponseAction", "condition",
                "( where ( eq scor_solidifierEventsType.hostName \"evt-host-deny\" ) )",
                "arg.message", "evt-alert on the host", "arg.severity", "1").body().startsWith("OK"));
        String alert = "SELECT COUNT(*) FROM SCOR_ALERTS WHERE ALERT_MESSAGE = 'evt-alert banned by name'";
        // banned by checksum (64), then banned by name (32)
        for (int reason : new int[] { 64, 32 }) {
            TestHost.execute("INSERT INTO SCOR_EVENTS (EVT_NAME, EVT_DISPLAY_KEY, EVT_OBJECT, HOST_NAME, AGENTGUID, DETECTEDUTC,"
                    + " EVT_DENY_REASON_ID) VALUES ('EXECUTION_DENIED', 'execution_denied', 'C:\\evt\\banned.exe', 'evt-host-deny',"
                    + " 'EVT-AG-DENY', GETUTCDATE(), " + reason + ")");
            // The id is read right after the insert, so the wait below knows which row the
            // dispatcher must have read past.
            int id = TestHost.count("SELECT MAX(AutoID) FROM SCOR_EVENTS");
            runTask("com.zenrivio.scor.event.EventDispatcherTask");
            // The test waits on the index, not on an alert. For the first event no alert is
            // expected, so waiting on one would only run out the time.
            await(() -> TestHost.count("SELECT CAST(VALUE AS INT) FROM SCOR_CONFIG WHERE NAME = 'dispatchEventIndex'") >= id);
            // The message carries the reason, so a failure shows which of the two rounds went
            // wrong.
            assertEquals(reason == 32 ? 1 : 0, TestHost.count(alert), "after the event of deny reason " + reason);
        }
    }

    /**
     * For banByBinaryName, the not-equals test is false only for 32, which gives [131072, 64]. For
     * maliciousChecksum.tie it is false for 131072, which gives [32, 64]. Code 64 belongs to
     * neither key and matches both times.
     */
    @Test
    void aNotEqualsDenyReasonConditionHoldsForTheEventsOfEveryOtherCodeOfThatKey() throws Exception {
        // a rule's condition evaluated on each event as the response rules do; the key of the TIE
        // checksum has two codes (131072, 786432), that of the ban by name one (32)
        RuleEngine rules = BehindLicence.bean("eventDispatcher");
        for (String key : new String[] { "banByBinaryName", "maliciousChecksum.tie" }) {
            // The condition is deserialized and evaluated in memory against each event's eval
            // environment, so no SQL is built here, unlike the dispatcher task's read of the
            // table.
            Sexp condition = new SexpSerializer().deserialize("( where ( scor_ne_deny_reason"
                    + " scor_solidifierEventsType.evtDenyReasonId \"scor.event.denyReason." + key + "\" ) )");
            List<Integer> matching = new ArrayList<Integer>();
            for (int reason : new int[] { 32, 131072, 64 }) {
                DispatchEvent event = new DispatchEvent(DispatchEvent.EventType.SOLIDIFIER_EVENTS);
                // The id is set as text, because the dispatch event's setter takes a string.
                event.setEvtDenyReasonId("" + reason);
                // eval answers an Sexp, and only SexpBool.TRUE counts as a match; any other answer
                // leaves the reason out of the list.
                if (SexpBool.TRUE.equals(condition.eval(rules.getEventType("scor_solidifierEventsType")
                        .getEvalEnvironment(new EventInfo(event))))) {
                    matching.add(reason);
                }
            }
            // The codes are tried in a fixed order, so the lists compare in that order: 32,
            // 131072, 64, each minus the codes of the key.
            assertEquals(key.contains("tie") ? List.of(32, 64) : List.of(131072, 64), matching, key);
        }
    }

    /**
     * A rule whose condition cannot be written as SQL is added beside an ordinary rule on
     * evt-host-beside. The ordinary rule's alert must still appear once the dispatcher has read
     * past the new event.
     */
    @Test
    void aRuleWhoseConditionHasNoSqlFormLeavesTheOtherRulesTheirAlerts() throws Exception {
        // The engine is fetched before the try block so that the finally block can take the
        // unusable rule off it.
        RuleEngine rules = BehindLicence.bean("eventDispatcher");
        try {
            // a deny reason key with no codes: the condition can't be written as SQL
            assertTrue(TestHost.command("response.addRule", null, "name", "evt-no-sql", "eventType", "scor_solidifierEventsType",
                    "action", "scor.cmd.ShowOnDashboardResponseAction", "condition",
                    "( where ( event_eq_deny_reason scor_solidifierEventsType.evtDenyReason \"scor.event.denyReason.none\" ) )",
                    "arg.message", "evt-alert no sql", "arg.severity", "1").body().startsWith("OK"));
            assertTrue(TestHost.command("response.addRule", null, "name", "evt-beside-no-sql", "eventType",
                    "scor_solidifierEventsType", "action", "scor.cmd.ShowOnDashboardResponseAction", "condition",
                    "( where ( eq scor_solidifierEventsType.hostName \"evt-host-beside\" ) )",
                    "arg.message", "evt-alert beside no sql", "arg.severity", "1").body().startsWith("OK"));
            TestHost.execute("INSERT INTO SCOR_EVENTS (EVT_NAME, EVT_DISPLAY_KEY, EVT_OBJECT, HOST_NAME, AGENTGUID, DETECTEDUTC)"
                    + " VALUES ('EXECUTION_DENIED', 'execution_denied', 'C:\\evt\\beside.exe', 'evt-host-beside', 'EVT-AG-BESIDE',"
                    + " GETUTCDATE())");
            int id = TestHost.count("SELECT MAX(AutoID) FROM SCOR_EVENTS");
            runTask("com.zenrivio.scor.event.EventDispatcherTask");
            await(() -> TestHost.count("SELECT CAST(VALUE AS INT) FROM SCOR_CONFIG WHERE NAME = 'dispatchEventIndex'") >= id);
            assertEquals(1, TestHost.count("SELECT COUNT(*) FROM SCOR_ALERTS WHERE ALERT_MESSAGE = 'evt-alert beside no sql'"));
        } finally {
            // Only evt-no-sql is removed, so later dispatches do not meet it. The beside rule
            // stays, and it matches only evt-host-beside, which no other test uses.
            rules.getRules().stream().filter(rule -> "evt-no-sql".equals(rule.getName())).forEach(rules::removeRule);
        }
    }

    /**
     * EVT-CMD-1 sends its output in two chunks of one transaction and EVT-CMD-2 sends one. The
     * pull task joins the chunks by seq, so "evt status: " and "enabled" become the single result
     * "evt status: enabled". Dismissing then deletes only the chosen agent's row.
     */
    @Test
    void pullsCommandResponsesThatAreListedShownAndDismissed() throws Exception {
        receive("EVT-CMD-1", "evt-tx-1", 1, 2, "SCORCommandResponse", "evt status: ", "evt-status");
        receive("EVT-CMD-1", "evt-tx-1", 2, 2, "SCORCommandResponse", "enabled", "evt-status");
        receive("EVT-CMD-2", "evt-tx-2", 1, 1, "SCORCommandResponse", "evt version 8", "evt-version");
        pull("commandResponsePullThread", "EVT-CMD-1");
        // pull waited only on EVT-CMD-1's staged rows, so the second agent's rows need their own
        // wait before the list page can show evt-version.
        await(() -> TestHost.count("SELECT COUNT(*) FROM SCOR_STAGING_DATA_CHANNEL WHERE AGENTGUID = 'EVT-CMD-2'") == 0);

        // The id is fetched before the dismiss, because dismissing removes the row.
        int id = TestHost.count("SELECT ID FROM SCOR_COMMAND_RESPONSE WHERE AGENTGUID = 'EVT-CMD-1'");
        assertEquals(1, TestHost.count("SELECT COUNT(*) FROM SCOR_COMMAND_RESPONSE WHERE AGENTGUID = 'EVT-CMD-1'"
                + " AND COMMAND_RESULT = 'evt status: enabled' AND TASK_NAME = 'evt-status' AND COMMAND_START_TIME IS NOT NULL"));
        String list = TestHost.get("/SOLIDCORE_META/showCommandResponse.do", null).body();
        assertTrue(list.contains("evt-status") && list.contains("evt-version"), list);
        assertTrue(TestHost.get("/SOLIDCORE_META/showCommandResponseOutput.do?uid=" + id, null).body()
                .contains("evt status: enabled"));

        // Unlike an alert, a dismissed command response is deleted rather than flagged. The other
        // agent's response stays.
        TestHost.get("/SOLIDCORE_META/dismissCommandResponse.do?UIDs=" + id, null);
        assertEquals(0, TestHost.count("SELECT COUNT(*) FROM SCOR_COMMAND_RESPONSE WHERE AGENTGUID = 'EVT-CMD-1'"));
        assertEquals(1, TestHost.count("SELECT COUNT(*) FROM SCOR_COMMAND_RESPONSE WHERE AGENTGUID = 'EVT-CMD-2'"));
    }

    @Test
    void sendsThreatEventsToTheRegisteredSyslogServers() throws Exception {
        // Port 0 lets the system choose a free UDP port, which goes into the server's URI. The 10
        // s timeout turns a missing message into a SocketTimeoutException instead of a hang.
        try (DatagramSocket syslog = new DatagramSocket(0)) {
            syslog.setSoTimeout(10000);
            TestHost.execute("INSERT INTO OrionRegisteredServers (Name, Type, URI) VALUES ('evt-syslog', 'syslogserver',"
                    + " 'rs:syslog?addr=127.0.0.1&port=" + syslog.getLocalPort() + "&facility=8&addrType=ipv4addr')");
            // The id the host gave the registered server is what the rule's arg.serverId names.
            int server = TestHost.count("SELECT Id FROM OrionRegisteredServers WHERE Name = 'evt-syslog'");
            // The response action's page lists registered syslog servers by name, so the new
            // server must appear there.
            assertTrue(TestHost.get("/SOLIDCORE_META/sendToSyslogResponseAction.do", null).body().contains("evt-syslog"));

            // the host's response rule for its threat events, and a threat event of the host
            TestHost.command("response.addRule", null, "name", "evt-syslog-rule", "eventType", "epoThreatEvent",
                    "action", "scor.cmd.SendEventToSyslogResponseAction", "arg.serverId", "999," + server,
                    "arg.message", "evt threat on host", "arg.severity", "3");
            // The rule has no condition, so a bare event of its type is enough for it to act.
            RuleEngine rules = BehindLicence.bean("eventDispatcher");
            // The event goes straight to the rule engine, with no scheduled task and no event rows
            // involved.
            rules.dispatch(new EventBase("epoThreatEvent"));

            // The text is cut to the packet's length, so unused bytes of the 1024-byte buffer stay
            // out of it.
            DatagramPacket packet = new DatagramPacket(new byte[1024], 1024);
            syslog.receive(packet);
            String message = new String(packet.getData(), 0, packet.getLength(), StandardCharsets.UTF_8);
            // priority: facility 8 (user, 1 << 3) + severity 3 (error)
            assertTrue(message.startsWith("<11>") && message.endsWith("evt threat on host"), message);
        }
    }

    /**
     * Each threat event is linked through EPO_EVENT_AUTO_ID to a SCOR_EVENTS row with deny reason
     * 64 or 32. The rule tests sc_evtDenyReason against the name ban, so only the threat event
     * whose linked row holds 32 yields a syslog message.
     */
    @Test
    void aThreatEventRuleOnAPlugInPropertyMatchesTheEventWhosePlugInEventCarriesIt() throws Exception {
        // two threat events, each with its plug-in event as the host's event parser writes it
        EPOEventManager epoEvents = BehindLicence.bean("epoEventManager");
        List<ThreatEvent> threats = new ArrayList<ThreatEvent>();
        for (int reason : new int[] { 64, 32 }) {
            // Each call gives a new default threat event with the server and analyzer details
            // filled in. raiseEPOEvent stores it and answers its id, which is set back on the
            // event for the insert and the dispatch below.
            ThreatEvent threat = BehindLicence.run(() -> epoEvents.getDefaultEPOEventWithEPOAndScorAnalyzerDetails());
            threat.setAgentGUID("EVT-SC-" + reason);
            threat.setThreatEventID(20950);
            threat.setAutoID(BehindLicence.run(() -> epoEvents.raiseEPOEvent(threat)));
            // The SCOR_EVENTS row has no path or host. Only its agent, its link and its deny
            // reason matter to the rule.
            TestHost.execute("INSERT INTO SCOR_EVENTS (EVT_NAME, EVT_DISPLAY_KEY, AGENTGUID, DETECTEDUTC, EPO_EVENT_AUTO_ID,"
                    + " EVT_DENY_REASON_ID) VALUES ('EXECUTION_DENIED', 'execution_denied', 'EVT-SC-" + reason + "', GETUTCDATE(), "
                    + threat.getAutoID() + ", " + reason + ")");
            threats.add(threat);
        }
        // Same socket setup as the previous test: a free port and a 10 s wait for the first
        // message.
        try (DatagramSocket syslog = new DatagramSocket(0)) {
            syslog.setSoTimeout(10000);
            TestHost.execute("INSERT INTO OrionRegisteredServers (Name, Type, URI) VALUES ('evt-syslog-sc', 'syslogserver',"
                    + " 'rs:syslog?addr=127.0.0.1&port=" + syslog.getLocalPort() + "&facility=8&addrType=ipv4addr')");
            int server = TestHost.count("SELECT Id FROM OrionRegisteredServers WHERE Name = 'evt-syslog-sc'");
            TestHost.command("response.addRule", null, "name", "evt-sc-rule", "eventType", "epoThreatEvent",
                    "action", "scor.cmd.SendEventToSyslogResponseAction", "condition",
                    "( where ( event_eq_deny_reason epoThreatEvent.sc_evtDenyReason \"scor.event.denyReason.banByBinaryName\" ) )",
                    "arg.serverId", "" + server, "arg.message", "evt threat banned by name", "arg.severity", "3");
            RuleEngine rules = BehindLicence.bean("eventDispatcher");
            // Both events go to the engine in turn, the checksum-ban one first, so the one packet
            // read afterwards must come from the second.
            rules.dispatch(threats.get(0));
            rules.dispatch(threats.get(1));

            DatagramPacket packet = new DatagramPacket(new byte[1024], 1024);
            syslog.receive(packet);
            String message = new String(packet.getData(), 0, packet.getLength(), StandardCharsets.UTF_8);
            assertTrue(message.endsWith("evt threat banned by name"), message);
            // one message: the threat event whose plug-in event was banned by checksum sent none
            syslog.setSoTimeout(500);
            assertThrows(SocketTimeoutException.class, () -> syslog.receive(packet));
        }
    }

    @Test
    void configuringASyslogServerInTheWizardStoresItAsARegisteredServer() throws Exception {
        // The registry is asked for the syslog server type, so its display name shows the type is
        // registered.
        ServerRegistry registry = BehindLicence.bean("rs.serverRegistry");
        assertEquals("Syslog server", registry.getServerTypes().get("syslogserver").getDisplayName());
        RegisteredServer server = new RegisteredServer();
        server.setName("evt-syslog-wizard");
        server.setType("syslogserver");
        MockHttpServletRequest request = new MockHttpServletRequest();
        // The wizard keeps the server in the request's session. The action and finishWizard below
        // both work from that same session.
        registry.startWizard(request.getSession(), server);
        // The action looks up the acting user under this request attribute.
        request.setAttribute(UserUtil.USER_ATTRIBUTE, BehindLicence.admin());
        request.setParameter("addr", "127.0.0.1");
        request.setParameter("addrType", "ipv4addr");
        request.setParameter("port", "5514");
        request.setParameter("facility", "8");

        // the update action as the host injects it (wizard state and pages from the session)
        SyslogConfigAction action = BehindLicence.bean("scor.action.syslogConfig");
        // The injector gives the action the wizard state and pages from the request's session
        // before the update runs.
        new ScorMvcActionRequestInjector().inject(action, request);
        // A valid update forwards back to the configuration page.
        Forward next = (Forward) action.updateSyslogConfiguration(request, new MockHttpServletResponse());
        assertEquals("/displaySyslogConfiguration.do", next.getPath());
        // finishWizard writes the server with the connection given here, and the try block closes
        // that connection afterwards.
        try (Connection connection = TestHost.db()) {
            registry.finishWizard(connection, request.getSession());
        }
        try {
            assertEquals(1, TestHost.count("SELECT COUNT(*) FROM OrionRegisteredServers WHERE Name = 'evt-syslog-wizard'"
                    + " AND Type = 'syslogserver' AND URI LIKE '%addr=127.0.0.1%port=5514%'"));
            assertTrue(TestHost.get("/SOLIDCORE_META/sendToSyslogResponseAction.do", null).body().contains("evt-syslog-wizard"));
        } finally {
            // The server is removed, so later pages listing syslog servers do not show it.
            TestHost.execute("DELETE FROM OrionRegisteredServers WHERE Name = 'evt-syslog-wizard'");
        }
    }

    @Test
    void theSyslogServerPageIsLicensedAndTheReachabilityTestAnswers() throws Exception {
        // The page itself is refused under the test licence, while the reachability check below
        // answers on its own.
        assertTrue(TestHost.get("/SOLIDCORE_META/displaySyslogConfiguration.do", null).body().contains("Feature not supported"));
        // The answer is compared with the whole body: "reachable" for loopback, and "unknown" for
        // a name under the reserved .invalid domain, which never resolves.
        assertEquals("reachable", TestHost.get("/SOLIDCORE_META/testReachable.do?addr=127.0.0.1", null).body());
        assertEquals("unknown", TestHost.get("/SOLIDCORE_META/testReachable.do?addr=evt-no-such-host.invalid", null).body());
    }

    /**
     * Agent 1 sends an older transaction with old.exe and then a newer one with two rules. After
     * the pull only the newer rules remain for that agent, and agent 2's single rule is left
     * alone. The attribute text maps to flags as "0" to FALSE, "1" to TRUE, and "y" to TRUE for
     * dep_bypass.
     */
    @Test
    void storesEachAgentsDiagnosticRulesInPlaceOfItsEarlierOnes() throws Exception {
        // Both settings are put back in the finally block, to "false" and "60", so later tests run
        // with the host's usual diagnostics behaviour.
        TestHost.setting(ScorConfig.isBackwardCompatibleObservationEnabled.getName(), "true");
        TestHost.setting(ScorConfig.diagFetchFromDataChannelDelaySeconds.getName(), "1");
        try {
            receive("EVT-DIAG-1", "evt-d-1", 1, 1, "SCORDiag", "<diag><attr_rule binary=\"old.exe\" restricted=\"0\"/></diag>", "");
            receive("EVT-DIAG-1", "evt-d-2", 1, 1, "SCORDiag", "<diag><attr_rule binary=\"a.exe\" parent=\"p.exe\""
                    + " restricted=\"0\" mangling_bypass=\"1\" existing_rule=\"-d a.exe\"/><updater_rule binary=\"u.exe\""
                    + " restricted=\"1\" dep_bypass=\"y\"/></diag>", "");
            receive("EVT-DIAG-2", "evt-d-3", 1, 1, "SCORDiag", "<diag><updater_rule binary=\"v.exe\"/></diag>", "");
            // Staging runs here once for both agents. pull stages again later, but finds no
            // channel rows left.
            runTask("DCStagingInternalTask");
            await(() -> TestHost.count("SELECT COUNT(*) FROM SCOR_DATA_CHANNEL WHERE AGENTGUID LIKE 'EVT-DIAG-%'") == 0);
            // 2.1 s is longer than the 1 s delay set above, so more than the configured delay has
            // passed before the pull task reads the staged rows.
            Thread.sleep(2100);
            pull("diagPullThread", "EVT-DIAG-1");

            // SYSTEM_NAME comes from the chunk's MACHINE_NAME, which receive builds as
            // EVT-DIAG-1-HOST.
            assertEquals(1, TestHost.count("SELECT COUNT(*) FROM SCOR_DIAG WHERE AGENTGUID = 'EVT-DIAG-1' AND DIAG_TYPE = 'attr'"
                    + " AND BINARY_NAME = 'a.exe' AND PARENT = 'p.exe' AND RESTRICTED = 'FALSE' AND MANGLING_BYPASS = 'TRUE'"
                    + " AND EXISTING_RULE = '-d a.exe' AND SYSTEM_NAME = 'EVT-DIAG-1-HOST' AND CREATED_DT IS NOT NULL"));
            assertEquals(1, TestHost.count("SELECT COUNT(*) FROM SCOR_DIAG WHERE AGENTGUID = 'EVT-DIAG-1' AND DIAG_TYPE = 'updater'"
                    + " AND RESTRICTED = 'TRUE' AND DEP_BYPASS = 'TRUE'"));
            // old.exe was only in agent 1's earlier transaction. Its absence from the whole table
            // shows the newer rules replaced the earlier ones rather than being added to them.
            assertEquals(0, TestHost.count("SELECT COUNT(*) FROM SCOR_DIAG WHERE BINARY_NAME = 'old.exe'"));
            // Replacing agent 1's rules leaves agent 2's single rule in place.
            assertEquals(1, TestHost.count("SELECT COUNT(*) FROM SCOR_DIAG WHERE AGENTGUID = 'EVT-DIAG-2'"));
        } finally {
            TestHost.setting(ScorConfig.isBackwardCompatibleObservationEnabled.getName(), "false");
            TestHost.setting(ScorConfig.diagFetchFromDataChannelDelaySeconds.getName(), "60");
        }
    }

    /**
     * One binary is known malicious and one known trusted, both with the first reputation source.
     * Each yields a SCOR event linked to a host threat event of its own agent: the malicious one
     * as MALICIOUS_FILE_FOUND with threat id 20950 and severity 1, and the trusted one as
     * MALICIOUS_FILE_IS_TRUSTED with 20951.
     */
    @Test
    void raisesAHostThreatEventAndItsOwnEventForBinariesOfChangedReputation() throws Exception {
        BinaryInfo bad = new BinaryInfo("eeee000000000000000000000000000000000001", "EVT-GEN-1", "bad", "C:\\evt\\bad.exe");
        bad.setReputationInt(ReputationConstants.REPUTATION.KNOWN_MALICIOUS.getCode());
        bad.setReputationSource(ReputationConstants.EFFECTIVE_TRUST_LEVEL_REASON.values()[0]);
        BinaryInfo good = new BinaryInfo("eeee000000000000000000000000000000000002", "EVT-GEN-2", "good", "C:\\evt\\good.exe");
        good.setReputationInt(ReputationConstants.REPUTATION.KNOWN_TRUSTED.getCode());
        good.setReputationSource(ReputationConstants.EFFECTIVE_TRUST_LEVEL_REASON.values()[0]);

        // createEvents throws NullPointerException until the task has run once. await repeats the
        // call every 100 ms until it goes through, and the second run then turns the queued
        // binaries into events.
        runTask(EventGeneratorTask.class.getName());
        await(() -> {
            try {
                EventGeneratorTask.createEvents(List.of(bad, good));
                return true;
            } catch (NullPointerException queueNotYetMade) {
                return false;
            }
        });
        runTask(EventGeneratorTask.class.getName());
        // The join keeps only SCOR events whose linked threat event has the same agent, so a count
        // of 2 means each binary got both of its rows.
        String scorEvents = "SELECT COUNT(*) FROM SCOR_EVENTS e JOIN EPOEvents t ON t.AutoID = e.EPO_EVENT_AUTO_ID"
                + " WHERE e.AGENTGUID LIKE 'EVT-GEN-%' AND t.AgentGUID = e.AGENTGUID";
        await(() -> TestHost.count(scorEvents) == 2);

        assertEquals(1, TestHost.count(scorEvents + " AND e.EVT_NAME = 'MALICIOUS_FILE_FOUND' AND e.THREATEVENTID = 20950"
                + " AND t.ThreatEventID = 20950 AND t.ThreatSeverity = 1 AND e.EVT_OBJECT = 'C:\\evt\\bad.exe'"));
        assertEquals(1, TestHost.count(scorEvents + " AND e.EVT_NAME = 'MALICIOUS_FILE_IS_TRUSTED' AND t.ThreatEventID = 20951"));
    }

    /** A path longer than the events' file column (inventory keeps up to 4000 characters) fails its own events only. */
    @Test
    void aBinaryWhoseEventsCanNotBeStoredLeavesTheNextBinariesTheirEvents() throws Exception {
        // The long path is 7 + 5 × 220 + 8 = 1115 characters. It sits between two ordinary
        // binaries, so the test shows both the one before it and the one after it are stored.
        List<BinaryInfo> binaries = new ArrayList<BinaryInfo>();
        for (String path : new String[] { "C:\\evt\\first.exe", "C:\\evt\\" + "deep\\".repeat(220) + "long.exe", "C:\\evt\\third.exe" }) {
            // The list's size is appended to the checksum, so the three checksums end in 0, 1 and
            // 2.
            BinaryInfo binary = new BinaryInfo("eeee00000000000000000000000000000000000" + binaries.size(), "EVT-GEN-LONG", "bad", path);
            binary.setReputationInt(ReputationConstants.REPUTATION.KNOWN_MALICIOUS.getCode());
            binary.setReputationSource(ReputationConstants.EFFECTIVE_TRUST_LEVEL_REASON.values()[0]);
            binaries.add(binary);
        }

        runTask(EventGeneratorTask.class.getName());
        await(() -> {
            try {
                EventGeneratorTask.createEvents(binaries);
                return true;
            } catch (NullPointerException queueNotYetMade) {
                return false;
            }
        });
        runTask(EventGeneratorTask.class.getName());
        String third = "SELECT COUNT(*) FROM SCOR_EVENTS WHERE AGENTGUID = 'EVT-GEN-LONG' AND EVT_OBJECT = 'C:\\evt\\third.exe'";
        // The third binary comes after the failing one, so waiting for it shows the run went on
        // past the failure.
        await(() -> TestHost.count(third) == 1);

        assertEquals(1, TestHost.count(third));
        // Two rows in all: first and third. The long path produced none.
        assertEquals(2, TestHost.count("SELECT COUNT(*) FROM SCOR_EVENTS WHERE AGENTGUID = 'EVT-GEN-LONG'"));
    }

    @Test
    void theHostThreatEventCarriesTheServerAndTheExtensionAndIsFoundFromTheScorEvent() throws Exception {
        // Both events are raised in one BehindLicence.run. The threat event's id is set on the
        // SCOR event, which is what lets the SCOR event be found from it.
        EPOEventManager epoEvents = BehindLicence.bean("epoEventManager");
        EventManager events = BehindLicence.bean("eventManager");
        long id = BehindLicence.run(() -> {
            ThreatEvent threat = epoEvents.getDefaultEPOEventWithEPOAndScorAnalyzerDetails();
            threat.setAgentGUID("EVT-THREAT-1");
            threat.setThreatEventID(20953);
            long epoId = epoEvents.raiseEPOEvent(threat);
            Event event = events.getDefaultEvent();
            event.setAgentGUID("EVT-THREAT-1");
            event.setEvtName("DATA_CONGESTION_DETECTED");
            event.setEpoEventId(epoId);
            events.raiseEvent(event);
            return epoId;
        });

        // The host threat event carries the server and analyzer host as localhost and the analyzer
        // version 1.0.
        assertEquals(1, TestHost.count("SELECT COUNT(*) FROM EPOEvents WHERE AutoID = " + id
                + " AND ServerID = 'localhost' AND AnalyzerHostName = 'localhost' AND AnalyzerVersion = '1.0'"));
        assertEquals(1, TestHost.count("SELECT COUNT(*) FROM SCOR_EVENTS WHERE EPO_EVENT_AUTO_ID = " + id));
    }

    @Test
    void internalEventsReachTheHostsListenersOfThePlugIn() throws Exception {
        // The list is synchronized, so events added from any thread are kept for the size check.
        List<OrionEvent> received = Collections.synchronizedList(new ArrayList<OrionEvent>());
        OrionEventListener listener = new OrionEventListener() {
            public Object eventOccurred(OrionEvent event) {
                return received.add(event);
            }

            public String getPluginID() {
                return "SOLIDCORE_META";
            }
        };
        OrionEventDispatchService host = TestHost.core().getEventDispatcher();
        // The listener is registered for INV_BINARY_DELETED only. The trust level change raised
        // below reaches other listeners, not this one, so exactly one event is received.
        host.addListener(ScorInternalEventType.INV_BINARY_DELETED.toString(), listener);
        try {
            InternalEventManager internalEvents = BehindLicence.bean("internalEventManager");
            // An empty list of binaries still raises the event.
            internalEvents.raiseInvBinaryDeletedEvent(new ArrayList<>());
            internalEvents.raiseEnterpriseTrustLevelChangeEvent(0);
        } finally {
            // The listener is removed even when raising fails, so it does not collect events
            // raised by later tests.
            host.removeListener(listener);
        }
        assertEquals(1, received.size());
        assertEquals(ScorInternalEventType.INV_BINARY_DELETED.toString(), received.get(0).getName());
    }

    /**
     * Three events on one host in the root group. The third has no threat event id and is never
     * listed. Moving list2.dll back two hours and choosing the last hour then drops it while
     * list1.exe stays.
     */
    @Test
    void listsTheEventsOfTheChosenTimeFromBehindTheLicence() throws Exception {
        TestHost.execute("INSERT INTO EPOLeafNode (ParentID, NodeName, AgentGUID) SELECT AutoID, 'evt-list-host', 'EVT-LIST-1'"
                + " FROM EPOBranchNode WHERE ParentID IS NULL",
                "INSERT INTO SCOR_EVENTS (EVT_NAME, EVT_DISPLAY_KEY, EVT_OBJECT, HOST_NAME, AGENTGUID, DETECTEDUTC, THREATEVENTID)"
                + " VALUES ('EXECUTION_DENIED', 'execution_denied', 'C:\\evt\\list1.exe', 'evt-list-host', 'EVT-LIST-1', GETUTCDATE(), 20900),"
                + " ('WRITE_DENIED', 'write_denied', 'C:\\evt\\list2.dll', 'evt-list-host', 'EVT-LIST-1', GETUTCDATE(), 20901),"
                + " ('WRITE_DENIED', 'write_denied', 'C:\\evt\\noid.dll', 'evt-list-host', 'EVT-LIST-1', GETUTCDATE(), NULL)");
        EventActions action = BehindLicence.action("scor.action.events");
        MockHttpServletRequest request = new MockHttpServletRequest();
        BehindLicence.run(() -> action.executeShowEventsData(request, new MockHttpServletResponse()));
        EventDS events = (EventDS) BehindLicence.admin().getAttribute("scor-events-datasource");
        // the filter's time and group choice (this group only: its hosts go through a temp table)
        events.setFilter("scor.SCOR_EVENTS.timeFitler.lastOneDay scor.SCOR_EVENTS.filter.thisgrouponly");
        events.setNumRowsPerPage(100);

        List<String> files = new ArrayList<String>();
        for (Event event : BehindLicence.run(() -> events.get())) {
            files.add(event.getEvtFileName());
        }
        assertTrue(files.contains("C:\\evt\\list1.exe") && files.contains("C:\\evt\\list2.dll"), files.toString());
        // events without a threat event id are not listed
        assertFalse(files.contains("C:\\evt\\noid.dll"));
        // The filter is changed before the update. get reads the table when it is called, so the
        // order of these two steps does not matter.
        events.setFilter("scor.SCOR_EVENTS.timeFitler.lastOneHour scor.SCOR_EVENTS.filter.thisgrouponly");
        TestHost.execute("UPDATE SCOR_EVENTS SET DETECTEDUTC = DATEADD(hour, -2, DETECTEDUTC) WHERE EVT_OBJECT = 'C:\\evt\\list2.dll'");
        files.clear();
        for (Event event : BehindLicence.run(() -> events.get())) {
            files.add(event.getEvtFileName());
        }
        assertTrue(files.contains("C:\\evt\\list1.exe") && !files.contains("C:\\evt\\list2.dll"), files.toString());
    }

    @Test
    void theEventsListAskedForAllItsRowsListsThem() throws Exception {
        system("EVT-ALL-1");
        event("EVT-ALL-1", "EXECUTION_DENIED", "C:\\evt\\all.exe", null);
        openEventsList();
        EventDS events = (EventDS) BehindLicence.admin().getAttribute("scor-events-datasource");
        // -1 rows per page asks for every row, and the event must be among them.
        events.setNumRowsPerPage(-1);
        assertTrue(BehindLicence.run(() -> events.get()).stream().anyMatch(event -> "C:\\evt\\all.exe".equals(event.getEvtFileName())));
    }

    /**
     * For a denied execution with a known checksum, the custom-allow suggestion names the rule
     * evt_AUTO_ plus the file name, with Allow, Checksum and the sha1 as its search value. Without
     * a checksum, no suggestion of any kind is made.
     */
    @Test
    void suggestsAnAllowRuleForADeniedExecutionOnlyWhenItsChecksumIsKnown() throws Exception {
        EventManager events = BehindLicence.bean("eventManager");
        Event denied = events.getDefaultEvent();
        denied.setEvtName("EXECUTION_DENIED");
        denied.setEvtFileName("C:\\evt\\tool.exe");
        denied.setEvtFileSha1("ffff000000000000000000000000000000000001");

        Map<SelfApprovalRequestConstants.SelfApprovalRequestAction, RuleDiscoveryAppControlPolicyVO> rules =
                BehindLicence.run(() -> events.generateRulesForEvent(denied, null));
        // Only the first binary of the suggested policy is checked.
        AllowBanBinaryVO rule = rules.get(SelfApprovalRequestConstants.SelfApprovalRequestAction.ALLOW_CUSTOM).getBinaries().get(0);
        assertEquals("evt_AUTO_tool.exe Allow Checksum ffff000000000000000000000000000000000001",
                rule.getRuleName() + " " + rule.getAllowBan() + " " + rule.getSearchType() + " " + rule.getSearchValue());

        denied.setEvtFileSha1(null);
        assertTrue(BehindLicence.run(() -> events.generateRulesForEvent(denied, null)).isEmpty());
    }

    @Test
    void theLicensedEventsListAnswersWithTheFeatureNotSupportedPage() throws Exception {
        HttpResponse<String> page = TestHost.get("/SOLIDCORE_META/showEventsData.do", null);
        assertTrue(page.body().contains("not supported by the installed licence"), page.body());
        // The event names page still answers under the licence, and lists the display keys such as
        // execution_denied.
        assertTrue(TestHost.get("/SOLIDCORE_META/showEventNames.do", null).body().contains("execution_denied"));
    }

    /**
     * A saved condition on EVT_OBJECT narrows the list to flt-a.exe. The filter page shows the
     * same XML, and the criteria list offers EVT_OBJECT with eq as its first operator. Removing
     * the filter in the finally block brings back both files and leaves an empty XML attribute.
     */
    @Test
    void anAdvancedFilterIsSavedShownOfferedAndRemoved() throws Exception {
        system("EVT-FLT-1");
        event("EVT-FLT-1", "EXECUTION_DENIED", "C:\\evt\\flt-a.exe", null);
        event("EVT-FLT-1", "EXECUTION_DENIED", "C:\\evt\\flt-b.exe", null);
        openEventsList();
        String xml = "<conditions><condition grouping=\"or\"><prop-key>SCOR_EVENTS.EVT_OBJECT</prop-key><op-key>eq</op-key>"
                + "<value><![CDATA[C:\\evt\\flt-a.exe]]></value></condition></conditions>";
        try {
            // shouldDoIt=true makes the save take effect, and the redirect leads back to the
            // events page.
            Redirect back = (Redirect) events(EventActions::saveEventFilterCriteria, "conditionXML", xml, "shouldDoIt", "true");
            assertTrue(back.getUrl().startsWith("/SOLIDCORE_META/navigateToEventsPage.do"), back.getUrl());
            assertEquals(List.of("C:\\evt\\flt-a.exe"), listed("C:\\evt\\flt-"));
            MockHttpServletRequest page = new MockHttpServletRequest();
            assertEquals("/events/EventFilterCriteria.jsp", ((Forward) events(EventActions::displayEventFilters, page)).getPath());
            assertEquals(xml, page.getAttribute("scorEventAdvancedFilterXML"));

            // The list name given as the name parameter comes back as the list data's name.
            DefaultListData offered = (DefaultListData) ((BeanResponse) events(EventActions::loadEventFilterCriteria, "name",
                    "evt-criteria")).getBean();
            assertEquals("evt-criteria", offered.getListName());
            assertTrue(offered.getGroups().get(0).getItems().stream().anyMatch(item -> "SCOR_EVENTS.EVT_OBJECT".equals(
                    ((CriteriaPropertyItem) item).getKey()) && "eq".equals(((CriteriaPropertyItem) item).getOps().get(0).getKey())));
        } finally {
            events(EventActions::removeEventFilterCriteria);
        }
        assertEquals(2, listed("C:\\evt\\flt-").size());
        // After removal the administrator's XML attribute is an empty string, not absent.
        assertEquals("", BehindLicence.admin().getAttribute("scorEventAdvancedFilterXML"));
    }

    /**
     * The events carry deny reasons 32, 64 and 64. Equals 32 lists one of them and not-equals 32
     * lists two. The second save gives 2 and not 0, so it replaces the first filter rather than
     * adding to it.
     */
    @Test
    void anAdvancedFilterOnADenyReasonCodeListsTheEventsOfThatCodeOrOfTheOthers() throws Exception {
        system("EVT-DRC-1");
        for (int reason : new int[] { 32, 64, 64 }) {
            int id = event("EVT-DRC-1", "EXECUTION_DENIED", "C:\\evt\\drc-" + reason + ".exe", null);
            // event has no deny reason column, so the code is set by id afterwards.
            TestHost.execute("UPDATE SCOR_EVENTS SET EVT_DENY_REASON_ID = " + reason + " WHERE AutoID = " + id);
        }
        openEventsList();
        try {
            for (String op : new String[] { "scor_eq_deny_reason", "scor_ne_deny_reason" }) {
                events(EventActions::saveEventFilterCriteria, "conditionXML", "<conditions><condition grouping=\"or\"><prop-key>"
                        + "SCOR_EVENTS.EVT_DENY_REASON_ID</prop-key><op-key>" + op + "</op-key><value>32</value></condition></conditions>",
                        "shouldDoIt", "true");
                assertEquals(op.contains("eq") ? 1 : 2, listed("C:\\evt\\drc-").size(), op);
            }
        } finally {
            events(EventActions::removeEventFilterCriteria);
        }
    }

    /**
     * evt-org is a subgroup of the root holding EVT-ORG-1, while EVT-ORG-2 sits in the root
     * itself. Choosing evt-org lists only org-in.exe. Once the choice is cleared and the list
     * reopened, "this group only" on the root lists only org-out.exe, because org-in's host
     * belongs to the subgroup.
     */
    @Test
    void theChosenGroupNarrowsTheEventsListAndStaysSelectedAsDoesTheAllowChoice() throws Exception {
        TestHost.execute("INSERT INTO EPOBranchNode (ParentID, Type, NodeName) SELECT AutoID, 3, 'evt-org' FROM EPOBranchNode"
                + " WHERE ParentID IS NULL", "INSERT INTO EPOLeafNode (ParentID, NodeName, AgentGUID) SELECT AutoID, 'evt-org-1',"
                + " 'EVT-ORG-1' FROM EPOBranchNode WHERE NodeName = 'evt-org'");
        system("EVT-ORG-2");
        event("EVT-ORG-1", "EXECUTION_DENIED", "C:\\evt\\org-in.exe", null);
        event("EVT-ORG-2", "EXECUTION_DENIED", "C:\\evt\\org-out.exe", null);
        int group = TestHost.count("SELECT AutoID FROM EPOBranchNode WHERE NodeName = 'evt-org'");
        openEventsList();
        try {
            // The key is the group's id and its node type 3 joined by an underscore, the same form
            // the page later shows as the selected node key.
            events(EventActions::setOrganizationGroupId, "orgGroupKey", group + "_3");
            assertEquals(List.of("C:\\evt\\org-in.exe"), listed("C:\\evt\\org-"));
            MockHttpServletRequest page = new MockHttpServletRequest();
            // Reopening the list on a new request shows the chosen group is still selected.
            events(EventActions::executeShowEventsData, page);
            assertEquals(group + "_3", page.getAttribute("scorSelectedNodeKey"));
        } finally {
            // The choice is cleared and the list reopened before the final check, so later tests
            // start from the root group.
            BehindLicence.admin().setAttribute("scorOrgGroupId", null);
            openEventsList();
        }
        assertEquals(List.of("C:\\evt\\org-out.exe"), listed("C:\\evt\\org-"));

        // The remember-me choice for allowing an execution is stored on the administrator as the
        // text "true".
        events(EventActions::setSessionForAllowExecutionEvent, "scorRemberMEForAllowExec", "true");
        assertEquals("true", BehindLicence.admin().getAttribute("scorExecutionAllowedAction"));
    }

    /**
     * One comment saved for two events is stored on both. Saving from the link changes only the
     * named event and answers return code 0. The comment page shows an event's comment when one
     * event is chosen, and an empty one when several are.
     */
    @Test
    void aCommentIsWrittenToTheChosenEventsAndOfferedForASingleEvent() throws Exception {
        int first = event("EVT-CMT-1", "EXECUTION_DENIED", "C:\\evt\\cmt1.exe", null);
        int second = event("EVT-CMT-1", "WRITE_DENIED", "C:\\evt\\cmt2.dll", null);
        AsyncUIActionMessageResponse saved = (AsyncUIActionMessageResponse) events(EventActions::updateUserComments, "UIDs",
                first + "," + second, "userComments", "evt it's known");
        assertEquals("The comment was saved.", saved.getMessage());
        assertEquals(2, TestHost.count("SELECT COUNT(*) FROM SCOR_EVENTS WHERE USER_COMMENT = 'evt it''s known'"));
        Result<?> fromLink = (Result<?>) ((ScorBeanResponse) events(EventActions::updateUserCommentsFromLink, "UIDs", "" + second,
                "userComments", "evt from the link")).getBean();
        assertEquals(0, fromLink.getReturnCode().getCode());
        assertEquals(1, TestHost.count("SELECT COUNT(*) FROM SCOR_EVENTS WHERE USER_COMMENT = 'evt from the link'"
                + " AND AutoID = " + second));

        MockHttpServletRequest one = new MockHttpServletRequest();
        assertEquals("/events/userComments.jsp", ((Forward) events(EventActions::handleUserComments, one, "UIDs", "" + second)).getPath());
        assertEquals("evt from the link", one.getAttribute("userComments"));
        MockHttpServletRequest several = new MockHttpServletRequest();
        events(EventActions::handleUserComments, several, "UIDs", first + "," + second);
        assertEquals("", several.getAttribute("userComments"));
    }

    /**
     * The first checksum has a reputation row, so it shows as available with the value and source
     * texts asserted. The second has no row and gets the not-available texts. Without the
     * reputation server's extension the link action fails, and with it the links point at its file
     * and certificate search data sources.
     */
    @Test
    void givesTheReputationOfAFileAndLinksToItsPagesOnTheReputationServer() throws Exception {
        String sha1 = "eeee0000000000000000000000000000000000a1";
        TestHost.execute("INSERT INTO SCOR_BINARY_REPUTATION (SHA1, EFFECTIVE_LEVEL, EFFECTIVE_LEVEL_REASON)"
                + " VALUES ('" + sha1 + "', 99, 1)");
        for (String asked : new String[] { sha1, "eeee0000000000000000000000000000000000a2" }) {
            Map<?, ?> shown = (Map<?, ?>) ((Result<?>) ((ScorBeanResponse) events(EventActions::executeGetReputationPropertiesForSHA1,
                    "eventReqSha1Param", asked)).getBean()).getResult();
            // asked == sha1 compares references. This holds for the first element only, because
            // the array holds the same sha1 object, and that is enough to tell the two rounds
            // apart.
            assertEquals(asked == sha1 ? "true Known trusted Cloud reputation service" : "false Not available Not available",
                    shown.get("reqBinaryReputationAvailable") + " " + shown.get("reqBinaryReputationValue") + " "
                    + shown.get("reqBinaryReputationSource"));
        }

        // The failure carries the return code for the missing extension, which the next line
        // compares.
        ScorException absent = assertThrows(ScorException.class, () -> events(EventActions::executeShowReputationOnTIE, "sha1", sha1));
        assertEquals(ScorReturnCodes.TIE_SERVER_EXTENSION_NOT_INSTALLED.getCode(), absent.getRetCode().getCode());
        // the reputation server's extension installed for a while
        ExtensionInstaller installer = (ExtensionInstaller) OrionCore.getCoreBeanFactory().getBean("core.extensionInstaller");
        installer.register(ScorExtensionUtil.TIE_SERVER_EXTENSION_NAME, "3.0");
        try {
            String file = ((Redirect) events(EventActions::executeShowReputationOnTIE, "sha1", sha1)).getUrl();
            assertTrue(file.contains("datasourceID=tie.file.search.datasource") && file.contains("uid=" + sha1), file);
            String cert = ((Redirect) events(EventActions::executeShowCertReoutationOnTIE, "reqCertSha1", "evt-cert-1")).getUrl();
            assertTrue(cert.contains("datasourceID=tie.certificate.search.datasource") && cert.contains("uid=evt-cert-1"), cert);
        } finally {
            // The extension is taken out of the installer's private map by reflection, so later
            // tests see the server's extension as absent again.
            java.lang.reflect.Field installed = ExtensionInstaller.class.getDeclaredField("extensions");
            installed.setAccessible(true);
            ((Map<?, ?>) installed.get(installer)).remove(ScorExtensionUtil.TIE_SERVER_EXTENSION_NAME);
        }
    }

    /**
     * The throttling event belongs to EVT-THR-1. Of the earlier events, only the one from two days
     * back on the same agent falls in the week before it. The 8-day event is too old, and the
     * 1-day event is on another agent.
     */
    @Test
    void aThrottlingEventsDescriptionListsItsAgentsEventsOfTheWeekBeforeIt() throws Exception {
        system("EVT-THR-1");
        system("EVT-THR-2");
        int throttling = event("EVT-THR-1", "THROTTLING_STARTED", "Events", null);
        for (String[] earlier : new String[][] { { "EVT-THR-1", "thr-2days", "-2" }, { "EVT-THR-1", "thr-8days", "-8" },
                { "EVT-THR-2", "thr-other", "-1" } }) {
            int id = event(earlier[0], "EXECUTION_DENIED", "C:\\evt\\" + earlier[1] + ".exe", null);
            // The shift is applied after the insert, because event always writes the current time.
            TestHost.execute("UPDATE SCOR_EVENTS SET DETECTEDUTC = DATEADD(day, " + earlier[2] + ", DETECTEDUTC) WHERE AutoID = " + id);
        }
        openEventsList();
        try {
            // The description is shown by setting a filter and forwarding to the events page, so
            // listed then reads the narrowed list. The filter is removed in the finally block.
            assertEquals("/navigateToEventsPage.do", ((Forward) events(EventActions::executeShowThrottlingEventsDescription, "uid",
                    "" + throttling)).getPath());
            assertEquals(List.of("C:\\evt\\thr-2days.exe"), listed("C:\\evt\\thr-"));
        } finally {
            events(EventActions::removeEventFilterCriteria);
        }
    }

    /**
     * Each digit of the expected string is one flag, in the order of flags. "1110000" on the
     * denied execution sets showLinkOnUI, showPDLinkOnUI and showInventoryLinkOnUI. "0000100" on
     * the throttling event with object "Inventory Update (Diff)" sets
     * showInventoryForThrottlingEventLink. "0000001" on the malicious file sets showLinkToTIE.
     */
    @Test
    void theDetailOfAnEventOffersTheLinksThatFitIt() throws Exception {
        String sha1 = "eeee0000000000000000000000000000000000b1";
        String flags = "showLinkOnUI showPDLinkOnUI showInventoryLinkOnUI showThrottlingEventsLink showInventoryForThrottlingEventLink"
                + " showPDRequestsForThrottlingEventLink showLinkToTIE";
        Map<Integer, String> expected = Map.of(event("EVT-DET-1", "EXECUTION_DENIED", "C:\\evt\\det.exe", sha1), "1110000",
                event("EVT-DET-1", "THROTTLING_STARTED", "Inventory Update (Diff)", null), "0000100",
                event("EVT-DET-1", "MALICIOUS_FILE_FOUND", "C:\\evt\\det-bad.exe", null), "0000001");
        for (Map.Entry<Integer, String> event : expected.entrySet()) {
            MockHttpServletRequest page = new MockHttpServletRequest();
            assertEquals("/events/showEventDetailSubPage.jsp", ((Forward) events(EventActions::showEventDetailActions, page, "uid",
                    "" + event.getKey())).getPath());
            StringBuilder shown = new StringBuilder();
            for (String flag : flags.split(" ")) {
                // A flag counts only when the attribute is Boolean.TRUE, so an absent attribute
                // reads as 0.
                shown.append(Boolean.TRUE.equals(page.getAttribute(flag)) ? 1 : 0);
            }
            assertEquals(event.getValue(), shown.toString(), "event " + event.getKey());
            // eventId is stored as a long, so the int key is widened for the comparison.
            assertEquals((long) event.getKey(), page.getAttribute("eventId"));
            // Only the denied execution has a checksum, so only its page gets evtFileSHA1.
            assertEquals(event.getValue().equals("1110000") ? sha1 : null, page.getAttribute("evtFileSHA1"));
        }
    }

    /**
     * The related-systems query holds an IN list of the chosen events' leaf node ids, lowest
     * first. Calling again without UIDs reuses the systems of the last visit.
     */
    @Test
    void theSystemsOfTheChosenEventsAreQueriedAndKeptForTheNextVisit() throws Exception {
        system("EVT-REL-1");
        system("EVT-REL-2");
        String ids = event("EVT-REL-1", "EXECUTION_DENIED", "C:\\evt\\rel1.exe", null) + ","
                + event("EVT-REL-2", "EXECUTION_DENIED", "C:\\evt\\rel2.exe", null);
        MockHttpServletRequest page = new MockHttpServletRequest();
        assertEquals("/showQueryBuilderInTable.do", ((Forward) events(EventActions::executeShowEventsRelatedSystems, page, "UIDs",
                ids)).getPath());
        // system inserts EVT-REL-1 before EVT-REL-2, so their AutoIDs are the lowest and highest
        // of the pair, in the order the query lists them.
        String systems = "[EPOLeafNode].[AutoID] IN ( " + TestHost.count("SELECT MIN(AutoID) FROM EPOLeafNode WHERE AgentGUID LIKE"
                + " 'EVT-REL-%'") + ", " + TestHost.count("SELECT MAX(AutoID) FROM EPOLeafNode WHERE AgentGUID LIKE 'EVT-REL-%'") + " )";
        String sql = ((QueryBuilder) page.getAttribute("queryBuilder")).getQuerySQL(BehindLicence.admin());
        assertTrue(sql.startsWith("select [EPOComputerProperties].[ComputerName]") && sql.contains(systems), sql);
        // no events chosen: those of the last visit
        MockHttpServletRequest again = new MockHttpServletRequest();
        events(EventActions::executeShowEventsRelatedSystems, again);
        assertTrue(((QueryBuilder) again.getAttribute("queryBuilder")).getQuerySQL(BehindLicence.admin()).contains(systems));
    }

    /**
     * The denied execution's checksum leads to an allow-custom page whose attributes carry the
     * host, the path and the sha1. The rules map, as JSON, holds the checksum as its search value.
     */
    @Test
    void theCustomRulePageOfADeniedExecutionSuggestsAnAllowRuleForItsChecksum() throws Exception {
        String sha1 = "eeee0000000000000000000000000000000000c1";
        int id = event("EVT-AWL-1", "EXECUTION_DENIED", "C:\\evt\\awl.exe", sha1);
        // the event's page: no observation of the event, so on to the custom-rule page with the event
        MockHttpServletRequest page = new MockHttpServletRequest();
        // Both steps use the same request, so the uid parameter set for the first is still there
        // for the second.
        assertEquals("/createCustomPolicyForAWLEvent.do", ((Forward) events(EventActions::getObservationAndSuggestionsForEvent,
                page, "uid", "" + id)).getPath());
        assertEquals("/events/showRulesPageForAWLEvents.jsp", ((Forward) events(EventActions::executeCreateCustomPolicyForAWLEvent,
                page)).getPath());
        // The host name is the lower-case agent id that event writes. The path appears with its
        // backslashes doubled, as in "C:\\evt\\awl.exe".
        assertEquals("evt-awl-1 C:\\\\evt\\\\awl.exe " + sha1 + " ALLOW_CUSTOM", page.getAttribute("hostNameValue") + " "
                + page.getAttribute("objectNameValue") + " " + page.getAttribute("sha1Value") + " "
                + page.getAttribute("scorAllowAction"));
        assertTrue(((String) page.getAttribute("scorActionToRulesMap")).contains("\"searchValue\":\"" + sha1 + "\""));
    }

    /**
     * Lets wizard run any ExclusionWizardAction step by method reference.
     */
    private interface WizardCall {
        Object call(ExclusionWizardAction action, MockHttpServletRequest request, MockHttpServletResponse response) throws Exception;
    }

    /** Runs a step of the exclusion wizard from behind the licence on the request, its session that of the wizard. */
    private static Object wizard(MockHttpServletRequest request, WizardCall call, String... parameters) throws Exception {
        // No injector runs here, so the helper sets the user and locale on the bean directly.
        // Wizard state carries between steps only through the session of the request passed in.
        ExclusionWizardAction action = BehindLicence.bean("scor.action.exclusionWizard");
        action.setUser(BehindLicence.admin());
        action.setLocale(Locale.ENGLISH);
        // Pairs are read as in events: a trailing name without a value is skipped.
        for (int i = 0; i + 1 < parameters.length; i += 2) {
            request.setParameter(parameters[i], parameters[i + 1]);
        }
        return BehindLicence.run(() -> call.call(action, request, new MockHttpServletResponse()));
    }

    /**
     * All wizard steps share one session through the supplier, each on a new request. The two
     * events become two exclude rules in a new integrity-monitor group. Going through the wizard
     * again into that group doubles its action rows from 2 to 4.
     */
    @Test
    void theExclusionWizardWritesTheChosenEventsAsFilterRulesOfAnIntegrityMonitorGroup() throws Exception {
        int file = event("EVT-EXC-1", "FILE_MODIFIED", "C:\\evt\\exc.ini", null);
        int denied = event("EVT-EXC-1", "WRITE_DENIED", "C:\\evt\\exc.dll", null);
        // Only the file event gets a program, so only its rules carry a process item.
        TestHost.execute("UPDATE SCOR_EVENTS SET EVT_PROG_NAME = 'C:\\evt\\exc.exe' WHERE AutoID = " + file);
        MockHttpSession session = new MockHttpSession();
        Supplier<MockHttpServletRequest> page = () -> {
            MockHttpServletRequest request = new MockHttpServletRequest();
            request.setSession(session);
            return request;
        };
        // UIDs chooses both events for the wizard.
        assertEquals("/events/exclusion.jsp", ((Forward) wizard(page.get(), ExclusionWizardAction::loadExcludeDialogUi, "UIDs",
                file + "," + denied)).getPath());
        // osType WIN and groupType mon decide the type of the group that is created later.
        assertEquals("/displayExclusionDefineRules.do", ((Forward) wizard(page.get(), ExclusionWizardAction::updateExclusionSelectOs,
                "osType", "WIN", "groupType", "mon")).getPath());
        MockHttpServletRequest defined = page.get();
        wizard(defined, ExclusionWizardAction::displayExclusionDefineRules);
        String rules = (String) defined.getAttribute("exclusionJson");
        // The rules JSON starts with the file event: its event name in lower case, its file, then
        // its process.
        assertTrue(rules.startsWith("[{\"ruleItems\":[{\"key\":\"Event\",\"criteria\":\"equals\",\"value\":\"file_modified\"},"
                + "{\"key\":\"File\",\"criteria\":\"equals\",\"value\":\"C:\\\\evt\\\\exc.ini\"},{\"key\":\"Process\""), rules);
        assertEquals("/displayExclusionSelectRuleGroup.do", ((Forward) wizard(page.get(),
                ExclusionWizardAction::updateExclusionDefineRules, "exclusionRulesJson", rules)).getPath());
        // createNew with a name makes a new group at save time.
        wizard(page.get(), ExclusionWizardAction::updateExclusionSelectRuleGroup, "addToRuleGroupOption", "createNew", "newGroupName",
                "evt-exclusions");
        assertTrue(((Redirect) wizard(page.get(), ExclusionWizardAction::saveExclusion)).getUrl().contains("navigateToEventsPage.do"));

        int group = TestHost.count("SELECT ID FROM SCOR_POLICY_GROUP WHERE GROUP_NAME = 'evt-exclusions' AND GROUP_TYPE = 'mon'");
        String stored = "SELECT COUNT(*) FROM SCOR_POLICY_GROUP_RULES WHERE GROUP_ID = " + group + " AND ";
        // One action row with the value exclude is stored per chosen event.
        assertEquals(2, TestHost.count(stored + "RULE_NAME = 'action' AND RULE_VALUE = 'exclude'"));
        // The rows follow a pattern_n naming: pattern_0 holds the event name in upper case. The
        // file event's program is stored as pattern_2, and the denied event's file as pattern_1.
        assertEquals(1, TestHost.count(stored + "RULE_NAME = 'pattern_0' AND RULE_VALUE = 'FILE_MODIFIED'"));
        assertEquals(1, TestHost.count(stored + "RULE_NAME = 'pattern_2' AND RULE_VALUE = 'C:\\evt\\exc.exe'"));
        assertEquals(1, TestHost.count(stored + "RULE_NAME = 'pattern_1' AND RULE_VALUE = 'C:\\evt\\exc.dll'"));

        // once more, into the group now offered: its rules are added to those it has
        MockHttpServletRequest choice = page.get();
        // The group just saved is now offered among the groups of its type.
        wizard(choice, ExclusionWizardAction::displayExclusionSelectRuleGroup);
        assertTrue(((Select) choice.getAttribute("scorSelectListForGroupNames")).getOptionItems().stream()
                .anyMatch(option -> "evt-exclusions".equals(((IOption) option).getText())));
        wizard(page.get(), ExclusionWizardAction::updateExclusionSelectRuleGroup, "addToRuleGroupOption", "addToexisting",
                "selectedGroupId", "" + group);
        wizard(page.get(), ExclusionWizardAction::saveExclusion);
        // Adding to the existing group keeps its two earlier rules, so there are four action rows.
        assertEquals(4, TestHost.count(stored + "RULE_NAME = 'action' AND RULE_VALUE = 'exclude'"));
    }

    /**
     * A group named evt-app-group already exists with type application_control. Asking to create a
     * group of that name and type reports duplicateName on the request.
     */
    @Test
    void theExclusionWizardFindsTheNewGroupsNameTakenAmongTheGroupsOfTheChosenType() throws Exception {
        TestHost.execute("INSERT INTO SCOR_POLICY_GROUP (GROUP_NAME, GROUP_PLATFORM, GROUP_TYPE, IS_READ_ONLY)"
                + " VALUES ('evt-app-group', 'WIN', 'application_control', 'false')");
        MockHttpServletRequest page = new MockHttpServletRequest();
        // Both steps use the same request and its session, so the chosen type is known when the
        // name is checked.
        wizard(page, ExclusionWizardAction::updateExclusionSelectOs, "osType", "WIN", "groupType", "application_control");
        wizard(page, ExclusionWizardAction::updateExclusionSelectRuleGroup, "addToRuleGroupOption", "createNew", "newGroupName",
                "evt-app-group");
        assertEquals("duplicateName", page.getAttribute("scorRuleGroupNameValidationResult"));
    }
}
