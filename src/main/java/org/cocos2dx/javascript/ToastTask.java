package org.cocos2dx.javascript;

import android.widget.Toast;

/**
 * Shows its message as a toast; run it on the UI thread.
 */
public class ToastTask implements Runnable {
    private String message;

    public void setMessage(String message) {
        this.message = message;
    }

    @Override
    public void run() {
        // Reads AppActivity.rumy_Act, so the activity must have been created first.
        Toast.makeText(AppActivity.rumy_Act, message, Toast.LENGTH_SHORT).show();
    }
}
