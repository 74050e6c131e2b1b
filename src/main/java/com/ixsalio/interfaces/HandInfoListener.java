/*
 * Callback that receives the HandInfo for a processed frame.
 */
package com.ixsalio.interfaces;

import com.ixsalio.model.HandInfo;

public interface HandInfoListener {

    void onGesture(HandInfo handInfo);
}
