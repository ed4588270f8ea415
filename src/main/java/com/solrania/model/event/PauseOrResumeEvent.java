/*
 * A mutable holder with no explicit constructor, so kioskId starts null, syndId and syncHeader
 * start at 0, and isPaused starts false. Callers fill it through the setters.
 */
package com.solrania.model.event;

public class PauseOrResumeEvent {

    public String kioskId;
    public int syndId;
    public int syncHeader;
    public boolean isPaused;

    public String getKioskId() {
        return kioskId;
    }

    public int getSyncHeader() {
        return syncHeader;
    }

    public int getSyndId() {
        return syndId;
    }

    public boolean isPaused() {
        return isPaused;
    }

    public void setKioskId(String kioskId) {
        this.kioskId = kioskId;
    }

    public void setPaused(boolean paused) {
        isPaused = paused;
    }

    public void setSyncHeader(int syncHeader) {
        this.syncHeader = syncHeader;
    }

    public void setSyndId(int syndId) {
        this.syndId = syndId;
    }

}
