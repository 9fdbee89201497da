/*
 * A serializable holder for the dial's lock flag and rotation angle, written to and read from
 * PD.dat by DialApplication. The defaults are unlocked at 0 degrees.
 */
package com.welnomex.pregnancydial;

import android.annotation.SuppressLint;

import java.io.Serializable;

@SuppressLint("UseValueOf")
public class Settings implements Serializable {
    private boolean wheelLocked = false;
    private float angle = 0;

    /**
     * The angle is stored as given, and no range is enforced.
     */
    public void setAngle(float angle) {
        this.angle = angle;
    }

    public void setWheelLocked(boolean isLocked) {
        this.wheelLocked = isLocked;
    }

    public boolean isWheelLocked() {
        return wheelLocked;
    }

    public float getAngle() {
        return angle;
    }

    @Override
    public String toString() {
        return "Settings{ Angle: " + this.angle + " ; Wheel Lock: " + this.wheelLocked + "}";
    }

}
