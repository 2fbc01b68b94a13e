/*
 * Abstract action that holds an int range set at construction; each subclass defines apply against
 * a SqliteDatabase.
 */
package ui;

import sqlite.SqliteDatabase;

import org.jetbrains.annotations.NotNull;

public abstract class BoundedAction {
    public final int minValue;
    public final int maxValue;

    public BoundedAction(int minValue, int maxValue) {
        this.minValue = minValue;
        this.maxValue = maxValue;
    }

    public abstract void apply(@NotNull SqliteDatabase database);
}
