/*
 * A plain holder for one sound: the adapters read its name, duration and icon, and flip the
 * checked flag to mark the row that is playing.
 */
package com.evlerel.sound_mohammed_eygept.cairo_root_seconda;

/**
 * One bundled sound: its file name under the "stream_all_file" assets folder, its length in whole
 * seconds, and whether it is the one playing.
 */
public class SongEntry {

    private int id;
    private int icon;
    private String fileName;
    private String link;
    private int durationSeconds;
    /**
     * False after both constructors; only setChecked changes it.
     */
    private boolean checked;

    public SongEntry() {
    }

    public SongEntry(int id, int icon, String fileName, String link, int durationSeconds) {
        this.id = id;
        this.icon = icon;
        this.fileName = fileName;
        this.link = link;
        this.durationSeconds = durationSeconds;
    }

    public int getIcon() {
        return icon;
    }

    public String getFileName() {
        return fileName;
    }

    /**
     * Whole seconds, as SongListAdapter passes it straight to DateUtils.formatElapsedTime.
     */
    public int getDurationSeconds() {
        return durationSeconds;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
