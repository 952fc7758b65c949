// Stand-in for the yzy voice library (com.yzy.voice, reads paid amounts aloud): not on Maven Central
// and a sound service that can't be had here, so this is a plain stand-in that only logs what would
// be spoken. Only the members this app calls.
package com.yzy.voice;

import android.content.Context;
import android.util.Log;

public class VoicePlay {
    private VoicePlay() {
    }

    public static VoicePlay with(Context context) {
        return new VoicePlay();
    }

    /** Would speak the money amount; here it is logged. */
    public void play(String money, boolean checkNum) {
        Log.i("VoicePlay", "amount: " + money);
    }
}
