/*
 * Holds one launchable app for the lists, with public fields that the folder and list code reads
 * and changes directly. Only package, label, category and system flag take part in equality and
 * hashing, so the icon, ApplicationInfo and notification count can change without the record
 * counting as a different one.
 */
package com.daltario.launcher;

import android.content.pm.ApplicationInfo;
import android.graphics.drawable.AdaptiveIconDrawable;

import java.util.Objects;

/**
 * One launchable app as the lists show it. Two records are equal when their package, label,
 * category and system flag match, so a changed package can be told from an unchanged one.
 */
public class AppInfo {
    public String packageName;
    public String label;
    public AdaptiveIconDrawable icon;
    public ApplicationInfo info;
    public int category;
    public boolean isSystemPackage;
    /**
     * Left out of equals and hashCode, so a new count never makes a record unequal to its earlier
     * self.
     */
    public int notificationCount;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof AppInfo)) return false;
        AppInfo other = (AppInfo) o;
        return category == other.category && isSystemPackage == other.isSystemPackage
                && Objects.equals(packageName, other.packageName) && Objects.equals(label, other.label);
    }

    @Override
    public int hashCode() {
        // Hashes the same four fields that equals compares, so equal records always hash alike.
        return Objects.hash(packageName, label, category, isSystemPackage);
    }
}
