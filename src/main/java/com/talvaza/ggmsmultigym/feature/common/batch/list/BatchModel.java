/*
 * Plain Serializable holder for one batch, so a picked batch can be put whole into an intent or
 * bundle.
 */
package com.talvaza.ggmsmultigym.feature.common.batch.list;

import java.io.Serializable;

/**
 * One batch (time slot) of the gym as batch_list.php lists it: id, name (batch), member limit
 * (b_limit), start and end time (from_time, to_time, "HH:mm") and the places still free
 * (available).
 */
public class BatchModel implements Serializable {
    /**
     * All six fields stay strings. limit and available are never parsed or compared here, and the
     * times are kept as "HH:mm" text, so any ordering or overlap check needs parsing first.
     */
    private String id, batch, limit, fromTime, toTime, available;

    public String getId() { return id; }
    public String getBatch() { return batch; }
    public String getLimit() { return limit; }
    public String getFromTime() { return fromTime; }
    public String getToTime() { return toTime; }
    public String getAvailable() { return available; }
    public void setId(String id) { this.id = id; }
    public void setBatch(String batch) { this.batch = batch; }
    public void setLimit(String limit) { this.limit = limit; }
    public void setFromTime(String fromTime) { this.fromTime = fromTime; }
    public void setToTime(String toTime) { this.toTime = toTime; }
    public void setAvailable(String available) { this.available = available; }
}
