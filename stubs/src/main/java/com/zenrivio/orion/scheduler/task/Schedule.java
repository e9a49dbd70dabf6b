package com.zenrivio.orion.scheduler.task;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.Date;

/** Stand-in for the host's schedule of a server task: none (on demand), daily or monthly at a time of day. */
public class Schedule {

    /** The kinds of schedule. */
    public enum Type {
        NONE, DAILY, MONTHLY
    }

    private Type type = Type.NONE;
    private int hour;
    private int minute;
    private int dayOfMonth = 1;

    public void dailyAt(int hour, int minute) {
        set(Type.DAILY, hour, minute, 1);
    }

    public void monthlyOn(int hour, int minute, int dayOfMonth) {
        if (dayOfMonth < 1 || dayOfMonth > 31) {
            throw new IllegalArgumentException("Day of month " + dayOfMonth);
        }
        set(Type.MONTHLY, hour, minute, dayOfMonth);
    }

    /** Runs on demand only. */
    public void none() {
        type = Type.NONE;
    }

    private void set(Type type, int hour, int minute, int dayOfMonth) {
        if (hour < 0 || hour > 23 || minute < 0 || minute > 59) {
            throw new IllegalArgumentException("Time " + hour + ":" + minute);
        }
        this.type = type;
        this.hour = hour;
        this.minute = minute;
        this.dayOfMonth = dayOfMonth;
    }

    public Type getType() {
        return type;
    }

    public int getHour() {
        return hour;
    }

    public int getMinute() {
        return minute;
    }

    public int getDayOfMonth() {
        return dayOfMonth;
    }

    /**
     * The first time the schedule fires after {@code after} and not before {@code startDate}
     * (server time zone); null for {@link Type#NONE}. A monthly day past a month's end fires on
     * its last day.
     */
    public Date nextRunAfter(Date after, Date startDate) {
        if (type == Type.NONE) {
            return null;
        }
        ZoneId zone = ZoneId.systemDefault();
        LocalDateTime from = LocalDateTime.ofInstant(after.toInstant(), zone);
        if (startDate != null) {
            LocalDateTime start = LocalDateTime.ofInstant(startDate.toInstant(), zone).minusNanos(1);
            if (start.isAfter(from)) {
                from = start;
            }
        }
        LocalDate day = from.toLocalDate();
        for (int i = 0; i < 400; i++, day = day.plusDays(1)) {
            if (type == Type.MONTHLY && day.getDayOfMonth() != Math.min(dayOfMonth, day.lengthOfMonth())) {
                continue;
            }
            LocalDateTime candidate = day.atTime(hour, minute);
            if (candidate.isAfter(from)) {
                return Date.from(candidate.atZone(zone).toInstant());
            }
        }
        return null;
    }

    @Override
    public String toString() {
        return type == Type.NONE ? "NONE"
                : String.format("%s %02d:%02d%s", type, hour, minute, type == Type.MONTHLY ? " day " + dayOfMonth : "");
    }
}
