/*
 * Receives the pair of hour texts from DateWidget's time wheels each time either wheel changes.
 */
package com.sec.uskytecsec.utility;

public interface DateWidgetCallback {
    void onTimeChangedListener(String startTime, String endTime);
}
