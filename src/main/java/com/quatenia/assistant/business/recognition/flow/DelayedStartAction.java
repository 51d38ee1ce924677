/*
 * Runs 50 ms after ConfirmDialogAction schedules it. It dials the selected entry's number and,
 * when startNext is set, calls pause again so the finished dialog reports completion.
 */
package com.quatenia.assistant.business.recognition.flow;

import com.quatenia.phone.PhoneUtils;

final class DelayedStartAction implements Runnable {
	
    DelayedStartAction(ConfirmDialogAction action, boolean flag) {
    	owner = action;
    	startNext = flag;
    }
	
    @Override
    public final void run() {
        PhoneUtils.startCall(owner.context, owner.selectedEntry.getArtist(), false);
        if(startNext)
            owner.pause();
    }
	
    private final boolean startNext;
    private ConfirmDialogAction owner;

}
