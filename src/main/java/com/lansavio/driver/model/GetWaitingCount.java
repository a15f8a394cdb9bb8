/*
 * Gson fills the string field from the JSON key "waitingCount"; the count is never converted to a
 * number.
 */
package com.lansavio.driver.model;

import com.google.gson.annotations.SerializedName;

public class GetWaitingCount {
    @SerializedName("waitingCount")
    String waitingcount;

    public String getWaitingcount() {
        return waitingcount;
    }

    public void setWaitingcount(String waitingcount) {
        this.waitingcount = waitingcount;
    }

}
