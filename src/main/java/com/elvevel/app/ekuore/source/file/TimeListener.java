package com.elvevel.app.ekuore.source.file;

/**
 * Interface for classes that want to be notified when timer is ticking
 *
 */
public interface TimeListener {
    /**
     * Called every second
     * @param timeMillis elapsed milli seconds from record start
     * @param timeString text-formatted time 
     */
	void onTick(long timeMillis, String timeString);
}
