package com.welnomex.pregnancydial;

class SpinRunnable implements Runnable {
    private float velocity;
    final DialActivity activity;

    public SpinRunnable(DialActivity dialActivity, float velocity) {
        this.activity = dialActivity;
        this.velocity = velocity;
    }

    @Override
    public void run() {
        // If our spin condition has been met we want to continue to spin the disk.
        if (Math.abs(velocity) > 5 && activity.spinEnabled) {
            activity.updateRotation(this.velocity / 150);
            velocity = this.velocity / 1.5f;
            activity.innerDialView.post(this);
        }
    }

}
