package com.zenrivio.orion.core;

import com.zenrivio.orion.core.auth.UserLoader;
import com.zenrivio.orion.core.db.base.Database;
import com.zenrivio.orion.core.query.SquidManager;

import org.springframework.beans.factory.BeanFactory;

/**
 * Stand-in for the host's core: the static entry point to the core bean factory, the user loader
 * and the database that the launcher builds when it starts the host.
 */
public final class OrionCore {

    private static BeanFactory coreBeanFactory;
    private static UserLoader userLoader;
    private static Database database;
    private static final SquidManager squidManager = new SquidManager();

    private OrionCore() {
    }

    /** Called once by the launcher after it has built the host's beans. */
    public static void init(BeanFactory beanFactory, UserLoader loader, Database db) {
        coreBeanFactory = beanFactory;
        userLoader = loader;
        database = db;
    }

    public static BeanFactory getCoreBeanFactory() {
        return coreBeanFactory;
    }

    public static UserLoader getUserLoader() {
        return userLoader;
    }

    /** The host database; the stand-in's own services open their connections here. */
    public static Database getDatabase() {
        return database;
    }

    public static SquidManager getSquidManager() {
        return squidManager;
    }

    public static String getPlatformMajorVersion() {
        return "5";
    }
}
