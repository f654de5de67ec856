/*
 * Fills a shared static list on first use and returns that same list object on every call, so any
 * caller that changes it changes it for everyone.
 */
package com.evlerel.sound_mohammed_eygept.cairo_root_seconda;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

/**
 * Hands out the process-wide more-apps list, AdManager.adItems. The first call fills it from
 * more_apps.tsv beside this class: one app a line, its title, image URL and package name
 * separated by tabs.
 */
public class ServiceLocator {

    public static ArrayList<SongItem> get() {
        // The list is filled only when it is empty, so after someone clears it, as MoreAppsTest
        // does after each test, the next call reads the file again.
        if (AdManager.adItems.isEmpty()) {
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                    ServiceLocator.class.getResourceAsStream("more_apps.tsv"), StandardCharsets.UTF_8))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    // Each line needs at least three tab-separated fields: fewer throws
                    // ArrayIndexOutOfBoundsException, and any fields after the third are ignored.
                    String[] fields = line.split("\t");
                    AdManager.adItems.add(new SongItem(fields[0], fields[1], fields[2]));
                }
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return AdManager.adItems;
    }
}
