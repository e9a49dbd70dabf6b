package com.zenrivio.orion.response.event;

import com.zenrivio.orion.core.OrionCore;
import com.zenrivio.orion.core.auth.OrionUser;
import com.zenrivio.orion.core.cmd.CommandException;
import com.zenrivio.orion.core.cmd.CommandInvoker;
import com.zenrivio.orion.core.query.sexp.Sexp;
import com.zenrivio.orion.core.query.sexp.SexpBool;
import com.zenrivio.orion.core.query.sexp.ops.SexpWhere;
import com.zenrivio.orion.response.action.EventAware;
import com.zenrivio.orion.response.engine.EventInfo;
import com.zenrivio.orion.response.event.type.EventType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.log4j.Logger;

/**
 * Stand-in for the host's automatic-response rule engine. A rule names an event type, a
 * condition (an expression over the event type's properties; null: every event) and an action:
 * a response-action command (bean name) with its arguments. Dispatched events of a type go, in
 * one batch per rule, to each enabled rule of that type: the action command is run through the
 * {@link CommandInvoker} as the rule's user, given the events (when it is {@link EventAware}
 * and takes that event type). A rule's condition is evaluated on each event, over the properties
 * of its type ({@link #getEventType}: those added by {@link EventType#extend}, and the event's
 * getters); a dispatcher may also fetch only the events that meet some rule's condition
 * ({@link #getRuleConditionsForEventType}).
 */
public class RuleEngine implements EventDispatcher {

    /** A response rule. */
    public static class Rule {
        private final String name;
        private final String eventType;
        private final Sexp condition;
        private final String actionCommand;
        private final Map<String, String> actionArguments;
        private volatile boolean enabled = true;
        private volatile OrionUser user;

        public Rule(String name, String eventType, Sexp condition, String actionCommand,
                Map<String, String> actionArguments) {
            this.name = name;
            this.eventType = eventType;
            this.condition = condition;
            this.actionCommand = actionCommand;
            this.actionArguments = actionArguments == null ? new LinkedHashMap<>() : new LinkedHashMap<>(actionArguments);
        }

        public String getName() {
            return name;
        }

        public String getEventType() {
            return eventType;
        }

        public Sexp getCondition() {
            return condition;
        }

        public String getActionCommand() {
            return actionCommand;
        }

        public Map<String, String> getActionArguments() {
            return actionArguments;
        }

        public boolean isEnabled() {
            return enabled;
        }

        public void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }

        /** The user the action runs as (null: the system user). */
        public OrionUser getUser() {
            return user;
        }

        public void setUser(OrionUser user) {
            this.user = user;
        }
    }

    private static final Logger logger = Logger.getLogger(RuleEngine.class);

    private final CommandInvoker commandInvoker;
    private final List<Rule> rules = new CopyOnWriteArrayList<>();
    private final Map<String, EventType> eventTypes = new ConcurrentHashMap<>();

    public RuleEngine(CommandInvoker commandInvoker) {
        this.commandInvoker = commandInvoker;
    }

    /** The event type of that name (e.g. the host's "epoThreatEvent"), to be extended by plug-ins. */
    public EventType getEventType(String name) {
        return eventTypes.computeIfAbsent(name, EventType::new);
    }

    public void addRule(Rule rule) {
        rules.add(rule);
    }

    public void removeRule(Rule rule) {
        rules.remove(rule);
    }

    public List<Rule> getRules() {
        return Collections.unmodifiableList(rules);
    }

    /** The conditions of the enabled rules of the event type, a where node's as its condition (a null element: a rule for every event). */
    public Collection<Sexp> getRuleConditionsForEventType(String eventType) {
        List<Sexp> conditions = new ArrayList<>();
        for (Rule rule : rules) {
            if (rule.isEnabled() && rule.getEventType().equals(eventType)) {
                Sexp condition = rule.getCondition();
                conditions.add(condition instanceof SexpWhere && condition.children().size() == 1 ? condition.children().get(0) : condition);
            }
        }
        return conditions;
    }

    @Override
    public void dispatch(EventBase event) {
        dispatch(Collections.singletonList(event));
    }

    @Override
    public void dispatch(List<? extends EventBase> events) {
        Map<String, List<EventInfo>> byType = new LinkedHashMap<>();
        for (EventBase event : events) {
            byType.computeIfAbsent(event.getEventType(), t -> new ArrayList<>()).add(new EventInfo(event));
        }
        for (Map.Entry<String, List<EventInfo>> batch : byType.entrySet()) {
            for (Rule rule : rules) {
                if (rule.isEnabled() && rule.getEventType().equals(batch.getKey())) {
                    List<EventInfo> matching = matching(rule, batch.getValue());
                    if (!matching.isEmpty()) {
                        runAction(rule, batch.getKey(), matching);
                    }
                }
            }
        }
    }

    /** The events that meet the rule's condition (all of them without one). */
    private List<EventInfo> matching(Rule rule, List<EventInfo> events) {
        if (rule.getCondition() == null) {
            return events;
        }
        EventType type = getEventType(rule.getEventType());
        List<EventInfo> matching = new ArrayList<>();
        for (EventInfo event : events) {
            try {
                if (SexpBool.TRUE.equals(rule.getCondition().eval(type.getEvalEnvironment(event)))) {
                    matching.add(event);
                }
            } catch (Exception e) {
                logger.error("Response rule " + rule.getName() + ": condition not evaluated on an event", e);
            }
        }
        return matching;
    }

    private void runAction(Rule rule, String eventType, List<EventInfo> events) {
        OrionUser user = rule.getUser() != null ? rule.getUser() : OrionCore.getUserLoader().getSystemUser();
        try {
            commandInvoker.invoke(rule.getActionCommand(), rule.getActionArguments(), user, command -> {
                if (command instanceof EventAware) {
                    EventAware aware = (EventAware) command;
                    if (!aware.isCompatibleWithEventType(eventType)) {
                        throw new CommandException("Action " + rule.getActionCommand() + " does not take events of type "
                                + eventType);
                    }
                    aware.setEventInfos(new ArrayList<>(events));
                }
            });
        } catch (CommandException e) {
            logger.error("Response rule " + rule.getName() + ": action " + rule.getActionCommand() + " failed", e);
        }
    }
}
