/*
 * Callback interface through which a single Location update reaches its implementer.
 */
package com.lansavio.driver.service;

import android.location.Location;

public interface OnLocationListener {
void onLocationListener(Location location);
}
