/*
 * Guards a named feature with a fair read-write lock, funnelling every acquire through one monitor
 * and logging each acquire and release under the name.
 */
package com.zenrivio.scor.common;

import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.apache.log4j.Logger;

public class ScorFeatureLock
{

    private static final Logger logger = Logger.getLogger(ScorFeatureLock.class);
    private ReentrantReadWriteLock readWriteLock = new ReentrantReadWriteLock(true);
    private Object waitLock = new Object();
    private String name;

    public ScorFeatureLock(String name)
    {
        this.name = name;
    }

    public void aquireWriteLock()
    {
        // Only one thread at a time waits inside lock(), so a queued writer also holds back new
        // readers here.
        synchronized(waitLock)
        {
            readWriteLock.writeLock().lock();
        }
        logger.debug("aquired write lock of " + name);
    }

    public void releaseWriteLock()
    {
        // A thread not holding the write lock gets a warning logged instead of an exception.
        if(readWriteLock.isWriteLockedByCurrentThread())
        {
            readWriteLock.writeLock().unlock();
            logger.debug("released write lock of " + name);
        } else {
            logger.warn("current thread does not hold write lock of " + name);
        }

    }

    public void aquireReadLock()
    {
        synchronized(waitLock)
        {
            readWriteLock.readLock().lock();
        }
        logger.debug("aquired read lock of " + name);
    }

    public void releaseReadLock()
    {
        // There is no ownership check here, so releasing an unheld read lock throws
        // IllegalMonitorStateException.
        readWriteLock.readLock().unlock();
        logger.debug("released read lock of " + name);
    }
}
