package com.zenrivio.orion.launcher;

import com.zenrivio.epo.computermgmt.auth.EPODirRoleFactory;
import com.zenrivio.epo.computermgmt.services.EPOTagAssignmentService;
import com.zenrivio.epo.core.services.EPOComputerService;
import com.zenrivio.epo.core.services.EPOGroupService;
import com.zenrivio.epo.core.services.EPOServerInfoService;
import com.zenrivio.epo.core.services.EPOTagService;
import com.zenrivio.epo.task.services.ClientTaskService;
import com.zenrivio.epo.policy.services.PolicyObjectService;
import com.zenrivio.epo.policy.services.PolicyTypeService;
import com.zenrivio.orion.core.audit.AuditLogWriter;
import com.zenrivio.orion.core.config.LocaleService;
import com.zenrivio.orion.core.config.TableDisplayPreferences;
import com.zenrivio.orion.core.db.base.Database;
import com.zenrivio.orion.core.ext.CustomTaskRegistry;
import com.zenrivio.orion.core.query.table.TableRegistry;
import com.zenrivio.orion.scheduler.engine.InternalTask;
import com.zenrivio.orion.task.log.TaskLogWriter;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.support.DefaultListableBeanFactory;

/**
 * Stand-in for the host's core bean factory contents: the host beans the plug-in asks for by
 * name, and one bean factory per named host plug-in ("EPOCore", "ComputerMgmt", "PolicyMgmt").
 */
final class CoreBeans {

    private CoreBeans() {
    }

    static void register(HostCore core, DefaultListableBeanFactory factory, Database database) {
        core.getUserLoader().addRoleFactory("epo", new EPODirRoleFactory());
        // "Run now" of the host's scheduler: a server task by its id, or an internal task by its UID.
        core.getCommandInvoker().registerHostCommand("scheduler.runNow", (user, named, positional) -> {
            String task = String.valueOf(named.get("task"));
            if (task.matches("\\d+")) {
                return core.getScheduler().runNow(Integer.parseInt(task)).get();
            }
            core.getInternalTaskEngine().runNow(task);
            return "Internal task " + task + " started.";
        });
        core.getCommandInvoker().registerHostCommand("scheduler.listInternalTasks", (user, named, positional) -> {
            List<String> uids = new ArrayList<String>();
            for (InternalTask task : core.getInternalTaskEngine().getInternalTasks()) {
                uids.add(task.getUID());
            }
            return uids;
        });
        // The host's policy comparison: two policy objects of one type, by the product's comparator.
        core.getCommandInvoker().registerHostCommand("policy.compare", (user, named, positional) ->
                new com.zenrivio.epo.policy.comparison.PolicyComparisonService(core.getPluginContext()).compare(user,
                        Integer.parseInt(String.valueOf(named.get("leftId"))),
                        Integer.parseInt(String.valueOf(named.get("rightId")))));
        factory.registerSingleton("core", factory);
        factory.registerSingleton("core.database", database);
        factory.registerSingleton("core.userLoader", core.getUserLoader());
        factory.registerSingleton("core.commandInvoker", core.getCommandInvoker());
        factory.registerSingleton("core.scheduledTaskManager", core.getScheduler());
        factory.registerSingleton("core.internalTaskEngine", core.getInternalTaskEngine());
        factory.registerSingleton("core.eventDispatchService", core.getEventDispatcher());
        factory.registerSingleton("core.extensionInstaller", core.getExtensionInstaller());
        factory.registerSingleton("core.ext.customTasks", new CustomTaskRegistry());
        factory.registerSingleton("core.locale.service", new LocaleService());
        factory.registerSingleton("core.tableRegistry", new TableRegistry());
        factory.registerSingleton("core.table.displaypreferances", new TableDisplayPreferences());
        factory.registerSingleton("core.taskLogWriter", new TaskLogWriter());
        factory.registerSingleton("core.emailService",
                new com.zenrivio.orion.core.message.email.ConfigurableEmailService());
        factory.registerSingleton("core.auditLogWriter", new AuditLogWriter());
        factory.registerSingleton("core.tableService",
                new com.zenrivio.orion.core.query.table.TableService((TableRegistry) factory.getBean("core.tableRegistry")));
        factory.registerSingleton("rs.serverRegistry", new com.zenrivio.orion.rs.shared.ServerRegistry(core::getPluginContext));
        com.zenrivio.orion.response.event.RuleEngine responseRules =
                new com.zenrivio.orion.response.event.RuleEngine(core.getCommandInvoker());
        factory.registerSingleton("response.eventDispatcher", responseRules);
        // The host's response-rule page: a rule (name, eventType, action command, optional
        // condition in the serializer's text form, the action's arguments as arg.<name>).
        core.getCommandInvoker().registerHostCommand("response.addRule", (user, named, positional) -> {
            java.util.Map<String, String> arguments = new java.util.LinkedHashMap<String, String>();
            for (java.util.Map.Entry<String, ?> e : named.entrySet()) {
                if (e.getKey().startsWith("arg.")) {
                    arguments.put(e.getKey().substring(4), String.valueOf(e.getValue()));
                }
            }
            Object condition = named.get("condition");
            com.zenrivio.orion.response.event.RuleEngine.Rule rule = new com.zenrivio.orion.response.event.RuleEngine.Rule(
                    String.valueOf(named.get("name")), String.valueOf(named.get("eventType")),
                    condition == null ? null : new com.zenrivio.orion.core.query.sexp.SexpSerializer().deserialize(String.valueOf(condition)),
                    String.valueOf(named.get("action")), arguments);
            responseRules.addRule(rule);
            return "Response rule " + rule.getName() + " added.";
        });

        DefaultListableBeanFactory epoCore = new DefaultListableBeanFactory(factory);
        epoCore.registerSingleton("epo.computerService", new EPOComputerService());
        epoCore.registerSingleton("epo.serverInfoService", new EPOServerInfoService());
        epoCore.registerSingleton("epo.tagService", new EPOTagService());
        epoCore.registerSingleton("epo.groupService", new EPOGroupService());
        factory.registerSingleton("EPOCore", epoCore);

        DefaultListableBeanFactory computerMgmt = new DefaultListableBeanFactory(factory);
        computerMgmt.registerSingleton("ComputerMgmt.tagComputer.services", new EPOTagAssignmentService());
        factory.registerSingleton("ComputerMgmt", computerMgmt);

        DefaultListableBeanFactory policyMgmt = new DefaultListableBeanFactory(factory);
        policyMgmt.registerSingleton("epo.clientTaskService", new ClientTaskService());
        policyMgmt.registerSingleton("epo.policyTypeService", new PolicyTypeService());
        policyMgmt.registerSingleton("epo.policyObjectService", new PolicyObjectService());
        factory.registerSingleton("PolicyMgmt", policyMgmt);
    }

    /**
     * The plug-in's list data sources, each under its bean name (the subject of its URI
     * "datasource:NAME"), made by the plug-in's context on every lookup as it declares them.
     */
    static void registerDataSources(DefaultListableBeanFactory factory, org.springframework.context.ApplicationContext plugin) {
        for (String name : plugin.getBeanNamesForType(com.zenrivio.orion.core.data.ListDataSource.class, true, false)) {
            if (!factory.containsBean(name)) {
                factory.registerBeanDefinition(name, org.springframework.beans.factory.support.BeanDefinitionBuilder
                        .genericBeanDefinition(Object.class, () -> plugin.getBean(name))
                        .setScope(org.springframework.beans.factory.config.BeanDefinition.SCOPE_PROTOTYPE).getBeanDefinition());
            }
        }
    }
}
