/*
 * Holds the fields of a scheduler action set message, each set one at a time and read back through
 * getters that match SchedulerAction's. Every numeric field is a boxed Integer that stays null
 * until its setter runs. Because those setters take int, a numeric field cannot be cleared back to
 * null once set. Overloads that take SchedulerAction enums convert them to numbers through the int
 * setters, so both paths store the same value.
 */
package com.belrinor.bluetoothmesh.adk.functionality_control.scheduler.request.set;

import com.belrinor.bluetoothmesh.adk.functionality_control.scheduler.SchedulerAction;
import com.belrinor.bluetoothmesh.adk.internal.adapters.scheduler.request.SchedulerActionSetPrivate;

import java.util.Set;

/**
 * Represents Scheduler Action Set message.
 */
public class SchedulerActionSet extends SchedulerActionSetPrivate {

    private Integer index;

    private Integer year; // 0-99 or 100 - any year
    private Set<SchedulerAction.Month> months;
    private Integer day; // day of month, 0 - any day of month
    private Set<SchedulerAction.DayOfWeek> daysOfWeek;
    private Integer hour; //0-23, 24-25
    private Integer minute; // 0-59, 60-63
    private Integer second; // 0-59, 60-63

    private SchedulerAction.Action action;

    private Integer transitionTime;

    private Integer scene;

    /**
     * Starts as a default SchedulerMessageFlags, so getFlags has an object to return before
     * setFlags is called.
     */
    private SchedulerMessageFlags flags = new SchedulerMessageFlags();

    @Override
    public SchedulerMessageFlags getFlags() {
        return flags;
    }

    public void setFlags(SchedulerMessageFlags flags) {
        this.flags = flags;
    }

    @Override
    public Integer getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    @Override
    public Integer getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public void setYear(SchedulerAction.Year year) {
        // Delegates to the int setter, so EVERY_YEAR stores 100.
        setYear(year.getValue());
    }

    @Override
    public Set<SchedulerAction.Month> getMonths() {
        return months;
    }

    /**
     * Keeps the caller's set itself, so later changes the caller makes to that set show through
     * getMonths. The same holds for setDaysOfWeek.
     */
    public void setMonths(Set<SchedulerAction.Month> months) {
        this.months = months;
    }

    @Override
    public Integer getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public void setDay(SchedulerAction.Day day) {
        // EVERY_DAY stores 0, exactly as a plain setDay(0) would.
        setDay(day.getValue());
    }

    @Override
    public Set<SchedulerAction.DayOfWeek> getDaysOfWeek() {
        return daysOfWeek;
    }

    public void setDaysOfWeek(Set<SchedulerAction.DayOfWeek> daysOfWeek) {
        this.daysOfWeek = daysOfWeek;
    }

    @Override
    public Integer getHour() {
        return hour;
    }

    public void setHour(int hour) {
        this.hour = hour;
    }

    public void setHour(SchedulerAction.Hour hour) {
        // Stores 24 for EVERY_HOUR or 25 for ANY_HOUR.
        setHour(hour.getValue());
    }

    @Override
    public Integer getMinute() {
        return minute;
    }

    public void setMinute(int minute) {
        this.minute = minute;
    }

    public void setMinute(SchedulerAction.Minute minute) {
        // Stores 60 to 63 according to the constant; EVERY_15_MINUTES, for example, gives 61.
        setMinute(minute.getValue());
    }

    @Override
    public Integer getSecond() {
        return second;
    }

    public void setSecond(int second) {
        this.second = second;
    }

    public void setSecond(SchedulerAction.Second second) {
        // Follows the same mapping as minutes; EVERY_20_SECONDS, for example, stores 62.
        setSecond(second.getValue());
    }

    @Override
    public SchedulerAction.Action getAction() {
        return action;
    }

    /**
     * Unlike the numeric fields, action takes the enum itself and can be set back to null.
     */
    public void setAction(SchedulerAction.Action action) {
        this.action = action;
    }

    @Override
    public Integer getTransitionTime() {
        return transitionTime;
    }

    public void setTransitionTime(int transitionTime) {
        this.transitionTime = transitionTime;
    }

    @Override
    public Integer getScene() {
        return scene;
    }

    public void setScene(int scene) {
        this.scene = scene;
    }
    public void setScene(SchedulerAction.Scene scene) {
        // Uses the constant's ordinal, so NO_SCENE stores 0.
        setScene(scene.ordinal());
    }
}
