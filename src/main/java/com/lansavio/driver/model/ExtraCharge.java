/*
 * Holds one extra charge as a name and a price, both plain strings, with getters and setters that
 * neither parse nor check values.
 */
package com.lansavio.driver.model;

public class ExtraCharge {
    String extraChargeName;
    String extraChargePrice;

    public String getExtraChargeName() {
        return extraChargeName;
    }

    public void setExtraChargeName(String extraChargeName) {
        this.extraChargeName = extraChargeName;
    }

    public String getExtraChargePrice() {
        return extraChargePrice;
    }

    public void setExtraChargePrice(String extraChargePrice) {
        this.extraChargePrice = extraChargePrice;
    }
}
